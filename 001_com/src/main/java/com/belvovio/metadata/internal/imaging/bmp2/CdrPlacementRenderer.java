/*
 * Builds a page layout for a CDR source from placement options. render calls computeLayout, which
 * opens a CdrLayoutSession on the first page (or on the source itself) and picks the page size and
 * source area by position type. computeLayout then scales the page, adds the borders, can insert a
 * background rectangle, and places the session's content canvas inside the borders. The mode fixed
 * at construction decides when that rectangle is drawn and whether render applies a background
 * afterward. The last layout and the chosen background color are kept in fields.
 */
package com.belvovio.metadata.internal.imaging.bmp2;

import com.belvovio.metadata.internal.common.api.imaging.ByteRange;
import com.belvovio.metadata.internal.common.api.imaging.Image;
import com.belvovio.metadata.internal.common.api.imaging.Rectangle;
import com.belvovio.metadata.internal.common.api.imaging.Size2;
import com.belvovio.metadata.internal.common.api.imaging.StyleContext;
import com.belvovio.metadata.internal.common.api.imaging.fileformats.cdr.CdrContainer;
import com.belvovio.metadata.internal.common.api.imaging.fileformats.cdr.CdrSized;
import com.belvovio.metadata.internal.common.api.imaging.fileformats.cdr.CdrSource;
import com.belvovio.metadata.internal.common.api.imaging.imageoptions.PlacementOptions;
import com.belvovio.metadata.internal.common.api.imaging.imageoptions.PositionType;
import com.belvovio.metadata.internal.common.api.imaging.imageoptions.RenderOptions;
import com.belvovio.metadata.internal.common.api.imaging.internal.Exceptions.PositioningException;
import com.belvovio.metadata.internal.common.api.imaging.internal.cdrlayout.CdrLayoutSession;
import com.belvovio.metadata.internal.common.api.imaging.internal.placement.PlacementUtils;
import com.belvovio.metadata.internal.common.api.imaging.internal.rendering.RendererBase;
import com.belvovio.metadata.internal.common.api.imaging.internal.geometry.ViewBoxUtils;
import com.belvovio.metadata.internal.util.UnitConverter;
import com.belvovio.metadata.internal.common.api.imaging.internal.paint.ColorValue;
import com.belvovio.metadata.internal.common.api.imaging.internal.paint.SolidPaint;
import com.belvovio.metadata.internal.common.api.imaging.internal.layout.Angle360Function;
import com.belvovio.metadata.internal.common.api.imaging.internal.layout.LayoutBase;
import com.belvovio.metadata.internal.common.api.imaging.internal.layout.ShapeElement;
import com.belvovio.metadata.internal.c.a.i.internal.scene.TransformedCanvas;
import com.belvovio.metadata.internal.common.api.imaging.internal.lang.StringConcat;
import com.belvovio.metadata.internal.common.api.imaging.internal.drawing.RectangleF;
import com.belvovio.metadata.internal.common.api.imaging.system.Enums;

public class CdrPlacementRenderer extends RendererBase {
   private final CdrSource source;
   /**
    * Mode 1 skips applyBackground in render and draws a background shape only for a
    * non-transparent color. Mode 0 draws one only when the color equals EMPTY.
    */
   private final int mode;
   /**
    * Holds the layout from the most recent render call and is overwritten on each call.
    */
   private LayoutBase lastResult;
   /**
    * Starts as EMPTY and is replaced by the options' background color each time a layout is
    * computed.
    */
   private ColorValue background;

   public CdrPlacementRenderer(CdrSource source, int mode) {
      this.background = ColorValue.EMPTY;
      this.source = source;
      this.mode = mode;
   }

   @Override
   public LayoutBase render(RenderOptions options, Rectangle bounds) {
      // optionOf pulls the PlacementOptions out of the generic render options before the layout is
      // built.
      LayoutBase layout = this.computeLayout(optionOf(PlacementOptions.class, options), bounds);
      if (this.mode != 1) {
         // For any mode other than 1, the source image's background is applied with the EMPTY
         // color after the layout is built.
         applyBackground(layout, (Image)this.source, ColorValue.EMPTY);
      }

      this.lastResult = layout;
      return layout;
   }

   @Override
   protected void validateOptions(RenderOptions options) {
      // Base validation runs only for position type 1, the case whose page size comes straight
      // from the options; other types skip it.
      if (options.getPositionType() == 1) {
         super.validateOptions(options);
      }

   }

