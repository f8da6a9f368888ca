package org.springframework.jdbc.core.metadata;

import ru.tortalin.fun.spring.jdbc.ext.metadata.TableMetaDataProviderFactory2;

/**
 * Factory class used to determine the {@link org.springframework.jdbc.core.metadata.TableMetaDataProvider}
 * implementation to be used based on the meta data for the database in use.
 *
 */
public class TableMetaDataProviderFactory extends TableMetaDataProviderFactory2 {
}
