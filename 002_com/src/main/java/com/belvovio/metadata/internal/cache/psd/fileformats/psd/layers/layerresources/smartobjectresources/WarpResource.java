/*
 * Holds the warp part of a smart-object layer resource as a tree of descriptor items, with typed
 * accessors over selected nodes of that tree. A resource is built either from defaults (a new item
 * tree whose nodes are kept in fields) or from loaded ResourceData, after which
 * registerItemHandlers walks the top-level items and the nested bounds descriptor and points the
 * fields at the matching nodes. The getters and setters for the bounds and mesh points then read
 * and write those shared nodes in place, so edits show up in the items array. Replacing the items
 * through setItems re-runs the same binding pass.
 */
package com.belvovio.metadata.internal.cache.psd.fileformats.psd.layers.layerresources.smartobjectresources;

import com.belvovio.metadata.internal.psd.core.Rectangle2;
import com.belvovio.metadata.internal.cache.imaging.psd.coreexceptions.imageformats.PsdException;
import com.belvovio.metadata.internal.cache.imaging.psd.fileformats.psd.coreexceptions.LicenseException;
import com.belvovio.metadata.internal.cache.imaging.psd.fileformats.psd.layers.LayerResource;
import com.belvovio.metadata.internal.cache.imaging.psd.fileformats.psd.layers.layerresources.DescriptorItem;
import com.belvovio.metadata.internal.cache.imaging.psd.fileformats.psd.layers.layerresources.DescriptorKey;
import com.belvovio.metadata.internal.cache.imaging.psd.fileformats.psd.layers.layerresources.typetoolinfostructures.Descriptor;
import com.belvovio.metadata.internal.cache.imaging.psd.fileformats.psd.layers.layerresources.typetoolinfostructures.DescriptorColorComponentItem;
import com.belvovio.metadata.internal.cache.imaging.psd.fileformats.psd.layers.layerresources.typetoolinfostructures.DescriptorDoubleItem;
import com.belvovio.metadata.internal.cache.imaging.psd.fileformats.psd.layers.layerresources.typetoolinfostructures.DescriptorEnumItem;
import com.belvovio.metadata.internal.cache.imaging.psd.fileformats.psd.layers.layerresources.typetoolinfostructures.IntItem;
import com.belvovio.metadata.internal.cache.imaging.psd.fileformats.psd.layers.layerresources.typetoolinfostructures.ItemType;
import com.belvovio.metadata.internal.cache.imaging.psd.fileformats.psd.layers.layerresources.typetoolinfostructures.MeshPointsGroup;
import com.belvovio.metadata.internal.cache.imaging.psd.fileformats.psd.layers.layerresources.typetoolinfostructures.MeshPointsItem;
import com.belvovio.metadata.internal.cache.imaging.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.cache.imaging.psd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.cache.imaging.psd.internal.attributes.ResourceAttribute;
import com.belvovio.metadata.internal.cache.imaging.psd.internal.attributes.TypeUtils;
import com.belvovio.metadata.internal.cache.imaging.psd.internal.licensecontext.LicenseContext;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.LicenseChecker;
import com.belvovio.metadata.internal.imaging.core.psd.internal.common.LicenseMode;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.Callback;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.ObjectUtils;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.StringFormatter;
import com.belvovio.metadata.internal.cache.imaging.psd.internal.numeric.StructValue;
import com.belvovio.metadata.internal.cache.imaging.psd.internal.resources.ResourceData;
import com.belvovio.metadata.internal.cache.imaging.psd.system.EnumNames;
import com.belvovio.metadata.internal.cache.imaging.psd.system.collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.cache.imaging.psd.system.collections.Generic.GenericList;

