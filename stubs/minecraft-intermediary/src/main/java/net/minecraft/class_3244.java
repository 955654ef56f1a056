// Stand-in for the game's connection of a player who joined (intermediary names).
package net.minecraft;

public record class_3244(class_3222 method_32311) {
}
