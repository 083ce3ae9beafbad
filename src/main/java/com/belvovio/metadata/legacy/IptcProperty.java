/*
 * Wraps one IPTC value (bytes, string, int or date) as a metadata property keyed by its dataset
 * number and tag id. Each public constructor wraps its value in a PropertyValue and delegates to
 * the package-private constructor. That constructor derives the property name from buildName and
 * then stores both numbers. getAlternativeName turns the tag into a keyword name, and
 * getPropertyType and the to* accessors read the stored PropertyValue.
 */
package com.belvovio.metadata.legacy;

import java.util.Date;

/**
 * Represents IPTC property.
 */
@Deprecated
public final class IptcProperty extends MetadataProperty {
    public IptcProperty(int dataSetNumber, int tagId, byte[] value) {
        this(dataSetNumber, tagId, new PropertyValue(value));
    }

    public IptcProperty(int dataSetNumber, int tagId, String value) {
        this(dataSetNumber, tagId, new PropertyValue(value));
    }

    public IptcProperty(int dataSetNumber, int tagId, int value) {
        this(dataSetNumber, tagId, new PropertyValue(value));
    }

    public IptcProperty(int dataSetNumber, int tagId, Date value) {
        this(dataSetNumber, tagId, new PropertyValue(value));
    }

    /**
     * The name argument of these deprecated overloads is discarded; the property name still comes
     * from buildName, so passing "Caption" with dataset 2 and tag 120 yields the name "2:120".
     */
    @Deprecated
    public IptcProperty(int dataSetNumber, String name, int tagId, String value) {
        this(dataSetNumber, tagId, new PropertyValue(value));
    }

    @Deprecated
    public IptcProperty(int dataSetNumber, String name, int tagId, int value) {
        this(dataSetNumber, tagId, new PropertyValue(value));
    }

    @Deprecated
    public IptcProperty(int dataSetNumber, String name, int tagId, Date value) {
        this(dataSetNumber, tagId, new PropertyValue(value));
    }

    IptcProperty(int dataSetNumber, int tagId, PropertyValue value) {
        // The name must be passed to the superclass constructor before the numbers are stored,
        // which is why it is rebuilt from the arguments rather than read from the getters.
        super(buildName(dataSetNumber, tagId), value);
        iK.g(value.getRawValue(), "value");

        setDataSetNumber(dataSetNumber);
        setTagId(tagId);
    }

    private int tagId;

    /**
     * Gets IPTC tag ID.
     */
    @SuppressWarnings("WeakerAccess")
    public final int getTagId() {
        return this.tagId;
    }

    private void setTagId(int value) {
        this.tagId = value;
    }

    private int dataSetNumber;

    /**
     * Gets the number of IPTC Dataset.
     */
    public final int getDataSetNumber() {
        return this.dataSetNumber;
    }

    private void setDataSetNumber(int value) {
        this.dataSetNumber = value;
    }

    /**
     * Gets IPTC tag name.
     */
    @SuppressWarnings("WeakerAccess")
    public final String getAlternativeName() {
        // Dataset 1 resolves the tag against EnvelopeRecordKeywords and dataset 2 against
        // ApplicationRecordKeywords; any other dataset, such as 3 with tag 25, just yields the tag
        // in decimal, "25".
        switch (getDataSetNumber()) {
            case 1:
                return com.belvovio.metadata.internal.c.a.ms.e.D.toString(EnvelopeRecordKeywords.class, getTagId());
            case 2:
                return com.belvovio.metadata.internal.c.a.ms.e.D.toString(ApplicationRecordKeywords.class, getTagId());
            default:
                return com.belvovio.metadata.internal.c.a.ms.e.Int32.toString(getTagId());
        }
    }

    /**
     * Gets the IPTC raw data type of the property value.
     */
    @SuppressWarnings("deprecation")
    @Deprecated
    public final int getPropertyType() {
        // Maps the property value type code to the matching IptcPropertyType.
        switch (getValue().getType()) {
            // The value type codes do not equal the IptcPropertyType constants: code 9 returns
            // ByteArray (0) and code 1 returns String (3), while any other code throws
            // NotSupportedException.
            case 1:
                return IptcPropertyType.String;
            case 3:
                return IptcPropertyType.Date;
            case 5:
                return IptcPropertyType.Integer;
            case 9:
                return IptcPropertyType.ByteArray;
            default:
                throw new com.belvovio.metadata.internal.c.a.ms.e.NotSupportedException("Invalid IPTC property type");
        }
    }

    @Deprecated
    public final byte[] toByteArray() {
        return getValue().toByteArray();
    }

    @Deprecated
    public final Integer toInt() {
        return getValue().toInt();
    }

    @Deprecated
    public final Date toDate() {
        return getValue().toDateTime();
    }

    static String buildName(int dataSetNumber, int tagId) {
        // The invariant culture keeps the digits independent of the default locale, so dataset 2
        // and tag 120 always produce "2:120".
        return com.belvovio.metadata.internal.c.a.ms.e.StringHelper.formatWithProvider(com.belvovio.metadata.internal.c.a.ms.e.f.CultureInfo.getInvariantCulture(),
                "{0}:{1}",
                dataSetNumber,
                tagId);
    }
}
