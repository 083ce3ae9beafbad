/*
 * Replays metafile drawing commands onto a Java2D Graphics2D taken from a GraphicsContext,
 * covering mapping modes, paths, clip regions, stock and table objects, raster operations and
 * positioned glyph runs. Every command reads and writes one mutable GraphicsState, which saveState
 * and restoreState push and pop. Point transforms run world, then mapping, then device, and every
 * change to them goes through applyTransform, which also rebuilds the clip. Pens, brushes and
 * fonts are pushed into the Graphics2D lazily, and the fillMode and textMode caches record what
 * was pushed last, so any setter that changes them must reset those caches before the next draw.
 * Path commands either build state.path while inPath is set or draw at once, and the current point
 * is always kept in logical coordinates.
 */
package com.aspose.tasks.private_.render;

import com.aspose.tasks.private_.blend.AndNotContext;
import com.aspose.tasks.private_.blend.ColorBurnContext;
import com.aspose.tasks.private_.blend.ColorDodgeContext;
import com.aspose.tasks.private_.blend.CustomComposite;
import com.aspose.tasks.private_.blend.DifferenceContext;
import com.aspose.tasks.private_.blend.ExclusionContext;
import com.aspose.tasks.private_.blend.HardLightContext;
import com.aspose.tasks.private_.blend.ImplyContext;
import com.aspose.tasks.private_.blend.MultiplyContext;
import com.aspose.tasks.private_.blend.NandContext;
import com.aspose.tasks.private_.blend.NotOrContext;
import com.aspose.tasks.private_.blend.OrContext;
import com.aspose.tasks.private_.blend.PaintComposite;
import com.aspose.tasks.private_.blend.XorContext;
import com.aspose.tasks.private_.blend.XorContext2;
import com.aspose.tasks.private_.capture.TextCollectingGraphics;
import com.aspose.tasks.private_.exceptions.BmpException;
import com.aspose.tasks.private_.exceptions.ImageException2;
import com.aspose.tasks.private_.font.FontUtils;
import com.aspose.tasks.private_.font2.FontFamily;
import com.aspose.tasks.private_.font2.FontLoader;
import com.aspose.tasks.private_.font2.GraphicsContext;
import com.aspose.tasks.private_.font2.RegionShape;
import com.aspose.tasks.private_.fontsource.FontNameProvider;
import com.aspose.tasks.private_.glyph.GlyphFlags;
import com.aspose.tasks.private_.gradient.CompositingState;
import com.aspose.tasks.private_.gradient.Matrix2;
import com.aspose.tasks.private_.graphics.GraphicsUnits;
import com.aspose.tasks.private_.hints.RenderHintSet;
import com.aspose.tasks.private_.hints.TextRenderMode;
import com.aspose.tasks.private_.metafile2.ImageInfo;
import com.aspose.tasks.private_.metafile2.Metafile;
import com.aspose.tasks.private_.metafile2.OpenTypeSource;
import com.aspose.tasks.private_.metafile3.FontInfo;
import com.aspose.tasks.private_.metafile3.FontSpec;
import com.aspose.tasks.private_.metafile3.Pattern2;
import com.aspose.tasks.private_.une.ColorPaint;
import com.aspose.tasks.private_.une.GlyphRun;
import com.aspose.tasks.private_.une.LinearSystem;
import com.aspose.tasks.private_.une.PaintSource;
import com.aspose.tasks.private_.une.PatternPaint;
import com.aspose.tasks.private_.une.TextRun;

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

/**
 * Abstract base for the interpreter. The constructor fully sets up transforms, clip tracking,
 * hints, composites and the default brush, pen and font, so drawing calls are valid as soon as it
 * returns.
 */
public abstract class GraphicsRenderer {
   // Stock objects, selected by object handles with the high bit set
   static final Object[] defaultObjects = new Object[] {
      new ColorPaint(Color.WHITE),
      new ColorPaint(Color.LIGHT_GRAY),
      new ColorPaint(Color.GRAY),
      new ColorPaint(Color.DARK_GRAY),
      new ColorPaint(Color.BLACK),
      new ColorPaint(null),
      new PatternPaint(PatternPaint.createStroke(0, 0), Color.WHITE),
      new PatternPaint(PatternPaint.createStroke(0, 0), Color.BLACK),
      new PatternPaint(PatternPaint.createStroke(5, 0), null),
      null,
      new FontSpec("Tahoma", Font.PLAIN, 12),
      new FontSpec("Tahoma", Font.PLAIN, 12),
      new FontSpec("Tahoma", Font.PLAIN, 12),
      new FontSpec("Tahoma", Font.BOLD, 12),
      new FontSpec("Tahoma", Font.PLAIN, 12),
      null,
      new FontSpec("Tahoma", Font.PLAIN, 12),
      new FontSpec("Tahoma", Font.PLAIN, 12),
      null,
      null
   };

   /**
    * Face names compared case-insensitively in drawGlyphs. Text in a matching face is moved into
    * the 0xF000 character range, unless the font-substitution branch replaces the font first.
    */
   static final String[] symbolFontNames = new String[] {
      "Wingdings", "Wingdings 1", "Wingdings 2",
      "Symbol", "Webdings", "MT Extra"
   };

   /**
    * Each composite below wraps a factory that Java2D calls for every compositing pass, passing
    * source and destination colour models. They are shared static instances, reached by index
    * through compositesByMode and named directly by drawRasterOp.
    */
   public static final Composite darkenComposite =
   new CustomComposite(new CustomComposite.CompositeContextFactory() {
      // Builds a fresh context for each compositing pass, so no per-pass data is carried over
      // between fills.
      @Override
      public CompositeContext createContext(ColorModel src, ColorModel dst, RenderingHints hints) {
         return new NotOrContext(src, dst, hints);
      }
   });
   public static final Composite colorBurnComposite =
   new CustomComposite(new CustomComposite.CompositeContextFactory() {
      @Override
      public CompositeContext createContext(ColorModel src, ColorModel dst, RenderingHints hints) {
         return new ColorBurnContext(src, dst, hints);
      }
   });
   public static final Composite xorComposite =
   new CustomComposite(new CustomComposite.CompositeContextFactory() {
      @Override
      public CompositeContext createContext(ColorModel src, ColorModel dst, RenderingHints hints) {
         return new XorContext(src, dst, hints);
      }
   });
   public static final Composite differenceComposite =
   new CustomComposite(new CustomComposite.CompositeContextFactory() {
      @Override
      public CompositeContext createContext(ColorModel src, ColorModel dst, RenderingHints hints) {
         return new DifferenceContext(src, dst, hints);
      }
   });
   public static final Composite lightenComposite =
   new CustomComposite(new CustomComposite.CompositeContextFactory() {
      @Override
      public CompositeContext createContext(ColorModel src, ColorModel dst, RenderingHints hints) {
         return new AndNotContext(src, dst, hints);
      }
   });
   public static final Composite overlayComposite =
   new CustomComposite(new CustomComposite.CompositeContextFactory() {
      @Override
      public CompositeContext createContext(ColorModel src, ColorModel dst, RenderingHints hints) {
         return new XorContext2(src, dst, hints);
      }
   });
   public static final Composite screenComposite =
   new CustomComposite(new CustomComposite.CompositeContextFactory() {
      @Override
      public CompositeContext createContext(ColorModel src, ColorModel dst, RenderingHints hints) {
         return new OrContext(src, dst, hints);
      }
   });
   public static final Composite hardLightComposite =
   new CustomComposite(new CustomComposite.CompositeContextFactory() {
      @Override
      public CompositeContext createContext(ColorModel src, ColorModel dst, RenderingHints hints) {
         return new HardLightContext(src, dst, hints);
      }
   });
   public static final Composite addComposite =
   new CustomComposite(new CustomComposite.CompositeContextFactory() {
      @Override
      public CompositeContext createContext(ColorModel src, ColorModel dst, RenderingHints hints) {
         return new NandContext(src, dst, hints);
      }
   });
   public static final Composite exclusionComposite =
   new CustomComposite(new CustomComposite.CompositeContextFactory() {
      @Override
      public CompositeContext createContext(ColorModel src, ColorModel dst, RenderingHints hints) {
         return new ExclusionContext(src, dst, hints);
      }
   });
   public static final Composite colorDodgeComposite =
   new CustomComposite(new CustomComposite.CompositeContextFactory() {
      @Override
      public CompositeContext createContext(ColorModel src, ColorModel dst, RenderingHints hints) {
         return new ColorDodgeContext(src, dst, hints);
      }
   });
   public static final Composite softLightComposite =
   new CustomComposite(new CustomComposite.CompositeContextFactory() {
      @Override
      public CompositeContext createContext(ColorModel src, ColorModel dst, RenderingHints hints) {
         return new ImplyContext(src, dst, hints);
      }
   });
   public static final Composite multiplyComposite =
   new CustomComposite(new CustomComposite.CompositeContextFactory() {
      @Override
      public CompositeContext createContext(ColorModel src, ColorModel dst, RenderingHints hints) {
         return new MultiplyContext(src, dst, hints);
      }
   });
   /**
    * Composite, which draws source over destination
    */
   public static final Composite srcOverComposite = AlphaComposite.SrcOver;

   /**
    * Null composite
    */
   public static final Composite noComposite = null;


   // Composites indexed by raster operation mode
   private static final Composite[] compositesByMode = {
      noComposite,
      noComposite,
      xorComposite,
      hardLightComposite,
      colorBurnComposite,
      lightenComposite,
      exclusionComposite,
      overlayComposite,
      addComposite,
      differenceComposite,
      colorDodgeComposite,
      multiplyComposite,
      darkenComposite,
      srcOverComposite,
      softLightComposite,
      screenComposite,
      noComposite,
   };

