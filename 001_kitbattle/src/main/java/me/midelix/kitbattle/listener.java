/*
 * Runs a kit-based PvP mode by reacting to Bukkit events for players whose names are in
 * plugin.lobby; most handlers return early unless the player is in that set, and ability handlers
 * also need plugin.hasSelected and plugin.hasAbility to report the matching kit ability. Shared
 * state lives on the plugin: name sets act as per-ability cooldowns, a killstreak map, a kit map,
 * an entities list for summoned zombies and wolves, and the players config that stores deaths,
 * kills, exp, rank, owned kits and kit-unlocker counts. Each cooldown follows one pattern: add the
 * name, then schedule a sync task after the configured seconds times 20 ticks that removes it and
 * notifies the player. The death handler resets and respawns the victim, hands back menu items a
 * few ticks later, rewards the killer and saves the players config; click handlers turn clicks in
 * titled menus into kit, shop and upgrade commands.
 */
package me.midelix.kitbattle;

import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Effect;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.block.BlockFace;
import org.bukkit.block.Sign;
import org.bukkit.entity.CreatureType;
import org.bukkit.entity.Damageable;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.entity.Snowball;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.entity.Wolf;
import org.bukkit.entity.Zombie;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.EntityDeathEvent;
import org.bukkit.event.entity.EntityExplodeEvent;
import org.bukkit.event.entity.EntityTargetEvent;
import org.bukkit.event.entity.FoodLevelChangeEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerPickupItemEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.metadata.FixedMetadataValue;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.util.Vector;

public class listener implements Listener
{
	/**
	 * Prefix put before every message this listener sends; the constructor replaces this coloured
	 * default with the configured prefix, so plugin.msgs must be loaded before the listener is
	 * created.
	 */
	public String kb = ChatColor.BLUE + "[" + ChatColor.YELLOW + "KitBattle" + ChatColor.BLUE + "] " + ChatColor.YELLOW;
	private main plugin;

	public listener(main plugin)
	{
		this.plugin = plugin;
		kb = plugin.msgs.prefix;
	}

	/**
	 * One shared generator for death-message choice, exp rolls, the one-in-ten ability procs, Monk
	 * slot picks and the kit-unlocker roll.
	 */
	Random random = new Random();


	@EventHandler
	public void onPlayerNewDeath(PlayerDeathEvent e)
	{
		// Handles deaths only for lobby players; anyone else dies with normal server behaviour.
		final Player p = e.getEntity();
		if (!plugin.lobby.contains(p.getName()))
			return;

		Player killer = p.getKiller();
		// Config entries are keyed by plugin.target(p), while the in-memory sets and maps are
		// keyed by p.getName(); both keys are used side by side below.
		final String playername = plugin.target(p);
		// A null death message stops the server's own broadcast; the handler sends its own
		// messages only to lobby players further down.
		e.setDeathMessage(null);
		p.setHealth(p.getMaxHealth());
		p.setFoodLevel(20);
		p.setFallDistance(0);
		// Inventory and armour are wiped here and the drops list is cleared below, so the victim's
		// kit neither stays with them nor falls on the ground.
		p.getInventory().clear();
		p.getInventory().setArmorContents(null);
		// getInt returns 0 for a missing path, so a first death stores 1.
		plugin.getPlayersConfig().set("Players." + playername + ".Death", plugin.getPlayersConfig().getInt("Players." + playername + ".Death")+1);


		// Tokens are only taken when OnPlayerDeath is above zero; the message variant depends on
		// whether a player killer exists.
		if (plugin.config.OnPlayerDeath > 0)
		{
			plugin.removeTokens(p, plugin.config.OnPlayerDeath);
			if (killer instanceof Player)
			{
				p.sendMessage(kb + plugin.msgs.DeathByPlayerLoseMoneyMessage.replaceAll("%losttokens%", plugin.config.OnPlayerDeath + "").replaceAll("%killername%", killer.getName()));
			} else
			{
				p.sendMessage(kb + plugin.msgs.DeathByUnknownLoseMoneyMessage.replaceAll("%losttokens%", plugin.config.OnPlayerDeath + "").replaceAll("%killername%", "Unknown object!"));
			}
		}


		plugin.updateScoreboard(p);
		for (PotionEffect effect : p.getActivePotionEffects())
		{
			p.removePotionEffect(effect.getType());
		}

		// Suicidal spawns five primed TNT: i=0 at the death spot, i=1 at +2 z, i=2 at +2 x, i=3 at
		// (+2, -2) and i=4 at (-2, +2), each offset from a fresh copy of the location.
		if (plugin.hasAbility(p, "Suicidal"))
		{
			if (killer != null)
				killer.sendMessage(kb + plugin.msgs.SuicidalDeathWarn);
			for (int i = 0; i < 5; i++)
			{
				Location loc = p.getLocation();
				if (i == 1)
				{
					loc.add(0, 0, 2);
				} else if (i == 2)
				{
					loc.add(2, 0, 0);
				} else if (i == 3)
				{
					loc.add(2, 0, -2);
				} else if (i == 4)
				{
					loc.add(-2, 0, 2);
				}
				TNTPrimed tnt = p.getWorld().spawn(loc, TNTPrimed.class);
				// Fuse is 20 plus 0 to 29, so each charge explodes between 20 and 49 ticks after
				// spawning, staggering the blasts.
				int fuseticks = new Random().nextInt(30);
				tnt.setFuseTicks(20+fuseticks);
				Vector vector = new Vector();
				vector.setY(0.6);
				tnt.setIsIncendiary(false);
				// The "tnts" tag makes onBombExpload clear the block list, so these blasts hurt
				// players but leave terrain intact.
				tnt.setMetadata("tnts", new FixedMetadataValue(plugin, true));
				tnt.setVelocity(vector);
			}

			p.sendMessage(kb + plugin.msgs.SuicidalUseAbility);
		}

		// The victim's streak resets to 0 and their kit entry is dropped before they are sent to
		// the location stored for them in plugin.map.
		plugin.killstreak.put(p.getName(), 0);
		plugin.kit.remove(p.getName());
		p.teleport(plugin.map.get(p.getName()));
		// Four ticks later, after the death event has finished, the menu items are handed back
		// into the now-empty inventory.
		plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable()
		{
			@Override
			public void run()
			{
				if (plugin.config.GiveBook)
				{
					p.getInventory().addItem(plugin.book);
				}
				p.getInventory().addItem(plugin.KitSelector);
				p.getInventory().addItem(plugin.Shop);
				if (plugin.config.UpgradesEnabled)
					p.getInventory().addItem(plugin.Upgrades);

				// Slot 8 gets an ender chest stack whose size equals the stored unlocker count,
				// only when the feature is on and the count is positive.
				if (plugin.config.KitUnlockerEnabled && plugin.getPlayersConfig().getInt("Players." + playername + ".Kit-Unlocker") > 0)
				   p.getInventory().setItem(8, plugin.setName(new ItemStack(Material.ENDER_CHEST, plugin.getPlayersConfig().getInt("Players." + playername + ".Kit-Unlocker")), ChatColor.RED + "Kit Unlocker"));

				p.setFireTicks(0);
				p.updateInventory();
			}
		}, 4l);

		e.getDrops().clear();


