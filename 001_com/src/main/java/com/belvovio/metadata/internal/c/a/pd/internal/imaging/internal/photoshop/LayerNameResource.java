/*
 * Keeps a layer name as an encoded byte array. setText stores the UTF-16 form with a header from
 * StreamStringHelper, getText decodes it back, and writeData emits the inherited block output
 * followed by these bytes. setData replaces the bytes directly, without encoding.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.strings.StreamStringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resources.ResourceBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.core.DataStream;

public class LayerNameResource extends ResourceBlock {

	public static final int ID = 0x6C756E69; // 'luni'
	private byte[] data;
	
	/**
	 * Leaves data null, so getLength reports 0 until setText or setData is called.
	 */
	public LayerNameResource() {
	}
	
	public LayerNameResource(String value) {
		setText(value);
	}

	/**
     * Gets the name of the Layer.
     */
    public String getText() {
        return StreamStringHelper.readLengthPrefixedUnicode(data);
    }

    /**
     * Sets the name of the Layer.
     */
    public void setText(String value) {
        data = StreamStringHelper.encodeUtf16WithHeader(value);
    }

    @Override
    public int getSignature() {
        return 943868237; // '8BIM'
    }

    @Override
    public int getId() {
        return ID;
    }

    @Override
    public int getLength() {
        int paddingBytes = 0;
        paddingBytes += this.data != null ? this.data.length : paddingBytes;
        return paddingBytes;
    }

    @Override
    public int getDataSize() {
        return 0;
    }

    byte[] getData() {
        return data;
    }

    /**
     * The bytes are stored unchanged, and getText later decodes whatever bytes were given.
     */
    public void setData(byte[] value) {
        data = value;
    }

    @Override
    public void writeData(DataStream stream, int update) {
        write(stream);
        stream.write(this.data);
    }
}
