/*
 * Gives each newly spawned phantom a random level from 1 to 3, setting its health and a colored
 * name tag and storing the level in its persistent data. Whenever a phantom is the direct damager,
 * onEntityDamage reads that level back and replaces the hit's damage with the configured value for
 * it. Unlike the husk handling, no gear is added. The six tuning values are static, shared by all
 * instances, and stay 0.0 until loadConfig has run.
 */
package org.welmemex.moblevelsiw;

import org.bukkit.ChatColor;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Phantom;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntitySpawnEvent;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;

public class Phantomlvl implements Listener {

    private static final MobLevelsIW plugin = JavaPlugin.getPlugin(MobLevelsIW.class);
    /**
     * Written at spawn by storePhantomLevel and read on each hit by getStoredPhantomLevel, both
     * through this one constant.
     */
    private static final NamespacedKey PHANTOM_LEVEL_KEY = new NamespacedKey(plugin, "creeperLevel");
    private static double phantomDamage1;
    private static double phantomDamage2;
    private static double phantomDamage3;
    private static double phantomHealth1;
    private static double phantomHealth2;
    private static double phantomHealth3;

    /**
     * Merges bundled defaults into the saved config first, so a key missing from the server's file
     * falls back to the default; one missing from both reads as 0.0.
     */
    public static void loadConfig() {
        plugin.getConfig().options().copyDefaults(true);
        plugin.saveConfig();
        phantomDamage1 = plugin.getConfig().getDouble("phantomDamage1");
        phantomDamage2 = plugin.getConfig().getDouble("phantomDamage2");
        phantomDamage3 = plugin.getConfig().getDouble("phantomDamage3");
        phantomHealth1 = plugin.getConfig().getDouble("phantomHealth1");
        phantomHealth2 = plugin.getConfig().getDouble("phantomHealth2");
        phantomHealth3 = plugin.getConfig().getDouble("phantomHealth3");
    }

    @EventHandler
    public void onEntitySpawn(EntitySpawnEvent event) {
        // Comparing the type before casting leaves every other spawn untouched and is what the
        // cast below relies on.
        if (event.getEntityType() == EntityType.PHANTOM) {
            Phantom phantom = (Phantom) event.getEntity();

            int level = getLevelForPhantom();
            applyPhantomLevel(phantom, level);
        }
    }

    // 70% level 1, 20% level 2, 10% level 3
    private int getLevelForPhantom() {
        // Example: 0.42 gives level 1, 0.71 gives level 2 and 0.93 gives level 3.
        double rand = Math.random();

        if (rand < 0.7) {
            return 1;
        } else if (rand < 0.9) {
            return 2;
        } else {
            return 3;
        }
    }

    /**
     * A level outside 1 to 3 matches no case and leaves the phantom as spawned, with nothing
     * stored.
     */
    private void applyPhantomLevel(Phantom phantom, int level) {
        switch (level) {
            case 1:
                // Maximum first, since Bukkit rejects setting health above the current maximum.
                phantom.setMaxHealth(phantomHealth1);
                phantom.setHealth(phantomHealth1);
                phantom.setCustomName(ChatColor.GRAY + "Phantom (Level 1)");
                // Visibility is later toggled by MobLevelsIW.onPlayerMove as players come and go.
                phantom.setCustomNameVisible(true);
                // Without this stored value onEntityDamage finds no level and leaves the phantom's
                // damage alone.
                storePhantomLevel(phantom, level);
                break;
            case 2:
                phantom.setMaxHealth(phantomHealth2);
                phantom.setHealth(phantomHealth2);
                phantom.setCustomName(ChatColor.BLUE + "Phantom (Level 2)");
                phantom.setCustomNameVisible(true);
                storePhantomLevel(phantom, level);
                break;
            case 3:
                phantom.setMaxHealth(phantomHealth3);
                phantom.setHealth(phantomHealth3);
                phantom.setCustomName(ChatColor.GOLD + "Phantom (Level 3)");
                phantom.setCustomNameVisible(true);
                storePhantomLevel(phantom, level);
                break;
        }
    }

    @EventHandler
    public void onEntityDamage(EntityDamageByEntityEvent event) {
        // Only hits where the phantom itself is the damager are handled.
        if (event.getDamager() instanceof Phantom) {
            Phantom phantom = (Phantom) event.getDamager();

            // A phantom with no stored level yields -1 and matches no branch, so its hit keeps the
            // damage the server computed.
            int level = getStoredPhantomLevel(phantom);
            if (level == 1) {
                // The configured value replaces the damage outright rather than scaling it.
                event.setDamage(phantomDamage1);
            } else if (level == 2) {
            	event.setDamage(phantomDamage2);
            } else if (level == 3) {
            	event.setDamage(phantomDamage3);
            }
        }
    }

    private int getStoredPhantomLevel(Phantom phantom) {
        // has is checked first because get returns null for a missing key, and unboxing that null
        // into the int return would throw.
        if (phantom.getPersistentDataContainer().has(PHANTOM_LEVEL_KEY, PersistentDataType.INTEGER)) {
            return phantom.getPersistentDataContainer().get(PHANTOM_LEVEL_KEY, PersistentDataType.INTEGER);
        }
        return -1;
    }

    private void storePhantomLevel(Phantom phantom, int level) {
        // Overwrites any value already under this key on the entity; persistent data is saved with
        // it, so the level outlasts chunk unloads.
        phantom.getPersistentDataContainer().set(PHANTOM_LEVEL_KEY, PersistentDataType.INTEGER, level);
    }
}
