/*
 * Builds and edits text layers for a layered image document. Engine-data text becomes a nested
 * dictionary by encoding it as Windows-1251 bytes and reading it through a TokenReader and
 * DictionaryReader; callers can then overwrite one key's text or rewrite a layer's box
 * coordinates. createTextLayer first registers the text in the writer's shared text resource, then
 * builds a layer with geometry, four blank channels and a resource list whose first entry is the
 * text engine data it wraps in a PsdTextLayer. The private factories supply the default pattern,
 * fill-mask, text, bounds and engine-data records that this path needs.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.psdtext;

import com.belvovio.metadata.internal.c.a.cd.PointF;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.RectangleF;
import com.belvovio.metadata.internal.c.a.cd.Size;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.imageformats.PsdImageException;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.c.a.cd.internal.descriptors.LayerPath;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.DescriptorItem;
import com.belvovio.metadata.internal.c.a.cd.internal.descriptors.TextLayerResource;
import com.belvovio.metadata.internal.c.a.cd.internal.descriptors.TextEngineData;
import com.belvovio.metadata.internal.c.a.cd.internal.descriptors.PatternResource;
import com.belvovio.metadata.internal.c.a.cd.internal.descriptors.ResourceName;
import com.belvovio.metadata.internal.c.a.cd.internal.records.ByteArrayRecord;
import com.belvovio.metadata.internal.c.a.cd.internal.records.StringRecord;
import com.belvovio.metadata.internal.c.a.cd.internal.records.DoubleValueRecord;
import com.belvovio.metadata.internal.c.a.cd.internal.records.DescriptorEntry;
import com.belvovio.metadata.internal.c.a.cd.internal.records.CompositeItem;
import com.belvovio.metadata.internal.c.a.cd.internal.records.IntItem;
import com.belvovio.metadata.internal.c.a.cd.internal.serialization.ObjectSerializer;
import com.belvovio.metadata.internal.c.a.cd.internal.serialization.DocumentResourceSet;
import com.belvovio.metadata.internal.c.a.cd.internal.enginedata.DictionaryReader;
import com.belvovio.metadata.internal.c.a.cd.internal.enginedata.TokenReader;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.TextLayerDocument;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.PsdTextLayer;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.ChannelData;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.ImageResource;
import com.belvovio.metadata.internal.c.a.cd.internal.writers.PsdLayerWriter;
import com.belvovio.metadata.internal.c.a.cd.internal.encoding.CharsetEncodings;
import com.belvovio.metadata.internal.c.a.cd.internal.resources.ResourceRegistry;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;

/**
 * Holds only static helpers and keeps no fields of its own, so the PsdLayerWriter passed to
 * createTextLayer is the only shared state these methods change.
 */
public class PsdTextLayers {
    // '8BIM' resource signature
    static int getSignature() {
        return 943868237;
    }

    /**
     * Parses the engine-data string the same way as parseEngineData, then replaces the value at
     * key with the encoded form of newValue, and returns the whole changed dictionary so the
     * caller can serialize it again.
     */
    public static Dictionary<String, Object> parseEngineDataAndSet(String value, String key, String newValue)
    {
        final byte[] resourceData = CharsetEncodings.getEncoding("Windows-1251").getBytes(value);
        final Dictionary<String, Object> result = decodeEngineData(resourceData);
        // The stored text always ends in a line feed: "Hello" is written as "Hello\n", while
        // "Hi\n" is left as it is, so there is never a doubled terminator.
        if (!StringHelper.endsWith(newValue, "\n"))
            newValue = StringHelper.concat(newValue, "\n");
        DictionaryReader.setValue(result, key, ObjectSerializer.encodeText(newValue));
        return result;
    }
    
    /**
     * The string is turned into bytes with the Windows-1251 code page, so each character maps to a
     * single byte before tokenizing.
     */
    public static Dictionary<String, Object> parseEngineData(String s) {
        final byte[] data = CharsetEncodings.getEncoding("Windows-1251").getBytes(s);
        return decodeEngineData(data);
    }

