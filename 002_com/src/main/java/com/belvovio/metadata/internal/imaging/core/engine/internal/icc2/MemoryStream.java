/*
 * Base class for one-direction transforms over a profile. create picks a subclass from the
 * profile's tags, header spaces and intent, and stores profile, direction and intent through init.
 * Subclasses call super.prepare first, which may set a per-channel scale and offset. They then
 * wrap their own apply work in applyBefore and applyAfter. The correction therefore runs on the
 * input going forward and on the output in reverse, which per getInputSpace and getOutputSpace is
 * the connection-space side both times.
 */
package com.belvovio.metadata.internal.imaging.core.engine.internal.icc2;

import com.belvovio.metadata.internal.imaging.core.engine.internal.Exceptions.NotSupportedException2;
import com.belvovio.metadata.internal.imaging.core.engine.internal.lang.StringHelper;
import com.belvovio.metadata.internal.imaging.core.engine.internal.runtime.ObjectConverter;

abstract class MemoryStream {
  private Resolution resolution;
  private boolean reverse;
  private int intent;
  private boolean hasCorrection = false;
  private float[] scale = new float[3];
  private float[] offset = new float[3];

  public abstract void apply(float[] array);

  public static MemoryStream create(final Resolution resolution, final boolean reverse, final int intent) {
    MemoryStream result = null;
    // Intent 3 looks up tags as intent 1, but init still stores 3, so prepare applies the
    // white-point correction.
    final int intent2 = (intent == 3) ? 1 : intent;
    Dimensions tag;
    if (reverse) {
      // The looked-up signature is the labelled base plus intent2, so intent2 of 1 asks for the
      // tag one past the base. If that tag is absent, the base tag itself is used.
      tag = resolution.findTag(ObjectConverter.objectToInt(ObjectConverter.objectToUnsignedInt(1093812784L, 10) + ObjectConverter
          .objectToUnsignedInt((long) intent2, 10), 10));
      if (tag == null) {
        tag = resolution.findTag(1093812784 /*'A2B0'*/);
      }

      if (tag != null) {
        // Kind 2 is for spaces labelled 'CMYK' and '4CLR', and kind 1 for the others listed. An
        // unlisted input space throws even though a tag exists.
        switch (resolution.getHeader().colorSpace) {
          case 860048466: /*'3CLR'*/
          case 1129142560: /*'CMY '*/
          case 1212961568: /*'HLS '*/
          case 1213421088: /*'HSV '*/
          case 1281450528: /*'Lab '*/
          case 1282766368: /*'Luv '*/
          case 1380401696: /*'RGB '*/
          case 1482250784: /*'XYZ '*/
          case 1497588338: /*'YCbr'*/
          case 1501067552: /*'Yxy '*/
            result = QrSymbol.create(1, tag);
            break;
          case 1129142603: /*'CMYK'*/
          case 876825682: /*'4CLR'*/
            result = QrSymbol.create(2, tag);
            break;
          default:
            throw new NotSupportedException2(
                StringHelper.format("Not supported ColorSpace: {0}", new Object[]{resolution.getHeader().colorSpace}));
        }
      }
    } else {
      tag = resolution.findTag(ObjectConverter.objectToInt(ObjectConverter.objectToUnsignedInt(1110589744L, 10) + ObjectConverter
          .objectToUnsignedInt((long) intent2, 10), 10));
      if (tag == null) {
        tag = resolution.findTag(1110589744 /*'B2A0'*/);
      }

      if (tag != null) {
        // The forward direction accepts only the Lab or XYZ connection spaces labelled below.
        switch (resolution.getHeader().connectionSpace) {
          case 1281450528: /*'Lab '*/
          case 1482250784: /*'XYZ '*/
            result = QrSymbol.create(1, tag);
            break;
          default:
            throw new NotSupportedException2(StringHelper.format("Wrong ColorSpace: {0}", new Object[]{resolution.getHeader()
                .connectionSpace}));
        }
      }
    }

    // With no tag found, only RGB and GRAY profiles get a tag-free transform, and any other space
    // throws.
    if (tag == null) {
      switch (resolution.getHeader().colorSpace) {
        case 1380401696: /*'RGB '*/
          result = QrSymbol.create(0, null);
          break;
        case 1196573017: /*'GRAY'*/
          result = QrSymbol.create(6, null);
          break;
        default:
          throw new ColorTransformException();
      }
    }

    // Reached only if the factory returns null for the chosen kind.
    if (result == null) {
      throw new Report();
    }

    result.init(resolution, reverse, intent);
    return result;
  }

