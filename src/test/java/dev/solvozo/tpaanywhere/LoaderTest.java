/*
 * Runs once per Start.Loader constant, loading the mod through that loader's entry point and then
 * firing its command registration, server started and server stopping hooks. It checks that
 * registration adds every mod command and that the commands reach Core. It also checks that each
 * lifecycle hook writes the config file.
 */
package dev.solvozo.tpaanywhere;

import com.mojang.brigadier.CommandDispatcher;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.io.TempDir;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.EnumSource;
import standin.Start;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Each loader finds the entry class through its metadata and fires the three events, as the start does. */
class LoaderTest {
    @TempDir
    Path world;

    @ParameterizedTest
    @EnumSource(Start.Loader.class)
    void loaderCreatesTheModAndItsEventsReachCore(Start.Loader loader) throws Exception {
        // Deleted first, so the file's existence after the started hook proves that this hook
        // wrote it.
        Files.deleteIfExists(CoreTest.CONFIG);
        loader.load.run(getClass().getClassLoader());
        MinecraftServer server = new MinecraftServer(world, List.of("Alice", "Bob"));
        CommandDispatcher<CommandSourceStack> dispatcher = server.getCommands().getDispatcher();

        loader.registerCommands.accept(server);
        for (String command : CoreTest.COMMANDS) {
            assertNotNull(dispatcher.getRoot().getChild(command), command);
        }
        CoreTest.createObjectives(server);
        // Id 10 appearing in Alice's tpa trigger shows the registered node runs Core's handler,
        // not just that a node exists.
        CoreTest.console(server, "scoreboard players set Bob tpaw.id 10");
        dispatcher.execute("tpa Bob", server.getPlayer("Alice").createCommandSourceStack());
        assertEquals(10, server.getScoreboard().get("tpa", "Alice"));

        loader.started.accept(server);
        assertTrue(Files.exists(CoreTest.CONFIG));
        // Removed between the hooks, so the next check proves the stopping hook writes the file on
        // its own.
        Files.delete(CoreTest.CONFIG);
        loader.stopping.accept(server);
        assertTrue(Files.exists(CoreTest.CONFIG));
    }
}