		// Without a player killer every lobby player gets the unknown-cause message, looked up by
		// name with Bukkit.getPlayer.
		if (!(killer instanceof Player))
		{
			for (String lobbyplayers : plugin.lobby)
			{
				Bukkit.getPlayer(lobbyplayers).sendMessage(kb + plugin.msgs.DeathByUnknownPublicMessage.replaceAll("%playername%", p.getName()).replaceAll("%killername%", "Unknown object!"));
			}
		} else
		{
			if (killer.getName() == p.getName())
			{
				killer.sendMessage(kb + plugin.msgs.SuicideSelfMessage);

				for (String lobbyplayers : plugin.lobby)
				{
					Bukkit.getPlayer(lobbyplayers).sendMessage(kb + plugin.msgs.SuicidePublicMessage.replaceAll("%playername%", p.getName()));
				}
			} else
			{
				// Config key for the killer, used for the Kills, Exp, Rank and Kit-Unlocker
				// entries below.
				String killername = plugin.target(killer);
				if (plugin.msgs.deathMessages.size() > 0)
				{
					for (String playerNames : plugin.lobby)
					{
						// The template is drawn inside the loop, so each lobby player may see a
						// different random death message.
						Bukkit.getPlayer(playerNames).sendMessage(kb + plugin.msgs.deathMessages.get(random.nextInt(plugin.msgs.deathMessages.size())).replaceAll("%playername%", p.getName()).replaceAll("%killername%", killer.getName()));
					}
				}

				plugin.getPlayersConfig().set("Players." + killername + ".Kills", (plugin.getPlayersConfig().getInt("Players." + killername + ".Kills") + 1));

				// Tokens come from OnPlayerKill and exp is 1 to MaxExpEarn, which must be at least
				// 1 because Random.nextInt throws for a bound of zero or less; e.g. OnPlayerKill 5
				// with a roll of 7 gives a VIP 10 tokens and 14 exp and others 5 and 7.
				int tokens = plugin.config.OnPlayerKill;
				int exp = random.nextInt(plugin.config.MaxExpEarn)+1;
				if (killer.hasPermission("kitbattle." + "vip"))
				{
					exp = exp * 2;
					tokens = tokens * 2;
					plugin.addTokens(killer, tokens);
					// Exp is only stored when leveling is enabled, and the message variant says
					// whether exp was earned.
					if (plugin.config.LevelingUpEnabled)
					{
						plugin.getPlayersConfig().set("Players." + killername + ".Exp", plugin.getExp(killer) + exp);
						killer.sendMessage(kb + plugin.msgs.KillForKillerVipWithExp.replaceAll("%playername%", p.getName()).replaceAll("%earnedtokens%", tokens + "").replaceAll("%earnedexp%", exp + ""));
					} else
					{
						killer.sendMessage(kb + plugin.msgs.KillForKillerVipNoExp.replaceAll("%playername%", p.getName()).replaceAll("%earnedtokens%", tokens + ""));
					}
				} else
				{
					plugin.addTokens(killer, tokens);
					if (plugin.config.LevelingUpEnabled)
					{
						plugin.getPlayersConfig().set("Players." + killername + ".Exp", plugin.getPlayersConfig().getInt("Players." + killername + ".Exp") + exp);
						killer.sendMessage(kb + plugin.msgs.KillForKillerNormalWithExp.replaceAll("%playername%", p.getName()).replaceAll("%earnedtokens%", tokens + "").replaceAll("%earnedexp%", exp + ""));
					} else
					{
						killer.sendMessage(kb + plugin.msgs.KillForKillerNormalNoExp.replaceAll("%playername%", p.getName()).replaceAll("%earnedtokens%", tokens + ""));
					}
				}

				if (plugin.config.KillstreaksEnabled)
				{
					// Reads the killer's current streak from the map, which needs an entry for
					// that name, since a missing Integer cannot be unboxed.
					int killstreak = plugin.killstreak.get(killer.getName()) + 1;
					plugin.killstreak.put(killer.getName(), killstreak);
					// Only streaks of exactly 3, 5, 10, 20 and 30 are announced to the lobby;
					// other counts are stored silently.
					if (killstreak == 3 || killstreak == 5 || killstreak == 10 || killstreak == 20 || killstreak == 30)
					{
						for (String s : plugin.lobby)
						{
							Bukkit.getPlayer(s).sendMessage(kb + plugin.msgs.Killstreak.replaceAll("%playername%", killer.getName()).replaceAll("%killstreak%", killstreak + ""));
						}
					}
				}

				if (plugin.config.LevelingUpEnabled)
				{
					// getNextRank returns an empty string when there is no higher rank, which
					// skips the check.
					String NextRank = plugin.getNextRank(killer);
					if (!NextRank.equalsIgnoreCase(""))
					{
						// Required exp minus current exp below 1 means the killer has reached the
						// next rank; e.g. needing 100 with 100 exp gives 0 and promotes. At most
						// one rank is gained per kill.
						if (plugin.getRanksConfig().getInt("Ranks." + NextRank + ".Exp") - plugin.getExp(killer) < 1)
						{
							plugin.getPlayersConfig().set("Players." + killername + ".Rank", NextRank);
							// When BroadcastLevelupForServer is false only lobby players see the
							// level-up; when true the whole server does.
							if (!plugin.config.BroadcastLevelupForServer)
							{
								for (String s : plugin.lobby)
								{
									Bukkit.getPlayer(s).sendMessage(kb + plugin.msgs.LevelUpForPublic.replaceAll("%playername%", killer.getName()).replaceAll("%rank%", plugin.getRank(killer)));
								}
							} else
							{
								Bukkit.broadcastMessage(kb + plugin.msgs.LevelUpForPublic.replaceAll("%playername%", killer.getName()).replaceAll("%rank%", plugin.getRank(killer)));
							}
							// The unlocker gift raises the stored count, and slot 8 is only
							// redrawn for a killer who is in the lobby with no kit selected.
							if (plugin.config.KitUnlockerEnabled && plugin.config.GiveKitUnlockerAtRankingUp)
							{
							    plugin.getPlayersConfig().set("Players." + killername + ".Kit-Unlocker", plugin.getPlayersConfig().getInt("Players." + killername + ".Kit-Unlocker")+1);
                                if (plugin.lobby.contains(killer.getName()) && !plugin.hasSelected(killer))
                                	killer.getInventory().setItem(8, plugin.setName(new ItemStack(Material.ENDER_CHEST, plugin.getPlayersConfig().getInt("Players." + killername + ".Kit-Unlocker")), ChatColor.RED + "Kit Unlocker"));
                                killer.sendMessage(kb + plugin.msgs.ReceiveKitUnlocker);
                            }
							// Each rank can grant tokens through its Tokens-Gift entry; a missing
							// entry reads as 0.
							plugin.addTokens(killer, plugin.getRanksConfig().getInt("Ranks." + NextRank + ".Tokens-Gift"));
							killer.sendMessage(kb + plugin.msgs.LevelUpForPlayer.replaceAll("%rank%", NextRank).replaceAll("%earnedtokens%", plugin.getRanksConfig().getInt("Ranks." + NextRank + ".Tokens-Gift") + ""));
						}
					}
				}
				// Speed and strength are removed first so the fresh 10-second (200-tick) effects
				// replace any time left from an earlier kill.
				if (plugin.hasAbility(killer, "Berzerk"))
				{
					killer.removePotionEffect(PotionEffectType.SPEED);
					killer.removePotionEffect(PotionEffectType.INCREASE_DAMAGE);
					killer.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 200, 0));
					killer.addPotionEffect(new PotionEffect(PotionEffectType.INCREASE_DAMAGE, 200, 0));
					killer.sendMessage(kb + plugin.msgs.BerzerkUseAbility);
				}
				if (plugin.hasAbility(killer, "Vampire"))
				{
					killer.removePotionEffect(PotionEffectType.ABSORPTION);
					// Vampire gives 500 ticks of absorption at amplifier 5, again removing any
					// current absorption first.
					killer.addPotionEffect(new PotionEffect(PotionEffectType.ABSORPTION, 500, 5));
					killer.sendMessage(kb + plugin.msgs.VampireUseAbility);
				}
				plugin.updateScoreboard(killer);
			}
		}
		// One save at the end writes the death, kill, exp, rank and unlocker changes made above.
		plugin.savePlayersConfig();
	}


	@EventHandler
	public void onPlayerBreakInLobby(BlockBreakEvent e)
	{
		// Lobby players cannot break blocks.
		if (plugin.lobby.contains(e.getPlayer().getName()))
		{
			e.setCancelled(true);
		}
	}

	@EventHandler
	public void onPlayerPlaceInLobby(BlockPlaceEvent e)
	{
		// Lobby players cannot place blocks.
		if (plugin.lobby.contains(e.getPlayer().getName()))
		{
			e.setCancelled(true);
		}
	}

	@EventHandler
	public void onPlayerFoodChange(FoodLevelChangeEvent e)
	{
		Player p = (Player) e.getEntity();
		if (!plugin.lobby.contains(p.getName()))
			return;

		// Hunger stays fixed for lobby players unless ConsumeHunger is on.
		if (!plugin.config.ConsumeHunger)
		{
			e.setCancelled(true);
		}
	}

	@EventHandler
	public void onPlayerChat(PlayerChatEvent e)
	{
		Player p = e.getPlayer();
		if (!plugin.lobby.contains(p.getName()))
			return;

		// The rank prefix comes from RanksPrefix with %rank% filled in; any exception while
		// building or setting the format is swallowed, so the event keeps its previous format.
		if (plugin.config.DisplayRanksInChat)
		{
			try
			{
				// the message is passed as a format argument, not as part of the format itself
				e.setFormat("<" + plugin.config.RanksPrefix.replace("%rank%", plugin.getRank(p)) + p.getDisplayName() + "> %2$s");

			} catch (Exception e1)
			{
			}
		}
	}

	@EventHandler
	public void onPlayerQuit(PlayerQuitEvent event)
	{
		Player player = event.getPlayer();
		if (!plugin.lobby.contains(player.getName()))
			return;
		// Leaving the server runs the same leave command as the join/leave signs, so its cleanup
		// also applies to players who disconnect.
		player.performCommand("kitbattle leave");
	}

	@EventHandler
	public void SoupAbility(PlayerInteractEvent e)
	{
		Player p = e.getPlayer();
		if (!plugin.lobby.contains(p.getName()))
			return;

		// At full health the soup is kept, so a bowl is only produced when healing could happen.
		if (p.getHealth() == p.getMaxHealth())
			return;

		// Any interact action with soup in hand heals, since the action type is not checked.
		if (p.getItemInHand().getType() == Material.MUSHROOM_SOUP && plugin.config.SoupEnabled)
		{
			// Heals 7 health points capped at the maximum; e.g. 15 of 20 gives 20, since 22
			// exceeds the cap.
			p.setHealth((p.getHealth() + 7 > p.getMaxHealth()) ? p.getMaxHealth() : p.getHealth() + 7);
			p.getItemInHand().setType(Material.BOWL);
		}
	}

	@EventHandler
	public void blockCommand(PlayerCommandPreprocessEvent e)
	{
		Player p = e.getPlayer();
		// Operators are never restricted; for everyone else the limit only applies while they are
		// in the lobby.
		if (p.isOp())
			return;

		if (!plugin.lobby.contains(p.getName()))
			return;

		// The first word has every "/" removed and is lowercased before lookup, so "/Spawn home"
		// is checked as "spawn"; allowedCommands needs lowercase entries without slashes.
		if (!plugin.config.allowedCommands.contains(e.getMessage().split(" ")[0].replace("/", "").toLowerCase()))
		{
			e.setCancelled(true);
			p.sendMessage(kb + plugin.msgs.CantUseCommandsIngame);
		}
	}

	@EventHandler
	public void onUseKangaroo(PlayerInteractEvent event)
	{
		Player p = event.getPlayer();
		// Kangaroo uses a firework in hand; cancelling the event below keeps the firework from
		// being used normally.
		if (!p.getItemInHand().getType().equals(Material.FIREWORK))
			return;

		if (!plugin.lobby.contains(p.getName()) || !plugin.hasSelected(p) || !plugin.hasAbility(p, "Kangaroo"))
			return;

		event.setCancelled(true);
		Block b = p.getLocation().getBlock();
		// A jump needs a non-air block under the player and the player's own block not being a
		// fence or iron fence.
		if (b.getRelative(BlockFace.DOWN).getType() != Material.AIR && b.getType() != Material.FENCE && b.getType() != Material.IRON_FENCE)
		{
			if (!p.isSneaking())
			{
				// A fall distance of -5 gives a margin before landing counts as damaging; sneaking
				// only changes the horizontal push, 1.5 instead of 0.7 of the look direction, with
				// vertical speed 1 in both cases.
				p.setFallDistance(-5);
				Vector vector = p.getEyeLocation().getDirection();
				vector.multiply(0.7F);
				vector.setY(1);
				p.setVelocity(vector);
			} else
			{
				p.setFallDistance(-5);
				Vector vector = p.getEyeLocation().getDirection();
				vector.multiply(1.5F);
				vector.setY(1);
				p.setVelocity(vector);
			}
		}
	}

	@EventHandler
	public void onPlayerPickUpItems(PlayerPickupItemEvent e)
	{
		if (!plugin.lobby.contains(e.getPlayer().getName()))
			return;

		if (!plugin.config.CanPickUpItems)
		{
			e.setCancelled(true);
		}
	}

	@EventHandler
	public void onPlayerDropItem(final PlayerDropItemEvent e)
	{
		final Player p = e.getPlayer();
		if (!plugin.lobby.contains(p.getName()))
			return;

		// Only bowls may be dropped, such as those left by eating soup; every other item stays in
		// the inventory.
		if (e.getItemDrop().getItemStack().getType() != Material.BOWL)
		{
			e.setCancelled(true);
			p.sendMessage(kb + plugin.msgs.CantDropItem);
		} else
		{
			if (plugin.config.InstantRemoveBowlOnDrop)
			{
				e.getItemDrop().remove();
			} else
			{
				// With instant removal off, the dropped bowl stays on the ground for 15 ticks
				// before being removed.
				plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable()
				{
					@Override
					public void run()
					{
						e.getItemDrop().remove();
					}
				}, 15);
			}
		}
	}

	@EventHandler
	public void onStomp(EntityDamageEvent event)
	{
		if (!(event.getEntity() instanceof Player))
			return;

		// Stomper reacts only to fall damage taken by a lobby player whose kit has that ability.
		if (event.getCause() != EntityDamageEvent.DamageCause.FALL)
			return;

		Player p = (Player) event.getEntity();
		if (!plugin.lobby.contains(p.getName()) || !plugin.hasSelected(p) || !plugin.hasAbility(p, "Stomper"))
			return;

		double damage = event.getDamage();
		// Every player within 5 blocks takes the stomper's fall damage, credited to the stomper,
		// and is launched upward along their own look direction.
		for (Entity e : p.getNearbyEntities(5, 5, 5))
		{
			if (e instanceof Player)
			{
				if (((Player) e).isSneaking())
				{
					// A sneaking target caps the shared damage value at 8, so every later target
					// in the loop and the final check below also see at most 8; e.g. 12 fall
					// damage with a sneaking first target gives 8 to every target.
					if (damage > 8)
						damage = 8;
				}
				((Damageable) e).damage(damage, p);
				Vector vector = ((Player) e).getEyeLocation().getDirection();
				vector.setY(1);
				((Player) e).setVelocity(vector);
				((Player) e).sendMessage(kb + plugin.msgs.StomperWarn);
			}
		}
		// The stomper's own fall damage is capped at 4, whatever was dealt to others.
		if (damage > 4)
			event.setDamage(4.0);
	}

	@EventHandler
	public void onUseStomperStick(PlayerInteractEvent e)
	{
		final Player p = e.getPlayer();
		if (!p.getItemInHand().getType().equals(Material.STICK))
			return;

		if (!plugin.lobby.contains(p.getName()) || !plugin.hasSelected(p) || !plugin.hasAbility(p, "Stomper"))
			return;

		// Only right clicks launch the stomper; left clicks with the stick do nothing here.
		if (!e.getAction().equals(Action.RIGHT_CLICK_AIR) && !e.getAction().equals(Action.RIGHT_CLICK_BLOCK))
			return;

		if (!plugin.stompercooldown.contains(p.getName()))
		{
			Vector vector = p.getEyeLocation().getDirection();
			// Keeps the horizontal look direction and sets upward speed to 1.5, setting up a fall
			// that onStomp turns into area damage.
			vector.setY(1.5F);
			p.setVelocity(vector);
			plugin.stompercooldown.add(p.getName());
			// The name stays in stompercooldown for StomperAbilityCooldown seconds times 20 ticks;
			// e.g. 10 seconds is 200 ticks.
			plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable()
			{
				@Override
				public void run()
				{
					plugin.stompercooldown.remove(p.getName());
					p.sendMessage(kb + plugin.msgs.StomperPowerBack);
					p.updateInventory();
				}
			}, (plugin.config.StomperAbilityCooldown) * 20);
		} else
		{
			p.sendMessage(kb + plugin.msgs.StomperCooldown);
		}
	}

	@EventHandler
	public void onPlayerFish(PlayerFishEvent event)
	{
		Player p = event.getPlayer();
		if (!plugin.lobby.contains(p.getName()) || !plugin.hasSelected(p) || !plugin.hasAbility(p, "Fisherman"))
			return;

		// A hooked entity is pulled straight to the fisher's position.
		if (event.getState() == PlayerFishEvent.State.CAUGHT_ENTITY)
		{
			event.getCaught().teleport(p.getLocation());
		}
	}


	@EventHandler
	public void onPlayerUseMage(PlayerInteractEvent e)
	{
		final Player p = e.getPlayer();
		// The same ender chest item serves as the kit unlocker, but that handler needs no kit
		// selected while this one needs the Endermage ability, so only one of them acts on a
		// click.
		if (p.getItemInHand().getType() != Material.ENDER_CHEST)
			return;

		if (e.getAction() != Action.RIGHT_CLICK_BLOCK)
			return;

		if (!plugin.lobby.contains(p.getName()) || !plugin.hasSelected(p) || !plugin.hasAbility(p, "Endermage"))
			return;

		if (plugin.magecooldown.contains(p.getName()))
		{
			e.setCancelled(true);
			p.sendMessage(kb + plugin.msgs.EndermageCooldown);
			return;
		}

		// The block two above the clicked one must be empty, since pulled players and the mage
		// land there.
		if (!e.getClickedBlock().getLocation().add(0, 2, 0).getBlock().isEmpty())
		{
			p.sendMessage(kb + plugin.msgs.EndermageRequiresMoreSpace);
			e.setCancelled(true);
			return;
		}



		// The search box is 5 blocks wide on each side and 256 high, so it reaches the whole
		// vertical column. Every eligible player found is pulled to the same spot. The denied message
		// is sent once, and only when no one was pulled (a pull starts the cooldown).
		boolean denied = false;
		for (Entity target : p.getNearbyEntities(5, 256, 5))
		{
			if (target instanceof Player)
			{
				if (plugin.lobby.contains(((Player) target).getName()) && plugin.hasSelected(((Player) target)))
				{
					// Coordinates are the clicked block's integer corner raised by 2, so everyone
					// lands on the same corner point rather than the block centre.
					int x = e.getClickedBlock().getX();
					int y = e.getClickedBlock().getY() + 2;
					int z = e.getClickedBlock().getZ();
					target.teleport(new Location(target.getWorld(), x, y, z));
					((Player) target).sendMessage(kb + plugin.msgs.EndermageTeleportWarn);


					// The mage is moved to the same spot as each pulled player.
					p.teleport(new Location(p.getWorld(), x, y, z));
					e.setCancelled(true);
					// The cooldown starts at the first pull; later pulls in the same loop find the
					// name already present and schedule nothing more.
					if (!plugin.magecooldown.contains(p.getName()))
					{
						plugin.magecooldown.add(p.getName());
						try
						{
							plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable()
							{
								@Override
								public void run()
								{
									plugin.magecooldown.remove(p.getName());
									p.sendMessage(kb + plugin.msgs.EndermagePowerBack);
									p.updateInventory();
								}
							}, (plugin.config.EndermageAbilityCooldown) * 20);
						} catch (Exception ex)
						{
							ex.printStackTrace();
						}
					}


				} else
				{
					denied = true;
				}
			}
		}
		if (denied && !plugin.magecooldown.contains(p.getName()))
			p.sendMessage(kb + plugin.msgs.EndermageTeleportDenied);
	}

	@EventHandler
	public void onPlayerOpenShopOrUpgrades(PlayerInteractEvent e)
	{
		Player p = e.getPlayer();
		if (!plugin.lobby.contains(p.getName()))
			return;

		// Right-clicking a chest, emerald or nether star opens the kits, shop or upgrades menu
		// through the matching command, with a chime.
		if (e.getAction() == Action.RIGHT_CLICK_AIR || e.getAction() == Action.RIGHT_CLICK_BLOCK)
		{
			if (p.getItemInHand().getType() == Material.CHEST)
			{
				p.performCommand("kitbattle kits");
				p.playSound(p.getLocation(), Sound.NOTE_PLING, 5, 5);
			} else if (p.getItemInHand().getType() == Material.EMERALD)
			{
				p.performCommand("kitbattle shop");
				p.playSound(p.getLocation(), Sound.NOTE_PLING, 5, 5);
			} else if (p.getItemInHand().getType() == Material.NETHER_STAR)
			{
				p.performCommand("kitbattle upgrades");
				p.playSound(p.getLocation(), Sound.NOTE_PLING, 5, 5);
			}
		}
	}

	@EventHandler
	public void onKitBuy(InventoryClickEvent e)
	{
		// Menus are recognised only by their exact coloured titles, which must match the titles
		// used wherever these inventories are created.
		if (e.getInventory().getName().equalsIgnoreCase(ChatColor.GOLD + "Your Kits"))
		{
			// Only raw slots 0 to 53 count; negative raw slots come from clicks outside the
			// window.
			if (e.getRawSlot() >= 54 || e.getRawSlot() <= -1)
				return;

			ItemStack kit = e.getCurrentItem();
			// Empty slots are ignored and the click is left uncancelled.
			if (kit.getType().equals(Material.AIR))
				return;
			Player p = (Player) e.getWhoClicked();
			e.setCancelled(true);
			// Selecting a kit runs "kb" with the item's colourless display name as the argument,
			// then closes the menu.
			p.performCommand("kb " + ChatColor.stripColor(kit.getItemMeta().getDisplayName()));
			p.closeInventory();
			p.playSound(p.getLocation(), Sound.NOTE_PLING, 5, 5);
		}
		else if (e.getInventory().getName().equalsIgnoreCase(ChatColor.AQUA + "" + ChatColor.MAGIC + "!!" + ChatColor.GOLD + " Shop " + ChatColor.AQUA + "" + ChatColor.MAGIC + "!!"))
		{
			if (e.getRawSlot() >= 54 || e.getRawSlot() <= -1)
				return;

			ItemStack kit = e.getCurrentItem();
			if (kit.getType().equals(Material.AIR))
				return;
			Player p = (Player) e.getWhoClicked();
			// The kit name is the first space-separated word of the display name with colour codes
			// removed, so an item named "Archer 200" yields "Archer".
			String kitname = ChatColor.stripColor(kit.getItemMeta().getDisplayName().split(" ")[0]);
			e.setCancelled(true);

			// Kits flagged by getKitPerm also need the permission kitbattle.kits.<lowercase name>;
			// other kits skip this check.
			if (plugin.getKitPerm(kitname))
				if (!p.hasPermission("kitbattle.kits." + kitname.toLowerCase()))
				{
					p.sendMessage(kb + plugin.msgs.NoPermissionForKit);
					return;
				}
			// checkBuy applies the purchase rules for the player and kit.
			plugin.checkBuy(p, kitname);
			p.playSound(p.getLocation(), Sound.NOTE_PLING, 5, 5);
		}
		else if (e.getInventory().getName().equalsIgnoreCase(ChatColor.GOLD + "Upgrades - Select a kit"))
		{
			if (e.getRawSlot() >= 54 || e.getRawSlot() <= -1)
				return;

			ItemStack kit = e.getCurrentItem();
			if (kit.getType().equals(Material.AIR))
				return;
			Player p = (Player) e.getWhoClicked();
			String kitname = ChatColor.stripColor(kit.getItemMeta().getDisplayName().split(" ")[0]);
			e.setCancelled(true);

			if (plugin.getKitPerm(kitname))
				if (!p.hasPermission("kitbattle.kits." + kitname.toLowerCase()))
				{
					p.sendMessage(kb + plugin.msgs.NoPermissionForKit);
					return;
				}
			// checkUpgrade applies the upgrade rules for the player and kit.
			plugin.checkUpgrade(p, kitname);
			p.playSound(p.getLocation(), Sound.NOTE_PLING, 5, 5);
		}
		else if (e.getInventory().getName().equalsIgnoreCase(ChatColor.GOLD + "Unlocking a new kit!"))
        {
            if (e.getRawSlot() >= 54 || e.getRawSlot() <= -1)
                return;

            // Clicks in the unlocker roll's window are cancelled so the animated kit icons cannot
            // be taken.
            e.setCancelled(true);
        }

	}

	@EventHandler
	public void onPlayerStepOnSponge(PlayerMoveEvent e)
	{
		Player p = e.getPlayer();
		if (!plugin.lobby.contains(p.getName()))
			return;

		// Moves without a change in X or Z, such as turning the head or moving only vertically,
		// are ignored.
		if (e.getFrom().getX() == e.getTo().getX() && e.getFrom().getZ() == e.getTo().getZ())
		{
			return;
		}
		// Standing on a sponge with sponges enabled launches the player straight up at speed 1.5.
		if (p.getLocation().getBlock().getRelative(BlockFace.DOWN).getType().equals(Material.SPONGE) && plugin.config.SpongesEnabled)
		{
			p.setVelocity(new Vector(0, 1.5, 0));
			p.playSound(p.getLocation(), Sound.WITHER_SHOOT, 10, 10);
		}
	}

	@EventHandler
	public void onPlayerCreateSign(SignChangeEvent sign)
	{
		Player player = sign.getPlayer();
		// Only signs whose first line reads "kitbattle" in any case and whose second line is one
		// of the seven keywords are turned into game signs.
		if (sign.getLine(0).equalsIgnoreCase("kitbattle"))
		{
			if (sign.getLine(1).equalsIgnoreCase("join") || sign.getLine(1).equalsIgnoreCase("leave") || sign.getLine(1).equalsIgnoreCase("stats") || sign.getLine(1).equalsIgnoreCase("shop") || sign.getLine(1).equalsIgnoreCase("upgrades") || sign.getLine(1).equalsIgnoreCase("kits") || sign.getLine(1).equalsIgnoreCase("soup"))
			{
				if (player.hasPermission("kitbattle.setsigns"))
				{
					sign.setLine(0, ChatColor.YELLOW + "Kitbattle");
					sign.setLine(1, ChatColor.BLUE + sign.getLine(1));
					if (sign.getLine(1).equalsIgnoreCase(ChatColor.BLUE + "join"))
					{
						// An empty arena line becomes "default"; any other name must exist under
						// Arenas in the arenas config, lowercased.
						if (sign.getLine(2).isEmpty())
						{
							sign.setLine(2, "default");
							sign.setLine(3, "Click To Join!");
						} else
						{
							if (!plugin.getArenasConfig().contains("Arenas." + sign.getLine(2).toLowerCase()))
							{
								player.sendMessage(kb + "Couldn't find an arena with the name " + sign.getLine(2).toLowerCase());
								// An unknown arena marks the sign and returns before the
								// confirmation message.
								sign.setLine(2, ChatColor.DARK_RED + "INCORRECT");
								return;
							}
							sign.setLine(3, "Click To Join!");
						}
					}
					if (sign.getLine(1).equalsIgnoreCase(ChatColor.BLUE + "leave"))
					{
						sign.setLine(2, "Click To Leave!");
					}


					player.sendMessage(kb + sign.getLine(1) + ChatColor.YELLOW + " sign have been set!");
				} else
				{
					// Without kitbattle.setsigns the sign is blanked and marked, so it no longer
					// matches the coloured header that onPlayerUseSigns looks for.
					sign.setLine(0, ChatColor.DARK_RED + "No Permission!");
					sign.setLine(1, " ");
					sign.setLine(2, " ");
					sign.setLine(3, " ");
				}
			}
		}
	}


	@EventHandler
	public void onPlayerUseSigns(final PlayerInteractEvent event)
	{
		final Player p = event.getPlayer();
		if (event.getAction().equals(Action.RIGHT_CLICK_BLOCK)) {
			if (event.getClickedBlock().getState() instanceof Sign) {
				Sign s = (Sign) event.getClickedBlock().getState();
				// Only signs carrying the coloured header written by onPlayerCreateSign react to
				// clicks.
				if (s.getLine(0).equalsIgnoreCase(ChatColor.YELLOW + "Kitbattle")) {
					if (s.getLine(1).equalsIgnoreCase(ChatColor.BLUE + "join"))
					{
						if (!plugin.lobby.contains(p.getName()))
						{
							if (plugin.getArenasConfig().contains("Arenas." + s.getLine(2).toLowerCase()))
							{
								if (s.getLine(2).equalsIgnoreCase("default"))
								{
									p.performCommand("kb join");
									return;
								}
								p.performCommand("kb join " + (s.getLine(2).toLowerCase()));
								return;
							}
						} else
						{
							p.sendMessage(kb + plugin.msgs.AlreadyInKitbattle);
						}
					}
					if (s.getLine(1).equalsIgnoreCase(ChatColor.BLUE + "leave"))
					{
						if (plugin.lobby.contains(p.getName()))
						{
							// The inventory is cleared at once and "kb leave" runs two ticks
							// later.
							p.getInventory().clear();
							plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable()
							{
								@Override
								public void run()
								{
									event.getPlayer().performCommand("kb leave");
									p.updateInventory();
								}
							}, 2);
						} else
						{
							p.sendMessage(kb + plugin.msgs.NotInKitbattle);
						}
					}
					if (s.getLine(1).equalsIgnoreCase(ChatColor.BLUE + "stats"))
					{
						p.performCommand("kb stats");
					}
					if (s.getLine(1).equalsIgnoreCase(ChatColor.BLUE + "shop"))
					{
						p.performCommand("kb shop");
					}
					if (s.getLine(1).equalsIgnoreCase(ChatColor.BLUE + "upgrades"))
					{
						p.performCommand("kb upgrades");
					}
					if (s.getLine(1).equalsIgnoreCase(ChatColor.BLUE + "kits"))
					{
						p.performCommand("kb kits");
					}
					if (s.getLine(1).equalsIgnoreCase(ChatColor.BLUE + "soup"))
					{
						if (!plugin.lobby.contains(p.getName()))
						{
							p.sendMessage(kb + plugin.msgs.NotInKitbattle);
							return;
						}
						// Builds a 36-slot window filled with single soups, one per slot as soups
						// do not stack, for lobby players only.
						Inventory inv = Bukkit.createInventory(null, 36, "Soup");
						for (int x = 0; x < 36; x++)
						{
							inv.addItem(new ItemStack(Material.MUSHROOM_SOUP));
						}
						p.openInventory(inv);
					}
				}
			}
		}
	}

	@EventHandler
	public void onPlayerUseBombs(PlayerInteractEvent e)
	{
		final Player p = e.getPlayer();
		if (!p.getItemInHand().getType().equals(Material.REDSTONE_TORCH_ON))
			return;

		if (!plugin.lobby.contains(p.getName()) || !plugin.hasSelected(p) || !plugin.hasAbility(p, "Bomber"))
			return;

		// Without TNT in the inventory only the out-of-TNT message is sent, whether or not the
		// cooldown is running.
		if (p.getInventory().contains(Material.TNT))
		{
			if (!plugin.bombercooldown.contains(p.getName()))
			{
				plugin.bombercooldown.add(p.getName());
				Location loc = p.getLocation();
				// Primed TNT spawns at the player's feet, is thrown along the look direction with
				// upward speed 0.6 and explodes after 25 ticks.
				TNTPrimed tnt = p.getWorld().spawn(loc, TNTPrimed.class);
				Vector vector = p.getEyeLocation().getDirection();
				vector.multiply(1F);
				vector.setY(0.6);
				tnt.setVelocity(vector);
				tnt.setFuseTicks(25);
				tnt.setIsIncendiary(false);
				tnt.setMetadata("tnts", new FixedMetadataValue(plugin, true));
				p.sendMessage(kb + plugin.msgs.BomberShootTNT);
				// One TNT is taken from the first TNT stack found: its amount drops by one, or the
				// stack is removed when it held a single item.
				for (ItemStack a : p.getInventory().getContents())
				{
					if (a == null)
					{
						continue;
					} else if (a.getType().equals(Material.TNT))
					{
						if (a.getAmount() > 1)
						{
							a.setAmount(a.getAmount() - 1);
						} else
						{
							p.getInventory().removeItem(a);
						}
						p.updateInventory();
						break;
					}
				}

				plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable()
				{
					@Override
					public void run()
					{
						plugin.bombercooldown.remove(p.getName());
						p.sendMessage(kb + plugin.msgs.BomberPowerBack);
					}
				}, (plugin.config.BomberAbilityCooldown) * 20);
			} else
			{
				p.sendMessage(kb + plugin.msgs.BomberCooldown);
			}
		} else
		{
			p.sendMessage(kb + plugin.msgs.BomberOutOfTNT);
		}
	}

	@EventHandler
	public void onBombExpload(EntityExplodeEvent e)
	{
		Entity entity = e.getEntity();
		// Only entities tagged "tnts" by Bomber or Suicidal are handled; other explosions keep
		// their normal block damage.
		if (entity == null)
			return;

		if (!entity.hasMetadata("tnts"))
			return;
		// Clearing the block list keeps terrain intact while the blast still damages nearby
		// entities.
		e.blockList().clear();
	}

	@EventHandler
	public void snowball(EntityDamageByEntityEvent e)
	{
		if (!(e.getDamager() instanceof Snowball))
			return;

		if (!(e.getEntity() instanceof Player))
			return;
		Snowball s = (Snowball) e.getDamager();
		if (!(s.getShooter() instanceof Player))
			return;
		Player shooter = (Player) s.getShooter();
		// The shooter's location is saved before the first teleport, because after it the shooter
		// stands where the victim was.
		Location shooterLoc = shooter.getLocation();
		Player p = (Player) e.getEntity();
		// The shooter must be a lobby player with the Switcher ability; the struck player only
		// needs to be in the lobby.
		if (!plugin.lobby.contains(shooter.getName()) || !plugin.hasSelected(shooter) || !plugin.hasAbility(shooter, "Switcher"))
			return;
		if (plugin.lobby.contains(p.getName()))
		{
			shooter.teleport(e.getEntity().getLocation());
			e.getEntity().teleport(shooterLoc);
			shooter.sendMessage(kb + plugin.msgs.SwitcherSwitch);
			p.sendMessage(kb + plugin.msgs.SwitcherSwitchWarn);

		}
	}

	@EventHandler
	public void onThorStrike(PlayerInteractEvent e)
	{
		final Player p = e.getPlayer();
		if (!p.getItemInHand().getType().equals(Material.WOOD_AXE))
			return;

		if (!e.getAction().equals(Action.RIGHT_CLICK_AIR) && !e.getAction().equals(Action.RIGHT_CLICK_BLOCK))
			return;

		if (!plugin.lobby.contains(p.getName()) || !plugin.hasSelected(p) || !plugin.hasAbility(p, "Thor"))
			return;

		if (!plugin.thorcooldown.contains(p.getName()))
		{
			// Every player within 5 blocks is struck by lightning; the caster is immune to
			// lightning damage through onEntityDamageEvent.
			for (Entity s : p.getNearbyEntities(5, 5, 5))
			{
				if (s instanceof Player)
				{
					Player target = (Player) s;
					target.getWorld().strikeLightning(target.getLocation());
					// The cooldown and message start with the first player struck; with no players
					// nearby neither happens and the ability stays ready.
					if (!plugin.thorcooldown.contains(p.getName()))
					{
						p.sendMessage(kb + plugin.msgs.ThorStrike);
						plugin.thorcooldown.add(p.getName());
						try
						{
							plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable()
							{
								@Override
								public void run()
								{
									plugin.thorcooldown.remove(p.getName());
									p.sendMessage(kb + plugin.msgs.ThorPowerBack);
								}
							}, (plugin.config.ThorAbilityCooldown) * 20);
						} catch (Exception ex)
						{
							ex.printStackTrace();
						}
					}
				}
			}
		} else
		{
			p.sendMessage(kb + plugin.msgs.ThorCooldown);
		}
	}


	@EventHandler
	public void onPlayerHitRandoms(final EntityDamageByEntityEvent e)
	{
		if (!(e.getEntity() instanceof Player))
			return;

		if (!(e.getDamager() instanceof Player))
			return;


		// Hits already cancelled by another handler trigger no abilities.
		if (e.isCancelled())
			return;

		final Player damager = (Player) e.getDamager();
		final Player p = ((Player) e.getEntity());
		if (!plugin.lobby.contains(p.getName()))
			return;

		if (!plugin.lobby.contains(damager.getName()))
			return;

		// Both players must be in the lobby with a kit selected.
		if (!plugin.hasSelected(p))
			return;

		if (!plugin.hasSelected(damager))
			return;

		if (plugin.hasAbility(damager, "Viper"))
		{
			// nextInt(10) + 1 is 1 to 10, so matching 2 gives a one-in-ten chance per hit; Viper,
			// Soulstealer and Snail each roll separately.
			int chance = random.nextInt(10) + 1;
			if (chance == 2)
			{
				damager.sendMessage(kb + plugin.msgs.ViperBite);
				p.removePotionEffect(PotionEffectType.POISON);
				p.addPotionEffect(new PotionEffect(PotionEffectType.POISON, 250, 0));
				p.sendMessage(kb + plugin.msgs.ViperBiteWarn);
			}
		}
		// Soulstealer only acts when the victim has more than 3 health and moves 2 health; e.g. a
		// victim at 10 drops to 8 while an attacker at 19 of 20 is capped at 20.
		if (plugin.hasAbility(damager, "Soulstealer") && p.getHealth() > 3)
		{
			int chance = random.nextInt(10) + 1;
			if (chance == 2)
			{
				damager.setHealth((damager.getHealth() + 2 > damager.getMaxHealth()) ? damager.getMaxHealth() : damager.getHealth() + 2);
				damager.sendMessage(kb + plugin.msgs.SoulstealerHeal);
				p.sendMessage(kb + plugin.msgs.SoulstealerStealHealth);
				p.setHealth(p.getHealth() - 2);
			}
		}
		if (plugin.hasAbility(damager, "Snail"))
		{
			int chance = random.nextInt(10) + 1;
			if (chance == 2)
			{
				damager.sendMessage(kb + plugin.msgs.SnailUseAbility);
				p.sendMessage(kb + plugin.msgs.SnailWarn);
				p.removePotionEffect(PotionEffectType.SLOW);
				p.addPotionEffect(new PotionEffect(PotionEffectType.SLOW, 250, 1));
			}
		}
		if (plugin.hasAbility(damager, "Reaper"))
		{
			// Reaper needs a wooden hoe in hand; it withers the victim and gives the attacker
			// regeneration.
			if (damager.getItemInHand().getType().equals(Material.WOOD_HOE))
			{
				if (!plugin.reapercooldown.contains(damager.getName()))
				{
					plugin.reapercooldown.add(damager.getName());
					damager.sendMessage(kb + plugin.msgs.ReaperUseAbility);
					p.sendMessage(kb + plugin.msgs.ReaperWarn);
					p.removePotionEffect(PotionEffectType.WITHER);
					p.addPotionEffect(new PotionEffect(PotionEffectType.WITHER, 200, 1));
					damager.addPotionEffect(new PotionEffect(PotionEffectType.REGENERATION, 100, 3));
					try
					{
						plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable()
						{
							@Override
							public void run()
							{
								plugin.reapercooldown.remove(damager.getName());
								damager.sendMessage(kb + plugin.msgs.ReaperPowerBack);
							}
						}, (plugin.config.ReaperAbilityCooldown) * 20);
					} catch (Exception ex)
					{
						ex.printStackTrace();
					}

				} else
				{
					damager.sendMessage(kb + plugin.msgs.ReaperCooldown);
					// A Reaper hit during its cooldown returns here, so the Necromancer and Turtle
					// checks below do not run for that hit.
					return;
				}
			}
		}
		if (plugin.hasAbility(damager, "Necromancer"))
		{
			if (damager.getItemInHand().getType().equals(Material.DIAMOND_HOE))
			{
				if (!plugin.necromancercooldown.contains(damager.getName()))
				{
					plugin.necromancercooldown.add(damager.getName());
					damager.sendMessage(kb + plugin.msgs.NecromancerUseAbility);
					p.sendMessage(kb + plugin.msgs.NecromancerWarn);
					// Four zombies spawn at the victim, aimed at them and named after the
					// attacker; onEntityTarget reads that name to keep them off their owner.
					for (int i = 0; i < 4; i++)
					{
						final Zombie z = (Zombie) p.getWorld().spawnCreature(p.getLocation(), CreatureType.ZOMBIE);
						z.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 5000, 2));
						z.addPotionEffect(new PotionEffect(PotionEffectType.FIRE_RESISTANCE, 5000, 2));
						z.setTarget(p);
						z.setCustomName(damager.getName() + "'s Monsters!");
						z.setCanPickupItems(false);
						// Each zombie is tracked in plugin.entities and removed from the world and
						// the list after NecromancerZombiesLastFor seconds, unless it died first.
						plugin.entities.add(z);
						plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable()
						{
							@Override
							public void run()
							{
								z.remove();
								plugin.entities.remove(z);
							}
						}, (plugin.config.NecromancerZombiesLastFor) * 20);
					}
					plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable()
					{
						@Override
						public void run()
						{
							plugin.necromancercooldown.remove(damager.getName());
							damager.sendMessage(kb + plugin.msgs.NecromancerPowerBack);
						}
					}, (plugin.config.NecromancerAbilityCooldown) * 20);
				} else
				{
					damager.sendMessage(kb + plugin.msgs.NecromancerCooldown);
					return;
				}
			}
		}
		// A sneaking Turtle attacker deals no melee damage; the abilities above have already been
		// applied to this hit when it is cancelled.
		if (damager.isSneaking() && plugin.hasAbility(damager, "Turtle"))
		{
			e.setCancelled(true);
			damager.sendMessage(kb + plugin.msgs.TurtleAttackDeny);
		}
	}

	@EventHandler
	public void onEntityDamageEvent(EntityDamageEvent e)
	{
		if (e.getEntity() instanceof Player)
		{
			Player p = (Player) e.getEntity();
			if (plugin.lobby.contains(p.getName()))
			{
				// With NoFalldamage on, every fall-damage event for lobby players is cancelled.
				if (e.getCause() == EntityDamageEvent.DamageCause.FALL && plugin.config.NoFalldamage)
				{
					e.setCancelled(true);
					return;
				}
				// Thor users take no lightning damage, so their own strikes cannot hurt them.
				if (e.getCause().equals(EntityDamageEvent.DamageCause.LIGHTNING) && plugin.hasSelected(p) && plugin.hasAbility(p, "Thor"))
				{
					e.setCancelled(true);
					return;
				}
				// A sneaking Turtle player takes at most 2 damage from any cause.
				if(plugin.hasSelected(p) && plugin.hasAbility(p, "Turtle") && p.isSneaking())
                {
                    if (e.getDamage() > 2)
                    {
                        e.setDamage(2.0);
                    }
                }
            }
		}
	}

	@EventHandler
	public void onPlayerUseMonk(PlayerInteractEntityEvent e)
	{
		final Player p = e.getPlayer();
		if (!p.getItemInHand().getType().equals(Material.BLAZE_ROD))
			return;

		if (!(e.getRightClicked() instanceof Player))
			return;

		Player damaged = (Player) e.getRightClicked();
		if (!plugin.lobby.contains(p.getName()) || !plugin.hasSelected(p))
			return;

		if (plugin.hasAbility(p, "Monk"))
		{
			// The target must have a kit selected; a target outside the lobby gets a separate
			// message below.
			if(!plugin.hasSelected(damaged))
			{
				p.sendMessage(kb + plugin.msgs.MonkDenied);
				return;
			}

			if (plugin.monkcooldown.contains(p.getName()))
			{
				p.sendMessage(kb + plugin.msgs.MonkCooldown);
				return;
			}
			if (!plugin.lobby.contains(damaged.getName()))
			{
				p.sendMessage(kb + plugin.msgs.MonkPlayerNotInGame);
				return;
			} else
			{
				p.sendMessage(kb + plugin.msgs.MonkUseAbility);
				damaged.sendMessage(kb + plugin.msgs.MonkWarn);
				int currentSlot = damaged.getInventory().getHeldItemSlot();
				// Picks a different hotbar slot from 0 to 8, rerolling on a match; e.g. holding
				// slot 0 with rolls 0 then 5 swaps slots 0 and 5.
				int newSlot = random.nextInt(9);
				while (currentSlot == newSlot)
				{
					newSlot = random.nextInt(9);
				}
				ItemStack oldItem = damaged.getInventory().getItem(currentSlot);
				ItemStack newItem = damaged.getInventory().getItem(newSlot);


				// The held item and the chosen slot's item swap places, so an empty slot can leave
				// the target empty-handed.
				damaged.getInventory().setItem(currentSlot, newItem);
				damaged.getInventory().setItem(newSlot, oldItem);

				damaged.updateInventory();
				if (!plugin.monkcooldown.contains(p.getName()))
				{
					plugin.monkcooldown.add(p.getName());
					plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable()
					{
						@Override
						public void run()
						{
							plugin.monkcooldown.remove(p.getName());
							p.sendMessage(kb + plugin.msgs.MonkPowerBack);
						}
					}, (plugin.config.MonkAbilityCooldown) * 20);
				}
			}
		}
	}
	@EventHandler
	public void onPlayerUseKitUnlocker (PlayerInteractEvent e)
	{
	    final Player p = e.getPlayer();
	    if (!p.getItemInHand().getType().equals(Material.ENDER_CHEST))
	        return;

	    // The unlocker only works in the lobby before a kit is chosen, which keeps it apart from
	    // the Endermage use of the ender chest.
	    if (!plugin.lobby.contains(p.getName()) || (plugin.hasSelected(p)))
	        return;

	    if (!plugin.config.KitUnlockerEnabled)
	    	return;

        if (plugin.getPlayersConfig().getInt("Players." + plugin.target(p) + ".Kit-Unlocker") < 1)
            return;

        // One roll per player at a time; the name is removed when the roll finishes.
        if (plugin.openingKitUnlocker.contains(p.getName()))
        {
            p.sendMessage(kb + plugin.msgs.AlreadyOpeningKitUnlocker);
            return;
        }

        final List<String> lockedKits = plugin.lockedKits(p);
        // With every kit owned, one unlocker is still used up and the held stack is set to the new
        // stored count, or removed when it held a single item.
        if (lockedKits.size() == 0)
        {
            p.sendMessage(kb + plugin.msgs.KitUnlockerAllUnlocked);
            plugin.getPlayersConfig().set("Players." + plugin.target(p) + ".Kit-Unlocker", plugin.getPlayersConfig().getInt("Players." + plugin.target(p) + ".Kit-Unlocker")-1);
            plugin.savePlayersConfig();
            for (ItemStack a : p.getInventory().getContents())
            {
                if (a == null)
                {
                    continue;
                } else if (a.getType().equals(Material.ENDER_CHEST))
                {
                    if (a.getAmount() > 1)
                    {
                        a.setAmount(plugin.getPlayersConfig().getInt("Players." + plugin.target(p) + ".Kit-Unlocker"));
                    } else
                    {
                        p.getInventory().removeItem(a);
                    }
                    p.updateInventory();
                    break;
                }
            }
            p.updateInventory();
            return;
        }

        // The 36-slot window shows the roll; its title matches the one onKitBuy cancels clicks
        // for.
        final Inventory inv = Bukkit.createInventory(null, 36, ChatColor.GOLD + "Unlocking a new kit!");

        p.openInventory(inv);
        plugin.openingKitUnlocker.add(p.getName());

        // The winning slot and kit are fixed before the animation starts; the random icons shown
        // on the way are only visual.
        final int winnerSlot = random.nextInt(inv.getSize());
        final String winnerKit = lockedKits.get(random.nextInt(lockedKits.size()));

        final HashMap<String, ItemStack> kitsItems = new HashMap<String, ItemStack>();
        // Each locked kit's icon is built from the numeric material id stored under
        // Kits.<name>.Item.
        for (String kitname : lockedKits)
            kitsItems.put(kitname, plugin.setName(new ItemStack(Material.getMaterial(plugin.getKitsConfig().getInt("Kits." + kitname + ".Item"))), ChatColor.GREEN + kitname));

        // Runs every 3 ticks from the first tick, moving a random kit icon one slot forward and
        // clearing the one behind; e.g. winnerSlot 10 takes 11 runs and ends at tick 30.
        new BukkitRunnable()
        {
            // This field lives on the anonymous runnable, so its value carries over between timer
            // runs.
            int currentSlot = 0;
            @Override
            public void run()
            {
                if (currentSlot > 0)
                {
                    inv.setItem(currentSlot - 1, null);
                }
                int nextKit = random.nextInt(lockedKits.size());
                inv.setItem(currentSlot, kitsItems.get(lockedKits.get(nextKit)));
                if (currentSlot == winnerSlot)
                {
                    inv.setItem(winnerSlot, kitsItems.get(winnerKit));
                    List<String> currentKits = plugin.getPlayersConfig().getStringList("Players." + plugin.target(p) + ".Kits");
                    // The won kit is appended to the player's stored Kits list.
                    currentKits.add(winnerKit);
                    plugin.getPlayersConfig().set("Players." + plugin.target(p) + ".Kits", currentKits);
                    p.sendMessage(kb + plugin.msgs.KitUnlockerCongrats.replaceAll("%kitname%", winnerKit));
                    p.playEffect(p.getLocation(), Effect.ENDER_SIGNAL, 5);
                    p.playSound(p.getLocation(), Sound.FIREWORK_LARGE_BLAST, 10, 10);
					plugin.openingKitUnlocker.remove(p.getName());
                    for (ItemStack a : p.getInventory().getContents())
					{
						if (a == null)
						{
							continue;
						} else if (a.getType().equals(Material.ENDER_CHEST))
						{
							if (a.getAmount() > 1)
							{
								a.setAmount(a.getAmount() - 1);
							} else
							{
								p.getInventory().removeItem(a);
							}
							p.updateInventory();
							break;
						}
					}

					// The stored count drops by one together with the held stack above, then the
					// config is saved and the timer cancels itself.
					plugin.getPlayersConfig().set("Players." + plugin.target(p) + ".Kit-Unlocker", plugin.getPlayersConfig().getInt("Players." + plugin.target(p) + ".Kit-Unlocker")-1);
                    plugin.savePlayersConfig();
                    this.cancel();
                }
                currentSlot++;
            }
        }.runTaskTimer(plugin, 0l, 3l);
    }

    //ON ZOMBIE DEATH - JUST REMOVE ITEMS AND FROM ARRAYLIST
    @EventHandler
    public void onZombieDeath (EntityDeathEvent e)
    {
        if (!(e.getEntity() instanceof Zombie))
            return;

        if (e.getEntity().getCustomName() == null)
            return;

        // Any zombie whose name contains the summon marker is treated as a summoned monster,
        // whether or not it is in plugin.entities.
        if (!e.getEntity().getCustomName().contains("'s Monsters!"))
            return;

        // Summoned zombies leave no drops or experience.
        e.getDrops().clear();
        e.setDroppedExp(0);
        plugin.entities.remove(e.getEntity());
    }

    @EventHandler
    public void onEntityTarget (EntityTargetEvent e)
    {
        if (!(e.getEntity() instanceof Zombie))
            return;

        if (!(e.getTarget() instanceof Player))
            return;

        Zombie z = (Zombie) e.getEntity();
        if (z.getCustomName() == null)
            return;

        if (!z.getCustomName().contains("'s Monsters!"))
            return;

        // Only zombies still tracked in plugin.entities are restricted.
        if (!plugin.entities.contains(z))
            return;

        // The owner's name is the first word of the custom name with "'s" removed, so "Steve's
        // Monsters!" gives "Steve", and the zombie will not target that player.
        if (((Player)e.getTarget()).getName().equals(z.getCustomName().split(" ")[0].replaceAll("'s", ""))) {
            e.setCancelled(true);
        }
    }

    @EventHandler
    public void onPlayerUseHades (PlayerInteractEvent e) {
		final Player p = e.getPlayer();
		// Hades fires on any interact with a bone in hand, since the action type is not checked.
		if (!p.getItemInHand().getType().equals(Material.BONE))
			return;

		if (!plugin.lobby.contains(p.getName()) || !plugin.hasSelected(p) || !plugin.hasAbility(p, "Hades"))
			return;

		if (plugin.hadescooldown.contains(p.getName())) {
			p.sendMessage(kb + plugin.msgs.HadesCooldown);
			return;
		}
		plugin.hadescooldown.add(p.getName());
		World w = p.getWorld();
		p.sendMessage(kb + plugin.msgs.HadesUseAbility);
		// Spawns HadesAbilityWolfs angry wolves tamed to the player with 30 health and speed II,
		// each tracked in plugin.entities.
		for (int i = 0; i < plugin.config.HadesAbilityWolfs; i++)
		{
			final Wolf wolf = (Wolf) w.spawnEntity(p.getLocation(), EntityType.WOLF);
			wolf.setAngry(true);
			wolf.setCustomName(p.getName() + "'s Wolf");
			wolf.setOwner(p);
			wolf.addPotionEffect(new PotionEffect(PotionEffectType.SPEED, 50000, 1));

			wolf.setTamed(true);
			wolf.setSitting(false);
			wolf.setMaxHealth(30.0);
			wolf.setHealth(30.0);
			plugin.entities.add(wolf);
			// Each wolf is dropped from the list and removed after HadesWolfsLastFor seconds
			// unless it died earlier.
			plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable()
			{
				@Override
				public void run()
				{
					plugin.entities.remove(wolf);
					wolf.remove();
				}
			}, (plugin.config.HadesWolfsLastFor) * 20);
		}
		// The cooldown runs separately from the wolves' lifetime, so either may end first
		// depending on config.
		plugin.getServer().getScheduler().scheduleSyncDelayedTask(plugin, new Runnable()
		{
			@Override
			public void run()
			{
				plugin.hadescooldown.remove(p.getName());
				p.sendMessage(kb + plugin.msgs.HadesPowerBack);
			}
		}, (plugin.config.HadesAbilityCooldown) * 20);
	}

	//ON WOLF DEATH REMOVE ITEMS AND FROM ARRAYLIST
	@EventHandler
	public void onWolfDeath(EntityDeathEvent e) {
		if (!(e.getEntity() instanceof Wolf))
			return;

		if (e.getEntity().getCustomName() == null)
			return;

		// Wolves are matched only by the "'s Wolf" text in their custom name.
		if (!e.getEntity().getCustomName().contains("'s Wolf"))
			return;

		// Summoned wolves leave no drops or experience, and are dropped from plugin.entities so
		// the timed removal has nothing left to clean up in that list.
		e.getDrops().clear();
		e.setDroppedExp(0);
		plugin.entities.remove(e.getEntity());
	}
}
