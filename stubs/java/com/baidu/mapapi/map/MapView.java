// Stand-in for the Baidu map view (com.baidu.mapapi.map.MapView): a plain View holding a BaiduMap;
// it draws the markers around the map's centre at its zoom, without map tiles.
package com.baidu.mapapi.map;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {
    private final BaiduMap map = new BaiduMap(this);

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BaiduMap getMap() {
        return map;
    }

    public void showZoomControls(boolean show) {
        // The stand-in draws no zoom controls.
    }

    /**
     * Empty in this stub, as is onPause; the SDK's view resumes and pauses its map drawing.
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
        map.handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(0xFFEFEBE3);
        MapStatus status = map.status;
        if (status == null) {
            return;
        }
        // Mercator scale: 256 pixels for 360 degrees at zoom 0, doubled at each zoom level.
        double perDegree = 256 * Math.pow(2, status.zoom) / 360;
        double latScale = perDegree / Math.cos(Math.toRadians(status.target.latitude));
        List<Marker> markers = new ArrayList<>(map.markers);
        markers.sort((m1, m2) -> m1.zIndex - m2.zIndex);
        for (Marker marker : markers) {
            float x = (float) (getWidth() / 2 + (marker.position.longitude - status.target.longitude) * perDegree);
            float y = (float) (getHeight() / 2 - (marker.position.latitude - status.target.latitude) * latScale);
            Bitmap icon = BitmapFactory.decodeResource(getResources(), marker.icon.resId);
            if (icon != null) {
                canvas.drawBitmap(icon, x - icon.getWidth() / 2f, y - icon.getHeight(), null);
            }
        }
    }
}
