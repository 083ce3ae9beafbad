/*
 * Describes a linear colour gradient that serves as its own java.awt.Paint. Both construction
 * paths reset every setting to a default and store copies of the two end colours. They then derive
 * a bounding rectangle and an angle in degrees, and updateTransform folds a rotation and scale
 * about the rectangle's centre into the transform kept by BrushBase. How colour spreads along the
 * gradient comes from one of two sources: a factor/position blend, which createInterpolationColors
 * expands into explicit colour stops, or stops given directly through setInterpolationColors. Both
 * sources pass through applyColorBlend, which validates and normalises the stops. At draw time
 * createContext hands the brush and the device transform to LinearGradientContextFactory.
 */
package com.belvovio.metadata.internal.pattern;

import com.belvovio.metadata.internal.thirdparty.drawing.core.internal.awt.LinearGradientContextFactory;
import com.belvovio.metadata.internal.collections.dictionaries.PointList;
import com.belvovio.metadata.internal.thirdparty.drawing.core.internal.exceptions.ArgumentException;
import com.belvovio.metadata.internal.thirdparty.drawing.core.internal.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.thirdparty.drawing.core.internal.exceptions.ArraySizeException;
import com.belvovio.metadata.internal.thirdparty.drawing.core.internal.exceptions.Component;
import com.belvovio.metadata.internal.thirdparty.drawing.core.internal.exceptions.NotImplementedException;
import com.belvovio.metadata.internal.thirdparty.drawing.core.internal.exceptions.NullValueException;
import com.belvovio.metadata.internal.thirdparty.drawing.core.internal.paths.AffineTransforms;
import com.belvovio.metadata.internal.thirdparty.drawing.core.internal.paths.Variant;
import com.belvovio.metadata.internal.thirdparty.drawing.core.internal.primitives.ArgbColor;
import com.belvovio.metadata.internal.thirdparty.drawing.core.internal.primitives.BrushBase;
import com.belvovio.metadata.internal.thirdparty.drawing.core.internal.primitives.Point;
import com.belvovio.metadata.internal.thirdparty.drawing.core.internal.primitives.PointF;
import com.belvovio.metadata.internal.thirdparty.drawing.core.internal.primitives.RectangleF;
import com.belvovio.metadata.internal.thirdparty.drawing.core.internal.system.ArrayBase;
import com.belvovio.metadata.internal.thirdparty.drawing.core.internal.system.MathUtil;

import java.awt.Paint;
import java.awt.PaintContext;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.ColorModel;

public final class LinearGradientBrush extends BrushBase
{
  /**
   * The brush is itself the Paint, so drawing code reaches createContext and getTransparency on
   * this object.
   */
  @Override
  public Paint getPaint()
  {
    return this;
  }



  /**
   * Only the device transform is forwarded to the factory. The colour model, bounds and hints are
   * not read.
   */
  @Override
  public PaintContext createContext(ColorModel cm, Rectangle deviceBounds, Rectangle2D userBounds, AffineTransform xform, RenderingHints hints)
  {
    return new LinearGradientContextFactory(this).create(xform);
  }

  /**
   * Returns java.awt.Transparency constants: OPAQUE (1) when isFrozen() is true, TRANSLUCENT (3)
   * otherwise.
   */
  public int getTransparency()
  {
    return isFrozen() ? 1 : 3;
  }

  /**
   * Installs the default blend: a single factor of 1 at position 1. reset() calls this, and
   * getBlend returns a copy of it until setBlend or setInterpolationColors replaces it.
   */
  private void initBlend()
  {
    this.blend = new QrSymbol(1);
    float[] arrayOfFloat1 = { 1.0F };
    this.blend.setFactors(arrayOfFloat1);
    float[] arrayOfFloat2 = { 1.0F };
    this.blend.setPositions(arrayOfFloat2);
  }

  /**
   * Wraps both points so the private Variant constructor can compare their rounded and truncated
   * forms. The colours are copied, so later changes the caller makes to them do not reach the
   * brush.
   */
  public LinearGradientBrush(PointF paramPointF1, PointF paramPointF2, ArgbColor paramArgbColor1, ArgbColor paramArgbColor2)
  {
    this(com.belvovio.metadata.internal.thirdparty.drawing.core.internal.paths.Variant.wrap(paramPointF1), com.belvovio.metadata.internal.thirdparty.drawing.core.internal.paths.Variant.wrap(paramPointF2), paramArgbColor1.copy(), paramArgbColor2.copy());
  }

  /**
   * Accepts modes 0 to 3 only. The rectangle must have a non-zero width and height, but negative
   * sizes pass validation.
   */
  public static LinearGradientBrush create(RectangleF paramRectangleF, ArgbColor paramArgbColor1, ArgbColor paramArgbColor2, int paramInt)
  {
    return new LinearGradientBrush(paramRectangleF, paramArgbColor1, paramArgbColor2, paramInt);
  }

  private LinearGradientBrush(RectangleF paramRectangleF, ArgbColor paramArgbColor1, ArgbColor paramArgbColor2, int paramInt)
  {
    // The mode is checked before the rectangle, so a bad mode combined with a zero-size rectangle
    // reports the mode error.
    if ((paramInt < 0) || (paramInt > 3)) {
      throw new Component("linearGradientMode");
    }
    validateRectangle(paramRectangleF);
    // Passing false keeps the angle non-scalable, and passing 0 sets the wrap mode. For example,
    // mode 2 gives an angle of 45 degrees across the copied rectangle.
    initialize(paramRectangleF.copy(), paramArgbColor1.copy(), paramArgbColor2.copy(), angleForMode(paramInt), false, 0);
  }

