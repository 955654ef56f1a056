/*
 * Keeps the per-world death penalty state: a map from player UUID to an exile location and expiry
 * time, plus enabled and decision flags, each saved to its own JSON file. A death first starts a
 * 60-tick pending teleport, during which tick() holds the player as a frozen spectator at the
 * respawn position. When the countdown ends the player is put back in survival and handleDeath
 * either returns them to their still-active exile spot or picks a new random surface position far
 * from the origin and records it for 30 minutes. Pending teleports live only in memory; records
 * are written when a new one is created and at shutdown.
 */
package com.syralio.betterhardcore;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.HashMap;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.storage.LevelResource;

final class PenaltyManager {
    /**
     * 30 minutes is 1,800,000 ms of wall-clock time, so a penalty keeps running while the player
     * is offline or the server is down.
     */
    private static final long PENALTY_MILLIS = 30L * 60L * 1000L;
    /**
     * 60 ticks is about 3 seconds at the normal 20 ticks per second, matching the message sent to
     * the player.
     */
    private static final int TELEPORT_DELAY_TICKS = 60;
    /**
     * Bounds apply to each axis' absolute value, not to distance from the origin, so a diagonal
     * point can lie up to about 707,000 blocks away.
     */
    private static final int MIN_DISTANCE = 100_000;
    private static final int MAX_DISTANCE = 500_000;
    /**
     * After 128 failed draws findSafeLocation returns null and handleDeath leaves the player where
     * they respawned.
     */
    private static final int MAX_LOCATION_ATTEMPTS = 128;
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * The TypeToken keeps the generic types so Gson rebuilds UUID keys and PenaltyRecord values
     * rather than raw maps.
     */
    private static final Type RECORD_MAP_TYPE =
            new TypeToken<Map<UUID, PenaltyRecord>>() {}.getType();

    private final MinecraftServer server;
    private final Path savePath;
    private final Path settingsPath;
    private final Random random = new Random();
    /**
     * Entries are never removed; an expired record stays until the player's next death overwrites
     * it.
     */
    private final Map<UUID, PenaltyRecord> records;
    /**
     * Keyed by UUID rather than player object, so a countdown resumes if the player reconnects;
     * tick skips entries whose player is offline.
     */
    private final Map<UUID, PendingTeleport> pendingTeleports = new HashMap<>();
    private boolean enabled;
    /**
     * Separates "never chosen" from "chosen disabled"; both flags are false for a world without a
     * settings file.
     */
    private boolean decisionMade;

    private PenaltyManager(
            MinecraftServer server,
            Path savePath,
            Path settingsPath,
            Map<UUID, PenaltyRecord> records,
            boolean enabled,
            boolean decisionMade
    ) {
        this.server = server;
        this.savePath = savePath;
        this.settingsPath = settingsPath;
        this.records = records;
        this.enabled = enabled;
        this.decisionMade = decisionMade;
    }

    /**
     * A missing or unreadable file falls back to empty records and both flags false; read errors
     * are logged rather than thrown, so the server still starts.
     */
    static PenaltyManager load(MinecraftServer server) {
        Path savePath = server.getWorldPath(LevelResource.ROOT)
                .resolve("data")
                .resolve("compassionate_hardcore_penalties.json");
        Path settingsPath = server.getWorldPath(LevelResource.ROOT)
                .resolve("data")
                .resolve("compassionate_hardcore_settings.json");
        Map<UUID, PenaltyRecord> records = new HashMap<>();
        WorldSettings settings = new WorldSettings(false, false);

        if (Files.isRegularFile(savePath)) {
            try (Reader reader = Files.newBufferedReader(savePath)) {
                Map<UUID, PenaltyRecord> loaded = GSON.fromJson(reader, RECORD_MAP_TYPE);
                // Gson returns null for an empty file, which leaves the map empty.
                if (loaded != null) {
                    records.putAll(loaded);
                }
            } catch (Exception exception) {
                CompassionateHardcore.LOGGER.error("Could not load penalty data", exception);
            }
        }

        if (Files.isRegularFile(settingsPath)) {
            try (Reader reader = Files.newBufferedReader(settingsPath)) {
                WorldSettings loadedSettings = GSON.fromJson(reader, WorldSettings.class);
                if (loadedSettings != null) {
                    settings = loadedSettings;
                }
            } catch (Exception exception) {
                CompassionateHardcore.LOGGER.error("Could not load world settings", exception);
            }
        }
        return new PenaltyManager(
                server,
                savePath,
                settingsPath,
                records,
                settings.enabled,
                settings.decisionMade
        );
    }