   /**
    * Runs parallel to compositesByMode, with 17 entries each, and is indexed by state.rasterOp. A
    * true entry switches off both shape and text antialiasing while that raster op is active, for
    * example index 2, which holds xorComposite. Indices outside 1..16 never read it.
    */
   private static final boolean[] antialiasOffModes = {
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

   static byte[][] encodedBytes = {{114, 51, -77, 86, -46, -66, 13, -33, -100, 34, 90, -50, 90, -83, -60, -68, 33, -117, 118, 56,
            30, -11, 51, 109, -7, -110, 78, 117, -36, -30, -106, 117},
            {116, 51, -79, 86, -46, -66, 4, -33, -112, 34, 95, -50, 78, -83, -99, -68, 112, -117, 105, 56, 77, -11, 96,
            109, -80, -110}, {23, 51}, {25, 51},
            {116, 51, -84, 86, -38, -66, 9, -33, -114, 34, 85, -50, 65, -83, -42, -68, 59, -117, 35, 56, 66, -11, 126,
            109, -8, -110, 74, 117, -33, -30, -52, 117, 0, -21},
            {23, 51, -31, 86, -9, -66, 3, -33, -102, 34, 82, -50, 89, -83, -100, -68, 87, -117, 83, 56, 93, -11, 37,
            109, -108, -110, 116, 117, -39, -30, -117, 117}};

   /**
    * Static and shared by all renderers. Keyed by face name, it stores the result of
    * FontUtils.isSymbolFont, so each face is looked up only once per process.
    */
   private static Map<String, Boolean> fontAvailabilityCache = new HashMap<>();
   /**
    * Text drawn so far. Not null only when the target graphics
    * is a TextCollectingGraphics.
    */
   public List<TextRun> textRecords = null;
   /**
    * Current state of graphics interpreter
    */
   GraphicsState state = new GraphicsState();
   /**
    * Stack of saved states
    */
   Stack<GraphicsState> stateStack = new Stack<GraphicsState>();
   /**
    * Current logical position
    */
   Point currentPoint = new Point(0, 0);
   /**
    * Are we now in path definition mode
    */
   boolean inPath = false;
   /**
    * Table of graphics objects
    */
   ArrayList<Object> objectTable;
   /*
   * Hints, taken from the target graphics.
   */
   Object antialiasHint;
   /**
    * Text antialias value captured from the target in the constructor, or DEFAULT when it was
    * unset. It is restored whenever the current raster op and font ask for no special text mode.
    */
   Object textAntialiasHint;
   /**
    * Can stay null. In that case the ClearType and antialiased font branches fall back to a
    * contrast of 140, and the other branches leave the contrast hint alone.
    */
   Object lcdContrast;
   /**
    * Chosen in the constructor by whether the os.name property contains "win".
    */
   Object lcdTextHint;
   /**
    * Coefficients for the metric and English mapping modes
    */
   double unitsX, unitsY;
   /**
    * Scale factor
    */
   float scale = 1;
   /**
    * View size
    */
   Dimension viewSize;
   /**
    * Base size of the picture
    */
   Dimension baseSize;
   /**
    * Forced mode: text is always drawn in outline mode.
    */
   boolean forcedMode = false;

   /**
    * Supplies a decoder for each charset, used to turn glyph bytes into text and to learn how many
    * bytes make one character. The default is replaced by a TextRenderMode found in the target's
    * hints.
    */
   TextRenderMode encodingProvider;

   /**
    * Consulted in order by resolveFontName. Only entries that are FontNameProvider instances
    * count.
    */
   private Collection<ImageInfo> fontResolvers;

   /**
    * Records which paint the Graphics2D currently carries, 0 meaning unknown. The prepare methods
    * return early when the mode already matches, so a setter that changes the pen, brush or
    * colours must clear it, or stale paint is used.
    */
   private int fillMode = 0;
   private final static int fillStroke = 1;
   private final static int fillPathFill = 2;
   private final static int fillPaintFill = 3;
   private final static int fillPaintStroke = 4;
   private final static int fillStrokeDefault = 5;
   /**
    * Cache for applyFont. 0 forces the font to be applied again; after that it holds 2 for mode 1
    * and 1 for any other mode.
    */
   private int textMode = 0;
   private final static int textTile = 1;
   private final static int textOutline = 2;
   /**
    * Maps every colour through mapColor. It is never null once the constructor has run.
    */
   private RenderHintSet colorTransform = null;
   /**
    * Per-instance copy of compositesByMode. Slots 1 and 16 are replaced by PaintComposites of
    * mapped black and mapped white, so those two modes also honour the colour transform.
    */
   private Composite[] activeComposites = null;
   /**
    * The surface transform followed by the sample transform. It is copied into deviceTransform,
    * which is the outermost stage of every transform set on the graphics.
    */
   protected AffineTransform baseTransform = new AffineTransform();
   /**
    * Last stage of every graphics transform. Strokes that do not draw directly are drawn under
    * this transform alone.
    */
   protected AffineTransform deviceTransform;
   protected AffineTransform scratchTransform;
   protected Graphics2D graphics;
   protected GraphicsContext surface;
   /**
    * Supplies an outer clip, held in base-transform terms, which updateClip intersects with
    * state.clip.
    */
   private ClipTracker clipper;
   /**
    * Built once with an identity matrix; applyClipState reapplies it to the surface.
    */
   private CompositingState clipTool;

   protected GraphicsRenderer(GraphicsContext surface, Matrix2 sampleTransform) {
      // The surface's own transform comes first. The sample transform is pre-concatenated next, so
      // it acts on points after the surface transform: with a surface scale of 2 and a sample
      // translation of 10, point (1,0) goes to (2,0) and then to (12,0).
      if (surface.getTransform2() != null) {
         baseTransform.concatenate(surface.getTransform2().toAffineTransform());
      }

      if (sampleTransform != null) {
         baseTransform.preConcatenate(sampleTransform.toAffineTransform());
      }

      this.surface = surface;
      this.graphics = surface.getGraphics2D();
      clipTool = new CompositingState(this.surface, Matrix2.DEFAULT, false);
      this.clipper = new ClipTracker(this.surface.getGraphics2D(), baseTransform);
      // The surface's world transform is set to the combined base transform and its third
      // transform is reset to a copy of identity, so both start from the same reference as
      // deviceTransform.
      this.surface.setWorldTransform(Matrix2.fromAffineTransform(baseTransform));
      this.surface.setTransform3(Matrix2.DEFAULT.copy());
      deviceTransform = new AffineTransform(baseTransform);
      scratchTransform = new AffineTransform();

      // no rotation or shear
      if (baseTransform.getShearX() == 0 && baseTransform.getShearY() == 0) {
         // The default text antialias hint is forced only when the base transform has no rotation
         // or shear.
         graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                                   RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT);
      }

      objectTable = new ArrayList<>();

      // Text runs are recorded only when drawing into a TextCollectingGraphics; otherwise
      // textRecords stays null and drawGlyphs skips recording.
      if (graphics instanceof TextCollectingGraphics) {
         textRecords = new ArrayList<>();
      }

      // The colour hint may arrive as a ready RenderHintSet or as a raw Map. A Map that
      // RenderHintSet rejects with BmpException is dropped, so the fallback below takes over.
      Object tt = graphics.getRenderingHint(RenderHintSet.HINT_KEY);
      if (tt != null) {
         if (tt instanceof RenderHintSet) {
            colorTransform = (RenderHintSet) tt;
         } else if (tt instanceof Map<?, ?>) {

            try {
               colorTransform = new RenderHintSet((Map) tt);
            } catch (BmpException ex) {
               colorTransform = null;
            }
         }
      }

      if (colorTransform == null) {
         colorTransform = new RenderHintSet(1);
      }

      // Cloned so that the per-instance PaintComposites placed in slots 1 and 16 never touch the
      // static table shared by all renderers.
      activeComposites = (Composite[])compositesByMode.clone();
      activeComposites[1] = new PaintComposite(mapColor(Color.black));
      activeComposites[16] = new PaintComposite(mapColor(Color.white));

      encodingProvider = TextRenderMode.DEFAULT;

      // A TextRenderMode hint on the target overrides the default decoder source; any other kind
      // of value is ignored.
      Object em = graphics.getRenderingHint(TextRenderMode.HINT_KEY);
      if (em != null && em instanceof TextRenderMode) {
         encodingProvider = (TextRenderMode) em;
      }

      if (System.getProperty("os.name").indexOf("win") >= 0) {
         lcdTextHint = RenderingHints.VALUE_TEXT_ANTIALIAS_GASP;
      } else {
         lcdTextHint = RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB;
      }

      RenderingHints hints = graphics.getRenderingHints();

      // Shape and text antialias values are captured once here; apply/resetRenderHints write them
      // back whenever no raster op or font rule overrides them.
      this.antialiasHint =
            hints.get(RenderingHints.KEY_ANTIALIASING);
      if (antialiasHint == null) {
         antialiasHint = RenderingHints.VALUE_ANTIALIAS_ON;
      }

      this.textAntialiasHint =
            hints.get(RenderingHints.KEY_TEXT_ANTIALIASING);
      if (textAntialiasHint == null) {
         textAntialiasHint =
               RenderingHints.VALUE_TEXT_ANTIALIAS_DEFAULT;
      }

      this.lcdContrast = hints.get(RenderingHints.KEY_TEXT_LCD_CONTRAST);

      // Uses stock handles, so objectTable is still empty afterwards. Fill and stroke colours are
      // set separately because glyph backgrounds and text colour are read from them, not from the
      // brush or pen.
      int base = 0x80000000;
      selectObject(base | 0); // select white brush
      selectObject(base | 7); // select black pen
      selectObject(base | 0x0D); // select system font
      setFillColor(Color.WHITE); // set fill color
      setStrokeColor(Color.BLACK); // set stroke color

      // Drawing starts with plain source-over compositing until a raster op is applied by a
      // prepare method.
      graphics.setComposite(srcOverComposite);
   }

   /**
    * Returns -1, 0 or 1. fitExtent uses it to keep each axis's direction while taking the smaller
    * magnitude.
    */
   private static double sign(double a) {
      if (a < 0) {
         return -1;
      } else if (a > 0) {
         return 1;
      }

      return 0;
   }

   /**
    * Reapplies the stored compositing and clip state to the surface, then points the clip tracker
    * at the surface's current Graphics2D.
    */
   public void applyClipState() {
      clipTool.apply(surface);
      clipper.setGraphics(surface.getGraphics2D());
   }

   /**
    * Save current state of graphics interpreter
    */
   public void saveState() {
      // The live state object is pushed and work continues on a clone, so restoreState(-1) brings
      // back exactly the values in force at this call. How deep the copy goes is decided by
      // GraphicsState.clone.
      stateStack.push(state);
      state = (GraphicsState) state.clone();
   }

   /**
    * Restore current state of graphics interpreter.
    * Restore count must be negative: -1 restores the previous state.
    */
   public void restoreState(int count) {
      // Both caches are cleared because the restored state may hold a different pen, brush or
      // font. A count of -3 pops up to three states, stopping early when the stack empties. A
      // count of 0 or more pops nothing but still clears the caches and reapplies the transform.
      fillMode = 0;
      textMode = 0; // force update of graphics state

      while (count++ < 0) {
         if (stateStack.isEmpty()) {
            break;
         }

         state = stateStack.pop();
      }

      // Pushes the restored world transform and clip back into the graphics, which still hold the
      // values of the state that was popped.
      applyCurrentTransform();
   }

   /**
    * Set transformation for current state or all future states.
    */
   public void combineTransform(AffineTransform xform, int mode) {
      // Mode 1 resets the world transform to identity, 2 and 3 combine it with xform, and any
      // other mode replaces it with a copy of xform.
      AffineTransform result = null;

      switch (mode) {
         case 1: // identity
            result = new AffineTransform();
            break;
         case 2: // right multiply
         {
            if (state.worldTransform != null) {
               result = (AffineTransform) state.worldTransform.clone();
               // With concatenate, xform acts on points first and the existing world transform
               // afterwards.
               result.concatenate(xform);
            } else {
               result = (AffineTransform) xform.clone();
            }

            break;
         }
         case 3: // left multiply
         {
            result = (AffineTransform) xform.clone();

            if (state.worldTransform != null) {
               // Here the existing world transform acts first and xform afterwards.
               result.concatenate(state.worldTransform);
            }

            break;
         }
         default: {
            result = (AffineTransform) xform.clone();
         }
      }

      applyTransform(result);
   }

   /**
    * Set logical device origin
    */
   void setOrigin(int x, int y) {
      // Every origin or extent change calls updateMapping, which rebuilds the mapping only for map
      // modes 1 to 8.
      state.viewport.setLocation(x, y);
      updateMapping();
   }

   /**
    * Move logical device origin by dx and dy
    */
   public void moveOrigin(int dx, int dy) {
      setOrigin(state.viewport.x + dx, state.viewport.y + dy);
   }

   /**
    * Same as setOrigin, but moves the window rectangle instead of the viewport.
    */
   void setWindowOrigin(int x, int y) {
      state.window.setLocation(x, y);
      updateMapping();
   }

   public void moveWindowOrigin(int dx, int dy) {
      setWindowOrigin(state.window.x + dx, state.window.y + dy);
   }

   public void setOrigin(Point pos) {
      state.viewport.setLocation(pos);
      updateMapping();
   }

   public void setExtent(Dimension size) {
      // Extents are changed in place on the current state, so saved states on the stack keep their
      // own extents.
      state.viewport.setSize(size);
      updateMapping();
   }

   public void setWindowOrigin(Point pos) {
      state.window.setLocation(pos);
      updateMapping();
   }

   public void setWindowExtent(Dimension size) {
      state.window.setSize(size);
      updateMapping();
   }

   /**
    * Apply fractions to get new extent.
    */
   public void scaleExtent(int n1, int d1, int n2, int d2) {
      // Scales the viewport extent by n1/d1 horizontally and n2/d2 vertically, then lets isotropic
      // mode adjust the window before the mapping is rebuilt.
      scaleRect(state.viewport, n1, d1, n2, d2);
      fitExtent();
      updateMapping();
   }

   /**
    * Apply fractions to get new window extent.
    */
   public void scaleWindowExtent(int n1, int d1, int n2, int d2) {
      // Same as scaleExtent, but for the window rectangle.
      scaleRect(state.window, n1, d1, n2, d2);
      fitExtent();
      updateMapping();
   }

   public void setMapMode(int mode) {
      // Extents are reset only on a real mode change and never in forced mode. The mode itself is
      // stored in every case.
      if ((mode != state.mapMode) && !forcedMode) {
         switch (mode) {
            case 7:  // MM_ISOTROPIC
               // Isotropic mode starts from the view size with its height negated, and a viewport
               // ten times the base size. Example: viewSize 800x600 and baseSize 200x150 give a
               // window of 800x-600 and a viewport of 2000x1500. Both sizes must be set
               // beforehand.
               state.window.setSize(viewSize.width, -viewSize.height);
               state.viewport.setSize(baseSize.width * 10, baseSize.height * 10);
               break;
            case 8:  // MM_ANISOTROPIC
               // Anisotropic mode starts at 1:1 until the extents are set explicitly.
               state.window.setSize(1, 1);
               state.viewport.setSize(1, 1);
               break;
            default: /* do nothing */
               break;
         }
      }

      state.mapMode = mode;
      fitExtent();
      updateMapping();
   }

   /**
    * A copy is stored, so later changes to the caller's object do not reach the state. Null resets
    * the world transform to identity.
    */
   public void setTransform(AffineTransform xform) {
      if (xform != null) {
         applyTransform((AffineTransform) xform.clone());
      } else {
         applyTransform(new AffineTransform());
      }
   }

