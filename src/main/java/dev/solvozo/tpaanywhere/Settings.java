/*
 * Holds the text component JSON sent with tellraw on command failures, and the table of integer
 * settings synced between the properties file and the tpaw.cfg scoreboard. Core uses each Option's
 * key to address a score, parse to turn file text into an integer, clamp to force it into range
 * and format to write it back, with booleans stored as 0 or 1.
 */
package dev.solvozo.tpaanywhere;

/**
 * List of user-editable server settings, with the bounds applied to external edits before they reach the scoreboard.
 */
final class Settings {
    /** Shown when a command is used before the data pack is active. */
    static final String NOT_LOADED_JSON =
            "{\"text\":\"\",\"extra\":[{\"text\":\"[\",\"color\":\"dark_gray\"},"
            + "{\"text\":\"TPA\",\"color\":\"aqua\",\"bold\":true},"
            + "{\"text\":\"] \",\"color\":\"dark_gray\"},"
            + "{\"translate\":\"tpa_anywhere.error.not_loaded\","
            + "\"fallback\":\"TPA Anywhere is not active in this world. Ask an operator to run /reload.\","
            + "\"color\":\"red\"}]}";

    /**
     * The player name goes between PRE and POST as the text of the with entry that fills %s, so
     * the name is shown as plain text inside the translated message.
     */
    private static final String UNAVAILABLE_PRE =
            "{\"text\":\"\",\"extra\":[{\"text\":\"[\",\"color\":\"dark_gray\"},"
            + "{\"text\":\"TPA\",\"color\":\"aqua\",\"bold\":true},"
            + "{\"text\":\"] \",\"color\":\"dark_gray\"},"
            + "{\"translate\":\"tpa_anywhere.error.unavailable\","
            + "\"fallback\":\"%s cannot receive teleport requests right now.\","
            + "\"with\":[{\"text\":\"";
    private static final String UNAVAILABLE_POST =
            "\",\"color\":\"aqua\"}],\"color\":\"red\"}]}";

    /** The name is escaped for JSON and control characters are dropped, so it stays plain text. */
    static String unavailableJson(String name) {
        StringBuilder escaped = new StringBuilder();
        // E.g. a quote in the name becomes backslash plus quote, and a tab or newline is removed,
        // keeping the JSON string valid.
        for (char c : name.toCharArray()) {
            if (c == '"' || c == '\\') {
                escaped.append('\\');
            }
            // Characters below 0x20 are dropped; quote and backslash are above that bound, so
            // after escaping they are always kept.
            if (c >= 0x20) {
                escaped.append(c);
            }
        }
        return UNAVAILABLE_PRE + escaped + UNAVAILABLE_POST;
    }

    /**
     * Immutable metadata only; the running value lives in the scoreboard.
     */
    static final class Option {
        final String key;
        final int def;       // default value, 0-1 for boolean settings
        final int min;
        final int max;
        /**
         * Selects word parsing and true/false output; every boolean option uses the range 0 to 1.
         */
        final boolean bool;
        /**
         * Written as a comment line above the key in the saved file.
         */
        final String comment;

        Option(String key, int def, int min, int max, boolean bool, String comment) {
            this.key = key;
            this.def = def;
            this.min = min;
            this.max = max;
            this.bool = bool;
            this.comment = comment;
        }

        /**
         * E.g. for timeout, 5 gives max(10, min(600, 5)) = 10 and 900 gives 600; a boolean score
         * of 7 becomes 1.
         */
        int clamp(int value) {
            return Math.max(min, Math.min(max, value));
        }

        /**
         * Booleans accept true/1/on and false/0/off, other settings a whole number. Returns null if invalid.
         */
        Integer parse(String raw) {
            // Boolean words are matched ignoring case and digits exactly; e.g. ON gives 1, while
            // yes gives null.
            if (bool) {
                if (raw.equalsIgnoreCase("true") || raw.equals("1") || raw.equalsIgnoreCase("on")) {
                    return 1;
                }
                if (raw.equalsIgnoreCase("false") || raw.equals("0") || raw.equalsIgnoreCase("off")) {
                    return 0;
                }
                return null;
            }
            try {
                // Accepts a sign, e.g. -5, which clamp later raises to min; a number beyond int
                // range fails and gives null.
                return Integer.valueOf(raw);
            } catch (NumberFormatException notANumber) {
                return null;
            }
        }

        String format(int value) {
            // Any nonzero value prints as true, though save passes only clamped 0 or 1 for
            // booleans.
            return bool ? (value != 0 ? "true" : "false") : Integer.toString(value);
        }
    }

    /**
     * Order in which save() writes the options
     */
    static final Option[] OPTIONS = {
            new Option("timeout", 60, 10, 600, false,
                    "Request expires after (seconds). Whole number from 10 to 600. Default: 60"),
            new Option("request_cooldown", 5, 0, 300, false,
                    "Wait between requests (seconds). Whole number from 0 to 300. Default: 5"),
            new Option("teleport_cooldown", 0, 0, 3600, false,
                    "Wait after a teleport (seconds). Whole number from 0 to 3600. Default: 0"),
            new Option("warmup", 0, 0, 30, false,
                    "Teleport delay (seconds). Whole number from 0 to 30. Default: 0"),
            new Option("xp_cost", 0, 0, 100, false,
                    "XP levels per teleport. Whole number from 0 to 100. Default: 0"),
            new Option("cancel_on_move", 1, 0, 1, true,
                    "Moving cancels the delay. true or false. Default: true"),
            new Option("allow_tpahere", 1, 0, 1, true,
                    "Allow tpahere. true or false. Default: true"),
            new Option("cross_dimension", 1, 0, 1, true,
                    "Teleport between dimensions. true or false. Default: true"),
            new Option("sounds", 1, 0, 1, true,
                    "Sounds. true or false. Default: true"),
            new Option("particles", 1, 0, 1, true,
                    "Particles. true or false. Default: true"),
            new Option("actionbar", 1, 0, 1, true,
                    "Action bar notices. true or false. Default: true"),
            new Option("join_message", 1, 0, 1, true,
                    "Message when joining. true or false. Default: true"),
    };

    private Settings() {
    }
}
