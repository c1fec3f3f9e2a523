/*
 * Levels slimes at spawn by size, then scales their health and melee damage to match. Three spawn
 * handlers each receive every slime spawn, and each acts only on one size (4, 2 or 1). The one
 * that acts rolls a level from 1 to 3, sets health and a coloured name, and writes the level into
 * the entity's persistent data under one shared key. The damage handler later reads that key back
 * from the attacking slime and replaces the hit's damage with the configured value for its size
 * and level. Config values sit in static fields that stay 0.0 until loadConfig runs.
 */
package org.welmemex.moblevelsiw;

import org.bukkit.ChatColor;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Slime;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntitySpawnEvent;
import org.bukkit.persistence.PersistentDataType;

public class Slimelvl implements Listener {
    /**
     * Resolved once when the class is first initialized; it is used for the config and to build
     * the namespaced key.
     */
    private static final MobLevelsIW plugin = MobLevelsIW.getPlugin(MobLevelsIW.class);
    /**
     * Damage per level for size-4 slimes; size-2 slimes deal half of these in onEntityDamage.
     */
    private static double slimeDamage1;
    private static double slimeDamage2;
    private static double slimeDamage3;
    /**
     * Health per level for size-4 slimes; size-2 slimes get half, and size-1 slimes use fixed
     * values instead.
     */
    private static double slimeHealth1;
    private static double slimeHealth2;
    private static double slimeHealth3;
    /**
     * One key serves all three sizes, so the damage handler finds the level without knowing which
     * spawn handler wrote it. Values in the persistent data container stay with the entity when it
     * is saved.
     */
    private static final NamespacedKey SLIME_LEVEL_KEY = new NamespacedKey(plugin, "slimeLevel");

    // Load config values from config.yml
    public static void loadConfig() {
        // Ensure the default config is loaded
        plugin.getConfig().options().copyDefaults(true);
        // With copyDefaults on, default keys are merged into the loaded config, and saving writes
        // them into config.yml. getDouble then yields 0.0 for any key found in neither.
        plugin.saveConfig();
        // Load values from the updated config
        slimeDamage1 = plugin.getConfig().getDouble("slimeDamage1");
        slimeDamage2 = plugin.getConfig().getDouble("slimeDamage2");
        slimeDamage3 = plugin.getConfig().getDouble("slimeDamage3");
        slimeHealth1 = plugin.getConfig().getDouble("slimeHealth1");
        slimeHealth2 = plugin.getConfig().getDouble("slimeHealth2");
        slimeHealth3 = plugin.getConfig().getDouble("slimeHealth3");
    }

    // Assign the slime level and apply properties
    @EventHandler
    public void onEntitySpawn(EntitySpawnEvent event) {
        if (event.getEntityType() == EntityType.SLIME) {
            Slime slime = (Slime) event.getEntity();
            // Only size 4 is handled here, and sizes 2 and 1 go to the other two handlers. Any
            // other size, such as 3, gets no level, no name and no stored key.
            if (slime.getSize() == 4) {
            int level = getLevelForSlime();
            applySlimeLevel(slime, level);
            }
        }
    }

    // Assign the small slime level and apply properties
    @EventHandler
    public void onEntitySpawnMedium(EntitySpawnEvent event) {
        // This is a separate handler for the same event, so each slime spawn reaches all three
        // handlers; the size checks let at most one of them act.
        if (event.getEntityType() == EntityType.SLIME) {
            Slime slimeS = (Slime) event.getEntity();
            if (slimeS.getSize() == 2) {
            int level = getLevelForSlimeS();
            applySlimeSLevel(slimeS, level);
            }
        }
    }

    // Assign the baby slime level and apply properties
    @EventHandler
    public void onEntitySpawnSmall(EntitySpawnEvent event) {
        if (event.getEntityType() == EntityType.SLIME) {
            Slime slimeSS = (Slime) event.getEntity();
            if (slimeSS.getSize() == 1) {
            int level = getLevelForSlimeSS();
            applySlimeSSLevel(slimeSS, level);
            }
        }
    }

