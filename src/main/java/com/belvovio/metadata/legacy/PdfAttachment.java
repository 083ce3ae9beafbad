package com.belvovio.metadata.legacy;

/**
 Represents embedded file in PDF document.
*/
@Deprecated
public class PdfAttachment {
    /**
     * All three fields stay null until set; the setters store values as given, with no checks.
     */
    private String name;
    private String description;
    private String mimeType;

    /**
     Gets file name of embedded file.
    */
    public final String getName() {
        return name;
    }
    public final void setName(String value) {
        name = value;
    }

    /**
     Gets attachment description.
    */
    public final String getDescription() {
        return description;
    }
    public final void setDescription(String value) {
        description = value;
    }

    /**
     Gets attachment MIME type.
    */
    public final String getMIMEType() {
        return mimeType;
    }
    public final void setMIMEType(String value) {
        mimeType = value;
    }
}
