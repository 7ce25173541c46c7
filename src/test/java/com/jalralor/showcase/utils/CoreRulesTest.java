package com.jalralor.showcase.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class CoreRulesTest {

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();

    @Test
    public void linksAreOpenedOverHttps() {
        assertEquals("https://acme.example", Domain.prefixHTTPS("https://acme.example"));
        assertEquals("https://acme.example/a", Domain.prefixHTTPS("http://acme.example/a"));
        assertEquals("https://acme.example", Domain.prefixHTTPS("acme.example"));
        assertEquals("", Domain.prefixHTTPS(""));
    }

    @Test
    public void postTimesCountFromTheServersGmtTime() {
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("America/Chicago"));
        try {
            SimpleDateFormat gmt = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            gmt.setTimeZone(TimeZone.getTimeZone("GMT"));
            assertEquals("2h", Formatter.getHowManyMinsBefore(gmt.format(new Date(System.currentTimeMillis() - 125 * 60 * 1000))));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void prefixSearchFindsEveryWordStartingWithIt() {
        TrieNode<Integer> root = new TrieNode<>('*', false);
        root.addAllWords("demo leaders summit".split(" "), 0, true);
        root.addAllWords("demo expo".split(" "), 1, true);
        assertEquals(new HashSet<>(Arrays.asList(0, 1)), new HashSet<>(root.searchPrefix("de")));
        assertEquals(Arrays.asList(0), root.searchPrefix("lea"));
        assertTrue(root.searchPrefix("x").isEmpty());
    }

    @Test
    public void downloadedZipsAreUnpackedAndTheDatabaseTakesTheAskedName() throws Exception {
        File folder = temp.newFolder();
        byte[] database = "SQLite format 3\u0000 rest of the file".getBytes(StandardCharsets.ISO_8859_1);
        String path = Download.downloadFile(zip("server-name.sqlite", database), folder, "db.zip", "eshowMainDBiOS7.sqlite");
        assertEquals(new File(folder, "eshowMainDBiOS7.sqlite").getAbsolutePath(), path);
        assertTrue(Arrays.equals(database, Files.readAllBytes(new File(path).toPath())));
        assertTrue(!new File(folder, "db.zip").exists());

        File images = temp.newFolder();
        assertEquals(images.getAbsolutePath(), Download.downloadFile(zip("m_icon11.png", new byte[]{1}, "../m_icon12.png", new byte[]{2}), images, "i.zip", "x"));
        assertTrue(new File(images, "m_icon11.png").exists() && new File(images, "m_icon12.png").exists());

        assertNull(Download.downloadFile(new Buffer(), temp.newFolder(), "empty.zip", "x"));
    }

    private static Buffer zip(Object... namesAndBytes) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (int i = 0; i < namesAndBytes.length; i += 2) {
                out.putNextEntry(new ZipEntry((String) namesAndBytes[i]));
                out.write((byte[]) namesAndBytes[i + 1]);
            }
        }
        return new Buffer().write(bytes.toByteArray());
    }
}
