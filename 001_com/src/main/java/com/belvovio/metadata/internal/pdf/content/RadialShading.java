/*
 * Builds a PDF radial shading pattern from a gradient brush. The constructor turns the brush's
 * stops, or its blend positions and factors, into a PDF function and picks the eight ShapeNode
 * children of the pattern content. writeEntries writes a type 3 shading dictionary with two
 * concentric circles centred between shapes 0 and 4. write emits the pattern object first and the
 * function object after it; the pattern matrix is the brush transform.
 */
package com.belvovio.metadata.internal.pdf.content;

public class RadialShading extends PdfPattern {
    private final GradientBrush shading;
    private final PdfFunction function;
    /**
     * Null unless the pattern content is a single group of exactly eight ShapeNode children;
     * writeEntries reads entries 0 and 4.
     */
    private ShapeNode[] coordinates;
    private boolean extendStart;
    private boolean extendEnd;
    private static final float[] defaultPositions = new float[]{0, 1};
    private static final float[] defaultAlphas = new float[]{0, 1};


    public RadialShading(PdfResources resources, PatternFill pattern) throws Exception {
        super(resources);

        // The pattern's shading must be a GradientBrush or the cast throws; it is assigned first
        // because buildFunction reads it.
        this.shading = (GradientBrush) pattern.getShading();
        this.function = buildFunction();
        this.coordinates = extractCoordinates(pattern);

    }

