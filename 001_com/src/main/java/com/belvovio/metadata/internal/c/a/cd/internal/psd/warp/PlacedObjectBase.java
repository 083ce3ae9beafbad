/*
 * Models a placed-layer resource record as a tree of descriptor items, and keeps typed references
 * to the leaves so that property accessors read and write the tree directly. A new object gets its
 * tree from initialize, which builds the item set with default values and hands the array to
 * setItems. A loaded object gets its tree from setItems alone. In both cases setItems runs
 * loadItems, which dispatches each top-level item by its key to a handler that stores the item, or
 * its nested children, in the matching field. Setters then change those item objects in place, so
 * getSize and writeTo see the new values without rebuilding the array.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.psd.warp;

import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.shaded.imaging.image.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ByteConverter;
import com.belvovio.metadata.internal.shaded.imaging.image.internal.errors.ArgumentException2;
import com.belvovio.metadata.internal.core.engine.cad.internal.geometry.Quadrilateral;
import com.belvovio.metadata.internal.rle.PsdIoHelper;
import com.belvovio.metadata.internal.arrays.ByteBuffer2;
import com.belvovio.metadata.internal.arrays.IntFormatter;
import com.belvovio.metadata.internal.arrays.ItemHandler;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.serialization.records.ArrayItem;
import com.belvovio.metadata.internal.serialization.records.CompositeItem;
import com.belvovio.metadata.internal.serialization.records.DoubleItem;
import com.belvovio.metadata.internal.serialization.records.DoubleValueRecord;
import com.belvovio.metadata.internal.serialization.records.IntItem;
import com.belvovio.metadata.internal.serialization.records.StringRecord;
import com.belvovio.metadata.internal.shaded.imaging.image.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.shaded.imaging.image.system.collections.Generic.List;

/**
 * The constructor flag decides whether initialize adds the comp and compInfo items. When those
 * items are absent, the comp setters accept NO_ID silently and throw for any other value.
 */
public abstract class PlacedObjectBase extends RecordEntry implements RecordContract {
    /**
     * Width in bytes that writeTo gives the SIGNATURE, which has exactly four characters.
     */
    public static final int HEADER_LENGTH = 4;
    public static final String SIGNATURE = "soLD";
    /**
     * Width of the item-count slot. writeTo fills it with the count, or with this many zero bytes
     * when there are no items, and getSize counts it as a fixed part.
     */
    public static final int VERSION_LENGTH = 4;

    static final String BOUNDS = "bounds";
    static final String TOP = "Top ";
    static final String LEFT = "Left";
    static final String BOTTOM = "Btom";
    static final String RIGHT = "Rght";
    static final String COMP_INFO = "compInfo";
    static final String COMP_ID = "compID";
    static final String ORIGINAL_COMP_ID = "originalCompID";
    static final String NULL_NAME = "null";
    static final String IDENT = "Idnt";
    static final String PLACED = "placed";
    static final String PAGE_NUMBER = "PgNm";
    static final String TOTAL_PAGES = "totalPages";
    static final String CROP = "Crop";
    static final String FRAME_STEP = "frameStep";
    static final String DURATION = "duration";
    static final String FRAME_COUNT = "frameCount";
    static final String ANNOTATION = "Annt";
    static final String TYPE = "Type";
    static final String TRANSFORM = "Trnf";
    static final String NON_AFFINE_TRANSFORM = "nonAffineTransform";
    static final String SIZE = "Sz  ";
    static final String RESULT = "Rslt";
    static final String COMP = "comp";
    static final String NUMERATOR = "numerator";
    static final String DENOMINATOR = "denominator";
    static final String WIDTH = "Wdth";
    static final String HEIGHT = "Hght";
    /**
     * Returned by the comp getters when the backing item is absent, and the only value their
     * setters accept in that case. initialize also stores it as the default.
     */
    static final int NO_ID = -1;
    static final String ITEMS_NULL_MESSAGE = "Items property cannot be null.";
    static final String COMP_READONLY_MESSAGE = "You cannot set Comp property, because it is not available";
    static final String COMP_ID_READONLY_MESSAGE = "You cannot set CompId property, because it is not available";
    static final String ORIGINAL_COMP_ID_READONLY_MESSAGE = "You cannot set OriginalCompId property, because it is not available";
    static final String CROP_UNAVAILABLE_MESSAGE = "You cannot access Crop property, because it is not available";
    /**
     * Passed to dispatchItems by loadItems together with the top-level handlers. The keys are
     * those of the compInfo, crop and comp items.
     */
    static final String[] REFERENCE_KEYS = new String[] {COMP_INFO, CROP, COMP};

