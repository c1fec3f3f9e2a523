/*
 * Wither skeletons get a random level from 1 to 3 when they spawn. The level sets their maximum
 * and current health and a coloured, always-visible name, and levels 2 and 3 also get a random
 * weapon and a random partial armour set: leather for level 2, golden for level 3. The level is
 * written to the entity's persistent data container, and the damage handler reads it back to
 * replace the skeleton's melee damage with the configured value for that level. loadConfig must
 * run before any spawn is handled, because the static health and damage fields stay at Java's
 * default of 0.0 until it does.
 */
package org.welmemex.moblevelsiw;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.WitherSkeleton;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntitySpawnEvent;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;

public class WitherSkeletonlvl implements Listener {
    private static final MobLevelsIW plugin = MobLevelsIW.getPlugin(MobLevelsIW.class);
    /**
     * The key is namespaced by the plugin, and its name differs from the witch key, so the two
     * listeners store their levels under separate entries.
     */
    private static final NamespacedKey WITHER_SKELETON_LEVEL_KEY = new NamespacedKey(plugin, "WitherSkeletonLevel");

    /**
     * These values are static, so every instance of this listener shares them, and only loadConfig
     * writes them.
     */
    private static double witherskeletonDamage1;
    private static double witherskeletonDamage2;
    private static double witherskeletonDamage3;
    private static double witherskeletonHealth1;
    private static double witherskeletonHealth2;
    private static double witherskeletonHealth3;

    /**
     * Defaults are copied in and saved before reading, so keys missing from the file are filled in
     * from the plugin's defaults. getDouble returns 0.0 for a key that has neither a value nor a
     * default.
     */
    public static void loadConfig() {
        plugin.getConfig().options().copyDefaults(true);
        plugin.saveConfig();

        // Wczytanie wartości z pliku konfiguracyjnego
        witherskeletonDamage1 = plugin.getConfig().getDouble("witherskeletonDamage1");
        witherskeletonDamage2 = plugin.getConfig().getDouble("witherskeletonDamage2");
        witherskeletonDamage3 = plugin.getConfig().getDouble("witherskeletonDamage3");
        witherskeletonHealth1 = plugin.getConfig().getDouble("witherskeletonHealth1");
        witherskeletonHealth2 = plugin.getConfig().getDouble("witherskeletonHealth2");
        witherskeletonHealth3 = plugin.getConfig().getDouble("witherskeletonHealth3");
    }


    @EventHandler
    public void onEntitySpawn(EntitySpawnEvent event) {
        if (event.getEntityType() == EntityType.WITHER_SKELETON) {
            // The cast holds because the entity type was checked just above, and spawns of any
            // other entity type are ignored.
            WitherSkeleton witherSkeleton = (WitherSkeleton) event.getEntity();
            int level = getLevelForWitherSkeleton();
            applyWitherSkeletonLevel(witherSkeleton, level);
        }
    }