   /**
    * Set new clipping region.
    */
   public void setClip(Shape region) {
      // Replaces the clip outright; the shape is used as given, without applying the user
      // transform.
      setClipRegion(region);
   }

   /**
    * Combine current clipping region with new with
    * a given operation.
    */
   public void applyClip(Shape p, int mode) throws BmpException {
      Shape s;

      // Transform the region with the current user transform.
      if (state.userTransform != null) {
         // The region is moved into the same space as state.clip and state.path, which both hold
         // points that have already passed through the user transform.
         s = state.userTransform.createTransformedShape(p);
      } else {
         s = p;
      }

      combineClip(s, mode);
   }

   /**
    * A null clip means no clipping at all, so each mode handles null on either side explicitly.
    * Any mode outside 1 to 5 throws BmpException and leaves the clip unchanged.
    */
   public void combineClip(Shape r, int mode) throws BmpException {
      Shape clip = state.clip;

      switch (mode) {
         case 1:  // RGN_AND
         {
            if (clip != null) {
               // AND with a null region keeps the existing clip. When there is no clip yet, the
               // result is the region itself.
               if (r == null) {
                  return;
               }

               Area clipArea = new Area(clip);
               clipArea.intersect(new Area(r));

               setClipRegion(clipArea);
            } else {
               setClipRegion(r);
            }

            break;
         }
         case 2:  // RGN_OR
         {
            if (clip != null) {
               // OR with an unbounded region removes clipping. When there is no clip, the branch
               // does nothing, because the whole area is already open.
               if (r == null) {
                  setClipRegion(null);
                  return;
               }

               Area clipArea = new Area(clip);
               clipArea.add(new Area(r));

               setClipRegion(clipArea);
            }

            break;
         }
         case 3: {
            // RGN_XOR
            if (clip == null) {
               // XOR and DIFF stand in the view rectangle at the origin for a null side, so
               // viewSize must be set. Example: with no clip, DIFF of a 10x10 square leaves the
               // view minus that square.
               clip = new Rectangle(new Point(0, 0), viewSize);
            }

            if (r == null) {
               r = new Rectangle(new Point(0, 0), viewSize);
            }

            Area clipArea = new Area(clip);
            clipArea.exclusiveOr(new Area(r));
            setClipRegion(clipArea);
            break;
         }

         case 4: {
            // RGN_DIFF

            if (clip == null) {
               clip = new Rectangle(new Point(0, 0), viewSize);
            }

            if (r == null) {
               r = new Rectangle(new Point(0, 0), viewSize);
            }

            Area clipArea = new Area(clip);
            clipArea.subtract(new Area(r));
            setClipRegion(clipArea);
            break;
         }

         case 5: // RGN_COPY
            // COPY accepts null, which removes clipping.
            setClipRegion(r);
            break;
         default:
            throw new BmpException("Unknown region operation");
      }
   }

   /**
    * Apply the pending clip path, which was saved
    * as the current path.
    */
   public void applyPendingClip(int mode) throws BmpException {
      // The pending path is consumed: after clipping with it, state.path is cleared and cannot be
      // stroked or filled.
      if (state.path != null) {
         combineClip(state.path, mode);
         state.path = null;
      }
   }

   public void translateClip(int offX, int offY) {
      // The offset is applied in the clip's own coordinates; with no clip there is nothing to
      // move.
      if (state.clip == null) {
         return;
      }

      AffineTransform xform =
            AffineTransform.getTranslateInstance(offX, offY);
      setClipRegion(xform.createTransformedShape(state.clip));
   }

   public void setWindingRule(int mode) {
      // Mode 2 sets opaqueBackground, which makes drawGlyphs paint a fill-colour rectangle behind
      // each run. fillMode is cleared so the next prepare method pushes its paint again.
      state.opaqueBackground = mode == 2;
      fillMode = 0;
   }

   public void setStrokeCap(int mode) {
      // The cap is only stored here; nothing in this method reapplies the pen.
      state.strokeCap = mode;

   }

   public void setFillColor(Color color) {
      // do not force to update Paint for graphics2d here
      state.fillColor = mapColor(color);
      fillMode = 0;
   }

   public void setStrokeColor(Color color) {
      state.strokeColor = mapColor(color);

      // Only a cached text paint can hold the old stroke colour, so the cache is cleared only in
      // that case.
      if (fillMode == fillPaintStroke) {
         fillMode = 0;
      }
   }

   public void setTextAlign(int flags) {
      // drawGlyphs reads bit 1 for current-point use, bits 6 for horizontal alignment and bits
      // 0x18 for vertical alignment.
      state.textAlign = flags;
   }

   public void setCharSpacing(int extra) {
      // Applied in drawGlyphs only to runs that carry no explicit widths.
      state.charSpacing = extra;
   }

   /**
    * Set pen thickness
    */
   public void setPenWidth(float width) {
      // Clamp width to 1..100
      if (width < 1) {
         // Clamped, for example 0.5 becomes 1 and 150 becomes 100.
         width = 1f;
      }

      if (width > 100) {
         width = 100f;
      }

      state.penWidth = width;
   }

   /**
    * The path holds points already in user-transformed space, and the fill and stroke helpers
    * apply the user transform again. Mapping back through the inverse therefore makes the shape
    * land once. A non-invertible transform leaves the path as stored.
    */
   Shape getUserPath() {

      // Transform path from device space to user space
      if (state.userTransform != null) {
         try {
            return state.userTransform.createInverse().createTransformedShape(
                  state.path);
         } catch (NoninvertibleTransformException alwaysIgnored) {
            // do nothing
         }
      }

      return state.path;
   }

   /**
    * The path is stroked but kept, so it can still be filled or clipped afterwards.
    */
   public void strokeCurrentPath() {
      if (state.path == null) {
         return;
      }

      drawShapeStroke(getUserPath());
   }

   public void fillCurrentPath() {
      if (state.path == null) {
         return;
      }

      // The brush is pushed before filling; prepareFill returns early if it is already active.
      prepareFill();
      fillShapeTransform(getUserPath());
   }

   /**
    * Replace all curves in the current path by sequences
    * of the lines.
    */
   public void flattenPath() {
      // The flatness tolerance is one thousandth of the bounds' width plus height. Example:
      // 300x200 bounds give 0.5 units. Any exception leaves the path unchanged.
      if (state.path == null) {
         return;
      }

      try {
         GeneralPath gp = new GeneralPath(state.path.getWindingRule());

         // Set precision of the flatness
         Rectangle r = state.path.getBounds();
         double d = r.getWidth() + r.getHeight();
         double flatnessThreshold = d / 1000;

         gp.append(state.path.getPathIterator(null, flatnessThreshold), false);

         state.path = gp;
      } catch (Exception alwaysIgnored) {
         // do nothing
      }
   }

   /**
    * Append the path with given points
    */
   void pathMoveTo(int x, int y) {
      // The point goes through the user transform before entering the path, matching every other
      // path builder. state.path must exist, which beginPath ensures.
      if (state.userTransform != null) {
         Point2D.Float p1 = new Point2D.Float(x, y);
         state.userTransform.transform(p1, p1);
         state.path.moveTo(p1.x, p1.y);
      } else {
         state.path.moveTo(x, y);
      }
   }

   /**
    * Append the path with given points
    */
   void pathLineTo(int x, int y) {
      // Same as pathMoveTo, but adds a line segment.
      if (state.userTransform != null) {
         Point2D.Float p1 = new Point2D.Float(x, y);
         state.userTransform.transform(p1, p1);
         state.path.lineTo(p1.x, p1.y);
      } else {
         state.path.lineTo(x, y);
      }
   }

   /**
    * Append the path with given points
    */
   void pathPolyline(Point[] pts) {
      // The polyline starts its own subpath at pts[0], and afterwards the path's previous end
      // point is restored with a moveTo, so later segments continue from where they were. An empty
      // array throws at index 0.
      Point2D last = state.path.getCurrentPoint();

      if (state.userTransform != null) {
         Point2D[] p = new Point2D[pts.length];
         state.userTransform.transform(pts, 0, p, 0, pts.length);

         state.path.moveTo((float) p[0].getX(), (float) p[0].getY());

         for (int i = 1; i < p.length; i++) {
            state.path.lineTo((float) p[i].getX(), (float) p[i].getY());
         }
      } else {
         state.path.moveTo(pts[0].x, pts[0].y);

         for (int i = 1; i < pts.length; i++) {
            state.path.lineTo(pts[i].x, pts[i].y);
         }
      }

      if (last != null) {
         state.path.moveTo((float) last.getX(), (float) last.getY());
      }
   }

   /**
    * Append the path with given points
    */
   void pathPolylineRange(Point[] pts, int first, int last) {
      // The whole array is transformed even though only first to last-1 is used. The lines
      // continue from the path's current point, and the logical current point moves to
      // pts[last-1].
      if (state.userTransform != null) {
         Point2D[] p = new Point2D[pts.length];
         state.userTransform.transform(pts, 0, p, 0, pts.length);

         for (int i = first; i < last; i++) {
            state.path.lineTo((float) p[i].getX(), (float) p[i].getY());
         }
      } else {
         for (int i = first; i < last; i++) {
            state.path.lineTo(pts[i].x, pts[i].y);
         }
      }

      if (first < last) {
         moveCurrentPoint(pts[last - 1].x, pts[last - 1].y);
      }
   }

   /**
    * Append the path with given points
    */
   void pathBezier(Point[] pts) {
      // pts[0] starts a new subpath and each later triple is control, control, end. Example: 4
      // points make one curve and 7 make two. The old end point is restored afterwards, as in
      // pathPolyline.
      Point2D last = state.path.getCurrentPoint();

      if (state.userTransform != null) {
         Point2D[] p = new Point2D[pts.length];
         state.userTransform.transform(pts, 0, p, 0, pts.length);
         state.path.moveTo((float) p[0].getX(), (float) p[0].getY());

         for (int i = 1; i < pts.length; i += 3) {
            state.path.curveTo((float) p[i].getX(),
                            (float) p[i].getY(),
                            (float) p[i + 1].getX(),
                            (float) p[i + 1].getY(),
                            (float) p[i + 2].getX(),
                            (float) p[i + 2].getY());
         }
      } else {
         state.path.moveTo(pts[0].x, pts[0].y);

         for (int i = 1; i < pts.length; i += 3) {
            state.path.curveTo(pts[i].x,
                            pts[i].y,
                            pts[i + 1].x,
                            pts[i + 1].y,
                            pts[i + 2].x,
                            pts[i + 2].y);
         }
      }

      if (last != null) {
         state.path.moveTo((float) last.getX(), (float) last.getY());
      }
   }

   /**
    * Append the path with given points
    */
   void pathBezierRange(Point[] pts, int first, int last) {
      // The triples begin at index first and continue from the path's current point without a new
      // subpath. The logical current point moves to pts[last-1].
      if (state.userTransform != null) {
         Point2D[] p = new Point2D[pts.length];
         state.userTransform.transform(pts, 0, p, 0, pts.length);

         for (int i = first; i < last; i += 3) {
            state.path.curveTo((float) p[i].getX(),
                            (float) p[i].getY(),
                            (float) p[i + 1].getX(),
                            (float) p[i + 1].getY(),
                            (float) p[i + 2].getX(),
                            (float) p[i + 2].getY());
         }
      } else {
         for (int i = first; i < last; i += 3) {
            state.path.curveTo(pts[i].x,
                            pts[i].y,
                            pts[i + 1].x,
                            pts[i + 1].y,
                            pts[i + 2].x,
                            pts[i + 2].y);
         }
      }

      if (first < last) {
         moveCurrentPoint(pts[last - 1].x, pts[last - 1].y);
      }
   }

   /**
    * Appended without connecting, and the path's previous end point is restored, so the shape does
    * not move where the next segment starts.
    */
   void appendShape(Shape shape) {
      Point2D last = state.path.getCurrentPoint();

      if (state.userTransform != null) {
         shape = state.userTransform.createTransformedShape(shape);
      }

      state.path.append(shape, false);

      if (last != null) {
         state.path.moveTo((float) last.getX(), (float) last.getY());
      }
   }

   /**
    * With connect set to true, the shape's first moveTo becomes a line from the path's end. The
    * new end point is mapped back to logical coordinates and truncated, for example 10.7 to 10,
    * then passed to moveTo, which also adds a moveTo segment because this runs only in path mode.
    */
   void appendClosedShape(Shape shape) {
      if (state.userTransform != null) {
         shape = state.userTransform.createTransformedShape(shape);
      }

      state.path.append(shape, true);

      Point2D p = state.path.getCurrentPoint();

      if (state.userTransform != null) {

         try {
            state.userTransform.inverseTransform(p, p);
         } catch (NoninvertibleTransformException alwaysIgnored) {
            // do nothing
         }
      }

      moveTo((int) p.getX(), (int) p.getY());
   }

