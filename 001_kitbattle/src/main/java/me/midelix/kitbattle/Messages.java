/*
 * Holds every chat text the plugin sends to players as a colored string, starting from built-in
 * values that are later replaced from a separate messages configuration. createDefaultMessages
 * writes each missing key with its default in ampersand notation and then calls the plugin's
 * saveMessagesConfig, and loadMessages reads each key back, turning ampersands into section signs
 * so the client shows colors. Both methods reach the configuration through the plugin given to the
 * constructor, and calling createDefaultMessages before loadMessages ensures that every key
 * loadMessages reads exists. The fields are package-private, so code in the same package can read
 * them directly, and placeholders such as %playername% stay in the text because nothing here
 * substitutes them.
 */
package me.midelix.kitbattle;

import java.util.ArrayList;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.FileConfiguration;

public class Messages {
	/**
	 * Source of the messages configuration, both for reading in loadMessages and for writing in
	 * createDefaultMessages; it is assigned only in the constructor.
	 */
	private main plugin;
	
	/**
	 * Only stores the plugin and reads no message, so every field keeps its built-in value until
	 * loadMessages runs. Field initializers, including the deathMessages list declared below the
	 * constructor, run before this body, so all fields already hold their defaults by the time
	 * plugin is assigned.
	 */
	public Messages(main plugin) {
		this.plugin=plugin;
	}
	
	/**
	 * Starts empty, unlike the other messages, so until loadMessages runs there are no death
	 * messages at all. loadMessages refills this same list object in place rather than assigning a
	 * new one.
	 */
	ArrayList<String> deathMessages = new ArrayList<String>();
	
	/**
	 * ChatColor values concatenate as their section-sign codes, so this built-in prefix equals the
	 * converted form of the default "&9[&eKitBattle&9] &e" that createDefaultMessages writes. It
	 * ends in yellow, so text appended after it starts out yellow.
	 */
	String prefix=ChatColor.BLUE + "[" + ChatColor.YELLOW + "KitBattle" + ChatColor.BLUE + "] " + ChatColor.YELLOW;
	/**
	 * Shorter form without brackets, kept under its own configuration key so it can be worded
	 * differently from the chat prefix.
	 */
	String scoreboardprefix= ChatColor.YELLOW + "KitBattle";
	/**
	 * The built-in values from here on are fallbacks only: loadMessages overwrites each of them
	 * with the configured text, so editing these strings changes only what is shown before the
	 * first load.
	 */
	String NoPermission = ChatColor.YELLOW + "You dont have permission to do this!";
	String NoPermissionForKit = ChatColor.YELLOW + "You dont have permission to use this kit!";
	String NoCONSOLE = ChatColor.YELLOW + "This command may only be used by a player!";
	String NotEnoughTokens = ChatColor.YELLOW + "You dont have enough tokens!";
	String KitDisabled=ChatColor.YELLOW + "This kit is disabled!";
	String LeaveMessage = ChatColor.YELLOW + "You have left the game!";
	String ReloadSendbackMessage = ChatColor.YELLOW + "Server has been reloaded, due to that you have been sended back to your last location!";
	/**
	 * %kitname% is a placeholder that is kept verbatim; nothing in this class replaces it with a
	 * kit name.
	 */
	String SelectKitMessage=ChatColor.YELLOW + "You have selected the kit: &a%kitname%";
	String UnknownCommandMessage=ChatColor.YELLOW + "Unknown command! use /kb for a list of commands!";
	String NotInKitbattle=ChatColor.YELLOW + "You are not in kitbattle!";
	String KitNotUnlocked=ChatColor.YELLOW + "You dont have that kit unlocked!";
	String AlreadySelectedKit=ChatColor.YELLOW + "You have already choosen a kit!";
	String AlreadyInKitbattle=ChatColor.YELLOW + "You are already in Kitbattle!";
	/**
	 * %requiredgamemode% is likewise stored unresolved, here and in the configured text.
	 */
	String RequiredGameModeMessage=ChatColor.YELLOW + "You can only join using the %requiredgamemode% gamemode!";
	String CantUseCommandsIngame=ChatColor.YELLOW + "You cant use none kitbattle commands In-Game!";
	
	String CantDropItem=ChatColor.YELLOW + "You cant drop this item!";
	
	/**
	 * Several kits come in pairs of fields: one text for the player using the ability and a Warn
	 * variant for the player it hits, each loaded from its own key so the two can be worded
	 * independently.
	 */
	String ViperBite=ChatColor.YELLOW + "You have inflicted your poison on someone!";
	String ViperBiteWarn=ChatColor.YELLOW + "A viper has bitten you!";
	String SoulstealerHeal=ChatColor.YELLOW + "You have healed 1 heart!";
	String SoulstealerStealHealth=ChatColor.YELLOW + "A soulstealer has stolen some of your health";
	
