/*
 * Assigns each newly spawned plain zombie a random level from 1 to 3, and replaces the damage of
 * zombie attacks with a configured value per level. The spawn handler rolls a level and applies
 * that level's configured health and a coloured name. For levels 2 and 3 it also gives the zombie
 * a random enchanted tool and random armour, then saves the level on the entity. The damage
 * handler reads that saved integer back to choose the damage, so the entity's persistent data is
 * the only state the two handlers share. The static values come from loadConfig and hold 0.0 until
 * it runs.
 */
package org.welmemex.moblevelsiw;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Zombie;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntitySpawnEvent;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;

public class Zombielvl implements Listener {
    /**
     * Resolved once at class initialisation; all config access and the key below depend on it.
     */
    private static final MobLevelsIW plugin = MobLevelsIW.getPlugin(MobLevelsIW.class);
    /**
     * ZombieVillagerlvl builds a key with the same name, so both classes read and write one entry
     * on a given mob.
     */
    private static final NamespacedKey ZOMBIE_LEVEL_KEY = new NamespacedKey(plugin, "zombieLevel");
    /**
     * Set only in loadConfig; before that call, all six are 0.0.
     */
    private static double zombieDamage1;
    private static double zombieDamage2;
    private static double zombieDamage3;
    private static double zombieHealth1;
    private static double zombieHealth2;
    private static double zombieHealth3;

    /**
     * Copies config defaults into the saved file, then caches the six per-level values, with 0.0
     * for any missing path. The spawn and damage handlers read only these fields.
     */
    public static void loadConfig() {
        plugin.getConfig().options().copyDefaults(true);
        plugin.saveConfig();

        zombieDamage1 = plugin.getConfig().getDouble("zombieDamage1");
        zombieDamage2 = plugin.getConfig().getDouble("zombieDamage2");
        zombieDamage3 = plugin.getConfig().getDouble("zombieDamage3");
        zombieHealth1 = plugin.getConfig().getDouble("zombieHealth1");
        zombieHealth2 = plugin.getConfig().getDouble("zombieHealth2");
        zombieHealth3 = plugin.getConfig().getDouble("zombieHealth3");
    }

    @EventHandler
    public void onEntitySpawn(EntitySpawnEvent event) {
        // This is an exact type match, so Zombie subtypes such as husks or zombie villagers report
        // other entity types and are not levelled here.
        if (event.getEntityType() == EntityType.ZOMBIE) {
            Zombie zombie = (Zombie) event.getEntity();
            int level = getLevelForZombie();
            applyZombieLevel(zombie, level);
        }
    }

    /**
     * A draw of 0.3 returns 1, 0.75 returns 2 and 0.92 returns 3, matching the 70, 20 and 10
     * percent bands.
     */
    private int getLevelForZombie() {
        double rand = Math.random();
        if (rand < 0.7) { // 70% chance for level 1
            return 1;
        } else if (rand < 0.9) { // 20% chance for level 2
            return 2;
        } else { // 10% chance for level 3
            return 3;
        }
    }

    /**
     * Max health is set before current health so the new health fits under the limit. The level is
     * stored at the end of each branch, and values outside 1 to 3 fall through with no change.
     */
    private void applyZombieLevel(Zombie zombie, int level) {
        // Customize attributes based on level
        switch (level) {
            case 1:
                zombie.setMaxHealth(zombieHealth1);
                zombie.setHealth(zombieHealth1);
                zombie.setCustomName(ChatColor.GRAY + "Zombie (Level 1)");
                zombie.setCustomNameVisible(true);
                storeZombieLevel(zombie, level);
                break;
            case 2:
                zombie.setMaxHealth(zombieHealth2);
                zombie.setHealth(zombieHealth2);
                zombie.setCustomName(ChatColor.BLUE + "Zombie (Level 2)");
                zombie.setCustomNameVisible(true);
                upgradeZombieEquipment(zombie, Enchantment.DAMAGE_ALL, 3); // Sharpness III
                equipRandomArmorLeather(zombie);
                storeZombieLevel(zombie, level);
                break;
            case 3:
                zombie.setMaxHealth(zombieHealth3);
                zombie.setHealth(zombieHealth3);
                zombie.setCustomName(ChatColor.GOLD + "Zombie (Level 3)");
                zombie.setCustomNameVisible(true);
                upgradeZombieEquipmentGold(zombie, Enchantment.DAMAGE_ALL, 5); // Sharpness V
                equipRandomArmorGold(zombie);
                storeZombieLevel(zombie, level);
                break;
        }
    }

    @EventHandler
    public void onEntityDamage(EntityDamageByEntityEvent event) {
        // instanceof also accepts Zombie subtypes, zombie villagers included, so their hits reach
        // this handler and use the zombieDamage value for whatever level is stored under the
        // shared key.
        if (event.getDamager() instanceof Zombie) {
            Zombie zombie = (Zombie) event.getDamager();
            // A value of -1 means no level was stored, and then the damage is left untouched.
            int level = getStoredZombieLevel(zombie);
            if (level == 1) {
                event.setDamage(zombieDamage1); // Apply customized damage for level 1
            } else if (level == 2) {
                event.setDamage(zombieDamage2); // Apply customized damage for level 2
            } else if (level == 3) {
                event.setDamage(zombieDamage3); // Apply customized damage for level 3
            }
        }
    }

    /**
     * get is only reached after has confirms an integer entry, so unboxing its result does not
     * meet null.
     */
    private int getStoredZombieLevel(Zombie zombie) {
        if (zombie.getPersistentDataContainer().has(ZOMBIE_LEVEL_KEY, PersistentDataType.INTEGER)) {
            return zombie.getPersistentDataContainer().get(ZOMBIE_LEVEL_KEY, PersistentDataType.INTEGER);
        }
        return -1;
    }

