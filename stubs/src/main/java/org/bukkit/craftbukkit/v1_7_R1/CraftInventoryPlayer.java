// Stand-in for the CraftBukkit 1.7 player inventory (the plug-in's host): 36 slots, four armour slots
// and the held hotbar slot.
package org.bukkit.craftbukkit.v1_7_R1;

import org.bukkit.Material;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;

public class CraftInventoryPlayer extends CraftInventory implements PlayerInventory {
	private final ItemStack[] armor = new ItemStack[4];
	private int heldSlot;

	public CraftInventoryPlayer() {
		super(36, "container.inventory");
	}

	@Override
	public void setArmorContents(ItemStack[] items) {
		for (int i = 0; i < armor.length; i++)
			setArmor(i, items == null ? null : items[i]);
	}

	private void setArmor(int index, ItemStack item) {
		armor[index] = item == null || item.getType() == Material.AIR ? null : item.clone();
	}

	@Override
	public void setHelmet(ItemStack helmet) {
		setArmor(3, helmet);
	}

	@Override
	public void setChestplate(ItemStack chestplate) {
		setArmor(2, chestplate);
	}

	@Override
	public void setLeggings(ItemStack leggings) {
		setArmor(1, leggings);
	}

	@Override
	public void setBoots(ItemStack boots) {
		setArmor(0, boots);
	}

	@Override
	public int getHeldItemSlot() {
		return heldSlot;
	}

	@Override
	public void setHeldItemSlot(int slot) {
		// Any slot is kept, unlike CraftBukkit, which rejects one outside 0 to 8.
		heldSlot = slot;
	}

	/** The live stack in the held slot, or an AIR stack when it is empty. */
	@Override
	public ItemStack getItemInHand() {
		return items[heldSlot] == null ? new ItemStack(Material.AIR) : items[heldSlot];
	}
}
