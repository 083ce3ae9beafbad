package com.belvovio.metadata.internal.imaging.core.engine.internal.icc2;

/**
 * Implements gray conversion.
 */
class DecodeResult extends MemoryStream {
  private PortionFormat curve = null;
  private float[] white = {0.9642f, 1f, 0.8249f};

  @Override
  public void prepare() {
    super.prepare();

    if (isReverse()) {
      curve = getCurve(1800688195 /*'kTRC'*/);
    } else {
      curve = getTable(1800688195 /*'kTRC'*/);
    }

    curve.prepare();

    // Check for identity
    if (curve.isIdentity()) {
      curve = null;
    }

    Vector3.normalize(white);
    // To Lab
    if (getResolution().getHeader().connectionSpace == 1281450528 /*'Lab '*/) {
      Vector3.applyDecode(white, false);
    }
  }

  @Override
  public void apply(final float[] values) {
    applyBefore(values);

    // Reverse takes gray from channel 0 and scales it by white into all three channels; with a
    // Lab connection space, channels 1 and 2 keep white's neutral a and b.
    if (isReverse()) {
      float value = values[0];
      if (curve != null) {
        value = curve.transform(value);
      }

      values[0] = value * white[0];
      values[1] = (getResolution().getHeader().connectionSpace == 1281450528 ? 1 : value) * white[1];
      values[2] = (getResolution().getHeader().connectionSpace == 1281450528 ? 1 : value) * white[2];
    } else {
      // From Lab
      if (getResolution().getHeader().connectionSpace == 1281450528 /*'Lab '*/) {
        // From Lab, channel 0 is divided by white[0]. From XYZ, Y (channel 1) over white Y becomes
        // channel 0.
        values[0] /= white[0];
      } else // From XYZ
      {
        values[0] = values[1] / white[1];
      }

      if (curve != null) {
        values[0] = curve.transform(values[0]);
      }
    }

    applyAfter(values);
  }
}
