/*
 * Models a box whose content is a list of named descriptor entries: an identifier, page numbers,
 * timing fractions, two transforms, warp, size, a result and optional comp data. Typed fields
 * point at those entries, so the setters edit the entries in place. initializeItems builds a
 * default list and passes it to setItems, which runs registerHandlers to rebind every field by
 * entry name; an existing list given to setItems takes the same path. Setters therefore need
 * initializeItems or setItems to have run first. size() adds up the same parts that writeData()
 * emits: fixed fields, tag name, descriptor, item count and each item.
 */
package com.belvovio.metadata.internal.c.a.i.internal.animation;

import com.belvovio.metadata.internal.streams2.OffsetStream;
import com.belvovio.metadata.internal.streams2.Rectangle2;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.validation.InvalidArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.ByteString;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.arrays.IndexNames;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.ItemHandler;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.core.api.imaging.internal.descriptors.ClassDescriptor;
import com.belvovio.metadata.internal.core.api.imaging.internal.descriptors.DoubleItem;
import com.belvovio.metadata.internal.core.api.imaging.internal.descriptors.DoubleProperty;
import com.belvovio.metadata.internal.core.api.imaging.internal.descriptors.IntItem;
import com.belvovio.metadata.internal.core.api.imaging.internal.descriptors.ListDescriptor;
import com.belvovio.metadata.internal.core.api.imaging.internal.descriptors.StringItem;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.transform.TransformBuilder;
import com.belvovio.metadata.internal.core.graphics.imaging.system.collections.Generic.ItemMap;
import com.belvovio.metadata.internal.core.graphics.imaging.system.collections.Generic.ObjectList;
import com.belvovio.metadata.internal.imaging.internal.pixelformat.ContainerUtil;
import com.belvovio.metadata.internal.imaging.pixels.BitConverter;

public abstract class FrameSequence extends BaseBox {
    /**
     * Passed as the last argument of readItems in registerHandlers, alongside the name-keyed
     * handlers.
     */
    static final String[] ITEM_NAMES = new String[] {
            "compInfo", "Crop", "comp"
    };

    /**
     * Current entry array; setItems rejects null, so once it is assigned it stays non-null.
     */
    private DescriptorEntry[] items;
    /**
     * Bound to the "Rslt" entry, which initializeItems creates with value 72.0.
     */
    private DoubleProperty result;
    /**
     * Non-affine values mirrored by nonAffineTransformItem; both constructors start it as eight
     * zeros, which gives the default non-affine list eight entries.
     */
    private double[] transform;

    /**
     * The "Trnf" list holds the affine values that setTransformValues also hands to the base
     * class.
     */
    private ListDescriptor transformItem;
    private ListDescriptor nonAffineTransformItem;

    /**
     * Taken from the constructor while initializeItems runs; registerHandlers then resets it to
     * false and sets it again only when a "comp" or "compInfo" entry is read.
     */
    private boolean hasComp;
    /**
     * This and the two id fields below are null whenever the current list carries no comp entries.
     */
    private IntItem comp;
    private IntItem compId;
    private IntItem originalCompId;

    private ClassDescriptor warp;

    private StringItem identifier;
    /**
     * Holds the placed text without a trailing NUL, while placedItem stores the same text with one
     * NUL appended.
     */
    private ByteString placedValue = new ByteString();
    private StringItem placedItem;

    private IntItem pageNumber;
    private IntItem totalPages;
    private IntItem crop;
    private IntItem frameCount;
    private IntItem annotation;
    private IntItem type;

    private DoubleItem width;
    private DoubleItem height;

    /**
     * Frame step and duration are numerator/denominator pairs, each defaulting to 0/600.
     */
    private IntItem frameStepNumerator;
    private IntItem frameStepDenominator;

    private IntItem durationNumerator;
    private IntItem durationDenominator;

    /**
     * The name's key and isRoot go to the base; hasComp only decides whether initializeItems adds
     * the two comp entries.
     */
    FrameSequence(ByteString name, boolean isRoot, boolean hasComp) {
        super(name.getKey(), isRoot);

        setClassIdentifier(new ClassIdentifier("null"));
        setVersion(4);

        this.hasComp = hasComp;

        transform = new double[8];
    }

    FrameSequence() {
        setClassIdentifier(new ClassIdentifier("null"));
        setVersion(4);

        // The parameterless form always plans for the comp entries.
        this.hasComp = true;

        transform = new double[8];
    }

