/*
 * Mutable record for one product, holding its id, whether it is consumable and a purchase count.
 */
package com.velvenia.farmfun;

public class ShopItem {

	private String id;
	/**
	 * 0 means not owned; consumables count up by one per consumption.
	 */
	private int purchased;
	private boolean consumable;
	
	ShopItem()
	{
		this.setId("");
		this.setConsumable(false);
		this.setPurchased(0);
	}

	public boolean isConsumable() {
		return consumable;
	}

	public void setConsumable(boolean consumable) {
		this.consumable = consumable;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public int getPurchased() {
		return purchased;
	}
	
	public void setPurchased(int newPurchased)
	{
		purchased = newPurchased;
	}
}