   /**
    * Each non-empty polygon becomes a closed subpath; null or empty entries are skipped. After
    * closePath, Path2D reports the last subpath's start as the current point, so the logical
    * current point becomes the first vertex of the last polygon.
    */
   void pathPolygons(Point[][] allpolys) {

      for (int k = 0; k < allpolys.length; k++) {
         Point[] pts = allpolys[k];

         if ((pts == null) || (pts.length < 1)) {
            continue;
         }

         if (state.userTransform != null) {
            Point2D.Float[] p = new Point2D.Float[pts.length];
            state.userTransform.transform(pts, 0, p, 0, pts.length);

            state.path.moveTo((float) p[0].getX(), (float) p[0].getY());

            for (int j = 1; j < pts.length; j++) {
               state.path.lineTo((float) p[j].getX(), (float) p[j].getY());
            }

            state.path.closePath();
         } else {

            state.path.moveTo(pts[0].x, pts[0].y);

            for (int j = 1; j < pts.length; j++) {
               state.path.lineTo(pts[j].x, pts[j].y);
            }

            state.path.closePath();
         }
      }

      Point2D p = state.path.getCurrentPoint();

      if (p != null) {

         if (state.userTransform != null) {

            try {
               state.userTransform.inverseTransform(p, p);
            } catch (NoninvertibleTransformException alwaysIgnored) {
               // do nothing
            }
         }

         moveCurrentPoint((int) p.getX(), (int) p.getY());
      }
   }

   public void moveTo(int x, int y) {
      // In path mode the move also starts a path subpath; in every mode it moves the logical
      // current point.
      if (inPath) {
         pathMoveTo(x, y);
      }

      moveCurrentPoint(x, y);
   }

   public void lineTo(int x, int y) {
      // Outside path mode the line is drawn at once, from the current point with the current pen.
      if (inPath) {
         pathLineTo(x, y);
      } else {
         drawShapeStroke(new Line2D.Float(currentX(), currentY(), x, y));
      }

      moveCurrentPoint(x, y);
   }

   public void closePath() {
      if (inPath) {
         // Any exception from closing is swallowed.
         try {
            state.path.closePath();
         } catch (Exception alwaysIgnored) {
            // do nothing
         }
      }
   }

   public void beginPath() {
      // The new path starts at the untransformed origin, so the first lineTo has a start point.
      // Its winding rule comes from the current state.
      inPath = true;
      state.path = new GeneralPath(state.getWindingRule());
      state.path.moveTo(0.0F, 0.0F);
   }

   public void abandonPath() {
      // Clears the path, unlike stopPath, which leaves it for a later stroke, fill or clip.
      inPath = false;
      state.path = null;
   }

   /**
    * End path definition mode, but do not unwrap the
    * path yet.
    */
   public void stopPath() {
      inPath = false;
   }

   public void addPolyline(Point[] points) {
      // Fewer than two points draws nothing. Outside path mode the current point is moved to the
      // last point before stroking, so drawShapeStroke sees the final position.
      if (points.length < 2) {
         return;
      }

      if (inPath) {
         pathPolyline(points);
      } else {
         GeneralPath path = new GeneralPath(state.getWindingRule());
         path.moveTo(points[0].x, points[0].y);

         for (int i = 1; i < points.length; i++) {
            Point pt = points[i];
            path.lineTo(pt.x, pt.y);
         }

         moveTo(points[points.length - 1].x,
                points[points.length - 1].y);

         drawShapeStroke(path);
      }
   }

   public void addPolylineRange(Point[] points, int first, int count) {
      // The end index is clamped to the array. Example: first 8, count 5 on 10 points gives last
      // 10. The segment starts at the current point, not at points[first].
      int last = first + count;

      if (last > points.length) {
         last = points.length;
      }

      if (inPath) {
         pathPolylineRange(points, first, last);
      } else {
         GeneralPath path = new GeneralPath(state.getWindingRule());
         path.moveTo(currentX(), currentY());

         for (int i = first; i < last; i++) {
            Point pt = points[i];
            path.lineTo(pt.x, pt.y);
         }

         if (first < last) {
            moveTo(points[last - 1].x, points[last - 1].y);
         }
         drawShapeStroke(path);
      }
   }

   public void addPolylines(Point[][] polylines) {
      // Each polyline is handled separately, with its own subpath or its own stroke.
      for (int i = 0; i < polylines.length; i++) {
         addPolyline(polylines[i]);
      }
   }

   public void addPolylineFull(Point[] points) {
      // Draws every point from the current point, unlike addPolyline, which starts at points[0].
      addPolylineRange(points, 0, points.length);
   }

   public void addBezier(Point[] points) {
      // Needs at least a start point plus one triple. Outside path mode, points[0] starts the
      // curve.
      if (points.length < 4) {
         return;
      }

      if (inPath) {
         pathBezier(points);
      } else {
         GeneralPath path = new GeneralPath(state.getWindingRule());
         path.moveTo(points[0].x, points[0].y);

         for (int i = 1; i < points.length; i += 3) {
            Point pt1 = points[i];
            Point pt2 = points[i + 1];
            Point pt3 = points[i + 2];
            path.curveTo(pt1.x, pt1.y, pt2.x, pt2.y, pt3.x, pt3.y);
         }

         moveTo(points[points.length - 1].x, points[points.length - 1].y);
         drawShapeStroke(path);
      }
   }

   public void addBezierRange(Point[] points, int first, int count) {
      // Count is measured in curves of three points each. On overrun, last becomes the remaining
      // point count rounded down to a multiple of three. Example: first 1, count 4 on 10 points
      // gives 13, then left 9, last 9, so curves start at indices 1, 4 and 7.
      int last = first + count * 3;

      if (last > points.length) {
         int left = points.length - first;
         last = left - (left % 3);
      }

      if (inPath) {
         pathBezierRange(points, first, last);
      } else {
         GeneralPath path = new GeneralPath(state.getWindingRule());
         path.moveTo(currentX(), currentY());

         for (int i = first; i < last; i += 3) {
            Point pt1 = points[i];
            Point pt2 = points[i + 1];
            Point pt3 = points[i + 2];
            path.curveTo(pt1.x, pt1.y, pt2.x, pt2.y, pt3.x, pt3.y);
            // The current point follows each curve end, so after the loop it rests on the last end
            // point.
            moveCurrentPoint(pt3.x, pt3.y);
         }

         drawShapeStroke(path);
      }
   }

   public void addBezierFull(Point[] points) {
      // Example: 7 points give 2 curves using indices 0 to 5, starting at the current point; index
      // 6 is ignored.
      addBezierRange(points, 0, points.length / 3);
   }

   public void addShape(Shape p) {
      // In path mode the shape is added without connecting; otherwise it is stroked at once and
      // the current point stays where it was.
      if (inPath) {
         appendShape(p);
      } else {
         drawShapeStroke(p);
      }
   }

   public void addShapeMoveTo(Shape p) {
      // Like addShape, but the current point then moves to the shape's end.
      if (inPath) {
         appendClosedShape(p);
      } else {
         drawShapeStroke(p);
         PathIterator pathIterator = p.getPathIterator(null);

         if (pathIterator.isDone()) {
            return;
         }

         float lastx = currentX();
         float lasty = currentY();

         float[] coords = new float[6];

         while (!pathIterator.isDone()) {

            // SEG_CLOSE changes nothing here, so the end is the last explicit point rather than
            // the subpath's start.
            switch (pathIterator.currentSegment(coords)) {
               case PathIterator.SEG_MOVETO:
               case PathIterator.SEG_LINETO:
                  lastx = coords[0];
                  lasty = coords[1];
                  break;
               case PathIterator.SEG_QUADTO:
                  lastx = coords[2];
                  lasty = coords[3];
                  break;
               case PathIterator.SEG_CUBICTO:
                  lastx = coords[4];
                  lasty = coords[5];
                  break;
            }

            pathIterator.next();
         }

         // Coordinates are truncated to int when stored as the current point.
         moveCurrentPoint((int) lastx, (int) lasty);
      }
   }

   public void fillShape(Shape p) {
      // Fill requests are ignored while a path is being defined.
      if (inPath) {
         return;
      }

      prepareFill();
      fillShapeTransform(p);
   }

   public void fillShapeWith(Composite composite, Shape p) {
      // Used by drawRasterOp. Only the composite is swapped for this fill and then restored; the
      // brush and transform set by prepareFill stay in place. Unlike fillShape, it also runs in
      // path mode.
      prepareFill();

      Composite old = graphics.getComposite();
      graphics.setComposite(composite);
      fillShapeTransform(p);
      graphics.setComposite(old);
   }

   public void fillAndStrokePolygons(Point[][] allpolys) {
      // In path mode the polygons are added to state.path; otherwise they are filled and outlined
      // at once.
      if (inPath) {
         pathPolygons(allpolys);
      } else {

         GeneralPath path = new GeneralPath(state.getWindingRule());

         for (int k = 0; k < allpolys.length; k++) {
            Point[] pts = allpolys[k];

            if ((pts == null) || (pts.length < 1)) {
               continue;
            }

            path.moveTo(pts[0].x, pts[0].y);

            for (int j = 1; j < pts.length; j++) {
               path.lineTo(pts[j].x, pts[j].y);
            }

            path.closePath();
         }

         // After closePath this is the first vertex of the last polygon.
         Point2D p = path.getCurrentPoint();

         if (p != null) {
            moveCurrentPoint((int) p.getX(), (int) p.getY());
         }

         // Filled before stroking, so the outline is painted on top of the fill.
         prepareFill();
         fillShapeTransform(path);
         drawShapeStroke(path);
      }
   }

   public void fillAndStrokePolygon(Point[] pts) {
      // A single polygon wrapped as a one-element array.
      fillAndStrokePolygons(new Point[][]{pts});
   }

   /**
    * Render shape with transform shape with current user-to-device transform
    */
   private void strokeTransformedShape(Shape p) {
      Stroke oldStroke = graphics.getStroke();
      // Unlike drawShapeStroke, this uses prepareStrokeDefault, whose resetRenderHints forces
      // source-over even when a raster op is set.
      prepareStrokeDefault();

      // When the pen draws directly, the shape is drawn under the full user transform already on
      // the graphics.
      boolean wl = state.pen.drawsDirectly();

      if (wl) {
         graphics.draw(p);
      } else {
         // Transform path from user to device space and draw it in
         // device space
         AffineTransform pathTransform =
               (state.userTransform != null) ? state.userTransform : new AffineTransform();

         // Flip the rectangle, if transform contains flips.
         boolean cl =
               ((pathTransform.getType() & AffineTransform.TYPE_FLIP) != 0);

         // When the transform flips an axis, a copy of the rectangle is moved to its opposite edge
         // and given a negative extent on that axis before transforming.
         if (cl && (p instanceof Rectangle)) {

            Rectangle r = (Rectangle) ((Rectangle) p).clone();

            if (pathTransform.getScaleX() < 0) {
               r.x += r.width;
               r.width = -r.width;
            }

            if (pathTransform.getScaleY() < 0) {
               r.y += r.height;
               r.height = -r.height;
            }

            p = r;
         }

         // The shape is moved to device space and drawn under deviceTransform alone, so the user
         // transform reshapes the outline but does not scale the pen width.
         Shape s = pathTransform.createTransformedShape(p);

         AffineTransform old = graphics.getTransform();

         graphics.setTransform(deviceTransform);
         graphics.draw(s);
         graphics.setTransform(old);

         // Restore the old stroke, if the current one is not a BasicStroke
         if ((fillMode == fillStrokeDefault) &&
             !(graphics.getStroke() instanceof BasicStroke)) {
            // Only in this non-direct branch is a stroke that is not a BasicStroke swapped back
            // for the stroke held before preparing.
            graphics.setStroke(oldStroke);
         }
      }
   }

   public void fillPolygons(Point[][] allpolys) {
      // Same as fillAndStrokePolygons, except the outline goes through strokeTransformedShape and
      // so is composited source-over.
      if (inPath) {
         pathPolygons(allpolys);
      } else {

         GeneralPath path = new GeneralPath(state.getWindingRule());

         for (int k = 0; k < allpolys.length; k++) {
            Point[] pts = allpolys[k];

            if ((pts == null) || (pts.length < 1)) {
               continue;
            }

            path.moveTo(pts[0].x, pts[0].y);

            for (int j = 1; j < pts.length; j++) {
               path.lineTo(pts[j].x, pts[j].y);
            }

            path.closePath();
         }

         Point2D p = path.getCurrentPoint();

         if (p != null) {
            moveCurrentPoint((int) p.getX(), (int) p.getY());
         }

         prepareFill();
         fillShapeTransform(path);
         strokeTransformedShape(path);
      }
   }

