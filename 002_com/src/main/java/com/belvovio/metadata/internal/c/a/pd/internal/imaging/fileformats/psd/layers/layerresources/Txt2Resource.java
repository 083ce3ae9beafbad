/*
 * Stores the resource payload as raw bytes and treats it as text by decoding and encoding it as
 * Windows-1251. To read or add text records, the text is wrapped in "<<" and ">>" and parsed into
 * a dictionary. The text objects are then found under one of two key layouts: "1.1" with tag
 * "0.0", or "DocumentObjects.TextObjects" with tag "Model.Text". addTextRecord appends a record,
 * reserializes the dictionary and replaces the bytes. getLength is the byte count, and save writes
 * the header followed by those bytes.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.layerresources;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.StreamContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.coreexceptions.imageformats.PsdImageException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.fileformats.psd.layers.LayerResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textrecords.TextRecordFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.postscript.PsDataReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.postscript.PsDictionaryParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.serialization.Txt2Serializer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.EncodingFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.StringUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.resources.ResourceStrings;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.system.collections.Generic.List;

import java.util.Iterator;

/**
 * <p>Adobe Photoshop Txt2 resource.</p>
 * 
 */
public class Txt2Resource extends LayerResource {
    /**
     * Default type tool key.
     */
    public static final int TYPE_TOOL_KEY = 0x5478_7432;// Txt2

    /**
     * Null until set; getLength then reports 0.
     */
    private byte[] data;

    @Override
    public int getSignature() {
        return 0x3842_494D;
    }

    @Override
    public int getKey() {
        return TYPE_TOOL_KEY;
    }

    @Override
    public int getLength() {
        int result = 0;
        if (data != null) {
            result += data.length;
        }

        return result;
    }

    @Override
    public int getPsdVersion() {
        return 5;
    }

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] value) {
        data = value;
    }

    public String getText() {
        return EncodingFactory.getEncoding("Windows-1251").decode(data, 0, data.length);
    }

    public void setText(String value) {
        data = EncodingFactory.getEncoding("Windows-1251").encode(value);
    }

    /**
     * Adds text record to this Txt2 resource.
     *
     * @param text Added text.
     * @return Zero based index of added text record.
     */
    public final int addTextRecord(String text) {
        String textTag;
        String wrapper;
        String defaultText;

        // The current bytes are parsed fresh on each call, and detectVersion picks the key layout
        // from what is present.
        Dictionary<String, Object> value = parseDescriptor();
        int version = detectVersion(value);

        // choose suitable tags and defaults values
        switch (version) {
            case 0:
                wrapper = "DocumentObjects.TextObjects";
                textTag = "Model.Text";
                defaultText = ResourceStrings.getString("DefaultTxt2_TextNode_old");
                break;
            case 1:
                wrapper = "1.1";
                textTag = "0.0";
                defaultText = ResourceStrings.getString("DefaultTxt2_TextNode_new");
                break;
            default:
                // detectVersion returns only 0 or 1, or throws, so this case guards any other
                // value.
                throw new PsdImageException("Unknown Txt2 Resource version");
        }

        // The list is read, extended with a record built from the default template and the new
        // text, and then stored back under the same key.
        List<Object> textObjects = PsDictionaryParser.getList(value, wrapper);
        Dictionary<String, Object> textObject = TextRecordFactory.createTextRecord(defaultText, textTag, text);
        textObjects.addItem(textObject);
        PsDictionaryParser.putList(value, wrapper, textObjects);
        byte[] rawData = Txt2Serializer.serialize(value);
        // The serialized output loses its first two and last two bytes. For example, 100 bytes
        // become 96, copied from indexes 2 through 97.
        byte[] shortenedByTwoFirstAndTwoLastBytes = new byte[rawData.length - 4];

        System.arraycopy(rawData, 2, shortenedByTwoFirstAndTwoLastBytes, 0, shortenedByTwoFirstAndTwoLastBytes.length);

        data = shortenedByTwoFirstAndTwoLastBytes;
        // For example, with two existing records the new one is at index 2.
        return textObjects.size() - 1;
    }

    /**
     * Gets texts stored in Txt2 resource
     *
     * @return Array of text in resource.
     */
    public final String[] getTextData() {
        // Here the wrapper is "<<\n" without the leading space that parseDescriptor adds.
        byte[] rawDataFromPsd = EncodingFactory.getEncoding("Windows-1251").encode(StringUtils.concat(new String[]{"<<\n", this.getText(), "\n>>"}));
        PsDataReader psDataReader = new PsDataReader(rawDataFromPsd);
        PsDictionaryParser parser = new PsDictionaryParser(psDataReader);
        Dictionary<String, Object> parsedValue = (Dictionary) parser.parse();
        String textTag;
        List<Object> textObjects;

        // The "1.1" layout is tried first. If the old layout also fails, that exception propagates
        // to the caller.
        try {
            textObjects = PsDictionaryParser.getList(parsedValue, "1.1");
            textTag = "0.0";
        } catch (RuntimeException ignored) {
            textObjects = PsDictionaryParser.getList(parsedValue, "DocumentObjects.TextObjects");
            textTag = "Model.Text";
        }

        List<String> result = new List<String>();

        Iterator<Object> it = textObjects.iterator();

        // The iterator is disposed even if converting one of the records throws.
        try {
            while (it.hasNext()) {
                Object next = it.next();
                String textElementFinal = Txt2Serializer.toText(PsDictionaryParser.getString(next, textTag));
                result.addItem(textElementFinal);
            }
        } finally {
            if (it instanceof Disposable) {
                ((Disposable) it).dispose();
            }
        }

        return result.toArray(new String[0]);
    }

    @Override
    public void save(StreamContainer container, int psdVersion) {
        writeHeader(container);
        // The bytes are written as they are, with no padding, so the output size matches
        // getLength.
        container.write(data);
    }

    @SuppressWarnings("unchecked")
    private Dictionary<String, Object> parseDescriptor() {
        byte[] rawData = EncodingFactory.getEncoding("Windows-1251").encode(StringUtils.concat(new String[]{" <<\n", this.getText(), "\n>>"}));
        PsDataReader psDataReader = new PsDataReader(rawData);
        PsDictionaryParser parser = new PsDictionaryParser(psDataReader);
        return (Dictionary) parser.parse();
    }

    /**
     * Layouts are probed in this order: "1.1" gives 1, "DocumentObjects.TextObjects" gives 0, and
     * otherwise a PsdImageException is thrown.
     */
    private int detectVersion(Dictionary<String, Object> data) {
        try {
            PsDictionaryParser.getList(data, "1.1");
            return 1;
        } catch (RuntimeException ignored) {
            try {
                PsDictionaryParser.getList(data, "DocumentObjects.TextObjects");
                return 0;
            } catch (RuntimeException ignored2) {
                throw new PsdImageException("Unknown version of Txt2ParsedResource or resource is damaged");
            }
        }
    }
}
