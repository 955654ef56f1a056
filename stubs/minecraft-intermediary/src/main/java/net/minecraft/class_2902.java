// Stand-in for the game's heightmap types (intermediary names).
package net.minecraft;

public interface class_2902 {
   enum class_2903 { field_13202 }
}
