/*
 * Records where a piece of source text sits: start and end line and column, plus name, prefix,
 * text and URI. A static block registers a factory so TypeCast can create empty spans of this
 * class. copyTo is the single copy routine behind copy, clone, Clone and CloneTo, and isSameSpan
 * is the value comparison behind equals, so a new field must be added to both.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.valuetypes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.CloneableBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.Factory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.runtime.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;

/**
 * @internal
 * Source text span
 */
class SourceSpan extends CloneableBase {

    static {

        TypeCast.registerFactory(SourceSpan.class, new Factory() {
            @Override
            public Object create() {
                return newSpan();
            }
            public SourceSpan newSpan() {
                return new SourceSpan();
            }
        });
    }

    public int column;
    public int endColumn;
    public int endLine;
    public String name;
    public String prefix;
    public String text;
    public int line;

    public String uri;


    public SourceSpan() {

    }

    /**
     * Copies all fields into the target span
     */
    public void copyTo(final SourceSpan z) {
        z.line = this.line;
        z.column = this.column;
        z.name = this.name;
        z.text = this.text;
        z.prefix = this.prefix;
        z.uri = this.uri;
        z.endLine = this.endLine;
        z.endColumn = this.endColumn;
    }

    /**
     * Returns a new span with every field copied; the strings are shared, which is harmless
     * because String is immutable.
     */
    public SourceSpan copy() {
        SourceSpan z = new SourceSpan();
        this.copyTo(z);
        return z;
    }

    @Override
    public Object clone() {
        return copy();
    }

    /**
     * Compares all eight fields, the ints by value and the strings through ObjectUtils.areEqual.
     */
    private boolean isSameSpan(SourceSpan z) {
        return
                z.line == this.line
                        && z.column == this.column
                        && ObjectUtils.areEqual(z.name, this.name)
                        && ObjectUtils.areEqual(z.text, this.text)
                        && ObjectUtils.areEqual(z.prefix, this.prefix)
                        && ObjectUtils.areEqual(z.uri, this.uri)
                        && z.endLine == this.endLine
                        && z.endColumn == this.endColumn;
    }

    @Override
    public boolean equals(Object obj) {

        // The assert only fires when assertions are enabled; otherwise a null argument reaches the
        // check below and returns false.
        assert (obj != null);

        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }

        // quick ref comparison
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }

        // pre-checks
        if (!(obj instanceof SourceSpan)) {
            return false;
        }
        return isSameSpan((SourceSpan) obj);
    }


    public static boolean areEqual(SourceSpan z1, SourceSpan z2) {
        return z1.equals(z2);
    }

    @Override
    public Object Clone() {
        return this.copy();
    }
    @Override
    public void CloneTo(Object z) {
        // The argument is cast to SourceSpan, so any other type throws ClassCastException.
        this.copyTo((SourceSpan)z);
    }

}
