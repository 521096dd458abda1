/*
 * Four named connection styles; the constants carry no data or behavior.
 */
package com.melrelix.beaconset.enums;

public enum ConnectStyle {
    connect_style,
    connect_single,
    connect_mult,
    connect_dis
}
