package com.belvovio.metadata.core;
import com.belvovio.metadata.internal.c.a.ms.e.a.a.l;
import com.belvovio.metadata.internal.c.a.ms.e.f.b;
import com.belvovio.metadata.internal.c.a.ms.e.au;
import com.belvovio.metadata.internal.c.a.ms.e.q;
import com.belvovio.metadata.internal.c.a.ms.e.v;

import java.util.Date;

/**
 * Represents descriptor to IPTC data.
 */
public final class IptcDataSet extends MetadataProperty {
    /**
     * Stored as a signed byte, so numbers from 128 to 255 read back as negative values.
     */
    private byte recordNumber;

    /**
     * Returns IPTC record number.
     *
     * @return IPTC record number.
     */
    public final byte getRecordNumber() {
        return recordNumber;
    }

    private void setRecordNumber(byte value) {
        recordNumber = value;
    }

    private byte dataSetNumber;

    /**
     * Returns IPTC dataset number.
     *
     * @return IPTC dataset number.
     */
    public final byte getDataSetNumber() {
        return dataSetNumber;
    }

    private void setDataSetNumber(byte value) {
        dataSetNumber = value;
    }

    /**
     * Returns the IPTC name of the value.
     *
     * @return The IPTC name of the value.
     */
    public final String getAlternativeName() {
        // A record number with no matching type falls through to the numeric name.
        IptcRecordType recordType = IptcRecordType.getByRawValue(getRecordNumber());
        if (recordType == IptcRecordType.EnvelopeRecord) {
            return IptcEnvelopeRecordDataSet.getByRawValue(getDataSetNumber()).name();
        } else if (recordType == IptcRecordType.ApplicationRecord) {
            // Data set numbers above 127 are stored as negative bytes
            IptcApplicationRecordDataSet dataSet = IptcApplicationRecordDataSet.getByRawValue(getDataSetNumber() & 0xFF);
            if (dataSet != null) {
                return dataSet.name();
            }
        }
        // Fallback when no constant matches: the data set number is formatted as text instead of a
        // name.
        return q.en(getDataSetNumber());
    }

    /**
     * Initializes a new instance of the {@link IptcDataSet} class.
     *
     * @param recordNumber  IPTC record number.
     * @param dataSetNumber IPTC dataset number.
     * @param value         Value.
     */
    public IptcDataSet(byte recordNumber, byte dataSetNumber, byte[] value) {
        this(recordNumber, dataSetNumber, new PropertyValue(value));
    }

    /**
     * Initializes a new instance of the {@link IptcDataSet} class.
     *
     * @param recordNumber  IPTC record number.
     * @param dataSetNumber IPTC dataset number.
     * @param value         Value.
     */
    public IptcDataSet(byte recordNumber, byte dataSetNumber, String value) {
        this(recordNumber, dataSetNumber, new PropertyValue(value));
    }

    /**
     * Initializes a new instance of the {@link IptcDataSet} class.
     *
     * @param recordNumber  IPTC record number.
     * @param dataSetNumber IPTC dataset number.
     * @param value         Value.
     */
    public IptcDataSet(byte recordNumber, byte dataSetNumber, int value) {
        this(recordNumber, dataSetNumber, new PropertyValue(value));
    }

    /**
     * Initializes a new instance of the {@link IptcDataSet} class.
     *
     * @param recordNumber  IPTC record number.
     * @param dataSetNumber IPTC dataset number.
     * @param value         Value.
     */
    public IptcDataSet(byte recordNumber, byte dataSetNumber, Date value) {
        this(recordNumber, dataSetNumber, new PropertyValue(value));
    }

    /**
     * Initializes a new instance of the {@link IptcDataSet} class.
     *
     * @param recordNumber  IPTC record number.
     * @param dataSetNumber IPTC dataset number.
     * @param value         Value.
     */
    IptcDataSet(byte recordNumber, byte dataSetNumber, v value) {
        this(recordNumber, dataSetNumber, v.z(value));
    }

    /**
     * Initializes a new instance of the {@link IptcDataSet} class.
     *
     * @param recordNumber  IPTC record number.
     * @param dataSetNumber IPTC dataset number.
     * @param value         Value.
     */
    IptcDataSet(byte recordNumber, byte dataSetNumber, PropertyValue value) {
        // The key is built before the null check runs, so the base class receives the value even
        // when it is rejected afterwards.
        super(IptcDataSet.buildKey(recordNumber, dataSetNumber), value);

        // A PropertyValue that wraps null is rejected here. The array constructor below makes no
        // such check.
        Throw.ifNull(value.getRawValue(), "value");

        setRecordNumber(recordNumber);
        setDataSetNumber(dataSetNumber);
    }

