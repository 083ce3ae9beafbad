/*
 * Holds a thumbnail's pixel size and its image text and writes them as four XMP child elements,
 * each followed by a line feed. Width and height must be zero or more: the two-argument
 * constructor and the setters throw ArgumentOutOfRangeException for negatives. The default
 * constructor leaves both at 0 and the image null.
 */
package com.belvovio.metadata.internal.core.common.engine.xmp.types.complex.thumbnail;

import com.belvovio.metadata.internal.core.common.engine.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.encoding.TextBuilder;
import com.belvovio.metadata.internal.core.common.engine.internal.xmpthumbnail.ThumbnailTags;
import com.belvovio.metadata.internal.core.common.engine.xmp.types.complex.ComplexTypeBase;

public final class Thumbnail extends ComplexTypeBase {
    private int width;
    private int height;
    private String imageBase64;

    public Thumbnail() {
        super("xmpGImg", "http://ns.adobe.com/xap/1.0/g/img/");
    }

    /**
     * Checks both arguments before assigning either, then writes the fields directly instead of
     * going through the setters.
     */
    public Thumbnail(int width, int height) {
        this();
        if (width < 0)
            throw new ArgumentOutOfRangeException("width", "Width could not be less than zero");

        if (height < 0)
            throw new ArgumentOutOfRangeException("height", "Height could not be less than zero");

        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return this.width;
    }

    public void setWidth(int value) {
        if (value < 0)
            throw new ArgumentOutOfRangeException("value", "Width could not be less than zero");

        this.width = value;
    }

    public int getHeight() {

        return this.height;
    }

    public void setHeight(int value) {
        if (value < 0)
            throw new ArgumentOutOfRangeException("value", "Height could not be less than zero");

        this.height = value;
    }

    public String getImageBase64() {
        return this.imageBase64;
    }

    public void setImageBase64(String value) {
        this.imageBase64 = value;
    }

    @Override
    public String getXmpRepresentation() {
        TextBuilder out = new TextBuilder();
        // The format element is always the literal Jpeg, whatever imageBase64 holds, and it comes
        // first, then width, height and image. For example, a 160 by 120 thumbnail gives four
        // lines, with the width and height elements holding 160 and 120 as formatted by
        // IntFormatter.
        out.appendFormat("<{0}>{1}</{0}>{2}", new Object[]{ThumbnailTags.FORMAT, "Jpeg", (char) 0xA});
        out.appendFormat("<{0}>{1}</{0}>{2}", new Object[]{ThumbnailTags.WIDTH, IntFormatter.format(this.width), (char) 0xA});
        out.appendFormat("<{0}>{1}</{0}>{2}", new Object[]{ThumbnailTags.HEIGHT, IntFormatter.format(this.height), (char) 0xA});
        out.appendFormat("<{0}>{1}</{0}>{2}", new Object[]{ThumbnailTags.IMAGE, this.imageBase64, (char) 0xA});

        return out.toString();
    }

}
