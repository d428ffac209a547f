// Stand-in for the Bukkit 1.7 API (the plug-in's host): a player's 36 slots, armour and held slot.
package org.bukkit.inventory;

public interface PlayerInventory extends Inventory {
	void setArmorContents(ItemStack[] items);

	void setHelmet(ItemStack helmet);

	void setChestplate(ItemStack chestplate);

	void setLeggings(ItemStack leggings);

	void setBoots(ItemStack boots);

	int getHeldItemSlot();

	void setHeldItemSlot(int slot);

	ItemStack getItemInHand();
}
