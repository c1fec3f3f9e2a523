/*
 * Gives each newly spawned skeleton a random level from 1 to 3, then applies that level's health,
 * a coloured name tag and a bow with Power, and at levels 2 and 3 a random set of leather or gold
 * armour pieces. The spawn handler rolls the level, and one switch sets health and name and calls
 * the bow and armour helpers for that level. Health values live in static fields shared by all
 * instances and filled by loadConfig, so they read 0.0 until it has run. Armour pieces are drawn
 * slot by slot, each with its own odds.
 */
package org.welmemex.moblevelsiw;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Skeleton;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntitySpawnEvent;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;

public class Skeletonlvl implements Listener {
    /**
     * Resolved once when the class is first initialized; loadConfig reads and saves the config
     * through it.
     */
    private static final MobLevelsIW plugin = MobLevelsIW.getPlugin(MobLevelsIW.class);
    private static double skeletonDamage1;
    private static double skeletonDamage2;
    private static double skeletonDamage3;
    /**
     * Maximum and starting health for levels 1, 2 and 3; applySkeletonLevel sets both the max and
     * the current health to one of these.
     */
    private static double skeletonHealth1;
    private static double skeletonHealth2;
    private static double skeletonHealth3;

    // Load config values from config.yml
    public static void loadConfig() {
        // Ensure the default config is loaded
        plugin.getConfig().options().copyDefaults(true);
        // With copyDefaults on, keys from the bundled defaults are merged into the loaded config,
        // and saving writes the merged result, including any newly added default keys, back to
        // config.yml.
        plugin.saveConfig();
        // Load values from the updated config
        skeletonDamage1 = plugin.getConfig().getDouble("skeletonDamage1");
        skeletonDamage2 = plugin.getConfig().getDouble("skeletonDamage2");
        skeletonDamage3 = plugin.getConfig().getDouble("skeletonDamage3");
        skeletonHealth1 = plugin.getConfig().getDouble("skeletonHealth1");
        skeletonHealth2 = plugin.getConfig().getDouble("skeletonHealth2");
        skeletonHealth3 = plugin.getConfig().getDouble("skeletonHealth3");
    }

    // Assign the skeleton level and apply properties
    @EventHandler
    public void onEntitySpawn(EntitySpawnEvent event) {
        // Matches only EntityType.SKELETON, so strays and wither skeletons, which have their own
        // types, spawn unchanged. Every skeleton spawn gets a fresh roll, and nothing is
        // remembered between spawns.
        if (event.getEntityType() == EntityType.SKELETON) {
            Skeleton skeleton = (Skeleton) event.getEntity();
            int level = getLevelForSkeleton();
            applySkeletonLevel(skeleton, level);
        }
    }

    private int getLevelForSkeleton() {
        // Math.random is uniform in [0, 1), which gives a 70% chance of level 1, 20% of level 2
        // and 10% of level 3. For example, 0.75 fails the first test and passes the second, so it
        // yields level 2. Only 1, 2 or 3 can come back.
        double rand = Math.random();
        if (rand < 0.70) {
            return 1;
        } else if (rand < 0.90) {
            return 2;
        } else {
            return 3;
        }
    }

    private void applySkeletonLevel(Skeleton skeleton, int level) {
        switch (level) {
            case 1:
                // Max health is set before current health because Bukkit rejects a current health
                // above the maximum. Swapping the two calls would fail for any configured value
                // above the skeleton's existing maximum.
                skeleton.setMaxHealth(skeletonHealth1);
                skeleton.setHealth(skeletonHealth1);
                skeleton.setCustomName(ChatColor.GRAY + "Skeleton (Level 1)");
                skeleton.setCustomNameVisible(true);
                // Level 1 gets a bow with Power 0 and no armour.
                upgradeSkeletonEquipment(skeleton, Enchantment.ARROW_DAMAGE, 0);
                break;
            case 2:
                skeleton.setMaxHealth(skeletonHealth2);
                skeleton.setHealth(skeletonHealth2);
                skeleton.setCustomName(ChatColor.BLUE + "Skeleton (Level 2)");
                skeleton.setCustomNameVisible(true);
                // Level 2 gets Power 3 and random leather pieces.
                upgradeSkeletonEquipment2(skeleton, Enchantment.ARROW_DAMAGE, 3);
                equipRandomArmorLeather(skeleton);
                break;
            case 3:
                skeleton.setMaxHealth(skeletonHealth3);
                skeleton.setHealth(skeletonHealth3);
                skeleton.setCustomName(ChatColor.GOLD + "Skeleton (Level 3)");
                skeleton.setCustomNameVisible(true);
                // Level 3 gets Power 5 and random golden pieces.
                upgradeSkeletonEquipment3(skeleton, Enchantment.ARROW_DAMAGE, 5);
                equipRandomArmorGold(skeleton);
                break;
            // The roll only yields 1 to 3, so this branch is not reached from onEntitySpawn. Any
            // other level leaves the skeleton unchanged.
            default:

                break;
        }
    }

    /**
     * The bow gets Power at the passed level. addUnsafeEnchantment skips the normal level cap.
     */
    private void upgradeSkeletonEquipment(Skeleton skeleton, Enchantment enchantment, int level) {
        // A null equipment holder skips the whole upgrade instead of failing.
        EntityEquipment equipment = skeleton.getEquipment();
        if (equipment != null) {

            // Give the skeleton an enchanted bow
            equipment.setItemInMainHand(new ItemStack(Material.BOW));
            // The enchantment goes onto the item read back from the main hand. The bow assigned a
            // few lines below then replaces that item, so the later bow is the one the skeleton
            // keeps. Either way, whatever the skeleton spawned holding is replaced.
            equipment.getItemInMainHand().addUnsafeEnchantment(enchantment, level);

            // Create a new bow with the Power enchantment
            ItemStack bow = new ItemStack(Material.BOW);
            bow.addUnsafeEnchantment(enchantment, level);

            // Set the skeleton's bow to the new bow
            equipment.setItemInMainHand(bow);

        }
    }

