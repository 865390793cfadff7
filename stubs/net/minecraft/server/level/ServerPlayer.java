// Stand-in for the game's online player (the game is not served by any registry here).
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;

import java.util.ArrayList;
import java.util.List;

public class ServerPlayer {
    private final MinecraftServer server;
    private final GameProfile profile;
    /** Chat messages received, as JSON text components, oldest first. */
    private final List<String> received = new ArrayList<>();

    public ServerPlayer(MinecraftServer server, GameProfile profile) {
        this.server = server;
        this.profile = profile;
    }

    public GameProfile getGameProfile() {
        return profile;
    }

    public void sendSystemMessage(String json) {
        received.add(json);
    }

    public List<String> getReceived() {
        return received;
    }

    /** The source of the commands this player types; their feedback goes to the player's chat. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(server, this, false);
    }
}
