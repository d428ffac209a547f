/*
 * Checks each kit's special ability on a fresh test server. A player joins the "default" arena,
 * gets a kit through withKit and holds its item with holding. The player then uses the item, takes
 * damage or kills someone. Each test then checks velocity, location, health, spawned TNT or the
 * newest chat line. beside puts a second player at a fixed spot near the arena spawn at 10 64 10,
 * so every distance in the assertions is known in advance.
 */
package me.midelix.kitbattle;

import static org.junit.jupiter.api.Assertions.*;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.craftbukkit.v1_7_R1.entity.CraftPlayer;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Snowball;
import org.bukkit.entity.TNTPrimed;
import org.bukkit.event.entity.EntityDamageEvent.DamageCause;
import org.bukkit.event.player.PlayerFishEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;
import org.junit.jupiter.api.Test;

class AbilityTest extends ServerTest {
	/**
	 * Coloured chat prefix that starts every plugin message, so assertions can compare whole lines
	 * exactly.
	 */
	String kb = ChatColor.BLUE + "[" + ChatColor.YELLOW + "KitBattle" + ChatColor.BLUE + "] " + ChatColor.YELLOW;

	/** A player in the game standing 2 blocks from the arena spawn, where withKit players stand. */
	CraftPlayer beside(String name, String kitname) {
		// A null kit name gives a joined player with no kit selected, who still holds the lobby
		// items.
		CraftPlayer p = kitname == null ? joined(name) : withKit(name, kitname);
		// Two blocks along x from the arena spawn at 10 64 10, which is where joined and withKit
		// players stand.
		p.teleport(at(12, 64, 10));
		return p;
	}

	static CraftPlayer holding(CraftPlayer p, Material type) {
		// Precondition: the kit must have given this material, because otherwise slotOf returns -1
		// and that is passed on as the held slot.
		p.getInventory().setHeldItemSlot(slotOf(p, type));
		return p;
	}

	/**
	 * Returns the first primed TNT among the world's entities, or null when none exists; the
	 * callers expect exactly one.
	 */
	TNTPrimed tnt() {
		for (Entity e : server.getWorld().getEntities())
			if (e instanceof TNTPrimed)
				return (TNTPrimed) e;
		return null;
	}

	@Test
	void kangarooLeapsWithFootingOnly() {
		CraftPlayer p = holding(withKit("steve", "Kangaroo"), Material.FIREWORK);
		// At the spawn the block below at 10 63 10 is still empty, so the leap must leave the Y
		// velocity at 0.
		p.use();
		assertEquals(0, p.getVelocity().getY());
		// Stone under the feet gives footing, so the second use sets the Y velocity to 1 and the
		// fall distance to -5.
		server.getWorld().getBlockAt(10, 63, 10).setType(Material.STONE);
		p.use();
		assertEquals(1, p.getVelocity().getY());
		assertEquals(-5, p.getFallDistance());
	}

	@Test
	void stomperLandingHurtsThePlayersAroundAndBelowAndTheStickLaunches() {
		CraftPlayer stomper = withKit("steve", "Stomper");
		CraftPlayer near = beside("alex", null);
		CraftPlayer above = beside("bob", null);
		above.teleport(at(12, 66, 10));
		// Twelve points of fall damage. The player two blocks away drops from 20 to 8, the one two
		// blocks up stays at 20, and the stomper itself ends at 16.
		stomper.damage(12, null, DamageCause.FALL);
		assertEquals(8, near.getHealth());
		assertEquals(20, above.getHealth());
		assertEquals(kb + "You were launched up by a stomper!", last(near));
		assertEquals(16, stomper.getHealth());

		// The stick launch is followed by an immediate second use inside the cooldown. The
		// cooldown notice only arrives after 300 ticks.
		holding(stomper, Material.STICK).use();
		assertEquals(1.5, stomper.getVelocity().getY());
		stomper.use();
		assertEquals(kb + "You are still under cooldown!", last(stomper));
		server.tick(300);
		assertEquals(kb + "Your stomper power is back!", last(stomper));
	}

	@Test
	void fishermanPullsTheCaughtToHim() {
		CraftPlayer fisher = withKit("steve", "Fisherman");
		CraftPlayer caught = beside("alex", null);
		// The caught-entity event is fired directly, and the caught player must end up on the
		// fisherman at the spawn.
		server.callEvent(new PlayerFishEvent(fisher, caught, PlayerFishEvent.State.CAUGHT_ENTITY));
		assertEquals(at(10, 64, 10), caught.getLocation());
	}

