package ru.tortalin.fun.spring.jdbc.ext.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Аннотация для группировки условий поиска в предыкате (блок условий)
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface WhereGroup {
    // Name of the condition block this field's search condition belongs to.
    String value();
}
