/*
 * Proxy plugin entry point: on enable it stores its instance, registers the chat cooldown listener
 * and the /vipchat command, then makes sure config.yml exists by copying the bundled default.
 */
package com.taltatra.Bungee;

import com.google.common.io.ByteStreams;
import com.taltatra.Spigot.Updater;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.md_5.bungee.api.plugin.Plugin;

public class VIPBungee extends Plugin {

	public static VIPBungee plugin;

	@Override
	public void onEnable() {
		// Must run first, because ChatCooldown and ChatCMD read getInstance() in static
		// initialisers when they are constructed just below.
		plugin = this;

		/*
		 * Registering ChatCooldown and ChatCMD.
		 */

		getProxy().getPluginManager().registerListener(this, new ChatCooldown());
		getProxy().getPluginManager().registerCommand(this, new ChatCMD());

		setup();

		Updater.sendUpdater();
	}

	public void setup() {
		if (!this.getDataFolder().exists()) {
			this.getDataFolder().mkdir();
		}
		File configFile = new File(this.getDataFolder(), "config.yml");
		if (!configFile.exists()) {
			try {
				configFile.createNewFile();
				// Copies the bundled default config into the data folder
				try (InputStream is = this.getResourceAsStream("config.yml");
					 OutputStream os = new FileOutputStream(configFile)) {
					ByteStreams.copy(is, os);
				}
			} catch (IOException e) {
				// A failed copy aborts enabling with an unchecked exception.
				throw new RuntimeException("Unable to create configuration file", e);
			}
		}
	}

	public static VIPBungee getInstance() {
		return plugin;
	}

}
