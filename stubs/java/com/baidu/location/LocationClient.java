// Stand-in for the Baidu location client (com.baidu.location.LocationClient), a location device:
// after start() it reports the position of the setting (system property baidu.location "lat,lng",
// or the default of baidu-places.json) to its listeners on the main looper, every scan span.
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.Places;
import com.baidu.mapapi.model.LatLng;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private LocationClientOption option = new LocationClientOption();

    private final Runnable fix = new Runnable() {
        @Override
        public void run() {
            LatLng position = Places.currentLocation();
            BDLocation location = new BDLocation(position.latitude, position.longitude);
            for (BDLocationListener listener : new ArrayList<>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    /**
     * The context is ignored in this stub; the SDK's client needs it to reach its location
     * service.
     */
    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        handler.removeCallbacks(fix);
        handler.post(fix);
    }

    public void stop() {
        handler.removeCallbacks(fix);
    }
}
