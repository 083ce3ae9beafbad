package com.belvovio.metadata.internal.c.a.s;

/**
 * Stand-in for the presentation engine's load options, which stand nowhere in
 * the tree: the password that {@link Presentation} opens an encrypted presentation with. The load format is
 * not kept: POI tells the formats apart itself.
 */
public final class LoadOptions {
    private String password;

    public LoadOptions(int loadFormat) {
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String value) {
        password = value;
    }
}
