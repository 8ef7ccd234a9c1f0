// Stand-in for a Baidu search city hint (com.baidu.mapapi.search.core.CityInfo): a city with hits.
package com.baidu.mapapi.search.core;

public class CityInfo {
    public String city;
}