	/**
	 * Cooldown, power-back and ability-use texts are separate fields for each kit even where the
	 * wording is identical, as with the several "Your power is back!" entries, so each kit can be
	 * reworded in the configuration without touching the others.
	 */
	String ThorCooldown=ChatColor.YELLOW + "You are still under cooldown!";
	String ThorPowerBack=ChatColor.YELLOW + "Your thor power is back!";
	String ThorStrike=ChatColor.YELLOW + "Strike!";
	String SwitcherSwitch=ChatColor.YELLOW + "Switched!";
	String SwitcherSwitchWarn=ChatColor.YELLOW + "Your location have been Switched by a switcher!";
	String BomberCooldown=ChatColor.YELLOW + "Your ability still under cooldown!";
	String BomberOutOfTNT=ChatColor.YELLOW + "You dont have any more tnt!";
	String BomberPowerBack=ChatColor.YELLOW + "Your bomber power is back!";
	String BomberShootTNT=ChatColor.YELLOW + "BOOM!";
	String EndermageCooldown=ChatColor.YELLOW + "Your ability still undercooldown!";
	String EndermageRequiresMoreSpace=ChatColor.YELLOW + "There must be a 2 block high space!";
	String EndermageTeleportWarn=ChatColor.YELLOW + "You have been teleported by an Endermage!";
	String EndermageTeleportDenied=ChatColor.YELLOW + "You cannot mage players with no kit selected!";
	String EndermagePowerBack=ChatColor.YELLOW + "Your mage power is back!";
	String StomperPowerBack=ChatColor.YELLOW + "Your stomper power is back!";
	String StomperCooldown=ChatColor.YELLOW + "Your ability still under cooldown";
	String StomperWarn=ChatColor.YELLOW + "You have been Stomped by a stomper";
	/**
	 * Same text as BomberShootTNT, but read from its own key Suicidal-Use-Ability.
	 */
	String SuicidalUseAbility=ChatColor.YELLOW + "BOOM!";
	String SuicidalDeathWarn=ChatColor.YELLOW + "RUN!";
	String BerzerkUseAbility=ChatColor.YELLOW + "Berzerk mode activated!";
	String MonkUseAbility=ChatColor.YELLOW + "Monked!";
	String MonkWarn=ChatColor.YELLOW + "You have been monked!";
	String MonkCooldown=ChatColor.YELLOW + "Your ability still under cooldown!";
	String MonkDenied=ChatColor.YELLOW + "You cant monk players that haven't selected a kit!";
	String MonkPlayerNotInGame=ChatColor.YELLOW + "You cant monk players that are not in the game!";
	String MonkPowerBack=ChatColor.YELLOW + "Your power is back!";
	String ReaperPowerBack=ChatColor.YELLOW + "Your power is back!";
	String ReaperUseAbility=ChatColor.YELLOW + "You have attempted to steel some one life!";
	String ReaperWarn=ChatColor.YELLOW + "A reaper is trying to steel your life!";
	String ReaperCooldown=ChatColor.YELLOW + "Your ability still under cooldown!";
	String SnailWarn=ChatColor.YELLOW + "A snail gave you the slowness effect!";
	String SnailUseAbility=ChatColor.YELLOW + "You gave some one the slowness effect!";
	String NecromancerUseAbility=ChatColor.YELLOW + "Let the horror begin!";
	String NecromancerPowerBack=ChatColor.YELLOW + "Your power is back!";
	String NecromancerWarn=ChatColor.YELLOW + "A necromancer summoned the undead after you!";
	String NecromancerCooldown=ChatColor.YELLOW + "Your ability still under cooldown!";
	String TurtleAttackDeny=ChatColor.YELLOW + "You cannot attack while shifting!";
	String VampireUseAbility=ChatColor.YELLOW + "You sucked some one blood!";
	String HadesUseAbility=ChatColor.YELLOW + "Your pack of wolfs are here to rescue you!";
	String HadesCooldown=ChatColor.YELLOW + "Your ability is still under cooldown!";
	String HadesPowerBack=ChatColor.YELLOW + "Your ability power is back!";
	
	/**
	 * Death and reward messages carry several placeholders, for example %playername%,
	 * %earnedtokens% and %earnedexp%, all stored unresolved.
	 */
	String SuicideSelfMessage=ChatColor.YELLOW + "You have killed your self!";
	String SuicidePublicMessage=ChatColor.GREEN + "%playername% " + ChatColor.YELLOW + "have killed him self!";
	/**
	 * Four kill-reward variants cover the combinations of VIP or normal and with or without
	 * experience. The VIP texts mention a doubling, but no amount is computed in this class.
	 */
	String KillForKillerVipNoExp=ChatColor.YELLOW + "You have killed " + ChatColor.GREEN + "%playername% " + ChatColor.YELLOW + "and earned " + ChatColor.GREEN + "%earnedtokens% " + ChatColor.YELLOW + "Tokens (x2)!";
	String KillForKillerVipWithExp=ChatColor.YELLOW + "You have killed " + ChatColor.GREEN + "%playername% " + ChatColor.YELLOW + "and earned " + ChatColor.GREEN + "%earnedtokens% " + ChatColor.YELLOW + "Tokens and " + ChatColor.GREEN + "%earnedexp% " + ChatColor.YELLOW + "Exp (x2)!";
	String KillForKillerNormalNoExp=ChatColor.YELLOW + "You have killed " + ChatColor.GREEN + "%playername% " + ChatColor.YELLOW + "and earned " + ChatColor.GREEN + "%earnedtokens% " + ChatColor.YELLOW + "Tokens!";
	String KillForKillerNormalWithExp=ChatColor.YELLOW + "You have killed " + ChatColor.GREEN + "%playername% " + ChatColor.YELLOW + "and earned " + ChatColor.GREEN + "%earnedtokens% " + ChatColor.YELLOW + "Tokens and earned " + ChatColor.GREEN + "%earnedexp%" + ChatColor.YELLOW + " Exp!";
	/**
	 * Used for deaths with no named killer; the cause is fixed text rather than a placeholder.
	 */
	String DeathByUnknownPublicMessage=ChatColor.GREEN + "%playername% " + ChatColor.YELLOW + "Have been killed by " + ChatColor.GREEN + "Unknown Object!";
	/**
	 * Meant for the victim: %losttokens% stands for the deducted amount and %killername% for the
	 * killer. The Unknown variant below has no killer placeholder.
	 */
	String DeathByPlayerLoseMoneyMessage=ChatColor.YELLOW + "You have lost " + ChatColor.GREEN +"%losttokens%" + ChatColor.YELLOW + " for getting killed by " + ChatColor.GREEN + "%killername%";
	String DeathByUnknownLoseMoneyMessage=ChatColor.YELLOW + "You have lost " + ChatColor.GREEN +"%losttokens%" + ChatColor.YELLOW + " for getting killed by " + ChatColor.GREEN + "Unknown Object!";
	/**
	 * %playername% and %killstreak% are both left for the sender to fill in.
	 */
	String Killstreak=ChatColor.GREEN + "%playername% " + ChatColor.YELLOW + "is on a killstreak of " + ChatColor.GREEN + "%killstreak%";
	/**
	 * Private and public level-up notices share %rank%; only the private one includes
	 * %earnedtokens%.
	 */
	String LevelUpForPlayer=ChatColor.YELLOW + "Congrats! you leveled up into " + ChatColor.GREEN + "%rank% " + ChatColor.YELLOW + "and earned " + ChatColor.GREEN + "%earnedtokens%" + ChatColor.YELLOW + " Tokens!";
	String LevelUpForPublic=ChatColor.GREEN + "%playername% " + ChatColor.YELLOW + "just reached the rank " + ChatColor.GREEN + "%rank%";
	
