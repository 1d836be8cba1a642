// Stand-in for Brigadier's Suggestions: the offered words.
package com.mojang.brigadier.suggestion;

import java.util.List;

public record Suggestions(List<String> list) {}
