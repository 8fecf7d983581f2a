package com.prisatix.eneity;

/**
 * A product row, as search.ashx returns it.
 */
public class ProductInfo {
	private String product_id;
	private String product_name;
	private String price;

	public String getProduct_id() {
		return product_id;
	}

	public String getProduct_name() {
		return product_name;
	}

	public String getPrice() {
		return price;
	}
}
