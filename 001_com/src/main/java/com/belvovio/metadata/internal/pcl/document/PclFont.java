/*
 * Describes one PCL font in the form the renderer needs: name, size, vertical metrics, space
 * width, style bits, colours and a paint mode. It is built either from a platform ApsFont, taking
 * its metrics directly, or from a soft-font source, deriving metrics from the source's header
 * values. TrueType soft fonts get their metrics only when updateSize is called with a point size.
 * A negative size marks mirrored metrics, which invertMetrics sets and copy keeps. Width measuring
 * goes through one shared static PCLTextMeasurer, and equals and hashCode compare sixteen value
 * fields, leaving out the two font sources, metrics and baseSize.
 */
package com.belvovio.metadata.internal.pcl.document;

import com.belvovio.metadata.internal.c.a.pd.internal.pcl.util.PCLCalculator;
import com.belvovio.metadata.internal.c.a.pd.internal.pcl.util.PCLTextMeasurer;
import com.belvovio.metadata.internal.c.a.pd.internal.printerfonts.BitmapFontHeader;
import com.belvovio.metadata.internal.c.a.pd.internal.printerfonts.FontBase;
import com.belvovio.metadata.internal.c.a.pd.internal.printerfonts.FontPosture;
import com.belvovio.metadata.internal.c.a.pd.internal.printerfonts.FontWeight;
import com.belvovio.metadata.internal.c.a.pd.internal.printerfonts.GlyphData;
import com.belvovio.metadata.internal.c.a.pd.internal.printerfonts.GlyphFormat;
import com.belvovio.metadata.internal.c.a.pd.internal.printerfonts.PaperSize;
import com.belvovio.metadata.internal.c.a.pd.internal.printerfonts.TrueTypeFont;
import com.belvovio.metadata.internal.foundation.drawing.ApsFont;

import java.awt.FontMetrics;

public class PclFont {
    /**
     * Same value as the literal the ApsFont constructor uses to widen the space of fonts of size 4
     * or less.
     */
    private static final float NARROW_SPACE_SCALE = 1.04894F;
    private ApsFont drawingFont;
    private PaperSize<? extends FontBase, ? extends GlyphData> fontSource;
    private String fontName;
    private float size;
    private float baseSize;
    private float ascent;
    private float descent;
    private float lineGap;
    /**
     * Bit 1 marks bold and bit 2 marks italic; isBold and isItalic test these bits.
     */
    private int styleFlags;
    private FontMetrics metrics;
    private boolean monospaced;
    private float boundingWidth;
    /**
     * Default used when neither constructor nor updateSize sets a value, as for ApsFont-based
     * fonts.
     */
    private float nominalSize = 10.0F;
    private float spaceWidth;
    private boolean customEncoding;
    private boolean fromSoftFont;
    /**
     * Both colours start as black. copy clones them without a null check, so they must not be set
     * to null before a copy.
     */
    private Color2 fillColor = new Color2((short)0, (short)0, (short)0);
    private Color2 strokeColor = new Color2((short)0, (short)0, (short)0);
    private float scale = 1.0F;
    private PclPaintMode paintMode;
    /**
     * Shared by every instance and created once in the static block at the end of the class.
     */
    private static PCLTextMeasurer textMeasurer;

    /**
     * Copies name, size, vertical metrics, style flags and space width straight from the platform
     * font. Fields it does not touch, such as baseSize, boundingWidth and fontSource, keep their
     * defaults.
     */
    public PclFont(ApsFont drawingFont) {
        this.paintMode = PclPaintMode.FILL;
        this.drawingFont = drawingFont;
        this.fontName = drawingFont.getName();
        this.size = drawingFont.getSize();
        this.ascent = drawingFont.getAscent();
        this.descent = drawingFont.getDescent();
        this.lineGap = drawingFont.getLineGap();
        this.styleFlags = drawingFont.getStyleFlags();
        this.spaceWidth = drawingFont.getCharWidth(' ');
        // Small fonts get a slightly wider space. For example, a space width of 2.0 at size 4
        // becomes 2.09788.
        if(this.size <= 4.0F) {
            this.spaceWidth *= 1.04894F;
        }

        // Monospacing is decided by case-sensitive substring matches on the name. A name
        // containing "Courier" is monospaced, but "courier" is not.
        if(this.fontName.indexOf("Courier") != -1 || this.fontName.indexOf("Letter Gothic") != -1 || this.fontName.indexOf("Line Printer") != -1) {
            this.monospaced = true;
        }

    }

