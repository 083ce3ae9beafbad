package com.belvovio.metadata.internal.c.a.w;

/**
 * Stand-in for the word-processing engine's incorrect password exception,
 * which stands nowhere in the tree: thrown by {@link Document} when the password does not open the
 * document.
 */
public class IncorrectPasswordException extends RuntimeException {
    public IncorrectPasswordException(String message) {
        super(message);
    }
}
