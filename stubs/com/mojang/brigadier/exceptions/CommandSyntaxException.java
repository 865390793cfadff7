// Stand-in for Brigadier's CommandSyntaxException (Brigadier is not served by any registry here).
package com.mojang.brigadier.exceptions;

/** The checked error of parsing or running a command; its message is what the sender is shown. */
public class CommandSyntaxException extends Exception {
    private static final long serialVersionUID = 1L;

    public CommandSyntaxException(String message) {
        super(message);
    }
}