    private static final String POINT_PREFIX = "Pnt ";

    /**
     * Set by the constructors. loadItems clears it and sets it again only when a comp or compInfo
     * item is dispatched.
     */
    private boolean hasComp;
    /**
     * Eight zeroed values by default, mirrored into the nonAffineList items by setNonAffineArray.
     * readNonAffineList replaces it with however many values the loaded list holds.
     */
    private double[] nonAffineValues;
    /**
     * Top-level item array set by setItems. Until initialize or setItems runs it is null, so
     * writeTo writes a zero count and getSize adds nothing for items.
     */
    private DescriptorItem[] items2;
    private IntItem compId;
    private IntItem originalCompId;
    /**
     * Composite whose children back getItemsInternal and setItemsInternal.
     */
    private CompositeItem warpDescriptor;
    private StringRecord identName;
    /**
     * Unterminated form of the placed text; placedItem holds the same text with one trailing NUL
     * added by setPlacedName.
     */
    private ByteBuffer2 placedName = new ByteBuffer2();
    private StringRecord placedItem;
    private IntItem pageNumber;
    private IntItem totalPages;
    private IntItem crop;
    private IntItem frameCount;
    private IntItem annotation;
    private IntItem type;
    private ArrayItem transformList;
    private ArrayItem nonAffineList;
    private DoubleValueRecord result;
    private IntItem comp;
    private DoubleItem width;
    private DoubleItem height;
    private IntItem frameStepNumerator;
    private IntItem frameStepDenominator;
    private IntItem durationNumerator;
    private IntItem durationDenominator;

    /**
     * Passes name.copy() to the base rather than the caller's buffer, and records whether
     * initialize should add the comp items. Both constructors set the name token to "null" and
     * style 4, and start with eight zeroed non-affine values.
     */
    PlacedObjectBase(ByteBuffer2 name, boolean hasVoid, boolean hasComp) {
        super(name.copy(), hasVoid);
        setNameToken(new ResourceName(NULL_NAME));
        setStyle(4);
        this.hasComp = hasComp;
        nonAffineValues = new double[8];
    }

    /**
     * Defaults to having comp items; hasVoid is left to the base class's no-argument constructor.
     */
    PlacedObjectBase() {
        setNameToken(new ResourceName(NULL_NAME));
        setStyle(4);
        hasComp = true;
        nonAffineValues = new double[8];
    }

    /**
     * Returns the compId item's value. Returns NO_ID when there is no compId item, for example
     * after initialize with hasComp false or after loading items without compInfo.
     */
    public final int createCustomEnvelope() {
        return compId == null ? NO_ID : compId.getValue();
    }

    /**
     * With no compId item, passing NO_ID is a no-op and any other value, say 5, throws. With the
     * item present, the value is written straight into the tree.
     */
    public final void setCompId(int compId) {
        if (this.compId == null) {
            if (compId == NO_ID) {
                return;
            }

            throw new ArgumentException2(COMP_ID_READONLY_MESSAGE);
        }

        this.compId.setValue(compId);
    }

    /**
     * Same pattern as createCustomEnvelope, reading the originalCompId item inside the compInfo
     * composite.
     */
    public final int syncCustomEnvelope() {
        return originalCompId == null ? NO_ID : originalCompId.getValue();
    }

    /**
     * Package-private counterpart of setCompId with the same NO_ID rule.
     */
    final void setOriginalCompId(int value) {
        if (originalCompId == null) {
            if (value == NO_ID) {
                return;
            }

            throw new ArgumentException2(ORIGINAL_COMP_ID_READONLY_MESSAGE);
        }

        originalCompId.setValue(value);
    }

    @Override
    public ByteBuffer2 getSizeInfo() {
        return super.getSizeInfo();
    }

