// Part of the event platform stand-in (EventPlatform): builds the files it serves. Show databases are copies of the
// sample show's database (ShowData) without the server's own srv_ tables, rewritten to the asked show's key; sync
// databases hold the rows published for that sync number plus the show's sync row (cfg_detail 308/1 "x|N"), with
// the show database's own table layout so the app's DbMerger can "INSERT OR REPLACE ... SELECT *" them. Images are
// plain PNG placeholders; documents are one-page PDFs.
package stubserver;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.Statement;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import stubserver.EventPlatform.Show;
import stubserver.StubServer.Request;

class EventPlatformFiles {

    private static final String[] KEYED_TABLES = {"con_parent", "cfg_detail", "inv_mast", "inv_detail", "sup_mast", "frm_detail"};
    /** sync number -> table -> key ids published with it */
    private static final Map<Integer, Map<String, List<String>>> SYNCS = new HashMap<>();
    private static File dir;

    // ---------------------------------------------------------------- databases

    /** The whole show database for the show. */
    static File showDb(Show show) throws Exception {
        return extract(show, null);
    }

    /** Sync database number (1..current), or null when there is none of that number. */
    static synchronized File syncDb(Show show, int number) throws Exception {
        if (number < 1 || number > syncNumber()) return null;
        Map<String, String> keep = new HashMap<>();
        Map<String, List<String>> rows = SYNCS.getOrDefault(number, new HashMap<>());
        for (Map.Entry<String, List<String>> e : rows.entrySet()) keep.put(e.getKey(), "key_id IN (" + quoted(e.getValue()) + ")");
        String syncRow = "type = 308 AND sub_type = 1";
        keep.merge("cfg_detail", syncRow, (a, b) -> a + " OR " + b);
        return extract(show, keep);
    }

    /** The sample show's sync number: N of its cfg_detail 308/1 title "x|N" (0 without one). */
    static int syncNumber() throws Exception {
        List<Map<String, Object>> rows = ShowData.get().query("SELECT title FROM cfg_detail WHERE show_id = ? AND type = 308"
                + " AND sub_type = 1 AND active = 1", EventPlatform.sampleShowKey());
        String title = rows.isEmpty() ? null : EventPlatform.str(rows.get(0).get("title"));
        return title == null || !title.contains("|") ? 0 : Integer.parseInt(title.substring(title.indexOf('|') + 1).trim());
    }

    static synchronized int publishSync(String table, String... keyIds) throws Exception {
        int number = syncNumber() + 1;
        ShowData data = ShowData.get();
        if (data.update("UPDATE cfg_detail SET title = ?, updated = datetime('now') WHERE show_id = ? AND type = 308 AND sub_type = 1",
                "x|" + number, EventPlatform.sampleShowKey()) == 0) {
            data.update("INSERT INTO cfg_detail (key_id, client_id, show_id, type, sub_type, active, title, updated) VALUES"
                            + " ('CFG-SYNC', (SELECT client_id FROM con_parent WHERE key_id = ?), ?, 308, 1, 1, ?, datetime('now'))",
                    EventPlatform.sampleShowKey(), EventPlatform.sampleShowKey(), "x|" + number);
        }
        Map<String, List<String>> rows = new HashMap<>();
        rows.put(table, new ArrayList<>(List.of(keyIds)));
        SYNCS.put(number, rows);
        return number;
    }

    /** The poll configuration (frm_detail 996) of the show, as a database to merge. */
    static Map<String, byte[]> polls(Show show, Request r) throws Exception {
        Map<String, String> keep = new HashMap<>();
        keep.put("frm_detail", "type = 996");
        File db = extract(show, keep);
        Map<String, byte[]> files = new LinkedHashMap<>();
        files.put("poll.sqlite", Files.readAllBytes(db.toPath()));
        db.delete();
        return files;
    }

