// Stand-in for the game's account profile.
package com.mojang.authlib;

import java.util.UUID;

public record GameProfile(UUID id, String name) {
}
