/*
 * Default Database: it holds a name and version that the caller sets, and builds a paging clause
 * in LIMIT/OFFSET form.
 */
package ru.tortalin.fun.spring.jdbc.ext.database;

import ru.tortalin.fun.spring.jdbc.ext.named.Page;

public class GenericDatabase implements Database {
    private String name;
    private String version;

    @Override
    public String getName() {
        return name;
    }

    @Override
    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getVersion() {
        return version;
    }

    @Override
    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public Page getPage() {
        return new Page() {
            @Override
            public String getSql(int offset, int limit) {
                // getSql(20, 10) gives "LIMIT 10 OFFSET 20"; the numbers are not range-checked.
                return String.format("LIMIT %s OFFSET %s", limit, offset);
            }
        };
    }
}
