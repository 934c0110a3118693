package my.com.privevel.RedirectActivities;

import androidx.fragment.app.Fragment;

import com.google.android.gms.dynamic.DeferredLifecycleHelper;
import com.google.android.gms.dynamic.IObjectWrapper;
import com.google.android.gms.dynamic.ObjectWrapper;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.internal.ICameraUpdateFactoryDelegate;
import com.google.android.gms.maps.internal.IGoogleMapDelegate;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for the map side of Google Play services, which Robolectric has not got: there
 * MapsInitializer fails and SupportMapFragment keeps every getMapAsync callback waiting. While
 * installed, MapsInitializer reports success and CameraUpdateFactory answers; ready() hands the
 * waiting callbacks a GoogleMap. Both record what the code asks, e.g.
 * "addMarker(3.1466,101.7101 Title)", "moveCamera(newLatLngZoom(3.1466,101.7101, 16.0))".
 */
public final class PlayMaps {
    /**
     * Every call made on either proxy is appended here in call order, including calls on the
     * proxies that those calls return.
     */
    public final List<String> calls = new ArrayList<>();

    public PlayMaps() {
        initialized(true);
        CameraUpdateFactory.zza(proxy(ICameraUpdateFactoryDelegate.class));
    }

    /** Puts MapsInitializer back as Robolectric has it (failing). */
    public static void uninstall() {
        initialized(false);
    }

    /** Hands a map to the callbacks the code gave this SupportMapFragment; fails if there are none. */
    @SuppressWarnings("unchecked")
    public void ready(Fragment mapFragment) {
        try {
            // Fields are found by their type, not their name. The first field is the fragment's
            // lifecycle helper, and the second is the list of callbacks still waiting inside that
            // helper.
            Object helper = field(mapFragment.getClass(), DeferredLifecycleHelper.class).get(mapFragment);
            List<OnMapReadyCallback> waiting = (List<OnMapReadyCallback>) field(helper.getClass(), List.class).get(helper);
            if (waiting.isEmpty()) throw new AssertionError("nothing asked the map fragment for its map");
            GoogleMap map = new GoogleMap(proxy(IGoogleMapDelegate.class));
            // Iterating a copy stops a callback that asks for the map again from breaking the loop
            // with a ConcurrentModificationException.
            for (OnMapReadyCallback callback : new ArrayList<>(waiting)) callback.onMapReady(map);
            // Emptied so that a second ready() fails, unless the code has asked for the map again.
            waiting.clear();
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Records each call as "name(arg, ...)". Returned interfaces get a proxy of their own, boolean
     * gives false, numbers give zero, and everything else gives null.
     */
    private <T> T proxy(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (self, method, args) -> {
            // equals, hashCode and toString are answered by this object, so they never land in
            // calls.
            if (method.getDeclaringClass() == Object.class) return method.invoke(this, args);
            List<String> shown = new ArrayList<>();
            for (Object arg : args == null ? new Object[0] : args) shown.add(show(arg));
            String call = method.getName() + "(" + String.join(", ", shown) + ")";
            calls.add(call);
            Class<?> result = method.getReturnType();
            // The returned wrapper holds the call text, so passing it back nests that text, e.g.
            // "moveCamera(newLatLngZoom(3.1466,101.7101, 16.0))".
            if (result == IObjectWrapper.class) return ObjectWrapper.wrap(call);
            if (result.isInterface()) return proxy(result);
            if (result == boolean.class) return false;
            // A float return needs 0f, because a boxed Integer cannot be unboxed to float.
            if (result.isPrimitive() && result != void.class) return result == float.class ? 0f : 0;
            return null;
        }));
    }

    private static String show(Object arg) {
        // A LatLng prints as "latitude,longitude", e.g. "3.1466,101.7101".
        if (arg instanceof LatLng) return ((LatLng) arg).latitude + "," + ((LatLng) arg).longitude;
        if (arg instanceof MarkerOptions) return show(((MarkerOptions) arg).getPosition()) + " " + ((MarkerOptions) arg).getTitle();
        if (arg instanceof IObjectWrapper) return String.valueOf((Object) ObjectWrapper.unwrap((IObjectWrapper) arg));
        return String.valueOf(arg);
    }

    /**
     * Relies on MapsInitializer declaring exactly one boolean field.
     */
    private static void initialized(boolean value) {
        try {
            field(MapsInitializer.class, boolean.class).setBoolean(null, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The one field of that type that the class declares (the Play services names are obfuscated). */
    private static Field field(Class<?> owner, Class<?> type) {
        // The order of getDeclaredFields is unspecified, so with two matching fields either one
        // may be returned.
        for (Field field : owner.getDeclaredFields()) {
            // isAssignableFrom also matches subtypes, so a field declared as ArrayList satisfies
            // List.
            if (type.isAssignableFrom(field.getType())) {
                field.setAccessible(true);
                return field;
            }
        }
        throw new IllegalStateException(owner + " has no " + type.getSimpleName() + " field");
    }
}