    /**
     * Updates both the base buffer and the Idnt string item. The item gets the text plus one
     * trailing NUL, which readIdentName strips again on load. identName must already be bound by
     * initialize or setItems.
     */
    @Override
    public void exportSizeInfo(ByteBuffer2 value) {
        value.copyTo(super.getSizeInfo());
        identName.setValue(StringHelper.concat(new String[] {value.toString(), "\0"}));
    }

    @Override
    public final ByteBuffer2 getPlacedName() {
        return placedName;
    }

    /**
     * Writes the value into the existing placedName buffer via copyTo instead of replacing the
     * reference. It then stores the text with one trailing NUL in the placed item.
     */
    @Override
    public final void setPlacedName(ByteBuffer2 value) {
        value.copyTo(placedName);
        placedItem.setValue(StringHelper.concat(new String[] {value.toString(), "\0"}));
    }

    /**
     * The count accessors are views over single int items: row count is PgNm, column count is
     * totalPages, point count is Annt and rational count is Type. Each one needs its item bound by
     * initialize or setItems.
     */
    @Override
    public int getRowCount() {
        return pageNumber.getValue();
    }

    @Override
    public void setRowCount(int value) {
        pageNumber.setValue(value);
    }

    @Override
    public int getColCount() {
        return totalPages.getValue();
    }

    @Override
    public void setColCount(int value) {
        totalPages.setValue(value);
    }

    @Override
    public int getPointCount() {
        return annotation.getValue();
    }

    @Override
    public void setPointCount(int value) {
        annotation.setValue(value);
    }

    @Override
    public int getRationalCount() {
        return type.getValue();
    }

    @Override
    public void setRationalCount(int value) {
        type.setValue(value);
    }

    @Override
    public double[] getRationalPoints() {
        return super.getRationalPoints();
    }

    /**
     * writeDoubles runs first and throws if the array length differs from the transform list's
     * entry count. In that case the base class keeps its previous points.
     */
    @Override
    public void setRationalPoints(double[] value) {
        writeDoubles(transformList, value);
        super.setRationalPoints(value);
    }

    /**
     * Returns the stored array itself. Writes into it change nonAffineValues but not the
     * nonAffineList items until setNonAffineArray is called.
     */
    public final double[] validateBounds() {
        return nonAffineValues;
    }

    /**
     * Same order as setRationalPoints: the list must have value.length entries or the field is
     * left unchanged. The array reference is stored, not copied.
     */
    public final void setNonAffineArray(double[] value) {
        writeDoubles(nonAffineList, value);
        nonAffineValues = value;
    }

    // "8BIM"
    @Override
    public int getResourceId() {
        return 0x3842494d;
    }

    /**
     * Adds each non-null item's length to the fixed size and to the written lengths of the name
     * and name token. It then pads the total with PaddingHelper, which writeTo mirrors with
     * writePadding from its start offset.
     */
    @Override
    public int getSize() {
        return PaddingHelper.padSize(addItemsSize(
            12 +
            PsdIoHelper.getStringSize(getName()) +
            VERSION_LENGTH +
            getNameToken().getLength()
        ));
    }

    @Override
    public int getVersion() {
        return 10;
    }

    @Override
    public DescriptorItem[] getItems() {
        return items2;
    }

    /**
     * Stores the array before loadItems because loadItems reads it back through getItems. Fields
     * for keys missing from the new array keep their previous item objects, except the comp
     * fields, which loadItems clears first.
     */
    @Override
    public void setItems(DescriptorItem[] value) {
        if (value == null) {
            throw new ArgumentException2(ITEMS_NULL_MESSAGE);
        }

        items2 = value;
        loadItems();
    }

    /**
     * Unlike getComp there is no fallback value: both crop accessors throw while no Crop item is
     * bound.
     */
    public final int getCrop() {
        if (crop == null) {
            throw new ArgumentException2(CROP_UNAVAILABLE_MESSAGE);
        }

        return crop.getValue();
    }

    public final void setCrop(int value) {
        if (crop == null) {
            throw new ArgumentException2(CROP_UNAVAILABLE_MESSAGE);
        }

        crop.setValue(value);
    }

    /**
     * Frame count, result, width, height and the rational pairs have no null checks, so their
     * items must be bound before these accessors run. Result keeps a unit type apart from its
     * value.
     */
    public final int getFrameCount() {
        return frameCount.getValue();
    }

