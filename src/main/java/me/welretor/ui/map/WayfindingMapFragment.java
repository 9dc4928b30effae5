/*
 * Shows a walking route between two booths on one map level. createInstance packs the booths, the
 * full booth list and the level id into arguments, which onCreate reads back. onCreateView fills
 * the from/to labels and puts a DDSupportMapFragment into the map container; its map-created
 * callback reaches onMapCreated, which places the start and end markers and starts wayfinding.
 * doWayfinding clears old overlays, runs WayfindingTask in the background, and draws both booth
 * polygons right away; the task's result adds the route polyline and moves the camera. The flip
 * button swaps the two booths and repeats the same marker and route steps.
 */
package me.welretor.ui.map;

import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.InjectView;
import butterknife.OnClick;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.ui.IconGenerator;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import me.welretor.WelreTorApplication;
import me.welretor.R;
import me.welretor.ui.util.UIUtils;

/**
 * Fragment containing the map used in wayfinding.
 */
public class WayfindingMapFragment extends BaseMapFragment {
    /**
     * createInstance writes these keys and onCreate reads them, so a key renamed in one place must
     * be renamed in both.
     */
    public static final String FROM_BOOTH_KEY = "FROM_BOOTH";
    public static final String TO_BOOTH_KEY = "TO_BOOTH";
    public static final String ALL_BOOTHS_KEY = "ALL_BOOTHS";
    public static final String LEVEL_ID_KEY = "LEVEL_ID_KEY";
    /**
     * Used to zoom out when displaying the route.
     */
    private static final double CAMERA_PADDING_PERCENT = 0.25;
    /**
     * These overlay handles are kept so that clearWayfinding and showStartEndMarkers can remove
     * the previous drawing before adding a new one.
     */
    private Polygon mFromBoothPolygon;
    private Polygon mToBoothPolygon;
    private Polyline mWayfindingPolyline;
    /**
     * swapDestinations swaps these two in place, and WayfindingTask reads them from its background
     * thread.
     */
    private ExhibitorBooth mFromExhibitorBooth;
    private ExhibitorBooth mToExhibitorBooth;
    private Wayfinder mWayfinder;
    private List<ExhibitorBooth> mAllBooths;
    private IconGenerator mIconGenerator;
    private String mLevelId;
    private Marker mFromBoothMarker;
    private Marker mToBoothMarker;
    @InjectView(R.id.wayfinding_map_from_booth)
    TextView mFromBoothText;
    @InjectView(R.id.wayfinding_map_to_booth)
    TextView mToBoothText;
    /**
     * Picks which rotation animation plays next; after an odd number of flips it is true and the
     * button is shown inverted.
     */
    private boolean mFlipped = false;

    /**
     * All three buttons close the hosting activity rather than just this fragment.
     */
    @OnClick({ R.id.wayfinding_map_back, R.id.wayfinding_map_goto_list, R.id.wayfinding_map_cancel})
    public void cancel() {
        getActivity().finish();
    }

    @OnClick(R.id.wayfinding_map_flip)
    public void swapDestinations(View view) {
        if (mFlipped) {
            view.startAnimation(UIUtils.getInvertedToNormalRotationAnimation());
        } else {
            view.startAnimation(UIUtils.getNormalToInvertedRotationAnimation());
        }
        // swap the destinations
        ExhibitorBooth temp = mFromExhibitorBooth;
        mFromExhibitorBooth = mToExhibitorBooth;
        mToExhibitorBooth = temp;
        setToFromText();
        mFlipped = !mFlipped;
        showStartEndMarkers();
        doWayfinding();
    }

