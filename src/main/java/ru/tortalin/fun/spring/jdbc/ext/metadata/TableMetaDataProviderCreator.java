/*
 * Builds the TableMetaDataProvider for one database product from its JDBC metadata and the table
 * context; TableMetaDataProviderFactory2 keeps one creator per product name.
 */
package ru.tortalin.fun.spring.jdbc.ext.metadata;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;

import org.springframework.jdbc.core.metadata.TableMetaDataContext;
import org.springframework.jdbc.core.metadata.TableMetaDataProvider;

public interface TableMetaDataProviderCreator {

    TableMetaDataProvider create(DatabaseMetaData databaseMetaData, TableMetaDataContext context) throws SQLException;
}
