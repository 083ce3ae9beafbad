/*
 * Builds affine matrices that place shapes, their text and their fills, using XForm, TextXForm,
 * layout and fill cells. All methods are static and keep no state; each builder starts from a new
 * AffineMatrix, and the form-based builders return it untouched when the form is empty. Most
 * builders multiply cell values by 72 to get points, while transformFromSheet uses the values as
 * stored. shapeTransform picks one of three private builders from the layout kind or the fill
 * type. resolveXForm and resolveTextXForm merge a shape's forms with its master's so callers can
 * pass the result to these builders.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.formats.diagram.visio.rendering.graphics.AffineMatrix;
import com.belvovio.metadata.internal.emf.context.FontDescriptor;
import com.belvovio.metadata.internal.formats.diagram.visio.rendering.graphics.GraphicsMath;
import com.belvovio.metadata.internal.formats.diagram.visio.system.lang.MathHelper;
import com.belvovio.metadata.internal.drawing.PathPoint;
import com.belvovio.metadata.internal.formats.diagram.visio.system.lang.drawing.drawing2d.Matrix;

class ShapeTransformBuilder
{
    /// <summary>
    /// Page sheet XForm transform.
    /// </summary>
    public static AffineMatrix transformFromSheet(PageSheet sheet)
    {
        XForm xform = sheet.getXForm();
        final AffineMatrix matrix = new AffineMatrix();

        // An empty form skips every step, and the new, unmodified matrix is returned.
        if (!xform.isEmpty())
        {
            //rotation
            if (!xform.getAngle().isUndefined()
                && !xform.getPinX().isUndefined()
                && !xform.getPinY().isUndefined())
            {
                // Steps go in this order: rotate about the pin, move to the pin, flip, then shift
                // back by the local pin. Rotation needs the angle and both pins, while the move
                // needs only both pins; unlike transformFromForm, no 72 scale is applied.
                matrix.rotateAt((float)GraphicsMath.toDegrees(xform.getAngle().getValue()),
                    new PathPoint((float)xform.getPinX().getValue(),
                        (float)xform.getPinY().getValue()));
            }

            //location
            if (!xform.getPinX().isUndefined()
                && !xform.getPinY().isUndefined())
            {
                matrix.translate((float)xform.getPinX().getValue(),
                        (float)xform.getPinY().getValue());
            }

            //flip transform
            final AffineMatrix flip = new AffineMatrix(
                xform.getFlipX().getValue() == 2 ? -1 : 1, 0, 0, xform.getFlipY().getValue() == 2 ? -1 : 1, 0, 0);
            // A flip cell equal to 2 makes its axis factor -1, and any other value keeps 1; for
            // example FlipX 2 and FlipY 0 give the diagonal (-1, 1).
            matrix.multiply(flip);

            //local pin point
            if (!xform.getLocPinX().isUndefined()
                && !xform.getLocPinY().isUndefined())
            {
                // The local pin takes precedence. Only when it is incomplete and both width and
                // height are defined is the shape centre used instead; with neither, nothing is
                // shifted.
                matrix.translate(-(float)xform.getLocPinX().getValue(),
                    -(float)xform.getLocPinY().getValue());
            }
            else if (!xform.getWidth().isUndefined()
                && !xform.getHeight().isUndefined())
            {
                //use center
                matrix.translate(-(float)xform.getWidth().getValue() / 2,
                    -(float)xform.getHeight().getValue() / 2);
            }
        }

        return matrix;
    }

    /// <summary>
    /// XForm transform (in points, 72 per inch).
    /// </summary>
    public static AffineMatrix transformFromForm(XForm xform)
    {
        final AffineMatrix matrix = new AffineMatrix();

        if (!xform.isEmpty())
        {
            //rotation
            if (!xform.getAngle().isUndefined()
                && !xform.getPinX().isUndefined()
                && !xform.getPinY().isUndefined())
            {
                // Same sequence as transformFromSheet, but every length is in points; for example
                // PinX 2 and PinY 1.5 rotate about (144, 108).
                matrix.rotateAt((float)GraphicsMath.toDegrees(xform.getAngle().getValue()),
                    new PathPoint((float)xform.getPinX().getValue() * 72.0F,
                        (float)xform.getPinY().getValue() * 72.0F));
            }

            //location
            if (!xform.getPinX().isUndefined()
                && !xform.getPinY().isUndefined())
            {
                matrix.translate((float)xform.getPinX().getValue() * 72.0F,
                    (float)xform.getPinY().getValue() * 72.0F);
            }

            //flip transform
            final AffineMatrix flip = new AffineMatrix(
                xform.getFlipX().getValue() == 2 ? -1 : 1, 0, 0, xform.getFlipY().getValue() == 2 ? -1 : 1, 0, 0);
            matrix.multiply(flip);

            //local pin point
            if (!xform.getLocPinX().isUndefined()
                && !xform.getLocPinY().isUndefined())
            {
                matrix.translate(-(float)xform.getLocPinX().getValue() * 72.0F,
                    -(float)xform.getLocPinY().getValue() * 72.0F);
            }
            else if (!xform.getWidth().isUndefined()
                && !xform.getHeight().isUndefined())
            {
                //use center
                matrix.translate(-(float)xform.getWidth().getValue() / 2 * 72.0F,
                    -(float)xform.getHeight().getValue() / 2 * 72.0F);
            }
        }

        return matrix;
    }

    /// <summary>
    /// Rotation transform for shape.
    /// Must be applied to XForm.
    /// </summary>
    public static AffineMatrix rotationTransform(XForm xform)
    {
        //rotation
        final AffineMatrix rotationTransform = new AffineMatrix();

        if (!xform.isEmpty())
        {    
            // Rotation is added only for a defined, non-zero angle. The matrix is first shifted
            // right by LocPinX·72 and then rotated about (Width·36, Height·36); the flip is added
            // for any non-empty form.
            if (!xform.getAngle().isUndefined()
                && xform.getAngle().getValue() != 0)
            {
                rotationTransform.translate((float)xform.getLocPinX().getValue() * 72.0F,
                    (float)0.0);
                rotationTransform.rotateAt((float)GraphicsMath.toDegrees(xform.getAngle().getValue()),
                        new PathPoint((float)xform.getWidth().getValue() / 2.0F * 72.0F,
                                      (float)xform.getHeight().getValue() / 2.0F * 72.0F));

            }
            AffineMatrix flip = new AffineMatrix(xform.getFlipX().getValue() == 2 ? -1 : 1, 0, 0, xform.getFlipY().getValue() == 2 ? -1 : 1, 0, 0);
            rotationTransform.multiply(flip);
        }
        return rotationTransform;
    }

    /// <summary>
    /// Text form transform.
    /// </summary>
    public static AffineMatrix textFormTransform(TextXForm textXform, XForm xform)
    {
        final AffineMatrix matrix = new AffineMatrix();

        // A null TextXForm is treated like an empty one, and then only the shape's flips affect
        // the text.
        if (textXform == null || textXform.isEmpty())
        {
            //use shape form as transform context
            if (xform != null && !xform.isEmpty())
            {
                if (xform.getFlipX().getValue() == 2)
                {
                    // With FlipX 2 the text is mirrored; when the shape has its own LocPinX it is
                    // also shifted left by Width·72, for example 216 points for a shape 3 wide.
                    matrix.multiply(new AffineMatrix(-1, 0, 0, 1, 0, 0));
                    //Shift the text horizontally if there is a custom local pin.
                    if (!xform.getLocPinX().isUndefined())
                    {
                        matrix.translate(-(float)xform.getWidth().getValue() * 72.0F, 0);
                    }                        
                }
                if (xform.getFlipY().getValue() == 2)
                {
                    matrix.multiply(new AffineMatrix(1, 0, 0, -1, 0, 0));
                    //Shift the text vertically if there is a custom local pin.
                    if (!xform.getLocPinY().isUndefined())
                    {
                        matrix.translate(0, -(float)xform.getHeight().getValue() * 72.0F);
                    }
                }
            }
        }
        else
        {
            //text form handling
            //rotation
            if (!textXform.getTxtAngle().isUndefined()
                && !textXform.getTxtPinX().isUndefined()
                && !textXform.getTxtPinY().isUndefined())
            {
                // The text block follows the same order as a shape form, each value in points:
                // rotate about the text pin, move to it, then shift back by the text local pin.
                final PathPoint point = new PathPoint((float)textXform.getTxtPinX().getValue() * 72.0F,
                    (float)textXform.getTxtPinY().getValue() * 72.0F);
                matrix.rotateAt((float)GraphicsMath.toDegrees(textXform.getTxtAngle().getValue()), point);
            }

            //begin point
            if (!textXform.getTxtPinX().isUndefined()
                && !textXform.getTxtPinY().isUndefined())
            {
                matrix.translate((float)textXform.getTxtPinX().getValue() * 72.0F,
                    (float)textXform.getTxtPinY().getValue() * 72.0F);
            }

            //local pin point
            if (!textXform.getTxtLocPinX().isUndefined()
                && !textXform.getTxtLocPinY().isUndefined())
            {
                matrix.translate(-(float)textXform.getTxtLocPinX().getValue() * 72.0F,
                    -(float)textXform.getTxtLocPinY().getValue() * 72.0F);
            }

            //use shape form as transform context            
            if (xform != null
                && !xform.isEmpty())
            {
                // The shape's flips are applied after the text placement, and each flipped axis
                // shifts the text by the full text width or height in points.
                var outTransform = new AffineMatrix(xform.getFlipX().getValue() == 2 ? -1 : 1, 0, 0, xform.getFlipY().getValue() == 2 ? -1 : 1, 0, 0);
                matrix.multiply(outTransform);

                if (xform.getFlipX().getValue() == 2)
                {
                    //Shift the text horizontally.
                    matrix.translate(-(float)textXform.getTxtWidth().getValue() * 72.0F, 0);
                }
                if (xform.getFlipY().getValue() == 2)
                {
                    //Shift the text vertically.
                    matrix.translate(0, -(float)textXform.getTxtHeight().getValue() * 72.0F);
                }
            }
        }

        return matrix;
    }

    /// <summary>
    /// Shape transform.
    /// </summary>
    public static AffineMatrix shapeTransform(ShapeRenderContext formatting, Page page) throws Exception
    {
        final Shape shape = formatting.getShape();
        int type = shape.getLayout().getKind().getValue();
        // The layout kind normally selects the builder. A default kind with mode 2 forces type 1,
        // and a kind of Integer.MIN_VALUE defers to the fill format's type.
        if (shape.getLayout().getKind().isDefault() && shape.getLayout().getMode().getValue() == 2)
        {
            type = 1;
        }
        else if (shape.getLayout().getKind().getValue() == Integer.MIN_VALUE)
        {
            final FillFormat fill = formatting.getFillFormat();
            type = fill.getType().getValue();
        }

        switch (type)
        {
            case 0:
                return pageShapeTransform(shape, page);

            case 1:
                return pageRotationTransform(formatting, page);

            case 2:
                return rotatedShapeTransform(shape);

            default:
                // Any other type goes to pageRotationTransform only when the kind is 3 and OffsetX
                // is exactly 1e-9; everything else falls back to pageShapeTransform.
                if (shape.getLayout().getKind().getValue() == 3 && shape.getLayout().getOffsetX().getValue() == 1e-9)
                {
                    return pageRotationTransform(formatting, page);
                }
                else
                {
                    return pageShapeTransform(shape, page);
                }
        }
    }

    private static AffineMatrix pageShapeTransform(Shape shape, Page page)
    {
        final AffineMatrix matrix = new AffineMatrix();
        float offsetX = 0f;
        float offsetY = 0f;
        // Each shadow offset stays 0 when the page is null or the cell is undefined; otherwise it
        // is converted to points, so 0.125 becomes 9.
        if (page != null && !page.getPageSheet().getPageProps().getShdwOffsetX().isUndefined())
        {
            offsetX = (float)page.getPageSheet().getPageProps().getShdwOffsetX().getValue() * 72.0F;
        }
        if (page != null && !page.getPageSheet().getPageProps().getShdwOffsetY().isUndefined())
        {
            offsetY = (float)page.getPageSheet().getPageProps().getShdwOffsetY().getValue() * 72.0F;
        }
        applyOffsetAndRotation(matrix, offsetX, offsetY, shape.getXForm().getAngle().getValue());
        return matrix;
    }

    private static AffineMatrix rotatedShapeTransform(Shape shape)
    {
        // Rounded to four places, π/2 is 1.5708. An undefined layout angle, or one whose magnitude
        // rounds to that, skips the layout and returns an identity matrix.
        if (!shape.getLayout().getAngle().isUndefined()
            && MathHelper.round(Math.abs(shape.getLayout().getAngle().getValue()), 4) != MathHelper.round(Math.PI / 2, 4))
        {
            final float cos = (float)Math.cos(shape.getLayout().getAngle().getValue());
            final float sin = (float)Math.sin(shape.getLayout().getAngle().getValue());
            // For |angle| below π/2 the shear is +2·sin, otherwise -2·sin. For example π/6 gives
            // sin 0.5, factor 2 and a shear of 1.0, while cos 0.866 later scales y.
            final int factor = Math.abs(shape.getLayout().getAngle().getValue()) < Math.PI / 2 ? 2 : -2;

            final Matrix layerMatrix = new Matrix();
            try
            {
                if (!shape.getLayout().getOffsetX().isUndefined()
                    && !shape.getLayout().getOffsetY().isUndefined())
                {
                    layerMatrix.translate((float)shape.getLayout().getOffsetX().getValue() * 72.0F,
                        (float)shape.getLayout().getOffsetY().getValue() * 72.0F);
                }
                layerMatrix.shear(factor * sin, 0);
                if (!shape.getLayout().getScale().isUndefined())
                {
                    // The vertical scale is cos times the layout scale, so cos 0.866 with scale 2
                    // gives 1.732; with an undefined scale no vertical scaling is applied.
                    layerMatrix.scale(1, (float)(1 * cos * shape.getLayout().getScale().getValue()));
                }
                if (!shape.getXForm().getAngle().isUndefined()
                    && shape.getXForm().getAngle().getValue() != 0)
                {
                    // A non-zero shape angle adds a rotation about (0, PinY·72) and the flips. The
                    // matrix is then shifted horizontally by the negated x-translation element
                    // read back from it.
                    layerMatrix.rotateAt((float)GraphicsMath.toDegrees(shape.getXForm().getAngle().getValue()),
                        new PathPoint(0, (float)shape.getXForm().getPinY().getValue() * 72.0F));
                    layerMatrix.multiply(new Matrix(
                        shape.getXForm().getFlipX().getValue() == 2 ? -1 : 1, 0, 0, shape.getXForm().getFlipY().getValue() == 2 ? -1 : 1, 0, 0));
                    layerMatrix.translate(-layerMatrix.getElements()[4], 0);
                }

                // The six elements are copied out of the disposable Matrix into a new AffineMatrix
                // before the finally block disposes of the Matrix.
                return new AffineMatrix(
                    layerMatrix.getElements()[0], layerMatrix.getElements()[1],
                    layerMatrix.getElements()[2], layerMatrix.getElements()[3],
                    layerMatrix.getElements()[4], layerMatrix.getElements()[5]);

            }
            finally
            {
                if (layerMatrix != null)
                {
                    layerMatrix.dispose();
                }
            }
        }
        return new AffineMatrix();
    }

    private static AffineMatrix pageRotationTransform(ShapeRenderContext formatting, Page page) throws Exception
    {
        final AffineMatrix matrix = new AffineMatrix();
        final Shape shape = formatting.getShape();
        final FillFormat fill = formatting.getFillFormat();
        // The fill offset is used only when neither coordinate is the -Double.MAX_VALUE marker,
        // both are below 1e+9, and a page exists. It is converted to points and scaled by
        // PageScale/DrawingScale; for example 0.5 with PageScale 1 and DrawingScale 2 gives 18.
        if (fill.getOffsetX() != -Double.MAX_VALUE
            && fill.getOffsetY() != -Double.MAX_VALUE
            && fill.getOffsetX() < 1e+9
            && fill.getOffsetY() < 1e+9
            && page != null)
        {
            float offsetX = (float)fill.getOffsetX() * 72.0F
                * (float)page.getPageSheet().getPageProps().getPageScale().getValue()
                / (float)page.getPageSheet().getPageProps().getDrawingScale().getValue();
            // A flipped axis, value 2, negates its offset.
            if (shape.getXForm().getFlipX().getValue() == 2)
            {
                offsetX = -offsetX;
            }
            float offsetY = (float)fill.getOffsetY() * 72.0F
                    * (float)page.getPageSheet().getPageProps().getPageScale().getValue()
                    / (float)page.getPageSheet().getPageProps().getDrawingScale().getValue();
            if (shape.getXForm().getFlipY().getValue() == 2)
            {
                offsetY = -offsetY;
            }
            applyOffsetAndRotation(matrix, offsetX, offsetY, shape.getXForm().getAngle().getValue());
        }

        // Scaling is skipped for the marker value, for 1, which would leave the matrix unchanged,
        // and for 0, which would divide by zero in the centre calculation below.
        final double scale = Math.abs(fill.getScale());
        if (scale != Math.abs(-Double.MAX_VALUE)
            && scale != 0
            && scale != 1)
        {
            // centerX works out to LocPinX·(1 − 1/scale); LocPinX 1 and scale 2 give 0.5, so after
            // scaling the matrix is shifted by -36 points.
            double centerX = (shape.getXForm().getLocPinX().getValue() * scale -
                shape.getXForm().getLocPinX().getValue()) / scale;
            final EvaluationContext context = new EvaluationContext(shape);
            final FormulaEvaluator evaluator = new FormulaEvaluator(context);
            // When the shape has no LocPinX of its own but the master's LocPinX has a formula,
            // that formula is evaluated in this shape's context, with the master's stored value
            // passed along, and the result replaces the centre.
            if (shape.getXForm().getLocPinX().isUndefined()
                && shape.getMaster() != null
                && !shape.getMaster().getXForm().getLocPinX().getFormula().isEmpty())
            {
                final double masterLocPinX = evaluator.evaluateNumber(
                    shape.getMaster().getXForm().getLocPinX().getFormula(),
                    shape.getMaster().getXForm().getLocPinX().getValue());
                centerX = (masterLocPinX * scale - masterLocPinX) / scale;
            }
            double centerY = (shape.getXForm().getLocPinY().getValue() * scale -
                shape.getXForm().getLocPinY().getValue()) / scale;
            if (shape.getXForm().getLocPinY().isUndefined()
                && shape.getMaster() != null
                && !shape.getMaster().getXForm().getLocPinY().getFormula().isEmpty())
            {
                final double masterLocPinY = evaluator.evaluateNumber(
                    shape.getMaster().getXForm().getLocPinY().getFormula(),
                    shape.getMaster().getXForm().getLocPinY().getValue());
                centerY = (masterLocPinY * scale - masterLocPinY) / scale;
            }
            matrix.scale((float)scale, (float)scale);
            matrix.translate(-(float)centerX * 72.0F,
                -(float)centerY * 72.0F);
        }

        return matrix;
    }

    private static void applyOffsetAndRotation(AffineMatrix matrix, float offsetX, float offsetY, double angle)
    {
        // Rotating by -angle, translating and rotating back leaves a net rotation of zero, so only
        // the offset remains, its direction depending on the angle. With angle 0 or the
        // -Double.MAX_VALUE marker, the offset is added without rotation.
        if (angle != -Double.MAX_VALUE
            && angle != Double.NaN
            && angle != 0)
        {
            matrix.rotate((float)GraphicsMath.toDegrees(-angle));
        }
        matrix.translate(offsetX, offsetY);
        if (angle != -Double.MAX_VALUE
            && angle != Double.NaN
            && angle != 0)
        {
            matrix.rotate((float)GraphicsMath.toDegrees(angle));
        }
    }

    public static XForm resolveXForm(Shape shape) throws Exception
    {
        // When the shape's own form is empty and the master's is not, a deep copy of the master's
        // form is returned.
        if (shape.getXForm().isEmpty()
                && shape.getMaster() != null
                && !shape.getMaster().getXForm().isEmpty())
        {
            final XForm inheritedXForm = (XForm)shape.getMaster().getXForm().deepClone();
            return inheritedXForm;
        }

        if (shape.getMaster() != null
            && !shape.getMaster().getXForm().isEmpty())
        {
            // When the master's form is non-empty, a deep copy of the shape's own form is passed
            // to InheriteHelper.copyXFormProps together with the master's form.
            final XForm inheritedXForm = (XForm)shape.getXForm().deepClone();
            InheriteHelper.copyXFormProps(inheritedXForm, shape.getMaster().getXForm());
            return inheritedXForm;
        }

        // Without a usable master the shape's own instance is returned, not a copy, so a caller
        // that changes it changes the shape.
        return shape.getXForm();
    }

    public static TextXForm resolveTextXForm(Shape shape, ShapeRenderContext charSection) throws Exception
    {
        TextXForm textXform;
        final EvaluationContext context = new EvaluationContext(shape);
        final FormulaEvaluator evaluator = new FormulaEvaluator(context);
        // The text form follows the same three cases as resolveXForm. In the first two cases, pin
        // cells holding formulas are re-evaluated against this shape, and a NaN or
        // -Double.MAX_VALUE result keeps the stored value.
        if (shape.getTextXForm().isEmpty()
            && shape.getMaster() != null
            && !shape.getMaster().getTextXForm().isEmpty())
        {
            textXform = (TextXForm)shape.getMaster().getTextXForm().deepClone();

            if (!textXform.getTxtPinX().getFormula().isEmpty()) // formula !!!
            {
                final double value = evaluator.evaluateNumber(textXform.getTxtPinX().getFormula(), textXform.getTxtPinX().getValue());
                if (!Double.isNaN(value) && value != -Double.MAX_VALUE)
                {
                    textXform.getTxtPinX().setValue(value);
                }
            }

            if (!textXform.getTxtPinY().getFormula().isEmpty()) // formula !!!
            {
                final double value = evaluator.evaluateNumber(textXform.getTxtPinY().getFormula(), textXform.getTxtPinY().getValue());
                if (!Double.isNaN(value) && value != -Double.MAX_VALUE)
                {
                    textXform.getTxtPinY().setValue(value);
                }
            }

            // When the local pin has a formula and the width formula contains TEXTWIDTH(TheText),
            // the local pin becomes half the plain text width, measured with the first character's
            // font, plus 0.05; a width of 3 gives 1.55. Without a first character, a font or any
            // text, the local pin is left as it is.
            if (!textXform.getTxtLocPinX().getFormula().isEmpty()  // is formula !!!
                && textXform.getTxtWidth().getFormula().getText().indexOf("TEXTWIDTH(TheText)") != -1)
            {
                // calculate and set TextXPin
                Char ch = charSection.getChar(0);
                if (ch != null)
                {
                    FontDescriptor fontDescriptor = FontResolver.createFont(ch, charSection.getFontContext(), (float)ch.getSize().getValue(), "", null);
                    if (fontDescriptor != null)
                    {
                        String stringTheText = shape.getText().getPlainText();
                        if (stringTheText.length() > 0)
                        {
                            double TextWidth = fontDescriptor.measureText(stringTheText);

                            textXform.getTxtLocPinX().setValue(TextWidth / 2 + 0.05);
                        }
                    }
                }
            }
        }
        else if (shape.getMaster() != null
            && !shape.getMaster().getTextXForm().isEmpty())
        {
            // Unlike the branch above, this one does not apply the text-width adjustment to the
            // local pin.
            textXform = (TextXForm)shape.getTextXForm().deepClone();
            InheriteHelper.copyTextXFormProps(textXform, shape.getMaster().getTextXForm());

            if (!textXform.getTxtPinX().getFormula().isEmpty()) // formula !!!
            {
                final double value = evaluator.evaluateNumber(textXform.getTxtPinX().getFormula(), textXform.getTxtPinX().getValue());
                if (!Double.isNaN(value) && value != -Double.MAX_VALUE)
                {
                    textXform.getTxtPinX().setValue(value);
                }
            }

            if (!textXform.getTxtPinY().getFormula().isEmpty()) // formula !!!
            {
                final double value = evaluator.evaluateNumber(textXform.getTxtPinY().getFormula(), textXform.getTxtPinY().getValue());
                if (!Double.isNaN(value) && value != -Double.MAX_VALUE)
                {
                    textXform.getTxtPinY().setValue(value);
                }
            }
        }
        else
        {
            // The shape's own instance is returned, so a caller that changes it changes the shape.
            textXform = shape.getTextXForm();
        }
        return textXform;
    }
}
