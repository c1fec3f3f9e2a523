/*
 * Starts the plugin by writing and loading the configuration, having each per-mob class read its
 * tuning values, and registering those classes and itself as listeners. Config loading comes
 * before registration, so every static value is in place before any spawn or damage event reaches
 * a listener. Its movement handler keeps a per-player timestamp to limit how often it runs and
 * toggles nearby name tags, including those the mob classes turn on at spawn.
 */
package org.welmemex.moblevelsiw;

import java.util.Map;
import java.util.WeakHashMap;

import org.bukkit.Bukkit;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Entity;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Plugin entry point. It also listens to player movement so that level name tags are shown only
 * while a player is near.
 */
public class MobLevelsIW extends JavaPlugin implements Listener {

    private static final int TICK_DELAY = 10;

    @Override
    public void onEnable() {
        // Writes the bundled config.yml only when no file exists yet, so loadConfigValues and the
        // mob classes have a file to read.
        saveDefaultConfig();
        loadConfigValues();
        Piglinlvl.loadConfig();
        Pillagerlvl.loadConfig();
        Phantomlvl.loadConfig();
        Blazelvl.loadConfig();
        WitherSkeletonlvl.loadConfig();
        Slimelvl.loadConfig();
        Witchlvl.loadConfig();
        CaveSpiderlvl.loadConfig();
        ZombieVillagerlvl.loadConfig();
        Husklvl.loadConfig();
        Zombielvl.loadConfig();
        Skeletonlvl.loadConfig();
        Creeperlvl.loadConfig();
        Spiderlvl.loadConfig();
        Endermanlvl.loadConfig();
        // Values already copied into static fields by the loadConfig calls above, as in Husklvl
        // and Phantomlvl, are not re-read by this reload.
        getConfig().options().copyDefaults(true);
        saveConfig();
        reloadConfig();
        Bukkit.getPluginManager().registerEvents(new Piglinlvl(), this);
        Bukkit.getPluginManager().registerEvents(new Pillagerlvl(), this);
        Bukkit.getPluginManager().registerEvents(new Phantomlvl(), this);
        Bukkit.getPluginManager().registerEvents(new Blazelvl(), this);
        Bukkit.getPluginManager().registerEvents(new WitherSkeletonlvl(), this);
        Bukkit.getPluginManager().registerEvents(new Slimelvl(), this);
        Bukkit.getPluginManager().registerEvents(new Witchlvl(), this);
        Bukkit.getPluginManager().registerEvents(new CaveSpiderlvl(), this);
        Bukkit.getPluginManager().registerEvents(new ZombieVillagerlvl(), this);
        Bukkit.getPluginManager().registerEvents(new Husklvl(), this);
        Bukkit.getPluginManager().registerEvents(new Zombielvl(), this);
        Bukkit.getPluginManager().registerEvents(new Skeletonlvl(), this);
        Bukkit.getPluginManager().registerEvents(new Endermanlvl(), this);
        Bukkit.getPluginManager().registerEvents(new Creeperlvl(), this);
        Bukkit.getPluginManager().registerEvents(new Spiderlvl(), this);
        // Registers this class so onPlayerMove receives events.
        getServer().getPluginManager().registerEvents(this, this);
    }

   
    
    /**
     * Weak keys let a player's entry be dropped once the Player object is no longer referenced
     * elsewhere.
     */
    private Map<Player, Long> lastExecutionTimes = new WeakHashMap<>();
    /**
     * Radius in blocks, 20.0 when the key is absent.
     */
    private double LevelViewDistance;

    private void loadConfigValues() {
        FileConfiguration config = getConfig();
        LevelViewDistance = config.getDouble("LevelViewDistance", 20.0);
    }

    // Shows a mob's name tag only while a player is within LevelViewDistance of it, checked at most
    // every 500 ms per player. The tag is shown to every player alike.
    @EventHandler
    public void onPlayerMove(PlayerMoveEvent event) {
        Player player = event.getPlayer();
        long currentTime = System.currentTimeMillis();
        // A player with no entry reads as time 0, so their first move always runs the check.
        long lastExecutionTime = lastExecutionTimes.getOrDefault(player, 0L);

        // Example: moves at 1000 ms and 1300 ms mean the second returns here; the next move at
        // 1500 ms or later runs again.
        if (currentTime - lastExecutionTime < 500) {
            return;
        }

        lastExecutionTimes.put(player, currentTime);

        // Only entities in a 60-block box around the moving player are updated; tags farther away
        // keep their last state until some player moves near them.
        for (Entity entity : player.getNearbyEntities(60, 60, 60)) {
            // Any living entity with a custom name is affected, not only those named by the mob
            // classes.
            if (entity instanceof LivingEntity && entity.getCustomName() != null) {
                boolean playerNear = false;
                // getNearbyEntities searches a cube, so the distance test trims it to a sphere: a
                // player at offset (15, 15, 0) is inside a 20-block cube but about 21.2 blocks
                // away, so not near.
                for (Entity other : entity.getNearbyEntities(LevelViewDistance, LevelViewDistance, LevelViewDistance)) {
                    playerNear |= other instanceof Player && other.getLocation().distance(entity.getLocation()) <= LevelViewDistance;
                }
                ((LivingEntity) entity).setCustomNameVisible(playerNear);
            }
        }
    }
}
