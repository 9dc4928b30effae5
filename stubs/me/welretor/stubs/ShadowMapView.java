package me.welretor.stubs;

import android.os.*;
import com.google.android.gms.dynamic.*;
import com.google.android.gms.internal.maps.zze;
import com.google.android.gms.maps.*;
import com.google.android.gms.maps.internal.*;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import java.lang.reflect.*;
import java.util.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Stand-in for Google Play services, the map renderer: hands over a real GoogleMap on a proxy
 * delegate that records each call, and what it answers, in CALLS.
 */
@Implements(MapView.class)
public class ShadowMapView extends ShadowViewGroup {
    public static final List<Call> CALLS = new ArrayList<>();

    public static class Call {
        public String method;
        public Object[] args;
    }

    @Implementation
    protected void getMapAsync(OnMapReadyCallback callback) {
        CameraUpdateFactory.zza(recording(ICameraUpdateFactoryDelegate.class));
        BitmapDescriptorFactory.zza(recording(zze.class));
        GoogleMap map = new GoogleMap(recording(IGoogleMapDelegate.class));
        new Handler(Looper.getMainLooper()).post(() -> callback.onMapReady(map));
    }

    /**
     * Unlike Play services, nothing is drawn: each call is only logged, answering a recording
     * proxy for interfaces, a wrapped Call for IObjectWrapper, zero or false for primitives, else
     * null.
     */
    private static <T> T recording(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            Call call = new Call();
            call.method = method.getName();
            call.args = args;
            CALLS.add(call);
            Class<?> answer = method.getReturnType();
            if (answer == IObjectWrapper.class) {
                return ObjectWrapper.wrap(call);
            } else if (answer.isInterface()) {
                return recording(answer);
            }
            return answer.isPrimitive() && answer != void.class ? Array.get(Array.newInstance(answer, 1), 0) : null;
        }));
    }
}
