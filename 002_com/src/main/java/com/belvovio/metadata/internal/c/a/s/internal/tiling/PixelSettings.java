/*
 * Holds an enabled flag and a label with value semantics. copy, clone and Clone each return a new
 * PixelSettings filled through copyTo. equals compares both fields, using ObjectUtil.areEqual for
 * the labels.
 */
package com.belvovio.metadata.internal.c.a.s.internal.tiling;

import com.belvovio.metadata.internal.convert.ChartRendererBase;
import com.belvovio.metadata.internal.converted.imaging.core.ms.System.ObjectUtil;

public class PixelSettings extends ChartRendererBase{
    public boolean enabled;
    public String label;

    public void copyTo(final PixelSettings memberwiseCloneOut) {
        final PixelSettings memberwiseCloneOut2 = (memberwiseCloneOut == null) ? new PixelSettings() : memberwiseCloneOut;
        memberwiseCloneOut2.enabled = this.enabled;
        memberwiseCloneOut2.label = this.label;
    }

    public PixelSettings copy() {
        final PixelSettings pixelSettings = new PixelSettings();
        this.copyTo(pixelSettings);
        return pixelSettings;
    }

    @Override
    public Object clone() {
        return this.copy();
    }

    private boolean isEqualTo(final PixelSettings pixelSettings) {
        return pixelSettings.enabled == this.enabled && ObjectUtil.areEqual((Object)pixelSettings.label, (Object)this.label);
    }

    @Override
    public boolean equals(final Object o) {
        return !ObjectUtil.referenceEquals(null, o) && (ObjectUtil.referenceEquals(this, o) || (o instanceof PixelSettings && this.isEqualTo((PixelSettings) o)));
    }

    @Override
    public int hashCode() {
        // Both fields go into the hash, so objects that equals treats as equal get equal hashes; a
        // null label adds 0.
        return 31 * (this.enabled ? 1 : 0) + (this.label == null ? 0 : this.label.hashCode());
    }

    @Override
    public Object Clone() {
        return this.copy();
    }
}
