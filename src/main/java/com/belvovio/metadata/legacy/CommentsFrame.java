/*
 * Models a comments tag frame named COMM that holds an encoding code, a language, a short
 * description and a text, all set through the constructor's setters. getDataBytes writes them in
 * that order for the frame body, while toString and getTextValue expose only the text.
 */
package com.belvovio.metadata.legacy;

@Deprecated
public final class CommentsFrame  extends TagFrame implements eo {
    private int encoding;
    private String language;
    private String shortContentDescription;
    private String text;

    /**
     * Initializes a new instance of the {@link CommentsFrame} class.
     *
     * @param encoding                    Encoding
     * @param language                    Language
     * @param shortContentDescription     Short content description
     * @param text                        Text
     */
    public CommentsFrame(int encoding, String language, String shortContentDescription, String text) {
        // The frame name is fixed here and reused by toString, so a text of hello prints as
        // COMM:hello.
        setName("COMM");
        setEncoding(encoding);
        setLanguage(language);
        setShortContentDescription(shortContentDescription);
        setText(text);
    }

    /**
     * Gets the encoding.
     */
    public final int getEncoding() {
        return encoding;
    }

    /**
     * Sets the encoding.
     */
    public final void setEncoding(int value) {
        encoding = value;
    }

    /**
     * Gets the language.
     */
    public final String getLanguage() {
        return language;
    }

    /**
     * Sets the language.
     */
    public final void setLanguage(String value) {
        language = value;
    }

    /**
     * Gets the short content description.
     */
    public final String getShortContentDescription() {
        return shortContentDescription;
    }

    /**
     * Sets the short content description.
     */
    public final void setShortContentDescription(String value) {
        shortContentDescription = value;
    }

    /**
     * Gets the text.
     */
    public final String getText() {
        return text;
    }

    /**
     * Sets the text.
     */
    public final void setText(String value) {
        text = value;
    }

    /**
     * Returns the main text, not the short description, as the frame's text value.
     */
    @Override
    public final String getTextValue() {
        return getText();
    }

    @Override
    public String toString() {
        return com.belvovio.metadata.internal.c.a.ms.e.StringHelper.formatWithProvider(com.belvovio.metadata.internal.c.a.ms.e.f.CultureInfo.getInvariantCulture(), "{0}:{1}", getName(), getText());
    }

    @Override
    byte[] getDataBytes() {
        IList result = new ItemList<Byte>();
        // The first body byte is the encoding code narrowed to a byte, and the same code selects
        // how the description, the terminator and the text are encoded below.
        result.add((byte) getEncoding());
        // The language is always encoded with code 0, whatever the frame's encoding.
        result.appendAll(com.belvovio.metadata.internal.c.a.ms.e.SystemArray.toList(com.belvovio.metadata.internal.c.a.ms.e.SystemArray.wrapBytes(Id3v2TextEncodings.encode(getLanguage(), 0))));

        result.appendAll(com.belvovio.metadata.internal.c.a.ms.e.SystemArray.toList(com.belvovio.metadata.internal.c.a.ms.e.SystemArray.wrapBytes(Id3v2TextEncodings.encode(getShortContentDescription(), getEncoding()))));
        // The terminator separates the description from the text, so it is written between them in
        // the frame's encoding.
        result.appendAll(com.belvovio.metadata.internal.c.a.ms.e.SystemArray.toList(com.belvovio.metadata.internal.c.a.ms.e.SystemArray.wrapBytes(Id3v2TextEncodings.terminator(getEncoding()))));
        result.appendAll(com.belvovio.metadata.internal.c.a.ms.e.SystemArray.toList(com.belvovio.metadata.internal.c.a.ms.e.SystemArray.wrapBytes(Id3v2TextEncodings.encode(getText(), getEncoding()))));

        return BoxedArrays.toByteArray(result);
    }
}
