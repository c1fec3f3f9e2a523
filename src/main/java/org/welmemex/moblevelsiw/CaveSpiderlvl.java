/*
 * Levels cave spiders when they spawn: each one gets a weighted random level that sets its health
 * and a name in a level color, and the level is kept in its persistent data. When a cave spider is
 * the direct damager, the stored level picks which configured damage value replaces the hit. The
 * six per-level numbers are static and shared by every cave spider. They hold 0.0 until loadConfig
 * has run.
 */
package org.welmemex.moblevelsiw;

import org.bukkit.ChatColor;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.CaveSpider;
import org.bukkit.entity.EntityType;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntitySpawnEvent;
import org.bukkit.persistence.PersistentDataType;

public class CaveSpiderlvl implements Listener {

    private static final MobLevelsIW plugin = MobLevelsIW.getPlugin(MobLevelsIW.class);
    /**
     * This key is what links the spawn step to the damage step. The key's name must match on both
     * writes and reads, or the stored levels are lost.
     */
    private static final NamespacedKey CAVESPIDER_LEVEL_KEY = new NamespacedKey(plugin, "caveSpiderLevel");

    private static double cavespiderDamage1, cavespiderDamage2, cavespiderDamage3;
    private static double cavespiderHealth1, cavespiderHealth2, cavespiderHealth3;

    /**
     * Saves the config with its defaults merged in, then caches the six values. Entities that
     * already spawned keep the health they were given.
     */
    public static void loadConfig() {
        plugin.getConfig().options().copyDefaults(true);
        plugin.saveConfig();

        cavespiderDamage1 = plugin.getConfig().getDouble("cavespiderDamage1");
        cavespiderDamage2 = plugin.getConfig().getDouble("cavespiderDamage2");
        cavespiderDamage3 = plugin.getConfig().getDouble("cavespiderDamage3");
        cavespiderHealth1 = plugin.getConfig().getDouble("cavespiderHealth1");
        cavespiderHealth2 = plugin.getConfig().getDouble("cavespiderHealth2");
        cavespiderHealth3 = plugin.getConfig().getDouble("cavespiderHealth3");
    }

    @EventHandler
    public void onEntitySpawn(EntitySpawnEvent event) {
        if (event.getEntityType() == EntityType.CAVE_SPIDER) {
            // The cast is safe only because of the entity type check on the line above.
            CaveSpider cavespider = (CaveSpider) event.getEntity();

            int level = getLevelForCaveSpider();
            applyCaveSpiderLevel(cavespider, level);
        }
    }

    private int getLevelForCaveSpider() {
        // Gives level 1 for a value below 0.7, level 2 for one below 0.9, and level 3 otherwise.
        // For example, 0.42 gives level 1.
        double rand = Math.random();
        if (rand < 0.7) {
            return 1;
        } else if (rand < 0.9) {
            return 2;
        } else {
            return 3;
        }
    }

    private void applyCaveSpiderLevel(CaveSpider caveSpider, int level) {
        switch (level) {
            case 1:
                // The health limit comes first, so that filling the spider to that limit is
                // allowed.
                caveSpider.setMaxHealth(cavespiderHealth1);
                caveSpider.setHealth(cavespiderHealth1);
                caveSpider.setCustomName(ChatColor.GRAY + "Cave Spider (Level 1)");
                caveSpider.setCustomNameVisible(true);
                // The level is written only inside a matching case, so any level other than 1 to 3
                // leaves the spider without a stored value.
                storeCaveSpiderLevel(caveSpider, level);
                break;
            case 2:
                caveSpider.setMaxHealth(cavespiderHealth2);
                caveSpider.setHealth(cavespiderHealth2);
                caveSpider.setCustomName(ChatColor.BLUE + "Cave Spider (Level 2)");
                caveSpider.setCustomNameVisible(true);
                storeCaveSpiderLevel(caveSpider, level);
                break;
            case 3:
                caveSpider.setMaxHealth(cavespiderHealth3);
                caveSpider.setHealth(cavespiderHealth3);
                caveSpider.setCustomName(ChatColor.GOLD + "Cave Spider (Level 3)");
                caveSpider.setCustomNameVisible(true);
                storeCaveSpiderLevel(caveSpider, level);
                break;
        }
    }

    @EventHandler
    public void onEntityDamage(EntityDamageByEntityEvent event) {
        // This applies only to hits where the cave spider itself is the damager.
        if (event.getDamager() instanceof CaveSpider) {
            CaveSpider caveSpider = (CaveSpider) event.getDamager();
            // A value of -1 means no level was stored, and in that case the event keeps its
            // vanilla damage.
            int level = getStoredCaveSpiderLevel(caveSpider);

            if (level == 1) {
                event.setDamage(cavespiderDamage1);
            } else if (level == 2) {
                event.setDamage(cavespiderDamage2);
            } else if (level == 3) {
                event.setDamage(cavespiderDamage3);
            }
        }
    }

    private int getStoredCaveSpiderLevel(CaveSpider caveSpider) {
        if (caveSpider.getPersistentDataContainer().has(CAVESPIDER_LEVEL_KEY, PersistentDataType.INTEGER)) {
            // This call is reached only after has() confirms the key, so the Integer it returns is
            // not null when unboxed.
            return caveSpider.getPersistentDataContainer().get(CAVESPIDER_LEVEL_KEY, PersistentDataType.INTEGER);
        }
        return -1;
    }

    private void storeCaveSpiderLevel(CaveSpider caveSpider, int level) {
        caveSpider.getPersistentDataContainer().set(CAVESPIDER_LEVEL_KEY, PersistentDataType.INTEGER, level);
    }
}
