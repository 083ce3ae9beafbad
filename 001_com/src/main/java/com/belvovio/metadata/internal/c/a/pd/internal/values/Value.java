/*
 * Serves as the base for parsed style values. Every accessor, such as asNumeric, asRange, getItems
 * or getKeyword, returns null, 0 or the empty color by default, and subclasses override only the
 * ones that apply, so callers probe a value by checking for non-null results. It also carries an
 * optional CSSValue set from outside. isAuto is derived from getKind, so a subclass marks an auto
 * value by returning kind 9.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.values;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.metadata.internal.c.a.pd.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.c.a.pd.internal.layout.LayoutSpec;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

public abstract class Value {
    private CSSValue cssValue;

    public CSSValue getCssValue() {
        return this.cssValue;
    }

    public void setCssValue(CSSValue value) {
        cssValue = value;
    }

    public LayoutSpec asNumeric() {
        return null;
    }

    public Color2 evaluate(RenderContext rl) {
        return Color2.EMPTY;
    }

    public IntegerCollection asCall() {
        return null;
    }

    public LengthRange asRange() {
        return null;
    }

    public textQuoteTrie asSymbol() {
        return null;
    }

    public unknownCommand asDimension() {
        return null;
    }

    public BoxRect asIdentifier() {
        return null;
    }

    public int getKind() {
        return 0;
    }

    public boolean isAuto() {
        return getKind() == 9;
    }

    public char getChar() {
        return 0;
    }

    public GenericList<Value> getItems() {
        return null;
    }

    public Object getRawValue() {
        return null;
    }

    public LayoutSpec asNumber() {
        return null;
    }

    public String getText() {
        return null;
    }

    public Object getValue() {
        return null;
    }

    public String getKeyword() {
        return null;
    }

    @Override
    public String toString() {
        // A getValue that returns this would send toString back into itself, so the empty string
        // is returned in that case.
        Object value = getValue();
        if (value != this) {
            return value.toString();
        }
        return StringHelper.EMPTY;
    }
}
