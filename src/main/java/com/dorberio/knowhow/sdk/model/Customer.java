/*
 * Holds the profile of the user a survey is answered for as plain mutable fields with getters and
 * setters; no value is checked or copied, so a null passed in stays null.
 */
package com.dorberio.knowhow.sdk.model;

import java.util.Map;

/**
 * The user a survey is answered for. The attributes set through setCustomerAttrs are the values
 * that identify sends as customerAttrValues.
 */
public class Customer {

    private String uid;
    private String name;
    private String email;
    private String mobile;
    private Map<String, Object> attrValues;

    public String getUid() {
        return uid;
    }

    public void setUid(final String uid) {
        this.uid = uid;
    }

    public String getName() {
        return name;
    }

    public void setName(final String name) {
        this.name = name;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(final String email) {
        this.email = email;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(final String mobile) {
        this.mobile = mobile;
    }

    public Map<String, Object> getAttrValues() {
        return attrValues;
    }

    /**
     * Keeps the caller's map itself, not a copy, so later changes to that map show through
     * getAttrValues; passing null clears the attributes.
     */
    public void setCustomerAttrs(final Map<String, Object> customerAttrs) {
        this.attrValues = customerAttrs;
    }

}
