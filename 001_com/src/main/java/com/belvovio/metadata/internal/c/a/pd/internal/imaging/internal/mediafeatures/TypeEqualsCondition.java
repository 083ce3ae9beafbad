/*
 * Matches when the context's options equal a ClipMode that the constructor converts from the CSS
 * value, using the handler HandlerRegistry finds for ClipMode.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.mediafeatures;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css.HandlerRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.cssvalues.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.mediaqueries.MediaFeature;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.ClipMode;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resourcemap.RenderContext2;

public class TypeEqualsCondition extends MediaFeature {
    private ClipMode comparer;

    public TypeEqualsCondition(String name, CssValue cssValue) {
        super(name, cssValue);
        // Becomes true only after both the conversion and the cast complete, which is how the
        // finally block tells a normal exit from an exception.
        boolean succeed = false;
        try {
            // Unlike a catch, the surrounding try/finally lets any exception from the lookup, the
            // conversion or the cast escape the constructor, so an unconvertible value still fails
            // construction.
            comparer = (ClipMode) HandlerRegistry.findHandler(ClipMode.class).convert(cssValue.getValue());
            succeed = true;
        } finally {
            // falls back to the default mode if conversion failed; the exception still propagates
            if (!succeed) {
                comparer = ClipMode.NONE;
            }
        }
    }

    @Override
    public boolean isMatch(RenderContext2 context) {
        // comparer is the receiver here, so the result comes from ClipMode's equals applied to
        // whatever getOptions returns.
        return comparer.equals(context.getOptions());
    }
}