    /**
     * Copies the sample show's database, keeps only the rows of "keep" (table -> WHERE; all rows when keep is
     * null), drops the server's srv_ tables and gives the copy the show's key.
     */
    private static synchronized File extract(Show show, Map<String, String> keep) throws Exception {
        if (dir == null) {
            dir = Files.createTempDirectory("eventplatform").toFile();
            dir.deleteOnExit();
        }
        File file = new File(dir, UUID.randomUUID() + ".sqlite");
        ShowData.get().update("VACUUM INTO ?", file.getAbsolutePath());
        String sample = EventPlatform.sampleShowKey();
        try (Connection c = DriverManager.getConnection("jdbc:sqlite:" + file.getAbsolutePath()); Statement st = c.createStatement()) {
            List<String> tables = new ArrayList<>();
            try (ResultSet rs = st.executeQuery("SELECT name FROM sqlite_master WHERE type = 'table' AND name NOT LIKE 'sqlite_%'")) {
                while (rs.next()) tables.add(rs.getString(1));
            }
            for (String table : new ArrayList<>(tables)) {
                if (table.startsWith("srv_") || (keep != null && !keep.containsKey(table))) {
                    st.executeUpdate("DROP TABLE \"" + table + "\"");
                    tables.remove(table);
                } else if (keep != null) {
                    st.executeUpdate("DELETE FROM \"" + table + "\" WHERE NOT (" + keep.get(table) + ")");
                }
            }
            if (!show.key.equals(sample)) {
                for (String table : tables) {
                    List<String> columns = new ArrayList<>();
                    try (ResultSet rs = st.executeQuery("PRAGMA table_info(\"" + table + "\")")) {
                        while (rs.next()) columns.add(rs.getString("name"));
                    }
                    for (String column : columns) {
                        st.executeUpdate("UPDATE \"" + table + "\" SET \"" + column + "\" = " + quote(show.key)
                                + " WHERE \"" + column + "\" = " + quote(sample));
                    }
                }
                if (tables.contains("con_parent")) {
                    st.executeUpdate("UPDATE con_parent SET title = " + quote(show.name) + ", status = " + quote(show.status)
                            + " WHERE key_id = " + quote(show.key));
                }
            }
            st.executeUpdate("VACUUM");
        }
        return file;
    }

    // ---------------------------------------------------------------- image zips

    /** The home menu icons, named as the app looks for them: m_icon<net code>-<yy-MM-dd-HH-mm of update>@2x.png. */
    static Map<String, byte[]> showImages(Show show, Request r) throws Exception {
        SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        SimpleDateFormat out = new SimpleDateFormat("yy-MM-dd-HH-mm", Locale.US);
        Map<String, byte[]> files = new LinkedHashMap<>();
        for (Map<String, Object> row : ShowData.get().query("SELECT key_id, net_code, updated FROM cfg_detail WHERE show_id = ?"
                + " AND type = 301 AND active = 1 ORDER BY display_order", EventPlatform.sampleShowKey())) {
            String name = "m_icon" + row.get("net_code") + "-" + out.format(in.parse(String.valueOf(row.get("updated")))) + "@2x.png";
            files.put(name, image(144, 144, String.valueOf(row.get("key_id"))));
        }
        return files;
    }

    /** The user's own images: the photo of a person of the show (none for a default user). */
    static Map<String, byte[]> userImages(Show show, Request r) throws Exception {
        String user = r.param("USER_KEY");
        Map<String, byte[]> files = new LinkedHashMap<>();
        if (!ShowData.get().query("SELECT 1 FROM con_parent WHERE parent_key = ? AND type IN (605, 657)", user).isEmpty()) {
            files.put(user.replace("-", "") + ".png", image(400, 400, user));
        }
        return files;
    }

