/*
 * Holds a shape-origin resource block as a list of descriptor structures and keeps that tree in
 * step with an array of ShapeOriginSettings. Setting the settings or writing the block calls
 * refreshStructures, which passes the settings through collectDescriptors. There, each setting
 * reuses the cached descriptor under its descriptor key or gets a new one, and applyShapeOrigin
 * copies its values into typed entries, building the bounding box, radii, transform and corner
 * substructures when they are absent. Each apply helper registers one handler per expected entry
 * name and hands them to applyStructureChecked, which runs the handlers and rejects missing keys
 * or wrong entry types with ImageFormatException. getSize and write must agree on the byte layout:
 * two int fields, the key string, the class identifier, a count, then each structure.
 */
package com.belvovio.metadata.internal.c.a.i.internal.animation;

import com.belvovio.metadata.internal.imaging.pixels.BitConverter;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.ByteString;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.CharUtils;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.ItemHandler;
import com.belvovio.metadata.internal.c.a.i.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.core.api.imaging.internal.descriptors.BooleanProperty;
import com.belvovio.metadata.internal.core.api.imaging.internal.descriptors.ClassDescriptor;
import com.belvovio.metadata.internal.core.api.imaging.internal.descriptors.DoubleItem;
import com.belvovio.metadata.internal.core.api.imaging.internal.descriptors.DoubleProperty;
import com.belvovio.metadata.internal.core.api.imaging.internal.descriptors.IntItem;
import com.belvovio.metadata.internal.core.api.imaging.internal.descriptors.ListDescriptor;
import com.belvovio.metadata.internal.embedded.lib.imaging.internal.shapeorigin.ShapeOriginSettings;
import com.belvovio.metadata.internal.embedded.lib.imaging.internal.shapeorigin.BoundingBoxSettings;
import com.belvovio.metadata.internal.embedded.lib.imaging.internal.shapeorigin.RadiiSettings;
import com.belvovio.metadata.internal.embedded.lib.imaging.internal.shapeorigin.TransformSettings;
import com.belvovio.metadata.internal.lookup.ObjectConverter;
import com.belvovio.metadata.internal.lookup.StringIndexMap;
import com.belvovio.metadata.internal.embedded.lib.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.embedded.lib.imaging.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.embedded.lib.imaging.internal.Exceptions.Collections.Generic.KeyNotFoundException;
import com.belvovio.metadata.internal.embedded.lib.imaging.coreexceptions.imageformats.ImageFormatException;
import com.belvovio.metadata.internal.embedded.lib.imaging.system.collections.Generic.ItemMap;
import com.belvovio.metadata.internal.embedded.lib.imaging.system.collections.Generic.ObjectList;
import com.belvovio.metadata.internal.core.graphics.imaging.internal.textlayer.ResourceBlockBase;
import com.belvovio.metadata.internal.imaging.internal.pixelformat.ContainerUtil;
import com.belvovio.metadata.internal.streams2.OffsetStream;

/**
 * The descriptorsByKey cache and the structures array are both rebuilt from shapeOrigins whenever
 * it is set. While shapeOrigins is null, refreshing leaves structures untouched.
 */
public final class VectorShapeOriginResource extends ResourceBlockBase {

    /**
     * Order pairs with the point array in applyRectangleCorners: corner A takes values 0 and 1, B
     * takes 2 and 3, C takes 4 and 5, and D takes 6 and 7.
     */
    public static final String[] rectangleCornerKeys = new String[] {
            "rectangleCornerA", "rectangleCornerB", "rectangleCornerC", "rectangleCornerD"};

    /**
     * Index 0 receives the first (x) value and index 1 the second (y) in applyHorizontalVertical.
     */
    public static final String[] horizontalVerticalKeys = new String[] {"Hrzn", "Vrtc"};

    /**
     * Written in the header and passed into every descriptor that createDescriptor builds; set
     * only through setHeader.
     */
    private ClassIdentifier descriptorType;
    private String resourceKey;
    private ListDescriptor descriptorList;
    /**
     * When built by initStructures it holds exactly one element, descriptorList, so write then
     * emits a count of 1.
     */
    private DescriptorEntry[] structures;

    /**
     * Written as the first four bytes of the body, before the fixed value 16.
     */
    private int version;

    /**
     * Stays null until setShapeOriginSettings is called; while it is null, the getter throws and
     * refreshStructures does nothing.
     */
    private ShapeOriginSettings[] shapeOrigins;

