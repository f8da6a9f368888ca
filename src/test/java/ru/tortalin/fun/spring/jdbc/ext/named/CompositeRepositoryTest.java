/*
 * Exercises a repository whose key has two parts, given in declared order, through insert, save,
 * update, find, list and delete.
 */
package ru.tortalin.fun.spring.jdbc.ext.named;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import ru.tortalin.fun.spring.jdbc.ext.TestDb;
import ru.tortalin.fun.spring.jdbc.ext.TestDb.Pair;
import ru.tortalin.fun.spring.jdbc.ext.TestDb.PairRepository;

public class CompositeRepositoryTest {

    @Test
    public void keysInDeclaredOrder() {
        // Pair(1, 2) and Pair(2, 1) are different rows, so key order must be kept in every
        // generated statement.
        PairRepository pairs = new PairRepository(TestDb.reset());
        pairs.insert(new Pair(1, 2, "one-two"));
        // save on a key that is not stored yet inserts a row.
        pairs.save(new Pair(2, 1, "two-one"));
        assertEquals("one-two", pairs.find(1, 2).getVal());
        // A key with no row gives null rather than an exception.
        assertNull(pairs.find(3, 3));

        // save on a key that is already stored updates that row, so the count stays at two.
        pairs.save(new Pair(2, 1, "changed"));
        assertEquals("changed", pairs.find(2, 1).getVal());
        pairs.update(new Pair(1, 2, "updated"));
        assertEquals("updated", pairs.find(1, 2).getVal());
        assertEquals(2, pairs.list().size());

        pairs.delete(2, 1);
        assertNull(pairs.find(2, 1));
        assertEquals(1, pairs.list().size());
    }
}
