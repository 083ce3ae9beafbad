/*
 * Reads and writes the layer resource that holds vector shape origin data as a list of descriptor
 * structures, and exposes each structure as a ShapeOriginSettings object. setResourceItems parses
 * the first keyDescriptorList item into settings and records in structuresByKey which Descriptor
 * each setting came from, keyed by the setting's id. setShapeOriginSettings and write then push
 * the settings back into those same descriptors, reapplying only modified ones and building fresh
 * descriptors for new ids, so unrecognized items survive a round trip. setStructureInfo must
 * supply the structure name and header before length, write or new structures are computed, and
 * getLength measures resourceItems as they stand without syncing them first.
 */
package com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.layerresources.vectorpaths;

import com.belvovio.metadata.internal.psd.core.RandomAccessStream;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.LayerResource;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.layerresources.DescriptorItem;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.layerresources.DescriptorKey;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.layerresources.typetoolinfostructures.BoolItem;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.layerresources.typetoolinfostructures.Descriptor;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.layerresources.typetoolinfostructures.DescriptorColorComponentItem;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.layerresources.typetoolinfostructures.DescriptorDoubleItem;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.layerresources.typetoolinfostructures.IntItem;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.layerresources.typetoolinfostructures.ItemType;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.layerresources.typetoolinfostructures.ListDescriptorValue;
import com.belvovio.metadata.internal.imaging.core.psd.coreexceptions.imageformats.PsdException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.imaging.core.psd.internal.Exceptions.Collections.Generic.KeyNotFoundException;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.Callback;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.CharUtils;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.ObjectUtils;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.StringFormatter;
import com.belvovio.metadata.internal.imaging.core.psd.internal.numeric.UniqueId;
import com.belvovio.metadata.internal.imaging.core.psd.internal.reflection.EnumMapper;
import com.belvovio.metadata.internal.imaging.core.psd.internal.reflection.TypeUtils;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.ArrayWriter;
import com.belvovio.metadata.internal.c.a.psd.internal.codecs.ByteUtils;
import com.belvovio.metadata.internal.imaging.core.psd.internal.textlayer.BlockPadding;
import com.belvovio.metadata.internal.imaging.core.psd.system.EnumHelper;
import com.belvovio.metadata.internal.imaging.core.psd.system.collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.imaging.core.psd.system.collections.Generic.GenericList;

/**
 * A {@link com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.LayerResource} implementation of the 'vogk' (<em>vector origin data</em>) resource.
 * <p>This resource presents parameters of vector shape origins.</p>
 */
public final class VectorShapeOriginResource extends LayerResource {
    /**
     * Settings of the resource.
     */
    private DescriptorKey resourceHeader;
    /**
     * Name of the resource structure sub-elements.
     */
    private String structureName;
    /**
     * The raw descriptor items saved by write; a sync may replace this with a one-element array
     * holding descriptorList.
     */
    private DescriptorItem[] resourceItems;
    /**
     * Parsed or caller-supplied settings; null until setResourceItems or setShapeOriginSettings
     * runs, and while null syncDescriptorList leaves resourceItems alone.
     */
    private ShapeOriginSettings[] shapeOriginSettings;

    /**
     * Shape origin structures by the id of their settings.
     */
    private Dictionary2<UniqueId, Descriptor> structuresByKey = new Dictionary2<UniqueId, Descriptor>();
    /**
     * A link to the reflection structure of the VectorOriginResource. Null means there is no or wrong structure in the resource.
     */
    private ListDescriptorValue descriptorList;
    /**
     * Written as the first four bytes of the body by write; it is not derived from the items.
     */
    private int version;
    private static final EnumMapper EMPTY_MAPPER = new EnumMapper("");

    /**
     * Gets the Photoshop PSD file signature associated with the 'vogk' (<em>vector origin data</em>) resource.
     */
    @Override
    public int getSignature() {
        return 943868237;
    }

    /**
     * Gets the Photoshop PSD file key associated with the 'vogk' (<em>vector origin data</em>) resource.
     */
    @Override
    public int getKey() {
        return 1987012459;
    }

    /**
     * Gets the version of the resource.
     */
    public final int getVersion() {
        return version;
    }

