/*
 * Connects a Fabric mod's server lifecycle, respawn, tick, join and command events to one
 * PenaltyManager, which is built when the server has started and saved when it stops. The handlers
 * after SERVER_STARTED check the manager for null first, so they do nothing until it has been
 * assigned. A death-caused respawn is passed to the manager only while the feature is enabled, and
 * the manager is ticked at the end of each server tick to run the delayed teleports. Joining
 * players are either prompted to choose or warned, and the /chm command lets operators change the
 * world's setting or read it.
 */
package com.syralio.betterhardcore;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.ChatFormatting;
import net.minecraft.commands.Commands;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class CompassionateHardcore implements ModInitializer {
    public static final String MOD_ID = "better_hardcore";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Null until SERVER_STARTED runs; shared by every handler registered below.
     */
    private PenaltyManager penaltyManager;

    @Override
    public void onInitialize() {
        // Reads per-world state from the world's data folder each time a server starts, replacing
        // any earlier manager.
        ServerLifecycleEvents.SERVER_STARTED.register(server ->
                penaltyManager = PenaltyManager.load(server));

        // Writes records and settings on shutdown; skipped if no manager was ever loaded.
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            if (penaltyManager != null) {
                penaltyManager.save();
            }
        });

        ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) -> {
            // alive is false when the respawn follows a death, as opposed to returning from the
            // End, so only deaths are penalised.
            if (!alive && penaltyManager != null && penaltyManager.isEnabled()) {
                penaltyManager.scheduleDeathPenalty(newPlayer);
            }
        });

        ServerTickEvents.END_SERVER_TICK.register(server -> {
            if (penaltyManager != null) {
                penaltyManager.tick();
            }
        });

        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            if (penaltyManager == null) {
                return;
            }
            ServerPlayer player = handler.getPlayer();
            // With no stored decision, every joining player sees the enable/disable prompt until
            // an operator runs either command, since setEnabled records a decision in both cases.
            if (!penaltyManager.hasDecision()) {
                sendActivationPrompt(player);
            } else if (penaltyManager.isEnabled()) {
                sendActiveWarning(player);
            }
        });

        // enable and disable require permission level 2; status has no requirement, and each
        // returns 0 to Brigadier when the manager is not loaded yet.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
                dispatcher.register(Commands.literal("chm")
                        .then(Commands.literal("enable")
                                .requires(source -> source.hasPermission(2))
                                .executes(context -> {
                                    if (penaltyManager == null) return 0;
                                    penaltyManager.setEnabled(true);
                                    // Warns everyone online at once, because from now on their
                                    // next death is penalised.
                                    for (ServerPlayer player : context.getSource().getServer().getPlayerList().getPlayers()) {
                                        sendActiveWarning(player);
                                    }
                                    return 1;
                                }))
                        .then(Commands.literal("disable")
                                .requires(source -> source.hasPermission(2))
                                .executes(context -> {
                                    if (penaltyManager == null) return 0;
                                    // Disabling also releases players held in a pending teleport
                                    // (see PenaltyManager.setEnabled).
                                    penaltyManager.setEnabled(false);
                                    return 1;
                                }))
                        .then(Commands.literal("status")
                                .executes(context -> {
                                    if (penaltyManager == null) return 0;
                                    // The false argument keeps the reply from being broadcast to
                                    // other operators.
                                    context.getSource().sendSuccess(() -> Component.literal(
                                            penaltyManager.isEnabled()
                                                    ? "Compassionate Hardcore is ENABLED for this world."
                                                    : "Compassionate Hardcore is DISABLED for this world."
                                    ).withStyle(penaltyManager.isEnabled() ? ChatFormatting.GOLD : ChatFormatting.GRAY), false);
                                    return 1;
                                }))));

        LOGGER.info("Compassionate Hardcore initialized");
    }

    private static void sendActivationPrompt(ServerPlayer player) {
        player.sendSystemMessage(Component.literal("Compassionate Hardcore is installed but disabled for this world.")
                .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD));
        player.sendSystemMessage(Component.literal("Enable Compassionate Hardcore? Type /chm enable")
                .withStyle(ChatFormatting.GREEN));
        player.sendSystemMessage(Component.literal("Keep it disabled? Type /chm disable")
                .withStyle(ChatFormatting.RED));
    }

    private static void sendActiveWarning(ServerPlayer player) {
        player.sendSystemMessage(Component.literal("⚠ COMPASSIONATE HARDCORE IS ACTIVE ⚠")
                .withStyle(ChatFormatting.GOLD, ChatFormatting.BOLD));
        player.sendSystemMessage(Component.literal("This is not ordinary Survival. Death will exile you far away and force you to begin again.")
                .withStyle(ChatFormatting.GOLD));
        player.sendSystemMessage(Component.literal("PLAY CAREFULLY. DO NOT DIE!")
                .withStyle(ChatFormatting.RED, ChatFormatting.BOLD));
    }
}
