/*
 * Holds one result of a bit read: a value with a position, a state and a text tag. It supports
 * copying and field-by-field equality.
 */
package com.belvovio.metadata.internal.c.a.s.internal.bitstream;

import com.belvovio.metadata.internal.c.a.s.internal.charts.ChartRendererBase;
import com.belvovio.metadata.internal.c.a.s.ms.System.ObjectUtil;

public class CodeWord extends ChartRendererBase {

    public int position;

    public int value;

    public int state;

    private boolean matches(CodeWord obj) {
        return obj.position == position
                && ObjectUtil.areEqual(obj.tag, tag)
                && obj.value == value
                && obj.state == state;
    }

    public String tag;

    /**
     * Copies all four fields into dest; copy, clone and Clone each return a fresh CodeWord filled
     * this way.
     */
    public void copyTo(CodeWord dest) {
        CodeWord copy = (dest == null) ? new CodeWord() : dest;

        copy.position = this.position;
        copy.tag = this.tag;
        copy.value = this.value;
        copy.state = this.state;
    }

    public CodeWord copy() {
        CodeWord clone = new CodeWord();
        copyTo(clone);
        return clone;
    }

    @Override
    public boolean equals(Object obj) {
        // A null argument or any non-CodeWord is unequal; otherwise all four fields must match.
        if (ObjectUtil.referenceEquals(null, obj)) return false;
        if (ObjectUtil.referenceEquals(this, obj)) return true;
        if (!(obj instanceof CodeWord)) return false;

        return matches((CodeWord) obj);
    }

    @Override
    public Object Clone() {
        return copy();
    }

    @Override
    public Object clone() {
        return copy();
    }

}
