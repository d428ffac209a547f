// Stand-in for the Bukkit 1.7 API (the plug-in's host): a stack of one material with its meta.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_7_R1.inventory.CraftItemMeta;
import org.bukkit.inventory.meta.ItemMeta;

public class ItemStack implements Cloneable {
	private Material type;
	private int amount;
	private ItemMeta meta;

	public ItemStack(Material type) {
		this(type, 1);
	}

	public ItemStack(Material type, int amount) {
		this.type = type;
		this.amount = amount;
	}

	public Material getType() {
		return type;
	}

	public void setType(Material type) {
		this.type = type;
	}

	public int getAmount() {
		return amount;
	}

	public void setAmount(int amount) {
		this.amount = amount;
	}

	public int getMaxStackSize() {
		return type.getMaxStackSize();
	}

	/** A copy of the meta; changes count once set back with setItemMeta. */
	public ItemMeta getItemMeta() {
		// Never null in this stub, even for AIR, where Bukkit gives null.
		return meta == null ? new CraftItemMeta() : meta.clone();
	}

	public boolean setItemMeta(ItemMeta meta) {
		this.meta = meta == null ? null : meta.clone();
		return true;
	}

	/** Same material and meta, whatever the amount. */
	public boolean isSimilar(ItemStack other) {
		return other != null && type == other.type && getItemMeta().equals(other.getItemMeta());
	}

	@Override
	public boolean equals(Object o) {
		return o instanceof ItemStack && isSimilar((ItemStack) o) && amount == ((ItemStack) o).amount;
	}

	@Override
	public int hashCode() {
		return type.hashCode() * 31 + amount;
	}

	@Override
	public ItemStack clone() {
		ItemStack copy = new ItemStack(type, amount);
		copy.setItemMeta(meta);
		return copy;
	}

	@Override
	public String toString() {
		return "ItemStack{" + type + " x " + amount + (meta == null ? "" : ", " + meta) + "}";
	}
}
