/*
 * Describes a brush through a ColorEntry that holds style, color and pattern. A record comes from
 * parsing a compact body, from a ColorEntry, or from a Brush through fromGraphics, which maps
 * hatch and solid brushes onto pattern, style and color. Rendering adds the brush built by
 * ColorEntry.createBrush to the canvas objects.
 */
package com.belvovio.metadata.internal.imaging.raster2.internal.records;

import com.belvovio.metadata.internal.imaging.raster2.internal.brushes.HatchBrush;
import com.belvovio.metadata.internal.imaging.raster2.internal.canvas.Canvas2;
import com.belvovio.metadata.internal.imaging.raster2.internal.errors.CodecException;
import com.belvovio.metadata.internal.imaging.raster2.internal.graphics.Brush;
import com.belvovio.metadata.internal.imaging.raster2.internal.graphics.Color2;
import com.belvovio.metadata.internal.imaging.raster2.internal.graphics.SolidBrush;
import com.belvovio.metadata.internal.font.records.ColorEntry;
import com.belvovio.metadata.internal.imaging.raster2.internal.recordbase.BaseRecord;
import com.belvovio.metadata.internal.imaging.raster2.internal.rendering.RenderContext2;

import java.awt.Color;
import java.io.IOException;

public final class WmfRecord764 extends BaseRecord // create brush
{
    ColorEntry pen;
    /**
     * Background color, set only by fromGraphics for hatch brushes; it is not written out and
     * stays null for every other record.
     */
    private Color color = null;

    public WmfRecord764() {}

    public WmfRecord764(ColorEntry pen) {
        this.pen = pen;
    }

    public WmfRecord764(int pattern, Color color, int style)
    {
        // The arguments are reordered here, because ColorEntry takes style, color, pattern.
        this.pen = new ColorEntry(style, color, pattern);
    }

    public static WmfRecord764 fromGraphics(Brush graphics)
    {
        // These defaults hold for brush types other than hatch and solid: black, pattern 0 and
        // style 0.
        Color color = Color.BLACK;
        int pattern = 0;
        int style = 0;
        if (graphics instanceof HatchBrush)
        {
            pattern = 2;
            HatchBrush hatch = (HatchBrush)graphics;
            // Hatch styles above 6 fall back to style 0; for example, hatch style 9 becomes style
            // 0.
            if (hatch.getHatchStyle() <= 6) // out of range test
                style = hatch.getHatchStyle();
            color = Color2.toColor(hatch.getForegroundColor());
        }
        else if (graphics instanceof SolidBrush)
        {
            SolidBrush solid = (SolidBrush)graphics;
            color = Color2.toColor(solid.getColor());
        }

        WmfRecord764 record = new WmfRecord764(pattern, color, style);
        if (graphics instanceof HatchBrush)
        {
            HatchBrush hatch = (HatchBrush)graphics;
            // The hatch background color does not fit into the ColorEntry, so it is kept
            // separately in color.
            record.color = Color2.toColor(hatch.getBackgroundColor());
        }
        return record;
    }

    public WmfRecord762 toBrushRecord()
    {
        // Only the color carries over; the new WmfRecord762 keeps style and width at 0.
        return new WmfRecord762(pen.getColor());
    }

    @Override
    public void read(byte[] bytes, int offset, int length) throws CodecException, IOException {
        pen = new ColorEntry();
        pen.readCompact(bytes, offset);
    }

    @Override public int getType() { return 764; }
    @Override public int getSize() { return pen.compactSize(); }

    @Override
    public int write(byte[] bytes, int offset) {
        return pen.writeCompact(bytes, offset);
    }

    @Override
    public void render(Canvas2 canvas, RenderContext2 ctx, int cbOffsetToNextData) throws CodecException {
        canvas.addObject(pen.createBrush());
        super.render(canvas, ctx, cbOffsetToNextData);
    }

    public Color getColor() {
        return color;
    }

}
