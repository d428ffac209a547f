/*
 * Runs a kit-based PvP game as a Bukkit plugin: onEnable loads config.yml, messages.yml,
 * players.yml, arenas.yml, ranks.yml and kits.yml, then registers the listener and the /kitbattle
 * command. onCommand then moves players into and out of the game, sells kits and upgrades, and
 * hands out kit items. Per-player game state lives in in-memory maps keyed by player name, while
 * lasting stats live in players.yml under the key from target. Joins and purchases change
 * playersConfig and save it, and the sidebar is rebuilt from that file's values after each change.
 */
package me.midelix.kitbattle;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;

public class main extends JavaPlugin {

	/**
	 * Both helpers are built with this plugin as soon as the class is created, but their load
	 * methods are called only in onEnable.
	 */
	Config config = new Config(this);
	Messages msgs = new Messages(this);

	// Names of the players in the game, and what the game keeps for each of them.
	ArrayList<String> lobby = new ArrayList<String>();
	/**
	 * The arena spawn each player joined at; it is set on join and dropped on leave.
	 */
	HashMap<String, Location> map = new HashMap<String, Location>();
	/**
	 * Where each player stood before joining; leave removes the entry and teleports the player
	 * back to it.
	 */
	HashMap<String, Location> lastLocation = new HashMap<String, Location>();
	/**
	 * The selected kit's name per player, set on selection and removed on leave; hasSelected tests
	 * for an entry, so a player who has one cannot select another kit.
	 */
	HashMap<String, String> kit = new HashMap<String, String>();
	/**
	 * Reset to 0 on join and dropped on leave; updateScoreboard shows 0 when a player has no
	 * entry.
	 */
	HashMap<String, Integer> killstreak = new HashMap<String, Integer>();

	ArrayList<String> stompercooldown = new ArrayList<String>();
	ArrayList<String> magecooldown = new ArrayList<String>();
	ArrayList<String> bombercooldown = new ArrayList<String>();
	ArrayList<String> thorcooldown = new ArrayList<String>();
	ArrayList<String> reapercooldown = new ArrayList<String>();
	ArrayList<String> necromancercooldown = new ArrayList<String>();
	ArrayList<String> monkcooldown = new ArrayList<String>();
	ArrayList<String> hadescooldown = new ArrayList<String>();
	ArrayList<String> openingKitUnlocker = new ArrayList<String>();
	/**
	 * Every entity listed here is removed from the world in onDisable, and the list is then
	 * emptied.
	 */
	ArrayList<Entity> entities = new ArrayList<Entity>();

	// The lobby items
	ItemStack book;
	ItemStack KitSelector;
	ItemStack Shop;
	ItemStack Upgrades;

	/**
	 * In-memory copies of the YAML files: changes made through the getters stay in memory until a
	 * save writes the matching file.
	 */
	private FileConfiguration messagesConfig;
	private FileConfiguration playersConfig;
	private FileConfiguration arenasConfig;
	private FileConfiguration kitsConfig;
	private FileConfiguration ranksConfig;