    /**
     * Marks the font as soft-font based and derives its fields from the source header. The branch
     * taken depends on the header's glyph format: bitmap, bitmap with resolution, or TrueType. Any
     * other format leaves size and metrics at zero.
     */
    public PclFont(PaperSize<? extends FontBase, ? extends GlyphData> fontSource) {
        this.paintMode = PclPaintMode.FILL;
        this.fromSoftFont = true;
        this.fontSource = fontSource;
        this.fontName = fontSource.getFamily().getFamily();
        if(this.fontName == null) {
            this.fontName = fontSource.getFamily().getFamily();
        }

        // When the family name is null, the source's own name is used instead.
        if(this.fontName == null) {
            this.fontName = fontSource.getName();
        }

        if(fontSource.getFamily().getStream().equals(GlyphFormat.BITMAP) || fontSource.getFamily().getStream().equals(GlyphFormat.BITMAP_WITH_RESOLUTION)) {
            float scaleFactor = 1.0F;
            // Header values are taken in quarter units and are scaled by 0.24 when getLastChar
            // exceeds getLeading.
            if(fontSource.getFamily().getLastChar() > fontSource.getFamily().getLeading()) {
                scaleFactor = 0.24F;
            }

            // For bitmaps with resolution, the resolution-based factor replaces both the default
            // factor and the 0.24 factor.
            if(fontSource.getFamily().getStream().equals(GlyphFormat.BITMAP_WITH_RESOLUTION)) {
                scaleFactor = PCLCalculator.resolutionScale(((BitmapFontHeader)fontSource.getFamily()).getResolution());
            }

            // For example, getLastChar of 200 with factor 1 gives size 50, and with factor 0.24
            // gives 12. baseSize keeps this value even if the monospaced fallback below changes
            // size.
            this.size = scaleFactor * fontSource.getFamily().getLastChar() / 4.0F;
            this.baseSize = this.size;
            this.ascent = scaleFactor * fontSource.getFamily().getUnderlinePosition() / 4.0F;
            this.descent = scaleFactor * fontSource.getFamily().getAscent() / 4.0F;
            // The line gap is the leading minus the ascent value, scaled the same way. For
            // example, leading 60 and ascent 40 with factor 1 give 5.
            this.lineGap = scaleFactor * (fontSource.getFamily().getLeading() - fontSource.getFamily().getAscent()) / 4.0F;
            if(fontSource.getFamily().getFontStyle() != null) {
                // Bitmap fonts count as bold from BOLD weight upward, while the TrueType branch
                // below already counts anything heavier than Medium. Only bit 1 is ORed in, so
                // italic is never set for bitmaps.
                int boldFlag = fontSource.getFamily().getFontStyle().getWeightValue() >= FontWeight.BOLD.getWeightValue()?1:0;
                this.styleFlags |= boldFlag;
            }

            this.monospaced = fontSource.getFamily().isVertical();
            this.boundingWidth = scaleFactor * fontSource.getFamily().getDescent() / 4.0F;
            this.nominalSize = scaleFactor * fontSource.getFamily().getFirstChar() / 4.0F;
            // Space width is the nominal size, or the bounding width when the font is monospaced.
            this.spaceWidth = this.nominalSize;
            if(this.monospaced) {
                this.spaceWidth = this.boundingWidth;
                // A monospaced bitmap with zero size gets a size derived from its pitch. For
                // example, a nominal size of 6 gives 10.32.
                if(this.size == 0.0F) {
                    this.size = this.nominalSize * 1.72F;
                }
            }
        } else if(fontSource.getFamily().getStream().equals(GlyphFormat.TRUE_TYPE)) {
            if(fontSource.getFamily().getEncodingTable() != null) {
                // Assigns rather than ORs, so the italic bit is set first and the bold bit is
                // added after it.
                this.styleFlags = fontSource.getFamily().getEncodingTable().equals(FontPosture.ITALIC) || fontSource.getFamily().getEncodingTable().equals(FontPosture.ALTERNATE_ITALIC)?2:0;
            }

            if(fontSource.getFamily().getFontStyle() != null) {
                int boldFlag = fontSource.getFamily().getFontStyle().getWeightValue() > FontWeight.Medium.getWeightValue()?1:0;
                this.styleFlags |= boldFlag;
            }

            this.monospaced = fontSource.getFamily().isVertical();
        }

    }

