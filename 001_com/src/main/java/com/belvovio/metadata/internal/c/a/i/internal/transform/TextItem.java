/*
 * Holds one text fragment with its own font data and style settings, and enforces that a carriage
 * return appears at most once and only as the final character.
 */
package com.belvovio.metadata.internal.c.a.i.internal.transform;

import com.belvovio.metadata.internal.core.imaging.engine.internal.Exceptions.ArgumentNullException2;
import com.belvovio.metadata.internal.core.imaging.engine.internal.errors.ArgumentException;
import com.belvovio.metadata.internal.core.imaging.engine.internal.system.StringHelper;
import com.belvovio.metadata.internal.core.imaging.engine.internal.textlayout.DefaultFontData;
import com.belvovio.metadata.internal.core.imaging.engine.internal.textlayout.FontData;
import com.belvovio.metadata.internal.core.imaging.engine.internal.textlayout.StyleSettings;
import com.belvovio.metadata.internal.core.imaging.engine.internal.textlayout.TextFragment;

public class TextItem implements TextFragment {

    private String text = StringHelper.EMPTY;
    private DefaultFontData fontData = new DefaultFontData();
    private TextStyleSettings styleSettings = new TextStyleSettings();

    public TextItem() {
    }

    /**
     * Rejects a null prototype, copies its font data and style into this item's own instances via
     * copyFrom, then passes the text through setText so the same line-break rules apply.
     */
    public TextItem(TextFragment prototype, String text) {
        if (prototype == null) {
            throw new ArgumentNullException2("prototype");
        }
        getFontData().copyFrom(prototype.getFontData());
        getStyleSettings().copyFrom(prototype.getStyleSettings());
        setText(text);
    }

    @Override
    public final String getText() {
        return text;
    }

    @Override
    public final void setText(String value) {
        // The first check rejects a return anywhere but the end, as in a\rb; the second rejects
        // several returns even when the text ends with one, since splitting on '\r' then yields
        // more than two pieces.
        if (StringHelper.contains(value, "\r") && !StringHelper.endsWith(value, "\r")) {
            throw new ArgumentException("Line break '\\r' character can be only in the end of text");
        }
        if (StringHelper.split(value, '\r').length > 2) {
            throw new ArgumentException("Line break '\\r' character can be only once.");
        }
        text = value;
    }

    @Override
    public final StyleSettings getStyleSettings() {
        return styleSettings;
    }

    @Override
    public final FontData getFontData() {
        return fontData;
    }
}
