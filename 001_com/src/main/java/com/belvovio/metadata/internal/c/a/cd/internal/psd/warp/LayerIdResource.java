package com.belvovio.metadata.internal.c.a.cd.internal.psd.warp;

import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.c.a.cd.internal.conversion.ByteConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.errors.ArgumentException2;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.ImageResource;

/**
 * Represents layer ID resource.
 */
public class LayerIdResource extends ImageResource {
    /**
     * Type of the Resource.
     */
    public static final int TYPE_CODE = 0x6c796964; // 'lyid'
    /**
     * Content of the Resource
     */
    private byte[] data;

    /**
     * Initializes a new instance of the {@link LayerIdResource} class with specified value.
     *
     * @param value Value of the layer ID
     */
    public LayerIdResource(int value) {
        setValue(value);
    }

    /**
     * Initializes a new instance of the {@link LayerIdResource} class.
     *
     * @param data Data of resource.
     */
    public LayerIdResource(byte[] data) {
        if (data.length != 4) {
            throw new ArgumentException2("Invalid lyid Resource value");
        }

        this.data = data;
    }

    /**
     * Value of the layer ID
     *
     * @return Value of the layer ID
     */
    public final int getValue() {
        return ByteConverter.toInt32(data, 0);
    }

    /**
     * Sets value of the layer ID
     *
     * @param value Value of the layer ID
     */
    public final void setValue(int value) {
        data = ByteConverter.getBytes(value);
    }

    /**
     * Returns foreign signature of the Resource.
     *
     * @return foreign signature of the Resource
     */
    @Override
    public int getSignature() {
        return 0x3842494d; // '8BIM'
    }

    /**
     * Returns type of the Resource.
     *
     * @return type of the Resource
     */
    @Override
    public int getKey() {
        return TYPE_CODE;
    }

    /**
     * The size of the Resource content written into stream.
     *
     * @return The size of the Resource content written into stream.
     */
    @Override
    public int getLength() {
        int result = 0;
        if (data != null) {
            result += data.length;
        }

        return result;
    }

    /**
     * The size of the Resource header written into stream.
     *
     * @return The size of the Resource header written into stream.
     */
    @Override
    public int getHeaderSize() {
        return 5;
    }

    /**
     * Writes this image Resource into stream {@code container}
     *
     * @param container                Stream to write Resource into.
     * @param descriptorCompressionMode Layout mode of the written data.
     */
    @Override
    public void save(StreamContainer container, int descriptorCompressionMode) {
        saveHeader(container);
        container.write(data);
    }
}
