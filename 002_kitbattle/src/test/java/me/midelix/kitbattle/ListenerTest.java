/*
 * Tests the plugin's event listeners by firing Bukkit events and checking the results. The events
 * are deaths, chat, commands, block changes, hunger, item pickup and drop, clicks, moves, sign
 * placement and menu clicks. The checks cover tokens, kills, deaths, exp, ranks, messages,
 * locations and whether an event was cancelled. Config switches such as On-PlayerDeath,
 * Consume-Hunger, Can-PickUp-Items and Allowed-Commands are changed in memory mid-test, showing
 * that listeners read them when the event fires. server.tick advances delayed work such as
 * restocking lobby items after death and removing dropped bowls.
 */
package me.midelix.kitbattle;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.craftbukkit.v1_7_R1.entity.CraftItem;
import org.bukkit.craftbukkit.v1_7_R1.entity.CraftPlayer;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.scoreboard.DisplaySlot;
import org.junit.jupiter.api.Test;

class ListenerTest extends ServerTest {
	String kb = ChatColor.BLUE + "[" + ChatColor.YELLOW + "KitBattle" + ChatColor.BLUE + "] " + ChatColor.YELLOW;

	/**
	 * Fires the event through the server and reports whether a listener cancelled it. The event
	 * must implement Cancellable, or the cast throws ClassCastException.
	 */
	boolean cancelled(Event event) {
		server.callEvent(event);
		return ((Cancellable) event).isCancelled();
	}

	@Test
	void aKillPaysTheKillerRanksThemUpAndSendsTheVictimBack() {
		CraftPlayer killer = joined("alex");
		CraftPlayer victim = withKit("steve", "Kangaroo");
		// On-PlayerDeath is what the victim loses, here 3 tokens, taking 10 down to 7. The
		// killer's own pay is a separate 7 per kill.
		plugin.getConfig().set("On-PlayerDeath", 3);
		// A killstreak of 2 becomes 3 with this kill, and that is announced.
		plugin.killstreak.put("alex", 2);
		// 100 exp plus the kill ranks the killer up to Starter, which adds a 100-token bonus. That
		// bonus plus the 7 for the kill gives 107 tokens.
		plugin.getPlayersConfig().set("Players.alex.Exp", 100);
		plugin.getPlayersConfig().set("Players.steve.Tokens", 10);
		// The victim dies away from the spawn to show that death sends them back to 10 64 10.
		victim.teleport(at(50, 64, 50));
		victim.kill(killer);

		assertEquals(1, plugin.getPlayersConfig().getInt("Players.alex.Kills"));
		// Deaths are stored under the key Death, and the sidebar's Death: score mirrors it.
		assertEquals(1, plugin.getPlayersConfig().getInt("Players.steve.Death"));
		assertEquals(7, plugin.getPlayersConfig().getInt("Players.steve.Tokens"));
		assertEquals("Starter", plugin.getRank(killer));
		assertEquals(7 + 100, plugin.getPlayersConfig().getInt("Players.alex.Tokens"));
		assertTrue(killer.getMessages().contains(kb + "Congrats! you leveled up into Starter rank and earned " + ChatColor.BLUE + 100 + ChatColor.YELLOW + " Tokens!"));
		assertTrue(victim.getMessages().contains(kb + "alex" + ChatColor.BLUE + " is on a killstreak of " + ChatColor.YELLOW + 3));
		assertTrue(victim.getMessages().contains(kb + ChatColor.YELLOW + "steve" + ChatColor.BLUE + " Have been killed by " + ChatColor.YELLOW + "alex"));
		assertTrue(victim.getMessages().contains(kb + "You have lost 3 token for getting killed by alex"));
		// Death clears the selected kit and its ability set.
		assertFalse(plugin.selected.contains("steve") || plugin.kangaroo.contains("steve"));
		assertEquals(at(10, 64, 10), victim.getLocation());
		assertEquals(1, victim.getScoreboard().getObjective(DisplaySlot.SIDEBAR).getScore(server.getOfflinePlayer(ChatColor.GREEN + "Death:")).getScore());
		// The inventory is empty right after death, and the lobby items come back within 4 ticks.
		assertNull(victim.getInventory().getItem(0));
		server.tick(4);
		assertEquals(ChatColor.BOLD + "Kitbattle", ((BookMeta) victim.getInventory().getItem(0).getItemMeta()).getTitle());
		assertEquals(ChatColor.GREEN + "Kit Selector", victim.getInventory().getItem(1).getItemMeta().getDisplayName());
		assertEquals(Material.NETHER_STAR, victim.getInventory().getItem(3).getType());
	}

