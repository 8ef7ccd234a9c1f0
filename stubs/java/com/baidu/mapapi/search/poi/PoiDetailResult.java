// Stand-in for the Baidu POI detail result (com.baidu.mapapi.search.poi.PoiDetailResult): the app
// never asks for a POI's details, so no result is ever made.
package com.baidu.mapapi.search.poi;

public class PoiDetailResult {
}