    @Override
    public void writeEntries(PdfWriter writer) throws Exception {
        super.writeEntries(writer);
        writer.writeKey("/Shading");
        writer.beginDictionary();
        writer.writeEntry("/ShadingType", 3);
        computeGradientStops();
        writer.writeEntry("/Extend", new boolean[]{extendStart, extendEnd});
        writer.writeRawEntry("/ColorSpace", "/" + PdfColorSpace.getDefault().getName());
        // The centre is the midpoint of the start points of shapes 0 and 4, and the radius is half
        // their distance. For example, start points (0,0) and (100,0) give /Coords [50 0 0 50 0
        // 50], a radius-0 circle growing to radius 50.
        com.belvovio.metadata.internal.imaging.engine.core.platform.system.drawing.PointF centre = midpoint(coordinates[0].getGeometry().getStartPoint(), coordinates[4].getGeometry().getStartPoint());
        writer.writeEntry("/Coords", new float[]{centre.getX(), centre.getY(), 0, centre.getX(), centre.getY(), distance(coordinates[0].getGeometry().getStartPoint(), coordinates[4].getGeometry().getStartPoint()) / 2});
        writer.writeRawEntry("/Function", function.getReference());
        writer.endDictionary();
        writeMatrix(writer);
    }
    private com.belvovio.metadata.internal.imaging.engine.core.platform.system.drawing.PointF[] computeGradientStops() {
        float x3Shade = shading.getBounds().getX();
        float x4Shade = shading.getBounds().getRight();
        float y1Shade = shading.getBounds().getY();
        float y2Shade = shading.getBounds().getBottom();
        com.belvovio.metadata.internal.imaging.engine.core.platform.system.drawing.PointF[] gradient = {new com.belvovio.metadata.internal.imaging.engine.core.platform.system.drawing.PointF(x3Shade, y1Shade), new com.belvovio.metadata.internal.imaging.engine.core.platform.system.drawing.PointF(x4Shade, y2Shade)};
        com.belvovio.metadata.internal.imaging.engine.core.platform.system.drawing.RectangleF bbox = shading.getBounds();

        {
            // length of x-axis after rotation:
            float angle = 360 - (float) shading.getAngle();
            // Example of the rotated extent: a 100 by 50 box at angle 90 gives a local angle of
            // 270, cos 0 and |sin| 1, so rotWidth is 50 and rotHeight is 100.
            float rotWidth = (float) ((double) bbox.getWidth() * Math.abs(Math.cos(angle * Math.PI / 180)) + (double) bbox.getHeight() * Math.abs(Math.sin(angle * Math.PI / 180)));
            // length of y-axis after rotation:
            float rotHeight = (float) ((double) bbox.getHeight() * Math.abs(Math.cos(angle * Math.PI / 180)) + (double) bbox.getWidth() * Math.abs(Math.sin(angle * Math.PI / 180)));
            // Get centre for translation:
            com.belvovio.metadata.internal.imaging.engine.core.platform.system.drawing.PointF originalCentre = new com.belvovio.metadata.internal.imaging.engine.core.platform.system.drawing.PointF(bbox.getX() + bbox.getWidth() / 2, bbox.getY() + bbox.getHeight() / 2);

            // get new bbox centred on the original centre, with the axis lengths recalculated
            com.belvovio.metadata.internal.imaging.engine.core.platform.system.drawing.RectangleF box = new com.belvovio.metadata.internal.imaging.engine.core.platform.system.drawing.RectangleF(originalCentre.getX() - rotWidth / 2, originalCentre.getY() - rotHeight / 2, rotWidth, rotHeight);
            com.belvovio.metadata.internal.imaging.engine.core.platform.system.drawing.PointF centre = new com.belvovio.metadata.internal.imaging.engine.core.platform.system.drawing.PointF(box.getX() + box.getWidth() / 2, box.getY() + box.getHeight() / 2);
            // Get start-end stops for angle 0 (from left to right through the centre):
            gradient[0] = new com.belvovio.metadata.internal.imaging.engine.core.platform.system.drawing.PointF(box.getX(), box.getY() + box.getHeight() / 2);
            gradient[1] = new com.belvovio.metadata.internal.imaging.engine.core.platform.system.drawing.PointF(box.getRight(), box.getY() + box.getHeight() / 2);

            TransformMatrix m = new TransformMatrix();
            m = shading.getTransform().copy();
            // The copied brush transform is rotated by the brush angle about the centre of the
            // original bounds and then applied to both stop points in place.
            m.rotateAt((float) shading.getAngle(), new com.belvovio.metadata.internal.imaging.engine.core.platform.system.drawing.PointF(x3Shade + shading.getBounds().getWidth() / 2, y1Shade + shading.getBounds().getHeight() / 2));
            m.transformPoints(gradient);
        }
        return gradient;
    }
    private ShapeNode[] extractCoordinates(PatternFill pattern) {

        // If the single child is not a GroupNode, the cast throws; a wrong child count or any
        // non-ShapeNode child returns null.
        if (pattern.getContent().getChildCount() == 1) {
            GroupNode array = (GroupNode) pattern.getContent().getChild(0);
            if (array.getChildCount() == 8) {
                ShapeNode[] coords = new ShapeNode[8];
                for (int i = 0; i < array.getChildCount(); i++) {
                    if (array.getChild(i) instanceof ShapeNode) {
                        coords[i] = (ShapeNode) array.getChild(i);
                    } else {
                        return null;
                    }
                }
                return coords;
            }
        }
        return null;
    }
    private float distance(com.belvovio.metadata.internal.imaging.engine.core.platform.system.drawing.PointF p1, com.belvovio.metadata.internal.imaging.engine.core.platform.system.drawing.PointF p2) {
        return (float) Math.sqrt(Math.pow(p1.getX() - p2.getX(), 2) + Math.pow(p1.getY() - p2.getY(), 2));
    }
    private com.belvovio.metadata.internal.imaging.engine.core.platform.system.drawing.PointF midpoint(com.belvovio.metadata.internal.imaging.engine.core.platform.system.drawing.PointF p1, com.belvovio.metadata.internal.imaging.engine.core.platform.system.drawing.PointF p2) {
        return new com.belvovio.metadata.internal.imaging.engine.core.platform.system.drawing.PointF((p1.getX() + p2.getX()) / 2, (p1.getY() + p2.getY()) / 2);
    }
    private PdfFunction buildFunction() throws Exception {

        float[][] points;
        int count;
        // Without gradient stops, the function is built from the blend positions and factors, each
        // defaulting to {0, 1}; there must be at least as many factors as positions.
        if (shading.getGradientStops() == null || shading.getGradientStops().length == 0) {
            float[] positions = shading.getBlendPositions();
            if (positions == null)
                positions = defaultPositions;

            float[] alphas = shading.getBlendFactors();
            if (alphas == null)
                alphas = defaultAlphas;

            // There is one row per position plus a closing row at offset 1 in the end colour; each
            // row holds the offset followed by red, green and blue in 0..1. The defaults give the
            // rows (0, start), (1, end) and (1, end).
            count = positions.length + 1;
            points = new float[count][];
            for (int i = 0; i < count; i++)
                points[i] = new float[4];

            points[count - 1][0] = 1;

            for (int i = 0; i < 3; ++i) {
                points[count - 1][i + 1] = colorComponent(shading.getEndColor(), i);
            }

            for (int i = 0; i < count - 1; ++i) {
                float p = positions[i];
                // A position above 1 is not copied, which leaves that row's offset at 0.
                if (p <= 1) {
                    points[i][0] = p;
                }

                for (int j = 0; j < 3; ++j) {
                    // Each factor blends end over start: a factor of 0.25 with end red 1 and start
                    // red 0 gives red 0.25.
                    float c1 = alphas[i] * colorComponent(shading.getEndColor(), j);
                    float c2 = (1 - alphas[i]) * colorComponent(shading.getStartColor(), j);

                    points[i][j + 1] = c1 + c2;
                }
            }
        } else {
            if (shading.getGradientStops().length > 0) {
                // The brush's own stop array is changed in place: the first offset is forced to 0
                // and, when there are at least two stops, the last offset to 1.
                if (shading.getGradientStops()[0].getOffset() != 0)
                    shading.getGradientStops()[0].setOffset(0);

                int length = shading.getGradientStops().length;
                if (length > 1) {
                    if (shading.getGradientStops()[length - 1].getOffset() != 1)
                        shading.getGradientStops()[length - 1].setOffset(1);
                }
            }

            count = shading.getGradientStops().length;
            points = new float[count][];

            for (int i = 0; i < count; i++)
                points[i] = new float[4];

            for (int i = 0; i < count; ++i) {
                points[i][0] = shading.getGradientStops()[i].getOffset();
                for (int j = 0; j < 3; ++j) {
                    ArgbColor clr = shading.getGradientStops()[i].getColor();
                    points[i][j + 1] = colorComponent(clr, j);
                }
            }
        }

        // document comes from the base class; the arguments 1 and 3 match the row layout of one
        // offset and three colour components.
        return PdfFunctionBuilder.build(document, points, count, 1, 3);
    }

    @Override
    public void write(PdfWriter writer) throws Exception {
        writer.beginObject(this);
        writer.beginDictionary();
        writeEntries(writer);
        writer.endDictionary();
        writer.endObject();
        // The function is written as its own object after the pattern, whose /Function entry only
        // refers to it.
        function.write(writer);
    }
    private static float colorComponent(ArgbColor clr, int code) {
        int value;
        switch (code) {
            case 0:
                value = clr.getRed();
                break;
            case 1:
                value = clr.getGreen();
                break;
            case 2:
                value = clr.getBlue();
                break;
            default:
                throw new IllegalArgumentException();
        }

        // Codes 0, 1 and 2 select red, green and blue scaled to 0..1, so 255 gives 1.0 and 51
        // gives 0.2; any other code throws.
        return (float) (value / 255D);
    }

    @Override
    protected int getPatternType() {
        // Pattern type 2 marks a shading pattern in PDF.
        return 2;
    }

    @Override
    protected TransformMatrix getMatrix() {
        return shading.getTransform();
    }
}