    /**
     * Sets the version of the resource.
     *
     * @param value New value
     */
    public final void setVersion(int value) {
        version = value;
    }

    /**
     * Gets the length in bytes.
     */
    @Override
    public int getLength() {
        // Mirrors the body written by write: 8 bytes for the version and the constant 16, then the
        // structure name as a 4-byte count plus two bytes per character, then the header. A
        // 4-character name gives 8 + 12 = 20 bytes before resourceHeader. structureName and
        // resourceHeader must already be set through setStructureInfo, or this throws a
        // NullPointerException.
        int length = 8 + (4 + structureName.length() * 2) + resourceHeader.getLength();
        // Four bytes for the item count that write puts before the items.
        length += 4;
        length = addItemLengths(length);
        // The padded total matches the padding write adds after the body, counted from the
        // position just after the resource header.
        return BlockPadding.getPaddedLength(length);
    }

    /**
     * Gets the shape origin settings structures.
     * <p>Every setting structure represents parameters of a shape origin.</p>
     */
    public final ShapeOriginSettings[] getShapeOriginSettings() {
        // Null here means neither setter has produced settings yet; once setResourceItems has run,
        // the array exists even if it is empty.
        if (shapeOriginSettings == null) {
            throw new NotSupportedException(StringFormatter.concat(new String[]{"The vogk resource does not have parsed shape origin settings.", "Looks like either property Items was not set or has unknown structure, which is not supported yet."}));
        }
        return shapeOriginSettings;
    }

    /**
     * Sets the shape origin settings structures.
     *
     * @param value New value.
     */
    public final void setShapeOriginSettings(ShapeOriginSettings[] value) {
        // A null array is rejected, while an empty array is accepted and yields a descriptor list
        // with no structures.
        if (value == null) {
            throw new ArgumentNullException("ShapeOriginSettings");
        }
        shapeOriginSettings = value;
        // Syncing right away keeps resourceItems and the descriptor list in step with the new
        // array, so getResourceItems reflects it before write is called.
        syncDescriptorList();
    }

    /**
     * Gets the Item collection (<code>DescriptorItem</code>).
     * <p>The items should be set in pair with {@link #setStructureInfo(String, DescriptorKey)}.</p>
     */
    public final DescriptorItem[] getResourceItems() {
        return resourceItems;
    }

    /**
     * Stores the items and parses them at once, so the array must not be null. If no
     * keyDescriptorList item is found, the resulting empty settings trigger initDescriptorItems,
     * which replaces these items with a single new empty list.
     */
    public final void setResourceItems(DescriptorItem[] value) {
        resourceItems = value;
        loadFromItems(value);
    }

    /**
     * Writes the specified output in the stream using the specified flags.
     *
     * @param stream Stream to write the resource into.
     * @param flags  The flags.
     */
    @Override
    public void write(RandomAccessStream stream, int flags) {
        // Syncing first makes the saved items reflect any settings edited since the last setter
        // call.
        syncDescriptorList();
        writeHeader(stream);

        // Position just after the resource header, from which the padding at the end is measured.
        long position = stream.getPosition();
        stream.write(ArrayWriter.getBytes(getVersion()));
        // Writes the fixed value 16 (4 << 2) as the second int of the body, which getLength counts
        // among its first 8 bytes.
        stream.write(ArrayWriter.getBytes(((4 << 2))));
        ByteUtils.writeUnicodeString(stream, structureName);
        resourceHeader.save(stream);
        // Item count, then each item in order; resourceItems must not be null at this point.
        stream.write(ArrayWriter.getBytes(getResourceItems().length));
        for (DescriptorItem item : getResourceItems()) {
            item.save(stream);
        }

        BlockPadding.writePadding(stream, position);
    }

    /**
     * Sets the structure information used to create shape origin structures.
     *
     * @param structureName The structure name.
     * @param resourceHeader The resource header.
     */
    public final void setStructureInfo(String structureName, DescriptorKey resourceHeader) {
        // Must be called before getLength, before write, and before any sync that creates new
        // structures, because createStructure uses both values and getLength measures them.
        this.structureName = structureName;
        this.resourceHeader = resourceHeader;
    }

