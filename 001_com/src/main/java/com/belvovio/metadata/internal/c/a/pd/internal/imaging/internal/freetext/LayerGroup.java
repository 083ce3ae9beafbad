/*
 * Models a layer group in a flat layer list as a pair of entries. An entry named "</Layer group>"
 * with group state 3 comes before the children, and the group layer itself, with state 1 or 2,
 * comes after them. An instance's role is read from the ValueDescriptor in its resources, which is
 * cached once found. Children, bounds and the pair's indexes are recomputed on every call by
 * scanning the writer's shared layer array, pairing entries with a nesting counter. Insertions
 * rebuild and replace that array, and pixel loading goes through a GroupRawDataSource.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.freetext;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.PartialArgbPixelLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.notifications.FillNode;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.notifications.PsdImageWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.LayerNameResource;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.photoshop.ValueDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.psdraster.PsdImage;
import com.belvovio.metadata.internal.c.a.pd.internal.errors.ImageFormatException;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Palette;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Point2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;

public class LayerGroup extends PsdLayer {
    /**
     * The writer that holds the whole image's flat layer array; every index lookup and insertion
     * works on that shared array.
     */
    private PsdImageWriter layerStore;
    /**
     * Null until a ValueDescriptor is found among the resources; once found, it is reused on later
     * calls.
     */
    private ValueDescriptor groupInfo = null;
    public static final String groupMarkerName = "</Layer group>";

    public LayerGroup(PsdImage psdImage) {
        this(psdImage.getHeader(), psdImage.getPalette());
        this.layerStore = psdImage.getLayerAndMaskInfo();
    }

    public LayerGroup(FillNode header, Palette palette, PsdImageWriter layerAndMaskInfoBlock) {
        this(header, palette);
        this.layerStore = layerAndMaskInfoBlock;
    }

    /**
     * Copies an existing layer's bounds, channels, opacity, flags, mask, name and resources into a
     * group. The stamp goes through super.setStamp, which skips this class's state-dependent
     * setStamp.
     */
    public LayerGroup(PsdLayer layer, PsdImageWriter layerAndMaskInfoBlock) {
        this(layer.getHeader(), layer.getDataLoader2());
        this.setTop(layer.getTop());
        this.setBottom(layer.getBottom());
        this.setLeft(layer.getLeft());
        this.setRight(layer.getRight());
        this.setChannels(layer.getChannels());
        this.setOpacity(layer.getOpacity());
        this.setClipping(layer.getClipping());
        this.setFlags(layer.getFlags());
        this.setBlendFlags(layer.getBlendFlags());
        this.setMask(layer.getMask());
        this.setLayerInfo(layer.getLayerInfo());
        this.setName(layer.getName());
        this.setResources(layer.getResources());
        this.commitChannelData();
        this.layerStore = layerAndMaskInfoBlock;
        super.setStamp(layer.getStamp());
    }

    /**
     * Every public constructor ends up here; the header is added as a resource and a
     * GroupRawDataSource is attached, so the group's pixels come from its children.
     */
    private LayerGroup(FillNode header, Palette palette) {
        this.addResource(header);
        this.setPalette(palette);
        this.setDataLoader(new GroupRawDataSource(this));
    }

    @Override
    public long getStamp() {
        // Group-layer entries (state 1 or 2) read the descriptor's timestamp; the state-3 entry
        // uses the base layer's stamp.
        return this.flushPendingState() ? this.getFillResource().getTimestamp() : super.getStamp();
    }

    @Override
    public void setStamp(long value) {
        if (this.flushPendingState()) {
            this.getFillResource().setTimestamp(value);
            // On a group-layer entry the descriptor always gets the given value. The base stamp is
            // swapped to 1852797549 only when the value is 1885434739, the pair that
            // createGroupPair assigns.
            super.setStamp(value == 1885434739L ? 1852797549L : value);
        } else {
            super.setStamp(value);
        }

    }

    /**
     * Returns a new array each call, which is empty on a group-layer entry.
     */
    public final PsdLayer[] resizeChannels() {
        return this.getNameResource();
    }

    @Override
    public int getWidth() {
        // Width and height come from the children's union rectangle, recomputed on each call.
        return this.getTimestampResource().getWidth();
    }

    @Override
    public int getHeight() {
        return this.getTimestampResource().getHeight();
    }

    /**
     * True only when the descriptor's count is 1 or 2, meaning this is the group-layer entry;
     * nothing is modified.
     */
    public final boolean flushPendingState() {
        int state = this.getFillResource().getCount();
        return state == 1 || state == 2;
    }

    /**
     * Counts the layers strictly between the pair: an opening entry at 2 and a closing entry at 6
     * give 6 - 2 - 1 = 3.
     */
    public final int syncReferencePoint() {
        int[] indexes = this.getEffectsResource();
        return indexes[1] - indexes[0] - 1;
    }

    public final void insertLayer(PsdLayer layer) {
        if (layer.getContainer() != getContainer()) {
            layer.setContainer(getContainer());
        }

        int[] indexes = this.getEffectsResource();
        // With opening index 2 and closing index 6, a state-3 entry inserts at 3, the top of the
        // children. A group-layer entry inserts at 6, which pushes itself to 7.
        int index = this.getFillResource().getCount() == 3 ? indexes[0] + 1 : indexes[1];
        PsdLayer[] old = this.layerStore.getLayers();
        PsdLayer[] layers = new PsdLayer[old.length + 1];
        if (index >= 0) {
            System.arraycopy(old, 0, layers, 0, index);
        }

        layers[index] = layer;
        if (layers.length - (index + 1) >= 0) {
            // Copies old[index..] into layers[index+1..]; the offset index+1-1 is just index, and
            // the count equals old.length - index.
            System.arraycopy(old, index + 1 - 1, layers, index + 1, layers.length - (index + 1));
        }

        this.layerStore.setLayers(layers);
    }

    /**
     * insertAt counts from the group's first child, from 0 to childCount, and anything else throws
     * ImageFormatException. For example, with the opening entry at 2 and 3 children, insertAt 1
     * becomes absolute 4. The new pair then fills 4 and 5, and the old entries from 4 onward move
     * down two places.
     */
    public final LayerGroup insertGroup(String groupName, int insertAt) {
        int[] indexes = this.getEffectsResource();
        int childCount = indexes[1] - (indexes[0] + 1);
        if (insertAt >= 0 && insertAt <= childCount) {
            LayerGroup[] layers = createGroupPair(groupName, false, this.getHeader(), this.getPalette(), this.layerStore);
            PsdLayer[] old = this.layerStore.getLayers();
            if (indexes[0] >= 0) {
                insertAt += indexes[0] + 1;
            }

            PsdLayer[] layerArray = new PsdLayer[old.length + 2];
            if (insertAt >= 0) {
                System.arraycopy(old, 0, layerArray, 0, insertAt);
            }

            layerArray[insertAt] = layers[0];
            layerArray[insertAt + 1] = layers[1];
            if (old.length - insertAt >= 0) {
                System.arraycopy(old, insertAt, layerArray, insertAt + 2, old.length - insertAt);
            }

            this.layerStore.setLayers(layerArray);
            // Returns the new state-3 entry, which is the entry of the pair that lists children.
            return layers[0];
        } else {
            throw new ImageFormatException("Index must be in bounds of Layers count");
        }
    }

    /**
     * The state-3 entry comes first; the group layer gets state 1 when openNotClosed is true and 2
     * otherwise. Both stamps go through the overriding setStamp, so the group layer's descriptor
     * holds 1885434739 while both base stamps end up 1852797549.
     */
    public static LayerGroup[] createGroupPair(String groupName, boolean openNotClosed, FillNode header, Palette palette, PsdImageWriter parent) {
        LayerGroup oLayer = createMarker(header, palette, parent);
        LayerGroup cLayer = createGroupLayer(groupName, openNotClosed, header, palette, parent);
        oLayer.setStamp(1852797549L);
        cLayer.setStamp(1885434739L);
        LayerGroup[] layers = new LayerGroup[] { oLayer, cLayer };
        return layers;
    }

    public final LayerGroup getLayerIdResource() {
        if (this.flushPendingState()) {
            return this;
        } else {
            int index = this.getEffectsResource()[1];
            // A state-3 entry looks up its matching group layer; -1 (unmatched, or not in the
            // array) returns null.
            return index < 0 ? null : (LayerGroup)this.layerStore.getLayers()[index];
        }
    }

    /**
     * Starts from the first child's rectangle even if that child is a group, then unions only
     * non-group children. Nested content still counts, because it sits in the same flat range.
     * With no children the result is a fresh Rectangle2.
     */
    public final Rectangle2 getTimestampResource() {
        Rectangle2 groupRect = new Rectangle2();
        PsdLayer[] layers = this.getNameResource();
        if (layers != null && layers.length > 0) {
            layers[0].getRectangle().CloneTo(groupRect);

            for(int i = 1; i < layers.length; ++i) {
                if (!(layers[i] instanceof LayerGroup)) {
                    Rectangle2.union(groupRect, layers[i].getRectangle()).CloneTo(groupRect);
                }
            }
        }

        return groupRect;
    }

    @Override
    public PartialArgbPixelLoader getTranslatedView(Rectangle2 fragmentBounds) {
        Rectangle2 groupRect = this.getTimestampResource();
        // The view is offset by the negated group origin.
        return new PartialArgbPixelLoader(fragmentBounds, new Point2(-groupRect.getX(), -groupRect.getY()));
    }

    /**
     * Returns the first ValueDescriptor among the resources. If there is none, the result is null
     * and the search repeats on the next call.
     */
    public final ValueDescriptor getFillResource() {
        if (this.groupInfo == null) {
            ResourceBlock[] blocks = this.getResources();

            for(ResourceBlock rb : blocks) {
                ValueDescriptor groupDataBlock = ValueConverter.tryCast(rb, ValueDescriptor.class);
                if (groupDataBlock != null) {
                    this.groupInfo = groupDataBlock;
                    return this.groupInfo;
                }
            }
        }

        return this.groupInfo;
    }

    private static LayerGroup createMarker(FillNode header, Palette palette, PsdImageWriter parent) {
        LayerGroup layer = createNamedLayer("</Layer group>", header, palette, parent);
        // Calling getFillResource right after setting the resources fills the cache at once; the
        // same is done for the group layer.
        layer.setResources(createMarkerBlocks("</Layer group>", 3));
        layer.getFillResource();
        return layer;
    }

    private static LayerGroup createGroupLayer(String groupName, boolean openNotClosed, FillNode header, Palette palette, PsdImageWriter parent) {
        LayerGroup layer = createNamedLayer(groupName, header, palette, parent);
        layer.setResources(createMarkerBlocks(groupName, openNotClosed ? 1 : 2));
        layer.getFillResource();
        return layer;
    }

    private static ResourceBlock[] createMarkerBlocks(String groupName, int stateType) {
        // Each created entry carries a name resource and a descriptor whose count holds the group
        // state.
        ResourceBlock[] those = new ResourceBlock[]{new LayerNameResource(groupName), new ValueDescriptor(stateType, 0)};
        return those;
    }

    private static LayerGroup createNamedLayer(String groupName, FillNode header, Palette palette, PsdImageWriter parent) {
        LayerGroup layer = new LayerGroup(header, palette, parent);
        layer.setName(groupName);
        // 24 sets hasUsefulInformation (8) and pixelDataIrrelevant (16) from LayerFlags2; opacity
        // byte -1 is 255.
        layer.setFlags((byte)24);
        layer.setOpacity((byte)-1);
        return layer;
    }

    /**
     * Scans forward. Each state-3 entry opens one level and each state-1 or 2 entry closes one,
     * and the first closing entry found at depth 0 is the match. For example, states [3,3,x,2,2]
     * from index 0 return 4. Non-group layers are ignored, and -1 means no match.
     */
    private static int findMatchingEnd(int openerIndex, PsdLayer[] layers) {
        int offset = 0;

        for(int i = openerIndex + 1; i < layers.length; ++i) {
            LayerGroup layer = (LayerGroup)ValueConverter.tryCast(layers[i], LayerGroup.class);
            if (layer != null) {
                ValueDescriptor groupInfo = layer.getFillResource();
                int state = groupInfo.getCount();
                if (state == 3) {
                    ++offset;
                } else if (state == 1 || state == 2) {
                    if (offset == 0) {
                        return i;
                    }

                    --offset;
                }
            }
        }

        return -1;
    }

    /**
     * Mirrors findMatchingEnd going backward: closing entries add depth, and the first state-3
     * entry at depth 0 is the match.
     */
    private static int findMatchingStart(int closerIndex, PsdLayer[] layers) {
        int offset = 0;

        for(int i = closerIndex - 1; i >= 0; --i) {
            LayerGroup layer = (LayerGroup)ValueConverter.tryCast(layers[i], LayerGroup.class);
            if (layer != null) {
                ValueDescriptor groupInfo = layer.getFillResource();
                int state = groupInfo.getCount();
                if (state == 3) {
                    if (offset == 0) {
                        return i;
                    }

                    --offset;
                } else if (state == 1 || state == 2) {
                    ++offset;
                }
            }
        }

        return -1;
    }

    /**
     * Empty on a group-layer entry, and also when the pair is unmatched, since a closing index of
     * -1 makes childCount negative.
     */
    private PsdLayer[] getNameResource() {
        PsdLayer[] array = new PsdLayer[0];
        if (this.getFillResource().getCount() != 3) {
            return array;
        } else {
            int[] indexes = this.getEffectsResource();
            int childCount = indexes[1] - (indexes[0] + 1);
            if (childCount > 0) {
                PsdLayer[] old = this.layerStore.getLayers();
                array = new PsdLayer[childCount];
                System.arraycopy(old, indexes[0] + 1, array, 0, childCount);
            }

            return array;
        }
    }

    /**
     * Returns {opening, closing}. Both are -1 when this instance is not in the array; the match is
     * by reference, not equality.
     */
    private int[] getEffectsResource() {
        int groupOpeningIndex = -1;
        int groupClosingIndex = -1;
        PsdLayer[] layers = this.layerStore.getLayers();

        for(int i = 0; i < layers.length; ++i) {
            if (ObjectUtils.referenceEquals(layers[i], this)) {
                // state 3 is the "</Layer group>" marker; 1 and 2 are the group layer itself
                if (this.getFillResource().getCount() == 3) {
                    groupOpeningIndex = i;
                    groupClosingIndex = findMatchingEnd(i, layers);
                } else {
                    groupClosingIndex = i;
                    groupOpeningIndex = findMatchingStart(i, layers);
                }
                break;
            }
        }

        return new int[] { groupOpeningIndex, groupClosingIndex };
    }
}