    IptcDataSet(byte recordNumber, byte dataSetNumber, PropertyValue[] values) {
        // Wraps all items in one PropertyValue array. This is how repeated data sets share a
        // single key.
        super(IptcDataSet.buildKey(recordNumber, dataSetNumber), new PropertyValue(values));

        setRecordNumber(recordNumber);
        setDataSetNumber(dataSetNumber);
    }

    /**
     * Produces "record:dataset" from the signed bytes. For example, record 2 with data set 200
     * gives "2:-56".
     */
    static String buildKey(byte recordNumber, byte dataSetNumber) {
        return au.a(b.cHa(), "{0}{1}{2}", recordNumber, ':', dataSetNumber);
    }

    /**
     * Parses a "record:dataset" key and creates a data set holding the value.
     * Returns null if the key cannot be parsed or the value type is not supported.
     */
    static IptcDataSet tryCreate(String name, PropertyValue value) {
        // An empty name or a null value gives null rather than an exception.
        if (au.SF(name) || value == null)
            return null;

        // Exactly two parts are accepted. "2:80" parses, while "2:80:1" and "280" do not.
        String[] tokens = au.split(name, ':');
        if (tokens.length != 2)
            return null;

        // The single-element arrays act as out parameters for the parse calls.
        byte[] recordNumberOut = new byte[]{0};
        boolean recordIsParsed = q.m(tokens[0], recordNumberOut);
        byte recordNumber = recordNumberOut[0];

        if (!recordIsParsed)
            return null;

        byte[] dataSetNumberOut = new byte[]{0};
        boolean dataSetIsParsed = q.m(tokens[1], dataSetNumberOut);
        byte dataSetNumber = dataSetNumberOut[0];

        if (!dataSetIsParsed)
            return null;

        // Types not listed here, such as arrays of dates, fall through and give null.
        switch (value.getType()) {
            case String:
                return new IptcDataSet(recordNumber, dataSetNumber, value.toClass(String.class));
            case StringArray:
                return createFromArray(recordNumber, dataSetNumber, value.toArray(String.class));
            case ByteArray:
                return
                    new IptcDataSet(recordNumber, dataSetNumber,
                        org.apache.commons.lang3.ArrayUtils.toPrimitive(value.toArray(Byte.class)));
            case Integer:
                // A missing integer becomes 0 rather than null.
                return new IptcDataSet(recordNumber, dataSetNumber, value.toClassOrDefault(Integer.valueOf(0)).intValue());
            case IntegerArray:
                return createFromArray(recordNumber, dataSetNumber, value.toArray(Integer.class));
            case DateTime:
                return
                    new IptcDataSet(recordNumber, dataSetNumber, value.toClassOrDefault(v.z(v.stN)));
        }

        return null;
    }

    /**
     * Returns the value, or the items of an array value, as a list.
     */
    final Iterable<PropertyValue> getValueList() {
        // An empty value gives an empty list. An array value is flattened one level into its
        // items.
        l<PropertyValue> valueList = new l<PropertyValue>();

        if (!getValue().isEmpty()) {
            if (getValue().getType() == MetadataPropertyType.PropertyValueArray) {
                for (PropertyValue pv : getValue().toArray(PropertyValue.class))
                    valueList.add(pv);
            } else
                valueList.add(getValue());
        }

        return valueList;
    }

    /**
     * A null array gives null.
     */
    private static <T> IptcDataSet createFromArray(byte recordNumber, byte dataSetNumber, T[] values) {
        if (values == null)
            return null;

        l<PropertyValue> properties = new l<PropertyValue>();
        for (T value : values) {
            // Items that cannot be converted are skipped rather than failing the whole array.
            PropertyValue property = PropertyValue.fromObject(value);
            if (property != null)
                properties.addItem(property);
        }

        // If no items survive conversion, null is returned, so no data set with an empty array is
        // ever built here.
        return properties.size() > 0
            ? new IptcDataSet(recordNumber, dataSetNumber, properties.toArray(new PropertyValue[0]))
            : null;
    }
}
