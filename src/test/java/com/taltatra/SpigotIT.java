/*
 * Runs the built jar in the Spigot server from stubs through Host and checks the printed lines and
 * the config.yml in the new plugins/VIPChat folder, as BungeeIT does for the proxy. Unlike the
 * proxy, this server dispatches /-lines as commands without firing the chat event.
 */
package com.taltatra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/** VIPChat started by the Spigot server stand-in from the built jar. */
class SpigotIT {

	/**
	 * Sets a 60-second cooldown with one custom line, where &c shows as §c and %seconds% as the
	 * seconds left, as in Wait 60s. Check-For-Updates is absent here, so it comes from the jar's
	 * defaults.
	 */
	static final String EDITED = "Chat:\n  Cooldown: 60\n  Message: ['&cWait %seconds%s']\n";

	@Test
	void startWritesTheDefaultConfigRegistersTheListenerAndChecksForUpdates() throws Exception {
		Host host = new Host(Host.SPIGOT, null);
		String out = host.type("join A", "chat A one", "chat A two");
		assertEquals(Files.readString(Path.of("src/main/resources/config.yml")), Files.readString(host.config));
		// [23] accepts either count, because a second may pass between the two chats.
		assertTrue(out.matches("(?s)\\[VIPChat] An update is available: version 1.1 \\(running 1.0\\).\n<A> one\n"
				+ "\\[A] §cYou can chat again in §e[23] §cseconds\\.\n\\[A] §7Holders of vipchat.bypass.*"), out);
	}

	@Test
	void chatWithinTheCooldownIsHeldExceptForBypassAndAfterQuitting() throws Exception {
		Host host = new Host(Host.SPIGOT, EDITED);
		// A's third chat, sent after quitting and joining again, is printed, so quitting drops A's
		// cooldown.
		String out = host.type("join A", "join V vipchat.bypass", "chat A one", "chat A two", "chat V one", "chat V two",
				"quit A", "join A", "chat A three");
		assertTrue(out.matches("(?s).*<A> one\n\\[A] §cWait (60|59)s\n<V> one\n<V> two\n<A> three\n"), out);
		assertEquals(EDITED, Files.readString(host.config));
	}

	@Test
	void adminCommandShowsUsageAndSavesSettingsThatApplyAtOnce() throws Exception {
		Host host = new Host(Host.SPIGOT, EDITED);
		String out = host.type("join Ad vipchat.admin", "join A", "chat Ad /vchat", "chat A one",
				"chat Ad /vipchat setcooldown 0", "chat A two", "chat Ad /vchat updates false");
		assertTrue(out.contains("[Ad] §7                version: 1.0\n"), out);
		assertTrue(out.contains("set to §e0 §aseconds.\n<A> two\n[Ad] §cVIPChat >> §7Check-For-Updates set to §efalse."), out);
		assertTrue(Files.readString(host.config).matches("(?s)Chat:\n  Cooldown: 0\n.*Check-For-Updates: false\n"));
	}

	@Test
	void adminCommandRepliesToBadInputOthersAndADeletedFile() throws Exception {
		Host host = new Host(Host.SPIGOT, null);
		// The plug-in writes the file only once the server process has enabled it, so the test
		// waits for the file before deleting it.
		while (!Files.exists(host.config)) {
			Thread.sleep(50);
		}
		Files.delete(host.config);
		String out = host.type("join P", "chat P /vchat reload", "console vchat setcooldown x", "console vchat updates",
				"console vchat reload");
		// P lacks vipchat.admin. The console's null permissions hold every one, and reload is
		// expected to recreate the deleted file.
		assertTrue(out.endsWith("[P] §c§l(!)§r §cYou don't have permission to use this command.\n"
				+ "[console] §cVIPChat >> §cVIPChat >> §aChat cooldown set to §e3 §aseconds.\n"
				+ "[console] §cVIPChat >> §aYou must enter §eTRUE §aor §eFALSE\n"
				+ "[console] §cVIPChat >> §aThe config file was deleted, creating a new one.\n"), out);
		assertTrue(Files.exists(host.config));
	}

	@Test
	void adminsWhoJoinAreToldOfAnUpdateWhileChecksAreOn() throws Exception {
		String out = new Host(Host.SPIGOT, null).type("join Ad vipchat.admin", "join P", "console vchat updates false",
				"join Ad2 vipchat.admin");
		assertTrue(out.contains("[Ad] §cVIPChat >> §aVersion §e1.1 §ais available. You are running §e1.0§a."), out);
		// Ad2 joins after checks are turned off, and P is no admin, so neither may get any line.
		assertFalse(out.contains("[P]") || out.contains("[Ad2]"), out);
	}
}
