package ru.tortalin.fun.spring.jdbc.ext.named;

import java.io.Serializable;
import java.util.List;

import org.springframework.jdbc.core.RowMapper;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;

/**
 * Интерфейс для доступа к регистрационным данным
 *
 * @param <T> Тип обслуживаемой бизнес-сущности
 */
public interface GenericCompositeRepository<T extends Serializable> {

    /**
     * Получить запись
     *
     * @return запись
     */
    T find(Object... ids);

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
     * Сохранение записи.
     *
     * @param entry запись.
     */
    void save(T entry);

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
     * Удаление записи
     *
     * @param ids идентификатор удаляемой записи
     */
    void delete(Object... ids);

}
