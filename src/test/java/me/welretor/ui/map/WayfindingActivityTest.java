/*
 * Robolectric tests that start WayfindingActivity with booths near the middle of the 1000-unit
 * plan and read what was drawn from calls recorded by ShadowMapView. They check that the route
 * skirts a booth in its way, that its ends and the marker fall in the right booths, that flipping
 * swaps the ends and turns the icon, that a walled-in destination gives a toast and no line, and
 * that cancel finishes the activity.
 */
package me.welretor.ui.map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.animation.*;
import android.widget.TextView;
import com.google.android.gms.dynamic.*;
import com.google.android.gms.maps.model.*;
import java.util.*;
import me.welretor.R;
import me.welretor.stubs.ShadowMapView;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

@RunWith(RobolectricTestRunner.class)
public class WayfindingActivityTest {
    private final ExhibitorBooth mFrom = new ExhibitorBooth("Acme", 480, 500, 10, 10);
    private final ExhibitorBooth mTo = new ExhibitorBooth("Globex", 520, 500, 10, 10);
    private WayfindingActivity mActivity;

    private void start(ExhibitorBooth to, ExhibitorBooth... allBooths) {
        // AsyncTasks run inline so background work ends within setup, and the record is cleared so
        // that last sees only this test's drawing.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        ShadowMapView.CALLS.clear();
        mActivity = Robolectric.buildActivity(WayfindingActivity.class, WayfindingActivity.createIntent(
                RuntimeEnvironment.getApplication(), mFrom, to, new ArrayList<>(Arrays.asList(allBooths)), "L1")).setup().get();
        // Idling the main looper delivers queued callbacks, such as the map becoming ready.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        mActivity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Scans the whole record, so a repeated call gives the latest argument, and null means the
     * method was never called.
     */
    private static Object last(String method) {
        Object last = null;
        for (ShadowMapView.Call call : ShadowMapView.CALLS) {
            last = call.method.equals(method) ? call.args[0] : last;
        }
        return last;
    }

    /**
     * Corners go through the same MapPositionProvider the app uses, so the bounds match the drawn
     * geometry.
     */
    private static LatLngBounds bounds(ExhibitorBooth booth) {
        booth.setMapPositionProvider(new MapPositionProvider());
        return new LatLngBounds(booth.getSouthWestLatLng(), booth.getNorthEastLatLng());
    }

    @Test
    public void drawsTheRouteAroundTheBoothBetweenAndFlipsIt() {
        // At x 500 to 510, this booth stands between from (480 to 490) and to (520 to 530), and
        // its y of 480 to 530 reaches past their 500 to 510, so the route must go round its top or
        // bottom.
        ExhibitorBooth between = new ExhibitorBooth("Initech", 500, 480, 10, 50);
        start(mTo, mFrom, between, mTo);
        List<LatLng> route = ((PolylineOptions) last("addPolyline")).getPoints();
        assertTrue(bounds(mFrom).contains(route.get(0)) && bounds(mTo).contains(route.get(route.size() - 1)));
        for (LatLng point : route) {
            assertFalse(bounds(between).contains(point));
        }
        assertTrue(bounds(mTo).contains(((MarkerOptions) last("addMarker")).getPosition()));
        assertEquals(mActivity.getResources().getColor(R.color.wayfinding_end_booth_color), ((PolygonOptions) last("addPolygon")).getFillColor());
        assertNotNull(last("addTileOverlay"));
        // The animateCamera argument wraps a recorded call whose first argument is the
        // LatLngBounds passed.
        LatLngBounds camera = (LatLngBounds) ObjectWrapper.<ShadowMapView.Call>unwrap((IObjectWrapper) last("animateCamera")).args[0];
        assertTrue(camera.contains(bounds(mFrom).southwest) && camera.contains(bounds(mTo).northeast));

        click(R.id.wayfinding_map_flip);
        assertEquals("Globex", ((TextView) mActivity.findViewById(R.id.wayfinding_map_from_booth)).getText().toString());
        assertTrue(bounds(mTo).contains(((PolylineOptions) last("addPolyline")).getPoints().get(0)));
        // The first flip leaves the icon upside down.
        Animation turn = mActivity.findViewById(R.id.wayfinding_map_flip).getAnimation();
        // Initializing the animation and sampling it at its full duration gives the end transform
        // without running frames; a scale-x of -1 means a 180-degree turn.
        turn.initialize(1, 1, 1, 1);
        turn.setStartTime(0);
        Transformation end = new Transformation();
        turn.getTransformation(turn.getDuration(), end);
        float[] matrix = new float[9];
        end.getMatrix().getValues(matrix);
        assertEquals(-1, matrix[0], 1e-6);
    }

    @Test
    public void walledInDestinationHasNoRoute() {
        ExhibitorBooth to = new ExhibitorBooth("Hooli", 490, 480, 10, 10);
        // N and S span x 480 to 510 just above and below Hooli, and W and E fill its sides, so
        // every cell next to the goal is a wall.
        start(to, mFrom, to, new ExhibitorBooth("N", 480, 470, 30, 10), new ExhibitorBooth("S", 480, 490, 30, 10),
                new ExhibitorBooth("W", 480, 480, 10, 10), new ExhibitorBooth("E", 500, 480, 10, 10));
        assertEquals(mActivity.getString(R.string.no_route_found), ShadowToast.getTextOfLatestToast());
        // With no route, the camera still moves.
        assertTrue(last("addPolyline") == null && last("animateCamera") != null);
    }

    @Test
    public void cancelLeavesTheMap() {
        start(mTo, mFrom, mTo);
        click(R.id.wayfinding_map_cancel);
        assertTrue(mActivity.isFinishing());
    }
}
