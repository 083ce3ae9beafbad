/*
 * Holds the layers and raw data for the Lr32 key, together with a content length fixed when the
 * object is built. Unlike LayerChannelsResource, it never measures its layers. Its reported length
 * is simply the number given to the constructor.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.psd.warp;

import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.c.a.cd.internal.layers.ImageResource;

public class WideChannelsResource extends ImageResource implements LayersResource {
    public static final int TYPE_CODE = 0x4c723332; // 'Lr32'
    /**
     * The only source of getLength; it stays the same when the layers or data are replaced later.
     */
    private final int size;
    private com.belvovio.metadata.internal.c.a.cd.internal.layers.PsdLayer[] layers;
    private byte[] data;

    public WideChannelsResource(int size) {
        this.size = size;
    }

    @Override
    public int getKey() {
        return TYPE_CODE;
    }

    @Override
    public final com.belvovio.metadata.internal.c.a.cd.internal.layers.PsdLayer[] getLayers() {
        return layers;
    }

    @Override
    public final void setLayers(com.belvovio.metadata.internal.c.a.cd.internal.layers.PsdLayer[] value) {
        layers = value;
    }

    /**
     * Reports the constructor's size as is, so it can disagree with the layers or data held.
     */
    @Override
    public int getLength() {
        return this.size;
    }

    @Override
    public int getHeaderSize() {
        return 5;
    }

    @Override
    public int getSignature() {
        return 0x3842494d; // '8BIM'
    }

    @Override
    public final byte[] getData() {
        return this.data;
    }

    @Override
    public final void setData(byte[] value) {
        this.data = value;
    }

    @Override
    public void save(StreamContainer container, int descriptorCompressionMode) {
        throw new NotImplementedException("Saving of 32 bit channels is not implemented");
    }
}
