/*
 * Hosts a MapView built in code and forwards the fragment lifecycle to it, since a MapView needs
 * these calls to work. When the map is ready, the GoogleMap goes to the BaseMapFragment given to
 * setMapCreatedListner; a listener set only after the map is ready never receives it.
 */
package me.welretor.ui.map;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.OnMapReadyCallback;

/**
 * Holds the map view and hands its map to the listener.
 */
public class DDSupportMapFragment extends Fragment {
    private MapView mMapView;
    private BaseMapFragment mMapCreatedListener;

    public void setMapCreatedListner(BaseMapFragment listener) {
        mMapCreatedListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mMapView = new MapView(getActivity());
        // The MapView must get onCreate before getMapAsync; the saved state lets it restore itself
        // after recreation.
        mMapView.onCreate(savedInstanceState);
        mMapView.getMapAsync(new OnMapReadyCallback() {
            @Override
            public void onMapReady(GoogleMap googleMap) {
                // A restored fragment has no listener; a new one replaces it.
                if (mMapCreatedListener != null) {
                    mMapCreatedListener.onMapCreated(googleMap);
                }
            }
        });
        return mMapView;
    }

    @Override
    public void onStart() {
        super.onStart();
        mMapView.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        mMapView.onResume();
    }

    @Override
    public void onPause() {
        // Pause and stop reach the MapView before the fragment's own call, the reverse of onStart
        // and onResume, which call it after.
        mMapView.onPause();
        super.onPause();
    }

    @Override
    public void onStop() {
        mMapView.onStop();
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        // The MapView is destroyed with the view rather than the fragment, because onCreateView
        // builds a new one each time.
        mMapView.onDestroy();
        super.onDestroyView();
    }
}
