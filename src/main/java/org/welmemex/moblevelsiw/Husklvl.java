/*
 * Gives each newly spawned husk a random level from 1 to 3, and that level then sets its health,
 * name tag, gear and melee damage. On spawn, onEntitySpawn rolls a level. applyHuskLevel then sets
 * max and current health, a colored name and, for levels 2 and 3, a random enchanted tool and
 * random armor, and stores the level in the husk's persistent data. When a husk later hits
 * something, onEntityDamage reads that stored level back and replaces the hit's damage with the
 * configured value for it. The six tuning values are static fields shared by every instance and
 * are filled by loadConfig, so it must run before either handler fires or they stay 0.0.
 */
package org.welmemex.moblevelsiw;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Husk;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntitySpawnEvent;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;
import org.bukkit.plugin.java.JavaPlugin;

public class Husklvl implements Listener {

    /**
     * Resolved once, when the class is first initialized; every static read of the config below
     * goes through it.
     */
    private static final MobLevelsIW plugin = JavaPlugin.getPlugin(MobLevelsIW.class);
    /**
     * Namespaced to this plugin; the same key writes the level at spawn and reads it on each hit,
     * so both sides must use this one constant.
     */
    private static final NamespacedKey HUSK_LEVEL_KEY = new NamespacedKey(plugin, "huskLevel");
    /**
     * Damage per level here and health per level below; all read as 0.0 until loadConfig runs.
     */
    private static double huskDamage1;
    private static double huskDamage2;
    private static double huskDamage3;
    private static double huskHealth1;
    private static double huskHealth2;
    private static double huskHealth3;

    /**
     * Merges the plugin's bundled defaults into the config and saves it before reading, so a key
     * absent from the server's file comes from the defaults; a key missing from both reads as 0.0.
     */
    public static void loadConfig() {
        plugin.getConfig().options().copyDefaults(true);
        plugin.saveConfig();
        huskDamage1 = plugin.getConfig().getDouble("huskDamage1");
        huskDamage2 = plugin.getConfig().getDouble("huskDamage2");
        huskDamage3 = plugin.getConfig().getDouble("huskDamage3");
        huskHealth1 = plugin.getConfig().getDouble("huskHealth1");
        huskHealth2 = plugin.getConfig().getDouble("huskHealth2");
        huskHealth3 = plugin.getConfig().getDouble("huskHealth3");
    }

    @EventHandler
    public void onEntitySpawn(EntitySpawnEvent event) {
        // The type is compared before casting, so every other spawn passes through untouched and
        // the cast below relies on this check.
        if (event.getEntityType() == EntityType.HUSK) {
            Husk husk = (Husk) event.getEntity();

            int level = getLevelForHusk();
            applyHuskLevel(husk, level);
        }
    }

