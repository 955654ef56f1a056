/*
 * Drives a dedicated server through console lines and ticks, then checks what it printed, where a
 * player stands and the JSON written to the world folder's data directory. Before each test a
 * fresh temporary world gets a server at the default sea level. Tests that call start again build
 * a new server over the same folder, and that is how persistence across a restart is checked. The
 * console helper clears the captured output first, so each call returns only what its own lines
 * and ticks printed.
 */
package com.syralio.betterhardcore;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Locale;

import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.host.Terrain;

class CompassionateHardcoreTest {
    /**
     * The where line of a player held after death: spectator, invulnerable and without gravity at
     * the spawn point, whose 64.0 is the terrain's ground at 0,0, 64 + round(14·0·1 + 6·sin 0) =
     * 64.
     */
    private static final String HELD = "Player1 0.5 64.0 0.5 SPECTATOR invulnerable=true noGravity=true";
    private static final String FREE = "Player1 0.5 64.0 0.5 SURVIVAL invulnerable=false noGravity=false";

    /**
     * JUnit makes a new directory for every test, so no settings or penalties file carries from
     * one test into the next.
     */
    @TempDir
    Path world;
    private final ByteArrayOutputStream output = new ByteArrayOutputStream();
    private MinecraftServer server;

    private void start(int seaLevel) throws Exception {
        // Autoflush is on, so each println reaches the buffer before console reads it.
        server = new MinecraftServer(world, seaLevel, new PrintStream(output, true, StandardCharsets.UTF_8));
        server.start();
    }

    // Queues the console lines, runs that many ticks and returns what the server printed.
    private String console(int ticks, String... lines) {
        // Cleared first so the result holds only this call's output.
        output.reset();
        for (String line : lines) {
            server.console(line);
        }
        // Lines are only queued above; the first tick runs them all in order before its
        // end-of-tick work.
        for (int tick = 0; tick < ticks; tick++) {
            server.tick();
        }
        return output.toString(StandardCharsets.UTF_8).strip();
    }

    private JsonObject read(String file) throws Exception {
        return JsonParser.parseString(Files.readString(world.resolve("data/compassionate_hardcore_" + file + ".json")))
                .getAsJsonObject();
    }

    @BeforeEach
    void start() throws Exception {
        start(MinecraftServer.SEA_LEVEL);
    }

    @Test
    void joinPromptsWhenUndecidedWarnsWhenEnabledAndIsSilentWhenDisabled() throws Exception {
        // Undecided, a joining player is asked to enable; after a console disable neither the
        // command nor a join prints anything; after enable a join ends with the red warning.
        assertTrue(console(1, "join Player1").contains("[Player1] §aEnable Compassionate Hardcore? Type /chm enable"));
        assertEquals("", console(1, "chm disable", "join Player2"));
        assertTrue(console(1, "chm enable", "join Player3").endsWith("[Player3] §c§lPLAY CAREFULLY. DO NOT DIE!"));
    }

    @Test
    void enableRecordsTheDecisionAndWarnsEveryOnlinePlayerWhoCannotDisable() throws Exception {
        // The last line is Player1 trying chm disable itself; the settings below still read
        // enabled afterwards.
        String warnings = console(1, "join Player1", "join Player2", "chm enable", "Player1 chm disable");
        assertTrue(warnings.contains("[Player1] §6§l⚠ COMPASSIONATE HARDCORE IS ACTIVE ⚠"));
        assertTrue(warnings.contains("[Player2] §6§l⚠ COMPASSIONATE HARDCORE IS ACTIVE ⚠"));
        assertEquals("{\"enabled\":true,\"decisionMade\":true}", read("settings").toString());
    }

    @Test
    void disableFreesAPlayerWaitingForThePenaltyTeleport() throws Exception {
        console(1, "chm enable", "join Player1", "die Player1");
        assertEquals(HELD, console(1, "where Player1"));
        // These 60 ticks pass the point where the exile would fall, yet the player is released on
        // the spot instead.
        console(60, "chm disable");
        assertEquals(FREE, console(1, "where Player1"));
        assertEquals("{\"enabled\":false,\"decisionMade\":true}", read("settings").toString());
    }

    @Test
    void statusSaysEnabledInGoldOrDisabledInGray() throws Exception {
        assertEquals("§7Compassionate Hardcore is DISABLED for this world.", console(1, "chm status"));
        assertEquals("§6Compassionate Hardcore is ENABLED for this world.", console(1, "chm enable", "chm status"));
    }

