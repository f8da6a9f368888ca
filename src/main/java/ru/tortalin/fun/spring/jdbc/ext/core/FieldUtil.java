/*
 * Looks up a field by name, including private ones, declared on the given class or on any of its
 * superclasses.
 */
package ru.tortalin.fun.spring.jdbc.ext.core;

import java.lang.reflect.Field;

public class FieldUtil {
    public static Field findDeclaredField(String name, Class clazz) {
        try {
            return clazz.getDeclaredField(name);
        } catch (NoSuchFieldException e) {
            // Each recursive call climbs one superclass; reaching Object without a match ends the
            // search with null.
            if (clazz != Object.class) {
                return findDeclaredField(name, clazz.getSuperclass());
            }
            return null;
        }
    }
}