  /**
   * Every branch ends in setPoints with the float coordinates of both points, copies of the two
   * colours and wrap mode 0.
   */
  private LinearGradientBrush(Variant paramVariant1, Variant paramVariant2, ArgbColor paramArgbColor1, ArgbColor paramArgbColor2)
  {
    Point localPoint1 = Variant.roundToPoint(paramVariant1);
    Point localPoint2 = Variant.roundToPoint(paramVariant2);
    Point localPoint3 = Variant.truncateToPoint(paramVariant1);
    Point localPoint4 = Variant.truncateToPoint(paramVariant2);
    PointF localPointF1 = Variant.toPointF(paramVariant1);
    PointF localPointF2 = Variant.toPointF(paramVariant2);
    if (!localPoint1.equals(localPoint2)) {
      setPoints(localPointF1, localPointF2, paramArgbColor1.copy(), paramArgbColor2.copy(), 0);
    } else if (!localPoint3.equals(localPoint4)) {
      setPoints(localPointF1, localPointF2, paramArgbColor1.copy(), paramArgbColor2.copy(), 0);
    } else {
      setPoints(Variant.toPointF(paramVariant1), Variant.toPointF(paramVariant2), paramArgbColor1.copy(), paramArgbColor2.copy(), 0);
    }
  }

  /**
   * Maps gradient modes to angles in degrees: 0 to 0, 1 to 90, 2 to 45 and 3 to 135. Any other
   * value falls through to 0, although the rectangle constructor has already rejected such values.
   */
  private double angleForMode(int paramInt)
  {
    switch (paramInt) {
    case 1:
      return 90.0D;
    case 3:
      return 135.0D;
    case 2:
      return 45.0D;
    case 0:
      return 0.0D;
    }

    return 0.0D;
  }

  /**
   * Both setPoints and initialize call this first, so every setting from an earlier configuration
   * is replaced before the new one is stored. It also installs a fresh Matrix, which
   * updateTransform then builds on.
   */
  private void reset()
  {
    this.wrapMode = 0;
    setTransform(new Matrix());
    this.rectangle = new RectangleF();
    this.gammaCorrection = false;
    this.angle = 45.0D;
    this.angleScalable = false;
    this.blendColors = new ColorBlend(0);
    initBlend();
  }

