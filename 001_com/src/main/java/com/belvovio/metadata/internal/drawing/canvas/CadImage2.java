/*
 * Holds the drawing state for one metafile render on top of RenderContext. It keeps scale ratios
 * and resolution taken from the source header, mapping inputs, and pen, fill, colour and text
 * values. The constructor accepts either an ImageInfo or a WmfHeader, derives its final ratios
 * from it and then calls initialize to reset the mutable state. computeMatrix turns the render
 * mode, view and page sizes, offset and origin into a Matrix2, and each setter of those inputs
 * calls invalidate. copyImage duplicates the state through the protected copy constructor and
 * copyStateTo.
 */
package com.belvovio.metadata.internal.drawing.canvas;

import com.belvovio.metadata.internal.c.a.cd.MatrixOrder;
import com.belvovio.metadata.internal.c.a.cd.cadexceptions.ImageLoadException;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.Color2;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.FloatPoint;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.IntPoint;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.IntSize;
import com.belvovio.metadata.internal.c.a.cd.internal.brush.SizeF2;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.shaded.imaging.graphics.internal.drawing.Matrix2;
import com.belvovio.metadata.internal.c.a.cd.internal.metafile.BrushData;
import com.belvovio.metadata.internal.c.a.cd.internal.objects.Atan2Function;
import com.belvovio.metadata.internal.c.a.cd.internal.objects.BitOrFunction;
import com.belvovio.metadata.internal.c.a.cd.internal.objects.GradientStop;
import com.belvovio.metadata.internal.c.a.cd.internal.objects.ImageInfo;
import com.belvovio.metadata.internal.c.a.cd.internal.objects.LayoutOptions;
import com.belvovio.metadata.internal.drawing.path.Vector3D;
import com.belvovio.metadata.internal.c.a.cd.internal.rendering.RenderContext;
import com.belvovio.metadata.internal.c.a.cd.internal.wmf.WmfHeader;

public final class CadImage2 extends RenderContext {
  /**
   * Millimetres per inch, used to turn physical millimetre sizes into inches and header
   * resolutions into dots per millimetre.
   */
  public static final float MM_PER_INCH = 25.4f;
  /**
   * Device size over logical size for an ImageInfo, or 25.4 divided by the header resolution for a
   * WmfHeader; final, so only the constructors set it.
   */
  private final float scaleX;
  private final float scaleY;
  /**
   * Physical size over pixel size; left at 0 when the source is a WmfHeader.
   */
  private float pageScaleX;
  private float pageScaleY;
  private final float xResolution;
  private final float yResolution;
  private int renderMode;
  private IntSize viewSize = new IntSize();
  private IntSize pageSize = new IntSize();
  private IntPoint offset = new IntPoint();
  private IntPoint origin = new IntPoint();
  /**
   * True after copyViewSize, false after setRenderMode or initialize; it selects which branch of
   * render mode 7 computeMatrix takes.
   */
  private boolean fixedSize;
  private Attachment properties;
  private BitOrFunction palette;
  private Atan2Function pen;
  private int colorValue;
  private int colorDepth;
  private FloatPoint clipRegion = new FloatPoint();
  private LayoutOptions transform;
  private int lineWidth;
  private Holder fillStyle;
  private int fillColor;
  private GradientStop[] stops;
  private int opacity;
  private int rotation;
  private int penWidth;
  private int margin;
  private int baseline;
  private int indent;
  private int lineSpacing;
  private IntPair dimensions;
  private int layer;

