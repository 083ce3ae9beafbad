/*
 * Mutable holder that JpegParser.readJpegData fills while walking a JPEG's segments, and that
 * parseJpeg then copies field by field into a JpegImage. Each field keeps its default of 0 or null
 * until the matching segment is read, so the JFIF header, Exif metadata, comment and both streams
 * can be null.
 */
package com.belvovio.metadata.internal.common.graphics.elements.internal.parsing;

import com.belvovio.metadata.internal.common.graphics.elements.internal.exif.ExifData;
import com.belvovio.metadata.internal.c.a.e.internal.jpeg.JfifHeader;
import com.belvovio.metadata.internal.c.a.e.internal.jpeg.JpegImageSource;
import com.belvovio.metadata.internal.common.graphics.elements.internal.sources.ColorRange;

public class JpegInfo {
    private int width;

    private int height;

    /**
     * Holds the code chosen at the frame segment: 0, 1, 3, 4 or 5, because code 2 is folded into 1
     * before it is stored.
     */
    private int colorType;

    /**
     * Set only when a frame segment is read; parseJpeg dereferences it.
     */
    private JpegImageSource frame;

    /**
     * Set together with imageStream, and only when the ICC buffer already held bytes at the frame
     * segment.
     */
    private ColorRange thumbnailStream;

    private ColorRange imageStream;

    private JfifHeader jfif;

    private ExifData metadata;

    private String comment;

    public int getWidth() {
        return this.width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return this.height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public int getColorType() {
        return this.colorType;
    }

    public void setColorType(int colorType) {
        this.colorType = colorType;
    }

    public JpegImageSource getFrame() {
        return this.frame;
    }

    public void setFrame(JpegImageSource frame) {
        this.frame = frame;
    }

    public ColorRange getThumbnailStream() {
        return this.thumbnailStream;
    }

    public void setThumbnailStream(ColorRange thumbnailStream) {
        this.thumbnailStream = thumbnailStream;
    }

    public ColorRange getImageStream() {
        return this.imageStream;
    }

    public void setImageStream(ColorRange imageStream) {
        this.imageStream = imageStream;
    }

    public JfifHeader getJfif() {
        return this.jfif;
    }

    public void setJfif(JfifHeader jfif) {
        this.jfif = jfif;
    }

    public ExifData getMetadata() {
        return this.metadata;
    }

    public void setMetadata(ExifData metadata) {
        this.metadata = metadata;
    }

    public String getComment() {
        return this.comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }
}