  /**
   * Composes translate(centre), rotate(angle), scale(d2, d3) and translate(-centre) onto the
   * current transform. The rotation and scale therefore act about the rectangle's centre, and the
   * result is stored back through setTransform.
   */
  private void updateTransform()
  {
    Point2D[] arrayOfPoint2D = { new Point2D.Double(0.0D, 0.0D), new Point2D.Double(0.0D, 0.0D), new Point2D.Double(0.0D, 0.0D) };
    Rectangle2D.Double localDouble = new Rectangle2D.Double(getRectangle().getX(), getRectangle().getY(), getRectangle().getWidth(), getRectangle().getHeight());

    double d1 = Math.toRadians(this.angle);
    double d4 = Math.cos(d1);
    double d5 = Math.sin(d1);
    double d6 = Math.abs(d4);
    double d7 = Math.abs(d5);
    double d8 = localDouble.getX() + localDouble.getWidth() / 2.0D;
    double d9 = localDouble.getY() + localDouble.getHeight() / 2.0D;

    // d2 and d3 stretch the axes so the rotated gradient spans the rectangle's full projected
    // extent. At 0 degrees both are 1. For a 10 by 10 rectangle at 45 degrees, each is (0.7071*10
    // + 0.7071*10) / 10, about 1.414. A zero width or height would divide by zero here.
    double d2 = (d6 * localDouble.getWidth() + d7 * localDouble.getHeight()) / localDouble.getWidth();
    double d3 = (d7 * localDouble.getWidth() + d6 * localDouble.getHeight()) / localDouble.getHeight();

    AffineTransform localAffineTransform = getTransform().toAffineTransform();

    localAffineTransform.translate(d8, d9);
    localAffineTransform.rotate(d1);
    localAffineTransform.scale(d2, d3);
    localAffineTransform.translate(-d8, -d9);
    setTransform(new Matrix(localAffineTransform));
    // With a scalable angle, the rotated corners are projected back so the gradient keeps the rectangle's proportions.
    if ((this.angleScalable) && 
      (!AffineTransforms.isNearZero(d4)) && (!AffineTransforms.isNearZero(d5)))
    {
      AffineTransform localObject = localAffineTransform;
      double d10 = localDouble.getX() + localDouble.getWidth();
      double d11 = localDouble.getY() + localDouble.getHeight();
      // Maps the top-left, top-right and bottom-left corners through the composed transform. The
      // quadrant branches below then slide each corner along one axis, onto a line through a
      // rectangle corner with slope d13 = -1 / ((width / height) * tan(angle)).
      arrayOfPoint2D[0].setLocation(localDouble.getX(), localDouble.getY());
      arrayOfPoint2D[1].setLocation(d10, localDouble.getY());
      arrayOfPoint2D[2].setLocation(localDouble.getX(), d11);
      AffineTransforms.transformPoints(localObject, arrayOfPoint2D);
      double d13;
      // Quadrants are chosen by the signs of sin and cos: sin > 0 with cos > 0 is 0 to 90 degrees,
      // and sin > 0 otherwise is 90 to 180. In the else branches, cos < 0 is 180 to 270, and
      // anything else is 270 to 360. The second and fourth cases subtract 90 or 270 degrees, in
      // radians, before taking tan.
      if (d5 > 0.0D) {
        if (d4 > 0.0D)
        {
          d13 = -1.0D / (localDouble.getWidth() / localDouble.getHeight() * Math.tan(d1));

          arrayOfPoint2D[0].setLocation(arrayOfPoint2D[0].getX(), d13 * (arrayOfPoint2D[0].getX() - localDouble.getX()) + localDouble.getY());

          arrayOfPoint2D[1].setLocation((arrayOfPoint2D[1].getY() - d11) / d13 + d10, arrayOfPoint2D[1].getY());

          arrayOfPoint2D[2].setLocation((arrayOfPoint2D[2].getY() - localDouble.getY()) / d13 + localDouble.getX(), arrayOfPoint2D[2].getY());
        }
        else
        {
          d13 = -1.0D / (localDouble.getWidth() / localDouble.getHeight() * Math.tan(d1 - 1.5707963267948966D));

          arrayOfPoint2D[0].setLocation((arrayOfPoint2D[0].getY() - d11) / d13 + d10, arrayOfPoint2D[0].getY());

          arrayOfPoint2D[1].setLocation(arrayOfPoint2D[1].getX(), d13 * (arrayOfPoint2D[1].getX() - d10) + d11);

          arrayOfPoint2D[2].setLocation(arrayOfPoint2D[2].getX(), d13 * (arrayOfPoint2D[2].getX() - localDouble.getX()) + localDouble.getY());
        }
      }
      else if (d4 < 0.0D)
      {
        d13 = -1.0D / (localDouble.getWidth() / localDouble.getHeight() * Math.tan(d1));

        arrayOfPoint2D[0].setLocation(arrayOfPoint2D[0].getX(), d13 * (arrayOfPoint2D[0].getX() - d10) + d11);

        arrayOfPoint2D[1].setLocation((arrayOfPoint2D[1].getY() - localDouble.getY()) / d13 + localDouble.getX(), arrayOfPoint2D[1].getY());

        arrayOfPoint2D[2].setLocation((arrayOfPoint2D[2].getY() - d11) / d13 + d10, arrayOfPoint2D[2].getY());
      }
      else
      {
        d13 = -1.0D / (localDouble.getWidth() / localDouble.getHeight() * Math.tan(d1 - 4.71238898038469D));

        arrayOfPoint2D[0].setLocation((arrayOfPoint2D[0].getY() - localDouble.getY()) / d13 + localDouble.getX(), arrayOfPoint2D[0].getY());

        arrayOfPoint2D[1].setLocation(arrayOfPoint2D[1].getX(), d13 * (arrayOfPoint2D[1].getX() - localDouble.getX()) + localDouble.getY());

        arrayOfPoint2D[2].setLocation(arrayOfPoint2D[2].getX(), d13 * (arrayOfPoint2D[2].getX() - d10) + d11);
      }
      // Replaces the composed transform with one built from the rectangle and the three adjusted
      // corners, in float precision.
      setTransform(new Matrix(new RectangleF((float)localDouble.getX(), (float)localDouble.getY(), (float)localDouble.getWidth(), (float)localDouble.getHeight()), new PointF[] { new PointF((float)arrayOfPoint2D[0].getX(), (float)arrayOfPoint2D[0].getY()), new PointF((float)arrayOfPoint2D[1].getX(), (float)arrayOfPoint2D[1].getY()), new PointF((float)arrayOfPoint2D[2].getX(), (float)arrayOfPoint2D[2].getY()) }));
    }
  }

