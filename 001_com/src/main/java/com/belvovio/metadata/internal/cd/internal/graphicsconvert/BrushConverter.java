/*
 * Turns a drawing brush into a record for the output. Solid brushes, and path-style brushes
 * reduced to their first palette color, become a fill record of kind 0. Hatched colors become a
 * fill record of kind 2 with a reduced hatch style, and gradient brushes become a texture fill
 * holding a bitmap rendered by ImageConverter. ConvertBrush checks the runtime type in a fixed
 * order and throws for any other brush. mapBrushType is also called by PenConverter, so editing
 * its table changes both fills and hatched pens.
 */
package com.belvovio.metadata.internal.cd.internal.graphicsconvert;

import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.cd.internal.brushes.BlendedColor;
import com.belvovio.metadata.internal.c.a.cd.internal.brushes.GradientBrush;
import com.belvovio.metadata.internal.c.a.cd.internal.brushes.PathBrush;
import com.belvovio.metadata.internal.c.a.cd.internal.brushes.PathGeometry;
import com.belvovio.metadata.internal.c.a.cd.internal.brushes.SolidBrush;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.Brush;
import com.belvovio.metadata.internal.c.a.cd.internal.objects.BrushData;
import com.belvovio.metadata.internal.c.a.cd.internal.patterns.TextureFillData;
import com.belvovio.metadata.internal.c.a.cd.internal.records.FillData;
import com.belvovio.metadata.internal.c.a.cd.internal.structures.ImageData;

/// <summary>
/// Set of conversion methods.
/// </summary>
public final class BrushConverter {
    /**
     * A null brush matches none of the instanceof tests, so it reaches the
     * ArgumentOutOfRangeException at the end.
     */
    public static BrushData ConvertBrush(Brush brush) {
        if (brush instanceof SolidBrush) {
            int argb = ((SolidBrush) brush).getColor().toArgb();
            FillData fillData = new FillData();
            fillData.setArgb(argb);
            fillData.setKind(0);
            return fillData;
        }
        if (brush instanceof BlendedColor) {
            BlendedColor blendedColor = (BlendedColor) brush;
            // The stored style is the reduced one; for example, style 25 is stored as 0 and style
            // 33 as 1.
            int hatchStyle = mapBrushType(blendedColor.getHatchStyle());
            int argb2 = blendedColor.getColor().toArgb();
            FillData fillData2 = new FillData();
            fillData2.setArgb(argb2);
            fillData2.setKind(2);
            fillData2.setHatchStyle(hatchStyle);
            return fillData2;
        }
        if (brush instanceof GradientBrush) {
            GradientBrush gradientBrush = (GradientBrush) brush;
            // The image is rendered over the brush bounds, and renderToImage throws
            // NotSupportedException when that image is not a ColorTarget.
            ImageData image = ImageConverter.renderToImage(gradientBrush.getImage(), gradientBrush.getBounds());
            TextureFillData textureFillData = new TextureFillData();
            textureFillData.setImage(image);
            textureFillData.setMode(0);
            return textureFillData;
        }
        if (brush instanceof PathGeometry) {
            // Only the first palette color is kept, so a multi-color palette collapses into a
            // plain solid fill of kind 0.
            int argb3 = ((PathGeometry) brush).getPalette().getColors()[0].toArgb();
            FillData fillData3 = new FillData();
            fillData3.setArgb(argb3);
            fillData3.setKind(0);
            return fillData3;
        }
        if (!(brush instanceof PathBrush)) {
            throw new ArgumentOutOfRangeException("brush", "Support only SolidBrush, HatchBrush and TextureBrush.");
        }
        // Same reduction as the branch above: the first palette color becomes a solid fill.
        int argb4 = ((PathBrush) brush).getPalette().getColors()[0].toArgb();
        FillData fillData4 = new FillData();
        fillData4.setArgb(argb4);
        fillData4.setKind(0);
        return fillData4;
    }

    // Maps a hatch style onto one of the six basic hatch styles (0..5).
    public static int mapBrushType(int i) {
        // Styles 24 to 29, 32, 33 and 39 are folded onto 0 or 1, so 26 gives 1 and 32 gives 0. Any
        // other value outside 0..5, negatives included, takes the default and gives 0.
        switch (i) {
            case 0:
            case 25:
            case 27:
            case 29:
            case 32:
            case 39:
                return 0;
            case 1:
            case 24:
            case 26:
            case 28:
            case 33:
                return 1;
            case 2:
                return 2;
            case 3:
                return 3;
            case 4:
                return 4;
            case 5:
                return 5;
            default:
                return 0;
        }
    }

    /**
     * Only static members, so instances are never needed.
     */
    private BrushConverter() {
    }
}
