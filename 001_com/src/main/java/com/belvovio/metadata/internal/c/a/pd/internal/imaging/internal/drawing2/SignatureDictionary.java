/*
 * Holds the fields of a PDF signature dictionary as plain strings set by callers and writes them
 * as one /Type /Sig object. The resource entry object is written ahead of the dictionary. Filter
 * names are given without their slash and get one prefixed, and Contents is wrapped in angle
 * brackets. The text fields go out as PDF strings.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.DateTimeValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;

class SignatureDictionary extends PdfResource {
    private String filter;
    private String subFilter;
    private String byteRange;
    private String contactInfo;
    private String location;
    private String reason;
    private String signerName;
    /**
     * Has no setter; it is initialized from the default value, written as /M, and copied out by
     * copyModeTo.
     */
    private final DateTimeValue signatureMode = DateTimeValue.DEFAULT.getValue();
    private String contents;

    public SignatureDictionary(DocumentContext document) {
        super(document);
    }

    public String getFilter() {
        return filter;
    }

    public void setFilter(String value) {
        filter = value;
    }

    public String getSubFilter() {
        return subFilter;
    }

    public void setSubFilter(String value) {
        subFilter = value;
    }

    public String getByteRange() {
        return byteRange;
    }

    public void setByteRange(String value) {
        byteRange = value;
    }

    public String getContactInfo() {
        return contactInfo;
    }

    public void setContactInfo(String value) {
        contactInfo = value;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String value) {
        location = value;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getSignerName() {
        return this.signerName;
    }

    public void setSignerName(String signerName) {
        this.signerName = signerName;
    }

    public DateTimeValue getSignatureMode() {
        return this.signatureMode;
    }

    /**
     * Copies the stored value into the caller's object rather than handing out a new one.
     */
    public void copyModeTo(DateTimeValue to) {
        to.copyFrom(this.signatureMode);
    }

    public String getContents() {
        return contents;
    }

    public void setContents(String contents) {
        this.contents = contents;
    }

    @Override
    public void write(PdfWriter writer) {
        writer.writeObject(getResourceEntry());
        writer.writeObject(this);
        writer.beginDictionary();
        // Pads the stored text on the right with spaces to 30 characters, e.g. a 15-character "[0
        // 100 200 300]" gains 15 spaces.
        writer.writeEntry("/ByteRange", StringHelper.padRightSpaces(this.byteRange, 30));
        writer.writeEntry("/Contents", StringHelper.format("<{0}>", new Object[]{this.contents}));
        writer.writeEntry("/Type", "/Sig");
        // Callers pass the bare name, e.g. "X" becomes "/X"; the same applies to /SubFilter below.
        writer.writeEntry("/Filter", StringHelper.format("/{0}", new Object[]{this.filter}));
        writer.writeEntry("/SubFilter", StringHelper.format("/{0}", new Object[]{this.subFilter}));
        // Unlike the entries above, these four go through writeStringEntry, so they are written as
        // PDF strings rather than names.
        writer.writeStringEntry("/ContactInfo", this.contactInfo);
        writer.writeStringEntry("/Location", this.location);
        writer.writeStringEntry("/Reason", this.reason);
        writer.writeStringEntry("/Name", this.signerName);
        writer.writeEntry("/M", this.signatureMode.getValue());
        writer.endDictionary();
        writer.writeEndObject();
    }
}