    @Override
    public ByteString getName() {
        return super.getName();
    }

    @Override
    public void setName(ByteString value) {
        super.setName(value);

        // A NUL is appended before storing, and setIdentifier strips trailing NULs when reading,
        // so "Layer" is stored as "Layer\0" and read back as "Layer". The identifier field must
        // already be bound.
        identifier.setValue(StringHelper.concatAll(new String[] {value.toString(), "\0"}));
    }

    public final void setPlacedValue(ByteString value) {
        // The argument writes itself into the existing placedValue instance; the entry then gets
        // the NUL-terminated text, as in setName.
        value.copyTo(placedValue);

        placedItem.setValue(StringHelper.concatAll(new String[] {value.toString(), "\0"}));
    }

    @Override
    public int getPageNumber() {
        // These accessors dereference bound entries, so they throw NullPointerException if called
        // before any item list has been bound.
        return pageNumber.getValue();
    }

    @Override
    public void setPageNumber(int value) {
        pageNumber.setValue(value);
    }

    @Override
    public int getTotalPages() {
        return totalPages.getValue();
    }

    @Override
    public void setTotalPages(int value) {
        totalPages.setValue(value);
    }

    @Override
    public int getAnnotation() {
        return annotation.getValue();
    }

    @Override
    public void setAnnotation(int value) {
        annotation.setValue(value);
    }

    @Override
    public int getType() {
        return type.getValue();
    }

    @Override
    public void setType(int value) {
        type.setValue(value);
    }

    @Override
    public double[] getTransformValues() {
        return super.getTransformValues();
    }

    @Override
    public void setTransformValues(double[] value) {
        // The "Trnf" entries are written first; writeDoubles throws on a length mismatch before
        // anything reaches the base, so a rejected array changes nothing.
        writeDoubles(transformItem, value);

        super.setTransformValues(value);
    }

    public final double[] getTransform() {
        // Returns the stored array itself, not a copy.
        return transform;
    }

    public final void setTransform(double[] value) {
        // Same length check against the non-affine list. The field is replaced only after the
        // write succeeds, and it keeps the caller's array by reference.
        writeDoubles(nonAffineTransformItem, value);

        transform = value;
    }


    @Override
    public int getCode() {
        // Fixed code returned for every instance of this box type.
        return 943868237;
    }

    @Override
    public int size() {
        // Fixed header, tag name, item count and descriptor, followed by all items
        int size = 12;

        size += ContainerUtil.getNameSize(getTagName());
        size += 4;
        size += getDescriptor().size();

        // sumItemSizes adds each non-null entry's size to the running total, then
        // BoxCodec.encodeSize is applied to the complete sum.
        return BoxCodec.encodeSize(sumItemSizes(size));
    }

    @Override
    public DescriptorEntry[] getItems() {
        return items;
    }

    @Override
    public void setItems(DescriptorEntry[] value) {
        // A null list is rejected before any field changes, so the existing bindings stay intact.
        if (value == null) {
            throw (new InvalidArgumentException("Items property cannot be null."));
        }

        this.items = value;

        // Must follow the assignment, because registerHandlers reads the entries through
        // getItems().
        registerHandlers();
    }

    public final double getResultValue() {
        return result.getValue();
    }

    public final int getResultCount() {
        return result.getCount();
    }

    /**
     * Width and height write into the "Sz  " entries bound by createSize or setSizeItem.
     */
    public final void setWidth(double value) {
        width.setValue(value);
    }

    public final void setHeight(double value) {
        height.setValue(value);
    }

    @Override
    DescriptorEntry[] getWarpItems() {
        return warp.getItems();
    }

    @Override
    void setWarpItems(DescriptorEntry[] value) {
        // The warp descriptor and the base receive the same array, matching what createWarp sets
        // up.
        warp.setItems(value);

        super.setWarpItems(value);
    }

    @Override
    public void writeData(OffsetStream g, int frameNumber) {
        writeBoxHeader(g);

        // The position just after the box header is handed to BoxCodec.finalizeSize once all
        // content has been written.
        long restorePoint = g.getPosition();

        ContainerUtil.writeHeader(g, "soLD", 4);

        g.write(BitConverter.getBytes(getFlags()));
        g.write(BitConverter.getBytes(getReserved()));
        ContainerUtil.writeName(g, getTagName());

        getDescriptor().write(g);

        if (getItems() != null)
        {
            // The item count precedes the items; a null array writes four zero bytes instead.
            g.write(BitConverter.getBytes(getItems().length));

            for (DescriptorEntry item : getItems()) {
                item.write(g);
            }
        }
        else g.write(new byte[4]);

        BoxCodec.finalizeSize(g, restorePoint);
    }

