/* Stand-in of the Bukkit server API: the stand-in server's entities, all in one world. */
package standin;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Fireball;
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

    /** A fireball shot by the shooter from where it stands. */
    public static Fireball shootFireball(ProjectileSource shooter, Location location) {
        class ShotFireball extends StandInEntity implements Fireball {
            @Override
            public ProjectileSource getShooter() {
                return shooter;
            }
        }
        ShotFireball fireball = new ShotFireball();
        fireball.place(EntityType.SMALL_FIREBALL, location);
        return fireball;
    }
}
