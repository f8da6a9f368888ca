/*
 * Spring configuration for the test programs: it scans this package for the DAO and service,
 * enables @Transactional handling, and defines a Vertica JDBC DataSource with a transaction
 * manager over it.
 */
package ru.tortalin.fun.spring.jdbc.ext.test.vertica;

import javax.sql.DataSource;

import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.jdbc.datasource.DataSourceTransactionManager;
import org.springframework.transaction.annotation.EnableTransactionManagement;

@Configuration
@ComponentScan("ru.tortalin.fun.spring.jdbc.ext.test.vertica")
@EnableTransactionManagement
public class TestContext {

    @Bean
    public DataSource dataSource() {
        com.vertica.jdbc.DataSource ds = new com.vertica.jdbc.DataSource();
        // Connections start with auto-commit off, so writes are committed only by an explicit
        // commit such as the transaction manager's.
        ds.setAutoCommitOnByDefault(false);
        ds.setDatabase("arena");
        ds.setHost(System.getProperty("vertica.host", "localhost"));
        ds.setPort((short) 5433);
        ds.setUserID("dbadmin");
        ds.setPassword("CHANGE_ME");
        return ds;
    }


    @Bean
    public DataSourceTransactionManager transactionManager() {
        // Inside a @Configuration class this call returns the singleton DataSource bean, so the
        // manager and the DAO share the same source.
        return new DataSourceTransactionManager(dataSource());
    }


}
