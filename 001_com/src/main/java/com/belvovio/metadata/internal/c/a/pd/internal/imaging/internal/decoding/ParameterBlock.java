/*
 * Holds sixteen int components as one value, with field-by-field copy, equality and clone support.
 * copyTo writes every component into an existing block, copy and Clone build a new block from it,
 * and equals compares all sixteen components. A new component must therefore be added to copyTo,
 * equalsFields and hashCode together.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.decoding;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.CloneableBase;

public class ParameterBlock extends CloneableBase {

    /**
     * All components start at zero, and nothing here limits their range.
     */
    int component1;
    int component2;
    int component3;
    int component4;
    int component5;
    int component6;
    int component7;
    int component8;
    int component9;
    int component10;
    int component11;
    int component12;
    int component13;
    int component14;
    int component15;
    int component16;

    /**
     * Overwrites all sixteen components of value; a null value throws NullPointerException.
     */
    public void copyTo(ParameterBlock value) {
        value.component1 = this.component1;
        value.component2 = this.component2;
        value.component3 = this.component3;
        value.component4 = this.component4;
        value.component5 = this.component5;
        value.component6 = this.component6;
        value.component7 = this.component7;
        value.component8 = this.component8;
        value.component9 = this.component9;
        value.component10 = this.component10;
        value.component11 = this.component11;
        value.component12 = this.component12;
        value.component13 = this.component13;
        value.component14 = this.component14;
        value.component15 = this.component15;
        value.component16 = this.component16;
    }

    public ParameterBlock copy() {
        ParameterBlock temp = new ParameterBlock();
        this.copyTo(temp);
        return temp;
    }

    private boolean equalsFields(ParameterBlock other) {
        return (((other.component1 == this.component1) && (other.component2 == this.component2)) && (other.component3 == this.component3) && (other.component4 == this.component4) && (other.component5 == this.component5) && (other.component6 == this.component6) && (other.component7 == this.component7) && (other.component8 == this.component8) && (other.component9 == this.component9) && (other.component10 == this.component10) && (other.component11 == this.component11) && (other.component12 == this.component12) && (other.component13 == this.component13) && (other.component14 == this.component14) && (other.component15 == this.component15) && (other.component16 == this.component16));
    }


    @Override
    public int hashCode() {
        // The hash is a plain XOR of all components, so their order does not matter and equal
        // pairs cancel: component1 = 5 and component2 = 5 with the rest zero hashes to 0, the same
        // as an all-zero block, while equal blocks still always hash alike.
        return ((((this.component1 ^ this.component2) ^ this.component3) ^ this.component4) ^ this.component5) ^ this.component6 ^ this.component7 ^ this.component8 ^ this.component9 ^ this.component10 ^ this.component11 ^ this.component12 ^ this.component13 ^ this.component14 ^ this.component15 ^ this.component16;
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.referenceEquals(null, obj)) {
            return false;
        }
        if (ObjectUtils.referenceEquals(this, obj)) {
            return true;
        }
        if (!(obj instanceof ParameterBlock)) {
            return false;
        }
        return equalsFields((ParameterBlock) obj);
    }

    public static boolean areEqual(ParameterBlock value1, ParameterBlock value2) {
        // Calls equals on value1, so a null value1 throws, while a null value2 gives false.
        return value1.equals(value2);
    }


    @Override
    public Object Clone() {
        return copy();
    }


    @Override
    public void CloneTo(Object memberClone) {
        // The argument must be a ParameterBlock or the cast throws ClassCastException.
        copyTo((ParameterBlock) memberClone);
    }
}
