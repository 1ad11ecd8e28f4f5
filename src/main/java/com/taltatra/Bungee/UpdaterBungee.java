package com.taltatra.Bungee;

import java.io.File;
import java.io.IOException;

import com.taltatra.Spigot.Updater;

import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

/**
 * Tells an admin on the proxy of a newer version found by the console check, while the proxy's
 * config.yml has Check-For-Updates set to true.
 */
public class UpdaterBungee {

	public static void sendUpdater(ProxiedPlayer player) {
		try {
			File config = new File(VIPBungee.getInstance().getDataFolder(), "config.yml");
			if (ConfigurationProvider.getProvider(YamlConfiguration.class).load(config).getBoolean("Check-For-Updates")
					&& Updater.isUpdateAvailable()) {
				player.sendMessage(new ComponentBuilder(Updater.getNotice()).create());
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
