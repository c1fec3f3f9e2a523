/*
 * Gives every blaze that spawns a random level from 1 to 3, which sets its health and a colored
 * name tag, and then sets the damage of its fireballs by that level. The spawn handler rolls the
 * level, applies the health from the config and writes the level onto the entity. The damage
 * handler reads that level back through the fireball's shooter. loadConfig must fill the static
 * fields before blazes spawn or hit, because until then each field holds 0.0.
 */
package org.welmemex.moblevelsiw;

import org.bukkit.ChatColor;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Blaze;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Fireball;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntitySpawnEvent;
import org.bukkit.persistence.PersistentDataType;

public class Blazelvl implements Listener {

    private static final MobLevelsIW plugin = MobLevelsIW.getPlugin(MobLevelsIW.class);
    /**
     * This key stores the level in each blaze's persistent data, so the level stays with the
     * entity and can be read again when the blaze deals damage.
     */
    private static final NamespacedKey BLAZE_LEVEL_KEY = new NamespacedKey(plugin, "blazeLevel");

    private static double blazeDamage1, blazeDamage2, blazeDamage3;
    private static double blazeHealth1, blazeHealth2, blazeHealth3;

    /**
     * Copies any default values that are missing into the config file and saves it, then reads the
     * six numbers. A key that is absent everywhere reads as 0.0. Calling this again changes only
     * blazes that spawn or hit afterwards.
     */
    public static void loadConfig() {
        plugin.getConfig().options().copyDefaults(true);
        plugin.saveConfig();

        blazeDamage1 = plugin.getConfig().getDouble("blazeDamage1");
        blazeDamage2 = plugin.getConfig().getDouble("blazeDamage2");
        blazeDamage3 = plugin.getConfig().getDouble("blazeDamage3");
        blazeHealth1 = plugin.getConfig().getDouble("blazeHealth1");
        blazeHealth2 = plugin.getConfig().getDouble("blazeHealth2");
        blazeHealth3 = plugin.getConfig().getDouble("blazeHealth3");
    }

    @EventHandler
    public void onEntitySpawn(EntitySpawnEvent event) {
        if (event.getEntityType() == EntityType.BLAZE) {
            Blaze blaze = (Blaze) event.getEntity();

            int level = getLevelForBlaze();
            applyBlazeLevel(blaze, level);
        }
    }

    // 70% level 1, 20% level 2, 10% level 3
    private int getLevelForBlaze() {
        // Math.random() returns a value in [0, 1), so 0.75 fails the first test and passes the
        // second, giving level 2, while 0.95 gives level 3.
        double rand = Math.random();
        if (rand < 0.7) {
            return 1;
        } else if (rand < 0.9) {
            return 2;
        } else {
            return 3;
        }
    }

    private void applyBlazeLevel(Blaze blaze, int level) {
        switch (level) {
            case 1:
                // Max health is set before current health so that the new health never exceeds the
                // maximum.
                blaze.setMaxHealth(blazeHealth1);
                blaze.setHealth(blazeHealth1);
                blaze.setCustomName(ChatColor.GRAY + "Blaze (Level 1)");
                blaze.setCustomNameVisible(true);
                storeBlazeLevel(blaze, level);
                break;
            case 2:
                blaze.setMaxHealth(blazeHealth2);
                blaze.setHealth(blazeHealth2);
                blaze.setCustomName(ChatColor.BLUE + "Blaze (Level 2)");
                blaze.setCustomNameVisible(true);
                storeBlazeLevel(blaze, level);
                break;
            case 3:
                blaze.setMaxHealth(blazeHealth3);
                blaze.setHealth(blazeHealth3);
                blaze.setCustomName(ChatColor.GOLD + "Blaze (Level 3)");
                blaze.setCustomNameVisible(true);
                storeBlazeLevel(blaze, level);
                break;
        }
    }

    @EventHandler
    public void onEntityDamage(EntityDamageByEntityEvent event) {
        // Blazes shoot small fireballs, which are also Fireball instances
        if (event.getDamager() instanceof Fireball) {
            Fireball fireball = (Fireball) event.getDamager();
            if (fireball.getShooter() instanceof Blaze) {
                Blaze blaze = (Blaze) fireball.getShooter();
                // Returns -1 for a blaze that never got a level, for example one that spawned
                // before this listener was registered. No branch below matches -1, so the
                // unmodified damage stands.
                int level = getStoredBlazeLevel(blaze);

                if (level == 1) {
                    // The hit's damage becomes the flat config value. It is not scaled from the
                    // original damage.
                    event.setDamage(blazeDamage1);
                } else if (level == 2) {
                    event.setDamage(blazeDamage2);
                } else if (level == 3) {
                    event.setDamage(blazeDamage3);
                }
            }
        }
    }

    private int getStoredBlazeLevel(Blaze blaze) {
        // The key is checked first because get() returns null when the key is missing, and
        // unboxing that null into an int would throw.
        if (blaze.getPersistentDataContainer().has(BLAZE_LEVEL_KEY, PersistentDataType.INTEGER)) {
            return blaze.getPersistentDataContainer().get(BLAZE_LEVEL_KEY, PersistentDataType.INTEGER);
        }
        return -1;
    }

    private void storeBlazeLevel(Blaze blaze, int level) {
        blaze.getPersistentDataContainer().set(BLAZE_LEVEL_KEY, PersistentDataType.INTEGER, level);
    }
}
