package com.belvovio.metadata.internal.c.a.s;

/**
 * Stand-in for the presentation engine's invalid password exception, which
 * stands nowhere in the tree: thrown by {@link Presentation} when POI refuses the password.
 */
public class InvalidPasswordException extends RuntimeException {
    public InvalidPasswordException(String message) {
        super(message);
    }
}
