/*
 * Groups banner image links, a list of hot products and one join product.
 */
package com.pribevan.bxfind.dto;

import java.util.List;

public class HomeDto {
	public List<ImageLinkDto> banners;
	public List<Product> hotProducts;
	public JoinDto joinProduct;
}
