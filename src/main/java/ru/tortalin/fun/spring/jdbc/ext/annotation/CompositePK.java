package ru.tortalin.fun.spring.jdbc.ext.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Аннотация для указания составоного первичного ключа.
 * Составной первичный ключ должен бьть сквозной нумерации.
 * Для определения порядка следования полей в первичном ключе используется аттрибут {@link #order()}
 */

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface CompositePK {
    // Position of this field within the composite key; the type's rule asks for numbering without
    // gaps.
    int order();
}
