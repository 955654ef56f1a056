// Stand-in for the game's player state, shared by both game stand-ins.
package standin.host;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class HostPlayer {
    public final String name;
    public final UUID uuid;
    public Terrain level;
    public double x;
    public double y;
    public double z;
    public float yRot;
    public float xRot;
    public String gameMode = "SURVIVAL";
    public boolean invulnerable;
    public boolean noGravity;
    public boolean removed;
    private final GameServer<?> server;

    public HostPlayer(GameServer<?> server, String name) {
        this.server = server;
        this.name = name;
        this.uuid = UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8));
        this.level = server.world;
        moveTo(level, 0.5, level.height(0, 0), 0.5, 0, 0);
    }

    public void moveTo(Terrain level, double x, double y, double z, float yRot, float xRot) {
        this.level = level;
        this.x = x;
        this.y = y;
        this.z = z;
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public void tell(Object message) {
        // Messages are printed to the server output after the name; the game sends them to the
        // player's client.
        server.out.println("[" + name + "] " + message);
    }
}
