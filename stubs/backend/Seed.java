/*
 * Stand-in for the shop's backend, which can't be had, for the app's tests and start command.
 * This file loads the one seed file, stubs/backend/seed.json: from the system property
 * "backend.seed" if set, else from the class path (stubs/backend/seed.json), else from the
 * working directory (stubs/backend/seed.json, as when run from the project root).
 */
package stubs.backend;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

public final class Seed {
    private Seed() {}

    public static JsonObject load() {
        try {
            String prop = System.getProperty("backend.seed");
            if (prop != null) return parse(Files.readString(Path.of(prop)));
            try (InputStream in = Seed.class.getResourceAsStream("/stubs/backend/seed.json")) {
                if (in != null) return parse(new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            Path p = Path.of("stubs/backend/seed.json");
            if (!Files.exists(p)) p = Path.of("seed.json");
            return parse(Files.readString(p));
        } catch (IOException e) {
            throw new UncheckedIOException("backend seed.json not found (set -Dbackend.seed=PATH)", e);
        }
    }

    public static JsonObject parse(String json) { return JsonParser.parseString(json).getAsJsonObject(); }
}
