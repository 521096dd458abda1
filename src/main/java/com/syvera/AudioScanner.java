/*
 * Declares an empty public class in this package, with no members.
 */
package com.syvera;

public class AudioScanner {
}