   public void fillPolygon(Point[] pts) {
      fillPolygons(new Point[][]{pts});
   }

   public void drawImage(RenderedImage image, AffineTransform xform) {
      // The given transform is composed by Java2D with the current graphics transform, and no
      // paint or composite is prepared first.
      graphics.drawRenderedImage(image, xform);
   }

   public void setComposite(Composite composite) {
      // Sets the composite directly, bypassing the raster-op tables; the next applyRenderHints or
      // resetRenderHints overwrites it.
      graphics.setComposite(composite);
   }

   public void drawImageAffine(RenderedImage image,
                               Point2D[] dest, Point2D[] src) {
      // Solve for the affine transform, which maps src points to dest points
      LinearSystem sx = new LinearSystem(3);
      LinearSystem sy = new LinearSystem(3);

      double x0 = src[0].getX();
      double y0 = src[0].getY();

      // Each row holds x, y, 1 for one source point, and the solution gives the matrix row for x
      // (sx) or y (sy). Example: source (0,0), (1,0), (0,1) mapped to (10,20), (12,20), (10,23)
      // solve to scale 2 and 3 with translation 10 and 20. The solution is read back from b.
      sx.a[0][0] = x0;
      sx.a[0][1] = y0;
      sx.a[0][2] = 1;
      sx.b[0] = dest[0].getX();

      sy.a[0][0] = x0;
      sy.a[0][1] = y0;
      sy.a[0][2] = 1;
      sy.b[0] = dest[0].getY();

      x0 = src[1].getX();
      y0 = src[1].getY();

      sx.a[1][0] = x0;
      sx.a[1][1] = y0;
      sx.a[1][2] = 1;
      sx.b[1] = dest[1].getX();

      sy.a[1][0] = x0;
      sy.a[1][1] = y0;
      sy.a[1][2] = 1;
      sy.b[1] = dest[1].getY();

      x0 = src[2].getX();
      y0 = src[2].getY();

      sx.a[2][0] = x0;
      sx.a[2][1] = y0;
      sx.a[2][2] = 1;
      sx.b[2] = dest[2].getX();

      sy.a[2][0] = x0;
      sy.a[2][1] = y0;
      sy.a[2][2] = 1;
      sy.b[2] = dest[2].getY();

      try {
         sx.solve();
         sy.solve();

         // The AffineTransform constructor takes m00, m10, m01, m11, m02, m12, which is why the
         // two solutions alternate here.
         AffineTransform xform = new AffineTransform(sx.b[0],
               sy.b[0],
               sx.b[1],
               sy.b[1],
               sx.b[2],
               sy.b[2]);

         graphics.drawRenderedImage(image, xform);
      } catch (ImageException2 alwaysIgnored) {
         // do nothing
      }
   }

   public void drawRasterOp(int operation, BufferedImage dib,
                            Rectangle dest, Rectangle sourceRect) {
      // Only the high word of the code chooses the case. Example: 0x00CC0020 becomes 0xCC, which
      // matches no case and so copies the image source-over in the default branch.
      operation >>= 16; // take high word only
      BufferedImage source = null;
      Composite oldComposite = graphics.getComposite();

      switch (operation) {
         // Codes 0 and 0xFF paint dest in mapped black or mapped white, and no image is drawn.
         case 0:
         case 0x0FF:
         {
            Paint oldPaint = graphics.getPaint();
            graphics.setComposite(srcOverComposite);
            graphics.setPaint(mapColor(
                  (operation == 0) ? Color.BLACK : Color.WHITE));
            graphics.fill(dest);

            // set paint to normal
            graphics.setPaint(oldPaint);
            break;
         }
         case 0x011:
         {
            graphics.setComposite(xorComposite);
            source = dib;
            break;
         }
         case 0x033:
         {
            graphics.setComposite(colorBurnComposite);
            source = dib;
            break;
         }
         case 0x044:

            graphics.setComposite(lightenComposite);
            source = dib;
            break;
         case 0x055:
         {
            // Paints the destination in white through overlayComposite, with no image.
            Paint oldPaint = graphics.getPaint();
            graphics.setComposite(overlayComposite);
            graphics.setPaint(Color.WHITE);
            graphics.fill(dest);
            graphics.setPaint(oldPaint);
            break;
         }
         case 0x05a:
         {
            // Fills the destination with the current brush through overlayComposite.
            fillShapeWith(overlayComposite, dest);
            break;
         }
         case 0x066:
         {
            graphics.setComposite(overlayComposite);
            source = dib;
            break;
         }
         case 0x088:
         {
            graphics.setComposite(differenceComposite);
            source = dib;
            break;
         }
         case 0x0c0:
         {
            // Fills the destination with the brush first, then composites the image over it with
            // differenceComposite.
            fillShapeWith(srcOverComposite, dest);
            graphics.setComposite(differenceComposite);
            BufferedImage patternSource = dib;
            source = patternSource;
            break;
         }
         case 0x0bb:
         {
            graphics.setComposite(darkenComposite);
            source = dib;
            break;
         }
         case 0x0ee:
         {
            graphics.setComposite(screenComposite);
            source = dib;
            break;
         }
         case 0x0f0:
         {
            // A brush fill only; no image is drawn.
            fillShapeWith(srcOverComposite, dest);
            break;
         }
         case 0x0fb: {
            // Fills with the brush through screenComposite, then draws the image through
            // darkenComposite.
            fillShapeWith(screenComposite, dest);
            graphics.setComposite(darkenComposite);
            source = dib;
            break;
         }

         default: {

            // Any other code copies the image plainly, source-over.
            graphics.setComposite(srcOverComposite);
            source = dib;
         }
      }

      if (source != null) {

         try {
            // Check if image goes outside the interestRect.
            Object[] subData =
                  clipImageToBounds(source, dest, sourceRect);
            // A null image means the source rectangle lay wholly outside the bitmap, and nothing
            // is drawn.
            BufferedImage subImage = (BufferedImage) subData[0];
            Rectangle subDest = (Rectangle) subData[1];

            if (subImage != null) {
               // The image is placed at the corrected destination and stretched to fit it.
               // Example: a 100x100 sub-image into (40,0,200,100) gives translation 40,0 and scale
               // 2,1.
               AffineTransform imageTransform =
                     AffineTransform.getTranslateInstance(
                           subDest.x * 1.0,
                           subDest.y * 1.0);

               imageTransform.scale(
                     subDest.getWidth() / subImage.getWidth(),
                     subDest.getHeight() / subImage.getHeight());

               try {
                  graphics.drawRenderedImage(subImage, imageTransform);
               }

               // With a very big source image this exception may happen;
               // then clip to the clip bounds and try to draw once more.
               catch (RasterFormatException rfe) {

                  // Only an overrun with this exact message is retried, once, with the clip
                  // narrowed to its own bounds and restored afterwards. Other raster errors are
                  // rethrown to the surrounding catch, which swallows them.
                  if (!rfe.getMessage().equals(
                        "(x + width) is outside of Raster")) {
                     throw rfe;
                  }

                  Shape oldClip = graphics.getClip();
                  setDeviceClip(graphics.getClipBounds());

                  try {
                     graphics.drawRenderedImage(subImage, imageTransform);
                  } finally {
                     // restore clip
                     setDeviceClip(oldClip);
                  }
               }
            }
         } catch (Exception alwaysIgnored) {
            // do nothing
         }
      }

      // The composite is restored on every path, including fill-only codes that changed it.
      graphics.setComposite(oldComposite);
   }

   /**
    * Calculate part of the image, which lies inside of the bounds
    * of the given rectangles.
    * return value is an array of:
    * [0] - part of the image inside of the bounds, or null
    * [1] - corrected destination rect
    */
   Object[] clipImageToBounds(BufferedImage image,
                              Rectangle destRect,
                              Rectangle interestRect) {
      // The bound values are the fractions of the interest rectangle cut off on each side, used to
      // shrink the destination by the same proportions. Example: a 100x100 image with interest x
      // -20, width 200 cuts 0.1 on the left and 0.4 on the right.
      float boundLeft = 0.0f;
      float boundRight = 0.0f;
      float boundTop = 0.0f;
      float boundBottom = 0.0f;
      Dimension size = new Dimension(image.getWidth(), image.getHeight());

      Rectangle source = interestRect;

      if (source != null) {
         int sourceLeft = source.x;
         int sourceRight = source.x + source.width;
         int sourceTop = source.y;
         int sourceBottom = source.y + source.height;

         // An interest rectangle wholly outside the bitmap yields null for both the image and the
         // destination.
         if ((sourceLeft >= size.width) || (sourceTop >= size.height)
             || (sourceRight < 0) || (sourceBottom < 0)) {
            // source is outside of the image
            return (new Object[]{null, null});
         }

         if (sourceLeft < 0) {
            boundLeft = (float) (-sourceLeft / source.getWidth());
            sourceLeft = 0;
         }

         if (sourceTop < 0) {
            boundTop = (float) (-sourceTop / source.getHeight());
            sourceTop = 0;
         }

         if (sourceRight > size.width) {
            boundRight = (float) ((sourceRight - size.width)
                                        / source.getWidth());
            sourceRight = size.width;
         }

         if (sourceBottom > size.height) {
            boundBottom = (float) ((sourceBottom - size.height)
                                         / source.getHeight());
            sourceBottom = size.height;
         }

         source = new Rectangle(sourceLeft,
                                sourceTop,
                                sourceRight - sourceLeft,
                                sourceBottom - sourceTop);
      }

      // Continuing the example: with dest x 0 and width 400, the new x is 0 + 0.1 × 400 + 0.5,
      // truncated to 40, and the new width is 400 - 0.5 × 400 + 0.5, truncated to 200. Rounding is
      // by adding 0.5 before truncation.
      if ((boundLeft + boundRight + boundTop + boundBottom) > 0.000001) {
         destRect =
            new Rectangle((int) (destRect.x +
                                       boundLeft * destRect.width + 0.5),
                          (int) (destRect.y +
                                       boundTop * destRect.height + 0.5),
                          (int) (destRect.width -
                                       (boundLeft + boundRight) * destRect.width + 0.5),
                          (int) (destRect.height -
                                       (boundTop + boundBottom) * destRect.height + 0.5));
      }

      // With no interest rectangle, or one covering the whole bitmap from the origin, the original
      // image is returned as is.
      if ((source == null) || ((source.x == 0) && (source.y == 0) &&
                               (source.width >= size.width) &&
                               (source.height >= size.height))) {
         return (new Object[]{image, destRect});
      }

      // getSubimage returns a view that shares the parent's raster data.
      return (new Object[]{image.getSubimage(source.x, source.y,
                                             source.width, source.height), destRect});
   }

   public void setPaintMode(int mode) {
      // Any mode other than 2 is stored as 1.
      if (mode != 2) {
         mode = 1;
      }

      state.paintMode = mode;
   }

   public void setRasterOp(int op) {
      // Stored only. It takes effect when the next prepare or applyFont call runs
      // applyRenderHints, and indices outside 1..16 mean plain source-over.
      state.rasterOp = op;
   }

