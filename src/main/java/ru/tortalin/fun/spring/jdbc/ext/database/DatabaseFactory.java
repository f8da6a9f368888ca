/*
 * Keeps a static registry of Database classes keyed by lower-cased name fragments, and builds a
 * Database for a DataSource by matching its JDBC product name against those keys. Products with no
 * matching key get a GenericDatabase. Either way the new object is then given the reported product
 * name and version. Firebird is registered when the class loads.
 */
package ru.tortalin.fun.spring.jdbc.ext.database;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

public class DatabaseFactory {

    private static Map<String, Class<? extends Database>> databases = new HashMap<String, Class<? extends Database>>();

    static {
        register("Firebird", FirebirdDatabase.class);
    }

    /**
     * Keys are lower-cased so that matching ignores case; registering the same name again replaces
     * the earlier class.
     */
    public static void register(String name, Class<? extends Database> database) {
        databases.put(name.toLowerCase(), database);
    }

    public static Database database(DataSource ds) {
        try (Connection con = ds.getConnection()) {
            DatabaseMetaData md = con.getMetaData();

            String name = md.getDatabaseProductName();

            String lname = name.toLowerCase();
            Class<? extends Database> databaseClass = null;
            // A key matches when it occurs anywhere in the lower-cased product name, so "Firebird"
            // becomes "firebird" and contains the key "firebird"; if several keys match, HashMap
            // iteration order decides which one wins.
            for (String nm : databases.keySet()) {
                if (lname.contains(nm)) {
                    databaseClass = databases.get(nm);
                    break;
                }
            }

            Database database;
            if (databaseClass != null) {
                // The registered class is built through its no-argument constructor.
                database = databaseClass.newInstance();
            } else {
                database = new GenericDatabase();
            }
            database.setName(name);
            database.setVersion(md.getDatabaseProductVersion());

            return database;
        } catch (SQLException e) {
            e.printStackTrace();
        } catch (InstantiationException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return null;
    }
}
