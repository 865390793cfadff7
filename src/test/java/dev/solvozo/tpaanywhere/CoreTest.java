/*
 * Drives the mod's Core and Settings against a test server with the players Alice, Bob and Carol,
 * checking commands, config file handling and message text. Before each test, start() gives a
 * fresh server and world with no config file, and tests create the data pack's objectives through
 * console commands where they need them. Commands run as Alice through the dispatcher that Core
 * registered into. Results are read back as scoreboard values, as messages Alice received, or as
 * the properties file that Core.serverStarted and Core.serverStopping write.
 */
package dev.solvozo.tpaanywhere;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Runs in target/test-server (see the pom), where Core writes config/. */
class CoreTest {
    /**
     * Relative path, so it resolves against the working directory named in the class comment;
     * LoaderTest uses the same file.
     */
    static final Path CONFIG = Paths.get("config", "tpa_anywhere.properties");
    static final String[] COMMANDS = {"tpa", "tpahere", "tpaccept", "tpdeny", "tpcancel", "tpatoggle"};

    @TempDir
    Path world;
    MinecraftServer server;
    CommandDispatcher<CommandSourceStack> dispatcher;
    ServerPlayer alice;

    @BeforeEach
    void start() throws Exception {
        // Without this, a file left by an earlier test would feed its values into serverStarted.
        Files.deleteIfExists(CONFIG);
        server = new MinecraftServer(world, List.of("Alice", "Bob", "Carol"));
        dispatcher = server.getCommands().getDispatcher();
        // Registers into the server's own dispatcher, the one console() also uses, so /scoreboard
        // and the mod's commands share one tree.
        Core.registerCommands(dispatcher);
        alice = server.getPlayer("Alice");
    }

    /** What the data pack's load function creates. */
    static void createObjectives(MinecraftServer server) throws CommandSyntaxException {
        // Call once per server: adding an objective that already exists throws.
        for (String trigger : COMMANDS) {
            console(server, "scoreboard objectives add " + trigger + " trigger");
        }
        console(server, "scoreboard objectives add tpaw.id dummy");
        console(server, "scoreboard objectives add tpaw.cfg dummy");
    }

    static void console(MinecraftServer server, String command) throws CommandSyntaxException {
        server.getCommands().getDispatcher().execute(command, server.createCommandSourceStack());
    }

    int asAlice(String command) throws CommandSyntaxException {
        return dispatcher.execute(command, alice.createCommandSourceStack());
    }

    /**
     * Null when the holder has no score in that objective, which tests use to prove a command set
     * nothing.
     */
    Integer score(String holder, String objective) {
        return server.getScoreboard().get(objective, holder);
    }

    @Test
    void eachCommandSetsItsTriggerToTheTargetsIdOrOne() throws Exception {
        createObjectives(server);
        console(server, "scoreboard players set Bob tpaw.id 11");

        // Bob's id 11 is stored in Alice's tpa trigger, while the command itself returns 1.
        assertEquals(1, asAlice("tpa Bob"));
        assertEquals(11, score("Alice", "tpa"));
        // Without a target, every command sets its trigger to 1, tpa and tpahere included.
        for (String command : COMMANDS) {
            asAlice(command);
            assertEquals(1, score("Alice", command), command);
        }
    }

