/*
 * Checks the mod built against the game's intermediary names: before each test a server starts
 * over a relative world folder with Player2 joined, and each console call queues lines and runs
 * one tick. A death sends the player at once to a random spot on solid ground, and deaths within
 * the next 30 minutes return there. To reach the 30-minute boundary without waiting, age rewrites
 * the mod's private death-time map by reflection.
 */
package com.syralio.betterhardcore.better_hardcore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.fabricmc.fabric.api.entity.event.v1.ServerPlayerEvents;
import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import standin.host.Terrain;

class Better_hardcoreTest {
   private final ByteArrayOutputStream output = new ByteArrayOutputStream();
   private MinecraftServer server;

   @BeforeEach
   void start() throws Exception {
      server = new MinecraftServer(Path.of("world"), MinecraftServer.SEA_LEVEL, new PrintStream(output, true, StandardCharsets.UTF_8));
      server.start();
      console("join Player2");
   }

   // Queues the console lines, runs one tick and returns what the server printed.
   private String console(String... lines) {
      output.reset();
      for (String line : lines) {
         server.console(line);
      }
      server.tick();
      return output.toString(StandardCharsets.UTF_8).strip();
   }

   // Moves Player2's first death that many minutes back.
   @SuppressWarnings("unchecked")
   private void age(long minutes) throws Exception {
      // mods.get(0) is the first loaded entrypoint; merge adds -minutes × 60,000 to the stored
      // time, so age(10) moves it 600,000 ms back, and it stores the negative value alone if
      // Player2 has no entry.
      Field deaths = Better_hardcore.class.getDeclaredField("playerDeathTimestamps");
      deaths.setAccessible(true);
      ((Map<String, Long>) deaths.get(server.mods.get(0))).merge("Player2", -minutes * 60_000L, Long::sum);
   }

   @Test
   void everyJoiningPlayerIsWarned() {
      assertTrue(console("join Player3").startsWith("[Player3] §6Compassionate Hardcore Mod is Active!"));
   }

   @Test
   void firstDeathTeleportsToARandomSpotOnSolidGroundAndTellsIt() {
      Matcher told = Pattern.compile("new penalty location: (-?\\d+), (-?\\d+), (-?\\d+)§c").matcher(console("die Player2"));
      assertTrue(told.find());
      int x = Integer.parseInt(told.group(1));
      int y = Integer.parseInt(told.group(2));
      int z = Integer.parseInt(told.group(3));
      // The player stands on the exact integer coordinates told, not at a block center.
      assertEquals("Player2 " + x + ".0 " + y + ".0 " + z + ".0 SURVIVAL invulnerable=false noGravity=false", console("where Player2"));
      assertTrue(Math.abs(x) <= 1_000_000 && Math.abs(z) <= 1_000_000 && y > Terrain.BOTTOM && y <= Terrain.TOP);
      assertEquals(Terrain.Block.STONE, server.world.block(x, y - 1, z));
   }

   @Test
   void deathsWithinThirtyMinutesReturnToTheSameSpotWithoutExtendingThePenalty() throws Exception {
      console("die Player2");
      String spot = console("where Player2");
      age(10);
      // Ten minutes into the 30, 20:00 remains, or 19:59 if a second boundary passed; the next
      // aging leaves 10:00 or 9:59, which holds only if this death kept the first time.
      assertTrue(console("die Player2").matches("(?s).*still active! (19 minute\\(s\\) and 59|20 minute\\(s\\) and 0) second.*"));
      age(10);
      assertTrue(console("die Player2").matches("(?s).*still active! (9 minute\\(s\\) and 59|10 minute\\(s\\) and 0) second.*"));
      assertEquals(spot, console("where Player2"));
   }

   @Test
   void deathThirtyMinutesAfterTheFirstTeleportsToANewSpot() throws Exception {
      console("die Player2");
      String spot = console("where Player2");
      // Aging by the full 30 minutes ends the penalty, so the next death picks a new spot.
      age(30);
      assertTrue(console("die Player2").contains("teleported to a new penalty location"));
      assertNotEquals(spot, console("where Player2"));
   }

   @Test
   void aRespawnWithAliveTrueStartsNoPenalty() {
      class_3222 player = server.players.get("Player2");
      // Old and new player are the same object and alive is true, so the handler sees a respawn
      // with no death.
      ServerPlayerEvents.AFTER_RESPAWN.fire(listener -> listener.afterRespawn(player, player, true));
      assertEquals("Player2 0.5 64.0 0.5 SURVIVAL invulnerable=false noGravity=false", console("where Player2"));
   }
}