	@Test
	void aVipKillerEarnsDouble() {
		CraftPlayer killer = joined("alex");
		CraftPlayer victim = joined("steve");
		killer.setPermission("kitbattle.vip", true);
		victim.kill(killer);
		// 14 tokens is twice the normal kill pay of 7 for a killer with kitbattle.vip, and the
		// message ends with the (x2) marker.
		assertEquals(14, plugin.getPlayersConfig().getInt("Players.alex.Tokens"));
		assertTrue(killer.getMessages().stream().anyMatch(m -> m.startsWith(kb + ChatColor.YELLOW + "You have killed steve And earned " + ChatColor.YELLOW + "14 Tokens and ") && m.endsWith(" Exp (x2)!")));
	}

	@Test
	void aSuicideAndADeathByNoPlayerPayNobody() {
		CraftPlayer alex = joined("alex");
		CraftPlayer steve = withKit("steve", "Thor");
		// A self-kill and a death with no killer each count as a death for steve but never as a
		// kill.
		steve.kill(steve);
		assertTrue(steve.getMessages().contains(kb + "You have killed your self!"));
		assertEquals(kb + "steve" + ChatColor.BLUE + " have killed him self!", last(alex));
		assertFalse(plugin.thor.contains("steve"));
		steve.kill(null);
		assertEquals(kb + ChatColor.YELLOW + "steve" + ChatColor.BLUE + " Have been killed by " + ChatColor.YELLOW + "Unknown Object!", last(alex));
		assertEquals(2, plugin.getPlayersConfig().getInt("Players.steve.Death"));
		assertEquals(0, plugin.getPlayersConfig().getInt("Players.steve.Kills"));
	}

	@Test
	void chatShowsTheRankPrefix() {
		CraftPlayer steve = joined("steve");
		steve.chat("hello");
		// Chat is shown with the rank prefix, and a % in the message must come through as typed.
		assertEquals("<§6[Newbie] steve> hello", last(steve));
		steve.chat("I am 100% sure");
		assertEquals("<§6[Newbie] steve> I am 100% sure", last(steve));
	}

	@Test
	void onlyAllowedCommandsRunInTheGameOpsExcepted() {
		CraftPlayer steve = joined("steve");
		// A non-plugin command is blocked in the game. Once tell is allowed, /TELL passes in any
		// case and reaches the server, which answers that it does not know the command.
		steve.chat("/tell alex hi");
		assertEquals(kb + "You cant use none kitbattle commands In-Game!", last(steve));
		plugin.getConfig().set("Allowed-Commands", Arrays.asList("tell"));
		steve.chat("/TELL alex hi");
		assertEquals("Unknown command. Type \"/help\" for help.", last(steve));
		// admin was made an operator inside makeArena, so its commands pass in the game even
		// though spawn is not allowed.
		CraftPlayer admin = server.player("admin");
		admin.chat("/kb join");
		admin.chat("/spawn");
		assertEquals("Unknown command. Type \"/help\" for help.", last(admin));
	}

	@Test
	void theLobbyKeepsBlocksHungerItemsAndItsListedPlayers() {
		CraftPlayer steve = joined("steve");
		Block block = server.getWorld().getBlockAt(0, 60, 0);
		CraftItem item = server.getWorld().dropItem(at(0, 64, 0), new ItemStack(Material.STICK));
		// In the lobby, block breaking and placing are always cancelled. Hunger and pickup are
		// cancelled only until their config flags are set to true.
		assertTrue(cancelled(new BlockBreakEvent(block, steve)));
		assertTrue(cancelled(new BlockPlaceEvent(block, steve)));
		assertTrue(cancelled(new FoodLevelChangeEvent(steve, 19)));
		assertTrue(cancelled(new PlayerPickupItemEvent(steve, item, 0)));
		plugin.getConfig().set("Consume-Hunger", true);
		plugin.getConfig().set("Can-PickUp-Items", true);
		assertFalse(cancelled(new FoodLevelChangeEvent(steve, 19)));
		assertFalse(cancelled(new PlayerPickupItemEvent(steve, item, 0)));

		// Dropping lobby items is refused with a message, but a bowl may be dropped. The bowl is
		// still alive after 14 ticks and gone at 15.
		assertTrue(cancelled(new PlayerDropItemEvent(steve, item)));
		assertEquals(kb + "You cant drop this item!", last(steve));
		CraftItem bowl = server.getWorld().dropItem(at(0, 64, 0), new ItemStack(Material.BOWL));
		assertFalse(cancelled(new PlayerDropItemEvent(steve, bowl)));
		server.tick(14);
		assertFalse(bowl.isDead());
		server.tick(1);
		assertTrue(bowl.isDead());

		// A join event for a player already in the lobby removes them from it.
		server.callEvent(new PlayerJoinEvent(steve));
		assertFalse(plugin.lobby.contains("steve"));
	}