  public CadImage2(BrushData source, RenderContext.Options options) {
    super(options);
    ImageInfo info = TypeConverter.<ImageInfo>cast(source, ImageInfo.class);
    if (info != null) {
      // For example, a device width of 2000 over a logical width of 1000 gives scaleX 2.
      this.scaleX = (float) info.getDeviceSize().getWidth() / info.getLogicalSize().getWidth();
      this.scaleY = (float) info.getDeviceSize().getHeight() / info.getLogicalSize().getHeight();
      this.pageScaleX = (float) info.getPhysicalSize().getWidth() / info.getPixelSize().getWidth();
      this.pageScaleY = (float) info.getPhysicalSize().getHeight() / info.getPixelSize().getHeight();
      // Dots per inch: the pixel count divided by the physical millimetres over 25.4.
      this.xResolution = info.getPixelSize().getWidth() / (info.getPhysicalSize().getWidth() / MM_PER_INCH);
      // For example, 1080 pixels over 285.75 mm gives 1080 / 11.25 = 96.
      this.yResolution = info.getPixelSize().getHeight() / (info.getPhysicalSize().getHeight() / MM_PER_INCH);
    } else {
      WmfHeader wmf = TypeConverter.<WmfHeader>cast(source, WmfHeader.class);
      // A source that is neither header type cannot supply the ratios, so loading fails with
      // ImageLoadException.
      if (wmf == null) {
        throw new ImageLoadException("Read header error!");
      }

      // For a resolution of 96, metricsRatio is about 3.78 and both scale ratios become about
      // 0.2646, which is 25.4 / 96.
      float metricsRatio = wmf.getMetrics().getResolution() / MM_PER_INCH;
      this.scaleY = 1.0F / metricsRatio;
      this.scaleX = 1.0F / metricsRatio;
      this.xResolution = wmf.getMetrics().getResolution();
      this.yResolution = wmf.getMetrics().getResolution();
    }

    // initialize must run after the final fields are set; it resets the render mode, sizes,
    // offset, origin and the default colour, pen and layer values.
    initialize();
  }

  public float getPageScaleX() {
    return this.pageScaleX;
  }

  public float getPageScaleY() {
    return this.pageScaleY;
  }

  public Attachment getProperties() {
    return properties;
  }

  public void setProperties(Attachment value) {
    properties = value;
  }

  public BitOrFunction getPalette() {
    return this.palette;
  }

  public void setPalette(BitOrFunction value) {
    this.palette = value;
  }

  public Atan2Function getPen() {
    return this.pen;
  }

  public void setPen(Atan2Function value) {
    this.pen = value;
  }

  private int getColorValue() {
    return this.colorValue;
  }

  public void setColorValue(int value) {
    this.colorValue = value;
  }

  /**
   * At colour depth 1 the top byte is masked off, so 0xFF123456 reads as 0x123456; other depths
   * return the stored value unchanged.
   */
  public int getColor() {
    if (this.getColorDepth() == 1) {
      return this.getColorValue() & 16777215;
    } else {
      return this.getColorValue();
    }
  }

  public int getColorDepth() {
    return this.colorDepth;
  }

  public void setColorDepth(int value) {
    this.colorDepth = value;
  }

  /**
   * Both accessors copy the point, so callers cannot change the stored clip region through the
   * objects they pass or receive.
   */
  public FloatPoint getClipRegion() {
    return this.clipRegion.copy();
  }

  public void setClipRegion(FloatPoint value) {
    this.clipRegion = value.copy();
  }

  public LayoutOptions getTransform() {
    return this.transform;
  }

  public void setTransform(LayoutOptions value) {
    this.transform = value;
  }

  public int getLineWidth() {
    return this.lineWidth;
  }

  public void setLineWidth(int value) {
    this.lineWidth = value;
  }

  public Holder getFillStyle() {
    return this.fillStyle;
  }

  public void setFillStyle(Holder value) {
    this.fillStyle = value;
  }

  public int getFillColor() {
    return this.fillColor;
  }

  public void setFillColor(int value) {
    this.fillColor = value;
  }

  public GradientStop[] getStops() {
    return this.stops;
  }

  public void setStops(GradientStop[] value) {
    this.stops = value;
  }

  public int getOpacity() {
    return this.opacity;
  }

