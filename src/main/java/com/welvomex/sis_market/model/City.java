/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.welvomex.sis_market.model;

public class City {
}
