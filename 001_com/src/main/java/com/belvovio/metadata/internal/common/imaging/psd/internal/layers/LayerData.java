/*
 * Carries the layer section of an image as plain data: an array of layer records, an array of
 * channel infos and an integer version. The setters store the given array references directly, so
 * later changes to a caller's array show through the getters.
 */
package com.belvovio.metadata.internal.common.imaging.psd.internal.layers;

import com.belvovio.metadata.internal.common.imaging.psd.internal.options.ImageDataBase;
import com.belvovio.metadata.internal.common.imaging.psd.internal.records.ChannelInfo;
import com.belvovio.metadata.internal.common.imaging.psd.internal.records.LayerRecord;

public class LayerData extends ImageDataBase {
    private ChannelInfo[] channelInfos;
    private LayerRecord[] layers;
    private int version;

    public LayerRecord[] getLayers() {
        return this.layers;
    }

    public void setLayers(LayerRecord[] layers) {
        this.layers = layers;
    }

    public ChannelInfo[] getChannelInfos() {
        return this.channelInfos;
    }

    public void setChannelInfos(ChannelInfo[] channelInfos) {
        this.channelInfos = channelInfos;
    }

    public int getVersion() {
        return this.version;
    }

    public void setVersion(int version) {
        this.version = version;
    }
}