  /**
   * Builds the gradient from two points. Their bounding rectangle becomes the gradient box. Flags
   * i and j record whether the end point lies left of or above the start point, and the angle is
   * derived from the box's height and width.
   */
  private void setPoints(PointF paramPointF1, PointF paramPointF2, ArgbColor paramArgbColor1, ArgbColor paramArgbColor2, int paramInt)
  {
    int i = 0;
    int j = 0;

    if ((paramPointF1 == null) || (paramPointF2 == null)) {
      throw new ArgumentException("Argument of 'point1' or 'point2' is invalid");
    }

    // reset() runs only after the null check, so invalid points leave the previous settings in
    // place.
    reset();

    // This tolerance is the float value 1.0E-5 widened to double. It decides when a box side
    // counts as zero.
    double d = 9.999999747378752E-06D;

    this.wrapMode = paramInt;
    this.startColor = ArgbColor.fromArgbInt(paramArgbColor1.getArgb());
    this.endColor = ArgbColor.fromArgbInt(paramArgbColor2.getArgb());
    this.angleScalable = false;
    this.rectangle.setWidth(paramPointF2.getX() - paramPointF1.getX());
    this.rectangle.setHeight(paramPointF2.getY() - paramPointF1.getY());
    this.rectangle.setX(this.rectangle.getWidth() < 0.0F ? paramPointF2.getX() : paramPointF1.getX());
    this.rectangle.setY(this.rectangle.getHeight() < 0.0F ? paramPointF2.getY() : paramPointF1.getY());
    if (this.rectangle.getWidth() < 0.0F) {
      this.rectangle.setWidth(-this.rectangle.getWidth());
      i = 1;
    }
    if (this.rectangle.getHeight() < 0.0F) {
      this.rectangle.setHeight(-this.rectangle.getHeight());
      j = 1;
    }
    // A flat line, with no height, becomes a square of side equal to the width, centred vertically
    // on the line. Its angle is 0, or 180 when the points run right to left. The vertical case
    // below does the same for width, giving 90 or 270. Two equal points give a zero-size square at
    // 0 degrees.
    if ((this.rectangle.getHeight() >= -d) && (this.rectangle.getHeight() <= d))
    {
      this.rectangle.setHeight(this.rectangle.getWidth());
      this.rectangle.setY(this.rectangle.getY() - this.rectangle.getHeight() / 2.0F);
      this.angle = (i != 0 ? 180.0D : 0.0D);
    } else if ((this.rectangle.getWidth() >= -d) && (this.rectangle.getWidth() <= d))
    {
      this.rectangle.setWidth(this.rectangle.getHeight());
      this.rectangle.setX(this.rectangle.getX() - this.rectangle.getWidth() / 2.0F);
      this.angle = (j != 0 ? 270.0D : 90.0D);
    }
    else {
      // The base angle is atan(height / width), then mirrored: a right-to-left line gives 180 - a,
      // an upward line gives 360 - a, and both apply in turn. For example, (0,0) to (10,-10) has a
      // = 45 and j set, giving 315. (10,10) to (0,0) gives 45, then 135, then 225.
      double d2 = Math.toDegrees(Math.atan(this.rectangle.getHeight() / this.rectangle.getWidth()));
      if (i != 0) {
        d2 = 180.0D - d2;
      }
      if (j != 0) {
        d2 = 360.0D - d2;
      }
      this.angle = d2;
    }

    // The stored start and end points are the ends of the box's top edge, not the points passed
    // in.
    this.startPoint.setX(this.rectangle.getX());
    this.startPoint.setY(this.rectangle.getY());
    this.endPoint.setX(this.rectangle.getX() + this.rectangle.getWidth());
    this.endPoint.setY(this.rectangle.getY());

    updateTransform();
  }

  /**
   * Shared path for the rectangle constructor. The rectangle is copied again, so the stored box is
   * independent of the argument.
   */
  private void initialize(RectangleF paramRectangleF, ArgbColor paramArgbColor1, ArgbColor paramArgbColor2, double paramDouble, boolean paramBoolean, int paramInt)
  {
    reset();
    this.wrapMode = paramInt;
    this.startColor = ArgbColor.fromArgbInt(paramArgbColor1.getArgb());
    this.endColor = ArgbColor.fromArgbInt(paramArgbColor2.getArgb());
    // Java's % keeps the sign: 450 becomes 90, -90 stays -90, and NaN becomes 0.
    this.angle = (!Double.isNaN(paramDouble) ? paramDouble % 360.0D : 0.0D);
    this.angleScalable = paramBoolean;

    this.startPoint.setX(paramRectangleF.getX());
    this.startPoint.setY(paramRectangleF.getY());
    this.endPoint.setX(paramRectangleF.getX() + paramRectangleF.getWidth());
    this.endPoint.setY(paramRectangleF.getY());

    this.rectangle = paramRectangleF.copy();

    updateTransform();
  }

  /**
   * Only exact zeros are rejected, so negative or tiny sizes pass.
   */
  private void validateRectangle(RectangleF paramRectangleF)
  {
    if ((paramRectangleF.getWidth() == 0.0D) || (paramRectangleF.getHeight() == 0.0D))
      throw new ArgumentException("rectangle cannot have width or height equal to 0");
  }

  /**
   * Returns copies of both arrays, so changing them does not change the brush. Returns null once
   * setInterpolationColors has cleared the blend.
   */
  public QrSymbol getBlend()
  {
    if (this.blend == null) {
      return null;
    }
    QrSymbol localQrSymbol = new QrSymbol();
    localQrSymbol.setFactors((float[])this.blend.getFactors().clone());
    localQrSymbol.setPositions((float[])this.blend.getPositions().clone());
    return localQrSymbol;
  }

