/*
 * Runs the built jar in the BungeeCord proxy from stubs through Host, types actions into it, and
 * checks both the printed lines and the config.yml left in the new plugins/VIPChat folder. Each
 * test makes its own Host, and the tests expect the update address to offer 1.1 while the jar runs
 * 1.0.
 */
package com.taltatra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/** VIPBungee started by the BungeeCord proxy stand-in from the built jar. */
class BungeeIT {

	@Test
	void startRegistersCommandAndListenerCopiesTheConfigAndChecksForUpdates() throws Exception {
		// A null config makes Host write no file, so the file compared below must come from the
		// plug-in.
		Host host = new Host(Host.PROXY, null);
		String out = host.type("join A", "chat A one", "chat A two", "console vchat");
		assertEquals(Files.readString(Path.of("src/main/resources/config.yml")), Files.readString(host.config));
		// (?s) lets .* span lines. A's second chat is held, so only <A> one is printed, followed
		// by A's cooldown notice.
		assertTrue(out.matches("(?s)\\[VIPChat] An update is available: version 1.1 \\(running 1.0\\).\n<A> one\n"
				+ "\\[A] §cYou can chat again[^<]*\n\\[console] §e/vchat setcooldown <seconds>\n.*"), out);
	}

	@Test
	void chatWithinTheCooldownIsHeldForItsSenderAloneExceptForBypass() throws Exception {
		Host host = new Host(Host.PROXY, SpigotIT.EDITED);
		String out = host.type("join A", "join B", "join V vipchat.bypass", "chat A one", "chat A two", "chat B one",
				"chat V one", "chat V two");
		// Either 60 or 59 is accepted, because a second may pass between A's two chats. B is not
		// held by A's cooldown.
		assertTrue(out.matches("(?s).*<A> one\n\\[A] §cWait (60|59)s\n<B> one\n<V> one\n<V> two\n"), out);
		assertEquals(SpigotIT.EDITED, Files.readString(host.config));
	}

	@Test
	void adminCommandSavesSettingsThatApplyAtOnceAndRepliesToBadInput() throws Exception {
		Host host = new Host(Host.PROXY, SpigotIT.EDITED);
		// On the proxy each /-line passes through ChatEvent before it is dispatched, and a
		// cancelled event never reaches the command, so Ad also holds vipchat.bypass.
		String out = host.type("join Ad vipchat.admin vipchat.bypass", "join A", "chat A one", "chat Ad /vchat setcooldown 0",
				"chat A two", "chat Ad /vipchat setcooldown x", "chat Ad /vchat updates", "chat Ad /vchat updates false",
				"chat Ad /vchat reload");
		assertTrue(out.endsWith("set to §e0 §aseconds.\n<A> two\n[Ad] §cVIPChat >> §aThe Chat Cooldown is corrently §f0§a seconds.\n"
				+ "[Ad] §cVIPChat >> §aYou must enter §eTRUE §aor §eFALSE\n[Ad] §cVIPChat >> §7Check-For-Updates set to §efalse."
				+ " §7You won't get a notification when an update is available\n[Ad] §cVIPChat >> §aThe config file was reloaded.\n"), out);
		assertTrue(Files.readString(host.config).matches("(?s)Chat:\n  Cooldown: 0\n.*Check-For-Updates: false\n"));
	}

	@Test
	void adminsAreToldOfAnUpdateOnEachConnectWhileChecksAreOn() throws Exception {
		// Ad is expected to get the notice twice before the console turns checks off, and nothing
		// is printed after that reply.
		String out = new Host(Host.PROXY, null).type("join Ad vipchat.admin", "join P", "console vchat updates false", "join Q");
		String notice = "[Ad] §cVIPChat >> §aVersion §e1.1 §ais available. You are running §e1.0§a.\n";
		assertTrue(out.endsWith("\n" + notice + notice + "[console] §cVIPChat >> §7Check-For-Updates set to §efalse."
				+ " §7You won't get a notification when an update is available\n"), out);
	}
}