	/**
	 * Purchase texts for kits and upgrades follow, each with its own configuration key.
	 */
	String PurchaseKit=ChatColor.YELLOW + "You have purchased the " + ChatColor.GREEN + "%kitname%" + ChatColor.YELLOW + " kit!";
	/**
	 * %kitprice% and %playertokens% let one line show both the cost and the remaining balance.
	 */
	String PurchaseKitMoneyLost=ChatColor.YELLOW + "You have lost " + ChatColor.GREEN + "%kitprice% " + ChatColor.YELLOW + "for purchasing the kit " + ChatColor.GREEN + "%kitname%" + ChatColor.YELLOW + "! You now have " + ChatColor.GREEN + "%playertokens%";
	String AlreadyPurchasedKit=ChatColor.YELLOW + "You have already purchased this kit!";
	/**
	 * Upgrade texts reuse the kit placeholders %kitname% and %kitprice%.
	 */
	String PurchaseUpgrade=ChatColor.YELLOW + "You have purchased the " + ChatColor.GREEN + "%kitname% " + ChatColor.YELLOW + "Upgrade!";
	String PurchaseUpgradeMoneyLost=ChatColor.YELLOW + "You have lost " + ChatColor.GREEN + "%kitprice% " + ChatColor.YELLOW + "for purchasing the " + ChatColor.GREEN + "%kitname%" + ChatColor.YELLOW + " Upgrade! You now have " + ChatColor.GREEN + "%playertokens%";
	String AlreadyPurchasedUpgrade=ChatColor.YELLOW + "You have already purchased this Upgrade!";
	String ReceiveKitUnlocker=ChatColor.YELLOW + "You have receivied a kit unlocker!";
	
	/**
	 * Kit unlocker texts; only the congratulation line carries a placeholder, %kitname%.
	 */
	String KitUnlockerAllUnlocked=ChatColor.YELLOW + "You cant use kit unlocker because you have all kits unlocked!";
	String KitUnlockerCongrats=ChatColor.YELLOW + "Congrats! you have unlocked the kit " + ChatColor.GREEN + "%kitname%";
	String AlreadyOpeningKitUnlocker=ChatColor.YELLOW + "You already have a kitunlocker that is being used right now!";
	String KitNotInConfig=ChatColor.YELLOW + "Couldn't find this kit in the config";
	
