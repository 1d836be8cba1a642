// Stand-in for authlib's GameProfile: a player's name.
package com.mojang.authlib;

public record GameProfile(String name) {}
