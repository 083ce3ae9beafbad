/*
 * Wraps a color-pair node. The first color is converted to a ColorRef at construction, and getKind
 * exposes it as a Color2. The optional second part is kept as a ValueFactory value.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.fields;

import com.belvovio.metadata.internal.c.a.cd.internal.brush.Color2;
import com.belvovio.metadata.internal.thirdparty.ported.css.internal.nodes.ColorPairNode;
import com.belvovio.metadata.internal.thirdparty.ported.css.internal.values.ColorPair;
import com.belvovio.metadata.internal.thirdparty.ported.css.internal.values.ColorRef;
import com.belvovio.metadata.internal.thirdparty.ported.css.internal.values.CssValue;

public class PairValue extends ValueBase {
    private ColorRef value;
    private ValueFactory secondValue;

    private PairValue(CssValue value) {
        super(value);
        ColorPair pair = ((ColorPairNode)value).getPair();
        this.value = pair.getFirst().toColorRef();
        // secondValue stays null when the pair has no second part, so callers must check
        // getSecondValue.
        if (pair.getSecond() != null) {
            secondValue = ValueFactory.create(pair.getSecond());
        }
    }

    static PairValue parse(CssValue value) {
        return new PairValue(value);
    }

    public Color2 getKind() {
        return value.getColor();
    }

    ColorRef getValue() {
        return value;
    }

    public ValueFactory getSecondValue() {
        return secondValue;
    }
}