    /**
     * Returns true only when the text data under the layer path has a non-empty coordinate list
     * that was overwritten. It returns false when the first segment of the property path is absent
     * or the list is null or empty, and in those cases nothing is changed.
     */
    public static boolean updateBounds(Dictionary<String, Object> dictionary, RectangleF rectangleF, LayerPath layerPath, double resolution) {
        Dictionary<String, Object> engineData = DictionaryReader.getDictionary(dictionary, layerPath.getDictionaryPath());
        // Only the first dot-separated segment is checked for presence: for a property path
        // "a.b.c" the key tested is "a", and the full path is then resolved by getList.
        String typeName = StringHelper.split(layerPath.getPropertyPath(), '.')[0];
        if (engineData.containsKey(typeName)) {
            List<Object> propertyPath = DictionaryReader.getList(engineData, layerPath.getPropertyPath());
			if (propertyPath == null || propertyPath.size() <= 0) {
				return false;
			}

			// Write the scaled rectangle edges into the box coordinate list
			double left = MathUtils.round(rectangleF.getLeft() / resolution, 5);
			double top = MathUtils.round(rectangleF.getTop() / resolution, 5);
			double right = MathUtils.round(rectangleF.getRight() / resolution, 5);
			double bottom = MathUtils.round(rectangleF.getBottom() / resolution, 5);
			// The list is written as 16 x/y pairs in indices 0 to 31, four pairs per corner:
			// bottom-right in 0-3 and 28-31, bottom-left in 4-11, top-left in 12-19 and top-right
			// in 20-27. The list must therefore hold at least 32 entries.
			propertyPath.set_Item(18, left);
			propertyPath.set_Item(16, left);
			propertyPath.set_Item(14, left);
			propertyPath.set_Item(12, left);
			propertyPath.set_Item(10, left);
			propertyPath.set_Item(8, left);
			propertyPath.set_Item(6, left);
			propertyPath.set_Item(4, left);
			propertyPath.set_Item(27, top);
			propertyPath.set_Item(25, top);
			propertyPath.set_Item(23, top);
			propertyPath.set_Item(21, top);
			propertyPath.set_Item(19, top);
			propertyPath.set_Item(17, top);
			propertyPath.set_Item(15, top);
			propertyPath.set_Item(13, top);
			propertyPath.set_Item(30, right);
			propertyPath.set_Item(28, right);
			propertyPath.set_Item(26, right);
			propertyPath.set_Item(24, right);
			propertyPath.set_Item(22, right);
			propertyPath.set_Item(20, right);
			propertyPath.set_Item(2, right);
			propertyPath.set_Item(0, right);
			propertyPath.set_Item(31, bottom);
			propertyPath.set_Item(29, bottom);
			propertyPath.set_Item(11, bottom);
			propertyPath.set_Item(9, bottom);
			propertyPath.set_Item(7, bottom);
			propertyPath.set_Item(5, bottom);
			propertyPath.set_Item(3, bottom);
			propertyPath.set_Item(1, bottom);
			return true;
        }
        return false;
    }

    /**
     * Adds the text to the writer's text resource first, because the returned index is stored in
     * the layer's engine data. It then builds the layer, sets its bounds, name and blank channels,
     * and attaches a PsdTextLayer view of its engine data.
     */
    public static TextLayerDocument createTextLayer(int depth, PsdLayerWriter creator, 
            String text, Rectangle bounds) {
        // The shared resource receives the caller's original text and a rectangle placed at the
        // origin with the size of bounds, not the layer's position on the canvas.
        final int resourceIndex = addTextLayerResource(creator, text, new RectangleF(PointF.getEmpty().Clone(), Size.to_SizeF(bounds.getSize()).Clone()));
        // Trailing carriage returns are collapsed to exactly one: "abc\r\r" becomes "abc\r" and
        // "abc" becomes "abc\r". The layer resources and the name use this normalized text.
        text = StringHelper.concat(new Object[] { StringHelper.trimEnd(text, new char[] { '\r' }), Character.valueOf('\r') });
        // The layer name is capped at 255 characters of the normalized text, so a shorter text is
        // used whole.
        final String name = StringHelper.substring(text, 0, MathUtils.min(255, text.length()));
        
        final ImageResource[] resources = createLayerResources(depth, bounds.Clone(), text, resourceIndex);

        final TextLayerDocument layer = TextLayerDocument.createDefaultImageInfo();
        layer.setResources(resources);

        layer.setTop(bounds.getTop());
        layer.setLeft(bounds.getLeft());
        layer.setBottom(bounds.getBottom());
        layer.setRight(bounds.getRight());
        layer.getImageInfo().setWidth(bounds.getWidth());
        layer.getImageInfo().setHeight(bounds.getHeight());
        layer.setFlags(8);
        layer.setName(name);
        layer.setLayerFlags((byte) -1);
        layer.setVisible(true);
        // Each channel gets one byte per pixel of the bounds; a 10x4 layer gets 40-byte arrays.
        final int channelSize = bounds.getWidth() * bounds.getHeight();
        // Four channels are created, with ids -1, 0, 1 and 2, each holding two zero-filled arrays
        // of channelSize bytes.
        layer.setChannels(new ChannelData[] {
            new ChannelData((short) -1, new byte[channelSize], new byte[channelSize]),
            new ChannelData((short) 0, new byte[channelSize], new byte[channelSize]),
            new ChannelData((short) 1, new byte[channelSize], new byte[channelSize]),
            new ChannelData((short) 2, new byte[channelSize], new byte[channelSize])
        });
        // The cast depends on createLayerResources always placing the TextEngineData first in the
        // array.
        layer.addResource(new PsdTextLayer(layer, creator, (TextEngineData) resources[0]));
        return layer;
    }

