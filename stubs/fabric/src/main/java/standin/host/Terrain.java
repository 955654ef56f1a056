// Stand-in for the game's overworld terrain, computed from x and z; shared by both game stand-ins.
package standin.host;

public class Terrain {
    public static final int BOTTOM = -64;
    public static final int TOP = 320;

    public enum Block { AIR, STONE, WATER }

    public final int seaLevel;

    public Terrain(int seaLevel) {
        this.seaLevel = seaLevel;
    }

    // The first y above the topmost stone: 44 to 84.
    public int ground(int x, int z) {
        return 64 + (int) Math.round(14 * Math.sin(x / 61.0) * Math.cos(z / 47.0) + 6 * Math.sin((x + 2.0 * z) / 23.0));
    }

    // The first y above the topmost stone or water.
    public int height(int x, int z) {
        return Math.max(ground(x, z), seaLevel);
    }

    public Block block(int x, int y, int z) {
        if (y < BOTTOM || y >= TOP) {
            return Block.AIR;
        }
        return y < ground(x, z) ? Block.STONE : y < seaLevel ? Block.WATER : Block.AIR;
    }
}
