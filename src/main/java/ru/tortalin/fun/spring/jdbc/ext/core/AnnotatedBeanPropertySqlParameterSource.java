/*
 * Supplies named SQL parameters from a bean's readable properties, extending Spring's
 * BeanPropertySqlParameterSource. The constructor walks the superclass's property names once. It
 * drops names whose field has NotColumn, records each Column value (lower-cased) as an alias of
 * its property, and registers any SqlType. hasValue, getValue and getSqlType each first turn the
 * parameter name into a property name through the alias map, falling back to the name itself.
 */
package ru.tortalin.fun.spring.jdbc.ext.core;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.jdbc.core.namedparam.BeanPropertySqlParameterSource;

import ru.tortalin.fun.spring.jdbc.ext.annotation.Column;
import ru.tortalin.fun.spring.jdbc.ext.annotation.NotColumn;
import ru.tortalin.fun.spring.jdbc.ext.annotation.SqlType;

/**
 * Параметры из свойств бина как {@link BeanPropertySqlParameterSource}, но свойство отвечает и на имя колонки
 * из {@link Column}, берёт тип из {@link SqlType}, а поля {@link NotColumn} не читаются
 */
public class AnnotatedBeanPropertySqlParameterSource extends BeanPropertySqlParameterSource {
    /**
     * Keys are lower-cased Column values; two properties with the same column name leave the later
     * one.
     */
    private Map<String, String> columnProperty = new HashMap<String, String>();
    /**
     * Superclass property names minus the NotColumn ones, in the superclass's order.
     */
    private List<String> propertyNames = new ArrayList<String>();

    public AnnotatedBeanPropertySqlParameterSource(Object object) {
        super(object);
        // Calls super because this class's override returns propertyNames, which is still empty
        // here.
        for (String name : super.getReadablePropertyNames()) {
            Field field = FieldUtil.findDeclaredField(name, object.getClass());
            if (field != null && field.isAnnotationPresent(NotColumn.class)) {
                continue;
            }
            propertyNames.add(name);
            Column column = field != null ? field.getAnnotation(Column.class) : null;
            if (column != null) {
                columnProperty.put(column.value().toLowerCase(), name);
            }
            SqlType sqlType = field != null ? field.getAnnotation(SqlType.class) : null;
            if (sqlType != null) {
                registerSqlType(name, sqlType.value());
            }
        }
    }

    private String propertyName(String paramName) {
        // Only aliases match regardless of case. With Column("user_name") on userName, :USER_NAME
        // gives userName, while an unaliased :Id stays Id.
        String name = columnProperty.get(paramName.toLowerCase());
        return name != null ? name : paramName;
    }

    @Override
    public boolean hasValue(String paramName) {
        // A NotColumn property reports no value even though the superclass could read it.
        return propertyNames.contains(propertyName(paramName));
    }

    @Override
    public Object getValue(String paramName) throws IllegalArgumentException {
        return super.getValue(propertyName(paramName));
    }

    @Override
    public int getSqlType(String paramName) {
        return super.getSqlType(propertyName(paramName));
    }

    @Override
    public String[] getReadablePropertyNames() {
        return propertyNames.toArray(new String[propertyNames.size()]);
    }
}
