/*
 * Handles the proxy-side /vipchat admin command, which edits or rereads config.yml in the plugin
 * data folder. Each subcommand loads the file fresh through the YAML provider, changes one key and
 * saves it back. Because the chat listener also reloads the file on every message, a new cooldown
 * applies straight away. With no arguments it prints a usage list, unknown subcommands get an
 * error line, and senders without vipchat.admin are refused.
 */
package com.taltatra.Bungee;

import java.io.File;
import java.io.IOException;

import net.md_5.bungee.api.CommandSender;
import net.md_5.bungee.api.chat.ComponentBuilder;
import net.md_5.bungee.api.plugin.Command;
import net.md_5.bungee.config.Configuration;
import net.md_5.bungee.config.ConfigurationProvider;
import net.md_5.bungee.config.YamlConfiguration;

public class ChatCMD extends Command {

    /**
     * Resolved once, when the class is first loaded. VIPBungee.onEnable must already have stored
     * its instance; otherwise getInstance() returns null and initialisation fails with a
     * NullPointerException.
     */
    private static File pluginFolder = VIPBungee.getInstance().getDataFolder();

    public ChatCMD() {
        // Registers the name vipchat, the permission node vipchat.admin and the single alias
        // vchat.
        super("vipchat", "vipchat.admin", new String[]{"vchat"});
    }

    @Override
    public void execute(CommandSender sender, String[] args) {
        if (sender.hasPermission("vipchat.admin")) {
            if (args.length == 0) {
                sender.sendMessage(new ComponentBuilder("§7§m-----------§r§cVIPChat§7§m-----------").create());
                sender.sendMessage(new ComponentBuilder("").create());
                sender.sendMessage(new ComponentBuilder("§e/vchat setcooldown <seconds>").create());
                sender.sendMessage(new ComponentBuilder("§e/vchat reload").create());
                sender.sendMessage(new ComponentBuilder("§e/vchat updates <true/false>").create());
                sender.sendMessage(new ComponentBuilder("").create());
                sender.sendMessage(new ComponentBuilder("").create());
                sender.sendMessage(new ComponentBuilder("§7§m-----------§r§cVIPChat§7§m-----------").create());
                return;
            }
            // String.matches tests the whole argument and (?i) ignores case, so SetCooldown or
            // RELOAD are accepted while setcooldownx falls to the unknown-command branch.
            if (args[0].matches("(?i)setcooldown|reload|updates")) {
                if (args[0].equalsIgnoreCase("setcooldown")) {
                    try {
                        // A missing second argument (ArrayIndexOutOfBoundsException) and
                        // non-numeric text (NumberFormatException) both jump to the outer catch,
                        // which reports the current cooldown instead. For example, /vchat
                        // setcooldown abc replies with the stored value and changes nothing.
                        // Negative numbers parse and are saved.
                        int seconds = Integer.parseInt(args[1]);
                        try {
                            Configuration cg = ConfigurationProvider.getProvider(YamlConfiguration.class).load(new File(pluginFolder, "config.yml"));
                            cg.set("Chat.Cooldown", seconds);
                            ConfigurationProvider.getProvider(YamlConfiguration.class).save(cg, new File(pluginFolder, "config.yml"));
                        } catch (IOException e1) {
                            e1.printStackTrace();
                            sender.sendMessage(new ComponentBuilder("§cVIPChat >> §cThe chat cooldown could not be saved.").create());
                            return;
                        }

                        sender.sendMessage(new ComponentBuilder("§cVIPChat >> §aChat cooldown set to §e" + (seconds) + " §aseconds.").create());
                        return;
                    } catch (Exception e) {
                        try {
                            Configuration cg = ConfigurationProvider.getProvider(YamlConfiguration.class).load(new File(pluginFolder, "config.yml"));
                            sender.sendMessage(new ComponentBuilder("§cVIPChat >> §aThe Chat Cooldown is corrently §f" + (Integer.toString(cg.getInt("Chat.Cooldown"))) + "§a seconds.").create());
                            return;
                        } catch (IOException e1) {
                            // If the file can't be read while showing the value, only a stack
                            // trace is printed and the sender gets no reply.
                            e1.printStackTrace();
                        }
                    }
                }
                if (args[0].equalsIgnoreCase("reload")) {
                    try {
                        try {
                            // The parsed result is not kept. The success message is sent only when
                            // the file reads and parses without an IOException, which is rethrown
                            // so the outer catch reports failure.
                            ConfigurationProvider.getProvider(YamlConfiguration.class).load(new File(pluginFolder, "config.yml"));
                        } catch (IOException e1) {
                            e1.printStackTrace();
                            throw e1;
                        }
                        sender.sendMessage(new ComponentBuilder("§cVIPChat >> §aThe config file was reloaded.").create());
                        return;
                    } catch (Exception e) {
                        sender.sendMessage(new ComponentBuilder("§cVIPChat >> §aThe config file could not be reloaded.").create());
                    }
                }
                if (args[0].equalsIgnoreCase("Updates")) {
                    try {
                        // Boolean.parseBoolean doesn't throw on text: only true, in any case,
                        // gives true, so /vchat updates yes stores false. Only a missing argument
                        // reaches the catch with the TRUE/FALSE prompt.
                        boolean enabled = Boolean.parseBoolean(args[1]);

                        try {
                            Configuration cg = ConfigurationProvider.getProvider(YamlConfiguration.class).load(new File(pluginFolder, "config.yml"));
                            cg.set("Check-For-Updates", enabled);
                            ConfigurationProvider.getProvider(YamlConfiguration.class).save(cg, new File(pluginFolder, "config.yml"));

                            // Reads back the value just set on the in-memory configuration to
                            // choose between the disabled and enabled replies.
                            if (!cg.getBoolean("Check-For-Updates")) {
                                sender.sendMessage(new ComponentBuilder("§cVIPChat >> §7Check-For-Updates set to §e" + enabled + ". §7You won't get a notification when an update is available").create());
                                return;
                            }
                            if (!cg.getBoolean("Check-For-Updates")) {
                                return;
                            }
                            sender.sendMessage(new ComponentBuilder("§cVIPChat >> §7Check-For-Updates set to §e" + enabled + ". §7You will get a notification when an update is available").create());

                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                    } catch (Exception e) {
                        sender.sendMessage(new ComponentBuilder("§cVIPChat >> §aYou must enter §eTRUE §aor §eFALSE").create());
                        return;
                    }
                }
            } else {
                sender.sendMessage(new ComponentBuilder("§cVIPChat >> The following command " + args[0] + " §cdoes not exist.").create());
                return;
            }
        } else {
            sender.sendMessage(new ComponentBuilder("§cVIPChat >> §c§l(!) §r§cYou don't have permission to use this command").create());
        }
    }

}
