// Stand-in for the Baidu map SDK (not served, a renderer): the map's window on the screen.
package com.baidu.mapapi.map;

public class WinRound {
    public int left, top, right, bottom;
}
