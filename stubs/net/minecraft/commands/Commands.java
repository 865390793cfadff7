// Stand-in for the game's command tree (the game is not served by any registry here): the dispatcher,
// and the vanilla commands the mod runs, /scoreboard (objectives add, players set and get) and /tellraw.
package net.minecraft.commands;

import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.scores.Scoreboard;

import java.util.List;
import java.util.Set;

public class Commands {
    /** The criteria this stand-in knows: those of the objectives the mod itself reads. */
    private static final Set<String> CRITERIA = Set.of("dummy", "trigger");

    /** Which kind of server the commands are registered for, as told to the registration event. */
    public enum CommandSelection { ALL, DEDICATED, INTEGRATED }

    /** A word up to the next space: objective names, criteria and score holders such as Alice or #timeout. */
    private static final ArgumentType<String> WORD = reader -> {
        // Also used for score holders, so @s or * stay plain names here, while the game's score
        // holder argument resolves them.
        String word = reader.readWord();
        if (word.isEmpty()) {
            throw new CommandSyntaxException("Expected a word at position " + reader.getCursor());
        }
        return word;
    };

    private static final ArgumentType<Integer> INTEGER = StringReader::readInt;

    /** A JSON text component: the rest of the line. */
    private static final ArgumentType<String> COMPONENT = reader -> {
        String json = reader.getString().substring(reader.getCursor());
        try {
            JsonParser.parseString(json);
        } catch (JsonParseException invalid) {
            throw new CommandSyntaxException("Invalid chat component: " + invalid.getMessage());
        }
        reader.setCursor(reader.getString().length());
        return json;
    };

    private final CommandDispatcher<CommandSourceStack> dispatcher = new CommandDispatcher<>();

    public Commands() {
        // Neither command has a permission requirement here, while in the game /scoreboard and
        // /tellraw need level 2, so a player source can run them too.
        dispatcher.register(literal("scoreboard")
                .then(literal("objectives").then(literal("add").then(argument("objective", WORD)
                        .then(argument("criteria", WORD).executes(Commands::addObjective)))))
                .then(literal("players")
                        .then(literal("set").then(argument("targets", WORD).then(argument("objective", WORD)
                                .then(argument("score", INTEGER).executes(Commands::setScore)))))
                        .then(literal("get").then(argument("target", WORD).then(argument("objective", WORD)
                                .executes(Commands::getScore))))));
        dispatcher.register(literal("tellraw").then(argument("targets", EntityArgument.players())
                .then(argument("message", COMPONENT).executes(Commands::tellraw))));
    }

    public CommandDispatcher<CommandSourceStack> getDispatcher() {
        return dispatcher;
    }

    private static LiteralArgumentBuilder<CommandSourceStack> literal(String name) {
        return LiteralArgumentBuilder.literal(name);
    }

    private static <T> RequiredArgumentBuilder<CommandSourceStack, T> argument(String name, ArgumentType<T> type) {
        return RequiredArgumentBuilder.argument(name, type);
    }

    private static int addObjective(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        String name = context.getArgument("objective", String.class);
        String criterion = context.getArgument("criteria", String.class);
        if (!CRITERIA.contains(criterion)) {
            throw new CommandSyntaxException("Unknown criterion '" + criterion + "'");
        }
        if (!context.getSource().getServer().getScoreboard().addObjective(name, criterion)) {
            throw new CommandSyntaxException("An objective already exists by that name");
        }
        context.getSource().sendSuccess("Created new objective [" + name + "]");
        return 1;
    }

    private static int setScore(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        String holder = context.getArgument("targets", String.class);
        String objective = objective(context);
        int score = context.getArgument("score", Integer.class);
        context.getSource().getServer().getScoreboard().set(objective, holder, score);
        context.getSource().sendSuccess("Set [" + objective + "] for " + holder + " to " + score);
        return score;
    }

    private static int getScore(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        String holder = context.getArgument("target", String.class);
        String objective = objective(context);
        Integer score = context.getSource().getServer().getScoreboard().get(objective, holder);
        if (score == null) {
            throw new CommandSyntaxException("Can't get value of " + objective + " for " + holder + "; none is set");
        }
        context.getSource().sendSuccess(holder + " has " + score + " [" + objective + "]");
        return score;
    }

    private static String objective(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        String name = context.getArgument("objective", String.class);
        Scoreboard scoreboard = context.getSource().getServer().getScoreboard();
        if (!scoreboard.hasObjective(name)) {
            throw new CommandSyntaxException("Unknown scoreboard objective '" + name + "'");
        }
        return name;
    }

    private static int tellraw(CommandContext<CommandSourceStack> context) throws CommandSyntaxException {
        List<ServerPlayer> targets = context.getArgument("targets", EntityArgument.Selector.class)
                .findPlayers(context.getSource());
        if (targets.isEmpty()) {
            throw new CommandSyntaxException("No player was found");
        }
        for (ServerPlayer player : targets) {
            // The text is sent as given, while the game first resolves the score, selector and nbt
            // parts of the component for each target.
            player.sendSystemMessage(context.getArgument("message", String.class));
        }
        return targets.size();
    }
}
