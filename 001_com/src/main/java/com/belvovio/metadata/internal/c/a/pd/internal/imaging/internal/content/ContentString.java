package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;

/**
 * Represents &lt;concat-key&gt; descriptor of CSS.
 */
public class ContentString extends Descriptor {
    private boolean none;
    private boolean open;
    private String text;

    /**
     * Initializes a new instance of the {@link ContentString} class.
     *
     * @param source Source {@link CssValue}.
     */
    private ContentString(CssValue source) {
        super(source);
        // The checks compare identity against shared keyword instances, so an equal but separate
        // value falls through to text.
        if (CssValues.Colors.none == source) {
            none = true;
        } else if (CssValues.Colors.normal == source) {
            // The normal keyword marks an open string and leaves text null.
            open = true;
        } else {
            // Only in this branch is text set; for none or normal it stays null.
            text = getStringValue();
        }
    }

    /**
     * Parses the specified source.
     *
     * @param source Source {@link CssValue}.
     * @return Instance of {@link ContentString}.
     */
    public static ContentString create(CssValue source) {
        return new ContentString(source);
    }

    /**
     * no strings
     *
     * @return no strings
     */
    public boolean isNone() {
        return none;
    }

    /**
     * [ string | pseudo-string ]+
     *
     * @return Text
     */
    public String getText() {
        return text;
    }

    /**
     * Open string
     *
     * @return Open string
     */
    public boolean isOpen() {
        return open;
    }
}