  /**
   * A blend must have as many positions as factors. When it has more than one entry, its first
   * position must round to 0 and its last to 1 at seven decimals.
   */
  public void setBlend(QrSymbol paramQrSymbol)
  {
    if (paramQrSymbol == null) {
      throw new NullValueException("Value of 'value' cannot be null");
    }
    if (paramQrSymbol.getPositions().length != paramQrSymbol.getFactors().length) {
      throw new ArraySizeException("Requested diapason exceeds array size");
    }
    if ((paramQrSymbol.getPositions().length > 1) && ((MathUtil.round((double) MathUtil.abs(paramQrSymbol.getPositions()[0] - 0.0F), 7) > 1.0000000116860974E-007D) || (MathUtil.round((double) MathUtil.abs(paramQrSymbol.getPositions()[(paramQrSymbol.getPositions().length - 1)] - 1.0F), 7) > 1.0000000116860974E-007D)))
    {
      throw new ArgumentException("Parameter's value is invalid");
    }
    QrSymbol localQrSymbol = new QrSymbol();
    localQrSymbol.setFactors((float[])paramQrSymbol.getFactors().clone());
    localQrSymbol.setPositions((float[])paramQrSymbol.getPositions().clone());
    // The stored blend is a copy, so the caller's arrays can change afterwards without effect.
    this.blend = localQrSymbol;
    // A blend with a single entry is stored but leaves the interpolation colours unchanged. Longer
    // blends are expanded into explicit stops, which sets colorBlendSet through applyColorBlend.
    if (this.blend.getPositions().length > 1) {
      this.hasBlendPreset = true;
      applyColorBlend(createInterpolationColors());
    }
  }

  /**
   * Expands the blend into colour stops between the two linear colours. Each segment between
   * neighbouring positions emits a stop at its start and a stop at its end. When the factor
   * changes by a whole number or more, pairs of stops at equal positions are inserted between them
   * to form hard colour edges. Channel values are start + (int)(delta * fraction), truncated
   * toward zero, so alpha 0 to 255 at fraction 0.5 gives 127.
   */
  private ColorBlend createInterpolationColors()
  {
    // Working on the copy from getBlend lets the factor nudge below alter the array without
    // touching the stored blend.
    QrSymbol localQrSymbol = getBlend();

    ArgbColor localArgbColor1 = getLinearColors()[0];
    ArgbColor localArgbColor2 = getLinearColors()[1];
    float[] arrayOfFloat1 = localQrSymbol.getPositions();
    float[] arrayOfFloat2 = localQrSymbol.getFactors();

    ColorBlend localColorBlend = new ColorBlend();
    PointList localPointList1 = new PointList();
    PointList localPointList2 = new PointList();

    int i = (localArgbColor2.getAlpha() & 0xFF) - (localArgbColor1.getAlpha() & 0xFF);
    int j = (localArgbColor2.getRed() & 0xFF) - (localArgbColor1.getRed() & 0xFF);
    int k = (localArgbColor2.getGreen() & 0xFF) - (localArgbColor1.getGreen() & 0xFF);
    int m = (localArgbColor2.getBlue() & 0xFF) - (localArgbColor1.getBlue() & 0xFF);

    // Interior factors of exactly 1 become 0.99999. Their fractional part is then non-zero, so
    // they take the interpolated colour, almost the end colour, instead of being chosen by
    // comparison.
    for (int n = 1; n < arrayOfFloat2.length - 1; n++) {
      if (arrayOfFloat2[n] == 1.0F) {
        arrayOfFloat2[n] -= 1.0E-005F;
      }
    }

    for (int n = 1; n < arrayOfFloat2.length; n++)
    {
      float f1 = arrayOfFloat1[(n - 1)];
      float f2 = arrayOfFloat1[n];

      float f3 = arrayOfFloat2[(n - 1)];
      float f4 = arrayOfFloat2[n];

      if ((f3 < 0.0F) || (f4 < 0.0F))
      {
        throw new NotImplementedException("Support for factors < 0 is not implemented now");
      }

      // f5 and f6 are the fractional parts of the segment's factors. A zero fraction means a
      // whole-number factor, and the colour is then picked as the start or end colour by comparing
      // f3 with f4.
      float f5 = f3 - (int)f3;
      float f6 = f4 - (int)f4;
   
      if (f5 > 0.0F) {
        localPointList1.add(Float.valueOf(f1));
        localPointList2.add(ArgbColor.fromArgb((localArgbColor1.getAlpha() & 0xFF) + 

          (int)(i * f5), (localArgbColor1.getRed() & 0xFF) + 

          (int)(j * f5), (localArgbColor1.getGreen() & 0xFF) + 

          (int)(k * f5), (localArgbColor1.getBlue() & 0xFF) + 

          (int)(m * f5)));
      }
      else {
        localPointList1.add(Float.valueOf(f1));
        localPointList2.add(f3 < f4 || (f3 == f4 && f3 == 0) ? localArgbColor1 : localArgbColor2);
      }

      float f7 = f4 - f3;
      float f8 = f2 - f1;

      float f9 = f1;

      // A factor change of magnitude 1 or more inserts (int)|f7| pairs of stops, spaced f8 / |f7|
      // apart. The start is shifted back by that spacing times the fractional part. For example,
      // positions {0,1} with factors {0,1} produce stops 0, 1, 1, 1 coloured start, end, start,
      // end.
      if (MathUtil.abs(f7) >= 1.0F) {
        float f10 = f8 / Math.abs(f7);
        float f11 = 0.0F;

        if (f5 > 0.0F) {
          f11 = f7 > 0.0F ? f5 : 1.0F - f5;
          f9 -= f10 * f11;
        }

        for (int i1 = 0; i1 < (int)Math.abs(f7); i1++) {
          f9 += f10;
          localPointList1.add(Float.valueOf(f9));
          localPointList2.add(f7 > 0.0F ? localArgbColor2 : localArgbColor1);
          localPointList1.add(Float.valueOf(f9));
          localPointList2.add(f7 > 0.0F ? localArgbColor1 : localArgbColor2);
        }
      }
      else if ((f3 != 0.0F) && (f3 != 1.0F) && 
        ((int)f3 != (int)f4)) {
        float f10 = f8 / Math.abs(f7);
        float f11 = 0.0F;

        if (f5 > 0.0F) {
          f11 = f7 > 0.0F ? f5 : 1.0F - f5;
          f9 -= f10 * f11;
        }
        f9 += f10;
        localPointList1.add(Float.valueOf(f9));
        localPointList2.add(f7 > 0.0F ? localArgbColor2 : localArgbColor1);
        localPointList1.add(Float.valueOf(f9));
        localPointList2.add(f7 > 0.0F ? localArgbColor1 : localArgbColor2);
      }
   
      if (f6 > 0.0F) {
        localPointList1.add(Float.valueOf(f2));
        localPointList2.add(ArgbColor.fromArgb((localArgbColor1.getAlpha() & 0xFF) + 

          (int)(i * f6), (localArgbColor1.getRed() & 0xFF) + 

          (int)(j * f6), (localArgbColor1.getGreen() & 0xFF) + 

          (int)(k * f6), (localArgbColor1.getBlue() & 0xFF) + 

          (int)(m * f6)));
      }
      else {
        localPointList1.add(Float.valueOf(f2));
        localPointList2.add(f3 < f4 || (f3 == f4 && f3 != 0) ? localArgbColor2 : localArgbColor1);
      }
    }

    // PointList holds boxed Floats, so positions are unboxed into a primitive array for
    // ColorBlend.
    float[] arrayOfFloat3 = new float[localPointList1.size()];
    for (int i2 = 0; i2 < localPointList1.size(); i2++) {
      arrayOfFloat3[i2] = ((Float)localPointList1.itemAt(i2)).floatValue();
    }

    localColorBlend.setPositions(arrayOfFloat3);
    localColorBlend.setColors((ArgbColor[])localPointList2.toArray(new ArgbColor[0]));

    return localColorBlend;
  }

