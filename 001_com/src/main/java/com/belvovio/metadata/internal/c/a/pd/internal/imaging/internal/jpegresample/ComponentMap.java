/*
 * Picks a downsampler for each frame component and stores it under the component's scan index so
 * that getComponent can fetch it later. The choice compares the component's getDcTable and
 * getAcTable bytes with the map-wide componentCount and sampleFactor. Construction throws for any
 * configuration other than matching values, a halved getDcTable value, or both values halved.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpegresample;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.FrameComponent;
import com.belvovio.metadata.internal.c.a.pd.internal.errors.commands;

public class ComponentMap {
    private final Dictionary2<Downsampler> components;
    private final int componentCount;
    private final int sampleFactor;

    public Downsampler getComponent(int scanIndex) {
        // Keys are the unsigned scan-index bytes set in the constructor.
        return components.getValue(scanIndex);
    }

    public ComponentMap(FrameComponent[] components, int componentCount, int sampleFactor) {
        this.componentCount = componentCount;
        this.sampleFactor = sampleFactor;

        this.components = new Dictionary2<Downsampler>();
        for (FrameComponent component : components) {
            // Bytes are masked so that they read as 0..255. With componentCount 2 and sampleFactor
            // 2, values (2,2) get the identity downsampler, (1,2) the horizontal one and (1,1) the
            // 2x2 one.
            if ((component.getDcTable() & 0xff) == this.componentCount && (component.getAcTable() & 0xff) == this.sampleFactor) {
                this.components.set(component.getScanIndex() & 0xff, new IdentityDownsampler());
            } else if ((component.getDcTable() & 0xff) * 2 == this.componentCount && (component.getAcTable() & 0xff) == this.sampleFactor) {
                this.components.set(component.getScanIndex() & 0xff, new HorizontalDownsampler());
            } else if ((component.getDcTable() & 0xff) * 2 == this.componentCount && (component.getAcTable() & 0xff) * 2 == this.sampleFactor) {
                this.components.set(component.getScanIndex() & 0xff, new Downsampler2x2());
            } else {
                throw new commands("Component configuration", new NotSupportedException("Jpeg component configuration not supported."));
            }
        }
    }
}
