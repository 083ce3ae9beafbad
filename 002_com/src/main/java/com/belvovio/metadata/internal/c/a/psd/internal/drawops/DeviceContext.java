/*
 * Holds the drawing state used while playing back metafile records: mode values, colours, the
 * selected pen, brush and font records, the world and page transforms, the window rectangle and
 * the clip region. Drawing objects derived from that state are cached: the brush paint, pen, font
 * and page transform are built on first request. Setters that change their inputs set the cache to
 * null so the next getter rebuilds it. getWorldTransform combines the page transform with the
 * world matrix, and it feeds the view transform used for pens and the text transform. copy() gives
 * a separate context for saved states.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.drawops;

import com.belvovio.metadata.internal.codecs.image.psd.internal.drawing.Brush;
import com.belvovio.metadata.internal.codecs.image.psd.internal.drawing.Brush2;
import com.belvovio.metadata.internal.codecs.image.psd.internal.drawing.BrushRecord;
import com.belvovio.metadata.internal.codecs.image.psd.internal.drawing.GradientStop;
import com.belvovio.metadata.internal.codecs.image.psd.internal.drawing.MaskReference;
import com.belvovio.metadata.internal.codecs.image.psd.internal.drawing.Pen;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.MathUtil;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.StringFormatter;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.ColorInfo;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.PointF;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.RectangleF;
import com.belvovio.metadata.internal.c.a.psd.internal.render2.SizeF;
import com.belvovio.metadata.internal.codecs.image.psd.internal.fonts.ColorFactory;
import com.belvovio.metadata.internal.codecs.image.psd.internal.Exceptions.ArgumentException3;

class DeviceContext {
  /**
   * Makes a blank instance without running init, so cloneState can fill every field itself and
   * skip init's tracker registrations.
   */
  private DeviceContext() {
  }

  private MetafileHandler handler;
  /**
   * Copied so that this context owns the rectangle that init registers with the window tracker.
   */
  private RectangleF windowRect = RectangleF.EMPTY.copy();
  private int bkMode;
  private int mapMode;
  private Brush penColor;
  private Brush brushColor;
  private int textAlign;
  private int charSpacing;
  private int polyFillMode;
  private int relativePos;
  private int pathMode;
  private int stretchMode;
  private int roundMode;
  private int strokeMode;
  private int clipMode;
  private int textAlignFlags;
  private int arcMode;
  private int fontQuality;
  private int mapModeFlag;
  private Brush2 worldTransform;
  private Brush2 pageTransform;
  private ColorInfo clipRegion;
  private PenRecord brushObject;
  private ClipRecordReader penObject;
  private ColorRecordReader fontObject;
  private Pen brushPaint;
  private BrushRecord pen;
  private GradientStop font;
  /**
   * Filled in place by scaleAndDraw through copyTo, so the object init registers with the extent
   * tracker stays the same one.
   */
  private SizeF textExtent = SizeF.EMPTY.copy();
  /**
   * Set by setWindowExtent and cleared by init and setMapMode. In map mode 7 it chooses between
   * scaling by window and extent and a fixed scale.
   */
  private boolean dirty;

  DeviceContext(MetafileHandler handler) {
    this.handler = handler;
    this.init();
  }

  /**
   * Adds charSpacing once per character to the font's measured width. For example, "abc" measured
   * 30 wide with spacing 2 gives 36; the height is unchanged.
   */
  public SizeF measureString(String text) {
    SizeF size = this.getFont().measure(text);
    return new SizeF(size.getWidth() + text.length() * this.charSpacing, size.getHeight());
  }

  /**
   * A missing handle throws, with the handle shown in decimal and in hex. Type 1 replaces the pen
   * record and clears both cached drawing objects. Type 2 replaces the brush record and clears
   * only the brush paint. Type 6 replaces the font record and clears the cached font. Types 4, 10
   * and 11 are accepted and ignored, and any other type throws.
   */
  void selectGdiObject(int handle) {
    Record record = this.handler.getRecords().getObject(handle);
    if (record == null) {
      throw new ArgumentException3(StringFormatter.format("No Gdi object for handle {0}=0x{1:x}.", new Object[]{handle, handle}));
    } else {
      switch (record.getType()) {
        case 1:
          this.penObject = (ClipRecordReader) record;
          this.invalidateBrush();
          return;
        case 2:
          this.brushObject = (PenRecord) record;
          this.brushPaint = null;
          return;
        case 3:
        case 5:
        case 7:
        case 8:
        case 9:
        default:
          throw new ArgumentException3("Unknown GDI object type.");
        case 4:
        case 10:
        case 11:
          return;
        case 6:
          this.fontObject = (ColorRecordReader) record;
          this.font = null;
      }
    }
  }

  /**
   * Keeps the current extent and leaves the dirty flag alone, so only an extent change switches
   * mode 7 to extent-based scaling.
   */
  void setWindowOrigin(PointF origin) {
    this.windowRect = new RectangleF(origin.getX(), origin.getY(), this.windowRect.getWidth(), this.windowRect.getHeight());
  }

  void setWindowExtent(SizeF extent) {
    this.windowRect = new RectangleF(this.windowRect.getX(), this.windowRect.getY(), extent.getWidth(), extent.getHeight());
    this.dirty = true;
  }

  /**
   * Stores the extent with both sides set to the smaller magnitude. For example, (100, -40)
   * becomes (40, -40).
   */
  void scaleAndDraw(SizeF extent) {
    normalizeSize(extent).copyTo(this.textExtent);
  }

  /**
   * cloneState shares references, so the transforms, clip region and text extent are copied here to keep
   * changes in the clone from reaching this context. Other shared objects are still common to
   * both.
   */
  DeviceContext copy() {
    DeviceContext clone = (DeviceContext) this.cloneState();
    if (this.worldTransform != null) {
      clone.worldTransform = this.worldTransform.copy();
    }

    if (this.pageTransform != null) {
      clone.pageTransform = this.pageTransform.copy();
    }

    if (this.clipRegion != null) {
      clone.clipRegion = this.clipRegion.copy();
    }

    clone.textExtent = this.textExtent.copy();
    return clone;
  }

  /**
   * Reads bits 2 and 4 of textAlign. 0 gives no shift, 2 shifts by the full width and 6 by half
   * the width. The value 4 on its own falls to the default of 0.
   */
  private float getTextAlignX(SizeF textSize) {
    switch (6 & this.textAlign) {
      case 0:
      default:
        return 0.0F;
      case 2:
        return textSize.getWidth();
      case 6:
        return textSize.getWidth() / 2.0F;
    }
  }

  /**
   * Reads bits 8 and 16 of textAlign. 0 gives the ascent, 8 gives minus the descent and 24 gives
   * 0. The value 16 on its own falls to the default of 0.
   */
  private float getTextAlignY(GradientStop textFont) {
    switch (24 & this.textAlign) {
      case 0:
        return textFont.getAscent();
      case 8:
        return -textFont.getDescent();
      case 24:
      default:
        return 0.0F;
    }
  }

  Brush2 computeTextTransform(PointF[] origin, SizeF textSize, GradientStop textFont) {
    Brush2 transform = this.getWorldTransform().copy();
    // The vertical alignment offset takes the sign of the transform's Y scale, so it moves the
    // same way on screen whether or not Y is flipped.
    transform.translate(-this.getTextAlignX(textSize.copy()), MathUtil.signum(transform.getScaleY()) * this.getTextAlignY(textFont), 0);
    float[] elements = transform.getElements();
    float[] signs = new float[]{MathUtil.signum(elements[0]), MathUtil.signum(elements[3]), MathUtil.signum(elements[4]), MathUtil.signum(elements[5])};
    // A translation element is sign-flipped only when its axis scale is negative. For example,
    // elements[0] = -2 and elements[4] = 10 give a result of 2 and -10, but with elements[0] = 2
    // the translation stays 10.
    signs[2] = signs[0] < 0.0F ? signs[2] : 1.0F;
    signs[3] = signs[1] < 0.0F ? signs[3] : 1.0F;
    // Mirrors the caller's origin in place with the same signs, so the array holds the adjusted
    // point after the call.
    origin[0] = new PointF(signs[0] * origin[0].getX(), signs[1] * origin[0].getY());
    Brush2 result = new Brush2(signs[0] * elements[0], elements[1], elements[2], signs[1] * elements[3], signs[2] * elements[4], signs[3] * elements[5]);
    // Rotates by the negated font escapement, with its sign taken from the adjusted origin's Y.
    // The pivot is the origin moved back by the vertical alignment offset.
    result.rotateAt(-this.fontObject.getEscapement() * MathUtil.signum(origin[0].getY()), new PointF(origin[0].getX(), origin[0].getY() - this.getTextAlignY(textFont)), 0);
    return result;
  }

  /**
   * Puts every field into its default state. The page transform is left null so it is built on
   * first use from the default map mode 8.
   */
  private void init() {
    QrCodeLocator.windowTracker.track(this.windowRect);
    this.bkMode = 2;
    this.mapMode = 8;
    this.penColor = Brush.FOREGROUND;
    this.brushColor = Brush.BACKGROUND;
    this.textAlign = 0;
    this.charSpacing = 0;
    this.polyFillMode = 1;
    this.relativePos = 1;
    this.pathMode = 13;
    this.stretchMode = 3;
    this.roundMode = 0;
    this.strokeMode = 1;
    this.clipMode = 0;
    this.textAlignFlags = 0;
    this.arcMode = 0;
    this.fontQuality = 4;
    this.mapModeFlag = 1;
    this.worldTransform = new Brush2();
    this.clipRegion = null;
    this.brushObject = new PenRecord();
    this.penObject = new ClipRecordReader();
    this.fontObject = new ColorRecordReader();
    this.brushPaint = new Pen(this.brushColor);
    this.brushPaint.setCap(2);
    this.brushPaint.setJoin(2);
    this.brushPaint.setMiterLimit(2);
    this.pen = new MaskReference(this.penColor);
    this.font = ColorFactory.getInstance().createFont("Microsoft Sans Serif", 12.0F, 0);
    QrCodeLocator.extentTracker.track(this.textExtent);
    this.dirty = false;
  }

  /**
   * A pen record of style 2 gets penColor when bkMode is 2 and white otherwise. After that, both
   * cached drawing objects are dropped so they pick up the new colours.
   */
  private void invalidateBrush() {
    if (this.penObject != null && this.penObject.getStyle() == 2) {
      this.penObject.setBrush(this.bkMode == 2 ? this.penColor : Brush.WHITE);
    }

    this.pen = null;
    this.brushPaint = null;
  }

  /**
   * Path mode 11 gives no brush paint at all. Otherwise the paint is built once from the brush
   * record using getBrushColor.
   */
  Pen getBrushPaint() {
    if (this.pathMode == 11) {
      return null;
    } else {
      if (this.brushPaint == null) {
        this.brushPaint = this.brushObject.createPen(this.getBrushColor());
      }

      return this.brushPaint;
    }
  }

  /**
   * The view transform is captured when the pen is built. Later transform changes are not
   * reflected until something sets the pen back to null.
   */
  BrushRecord getPen() {
    if (this.pen == null) {
      this.pen = this.penObject.createRecord(this.buildViewTransform());
    }

    return this.pen;
  }

  /**
   * Not cached. If the handle's object is not a ClipRecordReader the cast throws, and if there is
   * no object the call fails with a null dereference.
   */
  BrushRecord getPenForHandle(int handle) {
    return ((ClipRecordReader) this.handler.getRecords().getObject(handle)).createRecord(this.buildViewTransform());
  }

  /**
   * For metafile type 2, the scale is dpi over 96 on both axes, so 192 dpi gives 2. For any other
   * type, it is the inverse of the world scale, so a world X scale of 4 gives 0.25.
   */
  private Brush2 buildViewTransform() {
    Brush2 transform = new Brush2();
    switch (this.handler.getMetafile().getType()) {
      case 2:
        float dpiScale = this.handler.getMetafile().getDpi() / 96.0F;
        transform.scale(dpiScale, dpiScale, 0);
        break;
      default:
        transform.scale(1.0F / this.getWorldTransform().getScaleX(), 1.0F / this.getWorldTransform().getScaleY(), 0);
    }

    return transform;
  }

  ColorRecordReader getFontObject() {
    return this.fontObject;
  }

  GradientStop getFont() {
    if (this.font == null) {
      this.font = this.fontObject.createFont();
    }

    return this.font;
  }

  RectangleF getWindowRect() {
    return this.windowRect;
  }

  Brush getBrushColor() {
    // In bkMode 1 a new Brush is built from 0 and penColor. In any other mode penColor itself is
    // returned.
    return this.bkMode == 1 ? new Brush(0, this.penColor) : this.penColor;
  }

  void setPenColor(Brush color) {
    this.penColor = color;
    this.invalidateBrush();
  }

  void setBkMode(int mode) {
    this.bkMode = mode;
    this.invalidateBrush();
  }

  Brush getPenColor() {
    // Returns the brushColor field, which setBrushColor sets, and not penColor.
    return this.brushColor;
  }

  void setBrushColor(Brush color) {
    this.brushColor = color;
  }

  int getPolyFillMode() {
    return this.polyFillMode;
  }

  /**
   * Clears dirty and registers textExtent again. It does not rebuild the page transform;
   * updatePageTransform must be called for the new mode to take effect.
   */
  void setMapMode(int mode) {
    this.mapMode = mode;
    QrCodeLocator.extentTracker.track(this.textExtent);
    this.dirty = false;
  }

  void setPolyFillMode(int mode) {
    this.polyFillMode = mode;
  }

  int getTextAlign() {
    return this.textAlign;
  }

  void setRelativePos(int mode) {
    this.relativePos = mode;
  }

  /**
   * Drops the cached brush paint only when the mode actually changes.
   */
  void setPathMode(int mode) {
    if (mode != this.pathMode) {
      this.pathMode = mode;
      this.brushPaint = null;
    }

  }

  void setStretchMode(int mode) {
    this.stretchMode = mode;
  }

  int getCharSpacing() {
    return this.charSpacing;
  }

  void setTextAlign(int align) {
    this.textAlign = align;
  }

  void setCharSpacing(int spacing) {
    this.charSpacing = spacing;
  }

  private Brush2 getPageTransform() {
    if (this.pageTransform == null) {
      this.updatePageTransform();
    }

    return this.pageTransform;
  }

  /**
   * Mode 1 is identity. Modes 2 to 6 apply fixed scales with Y negated. Mode 8 maps the window
   * onto the viewport per axis: window (0, 0, 200, 100) and viewport (10, 20, 400, 400) give
   * scales 2 and 4 and offsets (10, 20). A zero window side gives a scale of 0 on that axis.
   */
  void updatePageTransform() {
    this.pageTransform = new Brush2();
    switch (this.mapMode) {
      case 0:
      default:
        throw new ArgumentException3("Unknown mapping mode.");
      case 1:
        break;
      case 2:
        this.pageTransform.scale(0.28346458F, -0.28346458F, 0);
        break;
      case 3:
        this.pageTransform.scale(0.028346457F, -0.028346457F, 0);
        break;
      case 4:
        this.pageTransform.scale(0.71999997F, -0.71999997F, 0);
        break;
      case 5:
        this.pageTransform.scale(0.072000004F, -0.072000004F, 0);
        break;
      case 6:
        this.pageTransform.scale(0.05F, -0.05F, 0);
        break;
      case 7:
        this.validateViewport();
        if (this.dirty) {
          // Uses the squared-off window size, so both axes share one magnitude, scaled against the
          // stored text extent.
          SizeF windowSize = normalizeSize(this.windowRect.getSize());
          float scaleX = windowSize.getWidth() == 0.0F ? 0.0F : this.textExtent.getWidth() / windowSize.getWidth();
          float scaleY = windowSize.getHeight() == 0.0F ? 0.0F : this.textExtent.getHeight() / windowSize.getHeight();
          this.pageTransform.translate(-this.windowRect.getX() * scaleX + this.handler.getViewport().getX(), -this.windowRect.getY() * scaleY + this.handler.getViewport().getY(), 0);
          this.pageTransform.scale(scaleX, scaleY, 0);
        } else {
          this.pageTransform.scale(0.28346458F, -0.28346458F, 0);
        }
        break;
      case 8:
        this.validateViewport();
        float scaleX = this.windowRect.getWidth() == 0.0F ? 0.0F : this.handler.getViewport().getWidth() / this.windowRect.getWidth();
        float scaleY = this.windowRect.getHeight() == 0.0F ? 0.0F : this.handler.getViewport().getHeight() / this.windowRect.getHeight();
        this.pageTransform.translate(-this.windowRect.getX() * scaleX + this.handler.getViewport().getX(), -this.windowRect.getY() * scaleY + this.handler.getViewport().getY(), 0);
        this.pageTransform.scale(scaleX, scaleY, 0);
    }

  }

  /**
   * Rejects only zero sizes; negative viewport sizes pass.
   */
  private void validateViewport() {
    if (this.handler.getViewport().getWidth() == 0.0F) {
      throw new ArgumentException3("Viewport width is invalid.");
    } else if (this.handler.getViewport().getHeight() == 0.0F) {
      throw new ArgumentException3("Viewport height is invalid.");
    }
  }

  /**
   * Returns a new object each call, so callers may change it without touching this context.
   */
  Brush2 getWorldTransform() {
    Brush2 transform = this.getPageTransform().copy();
    transform.multiply(this.worldTransform, 0);
    return transform;
  }

  void setPageTransform(Brush2 transform) {
    // Replaces the worldTransform field; the page transform is untouched.
    this.worldTransform = transform;
  }

  /**
   * Mode 1 resets to identity, modes 2 and 3 multiply in place with order 0 or 1, and mode 4
   * adopts the caller's object itself. Any other mode does nothing.
   */
  void setWorldTransform(Brush2 transform, int mode) {
    switch (mode) {
      case 1:
        this.worldTransform = new Brush2();
        break;
      case 2:
        this.worldTransform.multiply(transform, 0);
        break;
      case 3:
        this.worldTransform.multiply(transform, 1);
        break;
      case 4:
        this.worldTransform = transform;
    }

  }

  // Gives both sides the magnitude of the smaller one, keeping their signs.
  private static SizeF normalizeSize(SizeF size) {
    float absWidth = MathUtil.abs(size.getWidth());
    float absHeight = MathUtil.abs(size.getHeight());
    float side = absWidth < absHeight ? absWidth : absHeight;
    float width = MathUtil.signum(size.getWidth()) * side;
    float height = MathUtil.signum(size.getHeight()) * side;
    return new SizeF(width, height);
  }

  /**
   * Creates an empty region on first call, so hasClipRegion returns true after any call to this
   * getter.
   */
  ColorInfo getClipRegion() {
    if (this.clipRegion == null) {
      this.clipRegion = new ColorInfo();
    }

    return this.clipRegion;
  }

  void setClipRegion(ColorInfo region) {
    this.clipRegion = region;
  }

  boolean hasClipRegion() {
    return this.clipRegion != null;
  }

  /**
   * Every field is copied by reference. The window setters replace windowRect rather than changing
   * it, while copy() replaces the mutable transforms, clip region and extent with copies.
   */
  protected Object cloneState() {
    DeviceContext clone = new DeviceContext();
    clone.textAlignFlags = this.textAlignFlags;
    clone.penColor = this.penColor;
    clone.bkMode = this.bkMode;
    clone.pathMode = this.pathMode;
    clone.pen = this.pen;
    clone.charSpacing = this.charSpacing;
    clone.clipRegion = this.clipRegion;
    clone.strokeMode = this.strokeMode;
    clone.clipMode = this.clipMode;
    clone.handler = this.handler;
    clone.polyFillMode = this.polyFillMode;
    clone.font = this.font;
    clone.relativePos = this.relativePos;
    clone.roundMode = this.roundMode;
    clone.dirty = this.dirty;
    clone.penObject = this.penObject;
    clone.fontObject = this.fontObject;
    clone.brushObject = this.brushObject;
    clone.mapMode = this.mapMode;
    clone.pageTransform = this.pageTransform;
    clone.brushPaint = this.brushPaint;
    clone.arcMode = this.arcMode;
    clone.stretchMode = this.stretchMode;
    clone.textAlign = this.textAlign;
    clone.brushColor = this.brushColor;
    clone.fontQuality = this.fontQuality;
    clone.mapModeFlag = this.mapModeFlag;
    clone.textExtent = this.textExtent;
    clone.windowRect = this.windowRect;
    clone.worldTransform = this.worldTransform;
    return clone;
  }
}
