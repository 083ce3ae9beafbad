package com.belvovio.metadata.internal.c.a.n.internal.paragraphs;

import com.belvovio.metadata.internal.c.a.n.internal.drawing.Color2;
import com.belvovio.metadata.internal.c.a.n.internal.identity.Guid;

/**
 * Holds text properties.
 */
public class TextState extends StateHolder<Guid> {
    /**
     * Backing field for Encoding property.
     */
    private int encoding;
    /**
     * Backing field for Language property.
     */
    private int language;
    /**
     * Backing field for Text property.
     */
    private String text;
    /**
     * Backing field for Font property.
     */
    private Color2 font = new Color2();

    /**
     * Initializes new instance of the TextState class.
     *
     * @param id Item Id.
     */
    public TextState(Guid id) {
        // Every TextState is created with kind 14.
        super(14, id);
    }

    /**
     * Gets or sets text encoding ID.
     */
    public int getEncoding() {
        return encoding;
    }

    public void setEncoding(int value) {
        encoding = value;
    }

    /**
     * Gets or sets language ID for text.
     */
    public int getLanguage() {
        return language;
    }

    public void setLanguage(int value) {
        language = value;
    }

    /**
     * Gets or sets text.
     */
    public String getText() {
        return text;
    }

    public void setText(String value) {
        text = value;
    }

    /**
     * Gets or sets text color.
     */
    public Color2 getFont() {
        return font.copy();
    }

    public void setFont(Color2 value) {
        font = value.copy();
    }
}
