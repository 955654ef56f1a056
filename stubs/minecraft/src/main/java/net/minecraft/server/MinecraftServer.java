// Stand-in for the game's dedicated server: fires Fabric API's events and runs commands from the console.
package net.minecraft.server;

import com.mojang.brigadier.CommandDispatcher;

import java.io.PrintStream;
import java.nio.file.Path;

import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerTickEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.LevelResource;
import standin.host.GameServer;

public class MinecraftServer extends GameServer<ServerPlayer> {
    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public MinecraftServer(Path worldPath, int seaLevel, PrintStream out) {
        super(worldPath, out, new ServerLevel(seaLevel));
    }

    public static void main(String[] args) throws Exception {
        new MinecraftServer(Path.of(args.length > 0 ? args[0] : "world"), SEA_LEVEL, STDOUT).run();
    }

    public Path getWorldPath(LevelResource resource) {
        return worldPath.resolve(resource.id()).normalize();
    }

    public PlayerList getPlayerList() {
        // A new list is built on each call, where the game returns its one shared player list.
        return new PlayerList(players.values());
    }

    public ServerLevel getLevel(String dimension) {
        return Level.OVERWORLD.equals(dimension) ? (ServerLevel) world : null;
    }

    @Override
    protected void started() {
        // The command build context is passed as null here, where the game passes a real one.
        CommandRegistrationCallback.EVENT.fire(listener ->
                listener.register(dispatcher, null, Commands.CommandSelection.DEDICATED));
        ServerLifecycleEvents.SERVER_STARTED.fire(listener -> listener.onServerStarted(this));
    }

    @Override
    protected void ticked() {
        ServerTickEvents.END_SERVER_TICK.fire(listener -> listener.onEndTick(this));
    }

    @Override
    protected void stopping() {
        ServerLifecycleEvents.SERVER_STOPPING.fire(listener -> listener.onServerStopping(this));
    }

    @Override
    protected ServerPlayer spawn(String name) {
        return new ServerPlayer(this, name);
    }

    @Override
    protected void joined(ServerPlayer player) {
        // The packet sender is null here; Fabric API passes a working sender.
        ServerPlayConnectionEvents.JOIN.fire(listener ->
                listener.onPlayReady(new ServerGamePacketListenerImpl(player), null, this));
    }

    @Override
    protected void respawned(ServerPlayer oldPlayer, ServerPlayer newPlayer) {
        // Alive is always false here; the game passes true when the player returns from the End.
        ServerPlayerEvents.AFTER_RESPAWN.fire(listener -> listener.afterRespawn(oldPlayer, newPlayer, false));
    }

    // "NAME command" runs as that player, no operator.
    @Override
    protected void command(String line) {
        String[] words = line.split(" +", 2);
        ServerPlayer player = words.length == 2 ? players.get(words[0]) : null;
        try {
            dispatcher.execute(player == null ? line : words[1], new CommandSourceStack(this, player == null ? 4 : 0));
        } catch (IllegalArgumentException exception) {
            out.println(exception.getMessage());
        }
    }
}
