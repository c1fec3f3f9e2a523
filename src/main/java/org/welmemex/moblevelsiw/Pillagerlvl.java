/*
 * Gives each spawning Pillager a random level from 1 to 3 with the same 70/20/10 odds as the
 * Piglin handler. The level sets config-driven health, a colored name tag and a freshly built
 * crossbow with configured Piercing, Multishot and Quick Charge levels. Unlike the Piglin handler,
 * it writes no level onto the entity, equips no armor and does not change damage. loadConfig fills
 * the static tunables and must run before spawns are handled, otherwise they all remain zero.
 */
package org.welmemex.moblevelsiw;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Pillager;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntitySpawnEvent;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;

public class Pillagerlvl implements Listener {

    /**
     * Resolved once, when the class is first loaded, to the plugin instance whose config
     * loadConfig reads.
     */
    private static final MobLevelsIW plugin = MobLevelsIW.getPlugin(MobLevelsIW.class);

    private static final NamespacedKey PILLAGER_LEVEL_KEY = new NamespacedKey(plugin, "creeperLevel");
    /**
     * Fields ending in 1, 2 or 3 hold the settings for that level: enchantment values become
     * crossbow enchantment levels, and health values become both maximum and current health.
     */
    private static int pillagerPiercing1;
    private static int pillagerPiercing2;
    private static int pillagerPiercing3;
    private static int pillagerMultishot1;
    private static int pillagerMultishot2;
    private static int pillagerMultishot3;
    private static int pillagerQuickCharge1;
    private static int pillagerQuickCharge2;
    private static int pillagerQuickCharge3;
    private static double pillagerHealth1;
    private static double pillagerHealth2;
    private static double pillagerHealth3;

    public static void loadConfig() {
        // Saving right after copying defaults puts any keys missing from the config file into it
        // before they are read; an absent key with no default reads as 0.
        plugin.getConfig().options().copyDefaults(true);
        plugin.saveConfig();
        pillagerPiercing1 = plugin.getConfig().getInt("pillagerPiercing1");
        pillagerPiercing2 = plugin.getConfig().getInt("pillagerPiercing2");
        pillagerPiercing3 = plugin.getConfig().getInt("pillagerPiercing3");
        pillagerMultishot1 = plugin.getConfig().getInt("pillagerMultishot1");
        pillagerMultishot2 = plugin.getConfig().getInt("pillagerMultishot2");
        pillagerMultishot3 = plugin.getConfig().getInt("pillagerMultishot3");
        pillagerQuickCharge1 = plugin.getConfig().getInt("pillagerQuickCharge1");
        pillagerQuickCharge2 = plugin.getConfig().getInt("pillagerQuickCharge2");
        pillagerQuickCharge3 = plugin.getConfig().getInt("pillagerQuickCharge3");
        pillagerHealth1 = plugin.getConfig().getDouble("pillagerHealth1");
        pillagerHealth2 = plugin.getConfig().getDouble("pillagerHealth2");
        pillagerHealth3 = plugin.getConfig().getDouble("pillagerHealth3");
    }

    @EventHandler
    public void onEntitySpawn(EntitySpawnEvent event) {
        // Spawn events arrive for every entity type, so only Pillagers go on to be levelled.
        if (event.getEntityType() == EntityType.PILLAGER) {
            Pillager pillager = (Pillager) event.getEntity();
            int level = getLevelForPillager();
            applyPillagerLevel(pillager, level);
        }
    }

    private int getLevelForPillager() {
        // Define custom probabilities for each level
        double rand = Math.random();
        // A uniform value in [0, 1) maps below 0.7 to level 1, from 0.7 up to 0.9 to level 2, and
        // the rest to level 3; for example, 0.95 returns 3.
        if (rand < 0.7) {
            return 1;
        } else if (rand < 0.9) {
            return 2;
        } else {
            return 3;
        }
    }

    private static void applyPillagerLevel(Pillager pillager, int level) {
        // Each case sets health, a name colored gray, blue or gold by level, and a new crossbow; a
        // level outside 1 to 3 would change nothing.
        switch (level) {
            case 1:
                // Apply level 1 stats
                pillager.setMaxHealth(pillagerHealth1);
                pillager.setHealth(pillagerHealth1);
                pillager.setCustomName(ChatColor.GRAY + "Pillager (Level 1)");
                pillager.setCustomNameVisible(true);

                ItemStack crossbow1 = new ItemStack(Material.CROSSBOW);
                ItemMeta crossbowMeta1 = crossbow1.getItemMeta();
                // The true flag allows configured levels above the enchantment's normal cap.
                crossbowMeta1.addEnchant(Enchantment.PIERCING, pillagerPiercing1, true);
                crossbowMeta1.addEnchant(Enchantment.MULTISHOT, pillagerMultishot1, true);
                crossbowMeta1.addEnchant(Enchantment.QUICK_CHARGE, pillagerQuickCharge1, true);
                crossbow1.setItemMeta(crossbowMeta1);
                // Overwrites the crossbow the Pillager spawned with, so only the configured
                // enchantments apply.
                pillager.getEquipment().setItemInMainHand(crossbow1);
                break;
            case 2:
                // Apply level 2 stats
                pillager.setMaxHealth(pillagerHealth2);
                pillager.setHealth(pillagerHealth2);
                pillager.setCustomName(ChatColor.BLUE + "Pillager (Level 2)");
                pillager.setCustomNameVisible(true);

                ItemStack crossbow2 = new ItemStack(Material.CROSSBOW);
                ItemMeta crossbowMeta2 = crossbow2.getItemMeta();
                crossbowMeta2.addEnchant(Enchantment.PIERCING, pillagerPiercing2, true);
                crossbowMeta2.addEnchant(Enchantment.MULTISHOT, pillagerMultishot2, true);
                crossbowMeta2.addEnchant(Enchantment.QUICK_CHARGE, pillagerQuickCharge2, true);
                crossbow2.setItemMeta(crossbowMeta2);
                // Level 2 differs from level 1 only in the numbers read from config and the name
                // color.
                pillager.getEquipment().setItemInMainHand(crossbow2);
                break;
            case 3:
                // Apply level 3 stats
                pillager.setMaxHealth(pillagerHealth3);
                pillager.setHealth(pillagerHealth3);
                pillager.setCustomName(ChatColor.GOLD + "Pillager (Level 3)");
                pillager.setCustomNameVisible(true);

                ItemStack crossbow3 = new ItemStack(Material.CROSSBOW);
                ItemMeta crossbowMeta3 = crossbow3.getItemMeta();
                crossbowMeta3.addEnchant(Enchantment.PIERCING, pillagerPiercing3, true);
                crossbowMeta3.addEnchant(Enchantment.MULTISHOT, pillagerMultishot3, true);
                crossbowMeta3.addEnchant(Enchantment.QUICK_CHARGE, pillagerQuickCharge3, true);
                crossbow3.setItemMeta(crossbowMeta3);
                // Level 3 gets no armor either; only health, name and crossbow enchantments scale
                // with level.
                pillager.getEquipment().setItemInMainHand(crossbow3);
                break;
        }
    }

}