  public boolean isGammaCorrection()
  {
    return this.gammaCorrection;
  }

  /**
   * Throws until a colour blend has been applied by setBlend or setInterpolationColors. After that
   * it returns the stored object itself, not a copy.
   */
  public ColorBlend getInterpolationColors()
  {
    if (!this.colorBlendSet) {
      throw new ArgumentException("Property must be set to a valid ColorBlend object to use interpolation colors. ColorBlend objects must be constructed with the same number of positions and color values. Positions must be between 0.0 and 1.0, 1.0 indicating the last element in the array.");
    }

    return this.blendColors;
  }

  /**
   * Validation and normalisation run first. The blend is cleared only if they succeed, so getBlend
   * returns null afterwards.
   */
  public void setInterpolationColors(ColorBlend paramColorBlend)
  {
    applyColorBlend(paramColorBlend);
    this.blend = null;
  }

  /**
   * Needs at least two colours, matching array lengths, a first position within 1e-7 of 0 and a
   * last within 1e-7 of 1, after rounding to seven decimals. On success the normalised stops
   * replace blendColors and colorBlendSet becomes true.
   */
  private void applyColorBlend(ColorBlend paramColorBlend)
  {
    if (paramColorBlend == null) {
      throw new ArgumentException("ColorBlend value can not be null");
    }
    if (paramColorBlend.getColors().length < 2) {
      throw new ArgumentException("ColorBlend's colors array length can not be less than 2");
    }
    if (paramColorBlend.getColors().length != paramColorBlend.getPositions().length) {
      throw new ArgumentException("ColorBlend's positions and colors arrays must have the same length");
    }

    if (MathUtil.round((double) MathUtil.abs(paramColorBlend.getPositions()[0] - 0.0F), 7) > 1.0000000116860974E-007D) {
      throw new ArgumentException("The ColorBlend's first position value must be equal to 0.0 (but have " + paramColorBlend.getPositions()[0] + ")");
    }

    if (MathUtil.round((double) MathUtil.abs(paramColorBlend.getPositions()[(paramColorBlend.getPositions().length - 1)] - 1.0F), 7) > 1.0000000116860974E-007D)
    {
      throw new ArgumentException("The ColorBlend's last position value must be equal to 1.0");
    }

    this.blendColors = normalizeColorBlend(paramColorBlend);
    this.colorBlendSet = true;
  }

