// Stand-in for CraftBukkit 1.7 (the plug-in's host): the meta of any item, a written book's included.
package org.bukkit.craftbukkit.v1_7_R1.inventory;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;

import org.bukkit.inventory.meta.BookMeta;

public class CraftItemMeta implements BookMeta {
	private String displayName;
	private List<String> pages = new ArrayList<String>();
	private String author;
	private String title;

	@Override
	public boolean hasDisplayName() {
		return displayName != null;
	}

	@Override
	public String getDisplayName() {
		return displayName;
	}

	@Override
	public void setDisplayName(String name) {
		displayName = name;
	}

	@Override
	public void addPage(String... pages) {
		this.pages.addAll(Arrays.asList(pages));
	}

	@Override
	public void setAuthor(String author) {
		this.author = author;
	}

	@Override
	public String getTitle() {
		return title;
	}

	/**
	 * Always stores the title and returns true; the server returns false for an over-long title.
	 */
	@Override
	public boolean setTitle(String title) {
		this.title = title;
		return true;
	}

	@Override
	public CraftItemMeta clone() {
		CraftItemMeta copy = new CraftItemMeta();
		copy.displayName = displayName;
		copy.pages = new ArrayList<String>(pages);
		copy.author = author;
		copy.title = title;
		return copy;
	}

	@Override
	public boolean equals(Object o) {
		if (!(o instanceof CraftItemMeta))
			return false;
		CraftItemMeta m = (CraftItemMeta) o;
		return Objects.equals(displayName, m.displayName) && pages.equals(m.pages) && Objects.equals(author, m.author) && Objects.equals(title, m.title);
	}

	@Override
	public int hashCode() {
		return Objects.hash(displayName, pages, author, title);
	}

	@Override
	public String toString() {
		return "meta{name=" + displayName + (title == null ? "" : ", title=" + title) + "}";
	}
}
