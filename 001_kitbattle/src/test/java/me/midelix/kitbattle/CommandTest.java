/*
 * Drives the /kb command through player chat, console dispatch, menu clicks and plugin reloads. It
 * checks the effects on the YAML files on disk, the plugin's in-memory maps, and the player's
 * inventory, location and sidebar scoreboard, as well as the prefixed messages sent. Each test
 * starts from a player made by the server harness, either bare or already joined. Refusals are
 * checked before the success path, so the guards are reached in the order onCommand, checkBuy and
 * checkUpgrade test them.
 */
package me.midelix.kitbattle;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;

import org.bukkit.ChatColor;
import org.bukkit.GameMode;
import org.bukkit.Material;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_7_R1.CraftServer;
import org.bukkit.craftbukkit.v1_7_R1.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_7_R1.entity.CraftZombie;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scoreboard.DisplaySlot;
import org.junit.jupiter.api.Test;

class CommandTest extends ServerTest {

	/**
	 * Reads one sidebar line as text by its green label, since updateScoreboard keys the lines
	 * that way.
	 */
	String sidebar(CraftPlayer p, String entry) {
		return p.getScoreboard().getObjective(DisplaySlot.SIDEBAR).getScore(server.getOfflinePlayer(ChatColor.GREEN + entry)).getScore() + "";
	}

	@Test
	void enableWritesTheFilesAndLoadsConfigAndMessagesFromThem() throws Exception {
		// The first server's plugin is disabled, and a second server starts on a fresh folder
		// whose files are written beforehand.
		server.disablePlugins();
		File folder = new File(dir, "again/plugins/KitBattle");
		folder.mkdirs();
		// Only a few keys are given, so the remaining checks show that defaults were filled in.
		Files.write(new File(folder, "config.yml").toPath(), "On-PlayerKill: 9\nRanks-Prefix: '&c%rank% '\nRequired-GameMode: creative\n".getBytes());
		Files.write(new File(folder, "messages.yml").toPath(), "prefix: '&c[KB] '\n".getBytes());
		Files.write(new File(folder, "kits.yml").toPath(), "Kits:\n  Pvp:\n    Item: 276\n".getBytes());
		plugin = (main) new CraftServer(new File(dir, "again")).loadPlugin(new File("target/classes"));

		assertEquals(9, plugin.config.OnPlayerKill);
		// & colour codes in the files come back as § codes, and the game mode is upper-cased.
		assertEquals("§c%rank% ", plugin.config.RanksPrefix);
		assertEquals("CREATIVE", plugin.config.RequiredGameMode);
		assertEquals("§c[KB] ", plugin.msgs.prefix);
		assertEquals("§eYou have left the game!", plugin.msgs.LeaveMessage);
		assertEquals(4, plugin.msgs.deathMessages.size());
		assertTrue(YamlConfiguration.loadConfiguration(new File(folder, "messages.yml")).contains("Messages.Kit-Not-In-Config"));
		YamlConfiguration kits = YamlConfiguration.loadConfiguration(new File(folder, "kits.yml"));
		// kits.yml now holds 19 kits, and Pvp keeps its Item and gains Upgrade-Price 300 but not
		// Price, because loadKits adds only Upgrade-* keys to kits that already exist.
		assertEquals(19, kits.getConfigurationSection("Kits").getKeys(false).size());
		assertEquals(276, kits.getInt("Kits.Pvp.Item"));
		assertFalse(kits.contains("Kits.Pvp.Price"));
		assertEquals(300, kits.getInt("Kits.Pvp.Upgrade-Price"));
		// ranks.yml was copied from the jar, and its first rank is Newbie.
		assertEquals("Newbie", plugin.getRanksConfig().getConfigurationSection("Ranks").getKeys(false).iterator().next());
	}

