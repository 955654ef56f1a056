// Stand-in for the game's chat formatting codes.
package net.minecraft;

public enum ChatFormatting {
    GOLD('6'),
    GRAY('7'),
    GREEN('a'),
    RED('c'),
    BOLD('l');

    private final char code;

    ChatFormatting(char code) {
        this.code = code;
    }

    @Override
    public String toString() {
        return "\u00a7" + code;
    }
}