    /**
     * Copies entry values in list order. An entry that is not a DoubleItem raises
     * ClassCastException, and an empty list yields an empty array.
     */
    static double[] readDoubles(ListDescriptor list) {
        if (list == null) {
            throw (new ArgumentNullException("list"));
        }

        double[] result = new double[list.getCount()];

        for (int i = 0; i < list.getCount(); i++) {
            result[i] = ((DoubleItem) list.getItemArray()[i]).getValue();
        }

        return result;
    }

    /**
     * All checks run before any write, so a rejected call leaves every entry unchanged; for
     * example, six values against an eight-entry list throw at once.
     */
    static void writeDoubles(ListDescriptor list, double[] values) {
        if (list == null) {
            throw (new ArgumentNullException("list"));
        }

        if (values == null) {
            throw (new ArgumentNullException("values"));
        }

        if (list.getCount() != values.length) {
            throw (new InvalidArgumentException("The values array must contain the same number of double values as the list structure."));
        }

        for (int i = 0; i < list.getCount(); i++) {
            ((DoubleItem) list.getItemArray()[i]).setValue(values[i]);
        }
    }

    @Override
    void initializeItems() {
        // Entries are added in a fixed order: 15 without comp data and 17 with it, which the
        // initial capacity covers.
        ObjectList list = new ObjectList(17);

        StringItem item = new StringItem(new ClassIdentifier("Idnt"));

        // The current name seeds the identifier without the NUL that setName appends later.
        item.setValue(getName().toString());

        identifier = item;

        list.addItem(item);

        item = new StringItem(new ClassIdentifier("placed"));

        item.setValue(placedValue.toString());

        placedItem = item;

        list.addItem(item);

        IntItem intItem = new IntItem(new ClassIdentifier("PgNm"));

        intItem.setValue(1);

        pageNumber = intItem;

        list.addItem(intItem);

        intItem = new IntItem(new ClassIdentifier("totalPages"));

        intItem.setValue(1);

        totalPages = intItem;

        list.addItem(intItem);

        intItem = new IntItem(new ClassIdentifier("Crop"));

        intItem.setValue(1);

        crop = intItem;

        list.addItem(intItem);

        // createFrameStep and createDuration also bind their numerator and denominator fields as
        // they build the descriptors.
        list.addItem(createFrameStep());

        list.addItem(createDuration());

        IntItem frameCount = new IntItem(new ClassIdentifier("frameCount"));

        frameCount.setValue(1);

        this.frameCount = frameCount;

        list.addItem(frameCount);

        intItem = new IntItem(new ClassIdentifier("Annt"));

        intItem.setValue(16);

        annotation = intItem;

        list.addItem(intItem);

        intItem = new IntItem(new ClassIdentifier("Type"));

        intItem.setValue(0);

        type = intItem;

        list.addItem(intItem);

        // createTransform sizes its list from the base's current transform values, while
        // createNonAffineTransform sizes its list from the eight-element field.
        list.addItem(createTransform());

        list.addItem(createNonAffineTransform());

        list.addItem(createWarp());

        list.addItem(createSize());

        // Defaults to 72.0 with a fixed count; getResultValue and getResultCount read these back.
        DoubleProperty result = new DoubleProperty(new ClassIdentifier("Rslt"));

        result.setValue(72.0);

        result.setCount(592606060);

        this.result = result;

        list.addItem(result);

        // hasComp still holds the constructor's flag here; the else branch leaves all three comp
        // fields null.
        if (hasComp) {
            intItem = new IntItem(new ClassIdentifier("comp"));

            intItem.setValue(-1);

            comp = intItem;

            list.addItem(intItem);

            list.addItem(createCompInfo());
        } else {
            comp = null;

            compId = null;
            originalCompId = null;
        }

        // setItems runs registerHandlers, which rebinds the fields to these same entries by name.
        setItems((DescriptorEntry[]) list.toArray(new DescriptorEntry[0]));
    }

