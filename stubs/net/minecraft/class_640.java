// Stand-in for Minecraft's class_640 (PlayerListEntry): one Tab list entry.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_640 {
    private final GameProfile profile;

    public class_640(GameProfile profile) { this.profile = profile; }

    public GameProfile method_2966() { return profile; }
}
