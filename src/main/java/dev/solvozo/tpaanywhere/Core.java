/*
 * Registers teleport-request chat commands that only set the caller's scoreboard score, and syncs
 * a properties file with scores under the tpaw.cfg objective when the server starts and stops.
 * Everything that touches game classes goes through reflection. Methods are matched by parameter
 * count, return type and declared exceptions rather than by name, and each match is cached per
 * class. Runner runs scoreboard and tellraw commands as the server, so reading a score, setting
 * one and messaging a player are all command strings. registerCommands must run before any
 * player-name command executes, because it records the argument class that playerGetter later
 * searches.
 */
package dev.solvozo.tpaanywhere;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.ArgumentCommandNode;
import com.mojang.brigadier.tree.CommandNode;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Bridge for commands and settings stored in Minecraft's scoreboard.
 */
public final class Core {
    private static final String PREFIX = "[TPA Anywhere] ";
    /**
     * Compared against Class#getName of return types, so these classes are never referenced
     * directly here.
     */
    private static final String SERVER_CLASS = "net.minecraft.server.MinecraftServer";
    private static final String PROFILE_CLASS = "com.mojang.authlib.GameProfile";
    /** Lowest score used for player IDs; lower values mean the player cannot be targeted. */
    private static final int FIRST_SLOT = 10;

    private Core() {
    }

    //  Registration

    public static void registerCommands(Object dispatcherObject) {
        // Any failure, such as a bad cast or a failed reflective lookup, is logged and stops
        // registration; commands registered before the failure stay registered.
        try {
            @SuppressWarnings("unchecked")
            CommandDispatcher<Object> dispatcher = (CommandDispatcher<Object>) dispatcherObject;

            // A null result keeps every command but drops the optional player-name branch.
            ArgumentType<Object> playerArgument = findPlayerArgument(dispatcher);
            if (playerArgument == null) {
                log("Could not find the player argument type. Only the commands without a player name are available.");
            }
            // Command name and objective are equal in each call, so for example /tpa sets the tpa
            // objective.
            registerWithOptionalPlayer(dispatcher, "tpa", "tpa", playerArgument);
            registerWithOptionalPlayer(dispatcher, "tpahere", "tpahere", playerArgument);
            registerWithOptionalPlayer(dispatcher, "tpaccept", "tpaccept", playerArgument);
            registerWithOptionalPlayer(dispatcher, "tpdeny", "tpdeny", playerArgument);

            // tpcancel and tpatoggle take no player, so they are registered directly and always
            // set their objective to 1.
            dispatcher.register(LiteralArgumentBuilder.<Object>literal("tpcancel").executes(context ->
                    unwrap(() -> run(context, "tpcancel", false))));
            dispatcher.register(LiteralArgumentBuilder.<Object>literal("tpatoggle").executes(context ->
                    unwrap(() -> run(context, "tpatoggle", false))));
        } catch (Throwable t) {
            log("Could not register the commands: " + t);
        }
    }

    /**
     * Registers the command without arguments and, if the player argument type is known, with a player name.
     */
    private static void registerWithOptionalPlayer(CommandDispatcher<Object> dispatcher, String name,
                                                   String objective, ArgumentType<Object> playerArgument) {
        // The bare form passes explicitTarget=false, so run stores 1; the player branch passes
        // true and stores the target's ID. unwrap turns a carried Sneaky back into its
        // CommandSyntaxException so Brigadier reports it as a normal command error.
        LiteralArgumentBuilder<Object> command = LiteralArgumentBuilder.<Object>literal(name).executes(context ->
                unwrap(() -> run(context, objective, false)));
        if (playerArgument != null) {
            command.then(RequiredArgumentBuilder.<Object, Object>argument("player", playerArgument).executes(context ->
                    unwrap(() -> run(context, objective, true))));
        }
        dispatcher.register(command);
    }

