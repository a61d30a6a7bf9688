// Stand-in for the Bukkit API, not the real one: only the members that the plug-ins here call.
package org.bukkit.enchantments;

public enum Enchantment {
	OXYGEN
}