    public final void setFrameCount(int value) {
        frameCount.setValue(value);
    }

    public final double getResult() {
        return result.getValue();
    }

    public final void setResult(double value) {
        result.setValue(value);
    }

    public final int getResultType() {
        return result.getUnitType();
    }

    public final void setResultType(int value) {
        result.setUnitType(value);
    }

    /**
     * NO_ID is also the value initialize writes, so NO_ID comes back both when the item is missing
     * and when it was never set.
     */
    public final int getComp() {
        return comp == null ? NO_ID : comp.getValue();
    }

    public final void setComp(int value) {
        if (comp == null) {
            if (value == NO_ID) {
                return;
            }

            throw new ArgumentException2(COMP_READONLY_MESSAGE);
        }

        comp.setValue(value);
    }

    public final double getWidth() {
        return width.getValue();
    }

    public final void setWidth(double value) {
        width.setValue(value);
    }

    public final double getHeight() {
        return height.getValue();
    }

    public final void setHeight(double value) {
        height.setValue(value);
    }

    public final int getFrameStepNumerator() {
        return frameStepNumerator.getValue();
    }

    public final void setFrameStepNumerator(int value) {
        frameStepNumerator.setValue(value);
    }

    public final int getFrameStepDenominator() {
        return frameStepDenominator.getValue();
    }

    public final void setFrameStepDenominator(int value) {
        frameStepDenominator.setValue(value);
    }

    public final int getDurationNumerator() {
        return durationNumerator.getValue();
    }

    public final void setDurationNumerator(int value) {
        durationNumerator.setValue(value);
    }

    public final int getDurationDenominator() {
        return durationDenominator.getValue();
    }

    public final void setDurationDenominator(int value) {
        durationDenominator.setValue(value);
    }

    /**
     * Children of the warp composite; once readWarp replaces warpDescriptor, they come from the
     * loaded tree.
     */
    @Override
    DescriptorItem[] getItemsInternal() {
        return warpDescriptor.getItems();
    }

    /**
     * Keeps the warp composite and the base class's copy in step, so both sides see the same
     * array.
     */
    @Override
    void setItemsInternal(DescriptorItem[] value) {
        warpDescriptor.setItems(value);
        super.setItemsInternal(value);
    }

    /**
     * prepareWrite runs before the start offset is taken, so padding is measured only over the
     * bytes written below.
     */
    @Override
    public void writeTo(StreamContainer stream, int level) {
        prepareWrite(stream);
        long offset = stream.getPosition();

        PsdIoHelper.writeFixedString(stream, SIGNATURE, HEADER_LENGTH);
        stream.write(ByteConverter.getBytes(getStyle()));
        stream.write(ByteConverter.getBytes(getGridSize()));
        PsdIoHelper.writeString(stream, getName());
        getNameToken().write(stream);
        // The count is followed by each item. A null array instead writes VERSION_LENGTH zero
        // bytes, the same width as the count.
        if (getItems() != null) {
            stream.write(ByteConverter.getBytes(getItems().length));
            for (DescriptorItem item : getItems()) {
                item.write(stream);
            }
        } else {
            stream.write(new byte[VERSION_LENGTH]);
        }

        PaddingHelper.writePadding(stream, offset);
    }

    /**
     * Copies the list's values in order. An empty list gives an empty array, and an entry that is
     * not a DoubleItem fails the cast.
     */
    static double[] readDoubles(ArrayItem list) {
        if (list == null) {
            throw new ArgumentNullException("list");
        }

        double[] values = new double[list.getCount()];
        for (int index = 0; index < list.getCount(); index++) {
            values[index] = ((DoubleItem) list.getItems()[index]).getValue();
        }

        return values;
    }

    /**
     * Writes into the existing DoubleItem entries, so the list keeps its size; an eight-entry list
     * accepts only an eight-element array.
     */
    static void writeDoubles(ArrayItem list, double[] values) {
        if (list == null) {
            throw new ArgumentNullException("list");
        }

        if (values == null) {
            throw new ArgumentNullException("values");
        }

        if (list.getCount() != values.length) {
            throw new ArgumentException2("The values array must contain the same number of double values as the list structure.");
        }

        for (int index = 0; index < list.getCount(); index++) {
            ((DoubleItem) list.getItems()[index]).setValue(values[index]);
        }
    }

