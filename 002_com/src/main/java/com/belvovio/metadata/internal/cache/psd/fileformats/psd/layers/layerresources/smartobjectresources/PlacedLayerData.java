/*
 * Holds a placed-layer descriptor resource as a flat array of keyed descriptor items, and exposes
 * selected entries as typed properties. Each typed field points at an item inside that array or
 * inside one of its nested descriptors. Setters such as setPlacedLayerType or setWidth therefore
 * change the same objects that save writes and that getLength sums. Items arrive through setItems,
 * which calls parseItems to rebind every field by key through per-key callbacks; nested
 * descriptors are bound by their own handler tables. createResources, reached through resetState,
 * builds a default item set and feeds it through setItems, so new and loaded data take the same
 * binding path. setDescriptor writes into the Idnt item, so that item must already be bound.
 */
package com.belvovio.metadata.internal.cache.psd.fileformats.psd.layers.layerresources.smartobjectresources;

import com.belvovio.metadata.internal.psd.core.RandomAccessStream;
import com.belvovio.metadata.internal.core.imaging.psd.coreexceptions.imageformats.PsdFormatException;
import com.belvovio.metadata.internal.core.imaging.psd.fileformats.psd.layers.layerresources.DescriptorItem;
import com.belvovio.metadata.internal.core.imaging.psd.fileformats.psd.layers.layerresources.DescriptorKey;
import com.belvovio.metadata.internal.core.imaging.psd.fileformats.psd.layers.layerresources.typetoolinfostructures.Descriptor;
import com.belvovio.metadata.internal.core.imaging.psd.fileformats.psd.layers.layerresources.typetoolinfostructures.DescriptorColorComponentItem;
import com.belvovio.metadata.internal.core.imaging.psd.fileformats.psd.layers.layerresources.typetoolinfostructures.DescriptorDoubleItem;
import com.belvovio.metadata.internal.core.imaging.psd.fileformats.psd.layers.layerresources.typetoolinfostructures.IntItem;
import com.belvovio.metadata.internal.core.imaging.psd.fileformats.psd.layers.layerresources.typetoolinfostructures.ListDescriptorValue;
import com.belvovio.metadata.internal.core.imaging.psd.fileformats.psd.layers.layerresources.typetoolinfostructures.PatternNameItem;
import com.belvovio.metadata.internal.core.imaging.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.imaging.psd.internal.attributes.ResourceAttribute;
import com.belvovio.metadata.internal.c.a.psd.internal.codecs.ByteUtils;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.ArrayWriter;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.Callback;
import com.belvovio.metadata.internal.core.imaging.psd.internal.numeric.Guid;
import com.belvovio.metadata.internal.core.imaging.psd.internal.numeric.IntFormatter;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.StringFormatter;
import com.belvovio.metadata.internal.core.imaging.psd.internal.resourceio.ResourceLengthHelper;
import com.belvovio.metadata.internal.core.imaging.psd.system.collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.core.imaging.psd.system.collections.Generic.GenericList;

import java.util.UUID;

/**
 * The transform matrix, descriptor Guid, version and warp metadata also live in DecodeResult; the
 * setters here write to both the item copy and the superclass copy so the two stay in step.
 */
public abstract class PlacedLayerData extends DecodeResult implements currentColor
{
    /**
     * Public alias of baseUnit; getLength uses baseUnit directly for each of its three integer
     * fields.
     */
    public final static int intSize = baseUnit;
    /**
     * Passed to applyItems by parseItems along with the top-level handlers. comp and compInfo are
     * exactly the entries createResources leaves out when hasComp is false.
     */
    public static final String[] optionalKeys = new String[]{"compInfo", "Crop", "comp"};
    /**
     * Decides whether createResources adds comp and compInfo. It starts true in the constructor;
     * parseItems resets it to false and sets it back only when a comp or compInfo item is found,
     * so after any setItems it reflects the loaded items.
     */
    private boolean hasComp;
    /**
     * Eight zeros until items load; createNonAffineBlock sizes its list from this array's length,
     * so the default list has one entry for each index 0 to 7.
     */
    private double[] nonAffineMatrix;
    /**
     * Top-level descriptor items in save order; the typed fields below point at entries in this
     * array or in its nested descriptors.
     */
    private DescriptorItem[] items;
    private IntItem compId;
    private IntItem originalCompId;
    private Descriptor warpBlock;
    private PatternNameItem identifier;
    /**
     * Fresh Guid until a placed item is parsed; createResources writes its string form into the
     * placed item.
     */
    private Guid placedId = new Guid();
    private PatternNameItem placedData;
    private IntItem pageNumber;
    private IntItem totalPages;
    private IntItem crop;
    private IntItem frameCount;
    private IntItem antiAliasPolicy;
    private IntItem placedLayerType;
    private ListDescriptorValue transformMatrix;
    private ListDescriptorValue nonAffineTransform;
    private DescriptorDoubleItem resolution;
    private IntItem compResource;
    private DescriptorColorComponentItem width;
    private DescriptorColorComponentItem height;
    /**
     * Frame step and duration each keep a numerator and a denominator, defaulting to 0 over 600;
     * they come from separate nested descriptors that reuse the same key names.
     */
    private IntItem frameStepNumerator;
    private IntItem frameStepDenominator;
    private IntItem durationNumerator;
    private IntItem durationDenominator;

