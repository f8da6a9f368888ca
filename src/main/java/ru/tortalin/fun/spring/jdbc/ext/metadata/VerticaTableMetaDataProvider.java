/*
 * Generic Spring table metadata for Vertica, except that generated keys are simulated by querying
 * the current value of a per-column sequence.
 */
package ru.tortalin.fun.spring.jdbc.ext.metadata;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;

import org.springframework.jdbc.core.metadata.GenericTableMetaDataProvider;

public class VerticaTableMetaDataProvider extends GenericTableMetaDataProvider {
    public VerticaTableMetaDataProvider(DatabaseMetaData databaseMetaData) throws SQLException {
        super(databaseMetaData);
    }

    @Override
    public boolean isGetGeneratedKeysSimulated() {
        return true;
    }

    @Override
    public String getSimpleQueryForGetGeneratedKey(String tableName, String keyColumnName) {
        // The sequence name is table_column_seq: table "orders" with key "id" gives "select
        // currval('orders_id_seq')".
        return "select currval('" + tableName + "_" + keyColumnName + "_seq')";
    }
}
