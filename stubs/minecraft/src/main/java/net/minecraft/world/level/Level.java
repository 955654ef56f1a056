// Stand-in for the game's world and its dimension keys.
package net.minecraft.world.level;

import standin.host.Terrain;

public class Level extends Terrain {
    public static final String OVERWORLD = "minecraft:overworld";

    public Level(int seaLevel) {
        super(seaLevel);
    }
}