    /**
     * Builds no items, so identifier, pageNumber and the other item fields stay null until
     * resetState, createResources or setItems runs; getters that read them need one of those calls
     * first.
     */
    PlacedLayerData()
    {
        setWarpClassId(new DescriptorKey("null"));
        setVersion(4);
        hasComp = true;
        nonAffineMatrix = new double[8];
    }

    /**
     * Mirrors the Guid text into the Idnt item with a NUL appended, which applyIdentifier trims
     * off again when the item is read back; identifier must already be bound.
     */
    @Override
    public void setDescriptor(Guid value)
    {
        super.setDescriptor(value.copy());
        identifier.setValue(value.toString() + '\0');
    }

    /**
     * Converts the stored Guid with Guid.toUUID on each call; that Guid comes from the placed item
     * through applyPlaced, or is the one created with the field.
     */
    @ResourceAttribute(name = "PlacedId")
    public final UUID getPlacedId()
    {
        return Guid.toUUID(getPlacedIdentifier());
    }

    public final Guid getPlacedIdentifier()
    {
        return placedId;
    }

    /**
     * This getter and the ones below it read the IntItem currently bound by parseItems, so a value
     * read here is the one save would write.
     */
    @Override
    @ResourceAttribute(name = "PageNumber")
    public int getPageNumber()
    {
        return pageNumber.getValue();
    }

    @Override
    @ResourceAttribute(name = "TotalPages")
    public int getTotalPages()
    {
        return totalPages.getValue();
    }

    @Override
    @ResourceAttribute(name = "AntiAliasPolicy")
    public int getAntiAliasPolicy()
    {
        return antiAliasPolicy.getValue();
    }

    @Override
    @ResourceAttribute(name = "PlacedLayerType")
    public int getPlacedLayerType()
    {
        return placedLayerType.getValue();
    }

    @Override
    @ResourceAttribute(name = "PlacedLayerType")
    public void setPlacedLayerType(int value)
    {
        placedLayerType.setValue(value);
    }

    @Override
    @ResourceAttribute(name = "TransformMatrix")
    public double[] getTransformMatrix()
    {
        return super.getTransformMatrix();
    }

    /**
     * The Trnf list is written first. writeValues throws on a null array or on a length that
     * differs from the list's count, and because it runs before the superclass setter, a rejected
     * array leaves both copies unchanged.
     */
    @Override
    @ResourceAttribute(name = "TransformMatrix")
    public void setTransformMatrix(double[] value)
    {
        writeValues(transformMatrix, value);
        super.setTransformMatrix(value);
    }

    @ResourceAttribute(name = "NonAffineTransformMatrix")
    public final double[] getNonAffineMatrix()
    {
        return nonAffineMatrix;
    }

    /**
     * Uses the same order as setTransformMatrix. The field then holds the caller's array itself,
     * and later edits to that array, or to the one getNonAffineMatrix returns, do not reach the
     * list, so only this setter updates what save writes.
     */
    @ResourceAttribute(name = "NonAffineTransformMatrix")
    public final void setNonAffineMatrix(double[] value)
    {
        writeValues(nonAffineTransform, value);
        nonAffineMatrix = value;
    }

    /**
     * Returns a fixed constant, independent of the items.
     */
    @Override
    @ResourceAttribute(name = "Signature")
    public int getSignature()
    {
        return 943868237;
    }

