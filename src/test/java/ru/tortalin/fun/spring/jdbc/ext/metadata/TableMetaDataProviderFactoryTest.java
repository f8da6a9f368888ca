/*
 * Checks that Spring's TableMetaDataContext picks its TableMetaDataProvider through creators
 * registered by database product name in TableMetaDataProviderFactory2. The test swaps the
 * PostgreSQL creator for one that builds a VerticaTableMetaDataProvider, then puts a
 * PostgresTableMetaDataProvider creator back in a finally block.
 */
package ru.tortalin.fun.spring.jdbc.ext.metadata;

import static org.junit.Assert.assertEquals;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.ArrayList;

import org.junit.Test;
import org.springframework.jdbc.core.metadata.PostgresTableMetaDataProvider;
import org.springframework.jdbc.core.metadata.TableMetaDataContext;
import org.springframework.jdbc.core.metadata.TableMetaDataProvider;

import ru.tortalin.fun.spring.jdbc.ext.TestDb;

public class TableMetaDataProviderFactoryTest {

    /**
     * Runs metadata processing for table person on a freshly reset database, with no declared
     * columns and no key names, then asks the chosen provider for the query that returns the
     * generated id.
     */
    private String keyQuery() {
        TableMetaDataContext context = new TableMetaDataContext();
        context.setTableName("person");
        context.processMetaData(TestDb.reset(), new ArrayList<String>(), new String[0]);
        return context.getSimpleQueryForGetGeneratedKey("person", "id");
    }

    @Test
    public void springTakesProviderByProductName() {
        // With the PostgreSQL provider, the key comes back through a RETURNING clause on the
        // insert.
        assertEquals("RETURNING id", keyQuery());
        // The registration replaces the creator for "PostgreSQL", so the next keyQuery call gets a
        // Vertica provider.
        TableMetaDataProviderFactory2.addMetaDataProviderCreator("PostgreSQL", new TableMetaDataProviderCreator() {
            @Override
            public TableMetaDataProvider create(DatabaseMetaData databaseMetaData, TableMetaDataContext context) throws SQLException {
                return new VerticaTableMetaDataProvider(databaseMetaData);
            }
        });
        try {
            // The Vertica provider reads the key from a sequence named table_column_seq, here
            // person_id_seq.
            assertEquals("select currval('person_id_seq')", keyQuery());
        } finally {
            // Put back in a finally block so that a failed assertion still leaves PostgreSQL
            // mapped to its own provider for other tests.
            TableMetaDataProviderFactory2.addMetaDataProviderCreator("PostgreSQL", new TableMetaDataProviderCreator() {
                @Override
                public TableMetaDataProvider create(DatabaseMetaData databaseMetaData, TableMetaDataContext context) throws SQLException {
                    return new PostgresTableMetaDataProvider(databaseMetaData);
                }
            });
        }
    }
}
