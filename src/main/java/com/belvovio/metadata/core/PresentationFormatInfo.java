/*
 * Holds a presentation's numeric format id and encrypted flag, both fixed at construction, and
 * translates the id into a format code, a PresentationFormat value and a MIME type. All three
 * switches key on the same nine ids: 1 to 4, 6 to 9, and 12.
 */
package com.belvovio.metadata.core;

public class PresentationFormatInfo {

    private int formatId;
    private boolean encrypted;

    public PresentationFormatInfo(int formatId, boolean encrypted) {
        setFormatId(formatId);
        setEncrypted(encrypted);
    }

    public final int getFormatId() {
        return formatId;
    }

    private void setFormatId(int value) {
        formatId = value;
    }

    public final boolean isEncrypted() {
        return encrypted;
    }

    private void setEncrypted(boolean value) {
        encrypted = value;
    }

    /**
     * Ids outside the list, such as 5, throw NotSupportedException; as examples, id 2 gives code
     * 19 and id 6 gives code 10.
     */
    public final int getFormatCode() {
        switch (getFormatId()) {
            case 1:
                return 0;

            case 2:
                return 19;

            case 3:
                return 3;

            case 4:
                return 4;

            case 6:
                return 10;

            case 7:
                return 7;

            case 8:
                return 9;

            case 9:
                return 11;

            case 12:
                return 20;

            default:
                throw new com.belvovio.metadata.internal.c.a.ms.e.NotSupportedException();
        }
    }

    /**
     * Unlisted ids give Unknown instead of throwing, and Unknown is the value
     * PresentationMetadataLoader checks to reject a stream.
     */
    public final PresentationFormat getFormat() {
        switch (getFormatId()) {
            case 1:
                return PresentationFormat.Ppt;

            case 2:
                return PresentationFormat.Pps;

            case 3:
                return PresentationFormat.Pptx;

            case 4:
                return PresentationFormat.Ppsx;

            case 6:
                return PresentationFormat.Potx;

            case 7:
                return PresentationFormat.Pptm;

            case 8:
                return PresentationFormat.Ppsm;

            case 9:
                return PresentationFormat.Potm;

            case 12:
                return PresentationFormat.Pot;

            default:
                return PresentationFormat.Unknown;
        }
    }

    /**
     * Only ids 3 and 4 get their own types; 1, 2 and every other id, including 6 to 9 and 12, fall
     * back to the same application/vnd.ms-powerpoint string.
     */
    public final String getMimeType() {
        switch (getFormatId()) {
            case 1:
                return "application/vnd.ms-powerpoint";

            case 2:
                return "application/vnd.ms-powerpoint";

            case 3:
                return "application/vnd.openxmlformats-officedocument.presentationml.presentation";

            case 4:
                return "application/vnd.openxmlformats-officedocument.presentationml.slideshow";

            default:
                return "application/vnd.ms-powerpoint";
        }
    }
}
