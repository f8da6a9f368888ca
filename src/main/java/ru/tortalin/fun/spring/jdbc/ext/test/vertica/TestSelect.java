/*
 * Compares loading all items with a single list call against fetching each of those items again by
 * id, printing both timings in milliseconds.
 */
package ru.tortalin.fun.spring.jdbc.ext.test.vertica;

import java.util.List;

import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

public class TestSelect {

	public static void main(String[] args) {
		new TestSelect().run();
	}

	private void run() {
		ApplicationContext ctx = new AnnotationConfigApplicationContext(TestContext.class);
		ITestService service = ctx.getBean(ITestService.class);
		long t = System.currentTimeMillis();
        List<Item> r = service.list();
        System.out.println("list " + (System.currentTimeMillis() - t));
		t = System.currentTimeMillis();
		// Issues one find per listed item, so N rows mean N separate queries; the results are
		// discarded.
		for (Item i : r) {
			service.find(i.getId());
		}
		System.out.println("single " + (System.currentTimeMillis() - t));
	}

}
