package com.prisatix.eneity;

/**
 * A product type, as typelist.ashx returns it.
 */
public class TypeInfo {
	private String type_id;
	private String type;

	public String getType_id() {
		return type_id;
	}

	public String getType() {
		return type;
	}
}