    /**
     * Builds the default tree in a fixed order: Idnt, placed, PgNm, totalPages, Crop, frameStep,
     * duration, frameCount, Annt, Type, Trnf, nonAffineTransform, warp, Sz and Rslt, then comp and
     * compInfo when hasComp is set. That is 15 items, or 17 with comp, matching the list's initial
     * capacity. The create helpers also assign their fields, and the closing setItems rebinds them
     * through loadItems.
     */
    @Override
    void initialize() {
        List<DescriptorItem> items = new List<>(17);

        identName = new StringRecord(new ResourceName(IDENT));
        identName.setValue(getSizeInfo().toString());
        items.addItem(identName);

        placedItem = new StringRecord(new ResourceName(PLACED));
        placedItem.setValue(placedName.toString());
        items.addItem(placedItem);

        pageNumber = new IntItem(new ResourceName(PAGE_NUMBER));
        pageNumber.setValue(1);
        items.addItem(pageNumber);

        totalPages = new IntItem(new ResourceName(TOTAL_PAGES));
        totalPages.setValue(1);
        items.addItem(totalPages);

        crop = new IntItem(new ResourceName(CROP));
        crop.setValue(1);
        items.addItem(crop);

        items.addItem(createFrameStepDescriptor());
        items.addItem(createDurationDescriptor());

        frameCount = new IntItem(new ResourceName(FRAME_COUNT));
        frameCount.setValue(1);
        items.addItem(frameCount);

        annotation = new IntItem(new ResourceName(ANNOTATION));
        annotation.setValue(16);
        items.addItem(annotation);

        type = new IntItem(new ResourceName(TYPE));
        type.setValue(0);
        items.addItem(type);

        items.addItem(createTransformList());
        items.addItem(createNonAffineList());
        items.addItem(createWarpDescriptor());

        items.addItem(createSizeDescriptor());

        // Defaults to 72 with a fixed unit-type code, stored as given.
        result = new DoubleValueRecord(new ResourceName(RESULT));
        result.setValue(72d);
        result.setUnitType(592606060);
        items.addItem(result);

        // Without comp items the three comp fields are nulled, so their setters accept only NO_ID.
        if (hasComp) {
            comp = new IntItem(new ResourceName(COMP));
            comp.setValue(NO_ID);
            items.addItem(comp);

            items.addItem(createCompInfoDescriptor());
        } else {
            comp = null;
            compId = null;
            originalCompId = null;
        }

        // setItems triggers loadItems, which resets hasComp to false and sets it again only if
        // comp or compInfo is in the array. The flag therefore ends up matching the tree.
        setItems(items.toArray(new DescriptorItem[0]));
    }

    /**
     * Applies one rectangle to the bounds, the size, the transform corners from Quadrilateral and
     * the non-affine list. Both lists need as many entries as the quadrilateral array, or
     * writeDoubles throws after bounds and size have already changed.
     */
    public final void setBounds2(Rectangle value) {
        value.CloneTo(getBounds());

        setWidth(value.getWidth());
        setHeight(value.getHeight());

        setRationalPoints((new Quadrilateral(value.Clone())).toArray());
        // Reads the points back from the base class rather than reusing the quadrilateral array,
        // so both lists get the same values.
        setNonAffineArray(getRationalPoints());
    }

    // Adds the lengths of all non-null items to the given size.
    private int addItemsSize(int itemsSize) {
        if (items2 != null) {
            for (DescriptorItem item : items2) {
                if (item != null) {
                    itemsSize += item.getLength();
                }
            }
        }

        return itemsSize;
    }

    /**
     * Duration and frame step are rational pairs, numerator over denominator, and both start as
     * 0/600.
     */
    private CompositeItem createDurationDescriptor() {
        durationNumerator = new IntItem(new ResourceName(NUMERATOR));
        durationNumerator.setValue(0);

        durationDenominator = new IntItem(new ResourceName(DENOMINATOR));
        durationDenominator.setValue(600);

        return new CompositeItem(
                new ResourceName(DURATION),
                new ResourceName(NULL_NAME),
                "\0",
                new DescriptorItem[] {durationNumerator, durationDenominator}
        );
    }

