/*
 * Declares an empty public class with no fields or methods.
 */
package com.pribevan.bxfind.askfragment;

public class LocationManager {
}
