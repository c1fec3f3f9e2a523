/*
 * Gives creepers a random level when they spawn: 70% get level 1, 20% get level 2 and 10% get
 * level 3. The level decides the creeper's health, the color of its visible name and, through a
 * value saved on the entity, the damage it deals. Spawning writes the level and damage events read
 * it. Both use the same NamespacedKey, and the health and damage numbers come from static fields
 * that loadConfig fills.
 */
package org.welmemex.moblevelsiw;

import org.bukkit.ChatColor;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Creeper;
import org.bukkit.entity.EntityType;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntitySpawnEvent;
import org.bukkit.persistence.PersistentDataType;

public class Creeperlvl implements Listener {

    private static final MobLevelsIW plugin = MobLevelsIW.getPlugin(MobLevelsIW.class);
    /**
     * The level is saved in the creeper's persistent data container under this key. That ties the
     * number to the entity rather than to this listener.
     */
    private static final NamespacedKey CREEPER_LEVEL_KEY = new NamespacedKey(plugin, "creeperLevel");

    private static double creeperDamage1, creeperDamage2, creeperDamage3;
    private static double creeperHealth1, creeperHealth2, creeperHealth3;

    /**
     * The defaults are merged and written to disk before the values are read, so the file always
     * lists all six keys. Until this method runs, the fields are 0.0.
     */
    public static void loadConfig() {
        plugin.getConfig().options().copyDefaults(true);
        plugin.saveConfig();

        creeperDamage1 = plugin.getConfig().getDouble("creeperDamage1");
        creeperDamage2 = plugin.getConfig().getDouble("creeperDamage2");
        creeperDamage3 = plugin.getConfig().getDouble("creeperDamage3");
        creeperHealth1 = plugin.getConfig().getDouble("creeperHealth1");
        creeperHealth2 = plugin.getConfig().getDouble("creeperHealth2");
        creeperHealth3 = plugin.getConfig().getDouble("creeperHealth3");
    }

    @EventHandler
    public void onEntitySpawn(EntitySpawnEvent event) {
        if (event.getEntityType() == EntityType.CREEPER) {
            Creeper creeper = (Creeper) event.getEntity();

            int level = getLevelForCreeper();
            applyCreeperLevel(creeper, level);
        }
    }

    private int getLevelForCreeper() {
        // Example: a roll of 0.88 is below 0.9 but not below 0.7, so the creeper gets level 2.
        double rand = Math.random();
        if (rand < 0.7) {
            return 1;
        } else if (rand < 0.9) {
            return 2;
        } else {
            return 3;
        }
    }

    private void applyCreeperLevel(Creeper creeper, int level) {
        switch (level) {
            case 1:
                // The max health must be set before setHealth, because health cannot be set above
                // the current maximum.
                creeper.setMaxHealth(creeperHealth1);
                creeper.setHealth(creeperHealth1);
                creeper.setCustomName(ChatColor.GRAY + "Creeper (Level 1)");
                // The name stays visible at all times, not only when a player looks at the
                // creeper.
                creeper.setCustomNameVisible(true);
                storeCreeperLevel(creeper, level);
                break;
            case 2:
                creeper.setMaxHealth(creeperHealth2);
                creeper.setHealth(creeperHealth2);
                creeper.setCustomName(ChatColor.BLUE + "Creeper (Level 2)");
                creeper.setCustomNameVisible(true);
                storeCreeperLevel(creeper, level);
                break;
            case 3:
                creeper.setMaxHealth(creeperHealth3);
                creeper.setHealth(creeperHealth3);
                creeper.setCustomName(ChatColor.GOLD + "Creeper (Level 3)");
                creeper.setCustomNameVisible(true);
                storeCreeperLevel(creeper, level);
                break;
        }
    }

    @EventHandler
    public void onEntityDamage(EntityDamageByEntityEvent event) {
        // Damage is changed only when the damager is the creeper entity itself.
        if (event.getDamager() instanceof Creeper) {
            Creeper creeper = (Creeper) event.getDamager();
            // A creeper that spawned without a level gives -1 here, and none of the three branches
            // applies to it.
            int level = getStoredCreeperLevel(creeper);

            if (level == 1) {
                // This replaces the event's damage outright with the configured number for level
                // 1.
                event.setDamage(creeperDamage1);
            } else if (level == 2) {
                event.setDamage(creeperDamage2);
            } else if (level == 3) {
                event.setDamage(creeperDamage3);
            }
        }
    }

    private int getStoredCreeperLevel(Creeper creeper) {
        // has() runs before get() so that a missing key does not produce a null Integer.
        if (creeper.getPersistentDataContainer().has(CREEPER_LEVEL_KEY, PersistentDataType.INTEGER)) {
            return creeper.getPersistentDataContainer().get(CREEPER_LEVEL_KEY, PersistentDataType.INTEGER);
        }
        return -1;
    }

    private void storeCreeperLevel(Creeper creeper, int level) {
        creeper.getPersistentDataContainer().set(CREEPER_LEVEL_KEY, PersistentDataType.INTEGER, level);
    }
}
