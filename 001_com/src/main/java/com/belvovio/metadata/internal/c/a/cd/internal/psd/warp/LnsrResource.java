package com.belvovio.metadata.internal.c.a.cd.internal.psd.warp;

import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.c.a.cd.internal.errors.ArgumentException2;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.ImageResource;
import com.belvovio.metadata.internal.c.a.cd.internal.runtime.Disposable;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.text.CharsetEncodings;
import com.belvovio.metadata.internal.c.a.cd.internal.typing.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.KeyValuePair;

import java.util.Iterator;

/**
 * Represents lnsr Resource.
 */
public class LnsrResource extends ImageResource {
    /**
     * Type code of the resource.
     */
    public static final int TYPE_CODE = 0x6c6e7372; // 'lnsr'
    /**
     * Dictionary which contains mapping from Type to string value
     */
    private static final Dictionary<Integer, String> NAMES = new Dictionary<Integer, String>();
    /**
     * Content of the Resource
     */
    private byte[] data;

    static {
        NAMES.addItem(0, "rend");
        NAMES.addItem(1, "cont");
        NAMES.addItem(2, "");
        NAMES.addItem(3, "layr");
    }

    /**
     * Initializes a new instance of the {@link LnsrResource} class.
     *
     * @param type valid type of the lnsr Resource
     */
    public LnsrResource(int type) {
        if (type == 4) {
            throw new ArgumentException2("You can not create lnsr with Unknown type value");
        }

        this.data = CharsetEncodings.getEncoding("Latin1").getBytes(NAMES.get_Item(type));
    }

    /**
     * Initializes a new instance of the {@link LnsrResource} class.
     *
     * @param data data read from stream
     */
    public LnsrResource(byte[] data) {
        if (data.length != 4) {
            throw new com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.Exception("Invalid lnsr Resource value");
        }

        this.data = data;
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
     * Returns the raw content of the Resource.
     *
     * @return The raw content of the Resource.
     */
    public final byte[] getData() {
        return this.data;
    }

    /**
     * Type of the lnsr value
     *
     * @return one of the {@link LayerSectionType} values, {@link LayerSectionType#UNKNOWN} if the content matches none of them
     */
    public final int getType() {
        String text = CharsetEncodings.getEncoding("Latin1").getString(data, 0, data.length);
        Iterator iterator = NAMES.iterator();
        try {
            while (iterator.hasNext()) {
                KeyValuePair item = (KeyValuePair) iterator.next();
                if (StringHelper.equalsOrdinal((String) item.getValue(), text)) {
                    return (Integer) item.getKey();
                }
            }
        } finally {
            if (TypeConverter.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return LayerSectionType.UNKNOWN;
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
        return 6;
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
