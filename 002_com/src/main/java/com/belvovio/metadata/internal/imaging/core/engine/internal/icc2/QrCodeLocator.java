/*
 * Builds a matrix-and-curves transform from three colorant tags and three curve tags, and requires
 * an XYZ connection space. Reverse applies each channel's curve, multiplies by the matrix, then
 * gamma-encodes. Forward gamma-decodes, multiplies by the matrix, limits each result with
 * clampUnit and maps it through a sampled table.
 */
package com.belvovio.metadata.internal.imaging.core.engine.internal.icc2;

import com.belvovio.metadata.internal.imaging.core.engine.internal.runtime.ObjectConverter;

class QrCodeLocator extends MemoryStream {
  private float[] matrix = new float[9];
  private PortionFormat[] curves = new PortionFormat[3];

  @Override
  public void prepare() {
    if (getResolution().getHeader().connectionSpace != 1482250784 /*'XYZ '*/) {
      throw new ColorSpaceException();
    }
    super.prepare();
    // Each tag fills one column of the row-major 3x3 matrix. Red fills indices 0, 3 and 6, so each
    // row holds one output's red, green and blue weights.
    loadColumn(1918392666 /*'rXYZ'*/, (byte) 0, (byte) 3, (byte) 6);
    loadColumn(1733843290 /*'gXYZ'*/, (byte) 1, (byte) 4, (byte) 7);
    loadColumn(1649957210 /*'bXYZ'*/, (byte) 2, (byte) 5, (byte) 8);

    if (isReverse()) {
      curves[0] = getCurve(1918128707 /*'rTRC'*/);
      curves[1] = getCurve(1733579331 /*'gTRC'*/);
      curves[2] = getCurve(1649693251 /*'bTRC'*/);
    } else {
      curves[0] = getTable(1918128707 /*'rTRC'*/);
      curves[1] = getTable(1733579331 /*'gTRC'*/);
      curves[2] = getTable(1649693251 /*'bTRC'*/);

      // The forward direction throws ColorTransformException when the matrix cannot be inverted.
      if (!RowGrid.isInvertible(matrix)) {
        throw new ColorTransformException();
      }
    }

    // Curves are prepared in both directions; in forward the tables were already made from
    // prepared curves inside getTable.
    curves[0].prepare();
    curves[1].prepare();
    curves[2].prepare();
  }

  private void loadColumn(final int signature, final byte xIndex, final byte yIndex, final byte zIndex) {
    // The tag is cast without a type check, and a missing tag throws AngleRange.
    final BitStream tag = (BitStream) getResolution().findTag(signature);
    if (tag == null) {
      throw new AngleRange();
    }
    matrix[ObjectConverter.objectToInt(xIndex, 6)] = tag.getElement().scaleX;
    matrix[ObjectConverter.objectToInt(yIndex, 6)] = tag.getElement().scaleY;
    matrix[ObjectConverter.objectToInt(zIndex, 6)] = tag.getElement().transform;
  }

  @Override
  public void apply(final float[] values) {
    applyBefore(values);

    if (isReverse()) {
      float r = curves[0].transform(values[0]);
      float g = curves[1].transform(values[1]);
      float b = curves[2].transform(values[2]);

      // Row i of the matrix dotted with (r, g, b) gives output channel i.
      values[0] = Vector3.gammaEncode(matrix[0] * r + matrix[1] * g + matrix[2] * b);
      values[1] = Vector3.gammaEncode(matrix[3] * r + matrix[4] * g + matrix[5] * b);
      values[2] = Vector3.gammaEncode(matrix[6] * r + matrix[7] * g + matrix[8] * b);
    } else {
      float r = Vector3.gammaDecode(values[0]);
      float g = Vector3.gammaDecode(values[1]);
      float b = Vector3.gammaDecode(values[2]);

      float r2 = matrix[0] * r + matrix[1] * g + matrix[2] * b;
      float g2 = matrix[3] * r + matrix[4] * g + matrix[5] * b;
      float b2 = matrix[6] * r + matrix[7] * g + matrix[8] * b;

      // Each sum is limited with clampUnit before indexing the sampled table.
      values[0] = curves[0].transform(RowGrid.clampUnit(r2));
      values[1] = curves[1].transform(RowGrid.clampUnit(g2));
      values[2] = curves[2].transform(RowGrid.clampUnit(b2));
    }

    applyAfter(values);
  }
}
