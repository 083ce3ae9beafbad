package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.a.a.l;
import com.belvovio.metadata.internal.c.a.ms.e.t;
import com.belvovio.metadata.internal.c.a.ms.e.au;
import com.belvovio.metadata.internal.support.ms.lang.StringIndexMap;
import com.belvovio.metadata.internal.c.a.ms.c.c;

/**
 * Represents a thumbnail.
 *
 * @xmp.namespace xmpGImg
 */
public final class XmpThumbnail extends XmpComplexType {

    /**
     * Width is at index 0 and height at index 1; both are parsed as integers in set.
     */
    private static final StringIndexMap sizeKeys = new StringIndexMap(
            "xmpGImg:width", "xmpGImg:height");

    /**
     * Creates a new thumbnail object.
     */
    public XmpThumbnail() {
        super("xmpGImg", "http://ns.adobe.com/xap/1.0/g/img/");
    }

    /**
     * Creates a new thumbnail object.
     *
     * @param width The width of the thumb, in pixels.
     * @param height The height of the thumb, in pixels.
     */
    public XmpThumbnail(int width, int height) {
        this();
        // Zero is allowed and only negative sizes throw, so a 0 by 0 thumbnail is accepted.
        Throw.ifLess(width, 0.0, "width");
        Throw.ifLess(height, 0.0, "height");
        setWidth(width);
        setHeight(height);
    }

    /**
     * The width of the thumb, in pixels.
     */
    public final Integer getWidth() {
        return getInteger(ThumbnailKeys.WIDTH);
    }

    /**
     * The width of the thumb, in pixels.
     *
     * @param value A non-negative value.
     */
    public final void setWidth(Integer value) {
        // Throw.ifLess gets the boxed Integer here. Whether a null value is rejected before it is
        // stored depends on that helper.
        Throw.ifLess(value, 0d, "value");
        setInteger(ThumbnailKeys.WIDTH, value);
    }

    /**
     * The height of the thumb, in pixels.
     */
    public final Integer getHeight() {
        return getInteger(ThumbnailKeys.HEIGHT);
    }

    /**
     * The height of the thumb, in pixels.
     *
     * @param value A non-negative value.
     */
    public final void setHeight(Integer value) {
        Throw.ifLess(value, 0d, "value");
        setInteger(ThumbnailKeys.HEIGHT, value);
    }

    /**
     * The full thumb image data, which MUST be a JPEG.
     *
     * @return Returns this property as a base64 encoded string.
     */
    public final String getImageBase64() {
        return getString(ThumbnailKeys.IMAGE);
    }

    /**
     * The full thumb image data, which MUST be a JPEG.
     *
     * @param value This property should contains
     * valid base64 encoded string.
     */
    public final void setImageBase64(String value) {
        // The string is stored as given with no base64 check; a bad string shows up only when
        // getImageData decodes it.
        super.set(ThumbnailKeys.IMAGE, value);
    }

    /**
     * Gets the thumbnail image data.
     *
     * @return The data.
     */
    public final byte[] getImageData() {
        String base64 = getImageBase64();
        // Returns null for a missing or empty string rather than an empty array. A string that is
        // not valid base64 fails on decoding.
        return !au.isNullOrEmpty(base64)
               ? t.fromBase64String(base64) : null;

    }

    /**
     * The format of the thumbnail image. MUST be JPEG.
     */
    public final String getFormat() {
        return getString(ThumbnailKeys.FORMAT);
    }

    /**
     * The format of the thumbnail image. MUST be JPEG.
     */
    public final void setFormat(String value) {
        super.set(ThumbnailKeys.FORMAT, value);
    }

    @Override
    void set(String qName, String value) {
        // Both size keys share one branch; other keys are stored as text by the base type.
        switch (sizeKeys.indexOf(qName)) {
            case 0:
            case 1:
                setXmpInteger(qName, value);
                break;
            default:
                super.set(qName, value);
                break;
        }
    }

    @Override
    Iterable<PropertyDescriptor> getPropertyDescriptors() {
        return new l<PropertyDescriptor>() {
            {
                add(PropertyDescriptors.create(
                        ThumbnailKeys.FORMAT, c.getTypeInfo(XmpText.class), PropertyAccessLevels.Full));
                add(PropertyDescriptors.create(
                        ThumbnailKeys.WIDTH, c.getTypeInfo(XmpInteger.class), PropertyAccessLevels.Full));
                add(PropertyDescriptors.create(
                        ThumbnailKeys.HEIGHT, c.getTypeInfo(XmpInteger.class), PropertyAccessLevels.Full));
                add(PropertyDescriptors.create(
                        ThumbnailKeys.IMAGE, c.getTypeInfo(XmpText.class), PropertyAccessLevels.Full));
            }
        };
    }
}
