// Stand-in for the Baidu search SDK (not served, a server): the point asked about; no map data here, so no address, places or address details are known.
package com.baidu.mapapi.search.geocode;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.List;

public class ReverseGeoCodeResult extends SearchResult {
    LatLng location;

    public LatLng getLocation() {
        return location;
    }

    public String getAddress() {
        return null;
    }

    public int getCityCode() {
        return 0;
    }

    public List<PoiInfo> getPoiList() {
        return null;
    }

    public AddressComponent getAddressDetail() {
        return null;
    }

    public static class AddressComponent {
        public String streetNumber, street, town, district, city, province, countryName, direction, distance;
        public int countryCode, adcode;
    }
}
