package ru.tortalin.fun.spring.jdbc.ext.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Аннотация для указания Типа в java.
 * Поле данной аннотации необходимо для определения правил преобразования значений из БД в Java.
 */

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface SqlType {
    // Int type code, read at runtime, that selects how a database value converts to Java.
    int value();
}
