// Stand-in for Minecraft's class_1657 (PlayerEntity): its profile and the name drawn above its head.
package net.minecraft;

import com.mojang.authlib.GameProfile;

public class class_1657 {
    private final GameProfile profile;

    public class_1657(GameProfile profile) { this.profile = profile; }

    public GameProfile method_7334() { return profile; }

    public class_2561 method_5476() { return class_2561.method_43470(profile.name()); }
}
