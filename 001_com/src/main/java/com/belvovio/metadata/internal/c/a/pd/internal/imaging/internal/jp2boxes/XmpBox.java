/*
 * Holds XMP metadata inside a JP2 UUID box as a parsed document rather than raw bytes. Incoming
 * bytes after the 16-byte UUID are decoded as UTF-8 and parsed, both when a box is read and in
 * setPayload. When Box.writeTo asks for getData, the document is serialized again and prefixed
 * with the UUID. A null document is always replaced by a fresh default one, so xmpDocument is
 * non-null after construction.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jp2boxes;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jp2decoder.Jp2Constants;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.parsing.XmpPacketParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.DateTimeValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.xmp2.ColorMapData;
import com.belvovio.metadata.internal.c.a.pd.internal.xmp.DictionaryEntry2;
import com.belvovio.metadata.internal.c.a.pd.internal.xmp.SimpleList;
import com.belvovio.metadata.internal.c.a.pd.internal.xmp.XmpSerializationOptions;
import com.belvovio.metadata.internal.c.a.pd.internal.xmpschema.ItemDictionary;

/**
 * @section Summary
 * This UUID box stores an XMP document.
 */
public class XmpBox extends UuidBox {
    private ColorMapData xmpDocument;

    public XmpBox() {
        this(null);
        setXmpDocument((ColorMapData) null);
    }

    /**
     * Initializes a new instance of the XmpBox class with
     * the XMP UUID and the given XMP document, or a new
     * default document when none is given.
     */
    public XmpBox(ColorMapData xmpDocument) {
        // UuidBox treats the first 16 bytes of the XMP UUID constant as the UUID and any remainder
        // as payload; it throws if the constant has fewer than 16 bytes.
        super(BoxType.UUID, Jp2Constants.XMP_UUID);
        setXmpDocument(xmpDocument);
    }

    public XmpBox(int boxType, byte[] boxData) {
        super(boxType, boxData);
        // payload here holds only the bytes after the UUID, as UuidBox split them.
        final String payloadString = CodePageEncoding.getUtf8().getString(payload, 0, payload.length);
        XmpPacketParser parser = new XmpPacketParser(payloadString, false);
        setXmpDocument(parser.parse());
    }

    /**
     * Gets the XMP document.
     *
     * @return The XMP document.
     */
    public ColorMapData getXmpDocument() {
        return xmpDocument;
    }

    /**
     * Sets the XMP document.
     *
     * @param value The XMP document.
     */
    public void setXmpDocument(ColorMapData value) {
        ColorMapData document = value;
        if (document == null) {
            // The new document gets a generated UUID string; the creation and modification dates
            // share one DateTimeValue, so they are equal.
            document = new ColorMapData(new DictionaryEntry2(ByteFormatter.generateUuid().toString()),
                    new XmpSerializationOptions(true),
                    new SimpleList());
            ItemDictionary dictionary = new ItemDictionary();
            DateTimeValue dateTimeValue = DateTimeValue.now();
            dictionary.setCreateDate(dateTimeValue);
            dictionary.setModifyDate(dateTimeValue);
            document.setDictionary(dictionary);
        }
        xmpDocument = document;
    }

    @Override
    public byte[] getPayload() {
        // The document is serialized on every call, so the result always matches the current
        // document. Unlike UuidBox.getPayload, the returned array includes the 16-byte UUID first.
        final String payloadString = xmpDocument.toXmlString();
        final byte[] payload = CodePageEncoding.getUtf8().getBytes(payloadString);
        byte[] result = new byte[16 + payload.length];
        System.arraycopy(getUuid().toBytes(), 0, result, 0, 16);
        System.arraycopy(payload, 0, result, 16, payload.length);
        return result;
    }

    @Override
    public void setPayload(byte[] data) {
        // The input uses the same layout getPayload returns: a 16-byte UUID, then UTF-8 XML. Input
        // shorter than 16 bytes makes System.arraycopy throw.
        byte[] uuid = new byte[16];
        System.arraycopy(data, 0, uuid, 0, uuid.length);
        copyUuidTo(new ByteFormatter(uuid));
        payload = new byte[data.length - uuid.length];
        System.arraycopy(data, uuid.length, payload, 0, payload.length);
        String payloadString = CodePageEncoding.getUtf8().getString(payload, 0, payload.length);
        final XmpPacketParser parser = new XmpPacketParser(payloadString, false);
        setXmpDocument(parser.parse());
    }

    @Override
    protected byte[] getData() {
        return getPayload();
    }
}