    public VectorShapeOriginResource() {
        // Default header is a single NUL name and the "null" class identifier; setHeader can
        // replace both before descriptors are created.
        setHeader("\0", new ClassIdentifier("null"));
    }

    @Override
    public int getTypeId() {
        return 943868237; // '8BIM'
    }

    @Override
    public int getTypeRevision() {
        return 1987012459; // 'vogk'
    }

    @Override
    public int getSize() {
        // Mirrors write, which emits the version int followed by the constant 16.
        int size = 8; // two version fields
        // The key string costs a 4-byte length plus two bytes per char; the default "\0" gives 4 +
        // 1*2 = 6.
        size += 4 + resourceKey.length() * 2;
        size += descriptorType.getSize();
        size += 4; //structures.length
        // Children sizes come from the current structures, which only write and the setter
        // refresh. Settings edited in place since then are therefore not reflected here.
        size = addChildrenSize(size);
        // The raw total goes through BoxCodec.alignSize, so the reported size is the aligned one
        // rather than the plain sum.
        return BoxCodec.alignSize(size);
    }

    public ShapeOriginSettings[] getShapeOriginSettings() {
        // Guards callers that expect parsed settings; collectDescriptors relies on
        // refreshStructures having checked for null first.
        if (this.shapeOrigins == null) {
            throw new NotSupportedException2(StringHelper.concatAll(new String[]{
                    "The vogk resource does not have parsed shape origin settings.",
                    "Looks like either property Items was not set or has unknown structure, which is not supported yet."
            }));
        }

        return shapeOrigins;
    }

    public void setShapeOriginSettings(ShapeOriginSettings[] value) {
        if (value == null)
            throw new ArgumentNullException("ShapeOriginSettings");

        // The array is stored by reference, so later edits to its elements reach the structures at
        // the next write, which refreshes again.
        shapeOrigins = value;
        refreshStructures();
    }

    public DescriptorEntry[] getStructures() {
        // Returns the live internal array; it is null until the first refresh that runs with
        // settings present.
        return structures;
    }

    @Override
    public void write(OffsetStream stream, int startPosition) {
        // Refresh first so the count and entries written below match the current settings.
        refreshStructures();
        this.writeData(stream);
        // Position just before the version field; it is handed to BoxCodec.writeSizeAt only after
        // everything following it has been written.
        long boxSizeOffset = stream.getPosition();
        stream.write(BitConverter.getBytes(this.version));
        stream.write(BitConverter.getBytes(1 << 4));
        ContainerUtil.writeUnicodeString(stream, resourceKey);
        this.descriptorType.write(stream);

        // The count comes from the same array iterated below, so the count and the entries agree.
        stream.write(BitConverter.getBytes(getStructures().length));
        for (DescriptorEntry s
                : this.getStructures()) {
            s.write(stream);
        }
        BoxCodec.writeSizeAt(stream, boxSizeOffset);
    }

    /**
     * Only descriptors created after this call pick up the new values; cached descriptors keep the
     * header they were built with.
     */
    public void setHeader(String itemsName, ClassIdentifier descriptorReference) {
        this.resourceKey = itemsName;
        this.descriptorType = descriptorReference;
    }

    /**
     * Maps each setting's descriptor key to the descriptor built for it, so descriptors are reused
     * across refreshes instead of recreated.
     */
    private ItemMap<ByteString, ClassDescriptor> descriptorsByKey = new ItemMap<ByteString, ClassDescriptor>();

