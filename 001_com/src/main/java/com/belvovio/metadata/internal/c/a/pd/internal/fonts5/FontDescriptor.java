/*
 * Holds font-face data that a subclass passes in, and turns the stretch keyword and the numeric
 * weight into integer codes when the object is built. Stretch goes through FontStretchConverter
 * and weight through FontWeightConverter, so an unknown stretch keyword or an out-of-range weight
 * makes the constructor throw. The source list is scanned once to set two flags and is not kept. A
 * separate source value is stored as given.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.fonts5;

import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValue;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CSSValueList;
import com.belvovio.metadata.internal.c.a.pd.internal.html.dom.css.CssKeywords;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ValueConverter;

import java.util.Iterator;

public abstract class FontDescriptor {

    public CSSValueList families;
    /**
     * One of the FontStretch codes, 1 to 9.
     */
    public int stretch;
    public CSSValue style;
    /**
     * A multiple of 100 from 100 to 900, as rounded by FontWeightConverter.roundWeight.
     */
    public int weight;
    public int variant;
    /**
     * Both flags stay false for an empty source list. Both can be true when the list mixes the
     * special value with others.
     */
    public boolean hasSpecialValue;
    public boolean hasOtherValue;
    public CSSValue source;

    protected FontDescriptor(CSSValueList families, CSSValue stretch, CSSValue style, CSSValue weight, int variant, CSSValueList src, CSSValue source) {
        this.families = families;
        this.stretch = FontStretchConverter.fromCssValue(stretch);
        this.style = style;
        this.weight = FontWeightConverter.parseWeight(weight);
        this.variant = variant;

        // Note whether the sources hold the special value and whether they hold any other value
        Iterator iterator = src.iterator();
        try {
            while (iterator.hasNext()) {
                if (CSSValue.op_Equality((CSSValue) iterator.next(), CssKeywords.Idents.SPECIAL_SOURCE)) {
                    this.hasSpecialValue = true;
                } else {
                    this.hasOtherValue = true;
                }
            }
        } finally {
            // Runs even when a comparison throws, so the iterator is always disposed if it is
            // Disposable.
            if (ValueConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        this.source = source;
    }
}
