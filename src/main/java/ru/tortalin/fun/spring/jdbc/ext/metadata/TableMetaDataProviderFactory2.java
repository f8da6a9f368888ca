/*
 * Chooses and initializes a Spring TableMetaDataProvider for a DataSource. A static map from
 * product name to TableMetaDataProviderCreator holds built-in entries for Oracle, HSQL,
 * PostgreSQL, Derby and Vertica, and more can be added or replaced at runtime.
 * createMetaDataProvider reads connection metadata through JdbcUtils, looks up a creator by the
 * normalized product name, falls back to the generic provider, then initializes the provider with
 * general and, if asked, column metadata. TableMetaDataProviderFactory in Spring's own package
 * extends this class, so static calls made through that name reach these methods.
 */
package ru.tortalin.fun.spring.jdbc.ext.metadata;

import java.sql.DatabaseMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import javax.sql.DataSource;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.springframework.dao.DataAccessResourceFailureException;
import org.springframework.jdbc.core.metadata.DerbyTableMetaDataProvider;
import org.springframework.jdbc.core.metadata.GenericTableMetaDataProvider;
import org.springframework.jdbc.core.metadata.HsqlTableMetaDataProvider;
import org.springframework.jdbc.core.metadata.OracleTableMetaDataProvider;
import org.springframework.jdbc.core.metadata.PostgresTableMetaDataProvider;
import org.springframework.jdbc.core.metadata.TableMetaDataContext;
import org.springframework.jdbc.core.metadata.TableMetaDataProvider;
import org.springframework.jdbc.support.DatabaseMetaDataCallback;
import org.springframework.jdbc.support.JdbcUtils;
import org.springframework.jdbc.support.MetaDataAccessException;
import org.springframework.jdbc.support.nativejdbc.NativeJdbcExtractor;

public class TableMetaDataProviderFactory2 {

    private static final Log logger = LogFactory.getLog(TableMetaDataProviderFactory2.class);

    /**
     * Keys are compared exactly and case-sensitively with the name returned by
     * JdbcUtils.commonDatabaseName; the double-brace initializer fills an anonymous HashMap
     * subclass once, at class load.
     */
    private static final Map<String, TableMetaDataProviderCreator> metaDataProviderCreators =
            new HashMap<String, TableMetaDataProviderCreator>() {{
                put("Oracle", new TableMetaDataProviderCreator() {
                    @Override
                    public TableMetaDataProvider create(DatabaseMetaData databaseMetaData, TableMetaDataContext context) throws SQLException {
                        // Oracle's creator is the only one that reads the context, passing on its
                        // synonym-inclusion override flag.
                        return new OracleTableMetaDataProvider(databaseMetaData, context.isOverrideIncludeSynonymsDefault());
                    }
                });
                put("HSQL Database Engine", new TableMetaDataProviderCreator() {
                    @Override
                    public TableMetaDataProvider create(DatabaseMetaData databaseMetaData, TableMetaDataContext context) throws SQLException {
                        return new HsqlTableMetaDataProvider(databaseMetaData);
                    }
                });
                put("PostgreSQL", new TableMetaDataProviderCreator() {
                    @Override
                    public TableMetaDataProvider create(DatabaseMetaData databaseMetaData, TableMetaDataContext context) throws SQLException {
                        return new PostgresTableMetaDataProvider(databaseMetaData);
                    }
                });
                put("Apache Derby", new TableMetaDataProviderCreator() {
                    @Override
                    public TableMetaDataProvider create(DatabaseMetaData databaseMetaData, TableMetaDataContext context) throws SQLException {
                        return new DerbyTableMetaDataProvider(databaseMetaData);
                    }
                });
                put("Vertica Database", new TableMetaDataProviderCreator() {
                    @Override
                    public TableMetaDataProvider create(DatabaseMetaData databaseMetaData, TableMetaDataContext context) throws SQLException {
                        return new VerticaTableMetaDataProvider(databaseMetaData);
                    }
                });
            }};

    /**
     * Stores a creator under an exact product-name key; using a built-in name such as "PostgreSQL"
     * replaces that entry for every later call, since the map is static and shared.
     */
    public static void addMetaDataProviderCreator(String database, TableMetaDataProviderCreator creator) {
        metaDataProviderCreators.put(database, creator);
    }

    /**
     * Create a TableMetaDataProvider based on the database meta-data.
     * @param dataSource used to retrieve metadata
     * @param context the context holding common settings
     * @return instance of the TableMetaDataProvider implementation to be used
     */
    public static TableMetaDataProvider createMetaDataProvider(DataSource dataSource, final TableMetaDataContext context) {
        // Delegates with a null extractor, so no NativeJdbcExtractor is set on the provider.
        return createMetaDataProvider(dataSource, context, null);
    }

    /**
     * Create a TableMetaDataProvider based on the database meta-data.
     * @param dataSource used to retrieve metadata
     * @param context the context holding common settings
     * @param nativeJdbcExtractor a NativeJdbcExtractor that can be passed in to the TableMetaDataProvider
     * @return instance of the TableMetaDataProvider implementation to be used
     */
    public static TableMetaDataProvider createMetaDataProvider(DataSource dataSource, final TableMetaDataContext context, final NativeJdbcExtractor nativeJdbcExtractor) {
        try {
            // JdbcUtils.extractDatabaseMetaData opens a connection, hands its DatabaseMetaData to
            // the callback and returns the callback's result; the cast holds because the callback
            // returns only providers.
            return (TableMetaDataProvider) JdbcUtils.extractDatabaseMetaData(
                    dataSource,
                    new DatabaseMetaDataCallback() {

                        public Object processMetaData(DatabaseMetaData databaseMetaData) throws SQLException {
                            // Normalizes the raw product name so that variant spellings reduce to
                            // one key before the exact map lookup below.
                            String databaseProductName = JdbcUtils.commonDatabaseName(databaseMetaData.getDatabaseProductName());
                            boolean accessTableColumnMetaData = context.isAccessTableColumnMetaData();
                            TableMetaDataProviderCreator creator = metaDataProviderCreators.get(databaseProductName);

                            TableMetaDataProvider provider;
                            // No creator for this name, so the generic provider is used, built
                            // through an empty anonymous subclass.
                            if (creator == null) {
                                provider = new GenericTableMetaDataProvider(databaseMetaData) {
                                };
                            } else {
                                provider = creator.create(databaseMetaData, context);
                            }

                            // The extractor is attached before any initialization, and only when
                            // one was passed in.
                            if (nativeJdbcExtractor != null) {
                                provider.setNativeJdbcExtractor(nativeJdbcExtractor);
                            }

                            if (logger.isDebugEnabled()) {
                                logger.debug("Using " + provider.getClass().getSimpleName());
                            }

                            // General metadata is read first and table column metadata second;
                            // columns for the context's catalog, schema and table are read only
                            // when the context asks for them.
                            provider.initializeWithMetaData(databaseMetaData);
                            if (accessTableColumnMetaData) {
                                provider.initializeWithTableColumnMetaData(databaseMetaData, context.getCatalogName(), context.getSchemaName(), context.getTableName());
                            }

                            return provider;
                        }
                    });
        } catch (MetaDataAccessException ex) {
            // Metadata access failures are rethrown as an unchecked
            // DataAccessResourceFailureException that keeps the original as its cause.
            throw new DataAccessResourceFailureException("Error retrieving database metadata", ex);
        }
    }
}