    /**
     * Sets the player's trigger score; the data pack does the rest. With a target, the score is the target's ID.
     */
    private static int run(CommandContext<Object> context, String objective, boolean explicitTarget)
            throws CommandSyntaxException {
        Object source = context.getSource();
        // If the source is not a player, the found method throws CommandSyntaxException, which
        // invoke carries out as Sneaky and unwrap rethrows.
        String self = profileName(invoke(findMethod(source.getClass(), Find.PLAYER_OR_EXCEPTION), source));
        Object server = invoke(findMethod(source.getClass(), Find.GET_SERVER), source);
        Runner runner = new Runner(server);

        // 1 is below FIRST_SLOT, which keeps a command without a target apart from any player ID.
        int target = 1;
        if (explicitTarget) {
            // The static getter resolves the parsed argument named player from the context.
            String name = profileName(invoke(playerGetter(), null, context, "player"));
            // A player with no tpaw.id score yields Integer.MIN_VALUE, which also fails the check
            // below.
            int id = runner.score(name, "tpaw.id");
            // E.g. if Alex has ID 12, the command sets the caller's objective to 12; an ID of 5 or
            // no score sends the unavailable message and returns 0.
            if (id < FIRST_SLOT) {
                runner.tell(self, Settings.unavailableJson(name));
                return 0;
            }
            target = id;
        }
        // Fails when the objective does not exist, i.e. the data pack is not loaded
        if (!runner.run("scoreboard players set " + self + " " + objective + " " + target)) {
            runner.tell(self, Settings.NOT_LOADED_JSON);
            return 0;
        }
        return 1;
    }

    //  Settings file
    //
    //  Applies config/tpa_anywhere.properties on server start. Everything is an integer, so the scoreboard works directly
    //  as the settings store.

    public static void serverStarted(Object serverObject) {
        // Errors while reading, parsing, running commands or writing are logged rather than
        // thrown, so a bad file does not abort server start.
        try {
            Runner runner = new Runner(serverObject);
            Path config = configFile();

            // Without a file no scores are set, and save below creates one from the current scores
            // or defaults.
            if (Files.exists(config)) {
                Properties props = new Properties();
                try (Reader reader = Files.newBufferedReader(config, StandardCharsets.UTF_8)) {
                    props.load(reader);
                }
                for (Settings.Option option : Settings.OPTIONS) {
                    // Keys absent from the file leave the current score untouched.
                    String raw = props.getProperty(option.key);
                    if (raw == null) {
                        continue;
                    }
                    // Values are trimmed first; e.g. warmup= 45 parses to 45 and clamp stores 30,
                    // while warmup=abc is logged and skipped.
                    Integer value = option.parse(raw.trim());
                    if (value == null) {
                        log("Ignoring invalid value for " + option.key + ": " + raw);
                        continue;
                    }
                    // Each setting is the score of holder #key in objective tpaw.cfg, the same
                    // place save reads back.
                    runner.run("scoreboard players set #" + option.key + " tpaw.cfg " + option.clamp(value));
                }
            }

            // Rewrite the file so every supported key is present.
            save(runner, config);
        } catch (Throwable t) {
            log("Could not apply " + configFile() + ": " + t);
        }
    }

    /**
     * Writes the scores as they stand at shutdown, so values changed in game through the
     * scoreboard end up in the file.
     */
    public static void serverStopping(Object serverObject) {
        try {
            save(new Runner(serverObject), configFile());
        } catch (Throwable t) {
            log("Could not save " + configFile() + ": " + t);
        }
    }

    private static Path configFile() {
        // Relative to the server's working directory
        return Paths.get("config", "tpa_anywhere.properties");
    }

