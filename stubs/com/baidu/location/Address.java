// Stand-in for the Baidu location SDK (not served): the address of a fix; no map data here, so its fields stay empty.
package com.baidu.location;

public class Address {
    public String adcode, address, city, cityCode, country, countryCode, province, street, streetNumber, town, district;
}
