// Part of the host stand-ins: reads one action a line from standard input and hands it to the host.
package stubs;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Set;

interface Actions {

	void join(String name, Set<String> permissions) throws Exception;
	void chat(String name, String text) throws Exception;
	void quit(String name) throws Exception;
	void console(String command) throws Exception;
	void stop();

	/** join NAME [PERMISSION...], chat NAME TEXT, quit NAME, console COMMAND, stop. */
	default void read() throws IOException {
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
		for (String line; (line = in.readLine()) != null;) {
			String[] words = line.trim().split(" ", 3);
			try {
				switch (words[0]) {
					case "join" -> join(words[1], words.length > 2 ? Set.of(words[2].split(" ")) : Set.of());
					case "chat" -> chat(words[1], words[2]);
					case "quit" -> quit(words[1]);
					case "console" -> console(line.trim().substring(8));
					case "stop" -> {
						stop();
						return;
					}
					default -> System.out.println("Unknown action: " + line);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
