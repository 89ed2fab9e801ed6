// Stand-in for Brigadier's Suggestions: the completion texts offered for one spot in the input.
package com.mojang.brigadier.suggestion;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class Suggestions {
    private final List<String> list;

    /** Keeps each text once, sorted ignoring case. */
    public Suggestions(List<String> texts) {
        List<String> sorted = new ArrayList<>(new LinkedHashSet<>(texts));
        sorted.sort(String.CASE_INSENSITIVE_ORDER);
        this.list = List.copyOf(sorted);
    }

    public static CompletableFuture<Suggestions> empty() {
        return CompletableFuture.completedFuture(new Suggestions(List.of()));
    }

    /** The texts (Brigadier's own list holds Suggestion objects; here plain strings). */
    public List<String> getList() {
        return list;
    }
}
