/*
 * Holds a small value record of a short code, a text and an int position, with copying, cloning
 * and value equality over all three fields.
 */
package com.belvovio.metadata.internal.mime;

import com.belvovio.metadata.internal.mime.internal.util.ObjectEquality;
import com.belvovio.metadata.internal.mime.system.ObjectBase;

class CodeSymbol extends ObjectBase {

    short code;

    String text;

    int position;

    public CodeSymbol() {
    }

    CodeSymbol(short code, String text, int position) {
        this.code = code;
        this.text = text;
        this.position = position;
    }

    /**
     * Overwrites every field of the target; the text string is shared by reference, which is
     * harmless since Java strings are immutable.
     */
    public void copyTo(CodeSymbol target) {
        target.code = code;
        target.text = text;
        target.position = position;
    }

    /**
     * Builds an empty instance and fills it through copyTo, so clone and Clone both return an
     * equal but separate object.
     */
    public CodeSymbol duplicate() {
        CodeSymbol dup = new CodeSymbol();
        copyTo(dup);
        return dup;
    }

    @Override
    public Object clone() {
        return duplicate();
    }

    private boolean fieldsMatch(CodeSymbol other) {
        return (other.code == this.code && ObjectEquality.equal(other.text, this.text) && other.position == this.position);
    }

    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        // Uses the usual 31-multiplier scheme; for code 1, null text and position 2 the result
        // goes 32, then 992, then 30754.
        result = prime * result + this.code;
        result = prime * result + ((this.text == null) ? 0 : this.text.hashCode());
        result = prime * result + this.position;
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        assert obj != null;
        if (ObjectEquality.sameReference(null, obj))
            return false;
        if (ObjectEquality.sameReference(this, obj))
            return true;
        if (!(obj instanceof CodeSymbol))
            return false;
        return fieldsMatch((CodeSymbol) obj);
    }

    @Override
    public Object Clone() {
        return duplicate();
    }


}