  // Drops stops that fall back below the running maximum, then clamps the sequence so positions rise and end at 1.0.
  private ColorBlend normalizeColorBlend(ColorBlend paramColorBlend)
  {
    // The first pass keeps the first stop and copies stops into new arrays, tracking the running
    // maximum position in f1. It stops after the first position above 1.0, keeping that stop. A
    // stop is dropped only when both it and the next stop lie below the running maximum.
    ArgbColor[] arrayOfArgbColor = paramColorBlend.getColors();
    float[] arrayOfFloat = paramColorBlend.getPositions();

    ArgbColor[] arrayOfArgbColor1 = new ArgbColor[arrayOfArgbColor.length];
    float[] arrayOfFloat1 = new float[arrayOfFloat.length];
    int i = 1;
    arrayOfArgbColor1[0] = arrayOfArgbColor[0];
    arrayOfFloat1[0] = arrayOfFloat[0];
    float f1 = arrayOfFloat[0];

    for (int j = 1; j < arrayOfArgbColor.length; j++) {
      if (arrayOfFloat[j] > 1.0F) {
        arrayOfArgbColor1[i] = arrayOfArgbColor[j];
        arrayOfFloat1[i] = arrayOfFloat[j];
        i++;
        break;
      }
      if (arrayOfFloat[j] > f1) {
        f1 = arrayOfFloat[j];
      }
      if (!(arrayOfFloat[j] < f1) || (j + 1 >= arrayOfArgbColor.length) || !(arrayOfFloat[(j + 1)] < f1)) {
        arrayOfArgbColor1[i] = arrayOfArgbColor[j];
        arrayOfFloat1[i] = arrayOfFloat[j];
        i++;
      }
    }

    arrayOfArgbColor = arrayOfArgbColor1;
    arrayOfFloat = arrayOfFloat1;

    ArgbColor[] arrayOfArgbColor2 = new ArgbColor[i];
    float[] arrayOfFloat2 = new float[i];
    int j = 0;
    for (int k = 0; k < i; k++) {
      if (k == 0) {
        arrayOfFloat2[(j++)] = arrayOfFloat[k];
        arrayOfArgbColor2[(j - 1)] = arrayOfArgbColor[k];
        continue;
      }
      else if (arrayOfFloat[k] < arrayOfFloat[(k - 1)]) {
        float f2 = 1.0F;
        int m = i - 1;
        for (int n = k; n < i; n++) {
          if (arrayOfFloat[n] > arrayOfFloat[(k - 1)]) {
            f2 = arrayOfFloat[n];
            m = n;
            break;
          }
        }

        float f3 = (arrayOfFloat[(k - 1)] - arrayOfFloat[k]) / (f2 - arrayOfFloat[k]);

        int i1 = (arrayOfArgbColor[m].getAlpha() & 0xFF) - (arrayOfArgbColor[k].getAlpha() & 0xFF);
        int i2 = (arrayOfArgbColor[m].getRed() & 0xFF) - (arrayOfArgbColor[k].getRed() & 0xFF);
        int i3 = (arrayOfArgbColor[m].getGreen() & 0xFF) - (arrayOfArgbColor[k].getGreen() & 0xFF);
        int i4 = (arrayOfArgbColor[m].getBlue() & 0xFF) - (arrayOfArgbColor[k].getBlue() & 0xFF);
        arrayOfFloat2[(j++)] = arrayOfFloat[(k - 1)];

        arrayOfArgbColor2[(j - 1)] = ArgbColor.fromArgb((arrayOfArgbColor[k].getAlpha() & 0xFF) + (int)(i1 * f3), (arrayOfArgbColor[k].getRed() & 0xFF) + (int)(i2 * f3), (arrayOfArgbColor[k].getGreen() & 0xFF) + (int)(i3 * f3), (arrayOfArgbColor[k].getBlue() & 0xFF) + (int)(i4 * f3));
        continue;
      }
      else if (arrayOfFloat[k] > 1.0F) {
        arrayOfFloat2[j] = 1.0F;

        ArgbColor localArgbColor1 = arrayOfArgbColor[(k - 1)].copy();
        ArgbColor localArgbColor2 = arrayOfArgbColor[k].copy();
        f1 = arrayOfFloat[(k - 1)];
        float f4 = arrayOfFloat[k];
        int i5 = (localArgbColor2.getAlpha() & 0xFF) - (localArgbColor1.getAlpha() & 0xFF);
        int i6 = (localArgbColor2.getRed() & 0xFF) - (localArgbColor1.getRed() & 0xFF);
        int i7 = (localArgbColor2.getGreen() & 0xFF) - (localArgbColor1.getGreen() & 0xFF);
        int i8 = (localArgbColor2.getBlue() & 0xFF) - (localArgbColor1.getBlue() & 0xFF);
        arrayOfFloat2[(j++)] = 1.0F;
        float f5 = (1.0F - f1) / (f4 - f1);
        arrayOfArgbColor2[(j - 1)] = ArgbColor.fromArgb((localArgbColor1.getAlpha() & 0xFF) + (int)(i5 * f5), (localArgbColor1.getRed() & 0xFF) + (int)(i6 * f5), (localArgbColor1.getGreen() & 0xFF) + (int)(i7 * f5), (localArgbColor1.getBlue() & 0xFF) + (int)(i8 * f5));
        break;
      }

      arrayOfFloat2[(j++)] = arrayOfFloat[k];
      arrayOfArgbColor2[(j - 1)] = arrayOfArgbColor[k];
    }

    // Trims the arrays to the j stops actually written.
    ColorBlend localColorBlend = new ColorBlend(j);
    ArgbColor[] arrayOfArgbColor3 = new ArgbColor[j];
    float[] arrayOfFloat3 = new float[j];

    ArrayBase.copy(arrayOfArgbColor2, arrayOfArgbColor3, j);
    ArrayBase.copyFloats(arrayOfFloat2, arrayOfFloat3, j);

    localColorBlend.setColors(arrayOfArgbColor3);
    localColorBlend.setPositions(arrayOfFloat3);
    return localColorBlend;
  }

