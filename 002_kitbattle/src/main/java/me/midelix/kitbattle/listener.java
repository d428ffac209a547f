/*
 * Handles the Bukkit events of a kit-based PvP minigame, and most handlers act only for players
 * whose names are in plugin.lobby. Kit powers are gated by per-kit name lists on the plugin and by
 * cooldown lists that delayed scheduler tasks empty after a configured number of ticks. A death
 * passes through two handlers: onPlayerDeath at LOW priority resets, refills and teleports the
 * victim and charges tokens, then onAttackingKilling at NORMAL priority pays the killer, advances
 * killstreaks and ranks, and clears the victim's kit lists. Stats live in the players config under
 * "Players.<name>.<field>", and updateScoreboard redraws them for the whole lobby after each
 * change. Menu clicks, hotbar items and "Kitbattle" signs become "kitbattle" or "kb" subcommands,
 * or calls to plugin.checkBuy and plugin.checkUpgrade.
 */
package me.midelix.kitbattle;

import java.util.Arrays;
import java.util.List;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Sign;
import org.bukkit.craftbukkit.v1_7_R1.entity.CraftPlayer;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.entity.Snowball;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.BookMeta;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scoreboard.DisplaySlot;
import org.bukkit.scoreboard.Objective;
import org.bukkit.scoreboard.Score;
import org.bukkit.scoreboard.Scoreboard;
import org.bukkit.scoreboard.ScoreboardManager;
import org.bukkit.util.Vector;

/**
 * Every handler reads and writes shared state on the plugin (lobby, kit lists, cooldown lists,
 * killstreak map, the configs), and players are tracked by name string rather than by Player
 * object.
 */
public class listener implements Listener{

	/**
	 * Chat prefix put in front of every message this listener sends; it ends in yellow so the text
	 * appended after it is yellow unless recoloured.
	 */
	String kb = ChatColor.BLUE+"["+ChatColor.YELLOW+"KitBattle"+ChatColor.BLUE+"] "+ChatColor.YELLOW;
	String noperm = kb+"You dont have permission to do this!";
	/**
	 * Shared state holder: lists of lobby and kit members, cooldown lists, the killstreak map and
	 * accessors for the main, players, arenas and kits configs.
	 */
	private main plugin;
	public listener(main plugin){
		this.plugin = plugin;
	}

	
	/**
	 * Builds a brand-new scoreboard for each lobby player instead of sharing one, so each sidebar
	 * shows that player's own values; it reads from the players config, so a stat written there
	 * only becomes visible once this runs again.
	 */
	private void updateScoreboard(){
			for (String lobbyplayers : plugin.lobby){
			ScoreboardManager manager = Bukkit.getScoreboardManager();
			Scoreboard board = manager.getNewScoreboard();
			// The "dummy" criterion means the game never changes these scores by itself; only the
			// setScore calls below fill them.
			Objective objective = board.registerNewObjective("KitBattle", "dummy");
			objective.setDisplaySlot(DisplaySlot.SIDEBAR);
			objective.setDisplayName(ChatColor.YELLOW+"KitBattle");
			// Each sidebar row is an offline-player entry whose name is the coloured label text,
			// so the row reads "Tokens:" with the stat as its score number.
			Score Tokens = objective.getScore(Bukkit.getOfflinePlayer(ChatColor.GREEN+"Tokens:"));
			Score Death = objective.getScore(Bukkit.getOfflinePlayer(ChatColor.GREEN+"Death:"));
			Score Kills = objective.getScore(Bukkit.getOfflinePlayer(ChatColor.GREEN+"Kills:"));
			// getInt returns 0 for a missing path, so a player with no saved stats shows 0 on
			// every row.
			Tokens.setScore(plugin.getPlayersConfig().getInt("Players."+Bukkit.getPlayer(lobbyplayers).getName()+".Tokens"));
			Kills.setScore(plugin.getPlayersConfig().getInt("Players."+Bukkit.getPlayer(lobbyplayers).getName()+".Kills"));
			Death.setScore(plugin.getPlayersConfig().getInt("Players."+Bukkit.getPlayer(lobbyplayers).getName()+".Death"));
			// Killstreaks-Enabled is read as a string compared with "true", while
			// Leveling-Up-Enabled below is read with getBoolean; the config values must suit both
			// reads.
			if (plugin.getConfig().getString("Killstreaks-Enabled").equalsIgnoreCase("true")){
				Score Killstreak = objective.getScore(Bukkit.getOfflinePlayer(ChatColor.GREEN+"Killstreak:"));
				// Seeds a missing killstreak entry with 0 so the get on the next line has an
				// Integer to unbox, and onAttackingKilling can later add 1 to it.
				if (!plugin.killstreak.containsKey(Bukkit.getPlayer(lobbyplayers).getName())){
					plugin.killstreak.put(Bukkit.getPlayer(lobbyplayers).getName(), 0);
				}
				Killstreak.setScore(plugin.killstreak.get(Bukkit.getPlayer(lobbyplayers).getName()));
			}
			if (plugin.getConfig().getBoolean("Leveling-Up-Enabled")){
				Score Exp = objective.getScore(Bukkit.getOfflinePlayer(ChatColor.GREEN+"Next level:"));
				// The "Next level:" row shows whatever plugin.getNextExp returns for this player.
				Exp.setScore(plugin.getNextExp(Bukkit.getPlayer(lobbyplayers)));
			}
			// Replaces whatever board the player was shown before with the one just built.
			Bukkit.getPlayer(lobbyplayers).setScoreboard(board);
			}
		
	}
	
	/**
	 * Changes the display name on the given stack itself and returns that same stack, so it can be
	 * wrapped around a new ItemStack inside an addItem call.
	 */
	public ItemStack setName(ItemStack is,String name){
		ItemMeta m = is.getItemMeta();
		m.setDisplayName(name);
		is.setItemMeta(m);
		return is;
	}
	
