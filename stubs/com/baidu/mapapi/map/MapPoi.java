// Stand-in for the Baidu map SDK (not served, a renderer): a point of interest on the map; nothing is drawn here, so none is ever clicked.
package com.baidu.mapapi.map;

public class MapPoi {
}
