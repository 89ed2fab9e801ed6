// Stand-in for Brigadier's CommandSyntaxException: a parse or command error with its place in the input.
package com.mojang.brigadier.exceptions;

import com.mojang.brigadier.StringReader;

public class CommandSyntaxException extends Exception {
    private static final int CONTEXT_AMOUNT = 10;

    private final String message;
    private final String input;
    private final int cursor;

    public CommandSyntaxException(String message, StringReader reader) {
        super(message);
        this.message = message;
        this.input = reader.getString();
        this.cursor = reader.getCursor();
    }

    /** Up to ten characters of input before the error, then "<--[HERE]". */
    public String getContext() {
        int end = Math.min(input.length(), cursor);
        return (end > CONTEXT_AMOUNT ? "..." : "") + input.substring(Math.max(0, end - CONTEXT_AMOUNT), end) + "<--[HERE]";
    }

    public int getCursor() {
        return cursor;
    }

    @Override
    public String getMessage() {
        return message + " at position " + cursor + ": " + getContext();
    }
}
