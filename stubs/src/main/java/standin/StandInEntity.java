/* Stand-in of the Bukkit server API: the stand-in server's entities, all in one world. */
package standin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Fireball;
import org.bukkit.entity.Projectile;
import org.bukkit.entity.ThrownPotion;
import org.bukkit.projectiles.ProjectileSource;

public class StandInEntity implements Entity {
    /** Every entity spawned so far. */
    private static final List<Entity> WORLD = new ArrayList<>();
    private EntityType type;
    private Location location;
    protected String customName;

    /** Puts the new entity into the world. */
    protected void place(EntityType type, Location location) {
        this.type = type;
        this.location = location;
        WORLD.add(this);
    }

    @Override
    public EntityType getType() {
        return type;
    }

    @Override
    public Location getLocation() {
        return location;
    }

    @Override
    public List<Entity> getNearbyEntities(double x, double y, double z) {
        // Compares only entity locations, axis by axis, over every entity spawned so far in this
        // stub's single world. Bukkit instead tests other entities' bounding boxes against a box
        // of these half-sizes centred on this entity.
        List<Entity> nearby = new ArrayList<>();
        for (Entity other : WORLD) {
            Location at = other.getLocation();
            if (other != this && Math.abs(at.getX() - location.getX()) <= x
                    && Math.abs(at.getY() - location.getY()) <= y && Math.abs(at.getZ() - location.getZ()) <= z) {
                nearby.add(other);
            }
        }
        return nearby;
    }

    @Override
    public String getCustomName() {
        return customName;
    }

    /** A small fireball or a splash potion that the shooter shot from where it stands. */
    public static Projectile shoot(EntityType type, ProjectileSource shooter, Location location) {
        abstract class Shot extends StandInEntity implements Projectile {
            @Override
            public ProjectileSource getShooter() {
                return shooter;
            }
        }
        class ShotFireball extends Shot implements Fireball {
        }
        class ShotPotion extends Shot implements ThrownPotion {
        }
        Shot shot = type == EntityType.SMALL_FIREBALL ? new ShotFireball() : new ShotPotion();
        shot.place(type, location);
        return shot;
    }
}
