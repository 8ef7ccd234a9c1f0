/*
 * Shows a map with two markers, the shop's position from the logged-in user and the order's
 * delivery point. It also runs a location client that reports every second in bd09ll coordinates
 * to an OrderLocationListener holding this activity. animateToLocation centers the map on a point
 * at zoom 19 over one second. The map view's lifecycle calls are forwarded from the activity's
 * own.
 */
package com.welvomex.sis_market.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.welvomex.sis_market.App;
import com.welvomex.sis_market.R;
import com.welvomex.sis_market.model.Order;
import com.welvomex.sis_market.util.CommonUtils;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.model.LatLng;

public class OrderLocationActivity extends Activity implements View.OnClickListener{
	/**
	 * 定位的请求客户端
	 */
	public LocationClient locationClient = null;
	MapView mapView = null;
	BaiduMap baiduMap = null;
	Marker marker;
	boolean firstFix = true;
	private Order order;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_order_location);
		// When the order is missing, no map or location client is set up and the screen closes, so
		// onResume, onPause and onDestroy skip the null fields.
		this.order = (Order) getIntent().getSerializableExtra("order");
		if(order == null){
			CommonUtils.showToast(this, "未找到订单信息");
			finish();
		}else{
			// The listener and options are set before start(). The scan span of 1000 requests a
			// fix every second, with GPS, address and device direction included.
			locationClient = new LocationClient(getApplicationContext());
			locationClient.registerLocationListener(new OrderLocationListener(this));
			LocationClientOption option = new LocationClientOption();
			option.setOpenGps(true);
			option.setIsNeedAddress(true);
			option.setCoorType("bd09ll");
			option.setNeedDeviceDirect(true);
			option.setScanSpan(1000);
			locationClient.setLocOption(option);
			locationClient.start();
			findViewById(R.id.action_back).setOnClickListener(this);
			mapView = ((MapView)findViewById(R.id.map_view));
			baiduMap = mapView.getMap();
			mapView.showZoomControls(false);
			BitmapDescriptor bd = BitmapDescriptorFactory
					.fromResource(R.mipmap.ic_map_shop_open);
			// Both markers use zIndex 9 and are draggable. The first uses the shop icon and the
			// second the order's location icon, reusing bd, ll and options.
			LatLng ll = new LatLng(App.userInfo.getmShop().getGeoPoint()
					.getLatitude(), App.userInfo.getmShop().getGeoPoint()
					.getLongitude());
			MarkerOptions options = new MarkerOptions().position(ll).icon(bd)
					.zIndex(9).draggable(true);
			baiduMap.addOverlay(options);

			bd = BitmapDescriptorFactory
					.fromResource(R.mipmap.ic_location_select);
			ll = new LatLng(order
					.getGeoPoint().getLatitude(), order
					.getGeoPoint().getLongitude());
			options = new MarkerOptions().position(ll).icon(bd)
					.zIndex(9).draggable(true);
			baiduMap.addOverlay(options);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.action_back:
			this.finish();
			this.overridePendingTransition(R.anim.pic_in_right,
					R.anim.pic_out_right);
			break;
		default:
			break;
		}
	}
	/**
	 * Animates to zoom level 19 at the given point over 1000 ms; baiduMap is only set when an
	 * order was present.
	 */
	final void animateToLocation(double latitude,double longitude){
		MapStatusUpdate update = MapStatusUpdateFactory
				.newLatLngZoom(new LatLng(latitude, longitude),19);
		baiduMap.animateMapStatus(update, 1000);
	}
	@Override
    public void onResume() {
        super.onResume();
		if(mapView != null){
			mapView.onResume();
		}
    }
    @Override
    public void onPause() {
        super.onPause();
		if(mapView != null){
			mapView.onPause();
		}
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // A non-null mapView means onCreate took the branch that also created locationClient, so
        // the client is stopped only when it exists.
        if(mapView != null){
            locationClient.stop();
			mapView.onDestroy();
        }
    }
}
