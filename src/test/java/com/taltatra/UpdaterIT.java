/*
 * Calls Updater's console check in this process against three addresses: the site file offering
 * 1.1, a temporary file holding the running 1.0, and a closed local port. It checks the single
 * line printed for each.
 */
package com.taltatra;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

import com.taltatra.Spigot.Updater;

class UpdaterIT {

	/**
	 * Captures what sendUpdater prints by swapping System.out for a buffer and back. The address
	 * property is read on each call.
	 */
	private static String check(String address) {
		PrintStream console = System.out;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		System.setOut(new PrintStream(out));
		System.setProperty("vipchat.update-url", address);
		Updater.sendUpdater();
		System.setOut(console);
		return out.toString().trim();
	}

	@Test
	void consoleIsToldWhetherAnUpdateIsAvailableOrTheCheckFailed() throws Exception {
		assertEquals("[VIPChat] An update is available: version 1.1 (running 1.0).", check(Host.SITE));
		String same = Files.writeString(Files.createTempFile("version", ".txt"), "1.0\n").toUri().toString();
		assertEquals("[VIPChat] VIPChat is up to date (version 1.0).", check(same));
		// Port 1 on localhost is expected to refuse the connection, so the caught exception is
		// printed.
		String failed = check("http://localhost:1/version.txt");
		assertTrue(failed.startsWith("[VIPChat] Could not check for updates: java.net.ConnectException"), failed);
	}
}
