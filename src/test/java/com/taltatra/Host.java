package com.taltatra;

import java.io.IOException;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

/** Runs a host stand-in from stubs/ in a new folder, with the built jar in its plugins/ folder. */
class Host {

	/** The update site's file, read through its file: address. */
	static final String SITE = Path.of("stubs/site/version.txt").toUri().toString();
	static final String SPIGOT = "vipchat-stubs-1.0.jar", PROXY = "vipchat-stubs-1.0-proxy.jar";

	final Path config;
	private final Process process;

	Host(String stand, String config) throws IOException {
		Path folder = Files.createTempDirectory("host");
		this.config = folder.resolve("plugins/VIPChat/config.yml");
		Files.createDirectories(this.config.getParent());
		Files.copy(Path.of("target/VIPChat-1.0.jar"), folder.resolve("plugins/VIPChat.jar"));
		if (config != null) {
			Files.writeString(this.config, config);
		}
		process = new ProcessBuilder("java", "-Dvipchat.update-url=" + SITE, "-jar", Path.of("stubs/target", stand).toAbsolutePath().toString())
				.directory(folder.toFile()).redirectError(ProcessBuilder.Redirect.INHERIT).start();
	}


	/** Types the lines and stop, and returns all that the host printed. */
	String type(String... lines) throws Exception {
		try (PrintWriter in = new PrintWriter(process.getOutputStream(), true, StandardCharsets.UTF_8)) {
			for (String line : lines) {
				in.println(line);
			}
			in.println("stop");
		}
		String out = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
		process.waitFor();
		return out;
	}
}