   private void applyRenderHints() {
      // A raster op in 1..16 sets its composite. Antialiasing then follows the first rule that
      // matches: a raster op that turns it off, a font with antialiasing off, a ClearType font, an
      // antialiased font, and otherwise the hints captured from the target.
      if ((state.rasterOp > 0) && (state.rasterOp < activeComposites.length)) {
         graphics.setComposite(activeComposites[state.rasterOp]);

         if (antialiasOffModes[state.rasterOp]) {
            graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                                      RenderingHints.VALUE_ANTIALIAS_OFF);
            graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                                      RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
         } else if (state.font.isAntialiasOff()) {
            graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                                      RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
         } else if (state.font.isClearType()) {
            graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                                      RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);

            if (this.lcdContrast == null) {
               graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST,
                                         140);
            } else {
               graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST,
                                         lcdContrast);
            }

         } else if (state.font.isAntialiased()) {

            if (this.lcdContrast == null) {
               graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST,
                                         140);
            } else {
               graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST,
                                         lcdContrast);
            }

            graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                                      RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
         } else {
            graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                                      this.antialiasHint);
            graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                                      this.textAntialiasHint);
            if (lcdContrast != null) {
               graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST,
                                         lcdContrast);
            }
         }
      } else {
         graphics.setComposite(srcOverComposite);
         graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                                   this.antialiasHint);
         graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                                   this.textAntialiasHint);
         if (lcdContrast != null) {
            graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST,
                                      lcdContrast);
         }
      }
   }

   private void resetRenderHints() {
      // Same rule order as applyRenderHints, but always with the source-over composite, so strokes
      // prepared through it ignore the raster op.
      if ((state.rasterOp > 0) && (state.rasterOp < activeComposites.length)) {
         graphics.setComposite(srcOverComposite);

         if (antialiasOffModes[state.rasterOp]) {
            graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                                      RenderingHints.VALUE_ANTIALIAS_OFF);
            graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                                      RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
         } else if (state.font.isAntialiasOff()) {
            graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                                      RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
         } else if (state.font.isClearType()) {
            graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                                      RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB);

            if (this.lcdContrast == null) {
               graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST,
                                         140);
            } else {
               graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST,
                                         this.lcdContrast);
            }
         } else if (state.font.isAntialiased()) {

            if (this.lcdContrast == null) {
               graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST,
                                         140);
            } else {
               graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST,
                                         lcdContrast);
            }

            graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                                      RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
         } else {
            graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                                      this.antialiasHint);
            graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                                      this.textAntialiasHint);
            if (lcdContrast != null) {
               graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST,
                                         lcdContrast);
            }
         }
      } else {
         graphics.setComposite(srcOverComposite);
         graphics.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                                   this.antialiasHint);
         graphics.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING,
                                   this.textAntialiasHint);
         if (lcdContrast != null) {
            graphics.setRenderingHint(RenderingHints.KEY_TEXT_LCD_CONTRAST,
                                      lcdContrast);
         }
      }
   }

   private String resolveFontName() {

      // The first non-null name from a FontNameProvider wins; otherwise the default family's name
      // is used.
      if (this.fontResolvers != null) {
         for (ImageInfo fip : this.fontResolvers) {
            if (fip instanceof FontNameProvider) {
               String name = ((FontNameProvider) fip).getFontName(this);

               if (name != null) {
                  return name;
               }
            }
         }
      }

      return FontFamily.getDefault().getName();
   }

   public void drawGlyph(Metafile metafile, GlyphRun glyph,
                         int mode, float xScale, float yScale) {
      drawGlyphs(metafile, new GlyphRun[]{glyph}, mode, xScale, yScale);
   }

   /**
    * Draw glyphs with transform data
    */
   public void drawGlyphs(Metafile metafile, GlyphRun[] glyphArray,
                          int mode, float xScale, float yScale) {
      // A null array draws nothing. The font face is read once, before the loop, so every run uses
      // the font selected at call time.
      if (glyphArray == null) {
         return;
      }

      String fontFace =
            (state.font != null) ? state.font.getFaceName() : null;
      boolean needsConversion = false;

      if (fontFace != null) {

         for (int j = 0; j < symbolFontNames.length; j++) {

            if (symbolFontNames[j].compareToIgnoreCase(fontFace) == 0) {
               needsConversion = true;
               break;
            }
         }
      }

      // Forced mode always renders as outline. This local hides the textMode field, which stays
      // applyFont's cache.
      int textMode = forcedMode ? textOutline : mode;

      // Substitution applies only when the metafile allows it, is an OpenTypeSource that
      // substitutes fonts, the charset is not 2 and FontUtils reports the face as a symbol font.
      // The 0xF000 remapping is then turned off.
      if (metafile.allowsFontSubstitution() &&
          (metafile instanceof OpenTypeSource) &&
          ((OpenTypeSource) metafile).substitutesFonts() &&
          state.font.getCharset() != 2 &&
              isKnownFont(fontFace)) {

         needsConversion = false;

         Font f = (textMode == textOutline) ?
                      state.font.getOutlineFont() :
                      state.font.getFont();

         // Loads the resolved family at the current font's size and style, then derives it again
         // with that style and size.
         Font font = FontLoader.load(resolveFontName(), f.getSize(), f.getStyle())
                               .getFont().deriveFont(f.getStyle(), f.getSize());
         FontInfo fi = new FontInfo(font);

         FontSpec fs = new FontSpec(this, fi);
         fs.getFaceName();

         applyFont(textMode, fs);
      } else {
         // Without substitution the state's own font is applied, and reapplied only if the mode
         // differs from the cached one.
         applyTextMode(textMode);
      }

      // World transform to restore after each glyph run
      AffineTransform oldTransform = state.worldTransform;
      AffineTransform suppliedTransform = null;

      // Metrics come from whichever font was applied just above; baseline and height are shared by
      // all runs in this call.
      FontMetrics fm = graphics.getFontMetrics();
      int baseline = fm.getMaxAscent();
      int genericHeight = fm.getHeight();

      for (int i = 0; i < glyphArray.length; i++) {
         GlyphRun glyph = glyphArray[i];
         String text = glyph.getText();
         int cgaps = 1;

         if (text == null) {
            // Runs without text are decoded from their bytes with the current charset, or charset
            // 1 without a font. cgaps records how many bytes one character takes, which later sets
            // how many width entries it consumes.
            int cp;

            if (state.font != null) {
               cp = state.font.getCharset();
            } else {
               cp = 1;  // DEFAULT_CHARSET
            }

            text = encodingProvider.getDecoder(cp).decode(glyph.getBytes());
            cgaps = encodingProvider.getDecoder(cp).getBytesPerChar();
         }

         Shape restoreRect = null;

         // Empty runs are skipped before any background, clip or transform change.
         if ((text == null) || (text.length() == 0)) {
            continue;
         }

         // Draw background, if the glyph flags ask for it
         if ((glyph.getFlags() & GlyphFlags.BACKGROUND)
             != 0) {
            // The background is filled with the fill colour, not the brush, under the current
            // transform.
            prepareFillPaint();
            fillShapeTransform(glyph.getBounds());
         }

         if ((glyph.getFlags() & GlyphFlags.CLIPPED)
             != 0) {
            // The clip is narrowed to the run's bounds and the previous clip is put back at the
            // end of the run.
            restoreRect = graphics.getClip();
            graphics.clip(glyph.getBounds());
         }

         double xpos = glyph.getPosition().x;
         double ypos = glyph.getPosition().y;

         // This branch follows the caller's mode argument; forced mode above changes only which
         // font was applied.
         if (mode == textOutline) {

            AffineTransform xAdvance;

            if (oldTransform != null) {
               xAdvance = (AffineTransform) oldTransform.clone();
            } else {
               xAdvance = new AffineTransform();
            }

            // If the mapping contains flips, it is resolved into
            // the sequence of translate, scale, rotate and translate
            // transforms.
            if (((float) state.window.width * state.viewport.width < 0.0F) ||
                ((float) state.window.height * state.viewport.height < 0.0F)) {
               // Flips are handled about the glyph origin, and the rotation reverses when exactly
               // one axis is flipped. Example: a window width of -1000 with viewport width 500
               // gives a product below zero, so x is mirrored.
               xAdvance.translate(glyph.getPosition().x, glyph.getPosition().y);

               xAdvance.scale(((float) state.window.width * state.viewport.width
                                     < 0.0F) ? -1.0 : 1.0,
                              ((float) state.window.height *
                                state.viewport.height < 0.0F) ? -1.0 : 1.0);

               xAdvance.rotate(-state.font.getEscapement()
                                     / 180.0f * Math.PI *
                               (((float) state.window.width * state.viewport.width
                                       * state.window.height *
                                          state.viewport.height < 0.0F)
                                ? -1 : 1));

               xAdvance.translate(-glyph.getPosition().x, -glyph.getPosition().y);
            }

            // Escapement is treated as degrees and negated, for example 90 gives -π/2, and the
            // rotation is about the glyph position.
            xAdvance.rotate(
                  -(state.font.getEscapement() * Math.PI / 180.0),
                  glyph.getPosition().x,
                  glyph.getPosition().y);

            applyTransform(xAdvance);
         } else {

            AffineTransform xAdvance = null;

            // Rotation angle in radians
            double angle =
                  -state.font.getEscapement() / 180.0f * Math.PI;

            if (oldTransform == null) {
               xAdvance = new AffineTransform();
            } else {
               xAdvance = (AffineTransform) oldTransform.clone();
            }

            xAdvance.translate(glyph.getPosition().x,
                               glyph.getPosition().y);

            xAdvance.rotate(angle);

            // Apply GDI scale
            if ((Math.abs(xScale) > 0) &&
                (Math.abs(yScale) > 0)) {
               // The horizontal scale is xScale over the size of yScale, and the vertical scale is
               // only yScale's sign. Example: xScale 0.5 and yScale -1 give scale(0.5, -1). It is
               // skipped if either is zero.
               xAdvance.scale(xScale / Math.abs(yScale),
                              (yScale < 0) ? -1 : 1);
            }

            xAdvance.translate(-glyph.getPosition().x, -glyph.getPosition().y);

            applyTransform(xAdvance);
         }

         // Force transform, if Font transform is different
         // from rendering transform
         boolean forceTransform =
               forcedMode && !((OpenTypeSource) metafile).keepsFontTransform() &&
               !state.font.getFaceName().equals("");

         // Compensate the mapping transform, so that x and y are scaled equally.
         if (forceTransform) {

            if (state.mappingTransform != null) {

               // The first run that forces the transform captures the original mapping, so later
               // runs rebuild from it rather than from an already modified mapping.
               if (suppliedTransform == null) {
                  suppliedTransform = state.mappingTransform;
               }

               double scaleY = suppliedTransform.getScaleY();

               // Both diagonal entries take the y scale, so glyphs are not stretched sideways.
               // Example: an original x scale of 2 and y scale of 1 give a uniform scale of 1, and
               // scale4 below puts back the factor of 2 in the glyph positions.
               state.mappingTransform =
                     new AffineTransform(
                           scaleY,
                           suppliedTransform.getShearY(),
                           suppliedTransform.getShearX(),
                           scaleY,
                           suppliedTransform.getTranslateX(),
                           suppliedTransform.getTranslateY());
            }

            // Reapplies the world transform so the modified mapping reaches the graphics.
            applyCurrentTransform();
         }

         // Convert text to the 0xfxxx Unicode range to map it
         // to a symbol font
         if (needsConversion) {
            // Only characters below 0x100 are moved, for example 0x41 becomes 0xF041. Characters
            // already above 0xFF are kept.
            char[] buf = text.toCharArray();

            for (int j = 0; j < buf.length; j++) {

               if ((buf[j] & 0xff00) == 0) {
                  buf[j] |= 0xf000;
               }
            }

            text = new String(buf);
         }

         GlyphVector gv = null;

         // Complex runs are built directly from glyph codes, right-to-left runs through
         // bidirectional layout, and the rest from plain text.
         if ((glyph.getFlags() & GlyphFlags.COMPLEX) != 0) {
            gv = createGlyphVectorFromBytes(glyph.getBytes());
         } else if ((glyph.getFlags() & GlyphFlags.RTL) != 0) {
            char[] buf = text.toCharArray();
            gv = graphics.getFont().layoutGlyphVector(graphics.getFontRenderContext(), buf, 0, buf.length, Font.LAYOUT_RIGHT_TO_LEFT);
         } else {
            gv = graphics.getFont().createGlyphVector(graphics.getFontRenderContext(), text);
         }

         float sizeX = -1;

         if (glyph.getWidths() != null) {
             int[] widths = glyph.getWidths();

            // Widths are reversed for right-to-left runs to match the visual glyph order.
            if ((glyph.getFlags() & GlyphFlags.RTL) != 0) {
               int[] neww = new int[widths.length];

               for (int k = 0; k < widths.length; k++) {
                  neww[k] = widths[widths.length - 1 - k];
               }

               widths = neww;
            }

            int glyphsCount = gv.getNumGlyphs();
            int[] indices = gv.getGlyphCharIndices(0, glyphsCount, null);

            // reverse indices for rtl text
            if (indices[0] > indices[indices.length - 1]) {
               // The indices are reversed only when the first index is larger than the last, which
               // puts them back into visual order.
               for (int k = 0; k < indices.length / 2; k++) {
                  int t = indices[k];
                  indices[k] = indices[indices.length - 1 - k];
                  indices[indices.length - 1 - k] = t;
               }

            }

            float xpos1 = 0;
            int widthIndex = 0;

            for (int k = 0; k < glyphsCount; k++) {
               float charsize = 0;

               int charCount = 1;

               char c = text.charAt(indices[k]);

               // A non-ASCII character consumes cgaps width entries. Example: with 2 bytes per
               // character, widths {5, 6} for one such character give charsize 11. Missing entries
               // count as 0.
               if (c > 127) {
                  charCount = cgaps;
               }
               for (int m = 0; m < charCount; m++) {
                  if (widthIndex < widths.length) {
                     charsize += widths[widthIndex];
                  }
                  widthIndex++;
               }

               double scale4 = 1;
               // Ratio of the original x scale to y scale. It restores horizontal spacing lost
               // when the mapping was made uniform.
               if ((suppliedTransform != null)) {
                  scale4 = suppliedTransform.getScaleX() / suppliedTransform.getScaleY();
               }

               // In forced mode with multi-byte text, each glyph is stretched so its advance
               // equals the given width; its transform is otherwise left alone.
               if (forceTransform && (cgaps > 1)) {
                  double advance = gv.getGlyphMetrics(k).getAdvanceX();
                  gv.setGlyphTransform(k, forceTransform ? AffineTransform.getScaleInstance(charsize / advance * scale4, 1) : new AffineTransform());
               }

               // Glyphs are laid out from 0 at their given widths, ignoring the font's own
               // advances.
               gv.setGlyphPosition(k, new Point2D.Float(xpos1, 0));
               xpos1 += charsize * scale4;
               // Width used for alignment: the last positioned glyph plus the width of the final
               // glyph's box.
               sizeX = (float) gv.getGlyphPosition(k).getX() + (float) gv.getGlyphLogicalBounds(glyphsCount - 1).getBounds2D().getWidth();
            }
         } else if (state.charSpacing != 0) {
            // adjust spacing

            int nglyph = gv.getNumGlyphs();

            float se = state.charSpacing;
            // Glyph gi is shifted by charSpacing × gi. Example: spacing 2 moves glyph 3 by 6.
            // Index nglyph is the vector's end position, moved the same way so the logical width
            // includes the spacing.
            for (int gi = 1; gi < nglyph; gi++) {
               gv.setGlyphPosition(gi, new Point2D.Float((float) gv.getGlyphPosition(gi).getX() + se * gi, 0f));
            }
            gv.setGlyphPosition(nglyph, new Point2D.Float((float) gv.getGlyphPosition(nglyph).getX() + se * nglyph, 0f));
         }

         int align = state.textAlign;

         Rectangle2D gb = gv.getLogicalBounds();
         // The text box width is sizeX when widths were given, otherwise the logical width
         // rounded; its height is the font's line height.
         Dimension s = new Dimension((int) ((sizeX >= 0) ? sizeX : (gb.getWidth() + 0.5)), genericHeight);

         if (shouldAdvance(metafile, align)) {
            // With bit 1 set, the run starts at the current point instead of its own position.
            xpos = currentX();
            ypos = currentY();
         }

         if (suppliedTransform != null) {
            // Positions are rescaled from the original mapping to the uniform one, so they land
            // where they would have without compensation.
            xpos = xpos * suppliedTransform.getScaleX() / state.mappingTransform.getScaleX();
            ypos = ypos * suppliedTransform.getScaleY() / state.mappingTransform.getScaleY();
         }

         // horizontal alignment
         switch (align & 6) {
            // align & 6 equal to 2 right-aligns and 6 centres. Example: a width of 80 centred
            // moves xpos back by 40.
            case 2:

               xpos -= s.width;
               break;
            case 6:

               xpos -= s.width / 2;
               break;
            default:

               break;
         }

         // vertical alignment: the glyphs are drawn from the baseline,
         // so move the y coordinate by the cell height or the ascent.
         switch (align & 0x18) {
            // 8 moves the box up by its full height, and 24 moves it by the ascent, so the
            // baseline sits on ypos.
            case 8:

               ypos -= s.height;
               break;
            case 24:

               ypos -= baseline;
               break;
            default:

               break;
         }

         // The opaque rectangle covers the aligned box before the glyphs are drawn.
         if (state.opaqueBackground) {
            // fill background rectangle for glyph
            prepareFillPaint();

            graphics.fill(new Rectangle2D.Double(xpos,
                                                 ypos,
                                                 s.width,
                                                 s.height));
         }


         if (isAdvanceFlag(align)) {
            // The current point advances to the rounded right edge of the box; y is unchanged.
            moveCurrentPoint((int) Math.round(xpos) + s.width, currentY());
         }

         // Text uses the stroke colour as its paint, not the pen.
         prepareStrokePaint(); // setup stroke paint
         // ypos marks the top of the box, so the baseline offset is added when drawing.
         graphics.drawGlyphVector(gv, (float) xpos, (float) ypos + baseline);

         if (textRecords != null) {
            // Each run is recorded with its position, text, font, colour and the transform active
            // while drawing.
            textRecords.add(new TextRun(
                  (float) xpos,
                  (float) ypos + baseline,
                  text,
                  graphics.getFont(),
                  graphics.getColor(),
                  graphics.getTransform()));
         }

         if ((state.font.isUnderline() ||
              state.font.isStrikeout())) {
            // draw underline and/or strikeout line
            float fs = genericHeight / 22.0f; // line stroke

            graphics.setStroke(new BasicStroke(fs));

            if (state.font.isUnderline()) {
               graphics.draw(new Line2D.Float(
                     (float) xpos + fs,
                     (float) ypos + s.height - fs,
                     (float) xpos + s.width - fs,
                     (float) ypos + s.height - fs));
            }

            if (state.font.isStrikeout()) {
               // The strikeout sits half the ascent above the box bottom.
               graphics.draw(new Line2D.Float(
                     (float) xpos + fs,
                     (float) ypos + s.height - baseline / 2.0f,
                     (float) xpos + s.width - fs,
                     (float) ypos + s.height - baseline / 2.0f));
            }
         }

         // Restore old transform
         applyTransform(oldTransform);

         // The clip is restored after the transform has been put back.
         if ((glyph.getFlags() & GlyphFlags.CLIPPED)
             != 0) {
            setDeviceClip(restoreRect);
         }
      }

      // The original mapping is reinstated once after all runs, and the world transform is
      // reapplied so the graphics match it.
      if (suppliedTransform != null) {
         state.mappingTransform = suppliedTransform;
         applyTransform(state.worldTransform);
      }
   }

   private boolean isKnownFont(String fontFace) {
      // The name is looked up in the cache first; FontUtils.isSymbolFont runs only on a miss.
      Boolean isSymbol = fontAvailabilityCache.get(fontFace);

      if (isSymbol != null) {
         return isSymbol;
      }

      isSymbol = FontUtils.isSymbolFont(fontFace);
      fontAvailabilityCache.put(fontFace, isSymbol);

      return isSymbol;
   }

   private boolean shouldAdvance(Metafile metafile, int align) {
      // Forced mode without a kept font transform never uses the current point.
      if (forcedMode && !((OpenTypeSource) metafile).keepsFontTransform()) {
         return false;
      }

      return ((align & 1) == 1);
   }

   private boolean isAdvanceFlag(int align) {
      // Unlike shouldAdvance, this ignores forced mode, so the current point still advances.
      return ((align & 1) == 1);
   }

   /**
    * Assign object to the given slot. If slot number
    * is too big to fit into array, expand it.
    */
   public void setObject(int n, Object value) {
      // Index 6 on a table of size 3 adds nulls at 3, 4 and 5 before the value. A negative index
      // appends the value at the end.
      if ((n >= 0) && (n < objectTable.size())) {
         objectTable.set(n, value);
      } else {
         objectTable.ensureCapacity(n + 1);

         for (int i = objectTable.size(); i < n; i++) {
            objectTable.add(null);
         }

         objectTable.add(value);
      }
   }

   /**
    * Get an object from n-th slot. If slot number
    * is out of range, return null.
    */
   Object getObject(int n) {
      // An out-of-range index, including a negative one, yields null rather than throwing.
      if ((n >= 0) && (n < objectTable.size())) {
         return objectTable.get(n);
      } else {
         return null;
      }
   }

   public Pattern2 getPatternAt(int patternAddress) throws BmpException {
      // Returns null both for an empty slot and for an object of another type.
      Object obj = getObject(patternAddress);

      if (obj instanceof Pattern2) {
         return (Pattern2) obj;
      } else {
         return null;
      }
   }

   /**
    * Add object to the object table. If there are
    * free slots in the table, put object there. Otherwise
    * append object to the end.
    */
   public int addObject(Object obj) {
      // The first null slot is reused. Example: [a, null, c] puts the object at index 1. Only a
      // full table grows.
      for (int i = 0; i < objectTable.size(); i++) {

         if (objectTable.get(i) == null) {
            objectTable.set(i, obj);
            return i;
         }
      }

      objectTable.add(obj);

      return objectTable.size() - 1;
   }

   /**
    * Set current drawing properties according to selected object.
    */
   public void selectObject(int n) {

      // The instanceof order decides which role an object takes, and a PatternPaint never reaches
      // the PaintSource branch.
      Object obj = null;
      // Take stock object into account
      if (n < 0) {
         // Masking the high bit gives the stock index. Stock indices past the table's end select
         // nothing.
         int offset = n & 0x7FFFFFFF;

         if (offset < defaultObjects.length) {
            obj = defaultObjects[offset]; // possibly null
         }
      } else {

         // A handle beyond the table is ignored, and the current pen, brush and font stay.
         if (n >= objectTable.size()) {
            return;
         }

         obj = objectTable.get(n);
      }

      if (obj == null) {
         return;
      }

      // update object in accordance with type
      if (obj instanceof PatternPaint) {
         // The stroke cache is cleared only when a stroke is active, so the new pen is applied on
         // the next stroke.
         state.pen = (PatternPaint) obj;

         if ((fillMode == fillStroke) || (fillMode == fillStrokeDefault)) {
            fillMode = 0;
         }
      } else if (obj instanceof PaintSource) {
         // The fill cache is cleared only when a brush fill is active.
         state.brush = (PaintSource) obj;

         if (fillMode == fillPathFill) {
            fillMode = 0;
         }
      } else if (obj instanceof FontSpec) {
         // Clearing textMode makes the next text draw apply this font even in the same mode.
         state.font = (FontSpec) obj;
         textMode = 0;
      } else if (obj instanceof Pattern2) {
         // A selected Pattern2 is added to the table as a new entry, using a free slot, rather
         // than becoming part of the state.
         addObject((Pattern2) obj);
      }
   }

   public void releaseObject(int n) {
      // The slot becomes null, so addObject can reuse it. Out-of-range handles are ignored.
      if ((n >= 0) && (n < objectTable.size())) {
         objectTable.set(n, null);
      }
   }

   // Update logical pen position after drawing shape
   private void moveCurrentPoint(int newX, int newY) {
      // Stored in logical coordinates; the user transform is not applied.
      currentPoint.move(newX, newY);
   }

   private int currentX() {
      return currentPoint.x;
   }

   private int currentY() {
      return currentPoint.y;
   }

   private void prepareStroke() {
      // Pushes the pen once until another paint mode is cached, then applies the raster-op
      // composite and hints.
      if (fillMode == fillStroke) {
         return;
      }

      fillMode = fillStroke;

      if (state.pen != null) {
         state.pen.apply(this);
      }

      applyRenderHints();
   }

   private void prepareStrokeDefault() {
      // Like prepareStroke, but its hints come from resetRenderHints, so the composite is always
      // source-over.
      if (fillMode == fillStrokeDefault) {
         return;
      }

      fillMode = fillStrokeDefault;

      if (state.pen != null) {
         state.pen.apply(this);
      }

      resetRenderHints();
   }

   private void prepareFill() {
      // Pushes the brush and the raster-op composite and hints; repeat fills skip this work while
      // fillMode stays fillPathFill.
      if (fillMode == fillPathFill) {
         return;
      }

      fillMode = fillPathFill;

      if (state.brush != null) {
         state.brush.apply(this);
      }

      applyRenderHints();
   }

   private void prepareStrokePaint() {
      // Sets only the paint to the stroke colour; the composite and hints stay as they were. A
      // null colour leaves the paint unchanged.
      if (fillMode == fillPaintStroke) {
         return;
      }

      fillMode = fillPaintStroke;

      if (state.strokeColor != null) {
         graphics.setPaint(state.strokeColor);
      }
   }

   private void prepareFillPaint() {
      // Sets only the paint to the fill colour, for glyph backgrounds.
      if (fillMode == fillPaintFill) {
         return;
      }

      fillMode = fillPaintFill;

      if (state.fillColor != null) {
         graphics.setPaint(state.fillColor);
      }
   }

   private void applyTextMode(int mode) {
      // Applies the state's font. No cache is cleared, so the font is reapplied only if the mode
      // differs from the cached one.
      applyFont(mode, state.font);
   }

   private void applyFont(int mode, FontSpec fontSpec) {
      // Mode 1 is cached as 2 and any other mode as 1, so a repeat call in the same mode skips
      // reapplying. A null font spec still updates the cache and hints.
      int newMode = (mode == 1) ? 2 : 1;

      if (textMode == newMode) {
         return;
      }

      textMode = newMode;

      if (fontSpec != null) {
         fontSpec.apply(this, mode);
      }

      applyRenderHints();
   }

   private void applyTransform(AffineTransform xForm) {
      // Null means identity. The world transform is stored, the mapping is applied after it to
      // form userTransform, and the device transform is applied last for the graphics.
      if (xForm == null) {
         xForm = new AffineTransform();
      }

      state.worldTransform = xForm;
      AffineTransform localXForm = (AffineTransform) xForm.clone();

      if (state.mappingTransform != null) {
         localXForm.preConcatenate(state.mappingTransform);
      }

      state.userTransform = new AffineTransform(localXForm);

      if (deviceTransform != null) {
         localXForm.preConcatenate(deviceTransform);
      }

      graphics.setTransform(localXForm);
      // Clearing the cached user clip makes updateClip re-express the clip for the new transform.
      state.userClip = null; // force updateClip to work
      updateClip();
   }

   /**
    * To be used when mapping mode or extent is changed
    * during drawing the picture.
    */
   protected void applyCurrentTransform() {
      // Reapplies the stored world transform so a new mapping takes effect.
      applyTransform(state.worldTransform);
   }

   private void updateMapping() {
      // Set up scale.

      double cfX; //  Coefficient.
      double cfY; //  Coefficient.
      // dx and dy stay zero in every case shown. The y coefficient is negated for the metric and
      // English modes, so y grows upward.
      double dx = 0;
      double dy = 0;

      switch (state.mapMode) {
         case 1: // MM_TEXT
         {
            cfX = 1;
            cfY = 1;
            dx = 0;
            dy = 0;
            break;
         }
         case 2: // MM_LOMETRIC
         {
            // Tenths of a millimetre, with unitsX and unitsY taken as device units per millimetre.
            // Example: unitsX 4 gives 0.4 per logical unit. Until set, both are 0 and these modes
            // collapse the picture.
            cfX = unitsX / 10;
            cfY = -unitsY / 10;
            break;
         }
         case 3: // MM_HIMETRIC
         {
            cfX = unitsX / 100;
            cfY = -unitsY / 100;
            break;
         }
         case 4: // MM_LOENGLISH

            // A hundredth of an inch is 0.254 mm, so the coefficient is unitsX × 0.254.
            cfX = unitsX * 25.4 / 100;
            cfY = -unitsY * 25.4 / 100;
            break;
         case 5: // MM_HIENGLISH

            cfX = unitsX * 25.4 / 1000;
            cfY = -unitsY * 25.4 / 1000;
            break;
         case 6: // MM_TWIPS

            // A twip is 1/1440 inch, so the coefficient is unitsX × 25.4 / 1440.
            cfX = unitsX * 25.4 / 1440;
            cfY = -unitsY * 25.4 / 1440;
            break;
         case 7: // MM_ISOTROPIC
         case 8: // MM_ANISOTROPIC
         {
            // The ratio of window extent to viewport extent. Example: window 1000 and viewport 500
            // give 2.
            cfX = state.window.getWidth() / state.viewport.getWidth();
            cfY = state.window.getHeight() / state.viewport.getHeight();
            break;
         }
         default: {
            // Unknown modes leave the mapping and transform unchanged.
            return; // nothing to do.
         }
      }

      // Moves the viewport origin to the window origin. Example: in text mode with viewport
      // (10,20) and window (0,0) the translation is (-10,-20), applied before the scale.
      AffineTransform xForm =
            AffineTransform.getTranslateInstance(-dx - state.viewport.x * cfX +
                                                 state.window.x,
                                                 -dy - state.viewport.y * cfY +
                                                 state.window.y);
      xForm.scale(cfX, cfY);

      state.mappingTransform = xForm;
      applyCurrentTransform();
   }

   /**
    * Set a new clip region and apply it.
    * Applied region will be used for all drawing after operation.
    */
   private void setClipRegion(Shape clip) {
      // Both cached clips are cleared, so updateClip rebuilds them from the new region.
      state.userClip = null;
      state.combinedClip = null;
      state.clip = clip;

      updateClip();
   }

   void setDeviceClip(Shape clip) {
      // A null clip removes clipping. A rectangle at least as wide or as tall as a new
      // RegionShape's bounds is also treated as unbounded and removes clipping. Other shapes are
      // set unchanged.
      if (clip == null) {
         graphics.setClip(null);
      } else  // Exclude unbounded clips
      {

         Shape shape = GraphicsUnits.simplifyRectangle(clip);

         if (shape instanceof Rectangle2D.Double) {
            Rectangle clipBounds = new RegionShape().getBounds();

            if ((((Rectangle2D.Double) shape).getWidth()
                       >= clipBounds.width) ||
                (((Rectangle2D.Double) shape).getHeight()
                       >= clipBounds.height)) {
               shape = null;
               graphics.setClip(shape);
            } else {
               graphics.setClip(shape);
            }
         } else {
            graphics.setClip(clip);
         }
      }
   }

   private void updateClip() {
      // Rebuilds only when no user clip is cached and some clip exists. The state clip is
      // intersected with the tracker's clip, then moved through the inverse user transform, so
      // that after the graphics transform it lands where deviceTransform alone would put it. A
      // non-invertible transform uses the combined clip as it is.
      if ((state.userClip == null) &&
          ((clipper.getClip() != null) || (state.clip != null))) {
         if (state.combinedClip == null) {
            if (clipper.getClip() != null) {
               if (state.clip != null) {

                  Area area = new Area(state.clip);
                  area.intersect(new Area(clipper.getClip()));
                  state.combinedClip = area;
               } else {
                  state.combinedClip = clipper.getClip();
               }
            } else {
               state.combinedClip = state.clip;
            }
         }

         // state.userClip keeps prepared clip.
         // Update clip, according to current
         // transform.

         if (state.userTransform != null) {

            try {
               AffineTransform inv =
                     state.userTransform.createInverse();
               state.userClip =
                     inv.createTransformedShape(state.combinedClip);
            } catch (NoninvertibleTransformException ri) {
               state.userClip = state.combinedClip;
            }
         } else {
            state.userClip = state.combinedClip;
         }

         setDeviceClip(state.userClip);
      } else {
         // The cached user clip, possibly null, is pushed again so the graphics match the state.
         setDeviceClip(state.userClip);
      }
   }

   private void drawShapeStroke(Shape p) {
      // Like strokeTransformedShape, but prepared with prepareStroke, so the raster-op composite
      // applies, and no stroke is restored afterwards.
      prepareStroke();

      boolean wl = state.pen.drawsDirectly();

      if (wl) {
         graphics.draw(p);
      } else {
         // Transform path from user to device space and draw it in
         // device space
         AffineTransform pathTransform =
               (state.userTransform != null) ? state.userTransform : new AffineTransform();

         // Flip the rectangle, if transform contains flips.
         boolean cl =
               ((pathTransform.getType() & AffineTransform.TYPE_FLIP) != 0);

         if (cl && (p instanceof Rectangle)) {

            Rectangle r = (Rectangle) ((Rectangle) p).clone();

            if (pathTransform.getScaleX() < 0) {
               r.x += r.width;
               r.width = -r.width;
            }

            if (pathTransform.getScaleY() < 0) {
               r.y += r.height;
               r.height = -r.height;
            }

            p = r;
         }

         Shape s = pathTransform.createTransformedShape(p);

         AffineTransform old = graphics.getTransform();

         graphics.setTransform(deviceTransform);
         graphics.draw(s);
         graphics.setTransform(old);
      }
   }

   private void fillShapeTransform(Shape p) {
      // Apply current transform
      AffineTransform oldTransform = graphics.getTransform();
      // The shape is filled under device times user transform and the previous transform is
      // restored even if fill throws. Transforms set on the graphics by other paths are therefore
      // not disturbed.
      AffineTransform userTransform =
            (state.userTransform != null) ?
                state.userTransform :
                new AffineTransform();

      AffineTransform tempTransform =
            new AffineTransform(deviceTransform);
      tempTransform.concatenate(userTransform);

      try {
         graphics.setTransform(tempTransform);
         graphics.fill(p);
      } finally {
         // Important: restore transform !
         graphics.setTransform(oldTransform);
      }
   }

   public void setTextOffset(int xoff, int yoff) {
      // Offsets are stored only; drawGlyphs places text without them.
      state.textOffsetX = xoff;
      state.textOffsetY = yoff;
   }

   private void fitExtent() {
      // Only isotropic mode is adjusted. The window is resized so both axes share the smaller
      // ratio, keeping each axis's sign. Example: window 1000x-500 and viewport 200x200 give
      // ratios 5 and -2.5, and the window becomes 500 by -499, since truncation goes toward zero.
      if (state.mapMode != 7) {
         return; // nothing to do
      }

      double Cx = state.window.getWidth() / state.viewport.getWidth();
      double Cy = state.window.getHeight() / state.viewport.getHeight();

      // Isotropic mode demands adjusting viewport.
      double Sx = sign(Cx);
      double Sy = sign(Cy);
      Cx = Math.min(Math.abs(Cx), Math.abs(Cy));
      Cy = Cx;

      state.window.setSize((int) ((state.viewport.width * Cx) * Sx + 0.5),
                      (int) ((state.viewport.height * Cy) * Sy + 0.5));
   }

   private void scaleRect(Rectangle logicalRect, int n1, int d1, int n2, int d2) {
      // Rounds half up. Example: a width of 300 scaled by 2/3 is 200.5, which becomes 200. A zero
      // denominator gives an infinite double before the int cast.
      Dimension s = logicalRect.getSize();
      logicalRect.setSize(
            (int) (((s.getWidth() * n1) / d1) +
                   0.5),
            (int) (((s.getHeight() * n2) / d2) +
                   0.5));
   }

   /**
    * Convert string encoded according to charsetId to Java string
    */
   public final String decodeText(int charsetId, byte[] buffer) {
      // Same decoder source as drawGlyphs, so text decoded here matches text drawn.
      return encodingProvider.getDecoder(charsetId).decode(buffer);
   }

   public final Color mapColor(Color color) {
      // Every colour given to the graphics passes through here, including the black and white
      // raster-op composites.
      return colorTransform.apply(color);
   }

   private GlyphVector createGlyphVectorFromBytes(byte[] glyphBuffer) {

      // Reads 16-bit little-endian glyph codes. Example: bytes 0x34, 0x12 give 0x1234. An odd
      // trailing byte is ignored.
      int[] intBuf = new int[glyphBuffer.length / 2];
      for (int j = 0; j < intBuf.length; j++) {
         intBuf[j] = ((((int) glyphBuffer[j * 2 + 1]) & 0xFF) << 8) |

               (((int) glyphBuffer[j * 2]) & 0xFF);
      }

      return state.font.getFont().createGlyphVector
            (graphics.getFontRenderContext(), intBuf);
   }

   public boolean isPaintChanged() {
      // True unless the brush is a ColorPaint. In that case it compares the pen's colour with the
      // brush's: equal colours give false. With no pen colour, it gives true only when the brush
      // colour is non-null.
      boolean backgroundChanged = true;
      PaintSource backPaint = state.brush;

      if (backPaint instanceof ColorPaint) {

         if (state.pen != null && state.pen.getColor() != null) {
            backgroundChanged = !state.pen.getColor()
                                     .equals(((ColorPaint) backPaint).getColor());
         } else {
            backgroundChanged = (((ColorPaint) backPaint).getColor() != null);
         }
      }

      return backgroundChanged;
   }

   public Graphics2D getGraphics() {
      return graphics;
   }

   public GraphicsContext getSurface() {
      return surface;
   }

   public GraphicsState getState() {
      return state;
   }

   public void setUnitsX(double unitsX) {
      // Must be set before a metric or English map mode is chosen, since updateMapping reads it at
      // that moment.
      this.unitsX = unitsX;
   }

   public void setUnitsY(double unitsY) {
      this.unitsY = unitsY;
   }

   public Dimension getViewSize() {
      return viewSize;
   }

   public void setViewSize(Dimension viewSize) {
      // Required before isotropic mode is set, or before XOR or DIFF clipping meets a null region.
      this.viewSize = viewSize;
   }

   public Dimension getBaseSize() {
      return baseSize;
   }

   public void setBaseSize(Dimension baseSize) {
      // Read when switching to isotropic mode, to size the viewport.
      this.baseSize = baseSize;
   }

   public boolean isForcedMode() {
      return forcedMode;
   }

   public void setForcedMode(boolean forcedMode) {
      // Forced mode blocks map-mode extent resets and makes drawGlyphs render outline text with
      // mapping compensation.
      this.forcedMode = forcedMode;
   }

   public float getScale() {
      return scale;
   }

   public void setScale(float scale) {
      this.scale = scale;
   }

   public void setFontResolvers(
         Collection<ImageInfo> fontResolvers) {
      // The collection is kept by reference and searched on each font substitution.
      this.fontResolvers = fontResolvers;
   }
}
