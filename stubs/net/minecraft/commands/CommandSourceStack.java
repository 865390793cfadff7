// Stand-in for the game's command sender (the game is not served by any registry here).
package net.minecraft.commands;

import com.google.gson.JsonPrimitive;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

/** Who runs a command: a player, or the console when player is null. */
public class CommandSourceStack {
    private final MinecraftServer server;
    private final ServerPlayer player;
    private final boolean silent;

    public CommandSourceStack(MinecraftServer server, ServerPlayer player, boolean silent) {
        this.server = server;
        this.player = player;
        this.silent = silent;
    }

    public MinecraftServer getServer() {
        return server;
    }

    /** Null for the console. */
    public ServerPlayer getPlayer() {
        return player;
    }

    public ServerPlayer getPlayerOrException() throws CommandSyntaxException {
        if (player == null) {
            throw new CommandSyntaxException("A player is required to run this command here");
        }
        return player;
    }

    public CommandSourceStack withSuppressedOutput() {
        return new CommandSourceStack(server, player, true);
    }

    /** A command's feedback: the player's chat, or the console's output. */
    public void sendSuccess(String text) {
        if (silent) {
            return;
        }
        if (player != null) {
            player.sendSystemMessage(new JsonPrimitive(text).toString());
        } else {
            System.out.println(text);
        }
    }
}
