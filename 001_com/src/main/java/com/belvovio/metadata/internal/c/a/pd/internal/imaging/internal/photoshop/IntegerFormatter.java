package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.Collections.Generic.KeyNotFoundException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ElementConsumer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext.ResourceBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.DoubleArrayBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.DoubleBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.EnumDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.IntDoubleBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.LongDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.ObjectBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.ObjectDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.Units;
import com.belvovio.metadata.internal.c.a.pd.internal.errors.ImageFormatException;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumHelper;

public abstract class IntegerFormatter extends ResourceBlock implements WarpProperties {

    final static String WARP_NAME = "warp"; //$NON-NLS-1$
    static final String WARP_STYLE_KEY = "warpStyle"; //$NON-NLS-1$

    static final String WARP_VALUE_KEY = "warpValue"; //$NON-NLS-1$

    static final String WARP_PERSPECTIVE_KEY = "warpPerspective"; //$NON-NLS-1$

    static final String WARP_PERSPECTIVE_OTHER_KEY = "warpPerspectiveOther"; //$NON-NLS-1$

    static final String WARP_ROTATE_KEY = "warpRotate"; //$NON-NLS-1$

    static final String U_ORDER_KEY = "uOrder"; //$NON-NLS-1$

    static final String V_ORDER_KEY = "vOrder"; //$NON-NLS-1$
    static final String ORIENTATION_KEY = "Ornt"; //$NON-NLS-1$
    static final String HORIZONTAL_KEY = "Hrzn"; //$NON-NLS-1$
    static final String VERTICAL_KEY = "Vrtc"; //$NON-NLS-1$

    final static String WARP_KEY = "warp"; //$NON-NLS-1$


    static final String WARP_NONE_KEY = "warpNone"; //$NON-NLS-1$
    static final String WARP_CUSTOM_KEY = "warpCustom"; //$NON-NLS-1$

    final static String NULL_KEY = "\u0000";
    final static char NULL_CHAR0 = '\u0000';


    static final String CUSTOM_ENVELOPE_KEY = "customEnvelopeWarp"; //$NON-NLS-1$
    final static String MESH_POINTS_KEY = "meshPoints";
    final static String RATIONAL_POINT_KEY = "rationalPoint";
    private final static String RECTANGLE_KEY = "Rctn";
    private final static String BOUNDS_KEY = "bounds";
    public final static int DEFAULT_RESOLUTION = 16;
    public final static int DEFAULT_MESH_DIMENSION = 8;
    public final static int DEFAULT_BOUNDS_COUNT = 8;
    public final static int MESH_DIMENSION_COUNT = DEFAULT_BOUNDS_COUNT;
    public final static int DEFAULT_ORDER = 4;
    public final static int DEFAULT_MODE = 3;

    public final static int DEFAULT_SEGMENTS = 8;

    static final int DEFAULT_SAMPLE_COUNT = 16;
    static final int DEFAULT_CONTROL_COUNT = 12;
    public static final int NO_FLAGS = 0x0;
    private final static String TOP_KEY = "Top ";
    private final static String LEFT_KEY = "Left"; //$NON-NLS-1$
    private final static String BOTTOM_KEY = "Btom"; //$NON-NLS-1$
    private final static String RIGHT_KEY = "Rght"; //$NON-NLS-1$

    private static final String CONVERSION_ERROR_FORMAT = "{0} property has `{1}` type. Conversion to the default `{2}` type is not supported."; //$NON-NLS-1$
    private static final String MISSING_KEYS_FORMAT = "Assigned {0} items miss the expected keys: {1}"; //$NON-NLS-1$
    private static final String UNEXPECTED_SUBSTRUCTURE_FORMAT = "The substructure type with key `{0}` of the smart object resource structure with key `{1}` is unexpected.";
    private static final String IGNORED_SUBSTRUCTURE_FORMAT = "The unexpected substructure with key `{0}` of the smart object resource structure with key `{1}` is ignored.";

    private final com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteFormatter transform = new com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteFormatter();

    private int mode;
    private int widthSegments;
    private int heightSegments;
    private int gridRows;
    private int gridColumns;
    private int sampleCount;
    private int quality;
    private boolean custom;
    private String styleName;
    private ClassIdentifier typeName;

