/*
 * Generic CRUD service contract: find by key, list all, save, and delete by key.
 */
package ru.tortalin.fun.spring.jdbc.ext.service;

import java.io.Serializable;
import java.util.List;

public interface GenericService<T extends Serializable, PK extends Serializable>{
	T find(PK id);

	List<T> list();

	void save(T entity);

	void delete(PK id);
}
