/*
 * Lets the shop owner pick the shop's position on a Baidu map and saves it. The location client is
 * started with a 1000 ms scan span, and its fixes go to LocationReceiver. Each time the map stops
 * moving, its centre is reverse-geocoded; the latest successful result is kept in reverseGeoResult
 * and shown as the current address. Typing in the keyword box requests place suggestions to fill
 * the list. A POI search result moves the map to its first hit, and the finished move leads to a
 * new reverse geocode. Confirming sends the address, province, city, district, coordinates and
 * detail text to updateShopGeoPointAndAreaByShopId for the shop id passed in the intent.
 */
package com.welvomex.sis_market.activity;

import android.app.Activity;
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
import com.welvomex.sis_market.util.CommonUtils;
import com.welvomex.sis_market.util.CloudApi;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One object serves as the click, text, map-status, geocoder, POI and suggestion listener, so
 * every SDK callback works on this activity's own fields.
 */
public class LogonLocationActivity extends Activity
        implements TextWatcher, View.OnClickListener,
        BaiduMap.OnMapStatusChangeListener, OnGetGeoCoderResultListener,
        OnGetPoiSearchResultListener, OnGetSuggestionResultListener {
    public static final int REQUEST_CODE_SELECT = 1;

    public LocationClient locationClient = null;

    // 地图相关
    MapView mapView = null;
    private BaiduMap baiduMap = null;
    private GeoCoder geoCoder = null;
    PoiSearch poiSearch = null;
    private SuggestionSearch suggestionSearch = null;

    private TextView currentAddressView;    // 当前位置

    private ListView suggestionList;        // 搜索建议
    private LinearLayout searchBar;         // 搜索栏
    EditText keywordInput;                 // 搜索关键词

    List<SuggestionResult.SuggestionInfo> suggestions;
    List<String> suggestionNames;
    ArrayAdapter<String> suggestionAdapter = null;
    boolean firstLocation = true;
    /**
     * Latest successful reverse geocode of the map centre. It is null until one succeeds and again
     * after one fails, and confirmLocation refuses to save while it is null.
     */
    ReverseGeoCodeResult reverseGeoResult;

    private String shopId;
    WaitingDialog loadingDialog;

    /**
     * Reset to false whenever a POI result arrives, whatever its outcome; nothing in this class
     * sets it to true.
     */
    boolean poiSearching = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_logon_location);

        // 初始化并开启定位
        locationClient = new LocationClient(getApplicationContext());
        locationClient.registerLocationListener(new LocationReceiver(this));
        LocationClientOption option = new LocationClientOption();
        option.setOpenGps(true);
        option.setIsNeedAddress(true);
        // bd09ll is the Baidu SDK's own latitude/longitude system, so fixes can be placed on this
        // map without conversion.
        option.setCoorType("bd09ll");
        option.setNeedDeviceDirect(true);
        // Asks for a new fix every 1000 ms until onDestroy stops the client.
        option.setScanSpan(1000);
        locationClient.setLocOption(option);
        locationClient.start();

        // Null if the starting intent carries no such extra; it is sent as is on confirm.
        shopId = getIntent().getStringExtra("shopId");

        findViewById(R.id.action_confirm).setOnClickListener(this);
        findViewById(R.id.action_back).setOnClickListener(this);
        findViewById(R.id.action_previous).setOnClickListener(this);

        loadingDialog = new WaitingDialog(this);
        // 初始化组件
        currentAddressView = (TextView)findViewById(R.id.tv_cur_address);
        keywordInput = (EditText)findViewById(R.id.et_keyword);
        suggestionList = (ListView)findViewById(R.id.lv_suggestion);
        searchBar = (LinearLayout)findViewById(R.id.search_bar);

        suggestionNames = new ArrayList<>();
        suggestions = new ArrayList<>();

        suggestionList.setOnItemClickListener(new SuggestionClickListener(this));
        // The adapter is bound to the suggestionNames list itself, so clearing and refilling that
        // list changes what it shows. suggestions is kept at the same indices, so row i matches
        // suggestions.get(i).
        suggestionAdapter = new ArrayAdapter<>(this, R.layout.sugestion_list_item, suggestionNames);
        suggestionList.setAdapter(suggestionAdapter);
        keywordInput.addTextChangedListener(this);

        // 初始化地图相关
        mapView = (MapView) findViewById(R.id.map_view);
        baiduMap = mapView.getMap();
        mapView.showZoomControls(false);
        // 监听地图位置变化
        baiduMap.setOnMapStatusChangeListener(this);

        // 地址反查
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(this);

        // 兴趣点查询
        poiSearch = PoiSearch.newInstance();
        poiSearch.setOnGetPoiSearchResultListener(this);

        // 查询建议
        suggestionSearch = SuggestionSearch.newInstance();
        suggestionSearch.setOnGetSuggestionResultListener(this);
    }

    @Override
    public void onClick(View v) {
        // Back and previous both just finish the screen with the same slide-out animation.
        switch (v.getId()){
            case R.id.action_back:
                finish();
                overridePendingTransition(R.anim.pic_in_right, R.anim.pic_out_right);
                break;
            case R.id.action_previous:
                finish();
                overridePendingTransition(R.anim.pic_in_right, R.anim.pic_out_right);
                break;
            case R.id.action_confirm:
                confirmLocation();
                break;
        }
    }

    // 确认地址信息正确
    private void confirmLocation(){
        // 未查到位置信息，不允许确认
        if (reverseGeoResult == null){
            CommonUtils.showToast(this, "请先确定位置信息");
            return;
        }

        EditText detailAddressEdit = (EditText)findViewById(R.id.et_detail_address);
        String detailAddress = detailAddressEdit.getText().toString().trim();

        // 保存店铺位置信息
        Map params = new HashMap();
        params.put("shopId", shopId);
        // detailAddr is the geocoded address followed directly by the trimmed detail text.
        // Example: address "A Road 1" and detail "Room 3" give "A Road 1Room 3".
        params.put("detailAddr", reverseGeoResult.getAddress() + detailAddress);
        params.put("province", reverseGeoResult.getAddressDetail().province);
        params.put("city", reverseGeoResult.getAddressDetail().city);
        params.put("area", reverseGeoResult.getAddressDetail().district);

        // The coordinates are those of the point that was reverse-geocoded, which is the map
        // centre when the map last stopped, not the device's latest fix.
        params.put("latitude", reverseGeoResult.getLocation().latitude);
        params.put("longitude", reverseGeoResult.getLocation().longitude);

        // Nothing in this method hides the dialog again; UpdateGeoCallback receives this activity
        // along with the reply.
        loadingDialog.show();
        CloudApi.callFunction("updateShopGeoPointAndAreaByShopId", params, new UpdateGeoCallback(this));
    }

    // 移动地图到某位置
    final void moveMapTo(double lat, double lng){
        // 更新地图显示范围
        MapStatusUpdate mapStatusUpdate = MapStatusUpdateFactory.newLatLngZoom(new LatLng(lat, lng), 19.0f);
        // Animates to the point at zoom 19 over 1000 ms. When the move ends,
        // onMapStatusChangeFinish reverse-geocodes the new centre.
        baiduMap.animateMapStatus(mapStatusUpdate, 1000);
    }

    @Override
    public void onResume() {
        super.onResume();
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
        // Location updates are stopped and each search object is destroyed, because all of them
        // were started or created in onCreate with this activity as their listener.
        locationClient.stop();      // 停止定位
        mapView.onDestroy();
        geoCoder.destroy();
        poiSearch.destroy();
        suggestionSearch.destroy();
    }

    @Override
    public void onMapStatusChangeStart(MapStatus mapStatus) {
        // The search bar hides while the map moves and reappears only after a successful reverse
        // geocode, so it never shows an address for a spot the map has left.
        searchBar.setVisibility(View.GONE);
    }

    @Override
    public void onMapStatusChange(MapStatus mapStatus) {
    }

    @Override
    public void onMapStatusChangeFinish(MapStatus mapStatus) {
            // 地图区域发生变化时，进行地址反查
            ReverseGeoCodeOption reverseGeoCodeOption = new ReverseGeoCodeOption().location(mapStatus.target);
            // Every time the map stops, a new reverse geocode of its centre is started; the result
            // arrives in onGetReverseGeoCodeResult.
            geoCoder.reverseGeoCode(reverseGeoCodeOption);
    }

    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {
    }

    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        // 没查到结果
        if (reverseGeoCodeResult == null || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR){
            // If geocoding fails, the earlier result is dropped, so confirming cannot save a
            // position other than the one the map now shows.
            this.reverseGeoResult = null;
            return;
        }
        this.reverseGeoResult = reverseGeoCodeResult;

        // 查到结果，显示当前地址信息
        searchBar.setVisibility(View.VISIBLE);
        // The search bar is shown again only here, after a result that has no error.
        currentAddressView.setText(reverseGeoCodeResult.getAddress());
    }

    @Override
    public void onGetPoiResult(PoiResult poiResult) {
        poiSearching = false;
        // A null or not-found result leaves the map where it is.
        if (poiResult == null || poiResult.error == SearchResult.ERRORNO.RESULT_NOT_FOUND) {
            return;
        }
        if (poiResult.error == SearchResult.ERRORNO.NO_ERROR) {
            // 查询结果
            PoiInfo info = poiResult.getAllPoi().get(0);
            // 当前移动到首个POI信息
            LatLng latLng = info.location;
            // Only the first POI is used. Moving there triggers a reverse geocode, so the address
            // shown and reverseGeoResult follow the new spot.
            this.moveMapTo(latLng.latitude, latLng.longitude);
            return;
        }
        if (poiResult.error == SearchResult.ERRORNO.AMBIGUOUS_KEYWORD) {

            // 当输入关键字在本市没有找到，但在其他城市找到时，返回包含该关键字信息的城市列表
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
        // 空结果
        if (suggestionResult == null || suggestionResult.getAllSuggestions() == null){
            return;
        }

        // 显示建议
        suggestionNames.clear();
        suggestions.clear();
        for (SuggestionResult.SuggestionInfo info : suggestionResult.getAllSuggestions()) {
            if (info.key != null){
                suggestionNames.add(info.key);
                suggestions.add(info);
            }
        }

        // Setting the same adapter again makes the list redraw from the refilled suggestionNames.
        suggestionList.setAdapter(suggestionAdapter);
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // 获取关键字
        String keyword = s.toString();

        // 检查关键字，是否满足条件
        if (keyword == null || keyword.length() <= 0) {
            return;
        }

        // 地点搜索建议
        suggestionSearch.requestSuggestion(new SuggestionSearchOption().keyword(keyword).city("重庆市"));
    }
}
