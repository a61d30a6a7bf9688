// Stand-in for the Bukkit API, not the real one: only the members that the plug-ins here call.
package org.bukkit.command;

public class ConsoleCommandSender extends CommandSender {
	@Override
	public String getName() {
		return "CONSOLE";
	}

	@Override
	public void sendMessage(String message) {
		System.out.println(message);
	}

	@Override
	public boolean isOp() {
		return true;
	}
}
