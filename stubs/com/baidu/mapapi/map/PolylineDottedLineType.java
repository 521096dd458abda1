// Stand-in for the Baidu map SDK (not served, a renderer): how a dotted line is drawn.
package com.baidu.mapapi.map;

public enum PolylineDottedLineType {
    DOTTED_LINE_SQUARE, DOTTED_LINE_CIRCLE
}
