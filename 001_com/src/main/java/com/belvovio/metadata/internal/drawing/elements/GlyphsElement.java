package com.belvovio.metadata.internal.drawing.elements;

import com.belvovio.metadata.internal.c.a.cd.MatrixOrder;
import com.belvovio.metadata.internal.external.cad.cd.fileformats.dwf.dwfxps.fixedpage.dto.Glyphs;
import com.belvovio.metadata.internal.c.a.cd.fileformats.dwf.whip.objects.drawable.DwfWhipDrawable;
import com.belvovio.metadata.internal.external.cad.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.external.cad.cd.internal.builders.ClipBuilder;
import com.belvovio.metadata.internal.external.cad.cd.internal.builders.ElementContext;
import com.belvovio.metadata.internal.external.cad.cd.internal.builders.FillBuilder;
import com.belvovio.metadata.internal.external.cad.cd.internal.builders.TransformBuilder;
import com.belvovio.metadata.internal.external.cad.cd.internal.drawables.GlyphsDrawable;
import com.belvovio.metadata.internal.c.a.cd.internal.fonts2.FontFactory;
import com.belvovio.metadata.internal.external.cad.cd.internal.fonts.FontInfo;
import com.belvovio.metadata.internal.drawing.path.Vector3D;
import com.belvovio.metadata.internal.drawing.path.VectorPath;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Brush;
import com.belvovio.metadata.internal.external.cad.cd.internal.graphics.Font2;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Matrix2;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.SolidBrush;
import com.belvovio.metadata.internal.conversion2.KeywordTable;
import com.belvovio.metadata.internal.external.cad.cd.internal.parsers.ClipParser;
import com.belvovio.metadata.internal.external.cad.cd.internal.parsers.FillParser;
import com.belvovio.metadata.internal.external.cad.cd.internal.parsers.TransformParser;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.SizeF2;
import com.belvovio.metadata.internal.arrays.DoubleUtils;
import com.belvovio.metadata.internal.arrays.FloatFormatter;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.StringHelper;

/**
 * Model class for a parsed XpsModel Glyphs DTO.
 */
public class GlyphsElement extends DrawableElement {
    private VectorPath clip;
    private Matrix2 transform;
    private Brush fill;
    /**
     * NaN and null mark "not read yet". A DTO value that is itself NaN is therefore read again on
     * every call.
     */
    private float fontSize = Float.NaN;
    private double originX = java.lang.Double.NaN;
    private double originY = java.lang.Double.NaN;
    private Integer styleSimulations = null;
    /**
     * The keyword positions 0 to 3 are the case labels in getStyleSimulationIndex.
     */
    private static final KeywordTable STYLE_SIMULATIONS = new KeywordTable(
            "None", "ItalicSimulation", "BoldSimulation", "BoldItalicSimulation");
    private String fontName;

    private Glyphs glyphs;

    /**
     * Initializes a new instance of the <see cref="GlyphsElement"/> class.
     *
     * @param element        The element.
     * @param cachedResources An instance of the <see cref="ElementContext"/> class.
     * @throws ArgumentNullException Element cannot be null.
     */
    public GlyphsElement(Glyphs element, ElementContext cachedResources) {
        super(cachedResources);
        if (element == null) {
            throw new ArgumentNullException("element");
        }

        this.glyphs = element;
    }

    /**
     * Gets the transform.
     *
     * @return The transform.
     */
    @Override
    public Matrix2 getTransform() {
        if (transform == null) {
            // Parse transform string
            if (!StringHelper.isNullOrEmpty(glyphs.getRenderTransform())) {
                TransformParser transformParser = new TransformParser();
                if (transformParser.tryParse(glyphs.getRenderTransform())) {
                    transform = transformParser.getResult();
                }
            } else if (glyphs.getGlyphsRenderTransform() != null) {
                // Parse transform property
                transform = new TransformBuilder(glyphs.getGlyphsRenderTransform(), this).build();
            }
        }

        return transform;
    }


    /**
     * Gets the name.
     *
     * @return The name.
     */
    @Override
    public String getName() {
        return glyphs.getName();
    }

    /**
     * Gets the clip.
     *
     * @return The clip.
     */
    public final VectorPath getClip() {
        if (clip == null) {
            // Try to parse clip string
            if (!StringHelper.isNullOrEmpty(glyphs.getClip())) {
                ClipParser clipParser = new ClipParser();
                if (clipParser.tryParse(glyphs.getClip())) {
                    clip = clipParser.getResult();
                }
            } else if (glyphs.getGlyphsClip() != null) {
                //  Try to parse clip property
                clip = new ClipBuilder(glyphs.getGlyphsClip(), this).build();
            }
        }

        return clip;
    }

    /**
     * Gets the fill brush.
     *
     * @return The fill brush.
     */
    public final Brush getFill() {
        // A non-empty fill string is parsed as a solid colour and wins over the property form. If
        // the string cannot be parsed, the fill stays null.
        if (fill == null) {
            // Parse fill string
            if (!StringHelper.isNullOrEmpty(glyphs.getFill())) {
                FillParser fillParser = new FillParser();
                if (fillParser.tryParse(glyphs.getFill())) {
                    // Solid color
                    fill = new SolidBrush(fillParser.getResult());
                }
            } else if (glyphs.getGlyphsFill() != null) {
                // Parse fill property
                fill = new FillBuilder(glyphs.getGlyphsFill(), this).build();
            }
        }

        return fill;
    }

    /**
     * Gets the font size.
     *
     * @return The font size.
     */
    public final float getFontSize() {
        if (FloatFormatter.isNaN(fontSize)) {
            fontSize = (float) glyphs.getFontRenderingEmSize();
        }

        return fontSize;
    }

