// Stand-in for the older game's dedicated server: fires Fabric API's events; it has no commands.
package net.minecraft.server;

import java.io.PrintStream;
import java.nio.file.Path;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3244;
import standin.host.GameServer;

public class MinecraftServer extends GameServer<class_3222> {
   public MinecraftServer(Path worldPath, int seaLevel, PrintStream out) {
      super(worldPath, out, new class_3218(seaLevel));
   }

   public static void main(String[] args) throws Exception {
      new MinecraftServer(Path.of(args.length > 0 ? args[0] : "world"), SEA_LEVEL, STDOUT).run();
   }

   @Override
   protected class_3222 spawn(String name) {
      return new class_3222(this, name);
   }

   @Override
   protected void joined(class_3222 player) {
      // The sender is null here; Fabric API passes a packet sender.
      ServerPlayConnectionEvents.JOIN.fire(listener -> listener.onPlayReady(new class_3244(player), null, this));
   }

   @Override
   protected void respawned(class_3222 oldPlayer, class_3222 newPlayer) {
      ServerPlayerEvents.AFTER_RESPAWN.fire(listener -> listener.afterRespawn(oldPlayer, newPlayer, false));
   }

   @Override
   protected void command(String line) {
      // Any other line is unknown here, even built-in game commands.
      out.println("Unknown or incomplete command: " + line);
   }
}
