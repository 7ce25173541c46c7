// Stand-in for the event server's data: the sample show's database built from stubs/server/show_schema.sql and
// show_data.sql (the file the app downloads), and the server's own store of what the app posts.
package stubserver;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ShowData {

    private static ShowData instance;

    public final File showDbFile;
    private final Connection connection;

    private ShowData() throws Exception {
        File dir = Files.createTempDirectory("stubserver").toFile();
        dir.deleteOnExit();
        showDbFile = new File(dir, "eshowMainDBiOS7.sqlite");
        String root = System.getProperty("stubserver.root", "stubs/server");
        connection = DriverManager.getConnection("jdbc:sqlite:" + showDbFile.getAbsolutePath());
        try (Statement statement = connection.createStatement()) {
            for (String file : new String[]{"show_schema.sql", "show_data.sql"}) {
                statement.executeUpdate(new String(Files.readAllBytes(Paths.get(root, file)), "UTF-8"));
            }
        }
    }

    public static synchronized ShowData get() throws Exception {
        if (instance == null) instance = new ShowData();
        return instance;
    }

    /** Runs a query on the show database; each row maps column name to value. */
    public synchronized List<Map<String, Object>> query(String sql, Object... args) throws Exception {
        List<Map<String, Object>> rows = new ArrayList<>();
        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) statement.setObject(i + 1, args[i]);
            try (ResultSet resultSet = statement.executeQuery()) {
                ResultSetMetaData meta = resultSet.getMetaData();
                while (resultSet.next()) {
                    Map<String, Object> row = new LinkedHashMap<>();
                    for (int c = 1; c <= meta.getColumnCount(); c++) row.put(meta.getColumnLabel(c), resultSet.getObject(c));
                    rows.add(row);
                }
            }
        }
        return rows;
    }

    public synchronized int update(String sql, Object... args) throws Exception {
        try (PreparedStatement statement = connection.prepareStatement(sql)) {
            for (int i = 0; i < args.length; i++) statement.setObject(i + 1, args[i]);
            return statement.executeUpdate();
        }
    }
}
