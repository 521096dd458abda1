// Stand-in for the Baidu search SDK (not served, a server): the details of the places asked for.
package com.baidu.mapapi.search.poi;

import com.baidu.mapapi.search.core.PoiDetailInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.List;

public class PoiDetailSearchResult extends SearchResult {
    final List<PoiDetailInfo> details = new ArrayList<>();

    public List<PoiDetailInfo> getPoiDetailInfoList() {
        return details;
    }
}
