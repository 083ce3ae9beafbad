/*
 * Holds a resource's payload as raw bytes, read as Windows-1251 text that is the body of a
 * dictionary without its outer delimiters. Each edit wraps that text in "<<\n" and "\n>>", parses
 * it into nested ItemMap and ObjectList values, changes the text object, frame or style entries,
 * then serializes the tree and stores it back into the byte field. getVersion probes the parsed
 * tree to choose the key paths and templates, and createResource separately chooses a PropertyKeys
 * set by its top-level keys. Every editing method reparses the current bytes, so each works on
 * whatever the previous call stored.
 */
package com.belvovio.metadata.internal.c.a.i.internal.animation;

import com.belvovio.metadata.internal.streams2.Color2;
import com.belvovio.metadata.internal.streams2.OffsetStream;
import com.belvovio.metadata.internal.streams2.RectangleF;
import com.belvovio.metadata.internal.imaging.common.core.coreexceptions.imageformats.ImageFormatException;
import com.belvovio.metadata.internal.c.a.i.internal.textstyle.DictionaryHelper;
import com.belvovio.metadata.internal.imaging.common.core.internal.dictionaries.PdfDataReader;
import com.belvovio.metadata.internal.imaging.common.core.internal.textengine.TextEngineStream;
import com.belvovio.metadata.internal.imaging.common.core.internal.textengine.TextEngineConverter;
import com.belvovio.metadata.internal.pdf.serialization.PdfSerializer;
import com.belvovio.metadata.internal.resources.ResourceLoader;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.textlayer.FrameContent;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.textlayer.ResourceBlockBase;
import com.belvovio.metadata.internal.imaging.common.core.internal.encoding.EncodingHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.MathHelper;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.imaging.common.core.internal.textobjects.TextObjectFactory;
import com.belvovio.metadata.internal.imaging.common.core.system.collections.Generic.ItemMap;
import com.belvovio.metadata.internal.imaging.common.core.system.collections.Generic.ObjectList;

/**
 Encapsulates texts stored in a Txt2 resource.
 */
public class Txt2Resource extends ResourceBlockBase
{
    /**
     * Serialized dictionary body; it may be null, which getLength reports as 0, but getText and
     * the editing methods read its length and need it set.
     */
    private byte[] data;

    @Override
    public int getClassId()
    {
        return 1417180210;
    }

    /**
     Length of the stored data.
     */
    @Override
    public int getLength()
    {
        int length = 0;
        if (data != null)
        {
            length += data.length;
        }

        return length;
    }

    public final byte[] getData()
    {
        return data;
    }

    public final void setData(byte[] value)
    {
        data = value;
    }

    /**
     Signature "8BIM".
     */
    @Override
    public int getTypeCode()
    {
        return 943868237;
    }

    /**
     Windows-1251 text decoded from the data.
     */
    public final String getText()
    {
        // Decodes the whole array, so the text always mirrors the bytes currently stored.
        return EncodingHelper.getEncoding("Windows-1251").getString(data, 0, data.length);
    }

    public final void setText(String text)
    {
        data = EncodingHelper.getEncoding("Windows-1251").getBytes(text);
    }

    /**
 Appends a text object and a frame with the given bounds, and returns the index of the new text object.

     @param text The string represents the text.
     @param textBounds Bounds of the text frame.
     @return Index of the appended text object.
     */
    public final int appendText(String text, RectangleF textBounds)
    {
        // Parse and pick the key set first: the new text object and frame are both built against
        // this tree, and the keys decide where frames go.
        ItemMap<String, Object> rootInfo = parseResourceDictionary();
        PropertyKeys map = createResource(rootInfo);

        // Single-element arrays act as out parameters: getTextNodeName fills the text object list
        // path and the second path, and returns the template text.
        String[] test = new String[] { null };
        String[] family = new String[] { null };
        String textObjProp = getTextNodeName(rootInfo, test, family);
        String model = test[0];
        String name = family[0];

        ItemMap<String, Object> textObj = TextObjectFactory.createTextObject(textObjProp, name, text);

        com.belvovio.metadata.internal.imaging.common.core.system.collections.Generic.ObjectList<Object> textObjects = DictionaryHelper.getList(rootInfo, model);
        textObjects.addItem(textObj);
        DictionaryHelper.setValue(rootInfo, model, textObjects);

        String frameProp = getTextFrameName(rootInfo);

        ItemMap<String, Object> frame = TextObjectFactory.createTextFrame(frameProp);
        // Scale is passed as 1.0, so the bounds are applied as given.
        TextObjectFactory.setFrameBounds(frame, textBounds.copy(), map, 1.0);

        com.belvovio.metadata.internal.imaging.common.core.system.collections.Generic.ObjectList<Object> addons = DictionaryHelper.getList(rootInfo, map.getTextFramesKey());
        addons.addItem(frame);
        DictionaryHelper.setValue(rootInfo, map.getTextFramesKey(), addons);

        byte[] txt = PdfSerializer.serializeText(rootInfo);
        // Drops the first two and the last two bytes of the serializer output before storing it,
        // e.g. a 50-byte result keeps bytes 2 to 47, 46 bytes in all.
        byte[] newData = new byte[txt.length - 4];
        System.arraycopy(txt, 2, newData, 0, newData.length);
        data = newData;
        // The new object was added last, so its index is the new size minus one: a list of 2
        // becomes 3 and 2 is returned.
        return textObjects.size() - 1;
    }