  public void setOpacity(int value) {
    this.opacity = value;
  }

  public int getRotation() {
    return this.rotation;
  }

  public void setRotation(int value) {
    this.rotation = value;
  }

  public int getMargin() {
    return this.margin;
  }

  public void setMargin(int value) {
    this.margin = value;
  }

  public int getBaseline() {
    return this.baseline;
  }

  public void setBaseline(int value) {
    this.baseline = value;
  }

  public int getIndent() {
    return this.indent;
  }

  public void setIndent(int value) {
    this.indent = value;
  }

  public int getLineSpacing() {
    return this.lineSpacing;
  }

  public void setLineSpacing(int value) {
    this.lineSpacing = value;
  }

  public IntPair getDimensions() {
    return this.dimensions;
  }

  public void setDimensions(IntPair value) {
    this.dimensions = value;
  }

  public float getXResolution() {
    return this.xResolution;
  }

  public float getYResolution() {
    return this.yResolution;
  }

  public int getRenderMode() {
    return this.renderMode;
  }

  /**
   * Changing the mode clears fixedSize, so setRenderMode must come before copyViewSize if mode 7
   * is to take its view-size branch.
   */
  public void setRenderMode(int value) {
    this.renderMode = value;
    this.invalidate();
    this.fixedSize = false;
  }

  /**
   * The view size, page size, offset and origin getters return the live objects, and changing
   * those objects directly skips invalidate.
   */
  public IntSize getViewSize() {
    return this.viewSize;
  }

  /**
   * Copies into the existing viewSize rather than keeping value, then marks the size as fixed.
   */
  public void copyViewSize(IntSize value) {
    value.copyTo(this.viewSize);
    this.invalidate();
    this.fixedSize = true;
  }

  public IntSize getPageSize() {
    return this.pageSize;
  }

  public void copyPageSize(IntSize value) {
    value.copyTo(this.pageSize);
    this.invalidate();
  }

  public IntPoint getOffset() {
    return this.offset;
  }

  public void copyOffset(IntPoint value) {
    value.copyTo(this.offset);
    this.invalidate();
  }

  public IntPoint getOrigin() {
    return this.origin;
  }

  public void copyOrigin(IntPoint value) {
    value.copyTo(this.origin);
    this.invalidate();
  }

  /**
   * Modes 7 and 8 are the ones where computeMatrix can derive its scale from the view and page
   * sizes.
   */
  public boolean isScaleMode() {
    return getRenderMode() == 7 || getRenderMode() == 8;
  }

  /**
   * Adds the given point to a copy of the current origin and stores the sum through copyOrigin so
   * invalidate runs; (10, 5) plus (2, 3) gives (12, 8).
   */
  public void setOriginScaled(IntPoint origin) {
    IntPoint newOrigin = this.getOrigin().copy();
    newOrigin.offset(origin.getX(), origin.getY());
    this.copyOrigin(newOrigin);
  }

  /**
   * Same as setOriginScaled, applied to the offset.
   */
  public void setOffsetScaled(IntPoint offset) {
    IntPoint newOffset = this.getOffset().copy();
    newOffset.offset(offset.getX(), offset.getY());
    this.copyOffset(newOffset);
  }

  public void clearPen() {
    this.setPen((Atan2Function) null);
  }

  /**
   * createCopy runs the copy constructor, and copyStateTo is then called with the result.
   */
  public CadImage2 copyImage() {
    CadImage2 res = (CadImage2) this.createCopy();
    this.copyStateTo(res);
    return res;
  }

  @Override
  public int getLayer() {
    return this.layer;
  }

  @Override
  public void setLayer(int value) {
    this.layer = value;
  }

  @Override
  public int getPenWidth() {
    return penWidth;
  }

  @Override
  public void setPenWidth(int value) {
    this.penWidth = value;
  }

  public float getScaleRatioX() {
    return this.scaleX;
  }

