/*
 * A Serializable class with no fields or methods, so its instances carry no data.
 */
package com.pribevan.bean;

import java.io.Serializable;

public class NullBean implements Serializable {
}
