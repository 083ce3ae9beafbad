package com.belvovio.metadata.internal.c.a.w;

/**
 * Stand-in for the word-processing engine's load options, which stand
 * nowhere in the tree: the password that {@link Document} opens an encrypted document with.
 */
public class LoadOptions {
    private String password;

    public String getPassword() {
        return password;
    }

    public void setPassword(String value) {
        password = value;
    }
}
