/*
 * Base for entries the document keeps in tables keyed by this integer id.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.cdr.objects;

public class CdrDictionaryItem extends CdrObject {
    private int id;

    public final int getId() {
        return this.id;
    }

    public final void setId(int value) {
        this.id = value;
    }
}
