// Stand-in for the Bukkit 1.7 API (the plug-in's host): a written book's pages, author and title.
package org.bukkit.inventory.meta;

public interface BookMeta extends ItemMeta {
	void addPage(String... pages);

	void setAuthor(String author);

	String getTitle();

	boolean setTitle(String title);
}
