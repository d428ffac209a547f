/*
 * Holds the plugin's settings as fields with built-in defaults and overwrites them from the
 * plugin's configuration when load is called. The constructor reads nothing, so the defaults
 * declared here are the only values until load runs. Load assigns every setting field from its key
 * in the configuration. It also rebuilds the allowed-command list, so calling it again refreshes
 * all values in place rather than creating a new object.
 */
package me.midelix.kitbattle;

import java.util.ArrayList;

import org.bukkit.configuration.file.FileConfiguration;

public class Config {

	// Config Options
	private main plugin;
	
	/**
	 * Only keeps the plugin reference; its configuration is fetched later, inside load, so a
	 * configuration replaced between calls is picked up on the next load.
	 */
	public Config(main plugin){
		this.plugin = plugin;
	}
	
		// Basic
	boolean UseUUID = false;
	int OnPlayerKill = 7;
	int OnPlayerDeath = 0;
	String DefaultKit = "Pvp";
	int StartingTokens = 500;
	int InventoriesSize = 36;
	
		// Optional Features
	boolean KillstreaksEnabled = true;
	boolean SoupEnabled = true;
	boolean ConsumeHunger = false;
	
	boolean SpongesEnabled = true;
	
	boolean UpgradesEnabled = true;
	boolean CanPickUpItems = false;
	boolean InstantRemoveBowlOnDrop = false;
	
	boolean LevelingUpEnabled = true;
	int MaxExpEarn = 5;
	boolean BroadcastLevelupForServer = true;
	
	boolean DisplayRanksInChat = true;
	/**
	 * The default keeps the ampersand colour code unconverted, because only the value read in load
	 * goes through the ampersand-to-section-sign replacement.
	 */
	String RanksPrefix = "&6[%rank%] ";
	
	boolean GiveBook = true;
	
	/**
	 * Stored lower case here, but load upper-cases whatever the file gives, so the field's case
	 * differs before and after load.
	 */
	String RequiredGameMode = "survival";
	
	boolean NoFalldamage = false;
	
	boolean KitUnlockerEnabled = true;
	boolean GiveKitUnlockerAtFirstJoin = true;
	boolean GiveKitUnlockerAtRankingUp = true;
	
		// Abilities Options
	int StomperAbilityCooldown = 15;
	int EndermageAbilityCooldown = 10;
	int BomberAbilityCooldown = 5;
	
	int ThorAbilityCooldown = 10;
	
	int MonkAbilityCooldown = 30;
	
	int ReaperAbilityCooldown = 30;
	
	int NecromancerAbilityCooldown = 30;
	int NecromancerZombiesLastFor = 10;
	
	int HadesAbilityCooldown = 60;
	int HadesWolfsLastFor = 15;
	int HadesAbilityWolfs = 4;
	
		// System Options
	boolean LoadDefaultKits = true;
	boolean LoadDefaultUpgrades = true;
	
	boolean TransferOldStats = false;
	
	/**
	 * Empty until load runs, after which it always starts with the two built-in command names.
	 */
	ArrayList<String> allowedCommands = new ArrayList<String>();
	
	// LOAD Method
	public void load(){
		// Variables
		FileConfiguration file = plugin.getConfig();
		// Initialize
		UseUUID = file.getBoolean("Use-UUID");
		OnPlayerKill = file.getInt("On-PlayerKill");
		OnPlayerDeath = file.getInt("On-PlayerDeath");
		DefaultKit = file.getString("Default-Kit");
		StartingTokens = file.getInt("Starting-Tokens");
		InventoriesSize = file.getInt("Inventories-Size");
		
		KillstreaksEnabled = file.getBoolean("Killstreaks-Enabled");
		SoupEnabled = file.getBoolean("Soup-Enabled");
		ConsumeHunger = file.getBoolean("Consume-Hunger");
		
		SpongesEnabled = file.getBoolean("Sponges-Enabled");
		
		UpgradesEnabled = file.getBoolean("Upgrades-Enabled");
		CanPickUpItems = file.getBoolean("Can-PickUp-Items");
		InstantRemoveBowlOnDrop = file.getBoolean("Instant-Remove-Bowl-On-Drop");
		
		LevelingUpEnabled = file.getBoolean("Leveling-Up-Enabled");
		MaxExpEarn = file.getInt("Max-Exp-Earn");
		BroadcastLevelupForServer = file.getBoolean("BroadcastLevelup-ForServer");
		
		DisplayRanksInChat = file.getBoolean("Display-Ranks-InChat");
		// The ampersand has no special meaning in a regular expression, so every ampersand becomes
		// a section sign; for example "&6[%rank%] " becomes "§6[%rank%] ".
		RanksPrefix = file.getString("Ranks-Prefix").replaceAll("&", "§");
		
		GiveBook = file.getBoolean("Give-Book");
		
		// Normalises the file value so "survival", "Survival" or "SURVIVAL" all end up as
		// "SURVIVAL".
		RequiredGameMode = file.getString("Required-GameMode").toUpperCase();
		
		NoFalldamage = file.getBoolean("No-Falldamage");
		
		KitUnlockerEnabled = file.getBoolean("Kit-Unlocker-Enabled");
		GiveKitUnlockerAtFirstJoin = file.getBoolean("Give-Kit-Unlocker-At-First-Join");
		GiveKitUnlockerAtRankingUp = file.getBoolean("Give-Kit-Unlocker-At-Ranking-Up");
				
		StomperAbilityCooldown = file.getInt("StomperAbility-Cooldown");
		EndermageAbilityCooldown = file.getInt("EndermageAbility-Cooldown");
		BomberAbilityCooldown = file.getInt("BomberAbility-Cooldown");
		
		ThorAbilityCooldown = file.getInt("ThorAbility-Cooldown");
		
		MonkAbilityCooldown = file.getInt("MonkAbility-Cooldown");
		
		ReaperAbilityCooldown = file.getInt("ReaperAbility-Cooldown");
		
		NecromancerAbilityCooldown = file.getInt("NecromancerAbility-Cooldown");
		NecromancerZombiesLastFor = file.getInt("NecromancerZombies-Lastfor");
		
		HadesAbilityCooldown = file.getInt("HadesAbility-Cooldown");
		HadesWolfsLastFor = file.getInt("HadesWolfs-Lastfor");
		HadesAbilityWolfs = file.getInt("HadesAbility-Wolfs");
		
		LoadDefaultKits = file.getBoolean("Load-DefaultKits");
		LoadDefaultUpgrades = file.getBoolean("Load-DefaultUpgrades");
		
		TransferOldStats = file.getBoolean("Transfer-Old-Stats");
		
		// Clearing first keeps repeated loads from appending the same commands again; entries
		// duplicated within the file itself are still kept.
		allowedCommands.clear();
		// These two names are added on every load regardless of the file, ahead of the configured
		// commands.
		allowedCommands.add("kb");
		allowedCommands.add("kitbattle");
		allowedCommands.addAll(file.getStringList("Allowed-Commands"));
	}
}
