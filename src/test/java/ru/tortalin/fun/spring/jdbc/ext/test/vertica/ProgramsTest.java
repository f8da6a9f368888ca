/*
 * Runs the TestService programs end to end through a Spring context built from TestContext. Setup
 * rebuilds the test table and sequence in PostgreSQL from test.sql, opens a VerticaServer on port
 * 5433 and then creates the context; teardown closes them in reverse order.
 */
package ru.tortalin.fun.spring.jdbc.ext.test.vertica;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.core.io.ClassPathResource;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.jdbc.datasource.init.ResourceDatabasePopulator;

import ru.tortalin.fun.spring.jdbc.ext.TestDb;
import vertica.VerticaServer;

/**
 * Test, TestGuid and TestSelect on a few items: TestContext, the Vertica driver, the stand-in and PostgreSQL.
 */
public class ProgramsTest {
    /**
     * Socket opened by VerticaServer.start, kept so stop() can close it.
     */
    private static ServerSocket server;
    /**
     * Context shared by every test in the class; it is built once in start().
     */
    private static AnnotationConfigApplicationContext ctx;

    @BeforeClass
    public static void start() throws Exception {
        // Dropping the table and sequence first lets test.sql run from scratch even when an
        // earlier run left them behind.
        new JdbcTemplate(TestDb.dataSource()).execute("drop table if exists test; drop sequence if exists test_id_seq");
        new ResourceDatabasePopulator(new ClassPathResource("ru/tortalin/fun/spring/jdbc/ext/test/vertica/test.sql"))
                .execute(TestDb.dataSource());
        server = VerticaServer.start(5433);
        ctx = new AnnotationConfigApplicationContext(TestContext.class);
    }

    @AfterClass
    public static void stop() throws Exception {
        // The context is closed before the server it was created after.
        ctx.close();
        server.close();
    }

    /**
     * Builds count unsaved items with test values test0 up to test(count - 1).
     */
    private List<Item> items(int count) {
        List<Item> r = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            Item t = new Item();
            t.setTest("test" + i);
            r.add(t);
        }
        return r;
    }

    @Test
    public void programs() {
        ITestService service = ctx.getBean(ITestService.class);
        List<Item> r = items(3);
        service.test(r);
        service.saveAll(r);
        // Ids are consecutive within the saved list: if the first item gets 10, the third gets 12.
        assertEquals(Long.valueOf(r.get(0).getId() + 2), r.get(2).getId());
        // Three items passed through test and then saveAll are expected to leave six rows.
        assertEquals(6, service.list().size());

        // Both items of one batch share a single guid and still get their own ids.
        List<Item> guid = service.batchInsertGuid(items(2));
        assertEquals(2, guid.size());
        assertNotNull(guid.get(0).getGuid());
        assertEquals(guid.get(0).getGuid(), guid.get(1).getGuid());
        assertNotNull(guid.get(1).getId());

        List<Item> all = service.list();
        // The six earlier rows plus two from the guid batch make eight.
        assertEquals(8, all.size());
        // Each listed row, fetched again by its id, must carry the same test value.
        for (Item i : all) {
            assertEquals(i.getTest(), service.find(i.getId()).getTest());
        }
    }
}
