/*
 * Enables the plugin once over a plugins folder with no MobLevelsIW directory, loads the
 * config.yml that enabling wrote with SnakeYAML, and checks how each mob type is spawned and hit
 * against that file. spawnLevelled spawns 200 mobs of a type and groups them by the level their
 * name tag names. assertLevelled adds health and damage checks to each group, and assertGear,
 * assertZombieGear and assertCrossbows check what the groups hold and wear. All tests share the
 * one enabled plugin and the static config map. The name tag tests work at x 1000 and 2000, away
 * from the origin where the other tests spawn.
 */
package org.welmemex.moblevelsiw;

import static org.bukkit.Material.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.enchantments.Enchantment;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.inventory.EntityEquipment;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.yaml.snakeyaml.Yaml;

import standin.ExampleServer;
import standin.StandInEntity;
import standin.StandInLivingEntity;

/** The plugin enabled once with no config folder, as the stand-in server enables it. */
class MobLevelsIWTest {
    private static final Location HERE = new Location(0, 0, 0);
    /**
     * Indexed by level, with slot 0 unused: a level 1 name starts with the section sign and 7, as
     * ChatColor.GRAY prints it, level 2 with BLUE's 9 and level 3 with GOLD's 6.
     */
    private static final String[] COLOURS = {null, "\u00a77", "\u00a79", "\u00a76"};
    /** Armour of a zombie, husk, skeleton or wither skeleton of each level. */
    private static final String[] ARMOUR = {null, null, "LEATHER", "GOLDEN"};
    /**
     * AIR comes first in both tool lists, so a level 2 or 3 zombie, husk or zombie villager with
     * an empty hand still passes assertGear.
     */
    private static final Material[] WOODEN_TOOLS = {AIR, WOODEN_SWORD, WOODEN_AXE, WOODEN_SHOVEL, WOODEN_PICKAXE, WOODEN_HOE};
    private static final Material[] STONE_TOOLS = {AIR, STONE_SWORD, STONE_AXE, STONE_SHOVEL, STONE_PICKAXE, STONE_HOE};
    /**
     * There is no AIR here, so a wither skeleton of level 2 or 3 must hold one of these four.
     */
    private static final Material[] WITHER_WEAPONS = {STONE_SWORD, STONE_AXE, IRON_SWORD, IRON_AXE};

    @TempDir
    static Path plugins;
    /**
     * The written config.yml as plain YAML, filled once by enable and read through config(key).
     */
    private static Map<String, Object> config;

    @BeforeAll
    static void enable() throws Exception {
        Path file = plugins.resolve("MobLevelsIW/config.yml");
        // The data folder must be absent, so the config.yml read next exists only if enabling
        // wrote it; otherwise opening it throws NoSuchFileException.
        assertFalse(Files.exists(file.getParent()));
        ExampleServer.enable(plugins.toFile());
        try (Reader reader = Files.newBufferedReader(file)) {
            config = new Yaml().load(reader);
        }
    }

    private static double config(String key) {
        // A key missing from the file gives null and so a NullPointerException here, and a
        // non-number gives a ClassCastException, so the test fails at once.
        return ((Number) config.get(key)).doubleValue();
    }

    /** The level a mob's name tag names. */
    static int level(LivingEntity mob) {
        // Reads the digit before the closing parenthesis: for a name ending in (Level 2),
        // charAt(length - 2) is '2', and minus '0' gives 2. This works only for a one-digit level,
        // and a mob with no name throws NullPointerException.
        return mob.getCustomName().charAt(mob.getCustomName().length() - 2) - '0';
    }

    /** Spawns 200 mobs, checks each one's coloured name, and returns them by the level it names. */
    private static Map<Integer, List<LivingEntity>> spawnLevelled(EntityType type, int size, String name) {
        // A TreeMap, so the callers' forEach calls visit levels 1, 2 and 3 in order.
        Map<Integer, List<LivingEntity>> byLevel = new TreeMap<>();
        // Levels are not chosen here; the keySet check after the loop needs each of 1, 2 and 3 to
        // turn up among these 200 spawns.
        for (int i = 0; i < 200; i++) {
            LivingEntity mob = ExampleServer.spawn(type, size, HERE);
            int level = level(mob);
            // For example, a level 3 zombie must be named with the section sign and 6, then Zombie
            // (Level 3).
            assertEquals(COLOURS[level] + name + " (Level " + level + ")", mob.getCustomName());
            assertTrue(mob.isCustomNameVisible());
            byLevel.computeIfAbsent(level, l -> new ArrayList<>()).add(mob);
        }
        // Fails on any level outside 1 to 3 and on any of the three that never turned up.
        assertEquals(Set.of(1, 2, 3), byLevel.keySet());
        return byLevel;
    }