    /**
     * Maps each recognized key of one structure to a setter by casting the item to the type that
     * key is expected to hold. Here a mismatched type throws ClassCastException without being
     * wrapped. Any other key only sets the hasUnknownKeys flag, which later lets
     * applyShapeOriginSettings keep such items instead of throwing.
     */
    private static ShapeOriginSettings parseOriginSettings(Descriptor shapeDescriptor) {
        final ShapeOriginSettings shapeOriginSettings = new ShapeOriginSettings();
        for (DescriptorItem item : shapeDescriptor.getItems()) {
            String key = item.getKey().getName();
            if (key.equals("keyShapeInvalidated")) {
                shapeOriginSettings.setShapeInvalidated(((BoolItem) item).getValue());
            } else if (key.equals("keyOriginIndex")) {
                shapeOriginSettings.setOriginIndex(((IntItem) item).getValue());
            } else if (key.equals("keyOriginType")) {
                shapeOriginSettings.setOriginType(((IntItem) item).getValue());
            } else if (key.equals("keyOriginResolution")) {
                shapeOriginSettings.setOriginResolution(((DescriptorColorComponentItem) item).getValue());
            } else if (key.equals("keyOriginShapeBBox")) {
                shapeOriginSettings.setOriginShapeBBox(createShapeBBox((Descriptor) item));
            } else if (key.equals("keyOriginRRectRadii")) {
                shapeOriginSettings.setOriginRRectRadii(createRRectRadii((Descriptor) item));
            } else {
                shapeOriginSettings.setHasUnknownKeys(true);
            }
        }
        // Cleared after all setters run so that a freshly parsed setting counts as unmodified and
        // collectSettingsItems reuses its descriptor without rewriting it.
        shapeOriginSettings.setModified(false);
        return shapeOriginSettings;
    }

    /**
     * Builds a key-to-callback table and lets updateItems dispatch each item of the bounding box
     * descriptor to it. Items with keys outside the table are ignored, and a wrongly typed item
     * becomes a PsdException.
     */
    private static ShapeBBoxSettings createShapeBBox(Descriptor descriptor) {
        final ShapeBBoxSettings shapeBBoxSettings = new ShapeBBoxSettings();
        Dictionary2<String, Callback<DescriptorItem>> map = new Dictionary2<String, Callback<DescriptorItem>>();
        map.addItem("unitValueQuadVersion", new Callback<DescriptorItem>() {
            @Override
            public void invoke(DescriptorItem x) {
                shapeBBoxSettings.setQuadVersion(((IntItem) x).getValue());
            }
        });
        // The key has a trailing space, keeping it four characters long like Left, Btom and Rght.
        map.addItem("Top ", new Callback<DescriptorItem>() {
            @Override
            public void invoke(DescriptorItem x) {
                shapeBBoxSettings.setTop(getNumericValue(x));
                // Only the top edge records the unit type; the other edges are read through
                // getNumericValue, but their units are not stored.
                DescriptorDoubleItem dv = TypeUtils.as(x, DescriptorDoubleItem.class);
                if (dv != null) {
                    shapeBBoxSettings.setUnitType(dv.getUnitType());
                }
            }
        });
        map.addItem("Left", new Callback<DescriptorItem>() {
            @Override
            public void invoke(DescriptorItem x) {
                shapeBBoxSettings.setLeft(getNumericValue(x));
            }
        });
        map.addItem("Btom", new Callback<DescriptorItem>() {
            @Override
            public void invoke(DescriptorItem x) {
                shapeBBoxSettings.setBottom(getNumericValue(x));
            }
        });
        map.addItem("Rght", new Callback<DescriptorItem>() {
            @Override
            public void invoke(DescriptorItem x) {
                shapeBBoxSettings.setRight(getNumericValue(x));
            }
        });

        // A descriptor lacking, say, Left fails here with a PsdException that lists the missing
        // keys.
        updateItems(descriptor.getKey().getName(), descriptor.getItems(), map);
        return shapeBBoxSettings;
    }

