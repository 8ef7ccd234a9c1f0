// Stand-in for the Baidu map (com.baidu.mapapi.map.BaiduMap): keeps its status (centre, zoom), its
// markers and its status listener; a status change calls the listener on the main looper.
package com.baidu.mapapi.map;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class BaiduMap {

    public interface OnMapStatusChangeListener {
        void onMapStatusChangeStart(MapStatus status);

        void onMapStatusChange(MapStatus status);

        void onMapStatusChangeFinish(MapStatus status);
    }

    final Handler handler = new Handler(Looper.getMainLooper());
    final List<Marker> markers = new ArrayList<>();
    MapStatus status;
    private final MapView view;
    private OnMapStatusChangeListener listener;

    BaiduMap(MapView view) {
        this.view = view;
    }

    public void setOnMapStatusChangeListener(OnMapStatusChangeListener listener) {
        this.listener = listener;
    }

    public Marker addOverlay(MarkerOptions options) {
        Marker marker = new Marker(view, options);
        markers.add(marker);
        view.invalidate();
        return marker;
    }

    /** Moves to the update's status: the change starts now and finishes after the duration. */
    public void animateMapStatus(MapStatusUpdate update, int durationMs) {
        final MapStatus to = update.status;
        handler.post(() -> {
            if (listener != null) {
                listener.onMapStatusChangeStart(to);
            }
        });
        handler.postDelayed(() -> {
            status = to;
            view.invalidate();
            if (listener != null) {
                listener.onMapStatusChange(to);
                listener.onMapStatusChangeFinish(to);
            }
        }, durationMs);
    }
}