    /** As spawnLevelled, and checks health and, where the class changes it, a hit against config.yml. */
    private static Map<Integer, List<LivingEntity>> assertLevelled(EntityType type, String key, String name,
            boolean changesDamage) {
        // The size counts only for a slime.
        Map<Integer, List<LivingEntity>> byLevel = spawnLevelled(type, 4, name);
        byLevel.forEach((level, mobs) -> mobs.forEach(mob -> {
            // The key joins the prefix, Health and the level, as zombieHealth3 for a level 3
            // zombie, and the mob must also spawn at that full health.
            assertEquals(config(key + "Health" + level), mob.getMaxHealth());
            assertEquals(mob.getMaxHealth(), mob.getHealth());
            if (changesDamage) {
                // A hit of 0.5 must come back as exactly the level's configured damage, as
                // zombieDamage2 for level 2.
                assertEquals(config(key + "Damage" + level), ExampleServer.hit(mob, 0.5));
            }
        }));
        return byLevel;
    }

    /** Each mob holds one of the hand items and wears no armour but pieces of the kind, some of them. */
    private static void assertGear(List<LivingEntity> mobs, String armour, Material... hand) {
        // Piece names join the kind and the slot, as LEATHER_HELMET or GOLDEN_BOOTS; with armour
        // null no name matches, so every slot must be AIR.
        String[] slots = {"HELMET", "CHESTPLATE", "LEGGINGS", "BOOTS"};
        boolean anyArmour = false;
        for (LivingEntity mob : mobs) {
            EntityEquipment gear = mob.getEquipment();
            assertTrue(Arrays.asList(hand).contains(gear.getItemInMainHand().getType()), mob.toString());
            ItemStack[] pieces = {gear.getHelmet(), gear.getChestplate(), gear.getLeggings(), gear.getBoots()};
            for (int i = 0; i < slots.length; i++) {
                Material piece = pieces[i].getType();
                assertTrue(piece == AIR || piece.name().equals(armour + "_" + slots[i]), mob.toString());
                anyArmour |= piece != AIR;
            }
        }
        // With a kind given, at least one piece must turn up somewhere in the group, not on each
        // mob; with null, none may.
        assertEquals(armour != null, anyArmour);
    }

    private static void assertZombieGear(Map<Integer, List<LivingEntity>> byLevel) {
        // Level 1 holds and wears nothing, level 2 wears leather with a wooden tool or an empty
        // hand, and level 3 wears gold with a stone tool or an empty hand.
        assertGear(byLevel.get(1), null, AIR);
        assertGear(byLevel.get(2), "LEATHER", WOODEN_TOOLS);
        assertGear(byLevel.get(3), "GOLDEN", STONE_TOOLS);
    }

    private static void assertCrossbows(Map<Integer, List<LivingEntity>> byLevel, String key) {
        // Map equality ignores order, so the crossbow must carry exactly these three enchantments
        // at the configured levels cut to int, as piglinMultishot2 for level 2.
        byLevel.forEach((level, mobs) -> mobs.forEach(mob -> assertEquals(
                Map.of(Enchantment.PIERCING, (int) config(key + "Piercing" + level),
                        Enchantment.MULTISHOT, (int) config(key + "Multishot" + level),
                        Enchantment.QUICK_CHARGE, (int) config(key + "QuickCharge" + level)),
                mob.getEquipment().getItemInMainHand().getEnchantments())));
    }

    @Test
    void enablingWritesEveryKeyTheCodeReadsAndRegistersTheListeners() throws Exception {
        // Captures the key of each getDouble or getInt call made with a string literal, only in
        // the files directly in that main package folder, resolved from the working directory.
        Pattern read = Pattern.compile("get(?:Double|Int)\\(\"(\\w+)\"");
        List<String> keys = new ArrayList<>();
        for (Path source : Files.newDirectoryStream(Path.of("src/main/java/org/welmemex/moblevelsiw"))) {
            Matcher matcher = read.matcher(Files.readString(source));
            while (matcher.find()) {
                keys.add(matcher.group(1));
            }
        }
        // Counts calls with repeats included, so adding or removing any such read changes the
        // expected 106.
        assertEquals(106, keys.size());
        // Each key read must be written as a number, and the key itself is the failure message.
        keys.forEach(key -> assertTrue(config.get(key) instanceof Number, key));
        // ZOMBIE to ENDERMAN spans the fifteen mob types in the enum's order, leaving out PLAYER,
        // SMALL_FIREBALL and SPLASH_POTION; a name on each shows the spawn handling reached all of
        // them.
        for (EntityType type : EnumSet.range(EntityType.ZOMBIE, EntityType.ENDERMAN)) {
            assertNotNull(ExampleServer.spawn(type, 4, HERE).getCustomName(), type.toString());
        }
    }