    /**
     * Same dispatch as createShapeBBox, applied to the four corner radii; no unit type is recorded
     * for radii.
     */
    private static RRectRadiiSettings createRRectRadii(Descriptor descriptor) {
        final RRectRadiiSettings rrectRadiiSettings = new RRectRadiiSettings();
        Dictionary2<String, Callback<DescriptorItem>> map = new Dictionary2<String, Callback<DescriptorItem>>();
        map.addItem("unitValueQuadVersion", new Callback<DescriptorItem>() {
            @Override
            public void invoke(DescriptorItem x) {
                rrectRadiiSettings.setQuadVersion(((IntItem) x).getValue());
            }
        });
        map.addItem("topLeft", new Callback<DescriptorItem>() {
            @Override
            public void invoke(DescriptorItem x) {
                rrectRadiiSettings.setTopLeft(getNumericValue(x));
            }
        });
        map.addItem("topRight", new Callback<DescriptorItem>() {
            @Override
            public void invoke(DescriptorItem x) {
                rrectRadiiSettings.setTopRight(getNumericValue(x));
            }
        });
        map.addItem("bottomRight", new Callback<DescriptorItem>() {
            @Override
            public void invoke(DescriptorItem x) {
                rrectRadiiSettings.setBottomRight(getNumericValue(x));
            }
        });
        map.addItem("bottomLeft", new Callback<DescriptorItem>() {
            @Override
            public void invoke(DescriptorItem x) {
                rrectRadiiSettings.setBottomLeft(getNumericValue(x));
            }
        });
        updateItems(descriptor.getKey().getName(), descriptor.getItems(), map);
        return rrectRadiiSettings;
    }

    /**
     * Accepts two item types. A color component item returns its value as is, while a double item
     * returns its value only for the two accepted unit constants. Any other unit throws
     * NotSupportedException naming the unit through EnumHelper, and any other item type throws
     * naming the type. Neither is a ClassCastException, so applyItemsExcept passes them on
     * unwrapped.
     */
    private static double getNumericValue(DescriptorItem descriptorItem) {
        DescriptorColorComponentItem cci = TypeUtils.as(descriptorItem, DescriptorColorComponentItem.class);
        if (cci != null) {
            return cci.getValue();
        }
        DescriptorDoubleItem dv = TypeUtils.as(descriptorItem, DescriptorDoubleItem.class);
        if (dv != null) {
            // only pixel and point units are supported
            if (dv.getUnitType() == 592476268 || dv.getUnitType() == 592473716) {
                return dv.getValue();
            }
            throw new NotSupportedException(StringFormatter.concat(new String[]{EnumHelper.toString(ItemType.class, dv.getUnitType()), " for vector origin bounds is not supported yet"}));
        }
        throw new NotSupportedException(StringFormatter.concat(new Object[]{"Structure type ", ObjectUtils.getTypeName(descriptorItem), " is not supported"}));
    }

    /**
     * Inverse of getNumericValue with the same type and unit checks, writing value into the item
     * in place instead of reading it.
     */
    private static void setNumericValue(DescriptorItem descriptorItem, double value) {
        DescriptorColorComponentItem cci = TypeUtils.as(descriptorItem, DescriptorColorComponentItem.class);
        if (cci != null) {
            cci.setValue(value);
        } else {
            DescriptorDoubleItem dv = TypeUtils.as(descriptorItem, DescriptorDoubleItem.class);
            if (dv != null) {
                // only pixel and point units are supported
                if (dv.getUnitType() == 592476268 || dv.getUnitType() == 592473716) {
                    dv.setValue(value);
                } else {
                    throw new NotSupportedException(StringFormatter.concat(new String[]{EnumHelper.toString(ItemType.class, dv.getUnitType()), " for vector origin bounds is not supported yet"}));
                }
            } else {
                throw new NotSupportedException(StringFormatter.concat(new Object[]{"Structure type ", ObjectUtils.getTypeName(descriptorItem), " is not supported"}));
            }
        }
    }

