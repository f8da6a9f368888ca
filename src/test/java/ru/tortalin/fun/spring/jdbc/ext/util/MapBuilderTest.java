/*
 * Checks MapBuilder's two ways of building named-parameter maps, a flat key/value list and chained
 * init/add/build, by binding them in PostgreSQL queries.
 */
package ru.tortalin.fun.spring.jdbc.ext.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;

import ru.tortalin.fun.spring.jdbc.ext.TestDb;

public class MapBuilderTest {

    @Test
    public void buildsNamedParameters() {
        NamedParameterJdbcTemplate jdbc = new NamedParameterJdbcTemplate(TestDb.dataSource());
        // Arguments alternate between name and value, so "x","a" binds :x to 'a'; the || operator
        // joins the strings.
        assertEquals("a-b-c", jdbc.queryForObject("select :x || '-' || :y || '-' || :z",
                MapBuilder.map("x", "a", "y", "b", "z", "c"), String.class));
        // init starts the map with one pair, add appends further pairs, and build returns the map
        // to pass to the query.
        assertEquals("a-b", jdbc.queryForObject("select :x || '-' || :y",
                MapBuilder.init("x", "a").add("y", "b").build(), String.class));
    }
}
