// Stand-in for the Baidu search SDK (not served, a server): answers on the main thread from the request: no city name is not found; a named district has no boundary data here, so its boundary is empty.
package com.baidu.mapapi.search.district;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;

public class DistrictSearch {
    private OnGetDistricSearchResultListener mListener;

    public static DistrictSearch newInstance() {
        return new DistrictSearch();
    }

    public void setOnDistrictSearchListener(OnGetDistricSearchResultListener listener) {
        mListener = listener;
    }

    public boolean searchDistrict(DistrictSearchOption option) {
        DistrictResult result = new DistrictResult();
        if (TextUtils.isEmpty(option.cityName)) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            result.polylines = new ArrayList<>();
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mListener != null) {
                mListener.onGetDistrictResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        mListener = null;
    }
}
