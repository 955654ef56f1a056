// Stand-in for the game's server-side player.
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;

import java.util.Set;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.GameType;
import standin.host.HostPlayer;

public class ServerPlayer extends HostPlayer {
    public ServerPlayer(MinecraftServer server, String name) {
        super(server, name);
    }

    public UUID getUUID() {
        return uuid;
    }

    public GameProfile getGameProfile() {
        return new GameProfile(uuid, name);
    }

    public boolean isRemoved() {
        return removed;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public float getYRot() {
        return yRot;
    }

    public float getXRot() {
        return xRot;
    }

    public void setGameMode(GameType gameType) {
        gameMode = gameType.name();
    }

    public void setInvulnerable(boolean invulnerable) {
        this.invulnerable = invulnerable;
    }

    public void setNoGravity(boolean noGravity) {
        this.noGravity = noGravity;
    }

    /**
     * Does nothing here; the game closes any open container menu.
     */
    public void closeContainer() {
    }

    public void teleportTo(double x, double y, double z) {
        moveTo(level, x, y, z, yRot, xRot);
    }

    /**
     * Relatives and resetCamera are ignored, so coordinates are always absolute here.
     */
    public void teleportTo(ServerLevel level, double x, double y, double z, Set<?> relatives,
                           float yRot, float xRot, boolean resetCamera) {
        moveTo(level, x, y, z, yRot, xRot);
    }

    public void sendSystemMessage(Component message) {
        tell(message);
    }
}
