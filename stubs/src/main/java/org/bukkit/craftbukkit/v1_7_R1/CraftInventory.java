// Stand-in for the CraftBukkit 1.7 inventory (the plug-in's host): slots keep copies of what is put in
// and hand out the live stacks.
package org.bukkit.craftbukkit.v1_7_R1;

import java.util.HashMap;

import org.bukkit.Material;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

public class CraftInventory implements Inventory {
	protected final ItemStack[] items;
	private final String title;

	public CraftInventory(int size, String title) {
		this.items = new ItemStack[size];
		this.title = title;
	}

	@Override
	public String getName() {
		return title;
	}

	@Override
	public int getSize() {
		return items.length;
	}

	@Override
	public ItemStack getItem(int index) {
		return items[index];
	}

	@Override
	public void setItem(int index, ItemStack item) {
		items[index] = item == null || item.getType() == Material.AIR ? null : item.clone();
	}

	@Override
	public HashMap<Integer, ItemStack> addItem(ItemStack... add) {
		HashMap<Integer, ItemStack> leftover = new HashMap<Integer, ItemStack>();
		for (int i = 0; i < add.length; i++) {
			// A null stack fails here with NullPointerException, where CraftBukkit rejects it up
			// front with IllegalArgumentException.
			int left = add[i].getAmount();
			int max = add[i].getMaxStackSize();
			for (int slot = 0; slot < items.length && left > 0; slot++) {
				if (items[slot] != null && items[slot].isSimilar(add[i]) && items[slot].getAmount() < max) {
					int moved = Math.min(left, max - items[slot].getAmount());
					items[slot].setAmount(items[slot].getAmount() + moved);
					left -= moved;
				}
			}
			for (int slot = 0; slot < items.length && left > 0; slot++) {
				if (items[slot] == null) {
					items[slot] = add[i].clone();
					items[slot].setAmount(Math.min(left, max));
					left -= items[slot].getAmount();
				}
			}
			if (left > 0) {
				ItemStack rest = add[i].clone();
				rest.setAmount(left);
				leftover.put(i, rest);
			}
		}
		return leftover;
	}

	@Override
	public HashMap<Integer, ItemStack> removeItem(ItemStack... remove) {
		HashMap<Integer, ItemStack> leftover = new HashMap<Integer, ItemStack>();
		for (int i = 0; i < remove.length; i++) {
			ItemStack wanted = remove[i].clone();
			int left = wanted.getAmount();
			for (int slot = 0; slot < items.length && left > 0; slot++) {
				if (items[slot] != null && items[slot].isSimilar(wanted)) {
					int taken = Math.min(left, items[slot].getAmount());
					items[slot].setAmount(items[slot].getAmount() - taken);
					if (items[slot].getAmount() == 0)
						items[slot] = null;
					left -= taken;
				}
			}
			if (left > 0) {
				wanted.setAmount(left);
				leftover.put(i, wanted);
			}
		}
		return leftover;
	}

	@Override
	public ItemStack[] getContents() {
		return items.clone();
	}

	@Override
	public boolean contains(Material material) {
		for (ItemStack item : items) {
			if (item != null && item.getType() == material)
				return true;
		}
		return false;
	}

	@Override
	public void clear() {
		for (int slot = 0; slot < items.length; slot++)
			items[slot] = null;
	}
}
