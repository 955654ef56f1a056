// Stand-in for the game's math helpers (intermediary names).
package net.minecraft;

import java.util.Random;

public interface class_3532 {
   // A random int from min to max, both included.
   static int method_15395(Random random, int min, int max) {
      return min + random.nextInt(max - min + 1);
   }
}