    private CompositeItem createFrameStepDescriptor() {
        frameStepNumerator = new IntItem(new ResourceName(NUMERATOR));
        frameStepNumerator.setValue(0);

        frameStepDenominator = new IntItem(new ResourceName(DENOMINATOR));
        frameStepDenominator.setValue(600);

        return new CompositeItem(
                new ResourceName(FRAME_STEP),
                new ResourceName(NULL_NAME),
                "\0",
                new DescriptorItem[] {frameStepNumerator, frameStepDenominator}
        );
    }

    /**
     * Width and height start at 0 and are replaced by setBounds2. The composite takes POINT_PREFIX
     * as its second name where the other composites take NULL_NAME.
     */
    private CompositeItem createSizeDescriptor() {
        width = new DoubleItem(new ResourceName(WIDTH));
        width.setValue(0d);

        height = new DoubleItem(new ResourceName(HEIGHT));
        height.setValue(0d);

        return new CompositeItem(
                new ResourceName(SIZE),
                new ResourceName(POINT_PREFIX),
                "\0",
                new DescriptorItem[] {width, height}
        );
    }

    /**
     * compId and originalCompId both start at NO_ID; these are the items the comp-id setters
     * write.
     */
    private CompositeItem createCompInfoDescriptor() {
        compId = new IntItem(new ResourceName(COMP_ID));
        compId.setValue(NO_ID);

        originalCompId = new IntItem(new ResourceName(ORIGINAL_COMP_ID));
        originalCompId.setValue(NO_ID);

        return new CompositeItem(
                new ResourceName(COMP_INFO),
                new ResourceName(NULL_NAME),
                "\0",
                new DescriptorItem[] {compId, originalCompId}
        );
    }

    /**
     * Creates one DoubleItem per base rational point, keyed by its index formatted with
     * IntFormatter. The list size is therefore fixed to getRationalPoints().length when built.
     */
    private ArrayItem createTransformList() {
        int count = getRationalPoints().length;
        DescriptorItem[] items = new DescriptorItem[count];

        for (int index = 0; index < count; index++) {
            DoubleItem item = new DoubleItem(new ResourceName(IntFormatter.format(index)));
            item.setValue(getRationalPoints()[index]);
            items[index] = item;
        }

        transformList = new ArrayItem(new ResourceName(TRANSFORM));
        transformList.setItems(items);

        return transformList;
    }

    /**
     * Same layout as the transform list, sized from nonAffineValues. That array holds eight
     * entries unless items were loaded earlier.
     */
    private ArrayItem createNonAffineList() {
        int count = nonAffineValues.length;
        DescriptorItem[] items = new DescriptorItem[count];

        for (int index = 0; index < count; index++) {
            DoubleItem item = new DoubleItem(new ResourceName(IntFormatter.format(index)));
            item.setValue(nonAffineValues[index]);
            items[index] = item;
        }

        nonAffineList = new ArrayItem(new ResourceName(NON_AFFINE_TRANSFORM));
        nonAffineList.setItems(items);

        return nonAffineList;
    }

    /**
     * The warp children come from createItems and go to the base through super.setItemsInternal.
     * This skips the class's own override, since warpDescriptor already holds them.
     */
    private CompositeItem createWarpDescriptor() {
        DescriptorItem[] items = createItems();
        warpDescriptor = new CompositeItem(
                new ResourceName("warp", false),
                new ResourceName("warp", false),
                "\0",
                items
        );

        super.setItemsInternal(items);

        return warpDescriptor;
    }

