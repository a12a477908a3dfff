/*
 * Stand-in for the app's resources server, which can't be had, for the app's tests and start command.
 * It answers what the app's resources module (db.ApiClient, com.lanrevan.LanrevanUtils.Resources)
 * calls: the index resources/{appId} and the downloads resources/{appId}/download/{id,id,...}.
 * Its data are the icons of seed.json ("icons": name -> word). The icon art is missing: each icon is
 * a placeholder made here at run time in the app's NZ vector format, one solid rounded box in a
 * colour derived from its name, with its word cut out of it (glyph outlines of the machine's
 * sans-serif font). The fonts of seed.json ("fonts": name -> file) are copies of font files that the
 * machine has, listed as essential, so the app's start fetches them.
 */
package stubs.backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.awt.Color;
import java.awt.Font;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.PathIterator;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HexFormat;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ResourcesStub {

    private record Item(JsonObject json, byte[] bytes) {}

    private final JsonObject words;
    private final JsonObject fonts;
    private List<Item> items;

    public ResourcesStub(JsonObject words, JsonObject fonts) { this.words = words; this.fonts = fonts; }

    /** The index and the files, made on first use: id = position in the data, hash = MD5 of the file. */
    private synchronized List<Item> items() {
        if (items != null) return items;
        items = new ArrayList<>();
        for (Map.Entry<String, JsonElement> e : fonts.entrySet()) {
            byte[] bytes;
            try { bytes = Files.readAllBytes(Path.of(e.getValue().getAsString())); } catch (IOException x) { throw new UncheckedIOException(x); }
            add(e.getKey(), "font", "essential", new JsonObject(), bytes);
        }
        for (Map.Entry<String, JsonElement> e : words.entrySet()) {
            String name = e.getKey();
            add(name, "icon", "ondemand", Shop.o("color", String.format(Locale.ROOT, "#%06x", Color.HSBtoRGB(hue(name), 0.6f, 0.55f) & 0xffffff)),
                    icon(e.getValue().getAsString()));
        }
        return items;
    }

    /** Appends an item of the index with its file. */
    private void add(String name, String type, String priority, JsonObject attr, byte[] bytes) {
        items.add(new Item(Shop.o("id", items.size() + 1, "name", name, "type", type, "hash", md5(bytes), "priority", priority,
                "order", items.size(), "attr", attr, "attr_hash", md5(attr.toString().getBytes(StandardCharsets.UTF_8))), bytes));
    }

    /** Serves /resources/{appId} (the index JSON) and /resources/{appId}/download/{ids}. */
    void serve(HttpExchange ex) throws IOException {
        try (ex) {
            String[] seg = ex.getRequestURI().getPath().substring(1).split("/");
            if (seg.length == 2) {              // the checksum is the MD5 of the items' hashes
                List<JsonObject> list = new ArrayList<>();
                StringBuilder hashes = new StringBuilder();
                for (Item i : items()) { list.add(i.json); hashes.append(i.json.get("hash").getAsString()); }
                JsonObject index = Shop.o("checksum", md5(hashes.toString().getBytes(StandardCharsets.UTF_8)), "items", list);
                send(ex, 200, "application/json; charset=utf-8", index.toString().getBytes(StandardCharsets.UTF_8));
                return;
            }
            if (seg.length != 4 || !seg[2].equals("download")) { send(ex, 404, "text/plain", "Not found".getBytes(StandardCharsets.UTF_8)); return; }
            // Each file goes as: delimiter length (1 byte), delimiter, the file, the delimiter again; the delimiter is its MD5 (hex).
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            List<String> lengths = new ArrayList<>();
            for (String id : seg[3].split(",")) {
                int n = Integer.parseInt(id);
                if (n < 1 || n > items().size()) { send(ex, 404, "text/plain", ("No resource " + id).getBytes(StandardCharsets.UTF_8)); return; }
                Item i = items().get(n - 1);
                byte[] delimiter = i.json.get("hash").getAsString().getBytes(StandardCharsets.US_ASCII);
                body.write(delimiter.length);
                body.write(delimiter);
                body.write(i.bytes);
                body.write(delimiter);
                lengths.add(String.valueOf(i.bytes.length));
            }
            ex.getResponseHeaders().set("X-Resource-Ids", seg[3]);
            ex.getResponseHeaders().set("X-Resource-Lengths", String.join(",", lengths));
            send(ex, 200, "application/octet-stream", body.toByteArray());
        }
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) { os.write(bytes); }
    }

    /** A hue derived from a name, so that icons and pictures of other names are told apart by colour. */
    static float hue(String name) {
        return Integer.parseInt(md5(name.getBytes(StandardCharsets.UTF_8)).substring(0, 4), 16) / 65536f;
    }

    static String md5(byte[] bytes) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(bytes));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * An NZ vector icon (header 'N','Z', type 10, version 2, width and height as big-endian floats at
     * 12 and 16; then commands M x y, L x y, C end c2 c1): a rounded box with the word's lines cut out.
     */
    static byte[] icon(String word) {
        Font font = new Font(Font.SANS_SERIF, Font.BOLD, 100);
        FontRenderContext frc = new FontRenderContext(null, true, true);
        String[] lines = word.split(" ");
        Area text = new Area();
        for (int i = 0; i < lines.length; i++) {
            GlyphVector g = font.createGlyphVector(frc, lines[i]);
            text.add(new Area(g.getOutline((float) -g.getLogicalBounds().getWidth() / 2, i * 110f)));
        }
        Rectangle2D t = text.getBounds2D();
        float pad = 18, w = (float) t.getWidth() + 2 * pad, h = (float) t.getHeight() + 2 * pad;
        Area shape = new Area(new RoundRectangle2D.Float(0, 0, w, h, 2 * pad, 2 * pad));
        text.transform(AffineTransform.getTranslateInstance(pad - t.getX(), pad - t.getY()));
        shape.subtract(text);
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(bytes);
            out.write(new byte[] {'N', 'Z', 10, 2, 0, 0, 0, 0, 0, 0, 0, 0});
            out.writeFloat(w);
            out.writeFloat(h);
            float[] c = new float[6];
            float x = 0, y = 0;
            for (PathIterator it = shape.getPathIterator(null); !it.isDone(); it.next()) {
                int type = it.currentSegment(c);
                switch (type) {
                    case PathIterator.SEG_MOVETO, PathIterator.SEG_LINETO -> {
                        out.writeByte(type == PathIterator.SEG_MOVETO ? 'M' : 'L');
                        out.writeFloat(x = c[0]); out.writeFloat(y = c[1]);
                    }
                    case PathIterator.SEG_QUADTO -> {     // as a cubic: controls 2/3 of the way to the quadratic's control
                        float[] q = {c[2], c[3], c[2] + 2 * (c[0] - c[2]) / 3, c[3] + 2 * (c[1] - c[3]) / 3, x + 2 * (c[0] - x) / 3, y + 2 * (c[1] - y) / 3};
                        out.writeByte('C');
                        for (float f : q) out.writeFloat(f);
                        x = c[2]; y = c[3];
                    }
                    case PathIterator.SEG_CUBICTO -> {
                        out.writeByte('C');
                        for (int k : new int[] {4, 5, 2, 3, 0, 1}) out.writeFloat(c[k]);
                        x = c[4]; y = c[5];
                    }
                    default -> { }                        // SEG_CLOSE: the app closes each contour at the next M
                }
            }
            return bytes.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