    @Test
    void untargetablePlayersMissingPackAndConsoleChangeNoScore() throws Exception {
        // Before the objectives exist, tpa returns 0 and Alice gets only the not-loaded message.
        assertEquals(0, asAlice("tpa"));
        assertEquals(List.of(Settings.NOT_LOADED_JSON), alice.getReceived());

        createObjectives(server);
        alice.getReceived().clear();
        // Carol turned requests off: her ID is below the first slot
        console(server, "scoreboard players set Carol tpaw.id -12");
        // Bob has no tpaw.id score and Carol's is negative, so both return 0 and Alice is told, in
        // order, that each is unavailable.
        assertEquals(0, asAlice("tpa Bob"));
        assertEquals(0, asAlice("tpahere Carol"));
        assertEquals(List.of(Settings.unavailableJson("Bob"), Settings.unavailableJson("Carol")), alice.getReceived());

        // Dave is not online and the console is not a player, so these throw rather than return 0;
        // none of these runs sets a trigger.
        assertThrows(CommandSyntaxException.class, () -> asAlice("tpa Dave"));
        assertThrows(CommandSyntaxException.class,
                () -> dispatcher.execute("tpa", server.createCommandSourceStack()));
        assertNull(score("Alice", "tpa"));
        assertNull(score("Alice", "tpahere"));
    }

    @Test
    void serverStartAppliesTheFileClampedAndRewritesEveryKey() throws Exception {
        createObjectives(server);
        console(server, "scoreboard players set #xp_cost tpaw.cfg 7");
        Files.createDirectories(CONFIG.getParent());
        // Worked case: timeout 5 is raised to 10, warmup is trimmed to 3, sounds=maybe is ignored,
        // an empty xp_cost keeps the score 7 and OFF becomes 0.
        Files.writeString(CONFIG, "timeout=5\nwarmup = 3 \nsounds=maybe\nxp_cost=\nparticles=OFF\n");

        Core.serverStarted(server);

        assertEquals(List.of(10, 3, 0, 7), List.of(score("#timeout", "tpaw.cfg"), score("#warmup", "tpaw.cfg"),
                score("#particles", "tpaw.cfg"), score("#xp_cost", "tpaw.cfg")));
        assertNull(score("#sounds", "tpaw.cfg"));
        String file = Files.readString(CONFIG, StandardCharsets.UTF_8);
        for (Settings.Option option : Settings.OPTIONS) {
            assertTrue(file.contains("\n" + option.key + "="), option.key);
        }
        // The rewritten file holds the clamped timeout and, for the unparsable sounds, true.
        assertTrue(file.contains("\ntimeout=10\n") && file.contains("\nsounds=true\n"), file);
    }

    @Test
    void serverStopSavesScoresClampedForTheFileAndDefaultsForUnset() throws Exception {
        createObjectives(server);
        console(server, "scoreboard players set #timeout tpaw.cfg 1000");
        console(server, "scoreboard players set #join_message tpaw.cfg 0");

        Core.serverStopping(server);

        String file = Files.readString(CONFIG, StandardCharsets.UTF_8);
        assertTrue(file.contains("\ntimeout=600\n") && file.contains("\njoin_message=false\n")
                && file.contains("\nrequest_cooldown=5\n"), file);
        // Only the saved value is clamped to 600; the live score keeps 1000.
        assertEquals(1000, score("#timeout", "tpaw.cfg"));
    }

    @Test
    void settingsParseValuesAndEscapeNames() {
        // Options are picked by position, so index 8 must stay sounds and index 0 timeout.
        Settings.Option sounds = Settings.OPTIONS[8];
        Settings.Option timeout = Settings.OPTIONS[0];
        // Booleans accept ON and 0, and integers accept -5 unclamped; 2, yes, a value beyond int
        // range and true all give null.
        assertEquals(List.of(1, 0, -5), List.of(sounds.parse("ON"), sounds.parse("0"), timeout.parse("-5")));
        assertNull(sounds.parse("2"));
        assertNull(sounds.parse("yes"));
        assertNull(timeout.parse("99999999999"));
        assertNull(timeout.parse("true"));

        // Quote and backslash are escaped and the newline dropped, so the name stays one JSON string
        JsonObject name = JsonParser.parseString(Settings.unavailableJson("Al\"x\\\n")).getAsJsonObject()
                .getAsJsonArray("extra").get(3).getAsJsonObject().getAsJsonArray("with").get(0).getAsJsonObject();
        assertEquals("Al\"x\\", name.get("text").getAsString());
    }
}
