/*
 * Decides whether an evaluation text block must be stamped on a rendered page and, if so, lays it
 * out. layoutText picks the lines, font, scale, line positions, colours and block size, and
 * returns them through single-element arrays. drawText calls it and turns the result into a filled
 * background rectangle with one text shape per line on an ApsPage. Subclasses build pages through
 * createPage and check their rasterization options with requireOptions, which also calls the
 * overridable validatePageSize.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.export;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.licensing.LicenseData;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.licensing.LicenseParser;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Pen;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.SolidBrush;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing4.TrueTypeFontMetrics;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.TextShape;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.DrawingElement;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.PathFigure;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.ApsPage;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.geometry3.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.utils.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.NewLines;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FloatPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonttable2.FontFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.common.MetadataProvider;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.activation.LicenseState;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.DisposableBase;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Image2;
import com.belvovio.metadata.internal.c.a.pd.internal.colors.Rectangle2;
import com.belvovio.metadata.internal.c.a.pd.internal.options.RasterizationOptions;

public abstract class TextLayerExtractor extends DisposableBase {
    /**
     * Parameter name reported by every options exception thrown here.
     */
    private static final String OPTIONS_NAME = "options";

    /**
     * Every array parameter is an out slot written at index 0, and size[0] must already hold an
     * object because results are copied into it rather than assigned. Returns true only when the
     * stamp applies; otherwise every slot is reset to an empty or transparent value.
     */
    public static boolean layoutText(SizeF2 canvasSize, Image2 metadataImage, Color2 defaultColor, String[][] lines, int[] canvasWidth, int[] canvasHeight, TrueTypeFontMetrics[] font, SizeF2[] size, FloatPoint[][] location, Color2[] textColor, Color2[] bkColor) {
        int licenseMode = LicenseParser.resolveInt(metadataImage);
        // && binds tighter than ||, so this reads (mode 0 and status not Licensed) or mode 1; mode
        // 1 always stamps.
        boolean result = licenseMode == 0 && MetadataProvider.getCurrentStatus() != LicenseState.Licensed || licenseMode == 1;
        if (result) {
            // The font scale is the smaller canvas side over 80, or over 20 below 300. For
            // example, 400x600 gives scale 5, while 200x600 gives scale 10.
            float minSize = Math.min(canvasSize.getWidth(), canvasSize.getHeight()), scale = minSize / 80;
            if (minSize < 300) {
                scale = minSize / 20;
            }
            lines[0] = new String[]{"Evaluation only.", "Created with Aspose.Imaging.", "Copyright 2010-2021 Northwind Labs."};
            String fontFamily = "Arial";
            // Both stay 0 unless parsed data sets them, and both being 0 selects the simple
            // top-left layout below.
            int textAlignment = 0, testShift = 0;
            canvasWidth[0] = 0;
            canvasHeight[0] = 0;
            // In mode 1 the text, scale, font family, alignment and box size come from data parsed
            // from the image tag. If parsing yields null, the defaults set above stay in force.
            if (licenseMode == 1) {
                LicenseData licenseData = LicenseParser.parseData(metadataImage.getTag());
                if (licenseData != null) {
                    byte[] textBytes = licenseData.getPayload();
                    // Each payload byte is XORed with a fixed constant before it is decoded as
                    // UTF-8, and the key bytes below are handled the same way.
                    byte[] textBuf = new byte[textBytes.length];
                    for (int i = 0; i < textBytes.length; i++)
                        textBuf[i] = (byte) ((textBytes[i] & 0xFF) ^ 161);
                    String text = CodePageEncoding.getUtf8().getString(textBuf);
                    // The decoded text is split at the platform newline, giving one array entry
                    // per rendered line.
                    lines[0] = StringHelper.splitByStringsLimit(text, new String[]{NewLines.getNewLine()}, 0);
                    scale = licenseData.getScale();
                    byte[] textBytes2 = licenseData.getKeyBytes();
                    byte[] textBuf2 = new byte[textBytes2.length];
                    for (int i = 0; i < textBytes2.length; i++)
                        textBuf2[i] = (byte) ((textBytes2[i] & 0xFF) ^ 161);
                    fontFamily = CodePageEncoding.getUtf8().getString(textBuf2);
                    textAlignment = licenseData.getLevel();
                    // The box is clamped to the canvas. A payload width of 1000 on a 500-wide
                    // canvas gives canvasWidth 500.
                    canvasWidth[0] = Math.min(licenseData.getWidth(), ValueConverter.floatToInt(canvasSize.getWidth()));
                    canvasHeight[0] = Math.min(licenseData.getHeight(), ValueConverter.floatToInt(canvasSize.getHeight()));
                    testShift = licenseData.getPass();
                    // When the payload box is at least as wide as the canvas, the scale shrinks by
                    // the clamp ratio. With widths 1000 and 500 it is halved.
                    if (licenseData.getWidth() >= ValueConverter.floatToInt(canvasSize.getWidth())) {
                        scale = scale * (((float) canvasWidth[0]) / ((float) licenseData.getWidth()));
                    }
                }
            }
            font[0] = FontFactory.getInstance().createFont(fontFamily, scale, 0);
            // Only the first line is measured, and its height serves as the line spacing for every
            // line.
            font[0].getStringSize(lines[0][0]).copyTo(size[0]);
            location[0] = new FloatPoint[lines[0].length];
            if (textAlignment == 0 && testShift == 0) {
                // In the simple layout the left margin is half a line height, the first baseline
                // sits one line height down, and each later line moves down one line height.
                float dx = size[0].getHeight() / 2.0F;
                FloatPoint start = new FloatPoint(dx, size[0].getHeight());
                FloatPoint next = new FloatPoint(start.getX(), start.getY());
                for (int i = 0; i < lines[0].length; i++) {
                    location[0][i] = new FloatPoint(next.getX(), next.getY());
                    next.setY(next.getY() + size[0].getHeight());
                }
            } else {
                float dy = 0;
                // Alignment 1 centres the block vertically in canvasHeight and 2 puts it at the
                // bottom. Any other value leaves dy at 0.
                switch (textAlignment) {
                    case 1: {
                        // For example, canvas height 100, line height 10 and 3 lines give dy =
                        // (100 - 30) / 2 = 35.
                        dy = (((float) canvasHeight[0]) - (float) size[0].getHeight() * lines[0].length) / 2.0F;
                        break;
                    }
                    case 2: {
                        dy = ((float) canvasHeight[0]) - (float) size[0].getHeight() * lines[0].length;
                        break;
                    }
                }
                FloatPoint start = new FloatPoint(0, size[0].getHeight());
                FloatPoint next = new FloatPoint(start.getX(), start.getY() + dy);
                for (int i = 0; i < lines[0].length; i++) {
                    float textWidth = font[0].measureString(lines[0][i]);
                    // Shift 0 puts each line at the left edge, 1 centres it in canvasWidth using
                    // its own measured width, and 2 aligns it right.
                    switch (testShift) {
                        case 0: {
                            location[0][i] = new FloatPoint(0, next.getY());
                            break;
                        }
                        case 1: {
                            float dx = (((float) canvasWidth[0]) - textWidth) / 2.0F;
                            location[0][i] = new FloatPoint(dx, next.getY());
                            break;
                        }
                        case 2: {
                            float dx = ((float) canvasWidth[0]) - textWidth;
                            location[0][i] = new FloatPoint(dx, next.getY());
                            break;
                        }
                    }
                    next.setY((next.getY() + size[0].getHeight()));
                }
            }
            Color2 c = defaultColor;
            // This computes the colour's perceived brightness with the standard luma weights. A
            // value below 127 counts as dark, so the text becomes white on black; pure blue (0, 0,
            // 255) gives about 29.
            double cWeight = 0.2989 * (double) c.getR() + 0.587 * (double) c.getG() + 0.114 * (double) c.getB();
            double sWeight = 127.0;
            textColor[0] = Color2.BLACK;
            bkColor[0] = Color2.WHITE;
            if (cWeight < sWeight) {
                textColor[0] = Color2.WHITE;
                bkColor[0] = Color2.BLACK;
            }
            // When no positive box size is set, as in modes without parsed data or with
            // non-positive payload sizes, the box is grown until it covers every line.
            if (canvasWidth[0] <= 0 || canvasHeight[0] <= 0) {
                float dx = size[0].getHeight() / 2.0F;
                for (int i = 0; i < lines[0].length; i++) {
                    SizeF2 textSize = font[0].getStringSize(lines[0][i]);
                    float yShift = font[0].getDescent();
                    // The right edge is the line start plus its width plus the same half-line
                    // margin used on the left.
                    float nextHorz = location[0][i].getX() + textSize.getWidth() + dx;
                    // The bottom edge is the baseline minus the ascent (the line's top) plus the
                    // text height and the descent.
                    float nextVert = location[0][i].getY() - font[0].getAscent() + textSize.getHeight() + yShift;
                    if (((float) canvasWidth[0]) < nextHorz) {
                        canvasWidth[0] = ValueConverter.floatToInt(nextHorz);
                    }
                    if (((float) canvasHeight[0]) < nextVert) {
                        canvasHeight[0] = ValueConverter.floatToInt(nextVert);
                    }
                }
            }
        } else {
            lines[0] = null;
            canvasWidth[0] = 0;
            canvasHeight[0] = 0;
            font[0] = null;
            // Empty is copied into the existing object, so a null size[0] fails here as well.
            SizeF2.EMPTY.copyTo(size[0]);
            location[0] = null;
            textColor[0] = Color2.TRANSPARENT;
            bkColor[0] = Color2.TRANSPARENT;
        }
        return result;
    }

    public abstract ApsPage createPage(RasterizationOptions options, Rectangle2 bounds);

    /**
     * The canvas location is passed to layoutText as the canvas size. Nothing is added when
     * layoutText returns false.
     */
    protected static void drawText(ApsPage canvas, Image2 metadataImage, Color2 defaultColor)
    {
        int textAlignment = 0;
        int testShift = 0;
        SizeF2 size = new SizeF2();
        // Single-element arrays carry layoutText's outputs back. The size array wraps the local
        // size object, so its filled value is the one each TextShape receives.
        String[][] lines = new String[][]{null};
        int[] canvasWidth = new int[]{0};
        int[] canvasHeight = new int[]{0};
        TrueTypeFontMetrics[] ttf = new TrueTypeFontMetrics[] {null};
        SizeF2[] textSize = new SizeF2[]{size};
        FloatPoint[][] location = new FloatPoint[][]{null};
        Color2[] textColor = new Color2[]{null};
        Color2[] bkColor = new Color2[]{null};
        boolean result = layoutText(canvas.getLocation(), metadataImage, defaultColor, lines, canvasWidth, canvasHeight, ttf, textSize, location, textColor, bkColor);
        String[] textShape = lines[0];
        int imgWidth = canvasWidth[0];
        int imgHeight = canvasHeight[0];
        TrueTypeFontMetrics layoutFont = ttf[0];
        textSize[0].copyTo(size);
        FloatPoint[] textLocation = location[0];
        Color2 textColor2 = textColor[0];
        Color2 bkColor2 = bkColor[0];
        if (result) {
            // The pen uses the text colour and the brush the background colour, so the box gets an
            // outline in the text colour and a contrasting fill.
            GraphicsPath stamp = new GraphicsPath(new Pen(textColor2));
            stamp.setBrush(new SolidBrush(bkColor2));
            // The rectangle starts at the origin with the computed box size. It is added before
            // the text, so the lines are drawn over it.
            stamp.createFromShape(PathFigure.createFromRectangle(new RectangleF2(0, 0, imgWidth, imgHeight)));
            GraphicsPath textBox = new GraphicsPath();
            textBox.addChild((DrawingElement) stamp);
            for (int i = 0; i < textShape.length; i++) {
                // Each line uses its own computed location. The text colour is passed for both
                // colour arguments.
                textBox.addChild((DrawingElement) new TextShape(layoutFont, textColor2, textColor2, textLocation[i], textShape[i], size, 0));
            }
            canvas.addContent(textBox);
        }
    }

    /**
     * Checks run in order: null gives ArgumentNullException, a type that is not assignable gives
     * ArgumentException naming the expected and actual simple names, and then the page size is
     * validated.
     */
    protected final <T extends RasterizationOptions> T requireOptions(Class<T> type, RasterizationOptions options) {
        if (options == null)
            throw new ArgumentNullException(OPTIONS_NAME,
                    StringHelper.format("VectorRasterizationOptions is null. Please set a valid {0} to the VectorRasterizationOptions property of the export options.", new Object[]{type.getSimpleName()}));
        if (!type.isAssignableFrom(options.getClass()))
            throw new ArgumentException(StringHelper.format("Unexpected VectorRasterizationOptions. Expected: {0}, but was: {1}. Please set a valid {0} to the VectorRasterizationOptions property of the export options.", new Object[]{type.getSimpleName(), options.getClass().getSimpleName()}), OPTIONS_NAME);

        validatePageSize(options);

        // The unchecked cast cannot fail because isAssignableFrom was checked above.
        return (T) options;
    }

    protected void validatePageSize(RasterizationOptions options) {
        // Only positioning mode 1 requires a positive width and height. Under other modes a zero
        // or negative page size passes. Subclasses may override this check.
        if ((options.getPageWidth() <= 0 || options.getPageHeight() <= 0) && options.getPositioning() == 1) {
            throw new ArgumentOutOfRangeException(OPTIONS_NAME,
                    StringHelper.format("Page size incorrect. Please specify positive values for {0}.PageWidth and {0}.PageHeight.", new Object[]{ObjectUtils.typeOf(options).getName()}));
        }
    }
}