    /**
     * Same steps as upgradeSkeletonEquipment; the level-2 caller passes Power 3.
     */
    private void upgradeSkeletonEquipment2(Skeleton skeleton, Enchantment enchantment, int level) {
        EntityEquipment equipment = skeleton.getEquipment();
        if (equipment != null) {

            // Give the skeleton an enchanted bow
            equipment.setItemInMainHand(new ItemStack(Material.BOW));
            equipment.getItemInMainHand().addUnsafeEnchantment(enchantment, level);

            // Create a new bow with the Power enchantment
            ItemStack bow = new ItemStack(Material.BOW);
            bow.addUnsafeEnchantment(enchantment, level);

            // Set the skeleton's bow to the new bow
            equipment.setItemInMainHand(bow);

        }
    }

    /**
     * Same steps as upgradeSkeletonEquipment; the level-3 caller passes Power 5.
     */
    private void upgradeSkeletonEquipment3(Skeleton skeleton, Enchantment enchantment, int level) {
        EntityEquipment equipment = skeleton.getEquipment();
        if (equipment != null) {

            // Give the skeleton an enchanted bow
            equipment.setItemInMainHand(new ItemStack(Material.BOW));
            equipment.getItemInMainHand().addUnsafeEnchantment(enchantment, level);

            // Create a new bow with the Power enchantment
            ItemStack bow = new ItemStack(Material.BOW);
            bow.addUnsafeEnchantment(enchantment, level);

            // Set the skeleton's bow to the new bow
            equipment.setItemInMainHand(bow);

        }
    }

    /**
     * Each of the four slots gets its own random draw, so any mix can result, from no armour to a
     * full leather set. Each slot is overwritten, and an AIR stack clears it.
     */
    private void equipRandomArmorLeather(Skeleton skeleton) {

        EntityEquipment equipment = skeleton.getEquipment();
        if (equipment != null) {
            // Randomize the helmet
            ItemStack helmet = getRandomHelmetLeather();
            equipment.setHelmet(helmet);

            // Randomize the chestplate
            ItemStack chestplate = getRandomChestplateLeather();
            equipment.setChestplate(chestplate);

            // Randomize the leggings
            ItemStack leggings = getRandomLeggingsLeather();
            equipment.setLeggings(leggings);

            // Randomize the boots
            ItemStack boots = getRandomBootsLeather();
            equipment.setBoots(boots);
        }
    }

    private ItemStack getRandomHelmetLeather() {
        Material[] armorMaterials = {Material.LEATHER_HELMET, Material.AIR};
        // Math.random() times the array length, truncated to int, gives each index from 0 to
        // length - 1 an equal chance. With two entries, the helmet appears half the time.
        Material randomMaterial = armorMaterials[(int) (Math.random() * armorMaterials.length)];
        return new ItemStack(randomMaterial);
    }

    private ItemStack getRandomChestplateLeather() {
        // AIR is listed twice, so the chestplate appears in one of three draws. For example, a
        // roll of 0.5 gives (int) 1.5 = 1, which is AIR.
        Material[] armorMaterials = {Material.LEATHER_CHESTPLATE, Material.AIR, Material.AIR};
        Material randomMaterial = armorMaterials[(int) (Math.random() * armorMaterials.length)];
        return new ItemStack(randomMaterial);
    }

    private ItemStack getRandomLeggingsLeather() {
        // One in three chance of leggings, as for the chestplate.
        Material[] armorMaterials = {Material.LEATHER_LEGGINGS, Material.AIR, Material.AIR};
        Material randomMaterial = armorMaterials[(int) (Math.random() * armorMaterials.length)];
        return new ItemStack(randomMaterial);
    }

    private ItemStack getRandomBootsLeather() {
        // One in two chance of boots, as for the helmet.
        Material[] armorMaterials = {Material.LEATHER_BOOTS, Material.AIR};
        Material randomMaterial = armorMaterials[(int) (Math.random() * armorMaterials.length)];
        return new ItemStack(randomMaterial);
    }

    /**
     * Same slot-by-slot draw as equipRandomArmorLeather, with golden pieces at the same odds:
     * helmet and boots 1 in 2, chestplate and leggings 1 in 3.
     */
    private void equipRandomArmorGold(Skeleton skeleton) {

        EntityEquipment equipment = skeleton.getEquipment();
        if (equipment != null) {
            // Randomize the helmet
            ItemStack helmet = getRandomHelmetGold();
            equipment.setHelmet(helmet);

            // Randomize the chestplate
            ItemStack chestplate = getRandomChestplateGold();
            equipment.setChestplate(chestplate);

            // Randomize the leggings
            ItemStack leggings = getRandomLeggingsGold();
            equipment.setLeggings(leggings);

            // Randomize the boots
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
        // AIR appears twice, so a golden chestplate comes up in one of three draws.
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
        // Two entries, so golden boots come up half the time.
        Material[] armorMaterials = {Material.GOLDEN_BOOTS, Material.AIR};
        Material randomMaterial = armorMaterials[(int) (Math.random() * armorMaterials.length)];
        return new ItemStack(randomMaterial);
    }
}
