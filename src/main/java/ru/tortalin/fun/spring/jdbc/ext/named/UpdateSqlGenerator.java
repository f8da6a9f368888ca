/*
 * Builds named-parameter SQL UPDATE statements from a table descriptor. The caller picks the key
 * columns, either by a named group or by the primary key, and every other column goes into the SET
 * list.
 */
package ru.tortalin.fun.spring.jdbc.ext.named;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;

public class UpdateSqlGenerator<T> extends SqlGenerator<T> {


    public UpdateSqlGenerator(TableDescriptor<T> descriptor) {
        super(descriptor);
    }

    /**
     * Throws GroupNotFoundException when the group name is unknown or maps to an empty list, so
     * generateUpdate never receives empty keys from this method.
     */
    public String generateUpdateQueryWhitGroup(String nameWhereGroup) {
        List<String> group = table.getGroups().get(nameWhereGroup);
        if (group == null || group.isEmpty()) {
            throw new GroupNotFoundException("Not found group [" + nameWhereGroup + "]");
        }
        return generateUpdate(group);
    }

    public String generateUpdateQueryWhitPrimaryKey() {
        if (table.getPk() == null && table.getCompositeGroup() == null) {
            throw new PrimaryKeyNotFoundException("Not found primary key for table " + table.getTable());
        }
        List<String> group = new ArrayList<>();
        // A composite key uses all columns of the composite group; otherwise the single pk column
        // is the only key.
        if (table.isCompositePk()) {
            group.addAll(table.getCompositeGroup());
        } else {
            group.add(table.getPk());
        }
        return generateUpdate(group);
    }

    public String generateUpdate(List<String> keys) {
        StringBuilder sb = new StringBuilder();
        for (String n : table.getColumnNames()) {
            if (!keys.contains(n)) {
                sb.append(n).append("=:").append(table.getColumnProperty().get(n)).append(",");
            }
        }
        // Drops the trailing comma, so at least one non-key column must exist or substring throws
        // on the empty builder. For columns id and name with keys [id], sb is "name=:p," where p
        // is the property mapped to name, and values becomes "name=:p".
        String values = sb.substring(0, sb.length() - 1);
        return MessageFormat.format("update {0} set {1} where {2}", table.getTable(),
                values,
                generateWhereNamed(keys));
    }
}
