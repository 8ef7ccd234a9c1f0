/*
 * Lets the user pick a shop location by moving a map, then hands it back to the caller. A location
 * client streams fixes to a separate listener. Each time the map stops moving, its center is
 * reverse-geocoded, and a successful lookup shows the address and reveals the search bar. Typing a
 * keyword requests suggestions in a fixed city, and tapping a suggestion goes to a separate click
 * listener. The first POI from a search moves the map. Confirm returns the last successful
 * lookup's coordinates, province, city and district, plus the shown address with the typed detail
 * appended.
 */
package com.welvomex.sis_market.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.welvomex.sis_market.R;
import com.welvomex.sis_market.dialog.WaitingDialog;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.CityInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.baidu.mapapi.search.poi.OnGetPoiSearchResultListener;
import com.baidu.mapapi.search.poi.PoiDetailResult;
import com.baidu.mapapi.search.poi.PoiResult;
import com.baidu.mapapi.search.poi.PoiSearch;
import com.baidu.mapapi.search.sug.OnGetSuggestionResultListener;
import com.baidu.mapapi.search.sug.SuggestionResult;
import com.baidu.mapapi.search.sug.SuggestionSearch;
import com.baidu.mapapi.search.sug.SuggestionSearchOption;

import java.util.ArrayList;
import java.util.List;