public abstract class WarpResource extends LayerResource implements MathUtil2 {
    public static final int baseUnit = TypeUtils.intValue(9);
    static final int tripleUnit = 3 * baseUnit;
    public static final int doubleUnit = 2 * baseUnit;
    public static final int extendedUnit = TypeUtils.intValue(14);
    /**
     * Top-level warp items; the descriptor fields below point at nodes inside this array or inside
     * its nested descriptors.
     */
    private DescriptorItem[] items;
    private Descriptor customEnvelope;
    private int version;
    private int descriptorVersion;
    private int warpVersion;
    private String warpClassName;
    private DescriptorKey warpClassId;
    /**
     * Every item applied by applyItems, keyed by key name; nested bounds items share this one map,
     * and a later item with the same key replaces an earlier one.
     */
    private Dictionary2<String, DescriptorItem> subResources;
    /**
     * The four bound fields point at children of the "bounds" descriptor, so setLeft and the other
     * setters edit the tree itself.
     */
    private DescriptorItem top;
    private DescriptorItem left;
    private DescriptorItem bottom;
    private DescriptorItem right;
    private double[] transformMatrix;
    private StructValue descriptor = new StructValue();
    private int pageNumber;
    private int totalPages;
    private int antiAliasPolicy;
    private int placedLayerType;
    private boolean isCustom;
    /**
     * Reference type code for the bound values: getDoubleValue accepts only double items with this
     * code, and setDoubleValue stamps it on each write.
     */
    private int typeCode;
    private DescriptorEnumItem warpStyle;
    private DescriptorEnumItem warpRotate;
    private DescriptorColorComponentItem warpValue;
    private DescriptorColorComponentItem warpPerspective;
    private DescriptorColorComponentItem warpPerspectiveOther;
    private IntItem horizontalOrder;
    private IntItem verticalOrder;
    private MeshPointsItem horizontalMeshPoints;
    private MeshPointsItem verticalMeshPoints;

    /**
     * typeCode is set before createDefaultItems because each default bound item copies it.
     */
    WarpResource() {
        this.typeCode = 592476268;
        this.descriptorVersion = 16;
        this.version = 3;
        this.warpClassName = "\0";
        this.warpClassId = new DescriptorKey("warp");
        this.transformMatrix = new double[8];
        // isCustom is still false here, so the defaults get style "warpNone" and no custom
        // envelope.
        this.items = this.createDefaultItems();
        this.initSubResources();
    }

    /**
     * Order matters: loadFrom fills items, initSubResources clears the key map, and
     * registerItemHandlers then binds the fields to the loaded items and sets typeCode from the
     * bounds.
     */
    WarpResource(ResourceData resourceData) {
        this.loadFrom(resourceData);
        this.initSubResources();
        this.registerItemHandlers();
    }

    @ResourceAttribute(name = "Version")
    public final int getVersion() {
        return this.version;
    }

    @ResourceAttribute(name = "Version")
    public final void setVersion(int value) {
        this.version = value;
    }

    public StructValue getDescriptor() {
        return this.descriptor;
    }

    public void setDescriptor(StructValue value) {
        // The argument is copied, while getDescriptor hands out the held instance itself.
        this.descriptor = value.copy();
    }

    @ResourceAttribute(name = "IsCustom")
    public final boolean isCustom() {
        // Even reading this flag goes through the license check, so any path that calls isCustom()
        // can throw LicenseException.
        this.checkLicensed("IsCustom");
        return this.isCustom;
    }

    @ResourceAttribute(name = "PageNumber")
    public int getPageNumber() {
        return this.pageNumber;
    }

    @ResourceAttribute(name = "TotalPages")
    public int getTotalPages() {
        return this.totalPages;
    }

    @ResourceAttribute(name = "AntiAliasPolicy")
    public int getAntiAliasPolicy() {
        return this.antiAliasPolicy;
    }

    @ResourceAttribute(name = "PlacedLayerType")
    public int getPlacedLayerType() {
        return this.placedLayerType;
    }

    @ResourceAttribute(name = "PlacedLayerType")
    public void setPlacedLayerType(int value) {
        this.placedLayerType = value;
    }

    @ResourceAttribute(name = "Left")
    public final double getLeft() {
        // Fails with NotSupportedException when the bound item's type code differs from typeCode.
        return this.getDoubleValue(this.left, "Left");
    }

    @ResourceAttribute(name = "Left")
    public final void setLeft(double value) {
        // Writes into the shared bound item, which also resets a double item's type code to
        // typeCode.
        this.setDoubleValue(this.left, value);
    }

    @ResourceAttribute(name = "Top")
    public final double getTop() {
        return this.getDoubleValue(this.top, "Top");
    }

    @ResourceAttribute(name = "Top")
    public final void setTop(double value) {
        this.setDoubleValue(this.top, value);
    }

    @ResourceAttribute(name = "Right")
    public final double getRight() {
        return this.getDoubleValue(this.right, "Right");
    }

    @ResourceAttribute(name = "Right")
    public final void setRight(double value) {
        this.setDoubleValue(this.right, value);
    }

