// Stand-in for Brigadier's StringReader (Brigadier is not served by any registry here).
package com.mojang.brigadier;

import com.mojang.brigadier.exceptions.CommandSyntaxException;

/** A cursor over a command line. */
public class StringReader {
    private final String string;
    private int cursor;

    public StringReader(String string) {
        this.string = string;
    }

    public String getString() {
        return string;
    }

    public int getCursor() {
        return cursor;
    }

    public void setCursor(int cursor) {
        this.cursor = cursor;
    }

    public boolean canRead() {
        return cursor < string.length();
    }

    public char peek() {
        return string.charAt(cursor);
    }

    public void skip() {
        cursor++;
    }

    public char read() {
        return string.charAt(cursor++);
    }

    /** Reads up to the next space or the end; literals, names and score holders are read so. */
    public String readWord() {
        int start = cursor;
        while (canRead() && peek() != ' ') {
            skip();
        }
        return string.substring(start, cursor);
    }

    public int readInt() throws CommandSyntaxException {
        int start = cursor;
        while (canRead() && (Character.isDigit(peek()) || peek() == '-')) {
            skip();
        }
        try {
            return Integer.parseInt(string.substring(start, cursor));
        } catch (NumberFormatException invalid) {
            throw new CommandSyntaxException("Expected integer at position " + start);
        }
    }
}