	@Test
	void endermagePullsAPlayerWithAKitToTheClickedBlock() {
		CraftPlayer mage = holding(withKit("steve", "Endermage"), Material.ENDER_CHEST);
		CraftPlayer target = beside("alex", "PvP");
		// Both players land at y 65, two above the clicked block at y 63. The target has the PvP
		// kit; the repeat click after the target moves hits the cooldown.
		mage.use(server.getWorld().getBlockAt(20, 63, 20));
		assertEquals(at(20, 65, 20), target.getLocation());
		assertEquals(at(20, 65, 20), mage.getLocation());
		target.teleport(at(22, 65, 20));
		mage.use(server.getWorld().getBlockAt(20, 63, 20));
		assertEquals(kb + "Still under cooldown !", last(mage));
	}

	@Test
	void bomberThrowsOneTntWhoseBlastBreaksNoBlocks() {
		CraftPlayer bomber = holding(withKit("steve", "Bomber"), Material.REDSTONE_TORCH_ON);
		// Stone under the bomber, checked at the end to show the blast broke no blocks.
		server.getWorld().getBlockAt(10, 63, 10).setType(Material.STONE);
		bomber.use();
		assertEquals(kb + "BOOM!", last(bomber));
		// The kit hands out a stack of 5 TNT, so one throw leaves 4.
		assertEquals(4, bomber.getInventory().getItem(slotOf(bomber, Material.TNT)).getAmount());
		TNTPrimed tnt = tnt();
		bomber.use();
		assertEquals(kb + "Your ability still under cooldown!", last(bomber));
		// After 25 ticks the primed TNT has gone off and is dead, yet the stone at 10 63 10 is
		// still there.
		server.tick(25);
		assertTrue(tnt.isDead());
		assertEquals(Material.STONE, server.getWorld().getBlockAt(10, 63, 10).getType());
	}

	@Test
	void switcherSwapsPlacesWithTheHitPlayer() {
		CraftPlayer switcher = withKit("steve", "Switcher");
		CraftPlayer hit = beside("alex", null);
		// The snowball is spawned between the two players with the switcher as shooter. A
		// zero-damage hit from it then swaps positions 10 and 12 on x.
		Snowball snowball = server.getWorld().spawn(at(11, 64, 10), Snowball.class);
		snowball.setShooter(switcher);
		hit.damage(0, snowball);
		assertEquals(at(12, 64, 10), switcher.getLocation());
		assertEquals(at(10, 64, 10), hit.getLocation());
		assertEquals(kb + "Switched by a switcher!", last(hit));
	}

	@Test
	void thorStrikesTheClickedBlock() {
		CraftPlayer thor = holding(withKit("steve", "Thor"), Material.WOOD_AXE);
		CraftPlayer near = beside("alex", null);
		// The target is moved onto the spot that Thor's strike hits, and its health dropping from
		// 20 to 15 shows a 5-point strike.
		near.teleport(at(30, 64, 30));
		thor.use(server.getWorld().getBlockAt(30, 63, 30));
		assertEquals(15, near.getHealth());
		thor.use(server.getWorld().getBlockAt(30, 63, 30));
		assertEquals(kb + "You are still under the cooldown!", last(thor));
	}

	@Test
	void suicidalLeavesTntWhereItsHolderWasKilled() {
		CraftPlayer suicidal = withKit("steve", "Suicidal");
		CraftPlayer killer = beside("alex", null);
		suicidal.teleport(at(40, 64, 40));
		// The TNT must appear at the death spot 40 64 40, not at the killer's position.
		suicidal.kill(killer);
		assertEquals(at(40, 64, 40), tnt().getLocation());
		assertTrue(killer.getMessages().contains(kb + "RUN!"));
	}

	@Test
	void berzerkGainsSpeedAndStrengthAgainOnAKill() {
		CraftPlayer berzerk = withKit("steve", "Berzerk");
		// alex is killed by the berzerk player. Only SPEED and INCREASE_DAMAGE effects add to the
		// count, so 2 means both were applied again; any other effect is ignored.
		beside("alex", null).kill(berzerk);
		int found = 0;
		for (PotionEffect effect : berzerk.getActivePotionEffects())
			found += effect.getType() == PotionEffectType.SPEED || effect.getType() == PotionEffectType.INCREASE_DAMAGE ? 1 : 0;
		assertEquals(2, found);
		assertTrue(berzerk.getMessages().contains(kb + "Berzerk mode reactivated"));
	}
}