    /**
     * Builds the whole text in memory, then writes it in one go, with each option's comment above
     * its key in OPTIONS order.
     */
    private static void save(Runner runner, Path config) throws IOException {
        StringBuilder out = new StringBuilder();
        out.append("# TPA Anywhere settings\n");
        out.append("# Edit this file and restart the server or world. Operators can also use /function tpa_anywhere:config in game;\n");
        out.append("# those changes are saved here when the server stops.\n\n");
        for (Settings.Option option : Settings.OPTIONS) {
            // Reads the live score rather than the parsed file, so the file mirrors what the
            // scoreboard holds.
            int value = runner.score("#" + option.key, "tpaw.cfg");
            // MIN_VALUE means no score is set
            if (value == Integer.MIN_VALUE) {
                value = option.def;
            }
            out.append("# ").append(option.comment).append('\n');
            // A score out of range is written clamped; e.g. a timeout of 5 set in game is saved as
            // 10, and an unset timeout as its default 60.
            out.append(option.key).append('=').append(option.format(option.clamp(value))).append("\n\n");
        }
        // getParent is the config directory, which is created on the first save.
        Files.createDirectories(config.getParent());
        try (Writer writer = Files.newBufferedWriter(config, StandardCharsets.UTF_8)) {
            writer.write(out.toString());
        }
    }

    /**
     * Small reflection adapter that runs commands as the server with suppressed output.
     */
    private static final class Runner {
        private final CommandDispatcher<Object> dispatcher;
        private final Object source;

        /**
         * Resolves server to command holder to dispatcher, and server to command source, each by
         * shape through findMethod. SUPPRESSED_OUTPUT may be null, in which case the plain source
         * is used and its command feedback is not suppressed.
         */
        Runner(Object serverObject) {
            Class<?> serverClass = serverObject.getClass();
            Object commands = invoke(findMethod(serverClass, Find.GET_COMMANDS), serverObject);
            @SuppressWarnings("unchecked")
            CommandDispatcher<Object> found =
                    (CommandDispatcher<Object>) invoke(findMethod(commands.getClass(), Find.GET_DISPATCHER), commands);
            dispatcher = found;

            Object src = invoke(findMethod(serverClass, Find.CREATE_SOURCE), serverObject);
            Method suppress = findMethod(src.getClass(), Find.SUPPRESSED_OUTPUT);
            source = suppress != null ? invoke(suppress, src) : src;
        }

        /**
         * Only CommandSyntaxException counts as failure; other runtime exceptions propagate to the
         * caller.
         */
        boolean run(String command) {
            try {
                dispatcher.execute(command, source);
                return true;
            } catch (CommandSyntaxException failed) {
                return false;
            }
        }

        /** {@link Integer#MIN_VALUE} means the player has no such score. */
        int score(String target, String objective) {
            try {
                // dispatcher.execute returns the command's result, which for scoreboard players
                // get is the score itself; a missing score raises CommandSyntaxException.
                return dispatcher.execute("scoreboard players get " + target + " " + objective, source);
            } catch (CommandSyntaxException failed) {
                return Integer.MIN_VALUE;
            }
        }

        /**
         * json is appended as is, so it must already be a valid text component; player is a plain
         * name.
         */
        void tell(String player, String json) {
            run("tellraw " + player + " " + json);
        }
    }

    /**
     * Name-independent search. Mappings use different names, but the methods keep stable shapes.
     */
    private enum Find {
        /**
         * Each constant names a lookup that locate resolves by parameter count, return type and
         * declared exceptions.
         */
        PLAYER_OR_EXCEPTION, GET_SERVER, GET_COMMANDS, GET_DISPATCHER, CREATE_SOURCE, SUPPRESSED_OUTPUT
    }

    /**
     * Keyed by class name plus kind, such as a source class name followed by #GET_SERVER. Only
     * successful lookups are stored, so a missing SUPPRESSED_OUTPUT is searched again for every
     * Runner.
     */
    private static final Map<String, Method> CACHE = new ConcurrentHashMap<>();

    /**
     * Every kind except SUPPRESSED_OUTPUT is required and throws IllegalStateException when
     * absent; SUPPRESSED_OUTPUT returns null instead.
     */
    private static Method findMethod(Class<?> owner, Find kind) {
        String key = owner.getName() + "#" + kind;
        Method hit = CACHE.get(key);
        if (hit != null) {
            return hit;
        }
        Method found = locate(owner, kind);
        if (found != null) {
            CACHE.put(key, found);
        } else if (kind != Find.SUPPRESSED_OUTPUT) {
            throw new IllegalStateException("TPA Anywhere: method " + kind + " not found on " + owner.getName());
        }
        return found;
    }