    @Override
    public void writeTo(OffsetStream offsetStream, int nestingDepth)
    {
        // Stream bookkeeping from the base class runs before the bytes are written.
        setStreamData(offsetStream);
        offsetStream.write(data);
    }

    /**
     * Checks "1" before "DocumentResources", so a tree holding both keys gets Txt2ResourceV1; a
     * tree with neither throws.
     */
    public static PropertyKeys createResource(ItemMap<String, Object> rootInfo)
    {
        if (rootInfo.containsKey("1"))
        {
            return new Txt2ResourceV1();
        }

        if (rootInfo.containsKey("DocumentResources"))
        {
            return new Txt2ResourceV2();
        }

        throw new ImageFormatException("Can't obtain resource version");
    }

    /**
 * Removes text from composition
 * @param nestingDepth Number of text elemnent starting from 0.
     */
    public final void removeItem(int nestingDepth)
    {
        ItemMap<String, Object> rootInfo = parseResourceDictionary();
        String[] model = new String[] { null };
        getTextNodeName(rootInfo, model, new String[] { null });
        String modelName = model[0];

        ObjectList deleteTextObjects = DictionaryHelper.getList(rootInfo, modelName);
        // The index is passed straight to removeAt with no range check here.
        deleteTextObjects.removeAt(nestingDepth);
        DictionaryHelper.setValue(rootInfo, modelName, deleteTextObjects);

        byte[] bytes = PdfSerializer.serializeText(rootInfo);
        byte[] bytesNoHeader = new byte[bytes.length - 4];
        System.arraycopy(bytes, 2, bytesNoHeader, 0, bytesNoHeader.length);
        data = bytesNoHeader;
    }

    public final ItemMap<String, Object> parseResourceDictionary()
    {
        // Rewraps the stored body with dictionary delimiters and re-encodes it, so the reader gets
        // a complete dictionary to parse.
        byte[] dataNoHeader = EncodingHelper.getEncoding("Windows-1251").getBytes(StringHelper.concatAll(new String[] { "<<\n", getText(), "\n>>" }));
        PdfDataReader parser = new PdfDataReader(dataNoHeader);
        DictionaryHelper helper = new DictionaryHelper(parser);
        // Unchecked cast: if the parsed root is not an ItemMap the call fails with a
        // ClassCastException.
        return (ItemMap<String, Object>) helper.parse();
    }

    public static String serializeBody(ItemMap<String, Object> rootInfo)
    {
        byte[] binaryData = PdfSerializer.serializeText(rootInfo);
        String info = EncodingHelper.getEncoding("Windows-1251").getString(binaryData, 0, binaryData.length);
        // Removes the delimiters again: the start is the length of "<<\n" and the last argument is
        // the full length minus the lengths of both delimiters, so the result can be passed to
        // setText.
        return StringHelper.substring(info, "<<\n".length(), info.length() - ("<<\n".length() + "\n>>".length()));
    }

    public final TextEngineStream getStream()
    {
        // Decodes this resource into a descriptor and converts that into a TextEngineStream.
        return TextEngineConverter.fromDescriptor(TextEngineDataWriter.decodeDescriptor(this));
    }

    public final void setStream(TextEngineStream value)
    {
        // Replaces the stored bytes with a dictionary built only from the given stream, trimmed by
        // two bytes at each end as in appendText.
        byte[] txt = PdfSerializer.serializeText(TextEngineConverter.toDictionary(value));
        byte[] nHdr = new byte[txt.length - 4];

        System.arraycopy(txt, 2, nHdr, 0, nHdr.length);
        data = nHdr;
    }

