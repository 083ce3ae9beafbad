package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes2.CssFormats;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssTypedValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValueList;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValues;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssIntLength;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssLength;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ResettableIterator;

/**
 * [ [ '\/' [ length | percentage ] <line>* ]+
 */
public class ContentRun extends Descriptor {
    private CssFormats primary;

    private boolean complete;

    private Color2 secondary = null;

    private CssFormats left;
    private CssFormats right;

    /**
     * Initializes a new instance of the {@link ContentRun} class.
     *
     * @param source The source {@link CssValue}.
     */
    private ContentRun(CssValue source) {
        super(source);
        // The source must be a list; position decides which field each entry fills.
        ResettableIterator iterator = ((CssValueList) getSource()).iterator();
        int index = 0;
        while (iterator.hasNext()) {
            CssValue val = (CssValue) iterator.next();
            // A none entry marks the run complete and stops at once, so any entries after it are
            // ignored.
            if (val == CssValues.Colors.none) {
                complete = true;
                return;
            }
            // Index advances only for entries that are not none; entries after the fourth are
            // skipped.
            switch (index++) {
                case 0:
                    left = LengthValue.parse(val);
                    break;
                case 1:
                    right = LengthValue.parse(val);
                    break;
                case 2:
                    // optional length or percentage value
                    if (ValueConverter.isInstanceOf(val, CssLength.class) || ValueConverter.isInstanceOf(val, CssIntLength.class)) {
                        primary = LengthValue.parse(val);
                    } else {
                        secondary = ((CssTypedValue) val).getCounterValue().getColor();
                    }
                    break;
                case 3:
                    // A fourth entry always replaces any color that the third entry set.
                    secondary = ((CssTypedValue) val).getCounterValue().getColor();
                    break;
            }
        }
    }

    /**
     * Parses the specified source.
     *
     * @param source The source {@link CssValue}.
     * @return Instance of {@link ContentRun}.
     */
    public static ContentRun create(CssValue source) {
        return new ContentRun(source);
    }

    /**
     * Gets a value indicating whether this instance descriptor is complete.
     *
     * @return <c>true</c> if this instance is complete; otherwise, <c>false</c>.
     */
    public boolean isComplete() {
        return complete;
    }

    /**
     * Gets the left.
     *
     * @return The left.
     */
    public CssFormats getLeft() {
        return left;
    }

    /**
     * Gets the right.
     *
     * @return The right.
     */
    public CssFormats getRight() {
        return right;
    }

    /**
     * Gets the primary.
     *
     * @return The primary.
     */
    public CssFormats getPrimary() {
        return primary;
    }

    /**
     * Gets the secondary.
     *
     * @return The secondary.
     */
    public Color2 getSecondary() {
        return secondary;
    }
}
