/*
 * Builds named-parameter select statements for the descriptor's table: generateSelect lists every
 * column name, and the where variants append conditions from the inherited generateWhereNamed,
 * using either a named field group or the primary key columns.
 */
package ru.tortalin.fun.spring.jdbc.ext.named;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class SelectSqlGenerator<T> extends SqlGenerator<T> {

    /**
     * @param tableDescriptor - описание таблицы, селекта
     */
    public SelectSqlGenerator(TableDescriptor<T> tableDescriptor) {
        super(tableDescriptor);
    }

    /**
     * Генерирует select по группе полей
     *
     * @param nameWhereGroup название группы полей
     */
    public String generateSelectQueryWhitGroup(String nameWhereGroup) {
        List<String> group = table.getGroups().get(nameWhereGroup);
        if (group != null && !group.isEmpty()) {
            return generateSelectWhere(group);
        }
        throw new GroupNotFoundException("Not found group [" + nameWhereGroup + "]");
    }

    /**
     * Генерирует select по первичному ключу
     */
    public String generateSelectQueryWhitPrimaryKey() {
        // Throws only when both key sources are missing; otherwise isCompositePk alone picks
        // between the composite group and the single pk.
        if (table.getPk() == null && table.getCompositeGroup() == null)
            throw new PrimaryKeyNotFoundException("Not found primary key for table " + table.getTable());

        List<String> group = new ArrayList<String>();
        if (table.isCompositePk())
            group.addAll(table.getCompositeGroup());
        else
            group.add(table.getPk());

        return generateSelectWhere(group);
    }

    /**
     * Генерируем select со  условием
     *
     * @param keys поля, по которым отбираются записи
     */
    public String generateSelectWhere(List<String> keys) {
        return generateSelect()
                + " where " + generateWhereNamed(keys);
    }

    /**
     * Генерируем select
     */
    public String generateSelect() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < table.getColumnNames().size(); i++) {
            sb.append(table.getColumnNames().get(i)).append(",");
        }
        // Drops the trailing comma; with no column names the builder is empty and substring(0, -1)
        // throws StringIndexOutOfBoundsException.
        String values = sb.substring(0, sb.length() - 1);
        // Columns id and name on table users give "select id,name from users".
        return MessageFormat.format("select {1} from {0}", table.getTable(), values);
    }
}