    /**
     * The reader's top-level result is cast to a dictionary, so the input is expected to start
     * with a dictionary token.
     */
    private static Dictionary<String, Object> decodeEngineData(byte[] data) {
        final TokenReader reader = new TokenReader(data);
        return (Dictionary<String, Object>) new DictionaryReader(reader).read();
    }

    /**
     * Ensures the writer holds a text resource, adds the text to it, and returns the index that
     * addText reports for the new entry.
     */
    private static int addTextLayerResource(PsdLayerWriter creator, String text, RectangleF bounds) {
        // A writer with no resources at all is seeded with three defaults in a fixed order:
        // pattern, default text, then fill mask.
        if (creator.getImageResources() == null)
            creator.setImageResources(new ImageResource[] { createPatternResource(), createDefaultTextResource(), createFillMaskResource() });

        // If the writer already had resources but none is returned here, a default text resource
        // is appended at the end of a copy of the existing array, and that array replaces the old
        // one.
        TextLayerResource textResource = creator.findThumbnailResource();
        if (textResource == null) {
            textResource = createDefaultTextResource();
            final List<ImageResource> resourceList = new List<ImageResource>(SystemArray.asGenericList(creator.getImageResources()));
            resourceList.addItem(textResource);
            creator.setImageResources(resourceList.toArray(new ImageResource[0]));
        }
        if (textResource == null)
            throw new PsdImageException("Adding text layer to this file is unsupported");
        return textResource.addText(text, bounds.Clone());
    }

    /**
     * The payload is loaded from the resource registry under "DefaultTxt2Resource", and the id is
     * set to 0.
     */
    private static TextLayerResource createDefaultTextResource() {
        final TextLayerResource txt = new TextLayerResource();
        txt.setData(ResourceRegistry.getResource("DefaultTxt2Resource"));
        txt.setId(0);
        return txt;
    }

    /**
     * Uses the same signature as the pattern resource, with a type hashed from "FMsk" and a fixed
     * 12-byte payload.
     */
    private static ImageResource createFillMaskResource() {
        final int type = ItemFactory.computeHash("FMsk");
		final PatternResource resource = new PatternResource(getSignature(), type);
        resource.setData(new byte[] { 0, 0, (byte) 255, (byte) 255, 0, 0, 0, 0, 0, 0, 0, 50 });
        return resource;
    }

    /**
     * The pattern resource is written with an empty payload, so it carries only its signature and
     * type hashed from "Patt".
     */
    private static ImageResource createPatternResource() {
    	final int type = ItemFactory.computeHash("Patt");
        final PatternResource resource = new PatternResource(getSignature(), type);
        resource.setData(new byte[0]);
        return resource;
    }

    /**
     * Uses an empty Rectangle, so the engine data describes a zero-sized document.
     */
    protected static ByteArrayRecord createDefaultEngineData() {
        return createEngineData(new Rectangle());
    }

