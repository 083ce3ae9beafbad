package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssTypedValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValueList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ElementList;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.util.Iterator;

/**
 * Represents &lt;quotes&gt; descriptor of CSS.
 */
public class ContentQuotes extends Descriptor {
    private boolean none;
    private ElementList<String> values;

    /**
     * Initializes a new instance of the {@link ContentQuotes} class.
     *
     * @param source Source {@link CssValue}.
     */
    private ContentQuotes(CssValue source) {
        super(source);
        // Only the composite-style none keyword sets the flag; values then stays null rather than
        // empty.
        if (isCompositeStyle() && CssValues.Colors.none == source) {
            this.none = true;
        } else if (source.getType() == 2) {
            values = new ObjectList<String>();
            // zero or more strings
            Iterator iterator = ((CssValueList) source).iterator();
            try {
                while (iterator.hasNext()) {
                    CssValue value = (CssValue) iterator.next();
                    // Each list entry is cast to CssTypedValue; an entry of another type throws
                    // ClassCastException.
                    values.addItem(((CssTypedValue) value).getStringValue());
                }
            } finally {
                // The iterator is disposed in finally so it is released even when a cast fails
                // mid-loop.
                if (ValueConverter.isEnumeratorOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
    }

    /**
     * Parses the specified source.
     *
     * @param source Source {@link CssValue}.
     * @return Instance of {@link ContentQuotes}.
     */
    public static ContentQuotes create(CssValue source) {
        return new ContentQuotes(source);
    }

    /**
     * no quotes
     *
     * @return true if none
     */
    public boolean isNone() {
        return none;
    }

    /**
     * zero or more strings
     *
     * @return Quoted values
     */
    public ElementList<String> getValues() {
        return values;
    }
}