    @Test
    void zombieGetsOneLevelAndTheGearOfThatLevel() {
        assertZombieGear(assertLevelled(EntityType.ZOMBIE, "zombie", "Zombie", true));
    }

    @Test
    void zombieVillagerWeaponsGetSharpnessFromLevelTwo() {
        Map<Integer, List<LivingEntity>> byLevel = assertLevelled(EntityType.ZOMBIE_VILLAGER, "zombievillager",
                "Zombie Villager", true);
        assertZombieGear(byLevel);
        // Indexed by level. Level 1 holds nothing, and an empty hand at level 2 or 3 expects no
        // enchantment at all, since air takes none.
        int[] sharpness = {0, 0, 3, 5};
        byLevel.forEach((level, mobs) -> mobs.forEach(mob -> {
            ItemStack hand = mob.getEquipment().getItemInMainHand();
            assertEquals(hand.getType() == AIR ? Map.of() : Map.of(Enchantment.DAMAGE_ALL, sharpness[level]),
                    hand.getEnchantments(), mob.toString());
        }));
    }

    @Test
    void husk() {
        assertZombieGear(assertLevelled(EntityType.HUSK, "husk", "Husk", true));
    }

    @Test
    void skeletonGetsABowWithPower() {
        // Even a level 1 bow must carry ARROW_DAMAGE, at level 0; level 2 gets 3 and level 3 gets
        // 5. Hits are not checked, since changesDamage is false.
        int[] power = {0, 0, 3, 5};
        assertLevelled(EntityType.SKELETON, "skeleton", "Skeleton", false).forEach((level, mobs) -> {
            assertGear(mobs, ARMOUR[level], BOW);
            mobs.forEach(mob -> assertEquals(Map.of(Enchantment.ARROW_DAMAGE, power[level]),
                    mob.getEquipment().getItemInMainHand().getEnchantments()));
        });
    }

    @Test
    void witherSkeleton() {
        Map<Integer, List<LivingEntity>> byLevel = assertLevelled(EntityType.WITHER_SKELETON, "witherskeleton",
                "Wither Skeleton", true);
        // Level 1 is bare-handed, while levels 2 and 3 always hold a stone or iron sword or axe.
        assertGear(byLevel.get(1), null, AIR);
        assertGear(byLevel.get(2), "LEATHER", WITHER_WEAPONS);
        assertGear(byLevel.get(3), "GOLDEN", WITHER_WEAPONS);
    }

    @Test
    void piglinGetsACrossbowAndGoldenArmourFromLevelTwo() {
        Map<Integer, List<LivingEntity>> byLevel = assertLevelled(EntityType.PIGLIN, "piglin", "Piglin", true);
        assertCrossbows(byLevel, "piglin");
        // Every level holds a crossbow, and only level 1 wears no armour.
        byLevel.forEach((level, mobs) -> assertGear(mobs, level == 1 ? null : "GOLDEN", CROSSBOW));
    }

    @Test
    void pillagerGetsACrossbow() {
        Map<Integer, List<LivingEntity>> byLevel = assertLevelled(EntityType.PILLAGER, "pillager", "Pillager", false);
        assertCrossbows(byLevel, "pillager");
        byLevel.values().forEach(mobs -> assertGear(mobs, null, CROSSBOW));
    }

    @Test
    void phantom() {
        assertLevelled(EntityType.PHANTOM, "phantom", "Phantom", true);
    }

    @Test
    void blazeFireballs() {
        assertLevelled(EntityType.BLAZE, "blaze", "Blaze", true);
    }

    @Test
    void slimeOfSizeFour() {
        assertLevelled(EntityType.SLIME, "slime", "Slime", true);
    }

    @Test
    void witch() {
        assertLevelled(EntityType.WITCH, "witch", "Witch", true);
    }

    @Test
    void caveSpider() {
        assertLevelled(EntityType.CAVE_SPIDER, "cavespider", "Cave Spider", true);
    }

    @Test
    void spider() {
        assertLevelled(EntityType.SPIDER, "spider", "Spider", true);
    }

    @Test
    void creeper() {
        assertLevelled(EntityType.CREEPER, "creeper", "Creeper", true);
    }

    @Test
    void enderman() {
        assertLevelled(EntityType.ENDERMAN, "enderman", "Enderman", true);
    }