	/**
	 * Runs at default priority, after onPlayerDeath, and pays out only when both victim and killer
	 * are in the lobby. The token reward is On-PlayerKill, doubled for holders of kitbattle.vip:
	 * with On-PlayerKill 5 a VIP gets 10 and others 5. Kills, killstreak and rank promotion
	 * follow, then the victim is taken out of every kit list so a kit must be chosen again.
	 */
	@EventHandler
	public void onAttackingKilling(PlayerDeathEvent event){
		Player player = event.getEntity();
		Player killer = player.getKiller();
		// getKiller is null for deaths not caused by a player, and instanceof is false for null,
		// so those deaths go to the else branch further down, which only clears kit lists.
		if (killer instanceof Player){
		if (plugin.lobby.contains(player.getName()) && plugin.lobby.contains(killer.getName())){
			// A player listed as their own killer gets no reward, only the self-kill message in
			// the else branch.
			if (killer.getName() != player.getName()){
				if (killer.hasPermission("kitbattle.vip")){
					plugin.getPlayersConfig().set("Players."+killer.getName()+".Tokens", plugin.getPlayersConfig().getInt("Players."+killer.getName()+".Tokens")+plugin.getConfig().getInt("On-PlayerKill")*2);
					if (plugin.getConfig().getString("Leveling-Up-Enabled").equalsIgnoreCase("true")){
						Random rand = new Random();
						// nextInt(bound) returns 0 to bound-1, so with Max-Exp-Earn 10 a VIP earns
						// 0 to 19 exp. A Max-Exp-Earn of 0 or less gives a bound of 0 or below
						// here, and nextInt throws IllegalArgumentException.
						int exp = rand.nextInt(plugin.getConfig().getInt("Max-Exp-Earn")*2);
					plugin.getPlayersConfig().set("Players."+killer.getName()+".Exp", plugin.getPlayersConfig().getInt("Players."+killer.getName()+".Exp")+exp);
					killer.sendMessage(kb+ChatColor.YELLOW+"You have killed "+player.getName()+" And earned "+ChatColor.YELLOW+plugin.getConfig().getInt("On-PlayerKill")*2+" Tokens and "+ChatColor.YELLOW+exp+" Exp (x2)!");
					}else{
						killer.sendMessage(kb+ChatColor.YELLOW+"You have killed "+player.getName()+" And earned "+ChatColor.YELLOW+plugin.getConfig().getInt("On-PlayerKill")*2+" Tokens ! (x2)");
					}
				}else{
				plugin.getPlayersConfig().set("Players."+killer.getName()+".Tokens", plugin.getPlayersConfig().getInt("Players."+killer.getName()+".Tokens")+plugin.getConfig().getInt("On-PlayerKill"));
				if (plugin.getConfig().getString("Leveling-Up-Enabled").equalsIgnoreCase("true")){
					Random rand = new Random();
					// Non-VIP exp is 0 to Max-Exp-Earn inclusive: with 10 the bound is 11, giving
					// 0 to 10, so the VIP range above is roughly twice as wide.
					int exp = rand.nextInt(plugin.getConfig().getInt("Max-Exp-Earn")+1);
				plugin.getPlayersConfig().set("Players."+killer.getName()+".Exp", plugin.getPlayersConfig().getInt("Players."+killer.getName()+".Exp")+exp);
				killer.sendMessage(kb+ChatColor.YELLOW+"You have killed "+player.getName()+" And earned "+ChatColor.YELLOW+plugin.getConfig().getInt("On-PlayerKill")+" Tokens and "+ChatColor.YELLOW+exp+" Exp!");
				}else{
					killer.sendMessage(kb+ChatColor.YELLOW+"You have killed "+player.getName()+" And earned "+ChatColor.YELLOW+plugin.getConfig().getInt("On-PlayerKill")+" Tokens!");
				}
				}
				// The kill count rises by one whether or not the killer has the VIP permission.
				plugin.getPlayersConfig().set("Players."+killer.getName()+".Kills", plugin.getPlayersConfig().getInt("Players."+killer.getName()+".Kills")+1);
				if (plugin.getConfig().getString("Killstreaks-Enabled").equalsIgnoreCase("true")){
					// Expects the killer already to have a killstreak entry; onPlayerDeath and
					// updateScoreboard are what put one there with value 0.
					plugin.killstreak.put(killer.getName(), plugin.killstreak.get(killer.getName())+1);
					// The lobby is told about a streak only when it lands exactly on 3, 5, 10, 20
					// or 30; a streak of 4 or 31 passes without a message.
					if (plugin.killstreak.get(killer.getName()) == 3 || plugin.killstreak.get(killer.getName()) == 5 || plugin.killstreak.get(killer.getName()) == 10 || plugin.killstreak.get(killer.getName()) == 20 || plugin.killstreak.get(killer.getName()) == 30){
						for (String s: plugin.lobby){
							Bukkit.getPlayer(s).sendMessage(kb+killer.getName()+ChatColor.BLUE+" is on a killstreak of "+ChatColor.YELLOW+plugin.killstreak.get(killer.getName()));
						}
					}
				}
				// Promotions run as a ladder of separate ifs: Newbie, Starter, Survivor, Fighter,
				// Immortal, God. Each if reads the Rank that the one before may just have written,
				// so one kill can climb several ranks. Example: a Newbie whose exp reaches
				// Survivor-Rank-Exp becomes Starter, then Survivor, and is paid both token gifts.
				if (plugin.getConfig().getString("Leveling-Up-Enabled").equalsIgnoreCase("true")){
					// The Newbie check goes through plugin.getRank, while the later rungs read the
					// Rank string straight from the players config; the exp condition amounts to
					// exp at or above the threshold.
					if (plugin.getRank(killer).equalsIgnoreCase("Newbie") && (plugin.getPlayersConfig().getInt("Players."+killer.getName()+".Exp")>=plugin.getConfig().getInt("Starter-Rank-Exp") || plugin.getPlayersConfig().getInt("Players."+killer.getName()+".Exp")==plugin.getConfig().getInt("Starter-Rank-Exp"))){
						plugin.getPlayersConfig().set("Players."+killer.getName()+".Rank", "Starter");
						// With BroadcastLevelup-ForServer set to "true" the promotion goes to the
						// whole server; any other value tells only lobby players.
						if (!plugin.getConfig().getString("BroadcastLevelup-ForServer").equalsIgnoreCase("true")){
							for (String s: plugin.lobby){
								Bukkit.getPlayer(s).sendMessage(kb+killer.getName()+ChatColor.BLUE+" just reached the rank "+ChatColor.YELLOW+"Starter!");
							}	
						}else{
							Bukkit.broadcastMessage(kb+killer.getName()+ChatColor.BLUE+" just reached the rank "+ChatColor.YELLOW+"Starter!");
						}
						// The rank gift is added on top of the kill reward already written above,
						// in the same players config entry.
						plugin.getPlayersConfig().set("Players."+killer.getName()+".Tokens", plugin.getPlayersConfig().getInt("Players."+killer.getName()+".Tokens")+plugin.getConfig().getInt("Starter-Level-Up-Tokens-Gift"));
						killer.sendMessage(kb+"Congrats! you leveled up into Starter rank and earned "+ChatColor.BLUE+plugin.getConfig().getInt("Starter-Level-Up-Tokens-Gift")+ChatColor.YELLOW+" Tokens!");
					}
					if (plugin.getPlayersConfig().getString("Players."+killer.getName()+".Rank").equalsIgnoreCase("Starter") && (plugin.getPlayersConfig().getInt("Players."+killer.getName()+".Exp")>=plugin.getConfig().getInt("Survivor-Rank-Exp") || plugin.getPlayersConfig().getInt("Players."+killer.getName()+".Exp")==plugin.getConfig().getInt("Survivor-Rank-Exp"))){
						plugin.getPlayersConfig().set("Players."+killer.getName()+".Rank", "Survivor");
						if (!plugin.getConfig().getString("BroadcastLevelup-ForServer").equalsIgnoreCase("true")){
							for (String s: plugin.lobby){
								Bukkit.getPlayer(s).sendMessage(kb+killer.getName()+ChatColor.BLUE+" just reached the rank "+ChatColor.YELLOW+"Survivor!");
							}	
						}else{
							Bukkit.broadcastMessage(kb+killer.getName()+ChatColor.BLUE+" just reached the rank "+ChatColor.YELLOW+"Survivor!");
						}
						plugin.getPlayersConfig().set("Players."+killer.getName()+".Tokens", plugin.getPlayersConfig().getInt("Players."+killer.getName()+".Tokens")+plugin.getConfig().getInt("Survivor-Level-Up-Tokens-Gift"));
						killer.sendMessage(kb+"Congrats! you leveled up into Survivor rank and earned "+ChatColor.BLUE+plugin.getConfig().getInt("Survivor-Level-Up-Tokens-Gift")+ChatColor.YELLOW+" Tokens!");
					}
					if (plugin.getPlayersConfig().getString("Players."+killer.getName()+".Rank").equalsIgnoreCase("Survivor") && (plugin.getPlayersConfig().getInt("Players."+killer.getName()+".Exp")>=plugin.getConfig().getInt("Fighter-Rank-Exp") || plugin.getPlayersConfig().getInt("Players."+killer.getName()+".Exp")==plugin.getConfig().getInt("Fighter-Rank-Exp"))){
						plugin.getPlayersConfig().set("Players."+killer.getName()+".Rank", "Fighter");
						if (!plugin.getConfig().getString("BroadcastLevelup-ForServer").equalsIgnoreCase("true")){
							for (String s: plugin.lobby){
								Bukkit.getPlayer(s).sendMessage(kb+killer.getName()+ChatColor.BLUE+" just reached the rank "+ChatColor.YELLOW+"Fighter!");
							}	
						}else{
							Bukkit.broadcastMessage(kb+killer.getName()+ChatColor.BLUE+" just reached the rank "+ChatColor.YELLOW+"Fighter!");
						}
						plugin.getPlayersConfig().set("Players."+killer.getName()+".Tokens", plugin.getPlayersConfig().getInt("Players."+killer.getName()+".Tokens")+plugin.getConfig().getInt("Fighter-Level-Up-Tokens-Gift"));
						killer.sendMessage(kb+"Congrats! you leveled up into Fighter rank and earned "+ChatColor.BLUE+plugin.getConfig().getInt("Fighter-Level-Up-Tokens-Gift")+ChatColor.YELLOW+" Tokens!");
					}
					if (plugin.getPlayersConfig().getString("Players."+killer.getName()+".Rank").equalsIgnoreCase("Fighter") && (plugin.getPlayersConfig().getInt("Players."+killer.getName()+".Exp")>=plugin.getConfig().getInt("Immortal-Rank-Exp") || plugin.getPlayersConfig().getInt("Players."+killer.getName()+".Exp")==plugin.getConfig().getInt("Immortal-Rank-Exp"))){
						plugin.getPlayersConfig().set("Players."+killer.getName()+".Rank", "Immortal");
						if (!plugin.getConfig().getString("BroadcastLevelup-ForServer").equalsIgnoreCase("true")){
							for (String s: plugin.lobby){
								Bukkit.getPlayer(s).sendMessage(kb+killer.getName()+ChatColor.BLUE+" just reached the rank "+ChatColor.YELLOW+"Immortal!");
							}	
						}else{
							Bukkit.broadcastMessage(kb+killer.getName()+ChatColor.BLUE+" just reached the rank "+ChatColor.YELLOW+"Immortal!");
						}
						// The gift key here starts with a lowercase "immortal", unlike the other
						// rank keys, and config paths are case sensitive, so the config must use
						// this exact spelling.
						plugin.getPlayersConfig().set("Players."+killer.getName()+".Tokens", plugin.getPlayersConfig().getInt("Players."+killer.getName()+".Tokens")+plugin.getConfig().getInt("immortal-Level-Up-Tokens-Gift"));
						killer.sendMessage(kb+"Congrats! you leveled up into Immortal rank and earned "+ChatColor.BLUE+plugin.getConfig().getInt("immortal-Level-Up-Tokens-Gift")+ChatColor.YELLOW+" Tokens!");
					}
					if (plugin.getPlayersConfig().getString("Players."+killer.getName()+".Rank").equalsIgnoreCase("Immortal") && (plugin.getPlayersConfig().getInt("Players."+killer.getName()+".Exp")>=plugin.getConfig().getInt("God-Rank-Exp") || plugin.getPlayersConfig().getInt("Players."+killer.getName()+".Exp")==plugin.getConfig().getInt("God-Rank-Exp"))){
						plugin.getPlayersConfig().set("Players."+killer.getName()+".Rank", "God");
						if (!plugin.getConfig().getString("BroadcastLevelup-ForServer").equalsIgnoreCase("true")){
							for (String s: plugin.lobby){
								Bukkit.getPlayer(s).sendMessage(kb+killer.getName()+ChatColor.BLUE+" just reached the rank "+ChatColor.YELLOW+"God!");
							}	
						}else{
							Bukkit.broadcastMessage(kb+killer.getName()+ChatColor.BLUE+" just reached the rank "+ChatColor.YELLOW+"God!");
						}
						plugin.getPlayersConfig().set("Players."+killer.getName()+".Tokens", plugin.getPlayersConfig().getInt("Players."+killer.getName()+".Tokens")+plugin.getConfig().getInt("God-Level-Up-Tokens-Gift"));
						killer.sendMessage(kb+"Congrats! you leveled up into God rank and earned "+ChatColor.BLUE+plugin.getConfig().getInt("God-Level-Up-Tokens-Gift")+ChatColor.YELLOW+" Tokens!");
					}
				}
			
			}else{
				killer.sendMessage(kb+"You have killed your self!");
			}
			// Persists the reward writes before the victim's kit membership is cleared below.
			plugin.savePlayersConfig();
			// Removing the victim from selected and from each kit list means none of their kit
			// powers work after respawn until a kit is picked again.
			plugin.selected.remove(player.getName());
			plugin.kangaroo.remove(player.getName());
			plugin.stomper.remove(player.getName());
			plugin.fisherman.remove(player.getName());
			plugin.bomber.remove(player.getName());
			plugin.mage.remove(player.getName());
			plugin.switcher.remove(player.getName());
			plugin.thor.remove(player.getName());
			plugin.suicidal.remove(player.getName());
			plugin.berzerk.remove(player.getName());
			// Saves both configs and redraws every lobby sidebar so the new tokens, kills and
			// killstreak show at once.
			plugin.saveConfig();
			plugin.savePlayersConfig();
			updateScoreboard();
		}
		}else{
			// Deaths without a player killer only strip kit membership; no tokens, exp or kills
			// change here.
			if (plugin.lobby.contains(player.getName())){
				plugin.selected.remove(player.getName());
				plugin.kangaroo.remove(player.getName());
				plugin.stomper.remove(player.getName());
				plugin.fisherman.remove(player.getName());
				plugin.bomber.remove(player.getName());
				plugin.mage.remove(player.getName());
				plugin.switcher.remove(player.getName());
				plugin.thor.remove(player.getName());
				plugin.suicidal.remove(player.getName());
				plugin.berzerk.remove(player.getName());
				plugin.saveConfig();
				plugin.savePlayersConfig();
				updateScoreboard();
			}
		}
	}
    
