/*
 * Holds a shape's geometry definition in a FormulaNode and turns it into drawable paths, text
 * bounds, vertices and connection angles for a given box. Shape type 0 means the instance's own
 * template carries the geometry. Any other type draws from a template that ShapeTypeResolver
 * resolves, while the instance template keeps the adjust values that guide formulas read. Every
 * geometry method first runs evaluateGuides, which fills a slot table of built-in values and guide
 * results, and then reads coordinates through FormulaNode using that table. Sizes and positions
 * enter scaled by 12700, and results are divided back by the same factor.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.tablestyles.internal.collections.Dictionary;
import com.belvovio.metadata.internal.tablestyles.internal.geometry.PointF;
import com.belvovio.metadata.internal.tablestyles.internal.geometry.RectF;
import com.belvovio.metadata.internal.tablestyles.internal.graphics.GraphicsPath;
import com.belvovio.metadata.internal.tablestyles.internal.util.AttributeNameTable;
import com.belvovio.metadata.internal.tablestyles.internal.util.Operators;
import com.belvovio.metadata.internal.tablestyles.ms.System.DoubleChecks;
import com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.SystemArray;

class Color2 {
    /**
     * Shared zero-length array that setShapeTypeAndTemplate installs as the children when leaving
     * custom geometry, so the children end up empty rather than null.
     */
    public static final PathDescriptor[] EMPTY_CHILDREN;
    /**
     * Instance-owned template. For type 0 it is the geometry itself; for other types it still
     * holds the adjust values that guide references read, and its parent holds the resolved
     * geometry.
     */
    private FormulaNode template = new FormulaNode();
    /**
     * Maps each part's fill mode to the byte passed to ConnectorPath; it holds only the keys 0 to
     * 5, each mapped to itself.
     */
    private static final Dictionary<Byte, Byte> identityByteMap;
    /**
     * The position of each name in this table is the case number used by the clamp switch in
     * evaluateGuideFormulas: xl to xb give 0 to 3, and yl to yb give 4 to 7.
     */
    private static final AttributeNameTable guideKeys;

    /**
     * Hands this instance's template to the shape's geometry. The field initializer has already
     * run, so the shape receives a non-null FormulaNode.
     */
    public Color2(AutoShape shape) {
        shape.getGeometry().setTemplate(this.getTemplate());
    }

    /**
     * Requests shape type -1 through setShapeTypeAndTemplate, which resolves a template for it
     * unless the fresh template already reports that type.
     */
    public Color2() {
        this.setShapeTypeAndTemplate(-1);
    }

    /**
     * Wraps the given template as is; copyShape uses this to build a copy around a newly assembled
     * FormulaNode.
     */
    public Color2(FormulaNode template) {
        this.template = template;
    }

    final FormulaNode getTemplate() {
        return this.template;
    }

    /**
     * The accessor pairs that follow map geometry names onto FormulaNode members with other names,
     * such as paths to nodes and geometry parts to errors. They store nothing locally, so every
     * setter writes straight into the current template.
     */
    final AdjustValue[] getPaths() {
        return this.getTemplate().getNodes();
    }

    final void setPaths(AdjustValue[] paths) {
        this.getTemplate().setNodes(paths);
    }

    final AngleGuide[] getTextRects() {
        return this.getTemplate().getRefs();
    }

    final void setTextRects(AngleGuide[] textRects) {
        this.getTemplate().setRefs(textRects);
    }

    final PathDescriptor[] getChildren() {
        return this.getTemplate().getArrays();
    }

    final void setChildren(PathDescriptor[] children) {
        this.getTemplate().setArrays(children);
    }

    final ShapeGuide[] getGuides() {
        return this.getTemplate().getOperations();
    }

    final void setGuides(ShapeGuide[] guides) {
        this.getTemplate().setOperations(guides);
    }

    final SvgPathData[] getGeometryParts() {
        return this.getTemplate().getErrors();
    }

    final void setGeometryParts(SvgPathData[] geometryParts) {
        this.getTemplate().setErrors(geometryParts);
    }

    final ShapeConnectionSite[] getLeftAnchors() {
        return this.getTemplate().getRangeStarts();
    }

    final void setLeftAnchors(ShapeConnectionSite[] anchors) {
        this.getTemplate().setRangeStarts(anchors);
    }

    final ShapeConnectionSite[] getRightAnchors() {
        return this.getTemplate().getRangeEnds();
    }

    final void setRightAnchors(ShapeConnectionSite[] anchors) {
        this.getTemplate().setRangeEnds(anchors);
    }

    final int getShapeType() {
        return this.getTemplate().getKind();
    }

    final void setShapeType(int shapeType) {
        this.getTemplate().setKind(shapeType);
    }

    final FormulaNode getShapeTemplate() {
        return this.getTemplate().getParent();
    }

    final void setShapeTemplate(FormulaNode shapeTemplate) {
        this.getTemplate().setParent(shapeTemplate);
    }

    final int getShapeKind() {
        return this.getShapeType();
    }

    /**
     * Switches to another preset type. Zero and the current type are ignored, so this never
     * switches into custom geometry. Leaving type 0 first wipes the custom arrays, because from
     * then on the geometry comes from the resolved template. The resolved template's adjust values
     * go through clonePaths, so later edits through setPaths reach only this instance. If nothing
     * resolves, the paths stay as they were after the optional wipe.
     */
    final void setShapeTypeAndTemplate(int shapeType) {
        if (this.getShapeType() != shapeType && shapeType != 0) {
            if (this.getShapeType() == 0) {
                this.setPaths((AdjustValue[])null);
                this.setTextRects((AngleGuide[])null);
                this.setChildren(EMPTY_CHILDREN);
                this.setGuides((ShapeGuide[])null);
                this.setGeometryParts((SvgPathData[])null);
                this.setLeftAnchors((ShapeConnectionSite[])null);
                this.setRightAnchors((ShapeConnectionSite[])null);
            }

            this.setShapeType(shapeType);
            this.setShapeTemplate(ShapeTypeResolver.resolve(this.getShapeType()));
            if (this.getShapeTemplate() != null) {
                this.setPaths(clonePaths(this.getShapeTemplate().getNodes()));
            }
        }
    }

    /**
     * Builds one DrawingPathImpl per geometry part. Each part is drawn against this instance's
     * template, which carries the adjust values, even when the parts come from the resolved
     * template. Throws NotSupportedException when no template resolves. For example, width 2 and
     * height 1 reach the guides as 25400 and 12700.
     */
    final DrawingPathImpl[] createShapeGeometries(float x, float y, float width, float height) {
        FormulaNode source = this.getTemplate();
        // Type 0 draws the instance template's own parts; any other type uses the resolved
        // template, which may be null.
        if (this.getShapeType() != 0) {
            source = this.getShapeTemplate();
        }

        if (source == null) {
            throw new NotSupportedException("Shape template not found");
        } else {
            SvgPathData[] parts = source.getErrors();
            // One-element arrays act as out-parameters, which evaluateGuides fills with new flag
            // and value tables.
            byte[][] flagsHolder = new byte[1][];
            double[][] valuesHolder = new double[1][];
            this.evaluateGuides(width * 12700.0F, height * 12700.0F, flagsHolder, valuesHolder);
            byte[] flags = flagsHolder[0];
            double[] values = valuesHolder[0];
            DrawingPathImpl[] result = new DrawingPathImpl[parts.length];

            for(int i = 0; i < parts.length; ++i) {
                result[i] = parts[i].toPath(this.getTemplate(), values, flags, x * 12700.0F, y * 12700.0F, width * 12700.0F, height * 12700.0F);
            }

            return result;
        }
    }

    /**
     * Works like createShapeGeometries, but returns float ConnectorPath objects tied to element.
     * When no template resolves, it returns a placeholder instead of throwing.
     */
    final ConnectorPath[] createShapePaths(ShapeElement element, float x, float y, float width, float height) {
        FormulaNode source = this.getTemplate();
        if (this.getShapeType() != 0) {
            source = this.getShapeTemplate();
        }

        ConnectorPath[] result;
        if (source == null) {
            // Without a template a crossed-out rectangle is drawn
            GraphicsPath path = new GraphicsPath();
            path.addRectangleClosedF(new RectF(x, y, width, height));
            path.markDirty();
            path.addLine(x, y, x + width, y + height);
            path.markDirty();
            path.addLine(x, y + height, x + width, y);
            // The placeholder is built in unscaled coordinates and passed with fixed settings:
            // closed, fill mode 1 and stroke flag 0.
            result = new ConnectorPath[]{new ConnectorPath(element, path, 0, false, (byte)1, (byte)0, null)};
        } else {
            SvgPathData[] parts = source.getErrors();
            result = new ConnectorPath[parts.length];
            byte[][] flagsHolder = new byte[1][];
            double[][] valuesHolder = new double[1][];
            this.evaluateGuides(width * 12700.0F, height * 12700.0F, flagsHolder, valuesHolder);
            byte[] flags = flagsHolder[0];
            double[] values = valuesHolder[0];

            for(int i = 0; i < parts.length; ++i) {
                // A part that is not closed is passed as open. Its fill mode goes through
                // identityByteMap, and its stroke setting becomes 1 or 0.
                result[i] = new ConnectorPath(element, parts[i].toFloatPath(this.getTemplate(), values, flags, x * 12700.0F, y * 12700.0F, width * 12700.0F, height * 12700.0F), 0, !parts[i].isClosed(), identityByteMap.get(parts[i].getFillMode()).byteValue(), (byte)(parts[i].isStroke() ? 1 : 0), null);
            }
        }

        return result;
    }

    /**
     * Returns the text rectangle in the caller's units, or the box itself when there is no
     * template. Otherwise only the first range start sets left and top, and only the first range
     * end sets right and bottom. Each is evaluated in scaled units and divided back. For example,
     * origin x 10 and a start X that evaluates to 127000 give left (127000 + 127000) / 12700 = 20.
     */
    final RectF getShapeBounds(AxisLayoutResult origin, AxisLayoutResult size) {
        FormulaNode source = this.getTemplate();
        if (this.getShapeType() != 0) {
            source = this.getShapeTemplate();
        }

        if (source == null) {
            return new RectF(origin.xCoord, origin.yCoord, size.xCoord, size.yCoord);
        } else {
            double scale = 12700.0;
            byte[][] flagsHolder = new byte[1][];
            double[][] valuesHolder = new double[1][];
            this.evaluateGuides((float)(size.xCoord * scale), (float)(size.yCoord * scale), flagsHolder, valuesHolder);
            byte[] flags = flagsHolder[0];
            double[] values = valuesHolder[0];
            double left = (double)origin.xCoord;
            double right = origin.xCoord + size.xCoord;
            double top = (double)origin.yCoord;
            double bottom = origin.yCoord + size.yCoord;
            if (source.getRangeStarts() != null) {
                left = (scale * (double)origin.xCoord + source.evaluateFloat(values, flags, source.getRangeStarts()[0].getX())) / scale;
                top = (scale * (double)origin.yCoord + source.evaluateFloat(values, flags, source.getRangeStarts()[0].getY())) / scale;
            }

            if (source.getRangeEnds() != null) {
                right = (scale * (double)origin.xCoord + source.evaluateFloat(values, flags, source.getRangeEnds()[0].getX())) / scale;
                bottom = (scale * (double)origin.yCoord + source.evaluateFloat(values, flags, source.getRangeEnds()[0].getY())) / scale;
            }

            // Width and height are differences, so an end lying left of or above its start yields
            // a negative size.
            return new RectF((float)left, (float)top, (float)(right - left), (float)(bottom - top));
        }
    }

    /**
     * Returns one point per ref of the source: each position is evaluated in scaled units, divided
     * by 12700 and offset by x and y. Returns null when no template resolves or the template has
     * no refs.
     */
    final PointF[] getShapeVertices(float x, float y, float width, float height) {
        FormulaNode source = this.getTemplate();
        if (this.getShapeType() != 0) {
            source = this.getShapeTemplate();
        }

        PointF[] result = null;
        if (source != null) {
            byte[][] flagsHolder = new byte[1][];
            double[][] valuesHolder = new double[1][];
            this.evaluateGuides(width * 12700.0F, height * 12700.0F, flagsHolder, valuesHolder);
            byte[] flags = flagsHolder[0];
            double[] values = valuesHolder[0];
            AngleGuide[] refs = source.getRefs();
            if (refs != null) {
                // Builds a PointF array of refs.length through the array helpers; the loop then
                // fills every slot.
                result = (PointF[])SystemArray.unbox(SystemArray.createArray(Operators.getTypeInfo(PointF.class), refs.length));

                for(int i = 0; i < result.length; ++i) {
                    AngleGuide ref = refs[i];
                    float pointX = source.evaluateFloat(values, flags, ref.getPosition().getX()) / 12700.0F + x;
                    float pointY = source.evaluateFloat(values, flags, ref.getPosition().getY()) / 12700.0F + y;
                    result[i] = new PointF(pointX, pointY);
                }
            }
        }

        return result;
    }

    /**
     * Returns the evaluated angle of each ref through evaluateInMinutes, in ref order. Positions
     * play no part, so only the size is taken. Returns null when no template resolves or the
     * template has no refs.
     */
    final float[] getConnectionPoints(float width, float height) {
        FormulaNode source = this.getTemplate();
        if (this.getShapeType() != 0) {
            source = this.getShapeTemplate();
        }

        float[] result = null;
        if (source != null) {
            byte[][] flagsHolder = new byte[1][];
            double[][] valuesHolder = new double[1][];
            this.evaluateGuides(width * 12700.0F, height * 12700.0F, flagsHolder, valuesHolder);
            byte[] flags = flagsHolder[0];
            double[] values = valuesHolder[0];
            AngleGuide[] refs = source.getRefs();
            if (refs != null) {
                result = new float[refs.length];

                for(int i = 0; i < result.length; ++i) {
                    result[i] = source.evaluateInMinutes(values, flags, refs[i].getAngle());
                }
            }
        }

        return result;
    }

    /**
     * Picks the same source as the geometry methods. Every caller above checks for a null source
     * first, because getOperations is called on it directly.
     */
    final void evaluateGuides(float width, float height, byte[][] flags, double[][] values) {
        FormulaNode source = this.getTemplate();
        if (this.getShapeType() != 0) {
            source = this.getShapeTemplate();
        }

        this.evaluateGuideFormulas(width, height, source.getOperations(), flags, values);
    }

    /**
     * Fills a slot table where slots 0 to 10 hold built-in values and slot 11 + i holds guide i.
     * Each slot has a flag byte: bit 16 means resolved, and the other bits are ORed in from the
     * arguments a guide used. With null guides both arrays are empty, and even the built-ins are
     * skipped.
     */
    final void evaluateGuideFormulas(float width, float height, ShapeGuide[] guides, byte[][] flags, double[][] values) {
        int count = guides == null ? 0 : guides.length + 11;
        values[0] = new double[count];
        flags[0] = new byte[count];
        if (count != 0) {
            // Slots 7 to 10 hold the box edges 0, 0, width and height. They carry the distinct
            // bits 1, 4, 2 and 8, which spread to any guide that reads them.
            flags[0][7] = 1;
            flags[0][8] = 4;
            flags[0][9] = 2;
            flags[0][10] = 8;
            int firstPending = 0;

            // Flag 16 marks a value as already resolved
            for(int i = 0; i < 11; ++i) {
                flags[0][i] = (byte)(flags[0][i] | 16);
            }

            // Slots 3 and 4 hold the smaller and larger of width and height, and slots 5 and 6
            // hold their halves; a 100 by 80 box gives 80, 100, 50 and 40.
            values[0][0] = 2.16E7;
            values[0][1] = (double)width;
            values[0][2] = (double)height;
            values[0][3] = width > height ? (double)height : width;
            values[0][4] = width > height ? (double)width : height;
            values[0][5] = width / 2.0F;
            values[0][6] = height / 2.0F;
            values[0][7] = 0.0;
            values[0][8] = 0.0;
            values[0][9] = (double)width;
            values[0][10] = (double)height;
            // Any positive start lets the first pass run. Each later pass runs only if the one
            // before resolved a guide, so guides whose references never resolve end the loop
            // instead of spinning.
            int resolvedCount = 10;
            int xlIndex = -1;
            int xtIndex = -1;
            int xrIndex = -1;
            int xbIndex = -1;

            // Guides may refer to later guides, so passes repeat while any guide gets resolved
            while(resolvedCount > 0 && firstPending < values[0].length) {
                int start = firstPending;
                firstPending = values[0].length;
                resolvedCount = 0;

                // A pass starts at the lowest guide left pending by the previous pass. Suppose
                // guide 0 reads guide 1: the first pass fails slot 11 and resolves slot 12. The
                // second pass starts at 11 and resolves it, and no third pass runs because nothing
                // is pending.
                for(int index = MathHelper.max(start, 11); index < values[0].length; ++index) {
                    if ((flags[0][index] & 16) != 16) {
                        // Slot index minus 11 gives the guide; resolved slots are skipped, so each
                        // guide is computed once.
                        ShapeGuide guide = guides[index - 11];
                        byte[] firstFlags = new byte[]{0};
                        double first = this.resolveGuideReference(values[0], flags[0], guide.getFirstArgument(), firstFlags);
                        byte firstFlag = firstFlags[0];
                        byte[] secondFlags = new byte[]{0};
                        double second = this.resolveGuideReference(values[0], flags[0], guide.getSecondArgument(), secondFlags);
                        byte secondFlag = secondFlags[0];
                        byte[] thirdFlags = new byte[]{0};
                        double third = this.resolveGuideReference(values[0], flags[0], guide.getThirdArgument(), thirdFlags);
                        byte thirdFlag = thirdFlags[0];
                        // An argument that reads an unresolved slot comes back as NaN, and the
                        // guide then stays pending instead of being computed.
                        if (!DoubleChecks.isNaN(first) && !DoubleChecks.isNaN(second) && !DoubleChecks.isNaN(third)) {
                            // The operation code picks the formula; for example, case 3 with first
                            // -1 takes third. Multiplying by the constant turns a guide angle into
                            // radians for cos, sin and tan, and case 5 divides an atan2 result by
                            // it. An unknown code leaves the slot at 0 but still marks it
                            // resolved.
                            switch(guide.getOperation()) {
                                case 0:
                                    values[0][index] = first * second / third;
                                    break;
                                case 1:
                                    values[0][index] = first + second - third;
                                    break;
                                case 2:
                                    values[0][index] = (first + second) / third;
                                    break;
                                case 3:
                                    values[0][index] = first > 0.0 ? second : third;
                                    break;
                                case 4:
                                    values[0][index] = MathHelper.abs(first);
                                    break;
                                case 5:
                                    values[0][index] = MathHelper.atan2(second, first) / 2.9088820866572157e-07;
                                    break;
                                case 6:
                                    values[0][index] = first * MathHelper.cos(MathHelper.atan2(third, second));
                                    break;
                                case 7:
                                    values[0][index] = first * MathHelper.cos(second * 2.9088820866572157e-07);
                                    break;
                                case 8:
                                    values[0][index] = MathHelper.max(first, second);
                                    break;
                                case 9:
                                    values[0][index] = MathHelper.min(first, second);
                                    break;
                                case 10:
                                    values[0][index] = MathHelper.sqrt(first * first + second * second + third * third);
                                    break;
                                case 11:
                                    values[0][index] = first > second ? first : (second > third ? third : second);
                                    break;
                                case 12:
                                    values[0][index] = first * MathHelper.sin(MathHelper.atan2(third, second));
                                    break;
                                case 13:
                                    values[0][index] = first * MathHelper.sin(second * 2.9088820866572157e-07);
                                    break;
                                case 14:
                                    values[0][index] = MathHelper.sqrt(first);
                                    break;
                                case 15:
                                    values[0][index] = first * MathHelper.tan(second * 2.9088820866572157e-07);
                                    break;
                                case 16:
                                    values[0][index] = first;
                                    break;
                                default:
                                    break;
                            }

                            // The guide's name may then adjust a result. An xl, xt, xr or xb
                            // result strictly between slots 7 and 9 records its slot. A later yl
                            // or yr result strictly between slots 8 and 10 resets the recorded xl
                            // slot to slot 7, or the xr slot to slot 9.
                            switch(guideKeys.indexOf(guide.getName())) {
                                case 0:
                                    if (values[0][index] > values[0][7] && values[0][index] < values[0][9]) {
                                        xlIndex = index;
                                    }
                                    break;
                                case 1:
                                    if (values[0][index] > values[0][7] && values[0][index] < values[0][9]) {
                                        xtIndex = index;
                                    }
                                    break;
                                case 2:
                                    if (values[0][index] > values[0][7] && values[0][index] < values[0][9]) {
                                        xrIndex = index;
                                    }
                                    break;
                                case 3:
                                    if (values[0][index] > values[0][7] && values[0][index] < values[0][9]) {
                                        xbIndex = index;
                                    }
                                    break;
                                case 4:
                                    if (xlIndex > -1 && values[0][index] > values[0][8] && values[0][index] < values[0][10]) {
                                        values[0][xlIndex] = values[0][7];
                                    }
                                    break;
                                case 5:
                                    if (xtIndex > -1 && values[0][index] > values[0][8] && values[0][index] < values[0][10]) {
                                        values[0][index] = values[0][8];
                                    }
                                    break;
                                case 6:
                                    if (xrIndex > -1 && values[0][index] > values[0][8] && values[0][index] < values[0][10]) {
                                        values[0][xrIndex] = values[0][9];
                                    }
                                    break;
                                case 7:
                                    if (xbIndex > -1 && values[0][index] > values[0][8] && values[0][index] < values[0][10]) {
                                        values[0][index] = values[0][10];
                                    }
                                    break;
                                default:
                                    break;
                            }

                            // The slot takes every flag bit of its arguments plus 16, so the flags
                            // record which box edges the guide depends on.
                            flags[0][index] = (byte)(firstFlag | secondFlag | thirdFlag | 16);
                            ++resolvedCount;
                        } else if (index < firstPending) {
                            firstPending = index;
                        }
                    }
                }
            }

        }
    }

    /**
     * Decodes a packed guide argument. Values above the upper bound index the adjust values, with
     * bound + 1 giving entry 0. Values below the lower bound index the slot table, with bound - 1
     * giving slot 0 and bound - 12 the first guide. Anything in between is a literal. resultFlags
     * receives the referenced slot's flags, or 0 otherwise.
     */
    private double resolveGuideReference(double[] values, byte[] flags, long reference, byte[] resultFlags) {
        resultFlags[0] = 0;
        if (reference > 27273042316900L) {
            // Adjust values come from getPaths, which reads this instance's template, even when a
            // resolved template supplies the guides.
            return this.getPaths()[(int)(reference - 27273042316900L - 1L)].getValue();
        } else {
            if (reference < -27273042329600L) {
                int index = (int)(-27273042329600L - reference - 1L);
                if ((flags[index] & 16) == 16) {
                    resultFlags[0] = flags[index];
                    return values[index];
                }

                // NaN tells evaluateGuideFormulas that the slot is not resolved yet.
                return Double.NaN;
            }

            return (double)reference;
        }
    }

    /**
     * Returns a new array holding a new AdjustValue built from each entry; paths must be non-null.
     */
    static AdjustValue[] clonePaths(AdjustValue[] paths) {
        AdjustValue[] result = new AdjustValue[paths.length];

        for(int i = 0; i < paths.length; ++i) {
            result[i] = new AdjustValue(paths[i]);
        }

        return result;
    }

    /**
     * Builds a separate Color2 over a new FormulaNode assembled from source's arrays. Only the
     * first range start and the first range end are passed, or null when the array is null. The
     * kind is copied, and the parent is resolved again from it rather than taken from source.
     */
    static Color2 copyShape(Color2 source) {
        FormulaNode template = new FormulaNode(source.getPaths(), source.getGuides(), source.getTextRects(), source.getChildren(), source.getGeometryParts(), source.getLeftAnchors() == null ? null : source.getLeftAnchors()[0], source.getRightAnchors() == null ? null : source.getRightAnchors()[0]);
        Color2 copy = new Color2(template);
        copy.getTemplate().setKind(source.getShapeType());
        copy.getTemplate().setParent(ShapeTypeResolver.resolve(source.getShapeType()));
        return copy;
    }

    static {
        EMPTY_CHILDREN = new PathDescriptor[0];
        identityByteMap = new Dictionary<>();
        identityByteMap.add((byte)0, (byte)0);
        identityByteMap.add((byte)1, (byte)1);
        identityByteMap.add((byte)2, (byte)2);
        identityByteMap.add((byte)3, (byte)3);
        identityByteMap.add((byte)4, (byte)4);
        identityByteMap.add((byte)5, (byte)5);
        guideKeys = new AttributeNameTable("xl", "xt", "xr", "xb", "yl", "yt", "yr", "yb");
    }
}
