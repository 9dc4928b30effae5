/*
 * Base for map screens: subclasses supply the layout and the level id, and once a GoogleMap
 * exists, onMapCreated keeps it, makes a MapPositionProvider and lays a tile overlay over the map.
 * Each tile URL comes from formatting the map_tiles_url_pattern string with the level id, zoom, x
 * and y, in that order.
 */
package me.welretor.ui.map;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.TileOverlayOptions;
import com.google.android.gms.maps.model.UrlTileProvider;

import java.net.MalformedURLException;
import java.net.URL;

import me.welretor.R;

/**
 * Shows a level's tiles, from the map_tiles_url_pattern setting.
 */
public abstract class BaseMapFragment extends Fragment {
    protected Context mContext;
    protected GoogleMap mGoogleMap;
    protected MapPositionProvider mMapPositionProvider;

    protected abstract int getLayoutIdToInflate();

    protected abstract String getMapTilesLevelId();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Kept for subclasses; it stays null until the view is first created.
        mContext = getActivity();
        return inflater.inflate(getLayoutIdToInflate(), container, false);
    }

    public void onMapCreated(GoogleMap googleMap) {
        mGoogleMap = googleMap;
        mMapPositionProvider = new MapPositionProvider();
        // Pattern and level id are read once here, so every tile request reuses them instead of
        // calling back into the fragment.
        final String urlPattern = getString(R.string.map_tiles_url_pattern);
        final String levelId = getMapTilesLevelId();
        // Tiles are 256 by 256 pixels, the standard Google Maps tile size.
        mGoogleMap.addTileOverlay(new TileOverlayOptions().tileProvider(new UrlTileProvider(256, 256) {
            @Override
            public URL getTileUrl(int x, int y, int zoom) {
                try {
                    return new URL(String.format(urlPattern, levelId, zoom, x, y));
                } catch (MalformedURLException e) {
                    // A pattern that formats into an invalid URL gives null, which leaves that
                    // tile blank.
                    return null;
                }
            }
        }));
    }
}
