package com.belvovio.metadata.internal.imaging.core.psd.internal.color;

import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.text.LayoutBase;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.text.LayoutOptions;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.text.MetafileRecord;
import com.belvovio.metadata.internal.imaging.core.psd.internal.util.MessageFormatter;
import com.belvovio.metadata.internal.imaging.core.psd.coreexceptions.imageformats.PsdArgumentException;

/**
 * Class which contains all information about text
 */
public class TextModel implements LayoutOptions {
    private String text = MessageFormatter.EMPTY;
    private TextStyle paragraphStyle = new TextStyle();
    private CharacterStyle textStyle = new CharacterStyle();

    ///#region Public Properties

    /**
     * Gets the text.
     *
     * @return The text.
     */
    @Override
    public final String getText() {
        return text;
    }

    /**
     * Sets the text.
     *
     * @param value The text to set.
     */
    public final void setText(String value) {
        // '\r' is allowed only as the final character. For example, "abc\r" passes and "a\rb" is
        // rejected.
        if (MessageFormatter.contains(value, "\r") && !MessageFormatter.endsWith(value, "\r")) {
            throw new PsdArgumentException("Line break '\\r' character can be only in the end of text");
        }

        int length = MessageFormatter.split(value, '\r').length;
        // More than two pieces after splitting on '\r' is rejected.
        if (length > 2) {
            throw new PsdArgumentException("Line break '\\r' character can be only once.");
        }

        text = value;
    }

    ///#endregion

    ///#region ILayoutOptions

    /**
     * Default text style
     *
     * @return The text style.
     */
    @Override
    public final LayoutBase getTextStyle() {
        // Returns the live style object, so changes made through it alter this model.
        return textStyle;
    }

    /**
     * Gets the paragraph style.
     *
     * @return The paragraph style.
     */
    @Override
    public final MetafileRecord getParagraphStyle() {
        // Returns the live paragraph style, so changes made through it alter this model.
        return paragraphStyle;
    }

    ///#endregion
}
