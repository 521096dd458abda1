// Stand-in for the Baidu search SDK (not served, a server): receives a suggestion result.
package com.baidu.mapapi.search.sug;

public interface OnGetSuggestionResultListener {
    void onGetSuggestionResult(SuggestionResult result);
}