    public ApsFont getDrawingFont() {
        return this.drawingFont;
    }

    /**
     * Reads the flags by the bits the constructors set: 1 for bold, 2 for italic.
     */
    public boolean isBold() {
        return (this.styleFlags & 1) != 0;
    }

    public boolean isItalic() {
        return (this.styleFlags & 2) != 0;
    }

    /**
     * Rescales a TrueType soft font to a new size. For any other font, including ApsFont-based
     * ones, it does nothing.
     */
    public void updateSize(float value) {
        if(this.fromSoftFont && this.fontSource != null && this.fontSource.getFamily().getStream().equals(GlyphFormat.TRUE_TYPE)) {
            this.size = value;
            float scaleFactor = PCLCalculator.computeScale(((TrueTypeFont)this.fontSource.getFamily()).getUnitsPerEm(), value);
            // metrics are normalised to a 2048-unit em
            float emRatio = 2048.0F / ((TrueTypeFont)this.fontSource.getFamily()).getUnitsPerEm();
            this.baseSize = value * emRatio;
            this.ascent = this.fontSource.getFamily().getUnderlinePosition() * scaleFactor * emRatio;
            // Descent comes from getXMax and the line gap from leading minus that value, mirroring
            // the bitmap branch's use of header fields under other names.
            this.descent = this.fontSource.getFamily().getXMax() * scaleFactor * emRatio;
            this.lineGap = (fontSource.getFamily().getLeading() - this.fontSource.getFamily().getXMax()) * scaleFactor * emRatio;
            this.boundingWidth = this.fontSource.getFamily().getDescent() * scaleFactor * emRatio;
            this.nominalSize = this.fontSource.getFamily().getFirstChar() * scaleFactor * emRatio;
            this.spaceWidth = this.nominalSize;
            // The monospaced flag was fixed by the constructor; here it only selects which width
            // becomes the space width.
            if(this.monospaced) {
                this.spaceWidth = this.boundingWidth;
            }
        }

    }

    /**
     * Delegates to the shared measurer, passing this font so it can read size and metrics.
     */
    public float measureWidth(String text) {
        return (float)textMeasurer.measureText(text, this).getWidth();
    }

