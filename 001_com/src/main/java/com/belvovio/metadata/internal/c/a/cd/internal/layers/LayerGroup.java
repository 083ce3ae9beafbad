/*
 * Represents a group of layers inside a PSD image whose layers are kept in one flat array, with
 * LayerTree working out which layers belong to the group. Adding a layer or a nested group builds
 * a new array with the new entries spliced in and assigns it back to the owning image. The group's
 * bounds are the union of its children's bounds. The blend mode is mirrored into the section
 * divider resource, which is looked up lazily and cached until the resources change.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.layers;

import com.belvovio.metadata.internal.c.a.cd.IColorPalette;
import com.belvovio.metadata.internal.c.a.cd.Point;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.imageformats.PsdImageException;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.Int32PixelLoader;
import com.belvovio.metadata.internal.rle.PsdImage;
import com.belvovio.metadata.internal.c.a.cd.internal.psdlayer.ImageInfo;
import com.belvovio.metadata.internal.c.a.cd.internal.psdresources.LayerNameResource;
import com.belvovio.metadata.internal.c.a.cd.internal.psd.warp.SectionDividerResource;
import com.belvovio.metadata.internal.conversion2.TypeConverter;

/**
 * 
 * A layer group: the opening layer of a section divider pair that holds the
 * child layers placed between the pair.
 * 
 */
public class LayerGroup extends PsdLayer {
    /**
     * Cache filled by syncPosition; it is null until the first lookup and is reset by
     * onResourcesChanged.
     */
    private SectionDividerResource sectionInfo = null;

    LayerGroup(PsdImage psdImage) {
        this(psdImage.getHeader(), psdImage.getColorPalette());
    }

    /**
     * Copies geometry, flags, mask, additional info, name and resources from another layer. The
     * blend mode is set through super, so only the base value changes and the section divider
     * resource is left as it is.
     */
    LayerGroup(PsdLayer layer) {
        this(layer.getImageInfo(), layer.getPalette());
        setTop(layer.getTop());
        setBottom(layer.getBottom());
        setLeft(layer.getLeft());
        setRight(layer.getRight());
        setChannels(layer.getChannels());

        setLayerFlags(layer.getLayerFlags());
        setClipping(layer.getClipping());
        setFlags(layer.getFlags());
        setExtraFlags(layer.getExtraFlags());

        setLayerMask(layer.getLayerMask());
        setAdditionalInfo(layer.getAdditionalInfo());
        setName(layer.getName());
        setResources(layer.getResources());

        resetChannelData();
        super.setBlendMode(layer.getBlendMode());
    }

    public LayerGroup(ImageInfo info, IColorPalette palette) {
        setImageInfo(info);
        setPalette(palette);
        addResource(new LayerGroupResource(this));
    }

	@Override
	public long getBlendMode() {
        return syncPosition().getBlendMode();
	}

	/**
	 * The section divider resource keeps the exact value, passthrough included, and getBlendMode
	 * reads it back from there, so callers see passthrough even though the base layer stores the
	 * normal value.
	 */
	@Override
	public void setBlendMode(long value) {
        syncPosition().setBlendMode(value);
        super.setBlendMode(value == 0x70617373 ? 0x6E6F726DL : value);// treat passthrough mode as normal
    }

    public final PsdLayer[] resizeChannels() {
        return findShortResource();
    }

    /**
     * Width and height come from the union of the children's bounds, not from the layer's own
     * edges; with no owner, both are those of an empty rectangle.
     */
    @Override
    public int getWidth() {
        return invalidateLayerInfo().Clone().getWidth();
    }

    @Override
    public int getHeight() {
        return invalidateLayerInfo().Clone().getHeight();
    }

    public final void appendLayer(PsdLayer layer) {
        insertLayer(layer, -1);
    }

    /**
     * pos is an absolute index into the owning image's layer array. For example, with five layers
     * and pos 2, layers 0-1 are copied, the item goes to index 2, and old layers 2-4 shift to 3-5.
     * A negative pos, or one at or beyond range[1], is changed to range[1].
     */
    final void insertLayer(PsdLayer item, int pos) {
        // The item is given this group's owner first, so it belongs to the same image it is
        // inserted into.
        if (item.getOwner() != this.getOwner()) {
            item.setOwner(getOwner());
        }

        PsdImage container = findTimestampResource();
        int[] range = new LayerTree(container).getRange(this);

        // out-of-range positions append at the end of the group
        if (pos < 0 || pos >= range[1]) {
            pos = range[1];
        }

        PsdLayer[] source = container.getLayers();
        PsdLayer[] target = new PsdLayer[source.length + 1];

        for (int i = 0; i < pos; i++) {
            target[i] = source[i];
        }

        target[pos] = item;

        for (int i = pos + 1; i < target.length; i++) {
            target[i] = source[i - 1];
        }

        container.setLayers(target);
    }