    private DescriptorItem[] subItems;
    private Dictionary2<String, DescriptorItem> childrenByKey;
    // Unit type code expected for the bounds values.
    private int valueType = 592476268;
    private DescriptorItem topItem;
    private DescriptorItem leftItem;
    private DescriptorItem bottomItem;
    private DescriptorItem rightItem;

    private double[] controlPoints;

    private EnumDescriptor warpStyleItem;
    private EnumDescriptor warpRotateItem;

    private DoubleBlock warpValueItem;
    private DoubleBlock warpPerspectiveItem;
    private DoubleBlock warpPerspectiveOtherItem;
    private LongDescriptor uOrderItem;
    private LongDescriptor vOrderItem;

    private DoubleArrayBlock horizontalMeshItem;
    private DoubleArrayBlock verticalMeshItem;


    IntegerFormatter(com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteFormatter formatter, boolean custom) {
        this();
        formatter.copyTo(this.transform);
        this.custom = custom;
        this.widthSegments = 1;
        this.heightSegments = 1;
        this.sampleCount = DEFAULT_RESOLUTION;
    }

    IntegerFormatter() {
        this.gridColumns = DEFAULT_RESOLUTION;
        this.mode = 0x3; // 0000000000000000000000000000011
        this.styleName = NULL_KEY;
        this.typeName = new ClassIdentifier(WARP_NAME);
        this.controlPoints = new double[8];
        this.initChildMap();
    }

    /**
     * Gets the mode.
     */
    @Override
    public final int getMode() {
        return this.mode;
    }

    /**
     * Sets the mode.
     */
    public final void setMode(int value) {
        this.mode = value;
    }

    @Override
    public ByteFormatter getTransform() {
        return this.transform;
    }

    @Override
    public void applyTransform(ByteFormatter transformFormatter) {
        transformFormatter.copyTo(this.transform);
    }

    /**
     * Gets a value indicating whether this instance is custom.
     */
    @Override
    public final boolean isCustom() {
        return this.custom;
    }

    /**
     * Sets a value indicating whether this instance is custom.
     */
    @Override
    public final void setCustom(boolean value) {
        this.custom = value;
        this.updateCustomEnvelope();
    }

    /**
     * Gets the width segments.
     */
    @Override
    public int getWidthSegments() {
        return this.widthSegments;
    }

    /**
     * Sets the width segments.
     */
    @Override
    public void setWidthSegments(int value) {
        this.widthSegments = value;
    }

    /**
     * Gets the height segments.
     */
    @Override
    public int getHeightSegments() {
        return this.heightSegments;
    }

    /**
     * Sets the height segments.
     */
    @Override
    public void setHeightSegments(int value) {
        this.heightSegments = value;
    }

    /**
     * Gets the sample count.
     */
    @Override
    public int getSampleCount() {
        return this.sampleCount;
    }

    /**
     * Sets the sample count.
     */
    @Override
    public void setSampleCount(int value) {
        this.sampleCount = value;
    }

    /**
     * Gets the quality setting.
     */
    @Override
    public int getQuality() {
        return this.quality;
    }

    /**
     * Sets the quality setting.
     */
    @Override
    public void setQuality(int value) {
        this.quality = value;
    }

    /**
     * Gets the left edge of the warped shape.
     */
    @Override
    public final double getLeft() {
        return this.readScalar(this.leftItem, LEFT_KEY); //$NON-NLS-1$
    }

    /**
     * Sets the left edge of the warped shape.
     */
    @Override
    public final void setLeft(double value) {
        this.writeScalar(this.leftItem, value);
    }

    /**
     * Gets the top edge of the warped shape.
     */
    @Override
    public final double getTop() {
        return this.readScalar(this.topItem, "Top"); //$NON-NLS-1$
    }

    /**
     * Sets the top edge of the warped shape.
     */
    @Override
    public final void setTop(double value) {
        this.writeScalar(this.topItem, value);
    }

    /**
     * Gets the right edge of the warped shape.
     */
    @Override
    public final double getRight() {
        return this.readScalar(this.rightItem, "Right"); //$NON-NLS-1$
    }

    /**
     * Sets the right edge of the warped shape.
     */
    @Override
    public final void setRight(double value) {
        this.writeScalar(this.rightItem, value);
    }

    /**
     * Gets the bottom edge of the warped shape.
     */
    @Override
    public final double getBottom() {
        return this.readScalar(this.bottomItem, "Bottom");
    }

