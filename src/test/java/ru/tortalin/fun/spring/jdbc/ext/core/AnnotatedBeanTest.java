/*
 * Checks the annotation-aware Spring JDBC helpers against the test database:
 * AnnotatedBeanPropertyRowMapper fills a Person from a query's column aliases, and
 * AnnotatedBeanPropertySqlParameterSource answers value, type and presence lookups for a Person's
 * columns.
 */
package ru.tortalin.fun.spring.jdbc.ext.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.sql.Types;

import org.junit.Test;
import org.springframework.jdbc.core.JdbcTemplate;

import ru.tortalin.fun.spring.jdbc.ext.TestDb;
import ru.tortalin.fun.spring.jdbc.ext.TestDb.Person;

public class AnnotatedBeanTest {

    @Test
    public void rowMapperReadsColumnNames() {
        // The aliases are column names, not property names: 'nick' has to reach getNickname and
        // 'first_name' getFirstName, so this only passes if the mapper goes by column name.
        Person p = new JdbcTemplate(TestDb.dataSource()).queryForObject(
                "select 7 as id, 'Ann' as first_name, 'annie' as nick, 'x' as note",
                new AnnotatedBeanPropertyRowMapper<Person>(Person.class));
        assertEquals(Long.valueOf(7), p.getId());
        assertEquals("Ann", p.getFirstName());
        assertEquals("annie", p.getNickname());
        // The query does supply note as 'x', so the null shows the mapper leaves that column
        // unmapped.
        assertNull(p.getNote());
    }

    @Test
    public void parameterSourceAnswersColumnNames() {
        Person p = new Person("Ann", "annie", 30);
        p.setNote("x");
        AnnotatedBeanPropertySqlParameterSource source = new AnnotatedBeanPropertySqlParameterSource(p);
        // The value can be looked up by the column name 'nick' or by the property name 'nickname'.
        assertEquals("annie", source.getValue("nick"));
        assertEquals("annie", source.getValue("nickname"));
        assertEquals(Types.NUMERIC, source.getSqlType("age"));
        // Lookups ignore case, so 'NICK' finds the same column as 'nick'.
        assertEquals(Types.VARCHAR, source.getSqlType("NICK"));
        // note is set to 'x' on the bean, yet the source reports no value for it.
        assertFalse(source.hasValue("note"));
    }
}
