/*
 * Unchecked exception that carries only a message, with no cause.
 */
package ru.tortalin.fun.spring.jdbc.ext.named;

public class GroupNotFoundException extends RuntimeException {
    public GroupNotFoundException(String message) {
        super(message);
    }
}