	@Override
	public void onEnable(){
		// config.yml is written from the jar only if it is absent, so config.load reads either the
		// shipped defaults or the server owner's own file.
		saveDefaultConfig();
		config.load();
		// messagesConfig is read before the msgs calls below, so it is already assigned when they
		// run.
		messagesConfig = YamlConfiguration.loadConfiguration(new File(getDataFolder(), "messages.yml"));
		msgs.createDefaultMessages();
		msgs.loadMessages();
		// players.yml and arenas.yml are only read here; a missing file gives an empty
		// configuration until the first save creates it.
		playersConfig = YamlConfiguration.loadConfiguration(new File(getDataFolder(), "players.yml"));
		arenasConfig = YamlConfiguration.loadConfiguration(new File(getDataFolder(), "arenas.yml"));
		// With replace set to false, the shipped ranks.yml is copied only when the data folder
		// lacks it, so edits to it survive restarts.
		saveResource("ranks.yml", false);
		ranksConfig = YamlConfiguration.loadConfiguration(new File(getDataFolder(), "ranks.yml"));
		loadKits();

		// The book and the three menu items are built once here, and the same ItemStack objects
		// are handed to every joining player, so they exist only after onEnable.
		book = new ItemStack(Material.WRITTEN_BOOK);
		BookMeta bm = (BookMeta) book.getItemMeta();
		bm.addPage(new String[] {ChatColor.DARK_RED+""+ChatColor.BOLD+" ~ Kitbattle ~ \n \n"+ChatColor.DARK_BLUE+"Game Objective: \n"+ChatColor.BLACK+"Kitbattle is a plugin about pvping with others, you have to kill people to get tokens and unlock new kits, Kitbattle helps you training your pvp skills, but with alot of fun! \n "+ChatColor.DARK_RED+"Turn The Page Over!"});
		bm.addPage(new String[] {ChatColor.DARK_BLUE+"Kits: \n "+ChatColor.BLACK+"Kits does a huge different and improvment in the gameplay. \n To Select a kit use /kitbattle <kitname> \n OR you can visit kitbattle shop using /kitbattle shop \n and to check your kits use /kitbattle kits \n "+ChatColor.DARK_RED+"Turn The Page Over!" });
		bm.addPage(new String[] {ChatColor.DARK_BLUE+"Tokens: \n "+ChatColor.BLACK+"Tokens can be earned by killing players, tokens are very helpful unlocking new kits that will improve your gameplay, to check your tokens use /kitbattle stats \n and to spend them use /kitbattle shop \n "+ChatColor.DARK_RED+"Turn The Page Over!"});
		bm.addPage(new String[] {ChatColor.DARK_BLUE+"Soups: \n "+ChatColor.BLACK+"Soups can be very helpful when they are used correctly!, right clicking a soup will give you +3.5 hearts, which can be very helpful during a pvp to last longer! it makes fights much more intersting \n "+ChatColor.DARK_RED+"Turn The Page over!" });
		bm.addPage(new String[] {ChatColor.DARK_BLUE+"Info: \n \n"+ChatColor.BLACK+"Plugin made by: "+ChatColor.DARK_RED+" ExampleAuthor \n \n"+ChatColor.DARK_BLUE+"Descripe: \n"+ChatColor.BLACK+"Amazing pvp plugin with very great futures, its one of the best Kitpvp plugins out there! very great kits and tokens system!" });
		bm.setAuthor(ChatColor.AQUA+"ExampleAuthor");
		bm.setTitle(ChatColor.BOLD+"Kitbattle");
		book.setItemMeta(bm);
		KitSelector = setName(new ItemStack(Material.CHEST), ChatColor.GREEN+"Kit Selector");
		Shop = setName(new ItemStack(Material.EMERALD), ChatColor.AQUA+"Shop");
		Upgrades = setName(new ItemStack(Material.NETHER_STAR), ChatColor.GOLD+"Upgrades");

		// Registration comes last, after every field that the listener or onCommand reads has been
		// set.
		getServer().getPluginManager().registerEvents(new listener(this), this);
		getCommand("kitbattle").setExecutor(this);
	}

	@Override
	public void onDisable(){
		// The loop runs over a copy because leave removes each name from lobby, which would
		// otherwise break iteration over lobby itself.
		for (String name : new ArrayList<String>(lobby)){
			leave(Bukkit.getPlayer(name), msgs.ReloadSendbackMessage);
		}
		// Entities are removed from the world first and the list is cleared after, so a later
		// enable starts with no stale references.
		for (Entity e : entities){
			e.remove();
		}
		entities.clear();
	}

