// Stand-in for the Fabric loader's sides of the game.
package net.fabricmc.api;

public enum EnvType {
    CLIENT
}
