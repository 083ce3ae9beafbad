/*
 * Wraps a TextModel as an element, passing reads and writes of text, font, fill color and
 * paragraph format through to it under the syncRoot lock. Transform data comes from the model only
 * when it is a TransformableTextModel; otherwise getTransformMatrix and getTextBounds fall back to
 * the element's position and size, and getGlyphRuns returns null. The instance owns a frame image,
 * closing it when it is replaced and disposing it on release. Static helpers resolve a Font
 * through FontResolver and check whether the created face matches the request rather than a
 * default.
 */
package com.belvovio.metadata.internal.c.a.i.internal.transform;

import com.belvovio.metadata.internal.core.imaging.engine.Color2;
import com.belvovio.metadata.internal.core.imaging.engine.FloatPoint;
import com.belvovio.metadata.internal.core.imaging.engine.FloatRectangle;
import com.belvovio.metadata.internal.core.imaging.engine.FloatSize;
import com.belvovio.metadata.internal.core.imaging.engine.Font;
import com.belvovio.metadata.internal.imaging.raster2.Image3;
import com.belvovio.metadata.internal.core.imaging.engine.Point2;
import com.belvovio.metadata.internal.core.imaging.engine.StringFormat;
import com.belvovio.metadata.internal.core.imaging.engine.internal.drawing.MatrixHelper;
import com.belvovio.metadata.internal.core.imaging.engine.internal.elements.PortionElement;
import com.belvovio.metadata.internal.core.imaging.engine.internal.errors.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.font.FontFallbackManager;
import com.belvovio.metadata.internal.c.a.i.internal.fontinfo.FontInfo;
import com.belvovio.metadata.internal.core.imaging.engine.internal.fontinfo.FontResolver;
import com.belvovio.metadata.internal.core.imaging.engine.internal.fonts.Font2;
import com.belvovio.metadata.internal.core.imaging.engine.internal.fonts.FontSettings;
import com.belvovio.metadata.internal.core.imaging.engine.internal.fonts.SystemFontFactory;
import com.belvovio.metadata.internal.core.imaging.engine.internal.glyphs.GlyphRuns;
import com.belvovio.metadata.internal.core.imaging.engine.internal.graphics.FontSource;
import com.belvovio.metadata.internal.core.imaging.engine.internal.platform.RuntimeInfo;
import com.belvovio.metadata.internal.core.imaging.engine.internal.runtime.TypeUtils;
import com.belvovio.metadata.internal.core.imaging.engine.internal.system.MathUtils;
import com.belvovio.metadata.internal.core.imaging.engine.internal.system.StringHelper;
import com.belvovio.metadata.internal.core.imaging.engine.internal.textlayout.PortionTextMetrics;
import com.belvovio.metadata.internal.core.imaging.engine.internal.textlayout.TextMetrics;

public class TextPortion extends ElementBase {
    private Image3 frameFormat;
    private PortionTextMetrics metricsCache;
    private boolean autoFit;
    /**
     * Must be set through setPortion before any delegating getter runs, since none of them checks
     * it for null.
     */
    private TextModel portion;
    /**
     * Read once when the class loads; isFontAvailable compares created fonts against it.
     */
    private final static String defaultFontName = FontSettings.getInstance().getDefaultFontName();

    private TextPortion() {
    }

    public String getFontFamily() {
        synchronized (syncRoot) {
            return portion.getFontFamily();
        }
    }

    public final FloatRectangle getTextBounds() {
        TransformableTextModel tPortion = TypeUtils.as(portion, TransformableTextModel.class);
        if (tPortion != null) {
            float scale = MatrixHelper.getScale(getTransformMatrix());
            return tPortion.getLayout().getBounds(scale);
        }
        // Non-transformable portions report a rectangle at the empty point, sized from the
        // element's own getSize().
        return new FloatRectangle(FloatPoint.getEmpty(), FloatSize.fromSize(getSize()));
    }

    public String getText() {
        synchronized (syncRoot) {
            return portion.getText();
        }
    }

    public void setText(String value) {
        synchronized (syncRoot) {
            portion.setText(value);
        }
    }

    public Font getFont() {
        synchronized (syncRoot) {
            Font font = portion.getFont();
            if (font != null) {
                return font;
            }
            // A fresh fallback Font is built on every call when the model has none.
            return new Font("Arial", 10.0F, 3);
        }
    }

    /**
     * Built lazily from this portion on the first call and reused afterwards.
     */
    public final TextMetrics getFontCache() {
        if (metricsCache == null) {
            metricsCache = new PortionTextMetrics(this);
        }
        return metricsCache;
    }

    public Color2 getFillColor() {
        synchronized (syncRoot) {
            return portion.getFillColor();
        }
    }

    public double[] getTransformMatrix() {
        synchronized (syncRoot) {
            TransformableTextModel trData = TypeUtils.as(portion, TransformableTextModel.class);
            if (trData != null) {
                return trData.getTransformMatrix();
            }
            // The fallback is an identity matrix with the element's position as translation, so x
            // 5 and y 7 give {1, 0, 0, 1, 5, 7}.
            return new double[]{1.0, 0.0, 0.0, 1.0, getX(), getY()};
        }
    }