    /**
     * Sets the bottom edge of the warped shape.
     */
    @Override
    public final void setBottom(double value) {
        this.writeScalar(this.bottomItem, value);
    }


    /**
     * Gets the bounds of the warped shape.
     */
    @Override
    public final Rectangle2 getBounds() {
        return Rectangle2.fromLeftTopRightBottom(
                TypeCast.toInt(MathUtils.round(this.getLeft())),
                TypeCast.toInt(MathUtils.round(this.getTop())),
                TypeCast.toInt(MathUtils.round(this.getRight())),
                TypeCast.toInt(MathUtils.round(this.getBottom())));
    }

    /**
     * Sets the bounds of the warped shape.
     */
    @Override
    public final void setBounds(Rectangle2 value) {
        this.setLeft(value.getLeft());
        this.setTop(value.getTop());
        this.setRight(value.getRight());
        this.setBottom(value.getBottom());
    }

    /**
     * Gets the control points.
     */
    @Override
    public double[] getControlPoints() {
        return this.controlPoints;
    }

    /**
     * Sets the control points.
     */
    @Override
    public void setControlPoints(double[] value) {
        this.controlPoints = value;
    }

    /**
     * Gets the horizontal mesh points if custom mode is enabled.
     */
    @Override
    public final double[] getHorizontalMeshPoints() {
        if (this.custom) {
            return this.horizontalMeshItem.getValues();
        }
        throw new ImageFormatException("HorizontalMeshPoints can not be got because resource style is not custom");
    }

    /**
     * Sets the horizontal mesh points if custom mode is enabled.
     */
    @Override
    public final void setHorizontalMeshPoints(double[] value) {
        if (value == null) throw new ArgumentNullException("value", "HorizontalMeshPoints can not be set to null");
        if (this.custom) {
            this.horizontalMeshItem.setValues(value);
        } else {
            throw new ImageFormatException("HorizontalMeshPoints can not be set because resource style is not custom");
        }
    }

    /**
     * Gets the vertical mesh points if custom mode is enabled.
     */
    @Override
    public final double[] getVerticalMeshPoints() {
        if (this.custom) {
            return this.verticalMeshItem.getValues();
        }
        throw new ImageFormatException("VerticalMeshPoints can not be got because resource style is not custom");
    }

    /**
     * Sets the vertical mesh points if custom mode is enabled.
     */
    @Override
    public final void setVerticalMeshPoints(double[] value) {
        if (value == null) throw new ArgumentNullException("value", "VerticalMeshPointsItem can not be set to null");
        if (this.custom) {
            this.verticalMeshItem.setValues(value);
        } else {
            throw new ImageFormatException("VerticalMeshPoints can not be set because resource style is not custom");
        }
    }

    /**
     * Gets the horizontal mesh count.
     */
    @Override
    public final int getHorizontalMeshCount() {
        return this.horizontalMeshItem.getFirst();
    }

    /**
     * Sets the horizontal mesh count.
     */
    @Override
    public final void setHorizontalMeshCount(int value) {
        this.horizontalMeshItem.setFirst(value);
    }

    /**
     * Gets the vertical mesh count.
     */
    @Override
    public final int getVerticalMeshCount() {
        return this.verticalMeshItem.getFirst();
    }

    /**
     * Sets the vertical mesh count.
     */
    @Override
    public final void setVerticalMeshCount(int value) {
        this.verticalMeshItem.setFirst(value);
    }


    /**
     * Gets the signature.
     * It is 8BIM signature of <strong>warp</strong> block.
     */
    @Override
    public int getSignature() {
        return 943868237;
    }

    /**
     * Gets the warp value.
     */
    @Override
    public final double getWarpValue() {
        return this.warpValueItem.getValue();
    }

    /**
     * Sets the warp value.
     */
    @Override
    public final void setWarpValue(double value) {
        this.warpValueItem.setValue(value);
    }

    /**
     * Gets the warp perspective value.
     */
    @Override
    public final double getWarpPerspective() {
        return this.warpPerspectiveItem.getValue();
    }

    /**
     * Sets the warp perspective value.
     */
    @Override
    public final void setWarpPerspective(double value) {
        this.warpPerspectiveItem.setValue(value);
    }

