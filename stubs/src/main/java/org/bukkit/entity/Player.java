// Stand-in for the Bukkit API, not the real one: only the members that the plug-ins here call.
package org.bukkit.entity;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Player extends HumanEntity {
	private static final double MAX_HEALTH = 20;
	private double health = MAX_HEALTH;
	private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<>();

	public Player(String name) {
		super(name);
	}

	public ItemStack getItemInHand() {
		return getInventory().getItemInHand();
	}

	public void setItemInHand(ItemStack item) {
		getInventory().setItemInHand(item);
	}

	public World getWorld() {
		return Bukkit.getServer().getWorld();
	}

	public void kickPlayer(String message) {
		Bukkit.getServer().quit(this);
		System.out.println(getName() + " was kicked: " + message);
	}

	/** With force, an effect of the same type is replaced. */
	public boolean addPotionEffect(PotionEffect effect, boolean force) {
		if (force || !effects.containsKey(effect.getType())) {
			effects.put(effect.getType(), effect);
		}
		return true;
	}

	public Collection<PotionEffect> getActivePotionEffects() {
		return effects.values();
	}

	/** Damage that takes health to 0 kills: the death message is broadcast and the player respawns at full health. */
	public void damage(double amount) {
		health -= amount;
		if (health <= 0) {
			PlayerDeathEvent event = new PlayerDeathEvent(this, getName() + " died");
			Bukkit.getPluginManager().callEvent(event);
			Bukkit.getServer().broadcastMessage(event.getDeathMessage());
			health = MAX_HEALTH;
		}
	}
}
