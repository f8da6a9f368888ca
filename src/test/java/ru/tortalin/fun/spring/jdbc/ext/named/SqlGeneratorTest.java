/*
 * Checks the SQL text built by the select, update and delete generators for a named column group
 * and for the primary key. It also checks the exceptions thrown when a group name is unknown or
 * the mapped class has no key.
 */
package ru.tortalin.fun.spring.jdbc.ext.named;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.Serializable;

import org.junit.Test;

import ru.tortalin.fun.spring.jdbc.ext.TestDb;
import ru.tortalin.fun.spring.jdbc.ext.TestDb.Person;
import ru.tortalin.fun.spring.jdbc.ext.TestDb.Repository;

public class SqlGeneratorTest {

    /** Table tag mapped without its key */
    public static class NoKey implements Serializable {
        /**
         * Maps only the code column of table tag and marks no key, which makes the primary-key
         * generators fail.
         */
        private String code;

        public String getCode() { return code; }
        public void setCode(String code) { this.code = code; }
    }

    @Test
    public void byGroupAndByKey() {
        Repository<Person, Long> persons = new Repository<Person, Long>(Person.class, TestDb.reset());
        // Group "name" covers first_name and nick; the clause keeps its two spaces after where,
        // and each column is bound to its property name.
        String name = " where  first_name=:firstName and nick=:nickname";
        assertEquals("select id,first_name,nick,age from person" + name,
                persons.getSelectSqlGenerator().generateSelectQueryWhitGroup("name"));
        assertEquals("select id,first_name,nick,age from person where  id=:id",
                persons.getSelectSqlGenerator().generateSelectQueryWhitPrimaryKey());
        // The set clause lists the columns outside the group, so it includes the key column id as
        // well as age.
        assertEquals("update person set id=:id,age=:age" + name,
                persons.getUpdateSqlGenerator().generateUpdateQueryWhitGroup("name"));
        // Updating by key sets every non-key column and puts only id in the where clause.
        assertEquals("update person set first_name=:firstName,nick=:nickname,age=:age where  id=:id",
                persons.getUpdateSqlGenerator().generateUpdateQueryWhitPrimaryKey());
        // Joining the trailing space with the clause's leading space gives two spaces before
        // where.
        assertEquals("delete from person " + name,
                persons.getDeleteNamedSqlGenerator().generateDeleteQueryWhitGroup("name"));
        assertEquals("delete from person  where  id=:id",
                persons.getDeleteNamedSqlGenerator().generateDeleteQueryWhitPrimaryKey());
    }

    @Test
    public void unknownGroupAndMissingKey() {
        Repository<Person, Long> persons = new Repository<Person, Long>(Person.class, TestDb.reset());
        // @NotColumn fields stay out of their group
        try {
            // An unknown group fails with the group name in the message.
            persons.getSelectSqlGenerator().generateSelectQueryWhitGroup("calc");
            fail();
        } catch (GroupNotFoundException e) {
            assertEquals("Not found group [calc]", e.getMessage());
        }
        try {
            persons.getUpdateSqlGenerator().generateUpdateQueryWhitGroup("none");
            fail();
        } catch (GroupNotFoundException expected) {
        }
        try {
            persons.getDeleteNamedSqlGenerator().generateDeleteQueryWhitGroup("none");
            fail();
        } catch (GroupNotFoundException expected) {
        }

        // The descriptor takes the class, the table name and a DataSource, so the mapping can be
        // checked against the live tag table.
        TableDescriptor<NoKey> noKey = new TableDescriptor<NoKey>(NoKey.class, "tag", TestDb.dataSource());
        try {
            // Each primary-key generator fails the same way for a class with no key, naming the
            // table in the message.
            new SelectSqlGenerator<NoKey>(noKey).generateSelectQueryWhitPrimaryKey();
            fail();
        } catch (PrimaryKeyNotFoundException e) {
            assertEquals("Not found primary key for table tag", e.getMessage());
        }
        try {
            new UpdateSqlGenerator<NoKey>(noKey).generateUpdateQueryWhitPrimaryKey();
            fail();
        } catch (PrimaryKeyNotFoundException expected) {
        }
        try {
            new DeleteNamedSqlGenerator<NoKey>(noKey).generateDeleteQueryWhitPrimaryKey();
            fail();
        } catch (PrimaryKeyNotFoundException expected) {
        }
    }
}