    /**
     * Gets the other warp perspective value.
     */
    @Override
    public final double getWarpPerspectiveOther() {
        return this.warpPerspectiveOtherItem.getValue();
    }

    /**
     * Sets the other warp perspective value.
     */
    @Override
    public final void setWarpPerspectiveOther(double value) {
        this.warpPerspectiveOtherItem.setValue(value);
    }

    @Override
    public final int getUOrder() {
        return this.uOrderItem.getValue();
    }

    @Override
    public final void setUOrder(int value) {
        this.uOrderItem.setValue(value);
    }

    @Override
    public final int getVOrder() {
        return this.vOrderItem.getValue();
    }

    @Override
    public final void setVOrder(int value) {
        this.vOrderItem.setValue(value);
    }

    @Override
    public DescriptorItem[] getSubItems() {
        return this.subItems;
    }

    @Override
    public void setSubItems(DescriptorItem[] value) {
        this.subItems = value;
        this.initChildMap();
        this.customEnvelope = null;
        this.bindItemHandlers();
    }

    final boolean IsHorizontal() {
        return HORIZONTAL_KEY.equals(this.warpRotateItem.getEnumName().getClassName());
    }

    final void setHorizontal(boolean value) {
        this.warpRotateItem.setEnumName(value ? new ClassIdentifier(HORIZONTAL_KEY) : new ClassIdentifier(VERTICAL_KEY));
    }

    final String getStyleName() {
        return this.styleName;
    }

    public final void setStyleName(String value) {
        this.styleName = value;
    }

    final ClassIdentifier getTypeName() {
        return this.typeName;
    }

    public final void setTypeName(ClassIdentifier value) {
        if (value == null)
            throw new ArgumentNullException("value");
        this.typeName = value;
    }

    public final int getGridRows() {
        return this.gridRows;
    }

    public final void setGridRows(int value) {
        this.gridRows = value;
    }

    public final int getGridColumns() {
        return this.gridColumns;
    }

    public final void setGridColumns(int value) {
        this.gridColumns = value;
    }

    final int getValueType() {
        return this.valueType;
    }

    final void setValueType(int value) {
        this.valueType = value;
    }

    DescriptorItem[] getSubItemArray() {
        return this.subItems;
    }

    void setSubItemArray(DescriptorItem[] value) {
        this.subItems = value;
    }

    final boolean isTopScalar() {
        return TypeCast.isInstance(this.topItem, IntDoubleBlock.class);
    }

    final DescriptorItem getChildByKey(String key) {
        return this.childrenByKey.containsKey(key) ? this.childrenByKey.get_Item(key) : null;
    }

    public static void checkEqual(Object actual, Object expected, String message) {
        if (!ObjectUtils.areEqual(actual, expected)) {
            throw new ImageFormatException(message);
        }
    }

    abstract void initializeItems();

    final void initChildMap() {
        this.childrenByKey = new Dictionary2<String, DescriptorItem>();
    }

