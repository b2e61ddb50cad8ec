// Stand-in for Brigadier's CommandDispatcher: holds the command tree, parses a command line word by word and runs it.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import java.util.HashMap;
import java.util.Map;

public class CommandDispatcher<S> {
    private final CommandNode<S> root = new CommandNode<>("", null, source -> true, null);

    public CommandNode<S> register(LiteralArgumentBuilder<S> command) {
        CommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    public int execute(String input, S source) throws CommandSyntaxException {
        // Words are split on runs of spaces, so every argument takes exactly one word; real
        // Brigadier reads arguments from a string reader, where quoted or greedy arguments can
        // span spaces.
        String[] words = input.trim().isEmpty() ? new String[0] : input.trim().split(" +");
        Map<String, Object> arguments = new HashMap<>();
        CommandNode<S> current = root;
        for (int index = 0; index < words.length; index++) {
            String word = words[index];
            CommandNode<S> next = null;
            CommandSyntaxException argumentError = null;
            for (CommandNode<S> child : current.getChildren()) {
                if (!child.canUse(source)) {
                    continue;
                }
                if (child.getArgumentType() == null) {
                    if (child.getName().equals(word)) {
                        next = child;
                        break;
                    }
                } else {
                    try {
                        arguments.put(child.getName(), child.getArgumentType().parse(word));
                        next = child;
                        break;
                    } catch (CommandSyntaxException invalid) {
                        argumentError = invalid;
                    }
                }
            }
            if (next == null) {
                if (argumentError != null) {
                    throw argumentError;
                }
                throw new CommandSyntaxException(index == 0 ? "Unknown or incomplete command: " + input
                        : "Incorrect argument for command: " + input);
            }
            current = next;
        }
        if (current == root || current.getCommand() == null) {
            throw new CommandSyntaxException("Unknown or incomplete command: " + input);
        }
        return current.getCommand().run(new CommandContext<>(source, arguments));
    }
}
