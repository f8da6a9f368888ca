package ru.tortalin.fun.spring.jdbc.ext.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Аннотация для указания, что поле является вычисляемым,
 * т.е. вычисляться на стороне приложения, а не Базы Данных.
 * <p>
 * Так же используется для указания, что данное поле является
 * подзапросом или сборным полем.
 * </p>
 */

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface NotColumn {
}
