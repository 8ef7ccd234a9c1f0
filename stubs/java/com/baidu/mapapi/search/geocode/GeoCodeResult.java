// Stand-in for the Baidu forward geocoding result (com.baidu.mapapi.search.geocode.GeoCodeResult):
// the app never asks for a forward geocode, so no result is ever made.
package com.baidu.mapapi.search.geocode;

public class GeoCodeResult {
}
