// Stand-in for the Baidu search SDK (not served, a server): answers on the main thread from the request: no keyword (or no point/box where one is searched around) is not found; else one place named by the keyword, in the city asked, at the point or the box's centre asked; details give one entry per uid asked.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PoiDetailInfo;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

public class PoiSearch {
    private OnGetPoiSearchResultListener mListener;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        mListener = listener;
    }

    public boolean searchInCity(PoiCitySearchOption option) {
        return answer(option.keyword, option.city, null, option.tag, true);
    }

    public boolean searchNearby(PoiNearbySearchOption option) {
        return answer(option.keyword, null, option.location, option.tag, option.location != null);
    }

    public boolean searchInBound(PoiBoundSearchOption option) {
        return answer(option.keyword, null, option.bound != null ? option.bound.getCenter() : null, option.tag, option.bound != null);
    }

    public boolean searchPoiDetail(PoiDetailSearchOption option) {
        PoiDetailSearchResult result = new PoiDetailSearchResult();
        String uids = TextUtils.isEmpty(option.poiUids) ? option.poiUid : option.poiUids;
        if (TextUtils.isEmpty(uids)) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            for (String uid : uids.split(",")) {
                result.details.add(new PoiDetailInfo(uid));
            }
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mListener != null) {
                mListener.onGetPoiDetailResult(result);
            }
        });
        return true;
    }

    private boolean answer(String keyword, String city, LatLng location, String tag, boolean where) {
        PoiResult result = new PoiResult();
        if (TextUtils.isEmpty(keyword) || !where) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            PoiInfo poi = new PoiInfo();
            poi.name = keyword;
            poi.city = city;
            poi.location = location;
            poi.tag = tag;
            result.pois.add(poi);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mListener != null) {
                mListener.onGetPoiResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        mListener = null;
    }
}
