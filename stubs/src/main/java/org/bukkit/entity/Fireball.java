/* Stand-in of the Bukkit server API: a fireball, and who shot it. */
package org.bukkit.entity;

import org.bukkit.projectiles.ProjectileSource;

public interface Fireball extends Entity {
    ProjectileSource getShooter();
}
