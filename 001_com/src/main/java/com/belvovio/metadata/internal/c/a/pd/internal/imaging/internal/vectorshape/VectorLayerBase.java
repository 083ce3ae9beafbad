/*
 * Shared base for the vector records: it holds the pen style and the order that seeds entity
 * names, and supplies helpers that map colours to palettes and stamp names and handles on
 * entities. applyRecord and applyStyle do nothing here, so subclasses override only the table they
 * need.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.vectorshape;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.DrawingEntity;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.Palette;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.SymbolTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.dwg.TextStyleTable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.strokes.PenInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.INamedLayered;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.entities.IEntityProperties;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntegerFormatter;

public abstract class VectorLayerBase implements DrawingEntity {
    private PenInfo style;
    private int order;

    public final PenInfo getStyle() {
        return this.style;
    }

    public final void setStyle(PenInfo value) {
        this.style = value;
    }

    @Override
    public final int getOrder() {
        return this.order;
    }

    @Override
    public final void setOrder(int value) {
        this.order = value;
    }

    @Override
    public void applyRecord(SymbolTable table) {
    }

    @Override
    public void applyStyle(TextStyleTable table) {
    }

    protected final Palette createDescriptor(Color2 color) {
        // Default ink and paper colours map to an empty palette; any other colour becomes an RGB
        // palette and its alpha is dropped.
        return Color2.isEqualTo(color, Color2.DEFAULT_INK) || Color2.isEqualTo(color, Color2.DEFAULT_PAPER) ? Palette.empty() : new Palette(color.getRed(), color.getGreen(), color.getBlue());
    }

    protected final void writeZeroLabel(IEntityProperties entity, PenInfo info) {
        // The handle is always "0"; the PenInfo argument is not read.
        entity.setHandle("0");
    }

    protected final void writeIndex(INamedLayered entity, int oder) {
        // The name is the record's order plus the given offset, formatted with "X2", so each
        // offset gives a distinct sum within one record.
        entity.setName(IntegerFormatter.format(this.order + oder, "X2"));
    }
}
