// Stand-in for the Bukkit API, not the real one: only the members that the plug-ins here call.
package org.bukkit.event.block;

import org.bukkit.event.Event;

/** Nothing in the stand-in breaks a block by hand, so this event is never fired. */
public class BlockBreakEvent extends Event {
}
