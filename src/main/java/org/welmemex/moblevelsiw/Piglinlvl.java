/*
 * Gives each spawning Piglin a random level from 1 to 3 and equips it to match. Each level gets
 * config-driven health, a colored name tag and a crossbow with configured Piercing, Multishot and
 * Quick Charge levels, and levels 2 and 3 also get randomly chosen golden armor. The level is
 * written into the Piglin's persistent data container, so the damage handler can later read it
 * back and replace the damage the Piglin deals with that level's configured value. All tunables
 * live in static fields that loadConfig fills from the plugin config, so it must run before spawns
 * are handled, or every value stays at zero.
 */
package org.welmemex.moblevelsiw;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Piglin;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntitySpawnEvent;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

public class Piglinlvl implements Listener {

    /**
     * Resolved once, when the class is first loaded, to the plugin instance that supplies the
     * config and the namespace for the level key.
     */
    private static final MobLevelsIW plugin = MobLevelsIW.getPlugin(MobLevelsIW.class);

    /**
     * Names the INTEGER entry in each Piglin's persistent data container that holds its level;
     * storePiglinLevel writes it and getStoredPiglinLevel reads it.
     */
    private static final NamespacedKey PIGLIN_LEVEL_KEY = new NamespacedKey(plugin, "creeperLevel");
    /**
     * Fields ending in 1, 2 or 3 hold the settings for that level: damage values replace hit
     * damage, enchantment values become crossbow enchantment levels, and health values become both
     * maximum and current health.
     */
    private static double piglinDamage1;
    private static double piglinDamage2;
    private static double piglinDamage3;
    private static int piglinPiercing1;
    private static int piglinPiercing2;
    private static int piglinPiercing3;
    private static int piglinMultishot1;
    private static int piglinMultishot2;
    private static int piglinMultishot3;
    private static int piglinQuickCharge1;
    private static int piglinQuickCharge2;
    private static int piglinQuickCharge3;
    private static double piglinHealth1;
    private static double piglinHealth2;
    private static double piglinHealth3;

    public static void loadConfig() {
        // Copying defaults and then saving writes any keys missing from the config file with their
        // default values, so the settings exist in the file before they are read.
        plugin.getConfig().options().copyDefaults(true);
        plugin.saveConfig();
        // A key that is absent with no default reads as 0 from getDouble and getInt.
        piglinDamage1 = plugin.getConfig().getDouble("piglinDamage1");
        piglinDamage2 = plugin.getConfig().getDouble("piglinDamage2");
        piglinDamage3 = plugin.getConfig().getDouble("piglinDamage3");
        piglinPiercing1 = plugin.getConfig().getInt("piglinPiercing1");
        piglinPiercing2 = plugin.getConfig().getInt("piglinPiercing2");
        piglinPiercing3 = plugin.getConfig().getInt("piglinPiercing3");
        piglinMultishot1 = plugin.getConfig().getInt("piglinMultishot1");
        piglinMultishot2 = plugin.getConfig().getInt("piglinMultishot2");
        piglinMultishot3 = plugin.getConfig().getInt("piglinMultishot3");
        piglinQuickCharge1 = plugin.getConfig().getInt("piglinQuickCharge1");
        piglinQuickCharge2 = plugin.getConfig().getInt("piglinQuickCharge2");
        piglinQuickCharge3 = plugin.getConfig().getInt("piglinQuickCharge3");
        piglinHealth1 = plugin.getConfig().getDouble("piglinHealth1");
        piglinHealth2 = plugin.getConfig().getDouble("piglinHealth2");
        piglinHealth3 = plugin.getConfig().getDouble("piglinHealth3");
    }

    @EventHandler
    public void onEntitySpawn(EntitySpawnEvent event) {
        // Spawn events fire for every entity type, so everything but Piglins is ignored.
        if (event.getEntityType() == EntityType.PIGLIN) {
            Piglin piglin = (Piglin) event.getEntity();
            // The level is rolled only here, at spawn; damage handling reads the stored value
            // instead of rolling again.
            int level = getLevelForPiglin();
            applyPiglinLevel(piglin, level);
        }
    }

    private int getLevelForPiglin() {
        // Define custom probabilities for each level
        double rand = Math.random();
        // A uniform value in [0, 1) gives 70% level 1 (below 0.7), 20% level 2 (0.7 up to 0.9) and
        // 10% level 3; for example, 0.85 returns 2.
        if (rand < 0.7) {
            return 1;
        } else if (rand < 0.9) {
            return 2;
        } else {
            return 3;
        }
    }

