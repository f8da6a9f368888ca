package ru.tortalin.fun.spring.jdbc.ext.named;

/**
 * Интерфейс для построения sql-запроса пейджинга в зависимости от диалекта
 */
public interface Page {
    /**
     * Returns the dialect-specific SQL for limit rows starting at offset.
     */
    public String getSql(int offset, int limit);
}
