// Stand-in for the game's command source: the server console or a player, with its permission level.
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;

public record CommandSourceStack(MinecraftServer getServer, int permissionLevel) {
    public boolean hasPermission(int level) {
        return permissionLevel >= level;
    }

    public void sendSuccess(Supplier<Component> message, boolean broadcastToOps) {
        getServer.out.println(message.get());
    }
}