	/**
	 * Re-reads every message from the messages configuration and overwrites the field values. It
	 * can run again on a reload, because each string field is simply reassigned and the death list
	 * is cleared before it is refilled. Every key read here must be present with a string value,
	 * which createDefaultMessages ensures when it runs first.
	 */
	public void loadMessages(){
		// Fetched from the plugin on each call, so the method works on whatever configuration
		// object getMessagesConfig returns at that moment.
		FileConfiguration config = plugin.getMessagesConfig();
		// replaceAll takes a regular expression, but & has no special meaning in one, so every
		// ampersand becomes a section sign: "&9[&eKitBattle&9] &e" turns into "§9[§eKitBattle§9]
		// §e", the form the client reads as color codes. An ampersand meant as plain text is
		// converted too.
		prefix=config.getString("prefix").replaceAll("&", "§");
		scoreboardprefix=config.getString("scoreboardprefix").replaceAll("&", "§");
		// Keys under Messages follow the field names with hyphens, so NoPermission reads
		// Messages.No-Permission. A new message needs a field, a line here and a default in
		// createDefaultMessages, so that this read finds its key.
		NoPermission=config.getString("Messages.No-Permission").replaceAll("&", "§");
		NoPermissionForKit=config.getString("Messages.No-Permission-ForKit").replaceAll("&", "§");
		NoCONSOLE=config.getString("Messages.No-CONSOLE").replaceAll("&", "§");
		NotEnoughTokens=config.getString("Messages.Not-Enough-Tokens").replaceAll("&", "§");
		KitDisabled=config.getString("Messages.Kit-Disabled").replaceAll("&", "§");
		LeaveMessage=config.getString("Messages.Leave-Message").replaceAll("&", "§");
		ReloadSendbackMessage=config.getString("Messages.Reload-Sendback-Message").replaceAll("&", "§");
		// The configured text keeps %kitname% after conversion, since only ampersands are
		// replaced.
		SelectKitMessage=config.getString("Messages.Select-Kit-Message").replaceAll("&", "§");
		UnknownCommandMessage=config.getString("Messages.Unknown-Command-Message").replaceAll("&", "§");
		NotInKitbattle=config.getString("Messages.Not-In-Kitbattle").replaceAll("&", "§");
		KitNotUnlocked=config.getString("Messages.Kit-Not-Unlocked").replaceAll("&", "§");
		AlreadySelectedKit=config.getString("Messages.Already-Selected-Kit").replaceAll("&", "§");
		AlreadyInKitbattle=config.getString("Messages.Already-In-Kitbattle").replaceAll("&", "§");
		RequiredGameModeMessage=config.getString("Messages.Required-GameMode-Message").replaceAll("&", "§");
		CantUseCommandsIngame=config.getString("Messages.Cant-Use-Commands-Ingame").replaceAll("&", "§");
		CantDropItem=config.getString("Messages.Cant-Drop-Item").replaceAll("&", "§");
		// Kit ability messages are read in the same order as their fields are declared.
		ViperBite=config.getString("Messages.Viper-Bite").replaceAll("&", "§");
		ViperBiteWarn=config.getString("Messages.Viper-Bite-Warn").replaceAll("&", "§");
		SoulstealerHeal=config.getString("Messages.Soulstealer-Heal").replaceAll("&", "§");
		SoulstealerStealHealth=config.getString("Messages.Soulstealer-Steal-Health").replaceAll("&", "§");
		ThorCooldown=config.getString("Messages.Thor-Cooldown").replaceAll("&", "§");
		ThorPowerBack=config.getString("Messages.Thor-Power-Back").replaceAll("&", "§");
		ThorStrike=config.getString("Messages.Thor-Strike").replaceAll("&", "§");
		SwitcherSwitch=config.getString("Messages.Switcher-Switch").replaceAll("&", "§");
		SwitcherSwitchWarn=config.getString("Messages.Switcher-Switch-Warn").replaceAll("&", "§");
		BomberCooldown=config.getString("Messages.Bomber-Cooldown").replaceAll("&", "§");
		BomberOutOfTNT=config.getString("Messages.Bomber-OutOfTNT").replaceAll("&", "§");
		BomberPowerBack=config.getString("Messages.Bomber-Power-Back").replaceAll("&", "§");
		BomberShootTNT=config.getString("Messages.Bomber-Shoot-TNT").replaceAll("&", "§");
		EndermageCooldown=config.getString("Messages.Endermage-Cooldown").replaceAll("&", "§");
		EndermageRequiresMoreSpace=config.getString("Messages.Endermage-Requires-More-Space").replaceAll("&", "§");
		EndermageTeleportWarn=config.getString("Messages.Endermage-Teleport-Warn").replaceAll("&", "§");
		EndermageTeleportDenied=config.getString("Messages.Endermage-Teleport-Denied").replaceAll("&", "§");
		EndermagePowerBack=config.getString("Messages.Endermage-Power-Back").replaceAll("&", "§");
		StomperPowerBack=config.getString("Messages.Stomper-Power-Back").replaceAll("&", "§");
		StomperCooldown=config.getString("Messages.Stomper-Cooldown").replaceAll("&", "§");
		StomperWarn=config.getString("Messages.Stomper-Warn").replaceAll("&", "§");
		SuicidalUseAbility=config.getString("Messages.Suicidal-Use-Ability").replaceAll("&", "§");
		SuicidalDeathWarn=config.getString("Messages.Suicidal-Death-Warn").replaceAll("&", "§");
		BerzerkUseAbility=config.getString("Messages.Berzerk-Use-Ability").replaceAll("&", "§");
		MonkUseAbility=config.getString("Messages.Monk-Use-Ability").replaceAll("&", "§");
		MonkWarn=config.getString("Messages.Monk-Warn").replaceAll("&", "§");
		MonkCooldown=config.getString("Messages.Monk-Cooldown").replaceAll("&", "§");
		MonkDenied=config.getString("Messages.Monk-Denied").replaceAll("&", "§");
		MonkPlayerNotInGame=config.getString("Messages.Monk-Player-Not-In-Game").replaceAll("&", "§");
		MonkPowerBack=config.getString("Messages.Monk-Power-Back").replaceAll("&", "§");
		ReaperPowerBack=config.getString("Messages.Reaper-Power-Back").replaceAll("&", "§");
		ReaperUseAbility=config.getString("Messages.Reaper-Use-Ability").replaceAll("&", "§");
		ReaperWarn=config.getString("Messages.Reaper-Warn").replaceAll("&", "§");
		ReaperCooldown=config.getString("Messages.Reaper-Cooldown").replaceAll("&", "§");
		SnailWarn=config.getString("Messages.Snail-Warn").replaceAll("&", "§");
		SnailUseAbility=config.getString("Messages.Snail-Use-Ability").replaceAll("&", "§");
		NecromancerUseAbility=config.getString("Messages.Necromancer-Use-Ability").replaceAll("&", "§");
		NecromancerPowerBack=config.getString("Messages.Necromancer-Power-Back").replaceAll("&", "§");
		NecromancerWarn=config.getString("Messages.Necromancer-Warn").replaceAll("&", "§");
		NecromancerCooldown=config.getString("Messages.Necromancer-Cooldown").replaceAll("&", "§");
		TurtleAttackDeny=config.getString("Messages.Turtle-Attack-Deny").replaceAll("&", "§");
		VampireUseAbility=config.getString("Messages.Vampire-Use-Ability").replaceAll("&", "§");
		HadesUseAbility=config.getString("Messages.Hades-Use-Ability").replaceAll("&", "§");
		HadesCooldown=config.getString("Messages.Hades-Cooldown").replaceAll("&", "§");
		HadesPowerBack=config.getString("Messages.Hades-Power-Back").replaceAll("&", "§");
		// Death and kill-reward messages follow; their placeholders pass through the conversion
		// unchanged.
		SuicideSelfMessage=config.getString("Messages.Suicide-Self-Message").replaceAll("&", "§");
		SuicidePublicMessage=config.getString("Messages.Suicide-Public-Message").replaceAll("&", "§");
		// Each of the four kill-reward variants has its own key, so the VIP and experience
		// combinations can be worded separately.
		KillForKillerVipNoExp=config.getString("Messages.Kill-For-Killer-Vip-NoExp").replaceAll("&", "§");
		KillForKillerVipWithExp=config.getString("Messages.Kill-For-Killer-Vip-WithExp").replaceAll("&", "§");
		KillForKillerNormalNoExp=config.getString("Messages.Kill-For-Killer-Normal-NoExp").replaceAll("&", "§");
		KillForKillerNormalWithExp=config.getString("Messages.Kill-For-Killer-Normal-WithExp").replaceAll("&", "§");
		
		// The list is cleared and refilled only inside this branch; everything else in the method
		// is a plain reassignment.
		if(config.getStringList("Messages.Death-Messages")!=null){
			// Clearing first keeps repeated loads from appending the same entries again; without
			// it, every reload would add another copy of each death message.
			deathMessages.clear();
			// Each configured line is converted separately and kept in order, so a list of four
			// entries gives four colored entries with the same positions.
			for (String killMessage : config.getStringList("Messages.Death-Messages")) {
				deathMessages.add(killMessage.replaceAll("&", "§"));	
			}
		}
		
		
		// The remaining single-string messages are read after the list, each with the same
		// ampersand conversion.
		DeathByUnknownPublicMessage=config.getString("Messages.Death-By-Unknown-Public-Message").replaceAll("&", "§");
		DeathByPlayerLoseMoneyMessage=config.getString("Messages.Death-By-Player-Lose-Money-Message").replaceAll("&", "§");
		DeathByUnknownLoseMoneyMessage=config.getString("Messages.Death-By-Unknown-Lose-Money-Message").replaceAll("&", "§");
		Killstreak=config.getString("Messages.Killstreak").replaceAll("&", "§");
		LevelUpForPlayer=config.getString("Messages.Level-Up-For-Player").replaceAll("&", "§");
		LevelUpForPublic=config.getString("Messages.Level-Up-For-Public").replaceAll("&", "§");
		
		// Purchase and kit unlocker texts are the last group read.
		PurchaseKit=config.getString("Messages.Purchase-Kit").replaceAll("&", "§");
		PurchaseKitMoneyLost=config.getString("Messages.Purchase-Kit-Money-Lost").replaceAll("&", "§");
		AlreadyPurchasedKit=config.getString("Messages.Already-Purchased-Kit").replaceAll("&", "§");
		PurchaseUpgrade=config.getString("Messages.Purchase-Upgrade").replaceAll("&", "§");
		PurchaseUpgradeMoneyLost=config.getString("Messages.Purchase-Upgrade-Money-Lost").replaceAll("&", "§");
		AlreadyPurchasedUpgrade=config.getString("Messages.Already-Purchased-Upgrade").replaceAll("&", "§");
		ReceiveKitUnlocker=config.getString("Messages.Receive-Kit-Unlocker").replaceAll("&", "§");
		KitUnlockerAllUnlocked=config.getString("Messages.Kit-Unlocker-All-Unlocked").replaceAll("&", "§");
		KitUnlockerCongrats=config.getString("Messages.Kit-Unlocker-Congrats").replaceAll("&", "§");
		AlreadyOpeningKitUnlocker=config.getString("Messages.Already-Opening-Kit-Unlocker").replaceAll("&", "§");
		// Last key read; like all the others it has a matching default in createDefaultMessages.
		KitNotInConfig=config.getString("Messages.Kit-Not-In-Config").replaceAll("&", "§");
	}
	