    /**
     * Rebinds the fields from the current item array. initItemMap runs first, then the comp state
     * is cleared so that a tree without comp items leaves those accessors in their absent state.
     */
    private void loadItems() {
        initItemMap();

        hasComp = false;
        comp = null;
        compId = null;
        originalCompId = null;

        // Handlers are keyed by item key. Scalar items are stored as they are; composites and
        // lists go to read helpers that bind their children or copy out their values.
        Dictionary<String, ItemHandler<DescriptorItem>> itemHandlers = new Dictionary<>();

        itemHandlers.addItem(IDENT, new ItemHandler<DescriptorItem>() {
            @Override
            public void invoke(DescriptorItem item) {
                readIdentName(item);
            }
        });

        itemHandlers.addItem(PLACED, new ItemHandler<DescriptorItem>() {
            @Override
            public void invoke(DescriptorItem item) {
                readPlacedName(item);
            }
        });

        itemHandlers.addItem(PAGE_NUMBER, new ItemHandler<DescriptorItem>() {
            @Override
            public void invoke(DescriptorItem item) {
                pageNumber = (IntItem) item;
            }
        });

        itemHandlers.addItem(TOTAL_PAGES, new ItemHandler<DescriptorItem>() {
            @Override
            public void invoke(DescriptorItem item) {
                totalPages = (IntItem) item;
            }
        });

        itemHandlers.addItem(CROP, new ItemHandler<DescriptorItem>() {
            @Override
            public void invoke(DescriptorItem item) {
                crop = (IntItem) item;
            }
        });

        itemHandlers.addItem(FRAME_STEP, new ItemHandler<DescriptorItem>() {
            @Override
            public void invoke(DescriptorItem item) {
                readFrameStep(item);
            }
        });

        itemHandlers.addItem(DURATION, new ItemHandler<DescriptorItem>() {
            @Override
            public void invoke(DescriptorItem item) {
                readDuration(item);
            }
        });

        itemHandlers.addItem(FRAME_COUNT, new ItemHandler<DescriptorItem>() {
            @Override
            public void invoke(DescriptorItem item) {
                frameCount = (IntItem) item;
            }
        });

        itemHandlers.addItem(ANNOTATION, new ItemHandler<DescriptorItem>() {
            @Override
            public void invoke(DescriptorItem item) {
                annotation = (IntItem) item;
            }
        });

        itemHandlers.addItem(TYPE, new ItemHandler<DescriptorItem>() {
            @Override
            public void invoke(DescriptorItem item) {
                type = (IntItem) item;
            }
        });

        itemHandlers.addItem(TRANSFORM, new ItemHandler<DescriptorItem>() {
            @Override
            public void invoke(DescriptorItem item) {
                readTransformList(item);
            }
        });

        itemHandlers.addItem(NON_AFFINE_TRANSFORM, new ItemHandler<DescriptorItem>() {
            @Override
            public void invoke(DescriptorItem item) {
                readNonAffineList(item);
            }
        });

        itemHandlers.addItem("warp", new ItemHandler<DescriptorItem>() {
            @Override
            public void invoke(DescriptorItem item) {
                readWarp(item);
            }
        });

        itemHandlers.addItem(SIZE, new ItemHandler<DescriptorItem>() {
            @Override
            public void invoke(DescriptorItem item) {
                readSize(item);
            }
        });

        itemHandlers.addItem(RESULT, new ItemHandler<DescriptorItem>() {
            @Override
            public void invoke(DescriptorItem item) {
                result = (DoubleValueRecord) item;
            }
        });

        // Either a comp or a compInfo item is enough to mark the record as having comp data.
        itemHandlers.addItem(COMP, new ItemHandler<DescriptorItem>() {
            @Override
            public void invoke(DescriptorItem item) {
                comp = (IntItem) item;
                hasComp = true;
            }
        });

        itemHandlers.addItem(COMP_INFO, new ItemHandler<DescriptorItem>() {
            @Override
            public void invoke(DescriptorItem item) {
                readCompInfo(item);
            }
        });

        // A cast in a handler throws if an item under a known key has an unexpected type.
        dispatchItems(
                "\0",
                getItems(),
                itemHandlers,
                REFERENCE_KEYS
        );
    }

    /**
     * Assigns the field directly instead of calling setNonAffineArray, so the value count follows
     * the loaded list rather than having to match it.
     */
    private void readNonAffineList(DescriptorItem item) {
        nonAffineList = (ArrayItem) item;
        nonAffineValues = readDoubles(nonAffineList);
    }

    /**
     * Goes through setRationalPoints, which writes the same values back into the list and updates
     * the base points. The length check passes because the array came from that list.
     */
    private void readTransformList(DescriptorItem item) {
        transformList = (ArrayItem) item;
        setRationalPoints(readDoubles(transformList));
    }

