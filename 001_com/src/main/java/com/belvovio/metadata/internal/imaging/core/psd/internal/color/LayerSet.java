/*
 * Keeps the tagged blocks attached to a layer as one array and serialises them against the
 * document context, whose version selects each block's header size. getDataSize predicts the byte
 * count that writeLayers produces; both pad every block's content to a four-byte boundary, so the
 * two must change together. The lookup helpers return the first block matching an id or a type, or
 * null. addLayer appends by replacing the array. deepClone copies the array and deep-clones the
 * blocks that support it.
 */
package com.belvovio.metadata.internal.imaging.core.psd.internal.color;

import com.belvovio.metadata.internal.imaging.core.psd.ImageRegion;
import com.belvovio.metadata.internal.imaging.core.psd.ByteStream;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.layerresources.ResourceB;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.layerresources.ResourceD;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.layerresources.ResourceH;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.layerresources.ResourceI;
import com.belvovio.metadata.internal.imaging.core.psd.fileformats.psd.layers.layerresources.ResourceU;
import com.belvovio.metadata.internal.imaging.psd.fileformats.psd.layers.layerresources.NameResource;
import com.belvovio.metadata.internal.imaging.core.psd.internal.util.LayerPredicate;
import com.belvovio.metadata.internal.imaging.core.psd.internal.util.ObjectComparer;
import com.belvovio.metadata.internal.imaging.core.psd.internal.util.DeepCloneable;
import com.belvovio.metadata.internal.imaging.core.psd.internal.util.ArrayBuffer;
import com.belvovio.metadata.internal.imaging.core.psd.internal.types.ByteRounder;
import com.belvovio.metadata.internal.imaging.core.psd.internal.document.DocumentContext;
import com.belvovio.metadata.internal.imaging.core.psd.system.collections.Generic.ItemList;
import com.belvovio.metadata.internal.psd.fileformats.psd.layers.TaggedBlock;

public class LayerSet implements DeepCloneable, Cloneable {
    /**
     * getDataSize and writeLayers need this for the format version, so it must be set before
     * either runs on a non-empty set; deepClone shares it with the copy.
     */
    private DocumentContext context;
    /**
     * Starts as an empty array; setLayers accepts null, and every reader below treats null as no
     * blocks.
     */
    private TaggedBlock[] layers;

    ///#region Public Properties

    public final TaggedBlock[] getLayers() {
        return layers;
    }

    public final void setLayers(TaggedBlock[] value) {
        layers = value;
    }

    public final int getDataSize() {
        int dataSize = 0;
        if (getLayers() != null) {
            for (TaggedBlock layer : getLayers()) {
                // Each block counts its header plus its content; a content length of 10 adds 2
                // padding bytes, for 12 plus the header.
                dataSize += layer.getLength() + layer.getHeaderSize(context.getVersion());
                // Some tagged blocks can require padding:
                if (layer.getLength() % 4 != 0) {
                    dataSize += 4 - (layer.getLength() % 4);
                }
            }
        }

        return dataSize;
    }

    ///#endregion

    ///#region Ctor

    public LayerSet(DocumentContext context) {
        this.context = context;
        setLayers(new TaggedBlock[0]);
    }

    ///#endregion

    ///#region Methods

    /**
     * Find layer by id
     *
     * @param id Layer id
     * @return Layer
     */
    public final TaggedBlock findLayerById(int id) {
        if (getLayers() != null) {
            for (TaggedBlock layer : getLayers()) {
                // A linear scan returns the first match, so a duplicate id hides later blocks with
                // the same id.
                if (layer.getId() == id) {
                    return layer;
                }
            }
        }

        return null;
    }

    final TaggedBlock findLayerByType(LayerPredicate predicate) {
        if (getLayers() != null) {
            for (TaggedBlock layer : getLayers()) {
                // Unlike findLayer, this compares the type from ObjectComparer.typeOf by identity,
                // and it skips null entries.
                if (layer != null && ObjectComparer.typeOf(layer) == predicate) {
                    return layer;
                }
            }
        }

        return null;
    }

    public final ResourceB getResourceB() {
        // Each typed getter below returns null when the set holds no block of that type.
        return (ResourceB) findLayerByType(ByteRounder.toType(ResourceB.class));
    }