    private int getLevelForSlime() {
        // Uniform roll in [0, 1): below 0.70 gives level 1, below 0.90 gives level 2, and anything
        // else gives level 3, for odds of 70/20/10. The two other roll methods use the same
        // thresholds.
        double rand = Math.random();
        if (rand < 0.70) {
            return 1;
        } else if (rand < 0.90) {
            return 2;
        } else {
            return 3;
        }
    }

    private void applySlimeLevel(Slime slime, int level) {
        switch (level) {
            case 1:
                // Max health is set before current health because Bukkit rejects a current health
                // above the maximum.
                slime.setMaxHealth(slimeHealth1);
                slime.setHealth(slimeHealth1);
                slime.setCustomName(ChatColor.GRAY + "Slime (Level 1)");
                slime.setCustomNameVisible(true);
                // Without the stored level, onEntityDamage reads -1 and leaves this slime's hits
                // at vanilla damage.
                storeSlimeLevel(slime, level);
                break;
            case 2:
                slime.setMaxHealth(slimeHealth2);
                slime.setHealth(slimeHealth2);
                slime.setCustomName(ChatColor.BLUE + "Slime (Level 2)");
                slime.setCustomNameVisible(true);
                storeSlimeLevel(slime, level);
                break;
            case 3:
                slime.setMaxHealth(slimeHealth3);
                slime.setHealth(slimeHealth3);
                slime.setCustomName(ChatColor.GOLD + "Slime (Level 3)");
                slime.setCustomNameVisible(true);
                storeSlimeLevel(slime, level);
                break;
            // Not reached, since the roll yields only 1 to 3; any other level would leave the
            // slime unnamed and unlevelled.
            default:

                break;
        }
    }

    private int getLevelForSlimeS() {
        double rand = Math.random();
        if (rand < 0.70) {
            return 1;
        } else if (rand < 0.90) {
            return 2;
        } else {
            return 3;
        }
    }

    private void applySlimeSLevel(Slime slimeS, int level) {
        switch (level) {
            case 1:
                // Half of the configured health: with slimeHealth1 = 8.0, a level-1 small slime
                // gets 4.0 max and current health.
                slimeS.setMaxHealth(slimeHealth1 / 2);
                slimeS.setHealth(slimeHealth1 / 2);
                slimeS.setCustomName(ChatColor.GRAY + "Small Slime (Level 1)");
                slimeS.setCustomNameVisible(true);
                storeSlimeSLevel(slimeS, level);
                break;
            case 2:
                slimeS.setMaxHealth(slimeHealth2 / 2);
                slimeS.setHealth(slimeHealth2 / 2);
                slimeS.setCustomName(ChatColor.BLUE + "Small Slime (Level 2)");
                slimeS.setCustomNameVisible(true);
                storeSlimeSLevel(slimeS, level);
                break;
            case 3:
                slimeS.setMaxHealth(slimeHealth3 / 2);
                slimeS.setHealth(slimeHealth3 / 2);
                slimeS.setCustomName(ChatColor.GOLD + "Small Slime (Level 3)");
                slimeS.setCustomNameVisible(true);
                storeSlimeSLevel(slimeS, level);
                break;
            default:

                break;
        }
    }

    private int getLevelForSlimeSS() {
        double rand = Math.random();
        if (rand < 0.70) {
            return 1;
        } else if (rand < 0.90) {
            return 2;
        } else {
            return 3;
        }
    }

    private void applySlimeSSLevel(Slime slimeSS, int level) {
        switch (level) {
            case 1:
                // Baby slimes ignore the config; levels 1, 2 and 3 get 1, 2 and 3 health.
                slimeSS.setMaxHealth(1);
                slimeSS.setHealth(1);
                slimeSS.setCustomName(ChatColor.GRAY + "Baby Slime (Level 1)");
                slimeSS.setCustomNameVisible(true);
                storeSlimeSSLevel(slimeSS, level);
                break;
            case 2:
                slimeSS.setMaxHealth(2);
                slimeSS.setHealth(2);
                slimeSS.setCustomName(ChatColor.BLUE + "Baby Slime (Level 2)");
                slimeSS.setCustomNameVisible(true);
                storeSlimeSSLevel(slimeSS, level);
                break;
            case 3:
                slimeSS.setMaxHealth(3);
                slimeSS.setHealth(3);
                slimeSS.setCustomName(ChatColor.GOLD + "Baby Slime (Level 3)");
                slimeSS.setCustomNameVisible(true);
                storeSlimeSSLevel(slimeSS, level);
                break;
            default:

                break;
        }
    }