    @ResourceAttribute(name = "Bottom")
    public final double getBottom() {
        return this.getDoubleValue(this.bottom, "Bottom");
    }

    @ResourceAttribute(name = "Bottom")
    public final void setBottom(double value) {
        this.setDoubleValue(this.bottom, value);
    }

    @ResourceAttribute(name = "Bounds")
    public final Rectangle2 getBounds() {
        // Each side is rounded to the nearest integer before conversion; for example a left of
        // 10.6 and a right of 99.4 give a rectangle from 11 to 99.
        return Rectangle2.fromLeftTopRightBottom(TypeUtils.doubleToInt(MathUtil.round(this.getLeft())), TypeUtils.doubleToInt(MathUtil.round(this.getTop())), TypeUtils.doubleToInt(MathUtil.round(this.getRight())), TypeUtils.doubleToInt(MathUtil.round(this.getBottom())));
    }

    @ResourceAttribute(name = "Bounds")
    public final void setBounds(Rectangle2 value) {
        // Each side goes through setDoubleValue, so all four items end up with the current
        // typeCode.
        this.setLeft(value.getLeft());
        this.setTop(value.getTop());
        this.setRight(value.getRight());
        this.setBottom(value.getBottom());
    }

    @ResourceAttribute(name = "TransformMatrix")
    public double[] getTransformMatrix() {
        return this.transformMatrix;
    }

    @ResourceAttribute(name = "TransformMatrix")
    public void setTransformMatrix(double[] value) {
        this.checkLicensed("TransformMatrix");
        this.transformMatrix = value;
    }

    @ResourceAttribute(name = "HorizontalMeshPoints")
    public final double[] getHorizontalMeshPoints() {
        // isCustom() checks the license first, so an unlicensed caller gets LicenseException
        // rather than the PsdException below.
        if (this.isCustom()) {
            // Returns the points of the item bound by updateMeshPoints or built by
            // createCustomEnvelope.
            return this.horizontalMeshPoints.getPoints();
        }

        throw new PsdException("HorizontalMeshPoints can not be got because resource style is not custom");
    }

    @ResourceAttribute(name = "VerticalMeshPoints")
    public final double[] getVerticalMeshPoints() {
        if (this.isCustom()) {
            return this.verticalMeshPoints.getPoints();
        }

        throw new PsdException("VerticalMeshPoints can not be got because resource style is not custom");
    }

    @Override
    @ResourceAttribute(name = "Signature")
    public int getSignature() {
        return 0x3842494D;
    }

    @ResourceAttribute(name = "Items")
    public DescriptorItem[] getItems() {
        // Same array as getWarpItems.
        return this.items;
    }

    @ResourceAttribute(name = "Items")
    public void setItems(DescriptorItem[] value) {
        // The license check runs before anything changes; after that the new array is bound, and a
        // missing key throws only once items has already been replaced.
        this.checkLicensed("Items");
        this.items = value;
        // Clearing the key map first keeps entries from the old array out of subResources.
        this.initSubResources();
        this.registerItemHandlers();
    }

    @ResourceAttribute(name = "WarpClassName")
    public final String getWarpClassName() {
        return this.warpClassName;
    }

    @ResourceAttribute(name = "WarpClassName")
    public final void setWarpClassName(String value) {
        this.warpClassName = value;
    }

    @ResourceAttribute(name = "WarpClassID")
    public final DescriptorKey getWarpClassId() {
        return this.warpClassId;
    }

    @ResourceAttribute(name = "WarpClassID")
    public final void setWarpClassId(DescriptorKey value) {
        if (value == null) {
            throw new ArgumentNullException("value");
        }

        this.warpClassId = value;
    }

    @ResourceAttribute(name = "WarpVersion")
    public final int getWarpVersion() {
        return this.warpVersion;
    }

    @ResourceAttribute(name = "WarpDescriptorVersion")
    public final int getWarpDescriptorVersion() {
        return this.descriptorVersion;
    }

    @ResourceAttribute(name = "WarpDescriptorVersion")
    public final void setWarpDescriptorVersion(int value) {
        this.descriptorVersion = value;
    }

    @ResourceAttribute(name = "WarpItems")
    public DescriptorItem[] getWarpItems() {
        return this.items;
    }

    @ResourceAttribute(name = "WarpItems")
    void setWarpItems(DescriptorItem[] value) {
        // Unlike setItems, this re-runs no handlers, so the bound fields keep pointing at nodes of
        // the previous array.
        this.items = value;
    }