  public float getScaleRatioY() {
    return this.scaleY;
  }

  @Override
  protected Matrix2 computeMatrix() {
    Matrix2 result = new Matrix2();
    switch (getRenderMode()) {
      case 1:
        break;

      case 2:
        result.scale(0.28346458077430725, -0.28346458077430725, MatrixOrder.Prepend);
        break;

      case 3:
        result.scale(0.028346456587314606, -0.028346456587314606, MatrixOrder.Prepend);
        break;

      case 4:
        result.scale(0.7199999690055847, -0.7199999690055847, MatrixOrder.Prepend);
        break;

      case 5:
        result.scale(0.07200000435113907, -0.07200000435113907, MatrixOrder.Prepend);
        break;

      case 6:
        result.scale(0.05000000074505806, -0.05000000074505806, MatrixOrder.Prepend);
        break;

      case 7:
        // With a fixed view size, the scale is the page extent over the size from toPhysicalSize;
        // without one, mode 7 falls back to the same scale as mode 2.
        if (this.fixedSize) {
          SizeF2 physicalSize = toPhysicalSize(viewSize.copy()).toFloatSize();
          // A page dimension of 1, the value initialize sets, is treated as unset and replaced by
          // the view dimension.
          float hSize = pageSize.getWidth() == 1 ? (float) viewSize.getWidth() : pageSize.getWidth();
          float vSize = pageSize.getHeight() == 1 ? (float) viewSize.getHeight() : pageSize.getHeight();
          // A zero physical dimension gives a scale of 0 instead of a division by zero.
          float horScale = physicalSize.getWidth() == 0 ? 0 : hSize / physicalSize.getWidth();
          float verScale = physicalSize.getHeight() == 0 ? 0 : vSize / physicalSize.getHeight();
          // The translation is -offset * scale + origin on each axis; both steps are prepended,
          // the scale last.
          result.translate(-offset.getX() * horScale + origin.getX(), -offset.getY() * verScale + origin.getY(), MatrixOrder.Prepend);
          result.scale(horScale, verScale, MatrixOrder.Prepend);
          break;
        }
        result.scale(0.28346458077430725, -0.28346458077430725, MatrixOrder.Prepend);
        break;

      case 8: {
        float hSize = pageSize.getWidth() == 1 ? (float) viewSize.getWidth() : pageSize.getWidth();
        float vSize = pageSize.getHeight() == 1 ? (float) viewSize.getHeight() : pageSize.getHeight();
        // For example, a page of 1000 by 500 and a view of 100 by 50 give scales of 10 and 10, and
        // offset (5, 5) with origin (0, 0) then gives a translation of (-50, -50). With the
        // default 1 by 1 sizes the scale is 1, and only the offset and origin act.
        float horScale = viewSize.getWidth() == 0 ? 0 : hSize / viewSize.getWidth();
        float verScale = viewSize.getHeight() == 0 ? 0 : vSize / viewSize.getHeight();
        result.translate(-offset.getX() * horScale + origin.getX(), -offset.getY() * verScale + origin.getY(), MatrixOrder.Prepend);
        result.scale(horScale, verScale, MatrixOrder.Prepend);
        break;
      }

      default:
        throw new NotSupportedException();
    }
    return result;
  }

  @Override
  protected void initialize() {
    super.initialize();
    this.renderMode = 1;
    viewSize = new IntSize(1, 1);
    pageSize = new IntSize(1, 1);
    offset = new IntPoint(0, 0);
    origin = new IntPoint(0, 0);
    this.fixedSize = false;
    this.setColorDepth(2);
    this.setColorValue(16777215);
    this.setLineSpacing(Color2.getWhite().toArgb());
    this.setMargin(13);
    this.setPenWidth(0);
    this.setLayer(1);
    this.setBasePoint(new Vector3D(0.0, 0.0));
  }

