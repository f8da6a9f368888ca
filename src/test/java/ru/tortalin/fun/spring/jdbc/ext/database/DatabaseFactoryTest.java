/*
 * Checks that DatabaseFactory builds a Database from a DataSource's metadata, exposing name,
 * version and page SQL. It checks that a class registered for a product name is used from then on,
 * and that the connection opened for the metadata is closed again.
 */
package ru.tortalin.fun.spring.jdbc.ext.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.springframework.jdbc.datasource.DelegatingDataSource;

import ru.tortalin.fun.spring.jdbc.ext.TestDb;

public class DatabaseFactoryTest {

    public static class Postgres extends GenericDatabase {
    }

    @Test
    public void tellsDatabaseFromMetaData() {
        Database db = DatabaseFactory.database(TestDb.dataSource());
        assertEquals(GenericDatabase.class, db.getClass());
        assertEquals("PostgreSQL", db.getName());
        // Only the major version is pinned, so minor releases of the test server still pass.
        assertTrue(db.getVersion().startsWith("15"));
        // Arguments are offset then page size: offset 40 and size 20 give LIMIT 20 OFFSET 40.
        assertEquals("LIMIT 20 OFFSET 40", db.getPage().getSql(40, 20));
        // Firebird counts rows from one and takes an inclusive range: 40 + 1 = 41 up to 40 + 20 =
        // 60.
        assertEquals("ROWS 41 TO 60", new FirebirdDatabase().getPage().getSql(40, 20));

        // The factory keeps this mapping, so the next lookup for "PostgreSQL" builds a Postgres
        // instead of a GenericDatabase.
        DatabaseFactory.register("PostgreSQL", Postgres.class);
        assertEquals(Postgres.class, DatabaseFactory.database(TestDb.dataSource()).getClass());
    }

    @Test
    public void closesItsConnection() throws SQLException {
        final List<Connection> opened = new ArrayList<Connection>();
        // Wraps the real DataSource to record each connection handed out, so the test can inspect
        // it after the factory returns.
        DatabaseFactory.database(new DelegatingDataSource(TestDb.dataSource()) {
            @Override
            public Connection getConnection() throws SQLException {
                Connection con = super.getConnection();
                opened.add(con);
                return con;
            }
        });
        // Assumes the factory opened at least one connection; the first must already be closed
        // when database() returns.
        assertTrue(opened.get(0).isClosed());
    }
}
