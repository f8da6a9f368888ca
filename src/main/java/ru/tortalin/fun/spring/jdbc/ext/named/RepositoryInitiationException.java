/*
 * An unchecked RuntimeException subclass whose four constructors pass message, cause or both
 * straight to the superclass, so callers need not declare it.
 */
package ru.tortalin.fun.spring.jdbc.ext.named;

public class RepositoryInitiationException extends RuntimeException {
    public RepositoryInitiationException() {
    }

    public RepositoryInitiationException(String message) {
        super(message);
    }

    public RepositoryInitiationException(String message, Throwable cause) {
        super(message, cause);
    }

    public RepositoryInitiationException(Throwable cause) {
        super(cause);
    }
}
