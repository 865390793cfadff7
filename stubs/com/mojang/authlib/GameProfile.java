// Stand-in for the game's account profile (the game is not served by any registry here).
package com.mojang.authlib;

public record GameProfile(String name) {
}