    public static void assertEqual(Object expected, Object actual, String message) {
        // Equality is decided by ObjectUtils.areEqual, and a mismatch becomes a PsdException
        // carrying the caller's message.
        if (!ObjectUtils.areEqual(expected, actual)) {
            throw new PsdException(message);
        }
    }

    /**
     * Called by loadFrom before any field is copied from the resource data.
     */
    abstract void resetState();

    /**
     * Copies the plain values and the item array from the resource data but does not bind fields
     * to items; constructors and setItems call registerItemHandlers for that.
     */
    public final void loadFrom(ResourceData resourceData) {
        this.resetState();
        this.version = resourceData.getVersion();
        // Copies into the existing descriptor instance rather than replacing it.
        resourceData.getStructValue().copyTo(this.descriptor);
        this.pageNumber = resourceData.getPageNumber();
        this.totalPages = resourceData.getTotalPages();
        this.antiAliasPolicy = resourceData.getAntiAliasPolicy();
        this.placedLayerType = resourceData.getPlacedLayerType();
        this.transformMatrix = resourceData.getTransformMatrix();
        this.warpVersion = resourceData.getWarpVersion();
        this.descriptorVersion = resourceData.getWarpDescriptorVersion();
        this.items = resourceData.getWarpItems();
        this.warpClassName = resourceData.getWarpClassName();
        this.warpClassId = resourceData.getWarpClassId();
    }

    final void initSubResources() {
        this.subResources = new Dictionary2<>();
    }

    /**
     * Builds the default tree in order warpStyle, warpRotate, warpValue, bounds, warpPerspective,
     * warpPerspectiveOther, uOrder, vOrder, plus customEnvelopeWarp when custom; that is at most
     * nine items, matching the initial capacity.
     */
    final DescriptorItem[] createDefaultItems() {
        GenericList<DescriptorItem> items = new GenericList<DescriptorItem>(9);
        DescriptorDoubleItem topItem = new DescriptorDoubleItem(new DescriptorKey("Top "));
        topItem.setValue(0.0);
        topItem.setTypeCode(this.typeCode);
        // The four bound items are not added at the top level; they are placed inside the "bounds"
        // descriptor below and reached through the fields.
        this.top = topItem;
        DescriptorDoubleItem leftItem = new DescriptorDoubleItem(new DescriptorKey("Left"));
        leftItem.setValue(0.0);
        leftItem.setTypeCode(this.typeCode);
        this.left = leftItem;
        DescriptorDoubleItem bottomItem = new DescriptorDoubleItem(new DescriptorKey("Btom"));
        bottomItem.setValue(0.0);
        bottomItem.setTypeCode(this.typeCode);
        this.bottom = bottomItem;
        DescriptorDoubleItem rightItem = new DescriptorDoubleItem(new DescriptorKey("Rght"));
        rightItem.setValue(0.0);
        rightItem.setTypeCode(this.typeCode);
        this.right = rightItem;
        // Building this item calls isCustom(), so the license check runs during default
        // construction too.
        items.add(this.warpStyle = new DescriptorEnumItem(new DescriptorKey("warpStyle"), new DescriptorKey("warpStyle"), new DescriptorKey(this.isCustom() ? "warpCustom" : "warpNone")));
        items.add(this.warpRotate = new DescriptorEnumItem(new DescriptorKey("warpRotate"), new DescriptorKey("Ornt"), new DescriptorKey("Hrzn")));
        DescriptorColorComponentItem warpValueItem = new DescriptorColorComponentItem(new DescriptorKey("warpValue"));
        warpValueItem.setComponent(0.0);
        this.warpValue = warpValueItem;
        items.add(warpValueItem);
        // Child order is Top, Left, Bottom, Right; applyBounds later finds them by key, not by
        // position.
        items.add(new Descriptor(new DescriptorKey("bounds"), new DescriptorKey("Rctn"), "\0", new DescriptorItem[]{this.top, this.left, this.bottom, this.right}));
        DescriptorColorComponentItem warpPerspectiveItem = new DescriptorColorComponentItem(new DescriptorKey("warpPerspective"));
        warpPerspectiveItem.setComponent(0.0);
        this.warpPerspective = warpPerspectiveItem;
        items.add(warpPerspectiveItem);
        DescriptorColorComponentItem warpPerspectiveOtherItem = new DescriptorColorComponentItem(new DescriptorKey("warpPerspectiveOther"));
        warpPerspectiveOtherItem.setComponent(0.0);
        this.warpPerspectiveOther = warpPerspectiveOtherItem;
        items.add(warpPerspectiveOtherItem);
        IntItem horizontalOrderItem = new IntItem(new DescriptorKey("uOrder"));
        // Both orders default to 4, and createCustomEnvelope sizes each mesh array as 4 * 4 = 16
        // values.
        horizontalOrderItem.setIntValue(4);
        this.horizontalOrder = horizontalOrderItem;
        items.add(horizontalOrderItem);
        IntItem verticalOrderItem = new IntItem(new DescriptorKey("vOrder"));
        verticalOrderItem.setIntValue(4);
        this.verticalOrder = verticalOrderItem;
        items.add(verticalOrderItem);
        // Reads the field directly, so no second license check happens here.
        if (this.isCustom) {
            items.addItem(this.createCustomEnvelope());
        }

        return items.toArray(new DescriptorItem[0]);
    }

