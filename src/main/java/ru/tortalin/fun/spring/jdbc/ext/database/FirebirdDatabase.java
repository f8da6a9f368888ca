/*
 * GenericDatabase behaviour for Firebird, with paging written as a ROWS clause.
 */
package ru.tortalin.fun.spring.jdbc.ext.database;

import ru.tortalin.fun.spring.jdbc.ext.named.Page;

public class FirebirdDatabase extends GenericDatabase {

    @Override
    public Page getPage() {
        return new Page() {
            @Override
            public String getSql(int offset, int limit) {
                // Turns a zero-based offset into a one-based inclusive range: offset 20 and limit
                // 10 give "ROWS 21 TO 30".
                return String.format("ROWS %s TO %s", offset + 1, offset + limit);
            }
        };
    }
}