    /**
     * Rewrites the descriptor's items from settings, reusing each existing item object for a known
     * key and creating a typed item when that key is missing. Output order follows
     * ShapeOriginSettings.PROPERTY_KEYS, not the descriptor's original order. A key that is
     * present but for which settings.hasProperty is false is dropped.
     */
    private static void applyShapeOriginSettings(Descriptor descriptor, final ShapeOriginSettings settings) {
        // Indexes the current items by key name so each property can find and reuse its item.
        Dictionary2<String, DescriptorItem> existingItems = new Dictionary2<String, DescriptorItem>(ShapeOriginSettings.PROPERTY_KEYS.length);
        for (DescriptorItem item : descriptor.getItems()) {
            existingItems.addItem(item.getKey().getName(), item);
        }

        GenericList<DescriptorItem> resultList = new GenericList<DescriptorItem>();
        // Example: items keyOriginIndex and one unrecognized key, with keyOriginIndex set and
        // hasUnknownKeys true, give keyOriginIndex followed by the unrecognized item; with
        // hasUnknownKeys false the same input throws below.
        for (String key : ShapeOriginSettings.PROPERTY_KEYS) {
            boolean keyDefined = existingItems.containsKey(key);

            if (settings.hasProperty(key)) {
                if ("keyShapeInvalidated".equals(key)) {
                    // An existing item of another type makes this cast throw ClassCastException.
                    BoolItem item = keyDefined ? (BoolItem) existingItems.get_Item(key) : new BoolItem(new DescriptorKey(key));
                    item.setValue(settings.isShapeInvalidated());
                    resultList.addItem(item);
                } else if ("keyOriginIndex".equals(key)) {
                    IntItem item = keyDefined ? (IntItem) existingItems.get_Item(key) : new IntItem(new DescriptorKey(key));
                    item.setValue(settings.getOriginIndex());
                    resultList.addItem(item);
                } else if ("keyOriginType".equals(key)) {
                    IntItem item = keyDefined ? (IntItem) existingItems.get_Item(key) : new IntItem(new DescriptorKey(key));
                    item.setValue(settings.getOriginType());
                    resultList.addItem(item);
                } else if ("keyOriginResolution".equals(key)) {
                    DescriptorColorComponentItem item = keyDefined ? (DescriptorColorComponentItem) existingItems.get_Item(key) : new DescriptorColorComponentItem(new DescriptorKey(key));
                    item.setValue(settings.getOriginResolution());
                    resultList.addItem(item);
                } else if ("keyOriginShapeBBox".equals(key)) {
                    // A missing nested descriptor is first built with default items, so
                    // applyShapeBBox finds every key it expects.
                    Descriptor item = keyDefined ? (Descriptor) existingItems.get_Item(key) : createDefaultShapeBBox();
                    applyShapeBBox(item, settings.getOriginShapeBBox());
                    resultList.addItem(item);
                } else if ("keyOriginRRectRadii".equals(key)) {
                    Descriptor item = keyDefined ? (Descriptor) existingItems.get_Item(key) : createDefaultRRectRadii();
                    applyRRectRadii(item, settings.getOriginRRectRadii());
                    resultList.addItem(item);
                } else {
                    // Reached when PROPERTY_KEYS holds a key that settings reports as set but that
                    // none of the branches above handles.
                    throw new NotSupportedException(StringFormatter.concat(new String[]{"This shape origin settings cannot be updated because it has the unsupported property: ", key}));
                }
            }

            // Removed whether or not the property was written, so every item left afterwards has a
            // key outside PROPERTY_KEYS.
            if (keyDefined) {
                existingItems.removeItemByKey(key);
            }
        }

        // Leftover items are kept only for settings parsed with unrecognized keys, and they are
        // appended after the known ones.
        if (existingItems.size() > 0) {
            if (!settings.hasUnknownKeys()) {
                throw new PsdException("Some known VectorShapeOriginSettings properties are not set.");
            }

            resultList.addRange(existingItems.getValues());
        }

        // Replaces the item array of the same descriptor object, so the entry held in
        // structuresByKey and in the descriptor list sees the change.
        descriptor.setItems(resultList.toArray(new DescriptorItem[0]));
    }

    /**
     * Builds an empty radii structure whose corner items already carry the unit constant that
     * getNumericValue accepts, so a later read of this structure succeeds. The version item keeps
     * whatever value it starts with until applyRRectRadii overwrites it.
     */
    private static Descriptor createDefaultRRectRadii() {
        IntItem unitValueQuadVersionItem = new IntItem(new DescriptorKey("unitValueQuadVersion"));
        DescriptorDoubleItem topLeftItem = new DescriptorDoubleItem(new DescriptorKey("topLeft"));
        DescriptorDoubleItem topRightItem = new DescriptorDoubleItem(new DescriptorKey("topRight"));
        DescriptorDoubleItem bottomLeftItem = new DescriptorDoubleItem(new DescriptorKey("bottomLeft"));
        DescriptorDoubleItem bottomRightItem = new DescriptorDoubleItem(new DescriptorKey("bottomRight"));

        topLeftItem.setUnitType(592476268);
        topRightItem.setUnitType(592476268);
        bottomLeftItem.setUnitType(592476268);
        bottomRightItem.setUnitType(592476268);

        DescriptorItem[] all = new DescriptorItem[]{unitValueQuadVersionItem, topLeftItem, topRightItem, bottomLeftItem, bottomRightItem};
        return new Descriptor(new DescriptorKey("keyOriginRRectRadii"), new DescriptorKey("radii"), CharUtils.toString((char) 0), all);
    }