  public void prepare() {
    // Intents other than 0 and 3 leave hasCorrection false, so applyBefore and applyAfter do
    // nothing.
    switch (this.intent) {
      case 0:
        // The fixed correction is used only when the header's profile size, read as unsigned, is
        // below 67108864 bytes.
        if (ObjectConverter.objectToUnsignedInt((long) resolution.getHeader().profileSize, 10) < (64 * 1024 * 1024)) {
          hasCorrection = true;
          scale[0] = 0.9965153f;
          scale[1] = 0.9965269f;
          scale[2] = 0.9965208f;
          offset[0] = 0.0016800256f;
          offset[1] = 0.0017365766f;
          offset[2] = 0.0014350219f;

          // Forward inverts y = s*x + o into x = y*(1/s) - o/s, so the two directions undo each
          // other; offset[0] becomes about -0.0016859.
          if (!reverse) {
            scale[0] = 1f / scale[0];
            scale[1] = 1f / scale[1];
            scale[2] = 1f / scale[2];
            offset[0] = -offset[0] * scale[0];
            offset[1] = -offset[1] * scale[1];
            offset[2] = -offset[2] * scale[2];
          }
        }
        break;
      case 3:
        final Dimensions tag = resolution.findTag(2004119668 /*'wtpt'*/);
        // A missing or non-BitStream 'wtpt' tag throws AngleRange.
        if (tag == null || !ObjectConverter.isInstanceOf(tag, BitStream.class)) {
          throw new AngleRange();
        }

        final BitStream whitePointTag = (BitStream) tag;
        // For example, a tag Y of 1.0 against a header Y of 0.5 gives scale 2 in reverse and 0.5
        // forward. Equal points leave the correction off.
        if (ScalingAwareElement.isNotEqual(whitePointTag.getElement(), resolution.getHeader().whitePoint)) {
          hasCorrection = true;
          scale[0] = whitePointTag.getElement().scaleX / resolution.getHeader().whitePoint.scaleX;
          scale[1] = whitePointTag.getElement().scaleY / resolution.getHeader().whitePoint.scaleY;
          scale[2] = whitePointTag.getElement().transform / resolution.getHeader().whitePoint.transform;

          if (!reverse) {
            scale[0] = 1f / scale[0];
            scale[1] = 1f / scale[1];
            scale[2] = 1f / scale[2];
          }

          // Offsets are zeroed so the white-point correction is a pure per-channel scale.
          offset[0] = offset[1] = offset[2] = 0;
        }
        break;
    }
  }

  private void init(final Resolution tag, final boolean reverse, final int intent) {
    this.resolution = tag;
    this.reverse = reverse;
    this.intent = intent;
  }

  protected void applyBefore(final float[] input) {
    if (hasCorrection && !reverse) {
      applyCore(input);
    }
  }

  protected void applyAfter(final float[] output) {
    if (hasCorrection && reverse) {
      applyCore(output);
    }
  }

  /**
   * With a Lab connection space, values are encoded before the affine step and decoded after it.
   * isLab chooses the Lab variant, and adjust is always passed as false.
   */
  private void applyCore(final float[] values) {
    boolean adjust = false;

    if (resolution.getHeader().connectionSpace == 1281450528 /*'Lab '*/) {
      if (isLab()) {
        Vector3.applyEncodeLab(values, adjust);
      } else {
        Vector3.applyEncode(values, adjust);
      }
    }

    // Each channel is scaled, shifted and then limited by RowGrid.clamp.
    values[0] = RowGrid.clamp(values[0] * scale[0] + offset[0]);
    values[1] = RowGrid.clamp(values[1] * scale[1] + offset[1]);
    values[2] = RowGrid.clamp(values[2] * scale[2] + offset[2]);

    if (resolution.getHeader().connectionSpace == 1281450528 /*'Lab '*/) {
      if (isLab()) {
        Vector3.applyDecodeLab(values, adjust);
      } else {
        Vector3.applyDecode(values, adjust);
      }
    }
  }

  public int getInputSpace() {
    return reverse ? resolution.getHeader().colorSpace : resolution.getHeader().connectionSpace;
  }

  public int getOutputSpace() {
    return reverse ? resolution.getHeader().connectionSpace : resolution.getHeader().colorSpace;
  }

  /**
   * Throws AngleRange when the tag is missing or is not a PortionFormat.
   */
  public PortionFormat getCurve(final int signature) {
    final Dimensions tag = resolution.findTag(signature);
    if (tag == null || !ObjectConverter.isInstanceOf(tag, PortionFormat.class)) {
      throw new AngleRange();
    }
    return (PortionFormat) tag;
  }

  /**
   * Samples the prepared curve at 2048 even steps from 0 to 1 (i/2047, so i=1023 gives about
   * 0.49976) into a ClutBase returned in place of the curve.
   */
  public PortionFormat getTable(final int signature) {
    final PortionFormat curve = getCurve(signature);
    curve.prepare();

    ClutBase table = new ClutBase();
    table.setValues(new float[2048]);

    for (int i = 0; i < 2048; i++) {
      table.getValues()[i] = curve.evaluate(i / 2047f);
    }

    return table;
  }

  public Resolution getResolution() {
    return resolution;
  }

  public boolean isReverse() {
    return reverse;
  }

  /**
   * Subclasses return true to make applyCore use the Lab encode and decode variants.
   */
  public boolean isLab() {
    return false;
  }
}
