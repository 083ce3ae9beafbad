/*
 * Holds the style settings of one layer as strings. The layer name is set on construction, and
 * linetype, color, line weight, transparency and line cap stay null until their setters run.
 * accept feeds the object to a LayerDescriptorVisitor, first as a descriptor and then once for
 * each of six element types.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.dwfexport;

import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.dwfelements.ContentElement;
import com.belvovio.metadata.internal.c.a.cd.internal.dwfelements.FontElement;
import com.belvovio.metadata.internal.c.a.cd.internal.dwfelements.GraphicElement;
import com.belvovio.metadata.internal.c.a.cd.internal.dwfelements.PropertyElement;
import com.belvovio.metadata.internal.c.a.cd.internal.dwfelements.RasterElement;
import com.belvovio.metadata.internal.c.a.cd.internal.dwfelements.ThumbnailElement;
import com.belvovio.metadata.internal.c.a.cd.internal.layerdescriptors.LayerDescriptor;
import com.belvovio.metadata.internal.c.a.cd.internal.layerdescriptors.LayerDescriptorVisitor;

public class DwfLayerProperties implements LayerDescriptor {

    private String layer;
    private String linetype;
    private String color;
    private String lineWeight;
    private String transparency;
    private String lineCap;

    /**
     * Only the layer name is given here; the other properties must be set afterwards or read as
     * null.
     */
    public DwfLayerProperties(String layer) {
        setLayer(layer);
    }

    @Override
    public final String getLayer() {
        return layer;
    }

    @Override
    public final void setLayer(String value) {
        layer = value;
    }

    @Override
    public final String getLinetype() {
        return linetype;
    }

    @Override
    public final void setLinetype(String value) {
        linetype = value;
    }

    @Override
    public final String getColor() {
        return color;
    }

    @Override
    public final void setColor(String value) {
        color = value;
    }

    @Override
    public final String getLineWeight() {
        return lineWeight;
    }

    @Override
    public final void setLineWeight(String value) {
        lineWeight = value;
    }

    @Override
    public final String getTransparency() {
        return transparency;
    }

    @Override
    public final void setTransparency(String value) {
        transparency = value;
    }

    @Override
    public final String getLineCap() {
        return lineCap;
    }

    @Override
    public final void setLineCap(String value) {
        lineCap = value;
    }

    @Override
    public final void accept(LayerDescriptorVisitor visitor) {
        // A null visitor makes accept do nothing instead of failing.
        if (visitor == null) {
            return;
        }

        // The visitor sees calls in this order: the descriptor itself, then graphic, raster, font,
        // thumbnail, content and property.
        visitor.visitDescriptor(this);
        // Each of these visits receives this same object passed through TypeConverter.cast to the
        // named element type.
        visitor.visit((GraphicElement) TypeConverter.cast(this, GraphicElement.class));
        visitor.visit((RasterElement) TypeConverter.cast(this, RasterElement.class));
        visitor.visit((FontElement) TypeConverter.cast(this, FontElement.class));
        visitor.visit(TypeConverter.cast(this, ThumbnailElement.class));
        visitor.visit(TypeConverter.cast(this, ContentElement.class));
        visitor.visit(TypeConverter.cast(this, PropertyElement.class));
    }
}
