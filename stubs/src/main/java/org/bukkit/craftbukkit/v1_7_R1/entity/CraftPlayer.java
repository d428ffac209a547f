// Stand-in for the CraftBukkit 1.7 player (the plug-in's host): an online player who keeps the
// messages they receive and acts through the methods the console and the tests call (use, click,
// placeSign, move), each firing the event a server would fire.
package org.bukkit.craftbukkit.v1_7_R1.entity;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.server.v1_7_R1.EntityPlayer;

import org.bukkit.Effect;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.block.Sign;
import org.bukkit.craftbukkit.v1_7_R1.CraftInventoryPlayer;
import org.bukkit.craftbukkit.v1_7_R1.CraftWorld;
import org.bukkit.craftbukkit.v1_7_R1.scoreboard.CraftScoreboard;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.block.SignChangeEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerChatEvent;
import org.bukkit.event.player.PlayerCommandPreprocessEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.scoreboard.Scoreboard;

public class CraftPlayer extends CraftLivingEntity implements Player {
	private final String name;
	private final CraftInventoryPlayer inventory = new CraftInventoryPlayer();
	private final Set<String> permissions = new HashSet<String>();
	private final List<String> messages = new ArrayList<String>();
	private boolean op;
	private boolean sneaking;
	private int foodLevel = 20;
	private GameMode gameMode = GameMode.SURVIVAL;
	private Inventory openInventory;
	private Scoreboard scoreboard;