    final void applyItems(final String parentItemKey, final DescriptorItem[] items, final Dictionary2<String, Callback<DescriptorItem>> handlers) {
        applyItems(parentItemKey, items, handlers, null);
    }

    /**
     * Applies each item to the handler registered under its key name and records it in
     * subResources; every handler key must be met by some item unless it is listed in
     * skippedHandlers. For example, bounds handlers for "Top ", "Left", "Btom" and "Rght" given
     * only Top, Left and Rght leave "Btom" unhandled and throw "Assigned bounds items miss the
     * expected keys: Btom".
     */
    final void applyItems(final String parentItemKey, final DescriptorItem[] items, final Dictionary2<String, Callback<DescriptorItem>> handlers, final String[] skippedHandlers) {
        // Keys that no item of the structure provided remain in this list
        GenericList<String> unhandledKeys = new GenericList<String>(handlers.getKeys());
        for (DescriptorItem item : items) {
            String key = item.getKey().getKeyName();
            this.subResources.set_Item(key, item);
            // Removing a key that is not present leaves the list unchanged, so items with no
            // handler are recorded but cause no error.
            unhandledKeys.removeItem(key);
            try {
                Callback<DescriptorItem> handler = handlers.get_Item(key);
                if (handler != null) {
                    // Handlers cast the item to the type they expect; a wrongly typed item fails
                    // that cast.
                    handler.invoke(item);
                }
            } catch (ClassCastException e) {
                // The failing key and the parent key are reported together, with the cast error as
                // cause.
                throw new PsdException(StringFormatter.format("The substructure type with key `{0}` of the smart object resource structure with key `{1}` is unexpected.", new Object[]{key, parentItemKey}), e);
            }
        }

        if (skippedHandlers != null) {
            for (String key : skippedHandlers) {
                // Skipped keys may be absent from the items without causing an error.
                unhandledKeys.removeItem(key);
            }
        }

        if (unhandledKeys.size() > 0) {
            // Trailing '\0' characters are trimmed from the parent key so the message stays
            // readable.
            throw new PsdException(StringFormatter.format("Assigned {0} items miss the expected keys: {1}", new Object[]{StringFormatter.trimEnd(parentItemKey, new char[]{'\0'}), StringFormatter.join(",", unhandledKeys.toArray(new String[0]))}));
        }
    }

