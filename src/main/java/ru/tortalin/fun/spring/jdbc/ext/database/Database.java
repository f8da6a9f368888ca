/*
 * Describes a database by product name and version, and supplies the SQL fragment it uses for
 * paging rows.
 */
package ru.tortalin.fun.spring.jdbc.ext.database;

import ru.tortalin.fun.spring.jdbc.ext.named.Page;

public interface Database {
    String getName();

    void setName(String name);

    String getVersion();

    void setVersion(String version);

    Page getPage();
}
