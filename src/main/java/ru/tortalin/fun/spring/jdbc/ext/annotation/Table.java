package ru.tortalin.fun.spring.jdbc.ext.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Аннотация для указания таблицы, из которой будет браться информация для заполнения бизнес-объекта и
 * создани INSERT, UPDATE и DELETE операторов
 */

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.TYPE})
public @interface Table {
    // Table name used to fill the object and to build INSERT, UPDATE and DELETE statements.
    String value();
}