    /**
     * Rebuilds a new font through the matching constructor instead of copying every field, then
     * restores the state the constructor cannot derive. Soft fonts take the size magnitude and
     * baseSize; a TrueType copy keeps the zero ascent, descent and line gap from its constructor,
     * because updateSize is not called. ApsFont copies take all metrics afresh from the drawing
     * font, so values changed through setters are not carried over.
     */
    public PclFont copy() {
        Object pclFont = null;
        PclFont result;
        if(this.fontSource != null) {
            result = new PclFont(this.fontSource);
            result.size = Math.abs(this.size);
            result.baseSize = this.baseSize;
            if(this.fontSource.getFamily().getStream() == GlyphFormat.BITMAP || this.fontSource.getFamily().getStream() == GlyphFormat.BITMAP_WITH_RESOLUTION) {
                // Bitmap copies keep the original's style flags, so the bold state matches.
                result.styleFlags = this.styleFlags;
            }
        } else {
            // A font with neither source cannot be rebuilt, so copying fails with a
            // RuntimeException.
            if(this.drawingFont == null) {
                throw new RuntimeException("Font has to contain GlyphsFont or SoftFont instance.");
            }

            result = new PclFont(this.drawingFont);
        }

        // A negative size means mirrored metrics; the fresh copy is flipped to match. For soft
        // fonts the size magnitude was copied, so this restores its negative sign.
        if(this.size < 0.0F) {
            result.invertMetrics();
        }

        // Each colour is passed through clone() rather than assigned by reference; scale, paint
        // mode and the encoding flag are copied as plain values.
        result.fillColor = (Color2)this.fillColor.clone();
        result.strokeColor = (Color2)this.strokeColor.clone();
        result.scale = this.scale;
        result.paintMode = this.paintMode;
        result.customEncoding = this.customEncoding;
        return result;
    }

    public String getName() {
        return this.fontName;
    }

    public float getSize() {
        return this.size;
    }

    public float getBaseSize() {
        return this.baseSize;
    }

    /**
     * The sign matters: a negative size makes renderScaled flip the Y axis and makes copy
     * re-invert the metrics.
     */
    public void setSize(float size) {
        this.size = size;
    }

    public float getAscent() {
        return this.ascent;
    }

    public void setAscent(float ascent) {
        this.ascent = ascent;
    }

    public float getDescent() {
        return this.descent;
    }

    public void setDescent(float descent) {
        this.descent = descent;
    }

    public float getLineGap() {
        return this.lineGap;
    }

    public void setLineGap(float lineGap) {
        this.lineGap = lineGap;
    }

    public int getStyleFlags() {
        return this.styleFlags;
    }

    public boolean isFromSoftFont() {
        return this.fromSoftFont;
    }

    public FontMetrics getMetrics() {
        return this.metrics;
    }

    public void setMetrics(FontMetrics metrics) {
        this.metrics = metrics;
    }

    public boolean isMonospaced() {
        return this.monospaced;
    }

    public void setMonospaced(boolean monospaced) {
        this.monospaced = monospaced;
    }

    public float getBoundingWidth() {
        return this.boundingWidth;
    }

    public void setBoundingWidth(float boundingWidth) {
        this.boundingWidth = boundingWidth;
    }

    public float getNominalSize() {
        return this.nominalSize;
    }

    public void setNominalSize(float nominalSize) {
        this.nominalSize = nominalSize;
    }

    public boolean isCustomEncoding() {
        return this.customEncoding;
    }

    public void setCustomEncoding(boolean customEncoding) {
        this.customEncoding = customEncoding;
    }

    public float getSpaceWidth() {
        return this.spaceWidth;
    }

    public PaperSize<? extends FontBase, ? extends GlyphData> getFontSource() {
        return this.fontSource;
    }

    public Color2 getFillColor() {
        return this.fillColor;
    }

    public void setFillColor(Color2 fillColor) {
        this.fillColor = fillColor;
    }

    public Color2 getStrokeColor() {
        return this.strokeColor;
    }

    public void setStrokeColor(Color2 strokeColor) {
        this.strokeColor = strokeColor;
    }