    /**
     * Order matters: bounds and size entries come first, then the affine values built from the
     * rectangle, then the non-affine list from getTransformValues. Both lists must have as many
     * entries as the builder's output, or writeDoubles throws partway through.
     */
    public final void setSize(Rectangle2 rectangle) {
        setBounds(rectangle);

        setWidth(rectangle.getWidth());
        setHeight(rectangle.getHeight());

        setTransformValues(new TransformBuilder(rectangle).build());

        setTransform(getTransformValues());
    }


    /**
     * Null entries are skipped; with a null array, the size is returned unchanged.
     */
    private int sumItemSizes(int size) {
        if (items != null) {
            for (DescriptorEntry entry : items) {
                if (entry != null) {
                    size += entry.size();
                }
            }
        }

        return size;
    }

    private ClassDescriptor createDuration() {
        durationNumerator = new IntItem(new ClassIdentifier("numerator"));

        durationNumerator.setValue(0);

        durationDenominator = new IntItem(new ClassIdentifier("denominator"));

        durationDenominator.setValue(600);

        return new ClassDescriptor(new ClassIdentifier("duration"), new ClassIdentifier("null"), "\0", new DescriptorEntry[] {
                durationNumerator,
                durationDenominator
        });
    }

    private ClassDescriptor createFrameStep() {
        frameStepNumerator = new IntItem(new ClassIdentifier("numerator"));

        frameStepNumerator.setValue(0);

        frameStepDenominator = new IntItem(new ClassIdentifier("denominator"));

        frameStepDenominator.setValue(600);

        return new ClassDescriptor(new ClassIdentifier("frameStep"), new ClassIdentifier("null"), "\0", new DescriptorEntry[] {
                frameStepNumerator,
                frameStepDenominator
        });
    }

    private ClassDescriptor createSize() {
        DoubleItem width = new DoubleItem(new ClassIdentifier("Wdth"));

        width.setValue(0.0);

        this.width = width;

        DoubleItem height = new DoubleItem(new ClassIdentifier("Hght"));

        height.setValue(0.0);

        this.height = height;

        return new ClassDescriptor(new ClassIdentifier("Sz  "), new ClassIdentifier("Pnt "), "\0", new DescriptorEntry[] { width, height });
    }

    private ClassDescriptor createCompInfo() {
        compId = new IntItem(new ClassIdentifier("compID"));

        compId.setValue(-1);

        originalCompId = new IntItem(new ClassIdentifier("originalCompID"));

        originalCompId.setValue(-1);

        return new ClassDescriptor(new ClassIdentifier("compInfo"), new ClassIdentifier("null"), "\0", new DescriptorEntry[] {
                compId, originalCompId
        });
    }

    /**
     * One DoubleItem per base value, each named through IndexNames.nameOf of its index, so entry i
     * holds value i.
     */
    private ListDescriptor createTransform() {
        double[] transform = getTransformValues();

        int portionCount = transform.length;

        DescriptorEntry[] items = new DescriptorEntry[portionCount];

        for (int i = 0; i < portionCount; i++) {
            DoubleItem item = new DoubleItem(new ClassIdentifier(IndexNames.nameOf(i)));

            item.setValue(transform[i]);

            items[i] = item;
        }

        ListDescriptor result = new ListDescriptor(new ClassIdentifier("Trnf"));

        result.setItems(items);

        this.transformItem = result;

        return this.transformItem;
    }
    
    private ListDescriptor createNonAffineTransform() {
        // Reads the field rather than the base values, so after either constructor this list has
        // eight zero entries.
        int portionCount = this.transform.length;
        
        DescriptorEntry[] items = new DescriptorEntry[portionCount];

        for (int i = 0; i < portionCount; i++) {
            DoubleItem item = new DoubleItem(new ClassIdentifier(IndexNames.nameOf(i)));

            item.setValue(this.transform[i]);
            
            items[i] = item;
        }

        ListDescriptor result = new ListDescriptor(new ClassIdentifier("nonAffineTransform"));

        result.setItems(items);
        
        this.nonAffineTransformItem = result;

        return result;
    }

    private ClassDescriptor createWarp() {
        DescriptorEntry[] items = createWarpItems();

        warp = new ClassDescriptor(new ClassIdentifier("warp", false), new ClassIdentifier("warp", false), "\0", items);

        // Calls the base directly because warp already holds these items; the override would set
        // them on warp a second time.
        super.setWarpItems(items);

        return warp;
    }