    /**
     * The terms match what save writes after its header, in the same order, so a change to one
     * needs the same change to the other.
     */
    @Override
    @ResourceAttribute(name = "Length")
    public int getLength()
    {
        // "soLD" key, two version fields, class name, item count, class id and items
        int length = 4 + (2 * baseUnit) + ByteUtils.getStringSize(getWarpClassName()) + baseUnit;
        length += getWarpClassId().getLength();
        // computeLength adds getLength of every non-null item; for example, a fixed part of P
        // bytes plus two items of 40 and 60 bytes gives P + 100 before padding.
        length = computeLength(length);
        return ResourceLengthHelper.padLength(length);
    }

    @Override
    @ResourceAttribute(name = "Items")
    public DescriptorItem[] getItems()
    {
        return items;
    }

    /**
     * Rejects null with PsdFormatException before assigning, then parseItems rebinds every typed
     * field to items in the new array. This is the only place items is assigned, and
     * createResources reaches it too.
     */
    @Override
    @ResourceAttribute(name = "Items")
    public void setItems(final DescriptorItem[] value)
    {
        if (value == null)
        {
            throw new PsdFormatException("Items property cannot be null.");
        }

        items = value;
        parseItems();
    }

    /**
     * The resolution and its unit both come from the single Rslt item; createResources defaults
     * the value to 72.
     */
    @ResourceAttribute(name = "Resolution")
    public final double getResolution()
    {
        return resolution.getValue();
    }

    @ResourceAttribute(name = "ResolutionUnit")
    public final int getResolutionUnit()
    {
        return resolution.getUnitType();
    }

    /**
     * Writes into the Wdth item inside the Sz descriptor, so the change is saved with it; width
     * and height default to 0.
     */
    @ResourceAttribute(name = "Width")
    public final void setWidth(double value)
    {
        width.setValue(value);
    }

    @ResourceAttribute(name = "Height")
    public final void setHeight(double value)
    {
        height.setValue(value);
    }

    /**
     * Reads from the warp descriptor, while setWarpItems writes both it and the superclass;
     * createWarpBlock gives both the same default array.
     */
    @Override
    @ResourceAttribute(name = "WarpItems")
    public DescriptorItem[] getWarpItems()
    {
        return warpBlock.getItems();
    }

    @Override
    @ResourceAttribute(name = "WarpItems")
    void setWarpItems(DescriptorItem[] value)
    {
        warpBlock.setItems(value);
        super.setWarpItems(value);
    }

    @Override
    public void save(RandomAccessStream stream, int dataLength)
    {
        writeHeader(stream);
        // The position is taken before the soLD key is written and passed to writeLengthAt once
        // the body is complete, so the length is resolved only after every item has been written.
        long lengthPosition = stream.getPosition();
        ByteUtils.writeFixedString(stream, "soLD", 4);
        stream.write(ArrayWriter.getBytes(getVersion()));
        stream.write(ArrayWriter.getBytes(getWarpDescriptorVersion()));
        ByteUtils.writeString(stream, getWarpClassName());
        getWarpClassId().save(stream);
        // A null items array is written as four zero bytes, an item count of zero, so the body
        // still holds a count field when no items exist.
        if (getItems() != null)
        {
            stream.write(ArrayWriter.getBytes(getItems().length));
            for (DescriptorItem dItem : getItems())
            {
                dItem.save(stream);
            }
        }
        else
        {
            stream.write(new byte[4]);
        }

        ResourceLengthHelper.writeLengthAt(stream, lengthPosition);
    }

    /**
     * Builds one double per list entry by casting each entry to DescriptorColorComponentItem; a
     * list holding any other item type throws ClassCastException. An eight-entry
     * nonAffineTransform list yields an array of length 8.
     */
    public static double[] readValues(ListDescriptorValue list)
    {
        if (list == null)
        {
            throw new ArgumentNullException("list");
        }

        double[] values = new double[list.getCount()];
        for (int i = 0; i < list.getCount(); i++)
        {
            values[i] = ((DescriptorColorComponentItem) list.getItems()[i]).getValue();
        }

        return values;
    }

    /**
     * All checks run before the loop, so a null argument or a count mismatch, such as six values
     * against the eight-entry default nonAffineTransform list, throws without changing any item.
     */
    static void writeValues(ListDescriptorValue list, double[] values)
    {
        if (list == null)
        {
            throw new ArgumentNullException("list");
        }

        if (values == null)
        {
            throw new ArgumentNullException("values");
        }

        if (list.getCount() != values.length)
        {
            throw new PsdFormatException(
                    "The values array must contain the same number of double values as the list structure.");
        }

        for (int i = 0; i < list.getCount(); i++)
        {
            ((DescriptorColorComponentItem) list.getItems()[i]).setValue(values[i]);
        }
    }

