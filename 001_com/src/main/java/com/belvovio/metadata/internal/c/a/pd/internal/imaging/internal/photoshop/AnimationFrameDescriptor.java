/*
 * Keeps a placed-object descriptor as a tree of keyed descriptor items and exposes the values
 * inside it (identifier, placed value, page numbers, crop, frame step, duration, frame count,
 * annotation, type, transforms, warp, size, result, composition IDs) as typed properties.
 * initializeItems builds a default item list, and setSubItems binds the fields to whatever item
 * list it is given. After binding, each field points at an item inside that list, so every setter
 * edits the same tree. writeData writes the object key, mode, grid columns, style name, type name
 * and every sub-item, and getSize predicts that length before padding.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ByteFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ElementConsumer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.BigEndianConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster.StreamStringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.DoubleBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.IntDoubleBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.ListDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.LongDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.ObjectBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.rendering3.StringBlock;
import com.belvovio.metadata.internal.imaging.internal.geometry.Quadrilateral;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

/// <summary>Descriptor of a placed object with its frame, size, transform and composition items.</summary>
public abstract class AnimationFrameDescriptor extends WarpResource implements DxfTableCollection {
    /**
     * Four-byte header length constant; no code shown here reads it.
     */
    public static final int HEADER_LENGTH = 4;
    /// <summary>Key written before the descriptor data.</summary>
    public static final String OBJECT_KEY = "soLD";
    /**
     * Width of the fixed data field that getSize counts after the style name.
     */
    public static final int DATA_LENGTH = 4;
    static final String BOUNDS_KEY2 = "bounds";
    static final String TOP_KEY2 = "Top ";
    static final String LEFT_KEY2 = "Left";
    static final String BOTTOM_KEY2 = "Btom";
    static final String RIGHT_KEY2 = "Rght";
    static final String COMP_INFO_KEY = "compInfo";
    static final String COMP_ID_KEY = "compID";
    static final String ORIGINAL_COMP_ID_KEY = "originalCompID";
    static final String NULL_KEY2 = "null";
    static final String IDENT_KEY = "Idnt";
    static final String PLACED_KEY = "placed";
    static final String PAGE_NUMBER_KEY = "PgNm";
    static final String TOTAL_PAGES_KEY = "totalPages";
    static final String CROP_KEY = "Crop";
    static final String FRAME_STEP_KEY = "frameStep";
    static final String DURATION_KEY = "duration";
    static final String FRAME_COUNT_KEY = "frameCount";
    static final String ANNOTATION_KEY = "Annt";
    static final String TYPE_KEY = "Type";
    static final String TRANSFORM_KEY = "Trnf";
    static final String NON_AFFINE_TRANSFORM_KEY = "nonAffineTransform";
    static final String SIZE_KEY = "Sz  ";
    static final String RESULT_KEY = "Rslt";
    static final String COMP_KEY = "comp";
    static final String NUMERATOR_KEY = "numerator";
    static final String DENOMINATOR_KEY = "denominator";
    static final String WIDTH_KEY = "Wdth";
    static final String HEIGHT_KEY = "Hght";
    /**
     * Sentinel returned by the composition getters when their item is absent, and the only value
     * their setters accept silently in that case.
     */
    static final int NOT_SET = -1;
    static final String ITEMS_NULL_MESSAGE = "Items property cannot be null.";
    static final String COMP_UNAVAILABLE_MESSAGE = "You cannot set Comp property, because it is not available";
    static final String COMP_ID_UNAVAILABLE_MESSAGE = "You cannot set CompId property, because it is not available";
    static final String ORIGINAL_COMP_ID_UNAVAILABLE_MESSAGE = "You cannot set OriginalCompId property, because it is not available";
    static final String CROP_UNAVAILABLE_MESSAGE = "You cannot access Crop property, because it is not available";
    /**
     * The three keys whose fields the accessors allow to be missing: getComp returns -1 and
     * getCrop throws when its item was not bound. The array is passed to loadItemsIgnoring on
     * every bind.
     */
    static final String[] SUB_ITEM_KEYS = new String[] {COMP_INFO_KEY, CROP_KEY, COMP_KEY};
    private static final String PNT_KEY = "Pnt ";
    /**
     * Decides whether initializeItems adds the comp and compInfo items; once bindItems has run it
     * is true only if a comp or compInfo item was found.
     */
    private boolean compEnabled;
    /**
     * Cached copy of the nonAffineTransform list values; its length of 8 from the constructor sets
     * how many entries createNonAffineTransformField builds.
     */
    private double[] nonAffineValues;
    /**
     * Full top-level item array; setSubItems rejects null, and each field below refers to an item
     * inside it.
     */
    private DescriptorItem[] items;
    /**
     * Null whenever the bound items had no compInfo block; the composition ID accessors test for
     * this before touching it.
     */
    private LongDescriptor compIdField;
    private LongDescriptor originalCompIdField;
    private ObjectBlock warpField;
    private StringBlock identField;
    /**
     * Placed value without the trailing NUL, while placedField holds the same text with a NUL
     * appended; applyPlaced and setPlacedValue keep the two in step.
     */
    private ByteFormatter placedValue = new ByteFormatter();
    private StringBlock placedField;
    private LongDescriptor pageNumberField;
    private LongDescriptor totalPagesField;
    private LongDescriptor cropField;
    private LongDescriptor frameStepNumeratorField;
    private LongDescriptor frameStepDenominatorField;
    private LongDescriptor frameCountField;
    private LongDescriptor annotationField;
    private LongDescriptor typeField;
    private ListDescriptor transformField;
    private ListDescriptor nonAffineTransformField;
    private IntDoubleBlock resultField;
    private LongDescriptor compField;
    private DoubleBlock widthField;
    private DoubleBlock heightField;
    private LongDescriptor durationNumeratorField;
    private LongDescriptor durationDenominatorField;
    
    /**
     * Passes the key's size and the compressed flag to the base; the type name and mode set here
     * are what writeData later emits, and mode 4 is written right after the object key.
     */
    AnimationFrameDescriptor(ByteFormatter key, boolean compressed, boolean compEnabled) {
        super(key.getSize(), compressed);
        this.setTypeName(new ClassIdentifier(NULL_KEY2));
        this.setMode(4);
        this.compEnabled = compEnabled;
        this.nonAffineValues = new double[8];
    }
    
    /**
     * Same defaults as the keyed constructor, with composition items enabled.
     */
    AnimationFrameDescriptor() {
        this.setTypeName(new ClassIdentifier(NULL_KEY2));
        this.setMode(4);
        this.compEnabled = true;
        this.nonAffineValues = new double[8];
    }
    
    /// <summary>Gets the available composition ID. Returns <c>-1</c> if it is not available.</summary>
    public final int createCustomEnvelope() {
        // Reads the compID item inside compInfo; for example, a descriptor bound from items
        // without compInfo returns -1 here.
        return (this.compIdField == null) ? (NOT_SET) : (this.compIdField.getValue());
    }
    
    /// <summary>Sets the available composition ID.</summary>
    public final void setCompId(int value) {
        // A missing item accepts -1 as a no-op, so callers can write back the value the getter
        // returned without an error; any other value throws.
        if (this.compIdField == null) {
            if (value == NOT_SET) {
                return;
            }
            
            throw new ImagingException(COMP_ID_UNAVAILABLE_MESSAGE);
        }
        
        this.compIdField.setValue(value);
    }
    
    /// <summary>Gets the available original composition ID. Returns <c>-1</c> if it is not available.</summary>
    public final int updateCustomEnvelope() {
        return (this.originalCompIdField == null) ? (NOT_SET) : (this.originalCompIdField.getValue());
    }
    
    /**
     * Same rule as setCompId: -1 is ignored when the item is missing and anything else throws.
     */
    final void setOriginalCompId(int value) {
        if (this.originalCompIdField == null) {
            if (value == NOT_SET) {
                return;
            }
            
            throw new ImagingException(ORIGINAL_COMP_ID_UNAVAILABLE_MESSAGE);
        }
        
        this.originalCompIdField.setValue(value);
    }
    
    /// <summary>Gets the identifier key.</summary>
    @Override
    public ByteFormatter getTransform() {
        return super.getTransform();
    }
    
    @Override
    public void applyTransform(ByteFormatter value) {
        // Updates the base identifier first, then mirrors it into the Idnt item with a trailing
        // NUL; applyIdent calls the base version directly to avoid writing into an item it is
        // still reading.
        super.applyTransform(value);
        this.identField.setValue(StringHelper.concatAll(value.toString(), "\0"));
    }
    
    /// <summary>Gets the value stored in the placed item.</summary>
    @Override
    public final ByteFormatter getPlacedValue() {
        return this.placedValue;
    }
    
    /// <summary>Sets the value stored in the placed item.</summary>
    @Override
    public final void setPlacedValue(ByteFormatter value) {
        // Copies into the existing placedValue object instead of keeping the caller's instance,
        // then stores the text with a NUL appended, e.g. "abc" is stored as "abc\0".
        value.copyTo(this.placedValue);
        this.placedField.setValue(StringHelper.concatAll(value.toString(), "\0"));
    }
    
    /// <summary>Gets the page number.</summary>
    @Override
    public int getWidthSegments() {
        // The page number is held in the PgNm item; initializeItems sets it to 1.
        return this.pageNumberField.getValue();
    }
    
    @Override
    public void setWidthSegments(int value) {
        this.pageNumberField.setValue(value);
    }
    
    /// <summary>Gets the total pages.</summary>
    @Override
    public int getHeightSegments() {
        // The total page count is held in the totalPages item; initializeItems sets it to 1.
        return this.totalPagesField.getValue();
    }
    
    @Override
    public void setHeightSegments(int value) {
        this.totalPagesField.setValue(value);
    }
    
    /// <summary>Gets the annotation.</summary>
    @Override
    public int getSampleCount() {
        // The annotation value is held in the Annt item; initializeItems sets it to 16.
        return this.annotationField.getValue();
    }
    
    @Override
    public void setSampleCount(int value) {
        this.annotationField.setValue(value);
    }
    
    /// <summary>Gets the type.</summary>
    @Override
    public int getQuality() {
        // The type value is held in the Type item; initializeItems sets it to 0.
        return this.typeField.getValue();
    }
    
    @Override
    public void setQuality(int value) {
        this.typeField.setValue(value);
    }
    
    /// <summary>Gets the transform values.</summary>
    @Override
    public double[] getControlPoints() {
        return super.getControlPoints();
    }
    
    @Override
    public void setControlPoints(double[] value) {
        // The list is written first, so an array of the wrong length throws before the base
        // control points change and the two stay equal.
        writeDoubleValues(this.transformField, value);
        super.setControlPoints(value);
    }
    
    /// <summary>Gets the non-affine transform values.</summary>
    public final double[] validateBoundsType() {
        // Returns the cached array itself, not a copy.
        return this.nonAffineValues;
    }
    
    public final void setNonAffineValues(double[] value) {
        // Same length check as setControlPoints; on success the field keeps the caller's array, so
        // later changes to that array do not reach the list items.
        writeDoubleValues(this.nonAffineTransformField, value);
        this.nonAffineValues = value;
    }
    
    /// <summary>Gets the unique signature of the type.</summary>
    @Override
    public int getSignature() {
        // Fixed type signature returned unchanged.
        return 943868237;
    }
    
    /// <summary>Gets the size, in bytes, required to store object data.</summary>
    @Override
    public int getSize() {
        // Twelve fixed bytes, then the style name, the four-byte data field, the type name and
        // each non-null sub-item. For example, a 6-byte style name, an 8-byte type name and
        // sub-items totalling 1000 bytes give 12 + 6 + 4 + 8 + 1000 = 1030 before alignment.
        int size = 12;
        size += StreamStringHelper.pascalStringSize(this.getStyleName());
        size += DATA_LENGTH;
        size += this.getTypeName().getEncodedSize();
        if (this.getSubItems() != null) {
            for (DescriptorItem item : this.getSubItems()) {
                if (item != null) {
                    size += item.getSize();
                }
            }
        }
        
        // Rounds the total up to the same boundary that writePadding pads to in writeData.
        return AlignmentUtils.alignUp(size);
    }
    
    /// <summary>Gets the type.</summary>
    @Override
    public int getTypeCode() {
        // Fixed type code for this descriptor kind.
        return 10;
    }
    
    /// <summary>Gets an array of the sub items that fully describe a given descriptor item object.</summary>
    @Override
    public DescriptorItem[] getSubItems() {
        return this.items;
    }
    
    /// <summary>Sets an array of the sub items that fully describe a given descriptor item object.</summary>
    @Override
    public void setSubItems(DescriptorItem[] value) {
        // Null is rejected before anything changes, so the earlier items and bound fields stay in
        // place.
        if (value == null) {
            throw new ImagingException(ITEMS_NULL_MESSAGE);
        }
        
        this.items = value;
        // Every field is re-pointed at items in the new array; until this runs the field getters
        // read the old items.
        this.bindItems();
    }
    
    /// <summary>Gets the crop value.</summary>
    public final int getCrop() {
        // Unlike getComp, a missing Crop item is an error here rather than a -1 result.
        if (this.cropField == null) {
            throw new ImagingException(CROP_UNAVAILABLE_MESSAGE);
        }
        
        return this.cropField.getValue();
    }
    
    /// <summary>Sets the crop value.</summary>
    public final void setCrop(int value) {
        if (this.cropField == null) {
            throw new ImagingException(CROP_UNAVAILABLE_MESSAGE);
        }
        
        this.cropField.setValue(value);
    }
    
    /// <summary>Gets the frame count.</summary>
    public final int getFrameCount() {
        return this.frameCountField.getValue();
    }
    
    /// <summary>Sets the frame count.</summary>
    public final void setFrameCount(int value) {
        this.frameCountField.setValue(value);
    }
    
    /// <summary>Gets the result in double value.</summary>
    public final double getResult() {
        // The Rslt item holds both a double and an int part; this reads the double, which defaults
        // to 72.0.
        return this.resultField.getDoubleValue();
    }
    
    /// <summary>Sets the result in double value.</summary>
    public final void setResult(double value) {
        this.resultField.setDoubleValue(value);
    }
    
    /// <summary>Gets the result in integer value.</summary>
    public final int getResultInt() {
        return this.resultField.getIntValue();
    }
    
    /// <summary>Sets the result in integer value.</summary>
    public final void setResultInt(int value) {
        this.resultField.setIntValue(value);
    }
    
    /// <summary>Gets the composition ID. Returns <c>-1</c> if it is not available.</summary>
    public final int getComp() {
        // Reads the comp item; -1 is both its default value and the result when the item is
        // absent.
        return (this.compField == null) ? (NOT_SET) : (this.compField.getValue());
    }
    
    /// <summary>Sets the composition ID.</summary>
    public final void setComp(int value) {
        // -1 on a missing item is ignored; any other value throws.
        if (this.compField == null) {
            if (value == NOT_SET) {
                return;
            }
            
            throw new ImagingException(COMP_UNAVAILABLE_MESSAGE);
        }
        
        this.compField.setValue(value);
    }
    
    /// <summary>Gets the width.</summary>
    public final double getWidth() {
        return this.widthField.getValue();
    }
    
    /// <summary>Sets the width.</summary>
    public final void setWidth(double value) {
        this.widthField.setValue(value);
    }
    
    /// <summary>Gets the height.</summary>
    public final double getHeight() {
        return this.heightField.getValue();
    }
    
    /// <summary>Sets the height.</summary>
    public final void setHeight(double value) {
        this.heightField.setValue(value);
    }
    
    /// <summary>Gets the frame step numerator.</summary>
    public final int getFrameStepNumerator() {
        // The frame step is stored as a numerator and denominator pair, defaulting to 0/600.
        return this.frameStepNumeratorField.getValue();
    }
    
    /// <summary>Sets the frame step numerator.</summary>
    public final void setFrameStepNumerator(int value) {
        this.frameStepNumeratorField.setValue(value);
    }
    
    /// <summary>Gets the frame step denominator.</summary>
    public final int getFrameStepDenominator() {
        return this.frameStepDenominatorField.getValue();
    }
    
    /// <summary>Sets the frame step denominator.</summary>
    public final void setFrameStepDenominator(int value) {
        this.frameStepDenominatorField.setValue(value);
    }
    
    /// <summary>Gets the duration numerator.</summary>
    public final int getDurationNumerator() {
        // The duration is stored as a numerator and denominator pair, defaulting to 0/600.
        return this.durationNumeratorField.getValue();
    }
    
    /// <summary>Sets the duration numerator.</summary>
    public final void setDurationNumerator(int value) {
        this.durationNumeratorField.setValue(value);
    }
    
    /// <summary>Gets the duration denominator.</summary>
    public final int getDurationDenominator() {
        return this.durationDenominatorField.getValue();
    }
    
    /// <summary>Sets the duration denominator.</summary>
    public final void setDurationDenominator(int value) {
        this.durationDenominatorField.setValue(value);
    }
    
    @Override
    DescriptorItem[] getSubItemArray() {
        // Reads through warpField, so this fails until createWarpField or applyWarp has assigned
        // it.
        return this.warpField.getItems();
    }
    
    @Override
    void setSubItemArray(DescriptorItem[] value) {
        // Writes the items into the warp block and the base so both views of the array stay the
        // same.
        this.warpField.setItems(value);
        super.setSubItemArray(value);
    }
    
    @Override
    public void writeData(DataStream stream, int options) {
        // The base header goes out first; the padding below is measured from the position after
        // it.
        this.write(stream);
        long basePosition = stream.getPosition();
        // The object key goes out as exactly four characters, followed by the mode and grid column
        // count as big-endian integers.
        StreamStringHelper.writeFixedString(stream, OBJECT_KEY, 4);
        stream.write(BigEndianConverter.toBytes(this.getMode()));
        stream.write(BigEndianConverter.toBytes(this.getGridColumns()));
        StreamStringHelper.writeUtf16String(stream, this.getStyleName());
        this.getTypeName().writeTo(stream);
        // A count followed by each item; when there are no items, four zero bytes stand in for a
        // count of zero.
        if (this.getSubItems() != null) {
            stream.write(BigEndianConverter.toBytes(this.getSubItems().length));
            for (DescriptorItem subItem : this.getSubItems()) {
                subItem.write(stream);
            }
        }
        else {
            stream.write(new byte[4]);
        }
        
        // Pads the written data from basePosition onward, matching the alignUp applied in getSize.
        AlignmentUtils.writePadding(stream, basePosition);
    }
    
    /**
     * Builds a new array with one entry per list item; every item must be a DoubleBlock or the
     * cast throws.
     */
    static double[] toDoubleArray(ListDescriptor list) {
        if (list == null) {
            throw new ArgumentNullException("list");
        }
        
        double[] doubleValues = new double[list.getCount()];
        for (int i = 0; i < list.getCount(); i++) {
            DoubleBlock doubleItem = (DoubleBlock)list.getItems()[i];
            doubleValues[i] = doubleItem.getValue();
        }
        
        return doubleValues;
    }
    
    /**
     * Writes into the DoubleBlock objects already in the list, so the change reaches the item tree
     * that writeData serializes.
     */
    static void writeDoubleValues(ListDescriptor list, double[] values) {
        if (list == null) {
            throw new ArgumentNullException("list");
        }
        
        if (values == null) {
            throw new ArgumentNullException("values");
        }
        
        // Lengths must match exactly: an 8-item list with an 8-value array succeeds, while a
        // 6-value array throws before any item is changed.
        if (list.getCount() != values.length) {
            throw new ImagingException("The values array must contain the same number of double values as the list structure.");
        }
        
        for (int i = 0; i < list.getCount(); i++) {
            DoubleBlock doubleItem = (DoubleBlock)list.getItems()[i];
            doubleItem.setValue(values[i]);
        }
    }
    
    @Override
    void initializeItems() {
        // Capacity 17 equals the most items added below: 15 always, plus comp and compInfo when
        // compEnabled is true.
        ObjectList

        <DescriptorItem> itemList = new ObjectList<DescriptorItem>(17);
        StringBlock ident = new StringBlock(new ClassIdentifier(IDENT_KEY));
        // The Idnt item starts from the current identifier; the getter always returns the base
        // value.
        ident.setValue(this.getTransform().toString());
        itemList.addItem(ident);
        this.identField = ident;
        StringBlock placed = new StringBlock(new ClassIdentifier(PLACED_KEY));
        placed.setValue(this.placedValue.toString());
        itemList.addItem(placed);
        this.placedField = placed;
        LongDescriptor page = new LongDescriptor(new ClassIdentifier(PAGE_NUMBER_KEY));
        page.setValue(1);
        itemList.addItem(page);
        this.pageNumberField = page;
        LongDescriptor totalPages = new LongDescriptor(new ClassIdentifier(TOTAL_PAGES_KEY));
        totalPages.setValue(1);
        itemList.addItem(totalPages);
        this.totalPagesField = totalPages;
        LongDescriptor crop = new LongDescriptor(new ClassIdentifier(CROP_KEY));
        crop.setValue(1);
        itemList.addItem(crop);
        this.cropField = crop;
        // The frame step and duration blocks also assign their numerator and denominator fields
        // while being built.
        itemList.addItem(this.createFrameStepField());
        itemList.addItem(this.createDurationField());
        LongDescriptor frameCount = new LongDescriptor(new ClassIdentifier(FRAME_COUNT_KEY));
        frameCount.setValue(1);
        itemList.addItem(frameCount);
        this.frameCountField = frameCount;
        LongDescriptor annotation = new LongDescriptor(new ClassIdentifier(ANNOTATION_KEY));
        annotation.setValue(16);
        itemList.addItem(annotation);
        this.annotationField = annotation;
        LongDescriptor type = new LongDescriptor(new ClassIdentifier(TYPE_KEY));
        type.setValue(0);
        itemList.addItem(type);
        this.typeField = type;
        // Built from the current base control points, so the Trnf list has as many items as that
        // array.
        itemList.addItem(this.createTransformField());
        // Built from nonAffineValues, so this list has 8 items after either constructor.
        itemList.addItem(this.createNonAffineTransformField());
        // Also hands the default warp items to the base before the warp block is added.
        itemList.addItem(this.createWarpField());
        itemList.addItem(this.createSizeField());
        IntDoubleBlock result = new IntDoubleBlock(new ClassIdentifier(RESULT_KEY));
        // The Rslt item gets both a double part of 72.0 and an int part set by the constant below.
        result.setDoubleValue(72.0);
        final int RSLT_VALUE = 592606060;
        result.setIntValue(RSLT_VALUE);
        itemList.addItem(result);
        this.resultField = result;
        // Only this branch creates comp and compInfo, which also assigns compIdField and
        // originalCompIdField through createCompInfoField.
        if (this.compEnabled) {
            LongDescriptor comp = new LongDescriptor(new ClassIdentifier(COMP_KEY));
            comp.setValue(-1);
            itemList.addItem(comp);
            this.compField = comp;
            itemList.addItem(this.createCompInfoField());
        }
        else {
            // With composition disabled all three composition fields stay null, so their getters
            // return -1 and getComp reads -1 too.
            this.compField = null;
            this.compIdField = this.compField;
            this.originalCompIdField = this.compField;
        }
        
        // Binding re-reads the list just built, re-pointing each field at the same objects and
        // resetting compEnabled from what is found.
        this.setSubItems(itemList.toArray(new DescriptorItem[0]));
    }
    
    /**
     * Sets bounds, size, transform and non-affine values from one rectangle, in that order.
     */
    public final void loadFromImage(Rectangle2 rectangle) {
        this.setBounds(rectangle);
        this.setWidth(rectangle.getWidth());
        this.setHeight(rectangle.getHeight());
        // The transform gets the quadrilateral's values as an array; writeDoubleValues requires
        // that array to match the Trnf list length.
        this.setControlPoints(new Quadrilateral(rectangle).toArray());
        // Reads the control points just set, so the non-affine list receives the same values as
        // the transform.
        this.setNonAffineValues(this.getControlPoints());
    }
    
    /**
     * Builds the duration block with numerator 0 and denominator 600, assigning both fields as a
     * side effect.
     */
    private ObjectBlock createDurationField() {
        this.durationNumeratorField = new LongDescriptor(new ClassIdentifier(NUMERATOR_KEY));
        this.durationNumeratorField.setValue(0);
        this.durationDenominatorField = new LongDescriptor(new ClassIdentifier(DENOMINATOR_KEY));
        this.durationDenominatorField.setValue(600);
        return new ObjectBlock(
            new ClassIdentifier(DURATION_KEY), 
            new ClassIdentifier(NULL_KEY2), 
            "\0", 
            new DescriptorItem[] { this.durationNumeratorField, this.durationDenominatorField });
    }
    
    /**
     * Builds the frame step block with numerator 0 and denominator 600, assigning both fields as a
     * side effect.
     */
    private ObjectBlock createFrameStepField() {
        this.frameStepNumeratorField = new LongDescriptor(new ClassIdentifier(NUMERATOR_KEY));
        this.frameStepNumeratorField.setValue(0);
        this.frameStepDenominatorField = new LongDescriptor(new ClassIdentifier(DENOMINATOR_KEY));
        this.frameStepDenominatorField.setValue(600);
        return new ObjectBlock(
            new ClassIdentifier(FRAME_STEP_KEY), 
            new ClassIdentifier(NULL_KEY2), 
            "\0", 
            new DescriptorItem[] { this.frameStepNumeratorField, this.frameStepDenominatorField });
    }
    
    /**
     * Builds the Sz block holding width and height, both starting at 0.0, and assigns widthField
     * and heightField.
     */
    private ObjectBlock createSizeField() {
        this.widthField = new DoubleBlock(new ClassIdentifier(WIDTH_KEY));
        this.widthField.setValue(0.0);
        this.heightField = new DoubleBlock(new ClassIdentifier(HEIGHT_KEY));
        this.heightField.setValue(0.0);
        return new ObjectBlock(
            new ClassIdentifier(SIZE_KEY), 
            new ClassIdentifier(PNT_KEY), 
            "\0", 
            new DescriptorItem[] { this.widthField, this.heightField });
    }
    
    /**
     * Builds compInfo with both IDs set to -1 and assigns compIdField and originalCompIdField.
     */
    private ObjectBlock createCompInfoField() {
        this.compIdField = new LongDescriptor(new ClassIdentifier(COMP_ID_KEY));
        this.compIdField.setValue(NOT_SET);
        this.originalCompIdField = new LongDescriptor(new ClassIdentifier(ORIGINAL_COMP_ID_KEY));
        this.originalCompIdField.setValue(NOT_SET);
        return new ObjectBlock(
            new ClassIdentifier(COMP_INFO_KEY), 
            new ClassIdentifier(NULL_KEY2), 
            "\0", 
            new DescriptorItem[] { this.compIdField, this.originalCompIdField });
    }
    
    /**
     * Creates one DoubleBlock per control point, keyed by its index as text, e.g. "0" to "7" for
     * eight values.
     */
    private ListDescriptor createTransformField() {
        double[] controlPoints = this.getControlPoints();
        int count = controlPoints.length;
        DescriptorItem[] items = new DescriptorItem[count];
        for (int i = 0; i < count; i++) {
            DoubleBlock doubleBox = new DoubleBlock(new ClassIdentifier(IntFormatter.toText(i)));
            doubleBox.setValue(controlPoints[i]);
            items[i] = doubleBox;
        }
        
        this.transformField = new ListDescriptor(new ClassIdentifier(TRANSFORM_KEY));
        this.transformField.setItems(items);
        return this.transformField;
    }
    
    /**
     * Same index-keyed layout as the transform list, built from the cached non-affine values.
     */
    private ListDescriptor createNonAffineTransformField() {
        int count = this.nonAffineValues.length;
        DescriptorItem[] items = new DescriptorItem[count];
        for (int i = 0; i < count; i++) {
            DoubleBlock doubleBox = new DoubleBlock(new ClassIdentifier(IntFormatter.toText(i)));
            doubleBox.setValue(this.nonAffineValues[i]);
            items[i] = doubleBox;
        }
        
        this.nonAffineTransformField = new ListDescriptor(new ClassIdentifier(NON_AFFINE_TRANSFORM_KEY));
        this.nonAffineTransformField.setItems(items);
        return this.nonAffineTransformField;
    }
    
    /**
     * Wraps the default items in a block whose key and type are both "warp".
     */
    private ObjectBlock createWarpField() {
        DescriptorItem[] items = this.createDefaultItems();
        this.warpField = new ObjectBlock(
            new ClassIdentifier("warp"), 
            new ClassIdentifier("warp"), 
            "\0", 
            items);
        // Calls the base method directly because the override would first call warpField.setItems
        // while warpField is still null.
        super.setSubItemArray(items);
        return this.warpField;
    }
    
    /**
     * Rebinds every field from getSubItems; called from setSubItems after items is replaced.
     */
    private void bindItems() {
        this.initChildMap();
        // Composition state is cleared first, so a list without comp or compInfo leaves those
        // fields null and compEnabled false.
        this.compEnabled = false;
        this.compIdField = this.compField = null;
        this.originalCompIdField = this.compIdField;
        // Maps each item key to a handler that, when given the item, stores it in the matching
        // field or hands it to an apply method.
        Dictionary2

        <String, ElementConsumer<DescriptorItem>> itemHandlers = new Dictionary2

        <String, ElementConsumer<DescriptorItem>>();
        itemHandlers.addItem(IDENT_KEY, new ElementConsumer

            <DescriptorItem>() {
            @Override
            public void accept(DescriptorItem item) {
                applyIdent(item);
            }
        });
        itemHandlers.addItem(PLACED_KEY, new ElementConsumer

            <DescriptorItem>() {
            @Override
            public void accept(DescriptorItem item) {
                applyPlaced(item);
            }
        });
        itemHandlers.addItem(PAGE_NUMBER_KEY, new ElementConsumer

            <DescriptorItem>() {
            @Override
            public void accept(DescriptorItem item) {
                pageNumberField = (LongDescriptor)item;
            }
        });
        itemHandlers.addItem(TOTAL_PAGES_KEY, new ElementConsumer

            <DescriptorItem>() {
            @Override
            public void accept(DescriptorItem item) {
                totalPagesField = (LongDescriptor)item;
            }
        });
        itemHandlers.addItem(CROP_KEY, new ElementConsumer

            <DescriptorItem>() {
            @Override
            public void accept(DescriptorItem item) {
                cropField = (LongDescriptor)item;
            }
        });
        itemHandlers.addItem(FRAME_STEP_KEY, new ElementConsumer

            <DescriptorItem>() {
            @Override
            public void accept(DescriptorItem item) {
                applyFrameStep(item);
            }
        });
        itemHandlers.addItem(DURATION_KEY, new ElementConsumer

            <DescriptorItem>() {
            @Override
            public void accept(DescriptorItem item) {
                applyDuration(item);
            }
        });
        itemHandlers.addItem(FRAME_COUNT_KEY, new ElementConsumer

            <DescriptorItem>() {
            @Override
            public void accept(DescriptorItem item) {
                frameCountField = (LongDescriptor)item;
            }
        });
        itemHandlers.addItem(ANNOTATION_KEY, new ElementConsumer

            <DescriptorItem>() {
            @Override
            public void accept(DescriptorItem item) {
                annotationField = (LongDescriptor)item;
            }
        });
        itemHandlers.addItem(TYPE_KEY, new ElementConsumer

            <DescriptorItem>() {
            @Override
            public void accept(DescriptorItem item) {
                typeField = (LongDescriptor)item;
            }
        });
        itemHandlers.addItem(TRANSFORM_KEY, new ElementConsumer

            <DescriptorItem>() {
            @Override
            public void accept(DescriptorItem item) {
                applyTransform(item);
            }
        });
        itemHandlers.addItem(NON_AFFINE_TRANSFORM_KEY, new ElementConsumer

            <DescriptorItem>() {
            @Override
            public void accept(DescriptorItem item) {
                applyNonAffineTransform(item);
            }
        });
        itemHandlers.addItem("warp", new ElementConsumer

            <DescriptorItem>() {
            @Override
            public void accept(DescriptorItem item) {
                applyWarp(item);
            }
        });
        itemHandlers.addItem(SIZE_KEY, new ElementConsumer

            <DescriptorItem>() {
            @Override
            public void accept(DescriptorItem item) {
                applySize(item);
            }
        });
        itemHandlers.addItem(RESULT_KEY, new ElementConsumer

            <DescriptorItem>() {
            @Override
            public void accept(DescriptorItem item) {
                resultField = (IntDoubleBlock)item;
            }
        });
        itemHandlers.addItem(COMP_KEY, new ElementConsumer

            <DescriptorItem>() {
            @Override
            public void accept(DescriptorItem item) {
                // A comp item alone turns composition on, even when no compInfo item is present.
                compField = (LongDescriptor)item;
                compEnabled = true;
            }
        });
        itemHandlers.addItem(COMP_INFO_KEY, new ElementConsumer

            <DescriptorItem>() {
            @Override
            public void accept(DescriptorItem item) {
                applyCompInfo(item);
            }
        });
        // Passes the NUL key, the current items, the handlers and the three optional keys to the
        // inherited loader.
        loadItemsIgnoring(
            "\0", 
            this.getSubItems(), 
            itemHandlers, 
            SUB_ITEM_KEYS);
    }

    /**
     * Stores the list and refreshes the cached values from it.
     */
    private void applyNonAffineTransform(DescriptorItem item) {
        this.nonAffineTransformField = (ListDescriptor)item;
        this.nonAffineValues = toDoubleArray(this.nonAffineTransformField);
    }

    /**
     * Overloads the public applyTransform by parameter type; this one takes the Trnf list item,
     * not an identifier.
     */
    private void applyTransform(DescriptorItem item) {
        this.transformField = (ListDescriptor)item;
        // Reads the list into the base control points; setControlPoints also writes the same
        // values back into the list.
        this.setControlPoints(toDoubleArray(this.transformField));
    }

    /**
     * Walks the compInfo block's own items and marks composition as enabled.
     */
    private void applyCompInfo(DescriptorItem item) {
        ObjectBlock compInfoField = (ObjectBlock)item;
        this.compEnabled = true;
        Dictionary2

            <String, ElementConsumer<DescriptorItem>> compInfoHandlers = new Dictionary2

            <String, ElementConsumer<DescriptorItem>>();
        compInfoHandlers.addItem(COMP_ID_KEY, new ElementConsumer

            <DescriptorItem>() {
            @Override
            public void accept(DescriptorItem value) {
                compIdField = (LongDescriptor)value;
            }
        });
        compInfoHandlers.addItem(ORIGINAL_COMP_ID_KEY, new ElementConsumer

            <DescriptorItem>() {
            @Override
            public void accept(DescriptorItem value) {
                originalCompIdField = (LongDescriptor)value;
            }
        });
        loadItems(COMP_INFO_KEY, compInfoField.getItems(), compInfoHandlers);
    }

    /**
     * Walks the Sz block's own items to bind widthField and heightField.
     */
    private void applySize(DescriptorItem item) {
        ObjectBlock sizeField = (ObjectBlock)item;
        Dictionary2

            <String, ElementConsumer<DescriptorItem>> sizeHandlers = new Dictionary2

            <String, ElementConsumer<DescriptorItem>>();
        sizeHandlers.addItem(WIDTH_KEY, new ElementConsumer

            <DescriptorItem>() {
            @Override
            public void accept(DescriptorItem value) {
                widthField = (DoubleBlock)value;
            }
        });
        sizeHandlers.addItem(HEIGHT_KEY, new ElementConsumer

            <DescriptorItem>() {
            @Override
            public void accept(DescriptorItem value) {
                heightField = (DoubleBlock)value;
            }
        });
        loadItems(SIZE_KEY, sizeField.getItems(), sizeHandlers);
    }

    /**
     * Assigned before bindItemHandlers runs, so any getSubItemArray read during that call sees
     * this block's items.
     */
    private void applyWarp(DescriptorItem item) {
        this.warpField = (ObjectBlock)item;
        this.bindItemHandlers();
    }

    /**
     * Walks the duration block's own items to bind its numerator and denominator fields.
     */
    private void applyDuration(DescriptorItem item) {
        ObjectBlock beginningOfFrameField = (ObjectBlock)item;
        Dictionary2

            <String, ElementConsumer<DescriptorItem>> durationHandlers = new Dictionary2

            <String, ElementConsumer<DescriptorItem>>();
        durationHandlers.addItem(NUMERATOR_KEY, new ElementConsumer

            <DescriptorItem>() {
            @Override
            public void accept(DescriptorItem value) {
                durationNumeratorField = (LongDescriptor)value;
            }
        });
        durationHandlers.addItem(DENOMINATOR_KEY, new ElementConsumer

            <DescriptorItem>() {
            @Override
            public void accept(DescriptorItem value) {
                durationDenominatorField = (LongDescriptor)value;
            }
        });
        loadItems(DURATION_KEY, beginningOfFrameField.getItems(), durationHandlers);
    }

    /**
     * Walks the frame step block's own items to bind its numerator and denominator fields.
     */
    private void applyFrameStep(DescriptorItem item) {
        ObjectBlock frameStepField = (ObjectBlock)item;
        Dictionary2

            <String, ElementConsumer<DescriptorItem>> stepHandlers = new Dictionary2

            <String, ElementConsumer<DescriptorItem>>();
        stepHandlers.addItem(NUMERATOR_KEY, new ElementConsumer

            <DescriptorItem>() {
            @Override
            public void accept(DescriptorItem value) {
                frameStepNumeratorField = (LongDescriptor)value;
            }
        });
        stepHandlers.addItem(DENOMINATOR_KEY, new ElementConsumer

            <DescriptorItem>() {
            @Override
            public void accept(DescriptorItem value1) {
                frameStepDenominatorField = (LongDescriptor)value1;
            }
        });
        loadItems(FRAME_STEP_KEY, frameStepField.getItems(), stepHandlers);
    }

    private void applyPlaced(DescriptorItem item) {
        this.placedField = (StringBlock)item;
        // Stores a new ByteFormatter from the text with trailing NULs removed, e.g. "abc\0"
        // becomes "abc".
        this.placedValue = new ByteFormatter(
        StringHelper.trimEndChars(this.placedField.getValue(), '\0'));
    }

    /**
     * Binds the Idnt item and sets the base identifier from its text without trailing NULs.
     */
    private void applyIdent(DescriptorItem item) {
        this.identField = (StringBlock)item;
        // Uses the base method so the Idnt item being read is not rewritten with an appended NUL.
        super.applyTransform(new ByteFormatter(
        StringHelper.trimEndChars(this.identField.getValue(), '\0')));
    }
}
