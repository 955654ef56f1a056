// Stand-in for Fabric API's server start and stop events.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.server.MinecraftServer;

/**
 * Lacks Fabric API's SERVER_STARTING and SERVER_STOPPED events.
 */
public interface ServerLifecycleEvents {
    Event<ServerStarted> SERVER_STARTED = new Event<>();
    Event<ServerStopping> SERVER_STOPPING = new Event<>();

    interface ServerStarted {
        void onServerStarted(MinecraftServer server);
    }

    interface ServerStopping {
        void onServerStopping(MinecraftServer server);
    }
}