	/**
	 * Writes the default text for each message key that is absent and leaves existing values
	 * untouched, so edits made in the configuration survive. Defaults use ampersand codes, which
	 * loadMessages converts later.
	 */
	public void createDefaultMessages(){
		// Same configuration object that loadMessages reads, obtained through the plugin.
		FileConfiguration config = plugin.getMessagesConfig();
		// contains tests whether the path exists, so a key that is present is never replaced, even
		// when its value is an empty string.
		if(!config.contains("prefix"))
			config.set("prefix", "&9[&eKitBattle&9] &e");
		// Each check and set pair is independent; a configuration that lacks only a few keys gains
		// just those.
		if(!config.contains("scoreboardprefix"))
			config.set("scoreboardprefix", "&eKitBattle");
		// The dotted path places each key as a child of one Messages section, the same paths
		// loadMessages reads.
		if(!config.contains("Messages.No-Permission"))
			config.set("Messages.No-Permission", "&eYou dont have permission to do this!");
		if(!config.contains("Messages.No-Permission-ForKit"))
			config.set("Messages.No-Permission-ForKit", "&eYou dont have permission to use this kit!");
		if(!config.contains("Messages.No-CONSOLE"))
			config.set("Messages.No-CONSOLE", "&eThis command may only be used by a player!");
		if(!config.contains("Messages.Not-Enough-Tokens"))
			config.set("Messages.Not-Enough-Tokens", "&eYou dont have enough tokens!");
		if(!config.contains("Messages.Kit-Disabled"))
			config.set("Messages.Kit-Disabled", "&eThis kit is disabled!");
		if(!config.contains("Messages.Leave-Message"))
			config.set("Messages.Leave-Message", "&eYou have left the game!");
		if(!config.contains("Messages.Reload-Sendback-Message"))
			config.set("Messages.Reload-Sendback-Message", "&eServer has been reloaded, due to that you have been sended back to your last location!");
		// Once converted, &a before %kitname% shows the kit name in green, while the rest of the
		// line stays yellow from &e.
		if(!config.contains("Messages.Select-Kit-Message"))
			config.set("Messages.Select-Kit-Message", "&eYou have selected the kit: &a%kitname%");
		if(!config.contains("Messages.Unknown-Command-Message"))
			config.set("Messages.Unknown-Command-Message", "&eUnknown command! use /kb for a list of commands!");
		if(!config.contains("Messages.Not-In-Kitbattle"))
			config.set("Messages.Not-In-Kitbattle", "&eYou are not in kitbattle!");
		if(!config.contains("Messages.Kit-Not-Unlocked"))
			config.set("Messages.Kit-Not-Unlocked", "&eYou dont have that kit unlocked!");
		if(!config.contains("Messages.Already-Selected-Kit"))
			config.set("Messages.Already-Selected-Kit", "&eYou have already choosen a kit!");
		if(!config.contains("Messages.Already-In-Kitbattle"))
			config.set("Messages.Already-In-Kitbattle", "&eYou are already in Kitbattle!");
		if(!config.contains("Messages.Required-GameMode-Message"))
			config.set("Messages.Required-GameMode-Message", "&eYou can only join using the %requiredgamemode% gamemode!");
		if(!config.contains("Messages.Cant-Use-Commands-Ingame"))
			config.set("Messages.Cant-Use-Commands-Ingame", "&eYou cant use none kitbattle commands In-Game!");
		if(!config.contains("Messages.Cant-Drop-Item"))
			config.set("Messages.Cant-Drop-Item", "&eYou cant drop this item!");
		if(!config.contains("Messages.Viper-Bite"))
			config.set("Messages.Viper-Bite", "&eYou have inflicted your poison on someone!");
		if(!config.contains("Messages.Viper-Bite-Warn"))
			config.set("Messages.Viper-Bite-Warn", "&eA viper has bitten you!");
		if(!config.contains("Messages.Soulstealer-Heal"))
			config.set("Messages.Soulstealer-Heal", "&eYou have healed 1 heart!");
		if(!config.contains("Messages.Soulstealer-Steal-Health"))
			config.set("Messages.Soulstealer-Steal-Health", "&eA soulstealer has stolen some of your health");
		if(!config.contains("Messages.Thor-Cooldown"))
			config.set("Messages.Thor-Cooldown", "&eYou are still under cooldown!");
		if(!config.contains("Messages.Thor-Power-Back"))
			config.set("Messages.Thor-Power-Back", "&eYour thor power is back!");
		if(!config.contains("Messages.Thor-Strike"))
			config.set("Messages.Thor-Strike", "&eStrike!");
		if(!config.contains("Messages.Switcher-Switch"))
			config.set("Messages.Switcher-Switch", "&eSwitched!");
		if(!config.contains("Messages.Switcher-Switch-Warn"))
			config.set("Messages.Switcher-Switch-Warn", "&eYour location have been Switched by a switcher!");
		if(!config.contains("Messages.Bomber-Cooldown"))
			config.set("Messages.Bomber-Cooldown", "&eYour ability still under cooldown!");
		if(!config.contains("Messages.Bomber-OutOfTNT"))
			config.set("Messages.Bomber-OutOfTNT", "&eYou dont have any more tnt!");
		if(!config.contains("Messages.Bomber-Power-Back"))
			config.set("Messages.Bomber-Power-Back", "&eYour bomber power is back!");
		if(!config.contains("Messages.Bomber-Shoot-TNT"))
			config.set("Messages.Bomber-Shoot-TNT", "&eBOOM!");
		if(!config.contains("Messages.Endermage-Cooldown"))
			config.set("Messages.Endermage-Cooldown", "&eYour ability still undercooldown!");
		if(!config.contains("Messages.Endermage-Requires-More-Space"))
			config.set("Messages.Endermage-Requires-More-Space", "&eThere must be a 2 block high space!");
		if(!config.contains("Messages.Endermage-Teleport-Warn"))
			config.set("Messages.Endermage-Teleport-Warn", "&eYou have been teleported by an Endermage!");
		if(!config.contains("Messages.Endermage-Teleport-Denied"))
			config.set("Messages.Endermage-Teleport-Denied", "&eYou cannot mage players with no kit selected!");
		if(!config.contains("Messages.Endermage-Power-Back"))
			config.set("Messages.Endermage-Power-Back", "&eYour mage power is back!");
		if(!config.contains("Messages.Stomper-Power-Back"))
			config.set("Messages.Stomper-Power-Back", "&eYour stomper power is back!");
		if(!config.contains("Messages.Stomper-Cooldown"))
			config.set("Messages.Stomper-Cooldown", "&eYour ability still under cooldown");
		if(!config.contains("Messages.Stomper-Warn"))
			config.set("Messages.Stomper-Warn", "&eYou have been Stomped by a stomper");
		if(!config.contains("Messages.Suicidal-Use-Ability"))
			config.set("Messages.Suicidal-Use-Ability", "&eBOOM!");
		if(!config.contains("Messages.Suicidal-Death-Warn"))
			config.set("Messages.Suicidal-Death-Warn", "&eRUN!");
		if(!config.contains("Messages.Berzerk-Use-Ability"))
			config.set("Messages.Berzerk-Use-Ability", "&eBerzerk mode activated!");
		if(!config.contains("Messages.Monk-Use-Ability"))
			config.set("Messages.Monk-Use-Ability", "&eMonked!");
		if(!config.contains("Messages.Monk-Warn"))
			config.set("Messages.Monk-Warn", "&eYou have been monked!");
		if(!config.contains("Messages.Monk-Cooldown"))
			config.set("Messages.Monk-Cooldown", "&eYour ability still under cooldown!");
		if(!config.contains("Messages.Monk-Denied"))
			config.set("Messages.Monk-Denied", "&eYou cant monk players that haven't selected a kit!");
		if(!config.contains("Messages.Monk-Player-Not-In-Game"))
			config.set("Messages.Monk-Player-Not-In-Game", "&eYou cant monk players that are not in the game!");
		if(!config.contains("Messages.Monk-Power-Back"))
			config.set("Messages.Monk-Power-Back", "&eYour power is back!");
		if(!config.contains("Messages.Reaper-Power-Back"))
			config.set("Messages.Reaper-Power-Back", "&eYour power is back!");
		if(!config.contains("Messages.Reaper-Use-Ability"))
			config.set("Messages.Reaper-Use-Ability", "&eYou have attempted to steel some one life!");
		if(!config.contains("Messages.Reaper-Warn"))
			config.set("Messages.Reaper-Warn", "&eA reaper is trying to steel your life!");
		if(!config.contains("Messages.Reaper-Cooldown"))
			config.set("Messages.Reaper-Cooldown", "&eYour ability still under cooldown!");
		if(!config.contains("Messages.Snail-Warn"))
			config.set("Messages.Snail-Warn", "&eA snail gave you the slowness effect!");
		if(!config.contains("Messages.Snail-Use-Ability"))
			config.set("Messages.Snail-Use-Ability", "&eYou gave some one the slowness effect!");
		if(!config.contains("Messages.Necromancer-Use-Ability"))
			config.set("Messages.Necromancer-Use-Ability", "&eLet the horror begin!");
		if(!config.contains("Messages.Necromancer-Power-Back"))
			config.set("Messages.Necromancer-Power-Back", "&eYour power is back!");
		if(!config.contains("Messages.Necromancer-Warn"))
			config.set("Messages.Necromancer-Warn", "&eA necromancer summoned the undead after you!");
		if(!config.contains("Messages.Necromancer-Cooldown"))
			config.set("Messages.Necromancer-Cooldown", "&eYour ability still under cooldown!");
		if(!config.contains("Messages.Turtle-Attack-Deny"))
			config.set("Messages.Turtle-Attack-Deny", "&eYou cannot attack while shifting!");
		if(!config.contains("Messages.Vampire-Use-Ability"))
			config.set("Messages.Vampire-Use-Ability", "&eYou sucked some one blood!");
		if(!config.contains("Messages.Hades-Use-Ability"))
			config.set("Messages.Hades-Use-Ability", "&eYour pack of wolfs are here to rescue you!");
		if(!config.contains("Messages.Hades-Cooldown"))
			config.set("Messages.Hades-Cooldown", "&eYour ability is still under cooldown!");
		if(!config.contains("Messages.Hades-Power-Back"))
			config.set("Messages.Hades-Power-Back", "&eYour ability power is back!");
		if(!config.contains("Messages.Suicide-Self-Message"))
			config.set("Messages.Suicide-Self-Message", "&eYou have killed your self!");
		// %playername% is the only placeholder in the suicide notices.
		if(!config.contains("Messages.Suicide-Public-Message"))
			config.set("Messages.Suicide-Public-Message", "&a%playername% &ehave killed him self!");
		// "(x2)" is literal text in the VIP defaults; no doubling happens in this class.
		if(!config.contains("Messages.Kill-For-Killer-Vip-NoExp"))
			config.set("Messages.Kill-For-Killer-Vip-NoExp", "&eYou have killed &a%playername% &eand earned &a%earnedtokens% &eTokens (x2)!");
		if(!config.contains("Messages.Kill-For-Killer-Vip-WithExp"))
			config.set("Messages.Kill-For-Killer-Vip-WithExp", "&eYou have killed &a%playername% &eand earned &a%earnedtokens% &eTokens and %earnedexp% Exp (x2)!");
		if(!config.contains("Messages.Kill-For-Killer-Normal-NoExp"))
			config.set("Messages.Kill-For-Killer-Normal-NoExp", "&eYou have killed &a%playername% &eand earned &a%earnedtokens% &eTokens!");
		if(!config.contains("Messages.Kill-For-Killer-Normal-WithExp"))
			config.set("Messages.Kill-For-Killer-Normal-WithExp", "&eYou have killed &a%playername% &eand earned &a%earnedtokens% &eTokens and earned %earnedexp% Exp!");
		// The death list is checked as a single key: if it exists at all, none of these defaults
		// are added, even if some entries were removed.
		if(!config.contains("Messages.Death-Messages")){
			// Every default entry names both %playername% and %killername%, so whichever line is
			// chosen can show both players.
			ArrayList<String> deathmsgs=new ArrayList<String>();
			deathmsgs.add("&a%playername% &ehas been killed by &a%killername%!");
			deathmsgs.add("&a%killername% &eweapon couldn't resist killing &a%playername%!");
			deathmsgs.add("&a%killername% &egave a helping hand in &a%playername%'s &edeath!");
			deathmsgs.add("&a%playername% &ewas brutally murdered by &a%killername%");
			// Stored as a list, which is why loadMessages reads this key with getStringList rather
			// than getString.
			config.set("Messages.Death-Messages",deathmsgs);
		}
		// Fixed-cause messages keep "Unknown Object!" as literal text, matching the built-in field
		// values.
		if(!config.contains("Messages.Death-By-Unknown-Public-Message"))
			config.set("Messages.Death-By-Unknown-Public-Message", "&a%playername% &eHave been killed by &aUnknown Object!");
		if(!config.contains("Messages.Death-By-Player-Lose-Money-Message"))
			config.set("Messages.Death-By-Player-Lose-Money-Message", "&eYou have lost &a%losttokens%&e for getting killed by &a%killername%");
		if(!config.contains("Messages.Death-By-Unknown-Lose-Money-Message"))
			config.set("Messages.Death-By-Unknown-Lose-Money-Message", "&eYou have lost &a%losttokens%&e for getting killed by &aUnknown Object!");
		if(!config.contains("Messages.Killstreak"))
			config.set("Messages.Killstreak", "&a%playername% &eis on a killstreak of &a%killstreak%");
		if(!config.contains("Messages.Level-Up-For-Player"))
			config.set("Messages.Level-Up-For-Player", "&eCongrats! you leveled up into &a%rank% &eand earned &a%earnedtokens%&e Tokens!");
		if(!config.contains("Messages.Level-Up-For-Public"))
			config.set("Messages.Level-Up-For-Public", "&a%playername% &ejust reached the rank &a%rank%");
		
		// This default has no &a around %kitname%, so once converted the whole line, including the
		// kit name, is yellow.
		if(!config.contains("Messages.Purchase-Kit"))
			config.set("Messages.Purchase-Kit", "&eYou have purchased the %kitname% kit!");
		if(!config.contains("Messages.Purchase-Kit-Money-Lost"))
			config.set("Messages.Purchase-Kit-Money-Lost", "&eYou have lost &a%kitprice% &efor purchasing the kit &a%kitname%&e! You now have &a%playertokens%");
		if(!config.contains("Messages.Already-Purchased-Kit"))
			config.set("Messages.Already-Purchased-Kit", "&eYou have already purchased this kit!");
		if(!config.contains("Messages.Purchase-Upgrade"))
			config.set("Messages.Purchase-Upgrade", "&eYou have purchased the %kitname% Upgrade!");
		if(!config.contains("Messages.Purchase-Upgrade-Money-Lost"))
			config.set("Messages.Purchase-Upgrade-Money-Lost", "&eYou have lost &a%kitprice% &efor purchasing the &a%kitname%&e Upgrade! You now have &a%playertokens%");
		if(!config.contains("Messages.Already-Purchased-Upgrade"))
			config.set("Messages.Already-Purchased-Upgrade", "&eYou have already purchased this Upgrade!");
		if(!config.contains("Messages.Receive-Kit-Unlocker"))
			config.set("Messages.Receive-Kit-Unlocker", "&eYou have receivied a kit unlocker!");
		if(!config.contains("Messages.Kit-Unlocker-All-Unlocked"))
			config.set("Messages.Kit-Unlocker-All-Unlocked", "&eYou cant use kit unlocker because you have all kits unlocked!");
		if(!config.contains("Messages.Kit-Unlocker-Congrats"))
			config.set("Messages.Kit-Unlocker-Congrats", "&eCongrats! you have unlocked the kit &a%kitname%");
		if(!config.contains("Messages.Already-Opening-Kit-Unlocker"))
			config.set("Messages.Already-Opening-Kit-Unlocker", "&eYou already have a kitunlocker that is being used right now!");
		// Last default; together with the checks above, it covers every key that loadMessages
		// reads.
		if(!config.contains("Messages.Kit-Not-In-Config"))
			config.set("Messages.Kit-Not-In-Config", "&eCouldn't find this kit in the config");

		// Called once after all checks, on every call, whether or not any key was added.
		plugin.saveMessagesConfig();
	}
}
