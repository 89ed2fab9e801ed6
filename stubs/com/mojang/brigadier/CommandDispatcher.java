// Stand-in for Brigadier's CommandDispatcher: holds the command tree, parses and runs input, and completes it.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    private static final String UNKNOWN_COMMAND = "Unknown or incomplete command, see below for error";
    private static final String UNKNOWN_ARGUMENT = "Incorrect argument for command";
    private static final String EXPECTED_SEPARATOR = "Expected whitespace to end one argument, but found trailing data";

    private final RootCommandNode<S> root = new RootCommandNode<>();

    /** Adds a top-level command; a command of the same name merges with the one already there. */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> node = command.build();
        root.addChild(node);
        return node;
    }

    /** Runs the input (no leading slash) as the source and returns the command's result. */
    public int execute(String input, S source) throws CommandSyntaxException {
        Parse<S> parse = parse(root, new StringReader(input), source, new Parse<>());
        if (parse.reader.canRead()) {
            if (parse.errors.size() == 1) {
                throw parse.errors.values().iterator().next();
            }
            throw new CommandSyntaxException(parse.nodes.isEmpty() ? UNKNOWN_COMMAND : UNKNOWN_ARGUMENT, parse.reader);
        }
        if (parse.command == null) {
            throw new CommandSyntaxException(UNKNOWN_COMMAND, parse.reader);
        }
        // Runs the last node's command once; Brigadier also follows redirects and forks along the
        // chain.
        return parse.command.run(new CommandContext<>(source, parse.arguments));
    }

    /**
     * The completions for the end of the input (no leading slash): the word being typed, or the next word
     * after a trailing space. Every usable child of the node before that word is asked, argument
     * providers with a builder whose remaining text is that word (or the rest of the input).
     */
    public List<String> suggest(String input, S source) {
        Parse<S> parse = parse(root, new StringReader(input), source, new Parse<>());
        int cursor = input.length();
        CommandNode<S> parent = root;
        int start = 0;
        for (ParsedNode<S> parsed : parse.nodes) {
            if (cursor <= parsed.end()) {
                start = parsed.start();
                break;
            }
            parent = parsed.node();
            start = parsed.end() + 1;
        }

        CommandContext<S> context = new CommandContext<>(source, parse.arguments);
        List<String> texts = new ArrayList<>();
        for (CommandNode<S> child : parent.getChildren()) {
            if (!child.canUse(source)) {
                continue;
            }
            try {
                texts.addAll(child.listSuggestions(context, new SuggestionsBuilder(input, start)).join().getList());
            } catch (CommandSyntaxException e) {
                // A provider that fails offers nothing.
            }
        }
        return new Suggestions(texts).getList();
    }

    /** A node read from the input and where: [start, end). */
    private record ParsedNode<S>(CommandNode<S> node, int start, int end) {
    }

    /** How far one reading of the input got. */
    private static final class Parse<S> {
        final List<ParsedNode<S>> nodes = new ArrayList<>();
        final Map<String, Object> arguments = new LinkedHashMap<>();
        Command<S> command;
        StringReader reader;
        Map<CommandNode<S>, CommandSyntaxException> errors = Map.of();

        Parse<S> copy() {
            Parse<S> copy = new Parse<>();
            copy.nodes.addAll(nodes);
            copy.arguments.putAll(arguments);
            copy.command = command;
            return copy;
        }
    }

    /** Tries each relevant child of parent at the reader, goes deeper on success, and keeps the best reading. */
    private Parse<S> parse(CommandNode<S> parent, StringReader original, S source, Parse<S> sofar) {
        Map<CommandNode<S>, CommandSyntaxException> errors = new LinkedHashMap<>();
        List<Parse<S>> candidates = new ArrayList<>();
        int start = original.getCursor();

        for (CommandNode<S> child : parent.getRelevantNodes(original)) {
            if (!child.canUse(source)) {
                continue;
            }
            Parse<S> attempt = sofar.copy();
            StringReader reader = new StringReader(original);
            try {
                child.parse(reader, attempt.arguments);
                if (reader.canRead() && reader.peek() != ' ') {
                    throw new CommandSyntaxException(EXPECTED_SEPARATOR, reader);
                }
            } catch (CommandSyntaxException e) {
                errors.put(child, e);
                continue;
            }
            attempt.nodes.add(new ParsedNode<>(child, start, reader.getCursor()));
            attempt.command = child.getCommand();
            if (reader.canRead(2)) {
                reader.skip();
                candidates.add(parse(child, reader, source, attempt));
            } else {
                attempt.reader = reader;
                candidates.add(attempt);
            }
        }

        if (candidates.isEmpty()) {
            Parse<S> stopped = sofar.copy();
            stopped.reader = original;
            stopped.errors = errors;
            return stopped;
        }
        // Prefer a reading that used all the input, then one without errors.
        candidates.sort(Comparator.comparing((Parse<S> p) -> p.reader.canRead()).thenComparing(p -> !p.errors.isEmpty()));
        return candidates.get(0);
    }
}
