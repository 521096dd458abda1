// Stand-in for the Baidu search SDK (not served, a server): answers on the main thread from the request: no keyword is not found; else one suggestion, the keyword in the city and at the location asked.
package com.baidu.mapapi.search.sug;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.baidu.mapapi.search.core.SearchResult;

public class SuggestionSearch {
    private OnGetSuggestionResultListener mListener;

    public static SuggestionSearch newInstance() {
        return new SuggestionSearch();
    }

    public void setOnGetSuggestionResultListener(OnGetSuggestionResultListener listener) {
        mListener = listener;
    }

    public boolean requestSuggestion(SuggestionSearchOption option) {
        SuggestionResult result = new SuggestionResult();
        if (TextUtils.isEmpty(option.keyword)) {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        } else {
            SuggestionResult.SuggestionInfo info = new SuggestionResult.SuggestionInfo();
            info.key = option.keyword;
            info.city = option.city;
            info.pt = option.location;
            result.suggestions.add(info);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (mListener != null) {
                mListener.onGetSuggestionResult(result);
            }
        });
        return true;
    }

    public void destroy() {
        mListener = null;
    }
}
