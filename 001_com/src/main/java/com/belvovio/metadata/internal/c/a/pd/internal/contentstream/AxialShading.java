/*
 * Writes a PDF axial shading pattern (shading type 2) for a gradient brush, with its colors held
 * in a separate sampled function object. The constructor builds that function at once, from the
 * brush's stops or, when it has none, from its positions, weights and start and end colors. On
 * save, accept2 opens the pattern object and lets beforeSave fill its dictionary with the shading
 * sub-dictionary and the matrix. It then writes the function object that the shading names by
 * reference.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.contentstream;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.foundation.drawing.DrColor;
import com.belvovio.metadata.internal.foundation.drawing.GradientBrush;
import com.belvovio.metadata.internal.foundation.drawing.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.pdfdocument.PdfDocument;
import com.belvovio.metadata.internal.c.a.pd.internal.pdfdocument.PdfObjectWriter;

public class AxialShading extends BrushPattern {
    private final GradientBrush brush;
    private final ShadingFunction function;
    private static final String SHADING_KEY = "/Shading";
    private static final String COORDS_KEY = "/Coords";
    private static final String COLOR_SPACE_KEY = "/ColorSpace";
    private static final String SHADING_TYPE_KEY = "/ShadingType";
    private static final String FUNCTION_KEY = "/Function";
    private static final String EXTEND_KEY = "/Extend";
    /**
     * Written as the /Extend pair. computeCoords sets both to true, and beforeSave calls it before
     * writing them, so their default false is never what beforeSave writes.
     */
    private boolean extendStart;
    private boolean extendEnd;
    private static final int SHADING_TYPE_AXIAL = 2;
    /**
     * Defaults for a brush without stops. With positions and weights both 0 and 1, createFunction
     * yields three rows: position 0 with the end color, then position 1 with the start color
     * twice.
     */
    private static final float[] DEFAULT_POSITIONS = new float[]{0.0f, 1.0f};
    private static final float[] DEFAULT_WEIGHTS = new float[]{0.0f, 1.0f};

    public AxialShading(PdfDocument document, GradientBrush brush) {
        super(document);
        this.brush = brush;
        // Built in the constructor so the function's reference already exists when beforeSave
        // writes the /Function entry.
        this.function = createFunction();
    }

    @Override
    public void beforeSave(PdfObjectWriter writer) {
        super.beforeSave(writer);
        writer.writeName(SHADING_KEY);
        {
            writer.beginDictionary();

            writer.writeEntry(SHADING_TYPE_KEY, SHADING_TYPE_AXIAL);

            // This call must come before the /Extend entry, because it is what sets both extend
            // flags.
            final PointF2[] coords = computeCoords();
            writer.writeEntry(EXTEND_KEY, new boolean[]{this.extendStart, this.extendEnd});
            // The slash turns the color space name into a PDF name. Its three RGB components match
            // the three outputs that createFunction gives each row.
            writer.writeNameEntry(COLOR_SPACE_KEY,
                    StringHelper.concat5(new String[]{"/", ColorSpace2.deviceRgb().getName()}));
            // Flattened as x1 y1 x2 y2, the order a PDF axial shading reads its /Coords array in.
            writer.writeEntry(COORDS_KEY, new float[]{coords[0].getX(), coords[0].getY(), coords[1].getX(), coords[1].getY()});
            writer.writeNameEntry(FUNCTION_KEY, this.function.getReference());
            writer.endDictionary();
        }
        writeMatrix(writer);
    }

    private PointF2[] computeCoords() {
        final float coord1x = this.brush.getAxis().getX1();
        final float coord2x = this.brush.getAxis().getX2();
        // Each end takes the y value of its own axis point, so the written axis keeps its direction.
        final float coord1y = this.brush.getAxis().getY1();
        final float coord2y = this.brush.getAxis().getY2();
        this.extendEnd = (this.extendStart = true);
        return new PointF2[]{new PointF2(coord1x, coord1y), new PointF2(coord2x, coord2y)};
    }

    /**
     * Each sample row is [position, red, green, blue], with components in 0..1.
     * SampledFunction.create derives the domain and range from these rows and resamples them when
     * the positions are unevenly spaced.
     */
    private ShadingFunction createFunction() {
        final int dom_count = 1;
        final int range_count = 3;
        final float[][] samples;
        int sample_count;
        if (this.brush.getStops() == null) {
            final float[] positions = (this.brush.getPositions() != null) ? this.brush.getPositions() : DEFAULT_POSITIONS;
            final float[] weights = (this.brush.getWeights() != null) ? this.brush.getWeights() : DEFAULT_WEIGHTS;
            // One row per position, plus a closing row at position 1 that holds the start color.
            // Weights is read with the same index as positions, so it needs at least as many
            // entries.
            sample_count = positions.length + 1;
            samples = new float[sample_count][];
            for (int i = 0; i < sample_count; i++) {
                samples[i] = new float[1 + 3];
            }
            samples[sample_count - 1][0] = 1.0f;

            for (int j = 0; j < 3; j++) {
                samples[sample_count - 1][j + 1] = componentOf(this.brush.getStartColor(), j);
            }
            for (int k = 0; k < sample_count - 1; k++) {
                final float pos = positions[k];
                // A position above 1 is not stored, so that row keeps position 0.
                if (pos <= 1.0f) {
                    samples[k][0] = pos;
                }
                for (int l = 0; l < 3; l++) {
                    // A weight w mixes w of the start color with 1 - w of the end color. For
                    // example, w = 0.25 with red 255 at the start and 55 at the end gives 0.25 × 1
                    // + 0.75 × 0.2157 ≈ 0.412.
                    samples[k][l + 1] = weights[k] * componentOf(this.brush.getStartColor(), l) + (1.0f - weights[k]) * componentOf(this.brush.getEndColor(), l);
                }
            }
        } else {
            sample_count = this.brush.getStops().length;
            samples = new float[sample_count][];
            for (int i = 0; i < sample_count; i++) {
                samples[i] = new float[1 + 3];
            }

            for (int i = 0; i < sample_count; i++) {
                // With stops, each stop gives exactly one row from its offset and color, with no
                // extra closing row.
                samples[i][0] = this.brush.getStops()[i].getOffset();
                for (int j = 0; j < 3; j++) {
                    final DrColor color = this.brush.getStops()[i].getColor();
                    samples[i][j + 1] = componentOf(color, j);
                }
            }
        }
        return SampledFunction.create(this.document, samples, sample_count, 1, 3);
    }

    /**
     * Maps index 0, 1 and 2 to red, green and blue and scales the 0..255 value to 0..1, so 128
     * becomes about 0.502. Any other index throws ArgumentOutOfRangeException.
     */
    private static float componentOf(final DrColor color, final int index) {
        int c = 0;
        switch (index) {
            case 0: {
                c = color.getR();
                break;
            }
            case 1: {
                c = color.getG();
                break;
            }
            case 2: {
                c = color.getB();
                break;
            }
            default:
                throw new ArgumentOutOfRangeException();
        }
        return (float) (c / 255.0);
    }

    @Override
    public void accept2(PdfObjectWriter writer) {
        // The pattern object is opened, its dictionary is filled by beforeSave, and the object is
        // closed. Only then is the function written as its own object after it.
        writer.writeObject(this);
        writer.beginDictionary();
        beforeSave(writer);
        writer.endDictionary();
        writer.endObject();
        this.function.accept2(writer);
    }

    @Override
    protected int getPatternType() {
        return SHADING_TYPE_AXIAL;
    }

    @Override
    protected Matrix2 getTransform() {
        return this.brush.getTransform();
    }
}
