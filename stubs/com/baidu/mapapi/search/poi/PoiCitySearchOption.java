// Stand-in for the Baidu search SDK (not served, a server): a search for places in a city.
package com.baidu.mapapi.search.poi;

public class PoiCitySearchOption {
    String city, keyword, tag;

    public PoiCitySearchOption city(String city) {
        this.city = city;
        return this;
    }

    public PoiCitySearchOption cityLimit(boolean cityLimit) {
        return this;
    }

    public PoiCitySearchOption keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public PoiCitySearchOption tag(String tag) {
        this.tag = tag;
        return this;
    }

    public PoiCitySearchOption pageNum(int pageNum) {
        return this;
    }

    public PoiCitySearchOption pageCapacity(int pageCapacity) {
        return this;
    }

    public PoiCitySearchOption scope(int scope) {
        return this;
    }
}