    final DescriptorItem[] createDefaultItems() {
        ObjectList<DescriptorItem> items = new ObjectList<DescriptorItem>(9);

        this.topItem = IntDoubleBlock.create(new ClassIdentifier(TOP_KEY), this.valueType, 0);
        this.leftItem = IntDoubleBlock.create(new ClassIdentifier(LEFT_KEY), this.valueType, 0);
        this.bottomItem = IntDoubleBlock.create(new ClassIdentifier(BOTTOM_KEY), this.valueType, 0);
        this.rightItem = IntDoubleBlock.create(new ClassIdentifier(RIGHT_KEY), this.valueType, 0);


        this.warpStyleItem = new EnumDescriptor(new ClassIdentifier(WARP_STYLE_KEY), new ClassIdentifier(WARP_STYLE_KEY),
                new ClassIdentifier(this.custom ? WARP_CUSTOM_KEY : WARP_NONE_KEY));
        items.add(this.warpStyleItem);

        this.warpRotateItem = new EnumDescriptor(new ClassIdentifier(WARP_ROTATE_KEY),
                new ClassIdentifier(ORIENTATION_KEY), new ClassIdentifier(HORIZONTAL_KEY));
        items.add(this.warpRotateItem);

        this.warpValueItem = new DoubleBlock(new ClassIdentifier(WARP_VALUE_KEY));
        this.warpValueItem.setValue(0);
        items.addItem(this.warpValueItem);

        items.addItem(new ObjectBlock(new ClassIdentifier(BOUNDS_KEY),
                new ClassIdentifier(RECTANGLE_KEY), NULL_KEY, new DescriptorItem[] { this.topItem, this.leftItem, this.bottomItem, this.rightItem }));
        this.warpPerspectiveItem = new DoubleBlock(new ClassIdentifier(WARP_PERSPECTIVE_KEY));
        this.warpPerspectiveItem.setValue(0);
        items.addItem(this.warpPerspectiveItem);

        this.warpPerspectiveOtherItem = new DoubleBlock(new ClassIdentifier(WARP_PERSPECTIVE_OTHER_KEY));
        this.warpPerspectiveOtherItem.setValue(0);
        items.addItem(this.warpPerspectiveOtherItem);

        this.uOrderItem = new LongDescriptor(new ClassIdentifier(U_ORDER_KEY));
        this.uOrderItem.setValue(DEFAULT_ORDER);
        items.addItem(this.uOrderItem);

        this.vOrderItem = new LongDescriptor(new ClassIdentifier(V_ORDER_KEY));
        this.vOrderItem.setValue(DEFAULT_ORDER);
        items.addItem(this.vOrderItem);

        if (this.custom) {
            items.addItem(this.createCustomEnvelope());
        }

        return items.toArray(new DescriptorItem[0]);
    }

    final void loadItems(String className, DescriptorItem[] items, Dictionary2<String, ElementConsumer<DescriptorItem>> handlers) {
        this.loadItemsIgnoring(className, items, handlers, null);
    }

    final void loadItemsIgnoring(String className, DescriptorItem[] items, Dictionary2<String, ElementConsumer<DescriptorItem>> handlers,
                           String[] ignored) {

        ObjectList<String> classNames = new ObjectList<String>(handlers.getKeys());

        for (DescriptorItem item : items) {
            final String classKey = item.getKey().getClassName();

            this.childrenByKey.set_Item(classKey, item);

            classNames.removeItem(classKey);

            try {
                ElementConsumer<DescriptorItem> handler = handlers.get_Item(classKey);
                handler.invoke(item);
            } catch (KeyNotFoundException ex) {
                // No handler for this key.
            } catch(ClassCastException ex) {
                throw new ImageFormatException(StringHelper.format(UNEXPECTED_SUBSTRUCTURE_FORMAT, new Object[] { classKey, className }), ex);
            }
        }

        if (ignored != null) {
            for(String ignoredKey : ignored)
            {
                classNames.removeItem(ignoredKey);
            }
        }

        //If there are no objects or not all were assigned, raise an error.
        if (classNames.size() > 0) {
            throw new ImageFormatException(StringHelper.format(MISSING_KEYS_FORMAT, new Object[] {
                    StringHelper.trimEndChars(className, new char[] { NULL_CHAR0 }),
                    StringHelper.join(",", classNames.toArray(new String[0])) }));
        }
    }