    /**
     * Rebuilds every item from defaults. The transform and non-affine lists take their values from
     * the current superclass matrix and nonAffineMatrix, and hasComp decides whether the comp
     * items return.
     */
    @Override
    void resetState()
    {
        createResources();
    }

    public void createResources()
    {
        // A capacity of 17 matches the full item count when hasComp is true; without comp and
        // compInfo the list holds 15.
        GenericList<DescriptorItem> items = new GenericList<DescriptorItem>(17);

        PatternNameItem idntItem = new PatternNameItem(new DescriptorKey("Idnt"));
        // Idnt starts from the superclass descriptor's text with no NUL, while setDescriptor
        // appends one; the trimming in applyIdentifier makes both forms parse alike.
        idntItem.setValue(getDescriptor().toString());

        identifier = idntItem;
        items.add(idntItem);

        PatternNameItem placedItem = new PatternNameItem(new DescriptorKey("placed"));
        placedItem.setValue(placedId.toString());
        placedData = placedItem;
        items.add(placedItem);

        IntItem pageNumberItem = new IntItem(new DescriptorKey("PgNm"));
        pageNumberItem.setValue(1);
        pageNumber = pageNumberItem;
        items.add(pageNumberItem);

        IntItem totalPagesItem = new IntItem(new DescriptorKey("totalPages"));
        totalPagesItem.setValue(1);
        totalPages = totalPagesItem;
        items.add(totalPagesItem);

        IntItem cropItem = new IntItem(new DescriptorKey("Crop"));
        cropItem.setValue(1);
        crop = cropItem;
        items.add(cropItem);

        // Insertion order here becomes the order save writes the items in, since save walks the
        // array produced from this list.
        items.addItem(createFrameStepBlock());
        items.addItem(createDurationBlock());

        IntItem framesItem = new IntItem(new DescriptorKey("frameCount"));
        framesItem.setValue(1);
        frameCount = framesItem;
        items.add(framesItem);

        IntItem antialiasItem = new IntItem(new DescriptorKey("Annt"));
        antialiasItem.setValue(16);
        antiAliasPolicy = antialiasItem;
        items.add(antialiasItem);

        IntItem typeItem = new IntItem(new DescriptorKey("Type"));
        typeItem.setValue(0);
        placedLayerType = typeItem;
        items.add(typeItem);

        // Trnf and nonAffineTransform are built from the current matrix values, so a reset keeps
        // the matrices rather than zeroing them.
        items.addItem(createTransformBlock());
        items.addItem(createNonAffineBlock());
        items.addItem(createWarpBlock());
        items.addItem(createSizeBlock());

        DescriptorDoubleItem rsltItem = new DescriptorDoubleItem(new DescriptorKey("Rslt"));
        rsltItem.setValue(72);
        // The unit type is a fixed constant, and getResolutionUnit returns it until items with
        // another Rslt are loaded.
        rsltItem.setUnitType(592606060);
        resolution = rsltItem;
        items.add(rsltItem);

        // Both comp items are added together, so parseItems sees comp and compInfo and sets
        // hasComp back to true.
        if (hasComp)
        {
            IntItem compItem = new IntItem(new DescriptorKey("comp"));
            compItem.setValue(-1);
            compResource = compItem;
            items.addItem(compItem);
            items.addItem(createCompInfoBlock());
        }
        else
        {
            compResource = null;
            compId = null;
            originalCompId = null;
        }

        // Passing the list through setItems runs parseItems, which rebinds every field to these
        // same objects and recomputes hasComp.
        setItems(items.toArray(new DescriptorItem[0]));
    }

    /**
     * Null entries are skipped, and a null array adds nothing, in which case the result is just
     * the fixed part passed in.
     */
    private int computeLength(int length)
    {
        if (items != null)
        {
            for (DescriptorItem item : items)
            {
                if (item != null)
                {
                    length += item.getLength();
                }
            }
        }

        return length;
    }

