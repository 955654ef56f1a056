/*
 * Applies a respawn penalty. When the respawn callback reports the flag as false, the player is
 * teleported to a random position, and on every such respawn during the next 30 minutes they
 * return to that same position. Two maps keyed by player name hold the penalty start time and the
 * chosen position. handleRespawn reads and updates them, teleportToRandomLocation draws
 * coordinates and checks them with isUnsafeLocation, and teleportToLocation does the move. A join
 * callback sends each joining player a warning message.
 */
package com.syralio.betterhardcore.better_hardcore;

import java.util.HashMap;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.minecraft.class_2338;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_2902;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_3532;

public class Better_hardcore implements ModInitializer {
   // Maps to store death timestamps and spawn locations for each player
   private final HashMap<String, Long> playerDeathTimestamps = new HashMap<>();
   private final HashMap<String, class_2338> playerSpawnLocations = new HashMap<>();

   @Override
   public void onInitialize() {
      // Listen for player respawn events
      ServerPlayerEvents.AFTER_RESPAWN.register((oldPlayer, newPlayer, alive) -> {
         // Respawns where the flag is true skip the penalty entirely.
         if (!alive) {
            handleRespawn(newPlayer);
         }
      });

      // Send a message when a player joins the server
      ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
         class_3222 player = handler.method_32311();
         player.method_7353(class_2561.method_43470(
                         "§6Compassionate Hardcore Mod is Active!" +
                                 "This mod ensures a challenging hardcore experience where dying teleports you far away or the same location during the penalty.\n" +
                                 "§cThis is a HARDCORE MOD!  DO NOT DIE!"),
                 false);
      });
   }

   private void handleRespawn(class_3222 player) {
      // Keying by name lets the new player object passed on respawn find the entries stored for
      // its earlier death.
      String playerName = player.method_5477().getString();
      // This is wall-clock time, so the penalty keeps counting down while the player is offline.
      long currentTime = System.currentTimeMillis();

      if (playerDeathTimestamps.containsKey(playerName)) {
         long lastDeathTime = playerDeathTimestamps.get(playerName);
         // Example: a death 10 minutes ago gives 1800000 - 600000 = 1200000 ms left. At exactly 30
         // minutes the result is 0, and the entry is treated as expired.
         long remainingTime = 1800000 - (currentTime - lastDeathTime); // 30 minutes in milliseconds

         if (remainingTime > 0) {
            // Player is still in penalty time
            class_2338 savedLocation = playerSpawnLocations.get(playerName);
            // The timestamp is not refreshed here, so dying again during the penalty does not
            // extend it.
            teleportToLocation(player, savedLocation);

            // Example: 1799999 ms left gives 1799 % 60 = 59 seconds and 29 minutes. Hours never
            // appear because the remainder is always under 30 minutes.
            long seconds = (remainingTime / 1000) % 60;
            long minutes = (remainingTime / (1000 * 60)) % 60;

            player.method_7353(class_2561.method_43470("§6Your penalty time is still active! " + minutes + " minute(s) and " + seconds + " second(s) remaining. You have been teleported to the same location: " + savedLocation.method_10263() + ", " + savedLocation.method_10264() + ", " + savedLocation.method_10260() + " After your time is up, you will be teleported to a new random location.§cCan you find your way back at home?"), false);
            return;
         } else {
            // Penalty time has passed, reset the data
            playerDeathTimestamps.remove(playerName);
            playerSpawnLocations.remove(playerName);
         }
      }

      // Assign a new random spawn location and reset the penalty timer
      class_2338 newLocation = teleportToRandomLocation(player);
      // This point is reached on a first death or after an expired penalty. The teleport has
      // already happened inside teleportToRandomLocation, and the new timestamp starts a fresh 30
      // minutes.
      playerSpawnLocations.put(playerName, newLocation);
      playerDeathTimestamps.put(playerName, currentTime);

      player.method_7353(class_2561.method_43470("§6You have been teleported to a new penalty location: " + newLocation.method_10263() + ", " + newLocation.method_10264() + ", " + newLocation.method_10260() + "§cCan you find your way back at home?"), false);
   }

   private void teleportToLocation(class_3222 player, class_2338 location) {
      player.method_14251(player.method_51469(), location.method_10263(), location.method_10264(), location.method_10260(), player.method_36454(), player.method_36455());
   }

   private class_2338 teleportToRandomLocation(class_3222 player) {
      // The cast gives access to the world calls below and throws ClassCastException if the world
      // is of another type.
      class_3218 world = (class_3218) player.method_37908();
      // Retries with fresh coordinates until a position passes both the height check and the
      // block-below check.
      while (true) {
         int x = class_3532.method_15395(world.field_9229, -1000000, 1000000);
         int z = class_3532.method_15395(world.field_9229, -1000000, 1000000);
         // The shift rounds negative values down, so x = 37 gives 2 and x = -1 gives -1.
         world.method_8497(x >> 4, z >> 4); // Ensure the chunk is loaded

         int y = world.method_8624(class_2902.class_2903.field_13202, x, z);
         // Heights at or below method_31607 or above method_31600 are rejected, and a new pair is
         // drawn.
         if (y > world.method_31607() && y <= world.method_31600()) {
            class_2338 targetPosition = new class_2338(x, y, z);

            // Ensure the location is safe
            if (!isUnsafeLocation(world, targetPosition)) {
               teleportToLocation(player, targetPosition);
               return targetPosition;
            }
         }
      }
   }

   // Check if the location is unsafe (air or fluid below)
   private boolean isUnsafeLocation(class_3218 world, class_2338 pos) {
      class_2680 blockBelow = world.method_8320(pos.method_10074());
      // Returning true makes the caller discard the position and draw again.
      return blockBelow.method_26215() || !blockBelow.method_26227().method_15769();
   }
}
