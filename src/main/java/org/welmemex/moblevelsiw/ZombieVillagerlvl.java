/*
 * Gives each newly spawned zombie villager a random level from 1 to 3, and makes its attacks deal
 * a configured damage for that level. On spawn, a level is rolled and the mob gets that level's
 * configured health, a coloured name tag and, for levels 2 and 3, a random enchanted tool and
 * random armour pieces. The level is stored as an integer on the entity under a namespaced key.
 * The damage handler later reads that integer back, so the two handlers share state only through
 * the entity. loadConfig fills the static health and damage fields and must run before either
 * handler relies on them.
 */
package org.welmemex.moblevelsiw;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Zombie;
import org.bukkit.entity.ZombieVillager;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntitySpawnEvent;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataType;

public class ZombieVillagerlvl implements Listener {
    /**
     * Looked up once, when the class initialises; the key below and every config read go through
     * this instance.
     */
    private static final MobLevelsIW plugin = MobLevelsIW.getPlugin(MobLevelsIW.class);
    /**
     * The key name is the same one Zombielvl uses, so a level written here is the entry that
     * either listener's damage handler reads.
     */
    private static final NamespacedKey ZOMBIEVILLAGER_LEVEL_KEY = new NamespacedKey(plugin, "zombieLevel");
    /**
     * Per-level values are filled only by loadConfig; until it runs, all six hold the Java default
     * 0.0.
     */
    private static double zombievillagerDamage1;
    private static double zombievillagerDamage2;
    private static double zombievillagerDamage3;
    private static double zombievillagerHealth1;
    private static double zombievillagerHealth2;
    private static double zombievillagerHealth3;

    /**
     * Writes the config's defaults into the saved file, then caches the six values; a missing path
     * reads as 0.0. The handlers read only these fields and never the config, so a config change
     * takes effect only after this runs again.
     */
    public static void loadConfig() {
        plugin.getConfig().options().copyDefaults(true);
        plugin.saveConfig();

        zombievillagerDamage1 = plugin.getConfig().getDouble("zombievillagerDamage1");
        zombievillagerDamage2 = plugin.getConfig().getDouble("zombievillagerDamage2");
        zombievillagerDamage3 = plugin.getConfig().getDouble("zombievillagerDamage3");
        zombievillagerHealth1 = plugin.getConfig().getDouble("zombievillagerHealth1");
        zombievillagerHealth2 = plugin.getConfig().getDouble("zombievillagerHealth2");
        zombievillagerHealth3 = plugin.getConfig().getDouble("zombievillagerHealth3");
    }

    @EventHandler
    public void onEntitySpawn(EntitySpawnEvent event) {
        // The cast below relies on this entity type check.
        if (event.getEntityType() == EntityType.ZOMBIE_VILLAGER) {
            ZombieVillager zombieVillager = (ZombieVillager) event.getEntity();
            int level = getLevelForZombieVillager();
            applyZombieVillagerLevel(zombieVillager, level);
        }
    }

