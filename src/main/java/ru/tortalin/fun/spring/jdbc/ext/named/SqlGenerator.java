package ru.tortalin.fun.spring.jdbc.ext.named;

import java.util.List;

public abstract class SqlGenerator<T> {
    protected TableDescriptor<T> table;

    public SqlGenerator(TableDescriptor<T> descriptor) {
        this.table = descriptor;
    }

    /**
     * Генерация условий where c привидением имени колонок
     *
     * @param keys - колонки, по которым строится условие
     * @return - условие с привидением имени колонок
     */
    protected String generateWhereNamed(List<String> keys) {
        // Each key becomes "column=:property", joined by "and". Keys [a, b] with properties x, y
        // give " a=:x and b=:y".
        StringBuilder sb = new StringBuilder();
        for (String key : keys) {
            sb.append(" ").append(key).append("=:").append(table.getColumnProperty().get(key)).append(" and");
        }
        // Cuts the final " and" (4 characters). An empty key list throws
        // StringIndexOutOfBoundsException.
        return sb.substring(0, sb.length() - 4);
    }
}
