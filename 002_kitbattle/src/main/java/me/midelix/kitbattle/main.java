/*
 * Runs the KitBattle game as a Bukkit plug-in. It loads config.yml, players.yml, arenas.yml and
 * kits.yml from its data folder, registers a listener built with itself so both share the
 * name-keyed lists below, and answers the /kitbattle command. Joining saves the player's spot,
 * moves them to an arena and fills their inventory. Choosing a kit records the player in the list
 * of that kit's ability and gives its items. Leaving, run alone or for every player in the game on
 * disable, undoes each of these and sends the player back to the saved spot. Purchases and
 * upgrades spend tokens stored per player in players.yml.
 */
package me.midelix.kitbattle;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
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
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;

public class main extends JavaPlugin {

	/**
	 * Chat prefix put before nearly every message the plug-in sends.
	 */
	String kb = ChatColor.BLUE+"["+ChatColor.YELLOW+"KitBattle"+ChatColor.BLUE+"] "+ChatColor.YELLOW;

	/**
	 * This order is the order of icons in every kit menu. Typed kit names are matched against it
	 * without regard to case, then used with this exact spelling.
	 */
	List<String> kits = Arrays.asList("PvP", "Archer", "Kangaroo", "Pyro", "Stomper", "Fisherman", "Endermage", "Bomber", "Switcher", "Thor", "Viking", "Tank", "Suicidal", "Berzerk");
	/**
	 * Rank progression from lowest to highest; getNextExp steps through it by index.
	 */
	List<String> ranks = Arrays.asList("Newbie", "Starter", "Survivor", "Fighter", "Immortal", "God");

	/**
	 * Names of players now in the game; the other maps and lists here are keyed by the same player
	 * name.
	 */
	ArrayList<String> lobby = new ArrayList<String>();
	/**
	 * Player name to the arena name they joined.
	 */
	HashMap<String, String> map = new HashMap<String, String>();
	/**
	 * Where each player stood before joining; leave removes the entry and teleports them back to
	 * it.
	 */
	HashMap<String, Location> lastLocation = new HashMap<String, Location>();
	/**
	 * Set to 0 on every join.
	 */
	HashMap<String, Integer> killstreak = new HashMap<String, Integer>();
	/**
	 * Players who already picked a kit; a second pick is refused while they are listed.
	 */
	ArrayList<String> selected = new ArrayList<String>();

	// The players whose selected kit has that ability
	ArrayList<String> kangaroo = new ArrayList<String>();
	ArrayList<String> stomper = new ArrayList<String>();
	ArrayList<String> fisherman = new ArrayList<String>();
	ArrayList<String> bomber = new ArrayList<String>();
	ArrayList<String> mage = new ArrayList<String>();
	ArrayList<String> switcher = new ArrayList<String>();
	ArrayList<String> thor = new ArrayList<String>();
	ArrayList<String> suicidal = new ArrayList<String>();
	ArrayList<String> berzerk = new ArrayList<String>();

	ArrayList<String> stompercooldown = new ArrayList<String>();
	ArrayList<String> magecooldown = new ArrayList<String>();
	ArrayList<String> bombercooldown = new ArrayList<String>();
	ArrayList<String> thorcooldown = new ArrayList<String>();

	/**
	 * Loaded once in onEnable; changes stay in memory until one of the save calls writes them.
	 */
	private FileConfiguration playersConfig;
	private FileConfiguration arenasConfig;
	private FileConfiguration kitsConfig;

	@Override
	public void onEnable(){
		saveDefaultConfig();
		playersConfig = YamlConfiguration.loadConfiguration(new File(getDataFolder(), "players.yml"));
		arenasConfig = YamlConfiguration.loadConfiguration(new File(getDataFolder(), "arenas.yml"));
		// kits.yml is copied out of the plug-in jar only when it is not already there, and this
		// must happen before it is loaded. Loading a missing file gives an empty config.
		saveResource("kits.yml", false);
		kitsConfig = YamlConfiguration.loadConfiguration(new File(getDataFolder(), "kits.yml"));
		getServer().getPluginManager().registerEvents(new listener(this), this);
		getCommand("kitbattle").setExecutor(this);
	}