    /**
     * Gets X origin of glyphs.
     *
     * @return The origin X.
     */
    public final double getOriginX() {
        if (DoubleUtils.isNaN(originX)) {
            originX = glyphs.getOriginX();
        }

        return originX;
    }

    /**
     * Gets Y origin of glyphs.
     *
     * @return The origin Y.
     */
    public final double getOriginY() {
        if (DoubleUtils.isNaN(originY)) {
            originY = glyphs.getOriginY();
        }

        return originY;
    }

    /**
     * Gets the style simulation index.
     *
     * @return The style simulations index.
     */
    public final int getStyleSimulationIndex() {
        // The keyword position is mapped to flag bits: bold is 1, italic is 2, and both is 3. For
        // example, ItalicSimulation is at position 1 and yields 2. A missing or unknown keyword
        // yields 0.
        if (null == styleSimulations) {
            styleSimulations = 0;
            switch (STYLE_SIMULATIONS.indexOf(glyphs.getStyleSimulations())) {
                case 0: // None
                    styleSimulations = 0;
                    break;
                case 1: // ItalicSimulation
                    styleSimulations = 2;
                    break;
                case 2: // BoldSimulation
                    styleSimulations = 1;
                    break;
                case 3: // BoldItalicSimulation
                    styleSimulations = 3;
                    break;
                default:
                    styleSimulations = 0;
                    break;
            }
        }

        return styleSimulations;
    }

    /**
     * Gets name of font.
     *
     * @return The font name.
     */
    public final String getFontName() {
        if (fontName == null) {
            // The device font name is preferred, and the font URI is used only when that name is
            // null.
            fontName = (glyphs.getDeviceFontName() == null) ? glyphs.getFontUri() : glyphs.getDeviceFontName();
        }

        return fontName;
    }

    private String unicodeText;

    /**
     * Gets UNICODE to display.
     *
     * @return The UNICODE text.
     */
    public final String getUnicodeText() {
        if (unicodeText == null) {
            unicodeText = glyphs.getUnicodeString();
        }

        return unicodeText;
    }

    private Vector3D maxBound3;
    private Vector3D minBound3;

    /**
     * Computes the max bound.
     *
     * @return The computed max bound.
     */
    @Override
    protected Vector3D computeMaxBound() {
        // Reading either bound runs layoutText, which sets both bounds through the setters.
        if (maxBound3 == null) {
            layoutText();
        }

        return maxBound3;
    }

    /**
     * Sets the max bound.
     *
     * @param value The value.
     */
    @Override
    protected void setMaxBound(Vector3D value) {
        maxBound3 = value;
    }

    /**
     * Computes the min bound.
     *
     * @return The computed min bound.
     */
    @Override
    protected Vector3D computeMinBound() {
        if (minBound3 == null) {
            layoutText();
        }

        return minBound3;
    }

    /**
     * Sets the min bound.
     *
     * @param value The value.
     */
    @Override
    protected void setMinBound(Vector3D value) {
        minBound3 = value;
    }

    @Override
    public DwfWhipDrawable toDrawable() {
        return new GlyphsDrawable(this);
    }

    @Override
    void applyTransform(Matrix2 value) {
        if (getTransform() != null) {
            transform.multiply(value, MatrixOrder.Append);
        } else {
            transform = value;
        }
    }

    /**
     * The min bound is the transformed origin, and the max bound is the min bound plus the
     * measured text size. The font size is scaled by the absolute transform scale. For example,
     * size 12 with scale 2 measures at 24. A text of 50x24 at origin (10,20) then gives a max
     * bound of (60,44).
     */
    private void layoutText() {
        float fontSize1 = 0;
        Vector3D origin = new Vector3D(0, 0);

        // A NaN font size falls back to 0. If either origin coordinate is NaN, the origin is (0,0)
        // and is not transformed.
        if (!FloatFormatter.isNaN(getFontSize())) {
            fontSize1 = getFontSize();
        }

        // Origin of the glyphs
        if (!DoubleUtils.isNaN(getOriginX()) &&
                !DoubleUtils.isNaN(getOriginY())) {
            origin = new Vector3D(getOriginX(), getOriginY());
        }

        // Apply transform to font size and origin of the glyphs
        if (getTransform() != null) {
            if (!FloatFormatter.isNaN(getFontSize())) {
                fontSize1 *= MathUtils.abs(getTransform().getScale());
            }


            if (!DoubleUtils.isNaN(getOriginX()) &&
                    !DoubleUtils.isNaN(getOriginY())) {
                origin = getTransform().transformPoint(origin);
            }
        }

        int simulations = getStyleSimulationIndex();
        // Empty strings replace null so that font creation and measuring always receive a string.
        String fontName = StringHelper.EMPTY;
        if (!StringHelper.isNullOrEmpty(getFontName())) {
            fontName = getFontName();
        }

        FontInfo fontInfo = FontFactory.getInstance().createFont(fontName, simulations, null);

        // Measure the text size
        Font2 font = new Font2(fontSize1, simulations, fontInfo);

        String unicodeText1 = StringHelper.EMPTY;
        if (!StringHelper.isNullOrEmpty(getUnicodeText())) {
            unicodeText1 = getUnicodeText();
        }

        SizeF2 textSize = font.measure(unicodeText1).getSize();

        // Set bounds parameters
        setMinBound(origin);
        setMaxBound(new Vector3D(origin.getX() + textSize.getWidth(), origin.getY() + textSize.getHeight()));
    }
}
