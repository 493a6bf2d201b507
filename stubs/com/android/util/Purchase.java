// Stand-in for the in-app billing helper's purchase: the item that an account owns.
package com.android.util;

public class Purchase {
	private final String sku;

	public Purchase(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}
}
