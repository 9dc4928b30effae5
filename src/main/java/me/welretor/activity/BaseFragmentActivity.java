/*
 * Sets the fragment_container layout for subclasses such as WayfindingActivity, which then add
 * their fragments into it.
 */
package me.welretor.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import me.welretor.R;

public class BaseFragmentActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
    }
}
