// Stand-in for the Baidu search SDK (not served, a server): what a suggestion is asked for.
package com.baidu.mapapi.search.sug;

import com.baidu.mapapi.model.LatLng;

public class SuggestionSearchOption {
    String city, keyword;
    LatLng location;

    public SuggestionSearchOption city(String city) {
        this.city = city;
        return this;
    }

    public SuggestionSearchOption keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public SuggestionSearchOption location(LatLng location) {
        this.location = location;
        return this;
    }

    public SuggestionSearchOption citylimit(boolean cityLimit) {
        return this;
    }
}