    // 70% level 1, 20% level 2, 10% level 3
    private int getLevelForHusk() {
        // Math.random() lies in [0, 1): for example 0.65 gives level 1, 0.85 gives level 2 and
        // 0.95 gives level 3.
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
     * A level outside 1 to 3 matches no case, leaving the husk as spawned with no stored level.
     */
    private void applyHuskLevel(Husk husk, int level) {
        switch (level) {
            case 1:
                // Max health is set before current health because Bukkit rejects a current health
                // above the maximum, so swapping these fails whenever the configured value exceeds
                // the old maximum.
                husk.setMaxHealth(huskHealth1);
                husk.setHealth(huskHealth1);
                husk.setCustomName(ChatColor.GRAY + "Husk (Level 1)");
                // Shown at once; MobLevelsIW.onPlayerMove later hides or shows it depending on how
                // near players are.
                husk.setCustomNameVisible(true);
                // Storing the level is what lets onEntityDamage apply huskDamage1 later; without
                // it the hit keeps its normal damage.
                storeHuskLevel(husk, level);
                break;
            case 2:
                husk.setMaxHealth(huskHealth2);
                husk.setHealth(huskHealth2);
                husk.setCustomName(ChatColor.BLUE + "Husk (Level 2)");
                husk.setCustomNameVisible(true);
                // Sharpness III on a random wooden tool, or on nothing when AIR is rolled, plus a
                // random set of leather pieces.
                upgradeHuskEquipment(husk, Enchantment.DAMAGE_ALL, 3);
                equipRandomArmorLeather(husk);
                storeHuskLevel(husk, level);
                break;
            case 3:
                husk.setMaxHealth(huskHealth3);
                husk.setHealth(huskHealth3);
                husk.setCustomName(ChatColor.GOLD + "Husk (Level 3)");
                husk.setCustomNameVisible(true);
                // Sharpness V on a random stone tool or nothing, plus random golden pieces.
                upgradeHuskEquipmentGold(husk, Enchantment.DAMAGE_ALL, 5);
                equipRandomArmorGold(husk);
                storeHuskLevel(husk, level);
                break;
        }
    }

    @EventHandler
    public void onEntityDamage(EntityDamageByEntityEvent event) {
        // Only hits where the husk itself is the damager reach this branch.
        if (event.getDamager() instanceof Husk) {
            Husk husk = (Husk) event.getDamager();

            // A husk with no stored level yields -1 and matches no branch, so its hit keeps the
            // damage the server computed; otherwise the configured value replaces the damage
            // outright rather than scaling it.
            int level = getStoredHuskLevel(husk);
            if (level == 1) {
                event.setDamage(huskDamage1);
            } else if (level == 2) {
            	event.setDamage(huskDamage2);
            } else if (level == 3) {
            	event.setDamage(huskDamage3);
            }
        }
    }

    private int getStoredHuskLevel(Husk husk) {
        // has is checked first because get returns null for a missing key, and unboxing that null
        // into the int return would throw.
        if (husk.getPersistentDataContainer().has(HUSK_LEVEL_KEY, PersistentDataType.INTEGER)) {
            return husk.getPersistentDataContainer().get(HUSK_LEVEL_KEY, PersistentDataType.INTEGER);
        }
        return -1;
    }

    private void storeHuskLevel(Husk husk, int level) {
        // Persistent data is saved with the entity, so the level survives chunk unloads and
        // restarts.
        husk.getPersistentDataContainer().set(HUSK_LEVEL_KEY, PersistentDataType.INTEGER, level);
    }

    /**
     * Does nothing when the husk has no equipment object.
     */
    private void upgradeHuskEquipment(Husk husk, Enchantment enchantment, int level) {
        EntityEquipment equipment = husk.getEquipment();
        if (equipment != null) {
            ItemStack weapon = getRandomWeapon();
            // The unsafe variant allows levels above the enchantment's normal maximum and items it
            // does not normally apply to.
            weapon.addUnsafeEnchantment(enchantment, level);
            // Replaces whatever the husk spawned holding.
            equipment.setItemInMainHand(weapon);
        }
    }

    private ItemStack getRandomWeapon() {
        // Three of the eight entries are AIR, so about 3 in 8 of these husks get no tool;
        // (int)(random * 8) picks index 0 to 7, e.g. 0.70 gives 5.6, index 5, AIR.
        Material[] weaponMaterials = {Material.WOODEN_SWORD, Material.WOODEN_AXE, Material.WOODEN_SHOVEL,
        Material.WOODEN_PICKAXE, Material.WOODEN_HOE, Material.AIR, Material.AIR, Material.AIR};

        Material randomMaterial = weaponMaterials[(int) (Math.random() * weaponMaterials.length)];
        return new ItemStack(randomMaterial);
    }

    private void upgradeHuskEquipmentGold(Husk husk, Enchantment enchantment, int level) {
        EntityEquipment equipment = husk.getEquipment();
        if (equipment != null) {
            ItemStack weapon = getRandomWeaponGold();
            weapon.addUnsafeEnchantment(enchantment, level);
            equipment.setItemInMainHand(weapon);
        }
    }

    private ItemStack getRandomWeaponGold() {
        // Same layout as getRandomWeapon, five stone tools and three AIR, so again about 3 in 8
        // get nothing.
        Material[] weaponMaterials = {Material.STONE_SWORD, Material.STONE_AXE, Material.STONE_SHOVEL,
        Material.STONE_PICKAXE, Material.STONE_HOE, Material.AIR, Material.AIR, Material.AIR};

        Material randomMaterial = weaponMaterials[(int) (Math.random() * weaponMaterials.length)];
        return new ItemStack(randomMaterial);
    }

    /**
     * Each slot is rolled independently, so a husk may end up with any mix of pieces, including
     * none.
     */
    private void equipRandomArmorLeather(Husk husk) {
        EntityEquipment equipment = husk.getEquipment();
        if (equipment != null) {
            ItemStack helmet = getRandomHelmetLeather();
            // Every slot is written, so an AIR roll also clears whatever the husk spawned wearing
            // there.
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
        // Two entries give a one in two chance of a leather helmet.
        Material[] armorMaterials = {Material.LEATHER_HELMET, Material.AIR};

        Material randomMaterial = armorMaterials[(int) (Math.random() * armorMaterials.length)];
        return new ItemStack(randomMaterial);
    }

    private ItemStack getRandomChestplateLeather() {
        // Two AIR entries make a chestplate a one in three roll; leggings below use the same odds.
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
        // One in two, like the helmet.
        Material[] armorMaterials = {Material.LEATHER_BOOTS, Material.AIR};

        Material randomMaterial = armorMaterials[(int) (Math.random() * armorMaterials.length)];
        return new ItemStack(randomMaterial);
    }

    /**
     * Same per-slot rolls and odds as equipRandomArmorLeather, with golden pieces.
     */
    private void equipRandomArmorGold(Husk husk) {
        EntityEquipment equipment = husk.getEquipment();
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
        // Chestplate and leggings are one in three, helmet and boots one in two.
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
