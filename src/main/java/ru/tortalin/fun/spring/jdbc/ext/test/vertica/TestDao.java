/*
 * Repository for Item rows with Long ids, built on CrudRepository. It adds a lookup by guid and
 * overrides the parameter-source and row-mapper hooks with annotation-driven implementations.
 */
package ru.tortalin.fun.spring.jdbc.ext.test.vertica;

import java.util.List;

import javax.sql.DataSource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;
import org.springframework.stereotype.Repository;

import ru.tortalin.fun.spring.jdbc.ext.core.AnnotatedBeanPropertyRowMapper;
import ru.tortalin.fun.spring.jdbc.ext.core.AnnotatedBeanPropertySqlParameterSource;
import ru.tortalin.fun.spring.jdbc.ext.named.CrudRepository;

@Repository
public class TestDao extends CrudRepository<Item, Long> {

	protected TestDao() {
		super(Item.class);
	}
	@Override
	@Autowired
	public void init(DataSource ds){
		super.init(ds);
	}

	/**
	 * Returns every row of the test table whose guid equals the argument, mapped with
	 * getRowMapper; the list is empty when nothing matches.
	 */
	public List<Item> list(String guid) {
		return getJdbcTemplate().query("select * from test where guid=?", getRowMapper(),
				new Object[] {guid });
	}

	@Override
	public SqlParameterSource getSqlParameterSource(Item entity) {
		return new AnnotatedBeanPropertySqlParameterSource(entity);
	}

	@Override
	public RowMapper<Item> getRowMapper() {
		return new AnnotatedBeanPropertyRowMapper<>(Item.class);
	}
}