	public CraftPlayer(CraftWorld world, String name) {
		super(world, world.getSpawnLocation(), UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), 20);
		this.name = name;
		this.scoreboard = world.getServer().getMainScoreboard();
	}

	public EntityPlayer getHandle() {
		return new EntityPlayer(this);
	}

	@Override
	public String getName() {
		return name;
	}

	@Override
	public String getDisplayName() {
		return name;
	}

	@Override
	public void sendMessage(String message) {
		messages.add(message);
		getServer().print("[" + name + "] " + message);
	}

	/** Every message this player has received, in order. */
	public List<String> getMessages() {
		return messages;
	}

	@Override
	public boolean hasPermission(String permission) {
		// Operators hold every permission here; Bukkit gives them only permissions whose default
		// allows operators.
		return op || permissions.contains(permission.toLowerCase());
	}

	/** Gives or takes a permission, as a permissions plug-in would. */
	public void setPermission(String permission, boolean value) {
		if (value)
			permissions.add(permission.toLowerCase());
		else
			permissions.remove(permission.toLowerCase());
	}

	@Override
	public boolean isOp() {
		return op;
	}

	public void setOp(boolean op) {
		this.op = op;
	}

	@Override
	public boolean isSneaking() {
		return sneaking;
	}

	@Override
	public void setSneaking(boolean sneak) {
		sneaking = sneak;
	}

	@Override
	public int getFoodLevel() {
		return foodLevel;
	}

	@Override
	public void setFoodLevel(int level) {
		foodLevel = level;
	}

	@Override
	public GameMode getGameMode() {
		return gameMode;
	}

	@Override
	public void setGameMode(GameMode mode) {
		gameMode = mode;
	}

	@Override
	public CraftInventoryPlayer getInventory() {
		return inventory;
	}

	@Override
	public ItemStack getItemInHand() {
		return inventory.getItemInHand();
	}

	@Override
	public void openInventory(Inventory inventory) {
		// No InventoryOpenEvent fires here, unlike Bukkit.
		openInventory = inventory;
		StringBuilder slots = new StringBuilder("[" + name + "] opened " + inventory.getName() + ":");
		for (int slot = 0; slot < inventory.getSize(); slot++) {
			ItemStack item = inventory.getItem(slot);
			if (item != null)
				slots.append(" ").append(slot).append("=").append(item.getItemMeta().hasDisplayName() ? item.getItemMeta().getDisplayName() : item.getType().name());
		}
		getServer().print(slots.toString());
	}

	@Override
	public void closeInventory() {
		openInventory = null;
	}

	/** The inventory this player has open, or null. */
	public Inventory getOpenInventory() {
		return openInventory;
	}

	/** A typed line: '/…' fires the preprocess event and runs unless cancelled; other text is chat. */
	@Override
	public void chat(String message) {
		if (message.startsWith("/")) {
			PlayerCommandPreprocessEvent event = new PlayerCommandPreprocessEvent(this, message);
			getServer().callEvent(event);
			if (!event.isCancelled())
				getServer().dispatchCommand(this, event.getMessage().substring(1));
		} else {
			// Only PlayerChatEvent fires here; Bukkit fires AsyncPlayerChatEvent before it.
			PlayerChatEvent event = new PlayerChatEvent(this, message);
			getServer().callEvent(event);
			if (!event.isCancelled())
				getServer().broadcastMessage(String.format(event.getFormat(), getDisplayName(), event.getMessage()));
		}
	}

	@Override
	public boolean performCommand(String command) {
		return getServer().dispatchCommand(this, command);
	}

	/**
	 * Does nothing here, nor do playEffect and updateInventory; Bukkit sends the client a packet.
	 */
	@Override
	public void playSound(Location location, Sound sound, float volume, float pitch) {
	}

	@Override
	public void playEffect(Location location, Effect effect, int data) {
	}

	@Override
	public void updateInventory() {
	}

	@Override
	public Scoreboard getScoreboard() {
		return scoreboard;
	}

	@Override
	public void setScoreboard(Scoreboard scoreboard) {
		this.scoreboard = scoreboard;
		String sidebar = ((CraftScoreboard) scoreboard).sidebarText();
		if (sidebar != null)
			getServer().print("[" + name + "] sidebar " + sidebar);
	}

	/** Right-clicks the air with the held item. */
	public void use() {
		getServer().callEvent(new PlayerInteractEvent(this, Action.RIGHT_CLICK_AIR, getItemInHand(), null));
	}

	/** Right-clicks that block with the held item. */
	public void use(Block block) {
		getServer().callEvent(new PlayerInteractEvent(this, Action.RIGHT_CLICK_BLOCK, getItemInHand(), block));
	}

	/** Clicks a raw slot of the inventory this player has open. */
	public void click(int rawSlot) {
		if (openInventory != null)
			getServer().callEvent(new InventoryClickEvent(openInventory, this, rawSlot));
	}

	/** Places a sign there and writes the lines; the sign keeps them as the sign change event leaves them. */
	public void placeSign(Block block, String... lines) {
		String[] written = { "", "", "", "" };
		System.arraycopy(lines, 0, written, 0, lines.length);
		block.setType(Material.SIGN_POST);
		SignChangeEvent event = new SignChangeEvent(block, this, written);
		getServer().callEvent(event);
		Sign sign = (Sign) block.getState();
		for (int i = 0; i < 4; i++)
			sign.setLine(i, event.isCancelled() ? "" : written[i]);
	}

	/** Walks to a place, unless the move event is cancelled. */
	public void move(Location to) {
		PlayerMoveEvent event = new PlayerMoveEvent(this, getLocation(), to.clone());
		getServer().callEvent(event);
		if (!event.isCancelled())
			teleport(to);
	}

	/** Fires the death event; a player that no listener brought back respawns at the world spawn, emptied. */
	@Override
	protected void die() {
		List<ItemStack> drops = new ArrayList<ItemStack>();
		for (ItemStack item : inventory.getContents())
			if (item != null)
				drops.add(item.clone());
		PlayerDeathEvent event = new PlayerDeathEvent(this, drops, 0, name + " died");
		getServer().callEvent(event);
		if (event.getDeathMessage() != null)
			getServer().broadcastMessage(event.getDeathMessage());
		for (ItemStack drop : event.getDrops())
			world.dropItem(getLocation(), drop);
		setKiller(null);
		if (getHealth() > 0)
			return;
		// Respawn happens at once here, with no PlayerRespawnEvent; in Bukkit it waits for the
		// client.
		inventory.clear();
		inventory.setArmorContents(null);
		for (org.bukkit.potion.PotionEffect effect : getActivePotionEffects())
			removePotionEffect(effect.getType());
		setHealth(getMaxHealth());
		foodLevel = 20;
		setFireTicks(0);
		teleport(world.getSpawnLocation());
	}
}