    public final NameResource getResourceO() {
        return (NameResource) findLayerByType(ByteRounder.toType(NameResource.class));
    }

    final ResourceU getResourceU() {
        return (ResourceU) findLayerByType(ByteRounder.toType(ResourceU.class));
    }

    public final ResourceH getResourceH() {
        return (ResourceH) findLayerByType(ByteRounder.toType(ResourceH.class));
    }

    public final ResourceI getResourceI() {
        return (ResourceI) findLayerByType(ByteRounder.toType(ResourceI.class));
    }

    public final ResourceD getResourceD() {
        return (ResourceD) findLayerByType(ByteRounder.toType(ResourceD.class));
    }

    public final void setContext(DocumentContext value) {
        context = value;
    }

    public final void writeLayers(ByteStream stream) {
        if (getLayers() != null) {
            for (TaggedBlock layer : getLayers()) {
                int dataSize = layer.getLength();
                // Padding is taken from the declared length before writing, mirroring getDataSize;
                // a length of 7 writes one zero byte afterwards.
                int startPositon = dataSize % 4;
                layer.writeContent(stream, context.getVersion());
                // Some tagged blocks can require padding:
                if (startPositon != 0) {
                    stream.write(new byte[4 - startPositon]);
                }
            }
        }
    }

    public final void addLayer(TaggedBlock layer) {
        // Copies into a list, appends and builds a fresh array, so each call reallocates the whole
        // array and duplicates are kept; a null array starts from an empty list.
        ItemList<TaggedBlock> layers =  getLayers() != null ? new ItemList<TaggedBlock>(ArrayBuffer.<TaggedBlock>asList(getLayers())) : new ItemList<TaggedBlock>();
        layers.addItem(layer);
        setLayers(layers.toArray(new TaggedBlock[0]));
    }

    public final void flushLayerResource() {
        ResourceH resource = getResourceH();
        if (resource != null) {
            resource.flush();
        }
    }

    public final void moveLayerResource(ImageRegion resBounds, ImageRegion oldBounds) {
        ResourceU resourceU = getResourceU();
        if (resourceU != null) {
            // The resource moves only if it still sits at the old bounds' origin, comparing its
            // coordinates after conversion to int; otherwise it stays where it is.
            if (ByteRounder.toInt(resourceU.getX()) == oldBounds.getX() &&
                    ByteRounder.toInt(resourceU.getY()) == oldBounds.getY()) {
                resourceU.setX(resBounds.getX());
                resourceU.setY(resBounds.getY());
            }
        }
    }

    /**
     * Find layer by predicate
     *
     * @param predicate Predicate
     * @return Layer
     */
    public final TaggedBlock findLayer(LayerPredicate predicate) {
        // Returns null at once when the predicate type is not a TaggedBlock type; otherwise it
        // returns the first block that is an instance, subclasses included.
        if (ByteRounder.toType(TaggedBlock.class).isAssignableFrom(predicate)) {
            TaggedBlock[] blocks = getLayers();
            if (blocks != null) {
                for (int index = 0; index < blocks.length; index++) {
                    final TaggedBlock block = blocks[index];
                    if (predicate.isInstance(block)) {
                        return block;
                    }
                }
            }
        }

        return (TaggedBlock) null;
    }

    ///#endregion

    @Override
    public final Object deepClone() {
        // The field-by-field copy comes first, so the copy shares context; the array is then
        // replaced so that changes to its slots do not reach the original.
        LayerSet copy = (LayerSet) cloneObject();
        if (layers != null) {
            TaggedBlock[] copies = new TaggedBlock[layers.length];
            for (int index = 0; index < layers.length; index++) {
                TaggedBlock block = layers[index];
                // Blocks that cannot deep-clone themselves stay shared between both sets.
                copies[index] = block instanceof DeepCloneable
                        ? (TaggedBlock) ((DeepCloneable) block).deepClone() : block;
            }
            copy.layers = copies;
        }
        return copy;
    }

    protected Object cloneObject() {
        try {
            return super.clone();
        } catch (CloneNotSupportedException exception) {
            // This cannot happen in practice because the class implements Cloneable; the checked
            // exception is wrapped so the method needs no throws clause.
            throw new IllegalStateException(exception);
        }
    }
}
