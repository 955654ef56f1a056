// Stand-in for the game's list of online players.
package net.minecraft.server.players;

import java.util.Collection;
import java.util.List;
import java.util.UUID;

import net.minecraft.server.level.ServerPlayer;

public record PlayerList(Collection<ServerPlayer> players) {
    public ServerPlayer getPlayer(UUID uuid) {
        return players.stream().filter(player -> player.uuid.equals(uuid)).findFirst().orElse(null);
    }

    /**
     * Returns a copy here, not the game's live list.
     */
    public List<ServerPlayer> getPlayers() {
        return List.copyOf(players);
    }
}
