/*
 * Container object that also records a single integer, read and written through a plain getter and
 * setter and defaulting to 0.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.cdr.objects;

public class CdrVersion extends CdrObjectContainer {
    private int version;

    public final int getVersion() {
        return version;
    }

    public final void setVersion(int value) {
        version = value;
    }
}
