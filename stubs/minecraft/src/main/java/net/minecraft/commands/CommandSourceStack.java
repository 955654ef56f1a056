// Stand-in for the game's command source: here always the server console.
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;

public record CommandSourceStack(MinecraftServer getServer) {
    public void sendSuccess(Supplier<Component> message, boolean broadcastToOps) {
        getServer.out.println(message.get());
    }
}
