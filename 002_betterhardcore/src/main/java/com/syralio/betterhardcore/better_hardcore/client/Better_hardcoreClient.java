/*
 * Client entry point for the mod; its initialization method is empty, so it adds no client
 * behavior.
 */
package com.syralio.betterhardcore.better_hardcore.client;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

@Environment(EnvType.CLIENT)
public class Better_hardcoreClient implements ClientModInitializer {
	@Override
	public void onInitializeClient() {
	}
}
