package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.DateTimeValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.DoubleBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster.StreamStringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ResourceBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.DictionaryEntry2;
import com.belvovio.metadata.internal.c.a.pd.internal.system.Disposable;

import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;

/**
 * Represents the Layer time metadata information
 */
public class LayerTimeResource extends ResourceBlock {
    /**
     * The type key
     */
    public static final int TYPE_KEY = 1668641652;
    /**
     * Written as the first 4-byte field of the unparsed body.
     */
    private static final int PREFIX_SIZE = 16;
    private String[] propertyKeys = {"layerTime"};
    /**
     * Holds a single entry, keyed "layerTime", whose value is read and written as a DoubleBlock.
     */
    private Dictionary2<String, DescriptorItem> properties = new Dictionary2<>(1);
    private String name;
    private ClassIdentifier pascalName;
    private byte[] rawData;

    /**
     * Initializes a new instance of the {@link LayerTimeResource} class.
     */
    public LayerTimeResource() {
        initialize();
    }

    /**
     * Initializes a new instance of the {@link LayerTimeResource} class.
     *
     * @param rawData The raw data.
     */
    public LayerTimeResource(byte[] rawData) {
        initialize();
        this.rawData = rawData;
    }

    /**
     * Gets the Date/Time object.
     *
     * @return The layer time.
     */
    public final Date getLayerTime() {
        return DateTimeValue.toDate(getTimeValue());
    }

    /**
     * Gets the DateTimeValue object.
     *
     * @return The DateTimeValue object.
     */
    public final DateTimeValue getTimeValue() {
        double value = ((DoubleBlock) properties.get_Item(propertyKeys[0])).getValue();
        // The stored double is added as an offset to a base of 1970-01-01.
        DateTimeValue baseDate = new DateTimeValue(1970, 1, 1, 0, 0, 0, 1L);
        return baseDate.add(value);
    }

    /**
     * Sets the layer time.
     *
     * @param value the value.
     */
    public final void setLayerTime(Date value) {
        setTimeValue(DateTimeValue.fromDate(value));
    }

    /**
     * Sets the layer time.
     *
     * @param value The value.
     */
    public final void setTimeValue(DateTimeValue value) {
        DateTimeValue baseDate = new DateTimeValue(1970, 1, 1, 0, 0, 0, 1L);
        // The value is stored as a double difference from the same base that getTimeValue uses, so
        // the round trip keeps the value apart from double rounding.
        double span = DateTimeValue.subtract(value, baseDate).toDouble();
        ((DoubleBlock) properties.get_Item(propertyKeys[0])).setValue(span);
        if (rawData != null) {
            // Changing the time discards the raw bytes, so writeData re-serializes the fields
            // instead of writing the stale data.
            rawData = null;
        }
    }

    @Override
    public int getId() {
        return TYPE_KEY;
    }

    @Override
    public int getSignature() {
        return 943868237;
    }

    @Override
    public int getLength() {
        // Counts 8 bytes, the class identifier's encoded size and a 4-byte item count, plus each
        // non-null property's size and 2 more bytes. The total is aligned up. When raw data is
        // held, its aligned size is returned instead.
        if (rawData != null) {
            return AlignmentUtils.alignUp(rawData.length);
        }
        int result = 8 + pascalName.getEncodedSize() + 4;
        if (properties != null) {
            Iterator<DictionaryEntry2<String, DescriptorItem>> iterator = properties.iterator();
            try {
                while (iterator.hasNext()) {
                    DictionaryEntry2<String, DescriptorItem> item = iterator.next();
                    if (item.getValue() != null) {
                        result += item.getValue().getSize() + 2;
                    }
                }

            } finally {
                // The iterator is disposed in finally so it is released even if getSize throws.
                if (ValueConverter.isEnumeratorOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }
        return AlignmentUtils.alignUp(result);
    }

    @Override
    public int getDataSize() {
        return 6;
    }

    @Override
    public void writeData(DataStream stream, int startIndex) {
        byte[] key = BigEndianConverter.toBytes(943868237);
        byte[] id = BigEndianConverter.toBytes(TYPE_KEY);
        stream.write(key);
        stream.write(id);
        // The length is written as an 8-byte value after the signature and id.
        stream.write(BigEndianConverter.longToBytes(getLength()));

        long position = stream.getPosition();

        // When raw data is present it is written unchanged, which keeps the original bytes.
        if (rawData != null) {
            stream.write(rawData);
            AlignmentUtils.writePadding(stream, position);
        } else {
            stream.write(BigEndianConverter.toBytes(PREFIX_SIZE));
            StreamStringHelper.writeUtf16String(stream, name);
            pascalName.writeTo(stream);
            stream.write(BigEndianConverter.toBytes(properties.size()));
            // Properties are written in propertyKeys order rather than dictionary order, then any
            // property added under another key.
            for (String key1 : propertyKeys) {
                properties.get_Item(key1).writeTo(stream);
            }
            Iterator<DictionaryEntry2<String, DescriptorItem>> iterator = properties.iterator();
            try {
                while (iterator.hasNext()) {
                    DictionaryEntry2<String, DescriptorItem> item = iterator.next();
                    if (item.getValue() != null && !Arrays.asList(propertyKeys).contains(item.getKey())) {
                        item.getValue().writeTo(stream);
                    }
                }
            } finally {
                if (ValueConverter.isEnumeratorOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }

            // Pads the body from the saved start position to match the alignment used in
            // getLength.
            AlignmentUtils.writePadding(stream, position);
        }
    }

    /**
     * Adds the property.
     *
     * @param property The property.
     */
    public final void addProperty(DescriptorItem property) {
        // The key is taken from the property's own class name, so adding a second property with
        // the same name replaces the first.
        properties.set_Item(property.getKey().getClassName(), property);
    }

    /**
     * Gets the property by specified key.
     *
     * @param key The key.
     * @return The item.
     */
    public final Object getProperty(String key) {
        return properties.get_Item(key);
    }

    /**
     * Sets the name.
     *
     * @param name       The name.
     * @param pascalName The name.
     */
    public final void setName(String name, ClassIdentifier pascalName) {
        this.name = name;
        this.pascalName = pascalName;
    }

    private void initialize() {
        this.name = "\0";
        pascalName = new ClassIdentifier("metadata");
        initializeProperties();
        // Called from every constructor, so a new resource starts with the current time. In the
        // raw-data constructor, rawData is assigned after this call, so the reset done in
        // setTimeValue does not clear it.
        setTimeValue(DateTimeValue.now());
    }

    private void initializeProperties() {
        for (String key : propertyKeys) {
            properties.addItem(key, new DoubleBlock(new ClassIdentifier(key)));
        }
    }
}
