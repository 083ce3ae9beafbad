/*
 * Wraps a GUID, held in a ByteBuffer2, as an image format identifier. Ten public static instances
 * are built from GUID text by the private constructor when the class initializes, and other
 * instances copy a caller's buffer through the public constructor. getGuid returns the held buffer
 * itself, not a copy, so every caller of one instance shares the same object.
 */
package com.belvovio.metadata.internal.imaging.codec;

import com.belvovio.metadata.internal.core.shared.imaging.internal.types.ByteBuffer2;

public final class ImageFormatId {
    /**
     * The empty default buffer is what the public constructor fills; the private constructor
     * replaces it with one built from text.
     */
    private ByteBuffer2 guid = new ByteBuffer2();
    public static ImageFormatId guidF2e455dc = new ImageFormatId("f2e455dc-09b3-4316-8260-676ada32481c");
    public static ImageFormatId guid66087055 = new ImageFormatId("66087055-ad66-4c7c-9a18-38a2310b8337");
    public static ImageFormatId guidE09d739d = new ImageFormatId("e09d739d-ccd4-44ee-8eba-3fbf8be4fc58");
    public static ImageFormatId guidEdb33bce = new ImageFormatId("edb33bce-0266-4a77-b904-27216099e717");
    public static ImageFormatId guid1d5be4b5 = new ImageFormatId("1d5be4b5-fa4a-452d-9cdd-5db35105e7eb");
    public static ImageFormatId guid6d42c53a = new ImageFormatId("6d42c53a-229a-4825-8bb7-5c99e2b9a8b8");
    public static ImageFormatId guid292266fc = new ImageFormatId("292266fc-ac40-47bf-8cfc-a85b89a655de");
    public static ImageFormatId guid3a4e2661 = new ImageFormatId("3a4e2661-3109-4e56-8536-42c156e7dcfa");
    public static ImageFormatId guid8d0eb2d1 = new ImageFormatId("8d0eb2d1-a58e-4ea8-aa14-108074b7b6f9");
    public static ImageFormatId guid24d18c76 = new ImageFormatId("24d18c76-814a-41a4-bf53-1c219cccf797");

    private ImageFormatId(String guidText) {
        this.guid = new ByteBuffer2(guidText);
    }

    public ImageFormatId(ByteBuffer2 buffer) {
        // copies the given value into this instance's own field
        buffer.cloneTo(guid);
    }

    public ByteBuffer2 getGuid() {
        return guid;
    }
}