    /**
 Sets text style to a specified text element
 @param nestingDepth Text element index
 @param fontFamily Font family name
 @param fontSize Font size
 @param color Font color
     */
    public final void setTextStyle(int nestingDepth, String fontFamily, double fontSize, Color2 color)
    {
        ItemMap<String, Object> rootInfo = parseResourceDictionary();
        PropertyKeys keys = createResource(rootInfo);

        String[] tmp = new String[] { null };
        String[] font = new String[] { null };
        // The template is chosen by version, and so are the two paths: the text object list and
        // the key that receives the encoded font bytes.
        String textNodeName = getTextNodeName(rootInfo, tmp, font);
        String model = tmp[0];
        String fontDic = font[0];

        ObjectList<Object> textObjectsObj = DictionaryHelper.getList(rootInfo, model);
        ItemMap<String, Object> newTextObject = TextObjectFactory.createTextObject(textNodeName, fontDic, fontFamily);
        (textObjectsObj).set_Item(nestingDepth, newTextObject);
        DictionaryHelper.setValue(newTextObject, keys.getIndexKey(), nestingDepth);

        // The flag passed to encodeText is whether the family name contains a slash.
        byte[] styleText = FrameContent.encodeText(fontFamily, StringHelper.contains(fontFamily, "/"));
        byte[] styleTextHdr = new byte[styleText.length + 4];

        // Frames the encoded name: a leading FE FF byte order mark and a trailing 00 0D, so 6
        // encoded bytes become a 10-byte array with the name at offsets 2 to 7.
        styleTextHdr[0] = (byte) 0xfe;
        styleTextHdr[1] = (byte) 0xff;
        styleTextHdr[styleTextHdr.length - 2] = 0;
        styleTextHdr[styleTextHdr.length - 1] = (byte) 0x0d;
        System.arraycopy(styleText, 0, styleTextHdr, 2, styleText.length);
        DictionaryHelper.setValue(newTextObject, fontDic, styleTextHdr);

        // Builds a dotted path of three keys from the version's key set, used as one nested key in
        // each style record.
        String colorProp = StringHelper.format("{0}.{1}.{2}", new Object[] { keys.getKey(53), keys.getColorKey(), keys.getColorValuesKey() });
        // Each channel is masked to 0..255, scaled to 0..1 and rounded to five places, alpha
        // first: a red of 128 gives 128 / 255 = 0.50196.
        ObjectList<Object> colorItems = new ObjectList<Object>(new Object[] {
                MathHelper.round((color.getA() & 0xff) / 255.0, 5),
                MathHelper.round((color.getR() & 0xff) / 255.0, 5),
                MathHelper.round((color.getG() & 0xff) / 255.0, 5),
                MathHelper.round((color.getB() & 0xff) / 255.0, 5)
        });

        ObjectList<Object> addons = DictionaryHelper.getList(newTextObject, keys.getStyleRunsKey());

        // Every style run of the new object gets the same font size, rounded to nine places, and
        // the same color list instance.
        for (int i = 0; i < addons.size(); i++)
        {
            ItemMap<String, Object> addon = DictionaryHelper.getDictionary(addons.get_Item(i), keys.getStyleDataKey());
            DictionaryHelper.setValue(addon, keys.getKey(1), MathHelper.round(fontSize, 9));
            DictionaryHelper.setValue(addon, colorProp, colorItems);
        }

        // Stores the edited tree through serializeBody and setText, not the two-byte trim used
        // elsewhere.
        setText(serializeBody(rootInfo));
    }

    static private String getTextNodeName(ItemMap<String, Object> rootInfo, String[] frameProp, String[] fontFamily)
    {
        // Version 0 uses named paths, version 1 uses numeric paths, and each uses its own
        // template; any other version throws.
        int version = getVersion(rootInfo);
        switch (version)
        {
            case 0:
                frameProp[0] = "DocumentObjects.TextObjects";
                fontFamily[0] = "Model.Text";
                return ResourceLoader.readText("DefaultTxt2_TextNode_old");
            case 1:
                frameProp[0] = "1.1";
                fontFamily[0] = "0.0";
                return ResourceLoader.readText("DefaultTxt2_TextNode_new");
            default:
                throw new ImageFormatException("Unknown Txt2 Resource version.");
        }
    }

    private static String getTextFrameName(ItemMap<String, Object> rootInfo)
    {
        // Frame templates follow the same version split as text node templates.
        int version = getVersion(rootInfo);
        switch (version)
        {
            case 0:
                return ResourceLoader.readText("DefaultTxt2_TextFrameResource");
            case 1:
                return ResourceLoader.readText("DefaultTxt2_TextFrameResource_Compressed");
            default:
                throw new ImageFormatException("Unknown Txt2 Resource version.");
        }
    }

    // The version is detected by which text object list key can be read.
    private static int getVersion(ItemMap<String, Object> rootInfo)
    {
        try
        {
            // A failed lookup is treated as "key not present" and the next probe runs; "1.1" is
            // tried first, so a tree that has both lists is treated as version 1.
            DictionaryHelper.getList(rootInfo, "1.1");
            return 1;
        }
        catch (RuntimeException ex)
        {
        }

        try
        {
            DictionaryHelper.getList(rootInfo, "DocumentObjects.TextObjects");
            return 0;
        }
        catch (RuntimeException ex)
        {
        }

        // Reached only when neither list can be read.
        throw new ImageFormatException("Unknown version of Txt2ParsedResource or resource is damaged");
    }
}