  /**
   * Takes the smaller of the two values from MathUtils.magnitudeOf and multiplies it by each
   * dimension's normalizedOf value, so both sides share one magnitude.
   */
  private static SizeF2 toPhysicalSize(IntSize view) {
    float mWidth = MathUtils.magnitudeOf(view.getWidth());
    float mHeight = MathUtils.magnitudeOf(view.getHeight());
    float cMagnitude = mWidth < mHeight ? mWidth : mHeight;
    float width = MathUtils.normalizedOf(view.getWidth()) * cMagnitude;
    float height = MathUtils.normalizedOf(view.getHeight()) * cMagnitude;
    return new SizeF2(width, height);
  }

  protected Object createCopy() {
    return new CadImage2(this);
  }

  /**
   * Fields are first copied by reference. Then clip region, transform, pen, palette, origin,
   * offset, page size and view size are replaced by the results of their copy methods. Properties,
   * fill style, stops and dimensions stay shared with the source.
   */
  protected CadImage2(CadImage2 copy) {
    super(copy);
    this.layer = copy.layer;
    this.colorValue = copy.colorValue;
    this.colorDepth = copy.colorDepth;
    this.clipRegion = copy.clipRegion;
    this.transform = copy.transform;
    this.properties = copy.properties;
    setOptions(copy.getOptions());
    this.lineWidth = copy.lineWidth;
    this.fillStyle = copy.fillStyle;
    this.fillColor = copy.fillColor;
    this.stops = copy.stops;
    this.opacity = copy.opacity;
    this.rotation = copy.rotation;
    this.pen = copy.pen;
    this.palette = copy.palette;
    this.penWidth = copy.penWidth;
    this.margin = copy.margin;
    this.baseline = copy.baseline;
    this.indent = copy.indent;
    this.lineSpacing = copy.lineSpacing;
    this.dimensions = copy.dimensions;
    this.pageScaleX = copy.pageScaleX;
    this.pageScaleY = copy.pageScaleY;
    this.scaleX = copy.scaleX;
    this.scaleY = copy.scaleY;
    this.fixedSize = copy.fixedSize;
    this.renderMode = copy.renderMode;
    this.xResolution = copy.xResolution;
    this.yResolution = copy.yResolution;
    this.clipRegion = (copy.clipRegion != null) ? copy.clipRegion.copy() : null;
    this.transform = (copy.transform != null) ? (LayoutOptions) copy.transform.copy() : null;
    this.pen = (copy.pen != null) ? (Atan2Function) copy.pen.copy() : null;
    this.palette = (copy.palette != null) ? (BitOrFunction) copy.palette.copy() : null;
    this.origin = (copy.origin != null) ? copy.origin.copy() : null;
    this.offset = (copy.offset != null) ? copy.offset.copy() : null;
    this.pageSize = (copy.pageSize != null) ? copy.pageSize.copy() : null;
    this.viewSize = (copy.viewSize != null) ? copy.viewSize.copy() : null;
  }

  /**
   * reset returns an attachment to disabled, with a null name and null data.
   */
  public static class Attachment {
    private boolean enabled;
    private String name;
    private byte[] data;

    public boolean isEnabled() {
      return this.enabled;
    }

    public void setEnabled(boolean value) {
      this.enabled = value;
    }

    public String getName() {
      return this.name;
    }

    public void setName(String value) {
      this.name = value;
    }

    public byte[] getData() {
      return this.data;
    }

    public void setData(byte[] value) {
      this.data = value;
    }

    public void reset() {
      this.setEnabled(false);
      this.setName((String) null);
      this.setData((byte[]) null);
    }
  }

  public static final class IntPair {
    private int first;
    private int second;

    public int getFirst() {
      return this.first;
    }

    public void setFirst(int value) {
      this.first = value;
    }

    public int getSecond() {
      return this.second;
    }

    public void setSecond(int value) {
      this.second = value;
    }
  }
}
