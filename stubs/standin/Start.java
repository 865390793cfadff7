// The start: a console stand-in that plays the loader and the server (neither is served by any registry here).
// Usage: Start fabric|forge|neoforge PLAYER... ; then a command a line, "SENDER COMMAND", where SENDER is a
// player's name or "server" for the console.
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.minecraft.commands.Commands;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.neoforge.common.NeoForge;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.annotation.Annotation;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.List;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

/**
 * Runs one mod under the loader named first on the command line, then works as the server. It
 * creates the mod, builds the server, fires command registration and server started, and sends
 * each input line to the dispatcher. It then fires stopping and saves. Unlike the real loaders, it
 * fires only these server events, so Fabric's SERVER_STARTING and SERVER_STOPPED listeners never
 * run.
 */
public final class Start {
    private Start() {
    }

    public interface Load {
        void run(ClassLoader classes) throws Exception;
    }

    /** What each loader does: find and create the mod from its metadata, then fire the three server events. */
    public enum Loader {
        /**
         * Real Fabric passes the server's command build context as the second argument; this
         * passes null.
         */
        FABRIC(Start::fabric,
                server -> CommandRegistrationCallback.EVENT.invoker().register(server.getCommands().getDispatcher(),
                        null, Commands.CommandSelection.DEDICATED),
                server -> ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(server),
                server -> ServerLifecycleEvents.SERVER_STOPPING.invoker().onServerStopping(server)),
        FORGE(classes -> modClass(classes, "META-INF/mods.toml", net.minecraftforge.fml.common.Mod.class),
                server -> net.minecraftforge.event.RegisterCommandsEvent.BUS.post(
                        new net.minecraftforge.event.RegisterCommandsEvent(server.getCommands().getDispatcher())),
                server -> net.minecraftforge.event.server.ServerStartedEvent.BUS.post(
                        new net.minecraftforge.event.server.ServerStartedEvent(server)),
                server -> net.minecraftforge.event.server.ServerStoppingEvent.BUS.post(
                        new net.minecraftforge.event.server.ServerStoppingEvent(server))),
        NEOFORGE(classes -> modClass(classes, "META-INF/neoforge.mods.toml", net.neoforged.fml.common.Mod.class),
                server -> NeoForge.EVENT_BUS.post(
                        new net.neoforged.neoforge.event.RegisterCommandsEvent(server.getCommands().getDispatcher())),
                server -> NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.server.ServerStartedEvent(server)),
                server -> NeoForge.EVENT_BUS.post(new net.neoforged.neoforge.event.server.ServerStoppingEvent(server)));

        public final Load load;
        public final Consumer<MinecraftServer> registerCommands;
        public final Consumer<MinecraftServer> started;
        public final Consumer<MinecraftServer> stopping;

