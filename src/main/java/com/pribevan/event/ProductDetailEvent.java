/*
 * Subclass of Product adding no members, so it carries exactly Product's fields under its own
 * type.
 */
package com.pribevan.event;

import com.pribevan.bean.Product;

public class ProductDetailEvent extends Product {
}