    final void bindItemHandlers() {
        Dictionary2<String, ElementConsumer<DescriptorItem>> handlers = new Dictionary2<String, ElementConsumer<DescriptorItem>>();
        handlers.addItem(BOUNDS_KEY, new ElementConsumer<DescriptorItem>() {
            @Override
            public void invoke(DescriptorItem item) {
                IntegerFormatter.this.loadBounds((ObjectBlock)item);
            }
        });
        handlers.addItem(WARP_STYLE_KEY, new ElementConsumer<DescriptorItem>() {
            @Override
            public void invoke(DescriptorItem item) {
                IntegerFormatter.this.warpStyleItem = (EnumDescriptor)item;
            }
        });
        handlers.addItem(WARP_ROTATE_KEY, new ElementConsumer<DescriptorItem>() {
            @Override
            public void invoke(DescriptorItem item) {
                IntegerFormatter.this.warpRotateItem = (EnumDescriptor)item;
            }
        });
        handlers.addItem(WARP_VALUE_KEY, new ElementConsumer<DescriptorItem>() {
            @Override
            public void invoke(DescriptorItem item) {
                IntegerFormatter.this.warpValueItem = (DoubleBlock)item;
            }
        });
        handlers.addItem(WARP_PERSPECTIVE_KEY, new ElementConsumer<DescriptorItem>() {
            @Override
            public void invoke(DescriptorItem item) {
                IntegerFormatter.this.warpPerspectiveItem = (DoubleBlock)item;
            }
        });
        handlers.addItem(WARP_PERSPECTIVE_OTHER_KEY, new ElementConsumer<DescriptorItem>() {
            @Override
            public void invoke(DescriptorItem item) {
                IntegerFormatter.this.warpPerspectiveOtherItem = (DoubleBlock)item;
            }
        });
        handlers.addItem(U_ORDER_KEY, new ElementConsumer<DescriptorItem>() {
            @Override
            public void invoke(DescriptorItem item) {
                IntegerFormatter.this.uOrderItem = (LongDescriptor)item;
            }
        });
        handlers.addItem(V_ORDER_KEY, new ElementConsumer<DescriptorItem>() {
            @Override
            public void invoke(DescriptorItem item) {
                IntegerFormatter.this.vOrderItem = (LongDescriptor)item;
            }
        });
        handlers.addItem(CUSTOM_ENVELOPE_KEY, new ElementConsumer<DescriptorItem>() {
            @Override
            public void invoke(DescriptorItem item) {
                IntegerFormatter.this.loadMeshItems((ObjectBlock)item);
            }
        });

        this.loadItemsIgnoring(IntegerFormatter.WARP_KEY, this.subItems, handlers, new String[] {CUSTOM_ENVELOPE_KEY} );
    }

    private double readScalar(DescriptorItem item, String attributeName) {
        DoubleBlock block = TypeCast.tryCast(item, DoubleBlock.class);
        if (block != null) {
            return block.getValue();
        }

        IntDoubleBlock scalar = (IntDoubleBlock)item;
        // Only blocks of the same unit type are supported; no conversion is done.
        if (scalar.getIntValue() == this.valueType) {
            return scalar.getDoubleValue();
        }
        throw new NotSupportedException(StringHelper.format(CONVERSION_ERROR_FORMAT, new Object[] { attributeName,
                EnumHelper.getName(Units.class, scalar.getIntValue()), EnumHelper.getName(Units.class, this.valueType) }));
    }

    private void writeScalar(DescriptorItem item, double value) {
        DoubleBlock block = TypeCast.tryCast(item, DoubleBlock.class);
        if (block != null) {
            block.setValue(value);
        } else {
            IntDoubleBlock scalar = (IntDoubleBlock)item;
            scalar.setDoubleValue(value);
            scalar.setIntValue(this.valueType);
        }
    }
    private ObjectBlock customEnvelope;

    private ObjectBlock createCustomEnvelope() {
        this.horizontalMeshItem = new DoubleArrayBlock(new ClassIdentifier(HORIZONTAL_KEY), this.valueType, new double[DEFAULT_RESOLUTION]);
        this.verticalMeshItem = new DoubleArrayBlock(new ClassIdentifier(VERTICAL_KEY), this.valueType, new double[DEFAULT_RESOLUTION]);

        DescriptorItem[] meshArray = new DescriptorItem[] { this.horizontalMeshItem, this.verticalMeshItem };
        ObjectDescriptor meshPoints = new ObjectDescriptor(MESH_POINTS_KEY, RATIONAL_POINT_KEY, meshArray);

        this.customEnvelope = new ObjectBlock(new ClassIdentifier(CUSTOM_ENVELOPE_KEY), new ClassIdentifier(CUSTOM_ENVELOPE_KEY), IntegerFormatter.NULL_KEY, new DescriptorItem[] { meshPoints });

        return this.customEnvelope;
    }

    /*
     * Adds or removes the custom envelope item so that it matches the custom flag.
     */
    private void updateCustomEnvelope() {
        boolean ancecdotChanged = this.customEnvelope != null;

        int oldLen = this.subItems.length;
        int newLen = oldLen;
        boolean removed = false;

        if (!ancecdotChanged && this.custom) {
            this.warpStyleItem.setEnumName(new ClassIdentifier(WARP_CUSTOM_KEY));
            this.childrenByKey.addItem(CUSTOM_ENVELOPE_KEY, this.createCustomEnvelope());
            newLen++;
        } else if (ancecdotChanged && !this.custom) {
            this.warpStyleItem.setEnumName(new ClassIdentifier(WARP_NONE_KEY));
            this.childrenByKey.removeItemByKey(CUSTOM_ENVELOPE_KEY);
            this.customEnvelope = null;
            newLen--;
            removed = true;
        } else {
            return;
        }

        DescriptorItem[] newItems = new DescriptorItem[newLen];
        DescriptorItem[] items = this.subItems;
        int nextOldIndex = 0;

        for (int i = 0; i < newLen; i++) {
            if (removed && CUSTOM_ENVELOPE_KEY.equals(items[nextOldIndex].getKey().getClassName()))
            {
                nextOldIndex++;
            }
            newItems[i] = i >= oldLen ? this.customEnvelope : items[nextOldIndex++];
        }

        this.subItems = newItems;
    }

