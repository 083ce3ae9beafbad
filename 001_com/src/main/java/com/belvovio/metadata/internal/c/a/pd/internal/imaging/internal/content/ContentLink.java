package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css.HandlerRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css3.CssPrimitiveValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.LinkValue;

/**
 * Descriptor holding either a counter length or a link value.
 */
public class ContentLink extends Descriptor {
    private LengthValue counter;

    private boolean counterSet;

    private LinkValue value;

    /**
     * Initializes a new instance of the {@link ContentLink} class.
     *
     * @param source Source {@link CssValue}.
     */
    private ContentLink(CssValue source) {
        super(source);
        this.value = new LinkValue();
        if (isCompositeStyle()) {
            // The composite style parses a link; the setter clears counterSet.
            this.setValue((LinkValue) HandlerRegistry.findHandler(LinkValue.class).parse(getStringValue()));
        } else {
            // Every other style must be a CssPrimitiveValue, or the cast throws.
            this.setCounter(LengthValue.fromCode((CssPrimitiveValue) source));
        }
    }

    /**
     * Parses the specified source.
     *
     * @param source Source {@link CssValue}.
     * @return Instance of {@link ContentLink}.
     */
    public static ContentLink create(CssValue source) {
        return new ContentLink(source);
    }

    /**
     * Gets the counter.
     *
     * @return The counter.
     */
    public LengthValue getCounter() {
        return counter;
    }

    /**
     * Sets the counter.
     *
     * @param value The value.
     */
    private void setCounter(LengthValue value) {
        // counterSet records which of the two fields the constructor filled.
        counterSet = true;
        counter = value;
    }

    /**
     * Gets the value.
     *
     * @return The value.
     */
    public LinkValue getValue() {
        return value;
    }

    /**
     * Sets the value.
     *
     * @param value The value.
     */
    private void setValue(LinkValue value) {
        this.counterSet = false;
        this.value = value;
    }

    /**
     * Gets a value indicating whether this value is counter.
     *
     * @return <c>true</c> if this value is counter; otherwise, <c>false</c>.
     */
    public boolean isCounterSet() {
        return counterSet;
    }
}
