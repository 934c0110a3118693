/*
 * Relays location fixes from this service's own LocationListener to whichever LocationTrigger was
 * last set. onSetLocationAction stores the trigger and hands it lListener. After that, each fix
 * the listener receives reaches the trigger's onLocationUpdateAction. Binding returns no IBinder.
 */
package my.com.privevel.Services;

import android.app.Service;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;
import android.os.IBinder;

public class LocationServices extends Service {
    LocationTrigger locationTrigger;

    /**
     * Fixes that arrive while no trigger is set are dropped. Status and provider events are
     * ignored.
     */
    public LocationListener lListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            if (locationTrigger != null) {  //开始传递经纬度
                locationTrigger.onLocationUpdateAction(location);
            }
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };

    public interface LocationTrigger {
        public void onLocationListenerAction(LocationListener locationListener);
        public void onLocationUpdateAction(Location location);  //获取到经纬度之后需要做什么

    }

    /**
     * A new trigger replaces the old one for later fixes. Passing null stops forwarding and skips
     * the onLocationListenerAction callback.
     */
    public void onSetLocationAction(LocationTrigger locationListener) {
        this.locationTrigger = locationListener;
        if (locationListener != null) {
            locationListener.onLocationListenerAction(lListener);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

}