    /**
     * Cancels every block break by a lobby player, so the arena cannot be altered during play.
     */
    @EventHandler
    public void onPlayerBreakInLobby(BlockBreakEvent e){
  	  Player p = e.getPlayer();
  	  if (plugin.lobby.contains(p.getName())){
  		  e.setCancelled(true);
  	  }
    }
    
    /**
     * Cancels every block placement by a lobby player; this also keeps the hotbar chest that opens
     * the kit selector from being placed.
     */
    @EventHandler
    public void onPlayerPlaceInLobby(BlockPlaceEvent e){
  	  Player p = e.getPlayer();
  	  if (plugin.lobby.contains(p.getName())){
  		  e.setCancelled(true);
  	  }
    }
    
    @EventHandler
    public void onPlayerFoodChange(FoodLevelChangeEvent e){
    	// The cast assumes the entity whose food level changes is a player; hunger is frozen for
    	// lobby players only while Consume-Hunger is false.
    	Player p = (Player) e.getEntity();
    	if (plugin.lobby.contains(p.getName())){
    		if (!plugin.getConfig().getBoolean("Consume-Hunger")){
    			e.setCancelled(true);
    		}
    	}

  }
    
    @EventHandler
    public void onPlayerChat(PlayerChatEvent e){
    	Player p = e.getPlayer();
    	if (plugin.lobby.contains(p.getName())){
    		if (plugin.getConfig().getBoolean("Display-Ranks-InChat")){
    			// Replaces %rank% in Ranks-Prefix with the player's rank and turns & into the §
    			// colour-code marker; %2$s is where the chat format inserts the message. Example:
    			// prefix "&6[%rank%] " for a Starter gives "<§6[Starter] Name> hello".
    			e.setFormat("<"+plugin.getConfig().getString("Ranks-Prefix").replace("%rank%", plugin.getRank(p)).replaceAll("&", "§")+p.getDisplayName()+"> %2$s");
    		}
    	}
    }
    
    
    @EventHandler
    public void onPlayerJoin(PlayerJoinEvent event){
    	Player p = event.getPlayer();
    	// A name still in the lobby list at join time is cleared by making the player run the
    	// leave command.
    	if (plugin.lobby.contains(p.getName())){ 
    	 p.performCommand("kitbattle leave");
    	}
    }
    
	
    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event){
    	Player player = event.getPlayer();
    	// Running the leave command on quit lets the normal leave path clean up the lobby entry
    	// before the player is gone.
    	if (plugin.lobby.contains(player.getName())){ 
    	 player.performCommand("kitbattle leave");
    	}
    }
    

	// Runs before onAttackingKilling, which takes the victim out of the suicidal list read below.
	@EventHandler(priority = EventPriority.LOW)
	public void onPlayerDeath(PlayerDeathEvent e){
		// The victim keeps their lobby place: health, food and fall distance are reset, the death
		// is counted, the killstreak drops to 0, and the inventory and armour are emptied before
		// the respawn items are handed out 4 ticks later.
		Player player = e.getEntity();
		Player killer = player.getKiller();
		if (plugin.lobby.contains(player.getName())){
			player.setHealth(20);
			player.setFoodLevel(20);
			player.setFallDistance(0);
			// Adds one to the victim's Death count; getInt gives 0 for a first death, so the entry
			// becomes 1.
			plugin.getPlayersConfig().set("Players."+player.getName()+".Death", plugin.getPlayersConfig().getInt("Players."+player.getName()+".Death")+1);
			// Putting 0 here also creates the entry that onAttackingKilling later adds to if this
			// player makes a kill.
			plugin.killstreak.put(player.getName(), 0);
			plugin.saveConfig();
			plugin.savePlayersConfig();
			// Empties the main inventory, sets all four armour slots to air, pushes the change to
			// the client, then clears once more.
			player.getInventory().clear();
		    player.getInventory().setHelmet(new ItemStack(Material.AIR));
		    player.getInventory().setChestplate(new ItemStack(Material.AIR));
		    player.getInventory().setLeggings(new ItemStack(Material.AIR));
		    player.getInventory().setBoots(new ItemStack(Material.AIR));
		    player.updateInventory();
		    player.getInventory().clear();
		    // These kit effects need a player killer; a victim holding the suicidal kit leaves
		    // primed TNT where they died.
		    if (killer instanceof Player){
		    if (plugin.suicidal.contains(player.getName())){
		    killer.sendMessage(kb+"RUN!");
		  	Location loc = player.getLocation();
	        TNTPrimed tnt = killer.getWorld().spawn(loc, TNTPrimed.class);
	        Vector vector = new Vector();
	        vector.setY(0.6);
	        tnt.setVelocity(vector);
	        // 20 ticks is one second at the normal tick rate; the "tnts" tag makes onBombExpload
	        // empty the block list, so the blast hurts players but breaks no blocks.
	        tnt.setFuseTicks(20);
	        tnt.setIsIncendiary(false);
	        tnt.setMetadata("tnts", new FixedMetadataValue(plugin, true));
	        player.sendMessage(kb+"BOOM!");
		    }
		    // A berzerk killer has Speed and Strength removed and re-added, so each kill restarts
		    // both at 500 ticks (25 seconds) with amplifier 0, meaning level I.
		    if (plugin.berzerk.contains(killer.getName())){
		    	killer.removePotionEffect(PotionEffectType.SPEED);
			    killer.removePotionEffect(PotionEffectType.INCREASE_DAMAGE);
		    	killer.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 500, 0));
				killer.addPotionEffect(new PotionEffect(PotionEffectType.INCREASE_DAMAGE, 500, 0));
				killer.sendMessage(kb+"Berzerk mode reactivated");
		    }
		    }
			// Runs 4 ticks after the death, after the clears above, and hands out the guide book
			// if Give-Book is set, plus the chest, emerald and, if upgrades are enabled, nether
			// star that the interact handlers below react to. It also puts out fire and strips
			// every potion effect.
			Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable(){ 
				@Override
				public void run(){
					if (plugin.getConfig().getBoolean("Give-Book")){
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
				      player.getInventory().addItem(book);
					}
					player.getInventory().addItem(setName(new ItemStack(Material.CHEST),ChatColor.GREEN+"Kit Selector"));
					player.getInventory().addItem(setName(new ItemStack(Material.EMERALD),ChatColor.AQUA+"Shop"));
					player.setFireTicks(0);
					if (plugin.getConfig().getString("Upgrades-Enabled").equalsIgnoreCase("true")){
						player.getInventory().addItem(setName(new ItemStack(Material.NETHER_STAR),ChatColor.GOLD+"Upgrades"));
					}
					for (PotionEffect effect : player.getActivePotionEffects()){
						player.removePotionEffect(effect.getType());
					}
				}
			}, 4);
			// The respawn point is the arena named by the victim's plugin.map entry, read as whole
			// block coordinates plus a world name from the arenas config.
			int x = plugin.getArenasConfig().getInt("Arenas."+plugin.map.get(player.getName())+".x");
		    int y = plugin.getArenasConfig().getInt("Arenas."+plugin.map.get(player.getName())+".y");
		    int z = plugin.getArenasConfig().getInt("Arenas."+plugin.map.get(player.getName())+".z");
		    player.teleport(new Location(Bukkit.getServer().getWorld(plugin.getArenasConfig().getString("Arenas."+plugin.map.get(player.getName())+".world")), x, y, z));   
			updateScoreboard();
			// Removing the server death message and the drops leaves only the lobby-wide message
			// below and no items on the ground.
			e.setDeathMessage(null);
			e.getDrops().clear();
			for (String lobbyplayers : plugin.lobby){
				if (killer instanceof Player){
				if (killer.getName() != player.getName()){
					Bukkit.getPlayer(lobbyplayers).sendMessage(kb+ChatColor.YELLOW+player.getName()+ChatColor.BLUE+" Have been killed by "+ChatColor.YELLOW+e.getEntity().getKiller().getName());
				}else{
					Bukkit.getPlayer(lobbyplayers).sendMessage(kb+player.getName()+ChatColor.BLUE+" have killed him self!");
				}	
			}else{
				Bukkit.getPlayer(lobbyplayers).sendMessage(kb+ChatColor.YELLOW+player.getName()+ChatColor.BLUE+" Have been killed by "+ChatColor.YELLOW+"Unknown Object!");
			}
			}
			// Only an On-PlayerDeath of 1 or more costs tokens. The amount is subtracted with no
			// lower limit: with a penalty of 2, a player holding 1 token ends at -1.
			if (plugin.getConfig().getInt("On-PlayerDeath") >=1 || plugin.getConfig().getInt("On-PlayerDeath")==1){
			plugin.getPlayersConfig().set("Players."+player.getName()+".Tokens", plugin.getPlayersConfig().getInt("Players."+player.getName()+".Tokens")-plugin.getConfig().getInt("On-PlayerDeath"));
			plugin.savePlayersConfig();
			updateScoreboard();
			if (killer instanceof Player){
			player.sendMessage(kb+"You have lost "+plugin.getConfig().getInt("On-PlayerDeath")+" token for getting killed by "+killer.getName());
			}else{
				player.sendMessage(kb+"You have lost "+plugin.getConfig().getInt("On-PlayerDeath")+" token for getting killed by Unknown Object!");
			}
			}
		}
	}

	/**
	 * Any interaction while holding mushroom soup below full health heals 7 health points (3.5
	 * hearts), capped at the maximum, and turns the soup into a bowl. Example: 15 of 20 gives 20,
	 * not 22. At full health it returns first, so the soup is kept.
	 */
	@EventHandler
	public void SoupAbility(PlayerInteractEvent e){
		Player p = e.getPlayer();
		if (plugin.lobby.contains(p.getName())){
			// Health is read through the CraftPlayer handle, which ties this check to the v1_7_R1
			// server internals imported above.
			if (((CraftPlayer)p).getHandle().getHealth() == ((CraftPlayer)p).getMaxHealth()){
				return;
			}else{
				if (p.getItemInHand().getType() == Material.MUSHROOM_SOUP){
					if (plugin.getConfig().getString("Soup-Enabled").equalsIgnoreCase("true")){
					p.setHealth((((CraftPlayer)p).getHandle().getHealth() + 7) > ((CraftPlayer)p).getHandle().getMaxHealth() ? ((CraftPlayer)p).getHandle().getMaxHealth() : (((CraftPlayer)p).getHandle().getHealth() + 7));
					p.getItemInHand().setType(Material.BOWL);
					}
				}
			}
		}
	}
	 
	
	
	/**
	 * Base command names that lobby players may always use, whatever Allowed-Commands contains.
	 */
	private List<String> unblock = Arrays.asList("kitbattle", "kb");
	@EventHandler
    public void blockCommand(PlayerCommandPreprocessEvent evt) {
        Player player = evt.getPlayer();
        String command = evt.getMessage();
                String[] splitcommand = command.split(" ");
                command = splitcommand[0];
                command = command.replace("/", "");
                List<String> allowed = plugin.getConfig().getStringList("Allowed-Commands");
        if (!player.isOp() && plugin.lobby.contains(player.getName())){
            if (!(unblock.contains(command.toLowerCase()))) {
            	if (!allowed.contains(command.toLowerCase())){
            		evt.setCancelled(true);
            		player.sendMessage(kb+"You cant use none kitbattle commands In-Game!");
            	}
        }
        }
	}
	
	@EventHandler
	public void onInteract(PlayerInteractEvent event){ 
		Player p = event.getPlayer();
		// Kangaroo jump: holding a firework cancels the interaction so no rocket is used, and
		// launches the player only when their block or the one beneath is not air.
		if (plugin.lobby.contains(p.getName()) && plugin.kangaroo.contains(p.getName())){
			if (p.getItemInHand().getType() == Material.FIREWORK){
				event.setCancelled(true);
		 
			 Block b = p.getLocation().getBlock();
		   if(b.getType() != Material.AIR || b.getRelative(BlockFace.DOWN).getType() != Material.AIR){
			   if(!p.isSneaking()){
		       // A fall distance of -5 has to be used up before fall damage builds, which softens
		       // the landing after the jump.
		       p.setFallDistance(-5F);
		       // The look direction is scaled and then its Y is overwritten with 1.0, so the jump
		       // height is the same whatever the pitch. Sneaking uses 1.5 instead of 0.7, giving a
		       // longer, flatter jump.
		       Vector vector = p.getEyeLocation().getDirection(); 
		       vector.multiply(0.7F);
		       vector.setY(1.0F);
		       p.setVelocity(vector);
			   }else{
			   p.setFallDistance(-5F);
			   Vector vector = p.getEyeLocation().getDirection();
			   vector.multiply(1.5F);
			   vector.setY(1.0);
			   p.setVelocity(vector);
			   }
		   }
		}
	}
	}
	
	@EventHandler
	public void onPlayerPickUpItems(PlayerPickupItemEvent e){
		Player p = e.getPlayer();
		// Item pickup is blocked only when Can-PickUp-Items is the string "false"; any other value
		// allows it.
		if (plugin.lobby.contains(p.getName()) && plugin.getConfig().getString("Can-PickUp-Items").equalsIgnoreCase("false")){
			e.setCancelled(true);
		}
	}
	
	@EventHandler
	public void onPlayerDropItem(PlayerDropItemEvent e){
		Player p = e.getPlayer();
		if (plugin.lobby.contains(p.getName())){
			// Empty bowls may be dropped and the dropped item is removed 15 ticks (0.75 seconds)
			// later so bowls do not pile up; any other item cannot be dropped in the lobby.
			if (e.getItemDrop().getItemStack().getType() == Material.BOWL){
				plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable(){ 
				public void run(){
					e.getItemDrop().remove();
				}
				}, 15);
			}else{
			e.setCancelled(true);
			p.sendMessage(kb+"You cant drop this item!");
			}
		}
	}
	
	@EventHandler
	public void onStomp(EntityDamageEvent event) {
		// Stomper: only a player's fall damage counts, and only while they are in the lobby and
		// hold the stomper kit.
		if (!(event.getEntity() instanceof Player))
				return;
		if (event.getCause() != EntityDamageEvent.DamageCause.FALL)
			return;

		Player player = (Player) event.getEntity();
		if (plugin.lobby.contains(player.getName()) && plugin.stomper.contains(player.getName())){
		// Every player entity within 5 blocks on each axis and at or below the stomper's height
		// takes the stomper's full fall damage, capped at 8 if that player is sneaking, and is
		// launched upward. The stomper's own fall damage is then capped at 4. Example: a fall of
		// 14 deals 14 to a standing target, 8 to a sneaking one, and costs the stomper 4.
		for (Entity e : player.getNearbyEntities(5, 5, 5)) {
			if (e instanceof Player && e.getLocation().getY() <= player.getLocation().getY()) {
				double damage = event.getDamage();
				if (((Player) e).isSneaking() && damage > 8)
					damage = 8;
				((CraftPlayer)e).damage(damage, player);
				Vector vector = ((Player) e).getEyeLocation().getDirection();
				 vector.setY(1.0F);
			     ((Player) e).setVelocity(vector);
			     ((Player) e).sendMessage(kb+"You were launched up by a stomper!");
				
			}
		}
		// The cap is applied to this same event, so the stomper loses at most 4 health no matter
		// how far they fell.
		if (event.getDamage() > 4){
			event.setDamage(4);
		}
		}
	}
	
	@EventHandler
	public void onUseStick(PlayerInteractEvent e){
		Player p = e.getPlayer();
		// Right-clicking with a stick launches the stomper along their look direction with the
		// vertical part forced to 1.5, then blocks reuse until the delayed task removes them from
		// stompercooldown.
		if (plugin.lobby.contains(p.getName()) && plugin.stomper.contains(p.getName())){
			if (p.getItemInHand().getType().equals(Material.STICK)){
				if (e.getAction().equals(Action.RIGHT_CLICK_AIR)|| e.getAction().equals(Action.RIGHT_CLICK_BLOCK)){
				if (!plugin.stompercooldown.contains(p.getName())){
			       Vector vector = p.getEyeLocation().getDirection(); 
			       vector.setY(1.5F);
			       p.setVelocity(vector);
			    	plugin.stompercooldown.add(p.getName());
				plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable(){ 
					@Override
					public void run(){
					plugin.stompercooldown.remove(p.getName());
					p.sendMessage(kb+"Your stomper power is back!");
					p.updateInventory();
				}
				}, plugin.getKitsConfig().getInt("Kits.Stomper.Cooldown"));
				}else{
					p.sendMessage(kb+"You are still under cooldown!");
				}
				}
			}
		}
	}
	
	
	 @EventHandler
	    public void onPlayerFish(PlayerFishEvent event){
	    	Player player = event.getPlayer();
	    	if (plugin.lobby.contains(player.getName()) && plugin.fisherman.contains(player.getName())){
	    		// When a fisherman hooks any entity, that entity is teleported to the fisherman's
	    		// position, pulling it straight in.
	    		if (event.getState() == PlayerFishEvent.State.CAUGHT_ENTITY){
	    			Entity entity = event.getCaught();
	    			entity.teleport(player.getLocation());
	    		}
	    	}
	    }

	@EventHandler
	public void onPlayerUseMage(PlayerInteractEvent e){
		Player p = e.getPlayer();
		// Endermage: right-clicking a block while holding an ender chest pulls nearby lobby
		// players who have a kit selected onto that block. The cooldown entry is added after the
		// first pull, so any later target in the same scan lands in the cooldown branch; one click
		// therefore moves at most one player, and pulled stays true so no refusal is shown.
		if (plugin.lobby.contains(p.getName()) && plugin.mage.contains(p.getName())){
			if (p.getItemInHand().getType() == Material.ENDER_CHEST){
			if (e.getAction() == Action.RIGHT_CLICK_BLOCK){
			// The scan covers 5 blocks sideways and 256 up and down, the full world height.
			// Each refusal is sent once per click, and none once a player was pulled.
			boolean pulled = false, cooling = false, denied = false;
			for (Entity target : p.getNearbyEntities(5, 256, 5)){
				if (target instanceof Player){
				if (plugin.lobby.contains(((Player) target).getName()) && plugin.selected.contains(((Player) target).getName())){
				if (!plugin.magecooldown.contains(p.getName())){
					// Tests the block two above the clicked one, the spot both players are sent
					// to; this return skips the refusal messages at the end.
					if (!e.getClickedBlock().getLocation().add(0,2,0).getBlock().isEmpty()) {
						p.sendMessage(kb+"There must be a 2 block high space!");
						e.setCancelled(true);
						return;
					 }
					// Whole block coordinates put both players on the block corner rather than its
					// centre.
					int x = e.getClickedBlock().getX();
					int y = e.getClickedBlock().getY()+2;
					int z = e.getClickedBlock().getZ();
				target.teleport(new Location(target.getWorld(), x, y, z));
				((Player) target).sendMessage(kb+"You have been teleported by an EnderMage!");
				p.teleport(new Location(p.getWorld(), x, y, z));
				e.setCancelled(true);
				plugin.magecooldown.add(p.getName());
				pulled = true;
				plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable(){ 
					public void run(){
					plugin.magecooldown.remove(p.getName());
					p.sendMessage(kb+"Your mage power is back!");
					p.updateInventory();
				}
				}, plugin.getKitsConfig().getInt("Kits.Endermage.Cooldown"));
				}else{
					e.setCancelled(true);
					cooling = true;
				}
			
			}else{
				denied = true;
			}
			 }
			}
			if (!pulled && cooling)
				p.sendMessage(kb+"Still under cooldown !");
			if (!pulled && denied)
				p.sendMessage(kb+"You cannot mage players with no kit selected!");
			}
		}
	}
	}
	
	@EventHandler
	public void onPlayerOpenKitSelector(PlayerInteractEvent e){
		Player p = e.getPlayer();
		if (plugin.lobby.contains(p.getName())){
		if (p.getItemInHand().getType() == Material.CHEST){
			if (e.getAction() == Action.RIGHT_CLICK_AIR || e.getAction() == Action.RIGHT_CLICK_BLOCK){
				// The chest handed out on respawn opens the kit menu by running the kits
				// subcommand on right-click; the event is not cancelled, and placing the chest is
				// stopped by onPlayerPlaceInLobby.
				p.performCommand("kitbattle kits");
				p.playSound(p.getLocation(), Sound.NOTE_PLING, 5, 5);
			}
		}
		}
	}
	
	@EventHandler
	public void onKitSelect(InventoryClickEvent e){
		Player p =(Player)e.getWhoClicked();
		// Recognises the kit menu by its exact coloured title, for any player, and a raw slot of 0
		// to 53 limits it to the top 54-slot menu, so clicks in the player's own inventory below
		// fall through. Every such click is cancelled so no item can be taken out.
		if (e.getInventory().getName().equalsIgnoreCase(ChatColor.GOLD+"Your Kits")){
			if(e.getRawSlot() < 54 && e.getRawSlot() > -1){
				ItemStack itemclicked = e.getCurrentItem();
				e.setCancelled(true);
				// Each menu icon material maps to one kit subcommand, for example a diamond sword
				// to "kitbattle pvp" and a bow to "kitbattle archer"; other materials are ignored.
				if (itemclicked.getType() == Material.DIAMOND_SWORD){
				p.performCommand("kitbattle pvp");
				p.closeInventory();
				p.playSound(p.getLocation(), Sound.NOTE_PLING, 5, 5);
				}else if (itemclicked.getType() == Material.BOW){
					p.performCommand("kitbattle archer");
					p.closeInventory();
					p.playSound(p.getLocation(), Sound.NOTE_PLING, 5, 5);
				}else if (itemclicked.getType() == Material.FIREWORK){
					p.performCommand("kitbattle kangaroo");
					p.closeInventory();
					p.playSound(p.getLocation(), Sound.NOTE_PLING, 5, 5);
				}else if (itemclicked.getType() == Material.FLINT_AND_STEEL){
					p.performCommand("kitbattle pyro");
					p.closeInventory();
					p.playSound(p.getLocation(), Sound.NOTE_PLING, 5, 5);
				}else if (itemclicked.getType() == Material.FEATHER){
					p.performCommand("kitbattle stomper");
					p.closeInventory();
					p.playSound(p.getLocation(), Sound.NOTE_PLING, 5, 5);
				}else if (itemclicked.getType() == Material.FISHING_ROD){
					p.performCommand("kitbattle fisherman");
					p.closeInventory();
					p.playSound(p.getLocation(), Sound.NOTE_PLING, 5, 5);
				}else if (itemclicked.getType() == Material.ENDER_CHEST){
					p.performCommand("kitbattle endermage");
					p.closeInventory();
					p.playSound(p.getLocation(), Sound.NOTE_PLING, 5, 5);
				}else if (itemclicked.getType() == Material.TNT){
					p.performCommand("kitbattle bomber");
					p.closeInventory();
					p.playSound(p.getLocation(), Sound.NOTE_PLING, 5, 5);
				}else if (itemclicked.getType() == Material.SNOW_BALL){
					p.performCommand("kitbattle switcher");
					p.closeInventory();
					p.playSound(p.getLocation(), Sound.NOTE_PLING, 5, 5);
				}else if (itemclicked.getType() == Material.WOOD_AXE){
					p.performCommand("kitbattle thor");
					p.closeInventory();
					p.playSound(p.getLocation(), Sound.NOTE_PLING, 5, 5);
				}else if (itemclicked.getType() == Material.DIAMOND_AXE){
					p.performCommand("kitbattle viking");
					p.closeInventory();
					p.playSound(p.getLocation(), Sound.NOTE_PLING, 5, 5);
				}else if (itemclicked.getType() == Material.DIAMOND_CHESTPLATE){
					p.performCommand("kitbattle tank");
					p.closeInventory();
					p.playSound(p.getLocation(), Sound.NOTE_PLING, 5, 5);
				}else if (itemclicked.getType() == Material.REDSTONE_TORCH_ON){
					p.performCommand("kitbattle suicidal");
					p.closeInventory();
					p.playSound(p.getLocation(), Sound.NOTE_PLING, 5, 5);
				}else if (itemclicked.getType() == Material.REDSTONE){
					p.performCommand("kitbattle berzerk");
					p.closeInventory();
					p.playSound(p.getLocation(), Sound.NOTE_PLING, 5, 5);
				}
			}
		}
	}
	
	@EventHandler
	public void onPlayerOpenShop(PlayerInteractEvent e){
		Player p = e.getPlayer();
		if (plugin.lobby.contains(p.getName())){
		// The emerald handed out on respawn opens the shop through the shop subcommand on
		// right-click.
		if (p.getItemInHand().getType() == Material.EMERALD){
			if (e.getAction() == Action.RIGHT_CLICK_AIR || e.getAction() == Action.RIGHT_CLICK_BLOCK){
				p.performCommand("kitbattle shop");
				p.playSound(p.getLocation(), Sound.NOTE_PLING, 5, 5);
			}
		}
		}
	}
	
	@EventHandler
	public void onPlayerOpenUpgrades(PlayerInteractEvent e){
		Player p = e.getPlayer();
		if (plugin.lobby.contains(p.getName())){
		// The nether star handed out when upgrades are enabled opens the upgrade menu through the
		// upgrades subcommand.
		if (p.getItemInHand().getType() == Material.NETHER_STAR){
			if (e.getAction() == Action.RIGHT_CLICK_AIR || e.getAction() == Action.RIGHT_CLICK_BLOCK){
				p.performCommand("kitbattle upgrades");
				p.playSound(p.getLocation(), Sound.NOTE_PLING, 5, 5);
			}
		}
		}
	}
	
	
	@EventHandler
	public void onKitBuy(InventoryClickEvent e){
		Player p =(Player)e.getWhoClicked();
		if (e.getInventory().getName().equalsIgnoreCase(ChatColor.AQUA+""+ChatColor.MAGIC+"!!"+ChatColor.GOLD+" Shop "+ChatColor.AQUA+""+ChatColor.MAGIC+"!!")){
			if(e.getRawSlot() < 54 && e.getRawSlot() > -1){
				ItemStack itemclicked = e.getCurrentItem();
				e.setCancelled(true);
				if (itemclicked.getType() == Material.BOW){
					plugin.checkBuy(p, "Archer");
					p.playSound(p.getLocation(), Sound.NOTE_PLING, 5, 5);
				}else if (itemclicked.getType() == Material.FIREWORK){
					plugin.checkBuy(p, "Kangaroo");
					p.playSound(p.getLocation(), Sound.NOTE_PLING, 5, 5);
				}else if (itemclicked.getType() == Material.FLINT_AND_STEEL){
					plugin.checkBuy(p, "Pyro");
					p.playSound(p.getLocation(), Sound.NOTE_PLING, 5, 5);
				}else if (itemclicked.getType() == Material.FEATHER){
					plugin.checkBuy(p, "Stomper");
					p.playSound(p.getLocation(), Sound.NOTE_PLING, 5, 5);
				}else if (itemclicked.getType() == Material.FISHING_ROD){
					plugin.checkBuy(p, "Fisherman");
					p.playSound(p.getLocation(), Sound.NOTE_PLING, 5, 5);
				}else if (itemclicked.getType() == Material.ENDER_CHEST){
					plugin.checkBuy(p, "Endermage");
					p.playSound(p.getLocation(), Sound.NOTE_PLING, 5, 5);
				}else if (itemclicked.getType() == Material.TNT){
					plugin.checkBuy(p, "Bomber");
					p.playSound(p.getLocation(), Sound.NOTE_PLING, 5, 5);
				}else if (itemclicked.getType() == Material.SNOW_BALL){
					plugin.checkBuy(p, "Switcher");
					p.playSound(p.getLocation(), Sound.NOTE_PLING, 5, 5);
				}else if (itemclicked.getType() == Material.WOOD_AXE){
					plugin.checkBuy(p, "Thor");
					p.playSound(p.getLocation(), Sound.NOTE_PLING, 5, 5);
				}else if (itemclicked.getType() == Material.DIAMOND_AXE){
					plugin.checkBuy(p, "Viking");
					p.playSound(p.getLocation(), Sound.NOTE_PLING, 5, 5);
				}else if (itemclicked.getType() == Material.DIAMOND_CHESTPLATE){
					plugin.checkBuy(p, "Tank");
					p.playSound(p.getLocation(), Sound.NOTE_PLING, 5, 5);
				}else if (itemclicked.getType() == Material.REDSTONE_TORCH_ON){
					plugin.checkBuy(p, "Suicidal");
					p.playSound(p.getLocation(), Sound.NOTE_PLING, 5, 5);
				}else if (itemclicked.getType() == Material.REDSTONE){
					plugin.checkBuy(p, "Berzerk");
					p.playSound(p.getLocation(), Sound.NOTE_PLING, 5, 5);
				}
			}
		}
	}
		
	@EventHandler
	public void onKitUpgrade(InventoryClickEvent e){
		Player p =(Player)e.getWhoClicked();
		// The upgrade menu is recognised by its title; the PvP upgrade is bought right here, while
		// the other kits go through plugin.checkUpgrade with the kit name.
		if (e.getInventory().getName().equalsIgnoreCase(ChatColor.GOLD+"Upgrades - Select a kit")){
			if(e.getRawSlot() < 54 && e.getRawSlot() > -1){
				ItemStack itemclicked = e.getCurrentItem();
				e.setCancelled(true);
				if (itemclicked.getType() == Material.DIAMOND_SWORD){
					// Price at or above the tokens but not equal to them comes down to tokens
					// below price. Example with Upgrade-Price 100: 99 tokens is refused, while 100
					// tokens buys it and leaves 0.
					if ((plugin.getPlayersConfig().getInt("Players."+p.getName()+".Tokens")) <= plugin.getKitsConfig().getInt("Kits.PvP.Upgrade-Price") && plugin.getPlayersConfig().getInt("Players."+p.getName()+".Tokens") != plugin.getKitsConfig().getInt("Kits.PvP.Upgrade-Price")){
						p.sendMessage(kb+ChatColor.YELLOW+"Not Enough Tokens!");
					} 
					else if(plugin.getPlayersConfig().getInt("Players."+p.getName()+".PvP-Upgrade") == 0){
						plugin.getPlayersConfig().set("Players."+p.getName()+".PvP-Upgrade", 1);
						plugin.getPlayersConfig().set("Players."+p.getName()+".Tokens", plugin.getPlayersConfig().getInt("Players."+p.getName()+".Tokens")-plugin.getKitsConfig().getInt("Kits.PvP.Upgrade-Price"));
						plugin.saveConfig();
						plugin.savePlayersConfig();
						updateScoreboard();
						p.closeInventory();
						p.playSound(p.getLocation(), Sound.NOTE_PLING, 5, 5);
						p.sendMessage(kb+ChatColor.YELLOW+"You Have purchased The PvP Kit Upgrade!");
						p.sendMessage(kb+ChatColor.YELLOW+"You Have Lost "+plugin.getKitsConfig().getInt("Kits.PvP.Upgrade-Price")+" For buying the PvP Kit Upgrade! You now have "+plugin.getPlayersConfig().getInt("Players."+p.getName()+".Tokens"));
					}
					else{
						p.sendMessage(kb+ChatColor.YELLOW+"You Already Have Purchased The PvP Kit Upgrade!");
					}
				}else if (itemclicked.getType() == Material.BOW){
					plugin.checkUpgrade(p, "Archer");
					p.playSound(p.getLocation(), Sound.NOTE_PLING, 5, 5);
				}else if (itemclicked.getType() == Material.FIREWORK){
					plugin.checkUpgrade(p, "Kangaroo");
					p.playSound(p.getLocation(), Sound.NOTE_PLING, 5, 5);
				}else if (itemclicked.getType() == Material.FLINT_AND_STEEL){
					plugin.checkUpgrade(p, "Pyro");
					p.playSound(p.getLocation(), Sound.NOTE_PLING, 5, 5);
				}else if (itemclicked.getType() == Material.FEATHER){
					plugin.checkUpgrade(p, "Stomper");
					p.playSound(p.getLocation(), Sound.NOTE_PLING, 5, 5);
				}else if (itemclicked.getType() == Material.FISHING_ROD){
					plugin.checkUpgrade(p, "Fisherman");
					p.playSound(p.getLocation(), Sound.NOTE_PLING, 5, 5);
				}else if (itemclicked.getType() == Material.ENDER_CHEST){
					plugin.checkUpgrade(p, "Endermage");
					p.playSound(p.getLocation(), Sound.NOTE_PLING, 5, 5);
				}else if (itemclicked.getType() == Material.TNT){
					plugin.checkUpgrade(p, "Bomber");
					p.playSound(p.getLocation(), Sound.NOTE_PLING, 5, 5);
				}else if (itemclicked.getType() == Material.SNOW_BALL){
					plugin.checkUpgrade(p, "Switcher");
					p.playSound(p.getLocation(), Sound.NOTE_PLING, 5, 5);
				}else if (itemclicked.getType() == Material.WOOD_AXE){
					plugin.checkUpgrade(p, "Thor");
					p.playSound(p.getLocation(), Sound.NOTE_PLING, 5, 5);
				}else if (itemclicked.getType() == Material.DIAMOND_AXE){
					plugin.checkUpgrade(p, "Viking");
					p.playSound(p.getLocation(), Sound.NOTE_PLING, 5, 5);
				}else if (itemclicked.getType() == Material.DIAMOND_CHESTPLATE){
					plugin.checkUpgrade(p, "Tank");
					p.playSound(p.getLocation(), Sound.NOTE_PLING, 5, 5);
				}else if (itemclicked.getType() == Material.REDSTONE_TORCH_ON){
					plugin.checkUpgrade(p, "Suicidal");
					p.playSound(p.getLocation(), Sound.NOTE_PLING, 5, 5);
				}else if (itemclicked.getType() == Material.REDSTONE){
					plugin.checkUpgrade(p, "Berzerk");
					p.playSound(p.getLocation(), Sound.NOTE_PLING, 5, 5);
				}
			}
		}
	}
	
	@EventHandler
	public void onPlayerStepOnSponge(PlayerMoveEvent e){ 
	 Player p = e.getPlayer();
	 int fromX = (int)e.getFrom().getX();
	 int fromZ = (int)e.getFrom().getZ();
	 int toX = (int)e.getTo().getX();
	 int toZ = (int)e.getTo().getZ();
	 // Reacts only when the truncated X or Z changes, not on every head turn or small step. The
	 // int cast truncates toward zero, so moving from x -0.5 to 0.5 counts as no change.
	 if ((fromX != toX) || (fromZ != toZ)){
		 // Standing on sponge in the lobby with Sponges-Enabled throws the player straight up at
		 // 1.5, with no sideways push.
		 if(p.getLocation().getBlock().getRelative(BlockFace.DOWN).getType() == Material.SPONGE){
			 if(plugin.lobby.contains(p.getName())){
				 if (plugin.getConfig().getString("Sponges-Enabled").equalsIgnoreCase("true")){
				 p.setVelocity(new Vector(0, 1.5, 0));
				 }
			 }
	     }
	 }
	} 

	@EventHandler
	public void onPlayerCreateSign(SignChangeEvent sign){
		Player player = sign.getPlayer();
		// Turns a sign whose first line is "kitbattle" and whose second is one of the seven
		// actions into a command sign. The yellow "Kitbattle" and blue action lines written here
		// are the exact coloured strings onPlayerUseSigns compares against. Without
		// kitbattle.setsigns, the sign text is replaced by a red no-permission notice.
		if (sign.getLine(0).equalsIgnoreCase("kitbattle")){
		if (sign.getLine(1).equalsIgnoreCase("join") || sign.getLine(1).equalsIgnoreCase("leave") || sign.getLine(1).equalsIgnoreCase("stats") || sign.getLine(1).equalsIgnoreCase("shop") || sign.getLine(1).equalsIgnoreCase("upgrades") || sign.getLine(1).equalsIgnoreCase("kits") || sign.getLine(1).equalsIgnoreCase("soup")){
			if (player.hasPermission("kitbattle.setsigns")){
				sign.setLine(0, ChatColor.YELLOW+"Kitbattle");
				sign.setLine(1, ChatColor.BLUE+sign.getLine(1));
				if (sign.getLine(1).equalsIgnoreCase(ChatColor.BLUE+"join")){
					// An empty arena line on a join sign becomes "default"; a named arena must
					// exist under Arenas in the arenas config, otherwise the line is marked
					// INCORRECT and the return skips the success message.
					if (sign.getLine(2).isEmpty()){
						sign.setLine(2, "default");
						sign.setLine(3, "Click To Join!");
					}else{
						if (plugin.getArenasConfig().contains("Arenas."+sign.getLine(2))){
							sign.setLine(3, "Click To Join!");
						}else{
							player.sendMessage(kb+"Couldn't find an arena with the name "+sign.getLine(2));
							sign.setLine(2, ChatColor.DARK_RED+"INCORRECT");
							return;
						}
					}
				}
				if (sign.getLine(1).equalsIgnoreCase(ChatColor.BLUE+"leave")){
					sign.setLine(2, "Click To Leave!");
				}
				player.sendMessage(kb+sign.getLine(1)+ChatColor.YELLOW+" sign have been set!");
			}else{
				sign.setLine(0, ChatColor.DARK_RED+"No Permission!");
				sign.setLine(1," ");
				sign.setLine(2, " ");
				sign.setLine(3, " ");	
			}
			}
	}
        
	}
	
	@EventHandler
	public void onPlayerUseSigns(PlayerInteractEvent event){
		Player p = event.getPlayer();
		        // The brace-less if covers the whole sign block below, so only a right-click on a
		        // block does anything.
		        if(event.getAction().equals(Action.RIGHT_CLICK_BLOCK))
		        if(event.getClickedBlock().getState() instanceof Sign){
		            Sign s = (Sign) event.getClickedBlock().getState();  
		            if (s.getLine(0).equalsIgnoreCase(ChatColor.YELLOW+"Kitbattle")){
		            	if (s.getLine(1).equalsIgnoreCase(ChatColor.BLUE+"join")){
		            		if (!plugin.lobby.contains(p.getName())){
		            			// The arena name is lowercased for the config lookup, so a
		            			// "default" sign works only if an arena called "default" exists;
		            			// that sign then runs "kb join" with no arena name.
		            			if (plugin.getArenasConfig().contains("Arenas."+s.getLine(2).toLowerCase())){
		            				if (s.getLine(2).equalsIgnoreCase("default")){
		            					p.performCommand("kb join");
		            				}else{
		            			p.performCommand("kb join "+s.getLine(2));
		            				}
		            			}
		            		}else{
		            			p.sendMessage(kb+"You have already joined KitBattle!");
		            		}
		            	}
		            	if (s.getLine(1).equalsIgnoreCase(ChatColor.BLUE+"leave")){
		            	if (plugin.lobby.contains(p.getName())){
		            		// The inventory is cleared at once and "kb leave" runs 2 ticks later,
		            		// followed by an inventory refresh for the client.
		            		p.getInventory().clear();
		            		Bukkit.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable(){ 
							public void run(){
								event.getPlayer().performCommand("kb leave");
								p.updateInventory();
							}
		            		}, 2);
						}else{
							p.sendMessage(kb+"You are not in a game!");
						}
		            	}
		            	if (s.getLine(1).equalsIgnoreCase(ChatColor.BLUE+"stats")){
		            		p.performCommand("kb stats");
		            	}
		            	if (s.getLine(1).equalsIgnoreCase(ChatColor.BLUE+"shop")){
		            		p.performCommand("kb shop");
		            	}
		            	if (s.getLine(1).equalsIgnoreCase(ChatColor.BLUE+"upgrades")){
		            		p.performCommand("kb upgrades");
		            	}
		            	if (s.getLine(1).equalsIgnoreCase(ChatColor.BLUE+"kits")){
		            		p.performCommand("kb kits");
		            	}
		            	if (s.getLine(1).equalsIgnoreCase(ChatColor.BLUE+"soup")){
		            		if (plugin.lobby.contains(p.getName())){
		            			// Mushroom soup does not stack, so each of the 36 addItem calls
		            			// fills one slot of the 36-slot menu, giving a full inventory of
		            			// soup to take from.
		            			Inventory inv = Bukkit.createInventory(null, 36, "Soup");
		            			inv.addItem(new ItemStack(Material.MUSHROOM_SOUP));
		            			inv.addItem(new ItemStack(Material.MUSHROOM_SOUP));
		            			inv.addItem(new ItemStack(Material.MUSHROOM_SOUP));
		            			inv.addItem(new ItemStack(Material.MUSHROOM_SOUP));
		            			inv.addItem(new ItemStack(Material.MUSHROOM_SOUP));
		            			inv.addItem(new ItemStack(Material.MUSHROOM_SOUP));
		            			inv.addItem(new ItemStack(Material.MUSHROOM_SOUP));
		            			inv.addItem(new ItemStack(Material.MUSHROOM_SOUP));
		            			inv.addItem(new ItemStack(Material.MUSHROOM_SOUP));
		            			inv.addItem(new ItemStack(Material.MUSHROOM_SOUP));
		            			inv.addItem(new ItemStack(Material.MUSHROOM_SOUP));
		            			inv.addItem(new ItemStack(Material.MUSHROOM_SOUP));
		            			inv.addItem(new ItemStack(Material.MUSHROOM_SOUP));
		            			inv.addItem(new ItemStack(Material.MUSHROOM_SOUP));
		            			inv.addItem(new ItemStack(Material.MUSHROOM_SOUP));
		            			inv.addItem(new ItemStack(Material.MUSHROOM_SOUP));
		            			inv.addItem(new ItemStack(Material.MUSHROOM_SOUP));
		            			inv.addItem(new ItemStack(Material.MUSHROOM_SOUP));
		            			inv.addItem(new ItemStack(Material.MUSHROOM_SOUP));
		            			inv.addItem(new ItemStack(Material.MUSHROOM_SOUP));
		            			inv.addItem(new ItemStack(Material.MUSHROOM_SOUP));
		            			inv.addItem(new ItemStack(Material.MUSHROOM_SOUP));
		            			inv.addItem(new ItemStack(Material.MUSHROOM_SOUP));
		            			inv.addItem(new ItemStack(Material.MUSHROOM_SOUP));
		            			inv.addItem(new ItemStack(Material.MUSHROOM_SOUP));
		            			inv.addItem(new ItemStack(Material.MUSHROOM_SOUP));
		            			inv.addItem(new ItemStack(Material.MUSHROOM_SOUP));
		            			inv.addItem(new ItemStack(Material.MUSHROOM_SOUP));
		            			inv.addItem(new ItemStack(Material.MUSHROOM_SOUP));
		            			inv.addItem(new ItemStack(Material.MUSHROOM_SOUP));
		            			inv.addItem(new ItemStack(Material.MUSHROOM_SOUP));
		            			inv.addItem(new ItemStack(Material.MUSHROOM_SOUP));
		            			inv.addItem(new ItemStack(Material.MUSHROOM_SOUP));
		            			inv.addItem(new ItemStack(Material.MUSHROOM_SOUP));
		            			inv.addItem(new ItemStack(Material.MUSHROOM_SOUP));
		            			inv.addItem(new ItemStack(Material.MUSHROOM_SOUP));
		            			p.openInventory(inv);
		            		}else{
		            			p.sendMessage(kb+"You can only use this sign while in Kitbattle!");
		            		}
		            	}
		            }
		        }
	}
			
	@EventHandler
	public void onPlayerUseBombs(PlayerInteractEvent e){
		Player p = e.getPlayer();
		if (plugin.lobby.contains(p.getName()) && plugin.bomber.contains(p.getName())){
			// ItemStack.equals compares type, amount, durability and meta, so the power fires only
			// while holding a single plain redstone torch; a stack of two torches does not match.
			if (p.getItemInHand().equals(new ItemStack(Material.REDSTONE_TORCH_ON))){
				// Each throw costs one TNT from the inventory and is refused once no TNT is left.
				if (p.getInventory().contains(Material.TNT)){
				if (!plugin.bombercooldown.contains(p.getName())){
					plugin.bombercooldown.add(p.getName());
					Location loc = p.getLocation();
			        TNTPrimed tnt = p.getWorld().spawn(loc, TNTPrimed.class);
			        // Primed TNT is thrown along the look direction with its Y set to 0.6 and
			        // explodes after 25 ticks; the "tnts" tag keeps its blast from breaking
			        // blocks.
			        Vector vector = p.getEyeLocation().getDirection(); 
				       vector.multiply(1.0F);
				       vector.setY(0.6);
			        tnt.setVelocity(vector);
			        tnt.setFuseTicks(25);
			        tnt.setIsIncendiary(false);
			        tnt.setMetadata("tnts", new FixedMetadataValue(plugin, true));
			        p.sendMessage(kb+"BOOM!");
			        p.getInventory().removeItem(new ItemStack(Material.TNT, 1));
					plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable(){ 
						public void run(){
						plugin.bombercooldown.remove(p.getName());
						p.sendMessage(kb+"Your bomber power is back!");
					}
					}, plugin.getKitsConfig().getInt("Kits.Bomber.Cooldown"));
					}else{
						p.sendMessage(kb+"Your ability still under cooldown!");
					}
				}else{
					p.sendMessage(kb+"You dont have any more tnt!");
				}
			}
		}
	}
	
	// TNT spawned by kits is tagged with "tnts" and must not destroy blocks
	@EventHandler
	public void onBombExpload(EntityExplodeEvent e){
		Entity entity = e.getEntity();
		// An explosion event may have no entity; those events are passed over.
		if (entity == null){
			return;
		}  if (entity.hasMetadata("tnts")){
			// Emptying the block list leaves the blast's damage and knockback but stops it from
			// destroying any block.
			e.blockList().clear();
		}
	}
	
	
	
	@EventHandler
	public void snowball(EntityDamageByEntityEvent e){
		// Switcher: when a snowball shot by a lobby player with the switcher kit hits another
		// lobby player, the two swap places.
		if (e.getDamager() instanceof Snowball && e.getEntity() instanceof Player){
		Snowball s = (Snowball)e.getDamager();
		if (s.getShooter() instanceof Player){
		Player shooter = (Player)s.getShooter();
		// The shooter's location is saved before the first teleport, so the target is sent to
		// where the shooter stood, not to the spot the shooter has just been moved to.
		Location shooterLoc = shooter.getLocation();
		Player p = (Player)e.getEntity();
		if (plugin.lobby.contains(shooter.getName()) && plugin.switcher.contains(shooter.getName()) && plugin.lobby.contains(p.getName())){
		shooter.teleport(e.getEntity().getLocation());
		e.getEntity().teleport(shooterLoc);	
		shooter.sendMessage(kb+"Switched!");
		p.sendMessage(kb+"Switched by a switcher!");
			}
		   }
		  }
	}

	@EventHandler
	public void onThorStrike(PlayerInteractEvent e){
	  Player p = e.getPlayer();
	  // Thor: right-clicking a block with a wooden axe strikes real lightning there, which can
	  // damage and ignite; the Viking kit's diamond axe does not trigger this.
	  if (p.getItemInHand().getType().equals(Material.WOOD_AXE)){
	  if (e.getAction().equals(Action.RIGHT_CLICK_BLOCK)){
		if (plugin.lobby.contains(p.getName()) && plugin.thor.contains(p.getName())){
			if (!plugin.thorcooldown.contains(p.getName())){
			p.sendMessage(kb+"Strike!");
			Location loc = e.getClickedBlock().getLocation();
			p.getWorld().strikeLightning(loc);
			plugin.thorcooldown.add(p.getName());
			plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable(){ 
				public void run(){
				plugin.thorcooldown.remove(p.getName());
				p.sendMessage(kb+"Your thor power is back!");
			}
			}, plugin.getKitsConfig().getInt("Kits.Thor.Cooldown"));
		}else{
			p.sendMessage(kb+"You are still under the cooldown!");
		}
	
	}
	}
	}
	}

	
}
