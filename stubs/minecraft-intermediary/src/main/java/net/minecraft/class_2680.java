// Stand-in for the game's block state (intermediary names): air or not, and its fluid.
package net.minecraft;

import standin.host.Terrain;

public record class_2680(Terrain.Block block) {
   public boolean method_26215() {
      return block == Terrain.Block.AIR;
   }

   public class_3610 method_26227() {
      return new class_3610(block != Terrain.Block.WATER);
   }
}