	@Test
	void joinRefusesThenSetsThePlayerUp() {
		ByteArrayOutputStream console = new ByteArrayOutputStream();
		server.setOut(new PrintStream(console, true));
		// With an argument, the console gets past the help text and is refused at the player
		// check; its console line carries the plugin name and the message without colour.
		server.dispatchCommand(server.getConsoleSender(), "kb join");
		assertEquals("[console] [KitBattle] " + ChatColor.stripColor(plugin.msgs.NoCONSOLE), console.toString().trim());
		server.setOut(null);
		CraftPlayer p = server.player("steve");
		p.chat("/kb join");
		// With no arena given, the refusal names default, the arena used when none is named.
		assertEquals(plugin.msgs.prefix + "Couldn't find an arena with the name default", last(p));
		makeArena();
		p.setGameMode(GameMode.CREATIVE);
		p.chat("/kb join");
		// Creative mode is refused because the required mode here is survival.
		assertEquals(plugin.msgs.prefix + plugin.msgs.RequiredGameModeMessage.replace("%requiredgamemode%", "survival"), last(p));
		p.setGameMode(GameMode.SURVIVAL);
		p.teleport(at(-5, 70, 3));
		p.chat("/kb join");

		// A first join gives the Kit Unlocker, so its message comes last.
		assertEquals(plugin.msgs.prefix + plugin.msgs.ReceiveKitUnlocker, last(p));
		assertEquals(at(10, 64, 10), p.getLocation());
		assertEquals(at(10, 64, 10), plugin.map.get("steve"));
		assertEquals(0, plugin.killstreak.get("steve"));
		assertEquals(500, plugin.getPlayersConfig().getInt("Players.steve.Tokens"));
		assertEquals(Arrays.asList("Pvp"), plugin.getPlayersConfig().getStringList("Players.steve.Kits"));
		assertEquals("Newbie", plugin.getRank(p));
		// Slots 0 to 3 hold the book, selector, shop and upgrades stacks, and slot 8 holds the
		// unlocker.
		assertEquals(Material.WRITTEN_BOOK, p.getInventory().getItem(0).getType());
		assertEquals(plugin.KitSelector, p.getInventory().getItem(1));
		assertEquals(plugin.Shop, p.getInventory().getItem(2));
		assertEquals(plugin.Upgrades, p.getInventory().getItem(3));
		assertEquals(Material.ENDER_CHEST, p.getInventory().getItem(8).getType());
		assertEquals("500", sidebar(p, "Tokens:"));
		// Next level shows 100, the next rank's Exp minus the player's 0.
		assertEquals("100", sidebar(p, "Next level:"));

		p.chat("/kb join");
		assertEquals(plugin.msgs.prefix + plugin.msgs.AlreadyInKitbattle, last(p));
	}

	@Test
	void aPlayerKeptUnderTheNameMovesToTheUuid() {
		// The profile is first made under the name; then the flags switch keys, and the next join
		// moves it, keeping the 500 tokens and the unlocker count.
		CraftPlayer p = joined("steve");
		p.chat("/kb leave");
		plugin.config.UseUUID = true;
		plugin.config.TransferOldStats = true;
		p.chat("/kb join");
		assertFalse(plugin.getPlayersConfig().contains("Players.steve"));
		assertEquals(500, plugin.getPlayersConfig().getInt("Players." + p.getUniqueId() + ".Tokens"));
		assertEquals(1, plugin.getPlayersConfig().getInt("Players." + p.getUniqueId() + ".Kit-Unlocker"));
	}

	@Test
	void leaveSendsThePlayerBackWhereTheyStood() {
		CraftPlayer p = server.player("steve");
		p.chat("/kb leave");
		assertEquals(plugin.msgs.prefix + plugin.msgs.NotInKitbattle, last(p));
		makeArena();
		// The player stands at (-5, 70, 3) before joining, and leave brings them back there.
		p.teleport(at(-5, 70, 3));
		p.chat("/kb join");
		p.chat("/kb pvp");
		p.chat("/kb leave");

		assertEquals(plugin.msgs.prefix + plugin.msgs.LeaveMessage, last(p));
		assertEquals(at(-5, 70, 3), p.getLocation());
		// Leave clears the lobby, kit and arena entries and the inventory, and with the main
		// scoreboard back there is no sidebar objective.
		assertFalse(plugin.lobby.contains("steve") || plugin.hasSelected(p) || plugin.map.containsKey("steve"));
		assertNull(p.getInventory().getItem(0));
		assertNull(p.getScoreboard().getObjective(DisplaySlot.SIDEBAR));
	}

