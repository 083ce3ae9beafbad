/*
 * Matches when the context's quality equals a ScaleMode that the constructor converts from the CSS
 * value, using the handler HandlerRegistry finds for ScaleMode, and falls back to ScaleMode.ONE
 * when that conversion fails.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.mediafeatures;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css.HandlerRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cssvalues.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.mediaqueries.MediaFeature;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.RenderContext2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.ScaleMode;

public class ColorEqualsCondition extends MediaFeature {
    /**
     * Every path that completes the constructor assigns this field again, so isMatch never
     * compares against this initial instance.
     */
    private ScaleMode expectedMode = new ScaleMode();

    public ColorEqualsCondition(String name, CssValue cssValue) {
        super(name, cssValue);
        try {
            expectedMode = (ScaleMode) HandlerRegistry.findHandler(ScaleMode.class).convert(cssValue.getValue());
        } catch (RuntimeException error) {
            expectedMode = ScaleMode.ONE;
        }
    }

    @Override
    public boolean isMatch(RenderContext2 context) {
        return expectedMode.equals(context.getQuality());
    }
}
