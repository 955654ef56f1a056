// Stand-in for the game's dedicated server: console, tick loop and players, shared by both game stand-ins.
package standin.host;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import net.fabricmc.loader.impl.FabricLoaderImpl;

public abstract class GameServer<P extends HostPlayer> {
    public static final PrintStream STDOUT = new PrintStream(System.out, true, StandardCharsets.UTF_8);
    public static final int SEA_LEVEL = 63;

    public final Path worldPath;
    public final PrintStream out;
    public final Terrain world;
    public final Map<String, P> players = new LinkedHashMap<>();
    // Players who left, kept for their next join.
    private final Map<String, P> left = new LinkedHashMap<>();
    public List<Object> mods;
    private final BlockingQueue<String> console = new LinkedBlockingQueue<>();
    private boolean running = true;

    protected GameServer(Path worldPath, PrintStream out, Terrain world) {
        this.worldPath = worldPath;
        this.out = out;
        this.world = world;
    }

    protected abstract P spawn(String name);

    protected abstract void joined(P player);

    protected abstract void respawned(P oldPlayer, P newPlayer);

    protected abstract void command(String line);

    protected void started() {
    }

    protected void ticked() {
    }

    protected void stopping() {
    }

    public void start() throws Exception {
        mods = FabricLoaderImpl.loadMods(out);
        started();
        out.println("Server started on world " + worldPath);
    }

    public void console(String line) {
        console.add(line);
    }

    // One tick: the console lines waiting, then the end-of-tick work.
    public void tick() {
        for (String line = console.poll(); line != null && running; line = console.poll()) {
            execute(line.trim());
        }
        if (running) {
            ticked();
        }
    }

    // Reads the console on standard input and ticks 20 times a second until "stop".
    public void run() throws Exception {
        Thread reader = new Thread(() -> new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))
                .lines().forEach(this::console));
        reader.setDaemon(true);
        reader.start();
        start();
        while (running) {
            long next = System.nanoTime() + 50_000_000L;
            tick();
            Thread.sleep(Math.max(0L, (next - System.nanoTime()) / 1_000_000L));
        }
    }

    private void execute(String line) {
        String[] words = line.split(" +");
        P player = words.length == 2 ? players.get(words[1]) : null;
        if (line.equals("stop")) {
            stopping();
            running = false;
            out.println("Server stopped");
        } else if (words.length != 2 || !List.of("join", "leave", "die", "where").contains(words[0])) {
            command(line);
        } else if (words[0].equals("join") || words[0].equals("die") && player != null) {
            if (player != null) {
                player.removed = true;
            }
            // A returning player gets back the same object it left as, with position and game
            // mode; the game makes a new player entity at each login and loads its saved data.
            P spawned = left.containsKey(words[1]) ? left.remove(words[1]) : spawn(words[1]);
            spawned.removed = false;
            players.put(words[1], spawned);
            if (words[0].equals("join")) {
                joined(spawned);
            } else {
                respawned(player, spawned);
            }
        } else if (player == null) {
            out.println("No player named " + words[1]);
        } else if (words[0].equals("leave")) {
            left.put(words[1], players.remove(words[1]));
            player.removed = true;
        } else {
            out.printf(Locale.ROOT, "%s %.1f %.1f %.1f %s invulnerable=%s noGravity=%s%n", player.name,
                    player.x, player.y, player.z, player.gameMode, player.invulnerable, player.noGravity);
        }
    }
}
