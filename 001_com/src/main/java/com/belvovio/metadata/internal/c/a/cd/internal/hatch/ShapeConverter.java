/*
 * Turns a fill description into a drawing brush: plain colour fills become solid brushes, and
 * pattern fills go to convertShape, which picks a brush by the runtime type of the pattern shape.
 * Rotated and pattern line shapes, arcs and corner shapes map to numbered hatch styles chosen from
 * their angle, percentage or style index, while other bitmap fills are rebuilt as an image
 * texture. Raw pattern bits are wrapped into a one-bit bitmap, transparent fills are redrawn with
 * a colour key and saved as PNG, and the texture is scaled, offset and rotated before use.
 */
package com.belvovio.metadata.internal.c.a.cd.internal.hatch;

import com.belvovio.metadata.internal.c.a.cd.internal.codec.BitmapDecoder;
import com.belvovio.metadata.internal.c.a.cd.internal.codec.ColorTable;
import com.belvovio.metadata.internal.c.a.cd.internal.codec.DefaultFilter;
import com.belvovio.metadata.internal.bundled.core.graphics.internal.brush.ArgbColor;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.BitmapImage2;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.GraphicsContext;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.ImageCodec;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.RectangleF2;
import com.belvovio.metadata.internal.c.a.cd.internal.fontcache.CompressStream;
import com.belvovio.metadata.internal.c.a.cd.internal.font.ArcShape;
import com.belvovio.metadata.internal.c.a.cd.internal.font.BitmapFill;
import com.belvovio.metadata.internal.c.a.cd.internal.font.BrushImage;
import com.belvovio.metadata.internal.c.a.cd.internal.font.CornerShape;
import com.belvovio.metadata.internal.c.a.cd.internal.font.FillType;
import com.belvovio.metadata.internal.c.a.cd.internal.font.PatternFill;
import com.belvovio.metadata.internal.c.a.cd.internal.font.PatternShape;
import com.belvovio.metadata.internal.c.a.cd.internal.font.RotatedShape;
import com.belvovio.metadata.internal.c.a.cd.internal.font.RoundedShape;
import com.belvovio.metadata.internal.c.a.cd.internal.font.ShapeBase;
import com.belvovio.metadata.internal.imaging.codec.ImageAttributes;
import com.belvovio.metadata.internal.imaging.codec.ImageFormat2;
import com.belvovio.metadata.internal.bundled.core.graphics.internal.paint.Brush;
import com.belvovio.metadata.internal.bundled.core.graphics.internal.paint.Color2;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.HatchBrush;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Image2;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Matrix2;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.SolidBrush;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.bundled.core.graphics.system.EnumExtensions;
import com.belvovio.metadata.internal.bundled.core.graphics.system.io.MemoryStream;

public class ShapeConverter {
    /**
     * Hatch style used for PatternShape fills whose folded angle is 0 or 90.
     */
    static final int DEFAULT_KIND = 4;

    private static int counter = 0;

    /**
     * For fill type 5 the background comes from the pattern shape; otherwise a BrushImage built
     * from three zeros is passed, and both scale factors are fixed at 1.
     */
    public static Brush createFill(BrushImage fill) {
        if (fill == null)
            return null;
        else {
            BrushImage background = new BrushImage(0, 0, 0);
            if (EnumExtensions.equals(FillType.class, fill.getFillType(), FillType.class, 5L))
                background = ((PatternFill) fill.getShape()).getBackgroundColor();

            return createFillScaled(fill, background, 1.0F, 1.0F);
        }
    }

    /**
     * Same as createFillScaled with both scale factors 1 and the caller's background.
     */
    static Brush createFillWithOffset(BrushImage fill, BrushImage background) {
        return createFillScaled(fill, background, 1.0F, 1.0F);
    }

