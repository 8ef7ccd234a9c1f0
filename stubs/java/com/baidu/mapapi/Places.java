// Stand-in data for the Baidu map, location and search stand-ins: the place list and the device's
// default position, read from baidu-places.json on the classpath (stubs/resources).
package com.baidu.mapapi;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class Places {

    public static final class Place {
        public final String name;
        public final String address;
        public final String province;
        public final String city;
        public final String district;
        public final LatLng location;

        Place(JSONObject json) throws JSONException {
            name = json.getString("name");
            address = json.getString("address");
            province = json.getString("province");
            city = json.getString("city");
            district = json.getString("district");
            location = new LatLng(json.getDouble("latitude"), json.getDouble("longitude"));
        }

        public boolean matches(String keyword) {
            return name.contains(keyword) || address.contains(keyword);
        }
    }

    public static final List<Place> ALL = new ArrayList<>();
    private static final LatLng DEFAULT_LOCATION;

    static {
        try (InputStream in = Places.class.getResourceAsStream("/baidu-places.json")) {
            JSONObject data = new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            JSONObject position = data.getJSONObject("defaultLocation");
            DEFAULT_LOCATION = new LatLng(position.getDouble("latitude"), position.getDouble("longitude"));
            JSONArray places = data.getJSONArray("places");
            for (int i = 0; i < places.length(); i++) {
                ALL.add(new Place(places.getJSONObject(i)));
            }
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("baidu-places.json", e);
        }
    }

    /** The device's position: the system property baidu.location ("lat,lng") or the data's default. */
    public static LatLng currentLocation() {
        String setting = System.getProperty("baidu.location");
        if (setting == null) {
            return DEFAULT_LOCATION;
        }
        String[] parts = setting.split(",");
        return new LatLng(Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim()));
    }

    /**
     * Baidu's geocoder asks its servers; here the answer is the listed place nearest by
     * DistanceUtil, the first of equally near places, or null when the list is empty.
     */
    public static Place nearest(LatLng at) {
        Place nearest = null;
        for (Place place : ALL) {
            if (nearest == null || DistanceUtil.getDistance(at, place.location) < DistanceUtil.getDistance(at, nearest.location)) {
                nearest = place;
            }
        }
        return nearest;
    }
}
