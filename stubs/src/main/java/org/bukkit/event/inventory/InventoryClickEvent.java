// Stand-in for the Bukkit 1.7 API (the plug-in's host): a click in the inventory a player has open.
// Raw slots below the top inventory's size are in it; an empty slot reads as an AIR stack.
package org.bukkit.event.inventory;

import org.bukkit.Material;
import org.bukkit.entity.HumanEntity;
import org.bukkit.event.CancellableEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class InventoryClickEvent extends CancellableEvent {
	private final Inventory inventory;
	private final HumanEntity whoClicked;
	private final int rawSlot;

	public InventoryClickEvent(Inventory inventory, HumanEntity whoClicked, int rawSlot) {
		this.inventory = inventory;
		this.whoClicked = whoClicked;
		this.rawSlot = rawSlot;
	}

	public Inventory getInventory() {
		return inventory;
	}

	public HumanEntity getWhoClicked() {
		return whoClicked;
	}

	public int getRawSlot() {
		return rawSlot;
	}

	public ItemStack getCurrentItem() {
		Inventory in = rawSlot < inventory.getSize() ? inventory : whoClicked.getInventory();
		int slot = rawSlot < inventory.getSize() ? rawSlot : rawSlot - inventory.getSize();
		// Outside slots give AIR here; Bukkit returns null for a click outside the window.
		ItemStack item = rawSlot < 0 || slot >= in.getSize() ? null : in.getItem(slot);
		return item == null ? new ItemStack(Material.AIR) : item;
	}
}
