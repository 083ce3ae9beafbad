/*
 * Wraps a Guid parsed from a string and exposes ten shared identifiers. Each identifier is built
 * once, in declaration order, when the class initializes. The constructor is private, so only this
 * class can create instances, and the identifiers differ only by their GUID strings.
 */
package com.belvovio.metadata.internal.elements.internal.imaging;

import com.belvovio.metadata.internal.elements.internal.common.Guid;

/**
 * Frame dimension identifier
 */
public final class FrameDimensionId {
    private Guid guid = new Guid();

    /**
     * Gets the GUID of this frame dimension.
     *
     * @return The GUID of this frame dimension.
     */
    public Guid getGuid() {
        // Returns the stored Guid instance itself, so a caller that changes it changes the shared
        // identifier.
        return this.guid;
    }

    private FrameDimensionId(String strGuid) {
        this.guid = new Guid(strGuid);
    }

    /**
     * Each of these ten fields is assigned once at class initialization through the private
     * constructor.
     */
    public static FrameDimensionId DIM_ID_1 = new FrameDimensionId("f2e455dc-09b3-4316-8260-676ada32481c");
    public static FrameDimensionId DIM_ID_2 = new FrameDimensionId("66087055-ad66-4c7c-9a18-38a2310b8337");
    public static FrameDimensionId DIM_ID_3 = new FrameDimensionId("e09d739d-ccd4-44ee-8eba-3fbf8be4fc58");
    public static FrameDimensionId DIM_ID_4 = new FrameDimensionId("edb33bce-0266-4a77-b904-27216099e717");
    public static FrameDimensionId DIM_ID_5 = new FrameDimensionId("1d5be4b5-fa4a-452d-9cdd-5db35105e7eb");
    public static FrameDimensionId DIM_ID_6 = new FrameDimensionId("6d42c53a-229a-4825-8bb7-5c99e2b9a8b8");
    public static FrameDimensionId DIM_ID_7 = new FrameDimensionId("292266fc-ac40-47bf-8cfc-a85b89a655de");
    public static FrameDimensionId DIM_ID_8 = new FrameDimensionId("3a4e2661-3109-4e56-8536-42c156e7dcfa");
    public static FrameDimensionId DIM_ID_9 = new FrameDimensionId("8d0eb2d1-a58e-4ea8-aa14-108074b7b6f9");
    public static FrameDimensionId DIM_ID_10 = new FrameDimensionId("24d18c76-814a-41a4-bf53-1c219cccf797");
}