    /**
     * Same as createDefaultRRectRadii, but for the bounding box. The edges get the accepted unit
     * so that applyShapeBBox, which writes through setNumericValue, does not throw on them.
     */
    private static Descriptor createDefaultShapeBBox() {
        IntItem unitValueQuadVersionItem = new IntItem(new DescriptorKey("unitValueQuadVersion"));
        DescriptorDoubleItem topItem = new DescriptorDoubleItem(new DescriptorKey("Top "));
        DescriptorDoubleItem leftItem = new DescriptorDoubleItem(new DescriptorKey("Left"));
        DescriptorDoubleItem bottomItem = new DescriptorDoubleItem(new DescriptorKey("Btom"));
        DescriptorDoubleItem rghtItem = new DescriptorDoubleItem(new DescriptorKey("Rght"));

        leftItem.setUnitType(592476268);
        topItem.setUnitType(592476268);
        bottomItem.setUnitType(592476268);
        rghtItem.setUnitType(592476268);

        DescriptorItem[] all = new DescriptorItem[]{unitValueQuadVersionItem, topItem, leftItem, bottomItem, rghtItem};
        return new Descriptor(new DescriptorKey("keyOriginShapeBBox"), new DescriptorKey("unitRect"), CharUtils.toString((char) 0), all);
    }

    /**
     * Writes the radii back through updateItems. Each corner is cast straight to
     * DescriptorDoubleItem without the unit check used for the bounding box, and a wrong type
     * becomes a PsdException.
     */
    private static void applyRRectRadii(Descriptor descriptor, final RRectRadiiSettings rrectRadiiSettings) {
        Dictionary2<String, Callback<DescriptorItem>> map = new Dictionary2<String, Callback<DescriptorItem>>();
        map.addItem("unitValueQuadVersion", new Callback<DescriptorItem>() {
            @Override
            public void invoke(DescriptorItem x) {
                ((IntItem) x).setValue(rrectRadiiSettings.getQuadVersion());
            }
        });
        map.addItem("topLeft", new Callback<DescriptorItem>() {
            @Override
            public void invoke(DescriptorItem x) {
                ((DescriptorDoubleItem) x).setValue(rrectRadiiSettings.getTopLeft());
            }
        });
        map.addItem("topRight", new Callback<DescriptorItem>() {
            @Override
            public void invoke(DescriptorItem x) {
                ((DescriptorDoubleItem) x).setValue(rrectRadiiSettings.getTopRight());
            }
        });
        map.addItem("bottomLeft", new Callback<DescriptorItem>() {
            @Override
            public void invoke(DescriptorItem x) {
                ((DescriptorDoubleItem) x).setValue(rrectRadiiSettings.getBottomLeft());
            }
        });
        map.addItem("bottomRight", new Callback<DescriptorItem>() {
            @Override
            public void invoke(DescriptorItem x) {
                ((DescriptorDoubleItem) x).setValue(rrectRadiiSettings.getBottomRight());
            }
        });
        updateItems(descriptor.getKey().getName(), descriptor.getItems(), map);
    }