	@Override
	public void onDisable(){
		// Iterates over a copy because leave removes the name from lobby, and removing from the
		// live list during iteration would throw.
		for (String name : new ArrayList<String>(lobby)){
			leave(Bukkit.getPlayer(name));
			Bukkit.getPlayer(name).sendMessage(kb+"Server has been reloaded, due to that you have been sended back to your last location!");
		}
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

	/**
	 * A failed write is only printed, so callers carry on and the in-memory data stays unsaved.
	 */
	private void save(FileConfiguration file, String name){
		try {
			file.save(new File(getDataFolder(), name));
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public String getRank(Player p){
		// Null when the player has no record in players.yml.
		return playersConfig.getString("Players."+p.getName()+".Rank");
	}

	/**
	 * The exp the player still needs for the next rank, 0 at God.
	 */
	public int getNextExp(Player p){
		// An unknown or null rank gives index −1, so next is 0; God gives next 6, equal to the
		// list size. Both cases return 0. For example, with Starter-Rank-Exp set to 100, a Newbie
		// holding 40 exp gets 60.
		int next = ranks.indexOf(getRank(p))+1;
		if (next == 0 || next == ranks.size())
			return 0;
		return getConfig().getInt(ranks.get(next)+"-Rank-Exp")-playersConfig.getInt("Players."+p.getName()+".Exp");
	}

	public void checkBuy(Player p, String kit){
		// The token check comes first, so a short player hears "Not Enough Tokens" even for a kit
		// they already own. With 500 tokens and a price of 300, the purchase leaves 200.
		int price = kitsConfig.getInt("Kits."+kit+".Price");
		List<String> owned = playersConfig.getStringList("Players."+p.getName()+".Kits");
		if (playersConfig.getInt("Players."+p.getName()+".Tokens") < price){
			p.sendMessage(kb+ChatColor.YELLOW+"Not Enough Tokens!");
		}else if (!owned.contains(kit)){
			owned.add(kit);
			playersConfig.set("Players."+p.getName()+".Kits", owned);
			playersConfig.set("Players."+p.getName()+".Tokens", playersConfig.getInt("Players."+p.getName()+".Tokens")-price);
			saveConfig();
			savePlayersConfig();
			p.closeInventory();
			p.sendMessage(kb+ChatColor.YELLOW+"You Have purchased The "+kit+" Kit!");
			p.sendMessage(kb+ChatColor.YELLOW+"You Have Lost "+price+" For buying the "+kit+" Kit! You now have "+playersConfig.getInt("Players."+p.getName()+".Tokens"));
		}else{
			p.sendMessage(kb+ChatColor.YELLOW+"You Already Have Purchased The "+kit+" Kit!");
		}
	}

	/**
	 * A kit counts as upgraded when its "<kit>-Upgrade" value is 1; a missing value reads as 0,
	 * which allows the purchase.
	 */
	public void checkUpgrade(Player p, String kit){
		int price = kitsConfig.getInt("Kits."+kit+".Upgrade-Price");
		if (playersConfig.getInt("Players."+p.getName()+".Tokens") < price){
			p.sendMessage(kb+ChatColor.YELLOW+"Not Enough Tokens!");
		}else if (playersConfig.getInt("Players."+p.getName()+"."+kit+"-Upgrade") == 0){
			playersConfig.set("Players."+p.getName()+"."+kit+"-Upgrade", 1);
			playersConfig.set("Players."+p.getName()+".Tokens", playersConfig.getInt("Players."+p.getName()+".Tokens")-price);
			saveConfig();
			savePlayersConfig();
			p.closeInventory();
			p.sendMessage(kb+ChatColor.YELLOW+"You Have purchased The "+kit+" Kit Upgrade!");
			p.sendMessage(kb+ChatColor.YELLOW+"You Have Lost "+price+" For buying the "+kit+" Kit Upgrade! You now have "+playersConfig.getInt("Players."+p.getName()+".Tokens"));
		}else{
			p.sendMessage(kb+ChatColor.YELLOW+"You Already Have Purchased The "+kit+" Kit Upgrade!");
		}
	}

	// The ability list of a kit, or null for a kit without an ability.
	private ArrayList<String> abilityOf(String kit){
		if (kit.equals("Kangaroo")){
			return kangaroo;
		}else if (kit.equals("Stomper")){
			return stomper;
		}else if (kit.equals("Fisherman")){
			return fisherman;
		}else if (kit.equals("Endermage")){
			return mage;
		}else if (kit.equals("Bomber")){
			return bomber;
		}else if (kit.equals("Switcher")){
			return switcher;
		}else if (kit.equals("Thor")){
			return thor;
		}else if (kit.equals("Suicidal")){
			return suicidal;
		}else if (kit.equals("Berzerk")){
			return berzerk;
		}
		return null;
	}

	/**
	 * Clears every trace of the game in turn: the lists, the inventory and armor, potion effects
	 * and the scoreboard. Then it teleports the player to the saved spot, removing it in the same
	 * step. The killstreak entry is kept.
	 */
	private void leave(Player p){
		lobby.remove(p.getName());
		map.remove(p.getName());
		selected.remove(p.getName());
		for (String kit : kits){
			if (abilityOf(kit) != null)
				abilityOf(kit).remove(p.getName());
		}
		p.getInventory().clear();
		p.getInventory().setArmorContents(null);
		for (PotionEffect effect : p.getActivePotionEffects()){
			p.removePotionEffect(effect.getType());
		}
		p.setScoreboard(Bukkit.getScoreboardManager().getNewScoreboard());
		p.teleport(lastLocation.remove(p.getName()));
	}

	/**
	 * Changes the given stack in place and returns the same stack, so calls can be nested in
	 * addItem.
	 */
	private ItemStack setName(ItemStack is, String name){
		ItemMeta m = is.getItemMeta();
		m.setDisplayName(name);
		is.setItemMeta(m);
		return is;
	}

	// A menu with the icon of each kit given.
	private Inventory kitsMenu(String title, List<String> menuKits){
		Inventory inv = Bukkit.createInventory(null, 54, title);
		for (String kit : menuKits){
			inv.addItem(new ItemStack(Material.getMaterial(kitsConfig.getInt("Kits."+kit+".Item"))));
		}
		return inv;
	}

	@Override
	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args){
		// Help is shown to any sender, console included; every other subcommand needs a player.
		if (args.length == 0){
			sender.sendMessage(kb+"Commands:");
			sender.sendMessage(kb+"/kitbattle join [arena] - join the game");
			sender.sendMessage(kb+"/kitbattle leave - leave the game");
			sender.sendMessage(kb+"/kitbattle stats - your tokens, kills, deaths, exp and rank");
			sender.sendMessage(kb+"/kitbattle kits - your kits");
			sender.sendMessage(kb+"/kitbattle shop - buy kits");
			sender.sendMessage(kb+"/kitbattle upgrades - upgrade kits");
			sender.sendMessage(kb+"/kitbattle <kit> - select a kit");
			sender.sendMessage(kb+"/kitbattle addarena <name> - set an arena where you stand");
			return true;
		}
		if (!(sender instanceof Player)){
			sender.sendMessage(kb+"This command may only be used by a player!");
			return true;
		}
		Player p = (Player) sender;
		// Lower-casing makes the subcommands case-insensitive, and it also gives kit names one
		// form to match.
		String sub = args[0].toLowerCase();
		// Read once here; the kits, shop, upgrades and kit-selection branches all use this list.
		List<String> owned = playersConfig.getStringList("Players."+p.getName()+".Kits");
		if (sub.equals("join")){
			// Arena names are lower-cased both here and in addarena, so they match in any case;
			// with no name given, "default" is used.
			String arena = args.length > 1 ? args[1].toLowerCase() : "default";
			if (lobby.contains(p.getName())){
				p.sendMessage(kb+"You have already joined KitBattle!");
			}else if (!arenasConfig.contains("Arenas."+arena)){
				p.sendMessage(kb+"Couldn't find an arena with the name "+arena);
			}else{
				// A first join creates the stats record: 0 tokens, kills, deaths and exp, the
				// Newbie rank, and only the PvP kit.
				if (!playersConfig.contains("Players."+p.getName())){
					playersConfig.set("Players."+p.getName()+".Tokens", 0);
					playersConfig.set("Players."+p.getName()+".Kills", 0);
					playersConfig.set("Players."+p.getName()+".Death", 0);
					playersConfig.set("Players."+p.getName()+".Exp", 0);
					playersConfig.set("Players."+p.getName()+".Rank", "Newbie");
					playersConfig.set("Players."+p.getName()+".Kits", Arrays.asList("PvP"));
					savePlayersConfig();
				}
				lobby.add(p.getName());
				map.put(p.getName(), arena);
				killstreak.put(p.getName(), 0);
				// Must be saved before the teleport below, or the saved spot would be the arena
				// itself.
				lastLocation.put(p.getName(), p.getLocation());
				p.getInventory().clear();
				p.getInventory().setArmorContents(null);
				// The arena stores block coordinates as integers, so the player lands at the block
				// corner of that point.
				p.teleport(new Location(Bukkit.getServer().getWorld(arenasConfig.getString("Arenas."+arena+".world")), arenasConfig.getInt("Arenas."+arena+".x"), arenasConfig.getInt("Arenas."+arena+".y"), arenasConfig.getInt("Arenas."+arena+".z")));
				if (getConfig().getBoolean("Give-Book")){
					ItemStack book = new ItemStack(Material.WRITTEN_BOOK);
					BookMeta bm = (BookMeta) book.getItemMeta();
					bm.addPage(new String[] {ChatColor.DARK_RED+""+ChatColor.BOLD+" ~ Kitbattle ~ \n \n"+ChatColor.DARK_BLUE+"Game Objective: \n"+ChatColor.BLACK+"Kitbattle is a plugin about pvping with others, you have to kill people to get tokens and unlock new kits, Kitbattle helps you training your pvp skills, but with alot of fun! \n "+ChatColor.DARK_RED+"Turn The Page Over!"});
					bm.addPage(new String[] {ChatColor.DARK_BLUE+"Kits: \n "+ChatColor.BLACK+"Kits does a huge different and improvment in the gameplay. \n To Select a kit use /kitbattle <kitname> \n OR you can visit kitbattle shop using /kitbattle shop \n and to check your kits use /kitbattle kits \n "+ChatColor.DARK_RED+"Turn The Page Over!" });
					bm.addPage(new String[] {ChatColor.DARK_BLUE+"Tokens: \n "+ChatColor.BLACK+"Tokens can be earned by killing players, tokens are very helpful unlocking new kits that will improve your gameplay, to check your tokens use /kitbattle stats \n and to spend them use /kitbattle shop \n "+ChatColor.DARK_RED+"Turn The Page Over!"});
					bm.addPage(new String[] {ChatColor.DARK_BLUE+"Soups: \n "+ChatColor.BLACK+"Soups can be very helpful when they are used correctly!, right clicking a soup will give you +3.5 hearts, which can be very helpful during a pvp to last longer! it makes fights much more intersting \n "+ChatColor.DARK_RED+"Turn The Page over!" });
					bm.addPage(new String[] {ChatColor.DARK_BLUE+"Info: \n \n"+ChatColor.BLACK+"Plugin made by: "+ChatColor.DARK_RED+" ExampleAuthor \n \n"+ChatColor.DARK_BLUE+"Descripe: \n"+ChatColor.BLACK+"Amazing pvp plugin with very great futures, its one of the best Kitpvp plugins out there! very great kits and tokens system!" });
					bm.setAuthor(ChatColor.AQUA+"ExampleAuthor");
					bm.setTitle(ChatColor.BOLD+"Kitbattle");
					book.setItemMeta(bm);
					p.getInventory().addItem(book);
				}
				p.getInventory().addItem(setName(new ItemStack(Material.CHEST),ChatColor.GREEN+"Kit Selector"));
				p.getInventory().addItem(setName(new ItemStack(Material.EMERALD),ChatColor.AQUA+"Shop"));
				// The setting is read as a string and compared with "true" ignoring case; any
				// other value turns upgrades off.
				if (getConfig().getString("Upgrades-Enabled").equalsIgnoreCase("true")){
					p.getInventory().addItem(setName(new ItemStack(Material.NETHER_STAR),ChatColor.GOLD+"Upgrades"));
				}
			}
		}else if (sub.equals("leave")){
			if (!lobby.contains(p.getName())){
				p.sendMessage(kb+"You are not in a game!");
			}else{
				leave(p);
				p.sendMessage(kb+"You have left the game!");
			}
		}else if (sub.equals("stats") && !playersConfig.contains("Players."+p.getName())){
			p.sendMessage(kb+"You are not in a game!");
		}else if (sub.equals("stats")){
			p.sendMessage(kb+"Tokens: "+ChatColor.GREEN+playersConfig.getInt("Players."+p.getName()+".Tokens"));
			p.sendMessage(kb+"Kills: "+ChatColor.GREEN+playersConfig.getInt("Players."+p.getName()+".Kills"));
			p.sendMessage(kb+"Deaths: "+ChatColor.GREEN+playersConfig.getInt("Players."+p.getName()+".Death"));
			p.sendMessage(kb+"Exp: "+ChatColor.GREEN+playersConfig.getInt("Players."+p.getName()+".Exp"));
			p.sendMessage(kb+"Rank: "+ChatColor.GREEN+getRank(p));
		}else if (sub.equals("addarena")){
			// Needs kitbattle.admin. Saves the world and block position where the player stands,
			// replacing any arena of the same name, and writes arenas.yml at once.
			if (!p.hasPermission("kitbattle.admin")){
				p.sendMessage(kb+"You dont have permission to do this!");
			}else if (args.length < 2){
				p.sendMessage(kb+"/kitbattle addarena <name>");
			}else{
				String arena = args[1].toLowerCase();
				arenasConfig.set("Arenas."+arena+".world", p.getWorld().getName());
				arenasConfig.set("Arenas."+arena+".x", p.getLocation().getBlockX());
				arenasConfig.set("Arenas."+arena+".y", p.getLocation().getBlockY());
				arenasConfig.set("Arenas."+arena+".z", p.getLocation().getBlockZ());
				save(arenasConfig, "arenas.yml");
				p.sendMessage(kb+"The arena "+arena+" has been set!");
			}
		}else if ((sub.equals("kits") || sub.equals("shop") || sub.equals("upgrades")) && !lobby.contains(p.getName())){
			p.sendMessage(kb+"You are not in a game!");
		}else if (sub.equals("kits")){
			// Your Kits and Upgrades list the owned kits; the shop lists the rest, each in the
			// order of kits.
			List<String> menuKits = new ArrayList<String>();
			for (String kit : kits){
				if (owned.contains(kit))
					menuKits.add(kit);
			}
			p.openInventory(kitsMenu(ChatColor.GOLD+"Your Kits", menuKits));
		}else if (sub.equals("shop")){
			List<String> menuKits = new ArrayList<String>();
			for (String kit : kits){
				if (!owned.contains(kit))
					menuKits.add(kit);
			}
			p.openInventory(kitsMenu(ChatColor.AQUA+""+ChatColor.MAGIC+"!!"+ChatColor.GOLD+" Shop "+ChatColor.AQUA+""+ChatColor.MAGIC+"!!", menuKits));
		}else if (sub.equals("upgrades")){
			if (getConfig().getString("Upgrades-Enabled").equalsIgnoreCase("true")){
				List<String> menuKits = new ArrayList<String>();
				for (String kit : kits){
					if (owned.contains(kit))
						menuKits.add(kit);
				}
				p.openInventory(kitsMenu(ChatColor.GOLD+"Upgrades - Select a kit", menuKits));
			}else{
				p.sendMessage(kb+"Upgrades are disabled!");
			}
		}else{
			String kit = null;
			// Turns the typed name into the spelling used in kits. Only the last match is kept,
			// but the names differ, so at most one matches.
			for (String k : kits){
				if (k.equalsIgnoreCase(sub))
					kit = k;
			}
			if (kit == null){
				p.sendMessage(kb+"Unknown command! use /kitbattle for a list of commands!");
			}else if (!lobby.contains(p.getName())){
				p.sendMessage(kb+"You are not in a game!");
			}else if (selected.contains(p.getName())){
				p.sendMessage(kb+"You have already choosen a kit!");
			}else if (!owned.contains(kit)){
				p.sendMessage(kb+"You dont have that kit unlocked!");
			}else{
				// Marks the player as having picked a kit and adds them to the ability list of
				// that kit.
				selected.add(p.getName());
				if (abilityOf(kit) != null)
					abilityOf(kit).add(p.getName());
				p.getInventory().clear();
				// Upgraded items are given only while the upgrade flag is 1 and upgrades are
				// enabled, so turning upgrades off brings back the normal item list.
				boolean upgraded = playersConfig.getInt("Players."+p.getName()+"."+kit+"-Upgrade") == 1 && getConfig().getString("Upgrades-Enabled").equalsIgnoreCase("true");
				for (String item : kitsConfig.getStringList("Kits."+kit+(upgraded ? ".Upgrade-Items" : ".Items"))){
					// Each entry is a numeric material id, one space, and an amount. An entry
					// without a second part throws ArrayIndexOutOfBoundsException, and a
					// non-number throws NumberFormatException, so the kit is given only in part.
					String[] idAndAmount = item.split(" ");
					p.getInventory().addItem(new ItemStack(Material.getMaterial(Integer.parseInt(idAndAmount[0])), Integer.parseInt(idAndAmount[1])));
				}
				p.sendMessage(kb+"You have selected the kit: "+ChatColor.GREEN+kit);
			}
		}
		return true;
	}
}
