// Stand-in for Minecraft's class_327 (TextRenderer): only passed along to drawing calls.
package net.minecraft;

public class class_327 {}