	@Test
	void statsShowsTokensKillsDeathsExpAndRank() {
		CraftPlayer p = server.player("steve");
		p.chat("/kb stats");
		assertEquals(plugin.msgs.prefix + plugin.msgs.NotInKitbattle, last(p));
		p = joined("steve");
		// Kills is changed in memory after joining, and stats reads that same in-memory copy.
		plugin.getPlayersConfig().set("Players.steve.Kills", 3);
		p.chat("/kb leave");
		p.chat("/kb stats");
		int n = p.getMessages().size();
		// Each line is compared after its colours are stripped and its first 12 characters are
		// dropped.
		assertEquals(Arrays.asList("Tokens: 500", "Kills: 3", "Deaths: 0", "Exp: 0", "Rank: Newbie"), Arrays.asList(
				ChatColor.stripColor(p.getMessages().get(n - 5)).substring(12), ChatColor.stripColor(p.getMessages().get(n - 4)).substring(12),
				ChatColor.stripColor(p.getMessages().get(n - 3)).substring(12), ChatColor.stripColor(p.getMessages().get(n - 2)).substring(12),
				ChatColor.stripColor(p.getMessages().get(n - 1)).substring(12)));
	}

	@Test
	void addarenaNeedsTheAdminPermission() {
		CraftPlayer p = server.player("steve");
		// Standing at x 1.5 and z -7.5 stores block coordinates 1 and -8, and the name Castle is
		// stored as castle.
		p.teleport(at(1.5, 80, -7.5));
		p.chat("/kb addarena Castle");
		assertEquals(plugin.msgs.prefix + plugin.msgs.NoPermission, last(p));
		p.setPermission("kitbattle.admin", true);
		p.chat("/kb addarena Castle");
		YamlConfiguration arenas = YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "arenas.yml"));
		assertEquals("world", arenas.getString("Arenas.castle.world"));
		assertEquals(Arrays.asList(1, 80, -8), Arrays.asList(arenas.getInt("Arenas.castle.x"), arenas.getInt("Arenas.castle.y"), arenas.getInt("Arenas.castle.z")));
		// Joining by the lowercased name lands on the stored block coordinates.
		p.chat("/kb join castle");
		assertEquals(at(1, 80, -8), p.getLocation());
	}

	@Test
	void aClickInYourKitsSelectsTheKit() {
		CraftPlayer p = joined("steve");
		// Slot 1 holds the Kit Selector after joining, so using it opens the Your Kits menu.
		p.getInventory().setHeldItemSlot(1);
		p.use();
		assertEquals(ChatColor.GOLD + "Your Kits", p.getOpenInventory().getName());
		assertEquals(ChatColor.GREEN + "Pvp", p.getOpenInventory().getItem(0).getItemMeta().getDisplayName());
		// Clicking the Pvp icon selects that kit and closes the menu.
		p.click(0);
		assertEquals(plugin.msgs.prefix + plugin.msgs.SelectKitMessage.replace("%kitname%", "Pvp"), last(p));
		assertNull(p.getOpenInventory());
	}

	@Test
	void aClickInTheShopBuysTheKitWhenTokensSuffice() {
		CraftPlayer p = joined("steve");
		p.chat("/kb shop");
		// Kangaroo is the first locked kit, priced at 300.
		assertEquals(ChatColor.GREEN + "Kangaroo " + ChatColor.YELLOW + "300 Tokens", p.getOpenInventory().getItem(0).getItemMeta().getDisplayName());
		plugin.getPlayersConfig().set("Players.steve.Tokens", 299);
		// 299 tokens are one short; 500 tokens pay for it and leave 200, which shows in memory, in
		// players.yml and on the sidebar.
		p.click(0);
		assertEquals(plugin.msgs.prefix + plugin.msgs.NotEnoughTokens, last(p));
		plugin.getPlayersConfig().set("Players.steve.Tokens", 500);
		p.click(0);

		assertEquals(plugin.msgs.prefix + plugin.msgs.PurchaseKitMoneyLost.replace("%kitprice%", "300").replace("%kitname%", "Kangaroo").replace("%playertokens%", "200"), last(p));
		assertEquals(Arrays.asList("Pvp", "Kangaroo"), plugin.getPlayersConfig().getStringList("Players.steve.Kits"));
		assertEquals(200, YamlConfiguration.loadConfiguration(new File(plugin.getDataFolder(), "players.yml")).getInt("Players.steve.Tokens"));
		assertEquals("200", sidebar(p, "Tokens:"));
		plugin.checkBuy(p, "Kangaroo");
		assertEquals(plugin.msgs.prefix + plugin.msgs.AlreadyPurchasedKit, last(p));
		// Wizard is not in kits.yml, so the first refusal applies.
		plugin.checkBuy(p, "Wizard");
		assertEquals(plugin.msgs.prefix + plugin.msgs.KitNotInConfig, last(p));
	}

	@Test
	void aClickInTheUpgradesUpgradesTheKitWhenTokensSuffice() {
		CraftPlayer p = joined("steve");
		plugin.getPlayersConfig().set("Players.steve.Tokens", 299);
		p.chat("/kb upgrades");
		assertEquals(ChatColor.GOLD + "Upgrades - Select a kit", p.getOpenInventory().getName());
		p.click(0);
		assertEquals(plugin.msgs.prefix + plugin.msgs.NotEnoughTokens, last(p));
		plugin.getPlayersConfig().set("Players.steve.Tokens", 300);
		p.click(0);
		// Exactly 300 tokens pay the 300 upgrade price and leave 0.
		assertEquals(plugin.msgs.prefix + plugin.msgs.PurchaseUpgradeMoneyLost.replace("%kitprice%", "300").replace("%kitname%", "Pvp").replace("%playertokens%", "0"), last(p));
		plugin.checkUpgrade(p, "Pvp");
		assertEquals(plugin.msgs.prefix + plugin.msgs.AlreadyPurchasedUpgrade, last(p));

		// With the upgrade bought, selecting Pvp hands out its Upgrade-Items.
		p.chat("/kb pvp");
		assertEquals(new ItemStack(Material.DIAMOND_SWORD), p.getInventory().getItem(0));
	}

	@Test
	void aSelectedKitGivesItsItemsAndEachRefusalHoldsItBack() {
		CraftPlayer p = server.player("steve");
		p.chat("/kb pvp");
		assertEquals(plugin.msgs.prefix + plugin.msgs.NotInKitbattle, last(p));
		p = joined("steve");
		// wizard matches no kit, so it counts as an unknown command.
		p.chat("/kb wizard");
		assertEquals(plugin.msgs.prefix + plugin.msgs.UnknownCommandMessage, last(p));
		p.chat("/kb thor");
		assertEquals(plugin.msgs.prefix + plugin.msgs.KitNotUnlocked, last(p));
		// Each change lets an earlier check in onCommand refuse Thor: first not owned, then
		// missing permission once Permission is set, then disabled once Enabled is false.
		plugin.getKitsConfig().set("Kits.Thor.Permission", true);
		p.chat("/kb thor");
		assertEquals(plugin.msgs.prefix + plugin.msgs.NoPermissionForKit, last(p));
		plugin.getKitsConfig().set("Kits.Thor.Enabled", false);
		p.chat("/kb thor");
		assertEquals(plugin.msgs.prefix + plugin.msgs.KitDisabled, last(p));

		// The upper-case name still finds Bomber, which is refused until the player's kit list
		// includes it.
		p.chat("/kb BOMBER");
		assertEquals(plugin.msgs.prefix + plugin.msgs.KitNotUnlocked, last(p));
		plugin.getPlayersConfig().set("Players.steve.Kits", Arrays.asList("Pvp", "Bomber"));
		p.chat("/kb BOMBER");
		assertEquals(plugin.msgs.prefix + plugin.msgs.SelectKitMessage.replace("%kitname%", "Bomber"), last(p));
		assertTrue(plugin.hasAbility(p, "Bomber"));
		assertEquals(new ItemStack(Material.IRON_SWORD), p.getInventory().getItem(0));
		assertEquals(new ItemStack(Material.REDSTONE_TORCH_ON), p.getInventory().getItem(1));
		assertEquals(new ItemStack(Material.TNT, 5), p.getInventory().getItem(2));
		// Slot 11 is empty, so the lobby items cleared at selection have not come back.
		assertNull(p.getInventory().getItem(3 + 8));
		p.chat("/kb pvp");
		// A second selection is refused while a kit is held.
		assertEquals(plugin.msgs.prefix + plugin.msgs.AlreadySelectedKit, last(p));
	}

	@Test
	void disableSendsEveryoneBackAndRemovesTheSummoned() {
		CraftPlayer p = server.player("steve");
		p.teleport(at(-5, 70, 3));
		p = joined("steve");
		// A zombie added to plugin.entities is removed by disable, along with the player being
		// sent back.
		CraftZombie zombie = new CraftZombie(server.getWorld(), at(10, 64, 10));
		plugin.entities.add(zombie);
		server.disablePlugins();

		// Disable sends the joined player back to (-5, 70, 3) with the reload message and empties
		// the lobby.
		assertEquals(plugin.msgs.prefix + plugin.msgs.ReloadSendbackMessage, last(p));
		assertEquals(at(-5, 70, 3), p.getLocation());
		assertTrue(zombie.isDead());
		assertTrue(plugin.lobby.isEmpty());
	}
}
