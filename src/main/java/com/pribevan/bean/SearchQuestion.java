/*
 * Declares an empty class with no fields or methods of its own.
 */
package com.pribevan.bean;

public class SearchQuestion {

}
