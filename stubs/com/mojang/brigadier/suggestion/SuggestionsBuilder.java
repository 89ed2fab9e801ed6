// Stand-in for Brigadier's SuggestionsBuilder: collects completions for the text typed from a start position.
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CompletableFuture;

public class SuggestionsBuilder {
    private final String remaining;
    private final List<String> result = new ArrayList<>();

    public SuggestionsBuilder(String input, int start) {
        this.remaining = input.substring(start);
    }

    /** The text typed so far for the argument being completed. */
    public String getRemaining() {
        return remaining;
    }

    public String getRemainingLowerCase() {
        return remaining.toLowerCase(Locale.ROOT);
    }

    /** Adds a completion; a text equal to what is already typed is left out, as in Brigadier. */
    public SuggestionsBuilder suggest(String text) {
        if (!text.equals(remaining)) {
            result.add(text);
        }
        return this;
    }

    public Suggestions build() {
        return new Suggestions(result);
    }

    public CompletableFuture<Suggestions> buildFuture() {
        return CompletableFuture.completedFuture(build());
    }
}