	@Test
	void soupHealsSevenAndBecomesABowl() {
		CraftPlayer steve = joined("steve");
		steve.getInventory().setItem(5, new ItemStack(Material.MUSHROOM_SOUP));
		steve.getInventory().setHeldItemSlot(5);
		// At full health the soup is kept. At 10 health it heals 7, to 17, and turns into a bowl.
		steve.use();
		assertEquals(Material.MUSHROOM_SOUP, steve.getItemInHand().getType());
		steve.setHealth(10);
		steve.use();
		assertEquals(17, steve.getHealth());
		assertEquals(Material.BOWL, steve.getItemInHand().getType());
	}

	@Test
	void aSpongeUnderfootLaunchesAPlayerCrossingIntoANewBlock() {
		CraftPlayer steve = joined("steve");
		server.getWorld().getBlockAt(10, 63, 10).setType(Material.SPONGE);
		// Moving within block 10 (x 10.8) does nothing. Crossing into block 11 (x 11.1) launches
		// the player with Y velocity 1.5.
		steve.move(at(10.8, 64, 10));
		assertEquals(0, steve.getVelocity().getY());
		steve.move(at(11.1, 64, 10));
		assertEquals(1.5, steve.getVelocity().getY());
	}

	@Test
	void signsAreMadeWithThePermissionAndRunTheirCommands() {
		CraftPlayer steve = server.player("steve");
		Block join = server.getWorld().getBlockAt(1, 64, 0);
		steve.placeSign(join, "kitbattle", "join");
		assertEquals(ChatColor.DARK_RED + "No Permission!", ((Sign) join.getState()).getLine(0));
		steve.setPermission("kitbattle.setsigns", true);
		steve.placeSign(join, "kitbattle", "join", "castle");
		assertEquals(ChatColor.DARK_RED + "INCORRECT", ((Sign) join.getState()).getLine(2));
		makeArena();
		// Once the arena exists, a join sign with no arena fills in default and the formatted
		// lines.
		steve.placeSign(join, "kitbattle", "join");
		assertEquals(Arrays.asList(ChatColor.YELLOW + "Kitbattle", ChatColor.BLUE + "join", "default", "Click To Join!"), Arrays.asList(((Sign) join.getState()).getLine(0), ((Sign) join.getState()).getLine(1), ((Sign) join.getState()).getLine(2), ((Sign) join.getState()).getLine(3)));
		// Signs of the other kinds are placed along x from 2 to 7, in the order the uses below
		// expect.
		String[] kinds = { "stats", "shop", "upgrades", "kits", "soup", "leave" };
		for (int i = 0; i < kinds.length; i++)
			steve.placeSign(server.getWorld().getBlockAt(2 + i, 64, 0), "kitbattle", kinds[i]);

		steve.use(join);
		assertTrue(plugin.lobby.contains("steve"));
		// The stats sign prints the stats block, whose last line is the rank.
		steve.use(server.getWorld().getBlockAt(2, 64, 0));
		assertEquals(kb + "Rank: " + ChatColor.GREEN + "Newbie", last(steve));
		// The signs at x 3 to 6 open the shop, upgrades, kits and soup menus. The soup menu holds
		// soup in its last slot, 35.
		String[] titles = { "§b§k!!§6 Shop §b§k!!", "§6Upgrades - Select a kit", "§6Your Kits", "Soup" };
		for (int i = 0; i < titles.length; i++) {
			steve.use(server.getWorld().getBlockAt(3 + i, 64, 0));
			assertEquals(titles[i], steve.getOpenInventory().getName());
		}
		assertEquals(new ItemStack(Material.MUSHROOM_SOUP), steve.getOpenInventory().getItem(35));
		// The leave sign clears the inventory at once, but the leave message only arrives after 2
		// ticks.
		steve.use(server.getWorld().getBlockAt(7, 64, 0));
		assertNull(steve.getInventory().getItem(1));
		server.tick(2);
		assertEquals(kb + "You have left the game!", last(steve));
	}

	@Test
	void theUpgradesMenuUpgradesPvpThroughTheListener() {
		CraftPlayer steve = joined("steve");
		// The PvP upgrade costs 30, so 29 tokens are refused and 30 leave 0; the purchase closes
		// the menu.
		plugin.getPlayersConfig().set("Players.steve.Tokens", 29);
		steve.chat("/kb upgrades");
		steve.click(0);
		assertEquals(kb + ChatColor.YELLOW + "Not Enough Tokens!", last(steve));
		plugin.getPlayersConfig().set("Players.steve.Tokens", 30);
		steve.click(0);
		assertEquals(kb + ChatColor.YELLOW + "You Have Lost 30 For buying the PvP Kit Upgrade! You now have 0", last(steve));
		assertEquals(1, plugin.getPlayersConfig().getInt("Players.steve.PvP-Upgrade"));
		assertNull(steve.getOpenInventory());
	}
}
