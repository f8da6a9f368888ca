/*
 * Unchecked exception that carries only a message, with no cause.
 */
package ru.tortalin.fun.spring.jdbc.ext.named;

public class PrimaryKeyNotFoundException extends RuntimeException {
    public PrimaryKeyNotFoundException(String message) {
        super(message);
    }
}