    /**
     * Sets hasComp even when the composite lacks one or both ids. A missing id field then stays
     * null and its getter returns NO_ID.
     */
    private void readCompInfo(DescriptorItem item) {
        CompositeItem compInfo = (CompositeItem) item;

        hasComp = true;
        Dictionary<String, ItemHandler<DescriptorItem>> handlers = new Dictionary<>();

        handlers.addItem(COMP_ID, new ItemHandler<DescriptorItem>() {
            @Override
            public void invoke(DescriptorItem item) {
                compId = (IntItem) item;
            }
        });

        handlers.addItem(ORIGINAL_COMP_ID, new ItemHandler<DescriptorItem>() {
            @Override
            public void invoke(DescriptorItem item) {
                originalCompId = (IntItem) item;
            }
        });

        dispatchItems(COMP_INFO, compInfo.getItems(), handlers);
    }

    /**
     * Binds width and height from the Sz composite's children; a missing child leaves the previous
     * field in place.
     */
    private void readSize(DescriptorItem item) {
        CompositeItem compositeItem = (CompositeItem) item;
        Dictionary<String, ItemHandler<DescriptorItem>> handlers = new Dictionary<>();
        handlers.addItem(WIDTH, new ItemHandler<DescriptorItem>() {
            @Override
            public void invoke(DescriptorItem item) {
                width = (DoubleItem) item;
            }
        });

        handlers.addItem(HEIGHT, new ItemHandler<DescriptorItem>() {
            @Override
            public void invoke(DescriptorItem item) {
                height = (DoubleItem) item;
            }
        });

        dispatchItems(SIZE, compositeItem.getItems(), handlers);
    }

    /**
     * bindItemHandlers runs after the field is replaced, so it sees the loaded warp composite.
     */
    private void readWarp(DescriptorItem item) {
        warpDescriptor = (CompositeItem) item;
        bindItemHandlers();
    }

    /**
     * Frame step uses the same numerator and denominator keys, so the outer key alone decides
     * which pair of fields gets the children.
     */
    private void readDuration(DescriptorItem item) {
        CompositeItem compositeItem = (CompositeItem) item;
        Dictionary<String, ItemHandler<DescriptorItem>> handlers = new Dictionary<>();

        handlers.addItem(NUMERATOR, new ItemHandler<DescriptorItem>() {
            @Override
            public void invoke(DescriptorItem item) {
                durationNumerator = (IntItem) item;
            }
        });

        handlers.addItem(DENOMINATOR, new ItemHandler<DescriptorItem>() {
            @Override
            public void invoke(DescriptorItem item) {
                durationDenominator = (IntItem) item;
            }
        });

        dispatchItems(DURATION, compositeItem.getItems(), handlers);
    }

    private void readFrameStep(DescriptorItem item) {
        CompositeItem compositeItem = (CompositeItem) item;
        Dictionary<String, ItemHandler<DescriptorItem>> handlers = new Dictionary<>();

        handlers.addItem(NUMERATOR, new ItemHandler<DescriptorItem>() {
            @Override
            public void invoke(DescriptorItem item) {
                frameStepNumerator = (IntItem) item;
            }
        });

        handlers.addItem(DENOMINATOR, new ItemHandler<DescriptorItem>() {
            @Override
            public void invoke(DescriptorItem item) {
                frameStepDenominator = (IntItem) item;
            }
        });

        dispatchItems(FRAME_STEP, compositeItem.getItems(), handlers);
    }

    /**
     * Strips every trailing NUL, so a stored value such as "name\0" gives the buffer text "name".
     * placedName is replaced with a new buffer, not copied into.
     */
    private void readPlacedName(DescriptorItem item) {
        placedItem = (StringRecord) item;
        placedName = new ByteBuffer2(StringHelper.trimEnd(placedItem.getValue(), new char[] {'\0'}));
    }

    private void readIdentName(DescriptorItem item) {
        identName = (StringRecord) item;
        // Calls the base exportSizeInfo rather than this class's override, so the Idnt item keeps
        // the value it was loaded with instead of being rewritten with a new NUL.
        super.exportSizeInfo(new ByteBuffer2(StringHelper.trimEnd(identName.getValue(), new char[] {'\0'})));
    }
}