    @EventHandler
    public void onEntityDamage(EntityDamageByEntityEvent event) {
        // MagmaCube extends Slime in Bukkit, so magma cubes pass this test. Only EntityType.SLIME
        // spawns get a stored level, though, so they read -1 and keep their damage.
        if (event.getDamager() instanceof Slime) {
            Slime slime = (Slime) event.getDamager();
            // The level is read once. A -1 (no key) matches none of the branches below, so the
            // event keeps its original damage.
            int level = getStoredSlimeLevel(slime);
            // The size blocks are exclusive, so at most one applies. Size 4 uses the full
            // configured value: slimeDamage3 = 6.0 sets the hit to 6.0.
            if (slime.getSize() == 4) {

            if (level == 1) {
                event.setDamage(slimeDamage1);
            } else if (level == 2) {
                event.setDamage(slimeDamage2);
            } else if (level == 3) {
                event.setDamage(slimeDamage3);
            }
            }

            // Size 2 deals half: slimeDamage3 = 6.0 gives 3.0.
            if (slime.getSize() == 2) {

            if (level == 1) {
                event.setDamage(slimeDamage1 / 2);
            } else if (level == 2) {
                event.setDamage(slimeDamage2 / 2);
            } else if (level == 3) {
                event.setDamage(slimeDamage3 / 2);
            }
            }

            // Size-1 slimes with any stored level deal no damage, while unlevelled ones are left
            // alone.
            if (slime.getSize() == 1) {

            if (level == 1) {
                event.setDamage(0);
            } else if (level == 2) {
                event.setDamage(0);
            } else if (level == 3) {
                event.setDamage(0);
            }
            }
        }
    }

    private int getStoredSlimeLevel(Slime slime) {
        // has with the INTEGER type is false both when the key is absent and when it holds another
        // type, so get below never returns null.
        if (slime.getPersistentDataContainer().has(SLIME_LEVEL_KEY, PersistentDataType.INTEGER)) {
            return slime.getPersistentDataContainer().get(SLIME_LEVEL_KEY, PersistentDataType.INTEGER);
        }
        return -1; // no level stored
    }

    private void storeSlimeLevel(Slime slime, int level) {
        slime.getPersistentDataContainer().set(SLIME_LEVEL_KEY, PersistentDataType.INTEGER, level);
    }

    // Small slime
    private int getStoredSlimeSLevel(Slime slimeS) {
        if (slimeS.getPersistentDataContainer().has(SLIME_LEVEL_KEY, PersistentDataType.INTEGER)) {
            return slimeS.getPersistentDataContainer().get(SLIME_LEVEL_KEY, PersistentDataType.INTEGER);
        }
        return -1; // no level stored
    }

    /**
     * Writes under the same key as storeSlimeLevel. Size is not encoded, so the damage handler
     * tells sizes apart through getSize.
     */
    private void storeSlimeSLevel(Slime slimeS, int level) {
        slimeS.getPersistentDataContainer().set(SLIME_LEVEL_KEY, PersistentDataType.INTEGER, level);
    }

    // Smallest slime
    private int getStoredSlimeSSLevel(Slime slimeSS) {
        if (slimeSS.getPersistentDataContainer().has(SLIME_LEVEL_KEY, PersistentDataType.INTEGER)) {
            return slimeSS.getPersistentDataContainer().get(SLIME_LEVEL_KEY, PersistentDataType.INTEGER);
        }
        return -1; // no level stored
    }

    private void storeSlimeSSLevel(Slime slimeSS, int level) {
        slimeSS.getPersistentDataContainer().set(SLIME_LEVEL_KEY, PersistentDataType.INTEGER, level);
    }
}