    public final void setTransformMatrix(double[] value) {
        // The length is checked first, so a wrong-sized array throws even when the model would
        // ignore it; a non-transformable model drops a valid matrix silently.
        if (value.length != 6) {
            throw new ArgumentException("Transform matrix length must 6");
        }
        TransformableTextModel tPortion = TypeUtils.as(portion, TransformableTextModel.class);
        if (tPortion != null) {
            tPortion.setTransformMatrix(value);
        }
    }

    public final GlyphRuns getGlyphRuns() {
        TransformableTextModel tPortion = TypeUtils.as(portion, TransformableTextModel.class);
        if (tPortion == null) {
            return null;
        }
        synchronized (syncRoot) {
            return tPortion.getGlyphRuns();
        }
    }

    public Image3 getFrameFormat() {
        return frameFormat;
    }

    public void setFrameFormat(Image3 value) {
        // Setting the current image again returns early so it is not closed while still in use;
        // any other value closes the old image before the new one is stored.
        if (frameFormat == value) {
            return;
        }
        if (frameFormat != null) {
            frameFormat.close();
        }
        frameFormat = value;
    }

    public final boolean isAutoFit() {
        return autoFit;
    }

    public final void setAutoFit(boolean value) {
        autoFit = value;
    }

    public StringFormat getParagraphFormat() {
        synchronized (syncRoot) {
            return portion.getParagraphFormat();
        }
    }

    public TextModel getPortion() {
        return portion;
    }

    public void setPortion(TextModel value) {
        portion = value;
    }

    /**
     * Draws at the element's x and y using the size from getFont(), so the Arial fallback size
     * applies when the model has no font.
     */
    public void renderText(String str) {
        portion.drawText(str, new Point2(getX(), getY()),
                getFont().getSize(), getFillColor());
    }

    public static TextPortion create() {
        return new TextPortion();
    }

    private static float scaleSize(float size, double scale) {
        // Scales below 0.001 in magnitude are treated as no scale: size 12 with scale 0.0005 stays
        // 12, while scale 0.5 gives 6.
        if (MathUtils.abs(scale) < 0.001) {
            return size;
        }
        return (float)(size * scale);
    }

    public static Font resolveFont(Font font, float scale, double zoom, FontSource fontCache) {
        String fontName = font.getName();
        int fontStyle = font.getStyle();
        // The lookup uses the requested name; a hit replaces it with the full name and ORs that
        // entry's style bits into the requested style.
        FontInfo fontInfo = FontResolver.findFontInfo(font.getName());
        if (fontInfo != null) {
            fontName = fontInfo.getFullName();
            fontStyle |= fontInfo.getStyle();
        }
        // The size comes from scaleSize(scale, zoom), not from font.getSize(): scale 12 with zoom
        // 2 gives 24, and a zoom near zero leaves 12.
        Font resFont = new Font(fontName, scaleSize(scale, zoom), fontStyle, 2);

        // Fall back to the family name when the full font name is not available
        if (fontInfo != null && !isFontAvailable(resFont, fontCache)) {
            // The family-name font keeps the same size and style and is returned without a second
            // availability check.
            resFont =  new Font(fontInfo.getFamilyName(), scaleSize(scale, zoom), fontStyle, 2);
        }

        return resFont;
    }
    public static boolean isFontAvailable(Font font, FontSource fontCache) {
        // The probe font is disposed in the finally block on every return path.
        Font2 f = FontResolver.createFont(font, fontCache);
        try {
            if (RuntimeInfo.getRuntimeType() != 0) {
                // Only the fallback default font counts as missing here
                return !StringHelper.areEqual(f.getName(),
                        FontFallbackManager.getDefault().getDefaultName());
            }

            // A request for another face whose probe comes back with the default font name is
            // reported unavailable.
            if (!font.getName().equals(defaultFontName) &&
                    f.getName().equals(defaultFontName)) {
                return false;
            }
            // Otherwise the face counts as available unless its name matches the system factory's
            // default font.
            return !StringHelper.areEqual(f.getName(),
                    SystemFontFactory.getDefaultFont().getName());
        }
        finally {
            f.dispose();
        }
    }

    public static Font withFontName(Font font, String name) {
        return new Font(name, font.getSize(), font.getStyle(), font.getUnit());
    }

    public final PortionElement getFirstPortion() {
        // Returns the first child that is a PortionElement, or null when there is none.
        for(Element ptn : getChildren()) {
            if (TypeUtils.is(ptn, PortionElement.class)) {
                return (PortionElement)ptn;
            }
        }
        return null;
    }

    @Override
    protected void releaseManagedResources() {
        // Disposes and clears the frame image before the base class releases its own resources, so
        // a second release skips it.
        if (frameFormat != null) {
            frameFormat.dispose();
            frameFormat = null;
        }
        super.releaseManagedResources();
    }
}
