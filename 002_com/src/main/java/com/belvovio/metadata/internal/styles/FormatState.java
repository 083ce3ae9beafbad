/*
 * Holds one node's formatting: font name, font size, a bold flag, an alignment, a prefix and
 * suffix string, and its own child collection, all read and written through plain accessors. Bold
 * starts false and alignment starts at HeaderKeys.DEFAULT. The font name stays null and the size
 * stays zero until they are set.
 */
package com.belvovio.metadata.internal.styles;

class FormatState extends NamedNode2 {
    private String fontName;
    private int fontSize;
    private boolean bold;
    private HeaderKeys alignment;
    /**
     * Created with the object and never replaced, so getChildren returns the same non-null
     * collection each time.
     */
    private ChildCollection children = new ChildCollection();
    String prefix;
    String suffix;

    FormatState() {
        this.bold = false;
        this.alignment = HeaderKeys.DEFAULT;
    }

    final String getFontName() {
        return this.fontName;
    }

    final void setFontName(String value) {
        this.fontName = value;
    }

    final int getFontSize() {
        return this.fontSize;
    }

    final void setFontSize(int value) {
        this.fontSize = value;
    }

    final boolean isBold() {
        return this.bold;
    }

    final void setBold(boolean value) {
        this.bold = value;
    }

    final HeaderKeys getAlignment() {
        return this.alignment;
    }

    final void setAlignment(HeaderKeys value) {
        this.alignment = value;
    }

    final ChildCollection getChildren() {
        return this.children;
    }
}
