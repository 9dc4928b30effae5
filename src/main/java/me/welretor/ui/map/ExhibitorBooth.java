/*
 * A booth as an axis-aligned rectangle in floor plan units, kept as left, top, right and bottom,
 * with y growing southwards. Its corners become map LatLngs through a MapPositionProvider: one set
 * beforehand for getSouthWestLatLng and getNorthEastLatLng, or one passed straight to
 * createPolygonFromExhibitorBooth.
 */
package me.welretor.ui.map;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.PolygonOptions;

import java.io.Serializable;

public class ExhibitorBooth implements Serializable {
    private final String mItemName;
    private final double mX;
    private final double mY;
    private final double mRight;
    private final double mBottom;
    /**
     * Transient, so a deserialized booth has none, and setMapPositionProvider must be called again
     * before either corner getter.
     */
    private transient MapPositionProvider mMapPositionProvider;

    /**
     * Width and height are turned into edges once; for example, x 480 and width 10 give right 490.
     */
    public ExhibitorBooth(String itemName, double x, double y, double width, double height) {
        mItemName = itemName;
        mX = x;
        mY = y;
        mRight = x + width;
        mBottom = y + height;
    }

    public String getItemName() {
        return mItemName;
    }

    public double getX() {
        return mX;
    }

    public double getY() {
        return mY;
    }

    public double getRight() {
        return mRight;
    }

    public double getBottom() {
        return mBottom;
    }

    public double getCenterX() {
        return (mX + mRight) / 2;
    }

    public double getCenterY() {
        return (mY + mBottom) / 2;
    }

    /**
     * Bounds are strict, so a point on an edge is outside: (480, 505) is not inside a booth whose
     * x runs from 480 to 490.
     */
    public boolean contains(double x, double y) {
        return x > mX && x < mRight && y > mY && y < mBottom;
    }

    public void setMapPositionProvider(MapPositionProvider mapPositionProvider) {
        mMapPositionProvider = mapPositionProvider;
    }

    /**
     * South-west is the left and bottom edges, because a larger y lies further south.
     */
    public LatLng getSouthWestLatLng() {
        return mMapPositionProvider.fromBoothXYToLatLang(mX, mBottom);
    }

    public LatLng getNorthEastLatLng() {
        return mMapPositionProvider.fromBoothXYToLatLang(mRight, mY);
    }

    /**
     * Corners go round the plan from top-left to top-right, bottom-right and bottom-left.
     */
    public PolygonOptions createPolygonFromExhibitorBooth(int colour, MapPositionProvider mapPositionProvider) {
        return new PolygonOptions().fillColor(colour).add(
                mapPositionProvider.fromBoothXYToLatLang(mX, mY), mapPositionProvider.fromBoothXYToLatLang(mRight, mY),
                mapPositionProvider.fromBoothXYToLatLang(mRight, mBottom), mapPositionProvider.fromBoothXYToLatLang(mX, mBottom));
    }
}
