package me.welretor.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import me.welretor.R;

/**
 * An activity whose screens are fragments in R.id.root_container.
 */
public class BaseFragmentActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_container);
    }
}
