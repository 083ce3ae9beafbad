package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.content;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors.CssValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.css.HandlerRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.enums.ImageValue;

/**
 * [ url image | started-graphics ]+
 * 'content' property descriptor class.
 */
public class ContentImage extends Descriptor {
    private ImageValue image;
    private String text;

    /**
     * Initializes a new instance of the {@link ContentImage} class.
     *
     * @param source Source {@link CssValue}.
     */
    private ContentImage(CssValue source) {
        super(source);
        this.image = new ImageValue();
        // Composite style yields an image and leaves text null; any other style yields text and
        // keeps the default image.
        if (isCompositeStyle()) {
            this.image = (ImageValue) HandlerRegistry.findHandler(ImageValue.class).parse(getStringValue());
        } else {
            this.text = getStringValue();
        }
    }

    /**
     * Parses the specified source.
     *
     * @param source Source {@link CssValue}.
     * @return Instance of {@link ContentImage}.
     */
    public static ContentImage create(CssValue source) {
        return new ContentImage(source);
    }

    /**
     * Gets the text.
     *
     * @return The text.
     */
    public String getText() {
        return text;
    }

    /**
     * Gets the image value.
     *
     * @return The image value.
     */
    public ImageValue getImage() {
        return image;
    }

    /**
     * Gets a value indicating whether text is set.
     *
     * @return <c>true</c> if text exists; otherwise, <c>false</c>.
     */
    public boolean hasText() {
        // False for composite sources, because text is only assigned in the else branch.
        return text != null;
    }
}
