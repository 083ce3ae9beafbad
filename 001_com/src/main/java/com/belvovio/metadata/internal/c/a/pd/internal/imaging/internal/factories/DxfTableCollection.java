package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.factories;

import com.belvovio.metadata.internal.c.a.pd.internal.colors.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Size2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ChannelData;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.FreeTextAnnotation;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.LayerRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ResourceBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.notifications.PsdImageWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects.ByteReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects.ObjectParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pdfserialization.PdfObjectWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.pdfserialization.PdfResources;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.ClassIdentifier;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.DescriptorItem;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.RawResource2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.ResourceNameSet;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.Txt2Descriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.Txt2ParsedResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.BinaryDataBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.EnumDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.IntDoubleBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.LongDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.ObjectBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.StringBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.textresource.ResourceTextLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.system.EnumBase;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encoding.EncodingFactory;

public final class DxfTableCollection {
    public static final class CompressionType extends EnumBase {
        public static final int Full = 0;
        public static final int Compressed = 1;

        private CompressionType() {
        }

        static {
            EnumBase.register(new EnumBase.EnumTypeBuilder(CompressionType.class, Integer.class) {
                {
                    addConstant("Full", 0L);
                    addConstant("Compressed", 1L);
                }
            });
        }

    }

    private DxfTableCollection() {
    }

    // '8BIM' resource signature
    public static int getFormatId() {
        return 0x3842494D;
    }

    public static Dictionary2<String, Object> createEngineDataMap(String textFont, String key, String textString) {
        Dictionary2<String, Object> collection = readEngineData(EncodingFactory.getEncoding("Windows-1251")
                .getBytes(textFont));
        if (!StringHelper.endsWith(textString, "\n")) {
            textString = StringHelper.concat2(textString, "\n");
        }
        ObjectParser.setPathValue(collection, key, PdfObjectWriter.encodeString(textString));
        return collection;
    }

    public static boolean applyTextBounds(Dictionary2<String, Object> engineData,
                                          RectangleF2 frameBounds,
                                          ResourceNameSet names,
                                          double resolution) {
        Dictionary2<String, Object> textInfo = ObjectParser.getDictionary(engineData,
                names.getRootKey());
        if (!textInfo.containsKey(StringHelper.splitByChar(names.getPath(), '.')[0]))
            return false;

        ObjectList matrixBounds = ObjectParser.getList(textInfo, names.getPath());
        if (matrixBounds == null || matrixBounds.size() <= 0)
            return false;

        double left = MathUtils.round(frameBounds.getLeft() / resolution, 5);
        double top = MathUtils.round(frameBounds.getTop() / resolution, 5);
        double right = MathUtils.round(frameBounds.getRight() / resolution, 5);
        double bottom = MathUtils.round(frameBounds.getBottom() / resolution, 5);

        // Each bound value is written to several fixed positions of the bounds list
        matrixBounds.set_Item(18, left);
        matrixBounds.set_Item(16, left);
        matrixBounds.set_Item(14, left);
        matrixBounds.set_Item(12, left);
        matrixBounds.set_Item(10, left);
        matrixBounds.set_Item(8, left);
        matrixBounds.set_Item(6, left);
        matrixBounds.set_Item(4, left);

        matrixBounds.set_Item(27, top);
        matrixBounds.set_Item(25, top);
        matrixBounds.set_Item(23, top);
        matrixBounds.set_Item(21, top);
        matrixBounds.set_Item(19, top);
        matrixBounds.set_Item(17, top);
        matrixBounds.set_Item(15, top);
        matrixBounds.set_Item(13, top);

        matrixBounds.set_Item(30, right);
        matrixBounds.set_Item(28, right);
        matrixBounds.set_Item(26, right);
        matrixBounds.set_Item(24, right);
        matrixBounds.set_Item(22, right);
        matrixBounds.set_Item(20, right);
        matrixBounds.set_Item(2, right);
        matrixBounds.set_Item(0, right);

        matrixBounds.set_Item(31, bottom);
        matrixBounds.set_Item(29, bottom);
        matrixBounds.set_Item(11, bottom);
        matrixBounds.set_Item(9, bottom);
        matrixBounds.set_Item(7, bottom);
        matrixBounds.set_Item(5, bottom);
        matrixBounds.set_Item(3, bottom);
        matrixBounds.set_Item(1, bottom);

        return true;
    }

    public static Dictionary2<String, Object> parseEngineData(String engineDataContent) {
        return readEngineData(EncodingFactory.getEncoding("Windows-1251").getBytes(engineDataContent));
    }

    public static LayerRecord buildTextLayer(int writerMode, PsdImageWriter writer, String textFont, Rectangle2 writeBounds) {
        int textIndex = resolveTextIndex(writer, textFont, new RectangleF2(PointF2.getEmpty().Clone(), Size2.to_SizeF(writeBounds.getSize()).Clone()));

        textFont = StringHelper.concatObjects(new Object[]{StringHelper.trimEndChars(textFont, new char[]{'\r'}), Character.valueOf('\r')});
        ResourceBlock[] blocks = createLayerBlocks(writerMode, writeBounds.Clone(), textFont, textIndex);
        LayerRecord layer = LayerRecord.create();
        layer.setResources(blocks);
        layer.setTop(writeBounds.getTop());
        layer.setLeft(writeBounds.getLeft());
        layer.setBottom(writeBounds.getBottom());
        layer.setRight(writeBounds.getRight());
        layer.getHeader().setWidth(writeBounds.getWidth());
        layer.getHeader().setHeight(writeBounds.getHeight());
        layer.setDepth((byte) 8);
        layer.setName(textFont);
        layer.setOpacity((byte) -1);
        layer.setVisible(true);

        int length = writeBounds.getWidth() * writeBounds.getHeight();

        layer.setChannels(new ChannelData[]{
                new ChannelData((short) -1, new byte[length], new byte[length]),
                new ChannelData((short) 0, new byte[length], new byte[length]),
                new ChannelData((short) 1, new byte[length], new byte[length]),
                new ChannelData((short) 2, new byte[length], new byte[length])});
        layer.setTextObject(new FreeTextAnnotation(layer, writer, (Txt2Descriptor) blocks[0]));

        return layer;
    }

