// Stand-in for the Bukkit API, not the real one: only the members that the plug-ins here call.
package org.bukkit.command;

public abstract class CommandSender {
	public abstract String getName();

	public abstract void sendMessage(String message);

	public abstract boolean isOp();

	/** Ops and the console have every permission, other players none. */
	public boolean hasPermission(String name) {
		return isOp();
	}
}