    private void applyPiglinLevel(Piglin piglin, int level) {
        // A level outside 1 to 3 matches no case and leaves the Piglin unchanged, but
        // getLevelForPiglin only ever returns those three values.
        switch (level) {
            case 1:
                // Apply level 1 stats
                piglin.setMaxHealth(piglinHealth1);
                piglin.setHealth(piglinHealth1);
                piglin.setCustomName(ChatColor.GRAY + "Piglin (Level 1)");
                piglin.setCustomNameVisible(true);
                // onEntityDamage later uses this stored level to pick the damage value.
                storePiglinLevel(piglin, level); // Store the piglin level

                ItemStack crossbow1 = new ItemStack(Material.CROSSBOW);
                ItemMeta crossbowMeta1 = crossbow1.getItemMeta();
                // Passing true lets the configured level go past the enchantment's normal maximum.
                crossbowMeta1.addEnchant(Enchantment.PIERCING, piglinPiercing1, true);
                crossbowMeta1.addEnchant(Enchantment.MULTISHOT, piglinMultishot1, true);
                crossbowMeta1.addEnchant(Enchantment.QUICK_CHARGE, piglinQuickCharge1, true);
                crossbow1.setItemMeta(crossbowMeta1);
                // Replaces whatever the Piglin spawned holding; level 1 gets no armor.
                piglin.getEquipment().setItemInMainHand(crossbow1);
                break;
            case 2:
                // Apply level 2 stats
                piglin.setMaxHealth(piglinHealth2);
                piglin.setHealth(piglinHealth2);
                piglin.setCustomName(ChatColor.BLUE + "Piglin (Level 2)");
                piglin.setCustomNameVisible(true);
                storePiglinLevel(piglin, level); // Store the piglin level

                ItemStack crossbow2 = new ItemStack(Material.CROSSBOW);
                ItemMeta crossbowMeta2 = crossbow2.getItemMeta();
                crossbowMeta2.addEnchant(Enchantment.PIERCING, piglinPiercing2, true);
                crossbowMeta2.addEnchant(Enchantment.MULTISHOT, piglinMultishot2, true);
                crossbowMeta2.addEnchant(Enchantment.QUICK_CHARGE, piglinQuickCharge2, true);
                crossbow2.setItemMeta(crossbowMeta2);
                // Level 2 armor odds: helmet and boots 1 in 2 each, chestplate and leggings 1 in 3
                // each.
                equipRandomArmorGold2(piglin);
                piglin.getEquipment().setItemInMainHand(crossbow2);
                break;
            case 3:
                // Apply level 3 stats
                piglin.setMaxHealth(piglinHealth3);
                piglin.setHealth(piglinHealth3);
                piglin.setCustomName(ChatColor.GOLD + "Piglin (Level 3)");
                piglin.setCustomNameVisible(true);
                storePiglinLevel(piglin, level); // Store the piglin level

                ItemStack crossbow3 = new ItemStack(Material.CROSSBOW);
                ItemMeta crossbowMeta3 = crossbow3.getItemMeta();
                crossbowMeta3.addEnchant(Enchantment.PIERCING, piglinPiercing3, true);
                crossbowMeta3.addEnchant(Enchantment.MULTISHOT, piglinMultishot3, true);
                crossbowMeta3.addEnchant(Enchantment.QUICK_CHARGE, piglinQuickCharge3, true);
                crossbow3.setItemMeta(crossbowMeta3);
                // Level 3 armor odds: 2 in 3 for each of the four pieces.
                equipRandomArmorGold3(piglin);
                piglin.getEquipment().setItemInMainHand(crossbow3);
                break;
        }
    }

    @EventHandler
    public void onEntityDamage(EntityDamageByEntityEvent event) {
        // Only hits whose damager entity is the Piglin itself reach this branch; a projectile hit
        // reports the projectile as the damager.
        if (event.getDamager() instanceof Piglin) {
            Piglin piglin = (Piglin) event.getDamager();
            // A Piglin with no stored level yields -1, which matches none of the branches, so its
            // damage stays as the game computed it.
            int level = getStoredPiglinLevel(piglin);
            if (level == 1) {
                // setDamage replaces the base damage with the configured number; it does not scale
                // it.
                event.setDamage(piglinDamage1);
            } else if (level == 2) {
                event.setDamage(piglinDamage2);
            } else if (level == 3) {
                event.setDamage(piglinDamage3);
            }
        }
    }

    private int getStoredPiglinLevel(Piglin piglin) {
        // Checking has first means get cannot return null here, so unboxing to int cannot throw.
        if (piglin.getPersistentDataContainer().has(PIGLIN_LEVEL_KEY, PersistentDataType.INTEGER)) {
            return piglin.getPersistentDataContainer().get(PIGLIN_LEVEL_KEY, PersistentDataType.INTEGER);
        }
        return -1; // Return -1 if level not found
    }

