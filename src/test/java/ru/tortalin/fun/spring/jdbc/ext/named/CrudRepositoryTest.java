/*
 * Runs the generic Repository through a full CRUD cycle for two entities: Person, whose Long key
 * the database generates, and Tag, whose String key the caller supplies. It also covers save
 * choosing between insert and update, the batch operations, and lookups that find nothing.
 */
package ru.tortalin.fun.spring.jdbc.ext.named;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;

import ru.tortalin.fun.spring.jdbc.ext.TestDb;
import ru.tortalin.fun.spring.jdbc.ext.TestDb.Person;
import ru.tortalin.fun.spring.jdbc.ext.TestDb.Repository;
import ru.tortalin.fun.spring.jdbc.ext.TestDb.Tag;

public class CrudRepositoryTest {
    /**
     * Repository for Person, whose id comes from the database.
     */
    private Repository<Person, Long> persons;
    /**
     * Repository for Tag, whose code key is set by the caller.
     */
    private Repository<Tag, String> tags;

    @Before
    public void setUp() {
        // The reset runs before both repositories are built, and the row counts below assume the
        // tables start empty.
        persons = new Repository<Person, Long>(Person.class, TestDb.reset());
        tags = new Repository<Tag, String>(Tag.class, TestDb.dataSource());
    }

    @Test
    public void generatedKeyRoundTrip() {
        // Table name, key column and database are all derived from the entity class and the
        // DataSource.
        assertEquals("person", persons.getTable());
        assertEquals("id", persons.getPkName());
        assertEquals("PostgreSQL", persons.getDatabase().getName());

        Person ann = new Person("Ann", "annie", 30);
        // insert writes the generated key back into the object passed in.
        persons.insert(ann);
        assertNotNull(ann.getId());
        Person bob = new Person("Bob", "bobby", 40);
        persons.save(bob);
        // Keys come out consecutively: if ann gets 5, bob gets 6.
        assertEquals(Long.valueOf(ann.getId() + 1), bob.getId());

        bob.setAge(41);
        // bob now carries an id, so this save updates; the count of 2 below confirms no second row
        // was inserted.
        persons.save(bob);
        Person found = persons.find(bob.getId());
        assertEquals("bobby", found.getNickname());
        assertEquals(Integer.valueOf(41), found.getAge());
        assertEquals(2, persons.list().size());

        ann.setFirstName("Anna");
        persons.update(ann);
        assertEquals("Anna", persons.find(ann.getId()).getFirstName());

        persons.delete(ann.getId());
        // find on a deleted key gives null.
        assertNull(persons.find(ann.getId()));
        assertEquals(1, persons.list().size());
    }

    @Test
    public void givenKeySavesAndBatches() {
        tags.save(new Tag("a", "first"));
        // The same code 'a' turns the second save into an update of the first row.
        tags.save(new Tag("a", "changed"));
        assertEquals("changed", tags.find("a").getTitle());

        tags.batchInsert(Arrays.asList(new Tag("b", "B"), new Tag("c", "C")));
        tags.batchUpdate(Arrays.asList(new Tag("b", "B2"), new Tag("c", "C2")));
        List<Tag> all = tags.list();
        // One row from save plus two from batchInsert makes three; batchUpdate adds none.
        assertEquals(3, all.size());
        assertEquals("C2", tags.find("c").getTitle());
        assertNull(tags.find("z"));
    }

    @Test
    public void batchInsertSkipsGeneratedKey() {
        // The persons have no ids, so the batch insert must leave the generated key column out and
        // let the database fill it.
        persons.batchInsert(Arrays.asList(new Person("Ann", "a", 1), new Person("Bob", "b", 2)));
        assertEquals(2, persons.list().size());
    }
}
