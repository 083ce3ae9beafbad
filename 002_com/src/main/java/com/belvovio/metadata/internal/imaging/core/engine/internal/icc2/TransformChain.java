/*
 * Runs a staged transform described by a TagEntry: per-channel curve sets, an optional image-data
 * step and an optional stage, in an order the tag chooses. prepare must run before apply; it
 * prepares every part and drops any curve set that is wholly identity, so apply skips that set.
 * isLab hands the tag's legacy flag to the base class, which picks the Lab encoding used around
 * the correction.
 */
package com.belvovio.metadata.internal.imaging.core.engine.internal.icc2;

import com.belvovio.metadata.internal.imaging.core.engine.internal.runtime.ObjectConverter;

class TransformChain extends MemoryStream {
  private TagEntry tag;
  private PortionFormat[] inputCurves;
  private PortionFormat[] outputCurves;
  private PortionFormat[] midCurves;

  public TransformChain(final Dimensions tagEntry) {
    // A null or non-TagEntry argument leaves tag null, which prepare then rejects by throwing
    // Band.
    this.tag = ObjectConverter.castTo(tagEntry, TagEntry.class);
    this.inputCurves = null;
    this.outputCurves = null;
    this.midCurves = null;
  }

  @Override
  public void prepare() {
    super.prepare();
    if (tag == null) {
      throw new Band();
    }

    inputCurves = prepareCurves(tag.getInputCurves());
    outputCurves = prepareCurves(tag.getOutputCurves());
    midCurves = prepareCurves(tag.getMidCurves());

    if (tag.getImageData() != null) {
      tag.getImageData().prepare();
    }
  }

  /**
   * Returns null for a null or empty array, or when every curve is identity, so the set costs
   * nothing in apply.
   */
  private static PortionFormat[] prepareCurves(final PortionFormat[] curves) {
    if (curves != null) {
      for (PortionFormat d : curves) {
        d.prepare();
      }
      for (PortionFormat d : curves) {
        if (!d.isIdentity()) {
          return curves;
        }
      }
    }
    return null;
  }

  @Override
  public void apply(final float[] values) {
    applyBefore(values);

    // This order reverses the other branch: output curves, then the stage and mid curves only when
    // the kind is 3, then image data, then input curves.
    if (tag.isMatrixFirst()) {
      applyCurves(values, outputCurves);

      if (ObjectConverter.objectToInt(tag.getKind(), 6) == 3) {
        applyStage(values, tag.getStage());
        applyCurves(values, midCurves);
      }

      applyImage(values, tag.getImageData());
      applyCurves(values, inputCurves);
    } else {
      applyCurves(values, inputCurves);
      applyImage(values, tag.getImageData());
      applyCurves(values, midCurves);
      applyStage(values, tag.getStage());
      applyCurves(values, outputCurves);
    }

    applyAfter(values);
  }

  @Override
  public boolean isLab() {
    return tag.isLegacy();
  }

  /**
   * Curve i transforms channel i, so a set must not be longer than the values array.
   */
  private static void applyCurves(final float[] values, final PortionFormat[] curves) {
    if (curves != null) {
      for (int i = 0; i < curves.length; i++) {
        values[i] = curves[i].transform(values[i]);
      }
    }
  }

  private static void applyImage(final float[] values, final ImageData image) {
    if (image != null) {
      image.apply(values);
    }
  }

  private static void applyStage(final float[] values, final Stage stage) {
    if (stage != null) {
      stage.apply(values);
    }
  }
}
