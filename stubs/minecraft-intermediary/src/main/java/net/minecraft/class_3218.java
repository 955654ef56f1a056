// Stand-in for the game's server world (intermediary names), answering from the computed terrain.
package net.minecraft;

import java.util.Random;

import standin.host.Terrain;

public class class_3218 extends Terrain {
   public final Random field_9229 = new Random();

   public class_3218(int seaLevel) {
      super(seaLevel);
   }

   // The terrain is computed where it is asked for: there is nothing to load.
   public void method_8497(int chunkX, int chunkZ) {
   }

   public int method_8624(class_2902.class_2903 type, int x, int z) {
      return height(x, z);
   }

   public int method_31607() {
      return BOTTOM;
   }

   public int method_31600() {
      return TOP;
   }

   public class_2680 method_8320(class_2338 pos) {
      return new class_2680(block(pos.method_10263(), pos.method_10264(), pos.method_10260()));
   }
}