   private LayoutBase computeLayout(PlacementOptions options, Rectangle bounds) {
      float scaleX = options.getScaleX();
      float scaleY = options.getScaleY();
      Image image = this.resolveSource();
      Size2 imageSize = ByteRange.sizeOf(image.getBounds());
      // The session is closed only when building the layout fails.
      boolean closeSession = true;
      // The session is created before the try block so the finally block can close it if any later
      // step throws.
      CdrLayoutSession session = new CdrLayoutSession((CdrSource)image, options);

      try {
         // Image data is cached and the session prepared before the root is turned into a canvas;
         // that canvas is the content placed at the end.
         image.cacheData();
         session.prepare();
         TransformedCanvas content = session.getRoot().toCanvas();
         Size2 pageSize;
         StyleContext sourceArea;
         // The position type sets both the output page size and the source area that is mapped
         // onto that page.
         switch(options.getPositionType()) {
         case 0:
            // Type 0 uses the given bounds as the page size when they are set, and the image's own
            // size otherwise.
            if (bounds.isSet()) {
               pageSize = ByteRange.sizeOf(bounds.getBounds());
            } else {
               pageSize = imageSize;
            }

            sourceArea = new StyleContext(0.0F, 0.0F, imageSize.getWidth(), imageSize.getHeight());
            if (image instanceof CdrSized) {
               // Center the page inside its container.
               CdrContainer container = ((CdrSized)image).getContainer();
               ByteRange containerSize = new ByteRange(container.getWidth(), container.getHeight());
               // Example: a 200x100 container holding a 150x80 image gives x = (200 - 150) / 2 =
               // 25 and y = (100 - 80) / 2 = 10.
               sourceArea.setX((containerSize.getWidth() - sourceArea.getWidth()) / 2.0F);
               sourceArea.setY((containerSize.getHeight() - sourceArea.getHeight()) / 2.0F);
            }
            break;
         case 1:
            // Type 1 takes the page width and height from the options and centers the source area
            // the same way as type 0.
            pageSize = new Size2(options.getPageWidth(), options.getPageHeight());
            sourceArea = new StyleContext(0.0F, 0.0F, imageSize.getWidth(), imageSize.getHeight());
            if (image instanceof CdrSized) {
               CdrContainer container = ((CdrSized)image).getContainer();
               ByteRange containerSize = new ByteRange(container.getWidth(), container.getHeight());
               sourceArea.setX((containerSize.getWidth() - sourceArea.getWidth()) / 2.0F);
               sourceArea.setY((containerSize.getHeight() - sourceArea.getHeight()) / 2.0F);
            }
            break;
         case 2:
            // Type 2 fits the page to the content: the bounds of the transformed content are
            // measured in points and converted to pixels for the page size.
            sourceArea = ViewBoxUtils.boundsOf((new Angle360Function()).apply(content));
            pageSize = new Size2((float)UnitConverter.pointsToPixels(sourceArea.getWidth()), (float)UnitConverter.pointsToPixels(sourceArea.getHeight()));
            break;
         default:
            throw new PositioningException(StringConcat.format("Specified positioning type is not supported: {0}", new Object[]{Enums.toString(PositionType.class, options.getPositionType())}));
         }

         // The scale factors apply to the page size; for example, 800x600 at scale 0.5 gives
         // 400x300.
         Size2 scaledSize = new Size2(pageSize.getWidth() * scaleX, pageSize.getHeight() * scaleY);
         // A border is added on each side, and the pixels are converted to points at 96 DPI. For
         // example, 400 px wide with borderX 10 gives 420 px, which is 315 points.
         LayoutBase layout = new LayoutBase((float)UnitConverter.pixelsToPointsAtDpi(scaledSize.getWidth() + options.getBorderX() * 2.0F, 96.0), (float)UnitConverter.pixelsToPointsAtDpi(scaledSize.getHeight() + options.getBorderY() * 2.0F, 96.0));
         TransformedCanvas rootCanvas = new TransformedCanvas();
         layout.add(rootCanvas);
         this.background = new ColorValue(options.getBackgroundColor().toArgb());
         // Mode 0 draws a background rectangle over the whole layout only when the color equals
         // EMPTY, and mode 1 only when the color is not transparent. Other modes never draw one
         // here.
         if (this.mode == 0 && ColorValue.isSameColor(this.background, ColorValue.EMPTY) || this.mode == 1 && !this.background.isTransparent()) {
            ShapeElement backgroundShape = ShapeElement.of(new RectangleF(0.0F, 0.0F, layout.getWidth(), layout.getHeight()));
            backgroundShape.setFill(new SolidPaint(this.background));
            rootCanvas.add(backgroundShape);
         }

         // Placement is applied to this child canvas only, so the background shape in the root
         // canvas is not moved by it.
         TransformedCanvas placedCanvas = new TransformedCanvas();
         rootCanvas.add(placedCanvas);
         // The source area is mapped into the scaled size, offset by the borders, at 96 DPI and
         // relative to the given bounds.
         PlacementUtils.placeContent(placedCanvas, scaledSize.getWidth(), scaledSize.getHeight(), options.getBorderX(), options.getBorderY(), 96.0F, sourceArea, StyleContext.fromRectangle(bounds));
         placedCanvas.add(content);
         // The session is left open once the layout is returned, because the content canvas placed
         // in it came from that session.
         closeSession = false;
         return layout;
      } finally {
         if (closeSession) {
            session.close();
         }

      }
   }

   private Image resolveSource() {
      // A container source yields only its page 0, so later pages are never rendered here; any
      // other source is used directly as the image.
      return this.source instanceof CdrContainer ? ((CdrContainer)this.source).getPages()[0] : (Image)this.source;
   }
}