    /**
     * Create an instance of WayfindingMapFragment.
     * @param fromBooth the starting booth.
     * @param toBooth the ending booth.
     * @param allBooths the booth list used in wayfinding.
     * @param levelId the id of the level to render
     * @return the fragment instance.
     */
    public static WayfindingMapFragment createInstance(ExhibitorBooth fromBooth, ExhibitorBooth toBooth, ArrayList<ExhibitorBooth> allBooths, String levelId) {
        WayfindingMapFragment fragment = new WayfindingMapFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(FROM_BOOTH_KEY, fromBooth);
        bundle.putSerializable(TO_BOOTH_KEY, toBooth);
        bundle.putSerializable(ALL_BOOTHS_KEY, allBooths);
        bundle.putString(LEVEL_ID_KEY, levelId);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each fragment instance gets its own wayfinder, which the background task uses.
        mWayfinder = new WayfinderDijkstraImpl();
        mFromExhibitorBooth = (ExhibitorBooth)getArguments().getSerializable(FROM_BOOTH_KEY);
        mToExhibitorBooth = (ExhibitorBooth)getArguments().getSerializable(TO_BOOTH_KEY);
        // createInstance stores an ArrayList, so this unchecked cast matches what is stored under
        // ALL_BOOTHS_KEY.
        mAllBooths = (List<ExhibitorBooth>)getArguments().getSerializable(ALL_BOOTHS_KEY);
        mLevelId = getArguments().getString(LEVEL_ID_KEY);
        mIconGenerator = new IconGenerator(WelreTorApplication.getInstance());
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected String getMapTilesLevelId() {
        return mLevelId;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Injection has to come before setToFromText, because the label TextViews are only
        // assigned here.
        ButterKnife.inject(this, view);
        setToFromText();
        // Once its map is ready, the child map fragment calls back onMapCreated through the
        // listener set on the next line. No drawing can happen before that.
        DDSupportMapFragment supportMapFragment = new DDSupportMapFragment();
        supportMapFragment.setMapCreatedListner(this);
        FragmentTransaction ft = getFragmentManager().beginTransaction();
        ft.replace(R.id.map_container, supportMapFragment, "MapFragment");
        ft.commit();
        return view;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected int getLayoutIdToInflate() {
        return R.layout.wayfinding_map;
    }

    /**
     * {@inheritDoc} After the map is created, shows the start and end markers and draws the wayfinding polyline.
     */
    @Override
    public void onMapCreated(GoogleMap googleMap) {
        super.onMapCreated(googleMap);
        showStartEndMarkers();
        doWayfinding();
    }

    private void setToFromText() {
        // Both booths must be non-null here, unlike doWayfinding and showStartEndMarkers, which
        // check for null.
        mFromBoothText.setText(mFromExhibitorBooth.getItemName());
        mToBoothText.setText(mToExhibitorBooth.getItemName());
    }

    private void doWayfinding() {
        // If either booth is null, nothing is cleared or drawn, so any earlier overlays stay on
        // the map.
        if (mToExhibitorBooth != null && mFromExhibitorBooth != null) {
            clearWayfinding();
            // Determine the polyline path.
            new WayfindingTask().execute();
            // Show details that a from point has been selected.
            mFromBoothPolygon = mGoogleMap.addPolygon(mFromExhibitorBooth.createPolygonFromExhibitorBooth(getResources().getColor(R.color.wayfinding_start_booth_color), mMapPositionProvider));
            // Show details that a to point has been selected.
            mToBoothPolygon = mGoogleMap.addPolygon(mToExhibitorBooth.createPolygonFromExhibitorBooth(getResources().getColor(R.color.wayfinding_end_booth_color), mMapPositionProvider));
        }
    }

    /**
     * Builds the smallest box that covers both booth rectangles, then pads each side by
     * CAMERA_PADDING_PERCENT of its span. Example: from SW (10.000, 20.000) NE (10.001, 20.001)
     * and to SW (10.003, 20.002) NE (10.004, 20.004) give lat 10.000–10.004 and lng 20.000–20.004.
     * With 0.001 padding each way, the result is SW (9.999, 19.999) and NE (10.005, 20.005).
     */
    private LatLngBounds calcLatLngBoundsForWayfinding(ExhibitorBooth fromExhibitorBooth, ExhibitorBooth toExhibitorBooth) {
        // set the map position provider on the booths.
        fromExhibitorBooth.setMapPositionProvider(mMapPositionProvider);
        toExhibitorBooth.setMapPositionProvider(mMapPositionProvider);
        // Get the lat & lngs on the booths.
        LatLng fromBoothSW = fromExhibitorBooth.getSouthWestLatLng();
        LatLng fromBoothNE = fromExhibitorBooth.getNorthEastLatLng();
        LatLng toBoothSW = toExhibitorBooth.getSouthWestLatLng();
        LatLng toBoothNE = toExhibitorBooth.getNorthEastLatLng();
        // Initialize the high and low coords we are looking for to hold the high/low ne/sw values.
        double lowestLat;
        double highestLat;
        double lowestLng;
        double highestLng;
        // Calc lowest lat
        if (fromBoothSW.latitude < toBoothSW.latitude) {
            lowestLat = fromBoothSW.latitude;
        } else {
            lowestLat = toBoothSW.latitude;
        }
        // Calc highest lat
        if (fromBoothNE.latitude > toBoothNE.latitude) {
            highestLat = fromBoothNE.latitude;
        } else {
            highestLat = toBoothNE.latitude;
        }
        // Calc lowest lng
        if (fromBoothSW.longitude < toBoothSW.longitude) {
            lowestLng = fromBoothSW.longitude;
        } else {
            lowestLng = toBoothSW.longitude;
        }
        // calc highest lng
        if (fromBoothNE.longitude > toBoothNE.longitude) {
            highestLng = fromBoothNE.longitude;
        } else {
            highestLng = toBoothNE.longitude;
        }
        // The spans are already non-negative because of the min/max choices above. If both booths
        // collapse to one point, the padding is zero.
        double zoom_out_lat = Math.abs((highestLat - lowestLat) * CAMERA_PADDING_PERCENT);
        double zoom_out_lng = Math.abs((highestLng - lowestLng) * CAMERA_PADDING_PERCENT);
        lowestLat -= zoom_out_lat;
        highestLat += zoom_out_lat;
        lowestLng -= zoom_out_lng;
        highestLng += zoom_out_lng;
        // Create the new latLngBounds
        LatLng southWest = new LatLng(lowestLat, lowestLng);
        LatLng northEast = new LatLng(highestLat, highestLng);
        // return the bounds
        return new LatLngBounds(southWest, northEast);
    }

    private void clearWayfinding() {
        // The null checks cover the first run, before any overlay has been drawn.
        if (mFromBoothPolygon != null) {
            mFromBoothPolygon.remove();
        }
        if (mToBoothPolygon != null) {
            mToBoothPolygon.remove();
        }
        if (mWayfindingPolyline != null) {
            mWayfindingPolyline.remove();
        }
    }

    /**
     * Computes the wayfinding path and draws it on the map.
     */
    private class WayfindingTask extends AsyncTask<Void, Void, Collection<LatLng>> {
        @Override
        protected Collection<LatLng> doInBackground(Void... voids) {
            // A null or empty path becomes an empty list, which onPostExecute reports as no route.
            List<Wayfinder.Coordinate> coordinates = mWayfinder.findPath(mFromExhibitorBooth,mToExhibitorBooth,mAllBooths);
            List<LatLng> list;
            if (coordinates != null && !coordinates.isEmpty()) {
                list = new ArrayList<LatLng>();
                for(Wayfinder.Coordinate coordinate : coordinates) {
                    // Each wayfinder grid coordinate is turned into a map position with the same
                    // provider that is used for the markers.
                    list.add(mMapPositionProvider.fromBoothXYToLatLang(coordinate.getX(),coordinate.getY()));
                }
            } else {
                list = new ArrayList<LatLng>(0);
            }
            return list;
        }

        @Override
        protected void onPostExecute(Collection<LatLng> points) {
            // The task can finish after the fragment is detached; returning here avoids calling
            // getResources and touching the map with no activity attached.
            if (!isAdded()) {
                return;
            }
            if (points != null && !points.isEmpty()) {
                // When two tasks overlap, such as after quick flips, this removes the earlier
                // task's polyline before the newer one is added.
                if (mWayfindingPolyline != null) {
                    mWayfindingPolyline.remove();
                }
                // The high z-index draws the path above lower-z overlays such as the booth
                // polygons.
                PolylineOptions polylineOptions = new PolylineOptions()
                        .width(10)
                        .color(getResources().getColor(R.color.wayfinding_path_color))
                        .addAll(points)
                        .zIndex(1000.0F);
                mWayfindingPolyline = mGoogleMap.addPolyline(polylineOptions);
            } else {
                // Even with no route found, the camera below still frames the two booths.
                Toast.makeText(mContext, R.string.no_route_found, Toast.LENGTH_SHORT).show();
            }
            // zoom the map to a reasonably size.
            LatLngBounds latLngBounds = calcLatLngBoundsForWayfinding(mFromExhibitorBooth, mToExhibitorBooth);
            // The 10 is the pixel padding inside the map view, on top of the padding already added
            // to the bounds.
            mGoogleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(latLngBounds, 10));
        }
    }

    private void showStartEndMarkers() {
        // Both markers are created together, so checking both covers the first call, when neither
        // exists yet.
        if (mFromBoothMarker != null && mToBoothMarker != null) {
            mFromBoothMarker.remove();
            mToBoothMarker.remove();
        }
        if (mToExhibitorBooth != null && mFromExhibitorBooth != null) {
            // IconGenerator draws the label text into a bubble bitmap, which becomes the marker
            // icon placed at the booth's map position.
            Bitmap startBmp = mIconGenerator.makeIcon(mContext.getString(R.string.start));
            mFromBoothMarker = mGoogleMap.addMarker(
                    new MarkerOptions()
                            .position(mMapPositionProvider.fromBoothToLatLng(mFromExhibitorBooth))
                            .icon(BitmapDescriptorFactory.fromBitmap(startBmp)));
            Bitmap endBmp = mIconGenerator.makeIcon(mContext.getString(R.string.end));
            mToBoothMarker = mGoogleMap.addMarker(
                    new MarkerOptions()
                            .position(mMapPositionProvider.fromBoothToLatLng(mToExhibitorBooth))
                            .icon(BitmapDescriptorFactory.fromBitmap(endBmp)));
        }
    }
}
