/* Stand-in of the Bukkit server API: any entity in the world. */
package org.bukkit.entity;

import java.util.List;

import org.bukkit.Location;

public interface Entity {
    EntityType getType();

    Location getLocation();

    /** The other entities inside the box reaching x, y and z blocks from this one. */
    List<Entity> getNearbyEntities(double x, double y, double z);

    String getCustomName();
}