    boolean isEnabled() {
        return enabled;
    }

    boolean hasDecision() {
        return decisionMade;
    }

    /**
     * Any call, true or false, marks the decision as made. Disabling returns each online pending
     * player to survival and then drops every countdown, including those of offline players, who
     * are not unlocked. Only the settings file is written; records are left untouched.
     */
    void setEnabled(boolean enabled) {
        this.enabled = enabled;
        this.decisionMade = true;
        if (!enabled) {
            for (UUID playerUuid : pendingTeleports.keySet()) {
                ServerPlayer player = server.getPlayerList().getPlayer(playerUuid);
                if (player != null && !player.isRemoved()) {
                    unlockPlayer(player);
                }
            }
            pendingTeleports.clear();
        }
        saveSettings();
    }

    void scheduleDeathPenalty(ServerPlayer player) {
        UUID playerUuid = player.getUUID();
        PenaltyRecord record = records.get(playerUuid);
        long now = System.currentTimeMillis();

        // Load the still-active penalty chunk ahead of the delayed teleport
        if (record != null && now < record.unlockAtMillis) {
            ServerLevel overworld = server.getLevel(Level.OVERWORLD);
            if (overworld != null) {
                // Shifting right by 4 turns block coordinates into chunk coordinates, flooring for
                // negatives: x = -100001 gives chunk -6251.
                overworld.getChunk(record.x >> 4, record.z >> 4);
            }
        }

        // put replaces any existing countdown, so a second death restarts the 60 ticks from the
        // new respawn position.
        pendingTeleports.put(
                playerUuid,
                new PendingTeleport(TELEPORT_DELAY_TICKS, player.getX(), player.getY(), player.getZ())
        );
        // Locking at once means the player cannot act before the first tick() reaches them.
        lockPlayer(player, pendingTeleports.get(playerUuid));
        player.sendSystemMessage(Component.literal("Preparing your penalty location. Teleporting in 3 seconds...")
                .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD));
    }

    /**
     * Each online pending player is locked again every tick, which pins them to the recorded
     * position. Starting at 60, the 60th decrement reaches 0; that entry is removed through the
     * iterator, which avoids a ConcurrentModificationException, and only then are the player
     * unlocked and the penalty applied.
     */
    void tick() {
        var iterator = pendingTeleports.entrySet().iterator();
        while (iterator.hasNext()) {
            var entry = iterator.next();
            PendingTeleport pending = entry.getValue();
            ServerPlayer player = server.getPlayerList().getPlayer(entry.getKey());
            // Offline players are skipped without counting down, so their remaining ticks are kept
            // for when they rejoin.
            if (player == null || player.isRemoved()) {
                continue;
            }

            lockPlayer(player, pending);
            pending.remainingTicks--;
            if (pending.remainingTicks > 0) {
                continue;
            }

            iterator.remove();
            unlockPlayer(player);
            handleDeath(player);
        }
    }

    /**
     * Spectator mode, invulnerability, no gravity and a teleport back to the stored position
     * together keep the player from moving or being hurt; closeContainer shuts any open screen.
     */
    private void lockPlayer(ServerPlayer player, PendingTeleport pending) {
        player.setGameMode(GameType.SPECTATOR);
        player.setInvulnerable(true);
        player.setNoGravity(true);
        player.closeContainer();
        player.teleportTo(pending.x, pending.y, pending.z);
    }

    /**
     * Always sets SURVIVAL, whatever mode the player was in before the lock.
     */
    private void unlockPlayer(ServerPlayer player) {
        player.setNoGravity(false);
        player.setInvulnerable(false);
        player.setGameMode(GameType.SURVIVAL);
    }

    private void handleDeath(ServerPlayer player) {
        ServerLevel overworld = server.getLevel(Level.OVERWORLD);
        if (overworld == null) {
            CompassionateHardcore.LOGGER.error("Overworld is unavailable; cannot apply death penalty");
            return;
        }

        long now = System.currentTimeMillis();
        PenaltyRecord record = records.get(player.getUUID());

        if (record != null && now < record.unlockAtMillis) {
            teleport(player, overworld, record);
            // Rounds up to whole seconds with a floor of 1: 61,001 ms left gives (61001 + 999) /
            // 1000 = 62 s, shown as 1 minute(s) and 2 second(s).
            long remainingSeconds = Math.max(1L, (record.unlockAtMillis - now + 999L) / 1000L);
            player.sendSystemMessage(Component.literal(
                    "Your penalty is still active! "
                            + (remainingSeconds / 60L) + " minute(s) and "
                            + (remainingSeconds % 60L) + " second(s) remaining."
            ).withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD));
            player.sendSystemMessage(Component.literal(
                    "You have been returned to the same penalty location: "
                            + record.x + ", " + record.y + ", " + record.z + "."
            ).withStyle(ChatFormatting.GOLD));
            player.sendSystemMessage(Component.literal(
                    "When the penalty expires, your next death will exile you to a new location."
            ).withStyle(ChatFormatting.RED));
            return;
        }

        BlockPos destination = findSafeLocation(overworld);
        // No record is stored on failure, so the player stays at the respawn point and the next
        // death searches again.
        if (destination == null) {
            player.sendSystemMessage(Component.literal(
                    "ERROR: No safe penalty location could be found. Please notify the server administrator."
            ).withStyle(ChatFormatting.RED, ChatFormatting.BOLD));
            CompassionateHardcore.LOGGER.error(
                    "Failed to find a safe location for {}", player.getGameProfile().name());
            return;
        }

        // The 30 minutes are counted from this death, not from the end of any earlier penalty.
        PenaltyRecord newRecord = new PenaltyRecord(
                now + PENALTY_MILLIS,
                destination.getX(),
                destination.getY(),
                destination.getZ()
        );
        records.put(player.getUUID(), newRecord);
        // Saved at once so the new exile is on disk before the teleport.
        save();
        teleport(player, overworld, newRecord);
        player.sendSystemMessage(Component.literal(
                "You have been exiled to a new penalty location: "
                        + newRecord.x + ", " + newRecord.y + ", " + newRecord.z + "."
        ).withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD));
        player.sendSystemMessage(Component.literal("Can you find your way back home?")
                .withStyle(ChatFormatting.RED, ChatFormatting.BOLD));
    }

    private BlockPos findSafeLocation(ServerLevel world) {
        for (int attempt = 0; attempt < MAX_LOCATION_ATTEMPTS; attempt++) {
            int x = randomCoordinate();
            int z = randomCoordinate();
            // Loads, and may generate, the candidate chunk so the heightmap and block states below
            // are real; up to 128 chunks can be loaded for one death.
            world.getChunk(x >> 4, z >> 4);
            // The height is the first y above the topmost motion-blocking non-leaf block, so the
            // feet stand on that block; over water the block below is water, and isSafe rejects
            // it.
            int y = world.getHeight(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z);
            BlockPos feet = new BlockPos(x, y, z);
            if (isSafe(world, feet)) {
                return feet;
            }
        }
        return null;
    }

    private int randomCoordinate() {
        // nextInt(400,001) yields 0 to 400,000, so value falls in 100,000 to 500,000 inclusive
        // before its sign is flipped half the time.
        int value = MIN_DISTANCE + random.nextInt(MAX_DISTANCE - MIN_DISTANCE + 1);
        return random.nextBoolean() ? value : -value;
    }

    /**
     * Requires a non-air, fluid-free block underfoot and two air, fluid-free blocks for the feet
     * and head.
     */
    private boolean isSafe(ServerLevel world, BlockPos feet) {
        BlockPos below = feet.below();
        return !world.getBlockState(below).isAir()
                && world.getFluidState(below).isEmpty()
                && world.getBlockState(feet).isAir()
                && world.getFluidState(feet).isEmpty()
                && world.getBlockState(feet.above()).isAir()
                && world.getFluidState(feet.above()).isEmpty();
    }

    private void teleport(ServerPlayer player, ServerLevel world, PenaltyRecord record) {
        world.getChunk(record.x >> 4, record.z >> 4);
        // Adding 0.5 centres the player on the block; the empty set makes the coordinates
        // absolute, and the current rotation is kept.
        player.teleportTo(
                world,
                record.x + 0.5D,
                record.y,
                record.z + 0.5D,
                Set.of(),
                player.getYRot(),
                player.getXRot(),
                false
        );
    }

    /**
     * Writes to a .tmp sibling and moves it over the target, atomically where the filesystem
     * allows and as a plain replace otherwise, so a failed write leaves the previous file in
     * place. IO errors are logged, and the settings are saved in either case.
     */
    void save() {
        try {
            Files.createDirectories(savePath.getParent());
            Path temporaryPath = savePath.resolveSibling(savePath.getFileName() + ".tmp");
            try (Writer writer = Files.newBufferedWriter(temporaryPath)) {
                GSON.toJson(records, RECORD_MAP_TYPE, writer);
            }
            try {
                Files.move(
                        temporaryPath,
                        savePath,
                        StandardCopyOption.REPLACE_EXISTING,
                        StandardCopyOption.ATOMIC_MOVE
                );
            } catch (IOException atomicMoveFailure) {
                Files.move(temporaryPath, savePath, StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException exception) {
            CompassionateHardcore.LOGGER.error("Could not save penalty data", exception);
        }
        saveSettings();
    }

    /**
     * Same temp-file-and-move pattern as save, writing the current flags.
     */
    private void saveSettings() {
        try {
            Files.createDirectories(settingsPath.getParent());
            Path temporaryPath = settingsPath.resolveSibling(settingsPath.getFileName() + ".tmp");
            try (Writer writer = Files.newBufferedWriter(temporaryPath)) {
                GSON.toJson(new WorldSettings(enabled, decisionMade), writer);
            }
            try {
                Files.move(
                        temporaryPath,
                        settingsPath,
                        StandardCopyOption.REPLACE_EXISTING,
                        StandardCopyOption.ATOMIC_MOVE
                );
            } catch (IOException atomicMoveFailure) {
                Files.move(temporaryPath, settingsPath, StandardCopyOption.REPLACE_EXISTING);
            }
        } catch (IOException exception) {
            CompassionateHardcore.LOGGER.error("Could not save world settings", exception);
        }
    }

    /**
     * The countdown changes each tick, while the position captured at respawn stays fixed.
     */
    private static final class PendingTeleport {
        private int remainingTicks;
        private final double x;
        private final double y;
        private final double z;

        private PendingTeleport(int remainingTicks, double x, double y, double z) {
            this.remainingTicks = remainingTicks;
            this.x = x;
            this.y = y;
            this.z = z;
        }
    }

    /**
     * Shape of the settings JSON; Gson uses the field names as its keys.
     */
    private static final class WorldSettings {
        private final boolean enabled;
        private final boolean decisionMade;

        private WorldSettings(boolean enabled, boolean decisionMade) {
            this.enabled = enabled;
            this.decisionMade = decisionMade;
        }
    }
}
