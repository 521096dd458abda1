// Stand-in for the Baidu search SDK (not served, a server): receives a district result.
package com.baidu.mapapi.search.district;

public interface OnGetDistricSearchResultListener {
    void onGetDistrictResult(DistrictResult result);
}
