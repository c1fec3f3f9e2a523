/*
 * Gives each spawned spider a random level from 1 to 3 with matching health and a coloured name,
 * and stores the level on the entity so its melee damage can be replaced later. The spawn handler
 * rolls and applies the level. The damage handler reads the stored value back from the attacking
 * spider and sets the hit's damage from the config field for that level. Values come from static
 * fields that stay 0.0 until loadConfig runs.
 */
package org.welmemex.moblevelsiw;

import org.bukkit.ChatColor;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Spider;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntitySpawnEvent;
import org.bukkit.persistence.PersistentDataType;

public class Spiderlvl implements Listener {
    private static final MobLevelsIW plugin = MobLevelsIW.getPlugin(MobLevelsIW.class);
    private static double spiderDamage1;
    private static double spiderDamage2;
    private static double spiderDamage3;
    private static double spiderHealth1;
    private static double spiderHealth2;
    private static double spiderHealth3;
    /**
     * Kept in the entity's persistent data container, the level stays with the spider when it is
     * saved.
     */
    private static final NamespacedKey SPIDER_LEVEL_KEY = new NamespacedKey(plugin, "spiderLevel");

    // Load config values from config.yml
    public static void loadConfig() {
        // Ensure the default config is loaded
        plugin.getConfig().options().copyDefaults(true);
        // Default keys are merged into the loaded config and saved, and getDouble yields 0.0 for a
        // key found in neither.
        plugin.saveConfig();
        // Load values from the updated config
        spiderDamage1 = plugin.getConfig().getDouble("spiderDamage1");
        spiderDamage2 = plugin.getConfig().getDouble("spiderDamage2");
        spiderDamage3 = plugin.getConfig().getDouble("spiderDamage3");
        spiderHealth1 = plugin.getConfig().getDouble("spiderHealth1");
        spiderHealth2 = plugin.getConfig().getDouble("spiderHealth2");
        spiderHealth3 = plugin.getConfig().getDouble("spiderHealth3");
    }

    // Assign the spider level and apply properties
    @EventHandler
    public void onEntitySpawn(EntitySpawnEvent event) {
        // Only EntityType.SPIDER is matched; cave spiders have their own type and spawn
        // unlevelled.
        if (event.getEntityType() == EntityType.SPIDER) {
            Spider spider = (Spider) event.getEntity();
            int level = getLevelForSpider();
            applySpiderLevel(spider, level);
        }
    }

    private int getLevelForSpider() {
        // Uniform roll in [0, 1): 0.95 passes neither threshold and gives level 3, for overall
        // odds of 70/20/10.
        double rand = Math.random();
        if (rand < 0.70) {
            return 1;
        } else if (rand < 0.90) {
            return 2;
        } else {
            return 3;
        }
    }

    private void applySpiderLevel(Spider spider, int level) {
        switch (level) {
            case 1:
                // Max health goes first because Bukkit rejects a current health above the maximum.
                spider.setMaxHealth(spiderHealth1);
                spider.setHealth(spiderHealth1);
                spider.setCustomName(ChatColor.GRAY + "Spider (Level 1)");
                spider.setCustomNameVisible(true);
                storeSpiderLevel(spider, level);
                break;
            case 2:
                spider.setMaxHealth(spiderHealth2);
                spider.setHealth(spiderHealth2);
                spider.setCustomName(ChatColor.BLUE + "Spider (Level 2)");
                spider.setCustomNameVisible(true);
                storeSpiderLevel(spider, level);
                break;
            case 3:
                spider.setMaxHealth(spiderHealth3);
                spider.setHealth(spiderHealth3);
                spider.setCustomName(ChatColor.GOLD + "Spider (Level 3)");
                spider.setCustomNameVisible(true);
                storeSpiderLevel(spider, level);
                break;
            default:

                break;
        }
    }

    @EventHandler
    public void onEntityDamage(EntityDamageByEntityEvent event) {
        // CaveSpider extends Spider in Bukkit, so cave spiders pass this check. Having no stored
        // level, they read -1 and keep their damage.
        if (event.getDamager() instanceof Spider) {
            Spider spider = (Spider) event.getDamager();
            int level = getStoredSpiderLevel(spider);
            // The configured value replaces the vanilla damage outright: level 2 with
            // spiderDamage2 = 5.0 makes the hit exactly 5.0.
            if (level == 1) {
                event.setDamage(spiderDamage1);
            } else if (level == 2) {
                event.setDamage(spiderDamage2);
            } else if (level == 3) {
                event.setDamage(spiderDamage3);
            }
        }
    }

    private int getStoredSpiderLevel(Spider spider) {
        // The key is absent for spiders not levelled here, which makes this return -1.
        if (spider.getPersistentDataContainer().has(SPIDER_LEVEL_KEY, PersistentDataType.INTEGER)) {
            return spider.getPersistentDataContainer().get(SPIDER_LEVEL_KEY, PersistentDataType.INTEGER);
        }
        return -1; // no level stored
    }

    private void storeSpiderLevel(Spider spider, int level) {
        spider.getPersistentDataContainer().set(SPIDER_LEVEL_KEY, PersistentDataType.INTEGER, level);
    }
}