    /**
     * Rewrites the items of d from s. The output holds the known properties that s has, in
     * ShapeOriginSettings.propertyKeys order, followed by any unrecognized existing entries. An
     * existing entry for a known key that s lacks is dropped. Existing entries are reused and
     * mutated rather than replaced, and a failed cast on a reused entry propagates as
     * ClassCastException because nothing here catches it.
     */
    private static void applyShapeOrigin(ClassDescriptor d, final ShapeOriginSettings s) {
        // Indexes existing entries by key string so each known key can be found and then struck
        // off.
        ItemMap<String, DescriptorEntry> itemsMap = new ItemMap<String, DescriptorEntry>(ShapeOriginSettings.propertyKeys.length);
        for (DescriptorEntry e
                : d.getItems()) {
            itemsMap.addItem(e.getKey().getValue(), e);
        }

        ObjectList<DescriptorEntry> items = new ObjectList<DescriptorEntry>();

        for (String key :
                ShapeOriginSettings.propertyKeys) {
            boolean has = itemsMap.containsKey(key);
            if (s.hasProperty(key)) {
                // The case number is the key's position in originKeyNames; a propertyKeys name
                // outside that list falls to default and aborts the update.
                switch (originKeyNames.indexOf(key)) {
                    case 0: { //keyShapeInvalidated
                        BooleanProperty i = has
                                ? (BooleanProperty) itemsMap.get_Item(key)
                                : new BooleanProperty(new ClassIdentifier(key));
                        i.setValue(s.isShapeInvalidated());
                        items.addItem(i);
                        break;
                    }

                    case 1: { //keyOriginIndex
                        IntItem i = has
                                ? (IntItem) itemsMap.get_Item(key)
                                : new IntItem(new ClassIdentifier(key));
                        i.setValue(s.getOriginIndex());
                        items.addItem(i);

                        break;
                    }

                    case 2: { //keyOriginType
                        IntItem i = has
                                ? (IntItem) itemsMap.get_Item(key)
                                : new IntItem(new ClassIdentifier(key));
                        i.setValue(s.getOriginType());
                        items.addItem(i);
                        break;
                    }

                    case 3: { //keyOriginResolution
                        DoubleItem i = has
                                ? (DoubleItem) itemsMap.get_Item(key)
                                : new DoubleItem(new ClassIdentifier(key));
                        i.setValue(s.getOriginResolution());
                        items.addItem(i);
                        break;
                    }

                    case 4: { //keyOriginShapeBBox
                        ClassDescriptor i = has
                                ? (ClassDescriptor) itemsMap.get_Item(key)
                                : createBoundingBoxStructure();
                        applyBoundingBox(i, s.getShapeBoundingBox());
                        items.addItem(i);
                        break;
                    }

                    case 5: { //keyOriginRRectRadii
                        ClassDescriptor i = has
                                ? (ClassDescriptor) itemsMap.get_Item(key)
                                : createRadiiStructure();
                        applyRadii(i, s.getRadii());
                        items.addItem(i);
                        break;
                    }

                    case 6: { //Trnf
                        ClassDescriptor i = has
                                ? (ClassDescriptor) itemsMap.get_Item(key)
                                : createTransformStructure();
                        applyTransform(i, s.getTransform());
                        items.addItem(i);
                        break;
                    }

                    case 7: {// keyOriginBoxCorners
                        ClassDescriptor i = has
                                ? (ClassDescriptor) itemsMap.get_Item(key)
                                : createBoxCornersStructure();
                        applyRectangleCorners(i, s.getBoxCorners());
                        items.addItem(i);
                        break;
                    }

                    default:
                        throw new NotSupportedException2(StringHelper.concatAll(new String[]{
                                "This shape origin settings cannot be updated because it has the unsupported property: ",
                                key}));
                }
            }

            // Removed whether or not s sets the property, so only keys outside propertyKeys remain
            // for the check below.
            if (has)
                itemsMap.removeItemByKey(key);
        }

        // entries left in the map have keys outside the known property list
        if (itemsMap.size() > 0) {
            // Leftover entries survive only if s declares unknown properties. For example, a
            // reused descriptor with an extra entry "foo" and hasUnknownProperties false throws
            // here.
            if (!s.hasUnknownProperties())
                throw new ImageFormatException("Some known VectorShapeOriginSettings properties are not set.");

            items.addRange(itemsMap.getValues());
        }

        // Replaces the item array wholesale, so the order built above becomes the stored order.
        d.setItems(items.toArray(new DescriptorEntry[0]));
    }

    /**
     * Builds four corner points, each with a Hrzn and a Vrtc double for applyRectangleCorners to
     * fill. The outer key is the one case 7 of originKeyNames matches.
     */
    private static ClassDescriptor createBoxCornersStructure() {
        ObjectList<DescriptorEntry> corners = new ObjectList<DescriptorEntry>(rectangleCornerKeys.length);

        for (String key : rectangleCornerKeys) {
            corners.addItem(createRectangleCorner(key));
        }

        return new ClassDescriptor(
                new ClassIdentifier("keyOriginBoxCorners"),
                new ClassIdentifier("null"),
                CharUtils.toString('\0'),
                corners.toArray(new DescriptorEntry[0]));
    }

