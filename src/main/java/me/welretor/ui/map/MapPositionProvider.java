package me.welretor.ui.map;

import com.google.android.gms.maps.model.LatLng;

/**
 * Tiles lay the square floor plan over the Web Mercator world: x eastwards, y southwards.
 */
public class MapPositionProvider {
    public static final double PLAN_SIZE = 1000;

    public LatLng fromBoothXYToLatLang(double x, double y) {
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / PLAN_SIZE)))), x / PLAN_SIZE * 360 - 180);
    }

    public LatLng fromBoothToLatLng(ExhibitorBooth booth) {
        return fromBoothXYToLatLang(booth.getCenterX(), booth.getCenterY());
    }
}
