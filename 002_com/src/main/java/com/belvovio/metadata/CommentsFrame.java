/*
 * An ID3-style COMM frame holding a text encoding code, a language, a short description and the
 * comment text. The constructor fixes the frame name to "COMM" and stores each part through its
 * setter. getDataBytes writes the parts in a fixed order, and that order is the frame's byte
 * layout.
 */
package com.belvovio.metadata;

import com.belvovio.metadata.internal.c.a.ms.e.au;
import com.belvovio.metadata.internal.c.a.ms.e.j;

/**
 * Comment Frame
 * COMM
 *
 */
public final class CommentsFrame extends TagFrame implements ep {
    private int encoding;
    private String language;
    private String shortContentDescription;
    private String text;

    public CommentsFrame(int encoding, String language, String description, String text) {
        setName("COMM");
        setEncoding(encoding);
        setLanguage(language);
        setShortContentDescription(description);
        setText(text);
    }

    /**
     * Get Text encoding.
     */
    public final int getEncoding() {
        return encoding;
    }

    /**
     * Set Text encoding.
     */
    public final void setEncoding(int value) {
        encoding = value;
    }

    /**
     * Get Language code.
     */
    public final String getLanguage() {
        return language;
    }

    /**
     * Set Language code.
     */
    public final void setLanguage(String value) {
        language = value;
    }

    /**
     * Get Short content description.
     */
    public final String getShortContentDescription() {
        return shortContentDescription;
    }

    /**
     * Set Short content description.
     */
    public final void setShortContentDescription(String value) {
        shortContentDescription = value;
    }

    /**
     * Get Actual comment text.
     */
    public final String getText() {
        return text;
    }

    /**
     * Set Actual comment text.
     */
    public final void setText(String value) {
        text = value;
    }

    /**
     * getTextValue returns the comment body only; the description and language are left out.
     */
    @Override
    public final String getTextValue() {
        return getText();
    }

    @Override
    public String toString() {
        // toString gives the frame name, a colon and the text, for example "COMM:hello".
        return au.a(dr.mv, "{0}:{1}", getName(), getText());
    }

    @Override
    byte[] getDataBytes() {
        dW data = new eY<Byte>();

        // The encoding code is cast to a byte, so only its low 8 bits are written.
        data.add((byte) getEncoding());
        // The language is always encoded with code 0, whatever the frame's own encoding.
        data.b(j.b(j.bF(eM.s(getLanguage(), 0))));
        // The description and the text are encoded with the frame's encoding. The bytes from eM.aG
        // for that encoding sit between them, so reordering these calls changes the layout.
        data.b(j.b(j.bF(eM.s(getShortContentDescription(), getEncoding()))));
        data.b(j.b(j.bF(eM.aG(getEncoding()))));
        data.b(j.b(j.bF(eM.s(getText(), getEncoding()))));

        return bb.b(data);
    }

}
