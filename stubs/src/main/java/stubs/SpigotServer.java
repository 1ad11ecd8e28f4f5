// Stand-in for a Spigot server (not served by any registry): it loads each jar in plugins/ by its
// plugin.yml and enables it, then reads the actions of stubs.Actions from standard input. Every
// message sent to a player or the console is printed with its receiver's name.
package stubs;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.util.*;

import org.bukkit.Bukkit;
import org.bukkit.command.Command;
import org.bukkit.entity.Player;
import org.bukkit.event.*;
import org.bukkit.event.player.*;
import org.bukkit.plugin.*;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public class SpigotServer implements PluginManager, Actions {

	/** A player, or the console when permissions is null: it holds every permission. */
	record Sender(String name, Set<String> permissions) implements Player {

		public UUID getUniqueId() {
			return UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
		}

		public boolean hasPermission(String permission) {
			return permissions == null || permissions.contains(permission);
		}

		public void sendMessage(String message) {
			System.out.println("[" + name + "] " + message);
		}
	}

	private final List<JavaPlugin> plugins = new ArrayList<>();
	private final List<Map.Entry<Listener, Method>> handlers = new ArrayList<>();
	private final Map<String, Map.Entry<JavaPlugin, Command>> commands = new HashMap<>();
	private final Map<String, Sender> players = new HashMap<>();

	public static void main(String[] args) throws Exception {
		System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
		SpigotServer server = new SpigotServer();
		Bukkit.pluginManager = server;
		File[] jars = new File("plugins").listFiles((folder, name) -> name.endsWith(".jar"));
		for (File jar : jars == null ? new File[0] : jars) {
			server.load(jar);
		}
		server.read();
	}

	@SuppressWarnings("unchecked")
	private void load(File jar) throws Exception {
		URLClassLoader loader = new URLClassLoader(new URL[] {jar.toURI().toURL()}, getClass().getClassLoader());
		Map<String, Object> yml;
		try (InputStream in = loader.findResource("plugin.yml").openStream()) {
			yml = new Yaml().load(in);
		}
		JavaPlugin.next = new PluginDescriptionFile((String) yml.get("name"), String.valueOf(yml.get("version")));
		JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) yml.get("main")).getDeclaredConstructor().newInstance();
		plugins.add(plugin);
		((Map<String, Map<String, List<String>>>) yml.getOrDefault("commands", Map.of())).forEach((name, command) -> {
			for (String label : command.getOrDefault("aliases", List.of())) {
				commands.put(label, Map.entry(plugin, new Command(name)));
			}
			commands.put(name, Map.entry(plugin, new Command(name)));
		});
		// Enables each jar right after loading it, while Bukkit loads every plug-in first and
		// enables them afterwards.
		plugin.onEnable();
	}

	public void join(String name, Set<String> permissions) throws ReflectiveOperationException {
		players.put(name, new Sender(name, permissions));
		fire(new PlayerJoinEvent(players.get(name)));
	}

	public void chat(String name, String text) throws ReflectiveOperationException {
		if (text.startsWith("/")) {
			command(players.get(name), text.substring(1));
		} else if (!fire(new AsyncPlayerChatEvent(players.get(name), text)).isCancelled()) {
			System.out.println("<" + name + "> " + text);
		}
	}

	public void quit(String name) throws ReflectiveOperationException {
		fire(new PlayerQuitEvent(players.remove(name)));
	}

	public void console(String command) {
		command(new Sender("console", null), command);
	}

	public void stop() {
		plugins.forEach(JavaPlugin::onDisable);
	}

	private void command(Sender sender, String line) {
		String[] words = line.split(" ");
		Map.Entry<JavaPlugin, Command> command = commands.get(words[0].toLowerCase());
		if (command == null) {
			sender.sendMessage("Unknown command: " + words[0]);
		} else {
			// Ignores the result of onCommand and checks no command permission. Bukkit tests the
			// permission first and, when onCommand returns false, sends the command's usage.
			command.getKey().onCommand(sender, command.getValue(), words[0], Arrays.copyOfRange(words, 1, words.length));
		}
	}

	private <T> T fire(T event) throws ReflectiveOperationException {
		for (Map.Entry<Listener, Method> handler : handlers) {
			// Handlers run in registration order with no priority, since the annotation here has
			// none; Bukkit orders them by EventPriority.
			if (handler.getValue().getParameterTypes()[0].isInstance(event)) {
				handler.getValue().invoke(handler.getKey(), event);
			}
		}
		return event;
	}

	@Override
	public void registerEvents(Listener listener, Plugin plugin) {
		for (Method method : listener.getClass().getMethods()) {
			// Only public methods count here. Bukkit also registers the class's own non-public
			// handlers and logs a handler whose parameter list is wrong.
			if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
				handlers.add(Map.entry(listener, method));
			}
		}
	}
}
