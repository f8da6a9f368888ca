/*
 * Transactional service over TestDao, used by the timing programs. Each write method runs its DAO
 * calls inside one Spring transaction, while list and find carry no @Transactional.
 */
package ru.tortalin.fun.spring.jdbc.ext.test.vertica;

import java.util.List;
import java.util.UUID;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class TestService implements ITestService{
@Autowired
TestDao dao;
	@Override
	@Transactional
	public void save(Item item) {
		dao.save(item);
	}

    @Override
    @Transactional
    public void saveAll(List<Item> items) {
        // All per-item saves share the single transaction opened for this method call.
        for (Item item : items) {
            dao.save(item);
        }
    }

    @Override
    @Transactional
    public void batchInsert(List<Item> list){
        dao.batchInsert(list);
    }

    @Override
    @Transactional
    public void test(List<Item> list){
        dao.batchInsert(list);
    }

	@Override
	@Transactional
	public List<Item> batchInsertGuid(List<Item> list) {
		// One random UUID marks the whole batch, so the query by that guid returns this batch's
		// rows, which the same transaction can already see before commit.
		String u =UUID.randomUUID().toString();
		for (Item i : list) {
			i.setGuid(u);
		}
		dao.batchInsert(list);
		return dao.list(u);
	}

	@Override
	public List<Item> list() {
		return dao.list();
	}

	@Override
	public Item find(Long id) {
		return dao.find(id);
	}


}