    private static Dictionary2<String, Object> readEngineData(byte[] data) {
        ByteReader reader = new ByteReader(data);
        return (Dictionary2<String, Object>) new ObjectParser(reader).parseObject();
    }

    private static int resolveTextIndex(PsdImageWriter writer, String textContent, RectangleF2 writeBounds) {
        if (writer.getImageResources() == null) {
            writer.setImageResources(new ResourceBlock[]{
                    createPatternBlock(),
                    createDefaultTxtResource(),
                    createMaskBlock()});
        }

        Txt2ParsedResource txt2Resource = writer.findLayerInfoResource();
        if (txt2Resource == null) {
            txt2Resource = createDefaultTxtResource();
            ObjectList<ResourceBlock> resources = new ObjectList<ResourceBlock>(writer.getImageResources());
            resources.addItem(txt2Resource);
            writer.setImageResources(resources.toArray(new ResourceBlock[0]));
        }

        return txt2Resource.addText(textContent, writeBounds);
    }

    private static Txt2ParsedResource createDefaultTxtResource() {
        Txt2ParsedResource resource = new Txt2ParsedResource();
        String textData = ResourceTextLoader.readTextResource("DefaultTxt2Resource");
        resource.setText(textData);
        resource.removeLine(0);

        return resource;
    }

    private static ResourceBlock createMaskBlock() {
        int dataId = ResourceFactory.getFourCc("FMsk");
        RawResource2 block = new RawResource2(getFormatId(), dataId);
        block.setData(new byte[]{0x0, 0x0, (byte) 0xff, (byte) 0xff, 0x0, 0x0,
                0x0, 0x0,
                0x0, 0x0, 0x0, 50});

        return block;
    }

    private static ResourceBlock createPatternBlock() {
        int dataId = ResourceFactory.getFourCc("Patt");
        RawResource2 block = new RawResource2(getFormatId(), dataId);
        block.setData(new byte[0]);

        return block;
    }

    private static BinaryDataBlock createEngineDataBlock(Rectangle2 bounds) {
        PdfResources resources = new PdfResources(bounds.Clone());

        BinaryDataBlock block = new BinaryDataBlock(new ClassIdentifier("EngineData"));
        block.setData(resources.toBytes());

        return block;
    }

    // 592473716 is the '#Pxl' unit code
    private static DescriptorItem[] createBoundsProperties(int left, int top, int right, int bottom) {
        return new DescriptorItem[]{IntDoubleBlock.create(new ClassIdentifier("Left"), 592473716, left),
                IntDoubleBlock.create(new ClassIdentifier("Top "), 592473716, top),
                IntDoubleBlock.create(new ClassIdentifier("Rght"), 592473716, right),
                IntDoubleBlock.create(new ClassIdentifier("Btom"), 592473716, bottom)};
    }

    private static Txt2Descriptor createTextDescriptor(Rectangle2 bounds, String textFont, int textIndex) {
        Txt2Descriptor descriptor = new Txt2Descriptor(new ClassIdentifier("EngineData"),
                new ClassIdentifier(0));
        descriptor.setParagraphRuns(new DescriptorItem[]{
                StringBlock.create(new ClassIdentifier("Txt "), textFont),
                new EnumDescriptor(new ClassIdentifier("textGridding"),
                        new ClassIdentifier("textGridding"), new ClassIdentifier("None")),
                new EnumDescriptor(new ClassIdentifier("Ornt"), new ClassIdentifier("Ornt"), new ClassIdentifier("Hrzn")),
                new EnumDescriptor(new ClassIdentifier("AntA"), new ClassIdentifier("Annt"), new ClassIdentifier("Anno")),
                new ObjectBlock(new ClassIdentifier("bounds"), new ClassIdentifier("bounds"), "\u0000",
                        createBoundsProperties(bounds.getLeft(), bounds.getTop(), bounds.getRight(), bounds.getBottom())),
                new ObjectBlock(new ClassIdentifier("boundingBox"), new ClassIdentifier("boundingBox"), "\u0000",
                        createBoundsProperties(bounds.getLeft(), bounds.getTop(), bounds.getRight(), bounds.getBottom())),
                LongDescriptor.create(new ClassIdentifier("TextIndex"), textIndex),
                createEngineDataBlock(bounds.Clone())});
        descriptor.setWarpRotate((short) 50);
        descriptor.setAntiAlias((short) 1);
        descriptor.setWarpBounds(new double[]{1, 0, 0, 1, bounds.getLeft(), bounds.getTop()});
        descriptor.setDepth(16);
        descriptor.setWarpStyle("\u0000");
        descriptor.setText("\u0000");
        descriptor.setLeft((short) 1);

        return descriptor;
    }

    private static ResourceBlock[] createLayerBlocks(int writerMode, Rectangle2 bounds, String textFont, int textIndex) {
        ObjectList<ResourceBlock> resources = new ObjectList<ResourceBlock>();
        Txt2Descriptor descriptor = createTextDescriptor(bounds.Clone(), textFont, textIndex);
        resources.addItem(descriptor);
        resources.addItem(ResourceFactory.createTextResource(textFont));
        resources.addItem(ResourceFactory.createEmptyResource(0));
        resources.addRange(ResourceFactory.createLayerResources(writerMode));

        return resources.toArray(new ResourceBlock[0]);
    }
}
