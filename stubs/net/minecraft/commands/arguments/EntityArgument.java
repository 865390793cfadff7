// Stand-in for the game's entity and player argument (the game is not served by any registry here).
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.server.level.ServerPlayer;

import java.util.Collections;
import java.util.List;

/** A player name or a target selector (@p, @a, @r, @s, @e, with an optional [limit=N]). */
public class EntityArgument implements ArgumentType<EntityArgument.Selector> {
    private final boolean single;
    private final boolean playersOnly;

    private EntityArgument(boolean single, boolean playersOnly) {
        this.single = single;
        this.playersOnly = playersOnly;
    }

    public static EntityArgument entity() {
        return new EntityArgument(true, false);
    }

    public static EntityArgument entities() {
        return new EntityArgument(false, false);
    }

    public static EntityArgument player() {
        return new EntityArgument(true, true);
    }

    public static EntityArgument players() {
        return new EntityArgument(false, true);
    }

    @Override
    public Selector parse(StringReader reader) throws CommandSyntaxException {
        Selector selector = Selector.parse(reader);
        if (single && selector.limit > 1) {
            throw new CommandSyntaxException(playersOnly
                    ? "Only one player is allowed, but the provided selector allows more than one"
                    : "Only one entity is allowed, but the provided selector allows more than one");
        }
        // @s may name an entity, but is let through: the sender is checked when the command runs
        if (playersOnly && selector.kind == 'e') {
            throw new CommandSyntaxException(
                    "Only players may be affected by this command, but the provided selector includes entities");
        }
        return selector;
    }

    public static ServerPlayer getPlayer(CommandContext<CommandSourceStack> context, String name)
            throws CommandSyntaxException {
        List<ServerPlayer> found = context.getArgument(name, Selector.class).findPlayers(context.getSource());
        if (found.isEmpty()) {
            throw new CommandSyntaxException("No player was found");
        }
        return found.get(0);
    }

    /** kind is the selector letter, or 'n' for a player name. */
    public record Selector(char kind, String name, int limit) {
        static Selector parse(StringReader reader) throws CommandSyntaxException {
            if (!reader.canRead() || reader.peek() != '@') {
                String name = reader.readWord();
                if (name.isEmpty() || name.length() > 16) {
                    throw new CommandSyntaxException("Invalid name or UUID");
                }
                return new Selector('n', name, 1);
            }
            reader.skip();
            char kind = reader.canRead() ? reader.read() : ' ';
            if ("aeprs".indexOf(kind) < 0) {
                throw new CommandSyntaxException("Unknown selector type '@" + kind + "'");
            }
            int limit = kind == 'a' || kind == 'e' ? Integer.MAX_VALUE : 1;
            if (reader.canRead() && reader.peek() == '[') {
                // limit is the only option this stand-in knows, as the only one a caller uses
                if (!reader.getString().startsWith("[limit=", reader.getCursor()) || kind == 's') {
                    throw new CommandSyntaxException("Unknown option at position " + reader.getCursor());
                }
                reader.setCursor(reader.getCursor() + "[limit=".length());
                limit = reader.readInt();
                if (limit < 1 || !reader.canRead() || reader.read() != ']') {
                    throw new CommandSyntaxException("Expected a limit of at least 1, then ]");
                }
            }
            return new Selector(kind, null, limit);
        }

        /**
         * Players have no position here and the server holds no other entities: @p is the sender
         * when a player sends, else the first player online, and @e means every player.
         */
        public List<ServerPlayer> findPlayers(CommandSourceStack source) {
            List<ServerPlayer> found = source.getServer().getPlayers();
            ServerPlayer sender = source.getPlayer();
            if (kind == 'n') {
                found.removeIf(player -> !player.getGameProfile().name().equals(name));
            } else if (kind == 's') {
                found.removeIf(player -> player != sender);
            } else if (kind == 'p' && sender != null) {
                found.remove(sender);
                found.add(0, sender);
            } else if (kind == 'r') {
                Collections.shuffle(found);
            }
            return found.subList(0, Math.min(limit, found.size()));
        }
    }
}
