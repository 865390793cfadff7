// Stand-in for Brigadier's ArgumentCommandNode (Brigadier is not served by any registry here).
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.Map;

/** A node whose input is read by an argument type and kept under the node's name. */
public class ArgumentCommandNode<S, T> extends CommandNode<S> {
    private final ArgumentType<T> type;

    public ArgumentCommandNode(String name, ArgumentType<T> type, Command<S> command) {
        super(name, command);
        this.type = type;
    }

    public ArgumentType<T> getType() {
        return type;
    }

    @Override
    public boolean parse(StringReader reader, Map<String, Object> arguments) throws CommandSyntaxException {
        arguments.put(getName(), type.parse(reader));
        return true;
    }
}
