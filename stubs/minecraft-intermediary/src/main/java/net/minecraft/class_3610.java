// Stand-in for the game's fluid state (intermediary names): empty or not.
package net.minecraft;

public record class_3610(boolean method_15769) {
}