    public float getScale() {
        return this.scale;
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    public PclPaintMode getPaintMode() {
        return this.paintMode;
    }

    public void setPaintMode(PclPaintMode paintMode) {
        this.paintMode = paintMode;
    }

    public void setFontSource(PaperSize<? extends FontBase, ? extends GlyphData> fontSource) {
        this.fontSource = fontSource;
    }

    public void setSpaceWidth(float spaceWidth) {
        this.spaceWidth = spaceWidth;
    }

    /**
     * Negates size, space width and the three vertical metrics together, so calling it twice
     * restores the original values. baseSize, nominalSize and boundingWidth are left unchanged.
     */
    public void invertMetrics() {
        this.size = -this.size;
        this.spaceWidth = -this.spaceWidth;
        this.descent = -this.descent;
        this.lineGap = -this.lineGap;
        this.ascent = -this.ascent;
    }

    @Override
    public int hashCode() {
        int prime = 31;
        int result = 1;
        result = 31 * result + Float.floatToIntBits(this.descent);
        result = 31 * result + (this.fillColor == null?0:this.fillColor.hashCode());
        result = 31 * result + Float.floatToIntBits(this.lineGap);
        result = 31 * result + Float.floatToIntBits(this.ascent);
        result = 31 * result + (this.monospaced?1231:1237);
        result = 31 * result + (this.fontName == null?0:this.fontName.hashCode());
        result = 31 * result + (this.strokeColor == null?0:this.strokeColor.hashCode());
        result = 31 * result + Float.floatToIntBits(this.scale);
        result = 31 * result + Float.floatToIntBits(this.nominalSize);
        result = 31 * result + (this.paintMode == null?0:this.paintMode.hashCode());
        result = 31 * result + Float.floatToIntBits(this.size);
        result = 31 * result + (this.fromSoftFont?1231:1237);
        result = 31 * result + Float.floatToIntBits(this.spaceWidth);
        result = 31 * result + this.styleFlags;
        result = 31 * result + (this.customEncoding?1231:1237);
        result = 31 * result + Float.floatToIntBits(this.boundingWidth);
        return result;
    }

    @Override
    public boolean equals(Object obj) {
        if(this == obj) {
            return true;
        } else if(obj == null) {
            return false;
        } else if(this.getClass() != obj.getClass()) {
            return false;
        } else {
            PclFont other = (PclFont)obj;
            if(Float.floatToIntBits(this.descent) != Float.floatToIntBits(other.descent)) {
                return false;
            } else {
                if(this.fillColor == null) {
                    if(other.fillColor != null) {
                        return false;
                    }
                } else if(!this.fillColor.equals(other.fillColor)) {
                    return false;
                }

                if(Float.floatToIntBits(this.lineGap) != Float.floatToIntBits(other.lineGap)) {
                    return false;
                } else if(Float.floatToIntBits(this.ascent) != Float.floatToIntBits(other.ascent)) {
                    return false;
                } else if(this.monospaced != other.monospaced) {
                    return false;
                } else {
                    if(this.fontName == null) {
                        if(other.fontName != null) {
                            return false;
                        }
                    } else if(!this.fontName.equals(other.fontName)) {
                        return false;
                    }

                    if(this.strokeColor == null) {
                        if(other.strokeColor != null) {
                            return false;
                        }
                    } else if(!this.strokeColor.equals(other.strokeColor)) {
                        return false;
                    }

                    if(Float.floatToIntBits(this.scale) != Float.floatToIntBits(other.scale)) {
                        return false;
                    } else if(Float.floatToIntBits(this.nominalSize) != Float.floatToIntBits(other.nominalSize)) {
                        return false;
                    } else if(this.paintMode != other.paintMode) {
                        return false;
                    } else if(Float.floatToIntBits(this.size) != Float.floatToIntBits(other.size)) {
                        return false;
                    } else if(this.fromSoftFont != other.fromSoftFont) {
                        return false;
                    } else if(Float.floatToIntBits(this.spaceWidth) != Float.floatToIntBits(other.spaceWidth)) {
                        return false;
                    } else if(this.styleFlags != other.styleFlags) {
                        return false;
                    } else if(this.customEncoding != other.customEncoding) {
                        return false;
                    } else if(Float.floatToIntBits(this.boundingWidth) != Float.floatToIntBits(other.boundingWidth)) {
                        return false;
                    } else {
                        return true;
                    }
                }
            }
        }
    }

    static {
        // Built once when the class loads and used by measureWidth on every instance.
        textMeasurer = new PCLTextMeasurer();
    }
}