    /**
     * Writing to the persistent data container keeps the level on the entity itself rather than in
     * this listener.
     */
    private void storeZombieLevel(Zombie zombie, int level) {
        zombie.getPersistentDataContainer().set(ZOMBIE_LEVEL_KEY, PersistentDataType.INTEGER, level);
    }

    /**
     * Replaces the main-hand item with a random wooden tool carrying the enchantment at the level,
     * or with nothing.
     */
    private void upgradeZombieEquipment(Zombie zombie, Enchantment enchantment, int level) {
        EntityEquipment equipment = zombie.getEquipment();
        if (equipment != null) {
            ItemStack weapon = getRandomWeapon();
            weapon.addUnsafeEnchantment(enchantment, level);
            equipment.setItemInMainHand(weapon);
        }
    }

    /**
     * Three of the eight entries are AIR: r = 0.9 gives (int)7.2 = 7, AIR, so the hand is left
     * empty 3 times in 8.
     */
    private ItemStack getRandomWeapon() {
        Material[] weaponMaterials = {Material.WOODEN_SWORD,Material.WOODEN_AXE,Material.WOODEN_SHOVEL,Material.WOODEN_PICKAXE,Material.WOODEN_HOE,Material.AIR,Material.AIR,Material.AIR};
        Material randomMaterial = weaponMaterials[(int) (Math.random() * weaponMaterials.length)];
        return new ItemStack(randomMaterial);
    }

    /**
     * Same flow as upgradeZombieEquipment with the stone tool table; level 3 passes Sharpness V.
     */
    private void upgradeZombieEquipmentGold(Zombie zombie, Enchantment enchantment, int level) {
        EntityEquipment equipment = zombie.getEquipment();
        if (equipment != null) {
            ItemStack weapon = getRandomWeaponGold();
            weapon.addUnsafeEnchantment(enchantment, level);
            equipment.setItemInMainHand(weapon);
        }
    }

    /**
     * Five stone tools against three AIR, the same odds as the wooden table.
     */
    private ItemStack getRandomWeaponGold() {
        Material[] weaponMaterials = { Material.STONE_SWORD, Material.STONE_AXE, Material.STONE_SHOVEL, Material.STONE_PICKAXE, Material.STONE_HOE,Material.AIR,Material.AIR,Material.AIR};
        Material randomMaterial = weaponMaterials[(int) (Math.random() * weaponMaterials.length)];
        return new ItemStack(randomMaterial);
    }

    /**
     * All four slots are overwritten, each from its own roll, so spawn-time armour is replaced
     * even when the roll picks AIR.
     */
    private void equipRandomArmorLeather(Zombie zombie) {
        EntityEquipment equipment = zombie.getEquipment();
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

    /**
     * Helmet and boots tables give the piece half the time; the chestplate and leggings tables
     * give it 1 time in 3.
     */
    private ItemStack getRandomHelmetLeather() {
        Material[] armorMaterials = {Material.LEATHER_HELMET,Material.AIR};
        Material randomMaterial = armorMaterials[(int) (Math.random() * armorMaterials.length)];
        return new ItemStack(randomMaterial);
    }

    private ItemStack getRandomChestplateLeather() {
        Material[] armorMaterials = {Material.LEATHER_CHESTPLATE,Material.AIR,Material.AIR};
        Material randomMaterial = armorMaterials[(int) (Math.random() * armorMaterials.length)];
        return new ItemStack(randomMaterial);
    }

    private ItemStack getRandomLeggingsLeather() {
        Material[] armorMaterials = {Material.LEATHER_LEGGINGS,Material.AIR,Material.AIR};
        Material randomMaterial = armorMaterials[(int) (Math.random() * armorMaterials.length)];
        return new ItemStack(randomMaterial);
    }

    private ItemStack getRandomBootsLeather() {
        Material[] armorMaterials = {Material.LEATHER_BOOTS,Material.AIR};
        Material randomMaterial = armorMaterials[(int) (Math.random() * armorMaterials.length)];
        return new ItemStack(randomMaterial);
    }

    /**
     * Same per-slot odds as the leather version, using golden pieces.
     */
    private void equipRandomArmorGold(Zombie zombie) {
        EntityEquipment equipment = zombie.getEquipment();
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
        Material[] armorMaterials = { Material.GOLDEN_HELMET, Material.AIR };
        Material randomMaterial = armorMaterials[(int) (Math.random() * armorMaterials.length)];
        return new ItemStack(randomMaterial);
    }

    private ItemStack getRandomChestplateGold() {
        Material[] armorMaterials = { Material.GOLDEN_CHESTPLATE, Material.AIR, Material.AIR };
        Material randomMaterial = armorMaterials[(int) (Math.random() * armorMaterials.length)];
        return new ItemStack(randomMaterial);
    }

    private ItemStack getRandomLeggingsGold() {
        Material[] armorMaterials = { Material.GOLDEN_LEGGINGS, Material.AIR, Material.AIR };
        Material randomMaterial = armorMaterials[(int) (Math.random() * armorMaterials.length)];
        return new ItemStack(randomMaterial);
    }

    /**
     * Golden boots half the time, otherwise AIR.
     */
    private ItemStack getRandomBootsGold() {
        Material[] armorMaterials = { Material.GOLDEN_BOOTS, Material.AIR };
        Material randomMaterial = armorMaterials[(int) (Math.random() * armorMaterials.length)];
        return new ItemStack(randomMaterial);
    }


}
