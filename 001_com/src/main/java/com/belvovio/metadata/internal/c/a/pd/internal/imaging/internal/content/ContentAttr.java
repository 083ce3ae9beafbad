package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.AttrType;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css.HandlerRegistry;

/**
 * Represents attr(X) descriptor for the 'content' property.
 */
public class ContentAttr extends Descriptor {
    private String name;
    /**
     * Kept only when neither branch below matches, so getValue never returns null.
     */
    private AttrType value = new AttrType();

    /**
     * Initializes a new instance of the {@link ContentAttr} class.
     *
     * @param source The {@link CssValue}.
     */
    private ContentAttr(CssValue source) {
        super(source);
        if (isSimpleStyle()) {
            // Name is set only in the simple style, and then the default type applies.
            name = getStringValue();
            value = AttrType.defaultType;
        } else if (isCompositeStyle()) {
            // In the composite style the whole string is parsed as a type, so name stays null.
            value = (AttrType) HandlerRegistry.findHandler(AttrType.class).parse(getStringValue());
        }
    }

    /**
     * Parses the specified source.
     *
     * @param source Source {@link CssValue}.
     * @return Instance of {@link ContentAttr}.
     */
    public static ContentAttr create(CssValue source) {
        return new ContentAttr(source);
    }

    public AttrType getValue() {
        return value;
    }

    public String getName() {
        return name;
    }

}
