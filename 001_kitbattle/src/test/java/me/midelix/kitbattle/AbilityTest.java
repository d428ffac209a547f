/*
 * Checks each kit's ability from end to end. Players get kits through withKit or joined and are
 * placed with beside and holding; then they act through use, damage, kill or fired events. The
 * tests assert the resulting health, velocity, location, potion effects, spawned entities and last
 * chat message. Cooldowns are checked by acting twice, and their end by moving time on with
 * server.tick at 20 ticks a second. Where an ability depends on a random draw, the listener's
 * random is replaced by drawsOne so the outcome is fixed.
 */
package me.midelix.kitbattle;

import static org.junit.jupiter.api.Assertions.*;

import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_7_R1.entity.CraftPlayer;
import org.bukkit.craftbukkit.v1_7_R1.entity.CraftSnowball;
import org.bukkit.craftbukkit.v1_7_R1.entity.CraftZombie;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Item;
import org.bukkit.entity.Snowball;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.entity.Wolf;
import org.bukkit.entity.Zombie;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.entity.EntityTargetEvent;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.event.player.PlayerInteractEntityEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

class AbilityTest extends ServerTest {

	/**
	 * Messages arrive with the plugin prefix in front, so the expected texts are built the same
	 * way.
	 */
	String kb(String message) {
		return plugin.msgs.prefix + message;
	}

	/** A player in the game standing 2 blocks from the arena spawn, where withKit players stand. */
	CraftPlayer beside(String name, String kitname) {
		CraftPlayer p = kitname == null ? joined(name) : withKit(name, kitname);
		p.teleport(at(12, 64, 10));
		return p;
	}

	/** The player holds the first stack of that material. */
	static CraftPlayer holding(CraftPlayer p, Material type) {
		p.getInventory().setHeldItemSlot(slotOf(p, type));
		return p;
	}

	static PotionEffect effect(CraftPlayer p, PotionEffectType type) {
		// Returns null when the effect is absent, so assertNotNull checks that it is present.
		for (PotionEffect effect : p.getActivePotionEffects())
			if (effect.getType() == type)
				return effect;
		return null;
	}

	int count(Class<? extends Entity> type) {
		int n = 0;
		// Counts entities of the class across the test world; isInstance also counts subclasses.
		for (Entity e : server.getWorld().getEntities())
			n += type.isInstance(e) ? 1 : 0;
		return n;
	}

	@Test
	void kangarooLeapsFromTheGroundOnly() {
		CraftPlayer p = holding(withKit("steve", "Kangaroo"), Material.FIREWORK);
		// With nothing under the player, using the firework leaves the vertical velocity at 0.
		p.use();
		assertEquals(0, p.getVelocity().getY());
		// Stone at y 63 puts ground under a player at (10, 64, 10), so the leap sets an upward
		// velocity of 1 and a fall distance of -5.
		server.getWorld().getBlockAt(10, 63, 10).setType(Material.STONE);
		p.use();
		assertEquals(1, p.getVelocity().getY());
		assertEquals(-5, p.getFallDistance());
	}

	@Test
	void stomperLandingHurtsThePlayersAroundAndTheStickLaunches() {
		CraftPlayer stomper = withKit("steve", "Stomper");
		CraftPlayer near = beside("alex", null);
		CraftPlayer sneaking = beside("bob", null);
		sneaking.setSneaking(true);
		// 12 fall damage to the stomper leaves the nearby player at 8, the sneaking one at 12 and
		// the stomper at 16.
		stomper.damage(12, null, DamageCause.FALL);
		assertEquals(8, near.getHealth());
		assertEquals(12, sneaking.getHealth());
		assertEquals(kb(plugin.msgs.StomperWarn), last(near));
		assertEquals(1, near.getVelocity().getY());
		assertEquals(16, stomper.getHealth());

		holding(stomper, Material.STICK).use();
		assertEquals(1.5, stomper.getVelocity().getY());
		stomper.use();
		assertEquals(kb(plugin.msgs.StomperCooldown), last(stomper));
		// 15 * 20 = 300 ticks, or 15 seconds, before the stick works again.
		server.tick(15 * 20);
		assertEquals(kb(plugin.msgs.StomperPowerBack), last(stomper));
	}

	@Test
	void fishermanPullsTheCaughtToHim() {
		CraftPlayer fisher = withKit("steve", "Fisherman");
		CraftPlayer caught = beside("alex", null);
		server.callEvent(new PlayerFishEvent(fisher, caught, PlayerFishEvent.State.CAUGHT_ENTITY));
		// The caught player moves from (12, 64, 10) to the fisher's spot at (10, 64, 10).
		assertEquals(at(10, 64, 10), caught.getLocation());
	}

