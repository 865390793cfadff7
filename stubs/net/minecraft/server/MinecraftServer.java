// Stand-in for the game's server (the game is not served by any registry here): the players online, the
// scoreboard kept in the world folder, and the command tree.
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.scores.Scoreboard;

import java.io.IOException;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class MinecraftServer {
    private final Path scoreboardFile;
    private final Scoreboard scoreboard = new Scoreboard();
    private final Map<String, ServerPlayer> players = new LinkedHashMap<>();
    private final Commands commands;

    /** Reads the world's scoreboard, as a world load does. */
    public MinecraftServer(Path worldFolder, List<String> playerNames) throws IOException {
        scoreboardFile = worldFolder.resolve("scoreboard.txt");
        scoreboard.load(scoreboardFile);
        for (String name : playerNames) {
            players.put(name, new ServerPlayer(this, new GameProfile(name)));
        }
        commands = new Commands();
    }

    public Commands getCommands() {
        return commands;
    }

    /** The console's source, whose feedback is printed. */
    public CommandSourceStack createCommandSourceStack() {
        return new CommandSourceStack(this, null, false);
    }

    public Scoreboard getScoreboard() {
        return scoreboard;
    }

    /** Null when no such player is online. */
    public ServerPlayer getPlayer(String name) {
        return players.get(name);
    }

    public List<ServerPlayer> getPlayers() {
        return new ArrayList<>(players.values());
    }

    /** Writes the scoreboard to the world folder, as a world save does. */
    public void save() throws IOException {
        scoreboard.save(scoreboardFile);
    }
}
