// Stand-in for Brigadier's SuggestionsBuilder: the input typed so far and the words offered for it.
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class SuggestionsBuilder {
    private final String input;
    private final int start;
    private final List<String> result = new ArrayList<>();

    public SuggestionsBuilder(String input, int start) { this.input = input; this.start = start; }

    public String getRemainingLowerCase() { return input.substring(start).toLowerCase(); }

    public SuggestionsBuilder suggest(String text) { result.add(text); return this; }

    public CompletableFuture<Suggestions> buildFuture() { return CompletableFuture.completedFuture(new Suggestions(result)); }
}