    /*
     * Loads the mesh items.
     */
    private void loadMeshItems(ObjectBlock customEnvelopeWarp) {
        this.custom = WARP_CUSTOM_KEY.equals(this.warpStyleItem.getEnumName().getClassName());

        if (!this.custom)
            return;

        this.customEnvelope = customEnvelopeWarp;

        DescriptorItem[] items = customEnvelopeWarp.getItems();

        DescriptorItem[] meshItems = ((ObjectDescriptor)items[0]).getItems();

        for (DescriptorItem item : meshItems) {
            if (HORIZONTAL_KEY.equals(item.getKey().getClassName())) {
                this.horizontalMeshItem = (DoubleArrayBlock)item;
            }
            else if (VERTICAL_KEY.equals(item.getKey().getClassName())) {
                this.verticalMeshItem = (DoubleArrayBlock)item;
            }
        }
    }

    /*
     * Loads the bounds.
     */
    private void loadBounds(ObjectBlock bounds) {
        Dictionary2<String, ElementConsumer<DescriptorItem>> handlers = new Dictionary2<String, ElementConsumer<DescriptorItem>>();

        handlers.addItem(TOP_KEY, new ElementConsumer<DescriptorItem>() {
            @Override
            public void invoke(DescriptorItem item) {
                IntegerFormatter.this.topItem = item;
            }
        });
        handlers.addItem(LEFT_KEY, new ElementConsumer<DescriptorItem>() {
            @Override
            public void invoke(DescriptorItem item) {
                IntegerFormatter.this.leftItem = item;
            }
        });
        handlers.addItem(BOTTOM_KEY, new ElementConsumer<DescriptorItem>() {
            @Override
            public void invoke(DescriptorItem item) {
                IntegerFormatter.this.bottomItem = item;
            }
        });
        handlers.addItem(RIGHT_KEY, new ElementConsumer<DescriptorItem>() {
            @Override
            public void invoke(DescriptorItem item) {
                IntegerFormatter.this.rightItem = item;
            }
        });

        this.loadItems(BOUNDS_KEY, bounds.getItems(), handlers);

        IntDoubleBlock scalar = TypeCast.tryCast(this.topItem, IntDoubleBlock.class);
        this.valueType = scalar == null ? 592476268 : scalar.getIntValue();
        validateBoundsType();
    }

    private void validateBoundsType() {
        IntDoubleBlock block = TypeCast.tryCast(this.rightItem, IntDoubleBlock.class);
        if (block != null && block.getIntValue() != this.valueType) {
            throw new NotSupportedException(StringHelper.format(CONVERSION_ERROR_FORMAT, new Object[] { "Right",
                    EnumHelper.getName(Units.class, block.getIntValue()), EnumHelper.getName(Units.class, this.valueType) }));
        }
        block = TypeCast.tryCast(this.bottomItem, IntDoubleBlock.class);
        if (block != null && block.getIntValue() != this.valueType) {
            throw new NotSupportedException(StringHelper.format(CONVERSION_ERROR_FORMAT, new Object[] { "Bottom",
                    EnumHelper.getName(Units.class, block.getIntValue()), EnumHelper.getName(Units.class, this.valueType) }));
        }
        block = TypeCast.tryCast(this.leftItem, IntDoubleBlock.class);
        if (block != null && block.getIntValue() != this.valueType) {
            throw new NotSupportedException(StringHelper.format(CONVERSION_ERROR_FORMAT, new Object[] { "Left",
                    EnumHelper.getName(Units.class, block.getIntValue()), EnumHelper.getName(Units.class, this.valueType) }));
        }
    }
}
