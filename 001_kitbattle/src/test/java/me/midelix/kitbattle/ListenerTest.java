/*
 * Tests in-game rules by driving a simulated server through whole player actions: chat, kills,
 * damage, block and item events, sign clicks, item use and ticks. Each check is read back from the
 * players' stats file, their inventories, open menus or last chat line. Randomness is pinned to
 * always draw 1, so kill rewards, death messages and the kit picked by the unlocker are fixed.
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
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.Test;

class ListenerTest extends ServerTest {

	/**
	 * Builds a chat line as players receive it: the plug-in's prefix followed by the text.
	 */
	String kb(String message) {
		return plugin.msgs.prefix + message;
	}

	/**
	 * Fires the event through the registered listeners, then reads its cancel flag; only events
	 * that implement Cancellable may be passed, or the cast fails.
	 */
	boolean cancelled(Event event) {
		server.callEvent(event);
		return ((Cancellable) event).isCancelled();
	}

	@Test
	void aKillPaysTheKillerRanksThemUpAndSendsTheVictimBack() {
		// Both players join the default arena, which the helper creates at 10 64 10 if it is
		// missing.
		CraftPlayer killer = joined("alex");
		CraftPlayer victim = joined("steve");
		listener().random = drawsOne();
		// The victim loses 3 tokens, and the killer's streak goes from 2 to 3. The killer starts 2
		// exp short of 100, so this kill (worth 2 exp with the pinned draw) reaches the Starter
		// rank.
		plugin.config.OnPlayerDeath = 3;
		plugin.killstreak.put("alex", 2);
		plugin.getPlayersConfig().set("Players.alex.Exp", 98);
		victim.teleport(at(50, 64, 50));
		victim.kill(killer);

		assertEquals(1, plugin.getPlayersConfig().getInt("Players.steve.Death"));
		// 500 starting tokens minus the 3 lost on death.
		assertEquals(497, plugin.getPlayersConfig().getInt("Players.steve.Tokens"));
		assertTrue(victim.getMessages().contains(kb(plugin.msgs.DeathByPlayerLoseMoneyMessage.replace("%losttokens%", "3").replace("%killername%", "alex"))));
		assertTrue(victim.getMessages().contains(kb(plugin.msgs.deathMessages.get(1).replace("%playername%", "steve").replace("%killername%", "alex"))));
		assertTrue(victim.getMessages().contains(kb(plugin.msgs.Killstreak.replace("%playername%", "alex").replace("%killstreak%", "3"))));
		assertEquals(1, plugin.getPlayersConfig().getInt("Players.alex.Kills"));
		assertEquals(100, plugin.getPlayersConfig().getInt("Players.alex.Exp"));
		assertEquals("Starter", plugin.getRank(killer));
		// 500 starting tokens, plus 7 for the kill, plus 100 for reaching Starter.
		assertEquals(500 + 7 + 100, plugin.getPlayersConfig().getInt("Players.alex.Tokens"));
		// Ranking up adds a kit unlocker: the count becomes 2, and the ender chest in slot 8
		// becomes a stack of 2.
		assertEquals(2, plugin.getPlayersConfig().getInt("Players.alex.Kit-Unlocker"));
		assertEquals(2, killer.getInventory().getItem(8).getAmount());
		assertEquals(kb(plugin.msgs.LevelUpForPlayer.replace("%rank%", "Starter").replace("%earnedtokens%", "100")), last(killer));
		assertTrue(killer.getMessages().contains(kb(plugin.msgs.KillForKillerNormalWithExp.replace("%playername%", "steve").replace("%earnedtokens%", "7").replace("%earnedexp%", "2"))));

		// The victim respawns at once at the arena point with full health, but the lobby items
		// come back only after a 4-tick delay.
		assertEquals(at(10, 64, 10), victim.getLocation());
		assertEquals(20, victim.getHealth());
		assertNull(victim.getInventory().getItem(1));
		server.tick(4);
		assertEquals(plugin.KitSelector, victim.getInventory().getItem(1));
		assertEquals(Material.ENDER_CHEST, victim.getInventory().getItem(8).getType());
	}

	@Test
	void aVipKillerEarnsDouble() {
		CraftPlayer killer = joined("alex");
		CraftPlayer victim = joined("steve");
		listener().random = drawsOne();
		killer.setPermission("kitbattle.vip", true);
		victim.kill(killer);
		// A player with the vip permission earns twice the normal kill reward: 500 + 14 tokens and
		// 2 × 2 exp.
		assertEquals(514, plugin.getPlayersConfig().getInt("Players.alex.Tokens"));
		assertEquals(4, plugin.getPlayersConfig().getInt("Players.alex.Exp"));
		assertEquals(kb(plugin.msgs.KillForKillerVipWithExp.replace("%playername%", "steve").replace("%earnedtokens%", "14").replace("%earnedexp%", "4")), last(killer));
	}

	@Test
	void aSuicideAndADeathByNoPlayerPayNobody() {
		CraftPlayer alex = joined("alex");
		CraftPlayer steve = joined("steve");
		// A suicide and a death without a killer each count as a death but leave kills and tokens
		// unchanged. Each also broadcasts its own message to the other player.
		steve.kill(steve);
		assertTrue(steve.getMessages().contains(kb(plugin.msgs.SuicideSelfMessage)));
		assertEquals(kb(plugin.msgs.SuicidePublicMessage.replace("%playername%", "steve")), last(alex));
		steve.kill(null);
		assertEquals(kb(plugin.msgs.DeathByUnknownPublicMessage.replace("%playername%", "steve")), last(alex));
		assertEquals(2, plugin.getPlayersConfig().getInt("Players.steve.Death"));
		assertEquals(0, plugin.getPlayersConfig().getInt("Players.steve.Kills"));
		assertEquals(500, plugin.getPlayersConfig().getInt("Players.steve.Tokens"));
	}

	@Test
	void chatShowsTheRankPrefix() {
		CraftPlayer steve = joined("steve");
		steve.chat("hello");
		// The chat format puts the bracketed rank before the name.
		assertEquals("<§6[Newbie] steve> hello", last(steve));
	}

	@Test
	void onlyAllowedCommandsRunInTheGameOpsExcepted() {
		CraftPlayer steve = joined("steve");
		// By default, a player in the game cannot run any command other than /kb.
		steve.chat("/tell alex hi");
		assertEquals(kb(plugin.msgs.CantUseCommandsIngame), last(steve));
		plugin.config.allowedCommands.add("tell");
		// The allow list is matched without regard to case, so the upper-case command passes
		// through to the server, which reports it unknown.
		steve.chat("/TELL alex hi");
		assertEquals("Unknown command. Type \"/help\" for help.", last(steve));
		// Ops bypass the filter: after joining, their /spawn reaches the server.
		CraftPlayer admin = server.player("admin");
		admin.setOp(true);
		admin.chat("/kb join");
		admin.chat("/spawn");
		assertEquals("Unknown command. Type \"/help\" for help.", last(admin));
	}

	@Test
	void theLobbyKeepsBlocksHungerAndItems() {
		CraftPlayer steve = joined("steve");
		CraftPlayer outsider = server.player("alex");
		Block block = server.getWorld().getBlockAt(0, 60, 0);
		CraftItem item = server.getWorld().dropItem(at(0, 64, 0), new ItemStack(Material.STICK));
		assertTrue(cancelled(new BlockBreakEvent(block, steve)));
		assertTrue(cancelled(new BlockPlaceEvent(block, steve)));
		// Block protection applies only to players in the game; a player who never joined can
		// still break blocks.
		assertFalse(cancelled(new BlockBreakEvent(block, outsider)));
		assertTrue(cancelled(new FoodLevelChangeEvent(steve, 19)));
		assertTrue(cancelled(new PlayerPickupItemEvent(steve, item, 0)));
		// Both flags lift the protection they name, so hunger and pickups then go through.
		plugin.config.ConsumeHunger = true;
		plugin.config.CanPickUpItems = true;
		assertFalse(cancelled(new FoodLevelChangeEvent(steve, 19)));
		assertFalse(cancelled(new PlayerPickupItemEvent(steve, item, 0)));

		// Fall damage applies by default (20 − 5 = 15); once NoFalldamage is set, a second fall
		// leaves health at 15.
		steve.damage(5, null, DamageCause.FALL);
		assertEquals(15, steve.getHealth());
		plugin.config.NoFalldamage = true;
		steve.damage(5, null, DamageCause.FALL);
		assertEquals(15, steve.getHealth());
	}

	@Test
	void onlyBowlsDropAndTheyVanish() {
		CraftPlayer steve = joined("steve");
		// Dropping anything other than a bowl is cancelled and the player is told why.
		assertTrue(cancelled(new PlayerDropItemEvent(steve, server.getWorld().dropItem(at(0, 64, 0), new ItemStack(Material.STICK)))));
		assertEquals(kb(plugin.msgs.CantDropItem), last(steve));
		CraftItem bowl = server.getWorld().dropItem(at(0, 64, 0), new ItemStack(Material.BOWL));
		assertFalse(cancelled(new PlayerDropItemEvent(steve, bowl)));
		// An allowed bowl still exists after 14 ticks and is gone on the 15th. With
		// InstantRemoveBowlOnDrop set, it is removed as soon as the drop event fires.
		server.tick(14);
		assertFalse(bowl.isDead());
		server.tick(1);
		assertTrue(bowl.isDead());
		plugin.config.InstantRemoveBowlOnDrop = true;
		bowl = server.getWorld().dropItem(at(0, 64, 0), new ItemStack(Material.BOWL));
		server.callEvent(new PlayerDropItemEvent(steve, bowl));
		assertTrue(bowl.isDead());
	}

	@Test
	void soupHealsSevenAndBecomesABowl() {
		CraftPlayer steve = joined("steve");
		steve.getInventory().setItem(5, new ItemStack(Material.MUSHROOM_SOUP));
		steve.getInventory().setHeldItemSlot(5);
		// At full health the soup is not drunk; at 10 health it heals 7, and the stack in hand
		// becomes a bowl.
		steve.use();
		assertEquals(Material.MUSHROOM_SOUP, steve.getItemInHand().getType());
		steve.setHealth(10);
		steve.use();
		assertEquals(17, steve.getHealth());
		assertEquals(Material.BOWL, steve.getItemInHand().getType());
	}

	@Test
	void aSpongeUnderfootLaunchesAWalkingPlayer() {
		CraftPlayer steve = joined("steve");
		server.getWorld().getBlockAt(10, 63, 10).setType(Material.SPONGE);
		// The first move stays in the same block column and gets no launch; the next move, into
		// another block, is pushed up by 1.5.
		steve.move(at(10, 64.5, 10));
		assertEquals(0, steve.getVelocity().getY());
		steve.move(at(11, 64.5, 10));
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
		// With no arena given, the sign is rewritten with the default arena and a click hint.
		steve.placeSign(join, "kitbattle", "join");
		assertEquals(Arrays.asList(ChatColor.YELLOW + "Kitbattle", ChatColor.BLUE + "join", "default", "Click To Join!"), Arrays.asList(((Sign) join.getState()).getLine(0), ((Sign) join.getState()).getLine(1), ((Sign) join.getState()).getLine(2), ((Sign) join.getState()).getLine(3)));
		// One sign of each remaining kind is placed in a row from x = 2 to x = 7, so each click
		// below targets its kind by x position.
		String[] kinds = { "stats", "shop", "upgrades", "kits", "soup", "leave" };
		for (int i = 0; i < kinds.length; i++)
			steve.placeSign(server.getWorld().getBlockAt(2 + i, 64, 0), "kitbattle", kinds[i]);

		steve.use(join);
		assertTrue(plugin.lobby.contains("steve"));
		steve.use(server.getWorld().getBlockAt(2, 64, 0));
		assertEquals(kb("Rank: ") + ChatColor.GREEN + "Newbie", last(steve));
		String[] titles = { "§b§k!!§6 Shop §b§k!!", "§6Upgrades - Select a kit", "§6Your Kits", "Soup" };
		for (int i = 0; i < titles.length; i++) {
			steve.use(server.getWorld().getBlockAt(3 + i, 64, 0));
			assertEquals(titles[i], steve.getOpenInventory().getName());
		}
		// The soup sign opens a menu whose last slot (35) holds soup.
		assertEquals(new ItemStack(Material.MUSHROOM_SOUP), steve.getOpenInventory().getItem(35));
		steve.use(server.getWorld().getBlockAt(7, 64, 0));
		// The leave sign clears the inventory at once. The player stays listed in the lobby until
		// 2 ticks later, when the leave message arrives.
		assertNull(steve.getInventory().getItem(1));
		assertTrue(plugin.lobby.contains("steve"));
		server.tick(2);
		assertEquals(kb(plugin.msgs.LeaveMessage), last(steve));
	}

	@Test
	void theKitUnlockerSpinsToALockedKitAndUnlocksIt() {
		CraftPlayer steve = joined("steve");
		// With the pinned draw, the spin lands on Stomper.
		listener().random = drawsOne();
		steve.getInventory().setHeldItemSlot(8);
		steve.use();
		assertEquals(ChatColor.GOLD + "Unlocking a new kit!", steve.getOpenInventory().getName());
		// A second use while the spin runs is refused.
		steve.use();
		assertEquals(kb(plugin.msgs.AlreadyOpeningKitUnlocker), last(steve));
		// The spin takes 4 ticks: after 3 ticks the kit is still locked, and on the 4th it is
		// added, the counter drops to 0 and slot 8 is emptied.
		server.tick(3);
		assertFalse(plugin.getPlayersConfig().getStringList("Players.steve.Kits").contains("Stomper"));
		server.tick(1);
		assertEquals(kb(plugin.msgs.KitUnlockerCongrats.replace("%kitname%", "Stomper")), last(steve));
		assertEquals(Arrays.asList("Pvp", "Stomper"), plugin.getPlayersConfig().getStringList("Players.steve.Kits"));
		assertEquals(0, plugin.getPlayersConfig().getInt("Players.steve.Kit-Unlocker"));
		assertNull(steve.getInventory().getItem(8));

		// Gives the player every kit in kits.yml and 2 unlockers, so the next use finds nothing to
		// unlock. The counter still drops to 1.
		plugin.getPlayersConfig().set("Players.steve.Kits", Arrays.asList(plugin.getKitsConfig().getConfigurationSection("Kits").getKeys(false).toArray()));
		plugin.getPlayersConfig().set("Players.steve.Kit-Unlocker", 2);
		steve.getInventory().setItem(8, new ItemStack(Material.ENDER_CHEST, 2));
		steve.use();
		assertEquals(kb(plugin.msgs.KitUnlockerAllUnlocked), last(steve));
		assertEquals(1, plugin.getPlayersConfig().getInt("Players.steve.Kit-Unlocker"));
	}
}