    /**
     * Assigns the numerator and denominator fields as a side effect before wrapping them, so the
     * fields and the descriptor share the same items; the default is 0 over 600.
     */
    private Descriptor createDurationBlock()
    {
        durationNumerator = new IntItem(new DescriptorKey("numerator"));
        durationNumerator.setValue(0);
        durationDenominator = new IntItem(new DescriptorKey("denominator"));
        durationDenominator.setValue(600);

        return new Descriptor(
                new DescriptorKey("duration"), new DescriptorKey("null"),
                "\0", new DescriptorItem[]
                        {
                                durationNumerator, durationDenominator
                        }
        );
    }

    /**
     * Same shape as createDurationBlock under the frameStep key; separate numerator and
     * denominator fields keep the two blocks from sharing items.
     */
    private Descriptor createFrameStepBlock()
    {
        frameStepNumerator = new IntItem(new DescriptorKey("numerator"));
        frameStepNumerator.setValue(0);
        frameStepDenominator = new IntItem(new DescriptorKey("denominator"));
        frameStepDenominator.setValue(600);

        return new Descriptor(
                new DescriptorKey("frameStep"),
                new DescriptorKey("null"),
                "\0",
                new DescriptorItem[]
                        {
                                frameStepNumerator, frameStepDenominator
                        }
        );
    }

    /**
     * The size descriptor holds two component items rather than IntItems, both starting at 0;
     * setWidth and setHeight write through these references.
     */
    private Descriptor createSizeBlock()
    {
        width = new DescriptorColorComponentItem(new DescriptorKey("Wdth"));
        width.setValue(0);
        height = new DescriptorColorComponentItem(new DescriptorKey("Hght"));
        height.setValue(0);
        return new Descriptor(new DescriptorKey("Sz  "), new DescriptorKey("Pnt "),
                "\0", new DescriptorItem[] {width, height});
    }

    /**
     * Both IDs default to -1, matching the -1 given to the comp item.
     */
    private Descriptor createCompInfoBlock()
    {
        compId = new IntItem(new DescriptorKey("compID"));
        compId.setValue(-1);
        originalCompId = new IntItem(new DescriptorKey("originalCompID"));
        originalCompId.setValue(-1);

        return new Descriptor(new DescriptorKey("compInfo"),
                new DescriptorKey("null"), "\0",
                new DescriptorItem[] {compId, originalCompId});
    }

    /**
     * The entry count follows the superclass matrix length, with each entry keyed by
     * IntFormatter.format of its index. Because transformMatrix is replaced here, later
     * setTransformMatrix calls must pass exactly that many values.
     */
    private ListDescriptorValue createTransformBlock()
    {
        int itemsCount = getTransformMatrix().length;
        DescriptorItem[] items = new DescriptorItem[itemsCount];

        for (int i = 0; i < itemsCount; i++)
        {
            DescriptorColorComponentItem colorItem =
                    new DescriptorColorComponentItem(new DescriptorKey(IntFormatter.format(i)));
            colorItem.setValue(getTransformMatrix()[i]);
            items[i] = colorItem;
        }

        transformMatrix = new ListDescriptorValue(new DescriptorKey("Trnf"));
        transformMatrix.setItems(items);

        return transformMatrix;
    }

    /**
     * Same scheme applied to nonAffineMatrix; with the constructor's array this yields eight
     * entries.
     */
    private ListDescriptorValue createNonAffineBlock()
    {
        int itemsCount = nonAffineMatrix.length;
        DescriptorItem[] items = new DescriptorItem[itemsCount];

        for (int i = 0; i < itemsCount; i++)
        {
            DescriptorColorComponentItem colorItem =
                    new DescriptorColorComponentItem(new DescriptorKey(IntFormatter.format(i)));
            colorItem.setValue(nonAffineMatrix[i]);
            items[i] = colorItem;
        }

        nonAffineTransform = new ListDescriptorValue(new DescriptorKey("nonAffineTransform"));
        nonAffineTransform.setItems(items);
        return nonAffineTransform;
    }

    /**
     * The same default array goes to both the warp descriptor and the superclass, so getWarpItems
     * and the superclass start out agreeing.
     */
    private Descriptor createWarpBlock()
    {
        DescriptorItem[] defaultItems = createDefaultItems();
        warpBlock = new Descriptor(new DescriptorKey("warp", false),
                new DescriptorKey("warp", false),
                "\0",
                defaultItems);
        super.setWarpItems(defaultItems);
        return warpBlock;
    }