    private static Method locate(Class<?> owner, Find kind) {
        // Static methods are excluded because every operation here must run on an already-created object
        List<Method> candidates = new ArrayList<>();
        // getMethods lists public methods including inherited ones; only no-arg, instance,
        // non-void ones can be the getters sought.
        for (Method method : owner.getMethods()) {
            if (method.getParameterCount() != 0 || Modifier.isStatic(method.getModifiers())
                    || method.getReturnType() == void.class) {
                continue;
            }
            candidates.add(method);
        }
        switch (kind) {
            case PLAYER_OR_EXCEPTION:
                // "Sender as player or raise CommandSyntaxException"
                Method best = null;
                for (Method method : candidates) {
                    // Keeps the most specific reference return type: a later method replaces best
                    // when its return type is the same as or a subtype of best's.
                    if (!throwsSyntax(method) || method.getReturnType().isPrimitive()) {
                        continue;
                    }
                    if (best == null || best.getReturnType().isAssignableFrom(method.getReturnType())) {
                        best = method;
                    }
                }
                return best;
            case GET_SERVER:
                for (Method method : candidates) {
                    // Takes the first method whose return type is exactly the server class.
                    if (method.getReturnType().getName().equals(SERVER_CLASS)) {
                        return method;
                    }
                }
                return null;
            case GET_COMMANDS:
                for (Method method : candidates) {
                    // Matches a getter whose returned object itself has a no-arg getter for
                    // CommandDispatcher.
                    if (hasNoArgReturning(method.getReturnType(), CommandDispatcher.class)) {
                        return method;
                    }
                }
                return null;
            case GET_DISPATCHER:
                for (Method method : candidates) {
                    // Exact class equality, so a subclass of CommandDispatcher does not match.
                    if (method.getReturnType() == CommandDispatcher.class) {
                        return method;
                    }
                }
                return null;
            case CREATE_SOURCE:
                for (Method method : candidates) {
                    // A command source is recognized by three traits of its type, checked in
                    // looksLikeCommandSource.
                    if (looksLikeCommandSource(method.getReturnType())) {
                        return method;
                    }
                }
                return null;
            case SUPPRESSED_OUTPUT:
                // Use the only method returning the same class; if there are several, pick one by its known names
                List<Method> same = new ArrayList<>();
                for (Method method : candidates) {
                    if (method.getReturnType() == owner) {
                        same.add(method);
                    }
                }
                if (same.size() == 1) {
                    return same.get(0);
                }
                // With zero or several self-returning methods, falls back to three known method
                // names; if none is present, null is returned and Runner uses the unsuppressed
                // source.
                for (Method method : same) {
                    String name = method.getName();
                    if (name.equals("withSuppressedOutput") || name.equals("method_9217") || name.equals("m_81324_")) {
                        return method;
                    }
                }
                return null;
        }
        return null;
    }

    /**
     * A type qualifies only if it has instance no-arg methods that return the server, that declare
     * CommandSyntaxException, and that return its own type; JDK types, primitives and arrays are
     * rejected up front.
     */
    private static boolean looksLikeCommandSource(Class<?> c) {
        if (c.isPrimitive() || c.isArray() || c.getName().startsWith("java.")) {
            return false;
        }
        boolean hasServer = false;
        boolean throwsSyntax = false;
        boolean sameClass = false;
        for (Method m : c.getMethods()) {
            if (m.getParameterCount() != 0 || Modifier.isStatic(m.getModifiers())) {
                continue;
            }
            hasServer |= m.getReturnType().getName().equals(SERVER_CLASS);
            throwsSyntax |= throwsSyntax(m);
            sameClass |= m.getReturnType() == c;
        }
        return hasServer && throwsSyntax && sameClass;
    }