public class UpdateShopLocationActivity extends Activity implements TextWatcher,
		View.OnClickListener, BaiduMap.OnMapStatusChangeListener, OnGetGeoCoderResultListener, OnGetPoiSearchResultListener, OnGetSuggestionResultListener {

    /**
     * Started in onCreate with a 1000 ms scan span and stopped only in onDestroy.
     */
    public LocationClient locationClient = null;

    MapView mapView = null;
    private BaiduMap baiduMap = null;

    private GeoCoder geoCoder = null;
    PoiSearch poiSearch = null;
    private SuggestionSearch suggestionSearch = null;

    /**
     * Last successful reverse lookup. It is null until the first one, and a failed lookup leaves
     * the previous result in place.
     */
    ReverseGeoCodeResult reverseGeoResult;
    // 是否正在搜索中
    boolean searching = false;

    WaitingDialog loadingDialog;

    private TextView addressText;
    private LinearLayout searchBar;
    private EditText detailAddressInput;
    EditText keywordInput;
    List<String> suggestionKeywords;
    /**
     * Filled together with suggestionKeywords, so index i in both lists refers to the same
     * suggestion.
     */
    List<SuggestionResult.SuggestionInfo> suggestionResults;
    private ListView suggestionList;
    /**
     * Backed directly by suggestionKeywords, so it shows whatever that list holds when the view
     * redraws.
     */
    ArrayAdapter<String> suggestionAdapter = null;

    // 判断是否位置还未定位成功
    boolean firstLocate = true;

    private String shopId;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_update_shop_location);

        locationClient = new LocationClient(getApplicationContext());
        locationClient.registerLocationListener(new LocationReceiveListener(this));
        // Requests GPS, address details, device direction and bd09ll coordinates.
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setIsNeedAddress(true);
        option.setCoorType("bd09ll");
        option.setNeedDeviceDirect(true);
        // A 1000 ms scan span asks for a fix every second rather than a single fix.
        option.setScanSpan(1000);
        locationClient.setLocOption(option);
        locationClient.start();

        shopId = this.getIntent().getStringExtra("shopId");
        
        this.findViewById(R.id.action_confirm).setOnClickListener(this);
        this.findViewById(R.id.action_back).setOnClickListener(this);
        this.findViewById(R.id.action_previous).setOnClickListener(this);

        loadingDialog = new WaitingDialog(this);
        addressText = (TextView) findViewById(R.id.tv_cur_address);
        keywordInput = (EditText) findViewById(R.id.et_keyword);
        suggestionList = (ListView) findViewById(R.id.lv_suggestion);
        searchBar = (LinearLayout) findViewById(R.id.search_bar);
        detailAddressInput = (EditText) findViewById(R.id.et_detail_address);

        suggestionKeywords = new ArrayList<String>();
        suggestionResults = new ArrayList<SuggestionResult.SuggestionInfo>();
        // The click listener receives this activity and works on its fields.
        suggestionList.setOnItemClickListener(new PoiSuggestionClickListener(this));
        suggestionAdapter = new ArrayAdapter<String>(this, R.layout.sugestion_list_item, suggestionKeywords);
        suggestionList.setAdapter(suggestionAdapter);
        keywordInput.addTextChangedListener(this);

        mapView = (MapView) findViewById(R.id.map_view);
        baiduMap = mapView.getMap();
        mapView.showZoomControls(false);
        
        // Map movement drives the address lookup through the status-change callbacks below.
        baiduMap.setOnMapStatusChangeListener(this);

        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(this);
        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(this);
        suggestionSearch = SuggestionSearch.newInstance();
        suggestionSearch.setOnGetSuggestionResultListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.action_back:
            case R.id.action_previous:
                this.finish();
                this.overridePendingTransition(R.anim.pic_in_right, R.anim.pic_out_right);
                break;
            case R.id.action_confirm:
                // Nothing to hand back until a reverse lookup has succeeded.
                if (reverseGeoResult != null) returnLocationResult();
                break;
        }
    }

    private void returnLocationResult() {
        Intent intent = new Intent();
        intent.putExtra("latitude", reverseGeoResult.getLocation().latitude);
        intent.putExtra("longitude", reverseGeoResult.getLocation().longitude);
        // The shown address and the trimmed detail input are joined with no separator: "A" and " B
        // " give "AB".
        intent.putExtra("address", addressText.getText().toString() + detailAddressInput.getText().toString().trim());
        intent.putExtra("province", reverseGeoResult.getAddressDetail().province);
        intent.putExtra("city", reverseGeoResult.getAddressDetail().city);
        // The district goes back under the key "area".
        intent.putExtra("area", reverseGeoResult.getAddressDetail().district);
        
        this.setResult(RESULT_OK, intent);

        this.finish();
        this.overridePendingTransition(R.anim.pic_in_right, R.anim.pic_out_right);
    }

    /**
     * Zooms to level 19 at the given point with a 1000 ms animation.
     */
    final void moveToLocation(double lat, double lon) {
        MapStatusUpdate msu = MapStatusUpdateFactory
                .newLatLngZoom(new LatLng(lat, lon), 19f);
        baiduMap.animateMapStatus(msu, 1000);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The map view gets the activity's lifecycle calls, as the map SDK requires.
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Releases the map, the location client and the three search objects, all of which report
        // to this activity.
        mapView.onDestroy();
        locationClient.stop();      // 停止定位
        geoCoder.destroy();
        poiSearch.destroy();
        suggestionSearch.destroy();
    }

    @Override
    public void onMapStatusChangeStart(MapStatus status) {
        // The search bar hides while the map moves and reappears only after a successful reverse
        // lookup.
        searchBar.setVisibility(View.GONE);
    }

    @Override
    public void onMapStatusChange(MapStatus status) {
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus status) {
        // status.target is the map center, so the lookup follows the point under the screen
        // center.
        geoCoder.reverseGeoCode(new ReverseGeoCodeOption().location(status.target));
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult result) {

    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // A failed or null lookup keeps the bar hidden and leaves the old result and address text.
        if (result != null && result.error == SearchResult.ERRORNO.NO_ERROR) {
            reverseGeoResult = result;
            searchBar.setVisibility(View.VISIBLE);
            addressText.setText(result.getAddress());
        }
    }

    @Override
    public void onGetPoiResult(PoiResult poiResult) {
        // Cleared on every reply, including null and not-found ones, before any other check.
        searching = false;
        if (poiResult == null
                || poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            return;
        }
        if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
            // Only the first POI of the reply is used, and moving the map there starts a new
            // reverse lookup when the map settles.
            PoiInfo poiInfo = poiResult.getAllPoi().get(0);
            moveToLocation(poiInfo.location.latitude, poiInfo.location.longitude);
        } else if (poiResult.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {
            String strInfo = "在";
            for (CityInfo cityInfo : poiResult.getSuggestCityList()) {
                strInfo += cityInfo.city;
                strInfo += ",";
            }
            strInfo += "找到结果";
        }
    }

    @Override
    public void onGetPoiDetailResult(PoiDetailResult poiDetailResult) {

    }

    @Override
    public void onGetSuggestionResult(SuggestionResult suggestionResult) {
        // A null reply or null list keeps the previous suggestions on screen.
        if (suggestionResult == null || suggestionResult.getAllSuggestions() == null) {
            return;
        }
        suggestionKeywords.clear();
        suggestionResults.clear();
        for (SuggestionResult.SuggestionInfo info : suggestionResult.getAllSuggestions()) {
            // Entries without a key are skipped in both lists, which keeps their indices aligned.
            if (info.key != null) {
                suggestionKeywords.add(info.key);
                suggestionResults.add(info);
            }
        }
        // Setting the adapter again makes the list redraw with the refilled keywords.
        suggestionList.setAdapter(suggestionAdapter);
    }

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		String key = s.toString();
        // Only non-empty text sends a request. Clearing the field leaves the old suggestions in
        // place.
        if (key != null && key.length() > 0) {
            // Suggestions are limited to one fixed city, not the located one.
            suggestionSearch.requestSuggestion((new SuggestionSearchOption()).keyword(key).city("重庆市"));
        }
	}

}
