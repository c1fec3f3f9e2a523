/*
 * Stand-in of the Bukkit server API: an example server that does the server's part. It loads the
 * plugin named in plugin.yml with its data folder under plugins/, spawns the mobs named in its
 * arguments (TYPE, or SLIME:size), lets each hit a player, and moves the player once.
 */
package standin;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.entity.EntitySpawnEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.yaml.snakeyaml.Yaml;

public final class ExampleServer {
    /** Damage of each mob's usual hit on normal difficulty, before the plugin. */
    private static final Map<EntityType, Double> VANILLA_DAMAGE = Map.ofEntries(
            Map.entry(EntityType.ZOMBIE, 3.0), Map.entry(EntityType.ZOMBIE_VILLAGER, 3.0),
            Map.entry(EntityType.HUSK, 3.0), Map.entry(EntityType.SKELETON, 3.0),
            Map.entry(EntityType.WITHER_SKELETON, 8.0), Map.entry(EntityType.PIGLIN, 5.0),
            Map.entry(EntityType.PILLAGER, 4.0), Map.entry(EntityType.PHANTOM, 6.0),
            Map.entry(EntityType.BLAZE, 5.0), Map.entry(EntityType.SLIME, 4.0),
            Map.entry(EntityType.WITCH, 6.0), Map.entry(EntityType.CAVE_SPIDER, 2.0),
            Map.entry(EntityType.SPIDER, 2.0), Map.entry(EntityType.CREEPER, 22.0),
            Map.entry(EntityType.ENDERMAN, 7.0));

    static {
        StandInPluginManager pluginManager = new StandInPluginManager();
        Bukkit.setServer(() -> pluginManager);
    }

    private ExampleServer() {
    }

    /** Loads and enables the plugin that plugin.yml names, with its data folder in the plugins folder. */
    public static JavaPlugin enable(File pluginsFolder) throws Exception {
        Map<String, Object> description;
        try (InputStream in = ExampleServer.class.getClassLoader().getResourceAsStream("plugin.yml")) {
            description = new Yaml().load(in);
        }
        String name = (String) description.get("name");
        JavaPlugin plugin = (JavaPlugin) Class.forName((String) description.get("main"))
                .getDeclaredConstructor().newInstance();
        plugin.init(name, new File(pluginsFolder, name));
        plugin.onEnable();
        return plugin;
    }

    /** Spawns a mob of the size (which only a slime uses) and tells the plugin of it. */
    public static LivingEntity spawn(EntityType type, int size, Location location) {
        StandInLivingEntity mob = StandInLivingEntity.spawn(type, location);
        mob.setSize(size);
        Bukkit.getPluginManager().callEvent(new EntitySpawnEvent(mob));
        return mob;
    }

    /** The damage of a hit after the plugin; a blaze hits through a fireball it shot, a witch through a potion. */
    public static double hit(LivingEntity mob, double damage) {
        Entity damager = switch (mob.getType()) {
            case BLAZE -> StandInEntity.shoot(EntityType.SMALL_FIREBALL, mob, mob.getLocation());
            case WITCH -> StandInEntity.shoot(EntityType.SPLASH_POTION, mob, mob.getLocation());
            default -> mob;
        };
        EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(damager, damage);
        Bukkit.getPluginManager().callEvent(event);
        return event.getDamage();
    }

    public static void main(String[] args) throws Exception {
        String name = enable(new File("plugins")).getName();
        System.out.println("Enabled " + name + " with plugins/" + name + "/config.yml");
        Player player = (Player) StandInLivingEntity.spawn(EntityType.PLAYER, new Location(0, 0, 0));
        List<LivingEntity> mobs = new ArrayList<>();
        for (String arg : args) {
            String[] typeAndSize = arg.split(":");
            EntityType type = EntityType.valueOf(typeAndSize[0].toUpperCase());
            int size = typeAndSize.length > 1 ? Integer.parseInt(typeAndSize[1]) : 1;
            LivingEntity mob = spawn(type, size, new Location(10 * (mobs.size() + 1), 0, 0));
            mobs.add(mob);
            double damage = VANILLA_DAMAGE.get(type);
            System.out.println(arg + " at " + 10 * mobs.size() + " blocks: " + mob);
            System.out.println("  hits the player for " + damage + " -> " + hit(mob, damage));
        }
        Bukkit.getPluginManager().callEvent(new PlayerMoveEvent(player));
        System.out.println("The player moves; name tags shown:");
        for (LivingEntity mob : mobs) {
            System.out.println("  " + mob.getCustomName() + " at " + mob.getLocation().getX() + " blocks: "
                    + mob.isCustomNameVisible());
        }
    }
}