    /**
     * Writes the bounding box back through updateItems. Edges go through setNumericValue, so a
     * double item with another unit throws NotSupportedException. The unit type read by
     * createShapeBBox is not written back.
     */
    private static void applyShapeBBox(Descriptor descriptor, final ShapeBBoxSettings shapeBBox) {
        Dictionary2<String, Callback<DescriptorItem>> map = new Dictionary2<String, Callback<DescriptorItem>>();
        map.addItem("unitValueQuadVersion", new Callback<DescriptorItem>() {
            @Override
            public void invoke(DescriptorItem x) {
                ((IntItem) x).setValue(shapeBBox.getQuadVersion());
            }
        });
        map.addItem("Top ", new Callback<DescriptorItem>() {
            @Override
            public void invoke(DescriptorItem x) {
                setNumericValue(x, shapeBBox.getTop());
            }
        });
        map.addItem("Left", new Callback<DescriptorItem>() {
            @Override
            public void invoke(DescriptorItem x) {
                setNumericValue(x, shapeBBox.getLeft());
            }
        });
        map.addItem("Btom", new Callback<DescriptorItem>() {
            @Override
            public void invoke(DescriptorItem x) {
                setNumericValue(x, shapeBBox.getBottom());
            }
        });
        map.addItem("Rght", new Callback<DescriptorItem>() {
            @Override
            public void invoke(DescriptorItem x) {
                setNumericValue(x, shapeBBox.getRight());
            }
        });
        updateItems(descriptor.getKey().getName(), descriptor.getItems(), map);
    }

    /**
     * Runs applyItemsExcept with no tolerated keys.
     */
    private static void updateItems(String structureKey, DescriptorItem[] items, Dictionary2<String, Callback<DescriptorItem>> keyItemsMap) {
        applyItemsExcept(structureKey, items, keyItemsMap, null);
    }

    /**
     * Invokes the callback registered for each item's key and ticks that key off keysList,
     * skipping items whose keys have no callback. Keys passed in keys are also ticked off, and
     * whatever remains is treated as missing from the descriptor.
     */
    private static void applyItemsExcept(String structureKey, DescriptorItem[] items, Dictionary2<String, Callback<DescriptorItem>> keyItemsMap, String[] keys) {
        GenericList<String> keysList = new GenericList<String>(keyItemsMap.getKeys());
        for (DescriptorItem item : items) {
            String key = item.getKey().getName();
            keysList.removeItem(key);
            try {
                // get_Item on an unregistered key throws KeyNotFoundException, which is the path
                // that skips the item.
                keyItemsMap.get_Item(key).invoke(item);
            } catch (KeyNotFoundException e) {
                // we set nothing
            } catch (ClassCastException e) {
                // Casts inside the callbacks surface here, so a wrongly typed item is reported
                // with both its own key and the structure key.
                throw new PsdException(StringFormatter.format("The substructure type with key `{0}` of the vogk resource structure with key `{1}` is unexpected.", new Object[]{key, structureKey}), e);
            }
        }
        if (keys != null) {
            for (String str2 : keys) {
                keysList.removeItem(str2);
            }
        }
        // missing keys are an error unless the first of them is unitValueQuadVersion
        if (keysList.size() > 0 && !"unitValueQuadVersion".equals(keysList.get_Item(0))) {
            // Example: a box holding unitValueQuadVersion, Top and Left leaves Btom and Rght and
            // throws naming both, while a box missing only unitValueQuadVersion leaves just that
            // key and passes.
            throw new PsdException(StringFormatter.format("Assigned {0} items miss the expected keys in vogk resource: {1}", new Object[]{StringFormatter.trim(structureKey, new char[]{(char) 0}), StringFormatter.join(",", keysList.toArray(new String[0]))}));
        }
    }

    /**
     * Replaces resourceItems with a one-element array holding the new list, discarding whatever
     * items were there before.
     */
    private void initDescriptorItems() {
        descriptorList = createDescriptorList();
        resourceItems = new DescriptorItem[]{descriptorList};
    }

    /**
     * Without settings there is nothing to sync. With no list yet, including after
     * setResourceItems found none, a new list is built. Otherwise the existing list object keeps
     * its identity and only its items are replaced, so it stays the element of resourceItems that
     * was loaded.
     */
    private void syncDescriptorList() {
        if (shapeOriginSettings == null) {
            return;
        }
        if (resourceItems == null || descriptorList == null) {
            initDescriptorItems();
        } else {
            // update
            GenericList<DescriptorItem> list = collectSettingsItems();
            descriptorList.setItems(list.toArray(new DescriptorItem[0]));
        }
    }