    @Test
    void deathHoldsThePlayerSixtyTicksThenExilesItToASafeSpotForThirtyMinutes() throws Exception {
        long before = System.currentTimeMillis();
        // 59 ticks plus the where call's tick make 60: that tick runs where first, printing the
        // held state, then its end-of-tick work exiles the player, so the exile message follows.
        console(59, "chm enable", "join Player1", "die Player1");
        assertTrue(console(1, "where Player1").startsWith(HELD + "\n[Player1] §6§lYou have been exiled"));
        // Penalties are keyed by the player's UUID as a string.
        JsonObject penalty = read("penalties").getAsJsonObject(server.players.get("Player1").uuid.toString());
        int x = penalty.get("x").getAsInt();
        int y = penalty.get("y").getAsInt();
        int z = penalty.get("z").getAsInt();
        // The player stands at the block's center, e.g. x 150000 gives 150000.5, with y as stored.
        assertEquals(String.format(Locale.ROOT, "Player1 %.1f %d.0 %.1f SURVIVAL invulnerable=false noGravity=false", x + .5, y, z + .5),
                console(1, "where Player1"));
        assertTrue(Math.min(Math.abs(x), Math.abs(z)) >= 100_000 && Math.max(Math.abs(x), Math.abs(z)) <= 500_000);
        assertEquals(List.of(Terrain.Block.STONE, Terrain.Block.AIR, Terrain.Block.AIR),
                List.of(server.world.block(x, y - 1, z), server.world.block(x, y, z), server.world.block(x, y + 1, z)));
        long unlockAt = penalty.get("unlockAtMillis").getAsLong();
        // 30 minutes is 1,800,000 ms, counted from a moment between before and now.
        assertTrue(unlockAt >= before + 1_800_000L && unlockAt <= System.currentTimeMillis() + 1_800_000L);
    }

    @Test
    void deathAfterThePenaltyRanOutExilesToANewSpot() throws Exception {
        Files.createDirectories(world.resolve("data"));
        // Player1's UUID, with an unlock time long past
        Files.writeString(world.resolve("data/compassionate_hardcore_penalties.json"),
                "{\"681f539b-8bb8-3f85-85e5-a2945f6c6539\": {\"unlockAtMillis\": 1, \"x\": 7, \"y\": 70, \"z\": 7}}");
        // The server built before the test has already started, so a new one is needed to read the
        // seeded file; its spot expired long ago, at unlockAtMillis 1.
        start();
        assertTrue(console(61, "chm enable", "join Player1", "die Player1").contains("exiled to a new penalty location"));
        JsonObject penalty = read("penalties").getAsJsonObject("681f539b-8bb8-3f85-85e5-a2945f6c6539");
        assertTrue(Math.abs(penalty.get("x").getAsInt()) >= 100_000);
        assertTrue(penalty.get("unlockAtMillis").getAsLong() > System.currentTimeMillis());
    }

    @Test
    void aFloodedWorldTellsThePlayerAndRecordsNoPenalty() throws Exception {
        // Sea level at the top fills every column with water up to 320, and stone never reaches
        // past 84, so no stone block has air above it.
        start(Terrain.TOP);
        String told = console(61, "chm enable", "join Player1", "die Player1");
        assertTrue(told.contains("[Player1] §c§lERROR: No safe penalty location could be found."));
        assertFalse(Files.exists(world.resolve("data/compassionate_hardcore_penalties.json")));
    }

    @Test
    void decisionsAndPenaltiesWithTheirTimeLeftOutliveARestart() throws Exception {
        console(61, "chm enable", "join Player1", "die Player1");
        String exile = console(1, "where Player1");
        // The exile spot is kept, then stop ends this server before a new one loads the same
        // folder.
        console(1, "stop");
        start();
        assertEquals("§6Compassionate Hardcore is ENABLED for this world.", console(1, "chm status"));
        assertTrue(console(1, "join Player1").contains("IS ACTIVE"));
        // Only seconds of the 30 minutes have passed, so the regex accepts 29 or 30 minutes.
        assertTrue(console(60, "die Player1").matches("(?s).*still active! (29|30) minute\\(s\\) and \\d+ second.*same penalty location.*"));
        assertEquals(exile, console(1, "where Player1"));
    }

    @Test
    void aDeathInADisabledWorldBringsNoPenalty() throws Exception {
        assertEquals("", console(61, "chm disable", "join Player1", "die Player1"));
        assertEquals(FREE, console(1, "where Player1"));
    }

    @Test
    void aPlayerWhoLeavesDuringTheCountdownIsExiledOnReturn() throws Exception {
        // All four lines run in the first tick, so the player leaves at once, long before the
        // 60-tick hold ends.
        console(2, "chm enable", "join Player1", "die Player1", "leave Player1");
        assertTrue(console(61, "join Player1").contains("exiled to a new penalty location"));
        assertTrue(console(1, "where Player1").endsWith("SURVIVAL invulnerable=false noGravity=false"));
    }
}
