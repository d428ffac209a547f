// Stand-in for the CraftBukkit 1.7 world (the plug-in's host): blocks are AIR until set, signs keep
// their four lines, and the entities it spawns stay where they are put.
package org.bukkit.craftbukkit.v1_7_R1;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.block.Block;
import org.bukkit.craftbukkit.v1_7_R1.entity.CraftEntity;
import org.bukkit.craftbukkit.v1_7_R1.entity.CraftItem;
import org.bukkit.craftbukkit.v1_7_R1.entity.CraftLivingEntity;
import org.bukkit.craftbukkit.v1_7_R1.entity.CraftSnowball;
import org.bukkit.craftbukkit.v1_7_R1.entity.CraftTNTPrimed;
import org.bukkit.craftbukkit.v1_7_R1.entity.CraftWolf;
import org.bukkit.craftbukkit.v1_7_R1.entity.CraftZombie;
import org.bukkit.entity.CreatureType;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Snowball;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.entity.Wolf;
import org.bukkit.entity.Zombie;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.inventory.ItemStack;

public class CraftWorld implements World {
	private final CraftServer server;
	private final String name;
	private final Map<String, Material> blocks = new HashMap<String, Material>();
	private final Map<String, String[]> signs = new HashMap<String, String[]>();
	private final List<CraftEntity> entities = new ArrayList<CraftEntity>();

	public CraftWorld(CraftServer server, String name) {
		this.server = server;
		this.name = name;
	}

	public CraftServer getServer() {
		return server;
	}

	@Override
	public String getName() {
		return name;
	}

	/**
	 * Always gives x 0, y 64, z 0, whatever the world; the server gives the world's own spawn
	 * point, which can be moved.
	 */
	public Location getSpawnLocation() {
		return new Location(this, 0, 64, 0);
	}

	@Override
	public Block getBlockAt(int x, int y, int z) {
		return new CraftBlock(this, x, y, z);
	}

	Material getType(int x, int y, int z) {
		Material type = blocks.get(x + "," + y + "," + z);
		return type == null ? Material.AIR : type;
	}

	void setType(int x, int y, int z, Material type) {
		String key = x + "," + y + "," + z;
		if (type == Material.AIR)
			blocks.remove(key);
		else
			blocks.put(key, type);
		if (type != Material.SIGN_POST)
			signs.remove(key);
	}

	String[] getSignLines(int x, int y, int z) {
		String key = x + "," + y + "," + z;
		if (!signs.containsKey(key))
			signs.put(key, new String[] { "", "", "", "" });
		return signs.get(key);
	}

	/** The entities still in the world, players included. */
	public List<Entity> getEntities() {
		return new ArrayList<Entity>(entities);
	}

	public void addEntity(CraftEntity entity) {
		entities.add(entity);
	}

	public void removeEntity(CraftEntity entity) {
		entities.remove(entity);
	}

	public CraftItem dropItem(Location location, ItemStack item) {
		return new CraftItem(this, location, item);
	}

	/**
	 * Only lit TNT, zombies, wolves and snowballs can be spawned here; any other type throws
	 * IllegalArgumentException, where the server would spawn it.
	 */
	@Override
	public <T extends Entity> T spawn(Location location, Class<T> type) {
		CraftEntity entity;
		if (type == TNTPrimed.class)
			entity = new CraftTNTPrimed(this, location);
		else if (type == Zombie.class)
			entity = new CraftZombie(this, location);
		else if (type == Wolf.class)
			entity = new CraftWolf(this, location);
		else if (type == Snowball.class)
			entity = new CraftSnowball(this, location);
		else
			throw new IllegalArgumentException("The stand-in can't spawn " + type.getSimpleName());
		return type.cast(entity);
	}

	@Override
	public Entity spawnEntity(Location location, EntityType type) {
		return spawn(location, type.getEntityClass());
	}

	@Override
	public LivingEntity spawnCreature(Location location, CreatureType type) {
		return (LivingEntity) spawnEntity(location, type.toEntityType());
	}

	/** Living entities within 3 blocks of the strike take 5 damage, caused by LIGHTNING. */
	@Override
	public void strikeLightning(Location location) {
		for (Entity entity : getEntities()) {
			if (entity instanceof CraftLivingEntity && entity.getLocation().distanceSquared(location) <= 9)
				((CraftLivingEntity) entity).damage(5, null, DamageCause.LIGHTNING);
		}
	}

	void tick() {
		for (CraftEntity entity : new ArrayList<CraftEntity>(entities)) {
			if (entity instanceof CraftTNTPrimed)
				((CraftTNTPrimed) entity).tick();
		}
	}
}
