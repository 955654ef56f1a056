// Stand-in for the game's chat text: literal text with formatting codes, shown on the console as §-codes.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public final class Component {
    private final String text;
    private String codes = "";

    private Component(String text) {
        this.text = text;
    }

    public static Component literal(String text) {
        return new Component(text);
    }

    public Component withStyle(ChatFormatting... formats) {
        for (ChatFormatting format : formats) {
            codes += format;
        }
        return this;
    }

    public String getString() {
        return text;
    }

    @Override
    public String toString() {
        return codes + text;
    }
}