    /**
     * Serializes a DocumentResourceSet built for the given rectangle and stores the bytes in a
     * record named "EngineData".
     */
    private static ByteArrayRecord createEngineData(Rectangle size)
    {
        final DocumentResourceSet resources = new DocumentResourceSet(size.Clone());
        final ByteArrayRecord enginedata = new ByteArrayRecord(new ResourceName("EngineData"));
        enginedata.setData(resources.toDocumentBytes());
        return enginedata;
    }

    /**
     * The integer edges are widened to doubles. Each key is four characters long, which is why
     * "Top " carries a trailing space.
     */
    private static DescriptorItem[] createBoundsItems(int left, int top, int right, int bottom) {
        return new DescriptorItem[] {
            DoubleValueRecord.create(new ResourceName("Left"), 592473716, left),
            DoubleValueRecord.create(new ResourceName("Top "), 592473716, top),
            DoubleValueRecord.create(new ResourceName("Rght"), 592473716, right),
            DoubleValueRecord.create(new ResourceName("Btom"), 592473716, bottom)
        };
    }
    
    /**
     * Both "bounds" and "boundingBox" get the same four edges from size, and the record also
     * carries the text, the resource index from the shared text resource, and a fresh engine-data
     * block.
     */
    private static TextEngineData createTextEngineData(Rectangle size, String text, int textIndex) {
        TextEngineData resource = new TextEngineData(new ResourceName("EngineData"), new ResourceName(0));
        resource.setItems(new DescriptorItem[] {
            StringRecord.create(new ResourceName("Txt "), text),
            new DescriptorEntry(new ResourceName("textGridding"), new ResourceName("textGridding"), new ResourceName("None")),
            new DescriptorEntry(new ResourceName("Ornt"), new ResourceName("Ornt"), new ResourceName("Hrzn")),
            new DescriptorEntry(new ResourceName("AntA"), new ResourceName("Annt"), new ResourceName("Anno")),
            new CompositeItem(new ResourceName("bounds"), new ResourceName("bounds"), "\0",
                    createBoundsItems(size.getLeft(), size.getTop(), size.getRight(), size.getBottom())),
            new CompositeItem(new ResourceName("boundingBox"), new ResourceName("boundingBox"), "\0",
                    createBoundsItems(size.getLeft(), size.getTop(), size.getRight(), size.getBottom())),
            IntItem.create(new ResourceName("TextIndex"), textIndex),
            createEngineData(size.Clone())
        });
        resource.setTextVersion((short) 50);
        resource.setVersion((short) 1);
        // The transform is an identity matrix translated to the top-left corner; bounds at left 10
        // and top 20 give {1, 0, 0, 1, 10, 20}.
        resource.setTransform(new double[] { 1, 0, 0, 1, size.getLeft(), size.getTop() });
        resource.setDescriptorVersion(16);
        resource.setDescriptorName("\0");
        resource.setClassId("\0");
        resource.setWarpVersion((short) 1);
        return resource;
    }

    /**
     * The order is fixed: text engine data first, which createTextLayer reads as index 0, then the
     * named item with the text, an indexed item with 0, and finally the items built for depth.
     */
    private static ImageResource[] createLayerResources(int depth, Rectangle size, String text, int textIndex) {
        final List<ImageResource> imageResources = new List<ImageResource>();
        imageResources.addItem(createTextEngineData(size.Clone(), text, textIndex));
        imageResources.addItem(ItemFactory.createNamedItem(text));
        imageResources.addItem(ItemFactory.createIndexedItem(0));
        imageResources.addRange(ItemFactory.buildItemList(depth));
        return imageResources.toArray(new ImageResource[0]);
    }

    /**
     * Integer constants that behave like an enum; the registrar links the names "Full" and
     * "Compressed" to the values 0 and 1.
     */
    public static final class CompressionMode extends com.belvovio.metadata.internal.c.a.cd.system.Enum {
        private CompressionMode() { }

        public static final int FULL = 0;
        public static final int COMPRESSED = 1;

        static {
            // Registration runs once in the static initializer, when the class is first
            // initialized.
            register(new CompressionModeRegistrar());
        }

        private static final class CompressionModeRegistrar extends SimpleEnum {
            CompressionModeRegistrar() {
                super(CompressionMode.class, Integer.class);
                addConstant("Full", 0L);
                addConstant("Compressed", 1L);
            }
        }
    }
}