    static byte[] zip(Map<String, byte[]> files) throws Exception {
        if (files.isEmpty()) {
            byte[] empty = new byte[22]; // end-of-central-directory record only
            empty[0] = 'P';
            empty[1] = 'K';
            empty[2] = 5;
            empty[3] = 6;
            return empty;
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, byte[]> e : files.entrySet()) {
                zip.putNextEntry(new ZipEntry(e.getKey()));
                zip.write(e.getValue());
                zip.closeEntry();
            }
        }
        return bytes.toByteArray();
    }

    // ---------------------------------------------------------------- images and documents

    /** A placeholder PNG: one colour picked from the seed, with a darker frame. */
    static byte[] image(int width, int height, String seed) throws Exception {
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        Color color = Color.getHSBColor((String.valueOf(seed).hashCode() * 0x9E3779B9 >>> 16) / 65535f, 0.35f, 0.92f);
        g.setColor(color);
        g.fillRect(0, 0, width, height);
        g.setColor(color.darker());
        g.drawRect(0, 0, width - 1, height - 1);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    static boolean rowExists(String key) throws Exception {
        for (String table : KEYED_TABLES) {
            if (!ShowData.get().query("SELECT 1 FROM " + table + " WHERE key_id = ?", key).isEmpty()) return true;
        }
        return false;
    }

    /** The floor plan's canvas size (inv_mast 619/9), 1024 x 768 without one. */
    static int[] canvasSize() throws Exception {
        List<Map<String, Object>> rows = ShowData.get().query("SELECT size_x, size_y FROM inv_mast WHERE show_id = ? AND type = 619"
                + " AND sub_type = 9 AND active = 1 AND size_x > 0 AND size_y > 0", EventPlatform.sampleShowKey());
        if (rows.isEmpty()) return new int[]{1024, 768};
        return new int[]{((Number) rows.get(0).get("size_x")).intValue(), ((Number) rows.get(0).get("size_y")).intValue()};
    }

    /**
     * {title, file name} of a document: a sup_mast document (file name in custom_text3), an inv_detail "title|ext" file
     * ("title|description": a PDF) or an inv_detail answer whose description is a file name.
     */
    static String[] document(String key) throws Exception {
        for (Map<String, Object> row : ShowData.get().query("SELECT title, custom_text3 FROM sup_mast WHERE key_id = ? AND type = 991"
                + " AND custom_text3 LIKE '%.%'", key)) {
            return new String[]{String.valueOf(row.get("title")), String.valueOf(row.get("custom_text3"))};
        }
        for (Map<String, Object> row : ShowData.get().query("SELECT title FROM inv_detail WHERE key_id = ? AND title LIKE '%|%'", key)) {
            String[] parts = String.valueOf(row.get("title")).split("\\|");
            String ext = parts.length > 1 && parts[1].matches("\\w{1,5}") ? parts[1] : "pdf";
            return new String[]{parts[0], parts[0].toLowerCase(Locale.US).replaceAll("[^a-z0-9]+", "_") + "." + ext};
        }
        for (Map<String, Object> row : ShowData.get().query("SELECT description FROM inv_detail WHERE key_id = ?"
                + " AND description GLOB '*.[a-z]*' AND description NOT LIKE '% %'", key)) {
            return new String[]{String.valueOf(row.get("description")), String.valueOf(row.get("description"))};
        }
        return null;
    }

    /** A one-page PDF showing the title. */
    static byte[] pdf(String title) {
        String text = title.replaceAll("[^\\x20-\\x7e]", "?").replace("\\", "\\\\").replace("(", "\\(").replace(")", "\\)");
        String content = "BT /F1 24 Tf 72 720 Td (" + text + ") Tj ET";
        String[] objects = {
                "<< /Type /Catalog /Pages 2 0 R >>",
                "<< /Type /Pages /Kids [3 0 R] /Count 1 >>",
                "<< /Type /Page /Parent 2 0 R /MediaBox [0 0 612 792] /Contents 4 0 R /Resources << /Font << /F1 5 0 R >> >> >>",
                "<< /Length " + content.length() + " >>\nstream\n" + content + "\nendstream",
                "<< /Type /Font /Subtype /Type1 /BaseFont /Helvetica >>"};
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n");
        StringBuilder xref = new StringBuilder("xref\n0 " + (objects.length + 1) + "\n0000000000 65535 f \n");
        for (int i = 0; i < objects.length; i++) {
            xref.append(String.format("%010d 00000 n \n", pdf.length()));
            pdf.append(i + 1).append(" 0 obj\n").append(objects[i]).append("\nendobj\n");
        }
        int start = pdf.length();
        pdf.append(xref).append("trailer\n<< /Size ").append(objects.length + 1).append(" /Root 1 0 R >>\nstartxref\n")
                .append(start).append("\n%%EOF\n");
        return pdf.toString().getBytes(StandardCharsets.US_ASCII);
    }

    private static String quote(String s) {
        return "'" + String.valueOf(s).replace("'", "''") + "'";
    }

    private static String quoted(List<String> values) {
        List<String> out = new ArrayList<>();
        for (String v : values) out.add(quote(v));
        return String.join(", ", out);
    }
}