        Loader(Load load, Consumer<MinecraftServer> registerCommands, Consumer<MinecraftServer> started,
               Consumer<MinecraftServer> stopping) {
            this.load = load;
            this.registerCommands = registerCommands;
            this.started = started;
            this.stopping = stopping;
        }
    }

    public static void main(String[] args) throws Exception {
        if (args.length == 0) {
            System.out.println("Usage: Start fabric|forge|neoforge PLAYER...");
            return;
        }
        Loader loader = Loader.valueOf(args[0].toUpperCase());
        loader.load.run(Start.class.getClassLoader());
        MinecraftServer server = new MinecraftServer(Paths.get("world"), Arrays.asList(args).subList(1, args.length));
        loader.registerCommands.accept(server);
        loader.started.accept(server);
        System.out.println("Server started with " + args[0] + ". Type: SENDER COMMAND (SENDER is a player or server)");

        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            String[] words = line.trim().split(" ", 2);
            if (words.length == 2) {
                run(server, words[0], words[1].startsWith("/") ? words[1].substring(1) : words[1]);
            }
        }
        loader.stopping.accept(server);
        server.save();
        System.out.println("Server stopped.");
    }

    private static void run(MinecraftServer server, String sender, String command) {
        ServerPlayer player = server.getPlayer(sender);
        if (player == null && !sender.equals("server")) {
            System.out.println("No player " + sender + " is online");
            return;
        }
        List<ServerPlayer> players = server.getPlayers();
        int[] seen = players.stream().mapToInt(p -> p.getReceived().size()).toArray();
        try {
            server.getCommands().getDispatcher().execute(command,
                    player == null ? server.createCommandSourceStack() : player.createCommandSourceStack());
        } catch (CommandSyntaxException error) {
            System.out.println("Error: " + error.getMessage());
        }
        for (int i = 0; i < players.size(); i++) {
            List<String> received = players.get(i).getReceived();
            for (String json : received.subList(seen[i], received.size())) {
                System.out.println("[to " + players.get(i).getGameProfile().name() + "] "
                        + plain(JsonParser.parseString(json)));
            }
        }
    }

    /** A text component as plain text: text, translate (its fallback, filled from "with") and extra. */
    static String plain(JsonElement component) {
        if (component.isJsonPrimitive()) {
            return component.getAsString();
        }
        if (component.isJsonArray()) {
            return String.join("", component.getAsJsonArray().asList().stream().map(Start::plain).toList());
        }
        JsonObject object = component.getAsJsonObject();
        String text = object.has("text") ? object.get("text").getAsString() : "";
        if (object.has("translate")) {
            Object[] with = object.has("with")
                    ? object.getAsJsonArray("with").asList().stream().map(Start::plain).toArray() : new Object[0];
            // The fallback is used whenever it is present, while the game uses it only when the
            // language lacks the key.
            text += String.format(object.get(object.has("fallback") ? "fallback" : "translate").getAsString(), with);
        }
        return object.has("extra") ? text + plain(object.get("extra")) : text;
    }

    /** Fabric creates each class that fabric.mod.json names as a main entrypoint and calls onInitialize. */
    private static void fabric(ClassLoader classes) throws Exception {
        JsonObject meta = JsonParser.parseString(
                Files.readString(Paths.get(classes.getResource("fabric.mod.json").toURI()))).getAsJsonObject();
        for (JsonElement entry : meta.getAsJsonObject("entrypoints").getAsJsonArray("main")) {
            String name = entry.isJsonObject() ? entry.getAsJsonObject().get("value").getAsString() : entry.getAsString();
            ((ModInitializer) classes.loadClass(name).getDeclaredConstructor().newInstance()).onInitialize();
        }
    }

    /** Forge and NeoForge create the class beside the toml whose @Mod value is the toml's first modId. */
    private static void modClass(ClassLoader classes, String toml, Class<? extends Annotation> mod) throws Exception {
        Path file = Paths.get(classes.getResource(toml).toURI());
        Matcher id = Pattern.compile("modId\\s*=\\s*\"([^\"]+)\"").matcher(Files.readString(file));
        if (!id.find()) {
            throw new IllegalStateException("No modId in " + toml);
        }
        // Unlike Forge and NeoForge, which scan for every @Mod class, this matches only the toml's
        // first modId. It walks the folder that holds META-INF, so the toml must be a plain file,
        // not inside a jar.
        Path root = file.getParent().getParent();
        try (Stream<Path> files = Files.walk(root)) {
            for (Path path : (Iterable<Path>) files::iterator) {
                String name = root.relativize(path).toString();
                if (!name.endsWith(".class")) {
                    continue;
                }
                Class<?> type = Class.forName(name.replace(".class", "").replace('/', '.'), false, classes);
                Annotation found = type.getAnnotation(mod);
                if (found != null && id.group(1).equals(mod.getMethod("value").invoke(found))) {
                    type.getDeclaredConstructor().newInstance();
                    return;
                }
            }
        }
        throw new IllegalStateException("No @Mod(\"" + id.group(1) + "\") class beside " + toml);
    }
}
