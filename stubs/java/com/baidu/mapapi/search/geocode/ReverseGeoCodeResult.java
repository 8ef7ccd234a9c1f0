// Stand-in for the Baidu reverse geocoding result (com.baidu.mapapi.search.geocode.ReverseGeoCodeResult):
// the asked position with the address and region of the nearest place.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.Places;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;

public class ReverseGeoCodeResult extends SearchResult {

    public static class AddressComponent {
        public String province;
        public String city;
        public String district;
    }

    private final LatLng location;
    private final String address;
    private final AddressComponent addressDetail = new AddressComponent();

    /** A found place, or a null place for RESULT_NOT_FOUND. */
    ReverseGeoCodeResult(LatLng location, Places.Place place) {
        this.location = location;
        error = place == null ? ERRORNO.RESULT_NOT_FOUND : ERRORNO.NO_ERROR;
        address = place == null ? null : place.address;
        if (place != null) {
            addressDetail.province = place.province;
            addressDetail.city = place.city;
            addressDetail.district = place.district;
        }
    }

    public String getAddress() {
        return address;
    }

    public AddressComponent getAddressDetail() {
        return addressDetail;
    }

    public LatLng getLocation() {
        return location;
    }
}