    private static ClassDescriptor createRectangleCorner(String key) {
        ObjectList<DescriptorEntry> kp = new ObjectList<DescriptorEntry>(horizontalVerticalKeys.length);

        for (String i
                : horizontalVerticalKeys) {
            kp.addItem(new DoubleItem(new ClassIdentifier(i)));
        }
        return new ClassDescriptor(
                new ClassIdentifier(key),
                new ClassIdentifier("Pnt "),
                CharUtils.toString('\0'),
                kp.toArray(new DescriptorEntry[0]));
    }

    /**
     * Creates one double per TransformSettings.propertyKeys name; applyTransform later fails
     * unless those names include all six it handles.
     */
    private static ClassDescriptor createTransformStructure() {
        ObjectList<DescriptorEntry> kp = new ObjectList<DescriptorEntry>(TransformSettings.propertyKeys.length);
        for (String key : TransformSettings.propertyKeys) {
            kp.addItem(new DoubleItem(new ClassIdentifier(key)));
        }

        return new ClassDescriptor(
                new ClassIdentifier("Trnf"),
                new ClassIdentifier("Trnf"),
                "Transform\0",
                kp.toArray(new DescriptorEntry[0]));
    }


    /**
     * Builds a versioned quad of four corner radii sharing one unit. Its entry names match the
     * handlers in applyRadii, so a fresh structure passes that check.
     */
    private static ClassDescriptor createRadiiStructure() {
        IntItem ii = new IntItem(new ClassIdentifier("unitValueQuadVersion"));
        DoubleProperty topLeft = new DoubleProperty(new ClassIdentifier("topLeft"));
        DoubleProperty topRight = new DoubleProperty(new ClassIdentifier("topRight"));
        DoubleProperty bottomLeft = new DoubleProperty(new ClassIdentifier("bottomLeft"));
        DoubleProperty bottomRight = new DoubleProperty(new ClassIdentifier("bottomRight"));

        // '#Pxl' unit
        topLeft.setUnit(592476268);
        topRight.setUnit(592476268);
        bottomLeft.setUnit(592476268);
        bottomRight.setUnit(592476268);
        return new ClassDescriptor(
                new ClassIdentifier("keyOriginRRectRadii"),
                new ClassIdentifier("radii"),
                CharUtils.toString('\0'),
                new DescriptorEntry[]{ii, topLeft, topRight, bottomLeft, bottomRight});
    }

    /**
     * Same shape as the radii quad, with entries in the order Top, Left, Btom, Rght; the order of
     * the setUnit calls below has no effect.
     */
    private static ClassDescriptor createBoundingBoxStructure() {
        IntItem ii = new IntItem(new ClassIdentifier("unitValueQuadVersion"));
        DoubleProperty top = new DoubleProperty(new ClassIdentifier("Top "));
        DoubleProperty left = new DoubleProperty(new ClassIdentifier("Left"));
        DoubleProperty bottom = new DoubleProperty(new ClassIdentifier("Btom"));
        DoubleProperty right = new DoubleProperty(new ClassIdentifier("Rght"));

        // '#Pxl' unit
        left.setUnit(592476268);
        top.setUnit(592476268);
        bottom.setUnit(592476268);
        right.setUnit(592476268);
        return new ClassDescriptor(
                new ClassIdentifier("keyOriginShapeBBox"),
                new ClassIdentifier("unitRect"),
                CharUtils.toString('\0'),
                new DescriptorEntry[]{ii, top, left, bottom, right});
    }


    /**
     * Each handler casts its entry to the expected type. applyStructureChecked turns a wrong type
     * into ImageFormatException and fails if any of the five names is absent from the descriptor.
     */
    private static void applyRadii(ClassDescriptor shapeRadii, final RadiiSettings e) {
        ItemMap<String, ItemHandler<DescriptorEntry>> structure = new ItemMap<String, ItemHandler<DescriptorEntry>>();
        structure.addItem("unitValueQuadVersion", new ItemHandler<DescriptorEntry>() {
            @Override
            public void invoke(DescriptorEntry i) {
                ((IntItem) i).setValue(e.getUnitValueQuadVersion());
            }
        });
        structure.addItem("topLeft", new ItemHandler<DescriptorEntry>() {
            @Override
            public void invoke(DescriptorEntry i) {
                ((DoubleProperty) i).setValue(e.getTopLeft());
            }
        });
        structure.addItem("topRight", new ItemHandler<DescriptorEntry>() {
            @Override
            public void invoke(DescriptorEntry i) {
                ((DoubleProperty) i).setValue(e.getTopRight());
            }
        });
        structure.addItem("bottomLeft", new ItemHandler<DescriptorEntry>() {
            @Override
            public void invoke(DescriptorEntry i) {
                ((DoubleProperty) i).setValue(e.getBottomLeft());
            }
        });
        structure.addItem("bottomRight", new ItemHandler<DescriptorEntry>() {
            @Override
            public void invoke(DescriptorEntry i) {
                ((DoubleProperty) i).setValue(e.getBottomRight());
            }
        });
        applyStructure(shapeRadii.getKey().getValue(), shapeRadii.getItems(), structure);

    }

