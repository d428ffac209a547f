/*
 * Drives the /kitbattle command and its /kb alias as the console or a player would type them. It
 * then reads the plugin's public maps, sets and YAML configs to check join, leave, stats, arena
 * creation, kit selection, the shop and upgrade menus, and plugin shutdown. Values written with
 * getPlayersConfig().set act at once on the in-memory config that the next command reads. Menus
 * are driven by use() on a held slot and by click(slot), and most checks read last(p), the newest
 * chat line.
 */
package me.midelix.kitbattle;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Arrays;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_7_R1.entity.CraftPlayer;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class CommandTest extends ServerTest {
	String kb = ChatColor.BLUE + "[" + ChatColor.YELLOW + "KitBattle" + ChatColor.BLUE + "] " + ChatColor.YELLOW;

	@Test
	void joinRefusesThenSetsThePlayerUp() {
		ByteArrayOutputStream console = new ByteArrayOutputStream();
		// Console output is captured because the refusal for non-players goes to the console, not
		// to chat.
		server.setOut(new PrintStream(console, true));
		server.dispatchCommand(server.getConsoleSender(), "kitbattle join");
		assertEquals("[console] [KitBattle] This command may only be used by a player!", console.toString().trim());
		server.setOut(null);
		CraftPlayer p = server.player("steve");
		p.chat("/kb join");
		// No arena exists yet, and a join without a name looks up "default".
		assertEquals(kb + "Couldn't find an arena with the name default", last(p));
		makeArena();
		// The player stands at a known spot away from the arena before joining; join then moves
		// them to the arena spawn 10 64 10.
		p.teleport(at(-5, 70, 3));
		p.chat("/kb join");

		assertEquals(at(10, 64, 10), p.getLocation());
		// Join records the arena name, resets the killstreak to 0, starts at the Newbie rank and
		// unlocks only PvP.
		assertEquals("default", plugin.map.get("steve"));
		assertEquals(0, plugin.killstreak.get("steve"));
		assertEquals("Newbie", plugin.getRank(p));
		assertEquals(Arrays.asList("PvP"), plugin.getPlayersConfig().getStringList("Players.steve.Kits"));
		// Lobby hotbar: slot 0 holds the book, slot 1 the Kit Selector, slot 2 an emerald and slot
		// 3 a nether star.
		assertEquals(Material.WRITTEN_BOOK, p.getInventory().getItem(0).getType());
		assertEquals(ChatColor.GREEN + "Kit Selector", p.getInventory().getItem(1).getItemMeta().getDisplayName());
		assertEquals(Material.EMERALD, p.getInventory().getItem(2).getType());
		assertEquals(Material.NETHER_STAR, p.getInventory().getItem(3).getType());
		p.chat("/kb join");
		assertEquals(kb + "You have already joined KitBattle!", last(p));
	}

	@Test
	void leaveSendsThePlayerBackWhereTheyStood() {
		CraftPlayer p = server.player("steve");
		p.chat("/kb leave");
		assertEquals(kb + "You are not in a game!", last(p));
		makeArena();
		p.teleport(at(-5, 70, 3));
		p.chat("/kb join");
		// The first /kb kangaroo is refused because the kit is locked. Once it is unlocked the
		// second call selects it, so leave must also clear the kangaroo set.
		p.chat("/kb kangaroo");
		plugin.getPlayersConfig().set("Players.steve.Kits", Arrays.asList("PvP", "Kangaroo"));
		p.chat("/kb kangaroo");
		p.chat("/kb leave");

		assertEquals(kb + "You have left the game!", last(p));
		// Leave returns the player to where they stood before joining, -5 70 3, and empties slot
		// 0.
		assertEquals(at(-5, 70, 3), p.getLocation());
		assertFalse(plugin.lobby.contains("steve") || plugin.selected.contains("steve") || plugin.kangaroo.contains("steve") || plugin.map.containsKey("steve"));
		assertNull(p.getInventory().getItem(0));
	}

	@Test
	void statsShowsTokensKillsDeathsExpAndRank() {
		CraftPlayer p = server.player("steve");
		p.chat("/kb stats");
		// Stats refuses a player who never joined but answers one who has since left, and shows
		// the Kills value written while in the game.
		assertEquals(kb + "You are not in a game!", last(p));
		p = joined("steve");
		plugin.getPlayersConfig().set("Players.steve.Kills", 3);
		p.chat("/kb leave");
		p.chat("/kb stats");
		// Only the last five chat lines are the stats block: tokens, kills, deaths, exp and rank.
		int n = p.getMessages().size();
		assertEquals(Arrays.asList(kb + "Tokens: " + ChatColor.GREEN + 0, kb + "Kills: " + ChatColor.GREEN + 3, kb + "Deaths: " + ChatColor.GREEN + 0,
				kb + "Exp: " + ChatColor.GREEN + 0, kb + "Rank: " + ChatColor.GREEN + "Newbie"), p.getMessages().subList(n - 5, n));
	}

	@Test
	void addarenaNeedsTheAdminPermission() {
		CraftPlayer p = server.player("steve");
		// Standing at 1.5 80 -7.5, the arena is stored at the block coordinates 1, 80 and -8,
		// which are the floors of x and z.
		p.teleport(at(1.5, 80, -7.5));
		p.chat("/kb addarena Castle");
		assertEquals(kb + "You dont have permission to do this!", last(p));
		p.setPermission("kitbattle.admin", true);
		p.chat("/kb addarena Castle");
		// arenas.yml is read back from disk to prove addarena saved the file. The name Castle is
		// stored as the lowercase key castle.
		YamlConfiguration arenas = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "arenas.yml"));
		assertEquals(Arrays.asList("world", "1", "80", "-8"), Arrays.asList(arenas.getString("Arenas.castle.world"),
				arenas.getString("Arenas.castle.x"), arenas.getString("Arenas.castle.y"), arenas.getString("Arenas.castle.z")));
		p.chat("/kb join castle");
		assertEquals(at(1, 80, -8), p.getLocation());
	}

	@Test
	void aClickInYourKitsSelectsTheKit() {
		CraftPlayer p = joined("steve");
		// Slot 1 holds the Kit Selector. Using it opens "Your Kits", which lists only PvP (diamond
		// sword in slot 0) because nothing else is unlocked.
		p.getInventory().setHeldItemSlot(1);
		p.use();
		assertEquals(ChatColor.GOLD + "Your Kits", p.getOpenInventory().getName());
		assertEquals(Material.DIAMOND_SWORD, p.getOpenInventory().getItem(0).getType());
		assertNull(p.getOpenInventory().getItem(1));
		// Clicking the kit selects it and closes the menu.
		p.click(0);
		assertEquals(kb + "You have selected the kit: " + ChatColor.GREEN + "PvP", last(p));
		assertTrue(plugin.selected.contains("steve"));
		assertNull(p.getOpenInventory());
	}

	@Test
	void aClickInTheShopBuysTheKitWhenTokensSuffice() {
		CraftPlayer p = joined("steve");
		// Archer costs 20, so 19 tokens are refused and 25 leave 5 after the purchase.
		plugin.getPlayersConfig().set("Players.steve.Tokens", 19);
		p.chat("/kb shop");
		assertEquals(Material.BOW, p.getOpenInventory().getItem(0).getType());
		p.click(0);
		assertEquals(kb + ChatColor.YELLOW + "Not Enough Tokens!", last(p));
		plugin.getPlayersConfig().set("Players.steve.Tokens", 25);
		p.click(0);

		assertEquals(kb + ChatColor.YELLOW + "You Have Lost 20 For buying the Archer Kit! You now have 5", last(p));
		// players.yml is read from disk to show the purchase was saved.
		assertEquals(Arrays.asList("PvP", "Archer"), YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "players.yml")).getStringList("Players.steve.Kits"));
		assertNull(p.getOpenInventory());
		plugin.getPlayersConfig().set("Players.steve.Tokens", 25);
		// checkBuy is called directly to show that buying an owned kit again is refused even with
		// enough tokens.
		plugin.checkBuy(p, "Archer");
		assertEquals(kb + ChatColor.YELLOW + "You Already Have Purchased The Archer Kit!", last(p));
	}

	@Test
	void aClickInTheUpgradesUpgradesTheKit() {
		CraftPlayer p = joined("steve");
		plugin.getPlayersConfig().set("Players.steve.Kits", Arrays.asList("PvP", "Archer"));
		plugin.getPlayersConfig().set("Players.steve.Tokens", 40);
		p.chat("/kb upgrades");
		assertEquals(ChatColor.GOLD + "Upgrades - Select a kit", p.getOpenInventory().getName());
		// Slot 1 of the upgrade menu is Archer, after PvP in slot 0. Buying it takes 20 of 40
		// tokens and sets Archer-Upgrade to 1.
		p.click(1);
		assertEquals(kb + ChatColor.YELLOW + "You Have Lost 20 For buying the Archer Kit Upgrade! You now have 20", last(p));
		assertEquals(1, plugin.getPlayersConfig().getInt("Players.steve.Archer-Upgrade"));
		plugin.checkUpgrade(p, "Archer");
		assertEquals(kb + ChatColor.YELLOW + "You Already Have Purchased The Archer Kit Upgrade!", last(p));
		// The remaining 20 tokens are not enough for the Tank upgrade.
		plugin.checkUpgrade(p, "Tank");
		assertEquals(kb + ChatColor.YELLOW + "Not Enough Tokens!", last(p));

		// With the upgrade, Archer's slot 0 holds a diamond sword.
		p.chat("/kb archer");
		assertEquals(new ItemStack(Material.DIAMOND_SWORD), p.getInventory().getItem(0));
	}

	@Test
	void aSelectedKitGivesItsItemsAndJoinsItsAbilityList() {
		CraftPlayer p = server.player("steve");
		// A kit command outside the game is refused; in the game an unknown name falls through to
		// the unknown-command reply.
		p.chat("/kb bomber");
		assertEquals(kb + "You are not in a game!", last(p));
		p = joined("steve");
		p.chat("/kb wizard");
		assertEquals(kb + "Unknown command! use /kitbattle for a list of commands!", last(p));
		p.chat("/kb bomber");
		assertEquals(kb + "You dont have that kit unlocked!", last(p));
		plugin.getPlayersConfig().set("Players.steve.Kits", Arrays.asList("PvP", "Bomber"));
		// The full /kitbattle name behaves the same as /kb.
		p.chat("/kitbattle bomber");

		assertEquals(kb + "You have selected the kit: " + ChatColor.GREEN + "Bomber", last(p));
		assertTrue(plugin.selected.contains("steve") && plugin.bomber.contains("steve"));
		// Bomber's kit is an iron sword, the redstone torch used to throw TNT, and 5 TNT in slots
		// 0 to 2.
		assertEquals(new ItemStack(Material.IRON_SWORD), p.getInventory().getItem(0));
		assertEquals(new ItemStack(Material.REDSTONE_TORCH_ON), p.getInventory().getItem(1));
		assertEquals(new ItemStack(Material.TNT, 5), p.getInventory().getItem(2));
		// A second kit cannot be chosen once one is selected.
		p.chat("/kb pvp");
		assertEquals(kb + "You have already choosen a kit!", last(p));
	}

	@Test
	void disableSendsEveryoneBack() {
		CraftPlayer p = server.player("steve");
		p.teleport(at(-5, 70, 3));
		p = joined("steve");
		// Disabling the plugin returns joined players to where they stood and empties the lobby.
		// ServerTest's teardown disables the plugins again afterwards.
		server.disablePlugins();
		assertEquals(at(-5, 70, 3), p.getLocation());
		assertTrue(plugin.lobby.isEmpty());
	}
}
