// Stand-in for the Fabric loader on a dedicated server: reads each fabric.mod.json and runs its main entrypoints.
package net.fabricmc.loader.impl;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.PrintStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.event.Event;

public final class FabricLoaderImpl {
    public static List<Object> loadMods(PrintStream out) throws Exception {
        Event.clearAll();
        List<Object> entrypoints = new ArrayList<>();
        ClassLoader classLoader = FabricLoaderImpl.class.getClassLoader();
        for (URL url : Collections.list(classLoader.getResources("fabric.mod.json"))) {
            JsonObject mod;
            try (InputStream in = url.openStream()) {
                mod = JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
            }
            out.println("Loading mod " + mod.get("id").getAsString() + " " + mod.get("version").getAsString());
            // Only main entries given as class names are run, with no dependency check; the Fabric
            // loader also accepts object entries and resolves dependencies first.
            for (JsonElement name : mod.getAsJsonObject("entrypoints").getAsJsonArray("main")) {
                Object entrypoint = classLoader.loadClass(name.getAsString()).getConstructor().newInstance();
                ((ModInitializer) entrypoint).onInitialize();
                entrypoints.add(entrypoint);
            }
        }
        return entrypoints;
    }
}
