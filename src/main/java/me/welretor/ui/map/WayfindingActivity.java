/*
 * Shows a wayfinding map between two booths in a WayfindingMapFragment. createIntent copies the
 * arguments of a fragment built by WayfindingMapFragment.createInstance into intent extras, and
 * onCreate hands those extras to a new fragment, so both sides agree on the keys.
 */
package me.welretor.ui.map;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

import me.welretor.R;
import me.welretor.activity.BaseFragmentActivity;

public class WayfindingActivity extends BaseFragmentActivity {
    public static Intent createIntent(Context context, ExhibitorBooth fromBooth, ExhibitorBooth toBooth, ArrayList<ExhibitorBooth> allBooths, String levelId) {
        return new Intent(context, WayfindingActivity.class)
                .putExtras(WayfindingMapFragment.createInstance(fromBooth, toBooth, allBooths, levelId).getArguments());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start, because after recreation the fragment manager restores the
        // existing fragment, and adding another would stack a second map.
        if (savedInstanceState == null) {
            WayfindingMapFragment fragment = new WayfindingMapFragment();
            fragment.setArguments(getIntent().getExtras());
            getSupportFragmentManager().beginTransaction().add(R.id.root_container, fragment).commit();
        }
    }
}