    /**
     * Binds each field to the item with the matching key, in array order. "customEnvelopeWarp" is
     * optional because non-custom warps may lack it.
     */
    final void registerItemHandlers() {
        Dictionary2<String, Callback<DescriptorItem>> itemHandlers = new Dictionary2<String, Callback<DescriptorItem>>();
        itemHandlers.addItem("bounds", new Callback<DescriptorItem>() {
            @Override
            public void invoke(DescriptorItem t) {
                // Descends into the nested descriptor, which rebinds the four bound fields and
                // sets typeCode.
                applyBounds((Descriptor) t);
            }
        });
        itemHandlers.addItem("warpStyle", new Callback<DescriptorItem>() {
            @Override
            public void invoke(DescriptorItem t) {
                warpStyle = (DescriptorEnumItem) t;
            }
        });
        itemHandlers.addItem("warpRotate", new Callback<DescriptorItem>() {
            @Override
            public void invoke(DescriptorItem t) {
                warpRotate = (DescriptorEnumItem) t;
            }
        });
        itemHandlers.addItem("warpValue", new Callback<DescriptorItem>() {
            @Override
            public void invoke(DescriptorItem t) {
                warpValue = (DescriptorColorComponentItem) t;
            }
        });
        itemHandlers.addItem("warpPerspective", new Callback<DescriptorItem>() {
            @Override
            public void invoke(DescriptorItem t) {
                warpPerspective = (DescriptorColorComponentItem) t;
            }
        });
        itemHandlers.addItem("warpPerspectiveOther", new Callback<DescriptorItem>() {
            @Override
            public void invoke(DescriptorItem t) {
                warpPerspectiveOther = (DescriptorColorComponentItem) t;
            }
        });
        itemHandlers.addItem("uOrder", new Callback<DescriptorItem>() {
            @Override
            public void invoke(DescriptorItem t) {
                horizontalOrder = (IntItem) t;
            }
        });
        itemHandlers.addItem("vOrder", new Callback<DescriptorItem>() {
            @Override
            public void invoke(DescriptorItem t) {
                verticalOrder = (IntItem) t;
            }
        });
        itemHandlers.addItem("customEnvelopeWarp", new Callback<DescriptorItem>() {
            @Override
            public void invoke(DescriptorItem t) {
                // This handler reads warpStyle, so it uses whichever warpStyle item was applied
                // before it in the array.
                updateMeshPoints((Descriptor) t);
            }
        });
        applyItems("warp", this.getWarpItems(), itemHandlers, new String[]{"customEnvelopeWarp"});
    }

    /**
     * Passes when the context code is 0 and the global mode is Licensed, or when the context code
     * is 2; every other combination throws.
     */
    private void checkLicensed(String propertyName) {
        int licenseContextCode = LicenseContext.getContextCode(this);
        if ((licenseContextCode == 0 && LicenseChecker.getLicenseMode() == LicenseMode.Licensed) ||
                licenseContextCode == 2)
            return;

        throw new LicenseException(StringFormatter.concat(new String[]{"Update ", propertyName, " is supported only in licensed mode"}));
    }

    /**
     * A color component item is read as its component whatever its type; a double item must carry
     * typeCode, and any other item type fails the cast.
     */
    private double getDoubleValue(DescriptorItem property, final String propertyName) {
        DescriptorColorComponentItem colorComponentItem = TypeUtils.tryCast(property, DescriptorColorComponentItem.class);
        if (colorComponentItem != null) {
            return colorComponentItem.getComponent();
        }

        DescriptorDoubleItem doubleItem = (DescriptorDoubleItem) property;
        if (doubleItem.getTypeCode() == this.typeCode) {
            return doubleItem.getValue();
        }

        // Type codes are shown by their ItemType names in the message.
        throw new NotSupportedException(StringFormatter.format("{0} property has `{1}` type. " + "Conversion to the default `{2}` type is not supported.", new Object[]{propertyName, EnumNames.getName(ItemType.class, doubleItem.getTypeCode()), EnumNames.getName(ItemType.class, this.typeCode)}));
    }

    /**
     * A color component item takes the value as its component; otherwise the item must be a double
     * item, and its type code is overwritten so a later get accepts it.
     */
    private void setDoubleValue(DescriptorItem property, double value) {
        DescriptorColorComponentItem componentItem = TypeUtils.tryCast(property, DescriptorColorComponentItem.class);
        if (componentItem != null) {
            componentItem.setComponent(value);
        } else {
            DescriptorDoubleItem doubleItem = (DescriptorDoubleItem) property;
            doubleItem.setValue(value);
            doubleItem.setTypeCode(this.typeCode);
        }
    }

    /**
     * Builds a descriptor whose one child is a mesh points group holding the "Hrzn" and "Vrtc"
     * items, each with 16 zeros, and keeps references so the mesh getters can return them.
     */
    private Descriptor createCustomEnvelope() {
        this.horizontalMeshPoints = new MeshPointsItem(new DescriptorKey("Hrzn"), this.typeCode, new double[4 * 4]);
        this.verticalMeshPoints = new MeshPointsItem(new DescriptorKey("Vrtc"), this.typeCode, new double[4 * 4]);
        DescriptorItem[] meshPoints = new DescriptorItem[]{this.horizontalMeshPoints, this.verticalMeshPoints};
        MeshPointsGroup group = new MeshPointsGroup("meshPoints", "rationalPoint", meshPoints);
        this.customEnvelope = new Descriptor(new DescriptorKey("customEnvelopeWarp"), new DescriptorKey("customEnvelopeWarp"), "\0", new DescriptorItem[]{group});
        return this.customEnvelope;
    }