  /**
   * Returns new colour objects, so callers cannot change the stored start and end colours through
   * them.
   */
  public ArgbColor[] getLinearColors()
  {
    ArgbColor[] arrayOfArgbColor = { new ArgbColor(), new ArgbColor() };
    this.startColor.copyTo(arrayOfArgbColor[0]);
    this.endColor.copyTo(arrayOfArgbColor[1]);
    return arrayOfArgbColor;
  }

  /**
   * Reads only indexes 0 and 1, rebuilding each colour from its packed ARGB value. Only the two
   * end colours change. Interpolation colours already derived by setBlend are left as they are.
   */
  public void setLinearColors(ArgbColor[] paramArrayOfArgbColor)
  {
    if (paramArrayOfArgbColor == null) {
      throw new ArgumentNullException("colors");
    }
    this.startColor = ArgbColor.fromArgbInt(paramArrayOfArgbColor[0].getArgb());
    this.endColor = ArgbColor.fromArgbInt(paramArrayOfArgbColor[1].getArgb());
  }

  /**
   * Returns the stored rectangle itself. updateTransform reads the gradient box through this
   * getter.
   */
  public RectangleF getRectangle()
  {
    return this.rectangle;
  }

  /**
   * The transform lives in BrushBase state, and this getter and setTransform below are its only
   * accessors in this class.
   */
  public Matrix getTransform()
  {
    return getState();
  }

  public void setTransform(Matrix paramMatrix)
  {
    setState(paramMatrix);
  }

  public int getWrapMode()
  {
    return this.wrapMode;
  }

  /**
   * Value 4 is rejected with an ArgumentException and values outside 0 to 4 with a Component
   * exception, so only 0 to 3 can be stored.
   */
  public void setWrapMode(int paramInt)
  {
    if (paramInt == 4) {
      throw new ArgumentException("Argument 'value' is invalid");
    }
    if ((paramInt < 0) || (paramInt > 4)) {
      throw new Component("value");
    }
    this.wrapMode = paramInt;
  }

  /**
   * Starts from copyState(), then gives the clone its own arrays for stops and blend. Colours,
   * rectangle and points are copied, and the scalar settings are assigned directly.
   */
  @Override
  public Object deepClone()
  {
    LinearGradientBrush localLinearGradientBrush = (LinearGradientBrush)copyState();

    if (this.blendColors != null) {
      localLinearGradientBrush.blendColors = new ColorBlend();
      if (this.blendColors.getColors() != null) {
        localLinearGradientBrush.blendColors.setColors((ArgbColor[])this.blendColors.getColors().clone());
      }

      if (this.blendColors.getPositions() != null) {
        localLinearGradientBrush.blendColors.setPositions((float[])this.blendColors.getPositions().clone());
      }
    }

    if (this.blend != null) {
      localLinearGradientBrush.blend = new QrSymbol();
      if (this.blend.getFactors() != null) {
        localLinearGradientBrush.blend.setFactors((float[])this.blend.getFactors().clone());
      }
      if (this.blend.getPositions() != null) {
        localLinearGradientBrush.blend.setPositions((float[])this.blend.getPositions().clone());
      }
    }

    localLinearGradientBrush.setLinearColors((ArgbColor[])getLinearColors().clone());
    localLinearGradientBrush.angle = this.angle;
    localLinearGradientBrush.angleScalable = this.angleScalable;
    localLinearGradientBrush.rectangle = this.rectangle.copy();
    localLinearGradientBrush.colorBlendSet = this.colorBlendSet;
    localLinearGradientBrush.gammaCorrection = this.gammaCorrection;
    localLinearGradientBrush.wrapMode = this.wrapMode;
    localLinearGradientBrush.startPoint = this.startPoint.copy();
    localLinearGradientBrush.endPoint = this.endPoint.copy();

    return localLinearGradientBrush;
  }

  public boolean hasColorBlend()
  {
    return this.colorBlendSet;
  }

  public boolean hasBlendPreset() {
    return this.hasBlendPreset;
  }

  public PointF getStartPoint() {
    return this.startPoint.copy();
  }

  public PointF getEndPoint() {
    return this.endPoint.copy();
  }

  /**
   * Factors at positions, as accepted by setBlend. It is null after setInterpolationColors.
   */
  private QrSymbol blend = null;
  /**
   * Normalised colour stops. They are readable through getInterpolationColors only when
   * colorBlendSet is true.
   */
  private ColorBlend blendColors = null;
  private boolean colorBlendSet = false;
  /**
   * Set when setBlend receives a blend with more than one entry.
   */
  private boolean hasBlendPreset = false;
  private ArgbColor startColor = new ArgbColor();
  private ArgbColor endColor = new ArgbColor();
  private RectangleF rectangle = new RectangleF();
  /**
   * Ends of the top edge of the gradient box, refreshed by setPoints and initialize.
   */
  private PointF startPoint = new PointF(0.0F, 0.0F);
  private PointF endPoint = new PointF(0.0F, 0.0F);
  /**
   * Gradient direction in degrees, measured as in setPoints and angleForMode.
   */
  private double angle = 45.0D;
  /**
   * When true, updateTransform projects the rotated corners onto lines that keep the box's
   * proportions.
   */
  private boolean angleScalable = false;
  private boolean gammaCorrection = false;
  private int wrapMode;
}
