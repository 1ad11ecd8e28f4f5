package com.taltatra.Spigot;

import java.io.InputStream;
import java.net.URL;
import java.util.Scanner;

import org.bukkit.entity.Player;

/**
 * Reads the latest version as plain text from the update address, the system property
 * vipchat.update-url, and compares it with the version in the jar's plugin.yml. The console
 * check loads no Bukkit class, so the proxy calls it too.
 */
public class Updater {

	private static final String VERSION = readVersion();
	private static String latest;

	public static void sendUpdater() {
		String address = System.getProperty("vipchat.update-url");
		if (address == null) {
			System.out.println("[VIPChat] Update check skipped: no update address (vipchat.update-url) is set.");
			return;
		}
		try (InputStream in = new URL(address).openStream()) {
			latest = new Scanner(in, "UTF-8").nextLine().trim();
			if (isUpdateAvailable()) {
				System.out.println("[VIPChat] An update is available: version " + latest + " (running " + VERSION + ").");
			} else {
				System.out.println("[VIPChat] VIPChat is up to date (version " + latest + ").");
			}
		} catch (Exception e) {
			System.out.println("[VIPChat] Could not check for updates: " + e);
		}
	}

	public static void sendUpdater(Player player) {
		if (isUpdateAvailable()) {
			player.sendMessage(getNotice());
		}
	}

	/** True when the last check found a version other than the running one. */
	public static boolean isUpdateAvailable() {
		return latest != null && !latest.equals(VERSION);
	}

	public static String getNotice() {
		return "§cVIPChat >> §aVersion §e" + latest + " §ais available. You are running §e" + VERSION + "§a.";
	}

	/** The version line of the jar's plugin.yml. */
	private static String readVersion() {
		try (Scanner in = new Scanner(Updater.class.getResourceAsStream("/plugin.yml"), "UTF-8")) {
			String line = "";
			while (!line.startsWith("version:")) {
				line = in.nextLine();
			}
			return line.substring(8).replace("'", "").trim();
		}
	}
}
