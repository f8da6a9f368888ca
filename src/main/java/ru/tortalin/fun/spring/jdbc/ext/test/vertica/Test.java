/*
 * Times two insert paths over the same 1000 new items, using the service bean from the
 * annotation-configured context and printing the elapsed milliseconds for each.
 */
package ru.tortalin.fun.spring.jdbc.ext.test.vertica;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

public class Test {

	public static void main(String[] args) throws IOException, IllegalAccessException, InstantiationException {
		new Test().run();
	}

	private void run() {
		ApplicationContext ctx = new AnnotationConfigApplicationContext(TestContext.class);
		ITestService service = ctx.getBean(ITestService.class);
		List<Item> r = new ArrayList<>();
		for (int i = 0; i < 1000; i++) {
			Item t = new Item();
			t.setTest("test"+i);
			r.add(t);
		}
		long t = System.currentTimeMillis();
		// test delegates to the DAO's batchInsert, while saveAll below calls save once per item
		// inside a single transaction; both calls receive the same list r.
		service.test(r);
		System.out.println("simple " + (System.currentTimeMillis() - t));
		t = System.currentTimeMillis();
        service.saveAll(r);
        System.out.println("batch " + (System.currentTimeMillis() - t));
	}

}