    // Rebinds the typed fields to the entries of the current item list, keyed by entry name
    private void registerHandlers() {
        resetItems();

        // Comp state is cleared first, so a list without comp entries ends with hasComp false and
        // all three comp fields null.
        hasComp = false;

        comp = null;
        compId = null;
        originalCompId = null;

        ItemMap handlers = new ItemMap();

        // Each handler either casts the entry into a field, which raises ClassCastException on an
        // unexpected type, or delegates to a setter that binds nested entries.
        handlers.addItem("Idnt", new ItemHandler<DescriptorEntry>() {
            @Override
            public void handle(DescriptorEntry x) {
                FrameSequence.this.setIdentifier(x);
            }
        });

        handlers.addItem("placed", new ItemHandler<DescriptorEntry>() {
            @Override
            public void handle(DescriptorEntry x) {
                FrameSequence.this.setPlaced(x);
            }
        });

        handlers.addItem("PgNm", new ItemHandler<DescriptorEntry>() {
            @Override
            public void handle(DescriptorEntry x) {
                FrameSequence.this.pageNumber = (IntItem) x;
            }
        });

        handlers.addItem("totalPages", new ItemHandler<DescriptorEntry>() {
            @Override
            public void handle(DescriptorEntry x) {
                FrameSequence.this.totalPages = (IntItem) x;
            }
        });

        handlers.addItem("Crop", new ItemHandler<DescriptorEntry>() {
            @Override
            public void handle(DescriptorEntry x) {
                FrameSequence.this.crop = (IntItem) x;
            }
        });

        handlers.addItem("frameStep", new ItemHandler<DescriptorEntry>() {
            @Override
            public void handle(DescriptorEntry x) {
                FrameSequence.this.setFrameStep(x);
            }
        });

        handlers.addItem("duration", new ItemHandler<DescriptorEntry>() {
            @Override
            public void handle(DescriptorEntry x) {
                FrameSequence.this.setDuration(x);
            }
        });

        handlers.addItem("frameCount", new ItemHandler<DescriptorEntry>() {
            @Override
            public void handle(DescriptorEntry x) {
                FrameSequence.this.frameCount = (IntItem) x;
            }
        });

        handlers.addItem("Annt", new ItemHandler<DescriptorEntry>() {
            @Override
            public void handle(DescriptorEntry x) {
                FrameSequence.this.annotation = (IntItem) x;
            }
        });

        handlers.addItem("Type", new ItemHandler<DescriptorEntry>() {
            @Override
            public void handle(DescriptorEntry x) {
                FrameSequence.this.type = (IntItem) x;
            }
        });

        handlers.addItem("Trnf", new ItemHandler<DescriptorEntry>() {
            @Override
            public void handle(DescriptorEntry x) {
                FrameSequence.this.setTransformItem(x);
            }
        });

        handlers.addItem("nonAffineTransform", new ItemHandler<DescriptorEntry>() {
            @Override
            public void handle(DescriptorEntry x) {
                FrameSequence.this.setNonAffineTransform(x);
            }
        });

        handlers.addItem("warp", new ItemHandler<DescriptorEntry>() {
            @Override
            public void handle(DescriptorEntry x) {
                FrameSequence.this.setWarp(x);
            }
        });

        handlers.addItem("Sz  ", new ItemHandler<DescriptorEntry>() {
            @Override
            public void handle(DescriptorEntry x) {
                FrameSequence.this.setSizeItem(x);
            }
        });

        handlers.addItem("Rslt", new ItemHandler<DescriptorEntry>() {
            @Override
            public void handle(DescriptorEntry x) {
                FrameSequence.this.result = (DoubleProperty) x;
            }
        });

        handlers.addItem("comp", new ItemHandler<DescriptorEntry>() {
            @Override
            public void handle(DescriptorEntry x) {
                FrameSequence.this.comp = (IntItem) x;
                // A "comp" entry and a "compInfo" entry each mark hasComp true on their own.
                FrameSequence.this.hasComp = true;
            }
        });

        handlers.addItem("compInfo", new ItemHandler<DescriptorEntry>() {
            @Override
            public void handle(DescriptorEntry x) {
                FrameSequence.this.setCompInfo(x);
            }
        });

        // The handlers are used with the "\0" context string; nested setters pass their own
        // descriptor name instead.
        readItems("\0", getItems(), handlers, ITEM_NAMES);
    }

