/*
 * A container page node with its own integer id, which defaults to 0.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.cdr.objects;

public class CdrPage extends CdrObjectContainer {
    private int id;

    public final int getId() {
        return this.id;
    }

    public final void setId(int value) {
        this.id = value;
    }
}
