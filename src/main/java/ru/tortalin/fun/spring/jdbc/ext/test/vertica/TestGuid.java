/*
 * Inserts 10000 new items tagged with one shared guid through batchInsertGuid, times that call,
 * then prints each item the service reads back.
 */
package ru.tortalin.fun.spring.jdbc.ext.test.vertica;

import java.util.ArrayList;
import java.util.List;

import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

public class TestGuid {

	public static void main(String[] args) {
		new TestGuid().run();
	}

	private void run() {
		ApplicationContext ctx = new AnnotationConfigApplicationContext(TestContext.class);
		ITestService service = ctx.getBean(ITestService.class);
		List<Item> r = new ArrayList<>();

		System.out.println("gen");
		for (int i = 0; i < 10000; i++) {
			Item t = new Item();
			t.setTest("test"+i);
			r.add(t);
		}
		System.out.println("start");
		long t = System.currentTimeMillis();
        // r is replaced by the rows queried back by guid, so the loop below prints database state
        // rather than the items built above.
        r = service.batchInsertGuid(r);
        System.out.println("guid " + (System.currentTimeMillis() - t));
		for (Item i : r) {
			System.out.println(i);
		}
	}

}
