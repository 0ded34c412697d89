/*
 * Part of the stand-in web service (see StubServer): the in-memory tables, each a list of rows
 * (field -> text). Seeded from <seedDir>/<Table>.tsv: a header line of field names, then one row a
 * line, fields separated by tabs.
 */
package stubserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Store {
    private final Map<String, List<Map<String, String>>> tables = new HashMap<>();

    public Store(String seedDir) throws IOException {
        File[] seeds = new File(seedDir).listFiles((d, n) -> n.endsWith(".tsv"));
        if (seeds == null) {
            throw new IOException("no seed folder " + new File(seedDir).getAbsolutePath());
        }
        for (File f : seeds) {
            List<String> lines = Files.readAllLines(f.toPath(), StandardCharsets.UTF_8);
            String[] head = lines.get(0).split("\t");
            List<Map<String, String>> rows = table(f.getName().replace(".tsv", ""));
            for (String line : lines.subList(1, lines.size())) {
                if (line.isBlank()) {
                    continue;
                }
                String[] cells = line.split("\t", -1);
                Map<String, String> row = new LinkedHashMap<>();
                for (int i = 0; i < head.length; i++) {
                    row.put(head[i], i < cells.length ? cells[i] : "");
                }
                rows.add(row);
            }
        }
    }

    /** The rows of a table, created empty when it doesn't exist yet. */
    public List<Map<String, String>> table(String name) {
        return tables.computeIfAbsent(name, k -> new ArrayList<>());
    }

    /** Rows whose fields equal the given values: where(table, field1, value1, field2, value2, ...). */
    public List<Map<String, String>> where(String name, String... fieldValues) {
        return matching(table(name), false, fieldValues);
    }

    /** The rows whose fields equal the given values, where an empty value matches any row (a filter not asked for). */
    public static List<Map<String, String>> given(List<Map<String, String>> rows, String... fieldValues) {
        return matching(rows, true, fieldValues);
    }

    private static List<Map<String, String>> matching(List<Map<String, String>> rows, boolean emptyMatchesAll,
            String... fieldValues) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> row : rows) {
            boolean ok = true;
            for (int i = 0; i < fieldValues.length; i += 2) {
                ok &= (emptyMatchesAll && fieldValues[i + 1].isEmpty()) || fieldValues[i + 1].equals(row.get(fieldValues[i]));
            }
            if (ok) {
                out.add(row);
            }
        }
        return out;
    }

    /** The first row that matches, or null. */
    public Map<String, String> first(String name, String... fieldValues) {
        List<Map<String, String>> rows = where(name, fieldValues);
        return rows.isEmpty() ? null : rows.get(0);
    }

    public Map<String, String> insert(String name, Map<String, String> row) {
        table(name).add(row);
        return row;
    }

    /** The first row that matches, or a new row with just those fields, inserted. */
    public Map<String, String> firstOrInsert(String name, String... fieldValues) {
        Map<String, String> row = first(name, fieldValues);
        return row != null ? row : insert(name, with(null, fieldValues));
    }

    /** A copy of row (or a new row) with the given fields set: with(row, field1, value1, ...). */
    public static Map<String, String> with(Map<String, String> row, String... fieldValues) {
        Map<String, String> out = row == null ? new LinkedHashMap<>() : new LinkedHashMap<>(row);
        for (int i = 0; i < fieldValues.length; i += 2) {
            out.put(fieldValues[i], fieldValues[i + 1]);
        }
        return out;
    }
}