    /**
     * Math.random() returns a value in [0, 1), so the bands have widths 0.7, 0.2 and 0.1. For
     * example, 0.85 fails the first test but passes the second, giving level 2.
     */
    private int getLevelForWitherSkeleton() {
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
     * Maximum health is set before current health because Bukkit rejects a health value above the
     * current maximum. A level outside 1 to 3 changes nothing, but getLevelForWitherSkeleton only
     * returns 1, 2 or 3.
     */
    private void applyWitherSkeletonLevel(WitherSkeleton witherSkeleton, int level) {
        switch (level) {
            case 1:
                // Level 1
                witherSkeleton.setMaxHealth(witherskeletonHealth1);
                witherSkeleton.setHealth(witherskeletonHealth1);
                witherSkeleton.setCustomName(ChatColor.GRAY + "Wither Skeleton (Level 1)");
                witherSkeleton.setCustomNameVisible(true);
                storeWitherSkeletonLevel(witherSkeleton, level);
                break;
            case 2:
                // Level 2
                witherSkeleton.setMaxHealth(witherskeletonHealth2);
                witherSkeleton.setHealth(witherskeletonHealth2);
                witherSkeleton.setCustomName(ChatColor.BLUE + "Wither Skeleton (Level 2)");
                witherSkeleton.setCustomNameVisible(true);
                // The main-hand item is replaced with a weapon drawn from getRandomWeapon's table.
                upgradeWitherSkeletonEquipment(witherSkeleton, Enchantment.DAMAGE_ALL, 3);
                equipRandomArmorLeather(witherSkeleton);
                storeWitherSkeletonLevel(witherSkeleton, level);
                break;
            case 3:
                // Level 3
                witherSkeleton.setMaxHealth(witherskeletonHealth3);
                witherSkeleton.setHealth(witherskeletonHealth3);
                witherSkeleton.setCustomName(ChatColor.GOLD + "Wither Skeleton (Level 3)");
                witherSkeleton.setCustomNameVisible(true);
                // The main-hand item is replaced with a weapon drawn from getRandomWeaponGold's
                // table instead of getRandomWeapon's table.
                upgradeWitherSkeletonEquipmentGold(witherSkeleton, Enchantment.DAMAGE_ALL, 5);
                equipRandomArmorGold(witherSkeleton);
                storeWitherSkeletonLevel(witherSkeleton, level);
                break;
        }
    }

    @EventHandler
    public void onEntityDamage(EntityDamageByEntityEvent event) {
        // Only hits where the skeleton itself is the damager are handled. A stored level of -1, or
        // any value outside 1 to 3, leaves the damage the game computed.
        if (event.getDamager() instanceof WitherSkeleton) {
            WitherSkeleton witherSkeleton = (WitherSkeleton) event.getDamager();
            int level = getStoredWitherSkeletonLevel(witherSkeleton);

            // Ustawienie dmg w zależności od levela
            if (level == 1) {
                event.setDamage(witherskeletonDamage1);
            } else if (level == 2) {
                event.setDamage(witherskeletonDamage2);
            } else if (level == 3) {
                event.setDamage(witherskeletonDamage3);
            }
        }
    }

    /**
     * has is checked before get, so get never returns null here. Unboxing a null would throw.
     */
    private int getStoredWitherSkeletonLevel(WitherSkeleton witherSkeleton) {
        if (witherSkeleton.getPersistentDataContainer().has(WITHER_SKELETON_LEVEL_KEY, PersistentDataType.INTEGER)) {
            return witherSkeleton.getPersistentDataContainer().get(WITHER_SKELETON_LEVEL_KEY, PersistentDataType.INTEGER);
        }
        // -1 marks a skeleton whose spawn this listener never handled, so it has no stored level.
        return -1; // Jeśli nie znaleziono
    }

    private void storeWitherSkeletonLevel(WitherSkeleton witherSkeleton, int level) {
        witherSkeleton.getPersistentDataContainer().set(WITHER_SKELETON_LEVEL_KEY, PersistentDataType.INTEGER, level);
    }

    private void upgradeWitherSkeletonEquipment(WitherSkeleton witherSkeleton, Enchantment enchantment, int level) {
        EntityEquipment equipment = witherSkeleton.getEquipment();
        // getEquipment can return null, and then the skeleton keeps whatever it already holds.
        if (equipment != null) {
            ItemStack weapon = getRandomWeapon();
            equipment.setItemInMainHand(weapon);
        }
    }

    private ItemStack getRandomWeapon() {
        Material[] weaponMaterials = {
                Material.STONE_SWORD, Material.STONE_SWORD, Material.STONE_AXE,
                Material.STONE_SWORD, Material.STONE_AXE, Material.STONE_SWORD, Material.IRON_AXE, Material.IRON_SWORD
        };
        // Multiplying by the length and truncating gives each index from 0 to 7 the same chance.
        // Stone swords fill 4 of the 8 entries (50%), stone axes 2 (25%), and the iron axe and
        // iron sword 1 each (12.5% each).
        Material randomMaterial = weaponMaterials[(int) (Math.random() * weaponMaterials.length)];
        return new ItemStack(randomMaterial);
    }

    private void upgradeWitherSkeletonEquipmentGold(WitherSkeleton witherSkeleton, Enchantment enchantment, int level) {
        EntityEquipment equipment = witherSkeleton.getEquipment();
        if (equipment != null) {
            ItemStack weapon = getRandomWeaponGold();
            equipment.setItemInMainHand(weapon);
        }
    }

    private ItemStack getRandomWeaponGold() {
        Material[] weaponMaterials = {
                Material.STONE_SWORD, Material.STONE_AXE, Material.STONE_SWORD,
                Material.STONE_SWORD, Material.IRON_SWORD, Material.IRON_AXE
        };
        // With 6 entries, a stone sword comes up 3 times in 6 (50%), and the stone axe, iron sword
        // and iron axe each come up 1 time in 6.
        Material randomMaterial = weaponMaterials[(int) (Math.random() * weaponMaterials.length)];
        return new ItemStack(randomMaterial);
    }

    /**
     * Each slot is drawn on its own. A helmet or boots appears half the time, and a chestplate or
     * leggings a third of the time, so a full set comes up 1 time in 36.
     */
    private void equipRandomArmorLeather(WitherSkeleton witherSkeleton) {
        EntityEquipment equipment = witherSkeleton.getEquipment();
        if (equipment != null) {
            ItemStack helmet = getRandomHelmetLeather();
            equipment.setHelmet(helmet);

            ItemStack chestplate = getRandomChestplateLeather();
            equipment.setChestplate(chestplate);

            ItemStack leggings = getRandomLeggingsLeather();
            equipment.setLeggings(leggings);

            ItemStack boots = getRandomBootsLeather();
            equipment.setBoots(boots);
        }
    }

    private ItemStack getRandomHelmetLeather() {
        // An ItemStack of AIR leaves the slot empty, so adding AIR entries lowers the chance of
        // the armour piece.
        Material[] armorMaterials = {Material.LEATHER_HELMET, Material.AIR};
        Material randomMaterial = armorMaterials[(int) (Math.random() * armorMaterials.length)];
        return new ItemStack(randomMaterial);
    }

    private ItemStack getRandomChestplateLeather() {
        Material[] armorMaterials = {Material.LEATHER_CHESTPLATE, Material.AIR, Material.AIR};
        Material randomMaterial = armorMaterials[(int) (Math.random() * armorMaterials.length)];
        return new ItemStack(randomMaterial);
    }
    private ItemStack getRandomLeggingsLeather() {
        Material[] armorMaterials = {Material.LEATHER_LEGGINGS, Material.AIR, Material.AIR};
        Material randomMaterial = armorMaterials[(int) (Math.random() * armorMaterials.length)];
        return new ItemStack(randomMaterial);
    }

    private ItemStack getRandomBootsLeather() {
        Material[] armorMaterials = {Material.LEATHER_BOOTS, Material.AIR};
        Material randomMaterial = armorMaterials[(int) (Math.random() * armorMaterials.length)];
        return new ItemStack(randomMaterial);
    }

    /**
     * The slots and odds are the same as for leather, but the pieces come from the golden tables.
     */
    private void equipRandomArmorGold(WitherSkeleton witherSkeleton) {
        EntityEquipment equipment = witherSkeleton.getEquipment();
        if (equipment != null) {
            ItemStack helmet = getRandomHelmetGold();
            equipment.setHelmet(helmet);

            ItemStack chestplate = getRandomChestplateGold();
            equipment.setChestplate(chestplate);

            ItemStack leggings = getRandomLeggingsGold();
            equipment.setLeggings(leggings);

            ItemStack boots = getRandomBootsGold();
            equipment.setBoots(boots);
        }
    }

    private ItemStack getRandomHelmetGold() {
        Material[] armorMaterials = {Material.GOLDEN_HELMET, Material.AIR};
        Material randomMaterial = armorMaterials[(int) (Math.random() * armorMaterials.length)];
        return new ItemStack(randomMaterial);
    }

    private ItemStack getRandomChestplateGold() {
        // Two AIR entries out of three give the golden chestplate a one-in-three chance, and the
        // same holds for golden leggings.
        Material[] armorMaterials = {Material.GOLDEN_CHESTPLATE, Material.AIR, Material.AIR};
        Material randomMaterial = armorMaterials[(int) (Math.random() * armorMaterials.length)];
        return new ItemStack(randomMaterial);
    }
    private ItemStack getRandomLeggingsGold() {
        Material[] armorMaterials = {Material.GOLDEN_LEGGINGS, Material.AIR, Material.AIR};
        Material randomMaterial = armorMaterials[(int) (Math.random() * armorMaterials.length)];
        return new ItemStack(randomMaterial);
    }

    private ItemStack getRandomBootsGold() {
        Material[] armorMaterials = {Material.GOLDEN_BOOTS, Material.AIR};
        Material randomMaterial = armorMaterials[(int) (Math.random() * armorMaterials.length)];
        return new ItemStack(randomMaterial);
    }
}