    /**
     * Fills the six matrix doubles by name; a reused Trnf descriptor must contain all six entries
     * as DoubleItem.
     */
    private static void applyTransform(ClassDescriptor transform, final TransformSettings t) {
        ItemMap<String, ItemHandler<DescriptorEntry>> structure = new ItemMap<String, ItemHandler<DescriptorEntry>>();
        structure.addItem("xx", new ItemHandler<DescriptorEntry>() {
            @Override
            public void invoke(DescriptorEntry i) {
                ((DoubleItem) i).setValue(t.getXx());
            }
        });
        structure.addItem("xy", new ItemHandler<DescriptorEntry>() {
            @Override
            public void invoke(DescriptorEntry i) {
                ((DoubleItem) i).setValue(t.getXy());
            }
        });
        structure.addItem("yx", new ItemHandler<DescriptorEntry>() {
            @Override
            public void invoke(DescriptorEntry i) {
                ((DoubleItem) i).setValue(t.getYx());
            }
        });
        structure.addItem("yy", new ItemHandler<DescriptorEntry>() {
            @Override
            public void invoke(DescriptorEntry i) {
                ((DoubleItem) i).setValue(t.getYy());
            }
        });
        structure.addItem("tx", new ItemHandler<DescriptorEntry>() {
            @Override
            public void invoke(DescriptorEntry i) {
                ((DoubleItem) i).setValue(t.getTx());
            }
        });
        structure.addItem("ty", new ItemHandler<DescriptorEntry>() {
            @Override
            public void invoke(DescriptorEntry i) {
                ((DoubleItem) i).setValue(t.getTy());
            }
        });
        applyStructure(transform.getKey().getValue(), transform.getItems(), structure);
    }

    /**
     * p must hold at least eight values, x then y for each corner. Handlers index p only when they
     * run, so a shorter array throws ArrayIndexOutOfBoundsException after earlier corners were
     * already set. Example: p = {0,0,100,0,100,50,0,50} sets corner B to Hrzn 100 and Vrtc 0.
     */
    private static void applyRectangleCorners(ClassDescriptor vogk_BoxCorners, final double[] p) {
        ItemMap<String, ItemHandler<DescriptorEntry>> structure = new ItemMap<String, ItemHandler<DescriptorEntry>>();
        structure.addItem(rectangleCornerKeys[0], new ItemHandler<DescriptorEntry>() {
            @Override
            public void invoke(DescriptorEntry i) {
                applyHorizontalVertical(i, p[0], p[1]);
            }
        });
        structure.addItem(rectangleCornerKeys[1], new ItemHandler<DescriptorEntry>() {
            @Override
            public void invoke(DescriptorEntry i) {
                applyHorizontalVertical(i, p[2], p[3]);
            }
        });
        structure.addItem(rectangleCornerKeys[2], new ItemHandler<DescriptorEntry>() {
            @Override
            public void invoke(DescriptorEntry i) {
                applyHorizontalVertical(i, p[4], p[5]);
            }
        });
        structure.addItem(rectangleCornerKeys[3], new ItemHandler<DescriptorEntry>() {
            @Override
            public void invoke(DescriptorEntry i) {
                applyHorizontalVertical(i, p[6], p[7]);
            }
        });
        applyStructure(vogk_BoxCorners.getKey().getValue(), vogk_BoxCorners.getItems(), structure);

    }

