/*
 * Defines the base for the parsed value types. Each accessor returns a neutral default (null, zero
 * or the NONE color), so a subclass overrides only what applies to it. NumberValue, for example,
 * overrides the raw value, the numeric view and the unit, while StringValue overrides the raw
 * text. Callers can query any value through this one type without casting first.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cssvalues;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.rendering.RenderContext2;
import com.belvovio.metadata.internal.c.a.pd.internal.styles.Length2;
import com.belvovio.metadata.internal.c.a.pd.internal.styles.Numeric2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Color2;

public abstract class CssValue {
    private String label;

    public void setLabel(String value) {
        label = value;
    }


    public String getLabel() {
        return label;
    }

    public Length2 getUnit() {
        return null;
    }

    public Color2 render(RenderContext2 context) {
        return Color2.NONE;
    }

    public Attributes getOwner() {
        return null;
    }

    public Structure getStructure() {
        return null;
    }

    public Dictionary2 getDictionary() {
        return null;
    }

    public ValueParser getOptions() {
        return null;
    }

    public Filter getFilter() {
        return null;
    }

    public int getTypeCode() {
        return 0;
    }


    public boolean isTerminal() {
        // Derived from getTypeCode, so a subclass changes the answer only by overriding that
        // method. The base code of 0 gives false.
        return this.getTypeCode() == 9;
    }

    public char getChar() {
        return 0;
    }

    public GenericList<CssValue> getElements() {
        return null;
    }

    public Object getValue() {
        return null;
    }

    public Numeric2 asNumeric() {
        return null;
    }

    public String getText() {
        return null;
    }


    public Object getRawValue() {
        return null;
    }

    public String getRawText() {
        return null;
    }


    public String toString() {
        Object value = getRawValue();
        // A value that returns itself as its raw value would recurse back into this method through
        // value.toString(), so that case gives the empty string instead.
        if (value != (Object) this) {
            return value.toString();
        }
        return StringHelper.Empty;
    }
}