    private void storePiglinLevel(Piglin piglin, int level) {
        piglin.getPersistentDataContainer().set(PIGLIN_LEVEL_KEY, PersistentDataType.INTEGER, level);
    }

    private void equipRandomArmorGold2(Piglin piglin) {
        EntityEquipment equipment = piglin.getEquipment();
        // When there is no equipment object, no armor is applied at all.
        if (equipment != null) {
            // Equip random armor pieces
            ItemStack helmet = getRandomHelmetGold2();
            equipment.setHelmet(helmet);
            ItemStack chestplate = getRandomChestplateGold2();
            equipment.setChestplate(chestplate);
            ItemStack leggings = getRandomLeggingsGold2();
            equipment.setLeggings(leggings);
            ItemStack boots = getRandomBootsGold2();
            equipment.setBoots(boots);
        }
    }

    private ItemStack getRandomHelmetGold2() {
        // The slot draws one array entry uniformly. Math.random() times the length, truncated by
        // the int cast, gives an index from 0 to length minus 1, so one AIR entry leaves a 1 in 2
        // chance of a helmet.
        Material[] armorMaterials = {Material.GOLDEN_HELMET, Material.AIR};
        Material randomMaterial = armorMaterials[(int) (Math.random() * armorMaterials.length)];
        // An AIR stack placed in a slot leaves that slot empty.
        return new ItemStack(randomMaterial);
    }

    private ItemStack getRandomChestplateGold2() {
        // Two AIR entries give a 1 in 3 chance: a random value of 0.2 gives 0.6, index 0, a golden
        // chestplate, while 0.5 gives 1.5, index 1, AIR.
        Material[] armorMaterials = {Material.GOLDEN_CHESTPLATE, Material.AIR, Material.AIR};
        Material randomMaterial = armorMaterials[(int) (Math.random() * armorMaterials.length)];
        return new ItemStack(randomMaterial);
    }

    private ItemStack getRandomLeggingsGold2() {
        Material[] armorMaterials = {Material.GOLDEN_LEGGINGS, Material.AIR, Material.AIR};
        Material randomMaterial = armorMaterials[(int) (Math.random() * armorMaterials.length)];
        return new ItemStack(randomMaterial);
    }

    private ItemStack getRandomBootsGold2() {
        Material[] armorMaterials = {Material.GOLDEN_BOOTS, Material.AIR};
        Material randomMaterial = armorMaterials[(int) (Math.random() * armorMaterials.length)];
        return new ItemStack(randomMaterial);
    }

    private void equipRandomArmorGold3(Piglin piglin) {
        EntityEquipment equipment = piglin.getEquipment();
        if (equipment != null) {
            // Equip random armor pieces
            ItemStack helmet = getRandomHelmetGold3();
            equipment.setHelmet(helmet);
            ItemStack chestplate = getRandomChestplateGold3();
            equipment.setChestplate(chestplate);
            ItemStack leggings = getRandomLeggingsGold3();
            equipment.setLeggings(leggings);
            ItemStack boots = getRandomBootsGold3();
            equipment.setBoots(boots);
        }
    }

    private ItemStack getRandomHelmetGold3() {
        // Listing the golden helmet twice raises the odds to 2 in 3, compared with 1 in 2 for the
        // level 2 helmet.
        Material[] armorMaterials = {Material.GOLDEN_HELMET, Material.GOLDEN_HELMET, Material.AIR};
        Material randomMaterial = armorMaterials[(int) (Math.random() * armorMaterials.length)];
        return new ItemStack(randomMaterial);
    }

    private ItemStack getRandomChestplateGold3() {
        Material[] armorMaterials = {Material.GOLDEN_CHESTPLATE, Material.GOLDEN_CHESTPLATE, Material.AIR};
        Material randomMaterial = armorMaterials[(int) (Math.random() * armorMaterials.length)];
        return new ItemStack(randomMaterial);
    }

    private ItemStack getRandomLeggingsGold3() {
        Material[] armorMaterials = {Material.GOLDEN_LEGGINGS, Material.GOLDEN_LEGGINGS, Material.AIR};
        Material randomMaterial = armorMaterials[(int) (Math.random() * armorMaterials.length)];
        return new ItemStack(randomMaterial);
    }

    private ItemStack getRandomBootsGold3() {
        // Same 2 in 3 odds as the other level 3 pieces; a random value of 0.7 gives 2.1, index 2,
        // AIR.
        Material[] armorMaterials = {Material.GOLDEN_BOOTS, Material.GOLDEN_BOOTS, Material.AIR};
        Material randomMaterial = armorMaterials[(int) (Math.random() * armorMaterials.length)];
        return new ItemStack(randomMaterial);
    }

}
