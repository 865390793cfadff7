/*
 * Checks the data pack by reading its function files, because the test server runs none of them.
 * The load function must create every trigger and dummy objective the mod uses and set a default
 * for each Settings option. Every function call in the pack must name an existing file.
 */
package dev.solvozo.tpaanywhere;

import org.junit.jupiter.api.Test;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.jupiter.api.Assertions.assertTrue;

/** The stand-in server runs no functions, so the pack is held to the mod's contract by reading it. */
class DataPackTest {
    @Test
    void loadCreatesTheModsObjectivesAndDefaultsAndEveryCalledFunctionExists() throws Exception {
        // Finds the function folder through load.mcfunction on the test classpath; toURI into a
        // Path needs the resource to sit on the file system.
        Path functions = Paths.get(getClass().getResource("/data/tpa_anywhere/function/load.mcfunction").toURI()).getParent();
        String load = Files.readString(functions.resolve("load.mcfunction"));
        for (String trigger : CoreTest.COMMANDS) {
            assertTrue(load.contains("\nscoreboard objectives add " + trigger + " trigger\n"), trigger);
        }
        assertTrue(load.contains("\nscoreboard objectives add tpaw.id dummy\n"));
        assertTrue(load.contains("\nscoreboard objectives add tpaw.cfg dummy\n"));
        for (Settings.Option option : Settings.OPTIONS) {
            // Ties each Java option's key and default to the pack's default line, so the two
            // cannot drift apart.
            assertTrue(load.contains("default {k:\"" + option.key + "\",v:" + option.def + "}\n"), option.key);
        }
        for (Path file : Files.list(functions).toList()) {
            // Every call to tpa_anywhere:name in any file needs name.mcfunction in the same
            // folder.
            Matcher called = Pattern.compile("function tpa_anywhere:(\\w+)").matcher(Files.readString(file));
            while (called.find()) {
                assertTrue(Files.exists(functions.resolve(called.group(1) + ".mcfunction")), called.group());
            }
        }
    }
}