	// kits.yml gets the default kits shipped in the jar that it lacks (Load-DefaultKits), and their
	// Upgrade-* keys that its kits lack (Load-DefaultUpgrades).
	private void loadKits(){
		// kitsConfig holds the server's kits.yml and defaults holds the copy packed in the jar;
		// only keys missing from kitsConfig are ever set, so existing values are never
		// overwritten.
		kitsConfig = YamlConfiguration.loadConfiguration(new File(getDataFolder(), "kits.yml"));
		FileConfiguration defaults = YamlConfiguration.loadConfiguration(getResource("kits.yml"));
		for (String kitname : defaults.getConfigurationSection("Kits").getKeys(false)){
			// addKit is true only for a default kit that kits.yml lacks entirely, and only when
			// Load-DefaultKits is on.
			boolean addKit = config.LoadDefaultKits && !kitsConfig.contains("Kits." + kitname);
			for (String key : defaults.getConfigurationSection("Kits." + kitname).getKeys(false)){
				String path = "Kits." + kitname + "." + key;
				// Trace with Pvp present in kits.yml holding only Item: addKit is false, so Price
				// is skipped, while Upgrade-Price is set if Load-DefaultUpgrades is on and the key
				// is absent. An Upgrade-* key never creates a kit on its own: the kit must already
				// exist or be added in this same pass.
				if (key.startsWith("Upgrade-") ? config.LoadDefaultUpgrades && (addKit || kitsConfig.contains("Kits." + kitname)) && !kitsConfig.contains(path) : addKit)
					kitsConfig.set(path, defaults.get(path));
			}
		}
		// kits.yml is written back on every enable, even when nothing was added.
		save(kitsConfig, "kits.yml");
	}

