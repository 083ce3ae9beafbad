/*
 * Builds the appearance of a circle annotation: the box is inset by half the border width, four
 * cubic Bezier arcs trace the ellipse inside it, and the path is either stroked or filled.
 * createAppearanceForm widens the form's box by the border insets and translates its matrix so the
 * box's lower-left corner sits at the origin. buildAppearanceOperators just delegates to
 * buildCircleOperators.
 */
package com.belvovio.metadata.internal.pdf;

import com.belvovio.metadata.internal.c.a.pd.internal.objects.PdfReference;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathUtils;
import com.belvovio.metadata.internal.c.a.pd.operators.ClosePath;
import com.belvovio.metadata.internal.c.a.pd.operators.CurveToOperator;
import com.belvovio.metadata.internal.c.a.pd.operators.FillColorOperator;
import com.belvovio.metadata.internal.c.a.pd.operators.FillPath;
import com.belvovio.metadata.internal.c.a.pd.operators.MoveTo;
import com.belvovio.metadata.internal.c.a.pd.operators.PopStateOperator;
import com.belvovio.metadata.internal.c.a.pd.operators.PushStateOperator;
import com.belvovio.metadata.internal.c.a.pd.operators.SetDashPattern;
import com.belvovio.metadata.internal.c.a.pd.operators.SetFillColor;
import com.belvovio.metadata.internal.c.a.pd.operators.SetLineWidth;
import com.belvovio.metadata.internal.c.a.pd.operators.StrokePath;

import java.util.List;

/// <summary>
/// Represents the circle.
/// </summary>
public final class CircleField extends CircleBaseField {
  /// <summary>
  /// Initializes a new instance of CircleField class.
  /// </summary>
  /// <param name="ref">Pdf reference.</param>
  /// <param name="doc">Parent document.</param>
  CircleField(PdfReference ref, PdfDocument doc) {
    super(ref, doc);
  }

  @Override
  boolean isModified() {
    return isUpdating();
  }

  /**
   * Uses the border insets in left, bottom, right, top order when they exist with a positive
   * width; otherwise it adds a 0.5 margin on every side.
   */
  private double[] getBorderWidths() {
    double[] a = null;
    if (getBorderInsets() != null && getBorderInsets().getWidth() > 0)
      a = new double[]{getBorderInsets().getLeft(), getBorderInsets().getBottom(), getBorderInsets().getRight(), getBorderInsets().getTop()};
    else
      a = new double[]{0.5, 0.5, 0.5, 0.5};

    return a;
  }

  @Override
  FormXObject createAppearanceForm(String source, PageContext field) {
    FormXObject result = super.createAppearanceForm(source, field);
    double[] borders = getBorderWidths();
    // Example: a box from (10,10) to (50,30) with the default margins becomes (9.5,9.5) to
    // (50.5,30.5), and the matrix translates by (-9.5,-9.5).
    result.setBox(new Rectangle2(field.getBox().getLeft() - borders[0], field.getBox().getBottom() - borders[1], field.getBox().getRight() + borders[2], field.getBox().getTop() + borders[3]));
    result.setMatrix(new Matrix(1, 0, 0, 1, -result.getBox().getLeft(), -result.getBox().getBottom()));
    return result;
  }

  GenericList<ContentOperator> buildCircleOperators(PageContext.AppearanceState state, PageContext field) {
    GenericList<ContentOperator> list = new GenericList<ContentOperator>();

    list.addItem(new PushStateOperator());

    Rectangle2 rect;
    boolean fillAbsent = true;

    list.addItem(new SetFillColor(getColor().toAwtColor()));
    list.addItem(new FillColorOperator(getColor().toAwtColor()));

    if (getBorder() != null) {
      list.addItem(new SetLineWidth(getBorder().getWidth()));

      if (getBorder().getDashStyle() != null)
        list.addItem(new SetDashPattern(new int[]{getBorder().getDashStyle().getDashOn(),
                getBorder().getDashStyle().getDashOff()}, 0));
    }

    // A fill style sets its own colour and makes the closing operator a fill instead of a stroke.
    if (getFillStyle() != null) {
      list.addItem(new SetFillColor(getFillStyle().toAwtColor()));
      fillAbsent = false;
    }

    // Insetting by half the line width keeps the stroke inside the box; for example, width 2 on
    // (0,0) to (40,20) gives (1,1) to (39,19).
    rect = getBox();
    if (this.getBorder() != null)
      rect = new Rectangle2(rect.getLeft() + this.getBorder().getWidth() / 2,
              rect.getBottom() + this.getBorder().getWidth() / 2, rect.getRight() - this.getBorder().getWidth() / 2,
              rect.getTop() - this.getBorder().getWidth() / 2);

    // Bezier control point factor for approximating a quarter ellipse.
    double kappa = 4.0 / 3.0 * (MathUtils.sqrt(2.0) - 1.0);
    // kappa is about 0.5523. The path starts at the rightmost point and runs counter-clockwise
    // through the top, left and bottom points, one curve per quarter. Each control point lies
    // kappa times the radius along the tangent.
    double cX = (rect.getLeft() + rect.getRight()) / 2;
    double cY = (rect.getBottom() + rect.getTop()) / 2;
    double radiusX = rect.getRight() - cX;
    double radiusY = rect.getTop() - cY;

    double csX = cX + radiusX;
    double csY = cY;
    double c1X = csX;
    double c1Y = csY + radiusY * kappa;
    double c2X = cX + radiusX * kappa;
    double c2Y = cY + radiusY;
    double c3X = cX;
    double c3Y = cY + radiusY;
    list.addItem(new MoveTo(csX, csY));
    list.addItem(new CurveToOperator(c1X, c1Y, c2X, c2Y, c3X, c3Y));
    csX = cX;
    csY = cY + radiusY;
    c1X = csX - radiusX * kappa;
    c1Y = csY;
    c2X = cX - radiusX;
    c2Y = cY + radiusY * kappa;
    c3X = cX - radiusX;
    c3Y = cY;
    list.addItem(new CurveToOperator(c1X, c1Y, c2X, c2Y, c3X, c3Y));
    csX = cX - radiusX;
    csY = cY;
    c1X = csX;
    c1Y = csY - radiusY * kappa;
    c2X = cX - radiusX * kappa;
    c2Y = cY - radiusY;
    c3X = cX;
    c3Y = cY - radiusY;
    list.addItem(new CurveToOperator(c1X, c1Y, c2X, c2Y, c3X, c3Y));
    csX = cX;
    csY = cY - radiusY;
    c1X = csX + radiusX * kappa;
    c1Y = csY;
    c2X = cX + radiusX;
    c2Y = cY - radiusY * kappa;
    c3X = cX + radiusX;
    c3Y = cY;
    list.addItem(new CurveToOperator(c1X, c1Y, c2X, c2Y, c3X, c3Y));

    // After closing, the path is either stroked or filled, never both.
    list.addItem(new ClosePath());
    if (fillAbsent)
      list.addItem(new StrokePath());
    else
      list.addItem(new FillPath());

    list.addItem(new PopStateOperator());

    return list;
  }

  /// <summary>
  /// Gets the type of the annotation.
  /// </summary>
  /// <returns></returns>
  @Override
  public AnnotationType getAnnotationModel() {
    return AnnotationType.Circle;
  }

  @Override
  java.util.List buildAppearanceOperators(PageContext.AppearanceState state, PageContext field) {
    return buildCircleOperators(state, field);
  }
}
