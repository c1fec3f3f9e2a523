/*
 * Makes endermen stronger or weaker by level: each new enderman rolls level 1, 2 or 3 and gets the
 * health and name color for that level. The level is then stored on the entity, and it later fixes
 * the damage the enderman deals when it is the direct damager. Configured values are loaded into
 * shared static fields by loadConfig. Both handlers depend on those fields, and on the level
 * having been stored at spawn time.
 */
package org.welmemex.moblevelsiw;

import org.bukkit.ChatColor;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Enderman;
import org.bukkit.entity.EntityType;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntitySpawnEvent;
import org.bukkit.persistence.PersistentDataType;

public class Endermanlvl implements Listener {

    private static final MobLevelsIW plugin = MobLevelsIW.getPlugin(MobLevelsIW.class);
    /**
     * This key must be the same for storing and reading, or getStoredEndermanLevel would find
     * nothing and return -1.
     */
    private static final NamespacedKey ENDERMAN_LEVEL_KEY = new NamespacedKey(plugin, "endermanLevel");

    private static double endermanDamage1, endermanDamage2, endermanDamage3;
    private static double endermanHealth1, endermanHealth2, endermanHealth3;

    /**
     * Missing defaults are copied into the file and saved. Each of the six settings is then read
     * once and cached, and later changes to the file take effect only after this runs again.
     */
    public static void loadConfig() {
        plugin.getConfig().options().copyDefaults(true);
        plugin.saveConfig();

        endermanDamage1 = plugin.getConfig().getDouble("endermanDamage1");
        endermanDamage2 = plugin.getConfig().getDouble("endermanDamage2");
        endermanDamage3 = plugin.getConfig().getDouble("endermanDamage3");
        endermanHealth1 = plugin.getConfig().getDouble("endermanHealth1");
        endermanHealth2 = plugin.getConfig().getDouble("endermanHealth2");
        endermanHealth3 = plugin.getConfig().getDouble("endermanHealth3");
    }

    @EventHandler
    public void onEntitySpawn(EntitySpawnEvent event) {
        if (event.getEntityType() == EntityType.ENDERMAN) {
            // The cast is valid because the event's entity type was just checked to be an
            // enderman.
            Enderman enderman = (Enderman) event.getEntity();

            int level = getLevelForEnderman();
            applyEndermanLevel(enderman, level);
        }
    }

    private int getLevelForEnderman() {
        // Each range is half-open, so a roll of exactly 0.7 gives level 2 and a roll of exactly
        // 0.9 gives level 3.
        double rand = Math.random();
        if (rand < 0.7) {
            return 1;
        } else if (rand < 0.9) {
            return 2;
        } else {
            return 3;
        }
    }

    private void applyEndermanLevel(Enderman enderman, int level) {
        switch (level) {
            case 1:
                // Setting the maximum first makes the following setHealth call valid for any
                // configured value.
                enderman.setMaxHealth(endermanHealth1);
                enderman.setHealth(endermanHealth1);
                enderman.setCustomName(ChatColor.GRAY + "Enderman (Level 1)");
                enderman.setCustomNameVisible(true);
                // Storing the level at this point is what lets onEntityDamage pick the matching
                // damage value later.
                storeEndermanLevel(enderman, level);
                break;
            case 2:
                enderman.setMaxHealth(endermanHealth2);
                enderman.setHealth(endermanHealth2);
                enderman.setCustomName(ChatColor.BLUE + "Enderman (Level 2)");
                enderman.setCustomNameVisible(true);
                storeEndermanLevel(enderman, level);
                break;
            case 3:
                enderman.setMaxHealth(endermanHealth3);
                enderman.setHealth(endermanHealth3);
                enderman.setCustomName(ChatColor.GOLD + "Enderman (Level 3)");
                enderman.setCustomNameVisible(true);
                storeEndermanLevel(enderman, level);
                break;
        }
    }

    @EventHandler
    public void onEntityDamage(EntityDamageByEntityEvent event) {
        // Only hits where the damager is an enderman are handled here.
        if (event.getDamager() instanceof Enderman) {
            Enderman enderman = (Enderman) event.getDamager();
            // Endermen without a stored level yield -1 here, and their hits keep the vanilla
            // damage.
            int level = getStoredEndermanLevel(enderman);

            if (level == 1) {
                event.setDamage(endermanDamage1);
            } else if (level == 2) {
                event.setDamage(endermanDamage2);
            } else if (level == 3) {
                // Level 3 uses the third damage value, which replaces whatever damage the event
                // had.
                event.setDamage(endermanDamage3);
            }
        }
    }

    private int getStoredEndermanLevel(Enderman enderman) {
        // The presence check avoids unboxing a null, since get() returns null for a missing key.
        if (enderman.getPersistentDataContainer().has(ENDERMAN_LEVEL_KEY, PersistentDataType.INTEGER)) {
            return enderman.getPersistentDataContainer().get(ENDERMAN_LEVEL_KEY, PersistentDataType.INTEGER);
        }
        return -1;
    }

    private void storeEndermanLevel(Enderman enderman, int level) {
        enderman.getPersistentDataContainer().set(ENDERMAN_LEVEL_KEY, PersistentDataType.INTEGER, level);
    }
}