    /**
     * Clears the comp state before dispatching, so a comp field or hasComp value from an earlier
     * array does not survive a load that lacks those keys.
     */
    private void parseItems()
    {
        initSubResources();
        hasComp = false;
        compResource = null;
        compId = null;
        originalCompId = null;

        // Each handler binds one top-level key. Nested descriptors are handed to apply methods
        // with their own tables, so the shared keys numerator and denominator never collide.
        Dictionary2<String, Callback<DescriptorItem>> handlers =
                new Dictionary2<String, Callback<DescriptorItem>>();

        handlers.addItem("Idnt", new Callback<DescriptorItem>()
        {
            @Override
            public void invoke(DescriptorItem obj)
            {
                applyIdentifier(obj);
            }
        });

        handlers.addItem("placed", new Callback<DescriptorItem>()
        {
            @Override
            public void invoke(DescriptorItem obj)
            {
                applyPlaced(obj);
            }
        });

        handlers.addItem("PgNm", new Callback<DescriptorItem>()
        {
            @Override
            public void invoke(DescriptorItem obj)
            {
                pageNumber = (IntItem) obj;
            }
        });

        handlers.addItem("totalPages", new Callback<DescriptorItem>()
        {
            @Override
            public void invoke(DescriptorItem obj)
            {
                totalPages = (IntItem) obj;
            }
        });

        handlers.addItem("Crop", new Callback<DescriptorItem>()
        {
            @Override
            public void invoke(DescriptorItem obj)
            {
                crop = (IntItem) obj;
            }
        });
        handlers.addItem("frameStep", new Callback<DescriptorItem>()
        {
            @Override
            public void invoke(DescriptorItem obj)
            {
                applyFrameStep(obj);
            }
        });
        handlers.addItem("duration", new Callback<DescriptorItem>()
        {
            @Override
            public void invoke(DescriptorItem obj)
            {
                applyDuration(obj);
            }
        });
        handlers.addItem("frameCount", new Callback<DescriptorItem>()
        {
            @Override
            public void invoke(DescriptorItem obj)
            {
                frameCount = (IntItem) obj;
            }
        });
        handlers.addItem("Annt", new Callback<DescriptorItem>()
        {
            @Override
            public void invoke(DescriptorItem obj)
            {
                antiAliasPolicy = (IntItem) obj;
            }
        });
        handlers.addItem("Type", new Callback<DescriptorItem>()
        {
            @Override
            public void invoke(DescriptorItem obj)
            {
                placedLayerType = (IntItem) obj;
            }
        });
        handlers.addItem("Trnf", new Callback<DescriptorItem>()
        {
            @Override
            public void invoke(DescriptorItem obj)
            {
                applyTransform(obj);
            }
        });
        handlers.addItem("nonAffineTransform", new Callback<DescriptorItem>()
        {
            @Override
            public void invoke(DescriptorItem obj)
            {
                applyNonAffineTransform(obj);
            }
        });

        handlers.addItem("warp", new Callback<DescriptorItem>()
        {
            @Override
            public void invoke(DescriptorItem obj)
            {
                applyWarp(obj);
            }
        });
        handlers.addItem("Sz  ", new Callback<DescriptorItem>()
        {
            @Override
            public void invoke(DescriptorItem obj)
            {
                applySize(obj);
            }
        });
        handlers.addItem("Rslt", new Callback<DescriptorItem>()
        {
            @Override
            public void invoke(DescriptorItem obj)
            {
                resolution = (DescriptorDoubleItem) obj;
            }
        });
        handlers.addItem("comp", new Callback<DescriptorItem>()
        {
            @Override
            public void invoke(DescriptorItem obj)
            {
                compResource = (IntItem) obj;
                hasComp = true;
            }
        });
        handlers.addItem("compInfo", new Callback<DescriptorItem>()
        {
            @Override
            public void invoke(DescriptorItem obj)
            {
                applyCompInfo(obj);
            }
        });

        // The name passed here is a lone NUL, whereas the nested calls pass their descriptor key.
        applyItems("\0", getItems(), handlers, optionalKeys);

    }

    /**
     * Unlike applyTransform, this assigns the field directly, because there is no superclass copy
     * to update; the array length follows the loaded list, not the default eight.
     */
    private void applyNonAffineTransform(DescriptorItem obj)
    {
        nonAffineTransform = (ListDescriptorValue) obj;
        nonAffineMatrix = readValues(nonAffineTransform);
    }