    private ListDescriptorValue createDescriptorList() {
        GenericList<DescriptorItem> resultList = collectSettingsItems();
        ListDescriptorValue listDescriptor = new ListDescriptorValue(new DescriptorKey("keyDescriptorList"));
        DescriptorItem[] arr = resultList.toArray(new DescriptorItem[0]);
        listDescriptor.setItems(arr);
        return listDescriptor;
    }

    /**
     * Turns each setting into a descriptor: a known id reuses its stored descriptor and reapplies
     * the settings only if modified, while an unknown id gets a new structure. structuresByKey is
     * then replaced, so ids no longer in the settings array drop out. This is reached only with
     * non-null settings, because getShapeOriginSettings throws otherwise.
     */
    private GenericList<DescriptorItem> collectSettingsItems() {
        GenericList<DescriptorItem> resultList = new GenericList<DescriptorItem>();
        if (getShapeOriginSettings() != null) {
            Dictionary2<UniqueId, Descriptor> newKeyDescriptorMap = new Dictionary2<UniqueId, Descriptor>(getShapeOriginSettings().length);
            for (ShapeOriginSettings setting : getShapeOriginSettings()) {
                Descriptor descriptor = null;
                if (structuresByKey.containsKey(setting.getId())) {
                    descriptor = structuresByKey.get_Item(setting.getId());
                    if (setting.isModified()) {
                        applyShapeOriginSettings(descriptor, setting);
                    }
                } else {
                    descriptor = createStructure(setting);
                }
                resultList.addItem(descriptor);
                newKeyDescriptorMap.addItem(setting.getId(), descriptor);
            }
            structuresByKey = newKeyDescriptorMap;
        }
        return resultList;
    }

    /**
     * Starts from an empty item array, so applyShapeOriginSettings creates a new item for every
     * property the settings have and finds no leftovers. It uses resourceHeader and structureName
     * from setStructureInfo.
     */
    private Descriptor createStructure(ShapeOriginSettings shapeOriginSettings) {
        Descriptor descriptor = new Descriptor(DescriptorKey.createEmpty(), resourceHeader, structureName, new DescriptorItem[0]);
        // This entry goes into the map that collectSettingsItems is about to replace; that caller
        // adds the descriptor to its new map itself.
        structuresByKey.addItem(shapeOriginSettings.getId(), descriptor);
        applyShapeOriginSettings(descriptor, shapeOriginSettings);
        return descriptor;
    }

    /**
     * Resets descriptorList and structuresByKey, then parses every Descriptor of the first
     * keyDescriptorList item into settings keyed by their ids. When a list is found, other items
     * are ignored here but stay in resourceItems. Each list entry is cast to Descriptor, so a list
     * holding anything else throws ClassCastException.
     */
    private void loadFromItems(DescriptorItem[] items) {
        descriptorList = null;
        structuresByKey = new Dictionary2<UniqueId, Descriptor>();
        GenericList<ShapeOriginSettings> resultList = new GenericList<ShapeOriginSettings>();
        for (DescriptorItem item : items) {
            ShapeOriginSettings shapeOriginSettings;
            if ("keyDescriptorList".equals(item.getKey().getName())) {
                ListDescriptorValue list = (ListDescriptorValue) item;
                // only the first descriptor list is used
                if (descriptorList == null) {
                    descriptorList = list;
                } else {
                    break;
                }
                for (int i = 0; i < list.getItems().length; i++) {
                    Descriptor structureDescriptor = (Descriptor) list.getItems()[i];
                    shapeOriginSettings = parseOriginSettings(structureDescriptor);
                    structuresByKey.addItem(shapeOriginSettings.getId(), structureDescriptor);

                    resultList.addItem(shapeOriginSettings);
                }
            }
        }
        // Goes through the public setter, which syncs. When a list was found, the parsed and
        // unmodified descriptors are put back unchanged; without one, resourceItems is replaced by
        // a new empty list.
        setShapeOriginSettings(resultList.toArray(new ShapeOriginSettings[0]));
    }

    /**
     * Adds the length of each non-null item to the running total; with no items the total is
     * returned unchanged.
     */
    private int addItemLengths(int length) {
        if (getResourceItems() != null) {
            for (DescriptorItem item : getResourceItems()) {
                if (item != null) {
                    length += item.getLength();
                }
            }
        }
        return length;
    }
}
