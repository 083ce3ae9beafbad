/*
 * Replays metafile drawing operations onto a Java2D Graphics2D taken from a GraphicsCanvas,
 * keeping a GraphicsState of pen, brush, font, colors, path, clip and window/viewport mapping that
 * can be pushed and popped. Coordinates pass through three transforms: the world transform set by
 * callers, a page transform that updateTransform rebuilds from the mapping mode and the window and
 * viewport rectangles, and a fixed base transform from the canvas and the constructor matrix.
 * applyTransform combines the three and then recomputes the clip. Paths and clips are kept in
 * device space (page times world) and mapped back through the inverse before drawing, so they stay
 * in place when the world transform later changes. Pens, brushes, fonts and regions are selected
 * by slot from an object table, and the activeState caches skip reinstalling paint, stroke and
 * hints until a setter resets them.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.graphics2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.ClipRegion;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.FontFamily;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.GraphicsCanvas;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.bitmap2.PortableFont;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.composite.BlendCompositeContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.composite.ColorPaint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.composite.CompositeWrapper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.composite.DifferenceBlendComposite;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.composite.ExclusionBlendComposite;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.composite.HardLightBlendComposite;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.composite.HueBlendComposite;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.composite.ImplicationBlend;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.composite.MultiplyBlendComposite;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.composite.NorBlend;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.composite.OrBlend;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.composite.OverlayBlendComposite;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.composite.ScreenBlendComposite;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.composite.SoftLightBlendComposite;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.composite.XorBlend;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emf.Metafile;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emf.MetafileRecord;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.emf.WmfMetafile;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.ImagingException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.errors.SingularMatrixException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fonts.ColorMath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.fontfallback.FontHelper2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.CanvasState;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.GraphicsPath;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.gradient.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.hints.ByteConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.hints.HintValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.hints.HintValueSource;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.FileStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.model.DashPatterns;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.model.ImageResourceBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.model.LinearSystemSolver;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.model.Paint2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.model.SolidColorPaint;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.model.TextGlyphRun;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.options.ResourceFlags;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.shapes2.BoundsCollector;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects.BufferAccessor;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects.ImageRecordRef;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects.ObjectReference;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects.PixelData;
import com.belvovio.metadata.internal.embedded.vendor.pd.internal.imaging.internal.emfplusobjects.Section;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing5.FontDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing5.FontDescriptor2;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.text.RegionShape;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.wmfobjects.FontNameResolver;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.CompositeContext;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.font.GlyphVector;
import java.awt.geom.AffineTransform;
import java.awt.geom.Area;
import java.awt.geom.CubicCurve2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.PathIterator;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.RasterFormatException;
import java.awt.image.RenderedImage;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public abstract class GraphicsRenderer
{
  /**
   * Region combination modes accepted by applyClip, combineClip and applyPathClip; any other value
   * makes applyClip throw ImagingException.
   */
  public static final int RGN_AND = 1;
  public static final int RGN_OR = 2;
  public static final int RGN_XOR = 3;
  public static final int RGN_DIFF = 4;
  public static final int RGN_COPY = 5;
  /**
   * Modes for concatenateTransform: identity resets the world transform, left multiply applies the
   * new matrix to points before the current world transform, and right multiply applies it after.
   */
  static final int MWT_IDENTITY = 1;
  static final int MWT_LEFTMULTIPLY = 2;
  static final int MWT_RIGHTMULTIPLY = 3;
  /**
   * drawBitmap looks only at op >> 16. For this constant that is 204, which falls through to the
   * default source-over image draw. For RASTER_OP_PATCOPY it is 240, which fills the destination
   * with the current brush and draws no image.
   */
  public static final int RASTER_OP_COPY = 13369376;
  public static final int RASTER_OP_PATCOPY = 15728673;

  /**
   * Stock objects chosen by selectObject when the slot has its sign bit set, with the low 31 bits
   * as the index. Entries 0 to 4 are solid brushes from white to black, 5 is a brush with no
   * color, 6 to 8 are pens, and the rest are font descriptors or null. A null entry or an index
   * past the end leaves the current selection untouched. The constructor selects entries 0, 7 and
   * 13 as the first brush, pen and font.
   */
  static final Object[] DEFAULT_OBJECTS =
      {
          new SolidColorPaint(Color.WHITE),
          new SolidColorPaint(Color.LIGHT_GRAY),
          new SolidColorPaint(Color.GRAY),
          new SolidColorPaint(Color.DARK_GRAY),
          new SolidColorPaint(Color.BLACK),
          new SolidColorPaint(null),
          new DashPatterns(DashPatterns.createStroke(0, 0), Color.WHITE),
          new DashPatterns(DashPatterns.createStroke(0, 0), Color.BLACK),
          new DashPatterns(DashPatterns.createStroke(5, 0), null),
          null,
          new FontDescriptor("Tahoma", Font.PLAIN, 12),
          new FontDescriptor("Tahoma", Font.PLAIN, 12),
          new FontDescriptor("Tahoma", Font.PLAIN, 12),
          new FontDescriptor("Tahoma", Font.BOLD, 12),
          new FontDescriptor("Tahoma", Font.PLAIN, 12),
          null,
          new FontDescriptor("Tahoma", Font.PLAIN, 12),
          new FontDescriptor("Tahoma", Font.PLAIN, 12),
          null,
          null
      };
  /**
   * Family names compared case-insensitively with the current font in drawText; a match moves each
   * single-byte character into the U+F000 private-use block before layout.
   */
  static final String SYMBOL_FONT_NAMES[] =
      {"Wingdings", "Wingdings 1", "Wingdings 2", "Symbol", "Webdings", "MT Extra"};
  /**
   * Values of activeState, which records the paint, stroke and hints last pushed into graphics so
   * that repeated activations can skip the work. STATE_PEN and STATE_PEN_SRC_OVER differ only in
   * the composite installed with the stroke.
   */
  private static final int STATE_NONE = 0;
  private static final int STATE_PEN = 1;
  private static final int STATE_BRUSH = 2;
  private static final int STATE_BACKGROUND = 3;
  private static final int STATE_TEXT = 4;
  private static final int STATE_PEN_SRC_OVER = 5;
  /**
   * Values of activeFontState: applyFontDescriptor picks the secondary value for mode 1 and the
   * primary value for every other mode.
   */
  private static final int FONT_STATE_PRIMARY = 1;
  private static final int FONT_STATE_SECONDARY = 2;
  // object indices in metafile records are bounded by the 16-bit handle count of the formats
  private static final int MAX_OBJECT_SLOT = 0xFFFF;
  /**
   * Each BLEND_ constant wraps an anonymous factory that builds a new context of one blend class
   * whenever createContext is called, so every compositing pass gets its own context for the given
   * source and destination color models.
   */
  public static final Composite BLEND_CONTEXT = new CompositeWrapper(new CompositeWrapper.CompositeFactory()
  {
    @Override
    public CompositeContext createContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints)
    {
      return new BlendCompositeContext(srcColorModel, dstColorModel, hints);
    }
  });
  public static final Composite BLEND_SOFT_LIGHT = new CompositeWrapper(new CompositeWrapper.CompositeFactory()
  {
    @Override
    public CompositeContext createContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints)
    {
      return new SoftLightBlendComposite(srcColorModel, dstColorModel, hints);
    }
  });

  public static final Composite BLEND_NOR = new CompositeWrapper(new CompositeWrapper.CompositeFactory()
  {
    @Override
    public CompositeContext createContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints)
    {
      return new NorBlend(srcColorModel, dstColorModel, hints);
    }
  });
  public static final Composite BLEND_SCREEN = new CompositeWrapper(new CompositeWrapper.CompositeFactory()
  {
    @Override
    public CompositeContext createContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints)
    {
      return new ScreenBlendComposite(srcColorModel, dstColorModel, hints);
    }
  });
  public static final Composite BLEND_MULTIPLY = new CompositeWrapper(new CompositeWrapper.CompositeFactory()
  {
    @Override
    public CompositeContext createContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints)
    {
      return new MultiplyBlendComposite(srcColorModel, dstColorModel, hints);
    }
  });
  public static final Composite BLEND_XOR = new CompositeWrapper(new CompositeWrapper.CompositeFactory()
  {
    @Override
    public CompositeContext createContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints)
    {
      return new XorBlend(srcColorModel, dstColorModel, hints);
    }
  });
  public static final Composite BLEND_OR = new CompositeWrapper(new CompositeWrapper.CompositeFactory()
  {
    @Override
    public CompositeContext createContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints)
    {
      return new OrBlend(srcColorModel, dstColorModel, hints);
    }
  });
  public static final Composite BLEND_HARD_LIGHT = new CompositeWrapper(new CompositeWrapper.CompositeFactory()
  {
    @Override
    public CompositeContext createContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints)
    {
      return new HardLightBlendComposite(srcColorModel, dstColorModel, hints);
    }
  });
  public static final Composite BLEND_EXCLUSION = new CompositeWrapper(new CompositeWrapper.CompositeFactory()
  {
    @Override
    public CompositeContext createContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints)
    {
      return new ExclusionBlendComposite(srcColorModel, dstColorModel, hints);
    }
  });
  public static final Composite BLEND_HUE = new CompositeWrapper(new CompositeWrapper.CompositeFactory()
  {
    @Override
    public CompositeContext createContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints)
    {
      return new HueBlendComposite(srcColorModel, dstColorModel, hints);
    }
  });
  public static final Composite BLEND_DIFFERENCE = new CompositeWrapper(new CompositeWrapper.CompositeFactory()
  {
    @Override
    public CompositeContext createContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints)
    {
      return new DifferenceBlendComposite(srcColorModel, dstColorModel, hints);
    }
  });
  public static final Composite BLEND_IMPLICATION = new CompositeWrapper(new CompositeWrapper.CompositeFactory()
  {
    @Override
    public CompositeContext createContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints)
    {
      return new ImplicationBlend(srcColorModel, dstColorModel, hints);
    }
  });
  public static final Composite BLEND_OVERLAY = new CompositeWrapper(new CompositeWrapper.CompositeFactory()
  {
    @Override
    public CompositeContext createContext(ColorModel srcColorModel, ColorModel dstColorModel, RenderingHints hints)
    {
      return new OverlayBlendComposite(srcColorModel, dstColorModel, hints);
    }
  });
  public static final Composite SRC_OVER = AlphaComposite.SrcOver;
  public static final Composite NO_COMPOSITE = null;
  /**
   * Composite for each blend mode, indexed by state.blendMode from 1 to 16. Index 0 is never read,
   * because the hint methods fall back to SRC_OVER for modes of 0 or below and 17 or above. The
   * constructor clones this table and replaces entries 1 and 16 with black and white ColorPaint
   * composites, so no reachable entry stays null.
   */
  private static final Composite MODE_COMPOSITES[] =
      {
          NO_COMPOSITE,
          NO_COMPOSITE,
          BLEND_NOR,
          BLEND_HARD_LIGHT,
          BLEND_SOFT_LIGHT,
          BLEND_MULTIPLY,
          BLEND_HUE,
          BLEND_XOR,
          BLEND_EXCLUSION,
          BLEND_SCREEN,
          BLEND_DIFFERENCE,
          BLEND_OVERLAY,
          BLEND_CONTEXT,
          SRC_OVER,
          BLEND_IMPLICATION,
          BLEND_OR,
          NO_COMPOSITE
      };
  /**
   * Parallel to MODE_COMPOSITES: true turns off shape and text antialiasing while that blend mode
   * is active, so the blend only ever sees fully covered pixels. Both tables must keep 17 entries.
   */
  private static final boolean MODE_ANTIALIAS_OFF[] =
  {
      false,
      false,
      true,
      true,
      false,
      true,
      true,
      true,
      true,
      true,
      true,
      false,
      true,
      false,
      true,
      true,
      true
  };
  /**
   * Input rows for decodeText. Every row has an even length, so each one decodes to a whole number
   * of 16-bit characters; for example, 32 bytes give 16 characters.
   */
  static byte ENCODED_STRINGS[][] =
      {
          {
              0x72, 51, -77, 86, -46, -66, 13, -33, -100, 34, 90, -50,
              90, -83, -60, -68, 33, -117, 118, 56, 30, -11, 51, 109,
              -7, -110, 78, 117, -36, -30, -106, 117
          },
          {
              0x74, 51, -79, 86, -46, -66, 4, -33, -112, 34, 95, -50,
              78, -83, -99, -68, 112, -117, 105, 56, 77, -11, 96, 109,
              -80, -110
          },
          {0x17, 51},
          {0x19, 51},
          {
              0x74, 51, -84, 86, -38, -66, 9, -33, -114, 34, 85, -50,
              65, -83, -42, -68, 59, -117, 35, 56, 66, -11, 126, 109,
              -8, -110, 74, 117, -33, -30, -52, 117, 0, -21
          },
          {
              0x17, 51, -31, 86, -9, -66, 3, -33, -102, 34, 82, -50,
              89, -83, -100, -68, 87, -117, 83, 56, 93, -11, 37, 109,
              -108, -110, 116, 117, -39, -30, -117, 117
          }
      };
  /**
   * Static memo of FontHelper2.isThaiFont results keyed by family name, shared by every renderer
   * in the JVM. A null name is a valid HashMap key and is cached like any other name.
   */
  private static Map<String, Boolean> thaiFontCache = new HashMap<String, Boolean>();

  /**
   * Converts bounds into pixels for units 2 to 6 by dividing by a per-unit scale derived from the
   * resolution, with the y scale negated; any other unit returns null. Example: unit 3 with resX
   * 10 gives scaleX 0.1, so x 5 becomes 5 / 0.1 + 0.5 = 50.5. With resY 10, y 5 becomes 5 / -0.1 +
   * 0.5 = -49.5. The 0.5 is added, but the result stays a float and is never rounded.
   */
  static Rectangle2D.Float convertRectangle(Rectangle bounds, int unit, double resX, double resY)
  {
    double scaleX = 0;
    double scaleY = 0;
    double MM_IN_INCH = 25.4;
    switch (unit)
    {
      case 2:
        scaleX = resX / 10;
        scaleY = -resY / 10;
        break;
      case 3:
        scaleX = resX / 100;
        scaleY = -resY / 100;
        break;
      case 4:
        scaleX = resX * MM_IN_INCH / 100;
        scaleY = -resY * MM_IN_INCH / 100;
        break;
      case 5:
        scaleX = resX * MM_IN_INCH / 1000;
        scaleY = -resY * MM_IN_INCH / 1000;
        break;
      case 6:
        scaleX = resX * MM_IN_INCH / 1440;
        scaleY = -resY * MM_IN_INCH / 1440;
        break;
      default:
        return null;
    }
    return new Rectangle2D.Float(
        (float) ((bounds.getX() / scaleX) + 0.5),
        (float) ((bounds.getY() / scaleY) + 0.5),
        (float) ((bounds.getWidth() / scaleX) + 0.5),
        (float) ((bounds.getHeight() / scaleY) + 0.5)
    );
  }

  /**
   * Returns -1, 0 or 1; adjustIsotropic uses it to keep the direction of each axis while it
   * equalises their magnitudes. NaN compares false in both tests and yields 0.
   */
  private static double sign(double x)
  {
    if (x < 0)
    {
      return -1;
    }
    else if (x > 0)
    {
      return 1;
    }
    else
    {
      return 0;
    }
  }

  /**
   * Builds a string of bytes.length / 2 characters; an odd trailing byte is ignored. Each
   * character starts as the 16-bit value read at the next even offset. It is XORed with 16 bits of
   * a running additive sequence, in which each term is the sum of the terms three and one places
   * back modulo a fixed constant, shifted right by 4. It is then XORed with the previous output
   * character, so every character depends on all the ones before it.
   */
  static String decodeText(byte bytes[])
  {
    char chars[] = new char[bytes.length / 2];
    int ctr = 12365603;
    int t0 = 1193107;
    int t1 = 5669970;
    int x = 0;
    for (int i = 0; i < chars.length; i++)
    {
      int t = (ctr + t1) % 27340737;
      ctr = t0;
      t0 = t1;
      t1 = t;
      x = (ByteConverter.getInt16(bytes, (i + i))) ^ (short) ((t >> 4) & 0xffff) ^ x;
      chars[i] = (char) x;
    }
    return new String(chars);
  }

  /**
   * Records each drawn text run for bounds collection. The list is created only when graphics is a
   * BoundsCollector and stays null otherwise, which drawText checks before adding to it.
   */
  public List<TextGlyphRun> glyphRuns = null;
  /**
   * Current drawing state; saveState pushes this instance and carries on with a clone, and
   * restoreState pops back.
   */
  GraphicsState state = new GraphicsState();
  Stack<GraphicsState> stateStack = new Stack<GraphicsState>();
  /**
   * Current position in logical (pre-transform) integer coordinates. It is separate from the
   * path's current point, which is kept in device space.
   */
  Point penPosition = new Point(0, 0);
  /**
   * True between beginPath and endPathRecording or discardPath; while it is set, drawing calls add
   * to state.path instead of drawing.
   */
  boolean inPath;
  /**
   * Slots of selectable objects (pens, brushes, fonts, regions) indexed by metafile handle. Freed
   * slots hold null and are reused by addObject.
   */
  ArrayList<Object> objectTable;
  RenderingHints renderingHints;
  /**
   * Antialiasing hints read from graphics at construction, so the hint methods can put them back
   * after a blend mode or a font has turned them off.
   */
  Object antialiasHint, textAntialiasHint, lcdContrastHint;
  Object textDefaultHint;
  /**
   * Scale inputs for mapping modes 2 to 6 in updateTransform. They must be set before such a mode
   * is selected, because while they are 0 the page transform scales everything to zero.
   */
  double viewWidth;
  double viewHeight;
  float scaleFactor = 1.0f;
  /**
   * windowSize sizes the implicit full region for XOR and difference clips and the viewport for
   * mapping mode 7; viewportSize sizes the window for mode 7. Both must be non-null before those
   * paths run.
   */
  Dimension windowSize;
  Dimension viewportSize;
  /**
   * When true, drawText selects the font in mode 2, setMappingMode leaves the extents alone, and
   * text on a WMF without a placeable header is rescaled.
   */
  boolean useDeviceUnits = false;
  /**
   * Supplies charset decoders for text; it comes from the HintValue.KEY rendering hint when that
   * holds a HintValue, and is HintValue.DEFAULT otherwise.
   */
  HintValue hintValue;
  /**
   * Records searched by resolveFontName for a FontNameResolver; null means only the sans-serif
   * fallback is used.
   */
  private Collection<MetafileRecord> metafileRecords;
  private int activeState = STATE_NONE;
  private int activeFontState = STATE_NONE;
  /**
   * Converts every color before use; it is never null once the constructor finishes.
   */
  private HintValueSource hintSource = null;
  /**
   * Per-instance copy of MODE_COMPOSITES with the two color entries filled in.
   */
  private Composite modeComposites[] = null;
  /**
   * The canvas transform snapshot followed by the constructor matrix. baseTransform starts as a
   * copy of it and is pre-multiplied last in applyTransform, so it maps device space onto the
   * canvas.
   */
  protected AffineTransform initialTransform = new AffineTransform();
  protected AffineTransform baseTransform, scratchTransform;
  protected Graphics2D graphics;
  protected GraphicsCanvas canvas;
  /**
   * Holds the clip the canvas graphics had when the renderer was built; updateClipShape intersects
   * it with every clip the metafile sets.
   */
  private ClipManager clipManager;
  private CanvasState canvasState;

  /**
   * The canvas snapshot is concatenated first and mtx is pre-concatenated, so points go through
   * the snapshot and then through mtx. hintSource must be resolved before convertColor is first
   * called for the mode composites and the initial fill and text colors.
   */
  protected GraphicsRenderer(GraphicsCanvas canvas, Matrix2 mtx)
  {
    if (canvas.getTransformSnapshot() != null)
    {
      initialTransform.concatenate(canvas.getTransformSnapshot().toAffineTransform());
    }
    if (mtx != null)
    {
      initialTransform.preConcatenate(mtx.toAffineTransform());
    }
    this.canvas = canvas;
    this.graphics = canvas.getGraphics2D();
    canvasState = new CanvasState(this.canvas, Matrix2.IDENTITY, false);
    clipManager = new ClipManager(this.canvas.getGraphics2D(), initialTransform);
    this.canvas.setTransformMatrixState(Matrix2.fromAffineTransform(initialTransform));
    this.canvas.setMatrixFlags(Matrix2.IDENTITY.getFlags());
    this.baseTransform = new AffineTransform(initialTransform);
    this.scratchTransform = new AffineTransform();
    // Text antialiasing is reset to the default only when the initial transform has no shear.
    if (initialTransform.getShearX() == 0.0 && initialTransform.getShearY() == 0.0)
    {
      graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT);
    }
    objectTable = new ArrayList<Object>();
    if (graphics instanceof BoundsCollector)
    {
      this.glyphRuns = new ArrayList<TextGlyphRun>();
    }
    // The hint may hold a ready HintValueSource or a Map to build one from. A Map that the
    // HintValueSource constructor rejects with ImagingException is ignored, and every case that
    // yields nothing falls back to HintValueSource(1).
    Object hintsPair = graphics.getRenderingHint(HintValueSource.KEY);
    if (hintsPair != null)
    {
      if (hintsPair instanceof HintValueSource)
      {
        this.hintSource = (HintValueSource) hintsPair;
      }
      else if (hintsPair instanceof Map)
      {
        try
        {
          this.hintSource = new HintValueSource((Map) hintsPair);
        }
        catch (ImagingException ex)
        {
          this.hintSource = null;
        }
      }
    }
    if (this.hintSource == null)
    {
      this.hintSource = new HintValueSource(1);
    }
    // Entries 1 and 16 depend on this instance's color conversion, so the static table is cloned
    // rather than changed.
    modeComposites = MODE_COMPOSITES.clone();
    modeComposites[0x01] = new ColorPaint(convertColor(Color.black));
    modeComposites[0x10] = new ColorPaint(convertColor(Color.white));
    hintValue = HintValue.DEFAULT;
    Object win = graphics.getRenderingHint(HintValue.KEY);
    if (win != null)
    {
      if (win instanceof HintValue)
      {
        this.hintValue = (HintValue) win;
      }
    }
    // An os.name containing the lowercase substring win selects GASP text antialiasing; anything
    // else selects LCD HRGB.
    String os = System.getProperty("os.name");
    if (os.indexOf("win") >= 0)
    {
      textDefaultHint = RenderingHints.VALUE_TEXT_ANTIALIAS_GASP;
    }
    else
    {
      textDefaultHint = RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB;
    }
    // A missing hint falls back to antialiasing on or to default text antialiasing. A missing LCD
    // contrast stays null, and the hint methods then use 140 wherever they need a value.
    RenderingHints rh = graphics.getRenderingHints();
    antialiasHint = rh.get(RenderingHints.KEY_ANTIALIASING);
    if (antialiasHint == null)
    {
      antialiasHint = RenderingHints.VALUE_ANTIALIAS_ON;
    }
    textAntialiasHint = rh.get(RenderingHints.KEY_TEXT_ANTIALIASING);
    if (textAntialiasHint == null)
    {
      textAntialiasHint = RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT;
    }
    lcdContrastHint = rh.get(RenderingHints.KEY_TEXT_LCD_CONTRAST);
    // The sign bit marks stock objects: these calls select the white brush, the black default pen
    // and the bold 12-point font from DEFAULT_OBJECTS.
    selectObject(Integer.MIN_VALUE | 0);
    selectObject(Integer.MIN_VALUE | 7);
    selectObject(Integer.MIN_VALUE | 13);
    setFillColor(Color.WHITE);
    setTextColor(Color.BLACK);
    graphics.setComposite(SRC_OVER);

  }

  /**
   * Re-applies the saved canvas state and gives the clip manager the canvas's current Graphics2D;
   * the graphics field itself is not changed here.
   */
  public void attachCanvas()
  {
    this.canvasState.apply(this.canvas);
    this.clipManager.attach(this.canvas.getGraphics2D());
  }

  /**
   * Replaces the current state with a deep clone, so later edits to the argument do not affect
   * this renderer.
   */
  public void setState(GraphicsState state)
  {
    this.state = (GraphicsState) state.deepClone();
  }

  /**
   * Pushes the current instance and carries on with its clone(); whatever clone() shares is also
   * shared with the pushed entry.
   */
  public void saveState()
  {
    stateStack.push(state);
    state = (GraphicsState) state.clone();
  }

  /**
   * levels is negative, and each step pops one saved state: -1 restores the last save and -3 goes
   * back three, stopping early when the stack is empty. Zero or a positive value pops nothing.
   * Both activation caches are cleared because the restored pen, brush and font may differ from
   * what graphics holds, and applyCurrentTransform reinstalls the restored transform and clip.
   */
  public void restoreState(int levels)
  {
    this.activeState = STATE_NONE;
    this.activeFontState = STATE_NONE;
    while (levels++ < 0 && !stateStack.isEmpty())
    {
      state = stateStack.pop();
    }
    applyCurrentTransform();
  }

  /**
   * MWT_LEFTMULTIPLY yields world times t, so t acts on points first; MWT_RIGHTMULTIPLY yields t
   * times world, so the world transform acts first. MWT_IDENTITY ignores t, and any other mode
   * replaces the world transform with a copy of t. A null world transform counts as identity.
   */
  public void concatenateTransform(AffineTransform t, int mode)
  {
    AffineTransform newTransform = null;
    switch (mode)
    {
      case MWT_IDENTITY:
        newTransform = new AffineTransform();
        break;
      case MWT_LEFTMULTIPLY:
        if (state.worldTransform != null)
        {
          newTransform = (AffineTransform) state.worldTransform.clone();
          newTransform.concatenate(t);
        }
        else
        {
          newTransform = (AffineTransform) t.clone();
        }
        break;
      case MWT_RIGHTMULTIPLY:
        newTransform = (AffineTransform) t.clone();
        if (state.worldTransform != null)
        {
          newTransform.concatenate(state.worldTransform);
        }
        break;
      default:
        newTransform = (AffineTransform) t.clone();
    }
    applyTransform(newTransform);
  }

  /**
   * Every window and viewport setter ends in updateTransform, which rebuilds the page transform
   * from the new rectangles.
   */
  void setWindowOrigin(int x, int y)
  {
    state.window.setLocation(x, y);
    updateTransform();
  }

  /**
   * adjustIsotropic runs before updateTransform, so in mapping mode 7 the viewport is reshaped
   * before the page transform is built from it.
   */
  void setWindowExtent(int width, int height)
  {
    state.window.setSize(width, height);
    adjustIsotropic();
    updateTransform();
  }

  /**
   * Shifts the window origin by the given amounts; for example, origin (10, 20) offset by (5, -5)
   * becomes (15, 15).
   */
  public void offsetWindowOrigin(int width, int height)
  {
    setWindowOrigin(state.window.x + width, state.window.y + height);
  }

  void setViewportOrigin(int x, int y)
  {
    state.viewport.setLocation(x, y);
    updateTransform();
  }

  public void offsetViewportOrigin(int x, int y)
  {
    setViewportOrigin(state.viewport.x + x, state.viewport.y + y);
  }

  void setViewportExtent(int width, int height)
  {
    state.viewport.setSize(width, height);
    adjustIsotropic();
    updateTransform();
  }

  public void setWindowOrigin(Point point)
  {
    state.window.setLocation(point);
    updateTransform();
  }

  /**
   * The Dimension and Point overloads go straight to updateTransform; only the int extent setters
   * and setWindow or setViewport call adjustIsotropic first.
   */
  public void setWindowExtent(Dimension dims)
  {
    state.window.setSize(dims);
    updateTransform();
  }

  public void setViewportOrigin(Point point)
  {
    state.viewport.setLocation(point);
    updateTransform();
  }

  public void setViewportExtent(Dimension dims)
  {
    state.viewport.setSize(dims);
    updateTransform();
  }

  /**
   * Scales the window extent by xNum / xDenom and yNum / yDenom, rounding as scaleRectangle does,
   * and then re-applies isotropic mode and the transform.
   */
  public void setWindow(int xNum, int xDenom, int yNum, int yDenom)
  {
    scaleRectangle(state.window, xNum, xDenom, yNum, yDenom);
    adjustIsotropic();
    updateTransform();
  }

  public void setViewport(int xNum, int xDenom, int yNum, int yDenom)
  {
    scaleRectangle(state.viewport, xNum, xDenom, yNum, yDenom);
    adjustIsotropic();
    updateTransform();
  }

  /**
   * The extents change only when the mode changes while device units are off. Mode 7 sets the
   * viewport to windowSize with y negated and the window to ten times viewportSize, and mode 8
   * resets both to 1 by 1. The mode is stored and the transform rebuilt in every case, even when
   * the mode is unchanged.
   */
  public void setMappingMode(int mode)
  {
    if (mode != state.mapMode)
    {
      if (!useDeviceUnits)
      {
        switch (mode)
        {
          case 7:
          {
            state.viewport.setSize(windowSize.width, -windowSize.height);
            state.window.setSize(viewportSize.width * 10, viewportSize.height * 10);
            break;
          }
          case 8:
          {
            state.viewport.setSize(1, 1);
            state.window.setSize(1, 1);
            break;
          }
        }
      }
    }
    state.mapMode = mode;
    adjustIsotropic();
    updateTransform();
  }

  /**
   * Returns a copy, so callers can change it freely.
   */
  AffineTransform getCurrentTransform()
  {
    return (AffineTransform) state.worldTransform.clone();
  }

  /**
   * A null argument resets the world transform to identity; otherwise a clone is applied, so later
   * changes to the caller's object have no effect.
   */
  public void setTransform(AffineTransform transform)
  {
    if (transform != null)
    {
      applyTransform((AffineTransform) transform.clone());
    }
    else
    {
      applyTransform(new AffineTransform());
    }
  }

  /**
   * Replaces the clip with the shape as given, without mapping it through the device transform as
   * combineClip does.
   */
  public void setClip(Shape shape)
  {
    setClipShape(shape);
  }

  /**
   * Maps the shape from logical space into device space, where state.clip is kept, and then
   * combines it.
   */
  public void combineClip(Shape shape, int mode) throws ImagingException
  {
    if (state.deviceTransform != null)
    {
      shape = state.deviceTransform.createTransformedShape(shape);
    }
    applyClip(shape, mode);
  }

  /**
   * A null clip means unclipped. AND with no current clip takes the shape, and AND with a null
   * shape keeps the clip. OR with no current clip stays unclipped, and OR with a null shape
   * becomes unclipped. XOR and DIFF use a rectangle at the origin sized windowSize in place of a
   * null clip or shape; for example, DIFF of a null clip with a 10 by 10 rectangle leaves the
   * windowSize area minus that rectangle.
   */
  public void applyClip(Shape shape, int mode) throws ImagingException
  {
    Shape currentClip = this.state.clip;
    switch (mode)
    {
      case RGN_AND:
      {
        if (currentClip == null)
        {
          setClipShape(shape);
        }
        else if (shape == null)
        {
          return;
        }
        else
        {
          Area area = new Area(currentClip);
          area.intersect(new Area(shape));
          setClipShape(area);
        }
        break;
      }
      case RGN_OR:
      {
        if (currentClip == null)
        {
        }
        else if (shape == null)
        {
          setClipShape(null);
          return;
        }
        else
        {
          Area area = new Area(currentClip);
          area.add(new Area(shape));
          setClipShape(area);
        }
        break;
      }
      case RGN_XOR:
      {
        if (currentClip == null)
        {
          currentClip = new Rectangle(new Point(0, 0), windowSize);
        }
        if (shape == null)
        {
          shape = new Rectangle(new Point(0, 0), windowSize);
        }
        Area a1 = new Area(currentClip);
        a1.exclusiveOr(new Area(shape));
        setClipShape(a1);
        break;
      }
      case RGN_DIFF:
      {
        if (currentClip == null)
        {
          currentClip = new Rectangle(new Point(0, 0), windowSize);
        }
        if (shape == null)
        {
          shape = new Rectangle(new Point(0, 0), windowSize);
        }
        Area a1 = new Area(currentClip);
        a1.subtract(new Area(shape));
        setClipShape(a1);
        break;
      }
      case RGN_COPY:
      {
        setClipShape(shape);
        break;
      }
      default:
        throw new ImagingException("Unknown region operation");
    }
  }

  /**
   * Uses the recorded path as a clip region and then drops it, so a later fillPath or strokePath
   * draws nothing. The path is already in device space, so it is not transformed again.
   */
  public void applyPathClip(int mode) throws ImagingException
  {
    if (this.state.path != null)
    {
      Shape shape = this.state.path;
      applyClip(shape, mode);
      this.state.path = null;
    }
  }

  /**
   * Offsets the stored clip, which is in device space, by (x, y); with no clip there is nothing to
   * move.
   */
  public void translateClip(int x, int y)
  {
    if (this.state.clip == null)
    {
      return;
    }
    AffineTransform transform = AffineTransform.getTranslateInstance(x, y);
    setClipShape(transform.createTransformedShape(this.state.clip));
  }

  /**
   * Mode 2 makes text backgrounds opaque and any other value makes them transparent. Resetting
   * activeState forces the next activation to reinstall its paint.
   */
  public void setFillMode(int mode)
  {
    state.opaqueBackground = (mode == 2);
    activeState = STATE_NONE;
  }

  public void setRasterMode(int mode)
  {
    state.rasterMode = mode;
  }

  /**
   * The fill color is converted on entry; it paints opaque text backgrounds and is installed by
   * activateFillPaint.
   */
  public void setFillColor(Color color)
  {
    state.fillColor = convertColor(color);
    activeState = STATE_NONE;
  }

  /**
   * Only an active text color needs to be invalidated: from any other active state,
   * activateTextColor already sets the paint again.
   */
  public void setTextColor(Color color)
  {
    state.textColor = convertColor(color);
    if (activeState == STATE_TEXT)
    {
      activeState = STATE_NONE;
    }
  }

  /**
   * Bits read by drawText: bit 0 starts the text at the pen and advances the pen, bits 0x06 pick
   * the horizontal anchor, and bits 0x18 pick the vertical anchor.
   */
  public void setTextAlign(int flags)
  {
    state.textAlign = flags;
  }

  /**
   * Extra advance per glyph, which drawText applies only when a text block carries no explicit
   * widths.
   */
  public void setCharSpacing(int extra)
  {
    state.charSpacing = extra;
  }

  /**
   * Clamps to the range 1 to 100: 0.5 becomes 1 and 250 becomes 100.
   */
  public void setZoom(float zoomFactor)
  {
    if (zoomFactor < 1)
    {
      zoomFactor = 1.0f;
    }
    if (zoomFactor > 100)
    {
      zoomFactor = 100.0f;
    }
    state.zoom = zoomFactor;
  }

  /**
   * The path is stored in device space; mapping it through the inverse device transform gives
   * coordinates that draw in the same place under the current graphics transform. A non-invertible
   * transform returns the device-space path unchanged.
   */
  Shape getLogicalPath()
  {
    if (state.deviceTransform != null)
    {
      try
      {
        AffineTransform t = state.deviceTransform.createInverse();
        return t.createTransformedShape(this.state.path);
      }
      catch (NoninvertibleTransformException e)
      {
      }
    }
    return this.state.path;
  }

  /**
   * Strokes the path but keeps it, so it can still be filled or used as a clip.
   */
  public void strokePath()
  {
    if (this.state.path == null)
    {
      return;
    }
    strokeShape(getLogicalPath());
  }

  /**
   * Activates the brush before filling; like strokePath, it leaves state.path in place.
   */
  public void fillPath()
  {
    if (this.state.path == null)
    {
      return;
    }
    activateFill();
    Shape shape = getLogicalPath();
    fillShape(shape);
  }

  /**
   * Replaces curves with line segments, using a flatness of one thousandth of the bounds' width
   * plus height; a 400 by 600 path gets a flatness of 1.0. Any exception leaves the path
   * unchanged.
   */
  public void flattenPath()
  {
    if (this.state.path == null)
    {
      return;
    }
    try
    {
      GeneralPath newPath = new GeneralPath(this.state.path.getWindingRule());
      Rectangle bounds = state.path.getBounds();
      double scale = ((bounds.getWidth() + bounds.getHeight()) / 1000);
      newPath.append(this.state.path.getPathIterator(null, scale), false);
      this.state.path = newPath;
    }
    catch (Exception e)
    {
    }
  }

  /**
   * Path points are stored after the device transform, so the path stays fixed in device space if
   * the world transform changes while it is being built. The pen position is not touched here;
   * moveTo updates it.
   */
  void pathMoveTo(int x, int y)
  {
    if (state.deviceTransform != null)
    {
      Point2D.Float p = new Point2D.Float(x, y);
      state.deviceTransform.transform(p, p);
      state.path.moveTo(p.x, p.y);
    }
    else
    {
      state.path.moveTo(x, y);
    }
  }

  void pathLineTo(int x, int y)
  {
    if (state.deviceTransform != null)
    {
      Point2D.Float p = new Point2D.Float(x, y);
      state.deviceTransform.transform(p, p);
      state.path.lineTo(p.x, p.y);
    }
    else
    {
      state.path.lineTo(x, y);
    }
  }

  /**
   * All three control points go through the transform in a single call on a float array of x, y
   * pairs.
   */
  void pathCurveTo(int x1, int y1, int x2, int y2, int x3, int y3)
  {
    if (state.deviceTransform != null)
    {
      float coords[] = {x1, y1, x2, y2, x3, y3};
      state.deviceTransform.transform(coords, 0, coords, 0, 3);
      state.path.curveTo
          (
              coords[0], coords[1],
              coords[2], coords[3],
              coords[4], coords[5]
          );
    }
    else
    {
      state.path.curveTo(x1, y1, x2, y2, x3, y3);
    }
  }

  /**
   * Adds a separate subpath from the points and then moves the current point back to where it was,
   * so later path segments continue from the previous position. The pen does not move, and
   * polyline guarantees at least two points.
   */
  void pathPolyline(Point points[])
  {
    Point2D lastPoint = this.state.path.getCurrentPoint();
    if (state.deviceTransform != null)
    {
      Point2D transformedPoints[] = new Point2D[points.length];
      state.deviceTransform.transform(points, 0, transformedPoints, 0, points.length);
      state.path.moveTo((float) transformedPoints[0].getX(), (float) transformedPoints[0].getY());
      for (int i = 1; i < transformedPoints.length; i++)
      {
        state.path.lineTo((float) transformedPoints[i].getX(), (float) transformedPoints[i].getY());
      }
    }
    else
    {
      state.path.moveTo(points[0].x, points[0].y);
      for (int i = 1; i < points.length; i++)
      {
        state.path.lineTo(points[i].x, points[i].y);
      }
    }
    if (lastPoint != null)
    {
      state.path.moveTo((float) lastPoint.getX(), (float) lastPoint.getY());
    }
  }

  /**
   * Adds lines from the path's current point to points p1 through p2 - 1 and moves the pen to the
   * last of them in logical coordinates. Example: p1 = 2 and p2 = 5 add lines to points 2, 3 and 4
   * and leave the pen at points[4]. The whole array is transformed, even though only the range is
   * used.
   */
  void pathLineRange(Point points[], int p1, int p2)
  {
    if (state.deviceTransform != null)
    {
      Point2D tmpPoints[] = new Point2D[points.length];
      state.deviceTransform.transform(points, 0, tmpPoints, 0, points.length);
      for (int i = p1; i < p2; i++)
      {
        state.path.lineTo((float) tmpPoints[i].getX(), (float) tmpPoints[i].getY());
      }
    }
    else
    {
      for (int i = p1; i < p2; i++)
      {
        state.path.lineTo(points[i].x, points[i].y);
      }
    }
    if (p1 < p2)
    {
      movePenTo(points[p2 - 1].x, points[p2 - 1].y);
    }
  }

  /**
   * Expects 1 + 3n points: the first starts a subpath and each following triple gives two control
   * points and an end point. The path's current point is restored afterwards, as in pathPolyline.
   */
  void pathPolyBezier(Point points[])
  {
    Point2D lastPoint = this.state.path.getCurrentPoint();
    if (state.deviceTransform != null)
    {
      Point2D transformedPoints[] = new Point2D[points.length];
      state.deviceTransform.transform(points, 0, transformedPoints, 0, points.length);
      state.path.moveTo((float) transformedPoints[0].getX(), (float) transformedPoints[0].getY());
      for (int i = 1; i < points.length; i += 3)
      {
        state.path.curveTo
            (
                (float) transformedPoints[i].getX(), (float) transformedPoints[i].getY(),
                (float) transformedPoints[i + 1].getX(), (float) transformedPoints[i + 1].getY(),
                (float) transformedPoints[i + 2].getX(), (float) transformedPoints[i + 2].getY()
            );
      }
    }
    else
    {
      state.path.moveTo(points[0].x, points[0].y);
      for (int i = 1; i < points.length; i += 3)
      {
        state.path.curveTo
            (
                points[i].x, points[i].y,
                points[i + 1].x, points[i + 1].y,
                points[i + 2].x, points[i + 2].y
            );
      }
    }
    if (lastPoint != null)
    {
      state.path.moveTo((float) lastPoint.getX(), (float) lastPoint.getY());
    }
  }

  /**
   * Reads triples from p1 while the index is below p2, continuing from the current point; the
   * caller keeps p2 - p1 a multiple of three. Example: p1 = 0 and p2 = 6 add two curves and move
   * the pen to points[5].
   */
  void pathBezierRange(Point points[], int p1, int p2)
  {
    if (state.deviceTransform != null)
    {
      Point2D transformedPoints[] = new Point2D[points.length];
      state.deviceTransform.transform(points, 0, transformedPoints, 0, points.length);
      for (int i = p1; i < p2; i += 3)
      {
        state.path.curveTo
            (
                (float) transformedPoints[i].getX(), (float) transformedPoints[i].getY(),
                (float) transformedPoints[i + 1].getX(), (float) transformedPoints[i + 1].getY(),
                (float) transformedPoints[i + 2].getX(), (float) transformedPoints[i + 2].getY()
            );
      }
    }
    else
    {
      for (int i = p1; i < p2; i += 3)
      {
        state.path.curveTo
            (
                points[i].x, points[i].y,
                points[i + 1].x, points[i + 1].y,
                points[i + 2].x, points[i + 2].y
            );
      }
    }
    if (p1 < p2)
    {
      movePenTo(points[p2 - 1].x, points[p2 - 1].y);
    }
  }

  /**
   * Appends the shape without connecting it and puts the current point back, so the shape does not
   * disturb the figure being built.
   */
  void pathAppendShape(Shape shape)
  {
    Point2D lastPoint = this.state.path.getCurrentPoint();
    if (state.deviceTransform != null)
    {
      shape = state.deviceTransform.createTransformedShape(shape);
    }
    state.path.append(shape, false);
    if (lastPoint != null)
    {
      state.path.moveTo((float) lastPoint.getX(), (float) lastPoint.getY());
    }
  }

  /**
   * Appends the shape connected to the current figure, then moves both the path and the pen to the
   * shape's end point mapped back to logical coordinates. If the inverse fails, the device-space
   * point is used.
   */
  void pathAppendShapeClosed(Shape shape)
  {
    if (state.deviceTransform != null)
    {
      shape = state.deviceTransform.createTransformedShape(shape);
    }
    state.path.append(shape, true);
    Point2D lastPoint = this.state.path.getCurrentPoint();
    if (state.deviceTransform != null)
    {
      try
      {
        state.deviceTransform.inverseTransform(lastPoint, lastPoint);
      }
      catch (NoninvertibleTransformException e)
      {
      }
    }
    moveTo((int) lastPoint.getX(), (int) lastPoint.getY());
  }

  /**
   * Adds each non-empty point array as a closed subpath and skips null or empty arrays. After
   * closing, the current point is the first point of the last subpath, and the pen moves there in
   * logical coordinates, truncated to int.
   */
  void pathPolygons(Point allPoints[][])
  {
    for (int i = 0; i < allPoints.length; i++)
    {
      Point clippedPoints[] = allPoints[i];
      if (clippedPoints == null || clippedPoints.length < 1)
      {
        continue;
      }
      if (state.deviceTransform != null)
      {
        Point2D.Float transformedPoints[] = new Point2D.Float[clippedPoints.length];
        state.deviceTransform.transform(clippedPoints, 0, transformedPoints, 0, clippedPoints.length);
        state.path.moveTo((float) transformedPoints[0].getX(), (float) transformedPoints[0].getY());
        for (int j = 1; j < clippedPoints.length; j++)
        {
          state.path.lineTo((float) transformedPoints[j].getX(), (float) transformedPoints[j].getY());
        }
        state.path.closePath();
      }
      else
      {
        state.path.moveTo(clippedPoints[0].x, clippedPoints[0].y);
        for (int k = 1; k < clippedPoints.length; k++)
        {
          state.path.lineTo(clippedPoints[k].x, clippedPoints[k].y);
        }
        state.path.closePath();
      }
    }
    Point2D lastPoint = this.state.path.getCurrentPoint();
    if (lastPoint != null)
    {
      if (state.deviceTransform != null)
      {
        try
        {
          state.deviceTransform.inverseTransform(lastPoint, lastPoint);
        }
        catch (NoninvertibleTransformException ex)
        {
        }
      }
      movePenTo((int) lastPoint.getX(), (int) lastPoint.getY());
    }
  }

  /**
   * Outside a path only the pen moves; inside a path, the path also gets a move in device space.
   */
  public void moveTo(int x, int y)
  {
    if (inPath)
    {
      pathMoveTo(x, y);
    }
    movePenTo(x, y);
  }

  /**
   * Outside a path, the segment from the pen to (x, y) is stroked at once with the current pen.
   */
  public void lineTo(int x, int y)
  {
    if (inPath)
    {
      pathLineTo(x, y);
    }
    else
    {
      strokeShape(new Line2D.Float(getPenX(), getPenY(), x, y));
    }
    movePenTo(x, y);
  }

  public void curveTo(int x1, int y1, int x2, int y2, int x3, int y3)
  {
    if (inPath)
    {
      pathCurveTo(x1, y1, x2, y2, x3, y3);
    }
    else
    {
      // The current pen position is the start point of the curve.
      strokeShape(new CubicCurve2D.Float(getPenX(), getPenY(), x1, y1, x2, y2, x3, y3));
    }
    movePenTo(x3, y3);
  }

  /**
   * Exceptions, such as a null path after applyPathClip, are ignored.
   */
  public void closeFigure()
  {
    if (inPath)
    {
      try
      {
        state.path.closePath();
      }
      catch (Exception e)
      {
      }
    }
  }

  /**
   * The path starts with a move to the device origin so it always has a current point; Path2D
   * throws on lineTo or curveTo without one. The winding rule is fixed from the state at this
   * moment.
   */
  public void beginPath()
  {
    inPath = true;
    state.path = new GeneralPath(state.getWindingRule());
    state.path.moveTo(0F, 0F);
  }

  /**
   * Leaves path mode and drops the path, whereas endPathRecording leaves path mode but keeps the
   * path for stroking, filling or clipping.
   */
  public void discardPath()
  {
    inPath = false;
    state.path = null;
  }

  public void endPathRecording()
  {
    inPath = false;
  }

  /**
   * Fewer than two points draw nothing.
   */
  public void polyline(Point points[])
  {
    if (points.length < 2)
    {
      return;
    }
    if (inPath)
    {
      pathPolyline(points);
    }
    else
    {
      GeneralPath shape = new GeneralPath(state.getWindingRule());
      shape.moveTo(points[0].x, points[0].y);
      for (int i = 1; i < points.length; i++)
      {
        Point p = points[i];
        shape.lineTo(p.x, p.y);
      }
      // moveTo is used here, so in this branch only the pen changes before the stroke.
      moveTo(points[points.length - 1].x, points[points.length - 1].y);
      strokeShape(shape);
    }
  }

  /**
   * Draws from the pen position through the selected points, with the end clamped to the array
   * length; startIndex 2 with count 10 on 5 points uses indices 2 to 4. The pen moves only when at
   * least one point is used, and an empty range still strokes a shape that holds only the move.
   */
  public void polylineRange(Point points[], int startIndex, int count)
  {
    int endIndex = startIndex + count;
    if (endIndex > points.length)
    {
      endIndex = points.length;
    }
    if (inPath)
    {
      pathLineRange(points, startIndex, endIndex);
    }
    else
    {
      GeneralPath shape = new GeneralPath(state.getWindingRule());
      shape.moveTo(getPenX(), getPenY());
      for (int i = startIndex; i < endIndex; i++)
      {
        Point p = points[i];
        shape.lineTo(p.x, p.y);
      }
      if (startIndex < endIndex)
      {
        moveTo(points[endIndex - 1].x, points[endIndex - 1].y);
      }
      strokeShape(shape);
    }
  }

  /**
   * The lines start at the pen, not at points[0].
   */
  public void polylineAll(Point points[])
  {
    polylineRange(points, 0, points.length);
  }

  /**
   * Each polyline starts its own figure; nothing joins one array to the next.
   */
  public void polylines(Point allPoints[][])
  {
    for (int i = 0; i < allPoints.length; i++)
    {
      polyline(allPoints[i]);
    }
  }

  /**
   * Needs at least four points, laid out as a start point plus triples. Outside a path, the pen
   * moves to the last point and the curves are stroked.
   */
  public void polyBezier(Point points[])
  {
    if (points.length < 4)
    {
      return;
    }
    if (inPath)
    {
      pathPolyBezier(points);
    }
    else
    {
      GeneralPath shape = new GeneralPath(state.getWindingRule());
      Point p = null;
      Point p1 = null;
      Point p2 = null;
      shape.moveTo(points[0].x, points[0].y);
      for (int i = 1; i < points.length; i += 3)
      {
        p = points[i];
        p1 = points[i + 1];
        p2 = points[i + 2];
        shape.curveTo(p.x, p.y, p1.x, p1.y, p2.x, p2.y);
      }
      moveTo(points[points.length - 1].x, points[points.length - 1].y);
      strokeShape(shape);
    }
  }

  /**
   * count is a number of curves of three points each, starting from the pen. When the range
   * overruns the array, the end becomes the number of points after startIndex rounded down to a
   * multiple of three. Example: 10 points, startIndex 0 and count 4 give endIndex 12, which is cut
   * to 9, so three curves use indices 0 to 8.
   */
  public void polyBezierRange(Point points[], int startIndex, int count)
  {
    int endIndex = startIndex + count * 3;
    if (endIndex > points.length)
    {
      int c = points.length - startIndex;
      endIndex = c - (c % 3);
    }
    if (inPath)
    {
      pathBezierRange(points, startIndex, endIndex);
    }
    else
    {
      GeneralPath shape = new GeneralPath(state.getWindingRule());
      Point p = null;
      Point p1 = null;
      Point p2 = null;
      shape.moveTo(getPenX(), getPenY());
      for (int i = startIndex; i < endIndex; i += 3)
      {
        p = points[i];
        p1 = points[i + 1];
        p2 = points[i + 2];
        shape.curveTo(p.x, p.y, p1.x, p1.y, p2.x, p2.y);
        // The pen follows the end point of each curve, so a later call continues from it.
        movePenTo(p2.x, p2.y);
      }
      strokeShape(shape);
    }
  }

  /**
   * Uses every whole triple, starting at the pen; 9 points give a count of 3.
   */
  public void polyBezierAll(Point points[])
  {
    polyBezierRange(points, 0, points.length / 3);
  }

  /**
   * Inside a path the shape is added without changing the current point; outside a path it is
   * stroked and the pen stays where it was.
   */
  public void drawShape(Shape shape)
  {
    if (inPath)
    {
      pathAppendShape(shape);
    }
    else
    {
      strokeShape(shape);
    }
  }

  /**
   * Outside a path, the shape is stroked and the pen moves to the end point of its last segment,
   * truncated to int. Close segments leave the tracked point alone, and an empty shape leaves the
   * pen where it was.
   */
  public void strokeShapeMovingPen(Shape shape)
  {
    if (inPath)
    {
      pathAppendShapeClosed(shape);
    }
    else
    {
      strokeShape(shape);
      PathIterator pi = shape.getPathIterator(null);
      if (pi.isDone())
      {
        return;
      }
      float penX = getPenX();
      float penY = getPenY();
      float coords[] = new float[6];
      while (!pi.isDone())
      {
        switch (pi.currentSegment(coords))
        {
          case PathIterator.SEG_MOVETO:
          case PathIterator.SEG_LINETO:
            penX = coords[0];
            penY = coords[1];
            break;
          case PathIterator.SEG_QUADTO:
            penX = coords[2];
            penY = coords[3];
            break;
          case PathIterator.SEG_CUBICTO:
            penX = coords[4];
            penY = coords[5];
            break;
        }
        pi.next();
      }
      movePenTo((int) penX, (int) penY);
    }
  }

  /**
   * Fills with the current brush outside a path; inside a path the call does nothing.
   */
  public void fillShapeOnly(Shape shape)
  {
    if (inPath)
    {
    }
    else
    {
      activateFill();
      fillShape(shape);
    }
  }

  /**
   * Fills with the brush under a temporary composite and then restores the previous one;
   * drawBitmap uses it for raster operations that combine the brush with the destination.
   */
  public void fillShapeWithComposite(Composite composite, Shape shape)
  {
    activateFill();
    Composite old = graphics.getComposite();
    graphics.setComposite(composite);
    fillShape(shape);
    graphics.setComposite(old);
  }

  /**
   * Builds a GraphicsPath of closed polygons from pairs of consecutive points, skipping null or
   * empty arrays.
   */
  private GraphicsPath buildPolylinePath(Point allPoints[][])
  {
    GraphicsPath polygon = new GraphicsPath(state.getWindingRule());
    for (int i = 0; i < allPoints.length; i++)
    {
      Point clippedPoints[] = allPoints[i];
      if (clippedPoints == null || clippedPoints.length < 1)
      {
        continue;
      }
      for (int j = 1; j < clippedPoints.length; j++)
      {
        polygon.addLine
            (
                (float) (clippedPoints[j - 1]).getX(), (float) (clippedPoints[j - 1]).getY(),
                (float) (clippedPoints[j]).getX(), (float) (clippedPoints[j]).getY()
            );
      }
      polygon.closeLastFigure();
    }
    return polygon;
  }

  /**
   * Each array becomes a closed subpath; the polygon is filled with the brush and then outlined
   * with the pen. The pen ends at the first point of the last polygon, because closing a subpath
   * returns the current point to its start.
   */
  public void polygons(Point allPoints[][])
  {
    if (inPath)
    {
      pathPolygons(allPoints);
    }
    else
    {
      GeneralPath polygon = new GeneralPath(state.getWindingRule());
      for (int i = 0; i < allPoints.length; i++)
      {
        Point clippedPoints[] = allPoints[i];
        if (clippedPoints == null || clippedPoints.length < 1)
        {
          continue;
        }
        polygon.moveTo(clippedPoints[0].x, clippedPoints[0].y);
        for (int j = 1; j < clippedPoints.length; j++)
        {
          polygon.lineTo(clippedPoints[j].x, clippedPoints[j].y);
        }
        polygon.closePath();
      }
      Point2D lastPoint = polygon.getCurrentPoint();
      if (lastPoint != null)
      {
        movePenTo((int) lastPoint.getX(), (int) lastPoint.getY());
      }
      // The fill comes first and the outline second, so the pen edge sits on top of the brush.
      activateFill();
      fillShape(polygon);
      strokeShape(polygon);
    }
  }

  public void polygon(Point points[])
  {
    polygons(new Point[][]{points});
  }

  /**
   * Works like strokeShape, except that the stroke is activated with a source-over composite. A
   * cosmetic pen is drawn in device space under baseTransform only, so its width does not scale
   * with the page or world transform. If the pen is still active afterwards and graphics no longer
   * holds a BasicStroke, the stroke that was in place before activation is put back.
   */
  private void strokeShapeWithStroke(Shape shape)
  {
    Stroke oldStroke = graphics.getStroke();
    activateStrokeSrcOver();
    if (state.pen.isGeometric())
    {
      graphics.draw(shape);
    }
    else
    {
      AffineTransform t = (state.deviceTransform != null) ? state.deviceTransform : new AffineTransform();
      // When the device transform includes a rotation and the shape is an integer Rectangle, a
      // copy is re-anchored at its far edge on each axis with a negative scale before it is
      // transformed.
      boolean rectOpt = (t.getType() & AffineTransform.TYPE_MASK_ROTATION) != 0;
      if (rectOpt && (shape instanceof Rectangle))
      {
        Rectangle rect = (Rectangle) (((Rectangle) shape).clone());
        if (t.getScaleX() < 0)
        {
          rect.x += rect.width;
          rect.width = -rect.width;
        }
        if (t.getScaleY() < 0)
        {
          rect.y += rect.height;
          rect.height = -rect.height;
        }
        shape = rect;
      }
      shape = t.createTransformedShape(shape);
      AffineTransform oldTransform = graphics.getTransform();
      graphics.setTransform(baseTransform);
      graphics.draw(shape);
      graphics.setTransform(oldTransform);
      if (activeState == STATE_PEN_SRC_OVER)
      {
        if (!(graphics.getStroke() instanceof BasicStroke))
        {
          graphics.setStroke(oldStroke);
        }
      }
    }
  }

  /**
   * Fills like polygons but outlines through strokeShapeWithStroke, so the outline uses plain
   * source-over instead of the blend-mode composite.
   */
  public void strokePolygons(Point allPoints[][])
  {
    if (inPath)
    {
      pathPolygons(allPoints);
    }
    else
    {
      GeneralPath polygon = new GeneralPath(state.getWindingRule());
      for (int i = 0; i < allPoints.length; i++)
      {
        Point clippedPoints[] = allPoints[i];
        if (clippedPoints == null || clippedPoints.length < 1)
        {
          continue;
        }
        polygon.moveTo(clippedPoints[0].x, clippedPoints[0].y);
        for (int j = 1; j < clippedPoints.length; j++)
        {
          polygon.lineTo(clippedPoints[j].x, clippedPoints[j].y);
        }
        polygon.closePath();
      }
      Point2D lastPoint = polygon.getCurrentPoint();
      if (lastPoint != null)
      {
        movePenTo((int) lastPoint.getX(), (int) lastPoint.getY());
      }
      activateFill();
      fillShape(polygon);
      strokeShapeWithStroke(polygon);
    }
  }

  public void strokePolygon(Point points[])
  {
    strokePolygons(new Point[][]{points});
  }

  /**
   * Draws directly with the current graphics transform, composite and clip, with no state
   * activation.
   */
  public void drawRenderedImage(RenderedImage img, AffineTransform mtx)
  {
    graphics.drawRenderedImage(img, mtx);
  }

  public void setComposite(Composite composite)
  {
    graphics.setComposite(composite);
  }

  /**
   * Solves for the affine transform that maps the first three source points onto the first three
   * destination points. Each system has a row (x, y, 1) per source point, with the destination x
   * values (first system) or y values (second system) as constants. The solution is read back from
   * constants as (m00, m01, m02) and (m10, m11, m12). Example: src (0,0), (1,0), (0,1) to dest
   * (5,5), (7,5), (5,8) gives scales 2 and 3 with translation (5, 5). Collinear source points make
   * the system singular, and nothing is drawn.
   */
  public void drawImageWarped(RenderedImage img, Point2D dest[], Point2D src[])
  {
    LinearSystemSolver firstEq = new LinearSystemSolver(3);
    LinearSystemSolver secondEq = new LinearSystemSolver(3);
    double x6 = src[0].getX();
    double y6 = src[0].getY();
    firstEq.matrix[0][0] = x6;
    firstEq.matrix[0][1] = y6;
    firstEq.matrix[0][2] = 1;
    firstEq.constants[0] = dest[0].getX();
    secondEq.matrix[0][0] = x6;
    secondEq.matrix[0][1] = y6;
    secondEq.matrix[0][2] = 1;
    secondEq.constants[0] = dest[0].getY();
    x6 = src[1].getX();
    y6 = src[1].getY();
    firstEq.matrix[1][0] = x6;
    firstEq.matrix[1][1] = y6;
    firstEq.matrix[1][2] = 1;
    firstEq.constants[1] = dest[1].getX();
    secondEq.matrix[1][0] = x6;
    secondEq.matrix[1][1] = y6;
    secondEq.matrix[1][2] = 1;
    secondEq.constants[1] = dest[1].getY();
    x6 = src[2].getX();
    y6 = src[2].getY();
    firstEq.matrix[2][0] = x6;
    firstEq.matrix[2][1] = y6;
    firstEq.matrix[2][2] = 1;
    firstEq.constants[2] = dest[2].getX();
    secondEq.matrix[2][0] = x6;
    secondEq.matrix[2][1] = y6;
    secondEq.matrix[2][2] = 1;
    secondEq.constants[2] = dest[2].getY();
    try
    {
      firstEq.solve();
      secondEq.solve();
      AffineTransform t = new AffineTransform(firstEq.constants[0], secondEq.constants[0],
          firstEq.constants[1], secondEq.constants[1],
          firstEq.constants[2], secondEq.constants[2]
      );
      graphics.drawRenderedImage(img, t);
    }
    catch (SingularMatrixException e)
    {
    }
  }

  /**
   * Only op >> 16 selects the behaviour. 0x00 and 0xFF fill dstRect with converted black or white
   * and draw no image, 0x55 fills with white under XOR, and 0x5A and 0xF0 fill with the brush.
   * 0xC0 and 0xFB fill with the brush and then blend the image. The other listed codes choose a
   * blend composite for the image, and any other code draws the image with source-over. Example:
   * op 0x00880000 gives 0x88 and the screen composite.
   */
  public void drawBitmap(int op, BufferedImage img, Rectangle dstRect, Rectangle srcRect)
  {
    // the high word of the raster operation holds the ternary operation index
    int opcode = op >> 16;
    Shape shape = dstRect;
    BufferedImage origImage = null;
    // Saved so the composite is restored at the end whichever branch ran, including when drawing
    // fails.
    Composite initialComposite = graphics.getComposite();
    switch (opcode)
    {
      case 0x00:
      case 0xFF:
      {
        Paint oldPaint = graphics.getPaint();
        graphics.setComposite(SRC_OVER);
        // These fills call graphics.fill directly, under whatever transform graphics holds at the
        // moment.
        graphics.setPaint(convertColor((opcode == 0x00) ? Color.BLACK : Color.WHITE));
        graphics.fill(shape);
        graphics.setPaint(oldPaint);
        break;
      }
      case 0x11:
      {
        graphics.setComposite(BLEND_NOR);
        origImage = img;
        break;
      }
      case 0x33:
      {
        graphics.setComposite(BLEND_SOFT_LIGHT);
        origImage = img;
        break;
      }
      case 0x44:
      {
        graphics.setComposite(BLEND_MULTIPLY);
        origImage = img;
        break;
      }
      case 0x55:
      {
        Paint oldPaint = graphics.getPaint();
        graphics.setComposite(BLEND_XOR);
        graphics.setPaint(Color.WHITE);
        graphics.fill(shape);
        graphics.setPaint(oldPaint);
        break;
      }
      case 0x5A:
      {
        fillShapeWithComposite(BLEND_XOR, shape);
        break;
      }
      case 0x66:
      {
        graphics.setComposite(BLEND_XOR);
        origImage = img;
        break;
      }
      case 0x88:
      {
        graphics.setComposite(BLEND_SCREEN);
        origImage = img;
        break;
      }
      // The fill with source-over happens first, then the bitmap is drawn with the screen
      // composite.
      case 0xC0:
      {
        fillShapeWithComposite(SRC_OVER, shape);
        graphics.setComposite(BLEND_SCREEN);
        origImage = img;
        break;
      }
      case 0xBB:
      {
        graphics.setComposite(BLEND_CONTEXT);
        origImage = img;
        break;
      }
      case 0xEE:
      {
        graphics.setComposite(BLEND_OR);
        origImage = img;
        break;
      }
      case 0xF0:
      {
        fillShapeWithComposite(SRC_OVER, shape);
        break;
      }
      case 0xFB:
      {
        fillShapeWithComposite(BLEND_OR, shape);
        graphics.setComposite(BLEND_CONTEXT);
        origImage = img;
        break;
      }
      default:
      {
        graphics.setComposite(SRC_OVER);
        origImage = img;
        break;
      }
    }
    // Images go through clipBitmap, which trims the source to the image and shrinks the
    // destination to match; a null image means the source lies fully outside.
    if (origImage != null)
    {
      try
      {
        Object ret[] = clipBitmap(origImage, dstRect, srcRect);
        BufferedImage clippedImage = (BufferedImage) ret[0];
        Rectangle bounds = (Rectangle) ret[1];
        if (clippedImage != null)
        {
          // Maps the clipped image onto the destination bounds: translate to the corner, then
          // scale by bounds size over image size. A 50 by 50 image drawn into 200 by 100 is scaled
          // by 4 and 2.
          AffineTransform scaleTransform = AffineTransform.getTranslateInstance(
              bounds.x * 1.0,
              bounds.y * 1.0
          );
          scaleTransform.scale
              (
                  (bounds.getWidth() / (double) clippedImage.getWidth()),
                  (bounds.getHeight() / (double) clippedImage.getHeight())
              );
          try
          {
            graphics.drawRenderedImage(clippedImage, scaleTransform);
          }
          catch (RasterFormatException e)
          {
            // For this one raster error, the draw is retried with the clip reduced to its bounding
            // rectangle, and the original clip is restored in the finally block. Other raster
            // errors are rethrown to the outer catch.
            if (e.getMessage().equals("(x + width) is outside of Raster"))
            {
              Shape originalClip = graphics.getClip();
              setClipRegion(graphics.getClipBounds());
              try
              {
                graphics.drawRenderedImage(clippedImage, scaleTransform);
              }
              finally
              {
                setClipRegion(originalClip);
              }
            }
            else
            {
              throw e;
            }
          }
        }
      }
      catch (Exception ex)
      {
      }
    }
    // Every exception from clipping or drawing is swallowed, so a bitmap that fails is skipped and
    // the composite is still restored here.
    graphics.setComposite(initialComposite);
  }

  /**
   * Returns {image, destination}: the source rectangle is cut to the image, and each side cut away
   * shrinks the destination by the same fraction. Example: a 100-wide source at x = -10 over an
   * 80-wide image cuts 0.1 on the left and 0.1 on the right, giving source x 0 and width 80. A
   * destination at x 0 with width 200 then becomes x 20 with width 160. A source fully outside
   * returns {null, null}, and a null source uses the whole image.
   */
  Object[] clipBitmap(BufferedImage img, Rectangle drawRect, Rectangle originalSrcClip)
  {
    float leftSkip = 0f;
    float rightSkip = 0f;
    float topSkip = 0f;
    float bottomSkip = 0f;
    Dimension imgDims = new Dimension(img.getWidth(), img.getHeight());
    Rectangle srcClip = originalSrcClip;
    if (srcClip != null)
    {
      int x1 = srcClip.x;
      int x2 = srcClip.x + srcClip.width;
      int y1 = srcClip.y;
      int y2 = srcClip.y + srcClip.height;
      if (x1 >= imgDims.width || y1 >= imgDims.height || x2 < 0 || y2 < 0)
      {
        return new Object[]{null, null};
      }
      if (x1 < 0)
      {
        leftSkip = (float) ((-x1) / srcClip.getWidth());
        x1 = 0;
      }
      if (y1 < 0)
      {
        topSkip = (float) ((-y1) / srcClip.getHeight());
        y1 = 0;
      }
      if (x2 > imgDims.width)
      {
        rightSkip = (float) ((x2 - imgDims.width) / srcClip.getWidth());
        x2 = imgDims.width;
      }
      if (y2 > imgDims.height)
      {
        bottomSkip = (float) ((y2 - imgDims.height) / srcClip.getHeight());
        y2 = imgDims.height;
      }
      srcClip = new Rectangle(x1, y1, x2 - x1, y2 - y1);
    }
    // The small threshold skips rebuilding the destination when no side was cut.
    if ((leftSkip + rightSkip + topSkip + bottomSkip) > 0.000001)
    {
      drawRect = new Rectangle
          (
              (int) ((drawRect.x + leftSkip * drawRect.width) + 0.5),
              (int) ((drawRect.y + topSkip * drawRect.height) + 0.5),
              (int) ((drawRect.width - (leftSkip + rightSkip) * drawRect.width) + 0.5),
              (int) ((drawRect.height - (topSkip + bottomSkip) * drawRect.height) + 0.5)
          );
    }
    // A subimage is taken only when the source is offset or smaller than the image; otherwise the
    // image is returned as it is.
    if (
        (srcClip != null) &&
            ((srcClip.x != 0) || (srcClip.y != 0) ||
                (srcClip.width < imgDims.width) || (srcClip.height < imgDims.height)
            )
        )
    {

      return new Object[]{img.getSubimage(srcClip.x, srcClip.y, srcClip.width, srcClip.height), drawRect};
    }
    return new Object[]{img, drawRect};
  }

  /**
   * Only 2 is kept as 2; every other value is stored as 1.
   */
  public void setPolyFillMode(int fillMode)
  {
    state.polyFillMode = (fillMode == 2) ? 2 : 1;
  }

  /**
   * Only stored here; the next activation reads it to choose the composite and antialiasing hints.
   */
  public void setBlendMode(int mode)
  {
    this.state.blendMode = mode;
  }

  /**
   * Installs the blend composite for the current mode and the matching antialiasing, without
   * looking at the font. Modes outside 1 to 16 get plain source-over and the hints captured at
   * construction.
   */
  private void applyBaseHints()
  {
    if ((this.state.blendMode <= 0) || (this.state.blendMode >= this.modeComposites.length))
    {
      this.graphics.setComposite(SRC_OVER);
      this.graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, this.antialiasHint);
      this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, this.textAntialiasHint);
    }
    else
    {
      this.graphics.setComposite(this.modeComposites[this.state.blendMode]);
      if (MODE_ANTIALIAS_OFF[this.state.blendMode])
      {
        this.graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
      }
      else
      {
        this.graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, this.antialiasHint);
        this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, this.textAntialiasHint);
      }
    }
  }

  /**
   * Used by activateStroke, activateFill and font activation. It installs the mode's composite,
   * then picks text hints. Antialiasing is switched off for modes flagged in MODE_ANTIALIAS_OFF;
   * otherwise the font's flags decide, in order: non-antialiased, isClearType (LCD HRGB),
   * antialiased, or else the captured hints. The font branches change only the text hints and
   * contrast, leaving shape antialiasing as it was. Outside modes 1 to 16 the font is not
   * consulted.
   */
  private void applyModeHints()
  {
    if ((this.state.blendMode <= 0) || (this.state.blendMode >= this.modeComposites.length))
    {
      this.graphics.setComposite(SRC_OVER);
      this.graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, this.antialiasHint);
      this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, this.textAntialiasHint);
      if (this.lcdContrastHint != null)
      {
        this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, this.lcdContrastHint);
      }
    }
    else
    {
      this.graphics.setComposite(this.modeComposites[this.state.blendMode]);
      if (MODE_ANTIALIAS_OFF[this.state.blendMode])
      {
        this.graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
      }
      else if (state.font.isNonAntialiased())
      {
        this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
      }
      else if (state.font.isClearType())
      {
        this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
        if (lcdContrastHint == null)
        {
          this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, 140);
        }
        else
        {
          this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, this.lcdContrastHint);
        }
      }
      else if (state.font.isAntialiased())
      {
        if (lcdContrastHint == null)
        {
          this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, 140);
        }
        else
        {
          this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, this.lcdContrastHint);
        }
        this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
      }
      else
      {
        this.graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, this.antialiasHint);
        this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, this.textAntialiasHint);
        if (this.lcdContrastHint != null)
        {
          this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, this.lcdContrastHint);
        }
      }
    }
  }

  /**
   * Chooses the same hints as applyModeHints, but the composite is always source-over, so the pen
   * draws without the blend; used by activateStrokeSrcOver.
   */
  private void applySrcOverHintsA()
  {
    if ((this.state.blendMode <= 0) || (this.state.blendMode >= this.modeComposites.length))
    {
      this.graphics.setComposite(SRC_OVER);
      this.graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, this.antialiasHint);
      this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, this.textAntialiasHint);
      if (this.lcdContrastHint != null)
      {
        this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, this.lcdContrastHint);
      }
    }
    else
    {
      this.graphics.setComposite(SRC_OVER);
      if (MODE_ANTIALIAS_OFF[this.state.blendMode])
      {
        this.graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
      }
      else if (state.font.isNonAntialiased())
      {
        this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
      }
      else if (state.font.isClearType())
      {
        this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
        if (lcdContrastHint == null)
        {
          this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, 140);
        }
        else
        {
          this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, this.lcdContrastHint);
        }
      }
      else if (state.font.isAntialiased())
      {
        if (lcdContrastHint == null)
        {
          this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, 140);
        }
        else
        {
          this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, this.lcdContrastHint);
        }
        this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
      }
      else
      {
        this.graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, this.antialiasHint);
        this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, this.textAntialiasHint);
        if (this.lcdContrastHint != null)
        {
          this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, this.lcdContrastHint);
        }
      }
    }
  }

  /**
   * Behaves the same as applySrcOverHintsA; used by activateFillSrcOver.
   */
  private void applySrcOverHintsB()
  {
    if ((this.state.blendMode <= 0) || (this.state.blendMode >= this.modeComposites.length))
    {
      this.graphics.setComposite(SRC_OVER);
      this.graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, this.antialiasHint);
      this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, this.textAntialiasHint);
      if (this.lcdContrastHint != null)
      {
        this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, this.lcdContrastHint);
      }
    }
    else
    {
      this.graphics.setComposite(SRC_OVER);
      if (MODE_ANTIALIAS_OFF[this.state.blendMode])
      {
        this.graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
      }
      else
      {
        if (state.font.isNonAntialiased())
        {
          this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        }
        else if (state.font.isClearType())
        {
          this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);
          if (lcdContrastHint == null)
          {
            this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, 140);
          }
          else
          {
            this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, this.lcdContrastHint);
          }
        }
        else if (state.font.isAntialiased())
        {
          if (lcdContrastHint == null)
          {
            this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, 140);
          }
          else
          {
            this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, this.lcdContrastHint);
          }
          this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
        }
        else
        {
          this.graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING, this.antialiasHint);
          this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, this.textAntialiasHint);
          if (this.lcdContrastHint != null)
          {
            this.graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST, this.lcdContrastHint);
          }
        }
      }
    }
  }

  /**
   * Asks each FontNameResolver record in turn and returns the first non-null name. With no
   * records, or with no answer, it falls back to the sans-serif family name.
   */
  private String resolveFontName()
  {
    if (metafileRecords != null)
    {
      for (MetafileRecord rec : metafileRecords)
      {
        if (rec instanceof FontNameResolver)
        {
          FontNameResolver resolver = (FontNameResolver) rec;
          String resolved = resolver.resolve(this);
          if (resolved != null)
          {
            return resolved;
          }
        }
      }
    }
    return FontFamily.getSansSerif().getName();
  }

  public void drawText(Metafile metafile, ImageResourceBlock block, int mode, float width, float height)
  {
    drawText(metafile, new ImageResourceBlock[]{block}, mode, width, height);
  }

  /**
   * Draws each text block with the current font, colors and alignment. The font is selected once
   * for all blocks, and the world transform in effect on entry is restored after each block, so
   * per-block rotation and scaling do not accumulate. A null array draws nothing, and blocks with
   * no text are skipped.
   */
  public void drawText(Metafile metafile, ImageResourceBlock blocks[], int mode, float expWidth, float expHeight)
  {
    if (blocks == null)
    {
      return;
    }

    // For symbol families, characters with a zero high byte are later moved into the U+F000 block;
    // for example, 0x41 becomes 0xF041.
    String fontName = (state.font != null) ? state.font.getFamily() : null;
    boolean adjustGlyphs = false;
    if (fontName != null)
    {
      for (int i = 0; i < SYMBOL_FONT_NAMES.length; i++)
      {
        if (SYMBOL_FONT_NAMES[i].compareToIgnoreCase(fontName) == 0)
        {
          adjustGlyphs = true;
          break;
        }
      }
    }
    //drawing text
    int currentLogicalMode = useDeviceUnits ? 2 : mode;
    // When metafile.isEmpty() and hasNoHeader() both hold and the font is a Thai family not in
    // charset 2, the font is rebuilt from resolveFontName at the same size and style and applied
    // instead, and symbol remapping is turned off. applyFontDescriptor skips the work if the same
    // font mode is already active.
    if (metafile.isEmpty() && metafile instanceof WmfMetafile && ((WmfMetafile) metafile).hasNoHeader())
    {
      if (state.font.getCharset() != 2 && isThaiFontCached(fontName))
      {
        adjustGlyphs = false;
        // Mode 2 takes the descriptor's rotated font; other modes take its plain font.
        Font thaiFont = currentLogicalMode == 2 ? state.font.getRotatedFont() : state.font.getFont();
        PortableFont portableFont = PortableFont.create(resolveFontName(), thaiFont.getSize(), thaiFont.getStyle());
        thaiFont = portableFont.getFont().deriveFont(thaiFont.getStyle(), thaiFont.getSize());
        FontDescriptor2 fd2 = new FontDescriptor2(thaiFont);
        FontDescriptor fd = new FontDescriptor(this, fd2);
        fd.getFamily();
        applyFontDescriptor(currentLogicalMode, fd);
      }
      else
      {
        selectFontMode(currentLogicalMode);
      }
    }
    else
    {
      selectFontMode(currentLogicalMode);
    }

    // The entry transform is kept so it can be reapplied after each block. fh (maximum ascent) and
    // fo (line height) come from the font just selected and serve every block.
    AffineTransform currentTransform = state.worldTransform;
    new Point2D.Float();
    AffineTransform fontScale = null;
    FontMetrics fm = graphics.getFontMetrics();
    int fh = fm.getMaxAscent();
    int fo = fm.getHeight();
    for (int blockIdx = 0; blockIdx < blocks.length; blockIdx++)
    {
      ImageResourceBlock irb = blocks[blockIdx];
      // Blocks without a name carry encoded bytes, which are decoded with the font's charset (1
      // when there is no font). glyphSize is the decoder's bytes per character and is used below
      // to consume width entries.
      String txt = irb.getName();
      int glyphSize = 1;
      if (txt == null)
      {
        int index = (state.font != null) ? state.font.getCharset() : 1;
        txt = hintValue.getCharsetDecoder(index).decode(irb.getData());
        glyphSize = hintValue.getCharsetDecoder(index).getBytesPerChar();
      }
      Shape originalClipShape = null;
      if (txt == null || txt.length() == 0)
      {
        continue;
      }

      // An opaque block first paints its bounds with the fill color, in logical coordinates
      // through fillShape.
      if ((irb.getFlags() & ResourceFlags.OPAQUE) != 0)
      {
        activateFillPaint();
        fillShape(irb.getBounds());
      }

      // A clipped block intersects the graphics clip with its bounds directly; the previous clip
      // is put back at the end of the block.
      if ((irb.getFlags() & ResourceFlags.CLIPPED) != 0)
      {
        originalClipShape = graphics.getClip();
        graphics.clip(irb.getBounds());
      }

      double dx = irb.getLocation().x;
      double dy = irb.getLocation().y;

      // In mode 2 the text is rotated by the escapement, read as degrees, about its location. When
      // the window and viewport extents have opposite signs on an axis, that axis is first
      // mirrored about the location, and an extra rotation is added whose sign depends on whether
      // one axis or both are mirrored. Example: escapement 90 with no mirroring rotates by -pi/2
      // about the location.
      if (mode == 2)
      {
        AffineTransform currentTransform2;
        if (currentTransform != null)
        {
          currentTransform2 = (AffineTransform) currentTransform.clone();
        }
        else
        {
          currentTransform2 = new AffineTransform();
        }

        if ((((float) state.viewport.width) * state.window.width) < 0.0f ||
            (((float) state.viewport.height) * state.window.height) < 0.0f)
        {
          currentTransform2.translate(irb.getLocation().x, irb.getLocation().y);
          currentTransform2.scale((((float) state.viewport.width) * state.window.width) < 0.0f ? -1 : 1,
              (((float) state.viewport.height) * state.window.height) < 0.0f ? -1 : 1);
          currentTransform2.rotate(-state.font.getEscapement() / 180f * Math.PI *
              ((((float) state.viewport.width) * state.window.width * state.viewport.height * state.window.height) < 0.0f ? -1 : 1));
          currentTransform2.translate(-irb.getLocation().x, -irb.getLocation().y);
        }

        currentTransform2.rotate(-(state.font.getEscapement() * Math.PI / 180D), irb.getLocation().x, irb.getLocation().y);
        applyTransform(currentTransform2);

      }
      else
      {
        // Other modes rotate by the escapement about the location. When both expected dimensions
        // are non-zero, they also scale x by expWidth / |expHeight| and flip y when expHeight is
        // negative; expWidth 6 and expHeight -12 give scale (0.5, -1).
        double angleRad = -state.font.getEscapement() / 180f * Math.PI;
        AffineTransform t = (currentTransform == null) ? new AffineTransform() : (AffineTransform) (currentTransform.clone());
        t.translate(irb.getLocation().x, irb.getLocation().y);
        t.rotate(angleRad);
        if (Math.abs(expWidth) > 0 && Math.abs(expHeight) > 0)
        {
          t.scale(expWidth / Math.abs(expHeight), (expHeight < 0) ? -1 : 1);
        }
        t.translate(-irb.getLocation().x, -irb.getLocation().y);
        applyTransform(t);
      }

      // Text is rescaled only for device units on a WMF without a placeable header and with a
      // named font; this path requires metafile to be a WmfMetafile. The page transform is
      // replaced by one that uses its y scale on both axes, and the original is kept in fontScale.
      // Page scale (2, 3) becomes (3, 3), and glyph widths are later multiplied by 2 / 3 to
      // compensate.
      boolean shouldScaleText = useDeviceUnits && !((WmfMetafile) metafile).hasPlaceableHeader() && !state.font.getFamily().equals("");
      if (shouldScaleText)
      {
        if (state.pageTransform != null)
        {
          // fontScale is captured only once, so later blocks do not take the rewritten transform
          // for the original.
          if (fontScale == null)
          {
            fontScale = state.pageTransform;
          }
          double s = fontScale.getScaleY();
          state.pageTransform = new AffineTransform(
              s, fontScale.getShearY(),
              fontScale.getShearX(), s,
              fontScale.getTranslateX(), fontScale.getTranslateY()
          );
        }
        applyCurrentTransform();
      }

      //to support symbol fonts
      if (adjustGlyphs)
      {
        // Characters with a zero high byte are ORed with 0xF000; all others keep their value.
        char[] sb = txt.toCharArray();
        for (int j = 0; j < sb.length; j++)
        {
          if ((sb[j] & 0xff00) == 0)
          {
            sb[j] |= 0xF000;
          }
        }
        txt = new String(sb);
      }


      GlyphVector g;
      // Glyph-index blocks build glyphs from the raw 16-bit codes in the data, right-to-left
      // blocks use bidirectional layout, and all other blocks use plain glyph creation.
      if ((irb.getFlags() & ResourceFlags.GLYPH_INDEX) != 0)
      {
        g = createGlyphVector(irb.getData());
      }
      else if ((irb.getFlags() & ResourceFlags.RTL_READING) != 0)
      {
        char[] chars = txt.toCharArray();
        g = graphics.getFont().layoutGlyphVector(graphics.getFontRenderContext(), chars, 0, chars.length,
            Font.LAYOUT_RIGHT_TO_LEFT);
      }
      else
      {
        g = graphics.getFont().createGlyphVector(graphics.getFontRenderContext(), txt);
      }

      float glyphsWidth = -1;

      // Explicit widths replace the font's advances. For right-to-left text the width list is
      // reversed, and glyph-to-character indices are reversed when they run backwards, so both are
      // walked in visual order.
      if (irb.getIndices() != null)
      {
        int dxi[] = irb.getIndices();
        if ((irb.getFlags() & ResourceFlags.RTL_READING) != 0)
        {
          int dxi2[] = new int[dxi.length];
          for (int i = 0; i < dxi.length; i++)
          {
            dxi2[i] = dxi[dxi.length - 1 - i];
          }
          dxi = dxi2;
        }
        int nGlyphs = g.getNumGlyphs();
        int[] charIndices = g.getGlyphCharIndices(0, nGlyphs, null);
        // glyphs come in right-to-left order
        if (charIndices[0] > charIndices[charIndices.length - 1])
        {
          int l = charIndices.length / 2;
          for (int i = 0; i < l; i++)
          {
            int tmp = charIndices[i];
            charIndices[i] = charIndices[charIndices.length - 1 - i];
            charIndices[charIndices.length - 1 - i] = tmp;
          }
        }
        float glyphOffset = 0f;
        int index = 0;
        for (int glyphIndex = 0; glyphIndex < nGlyphs; glyphIndex++)
        {
          float glyphWidth = 0f;
          char ch = txt.charAt(charIndices[glyphIndex]);
          // Characters above 127 consume glyphSize width entries and others consume one. With
          // glyphSize 2 and widths {5, 3, 4}, 'a' takes 5 and 'é' takes 3 + 4 = 7. Entries past
          // the end add nothing but still advance the index.
          int s = (ch > 127) ? glyphSize : 1;

          for (int s1 = 0; s1 < s; s1++)
          {
            if (index < dxi.length)
            {
              glyphWidth += dxi[index];
            }
            index++;
          }
          //correct glyph width if we set fontScale
          double fontScaleCoef = 1.0;
          // The coefficient is the page x scale over the y scale of the saved page transform, and
          // 1 when text is not rescaled.
          if (fontScale != null)
          {
            fontScaleCoef = fontScale.getScaleX() / fontScale.getScaleY();
          }

          // In the rescaled case, multi-byte text also stretches each glyph so its advance matches
          // the given width; advance 10 and width 15 give an x scale of 1.5.
          if (shouldScaleText && (glyphSize > 1))
          {
            double advance = g.getGlyphMetrics(glyphIndex).getAdvanceX();
            g.setGlyphTransform(glyphIndex,
                shouldScaleText ? AffineTransform.getScaleInstance(glyphWidth / advance * fontScaleCoef, 1.0)
                    : new AffineTransform());
          }
          // Each glyph sits at the running sum of scaled widths. glyphsWidth ends as the last
          // glyph's position plus that glyph's logical width and replaces the vector's bounds for
          // alignment.
          g.setGlyphPosition(glyphIndex, new Point2D.Float(glyphOffset, 0f));
          glyphOffset += glyphWidth * fontScaleCoef;
          glyphsWidth = ((float) g.getGlyphPosition(glyphIndex).getX()) +
              ((float) g.getGlyphLogicalBounds(nGlyphs - 1).getBounds2D().getWidth());
        }
      }
      else
      {
        // Without explicit widths, glyph i moves right by charSpacing times i; spacing 2 on three
        // glyphs gives offsets 0, 2 and 4 and moves the end position by 6.
        if (state.charSpacing != 0)
        {
          int count = g.getNumGlyphs();
          float extra = state.charSpacing;
          for (int i = 1; i < count; i++)
          {
            g.setGlyphPosition(i, new Point2D.Float(((float) g.getGlyphPosition(i).getX()) + (extra * i), 0f));
          }
          // shift the end position as well
          g.setGlyphPosition(count, new Point2D.Float(((float) g.getGlyphPosition(count).getX()) + (extra * count), 0f));
        }
      }
      int align = state.textAlign;
      Rectangle2D logicalBounds = g.getLogicalBounds();
      // Without explicit widths, the logical width is rounded; the height is always the font's
      // line height.
      Dimension size = new Dimension((int) (glyphsWidth >= 0 ? glyphsWidth : logicalBounds.getWidth() + 0.5), fo);
      // Bit 0 anchors the text at the pen instead of the block location, except for device units
      // on a WMF with no placeable header.
      if (isTextFlagSet(metafile, align))
      {
        dx = getPenX();
        dy = getPenY();
      }
      // The location is rescaled by the original page scale over the rewritten one, so it lands
      // where the unmodified transform would put it.
      if (fontScale != null)
      {
        dx = dx * fontScale.getScaleX() / state.pageTransform.getScaleX();
        dy = dy * fontScale.getScaleY() / state.pageTransform.getScaleY();
      }
      // Horizontal anchor: 2 puts the right edge at dx, 6 centres the text on dx (the width is
      // halved with integer division), and other values keep the left edge at dx.
      switch (align & 0x06)
      {
        case 2:
          dx -= size.width;
          break;

        case 6:
          dx -= size.width / 2;
          break;
      }
      // Vertical anchor: 8 puts the bottom at dy, 24 puts the baseline at dy by lifting the text
      // by the ascent, and other values keep the top at dy.
      switch (align & 0x18)
      {
        case 8:
          dy -= size.height;
          break;

        case 24:
          dy -= fh;
          break;
      }

      // An opaque background fills exactly the measured text box with the fill color, under the
      // transform set for this block.
      if (state.opaqueBackground)
      {
        activateFillPaint();
        Shape fillRect = new Rectangle2D.Double(dx, dy, size.width, size.height);
        graphics.fill(fillRect);
      }

      activateTextColor();

      // The baseline is drawn one ascent below dy, because dy marks the top of the text box at
      // this point.
      graphics.drawGlyphVector(g, (float) dx, (float) dy + fh);
      // Each run is recorded with the position, text, font, color and transform used to draw it.
      if (glyphRuns != null)
      {
        glyphRuns.add(new TextGlyphRun((float) dx, (float) dy + fh, txt, graphics.getFont(), graphics.getColor(), graphics.getTransform()));
      }

      // Line thickness is the line height / 22, so a height of 22 gives 1.0, and the lines are
      // inset by that thickness at both ends. The stroke set here changes graphics, but
      // activeState is now text, so the next activateStroke reinstalls the pen.
      if (state.font.isUnderlined() || state.font.isStrikeout())
      {
        float strokeWidth = fo / 22f;

        graphics.setStroke(new BasicStroke(strokeWidth));
        if (state.font.isUnderlined())
        {
          graphics.draw(new Line2D.Float(
              (float) dx + strokeWidth, (float) dy + size.height - strokeWidth,
              (float) dx + size.width - strokeWidth, (float) dy + size.height - strokeWidth
          ));
        }

        if (state.font.isStrikeout())
        {
          graphics.draw(new Line2D.Float(
              (float) dx + strokeWidth, (float) dy + size.height - fh / 2f,
              (float) dx + size.width - strokeWidth, (float) dy + size.height - fh / 2f
          ));
        }
      }

      // With bit 0 set the pen advances by the text width and keeps its y. Unlike isTextFlagSet,
      // this test has no device-unit exception.
      if (isFlagSet(align))
      {
        movePenTo((int) Math.round(dx) + size.width, getPenY());
      }

      // Restoring the entry transform also recomputes the clip; after that, a clipped block's own
      // graphics clip is put back.
      applyTransform(currentTransform);

      if ((irb.getFlags() & ResourceFlags.CLIPPED) != 0)
      {
        setClipRegion(originalClipShape);
      }
    }
    // After all blocks, the original page transform is put back and the world transform is
    // reapplied with it.
    if (fontScale != null)
    {
      // restore the page transform
      state.pageTransform = fontScale;
      applyTransform(state.worldTransform);
    }
  }

  /**
   * Looks in the static cache and calls FontHelper2.isThaiFont only on a miss.
   */
  private boolean isThaiFontCached(String fontName)
  {
    Boolean res = thaiFontCache.get(fontName);
    if (res != null)
    {
      return res;
    }
    res = FontHelper2.isThaiFont(fontName);
    thaiFontCache.put(fontName, res);
    return res;

  }

  /**
   * Device units on a WMF without a placeable header never anchor at the pen; otherwise bit 0
   * decides. The device-unit case casts metafile to WmfMetafile.
   */
  private boolean isTextFlagSet(Metafile metafile, int align)
  {
    if (useDeviceUnits && !((WmfMetafile) metafile).hasPlaceableHeader())
    {
      return false;
    }
    return (align & 1) == 1;
  }

  private boolean isFlagSet(int align)
  {
    return (align & 1) == 1;
  }

  /**
   * A slot within the table is overwritten. A slot past the end pads the table with nulls up to
   * it: with size 3, slot 5 adds nulls at 3 and 4 and the object at 5. Slots above MAX_OBJECT_SLOT
   * are dropped. A negative slot reaches the append branch, and the object lands at the end.
   */
  public void setObject(int slot, Object obj)
  {
    if (slot >= 0 && slot < objectTable.size())
    {
      objectTable.set(slot, obj);
    }
    else
    {
      if (slot > MAX_OBJECT_SLOT)
      {
        return;
      }
      objectTable.ensureCapacity(slot + 1);
      for (int i = objectTable.size(); i < slot; i++)
      {
        objectTable.add(null);
      }
      objectTable.add(obj);
    }
  }

  /**
   * Any slot out of range, including a negative one, gives null.
   */
  Object getObject(int slot)
  {
    if (slot >= 0 && slot < objectTable.size())
    {
      return objectTable.get(slot);
    }
    else
    {
      return null;
    }
  }

  /**
   * Returns the slot's object only when it is a RegionShape, and null otherwise.
   */
  public RegionShape getRegionObject(int slot) throws ImagingException
  {
    Object o = getObject(slot);
    if (o instanceof RegionShape)
    {
      return (RegionShape) o;
    }
    else
    {
      return null;
    }
  }

  /**
   * Fills the lowest null slot first, so after removeObject(2) the next add returns 2. With no gap
   * it appends and returns the new last index.
   */
  public int addObject(Object obj)
  {
    int len = objectTable.size();
    for (int i = 0; i < len; i++)
    {
      if (objectTable.get(i) == null)
      {
        objectTable.set(i, obj);
        return i;
      }
    }
    objectTable.add(obj);
    return objectTable.size() - 1;
  }

  /**
   * A negative slot picks a stock object by its low 31 bits, and a non-negative slot reads the
   * table; a missing or empty slot leaves the selection unchanged. The object's type decides what
   * it replaces: the pen, the brush, the font or, for a region, the clip. Selecting a pen or brush
   * invalidates only the matching active state, so the next draw reinstalls it.
   */
  public void selectObject(int slot)
  {
    Object obj = null;
    if (slot < 0)
    {
      int idx = slot & 0x7FFFFFFF;
      if (idx < DEFAULT_OBJECTS.length)
      {
        obj = DEFAULT_OBJECTS[idx];
      }
    }
    else
    {
      if (slot < objectTable.size())
      {
        obj = objectTable.get(slot);
      }
      else
      {
        return;
      }
    }
    if (obj == null)
    {
      return;
    }
    if (obj instanceof DashPatterns)
    {
      this.state.pen = (DashPatterns) obj;
      if (activeState == STATE_PEN || activeState == STATE_PEN_SRC_OVER)
      {
        activeState = STATE_NONE;
      }
    }
    else if (obj instanceof Paint2)
    {
      this.state.brush = (Paint2) obj;
      if (activeState == STATE_BRUSH)
      {
        activeState = STATE_NONE;
      }
    }
    else if (obj instanceof FontDescriptor)
    {
      this.state.font = (FontDescriptor) obj;
      activeFontState = STATE_NONE;
    }
    else if (obj instanceof RegionShape)
    {
      setClip((RegionShape) obj);
    }
  }

  /**
   * Frees the slot for reuse by addObject; objects already selected stay selected.
   */
  public void removeObject(int slot)
  {
    if (slot >= 0 && slot < objectTable.size())
    {
      objectTable.set(slot, null);
    }
  }

  private void movePenTo(int x, int y)
  {
    penPosition.move(x, y);
  }

  private int getPenX()
  {
    return penPosition.x;
  }

  private int getPenY()
  {
    return penPosition.y;
  }

  /**
   * Installs the pen with the blend composite only once; later calls do nothing until something
   * resets activeState.
   */
  private void activateStroke()
  {
    if (activeState == STATE_PEN)
    {
      return;
    }
    activeState = STATE_PEN;
    if (state.pen != null)
    {
      state.pen.applyTo(this);
    }
    applyModeHints();
  }

  /**
   * Uses a state separate from STATE_PEN, so switching between blended and source-over strokes
   * reinstalls the pen.
   */
  private void activateStrokeSrcOver()
  {
    if (activeState == STATE_PEN_SRC_OVER)
    {
      return;
    }
    activeState = STATE_PEN_SRC_OVER;
    if (state.pen != null)
    {
      state.pen.applyTo(this);
    }
    applySrcOverHintsA();
  }

  /**
   * Installs the brush with the blend composite and hints.
   */
  private void activateFill()
  {
    if (activeState == STATE_BRUSH)
    {
      return;
    }
    activeState = STATE_BRUSH;
    if (state.brush != null)
    {
      state.brush.applyTo(this);
    }
    applyModeHints();
  }

  /**
   * Shares STATE_BRUSH with activateFill, so whichever runs first keeps its composite until
   * activeState is reset.
   */
  private void activateFillSrcOver()
  {
    if (activeState == STATE_BRUSH)
    {
      return;
    }
    activeState = STATE_BRUSH;
    if (state.brush != null)
    {
      state.brush.applyTo(this);
    }
    applySrcOverHintsB();
  }

  /**
   * Sets only the paint; the composite and hints stay as the last font or stroke activation left
   * them.
   */
  private void activateTextColor()
  {
    if ((activeState == STATE_TEXT))
    {
      return;
    }
    activeState = STATE_TEXT;
    if (state.textColor != null)
    {
      graphics.setPaint(state.textColor);
    }
  }

  /**
   * Installs the fill color for opaque backgrounds; a null color leaves the previous paint in
   * place.
   */
  private void activateFillPaint()
  {
    if ((activeState == STATE_BACKGROUND))
    {
      return;
    }
    activeState = STATE_BACKGROUND;
    if (state.fillColor != null)
    {
      graphics.setPaint(state.fillColor);
    }
  }

  private void selectFontMode(int mode)
  {
    applyFontDescriptor(mode, state.font);
  }

  /**
   * The cache is keyed on the mode alone: mode 1 maps to one state and every other mode to the
   * other. selectObject and restoreState clear it when the font changes. A null descriptor still
   * reapplies the hints.
   */
  private void applyFontDescriptor(int mode, FontDescriptor desc)
  {
    int fontState = mode == 1 ? FONT_STATE_SECONDARY : FONT_STATE_PRIMARY;
    if (activeFontState == fontState)
    {
      return;
    }
    activeFontState = fontState;

    if (desc != null)
    {
      desc.applyToGraphics(this, mode);
    }
    applyModeHints();
  }

  /**
   * Stores t as the world transform without copying it, sets the device transform to page times
   * world, and installs base times page times world on graphics. The logical clip is cleared and
   * rebuilt because it depends on the device transform. A null t means identity.
   */
  private void applyTransform(AffineTransform t)
  {
    if (t == null)
    {
      t = new AffineTransform();
    }
    state.worldTransform = t;
    AffineTransform finalTransform = (AffineTransform) t.clone();
    if (state.pageTransform != null)
    {
      finalTransform.preConcatenate(state.pageTransform);
    }
    state.deviceTransform = new AffineTransform(finalTransform);
    if (baseTransform != null)
    {
      finalTransform.preConcatenate(baseTransform);
    }
    graphics.setTransform(finalTransform);
    state.logicalClip = null;

    updateClipShape();
  }

  protected void applyCurrentTransform()
  {
    applyTransform(state.worldTransform);
  }

  /**
   * Rebuilds the page transform. Mode 1 maps one to one, modes 2 to 6 divide viewWidth and
   * viewHeight by a unit constant with y negated, and modes 7 and 8 use viewport over window
   * extents. The window origin maps onto the viewport origin: with factors 0.04 and -0.04, window
   * origin (100, 200) and viewport origin (0, 0), the translation is (-4, 8). Unknown modes leave
   * the page transform as it was.
   */
  private void updateTransform()
  {
    double xSignedFactor = 0.0;
    double ySignedFactor = 0;
    double MM_IN_INCH = 25.4;
    double xFactor;
    double yFactor;

    switch (state.mapMode)
    {
      case 1:
        xFactor = 1;
        yFactor = 1;

        double xOffset = 0;
        double yOffset = 0;
        break;

      case 2:
        xFactor = viewWidth / 10;
        yFactor = -viewHeight / 10;
        break;

      case 3:
        xFactor = viewWidth / 100;
        yFactor = -viewHeight / 100;
        break;

      case 4:
        xFactor = viewWidth * MM_IN_INCH / 100;
        yFactor = -viewHeight * MM_IN_INCH / 100;
        break;

      case 5:
        xFactor = viewWidth * MM_IN_INCH / 1000;
        yFactor = -viewHeight * MM_IN_INCH / 1000;
        break;

      case 6:
        xFactor = viewWidth * MM_IN_INCH / 1440;
        yFactor = -viewHeight * MM_IN_INCH / 1440;
        break;

      case 7:
      case 8:
        xFactor = state.viewport.getWidth() / state.window.getWidth();
        yFactor = state.viewport.getHeight() / state.window.getHeight();
        break;

      default:
        return;
    }
    AffineTransform t = AffineTransform.getTranslateInstance(
        -state.window.x * xFactor + state.viewport.x,
        -state.window.y * yFactor + state.viewport.y
    );
    t.scale(xFactor, yFactor);
    state.pageTransform = t;
    applyCurrentTransform();
  }

  /**
   * Setting a clip discards both cached forms, so updateClipShape recomputes them.
   */
  private void setClipShape(Shape shape)
  {
    state.logicalClip = null;
    state.combinedClip = null;
    state.clip = shape;
    updateClipShape();
  }

  /**
   * A clip that simplifies to a rectangle at least as wide and tall as the full clip region's
   * bounds is dropped rather than set. Only in the rectangle case is the simplified shape what
   * gets installed.
   */
  void setClipRegion(Shape shape)
  {
    if (shape == null)
    {
      graphics.setClip(null);
    }
    else
    {
      Shape transformedShape = ColorMath.simplify(shape);
      if (transformedShape instanceof Rectangle2D.Double)
      {
        ClipRegion region = new ClipRegion();
        Rectangle compareTo = region.getBounds();
        if ((((Rectangle2D.Double) transformedShape).getWidth() >= compareTo.width) &&
            (((Rectangle2D.Double) transformedShape).getHeight() >= compareTo.height))
        {
          graphics.setClip(null);
        }
        else
        {
          graphics.setClip(transformedShape);
        }

      }
      else
      {
        graphics.setClip(shape);
      }
    }
  }

  /**
   * A cached logical clip, or no clip anywhere, is installed directly, with null meaning
   * unclipped. Otherwise the combined clip is built once by intersecting the state clip with the
   * clip manager's clip. It is then mapped from device space back through the inverse device
   * transform, so under graphics' base times device transform it lands where it was defined. A
   * non-invertible transform uses the device-space shape as it is.
   */
  private void updateClipShape()
  {
    if (state.logicalClip != null ||
        (
            clipManager.getClip() == null &&
                state.clip == null
        ))
    {
      setClipRegion(state.logicalClip);
      return;
    }
    if (state.combinedClip == null)
    {
      if (clipManager.getClip() != null)
      {
        if (state.clip != null)
        {
          Area clip = new Area(state.clip);
          clip.intersect(new Area(this.clipManager.getClip()));
          state.combinedClip = clip;
        }
        else
        {
          state.combinedClip = this.clipManager.getClip();
        }
      }
      else
      {
        state.combinedClip = state.clip;
      }
    }
    if (state.deviceTransform != null)
    {
      try
      {
        AffineTransform t = state.deviceTransform.createInverse();
        state.logicalClip = t.createTransformedShape(this.state.combinedClip);
      }
      catch (NoninvertibleTransformException e)
      {
        state.logicalClip = this.state.combinedClip;
      }
    }
    else
    {
      state.logicalClip = state.combinedClip;
    }
    setClipRegion(state.logicalClip);
  }

  /**
   * Geometric pens draw under the current graphics transform, so their width scales with it.
   * Cosmetic pens transform the shape into device space and draw under baseTransform only, which
   * keeps the pen width fixed in device units. The graphics transform is restored afterwards.
   */
  private void strokeShape(Shape shape)
  {
    activateStroke();
    if (state.pen.isGeometric())
    {
      graphics.draw(shape);
    }
    else
    {
      AffineTransform t = (state.deviceTransform != null) ? state.deviceTransform : new AffineTransform();
      boolean rectOpt = (t.getType() & AffineTransform.TYPE_MASK_ROTATION) != 0;
      if (rectOpt && (shape instanceof Rectangle))
      {
        Rectangle rect = (Rectangle) (((Rectangle) shape).clone());
        if (t.getScaleX() < 0)
        {
          rect.x += rect.width;
          rect.width = -rect.width;
        }
        if (t.getScaleY() < 0)
        {
          rect.y += rect.height;
          rect.height = -rect.height;
        }
        shape = rect;
      }
      shape = t.createTransformedShape(shape);
      AffineTransform oldTransform = graphics.getTransform();
      graphics.setTransform(baseTransform);
      graphics.draw(shape);
      graphics.setTransform(oldTransform);
    }
  }

  /**
   * Fills a logical shape under base times device transform and restores the previous graphics
   * transform even if the fill throws. This keeps fills independent of any transform that text or
   * bitmap drawing left on graphics.
   */
  private void fillShape(Shape shape)
  {
    AffineTransform t = (state.deviceTransform != null) ? state.deviceTransform : new AffineTransform();
    AffineTransform moveTransform = new AffineTransform(baseTransform);
    moveTransform.concatenate(t);
    AffineTransform oldTransform = graphics.getTransform();
    try
    {
      graphics.setTransform(moveTransform);
      graphics.fill(shape);
    }
    finally
    {
      graphics.setTransform(oldTransform);
    }
  }

  /**
   * Works like fillShape, but transforms the shape itself and fills it under baseTransform only.
   */
  private void fillTransformedShape(Shape shape)
  {
    AffineTransform t = (state.deviceTransform != null) ? state.deviceTransform : new AffineTransform();
    shape = t.createTransformedShape(shape);

    AffineTransform oldTransform = graphics.getTransform();
    graphics.setTransform(baseTransform);
    graphics.fill(shape);
    graphics.setTransform(oldTransform);
  }

  public void setStateOrigin(int x, int y)
  {
    state.originX = x;
    state.originY = y;
  }

  /**
   * Applies only to mapping mode 7: both axes take the smaller of the two viewport-to-window
   * ratios and keep their own sign. A 100 by 50 window and a 200 by -200 viewport give ratios 2
   * and -4 and a minimum of 2. The new viewport is 200 by -99, because (int) of -99.5 truncates
   * toward zero.
   */
  private void adjustIsotropic()
  {
    if (state.mapMode != 7)
    {
      return;
    }
    double xFactor = state.viewport.getWidth() / state.window.getWidth();
    double yFactor = state.viewport.getHeight() / state.window.getHeight();
    double xSign = sign(xFactor);
    double ySign = sign(yFactor);
    double min = Math.min(Math.abs(xFactor), Math.abs(yFactor));
    state.viewport.setSize(
        (int) ((state.window.width * min * xSign) + 0.5),
        (int) ((state.window.height * min * ySign) + 0.5)
    );
  }

  /**
   * Multiplies each extent by its ratio and adds 0.5 before truncating: width 100 with 3/2 becomes
   * 150, and width 5 with 1/2 becomes 3.
   */
  private void scaleRectangle(Rectangle bounds, int xNum, int xDenom, int yNum, int yDenom)
  {
    Dimension size = bounds.getSize();
    bounds.setSize(
        (int) ((size.getWidth() * xNum / xDenom) + 0.5),
        (int) ((size.getHeight() * yNum / yDenom) + 0.5)
    );
  }

  /**
   * Takes the decoder for the given charset from hintValue, as drawText does.
   */
  public final String decodeString(int charset, byte data[])
  {
    return hintValue.getCharsetDecoder(charset).decode(data);
  }

  /**
   * Every color this class installs passes through here.
   */
  public final Color convertColor(Color color)
  {
    return hintSource.convert(color);
  }

  /**
   * Reads little-endian 16-bit glyph codes, so bytes {0x41, 0x00} give 0x41. An odd trailing byte
   * is ignored.
   */
  private GlyphVector createGlyphVector(byte data[])
  {
    int chars[] = new int[data.length / 2];
    for (int i = 0; i < chars.length; i++)
    {
      chars[i] = ((((int) data[(i * 2) + 1]) & 0x00FF) << 8) | (((int) data[(i * 2)]) & 0x00FF);
    }
    return state.font.getFont().createGlyphVector(graphics.getFontRenderContext(), chars);
  }

  /**
   * A non-solid brush always counts as a change. A solid brush counts as a change when its color
   * does not equal the pen color or, with no pen color, when the brush has any color; a red brush
   * with a red pen gives false.
   */
  public boolean hasBrushColorChange()
  {

    boolean out = true;
    Paint2 pt = state.brush;
    if (pt instanceof SolidColorPaint)
    {
      if (state.pen != null && state.pen.getColor() != null)
      {
        out = !state.pen.getColor().equals(((SolidColorPaint) pt).getColor());
      }
      else
      {
        out = ((SolidColorPaint) pt).getColor() != null;
      }

    }
    return out;
  }

  public Graphics2D getGraphics()
  {
    return this.graphics;
  }

  public GraphicsCanvas getCanvas()
  {
    return this.canvas;
  }

  public GraphicsState getState()
  {
    return this.state;
  }

  /**
   * Input for mapping modes 2 to 6; changing it does not rebuild the page transform until the next
   * mapping or extent change.
   */
  public double getViewWidth()
  {
    return this.viewWidth;
  }

  public void setViewWidth(double viewWidth)
  {
    this.viewWidth = viewWidth;
  }

  public double getViewHeight()
  {
    return this.viewHeight;
  }

  public void setViewHeight(double viewHeight)
  {
    this.viewHeight = viewHeight;
  }

  public Dimension getWindowSize()
  {
    return this.windowSize;
  }

  /**
   * Read by setMappingMode in mode 7 and by XOR and difference clips.
   */
  public void setWindowSize(Dimension windowSize)
  {
    this.windowSize = windowSize;
  }

  public Dimension getViewportSize()
  {
    return this.viewportSize;
  }

  public void setViewportSize(Dimension viewportSize)
  {
    this.viewportSize = viewportSize;
  }

  public boolean isUseDeviceUnits()
  {
    return this.useDeviceUnits;
  }

  public void setUseDeviceUnits(boolean useDeviceUnits)
  {
    this.useDeviceUnits = useDeviceUnits;
  }

  public float getScaleFactor()
  {
    return this.scaleFactor;
  }

  public void setScaleFactor(float scaleFactor)
  {
    this.scaleFactor = scaleFactor;
  }


  /**
   * Writes the raw bytes of an image record: the payload of a Section when it is PixelData or a
   * BufferAccessor, or the content of an ObjectReference. The two type checks are independent, and
   * any other record writes nothing.
   */
  public static void saveImageToFile(ImageRecordRef r, String path)
  {
    if (r.getRecord() instanceof Section)
    {
      Section section = (Section) r.getRecord();
      if (section.getPayload() instanceof PixelData)
      {
        PixelData pix = (PixelData) section.getPayload();
        byte[] r2 = pix.getPixels();
        writeBytes(r2, path);
      }
      else if (section.getPayload() instanceof BufferAccessor)
      {
        BufferAccessor pix = (BufferAccessor) section.getPayload();
        byte[] r2 = pix.getBytes();
        writeBytes(r2, path);
      }
    }

    if (r.getRecord() instanceof ObjectReference)
    {
      ObjectReference pix = ((ObjectReference) r.getRecord());
      byte[] r2 = pix.getContent().toByteArray();
      writeBytes(r2, path);
    }
  }

  /**
   * Writes the whole array to path through FileStream2 and then closes the stream.
   */
  public static void writeBytes(byte[] r2, String path)
  {
    FileStream2 f = new FileStream2(path, 4, 3);
    f.write(r2, 0, r2.length);
    f.close();
  }

  public Collection<MetafileRecord> getMetafileRecords()
  {
    return metafileRecords;
  }

  /**
   * Supplies the records that resolveFontName searches for a font name.
   */
  public void setMetafileRecords(Collection<MetafileRecord> metafileRecords)
  {
    this.metafileRecords = metafileRecords;
  }
}
