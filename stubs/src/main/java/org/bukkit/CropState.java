// Stand-in for the Bukkit API, not the real one: only the members that the plug-ins here call.
package org.bukkit;

public enum CropState {
	SEEDED, GERMINATED, VERY_SMALL, SMALL, MEDIUM, TALL, VERY_TALL, RIPE;

	public byte getData() {
		return (byte) ordinal();
	}
}
