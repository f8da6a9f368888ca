package ru.tortalin.fun.spring.jdbc.ext.named;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds delete statements whose named parameters are the property names of the key columns.
 */
public class DeleteNamedSqlGenerator<T> extends SqlGenerator<T> {

    /**
     * @param  tableDescriptor  - описание таблицы, селекта
     */
    public DeleteNamedSqlGenerator(TableDescriptor<T> tableDescriptor) {
        super(tableDescriptor);
    }

    /**
     * Генерирует delete по группе полей
     *
     * @param nameWhereGroup имя группы полей
     * @return возвращает строку содержащую запрос для delete
     */
    public String generateDeleteQueryWhitGroup(String nameWhereGroup) {
        List<String> group = table.getGroups().get(nameWhereGroup);
        if (group != null && !group.isEmpty()) {
            return generateDeleteWhere(group);
        }
        // An empty group is rejected the same way as a missing one.
        throw new GroupNotFoundException("Not found group [" + nameWhereGroup + "]");
    }

    /**
     * Генерирует delete по первичному ключу
     */
    public String generateDeleteQueryWhitPrimaryKey() {
        // Fails only when the table has neither a single key nor a composite group.
        if (table.getPk() == null && table.getCompositeGroup() == null)
            throw new PrimaryKeyNotFoundException("Not found primary key for table " + table.getTable());

        List<String> group = new ArrayList<String>();
        // A composite key takes precedence over the single key column.
        if (table.isCompositePk())
            group.addAll(table.getCompositeGroup());
        else
            group.add(table.getPk());

        return generateDeleteWhere(group);
    }

    /**
     * Генерируем delete со  условием
     *
     * @param keys поля, по которым отбираются записи
     * @return возвращает строку содержащую запрос для delete
     */
    public String generateDeleteWhere(List<String> keys) {
        return generateDelete()
                + " where " + generateWhereNamed(keys);
    }

    /**
     * Генерируем delete
     */
    public String generateDelete() {
        // The trailing space plus " where " gives a double space, for example "delete from t
        // where  id=:id", which SQL accepts.
        return MessageFormat.format("delete from {0} ", table.getTable());
    }
}