    /**
     * Each corner must itself be a descriptor whose Hrzn and Vrtc entries are DoubleItem.
     */
    private static void applyHorizontalVertical(DescriptorEntry vogk_rectangleCornerX, final double x, final double y) {
        ClassDescriptor c = ObjectConverter.castTo(vogk_rectangleCornerX, ClassDescriptor.class);
        // A corner entry that does not convert to a descriptor is reported by its own key.
        if (c == null)
            throw new ImageFormatException(
                    StringHelper.format("The structure with key {0} must be descriptor structure",
                            new Object[]{vogk_rectangleCornerX.getKey().getValue()}));

        ItemMap<String, ItemHandler<DescriptorEntry>> structure = new ItemMap<String, ItemHandler<DescriptorEntry>>();
        structure.addItem(horizontalVerticalKeys[0], new ItemHandler<DescriptorEntry>() {
            @Override
            public void invoke(DescriptorEntry obj) {
                DoubleItem v = (DoubleItem) obj;
                v.setValue(x);
            }
        });
        structure.addItem(horizontalVerticalKeys[1], new ItemHandler<DescriptorEntry>() {
            @Override
            public void invoke(DescriptorEntry obj) {
                DoubleItem v = (DoubleItem) obj;
                v.setValue(y);
            }
        });

        // Nested check: a wrong entry type here is rewrapped with the point key and the corner
        // key, not with the outer box-corners key.
        applyStructure(c.getKey().getValue(), c.getItems(), structure);
    }

    /**
     * Writes the version and four edges by name; reused boxes must carry all five entries with
     * these exact four-character keys, trailing space included.
     */
    private static void applyBoundingBox(ClassDescriptor vogk_BBox, final BoundingBoxSettings b) {
        ItemMap<String, ItemHandler<DescriptorEntry>> structure = new ItemMap<String, ItemHandler<DescriptorEntry>>();
        structure.addItem("unitValueQuadVersion", new ItemHandler<DescriptorEntry>() {
            @Override
            public void invoke(DescriptorEntry obj) {
                ((IntItem) obj).setValue(b.getUnitValueQuadVersion());

            }
        });
        structure.addItem("Top ", new ItemHandler<DescriptorEntry>() {
            @Override
            public void invoke(DescriptorEntry obj) {
                ((DoubleProperty) obj).setValue(b.getTop());
            }
        });
        structure.addItem("Left", new ItemHandler<DescriptorEntry>() {
            @Override
            public void invoke(DescriptorEntry obj) {
                ((DoubleProperty) obj).setValue(b.getLeft());
            }
        });
        structure.addItem("Btom", new ItemHandler<DescriptorEntry>() {
            @Override
            public void invoke(DescriptorEntry obj) {
                ((DoubleProperty) obj).setValue(b.getBottom());
            }
        });
        structure.addItem("Rght", new ItemHandler<DescriptorEntry>() {
            @Override
            public void invoke(DescriptorEntry obj) {
                ((DoubleProperty) obj).setValue(b.getRight());
            }
        });
        applyStructure(vogk_BBox.getKey().getValue(), vogk_BBox.getItems(), structure);
    }

    /**
     * Variant with no aliases, so every handler name must appear among the items.
     */
    private static void applyStructure(String vogk, DescriptorEntry[] itemsToFill, ItemMap<String,ItemHandler<DescriptorEntry>> structureToAssignIt) {
        applyStructureChecked(vogk, itemsToFill, structureToAssignIt, null);
    }

    /**
     * Runs the handler registered for each entry name and requires every handler name to be
     * matched by some entry or listed in aliases. Entries with no handler are skipped. Values are
     * written as entries are visited, so a failure leaves earlier entries already changed.
     * Example: a transform missing ty gets xx through tx set, then throws listing ty.
     */
    private static void applyStructureChecked(String key, DescriptorEntry[] a, ItemMap<String,ItemHandler<DescriptorEntry>> m, String[] aliases) {
        // Starts as all handler names; each matched entry name is struck off, leaving only the
        // missing ones.
        ObjectList<String> toRemove = new ObjectList<String>(m.getKeys());

        for (DescriptorEntry aa : a) {
            String name = aa.getKey().getValue();
            toRemove.removeItem(name);
            try {
                ItemHandler<DescriptorEntry> x = m.get_Item(name);
                // A ClassCastException from the handler's cast is rewrapped as a format error
                // naming both the entry key and the parent key.
                x.invoke(aa);
            } catch (KeyNotFoundException ex1) {
                // entries without a handler are left unchanged
            } catch (ClassCastException ex) {
                throw new ImageFormatException(
                        StringHelper.format("The substructure type with key `{0}` of the vogk resource structure with key `{1}` is unexpected.",
                                new Object[]{name, key}),
                        ex);
            }
        }

        if (aliases != null)
            for (String aliase : aliases) {
                toRemove.removeItem(aliase);
            }

        // Trailing NULs are trimmed from the parent key in the message, and the missing names are
        // comma-joined.
        if (toRemove.size() > 0)
            throw new ImageFormatException(
                    StringHelper.format("Assigned {0} items miss the expected keys in vogk resource: {1}",
                            new Object[]{StringHelper.trimEnd(key, new char[]{'\0'}),
                                    StringHelper.join(",", toRemove.toArray(new String[0]))}));

    }


