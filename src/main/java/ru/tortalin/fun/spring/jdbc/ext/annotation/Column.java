package ru.tortalin.fun.spring.jdbc.ext.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Аннотация для указания имени поля в таблице БД
 * <p>
 * Позволяет переопределить имя поля в таблице БД выводимое автоматически
 * исходя из имени поля в классе объекта
 * Если указывается данная аннотация,
 * значит генерируется поле в запросе
 * </p>
 */

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface Column {
    // Column name in the database table; replaces the name otherwise derived from the annotated
    // field's name.
    String value();
}
