// Stand-in for the Baidu search SDK (not served, a server): a search for places in a box.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.model.LatLngBounds;

public class PoiBoundSearchOption {
    String keyword, tag;
    LatLngBounds bound;

    public PoiBoundSearchOption bound(LatLngBounds bound) {
        this.bound = bound;
        return this;
    }

    public PoiBoundSearchOption keyword(String keyword) {
        this.keyword = keyword;
        return this;
    }

    public PoiBoundSearchOption tag(String tag) {
        this.tag = tag;
        return this;
    }

    public PoiBoundSearchOption pageNum(int pageNum) {
        return this;
    }

    public PoiBoundSearchOption pageCapacity(int pageCapacity) {
        return this;
    }

    public PoiBoundSearchOption scope(int scope) {
        return this;
    }
}
