/* Stand-in of the Bukkit server API: an entity with health, a name tag, equipment and stored data. */
package org.bukkit.entity;

import org.bukkit.inventory.EntityEquipment;
import org.bukkit.persistence.PersistentDataContainer;
import org.bukkit.projectiles.ProjectileSource;

public interface LivingEntity extends Entity, ProjectileSource {
    double getHealth();

    /** Throws IllegalArgumentException above the maximum health. */
    void setHealth(double health);

    double getMaxHealth();

    /** Throws IllegalArgumentException at 0 or less; lowers the health to the new maximum. */
    void setMaxHealth(double health);

    void setCustomName(String name);

    boolean isCustomNameVisible();

    void setCustomNameVisible(boolean visible);

    EntityEquipment getEquipment();

    PersistentDataContainer getPersistentDataContainer();
}