    private void updateMeshPoints(final Descriptor value) {
        // The custom flag is derived from the warp style's enum value at the moment the envelope
        // is applied.
        this.isCustom = "warpCustom".equals(this.warpStyle.getEnumValue().getKeyName());
        if (this.isCustom) {
            // Assumes the envelope's first structure item is the mesh points group; keys other
            // than "Hrzn" and "Vrtc" are ignored.
            for (DescriptorItem meshPointsGroupItem : ((MeshPointsGroup) value.getStructureItems()[0]).getGroupItems()) {
                String meshPointsKey = meshPointsGroupItem.getKey().getKeyName();

                if ("Hrzn".equals(meshPointsKey)) {
                    this.horizontalMeshPoints = (MeshPointsItem) meshPointsGroupItem;
                } else if ("Vrtc".equals(meshPointsKey)) {
                    this.verticalMeshPoints = (MeshPointsItem) meshPointsGroupItem;
                }
            }
        }
    }

    /**
     * Binds the four bound fields from the bounds descriptor (all four keys are required), then
     * takes typeCode from the top item and checks the other three against it.
     */
    private void applyBounds(final Descriptor value) {
        Dictionary2<String, Callback<DescriptorItem>> boundsHandlers = new Dictionary2<String, Callback<DescriptorItem>>();
        boundsHandlers.addItem("Top ", new Callback<DescriptorItem>() {
            @Override
            public void invoke(DescriptorItem t) {
                top = t;
            }
        });
        boundsHandlers.addItem("Left", new Callback<DescriptorItem>() {
            @Override
            public void invoke(DescriptorItem t) {
                left = t;
            }
        });
        boundsHandlers.addItem("Btom", new Callback<DescriptorItem>() {
            @Override
            public void invoke(DescriptorItem t) {
                bottom = t;
            }
        });
        boundsHandlers.addItem("Rght", new Callback<DescriptorItem>() {
            @Override
            public void invoke(DescriptorItem t) {
                right = t;
            }
        });
        applyItems("bounds", value.getStructureItems(), boundsHandlers);
        final DescriptorDoubleItem topDoubleItem = TypeUtils.tryCast(this.top, DescriptorDoubleItem.class);
        // A top item that is not a double item leaves typeCode at the default constant.
        this.typeCode = topDoubleItem == null ? 592476268 : topDoubleItem.getTypeCode();
        this.checkBoundTypes();
    }

    /**
     * Only double items are compared; color component items and other types pass without a check.
     * For example, a top in one unit and a right in another throws for "Right".
     */
    private void checkBoundTypes() {
        final DescriptorDoubleItem rightDoubleItem = TypeUtils.tryCast(this.right, DescriptorDoubleItem.class);
        if (rightDoubleItem != null && rightDoubleItem.getTypeCode() != this.typeCode) {
            throw new NotSupportedException(StringFormatter.format("{0} property has `{1}` type. " + "Conversion to the default `{2}` type is not supported.", new Object[]{"Right", rightDoubleItem.getTypeCode(), this.typeCode}));
        }

        final DescriptorDoubleItem bottomDoubleItem = TypeUtils.tryCast(this.bottom, DescriptorDoubleItem.class);
        if (bottomDoubleItem != null && bottomDoubleItem.getTypeCode() != this.typeCode) {
            throw new NotSupportedException(StringFormatter.format("{0} property has `{1}` type. " + "Conversion to the default `{2}` type is not supported.", new Object[]{"Bottom", bottomDoubleItem.getTypeCode(), this.typeCode}));
        }

        final DescriptorDoubleItem leftDoubleItem = TypeUtils.tryCast(this.left, DescriptorDoubleItem.class);
        if (leftDoubleItem != null && leftDoubleItem.getTypeCode() != this.typeCode) {
            throw new NotSupportedException(StringFormatter.format("{0} property has `{1}` type. " + "Conversion to the default `{2}` type is not supported.", new Object[]{"Left", leftDoubleItem.getTypeCode(), this.typeCode}));
        }
    }
}