    @Test
    void nameTagsShowWithinLevelViewDistanceWhenAPlayerMoves() {
        double view = config("LevelViewDistance");
        Player player = (Player) StandInLivingEntity.spawn(EntityType.PLAYER, new Location(1000, 0, 0));
        // This mob is exactly view blocks away on x, so a distance equal to LevelViewDistance
        // counts as near.
        LivingEntity near = ExampleServer.spawn(EntityType.ZOMBIE, 1, new Location(1000 + view, 0, 0));
        LivingEntity far = ExampleServer.spawn(EntityType.ZOMBIE, 1, new Location(1000, 0, view + 1));
        Bukkit.getPluginManager().callEvent(new PlayerMoveEvent(player));
        assertTrue(near.isCustomNameVisible());
        // Both tags start visible, as spawnLevelled shows for every levelled mob, so this shows
        // that the move hid far's tag.
        assertFalse(far.isCustomNameVisible());
        // A move of a player out of range hides no tag that another player is near.
        Player away = (Player) StandInLivingEntity.spawn(EntityType.PLAYER, new Location(1000 + 3 * view, 0, 0));
        // At 3 times view on x, away stands twice the view distance from near.
        Bukkit.getPluginManager().callEvent(new PlayerMoveEvent(away));
        assertTrue(near.isCustomNameVisible());
    }

    @Test
    void nameTagsChangeAtMostEvery500msAndOnlyInsideTheBox() {
        Player player = (Player) StandInLivingEntity.spawn(EntityType.PLAYER, new Location(2000, 0, 0));
        LivingEntity near = ExampleServer.spawn(EntityType.ZOMBIE, 1, new Location(2001, 0, 0));
        // A mob 61 blocks straight up is expected to lie outside the box the plugin searches, so
        // its tag keeps the visibility it spawned with.
        LivingEntity outside = ExampleServer.spawn(EntityType.ZOMBIE, 1, new Location(2000, 61, 0));
        Bukkit.getPluginManager().callEvent(new PlayerMoveEvent(player));
        assertTrue(outside.isCustomNameVisible());
        // The tag is hidden by hand, so a processed move would have to show it again.
        near.setCustomNameVisible(false);
        // Sent straight after the first move, well inside 500 ms, so it must change nothing; the
        // test depends on the two calls running within that time.
        Bukkit.getPluginManager().callEvent(new PlayerMoveEvent(player));
        assertFalse(near.isCustomNameVisible());
    }

    @Test
    void hitsWithoutALevelBehindThemKeepTheirDamage() {
        // A zombie from StandInLivingEntity.spawn rather than ExampleServer.spawn is expected to
        // carry no level, so its hit keeps 0.5.
        assertEquals(0.5, ExampleServer.hit(StandInLivingEntity.spawn(EntityType.ZOMBIE, HERE), 0.5));
        LivingEntity player = StandInLivingEntity.spawn(EntityType.PLAYER, HERE);
        // A small fireball shot by a player, built and sent by hand: the shooter has no level, so
        // the damage must stay 0.5.
        EntityDamageByEntityEvent fireball = new EntityDamageByEntityEvent(StandInEntity.shoot(EntityType.SMALL_FIREBALL, player, HERE), 0.5);
        Bukkit.getPluginManager().callEvent(fireball);
        assertEquals(0.5, fireball.getDamage());
    }

    @Test
    void smallerSlimesGetLessAndOtherSizesNoLevel() {
        spawnLevelled(EntityType.SLIME, 2, "Small Slime").forEach((level, slimes) -> slimes.forEach(slime -> {
            // A size 2 slime gets half of each configured value, as slimeHealth2 / 2 for a level 2
            // Small Slime.
            assertEquals(config("slimeHealth" + level) / 2, slime.getMaxHealth());
            assertEquals(config("slimeDamage" + level) / 2, ExampleServer.hit(slime, 0.5));
        }));
        spawnLevelled(EntityType.SLIME, 1, "Baby Slime").forEach((level, slimes) -> slimes.forEach(slime -> {
            // A size 1 slime's max health equals its level, 1 to 3, and its hits deal 0.
            assertEquals(level.doubleValue(), slime.getMaxHealth());
            assertEquals(0, ExampleServer.hit(slime, 0.5));
        }));
        LivingEntity sizeThree = ExampleServer.spawn(EntityType.SLIME, 3, HERE);
        // A size 3 slime gets no name and keeps max health 20 and a hit of 0.5.
        assertNull(sizeThree.getCustomName());
        assertEquals(20, sizeThree.getMaxHealth());
        assertEquals(0.5, ExampleServer.hit(sizeThree, 0.5));
    }
}
