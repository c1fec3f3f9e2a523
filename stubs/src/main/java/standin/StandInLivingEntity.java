/* Stand-in of the Bukkit server API: one class plays every living entity, with a subclass per type. */
package standin;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.entity.Blaze;
import org.bukkit.entity.CaveSpider;
import org.bukkit.entity.Creeper;
import org.bukkit.entity.Enderman;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Husk;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Phantom;
import org.bukkit.entity.Piglin;
import org.bukkit.entity.Pillager;
import org.bukkit.entity.Player;
import org.bukkit.entity.Skeleton;
import org.bukkit.entity.Slime;
import org.bukkit.entity.Spider;
import org.bukkit.entity.Witch;
import org.bukkit.entity.WitherSkeleton;
import org.bukkit.entity.Zombie;
import org.bukkit.entity.ZombieVillager;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.persistence.PersistentDataType;

public class StandInLivingEntity extends StandInEntity implements LivingEntity {
    /**
     * Every type starts here at 20 health out of 20. In the game, maximum health depends on the
     * type; an enderman, for example, has 40.
     */
    private double maxHealth = 20;
    private double health = 20;
    private boolean customNameVisible;
    private int size = 1;
    private final Equipment equipment = new Equipment();
    private final DataContainer data = new DataContainer();

    /** A new entity of the type, with 20 health, no name, empty hands and no armour; a slime is of size 1. */
    public static StandInLivingEntity spawn(EntityType type, Location location) {
        StandInLivingEntity entity = switch (type) {
            case PLAYER -> new AsPlayer();
            case ZOMBIE -> new AsZombie();
            case ZOMBIE_VILLAGER -> new AsZombieVillager();
            case HUSK -> new AsHusk();
            case SKELETON -> new AsSkeleton();
            case WITHER_SKELETON -> new AsWitherSkeleton();
            case PIGLIN -> new AsPiglin();
            case PILLAGER -> new AsPillager();
            case PHANTOM -> new AsPhantom();
            case BLAZE -> new AsBlaze();
            case SLIME -> new AsSlime();
            case WITCH -> new AsWitch();
            case CAVE_SPIDER -> new AsCaveSpider();
            case SPIDER -> new AsSpider();
            case CREEPER -> new AsCreeper();
            case ENDERMAN -> new AsEnderman();
            default -> throw new IllegalArgumentException("not a living entity: " + type);
        };
        entity.place(type, location);
        return entity;
    }

    @Override
    public double getHealth() {
        return health;
    }

    @Override
    public void setHealth(double health) {
        // Only a value above the maximum is rejected here. Bukkit also throws
        // IllegalArgumentException for a negative health, which this stub stores as given.
        if (health > maxHealth) {
            throw new IllegalArgumentException("Health " + health + " is above the maximum " + maxHealth);
        }
        this.health = health;
    }

    @Override
    public double getMaxHealth() {
        return maxHealth;
    }

    @Override
    public void setMaxHealth(double health) {
        if (health <= 0) {
            throw new IllegalArgumentException("Max health must be greater than 0, not " + health);
        }
        maxHealth = health;
        this.health = Math.min(this.health, maxHealth);
    }

    @Override
    public void setCustomName(String name) {
        customName = name;
    }

    @Override
    public boolean isCustomNameVisible() {
        return customNameVisible;
    }

    @Override
    public void setCustomNameVisible(boolean visible) {
        customNameVisible = visible;
    }

    @Override
    public EntityEquipment getEquipment() {
        return equipment;
    }

    @Override
    public PersistentDataContainer getPersistentDataContainer() {
        return data;
    }

    /** A slime's size; the other types only carry it. */
    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    @Override
    public String toString() {
        return customName + " health " + health + "/" + maxHealth + ", " + equipment + ", stored " + data;
    }

    private static final class Equipment implements EntityEquipment {
        private ItemStack mainHand = new ItemStack(Material.AIR);
        private ItemStack helmet = new ItemStack(Material.AIR);
        private ItemStack chestplate = new ItemStack(Material.AIR);
        private ItemStack leggings = new ItemStack(Material.AIR);
        private ItemStack boots = new ItemStack(Material.AIR);

        @Override
        public ItemStack getItemInMainHand() {
            return mainHand;
        }

        @Override
        public void setItemInMainHand(ItemStack item) {
            mainHand = item;
        }

        @Override
        public ItemStack getHelmet() {
            return helmet;
        }

        @Override
        public void setHelmet(ItemStack item) {
            helmet = item;
        }

        @Override
        public ItemStack getChestplate() {
            return chestplate;
        }

        @Override
        public void setChestplate(ItemStack item) {
            chestplate = item;
        }

        @Override
        public ItemStack getLeggings() {
            return leggings;
        }

        @Override
        public void setLeggings(ItemStack item) {
            leggings = item;
        }

        @Override
        public ItemStack getBoots() {
            return boots;
        }

        @Override
        public void setBoots(ItemStack item) {
            boots = item;
        }

        @Override
        public String toString() {
            return "hand " + mainHand + ", armour " + helmet + " " + chestplate + " " + leggings + " " + boots;
        }
    }

    private static final class DataContainer implements PersistentDataContainer {
        private final Map<NamespacedKey, Object> values = new LinkedHashMap<>();

        @Override
        public <P, C> boolean has(NamespacedKey key, PersistentDataType<P, C> type) {
            // A key counts as present when its stored object is an instance of the type's complex
            // class. The type's primitive side is never consulted.
            return type.getComplexType().isInstance(values.get(key));
        }

        @Override
        public <P, C> C get(NamespacedKey key, PersistentDataType<P, C> type) {
            // A value stored under a different type gives null in this stub. Bukkit throws
            // IllegalArgumentException when a value exists but cannot be read with the given type.
            return has(key, type) ? type.getComplexType().cast(values.get(key)) : null;
        }

        @Override
        public <P, C> void set(NamespacedKey key, PersistentDataType<P, C> type, C value) {
            // Stores the complex value itself and ignores the type, so no conversion to a
            // primitive is done. A null value is stored here, whereas Bukkit rejects it with
            // IllegalArgumentException.
            values.put(key, value);
        }

        @Override
        public String toString() {
            return values.toString();
        }
    }

    private static final class AsPlayer extends StandInLivingEntity implements Player { }
    private static final class AsZombie extends StandInLivingEntity implements Zombie { }
    private static final class AsZombieVillager extends StandInLivingEntity implements ZombieVillager { }
    private static final class AsHusk extends StandInLivingEntity implements Husk { }
    private static final class AsSkeleton extends StandInLivingEntity implements Skeleton { }
    private static final class AsWitherSkeleton extends StandInLivingEntity implements WitherSkeleton { }
    private static final class AsPiglin extends StandInLivingEntity implements Piglin { }
    private static final class AsPillager extends StandInLivingEntity implements Pillager { }
    private static final class AsPhantom extends StandInLivingEntity implements Phantom { }
    private static final class AsBlaze extends StandInLivingEntity implements Blaze { }
    private static final class AsSlime extends StandInLivingEntity implements Slime { }
    private static final class AsWitch extends StandInLivingEntity implements Witch { }
    private static final class AsCaveSpider extends StandInLivingEntity implements CaveSpider { }
    private static final class AsSpider extends StandInLivingEntity implements Spider { }
    private static final class AsCreeper extends StandInLivingEntity implements Creeper { }
    private static final class AsEnderman extends StandInLivingEntity implements Enderman { }
}
