// Stand-in for the game's command helpers.
package net.minecraft.commands;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;

public interface Commands {
    /**
     * Only DEDICATED exists here; the game also defines ALL and INTEGRATED.
     */
    enum CommandSelection { DEDICATED }

    static LiteralArgumentBuilder<CommandSourceStack> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }
}
