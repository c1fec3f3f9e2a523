package org.welmemex.moblevelsiw;

import org.bukkit.ChatColor;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.ThrownPotion;
import org.bukkit.entity.Witch;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntitySpawnEvent;
import org.bukkit.persistence.PersistentDataType;

/**
 * Gives every spawned witch a random level from 1 to 3. The level sets its health and coloured
 * name, and the damage of its potions is replaced by the configured value for that level.
 */
public class Witchlvl implements Listener {

    private static final MobLevelsIW plugin = MobLevelsIW.getPlugin(MobLevelsIW.class);
    private static final NamespacedKey WITCH_LEVEL_KEY = new NamespacedKey(plugin, "witchLevel");

    private static double witchDamage1;
    private static double witchDamage2;
    private static double witchDamage3;
    private static double witchHealth1;
    private static double witchHealth2;
    private static double witchHealth3;

    /**
     * Must run before any witch spawns or attacks, or all six values stay 0.0. copyDefaults plus
     * saveConfig writes missing default keys to the file, and a key absent from both the file and
     * the defaults reads as 0.0.
     */
    public static void loadConfig() {
        plugin.getConfig().options().copyDefaults(true);
        plugin.saveConfig();

        witchDamage1 = plugin.getConfig().getDouble("witchDamage1");
        witchDamage2 = plugin.getConfig().getDouble("witchDamage2");
        witchDamage3 = plugin.getConfig().getDouble("witchDamage3");
        witchHealth1 = plugin.getConfig().getDouble("witchHealth1");
        witchHealth2 = plugin.getConfig().getDouble("witchHealth2");
        witchHealth3 = plugin.getConfig().getDouble("witchHealth3");
    }


    @EventHandler
    public void onEntitySpawn(EntitySpawnEvent event) {
        if (event.getEntityType() == EntityType.WITCH) {
            Witch witch = (Witch) event.getEntity();
            int level = getLevelForWitch();
            applyWitchLevel(witch, level);
        }
    }

    /**
     * Math.random() returns [0, 1), so 0.0 to 0.7 gives level 1, 0.7 to 0.9 gives level 2, and 0.9
     * up gives level 3.
     */
    private int getLevelForWitch() {
        // Randomizacja: 70% Level 1, 20% Level 2, 10% Level 3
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
     * Max health is set before health because Bukkit rejects health above the current maximum. The
     * level goes into persistent data so the damage handler can still read it after a chunk unload
     * or restart.
     */
    private void applyWitchLevel(Witch witch, int level) {
        switch (level) {
            case 1:
                // Level 1
                witch.setMaxHealth(witchHealth1);
                witch.setHealth(witchHealth1);
                witch.setCustomName(ChatColor.GRAY + "Witch (Level 1)");
                witch.setCustomNameVisible(true);
                storeWitchLevel(witch, level);
                break;
            case 2:
                // Level 2
                witch.setMaxHealth(witchHealth2);
                witch.setHealth(witchHealth2);
                witch.setCustomName(ChatColor.BLUE + "Witch (Level 2)");
                witch.setCustomNameVisible(true);
                storeWitchLevel(witch, level);
                break;
            case 3:
                // Level 3
                witch.setMaxHealth(witchHealth3);
                witch.setHealth(witchHealth3);
                witch.setCustomName(ChatColor.GOLD + "Witch (Level 3)");
                witch.setCustomNameVisible(true);
                storeWitchLevel(witch, level);
                break;
        }
    }

    @EventHandler
    public void onEntityDamage(EntityDamageByEntityEvent event) {
        // Any level other than 1 to 3 leaves the event's damage as the game computed it. This
        // includes -1 for a witch whose spawn this listener never saw.
        // Witches attack with thrown potions, so the damager is the potion and the witch threw it.
        Object damager = event.getDamager() instanceof ThrownPotion ? ((ThrownPotion) event.getDamager()).getShooter() : event.getDamager();
        if (damager instanceof Witch) {
            Witch witch = (Witch) damager;
            int level = getStoredWitchLevel(witch);

            // Ustawienie dmg w zależności od levela
            if (level == 1) {
                event.setDamage(witchDamage1);
            } else if (level == 2) {
                event.setDamage(witchDamage2);
            } else if (level == 3) {
                event.setDamage(witchDamage3);
            }
        }
    }

    /**
     * Returns -1 when no level is stored.
     */
    private int getStoredWitchLevel(Witch witch) {
        if (witch.getPersistentDataContainer().has(WITCH_LEVEL_KEY, PersistentDataType.INTEGER)) {
            return witch.getPersistentDataContainer().get(WITCH_LEVEL_KEY, PersistentDataType.INTEGER);
        }
        return -1; // Jeśli nie znaleziono
    }

    private void storeWitchLevel(Witch witch, int level) {
        witch.getPersistentDataContainer().set(WITCH_LEVEL_KEY, PersistentDataType.INTEGER, level);
    }
}
