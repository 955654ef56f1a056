// Stand-in for the game's server world, answering from the computed terrain.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.material.FluidState;

public class ServerLevel extends Level {
    public ServerLevel(int seaLevel) {
        super(seaLevel);
    }

    // The terrain is computed where it is asked for: there is nothing to load.
    public void getChunk(int chunkX, int chunkZ) {
    }

    public int getHeight(Heightmap.Types type, int x, int z) {
        return height(x, z);
    }

    public BlockState getBlockState(BlockPos pos) {
        return new BlockState(block(pos.getX(), pos.getY(), pos.getZ()));
    }

    public FluidState getFluidState(BlockPos pos) {
        return new FluidState(block(pos.getX(), pos.getY(), pos.getZ()) != Block.WATER);
    }
}
