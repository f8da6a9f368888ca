/*
 * Maps each JDBC result row onto a new instance of the mapped class, like Spring's
 * BeanPropertyRowMapper, but through its own table from column names to properties. initialize
 * builds that table once, from the superclass constructor. Each writable property is keyed by its
 * lower-cased name and its underscored name, plus the lower-cased Column value where its field has
 * one, and NotColumn fields get no key. mapRow looks up each result column in the table and sets
 * only the properties it finds, leaving the rest at their defaults.
 */
package ru.tortalin.fun.spring.jdbc.ext.core;

import java.beans.PropertyDescriptor;
import java.lang.reflect.Field;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.util.HashMap;
import java.util.Map;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.BeanWrapper;
import org.springframework.beans.PropertyAccessorFactory;
import org.springframework.jdbc.core.BeanPropertyRowMapper;
import org.springframework.jdbc.support.JdbcUtils;

import ru.tortalin.fun.spring.jdbc.ext.annotation.Column;
import ru.tortalin.fun.spring.jdbc.ext.annotation.NotColumn;

/**
 * Маппер строк как {@link BeanPropertyRowMapper}, но колонка, указанная в {@link Column},
 * заполняет своё поле, а поля {@link NotColumn} не заполняются
 */
public class AnnotatedBeanPropertyRowMapper<T> extends BeanPropertyRowMapper<T> {
    /**
     * Has no initializer because initialize fills it while the superclass constructor is still
     * running; an initializer would run afterwards and replace the filled map with an empty one.
     */
    private Map<String, PropertyDescriptor> mappedFields;

    public AnnotatedBeanPropertyRowMapper(Class<T> mappedClass) {
        super(mappedClass);
    }

    @Override
    protected void initialize(Class<T> mappedClass) {
        // Still needed: it records the mapped class that mapRow instantiates through
        // getMappedClass.
        super.initialize(mappedClass);
        mappedFields = new HashMap<String, PropertyDescriptor>();
        for (PropertyDescriptor pd : BeanUtils.getPropertyDescriptors(mappedClass)) {
            Field field = FieldUtil.findDeclaredField(pd.getName(), mappedClass);
            // field is null when no declared field was found, and then no annotation can exclude
            // or rename the property.
            if (pd.getWriteMethod() == null || field != null && field.isAnnotationPresent(NotColumn.class)) {
                continue;
            }
            mappedFields.put(lowerCaseName(pd.getName()), pd);
            // For property userName the keys are username and user_name.
            mappedFields.put(underscoreName(pd.getName()), pd);
            Column column = field != null ? field.getAnnotation(Column.class) : null;
            if (column != null) {
                // Lower-cased like the lookup key in mapRow, so case is ignored; a later put under
                // an existing key replaces the earlier property.
                mappedFields.put(lowerCaseName(column.value()), pd);
            }
        }
    }

    @Override
    public T mapRow(ResultSet rs, int rowNumber) throws SQLException {
        T mappedObject = BeanUtils.instantiateClass(getMappedClass());
        BeanWrapper bw = PropertyAccessorFactory.forBeanPropertyAccess(mappedObject);
        initBeanWrapper(bw);
        ResultSetMetaData rsmd = rs.getMetaData();
        for (int index = 1; index <= rsmd.getColumnCount(); index++) {
            // lookupColumnName prefers the column label, so SQL aliases match. A column with no
            // key is skipped, and nothing checks that every property was filled.
            PropertyDescriptor pd = mappedFields.get(lowerCaseName(JdbcUtils.lookupColumnName(rsmd, index)));
            if (pd != null) {
                bw.setPropertyValue(pd.getName(), getColumnValue(rs, index, pd));
            }
        }
        return mappedObject;
    }
}
