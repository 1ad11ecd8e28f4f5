// Bukkit API stand-in: the values of a YAML file, with the plug-in jar's copy as defaults for
// missing keys, handed on to the configuration library that the BungeeCord API serves.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

public class FileConfiguration {

	private static final ConfigurationProvider YAML = ConfigurationProvider.getProvider(YamlConfiguration.class);
	private final Configuration config;

	public FileConfiguration(File file, InputStream defaults) throws IOException {
		Configuration jar = YAML.load(defaults);
		config = file.exists() ? YAML.load(file, jar) : new Configuration(jar);
	}

	public int getInt(String path) {
		return config.getInt(path);
	}

	public boolean getBoolean(String path) {
		return config.getBoolean(path);
	}

	public List<String> getStringList(String path) {
		return config.getStringList(path);
	}

	public void set(String path, Object value) {
		config.set(path, value);
	}

	public void save(File file) throws IOException {
		YAML.save(config, file);
	}
}