    /**
     * Fill types 0 and 1 give a solid brush from toColor, type 7 a grey solid brush with the red
     * component used for all three channels, type 5 goes to convertShape with the fill's
     * transparent flag, and any other type returns null.
     */
    static Brush createFillScaled(BrushImage fill, BrushImage background, float scaleX, float scaleY) {
        if (fill == null)
            return null;
        else if (!EnumExtensions.equals(FillType.class, fill.getFillType(), FillType.class, 0L) && !EnumExtensions.equals(FillType.class, fill.getFillType(), FillType.class, 1L))
            if (EnumExtensions.equals(FillType.class, fill.getFillType(), FillType.class, 7L))
                return new SolidBrush(Color2.fromRgb(TypeConverter.toInt(fill.getRed()), TypeConverter.toInt(fill.getRed()), TypeConverter.toInt(fill.getRed())));
            else if (EnumExtensions.equals(FillType.class, fill.getFillType(), FillType.class, 5L))
                return convertShape(fill.getShape(), background, scaleX, scaleY, fill.isTransparent());
            else {
                return null;
            }
        else {
            return new SolidBrush(toColor(fill));
        }
    }

    public static Brush convertShape(ShapeBase shape, BrushImage color, float scaleX, float scaleY, boolean transparent) {
        if (shape == null)
            return null;
        else {
            Brush brush = null;
            Color2 foreground = toColor(color);
            // Checks run in order, so a shape matching several types takes the first branch; a
            // shape matching none returns null.
            if (TypeConverter.isInstance(shape, RotatedShape.class)) {
                RotatedShape rotated = (RotatedShape) shape;
                int hatchStyle = 0;
                float angle = rotated.getAngle();
                // Folds angles of 180 or more into 0 to 180, e.g. 450 becomes 450 - 180 * 2 = 90;
                // negative angles are left unchanged.
                if (angle >= 180.0F)
                    angle -= 180.0F * (int) (angle / 180.0F);

                // Pick the hatch direction from the line angle
                if (angle == 0.0F) {
                    hatchStyle = 0;
                } else if (angle == 90.0F) {
                    hatchStyle = 1;
                } else if (angle > 90.0F) {
                    // 135 degrees gives style 2; 45, or any negative angle, reaches the next
                    // branch and gives style 3.
                    hatchStyle = 2;
                } else if (angle < 90.0F) {
                    hatchStyle = 3;
                }

                Color2 background = Color2.BACKGROUND;
                // A transparent fill passes a null background to the hatch brush.
                if (transparent)
                    background = null;

                brush = new HatchBrush(hatchStyle, foreground, background);
            } else if (TypeConverter.isInstance(shape, PatternShape.class)) {
                PatternShape pattern = (PatternShape) shape;
                int hatchStyle = DEFAULT_KIND;
                float angle = pattern.getAngle();
                if (angle >= 180.0F) {
                    angle -= 180.0F * (int) (angle / 180.0F);
                }

                // After folding, 270 becomes 90 and keeps the default style, while 45 or 135
                // switch to style 5.
                if (angle != 0.0F && angle != 90.0F) {
                    hatchStyle = 5;
                }

                Color2 background = Color2.BACKGROUND;
                if (transparent) {
                    background = null;
                }

                brush = new HatchBrush(hatchStyle, foreground, background);
            } else if (TypeConverter.isInstance(shape, BitmapFill.class)) {
                if (TypeConverter.isInstance(shape, ArcShape.class)) {
                    ArcShape arc = (ArcShape) shape;
                    int percent = arc.getPercentage();
                    // Below 1 percent the fill is plain background and above 90 plain foreground,
                    // so only 1 to 90 reach the hatch mapping.
                    if (percent < 1) {
                        return new SolidBrush(Color2.BACKGROUND);
                    }

                    if (percent > 90) {
                        return new SolidBrush(foreground);
                    }

                    // Map the fill percentage to one of the percent hatch styles
                    int hatchStyle = 0;
                    // Bands: 1-5 give 6, 6-10 give 7, 11-20 give 8, 21-25 give 9, 26-30 give 10,
                    // 31-40 give 11, 41-50 give 12, 51-60 give 13, 61-70 give 14, 71-75 give 15,
                    // 76-80 give 16 and 81-90 give 17; e.g. 33 fails every test up to the 31-40
                    // band and yields 11.
                    hatchStyle = percent <= 0 || percent >= 6 ? (percent <= 5 || percent >= 11 ? (percent <= 10 || percent >= 21 ? (percent <= 20 || percent >= 26 ? (percent <= 25 || percent >= 31 ? (percent <= 30 || percent >= 41 ? (percent <= 40 || percent >= 51 ? (percent <= 50 || percent >= 61 ? (percent <= 60 || percent >= 71 ? (percent <= 70 || percent >= 76 ? (percent <= 75 || percent >= 81 ? (percent <= 80 || percent >= 91 ? 0 : 17) : 16) : 15) : 14) : 13) : 12) : 11) : 10) : 9) : 8) : 7) : 6;
                    Color2 background = Color2.BACKGROUND;

                    // Here transparency, from the call or from the arc itself, uses Color2.EMPTY
                    // rather than null.
                    if (transparent || arc.isTransparent()) {
                        background = Color2.EMPTY;
                    }

                    brush = new HatchBrush(hatchStyle, foreground, background);
                } else {
                    BitmapFill bitmapFill = (BitmapFill) shape;
                    if (TypeConverter.isInstance(bitmapFill, CornerShape.class)) {
                        // Style index 2 to 6 becomes index 1 to 5, mapped to hatch styles 1, 3, 2,
                        // 4 and 5 in turn; any other style index gives 0, e.g. style index 3 gives
                        // index 2 and hatch 3.
                        int index = ((CornerShape) bitmapFill).getStyleIndex() - 1;
                        int hatchStyle = 0;
                        if (index == 1) {
                            hatchStyle = 1;
                        } else if (index == 2) {
                            hatchStyle = 3;
                        } else if (index == 3) {
                            hatchStyle = 2;
                        } else if (index == 4) {
                            hatchStyle = 4;
                        } else if (index == 5) {
                            hatchStyle = 5;
                        }

                        Color2 background = Color2.BACKGROUND;
                        if (transparent || bitmapFill.isTransparent()) {
                            // Transparent corner fills get a white background with zero alpha.
                            background = Color2.fromArgbComponents(0, 255, 255, 255);
                        }

                        brush = new HatchBrush(hatchStyle, foreground, background);
                    } else {
                        byte[] data = bitmapFill.getData();
                        // Rounded shapes keep their bytes as given; all other bitmap fills treat
                        // them as raw pattern bits.
                        if (!TypeConverter.isInstance(shape, RoundedShape.class)) {
                            // Wrap the raw pattern bits into a two-colour bitmap
                            byte[] source = data;
                            int width = bitmapFill.getWidth();
                            int height = bitmapFill.getHeight();
                            BitmapDecoder decoder = new BitmapDecoder();
                            decoder.setWidth(width);
                            decoder.setHeight(height);
                            // Palette entry 1 is set to the fill colour, so set bits draw in that
                            // colour at one bit per pixel with two colours used.
                            ColorTable palette = new DefaultFilter();
                            palette.setActive(true);
                            palette.getEntries()[1] = color;
                            decoder.setPalette(palette);
                            decoder.setBitsPerPixel(1);
                            decoder.setPlanes(1);
                            decoder.setColorsUsed(2);
                            // All dimensions and palette settings are made before prepare, and the
                            // memory stream starts with the header it produces.
                            decoder.prepare();
                            MemoryStream stream = new MemoryStream(decoder.getHeader());

                            try {
                                CompressStream writer = new CompressStream(stream);
                                decoder.setWriter(writer);
                                // The pattern bytes go through the writer attached to the decoder,
                                // and finish is called before the stream contents are taken as the
                                // new image bytes.
                                writer.write(source, 0, source.length);
                                writer.finish();
                                data = ((MemoryStream) writer.getStream()).toArray();
                            } finally {
                                if (stream != null) {
                                    stream.dispose();
                                }

                            }
                        }

                        // Transparent fills are decoded, redrawn onto a new bitmap of the same
                        // size with a colour key, and re-encoded as PNG, replacing data.
                        if (transparent || bitmapFill.isTransparent()) {
                            ImageCodec sourceImage = ImageCodec.load(new MemoryStream(data));

                            try {
                                BitmapImage2 targetImage = new BitmapImage2(sourceImage.getWidth(), sourceImage.getHeight());

                                try {
                                    GraphicsContext graphics = GraphicsContext.create(targetImage);

                                    try {
                                        ImageAttributes attributes = new ImageAttributes();
                                        ArgbColor.fromArgb(0, 255, 255, 255).toColorValue();
                                        attributes.setColorKey(ArgbColor.getKeyColor().toColorValue(), ArgbColor.getKeyColor().toColorValue());
                                        // The three points give the top-left, top-right and
                                        // bottom-left corners of the target, so the source is
                                        // drawn unrotated across the full bitmap.
                                        graphics.fillImagePointsStyled(sourceImage, new FloatPoint[]{new FloatPoint(0.0F, 0.0F), new FloatPoint(targetImage.getWidth(), 0.0F), new FloatPoint(0.0F, targetImage.getHeight())}, new RectangleF2(0.0F, 0.0F, targetImage.getWidth(), targetImage.getHeight()), 2, attributes);
                                        MemoryStream output = new MemoryStream();

                                        try {
                                            targetImage.save(output, ImageFormat2.getPng());
                                            data = output.toArray();
                                        } finally {
                                            if (output != null) {
                                                output.dispose();
                                            }

                                        }
                                    } finally {
                                        if (graphics != null) {
                                            graphics.dispose();
                                        }

                                    }
                                } finally {
                                    if (targetImage != null) {
                                        targetImage.dispose();
                                    }

                                }
                            } finally {
                                if (sourceImage != null) {
                                    sourceImage.dispose();
                                }

                            }
                        }

                        Image2 texture = new Image2(data);
                        // Texture scale is 1 / (divisor * scale): with scaleX 1 that is 0.25 for
                        // most fills and 0.5 for rounded shapes.
                        float divisor = 4.0F;
                        if (TypeConverter.isInstance(bitmapFill, RoundedShape.class)) {
                            divisor = 2.0F;
                        }

                        float textureScaleX = 1.0F / (divisor * scaleX);
                        float textureScaleY = 1.0F / (divisor * scaleY);
                        // Corner shapes instead use scaleX directly on both axes, dropping the
                        // divisor.
                        if (TypeConverter.isInstance(shape, CornerShape.class)) {
                            textureScaleX = textureScaleY = scaleX;
                        }

                        float tileWidth = bitmapFill.getTileWidth();
                        float tileHeight = bitmapFill.getTileHeight();
                        // Rounded tiles are doubled then scaled, e.g. a tile width of 8 with
                        // scaleX 1 gives 8 * 2 * 0.5 = 8.
                        if (TypeConverter.isInstance(shape, RoundedShape.class)) {
                            tileWidth = bitmapFill.getTileWidth() * 2.0F * textureScaleX;
                            tileHeight = bitmapFill.getTileHeight() * 2.0F * textureScaleY;
                        }

                        // Scale and offset are set first and the rotation by the fill angle is
                        // applied afterwards, then the tile rectangle bounds the texture.
                        Matrix2 transform = new Matrix2(textureScaleX, 0.0D, 0.0D, textureScaleY, bitmapFill.getOffsetX(), bitmapFill.getOffsetY());
                        transform.rotate(bitmapFill.getAngle());
                        texture.setTransform(transform);
                        texture.setBounds(new RectangleF2(0.0F, 0.0F, tileWidth, tileHeight));
                        brush = texture;
                    }
                }
            }

            return brush;
        }
    }

    /**
     * A null fill gives Color2.EMPTY; otherwise the colour comes only from the red, green and blue
     * values, and the transparent flag does not change it.
     */
    public static Color2 toColor(BrushImage fill) {
        if (fill == null) {
            return Color2.EMPTY;
        } else {
            int alpha = 255;
            if (fill.isTransparent()) {
                int noAlpha = 0;
            }

            return Color2.fromRgb(TypeConverter.toInt(fill.getRed()), TypeConverter.toInt(fill.getGreen()), TypeConverter.toInt(fill.getBlue()));
        }
    }

}
