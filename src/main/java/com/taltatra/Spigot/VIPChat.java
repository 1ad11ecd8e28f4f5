/*
 * Spigot version of the plugin, acting as plugin, event listener and /vipchat command handler in
 * one class. Chat events check a UUID-to-start-time map against the Chat.Cooldown value read from
 * the in-memory config. The command edits that config and saves it, so changes apply to the next
 * message. Leaving players lose their entry, and joining admins get the updater call when
 * Check-For-Updates is on.
 */
package com.taltatra.Spigot;

import java.io.File;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class VIPChat extends JavaPlugin implements Listener {

	public static VIPChat plugin;

	/**
	 * Concurrent because AsyncPlayerChatEvent may fire off the main server thread, while quit
	 * events run on it.
	 */
	private ConcurrentHashMap<UUID, Long> cooldown = new ConcurrentHashMap<>();

	/**
	 * Read again from the config on every message, so setcooldown and reload apply at once.
	 */
	private int cooldowntime = getConfig().getInt("Chat.Cooldown");

	@Override
	public void onEnable() {
		plugin = this;
		File config = new File(getDataFolder(), "config.yml");
		if (!config.exists()) {
			// saveDefaultConfig copies the config.yml bundled in the jar and leaves an existing
			// file alone.
			this.saveDefaultConfig();
		}
		
		Bukkit.getPluginManager().registerEvents(this, this);

		Updater.sendUpdater();
	}

	public void onDisable() {

	}

	public static VIPChat getInstance() {
		return plugin;
	}

	/*
	 * Applies the chat cooldown and cancels chat while it is still running
	 */
	@EventHandler
	public void vipChat(AsyncPlayerChatEvent event) {
		Player player = event.getPlayer();
		List<String> message = getConfig().getStringList("Chat.Message");
		cooldowntime = getConfig().getInt("Chat.Cooldown");
		if (event.getMessage().contains(event.getMessage())) {
			if (!player.hasPermission("vipchat.bypass")) {
				if (!cooldown.containsKey(player.getUniqueId())) {
					cooldown.put(player.getUniqueId(), System.currentTimeMillis());
				}else {
				// Same whole-second arithmetic as the proxy listener. A start at 50400 ms, a
				// cooldown of 3 and a message at 52900 ms give 50 + 3 - 52 = 1, so the message is
				// cancelled and %seconds% shows 1.
				long secondsleft = ((cooldown.get(player.getUniqueId()) / 1000) + cooldowntime) - (System.currentTimeMillis() / 1000);
					String strLong = Long.toString(secondsleft);
					if(secondsleft > 0) {
						for (String msg : message) {
							player.sendMessage(msg.replace("&", "§").replace("%seconds%", strLong));
						}
						// Cancelled after the loop, so the message is blocked even when
						// Chat.Message is empty.
						event.setCancelled(true);
						return;
					}else if(secondsleft < 1) {
							// Expiry clears the entry and lets this message through; the next
							// message starts a new cooldown.
							cooldown.remove(player.getUniqueId());
						}	
					} 
				}
			}
		}

		/*
		 * This removes the player's cooldown when they log off.
		 */

		@EventHandler
		public void onQuit(PlayerQuitEvent event) {
			Player player = event.getPlayer();
			cooldown.remove(player.getUniqueId());
		}

		/*
		 * Check for updates
		 */

		@EventHandler
		public void onJoinUpdate(PlayerJoinEvent event) {
			Player player = event.getPlayer();

			if (player.hasPermission("vipchat.admin") && this.getConfig().getBoolean("Check-For-Updates")) {
				Updater.sendUpdater(player);
			}		
		}

	/*
	 * Very simple yet bulky command
	 */

	public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
		if (cmd.getName().equalsIgnoreCase("vipchat")) {
			if (!sender.hasPermission("vipchat.admin")) {
				sender.sendMessage("§c§l(!)§r §cYou don't have permission to use this command.");
				return true;
			}

			if (args.length == 0) {
				sender.sendMessage("§7§m-----------§r§cVIPChat§7§m-----------");
				sender.sendMessage("");
				sender.sendMessage("§e/vchat setcooldown <seconds>");
				sender.sendMessage("§e/vchat reload");
				sender.sendMessage("§e/vchat updates <true/false>");
				sender.sendMessage("");
				sender.sendMessage("§7                version: " + this.getDescription().getVersion());
				sender.sendMessage("");
				sender.sendMessage("§7§m-----------§r§cVIPChat§7§m-----------");
				return true;
			}

			if (args.length >= 1) {

				if (args[0].equalsIgnoreCase("setcooldown")) {
					try {
						// A missing or non-numeric argument lands in the catch, which prints the
						// stored cooldown instead of changing it.
						int seconds = Integer.parseInt(args[1]);
						getConfig().set("Chat.Cooldown", seconds);
						// saveConfig writes the in-memory values to config.yml. The chat handler
						// reads getConfig() directly, so the new value applies to the next
						// message.
						saveConfig();
						sender.sendMessage("§cVIPChat >> §aChat cooldown set to §e" + (seconds) + " §aseconds.");
						return true;
					} catch (Exception e) {
						sender.sendMessage("§cVIPChat >> "+"§cVIPChat >> §aChat cooldown set to §e" + (getConfig().getInt("Chat.Cooldown")) + " §aseconds.");
						return true;
					}
				}

				if (args[0].equalsIgnoreCase("reload")) {
					File config = new File(getDataFolder(), "config.yml");
					if (!config.exists()) {
						this.saveDefaultConfig();
						sender.sendMessage("§cVIPChat >> §aThe config file was deleted, creating a new one.");
					} else {
						// reloadConfig discards the in-memory values and rereads config.yml, so
						// hand edits to the file take effect.
						this.reloadConfig();
						sender.sendMessage("§cVIPChat >> §aThe config file was reloaded.");
					}
					return true;
				}

				if (args[0].equalsIgnoreCase("Updates")) {
					try {
						// Any text other than true, in any case, gives false without an exception;
						// only a missing argument reaches the catch.
						boolean enabled = Boolean.parseBoolean(args[1]);

						getConfig().set("Check-For-Updates", enabled);
						saveConfig();

						if (!this.getConfig().getBoolean("Check-For-Updates")) {
							sender.sendMessage("§cVIPChat >> §7Check-For-Updates set to §e" + enabled + ". §7You won't get a notification when an update is available");
							return true;
						}

						if (!this.getConfig().getBoolean("Check-For-Updates"))
							return true;

						sender.sendMessage("§cVIPChat >> §7Check-For-Updates set to §e" + enabled + ". §7You will get a notification when an update is available");
						return true;

					} catch (Exception e) {
						sender.sendMessage("§cVIPChat >> §aYou must enter §eTRUE §aor §eFALSE");
						return true;
					}
				}
			}
		}

		// Returning true stops Bukkit from printing the usage text, so unknown subcommands get no
		// reply.
		return true;
	}
}