    /**
     * Goes through setTransformMatrix so the superclass matrix follows the loaded list; writing
     * the values back into the same list leaves it unchanged.
     */
    private void applyTransform(DescriptorItem obj)
    {
        transformMatrix = (ListDescriptorValue) obj;
        setTransformMatrix(readValues(transformMatrix));
    }

    /**
     * Sets hasComp even when no comp item was seen, so a compInfo entry alone is enough for
     * createResources to add both comp items on the next reset.
     */
    private void applyCompInfo(DescriptorItem obj)
    {
        Descriptor descriptor = (Descriptor) obj;
        hasComp = true;

        Dictionary2<String, Callback<DescriptorItem>> handlers =
                new Dictionary2<String, Callback<DescriptorItem>>();

        handlers.addItem("compID", new Callback<DescriptorItem>()
        {
            @Override
            public void invoke(DescriptorItem obj)
            {
                compId = (IntItem) obj;
            }
        });
        handlers.addItem("originalCompID", new Callback<DescriptorItem>()
        {
            @Override
            public void invoke(DescriptorItem obj)
            {
                originalCompId = (IntItem) obj;
            }
        });
        applyItems("compInfo", descriptor.getItems(), handlers);
    }

    /**
     * Binds width and height to the loaded Sz items, so setWidth and setHeight edit what save
     * writes.
     */
    private void applySize(DescriptorItem obj)
    {
        Descriptor descriptor = (Descriptor) obj;

        Dictionary2<String, Callback<DescriptorItem>> handlers =
                new Dictionary2<String, Callback<DescriptorItem>>();

        handlers.addItem("Wdth", new Callback<DescriptorItem>()
        {
            @Override
            public void invoke(DescriptorItem obj)
            {
                width = (DescriptorColorComponentItem) obj;
            }
        });
        handlers.addItem("Hght", new Callback<DescriptorItem>()
        {
            @Override
            public void invoke(DescriptorItem obj)
            {
                height = (DescriptorColorComponentItem) obj;
            }
        });
        applyItems("Sz  ", descriptor.getItems(), handlers);
    }

    /**
     * Replaces the warp descriptor reference and calls registerItemHandlers; the superclass warp
     * items are not set here.
     */
    private void applyWarp(DescriptorItem obj)
    {
        warpBlock = (Descriptor) obj;
        registerItemHandlers();
    }

    private void applyDuration(DescriptorItem obj)
    {
        Descriptor descriptor = (Descriptor) obj;
        Dictionary2<String, Callback<DescriptorItem>> handlers =
                new Dictionary2<String, Callback<DescriptorItem>>();
        handlers.addItem("numerator", new Callback<DescriptorItem>()
        {
            @Override
            public void invoke(DescriptorItem obj)
            {
                durationNumerator = (IntItem) obj;
            }
        });
        handlers.addItem("denominator", new Callback<DescriptorItem>()
        {
            @Override
            public void invoke(DescriptorItem obj)
            {
                durationDenominator = (IntItem) obj;
            }
        });

        applyItems("duration", descriptor.getItems(), handlers);
    }

    private void applyFrameStep(DescriptorItem obj)
    {
        Descriptor descriptor = (Descriptor) obj;
        Dictionary2<String, Callback<DescriptorItem>> handlers =
                new Dictionary2<String, Callback<DescriptorItem>>();
        handlers.addItem("numerator", new Callback<DescriptorItem>()
        {
            @Override
            public void invoke(DescriptorItem obj)
            {
                frameStepNumerator = (IntItem) obj;
            }
        });
        handlers.addItem("denominator", new Callback<DescriptorItem>()
        {
            @Override
            public void invoke(DescriptorItem obj)
            {
                frameStepDenominator = (IntItem) obj;
            }
        });

        applyItems("frameStep", descriptor.getItems(), handlers);
    }

    /**
     * Strips trailing NULs before parsing, so a value written with or without a terminator yields
     * the same Guid.
     */
    private void applyPlaced(DescriptorItem obj)
    {
        placedData = (PatternNameItem) obj;
        placedId = new Guid(StringFormatter.trimEnd(placedData.getValue(), new char[]{'\0'}));
    }

    /**
     * Calls super.setDescriptor rather than the override, which would write the text back into the
     * very item being read and append a NUL.
     */
    private void applyIdentifier(DescriptorItem obj)
    {
        identifier = (PatternNameItem) obj;
        super.setDescriptor(new Guid(StringFormatter.trimEnd(identifier.getValue(), new char[]{'\0'})));
    }
}