	/**
	 * An IOException is printed and swallowed, so callers carry on as if the write had succeeded,
	 * and the in-memory copy stays ahead of the file.
	 */
	private void save(FileConfiguration file, String name){
		try {
			file.save(new File(getDataFolder(), name));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public FileConfiguration getMessagesConfig(){
		return messagesConfig;
	}

	public void saveMessagesConfig(){
		save(messagesConfig, "messages.yml");
	}

	public FileConfiguration getPlayersConfig(){
		return playersConfig;
	}

	public void savePlayersConfig(){
		save(playersConfig, "players.yml");
	}

	public FileConfiguration getArenasConfig(){
		return arenasConfig;
	}

	public FileConfiguration getKitsConfig(){
		return kitsConfig;
	}

	public FileConfiguration getRanksConfig(){
		return ranksConfig;
	}

	/**
	 * The player's key in players.yml: the UUID with Use-UUID, else the name.
	 */
	public String target(Player p){
		// Every players.yml path in this class is built from this key, so turning Use-UUID on
		// hides entries kept under names unless join transfers them.
		return config.UseUUID ? p.getUniqueId().toString() : p.getName();
	}

	/**
	 * Changes the given stack in place and returns the same object, so a call can wrap a new
	 * ItemStack directly.
	 */
	public ItemStack setName(ItemStack is, String name){
		ItemMeta m = is.getItemMeta();
		m.setDisplayName(name);
		is.setItemMeta(m);
		return is;
	}

	public void addTokens(Player p, int tokens){
		// getInt gives 0 for a missing path, so a player with no Tokens entry starts from 0; the
		// change stays in memory until a later savePlayersConfig.
		playersConfig.set("Players." + target(p) + ".Tokens", playersConfig.getInt("Players." + target(p) + ".Tokens") + tokens);
	}

	public void removeTokens(Player p, int tokens){
		// The balance check is left to callers, as checkBuy and checkUpgrade do before calling
		// this.
		addTokens(p, -tokens);
	}

	public int getExp(Player p){
		return playersConfig.getInt("Players." + target(p) + ".Exp");
	}

	public String getRank(Player p){
		return playersConfig.getString("Players." + target(p) + ".Rank");
	}

	/**
	 * The rank after the player's in ranks.yml, or "" at the top.
	 */
	public String getNextRank(Player p){
		// Ranks are taken in the order getKeys returns them, the same order join uses when it
		// picks the first key as a new player's rank.
		List<String> ranks = new ArrayList<String>(ranksConfig.getConfigurationSection("Ranks").getKeys(false));
		// indexOf gives -1 for a rank not in the list, so next becomes 0 and the first rank is
		// returned; with ranks A and B and the player at B, next is 2 and the result is "".
		int next = ranks.indexOf(getRank(p)) + 1;
		return next < ranks.size() ? ranks.get(next) : "";
	}

	public void updateScoreboard(Player p){
		// A fresh scoreboard is built on every call and replaces the player's whole scoreboard, so
		// old lines never carry over.
		Scoreboard board = Bukkit.getScoreboardManager().getNewScoreboard();
		Objective objective = board.registerNewObjective("KitBattle", "dummy");
		objective.setDisplaySlot(DisplaySlot.SIDEBAR);
		objective.setDisplayName(msgs.scoreboardprefix);
		// Each sidebar line is keyed by an offline player whose name is the coloured label, which
		// is how the label text shows on the sidebar.
		Score Tokens = objective.getScore(Bukkit.getOfflinePlayer(ChatColor.GREEN+"Tokens:"));
		Score Death = objective.getScore(Bukkit.getOfflinePlayer(ChatColor.GREEN+"Death:"));
		Score Kills = objective.getScore(Bukkit.getOfflinePlayer(ChatColor.GREEN+"Kills:"));
		Tokens.setScore(playersConfig.getInt("Players." + target(p) + ".Tokens"));
		Kills.setScore(playersConfig.getInt("Players." + target(p) + ".Kills"));
		Death.setScore(playersConfig.getInt("Players." + target(p) + ".Death"));
		if (config.KillstreaksEnabled){
			Score Killstreak = objective.getScore(Bukkit.getOfflinePlayer(ChatColor.GREEN+"Killstreak:"));
			// The streak map is keyed by player name, not by target.
			Killstreak.setScore(killstreak.containsKey(p.getName()) ? killstreak.get(p.getName()) : 0);
		}
		if (config.LevelingUpEnabled){
			Score Exp = objective.getScore(Bukkit.getOfflinePlayer(ChatColor.GREEN+"Next level:"));
			String NextRank = getNextRank(p);
			// Shows the Exp still needed, the next rank's Exp minus the player's: a next rank at
			// 100 with 0 held shows 100. At the top rank getNextRank returns "" and 0 is shown.
			Exp.setScore(NextRank.equals("") ? 0 : ranksConfig.getInt("Ranks." + NextRank + ".Exp") - getExp(p));
		}
		p.setScoreboard(board);
	}

	public boolean hasSelected(Player p){
		// Keyed by name like the other in-memory maps, whatever Use-UUID says.
		return kit.containsKey(p.getName());
	}

	public boolean hasAbility(Player p, String ability){
		// The kit's Ability value is compared ignoring case; the && means a player without a kit
		// never reaches the lookup and never matches.
		return hasSelected(p) && ability.equalsIgnoreCase(kitsConfig.getString("Kits." + kit.get(p.getName()) + ".Ability"));
	}

	public boolean getKitPerm(String kitname){
		// A kit without a Permission key reads as false, so no permission node is required for it.
		return kitsConfig.getBoolean("Kits." + kitname + ".Permission");
	}

	public List<String> lockedKits(Player p){
		List<String> locked = new ArrayList<String>();
		// Locked kits are the kits in kits.yml that the player's list lacks, in kits.yml order;
		// owned names that kits.yml no longer has are ignored.
		List<String> unlocked = playersConfig.getStringList("Players." + target(p) + ".Kits");
		for (String kitname : kitsConfig.getConfigurationSection("Kits").getKeys(false)){
			if (!unlocked.contains(kitname))
				locked.add(kitname);
		}
		return locked;
	}

	public void checkBuy(Player p, String kitname){
		String kb = msgs.prefix;
		List<String> kits = playersConfig.getStringList("Players." + target(p) + ".Kits");
		// The price is read before the existence check, but it is used only once the kit is known
		// to exist.
		int price = kitsConfig.getInt("Kits." + kitname + ".Price");
		// Refusals are tested in this order and the first match wins: unknown kit, already owned,
		// then too few tokens.
		if (!kitsConfig.contains("Kits." + kitname)){
			p.sendMessage(kb + msgs.KitNotInConfig);
		} else if (kits.contains(kitname)){
			p.sendMessage(kb + msgs.AlreadyPurchasedKit);
		} else if (playersConfig.getInt("Players." + target(p) + ".Tokens") < price){
			p.sendMessage(kb + msgs.NotEnoughTokens);
		} else {
			// The tokens and the kit list change together in memory and go out in one save; the
			// scoreboard is refreshed afterwards so it reads the new balance, e.g. 500 - 300 shows
			// 200.
			removeTokens(p, price);
			kits.add(kitname);
			playersConfig.set("Players." + target(p) + ".Kits", kits);
			savePlayersConfig();
			updateScoreboard(p);
			p.closeInventory();
			p.sendMessage(kb + msgs.PurchaseKit.replaceAll("%kitname%", kitname));
			// The balance in the message is read after the deduction, so it reports what remains.
			p.sendMessage(kb + msgs.PurchaseKitMoneyLost.replaceAll("%kitprice%", price + "").replaceAll("%kitname%", kitname).replaceAll("%playertokens%", playersConfig.getInt("Players." + target(p) + ".Tokens") + ""));
		}
	}

	public void checkUpgrade(Player p, String kitname){
		String kb = msgs.prefix;
		List<String> upgrades = playersConfig.getStringList("Players." + target(p) + ".Upgrades");
		// A missing Upgrade-Price reads as 0. This method tests only for an earlier upgrade and
		// the balance, while the upgrades menu limits the choice to owned kits still in kits.yml.
		int price = kitsConfig.getInt("Kits." + kitname + ".Upgrade-Price");
		if (upgrades.contains(kitname)){
			p.sendMessage(kb + msgs.AlreadyPurchasedUpgrade);
		} else if (playersConfig.getInt("Players." + target(p) + ".Tokens") < price){
			p.sendMessage(kb + msgs.NotEnoughTokens);
		} else {
			removeTokens(p, price);
			// The kit name goes into the Upgrades list, which kit selection checks to give
			// Upgrade-Items instead of Items.
			upgrades.add(kitname);
			playersConfig.set("Players." + target(p) + ".Upgrades", upgrades);
			savePlayersConfig();
			updateScoreboard(p);
			p.closeInventory();
			p.sendMessage(kb + msgs.PurchaseUpgrade.replaceAll("%kitname%", kitname));
			p.sendMessage(kb + msgs.PurchaseUpgradeMoneyLost.replaceAll("%kitprice%", price + "").replaceAll("%kitname%", kitname).replaceAll("%playertokens%", playersConfig.getInt("Players." + target(p) + ".Tokens") + ""));
		}
	}

	// The items a player in the game holds without a kit, as the listener gives them after a death.
	private void giveLobbyItems(Player p){
		// addItem fills the first free slots in call order, so with every option on, the book
		// lands in slot 0, the selector in 1, the shop in 2 and upgrades in 3.
		if (config.GiveBook)
			p.getInventory().addItem(book);
		p.getInventory().addItem(KitSelector);
		p.getInventory().addItem(Shop);
		if (config.UpgradesEnabled)
			p.getInventory().addItem(Upgrades);
		// The unlocker goes into slot 8 whatever is there, as one stack sized to the stored
		// Kit-Unlocker count; with a count of 0 or the feature off, no stack is given.
		if (config.KitUnlockerEnabled && playersConfig.getInt("Players." + target(p) + ".Kit-Unlocker") > 0)
			p.getInventory().setItem(8, setName(new ItemStack(Material.ENDER_CHEST, playersConfig.getInt("Players." + target(p) + ".Kit-Unlocker")), ChatColor.RED + "Kit Unlocker"));
	}

	private void leave(Player p, String message){
		// All in-memory entries for the player are dropped, so a later join starts fresh.
		lobby.remove(p.getName());
		map.remove(p.getName());
		kit.remove(p.getName());
		killstreak.remove(p.getName());
		// Inventory, armour and potion effects are cleared before the teleport, so nothing from
		// the game leaves with the player.
		p.getInventory().clear();
		p.getInventory().setArmorContents(null);
		for (PotionEffect effect : p.getActivePotionEffects()){
			p.removePotionEffect(effect.getType());
		}
		// Going back to the server's main scoreboard removes the KitBattle sidebar built by
		// updateScoreboard.
		p.setScoreboard(Bukkit.getScoreboardManager().getMainScoreboard());
		// remove both returns the location saved at join and drops the entry, so the player goes
		// back to where they stood before joining.
		p.teleport(lastLocation.remove(p.getName()));
		p.sendMessage(msgs.prefix + message);
	}

	// A menu of kits, each icon named after its kit, with the price after the name when one is given.
	private Inventory kitsMenu(String title, List<String> kits, String price){
		Inventory inv = Bukkit.createInventory(null, config.InventoriesSize, title);
		for (String kitname : kits){
			// The icon's material comes from the kit's numeric Item value through
			// Material.getMaterial(int).
			ItemStack icon = new ItemStack(Material.getMaterial(kitsConfig.getInt("Kits." + kitname + ".Item")));
			// price names a key under the kit, such as Price or Upgrade-Price; for Kangaroo with
			// Price 300 the icon reads "Kangaroo 300 Tokens" in green, then yellow. addItem places
			// the icons from slot 0 in list order.
			inv.addItem(setName(icon, ChatColor.GREEN + kitname + (price == null ? "" : " " + ChatColor.YELLOW + kitsConfig.getInt("Kits." + kitname + "." + price) + " Tokens")));
		}
		return inv;
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args){
		String kb = msgs.prefix;
		// With no arguments the help text goes to any sender, console included, because it comes
		// before the player check below.
		if (args.length == 0){
			sender.sendMessage(kb + "Commands:");
			sender.sendMessage(kb + "/kb join [arena] - join the game");
			sender.sendMessage(kb + "/kb leave - leave the game");
			sender.sendMessage(kb + "/kb stats - your tokens, kills, deaths, exp and rank");
			sender.sendMessage(kb + "/kb kits - your kits");
			sender.sendMessage(kb + "/kb shop - buy kits");
			sender.sendMessage(kb + "/kb upgrades - upgrade kits");
			sender.sendMessage(kb + "/kb <kitname> - select a kit");
			sender.sendMessage(kb + "/kb addarena <name> - set an arena where you stand");
			return true;
		}
		// Every other subcommand needs a player, so the console is refused here.
		if (!(sender instanceof Player)){
			sender.sendMessage(kb + msgs.NoCONSOLE);
			return true;
		}
		Player p = (Player) sender;
		// The subcommand is lowercased, so every branch below matches it in any case.
		String sub = args[0].toLowerCase();
		if (sub.equals("join")){
			// addarena stores arena names lowercased, so lowercasing here lets /kb join Castle
			// find castle; with no name given, the arena called default is used.
			String arena = args.length > 1 ? args[1].toLowerCase() : "default";
			// Refusals come in this order: already in the game, wrong game mode, unknown arena.
			if (lobby.contains(p.getName())){
				p.sendMessage(kb + msgs.AlreadyInKitbattle);
			} else if (!p.getGameMode().name().equals(config.RequiredGameMode)){
				p.sendMessage(kb + msgs.RequiredGameModeMessage.replaceAll("%requiredgamemode%", config.RequiredGameMode.toLowerCase()));
			} else if (!arenasConfig.contains("Arenas." + arena)){
				p.sendMessage(kb + "Couldn't find an arena with the name " + arena);
			} else {
				// With Transfer-Old-Stats, stats kept under the name move to the UUID.
				if (config.UseUUID && config.TransferOldStats && !playersConfig.contains("Players." + target(p)) && playersConfig.contains("Players." + p.getName())){
					// Each top-level key is copied from the name entry to the UUID entry, and then
					// the name entry is deleted; this runs only when no UUID entry exists yet, so
					// an existing UUID profile is never overwritten.
					for (String key : playersConfig.getConfigurationSection("Players." + p.getName()).getKeys(false)){
						playersConfig.set("Players." + target(p) + "." + key, playersConfig.get("Players." + p.getName() + "." + key));
					}
					playersConfig.set("Players." + p.getName(), null);
				}
				String playername = target(p);
				// A new profile gets the starting tokens, zeroed stats, the first rank in
				// ranks.yml and the default kit as its only owned kit.
				if (!playersConfig.contains("Players." + playername)){
					List<String> kits = new ArrayList<String>();
					kits.add(config.DefaultKit);
					playersConfig.set("Players." + playername + ".Tokens", config.StartingTokens);
					playersConfig.set("Players." + playername + ".Kills", 0);
					playersConfig.set("Players." + playername + ".Death", 0);
					playersConfig.set("Players." + playername + ".Exp", 0);
					playersConfig.set("Players." + playername + ".Rank", ranksConfig.getConfigurationSection("Ranks").getKeys(false).iterator().next());
					playersConfig.set("Players." + playername + ".Kits", kits);
					playersConfig.set("Players." + playername + ".Upgrades", new ArrayList<String>());
					playersConfig.set("Players." + playername + ".Kit-Unlocker", 0);
					// The first-join unlocker overrides the 0 set just above.
					if (config.KitUnlockerEnabled && config.GiveKitUnlockerAtFirstJoin){
						playersConfig.set("Players." + playername + ".Kit-Unlocker", 1);
						p.sendMessage(kb + msgs.ReceiveKitUnlocker);
					}
					// Saved once, after every default is set.
					savePlayersConfig();
				}
				// The spawn is built from whole block coordinates in the world named by the arena,
				// as addarena stores them.
				Location loc = new Location(Bukkit.getServer().getWorld(arenasConfig.getString("Arenas." + arena + ".world")), arenasConfig.getInt("Arenas." + arena + ".x"), arenasConfig.getInt("Arenas." + arena + ".y"), arenasConfig.getInt("Arenas." + arena + ".z"));
				lobby.add(p.getName());
				map.put(p.getName(), loc);
				killstreak.put(p.getName(), 0);
				// The current location is saved before the teleport below, so that leave can
				// return the player here.
				lastLocation.put(p.getName(), p.getLocation());
				// The inventory is emptied before the lobby items are added, so they land from
				// slot 0 onward.
				p.getInventory().clear();
				p.getInventory().setArmorContents(null);
				p.teleport(loc);
				giveLobbyItems(p);
				updateScoreboard(p);
			}
		} else if (sub.equals("leave")){
			if (!lobby.contains(p.getName())){
				p.sendMessage(kb + msgs.NotInKitbattle);
			} else {
				leave(p, msgs.LeaveMessage);
			}
		} else if (sub.equals("stats") && !playersConfig.contains("Players." + target(p))){
			p.sendMessage(kb + msgs.NotInKitbattle);
		} else if (sub.equals("stats")){
			String playername = target(p);
			p.sendMessage(kb + "Tokens: " + ChatColor.GREEN + playersConfig.getInt("Players." + playername + ".Tokens"));
			p.sendMessage(kb + "Kills: " + ChatColor.GREEN + playersConfig.getInt("Players." + playername + ".Kills"));
			p.sendMessage(kb + "Deaths: " + ChatColor.GREEN + playersConfig.getInt("Players." + playername + ".Death"));
			p.sendMessage(kb + "Exp: " + ChatColor.GREEN + playersConfig.getInt("Players." + playername + ".Exp"));
			p.sendMessage(kb + "Rank: " + ChatColor.GREEN + getRank(p));
		} else if (sub.equals("addarena")){
			if (!p.hasPermission("kitbattle.admin")){
				p.sendMessage(kb + msgs.NoPermission);
			} else if (args.length < 2){
				p.sendMessage(kb + "/kb addarena <name>");
			} else {
				String arena = args[1].toLowerCase();
				arenasConfig.set("Arenas." + arena + ".world", p.getWorld().getName());
				// Block coordinates round the position down, so standing at x 1.5 and z -7.5
				// stores 1 and -8.
				arenasConfig.set("Arenas." + arena + ".x", p.getLocation().getBlockX());
				arenasConfig.set("Arenas." + arena + ".y", p.getLocation().getBlockY());
				arenasConfig.set("Arenas." + arena + ".z", p.getLocation().getBlockZ());
				// Arenas are saved at once, unlike token changes made through addTokens.
				save(arenasConfig, "arenas.yml");
				p.sendMessage(kb + "The arena " + ChatColor.GREEN + arena + ChatColor.YELLOW + " has been set!");
			}
		} else if ((sub.equals("kits") || sub.equals("shop") || (sub.equals("upgrades") && config.UpgradesEnabled)) && !lobby.contains(p.getName())){
			p.sendMessage(kb + msgs.NotInKitbattle);
		} else if (sub.equals("kits")){
			List<String> kits = new ArrayList<String>();
			// Owned kits that are no longer in kits.yml are left out of the menu.
			for (String kitname : playersConfig.getStringList("Players." + target(p) + ".Kits")){
				if (kitsConfig.contains("Kits." + kitname))
					kits.add(kitname);
			}
			p.openInventory(kitsMenu(ChatColor.GOLD + "Your Kits", kits, null));
		} else if (sub.equals("shop")){
			p.openInventory(kitsMenu(ChatColor.AQUA + "" + ChatColor.MAGIC + "!!" + ChatColor.GOLD + " Shop " + ChatColor.AQUA + "" + ChatColor.MAGIC + "!!", lockedKits(p), "Price"));
		} else if (sub.equals("upgrades") && config.UpgradesEnabled){
			List<String> kits = new ArrayList<String>();
			// The menu lists owned kits still in kits.yml that are not yet upgraded, each priced
			// by its Upgrade-Price.
			List<String> upgrades = playersConfig.getStringList("Players." + target(p) + ".Upgrades");
			for (String kitname : playersConfig.getStringList("Players." + target(p) + ".Kits")){
				if (kitsConfig.contains("Kits." + kitname) && !upgrades.contains(kitname))
					kits.add(kitname);
			}
			p.openInventory(kitsMenu(ChatColor.GOLD + "Upgrades - Select a kit", kits, "Upgrade-Price"));
		} else {
			String kitname = null;
			// Kit names are matched ignoring case, so /kb BOMBER finds Bomber; if two keys differ
			// only in case, the last one in iteration order wins.
			for (String k : kitsConfig.getConfigurationSection("Kits").getKeys(false)){
				if (k.equalsIgnoreCase(sub))
					kitname = k;
			}
			if (kitname == null){
				p.sendMessage(kb + msgs.UnknownCommandMessage);
			} else if (!lobby.contains(p.getName())){
				p.sendMessage(kb + msgs.NotInKitbattle);
			} else if (hasSelected(p)){
				p.sendMessage(kb + msgs.AlreadySelectedKit);
			} else if (!kitsConfig.getBoolean("Kits." + kitname + ".Enabled")){
				p.sendMessage(kb + msgs.KitDisabled);
			} else if (getKitPerm(kitname) && !p.hasPermission("kitbattle.kits." + kitname.toLowerCase())){
				p.sendMessage(kb + msgs.NoPermissionForKit);
			} else if (!playersConfig.getStringList("Players." + target(p) + ".Kits").contains(kitname)){
				p.sendMessage(kb + msgs.KitNotUnlocked);
			} else {
				kit.put(p.getName(), kitname);
				// The inventory is cleared first, so the lobby items give way to the kit's items;
				// armour is left as it is.
				p.getInventory().clear();
				// Upgraded items are given only when upgrades are enabled and the kit is in the
				// player's Upgrades list.
				boolean upgraded = config.UpgradesEnabled && playersConfig.getStringList("Players." + target(p) + ".Upgrades").contains(kitname);
				for (String item : kitsConfig.getStringList("Kits." + kitname + (upgraded ? ".Upgrade-Items" : ".Items"))){
					// Each entry holds a numeric material id and an amount separated by one space,
					// and both are parsed as integers.
					String[] idAndAmount = item.split(" ");
					p.getInventory().addItem(new ItemStack(Material.getMaterial(Integer.parseInt(idAndAmount[0])), Integer.parseInt(idAndAmount[1])));
				}
				p.sendMessage(kb + msgs.SelectKitMessage.replaceAll("%kitname%", kitname));
			}
		}
		// Returning true in every case keeps Bukkit from printing the command's usage text.
		return true;
	}
}
