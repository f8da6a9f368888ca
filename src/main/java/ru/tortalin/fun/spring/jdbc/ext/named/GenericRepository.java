package ru.tortalin.fun.spring.jdbc.ext.named;

import java.io.Serializable;
import java.util.List;

import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;

import ru.tortalin.fun.spring.jdbc.ext.database.Database;

/**
 * Интерфейс для доступа к регистрационным данным
 *
 * @param <T> Тип обслуживаемой бизнес-сущности
 */
public interface GenericRepository<T extends Serializable, PK extends Serializable> {

    /**
     * Получить запись
     *
     * @return запись
     */
    T find(PK id);

    /**
     * Получить все записи
     *
     * @return список записей
     */
    List<T> list();

    /**
     * Обновление записи
     *
     * @param entry запись
     */
    void update(T entry);

    /**
     * Вставка записи
     *
     * @param entry запись
     */
    void insert(T entry);

    /**
     * Возвращает базу данных
     */
    Database getDatabase();

    /**
     * Сохранение записи.
     *
     * @param entry запись.
     */
    void save(T entry);

    /**
     * Установить первичный ключ записи
     */
    void setKey(T entity, Object key);

    /**
     * Получить первичный ключ записи
     */
    PK getKey(T entity);

    /**
     * Получить NamedParameterSource для записи
     *
     * @param entry запись
     */

    SqlParameterSource getSqlParameterSource(T entry);

    /**
     * Получить маппер строк
     */
    RowMapper<T> getRowMapper();

    /**
     * Вставка списка записей
     */
    void batchInsert(List<T> list);

    /**
     * Обновление списка записей
     */
    void batchUpdate(List<T> list);

    /**
     * Удаление записи
     *
     * @param id идентификатор удаляемой записи
     */
    void delete(PK id);

}
