/*
 * Wraps a CSS pair whose quad value supplies a counter reference and an optional fallback length;
 * getResource gets the color from that counter.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CounterValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.QuadValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssPair;

public class ResourceReference extends FillBase {
    private CounterValue source;
    private LengthValue value;

    private ResourceReference(CssValue source) {
        super(source);
        // The source must be a CssPair, and the counter value comes from the source part of its
        // quad value.
        QuadValue quadValue = ((CssPair) source).getQuadValue();
        this.source = quadValue.getSource().getCounterValue();
        // Without a fallback, value stays null, so callers of getValue must handle null.
        if (quadValue.getFallback() != null) {
            this.value = LengthValue.fromCode(quadValue.getFallback());
        }
    }

    static ResourceReference create(CssValue source) {
        return new ResourceReference(source);
    }

    /**
     * Asks the stored counter value for its color on each call; nothing is cached here.
     */
    public Color2 getResource() {
        return source.getColor();
    }

    CounterValue getSourceReference() {
        return source;
    }

    public LengthValue getValue() {
        return value;
    }
}
