package com.dorberio.knowhow.sdk.model;

/**
 * One answered field of a completed survey page, as OnPageCompleteListener hands them on.
 */
public class FieldEntry {
}
