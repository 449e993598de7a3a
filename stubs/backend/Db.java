/* Part of the stand-in for the app's .NET backend (see Backend): the in-memory tables, rows of string columns. */
package backend;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class Db {
    private final Map<String, List<Map<String, String>>> tables = new HashMap<>();

    public synchronized List<Map<String, String>> rows(String table) {
        return tables.computeIfAbsent(table, t -> new ArrayList<>());
    }

    public synchronized List<Map<String, String>> find(String table, String... keyValues) {
        List<Map<String, String>> found = new ArrayList<>();
        for (Map<String, String> row : rows(table)) {
            if (matches(row, keyValues)) {
                found.add(row);
            }
        }
        return found;
    }

    public synchronized Map<String, String> first(String table, String... keyValues) {
        List<Map<String, String>> found = find(table, keyValues);
        return found.isEmpty() ? null : found.get(0);
    }

    public synchronized Map<String, String> insert(String table, String... keyValues) {
        Map<String, String> row = new LinkedHashMap<>();
        put(row, keyValues);
        if (!row.containsKey("id")) {
            long max = 0;
            for (Map<String, String> other : rows(table)) {
                try {
                    max = Math.max(max, Long.parseLong(other.get("id")));
                } catch (NumberFormatException e) {
                    // a row without a numeric id
                }
            }
            Map<String, String> withId = new LinkedHashMap<>();
            withId.put("id", String.valueOf(max + 1));
            withId.putAll(row);
            row = withId;
        }
        rows(table).add(row);
        return row;
    }

    public synchronized int update(String table, String[] where, String... keyValues) {
        List<Map<String, String>> found = find(table, where);
        for (Map<String, String> row : found) {
            put(row, keyValues);
        }
        return found.size();
    }

    public synchronized int delete(String table, String... keyValues) {
        List<Map<String, String>> found = find(table, keyValues);
        rows(table).removeAll(found);
        return found.size();
    }

    private static boolean matches(Map<String, String> row, String[] keyValues) {
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            if (!String.valueOf(keyValues[i + 1]).equals(row.get(keyValues[i]))) {
                return false;
            }
        }
        return true;
    }

    private static void put(Map<String, String> row, String[] keyValues) {
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            row.put(keyValues[i], keyValues[i + 1]);
        }
    }
}
