/*
 * Builds, for each frame component and keyed by its scan index byte, the ByteResampler that brings
 * it to full resolution, chosen by comparing getDcTable with maxHorizontal and getAcTable with
 * maxVertical. getResampler looks a component up by the same key.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpegresample;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dictionaries.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.jpeg.FrameComponent;

public class ResamplerMap {

    private final Dictionary2<ByteResampler> resamplers;

    public ResamplerMap(FrameComponent[] components, int maxHorizontal, int maxVertical) {
        this.resamplers = new Dictionary2<ByteResampler>();
        for (FrameComponent curr : components) {
            if ((curr.getDcTable() & 0xFF) == maxHorizontal && (curr.getAcTable() & 0xFF) == maxVertical) {
                resamplers.add(curr.getScanIndex() & 0xFF, new IdentityResampler());
            } else if ((curr.getDcTable() & 0xFF) * 2 == maxHorizontal && (curr.getAcTable() & 0xFF) == maxVertical) {
                // getHorizontalSampling picks plain duplication for values below 2 and the
                // triangle-filter resampler otherwise; the same test picks between the two-way
                // resamplers below.
                if (curr.getHorizontalSampling() < 2) {
                    resamplers.add(curr.getScanIndex() & 0xFF, new NearestUpsampler());
                } else {
                    resamplers.add(curr.getScanIndex() & 0xFF, new FancyUpsampler());
                }
            } else if ((curr.getDcTable() & 0xFF) * 2 == maxHorizontal && (curr.getAcTable() & 0xFF) * 2 == maxVertical) {
                if (curr.getHorizontalSampling() < 2) {
                    resamplers.add(curr.getScanIndex() & 0xFF, new BlockUpsampler(curr));
                } else {
                    resamplers.add(curr.getScanIndex() & 0xFF, new FancyUpsampler2x2());
                }
            } else {
                // Ratios that divide evenly, including components halved only vertically, get
                // UpsampleTransform; others get no entry, and a zero factor here throws
                // ArithmeticException.
                if (maxHorizontal % (curr.getDcTable() & 0xFF) == 0 && maxVertical % (curr.getAcTable() & 0xFF) == 0) {
                    resamplers.add(curr.getScanIndex() & 0xFF, new UpsampleTransform(curr, maxHorizontal, maxVertical));
                }
            }
        }
    }

    public ByteResampler getResampler(FrameComponent component) {
        return this.resamplers.getValue(component.getScanIndex() & 0xFF);
    }
}
