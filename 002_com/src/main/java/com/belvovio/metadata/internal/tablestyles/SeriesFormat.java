/*
 * Plain holder for one series' formatting: a kind byte that starts at 1, plus fill, line and
 * effect style objects. copyFrom overwrites all four fields from another instance.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.c.a.s.internal.styleprops.Cell3D;
import com.belvovio.metadata.internal.c.a.s.internal.styleprops.ExtensionBase;

class SeriesFormat extends PresetBase {
    private byte kind = 1;
    private Cell3D fillStyle;
    private ExtensionBase lineStyle;
    private ExtensionBase effectStyle;

    public byte getKind() {
        return kind;
    }

    public void setKind(byte value) {
        kind = value;
    }

    public Cell3D getFillStyle() {
        return fillStyle;
    }

    public void setFillStyle(Cell3D value) {
        fillStyle = value;
    }

    public ExtensionBase getLineStyle() {
        return lineStyle;
    }

    public void setLineStyle(ExtensionBase value) {
        lineStyle = value;
    }

    public ExtensionBase getEffectStyle() {
        return effectStyle;
    }

    public void setEffectStyle(ExtensionBase value) {
        effectStyle = value;
    }

    /**
     * Assigns the style references rather than cloning them, so afterwards both instances share
     * the same fill, line and effect objects. A null source throws NullPointerException at the
     * first field read.
     */
    public void copyFrom(SeriesFormat source) {
        kind = source.kind;
        fillStyle = source.fillStyle;
        lineStyle = source.lineStyle;
        effectStyle = source.effectStyle;
    }

}
