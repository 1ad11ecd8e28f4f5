// Bukkit API stand-in: the server's static entry point.
package org.bukkit;

import org.bukkit.plugin.PluginManager;

public final class Bukkit {

	/** Set by the host when it starts. */
	public static PluginManager pluginManager;

	public static PluginManager getPluginManager() {
		return pluginManager;
	}
}