    /**
     * Clears the cached section resource so syncPosition scans the new resource list; the call
     * that follows refills the cache right away.
     */
    @Override
    public void onResourcesChanged() {
        super.onResourcesChanged();
        // recreate cached resource
        sectionInfo = null;
        syncPosition();
    }

    /**
     * pos is relative to the group's contents and may be from 0 to range[1] - (range[0] + 1). For
     * example, range {3, 7} allows 0 to 3, and pos 1 becomes absolute index 5 once range[0] + 1 is
     * added. The divider and the new group header go to pos and pos + 1, later layers shift by
     * two, and the new group is returned.
     */
    public final LayerGroup addGroup(String name, int pos) {
        PsdImage container = findTimestampResource();

        int[] range = new LayerTree(container).getRange(this);
        int maxIndex = range[1] - (range[0] + 1);

        if (pos < 0 || pos > maxIndex) {
            throw new PsdImageException("Index must be in bounds of Layers count");
        }

        PsdLayer[] items = createLayerPair(name, false, getImageInfo(), getColorPalette());

        PsdLayer[] source = container.getLayers();
        PsdLayer[] target = new PsdLayer[source.length + 2];

        // When range[0] is negative, pos is used without shifting.
        if (range[0] >= 0) {
            pos = pos + range[0] + 1;
        }

        for (int i = 0; i < pos; i++) {
            target[i] = source[i];
        }

        target[pos] = items[0];
        target[pos + 1] = items[1];

        for (int i = pos; i < source.length; i++) {
            target[i + 2] = source[i];
        }

        container.setLayers(target);

        items[0].setOwner(getOwner());
        items[1].setOwner(getOwner());

        return (LayerGroup) items[1];
    }

    /**
     * Returns the closing divider first and the group header second, which is the order addGroup
     * places them in the layer array.
     */
    public static PsdLayer[] createLayerPair(String name, boolean collapsed, ImageInfo info, IColorPalette palette) {
        Pen endHeader = Pen.createDivider(info, palette);
        LayerGroup startHeader = createGroup(name, collapsed, info, palette);

        return new PsdLayer[] { endHeader, startHeader };
    }

    /**
     * Returns an empty rectangle when the group has no owner. Otherwise it starts from the first
     * child's bounds, even if that child is a group, and unions in each later child that is not a
     * LayerGroup; with no children the result is a new Rectangle.
     */
    public final Rectangle invalidateLayerInfo() {
        if (this.getOwner() == null) {
            return Rectangle.getEmpty();
        }

        PsdLayer[] children = findShortResource();
        Rectangle totalBounds = new Rectangle();

        if (children != null && children.length > 0) {
            children[0].getBounds().CloneTo(totalBounds);
            int i;
            for (i = 1; i < children.length; i++) {
                if (TypeConverter.isInstanceOf(children[i], LayerGroup.class)) {
                    continue;
                } else {
                    totalBounds = Rectangle.union(totalBounds.Clone(), children[i].getBounds().Clone());
                }
            }
        }
        return totalBounds;
    }

    /**
     * Offsets pixel loading by the negative origin of the group bounds, so bounds starting at (10,
     * 20) give the point (-10, -20).
     */
    @Override
    public Int32PixelLoader getPixelLoader(Rectangle clipRect) {
        Rectangle cropRect = invalidateLayerInfo().Clone();
        return new Int32PixelLoader(clipRect.Clone(), new Point(-cropRect.getX(), -cropRect.getY()));
    }

    /**
     * Finds the first SectionDividerResource among the resources and caches it; if there is none,
     * it returns null and searches again on the next call.
     */
    final SectionDividerResource syncPosition() {
        if (sectionInfo == null) {
            for (int i = 0; i < getResources().length; i++) {
                SectionDividerResource res = TypeConverter.cast(getResources()[i], SectionDividerResource.class);
                if (res != null) {
                    sectionInfo = res;
                    break;
                }
            }
        }
        return sectionInfo;
    }

    /**
     * Resources are set before setBlendMode because setBlendMode writes through syncPosition,
     * which needs the section divider resource to exist. The divider value is 1 when collapsed and
     * 2 otherwise, and a layer flags byte of -1 sets every bit.
     */
    private static LayerGroup createGroup(String name, boolean collapsed, ImageInfo info, IColorPalette palette) {
        LayerGroup res = new LayerGroup(info, palette);
        res.setResources(new ImageResource[] {
                new LayerNameResource(name),
                new SectionDividerResource(collapsed ? 1 : 2, 0)
        });
        res.setName(name);
        res.setFlags(24);
        res.setLayerFlags((byte) -1);
        res.setBlendMode(0x70617373);

        return res;
    }

    private PsdLayer[] findShortResource() {
        return LayerTree.getChildren(this);
    }

    /**
     * A group works only inside a PsdImage owner; a missing owner or any other kind of owner
     * throws.
     */
    private PsdImage findTimestampResource() {
        PsdImage container = TypeConverter.cast(getOwner(), PsdImage.class);
        if (container == null) {
            throw new PsdImageException("Layer group container not found.");
        }

        return container;
    }
}