	@Test
	void endermagePullsPlayersWithAKitToTheClickedBlock() {
		CraftPlayer mage = holding(withKit("steve", "Endermage"), Material.ENDER_CHEST);
		CraftPlayer target = beside("alex", "Pvp");
		CraftPlayer kitless = beside("bob", null);
		// Clicking the block at y 63 brings the mage and the kit holder to y 65 above it, while
		// the kitless player stays at (12, 64, 10).
		mage.use(server.getWorld().getBlockAt(20, 63, 20));
		assertEquals(at(20, 65, 20), target.getLocation());
		assertEquals(at(20, 65, 20), mage.getLocation());
		assertEquals(at(12, 64, 10), kitless.getLocation());
		assertEquals(kb(plugin.msgs.EndermageTeleportWarn), last(target));
		mage.use(server.getWorld().getBlockAt(20, 63, 20));
		assertEquals(kb(plugin.msgs.EndermageCooldown), last(mage));
	}

	@Test
	void bomberThrowsOneTntWhoseBlastBreaksNoBlocks() {
		CraftPlayer bomber = holding(withKit("steve", "Bomber"), Material.REDSTONE_TORCH_ON);
		server.getWorld().getBlockAt(10, 63, 10).setType(Material.STONE);
		bomber.use();
		assertEquals(kb(plugin.msgs.BomberShootTNT), last(bomber));
		// One TNT is used from the stack of 5, leaving 4.
		assertEquals(4, bomber.getInventory().getItem(slotOf(bomber, Material.TNT)).getAmount());
		TNTPrimed tnt = (TNTPrimed) server.getWorld().getEntities().stream().filter(e -> e instanceof TNTPrimed).findFirst().get();
		assertEquals(25, tnt.getFuseTicks());
		bomber.use();
		assertEquals(kb(plugin.msgs.BomberCooldown), last(bomber));
		// After the 25-tick fuse the TNT is gone and the stone at (10, 63, 10) still stands.
		server.tick(25);
		assertTrue(tnt.isDead());
		assertEquals(Material.STONE, server.getWorld().getBlockAt(10, 63, 10).getType());
	}

	@Test
	void switcherSwapsPlacesWithTheHitPlayer() {
		CraftPlayer switcher = withKit("steve", "Switcher");
		CraftPlayer hit = beside("alex", null);
		Snowball snowball = server.getWorld().spawn(at(11, 64, 10), Snowball.class);
		snowball.setShooter(switcher);
		// A zero-damage hit from the switcher's snowball swaps the two players: the switcher goes
		// to (12, 64, 10) and the hit player to (10, 64, 10).
		hit.damage(0, snowball);
		assertEquals(at(12, 64, 10), switcher.getLocation());
		assertEquals(at(10, 64, 10), hit.getLocation());
		assertEquals(kb(plugin.msgs.SwitcherSwitchWarn), last(hit));
	}

	@Test
	void thorStrikesThePlayersAroundAndTakesNoLightning() {
		CraftPlayer thor = holding(withKit("steve", "Thor"), Material.WOOD_AXE);
		CraftPlayer near = beside("alex", null);
		thor.use();
		// The nearby player ends at 15 while the thor stays at 20.
		assertEquals(15, near.getHealth());
		assertEquals(20, thor.getHealth());
		assertEquals(kb(plugin.msgs.ThorStrike), last(thor));
		thor.use();
		assertEquals(kb(plugin.msgs.ThorCooldown), last(thor));
	}

	@Test
	void suicidalLeavesFiveTntWhereItDies() {
		CraftPlayer suicidal = withKit("steve", "Suicidal");
		CraftPlayer killer = beside("alex", null);
		suicidal.kill(killer);
		assertEquals(5, count(TNTPrimed.class));
		// The warning is the third message from the end, so two more messages reach the killer
		// after it.
		assertEquals(kb(plugin.msgs.SuicidalDeathWarn), killer.getMessages().get(killer.getMessages().size() - 3));
	}

	@Test
	void berzerkAndVampireGainEffectsOnAKill() {
		CraftPlayer berzerk = withKit("steve", "Berzerk");
		CraftPlayer vampire = beside("alex", "Vampire");
		CraftPlayer victim = beside("bob", null);
		victim.kill(berzerk);
		// A kill gives the berzerk 200 ticks of speed plus strength, and gives the vampire
		// absorption at amplifier 5.
		assertEquals(200, effect(berzerk, PotionEffectType.SPEED).getDuration());
		assertNotNull(effect(berzerk, PotionEffectType.INCREASE_DAMAGE));
		victim.kill(vampire);
		assertEquals(5, effect(vampire, PotionEffectType.ABSORPTION).getAmplifier());
	}

