// Stand-in for the game's command source: here always the server console.
package net.minecraft.commands;

import java.util.function.Supplier;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;

public class CommandSourceStack {
    private final MinecraftServer server;

    public CommandSourceStack(MinecraftServer server) {
        this.server = server;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public void sendSuccess(Supplier<Component> message, boolean broadcastToOps) {
        server.out.println(message.get());
    }
}
