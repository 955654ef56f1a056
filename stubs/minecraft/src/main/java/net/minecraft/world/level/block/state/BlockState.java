// Stand-in for the game's block state.
package net.minecraft.world.level.block.state;

import standin.host.Terrain;

public record BlockState(Terrain.Block block) {
    public boolean isAir() {
        return block == Terrain.Block.AIR;
    }
}
