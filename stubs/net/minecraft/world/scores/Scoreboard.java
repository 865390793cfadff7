// Stand-in for the game's scoreboard (the game is not served by any registry here).
package net.minecraft.world.scores;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** Objectives with their criterion, and each holder's score in them. */
public class Scoreboard {
    private final Map<String, String> criteria = new LinkedHashMap<>();
    private final Map<String, Map<String, Integer>> scores = new LinkedHashMap<>();

    public boolean addObjective(String name, String criterion) {
        if (criteria.putIfAbsent(name, criterion) != null) {
            return false;
        }
        scores.put(name, new LinkedHashMap<>());
        return true;
    }

    public boolean hasObjective(String name) {
        return criteria.containsKey(name);
    }

    /** Call only for an existing objective. */
    public void set(String objective, String holder, int score) {
        scores.get(objective).put(holder, score);
    }

    /** Null when the holder has no score or the objective does not exist. */
    public Integer get(String objective, String holder) {
        Map<String, Integer> byHolder = scores.get(objective);
        return byHolder == null ? null : byHolder.get(holder);
    }

    /** Lines "objective NAME CRITERION" and "score OBJECTIVE HOLDER VALUE"; names hold no spaces. */
    public void load(Path file) throws IOException {
        if (!Files.exists(file)) {
            return;
        }
        for (String line : Files.readAllLines(file, StandardCharsets.UTF_8)) {
            String[] part = line.split(" ");
            if (part[0].equals("objective")) {
                addObjective(part[1], part[2]);
            } else if (part[0].equals("score")) {
                set(part[1], part[2], Integer.parseInt(part[3]));
            }
        }
    }

    public void save(Path file) throws IOException {
        List<String> lines = new ArrayList<>();
        criteria.forEach((name, criterion) -> lines.add("objective " + name + " " + criterion));
        scores.forEach((objective, byHolder) -> byHolder.forEach((holder, score) ->
                lines.add("score " + objective + " " + holder + " " + score)));
        Files.createDirectories(file.toAbsolutePath().getParent());
        Files.write(file, lines, StandardCharsets.UTF_8);
    }
}