	@Test
	void viperSoulstealerAndSnailStrikeOnTheirDraw() {
		listener().random = drawsOne();
		CraftPlayer victim = beside("alex", "Pvp");
		CraftPlayer viper = withKit("steve", "Viper");
		// Each kit lands one hit on the victim, with drawsOne fixing the draw so each effect under
		// test takes hold.
		viper.damage(0, victim);
		victim.damage(1, viper);
		assertNotNull(effect(victim, PotionEffectType.POISON));
		CraftPlayer soulstealer = withKit("bob", "Soulstealer");
		soulstealer.setHealth(10);
		victim.damage(1, soulstealer);
		// The soulstealer goes from 10 to 12 and the victim ends at 16.
		assertEquals(12, soulstealer.getHealth());
		assertEquals(16, victim.getHealth());
		CraftPlayer snail = withKit("carl", "Snail");
		victim.damage(1, snail);
		assertEquals(1, effect(victim, PotionEffectType.SLOW).getAmplifier());
	}

	@Test
	void reaperWithersWithItsHoe() {
		CraftPlayer reaper = holding(withKit("steve", "Reaper"), Material.WOOD_HOE);
		CraftPlayer victim = beside("alex", "Pvp");
		victim.damage(1, reaper);
		assertNotNull(effect(victim, PotionEffectType.WITHER));
		assertNotNull(effect(reaper, PotionEffectType.REGENERATION));
		victim.damage(1, reaper);
		assertEquals(kb(plugin.msgs.ReaperCooldown), last(reaper));
	}

	@Test
	void necromancerZombiesHuntTheVictimNotTheirSummonerAndDropNothing() {
		CraftPlayer necromancer = holding(withKit("steve", "Necromancer"), Material.DIAMOND_HOE);
		CraftPlayer victim = beside("alex", "Pvp");
		victim.damage(1, necromancer);
		// One hit with the hoe summons 4 zombies, which are also listed in plugin.entities and
		// named after their summoner.
		assertEquals(4, count(Zombie.class));
		CraftZombie zombie = (CraftZombie) plugin.entities.get(0);
		assertEquals("steve's Monsters!", zombie.getCustomName());
		assertEquals(victim, zombie.getTarget());
		EntityTargetEvent summoner = new EntityTargetEvent(zombie, necromancer);
		server.callEvent(summoner);
		// Targeting the summoner is cancelled, and a killed zombie drops no items and leaves the
		// list, which goes from 4 down to 3.
		assertTrue(summoner.isCancelled());
		zombie.kill(victim);
		assertEquals(0, count(Item.class));
		assertEquals(3, plugin.entities.size());
		// After 10 seconds every summoned zombie is gone.
		server.tick(10 * 20);
		assertEquals(0, count(Zombie.class));
		victim.damage(1, necromancer);
		assertEquals(kb(plugin.msgs.NecromancerCooldown), last(necromancer));
	}

	@Test
	void aSneakingTurtleNeitherHitsNorTakesMoreThanTwo() {
		CraftPlayer turtle = withKit("steve", "Turtle");
		CraftPlayer other = beside("alex", "Pvp");
		turtle.setSneaking(true);
		// A sneaking turtle's hit of 5 is cancelled and the turtle is warned, while 5 damage taken
		// is cut to 2, leaving 18.
		other.damage(5, turtle);
		assertEquals(20, other.getHealth());
		assertEquals(kb(plugin.msgs.TurtleAttackDeny), last(turtle));
		turtle.damage(5, other);
		assertEquals(18, turtle.getHealth());
	}

	@Test
	void monkMovesTheHeldItemOfTheClickedPlayer() {
		listener().random = drawsOne();
		CraftPlayer monk = holding(withKit("steve", "Monk"), Material.BLAZE_ROD);
		CraftPlayer victim = beside("alex", "Pvp");
		server.callEvent(new PlayerInteractEntityEvent(monk, victim));
		// Under the fixed draw the held sword moves to slot 1 and the soup takes its place in the
		// hand.
		assertEquals(Material.IRON_SWORD, victim.getInventory().getItem(1).getType());
		assertEquals(Material.MUSHROOM_SOUP, victim.getItemInHand().getType());
		assertEquals(kb(plugin.msgs.MonkWarn), last(victim));
		server.callEvent(new PlayerInteractEntityEvent(monk, victim));
		assertEquals(kb(plugin.msgs.MonkCooldown), last(monk));
	}

	@Test
	void hadesWolvesComeForTheirTime() {
		CraftPlayer hades = holding(withKit("steve", "Hades"), Material.BONE);
		hades.use();
		// The bone summons 4 wolves, owned by the hades player and kept in plugin.entities.
		assertEquals(4, count(Wolf.class));
		assertEquals(hades, ((Wolf) plugin.entities.get(3)).getOwner());
		hades.use();
		assertEquals(kb(plugin.msgs.HadesCooldown), last(hades));
		// After 15 seconds the wolves are gone from both the world and the list.
		server.tick(15 * 20);
		assertEquals(0, count(Wolf.class));
		assertTrue(plugin.entities.isEmpty());
	}
}