    /**
     * Assigns descriptorList and wraps it as the sole structure in one step.
     */
    private void initStructures() {
        this.structures =
                new DescriptorEntry[]{this.descriptorList = createDescriptorList()};
    }

    private void refreshStructures() {
        if (this.shapeOrigins == null)
            return;

        // The first refresh builds the list; later ones refill the same ListDescriptor so the
        // structures array keeps its identity.
        if (this.structures == null || this.descriptorList == null) {
            this.initStructures();
        } else {
            this.descriptorList.setItems(collectDescriptors().toArray(new DescriptorEntry[0]));
        }
    }

    private ListDescriptor createDescriptorList() {
        ObjectList<DescriptorEntry> items = collectDescriptors();
        ListDescriptor lds = new ListDescriptor(new ClassIdentifier("keyDescriptorList"));
        lds.setItems(items.toArray(new DescriptorEntry[0]));
        return lds;
    }

    /**
     * A name's position in this list is its switch case number in applyShapeOrigin; reordering the
     * list requires reordering those cases.
     */
    public static final StringIndexMap originKeyNames = new StringIndexMap("keyShapeInvalidated",
            "keyOriginIndex", "keyOriginType", "keyOriginResolution", "keyOriginShapeBBox", "keyOriginRRectRadii",
            "Trnf", "keyOriginBoxCorners");


    /**
     * Reached only through refreshStructures after its null guard, so getShapeOriginSettings does
     * not throw here. Unmodified settings reuse their cached descriptor as it is, modified ones
     * have it rewritten, and new keys get fresh descriptors.
     */
    private ObjectList<DescriptorEntry> collectDescriptors() {
        ObjectList<DescriptorEntry> items = new ObjectList<DescriptorEntry>();
        if (getShapeOriginSettings() != null) {
            ItemMap<ByteString, ClassDescriptor> newDescriptorsByKey =
                    new ItemMap<ByteString, ClassDescriptor>(getShapeOriginSettings().length);
            for (ShapeOriginSettings s
                    : getShapeOriginSettings()) {
                ClassDescriptor d;
                if (descriptorsByKey.containsKey(s.getDescriptorKey())) {
                    d = descriptorsByKey.get_Item(s.getDescriptorKey());

                    if (s.isModified()) {
                        applyShapeOrigin(d, s);
                    }
                } else {
                    d = createDescriptor(s);
                }

                items.addItem(d);
                newDescriptorsByKey.addItem(s.getDescriptorKey(), d);
            }

            // Swapping in the new map drops cache entries for settings no longer in the array, so
            // their descriptors are not reused later.
            descriptorsByKey = newDescriptorsByKey;
        }
        return items;
    }

    /**
     * Starts with no items, so applyShapeOrigin creates every entry and finds no leftovers.
     */
    private ClassDescriptor createDescriptor(ShapeOriginSettings s) {
        ClassDescriptor d = new ClassDescriptor(
                ClassIdentifier.createEmpty(),
                this.descriptorType,
                this.resourceKey,
                new DescriptorEntry[0]);
        // Registered in the old cache before it is filled; collectDescriptors also adds it to the
        // new map.
        descriptorsByKey.addItem(s.getDescriptorKey(), d);
        applyShapeOrigin(d, s);
        return d;
    }

    /**
     * A null structures array or null entries add nothing to the size.
     */
    private int addChildrenSize(int size) {
        if (getStructures() != null) {
            for (DescriptorEntry e
                    : getStructures()) {
                if (e != null) {
                    size += e.getSize();
                }
            }
        }
        return size;
    }
}
