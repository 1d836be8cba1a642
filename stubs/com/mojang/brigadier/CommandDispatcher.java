// Stand-in for Brigadier's CommandDispatcher: parses words along the registered nodes, literal
// children before argument children, runs the last node's command and offers suggestions.
package com.mojang.brigadier;

import java.util.ArrayList;
import java.util.List;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;

public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    public void register(LiteralArgumentBuilder<S> command) { roots.add(command); }

    /**
     * This stub throws its own messages for an unknown word and for a last node without a command,
     * where Brigadier reports these through its built-in exception types with English messages.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        CommandContext<S> context = new CommandContext<>(source);
        ArgumentBuilder<S, ?> node = null;
        List<ArgumentBuilder<S, ?>> children = roots;
        for (String word : input.trim().split(" +")) {
            node = find(children, word, context);
            if (node == null) throw new CommandSyntaxException("Неизвестная команда: " + input);
            children = node.children;
        }
        if (node.command == null) throw new CommandSyntaxException("Неполная команда: " + input);
        return node.command.run(context);
    }

    @SuppressWarnings("unchecked")
    public List<String> suggest(String input, S source) throws CommandSyntaxException {
        CommandContext<S> context = new CommandContext<>(source);
        int start = input.lastIndexOf(' ') + 1;
        List<ArgumentBuilder<S, ?>> children = roots;
        for (String word : input.substring(0, start).trim().split(" +")) {
            ArgumentBuilder<S, ?> node = find(children, word, context);
            if (node == null) return List.of();
            children = node.children;
        }
        List<String> out = new ArrayList<>();
        String typed = input.substring(start).toLowerCase();
        for (ArgumentBuilder<S, ?> child : children) {
            if (child instanceof LiteralArgumentBuilder<?> l && l.literal.startsWith(typed)) out.add(l.literal);
            if (child instanceof RequiredArgumentBuilder<?, ?> r && r.suggestions != null)
                out.addAll(((RequiredArgumentBuilder<S, ?>) r).suggestions.getSuggestions(context, new SuggestionsBuilder(input, start)).join().list());
        }
        return out;
    }

    private ArgumentBuilder<S, ?> find(List<ArgumentBuilder<S, ?>> children, String word, CommandContext<S> context) throws CommandSyntaxException {
        for (ArgumentBuilder<S, ?> child : children)
            if (child instanceof LiteralArgumentBuilder<?> l && l.literal.equals(word)) return child;
        for (ArgumentBuilder<S, ?> child : children)
            if (child instanceof RequiredArgumentBuilder<?, ?> r) { context.arguments.put(r.name, r.type.parse(word)); return child; }
        return null;
    }
}
