/*
 * Enforces a per-player chat cooldown on the proxy, using a map from player UUID to the time of
 * the message that started the cooldown. The cooldown length and the reply lines come from
 * config.yml, which is reread on every message. A second handler passes each online admin to
 * UpdaterBungee.sendUpdater whenever any player connects to a server.
 */
package com.taltatra.Bungee;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.md_5.bungee.api.ProxyServer;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.ChatEvent;
import net.md_5.bungee.api.event.ServerConnectEvent;
import net.md_5.bungee.api.plugin.Listener;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;
import net.md_5.bungee.event.EventHandler;

public class ChatCooldown implements Listener {

	private ConcurrentHashMap<UUID, Long> cooldown = new ConcurrentHashMap<>();
	private static File pluginFolder = VIPBungee.getInstance().getDataFolder();
	/*
	 * Applies the chat cooldown and cancels chat while it is still running
	 */

	@EventHandler
	public void onChat(ChatEvent event) {
		ProxiedPlayer player = (ProxiedPlayer) event.getSender();
			try {
			// config.yml is loaded on every message, so changes written by /vchat setcooldown take
			// effect at once.
			Configuration cg = ConfigurationProvider.getProvider(YamlConfiguration.class).load(new File(pluginFolder, "config.yml"));
			List<String> message = cg.getStringList("Chat.Message");
			int cooldowntime = cg.getInt("Chat.Cooldown");
			if (event.getMessage().contains(event.getMessage())) {
				if (!player.hasPermission("vipchat.bypass")) {
					if (!cooldown.containsKey(player.getUniqueId())) {
						cooldown.put(player.getUniqueId(), System.currentTimeMillis());
						return;
					} else {

						// Times are truncated to whole seconds before subtracting. With a 5 second
						// cooldown and a start at 100700 ms, a message at 103200 ms gives 100 + 5
						// - 103 = 2 and is blocked; at 105000 ms it gives 0.
						long secondsleft = ((cooldown.get(player.getUniqueId()) / 1000) + cooldowntime) - (System.currentTimeMillis() / 1000);
						String strLong = Long.toString(secondsleft);

						if (secondsleft > 0) {
							// Cancellation sits inside the loop, so an empty Chat.Message list
							// lets the message through.
							for (String msg: message) {
									event.setCancelled(true);
									player.sendMessage(new ComponentBuilder(msg.replace("&", "§").replace("%seconds%", strLong)).create());
							}
							return;
						} else if (secondsleft < 1) {
							// The expired entry is removed and this message passes without
							// starting a new cooldown; the player's next message records a fresh
							// start time.
							cooldown.remove(player.getUniqueId());
						}

					}

				}

			}
			} catch (IOException e1) {
				e1.printStackTrace();
			}

	}

	/*
	 * Sends the update notification to admins
	 */

	@EventHandler
	public void update(ServerConnectEvent event) {
		// Runs on every server connect by any player and covers all online admins, not just the
		// one connecting.
		for (ProxiedPlayer player : ProxyServer.getInstance().getPlayers()) {
			if (player.hasPermission("vipchat.admin"))
				UpdaterBungee.sendUpdater(player);
		}
	}

}