    /**
     * One uniform draw in [0,1) picks the level: for example 0.42 gives 1, 0.85 gives 2 and 0.95
     * gives 3, which yields odds of 70, 20 and 10 percent.
     */
    private int getLevelForZombieVillager() {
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
     * Each branch raises max health before setting current health, so the new health stays within
     * the limit, and stores the level last. No default branch exists because the roll only returns
     * 1 to 3, so any other value would leave the mob unchanged and untagged.
     */
    private void applyZombieVillagerLevel(ZombieVillager zombieVillager, int level) {
        // Customize attributes based on level
        switch (level) {
            case 1:
                zombieVillager.setMaxHealth(zombievillagerHealth1);
                zombieVillager.setHealth(zombievillagerHealth1);
                zombieVillager.setCustomName(ChatColor.GRAY + "Zombie Villager (Level 1)");
                zombieVillager.setCustomNameVisible(true);
                storeZombieLevel(zombieVillager, level);
                break;
            case 2:
                zombieVillager.setMaxHealth(zombievillagerHealth2);
                zombieVillager.setHealth(zombievillagerHealth2);
                zombieVillager.setCustomName(ChatColor.BLUE+ "Zombie Villager (Level 2)");
                zombieVillager.setCustomNameVisible(true);
                upgradeZombieEquipment(zombieVillager, Enchantment.DAMAGE_ALL, 3); // Sharpness III
                equipRandomArmorLeather(zombieVillager);
                storeZombieLevel(zombieVillager, level);
                break;
            case 3:
                zombieVillager.setMaxHealth(zombievillagerHealth3);
                zombieVillager.setHealth(zombievillagerHealth3);
                zombieVillager.setCustomName(ChatColor.GOLD + "Zombie Villager (Level 3)");
                zombieVillager.setCustomNameVisible(true);
                upgradeZombieEquipmentGold(zombieVillager, Enchantment.DAMAGE_ALL, 5); // Sharpness V
                equipRandomArmorGold(zombieVillager);
                storeZombieLevel(zombieVillager, level);
                break;
        }
    }

    @EventHandler
    public void onEntityDamage(EntityDamageByEntityEvent event) {
        // Only the attacker is checked; the victim can be any entity, player or mob.
        if (event.getDamager() instanceof ZombieVillager) {
            ZombieVillager zombieVillager = (ZombieVillager) event.getDamager();
            // A mob with no stored level gives -1, no branch below matches, and the event's damage
            // is left as it was.
            int level = getStoredZombieLevel(zombieVillager);
            if (level == 1) {
                // The whole event damage is overwritten with the flat configured value for the
                // level, whatever the mob holds.
                event.setDamage(zombievillagerDamage1); // Apply customized damage for level 1
            } else if (level == 2) {
                event.setDamage(zombievillagerDamage2); // Apply customized damage for level 2
            } else if (level == 3) {
                event.setDamage(zombievillagerDamage3); // Apply customized damage for level 3
            }
        }
    }

    /**
     * The has check comes first so the boxed Integer from get is not null when it is unboxed into
     * the int return.
     */
    private int getStoredZombieLevel(Zombie zombie) {
        if (zombie.getPersistentDataContainer().has(ZOMBIEVILLAGER_LEVEL_KEY, PersistentDataType.INTEGER)) {
            return zombie.getPersistentDataContainer().get(ZOMBIEVILLAGER_LEVEL_KEY, PersistentDataType.INTEGER);
        }
        return -1;
    }

    /**
     * The level lives in the entity's persistent data container, so it stays with the mob rather
     * than in this listener.
     */
    private void storeZombieLevel(ZombieVillager zombieVillager, int level) {
        zombieVillager.getPersistentDataContainer().set(ZOMBIEVILLAGER_LEVEL_KEY, PersistentDataType.INTEGER, level);
    }

    /**
     * Replaces the main-hand item with a random wooden tool carrying the enchantment at the level,
     * or with nothing.
     */
    private void upgradeZombieEquipment(ZombieVillager zombieVillager, Enchantment enchantment, int level) {
        EntityEquipment equipment = zombieVillager.getEquipment();
        if (equipment != null) {
            ItemStack weapon = getRandomWeapon();
            weapon.addUnsafeEnchantment(enchantment, level);
            equipment.setItemInMainHand(weapon);
        }
    }

    /**
     * Eight slots, three of them AIR: (int)(r * 8) gives an index from 0 to 7, so r = 0.7 yields
     * 5.6, index 5, which is AIR. The hand ends up empty 3 times in 8.
     */
    private ItemStack getRandomWeapon() {
        Material[] weaponMaterials = { Material.WOODEN_SWORD, Material.WOODEN_AXE, Material.WOODEN_SHOVEL, Material.WOODEN_PICKAXE, Material.WOODEN_HOE,Material.AIR,Material.AIR,Material.AIR };
        Material randomMaterial = weaponMaterials[(int) (Math.random() * weaponMaterials.length)];
        return new ItemStack(randomMaterial);
    }

    /**
     * Works like upgradeZombieEquipment but draws from the stone tool table; level 3 calls it with
     * Sharpness V.
     */
    private void upgradeZombieEquipmentGold(ZombieVillager zombieVillager, Enchantment enchantment, int level) {
        EntityEquipment equipment = zombieVillager.getEquipment();
        if (equipment != null) {
            ItemStack weapon = getRandomWeaponGold();
            weapon.addUnsafeEnchantment(enchantment, level);
            equipment.setItemInMainHand(weapon);
        }
    }

    /**
     * Stone tools with the same 5-to-3 split against AIR as the wooden table.
     */
    private ItemStack getRandomWeaponGold() {
        Material[] weaponMaterials = { Material.STONE_SWORD, Material.STONE_AXE, Material.STONE_SHOVEL, Material.STONE_PICKAXE, Material.STONE_HOE,Material.AIR,Material.AIR,Material.AIR };
        Material randomMaterial = weaponMaterials[(int) (Math.random() * weaponMaterials.length)];
        return new ItemStack(randomMaterial);
    }

    /**
     * Each slot is rolled on its own and always set, so whatever the mob spawned wearing is
     * replaced, possibly by AIR.
     */
    private void equipRandomArmorLeather(ZombieVillager zombieVillager) {
        EntityEquipment equipment = zombieVillager.getEquipment();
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
     * Two entries give a helmet half the time; the chestplate and leggings tables below carry two
     * AIR entries, so those pieces appear 1 time in 3.
     */
    private ItemStack getRandomHelmetLeather() {
        Material[] armorMaterials = { Material.LEATHER_HELMET, Material.AIR };
        Material randomMaterial = armorMaterials[(int) (Math.random() * armorMaterials.length)];
        return new ItemStack(randomMaterial);
    }

    private ItemStack getRandomChestplateLeather() {
        Material[] armorMaterials = { Material.LEATHER_CHESTPLATE, Material.AIR, Material.AIR };
        Material randomMaterial = armorMaterials[(int) (Math.random() * armorMaterials.length)];
        return new ItemStack(randomMaterial);
    }

    private ItemStack getRandomLeggingsLeather() {
        Material[] armorMaterials = { Material.LEATHER_LEGGINGS, Material.AIR, Material.AIR };
        Material randomMaterial = armorMaterials[(int) (Math.random() * armorMaterials.length)];
        return new ItemStack(randomMaterial);
    }

    /**
     * Like the helmet, boots appear 1 time in 2.
     */
    private ItemStack getRandomBootsLeather() {
        Material[] armorMaterials = { Material.LEATHER_BOOTS, Material.AIR };
        Material randomMaterial = armorMaterials[(int) (Math.random() * armorMaterials.length)];
        return new ItemStack(randomMaterial);
    }

    /**
     * Mirrors equipRandomArmorLeather with golden pieces and the same per-slot odds.
     */
    private void equipRandomArmorGold(ZombieVillager zombieVillager) {
        EntityEquipment equipment = zombieVillager.getEquipment();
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
     * Golden boots half the time, AIR otherwise.
     */
    private ItemStack getRandomBootsGold() {
        Material[] armorMaterials = { Material.GOLDEN_BOOTS, Material.AIR };
        Material randomMaterial = armorMaterials[(int) (Math.random() * armorMaterials.length)];
        return new ItemStack(randomMaterial);
    }
}
