/*
 * Service operations called by the timing programs; saveAll, test and batchInsertGuid also declare
 * @Transactional here on the interface.
 */
package ru.tortalin.fun.spring.jdbc.ext.test.vertica;

import java.util.List;

import org.springframework.transaction.annotation.Transactional;

public interface ITestService {
	void save(Item item);
	@Transactional
	void saveAll(List<Item> items);
	void batchInsert(List<Item> list);
	@Transactional
	void test(List<Item> list);
	@Transactional
	List<Item> batchInsertGuid(List<Item> list);
	List<Item> list();

	Item find(Long id);
}
