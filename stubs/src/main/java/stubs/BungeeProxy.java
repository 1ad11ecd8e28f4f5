// Stand-in for a BungeeCord proxy (not served by any registry): a ProxyServer that hands plug-in
// loading, commands and events to the API's real PluginManager, then reads the actions of
// stubs.Actions from standard input. Every message sent to a player or the console is printed as
// plain text with its receiver's name. Members that neither the API nor the plug-in calls throw
// UnsupportedOperationException.
package stubs;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.net.SocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.*;
import java.util.logging.Logger;

import net.md_5.bungee.api.*;
import net.md_5.bungee.api.chat.BaseComponent;
import net.md_5.bungee.api.config.*;
import net.md_5.bungee.api.connection.ProxiedPlayer;
import net.md_5.bungee.api.event.*;
import net.md_5.bungee.api.plugin.*;
import net.md_5.bungee.api.scheduler.TaskScheduler;

public class BungeeProxy extends ProxyServer implements Actions {

	private final Logger logger = Logger.getLogger("BungeeCord");
	private final PluginManager pluginManager = new PluginManager(this);
	private final Map<String, ProxiedPlayer> players = new LinkedHashMap<>();
	private final CommandSender console = sender(CommandSender.class, "console", null);

	public static void main(String[] args) throws Exception {
		System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
		BungeeProxy proxy = new BungeeProxy();
		ProxyServer.setInstance(proxy);
		proxy.pluginManager.detectPlugins(proxy.getPluginsFolder());
		proxy.pluginManager.loadPlugins();
		proxy.pluginManager.enablePlugins();
		proxy.read();
	}

	public void join(String name, Set<String> permissions) {
		players.put(name, sender(ProxiedPlayer.class, name, permissions));
		// Fires only ServerConnectEvent, with a null target server. A BungeeCord proxy fires login
		// events such as PostLoginEvent before it and names the server being joined.
		pluginManager.callEvent(new ServerConnectEvent(players.get(name), null, ServerConnectEvent.Reason.JOIN_PROXY));
	}

	public void chat(String name, String text) {
		if (!pluginManager.callEvent(new ChatEvent(players.get(name), null, text)).isCancelled()
				&& !(text.startsWith("/") && pluginManager.dispatchCommand(players.get(name), text.substring(1)))) {
			System.out.println("<" + name + "> " + text);
		}
	}

	public void quit(String name) {
		pluginManager.callEvent(new PlayerDisconnectEvent(players.remove(name)));
	}

	public void console(String command) {
		pluginManager.dispatchCommand(console, command);
	}

	public void stop() {
		// Only calls each plug-in's onDisable. BungeeCord's stop also disconnects players and
		// closes its listeners.
		pluginManager.getPlugins().forEach(Plugin::onDisable);
	}

	/** A player, the console (whose null permissions hold every one) or the proxy's settings, answering the members that are called. */
	@SuppressWarnings("unchecked")
	private static <T> T sender(Class<T> type, String name, Set<String> permissions) {
		UUID id = UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
		return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (self, method, args) -> switch (method.getName()) {
			case "getName", "toString" -> name;
			case "getUniqueId" -> id;
			case "hashCode" -> id.hashCode();
			case "equals" -> self == args[0];
			case "isLogCommands" -> false;
			case "hasPermission" -> permissions == null || permissions.contains(args[0]);
			case "sendMessage" -> {
				Object message = args[args.length - 1];
				System.out.println("[" + name + "] " + (message instanceof BaseComponent[] components ? BaseComponent.toPlainText(components) : message));
				yield null;
			}
			default -> throw new UnsupportedOperationException(method.getName());
		});
	}

	public Collection<ProxiedPlayer> getPlayers() { return players.values(); }
	public PluginManager getPluginManager() { return pluginManager; }
	public Logger getLogger() { return logger; }
	public File getPluginsFolder() { return new File("plugins"); }
	public CommandSender getConsole() { return console; }
	public String getName() { return "BungeeCord stand-in"; }
	public String getVersion() { return "stand-in"; }
	/**
	 * Returns the key unchanged, where BungeeCord looks it up in its message bundle and formats it
	 * with the arguments.
	 */
	public String getTranslation(String name, Object... args) { return name; }
	public Collection<String> getDisabledCommands() { return Set.of(); }

	/**
	 * Builds a new settings object on each call that answers isLogCommands with false and throws
	 * for settings the switch does not name. BungeeCord returns its loaded configuration instead.
	 */
	public ProxyConfig getConfig() { return sender(ProxyConfig.class, "config", Set.of()); }

	private static UnsupportedOperationException unsupported() { return new UnsupportedOperationException(); }
	public ProxiedPlayer getPlayer(String name) { throw unsupported(); }
	public ProxiedPlayer getPlayer(UUID uuid) { throw unsupported(); }
	public Map<String, ServerInfo> getServers() { throw unsupported(); }
	public ServerInfo getServerInfo(String name) { throw unsupported(); }
	public ConfigurationAdapter getConfigurationAdapter() { throw unsupported(); }
	public void setConfigurationAdapter(ConfigurationAdapter adapter) { throw unsupported(); }
	public ReconnectHandler getReconnectHandler() { throw unsupported(); }
	public void setReconnectHandler(ReconnectHandler handler) { throw unsupported(); }
	public void stop(String reason) { throw unsupported(); }
	public void registerChannel(String channel) { throw unsupported(); }
	public void unregisterChannel(String channel) { throw unsupported(); }
	public Collection<String> getChannels() { throw unsupported(); }
	public String getGameVersion() { throw unsupported(); }
	public int getProtocolVersion() { throw unsupported(); }
	public ServerInfo constructServerInfo(String name, InetSocketAddress address, String motd, boolean restricted) { throw unsupported(); }
	public ServerInfo constructServerInfo(String name, SocketAddress address, String motd, boolean restricted) { throw unsupported(); }
	public TaskScheduler getScheduler() { throw unsupported(); }
	public int getOnlineCount() { throw unsupported(); }
	public void broadcast(String message) { throw unsupported(); }
	public void broadcast(BaseComponent... message) { throw unsupported(); }
	public void broadcast(BaseComponent message) { throw unsupported(); }
	public Collection<ProxiedPlayer> matchPlayer(String name) { throw unsupported(); }
	public Title createTitle() { throw unsupported(); }
	public Unsafe unsafe() { throw unsupported(); }
}