    /**
     * True if any declared exception is CommandSyntaxException or a subclass of it.
     */
    private static boolean throwsSyntax(Method m) {
        for (Class<?> thrown : m.getExceptionTypes()) {
            if (CommandSyntaxException.class.isAssignableFrom(thrown)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Checks for a public, instance, no-arg method whose return type is exactly wanted.
     */
    private static boolean hasNoArgReturning(Class<?> holder, Class<?> wanted) {
        if (holder.isPrimitive() || holder.isArray()) {
            return false;
        }
        for (Method m : holder.getMethods()) {
            if (m.getParameterCount() == 0 && !Modifier.isStatic(m.getModifiers())
                    && m.getReturnType() == wanted) {
                return true;
            }
        }
        return false;
    }

    /**
     * Tries each no-arg method returning a GameProfile, then reads the name through getName or the
     * record-style name accessor; the first String result wins.
     */
    private static String profileName(Object player) {
        for (Method m : player.getClass().getMethods()) {
            if (m.getParameterCount() != 0 || !m.getReturnType().getName().equals(PROFILE_CLASS)) {
                continue;
            }
            Object profile = invoke(m, player);
            for (String getter : new String[]{"getName", "name"}) {
                try {
                    // Missing accessors and failing calls are ignored so the next getter or method
                    // is tried.
                    Object result = profile.getClass().getMethod(getter).invoke(profile);
                    if (result instanceof String) {
                        return (String) result;
                    }
                } catch (ReflectiveOperationException ignore) {
                }
            }
        }
        // Reached when no method yields a name, such as when the object has no GameProfile getter.
        throw new IllegalStateException("TPA Anywhere: could not read the player name");
    }

    //  Player lookup.
    //
    //  The entity argument type is found in the command tree, starting at /kill; its player variant is then picked by
    //  which selectors it accepts.

    private static volatile Class<?> entityArgumentClass;
    /**
     * Set by findPlayerArgument and playerGetter; volatile so command threads see values written
     * during registration, and a race only repeats an identical lookup.
     */
    private static volatile Method playerGetter;

    @SuppressWarnings("unchecked")
    private static ArgumentType<Object> findPlayerArgument(CommandDispatcher<Object> dispatcher) {
        // Breadth-first search; nodes under /kill are checked first because kill is queued before
        // the root.
        Deque<CommandNode<Object>> queue = new ArrayDeque<>();
        Set<CommandNode<Object>> seen = new HashSet<>();
        CommandNode<Object> kill = dispatcher.getRoot().getChild("kill");
        if (kill != null) {
            queue.add(kill);
        }
        // Fallback: scan the whole tree, capped at 5000 nodes
        queue.add(dispatcher.getRoot());
        while (!queue.isEmpty()) {
            CommandNode<Object> node = queue.poll();
            // seen skips revisits; once more than 5000 nodes have been seen, new nodes are neither
            // checked nor expanded, so the queue drains and the method ends.
            if (!seen.add(node) || seen.size() > 5000) {
                continue;
            }
            if (node instanceof ArgumentCommandNode) {
                ArgumentType<?> type = ((ArgumentCommandNode<?, ?>) node).getType();
                // The first argument type offering a player variant wins, and its class is kept
                // for playerGetter.
                Object single = playerVariant(type.getClass());
                if (single != null) {
                    entityArgumentClass = type.getClass();
                    return (ArgumentType<Object>) single;
                }
            }
            queue.addAll(node.getChildren());
        }
        return null;
    }

    /**
     * Finds the player variant among the argument type's static factories by behavior. At least four variants are
     * required, so the match is deliberately strict.
     */
    private static Object playerVariant(Class<?> type) {
        // Calls every public static no-arg factory that returns the type itself; factories that
        // throw are skipped.
        List<Object> hits = new ArrayList<>();
        for (Method m : type.getMethods()) {
            if (!Modifier.isStatic(m.getModifiers()) || m.getParameterCount() != 0 || m.getReturnType() != type) {
                continue;
            }
            try {
                hits.add(m.invoke(null));
            } catch (ReflectiveOperationException | RuntimeException ignore) {
            }
        }
        // Fewer than four such factories means the type is rejected.
        if (hits.size() < 4) {
            return null;
        }
        // `player` accepts @p but rejects @a and entity selectors.
        for (Object candidate : hits) {
            // A candidate passes only by parsing @p and failing both @a and @e[limit=1]; the first
            // such one in getMethods order is returned.
            if (accepts(candidate, "@p") && !accepts(candidate, "@a") && !accepts(candidate, "@e[limit=1]")) {
                return candidate;
            }
        }
        return null;
    }

    /**
     * Acceptance means parse returns without throwing; only the text is parsed, so no command
     * context is needed.
     */
    private static boolean accepts(Object argument, String input) {
        try {
            ((ArgumentType<?>) argument).parse(new StringReader(input));
            return true;
        } catch (CommandSyntaxException | RuntimeException ignore) {
            return false;
        }
    }

    /**
     * Picks the static (context, name) getter with the most specific non-collection return type, i.e. the single
     * player getter rather than the collection one.
     */
    private static Method playerGetter() {
        // Cached after the first success; a failed search is not cached and runs again next time.
        Method cached = playerGetter;
        if (cached != null) {
            return cached;
        }
        Method found = null;
        // entityArgumentClass is set only when findPlayerArgument succeeds, and the player branch
        // that calls this is registered only in that case.
        for (Method m : entityArgumentClass.getMethods()) {
            Class<?>[] params = m.getParameterTypes();
            if (!Modifier.isStatic(m.getModifiers()) || params.length != 2
                    || params[0] != CommandContext.class || params[1] != String.class) {
                continue;
            }
            // Collection returns are skipped so getters for several entities are never chosen.
            if (Collection.class.isAssignableFrom(m.getReturnType()) || m.getReturnType().isPrimitive()) {
                continue;
            }
            // As in PLAYER_OR_EXCEPTION, a later method wins if its return type is the same as or
            // narrower than the current one.
            if (found == null || found.getReturnType().isAssignableFrom(m.getReturnType())) {
                found = m;
            }
        }
        if (found == null) {
            throw new IllegalStateException("TPA Anywhere: player lookup not found");
        }
        return playerGetter = found;
    }

    /**
     * Exceptions thrown by the target are unwrapped: CommandSyntaxException is carried in Sneaky,
     * runtime exceptions are rethrown as they are, and anything else becomes
     * IllegalStateException.
     */
    private static Object invoke(Method method, Object target, Object... args) {
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException wrapped) {
            Throwable cause = wrapped.getCause();
            if (cause instanceof CommandSyntaxException) {
                throw new Sneaky((CommandSyntaxException) cause);
            }
            if (cause instanceof RuntimeException) {
                throw (RuntimeException) cause;
            }
            throw new IllegalStateException(cause);
        } catch (IllegalAccessException impossible) {
            throw new IllegalStateException(impossible);
        }
    }

    /** Carries a checked command error through the reflection boundary. */
    static final class Sneaky extends RuntimeException {
        private static final long serialVersionUID = 1L;
        /**
         * Kept in its own field so unwrap can rethrow it with its original checked type.
         */
        final transient CommandSyntaxException wrapped;

        Sneaky(CommandSyntaxException wrapped) {
            super(wrapped);
            this.wrapped = wrapped;
        }
    }

    /**
     * Body run by unwrap; it may throw CommandSyntaxException directly.
     */
    interface Exec {
        int run() throws CommandSyntaxException;
    }

    static void log(String message) {
        System.out.println(PREFIX + message);
    }

    /**
     * Reverses Sneaky by rethrowing the carried exception, so Brigadier shows it as an ordinary
     * command failure; other exceptions pass through unchanged.
     */
    static int unwrap(Exec body) throws CommandSyntaxException {
        try {
            return body.run();
        } catch (Sneaky carried) {
            throw carried.wrapped;
        }
    }
}