    private void setNonAffineTransform(DescriptorEntry value) {
        nonAffineTransformItem = (ListDescriptor) value;

        // Assigned directly rather than through setTransform, because the values come from this
        // list and need no write-back.
        transform = readDoubles(nonAffineTransformItem);
    }

    private void setTransformItem(DescriptorEntry value) {
        transformItem = (ListDescriptor) value;

        // Routed through setTransformValues, which writes the same values back into transformItem
        // and then passes them to the base.
        setTransformValues(readDoubles(transformItem));
    }

    private void setCompInfo(DescriptorEntry value) {
        final ClassDescriptor descriptor = (ClassDescriptor) value;

        // Marked true even if the nested ids are absent, in which case compId and originalCompId
        // keep the nulls set by registerHandlers.
        hasComp = true;

        ItemMap handlers = new ItemMap();

        handlers.addItem("compID", new ItemHandler<DescriptorEntry>() {
            @Override
            public void handle(DescriptorEntry x) {
                FrameSequence.this.compId = (IntItem) x;
            }
        });

        handlers.addItem("originalCompID", new ItemHandler<DescriptorEntry>() {
            @Override
            public void handle(DescriptorEntry x) {
                FrameSequence.this.originalCompId = (IntItem) x;
            }
        });

        readItems("compInfo", descriptor.getItems(), handlers);
    }

    private void setSizeItem(DescriptorEntry value) {
        // The cast requires a ClassDescriptor; the nested Wdth and Hght entries rebind width and
        // height.
        final ClassDescriptor descriptor = (ClassDescriptor) value;

        ItemMap handlers = new ItemMap();

        handlers.addItem("Wdth", new ItemHandler<DescriptorEntry>() {
            @Override
            public void handle(DescriptorEntry x) {
                FrameSequence.this.width = (DoubleItem) x;
            }
        });

        handlers.addItem("Hght", new ItemHandler<DescriptorEntry>() {
            @Override
            public void handle(DescriptorEntry x) {
                FrameSequence.this.height = (DoubleItem) x;
            }
        });

        readItems("Sz  ", descriptor.getItems(), handlers);
    }

    private void setWarp(DescriptorEntry value) {
        warp = (ClassDescriptor) value;

        // Runs after the field is replaced, so it sees the loaded descriptor.
        updateWarp();
    }

    private void setDuration(DescriptorEntry value) {
        final ClassDescriptor descriptor = (ClassDescriptor) value;

        ItemMap handlers = new ItemMap();

        handlers.addItem("numerator", new ItemHandler<DescriptorEntry>() {
            @Override
            public void handle(DescriptorEntry x) {
                FrameSequence.this.durationNumerator = (IntItem) x;
            }
        });

        handlers.addItem("denominator", new ItemHandler<DescriptorEntry>() {
            @Override
            public void handle(DescriptorEntry x) {
                FrameSequence.this.durationDenominator = (IntItem) x;
            }
        });

        readItems("duration", descriptor.getItems(), handlers);
    }

    private void setFrameStep(DescriptorEntry value) {
        final ClassDescriptor descriptor = (ClassDescriptor) value;

        ItemMap handlers = new ItemMap();

        handlers.addItem("numerator", new ItemHandler<DescriptorEntry>() {
            @Override
            public void handle(DescriptorEntry x) {
                FrameSequence.this.frameStepNumerator = (IntItem) x;
            }
        });

        handlers.addItem("denominator", new ItemHandler<DescriptorEntry>() {
            @Override
            public void handle(DescriptorEntry x) {
                FrameSequence.this.frameStepDenominator = (IntItem) x;
            }
        });

        readItems("frameStep", descriptor.getItems(), handlers);
    }

    private void setPlaced(DescriptorEntry value) {
        placedItem = (StringItem) value;

        // Only trailing NULs are removed, so "A\0B\0" becomes "A\0B".
        placedValue = new ByteString(StringHelper.trimEnd(placedItem.getValue(), new char[] {'\0'}));
    }

    private void setIdentifier(DescriptorEntry value) {
        identifier = (StringItem) value;

        // Calls the base setName rather than this class's override, so the name updates without
        // rewriting the identifier entry that was just read.
        super.setName(new ByteString(StringHelper.trimEnd(identifier.getValue(), new char[] {'\0'})));
    }
}
