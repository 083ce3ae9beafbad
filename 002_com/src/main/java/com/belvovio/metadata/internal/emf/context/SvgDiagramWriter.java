/*
 * Writes one diagram page as an SVG document through a PropWriter, driven by a DiagramTraverser
 * that calls back into the visit and end methods here. visitPage opens the root and content
 * groups, visitGroup, visitPath, visitText and visitImage write elements inside them, and endPage
 * closes the groups and appends the collected defs and CSS. Gradients, tile patterns, clip markup
 * and text styles met during traversal are kept in maps under generated ids and only written at
 * endPage, so references come before their definitions in the output. The scale taken from the
 * first group transform is shared by all later coordinates, sizes and stroke widths unless the
 * options ask to keep scale.
 */
package com.belvovio.metadata.internal.emf.context;

import com.belvovio.metadata.internal.thirdparty.office.visio.ByteDecoder;
import com.belvovio.metadata.internal.visio.Diagram;
import com.belvovio.metadata.internal.thirdparty.office.visio.PageBoundsOptions;
import com.belvovio.metadata.internal.visio.Prop;
import com.belvovio.metadata.internal.thirdparty.office.visio.PropCollection;
import com.belvovio.metadata.internal.thirdparty.office.visio.PropWriter;
import com.belvovio.metadata.internal.visio.Shape;
import com.belvovio.metadata.internal.visio.User;
import com.belvovio.metadata.internal.thirdparty.office.visio.UserCollection;
import com.belvovio.metadata.internal.thirdparty.office.visio.emf.support.EmbeddedStreamReader;
import com.belvovio.metadata.internal.thirdparty.office.visio.emf.support.ImageOptionsFactory;
import com.belvovio.metadata.internal.thirdparty.office.visio.emf.support.PdfFormat;
import com.belvovio.metadata.internal.thirdparty.office.visio.runtime.system.DecimalExponent;
import com.belvovio.metadata.internal.thirdparty.office.visio.runtime.system.FloatFormatter;
import com.belvovio.metadata.internal.thirdparty.office.visio.runtime.system.HashUtil;
import com.belvovio.metadata.internal.thirdparty.office.visio.runtime.system.ImageKeyBuilder;
import com.belvovio.metadata.internal.thirdparty.office.visio.runtime.system.StringHelper;
import com.belvovio.metadata.internal.thirdparty.office.visio.runtime.system.TypeCast;
import com.belvovio.metadata.internal.thirdparty.office.visio.runtime.system.drawing.ImageBase;
import com.belvovio.metadata.internal.thirdparty.office.visio.runtime.system.drawing.ImageFactory;
import com.belvovio.metadata.internal.thirdparty.office.visio.runtime.system.drawing.Matrix;
import com.belvovio.metadata.internal.thirdparty.office.visio.runtime.system.drawing.PathPoint;
import com.belvovio.metadata.internal.thirdparty.office.visio.runtime.system.drawing.Size;
import com.belvovio.metadata.internal.thirdparty.office.visio.runtime.system.drawing.imaging.ImageOptions;
import com.belvovio.metadata.internal.thirdparty.office.visio.runtime.system.globalization.CultureSettings;
import com.belvovio.metadata.internal.thirdparty.office.visio.runtime.system.io.DataBuffer2;
import com.belvovio.metadata.internal.thirdparty.office.visio.runtime.system.io.DataStream;
import com.belvovio.metadata.internal.thirdparty.office.visio.runtime.system.io.FileStreamWriter;
import com.belvovio.metadata.internal.thirdparty.office.visio.runtime.system.text.regex.RegexMatch;
import com.belvovio.metadata.internal.thirdparty.office.visio.runtime.system.text.regex.RegexUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

/**
 * Overrides the traverser callbacks of SeriesCollection2; every visit method that opens an element
 * relies on the matching end method to close it, so calls must arrive in properly nested pairs.
 */
public class SvgDiagramWriter extends SeriesCollection2 {
   /**
    * Divisor applied to sizes and translations once the first group transform has been seen; set
    * to 1/mx[0] of that transform, e.g. mx[0] of 0.5 gives 2, and left at 1 when the options keep
    * scale.
    */
   private float scale = 1.0F;
   /**
    * True until the first group transform is processed; also handed to PathConverter together with
    * scale so path data follows the same rule.
    */
   private boolean scaleUnset = true;
   /**
    * Multiplier for image-fill bounds in writeImageFill; taken from the first group transform in
    * both scale modes.
    */
   private float pixelScale = 1.0F;
   private PageBoundsOptions options;
   /**
    * Numbers image files written to disk; post-incremented, so the first file gets 0.
    */
   private long elementCounter = 0L;
   /**
    * One sequence shared by pattern ids, clip ids, text style class names and triangle gradient
    * ids, which keeps all of them distinct from each other.
    */
   private long patternCounter = 0L;
   /**
    * Numbers the grad-N gradients inside pattern definitions; starts at 1 and runs apart from
    * patternCounter, the grad- prefix keeping the two sets of ids separate.
    */
   private long gradientCounter = 1L;
   private PropWriter writer;
   private Diagram diagram;
   /**
    * Maps an id string to a TilePattern, RadialGradient, GradientShape or ready-made markup
    * String, all written into defs at endPage; as a HashMap its iteration order is not the
    * insertion order.
    */
   private HashMap definitions = new HashMap();
   /**
    * Maps a full CSS declaration string to its TextStyle class name, so identical styles share one
    * class.
    */
   private HashMap textStyles = new HashMap();
   /**
    * Tile cache keyed by the image byte array when a tile has no image options, or by the tile's
    * key when it has.
    */
   private HashMap patternCache = new HashMap();

   public SvgDiagramWriter(PageBoundsOptions options) {
      this.options = options;
   }

   /**
    * Sets writer and diagram before traversal because every visit method writes through them, then
    * flushes once the traverser has finished; the writer uses ByteDecoder's encoding.
    */
   public void render(Diagram diagram, DiagramTraverser traverser, DataStream stream) throws Exception {
      this.writer = new PropWriter(stream, ByteDecoder.getEncoding());
      this.diagram = diagram;
      traverser.accept(this);
      this.writer.flush();
   }

   /**
    * Opens the svg root and leaves the SContent group and a group inside it open for endPage to
    * close. With fit-to-window the size is 100% and the viewBox is the page size times 96/72, e.g.
    * 720 by 540 gives 0 0 960 720; otherwise width and height carry a pt suffix and the viewBox
    * uses the same page numbers unchanged.
    */
   @Override
   public void visitPage(PageSize pageSize) throws Exception {
      this.writer.setFormatting(1);
      this.writer.setIndentation(true);
      this.writer.writeStartElement("svg");
      this.writer.writeAttributeString("xmlns", "http://www.w3.org/2000/svg");
      this.writer.writeAttributeString("xmlns:v", "http://schemas.microsoft.com/visio/2003/SVGExtensions/");
      this.writer.writeAttributeString("xml:space", "preserve");
      this.writer.writeAttributeString("xmlns:xlink", "http://www.w3.org/1999/xlink");
      if (this.options.isFitToWindow()) {
         this.writer.writeAttributeString("width", "100%");
         this.writer.writeAttributeString("height", "100%");
         this.writer.writeAttributeString("viewBox", "0 0 " + formatNumber(pageSize.getWidth() * 96.0F / 72.0F) + " " + formatNumber(pageSize.getHeight() * 96.0F / 72.0F));
      } else {
         this.writer.writeAttributeString("width", formatNumber(pageSize.getWidth()) + "pt");
         this.writer.writeAttributeString("height", formatNumber(pageSize.getHeight()) + "pt");
         this.writer.writeAttributeString("viewBox", "0 0 " + formatNumber(pageSize.getWidth()) + " " + formatNumber(pageSize.getHeight()));
      }

      // Document-level user cells are written as v:documentProperties/v:userDefs only when the
      // collection exists and is not empty.
      if (this.diagram.getDocumentSheet().getUsers() != null && this.diagram.getDocumentSheet().getUsers().getCount() > 0) {
         this.writer.writeStartElement("v:documentProperties");
         this.writer.writeStartElement("v:userDefs");

         for (User user : (Iterable<User>) this.diagram.getDocumentSheet().getUsers()) {
            this.writer.writeStartElement("v:ud");
            this.writer.writeAttributeString("v:nameU", user.getName());
            this.writer.writeAttributeString("v:val", user.getValueCell().getVal());
            this.writer.writeEndElement();
         }

         this.writer.writeEndElement();
         this.writer.writeEndElement();
      }

      // SFixTitle is written as an empty group; the SContent group and the group nested in it stay
      // open for every shape visited on this page.
      this.writer.writeStartElement("g");
      this.writer.writeAttributeString("id", "SFixTitle");
      this.writer.writeEndElement();
      this.writer.writeStartElement("g");
      this.writer.writeAttributeString("id", "SContent");
      this.writer.writeStartElement("g");
   }

   /**
    * Closes the two groups opened in visitPage, then writes defs and the style block as the last
    * children of svg; they come last because definitions and text classes are only complete once
    * every shape has been visited.
    */
   @Override
   public void endPage(PageSize pageSize) throws Exception {
      this.writer.writeEndElement();
      this.writer.writeEndElement();
      this.writeDefinitions();
      this.writeStyles();
      this.writer.writeEndElement();
      this.writer.writeEndDocument();
   }

   /**
    * Writes one CSS rule per distinct text style inside a CDATA section, e.g. .TextStyle3
    * {font-family:Arial;font-size:12px;}; nothing is written when no text was visited. Rules are
    * written raw, which is why font names pass through cssFontFamily first.
    */
   private void writeStyles() throws Exception {
      if (this.textStyles.size() > 0) {
         this.writer.writeStartElement("style");
         this.writer.writeAttributeString("type", "text/css");
         this.writer.writeRaw("<![CDATA[ ", false);

         for (String key : (Set<String>) this.textStyles.keySet()) {
            String className = (String)this.textStyles.get(key);
            this.writer.writeRaw("." + className + " {" + key + "}", false);
         }

         this.writer.writeRaw(" ]]>", false);
         this.writer.writeEndElement();
      }

   }

   /**
    * Writes a defs element only when something was collected, choosing the output form by the
    * stored value's type; keys become ids of the form PATTERNkey, matching the url(#PATTERNkey)
    * fill references written earlier.
    */
   private void writeDefinitions() throws Exception {
      if (this.definitions.size() > 0) {
         this.writer.writeStartElement("defs");

         for (String key : (Set<String>) this.definitions.keySet()) {
            Object definition = this.definitions.get(key);
            float width;
            float height;
            if (definition instanceof TilePattern) {
               this.writer.writeStartElement("pattern");
               this.writeAttribute("id", "PATTERN" + key);
               this.writeAttribute("patternUnits", "userSpaceOnUse");
               TilePattern tile = (TilePattern)definition;
               RasterImage image = tile.getImage();
               width = image.getSize().getWidth();
               height = image.getSize().getHeight();
               // Only the absolute x and y scale entries of the tile transform stretch the tile,
               // e.g. a 10 by 10 image under entries -2 and 3 becomes a 20 by 30 tile; the other
               // entries are ignored.
               if (tile.getTileTransform() != null) {
                  width *= Math.abs(tile.getTileTransform().getMatrixValues()[0]);
                  height *= Math.abs(tile.getTileTransform().getMatrixValues()[3]);
               }

               // Divided by the page scale unless scale is kept or still 1, the same rule used for
               // path sizes.
               if (this.options.isKeepScale() || this.scale == 1.0F) {
                  this.writeAttribute("width", width);
                  this.writeAttribute("height", height);
               } else {
                  this.writeAttribute("width", width / this.scale);
                  this.writeAttribute("height", height / this.scale);
               }

               // The shared RasterImage is resized to width and height over 72 because
               // writeImageByType multiplies by 72 again, so the image fills the tile; e.g. 144 by
               // 72 becomes 2 by 1 and is written back as 144 by 72 when scale is 1.
               image.setSize(new Size(width / 72.0F, height / 72.0F));
               this.writeImageByType(image);
               this.writer.writeEndElement();
            } else if (definition instanceof RadialGradient) {
               this.writeRadialGradient((RadialGradient)definition, key);
            } else if (definition instanceof String) {
               this.writer.writeRaw((String)definition, false);
            } else {
               // Any other value is cast to GradientShape, so another type would fail the cast;
               // textured is tested before patterned, so a shape flagged both becomes a texture
               // pattern.
               GradientShape gradient = (GradientShape)definition;
               if (gradient.isTextured()) {
                  this.writeTexturePattern((GradientShape)definition, key);
               } else if (gradient.isPatterned()) {
                  this.writeGradientPattern((GradientShape)definition, key);
               } else {
                  this.writeLinearGradient((GradientShape)definition, key);
               }
            }
         }

         this.writer.writeEndElement();
      }

   }

   /**
    * Emits a unit pattern in objectBoundingBox content units with one path per item, each filled
    * by its own grad-N gradient and rotated 90 degrees about the square's centre, then writes
    * those gradients after the pattern closes. The first loop must run first because it stores
    * each item's id with setId, which the second loop reads back.
    */
   private void writeGradientPattern(GradientShape gradient, String key) throws Exception {
      GradientShape gradientShape = gradient;
      PathConverter conv = new PathConverter();
      float width = 1.0F;
      float height = 1.0F;
      this.writer.writeStartElement("pattern");
      this.writeAttribute("id", "PATTERN" + key);
      this.writeAttribute("x", 0.0F);
      this.writeAttribute("y", 0.0F);
      this.writeAttribute("width", width);
      this.writeAttribute("height", height);
      this.writeAttribute("patternContentUnits", "objectBoundingBox");

      int i;
      for(i = 0; i < gradientShape.getItems().size(); ++i) {
         GradientShape group = (GradientShape)gradientShape.getItems().get(i);
         this.writer.writeStartElement("path");
         this.writeAttribute("d", conv.toPathData(group.getGeometry()));
         this.writeAttribute("fill", "url(#grad-" + this.gradientCounter + ")");
         group.setId(this.gradientCounter);
         ++this.gradientCounter;
         this.writeAttribute("transform", "rotate(90 0.5 0.5)");
         this.writer.writeEndElement();
      }

      this.writer.writeEndElement();

      // Each gradient axis runs from (0,0) to (1,0); a non-zero item angle adds a rotation about
      // (0.5, 0.5).
      for(i = 0; i < gradientShape.getItems().size(); ++i) {
         GradientShape group = (GradientShape)gradientShape.getItems().get(i);
         this.writer.writeStartElement("linearGradient");
         this.writeAttribute("id", "grad-" + group.getId());
         this.writeAttribute("x1", 0.0F);
         this.writeAttribute("y1", 0.0F);
         this.writeAttribute("x2", 1.0F);
         this.writeAttribute("y2", 0.0F);
         if (group.getAngle() != 0.0) {
            this.writeAttribute("gradientTransform", "rotate(" + group.getAngle() + " 0.5 0.5)");
         }

         this.writeGradientStops(group);
         this.writer.writeEndElement();
      }

   }

   /**
    * Stops are written in array order with offset 1 minus position, so a stop at 0.25 gets offset
    * 0.75; opacity is alpha over 255, e.g. 128 gives about 0.502, and zero alpha gives 0. A null
    * stop array writes no stops.
    */
   private void writeGradientStops(GradientShape gradient) throws Exception {
      if (gradient.getStops() != null) {
         for(int j = 0; j < gradient.getStops().length; ++j) {
            this.writer.writeStartElement("stop");
            GradientStop stop = gradient.getStops()[j];
            float opacity = stop.getColor().getAlpha() > 0 ? stop.getColor().getAlpha() / 255.0F : 0.0F;
            this.writeAttribute("offset", 1.0F - stop.getPosition());
            this.writeAttribute("stop-color", colorToHex(stop.getColor()));
            this.writeAttribute("stop-opacity", opacity);
            this.writer.writeEndElement();
         }
      }

   }

   /**
    * Builds the same structure as writeGradientPattern, a unit pattern of per-item paths followed
    * by their grad-N gradients; each call advances the shared gradientCounter, so ids stay unique
    * across all patterned and textured fills of the page.
    */
   private void writeTexturePattern(GradientShape gradient, String key) throws Exception {
      GradientShape gradientShape = gradient;
      PathConverter conv = new PathConverter();
      float width = 1.0F;
      float height = 1.0F;
      this.writer.writeStartElement("pattern");
      this.writeAttribute("id", "PATTERN" + key);
      this.writeAttribute("x", 0.0F);
      this.writeAttribute("y", 0.0F);
      this.writeAttribute("width", width);
      this.writeAttribute("height", height);
      this.writeAttribute("patternContentUnits", "objectBoundingBox");

      int i;
      GradientShape node;
      for(i = 0; i < gradientShape.getItems().size(); ++i) {
         node = (GradientShape)gradientShape.getItems().get(i);
         this.writer.writeStartElement("path");
         this.writeAttribute("d", conv.toPathData(node.getGeometry()));
         this.writeAttribute("fill", "url(#grad-" + this.gradientCounter + ")");
         node.setId(this.gradientCounter);
         ++this.gradientCounter;
         this.writeAttribute("transform", "rotate(90 0.5 0.5)");
         this.writer.writeEndElement();
      }

      this.writer.writeEndElement();

      for(i = 0; i < gradientShape.getItems().size(); ++i) {
         node = (GradientShape)gradientShape.getItems().get(i);
         this.writer.writeStartElement("linearGradient");
         this.writeAttribute("id", "grad-" + node.getId());
         this.writeAttribute("x1", 0.0F);
         this.writeAttribute("y1", 0.0F);
         this.writeAttribute("x2", 1.0F);
         this.writeAttribute("y2", 0.0F);
         if (node.getAngle() != 0.0) {
            this.writeAttribute("gradientTransform", "rotate(" + node.getAngle() + " 0.5 0.5)");
         }

         this.writeGradientStops(node);
         this.writer.writeEndElement();
      }

   }

   /**
    * Writes a user-space linear gradient whose axis crosses the shape's bounds at the gradient
    * angle, written under the id PATTERNkey.
    */
   private void writeLinearGradient(GradientShape gradient, String key) throws Exception {
      GradientShape gradientShape = gradient;
      Matrix boundingRect = gradientShape.getBounds();
      PathPoint[] angle = new PathPoint[2];
      Object fillShape = null;
      Matrix2D matrix = new Matrix2D();
      float angle1 = (float)gradientShape.getAngle();
      PathPoint centrePoint = new PathPoint(boundingRect.getLeft() + boundingRect.getWidth() / 2.0F, boundingRect.getTop() + boundingRect.getHeight() / 2.0F);
      matrix.rotateAt(angle1, centrePoint);
      // Bounding box of the bounds rotated by the angle: width w|cos|+h|sin| and height
      // h|cos|+w|sin|, both centred on the original centre. A 2 by 1 box at 90 degrees gives 1 by
      // 2.
      float bboxW = (float)((double)boundingRect.getWidth() * Math.abs(Math.cos((double)angle1 * 3.141592653589793D / 180.0D)) + (double)boundingRect.getHeight() * Math.abs(Math.sin((double)angle1 * 3.141592653589793D / 180.0D)));
      float bboxH = (float)((double)boundingRect.getHeight() * Math.abs(Math.cos((double)angle1 * 3.141592653589793D / 180.0D)) + (double)boundingRect.getWidth() * Math.abs(Math.sin((double)angle1 * 3.141592653589793D / 180.0D)));
      Matrix bBox = new Matrix(centrePoint.getX() - bboxW / 2.0F, centrePoint.getY() - bboxH / 2.0F, bboxW, bboxH);
      // The axis starts as the horizontal midline of that box and is then rotated about the centre
      // by the same angle, so at 0 degrees it runs left to right through the centre.
      angle[0] = new PathPoint(bBox.getLeft(), bBox.getTop() + bBox.getHeight() / 2.0F);
      angle[1] = new PathPoint(bBox.getRight(), bBox.getTop() + bBox.getHeight() / 2.0F);
      matrix.transformPoints(angle);
      this.writer.writeStartElement("linearGradient");
      this.writeAttribute("id", "PATTERN" + key);
      // Endpoints are multiplied by 72 and given in user space, unlike the pattern gradients,
      // which use the bounding box.
      this.writeAttribute("x1", angle[0].getX() * 72.0F);
      this.writeAttribute("y1", angle[0].getY() * 72.0F);
      this.writeAttribute("x2", angle[1].getX() * 72.0F);
      this.writeAttribute("y2", angle[1].getY() * 72.0F);
      this.writeAttribute("gradientUnits", "userSpaceOnUse");
      if (gradientShape.getStops() != null) {
         for(int j = 0; j < gradientShape.getStops().length; ++j) {
            this.writer.writeStartElement("stop");
            // Stops are taken last to first with offset 1 minus position, so stops stored at
            // positions 0 then 1 come out at offsets 0 then 1, keeping offsets ascending when
            // positions ascend.
            GradientStop stop = gradientShape.getStops()[gradientShape.getStops().length - j - 1];
            float opacity = stop.getColor().getAlpha() > 0 ? stop.getColor().getAlpha() / 255.0F : 0.0F;
            this.writeAttribute("offset", 1.0F - stop.getPosition());
            this.writeAttribute("stop-color", colorToHex(stop.getColor()));
            this.writeAttribute("stop-opacity", opacity);
            this.writer.writeEndElement();
         }
      }

      this.writer.writeEndElement();
   }

   /**
    * A null radial writes nothing. The path's getBounds receives two one-element arrays, and the
    * centre and focus points are read back from them afterwards.
    */
   private void writeRadialGradient(RadialGradient radial, String key) throws Exception {
      if (radial != null) {
         PathPoint ptCtr = new PathPoint(0.0F, 0.0F);
         PathPoint focus = new PathPoint(0.0F, 0.0F);
         PathPoint[] ptC = new PathPoint[]{ptCtr};
         PathPoint[] ptF = new PathPoint[]{focus};
         radial.getPath().getBounds(ptC, ptF, new Matrix2D());
         ptCtr = ptC[0];
         focus = ptF[0];
         // gradRadius is the larger of the x and y distances between those two points; the radius
         // written is the focus x minus the gradient centre x over 72.
         float gradRadius = Math.max(focus.getX() - ptCtr.getX(), focus.getY() - ptCtr.getY());
         float radius = focus.getX() - radial.getCenter().getX() / 72.0F;
         float radiusPercent = radius / gradRadius * 100.0F;
         // cx and cy fall back to 0 when the matching focus coordinate is not positive, otherwise
         // they are the gradient centre divided by 72, in object-bounding-box units.
         float cX = focus.getX() > 0.0F ? radial.getCenter().getX() / 72.0F : 0.0F;
         float cY = focus.getY() > 0.0F ? radial.getCenter().getY() / 72.0F : 0.0F;

         if (radial.getFocus() != null) {
            float fX = focus.getX() > 0.0F ? radial.getFocus().getX() / 72.0F : 0.0F;
            float fY = focus.getY() > 0.0F ? radial.getFocus().getY() / 72.0F : 0.0F;
         }

         this.writer.writeStartElement("radialGradient");
         this.writeAttribute("id", "PATTERN" + key);
         this.writeAttribute("cx", cX);
         this.writeAttribute("cy", cY);
         this.writeAttribute("r", radius);
         this.writeAttribute("gradientUnits", "objectBoundingBox");
         if (radial.getStops() != null) {
            for(int j = 0; j < radial.getStops().length; ++j) {
               this.writer.writeStartElement("stop");
               // Same reversed order and 1 minus position offsets as writeLinearGradient.
               GradientStop stop = radial.getStops()[radial.getStops().length - j - 1];
               float opacity = stop.getColor().getAlpha() > 0 ? stop.getColor().getAlpha() / 255.0F : 0.0F;
               this.writeAttribute("offset", 1.0F - stop.getPosition());
               this.writeAttribute("stop-color", colorToHex(stop.getColor()));
               this.writeAttribute("stop-opacity", opacity);
               this.writer.writeEndElement();
            }
         }

         this.writer.writeEndElement();
      }
   }

   /**
    * Writes a standalone defs/clipPath/path at the current position in the output rather than in
    * the collected definitions, closing all three elements before returning the CLIPn id; it must
    * run before the group that references it is opened.
    */
   private String writeClipPath(Geometry geom) throws Exception {
      this.writer.writeStartElement("defs");
      this.writer.writeStartElement("clipPath");
      String id = "CLIP" + this.nextPatternId();
      this.writeAttribute("id", id);
      this.writer.writeStartElement("path");
      PathConverter conv = new PathConverter();
      this.writeAttribute("d", conv.toPathData(geom));
      this.writer.writeEndElement();
      this.writer.writeEndElement();
      this.writer.writeEndElement();
      return id;
   }

   /**
    * Opens, in order, an optional clip-path defs, an optional hyperlink a and the group g;
    * endGroup closes g and then a when the same shape has a hyperlink, so that test must agree in
    * both methods. The group carries the transform, clip reference and shape id as attributes,
    * then title, user cells and custom properties as children.
    */
   @Override
   public void visitGroup(GroupShape visioShape) throws Exception {
      boolean clipshape = ShapeClipCheck.needsClip(visioShape);
      String clipid = "";
      if (clipshape) {
         clipid = this.writeClipPath(visioShape.getClipGeometry());
      }

      if (visioShape.getHyperlink() != null) {
         this.writer.writeStartElement("a");
         String address = visioShape.getHyperlink().getAddress();
         // Addresses that normalise to a script scheme still get the a element, but without an
         // href.
         if (!isScriptAddress(address)) {
            this.writeAttribute("xlink:href", address);
         }
         if (visioShape.getHyperlink().isNewWindow()) {
            this.writeAttribute("xlink:show", "new");
            this.writeAttribute("target", "_blank");
         }
      }

      this.writer.writeStartElement("g");
      if (visioShape.getTransform() != null || clipshape) {
         float[] mx;
         if (visioShape.getTransform() != null) {
            Matrix2D xform = visioShape.getTransform();
            // A group with no shape and exactly one raster child of negative height has a vertical
            // flip folded into its transform, followed by a translation of minus the image's y
            // times 72.
            if (visioShape.getShape() == null && visioShape.getChildren().size() == 1 && visioShape.getChildren().get(0) instanceof RasterImage) {
               RasterImage image = (RasterImage)visioShape.getChildren().get(0);
               if (image.getSize().getHeight() < 0.0F) {
                  xform.multiply(new Matrix2D(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, 0.0F));
                  xform.translate(0.0F, -image.getLocation().getY() * 72.0F);
               }
            }

            mx = xform.getElements();
            // The first transform seen fixes the scale used for the rest of the page
            if (this.options.isKeepScale()) {
               // With keep-scale only pixelScale comes from the first transform, e.g. mx[0] of
               // 0.25 gives 4; scale stays 1 and every matrix is written unchanged.
               if (this.scaleUnset) {
                  this.pixelScale = 1.0F / mx[0];
                  this.scaleUnset = false;
               }
            } else if (this.scaleUnset) {
               this.scale = 1.0F / mx[0];
               this.pixelScale = this.scale;
               xform.scale(this.scale, this.scale);
               mx = xform.getElements();
               this.scaleUnset = false;
            } else {
               mx[4] /= this.scale;
               mx[5] /= this.scale;
            }

            this.writeAttribute("transform", StringHelper.format("matrix({0},{1},{2},{3},{4},{5})", formatNumber(mx[0]), formatNumber(mx[1]), formatNumber(mx[2]), formatNumber(mx[3]), formatNumber(mx[4]), formatNumber(mx[5])));
         }

         if (clipshape) {
            this.writeAttribute("clip-path", "url(#" + clipid + ")");
         }

         // v:mID is written only inside this branch, so a shape id appears only when the group has
         // a transform or a clip, and only when it is not negative.
         if (visioShape.getShape() != null && visioShape.getShape().getID() >= 0L) {
            this.writeAttribute("v:mID", visioShape.getShape().getID());
         }
      }

      // Shape metadata is written as child elements, so it must follow all attributes of the
      // group.
      if (visioShape.getShape() != null) {
         this.writer.writeStartElement("title");
         this.writer.writeString(visioShape.getShape().getDisplayName());
         this.writer.writeEndElement();
         this.writeUserDefs(visioShape.getShape());
         this.writeCustomProps(visioShape.getShape());
      }

   }

   /**
    * Writes a userDefs block with one ud per user cell; an empty collection writes nothing.
    */
   private void writeUserDefs(Shape visioShape) throws Exception {
      UserCollection userDefs = visioShape.getUsers();
      if (userDefs.getCount() != 0) {
         this.writer.writeStartElement("userDefs");

         for (User user : (Iterable<User>) userDefs) {
            this.writer.writeStartElement("ud");
            this.writeAttribute("nameU", user.getName());
            this.writeAttribute("val", user.getValueCell().getVal());
            this.writer.writeEndElement();
         }

         this.writer.writeEndElement();
      }
   }

   /**
    * Writes a custProps block with one cp per property; an empty collection writes nothing, and
    * langID is skipped when its value is Integer.MIN_VALUE.
    */
   private void writeCustomProps(Shape visioShape) throws Exception {
      PropCollection customProps = visioShape.getProps();
      if (customProps.getCount() != 0) {
         this.writer.writeStartElement("custProps");

         for (Prop prop : (Iterable<Prop>) customProps) {
            this.writer.writeStartElement("cp");
            this.writeAttribute("nameU", prop.getName());
            this.writeAttribute("lbl", prop.getLabel().getValue());
            this.writeAttribute("type", prop.getType().getValue());
            if (prop.getLangId().getValue() != Integer.MIN_VALUE) {
               this.writeAttribute("langID", prop.getLangId().getValue());
            }

            this.writeAttribute("val", prop.getValueCell().getVal());
            this.writer.writeEndElement();
         }

         this.writer.writeEndElement();
      }
   }

   /**
    * Closes the group and, when the shape has a hyperlink, the a element around it, mirroring
    * visitGroup's nesting.
    */
   @Override
   public void endGroup(GroupShape group) throws Exception {
      this.writer.writeEndElement();
      if (group.getHyperlink() != null) {
         this.writer.writeEndElement();
      }

   }

   /**
    * Escapes the three markup characters, ampersand first so the entities made for < and > are not
    * escaped a second time, then turns whitespace runs into &#160; entities before calling
    * writeText.
    */
   @Override
   public void visitText(TextShape textShape) throws Exception {
      String txt = textShape.getText();
      txt = StringHelper.replaceOrRemove(txt, "&", "&amp;");
      txt = StringHelper.replaceOrRemove(txt, "<", "&lt;");
      txt = StringHelper.replaceOrRemove(txt, ">", "&gt;");
      // The pattern matches leading whitespace, or a whitespace character followed by more
      // whitespace, so a single space between words is kept. For a  b the match is at index 1 with
      // length 2, giving a&#160;&#160;b, while a leading-space x becomes &#160;x.
      Iterable spaces = RegexUtil.matches(txt, "(^|\\s)\\s+", 0);
      String text = "";
      int lastPos = 0;
      float textX = textShape.getPosition().getX();

      // Runs of whitespace become non-breaking spaces so they survive in SVG
      for (RegexMatch match : (Iterable<RegexMatch>) spaces) {
         // Copies the text between the previous match end and this match start; lastPos then skips
         // past the whole match.
         text = text + txt.substring(lastPos, lastPos + (match.getIndex() - lastPos));

         for(int n = 0; n < match.getLength(); ++n) {
            text = text + "&#160;";
         }

         lastPos = match.getIndex() + match.getLength();
      }

      // Appends the tail after the last match, or the whole text when nothing matched.
      text = text + txt.substring(lastPos);
      this.writeText(textShape, textX, text);
   }

   /**
    * Null or empty text writes no element. Position and font size are multiplied by 72 and divided
    * by scale when scale is in effect, e.g. a font size of 0.25 with scale 2 gives 9px.
    */
   private void writeText(TextShape textShape, float textX, String text) throws Exception {
      if (text != null && text.length() != 0) {
         this.writer.writeStartElement("text");
         if (!this.options.isKeepScale() && this.scale != 1.0F) {
            this.writeAttribute("x", textX / this.scale * 72.0F);
            this.writeAttribute("y", textShape.getPosition().getY() / this.scale * 72.0F);
         } else {
            this.writeAttribute("x", textX * 72.0F);
            this.writeAttribute("y", textShape.getPosition().getY() * 72.0F);
         }

         FontDescriptor font = textShape.getFont();
         StringBuilder style = new StringBuilder();
         style.append("font-family:");
         style.append(cssFontFamily(font.getFamily()));
         style.append(";");
         if (this.options.isKeepScale() || this.scale == 1.0F) {
            style.append("font-size:");
            style.append(formatNumber(font.getSize() * 72.0F));
            style.append("px;");
         } else {
            style.append("font-size:");
            style.append(formatNumber(font.getSize() / this.scale * 72.0F));
            style.append("px;");
         }

         if (font.isBold()) {
            style.append("font-weight:bold;");
         }

         if (font.isItalic()) {
            style.append("font-style:italic;");
         }

         if (font.isStrikeout()) {
            style.append("text-decoration:line-through;");
         }

         // The complete style string is the key, so runs with identical font settings share one
         // class; the class number comes from the shared pattern counter.
         String strStyle = HashUtil.asString(style);
         if (!this.textStyles.containsKey(strStyle)) {
            this.textStyles.put(strStyle, "TextStyle" + this.nextPatternId());
         }

         this.writeAttribute("class", (String)this.textStyles.get(strStyle));
         // Fill uses only RGB; alpha becomes a separate opacity, e.g. 255 gives 1.
         this.writeAttribute("fill", colorToHex(textShape.getColor()));
         this.writeAttribute("opacity", textShape.getColor().getAlpha() / 255.0F);
         if (textShape.getTransform() != null) {
            float[] mx = textShape.getTransform().getElements();
            // Only the translation entries are divided by scale, the same rule as writeTransform.
            if (!this.options.isKeepScale() && this.scale != 1.0F) {
               this.writeAttribute("transform", StringHelper.format("matrix({0},{1},{2},{3},{4},{5})", formatNumber(mx[0]), formatNumber(mx[1]), formatNumber(mx[2]), formatNumber(mx[3]), formatNumber(mx[4] / this.scale), formatNumber(mx[5] / this.scale)));
            } else {
               this.writeAttribute("transform", StringHelper.format("matrix({0},{1},{2},{3},{4},{5})", formatNumber(mx[0]), formatNumber(mx[1]), formatNumber(mx[2]), formatNumber(mx[3]), formatNumber(mx[4]), formatNumber(mx[5])));
            }
         }

         // Only when the family is a symbol font and the text is exactly J is each character
         // replaced by GlyphCodeFallback.mapChar.
         if (GlyphCodeFallback.isSymbolFont(font.getFamily()) && "J".equals(text)) {
            char[] chars = text.toCharArray();
            text = "";

            for (char ch : chars) {
               text = text + (char)GlyphCodeFallback.mapChar(ch);
            }
         }

         // Escaping was done in visitText before this raw write.
         this.writer.writeRawText(text);
         this.writer.writeEndElement();
      }
   }

   /**
    * Used for type 4 images: position and size are multiplied by 72 with no scale or negative-size
    * handling, then writeImageHref adds the href and closes the element.
    */
   private void writeImage(RasterImage image) throws Exception {
      this.writer.writeStartElement("image");
      this.writeAttribute("x", image.getLocation().getX() * 72.0F);
      this.writeAttribute("y", image.getLocation().getY() * 72.0F);
      this.writeAttribute("width", image.getSize().getWidth() * 72.0F);
      this.writeAttribute("height", image.getSize().getHeight() * 72.0F);
      String href = "";
      byte[] imageData = image.getData();
      String key = ImageKeyBuilder.toBase64(imageData);
      this.writeImageHref(image, key);
   }

   /**
    * Closes the image element its caller opened. Types 4 to 7 get a data URI prefix; any other
    * type leaves the prefix empty, so the href is just the key.
    */
   private void writeImageHref(RasterImage image, String key) throws Exception {
      String href = "";
      String ext = "";
      switch(image.getImageType()) {
      case 4:
         href = "data:image/jpeg;base64,";
         ext = "jpeg";
         break;
      case 5:
         href = "data:image/png;base64,";
         ext = "png";
         break;
      case 6:
         href = "data:image/bmp;base64,";
         ext = "bmp";
         break;
      case 7:
         href = "data:image/gif;base64,";
         ext = "giff";
         break;
      default:
         break;
      }

      // When saving to files, the name is the images folder, or the diagram's file path when the
      // folder is empty, plus the next element number and the extension, e.g. out/0.png for the
      // first PNG; the href is that name instead of a data URI.
      if (this.options.isSaveImagesToFiles()) {
         DataBuffer2 ms = new DataBuffer2(image.getData());
         String outputLocation = "";
         String fileName;
         if (this.options.getImagesFolder().length() > 0) {
            fileName = this.options.getImagesFolder() + this.nextElementId() + "." + ext;
         } else {
            fileName = this.diagram.getFilePath() + this.nextElementId() + "." + ext;
         }

         FileStreamWriter fileStream = new FileStreamWriter(fileName, 2);
         fileStream.write(image.getData(), 0, image.getData().length);
         fileStream.flush();
         fileStream.close();
         this.writeAttribute("xlink:href", fileName);
      } else {
         this.writeAttribute("xlink:href", href + key);
      }

      this.writer.writeEndElement();
   }

   /**
    * Dispatches by image type; types outside 1, 2 and 4 to 7 write nothing.
    */
   private void writeImageByType(RasterImage image) throws Exception {
      float left = 0.0F;
      float top = 0.0F;
      float width = 0.0F;
      float height = 0.0F;
      switch(image.getImageType()) {
      case 1:
      case 2:
         // Types 1 and 2 are converted by ImageSvgConverter, which renders back into this writer
         // through its visit methods; metafile mode 1 sets its flag, and any failure is swallowed
         // so the image is left out.
         try {
            ImageSvgConverter.create(image, this.options.getMetafileMode() == 1).renderTo(this);
            break;
         } catch (Exception e) {
            break;
         }
      case 4:
         this.writeImage(image);
         break;
      case 5:
      case 6:
      case 7:
         {
            this.writer.writeStartElement("image");
            float imageY;
            float imageHeight;
            // Negative sizes are normalised by moving the origin and taking the absolute size,
            // e.g. y 3 with height -2 becomes y 1 with height 2; x and width are handled the same
            // way.
            if (image.getSize().getHeight() < 0.0F) {
               imageY = image.getLocation().getY() + image.getSize().getHeight();
               imageHeight = Math.abs(image.getSize().getHeight());
            } else {
               imageY = image.getLocation().getY();
               imageHeight = image.getSize().getHeight();
            }

            float imageX;
            float imageWidth;
            if (image.getSize().getWidth() < 0.0F) {
               imageX = image.getLocation().getX() + image.getSize().getWidth();
               imageWidth = Math.abs(image.getSize().getWidth());
            } else {
               imageX = image.getLocation().getX();
               imageWidth = image.getSize().getWidth();
            }

            this.writeAttribute("x", imageX * 72.0F);
            this.writeAttribute("y", imageY * 72.0F);
            // Width and height, unlike x and y, are divided by scale when scale is in effect.
            if (!this.options.isKeepScale() && this.scale != 1.0F) {
               this.writeAttribute("width", imageWidth / this.scale * 72.0F);
               this.writeAttribute("height", imageHeight / this.scale * 72.0F);
            } else {
               this.writeAttribute("width", imageWidth * 72.0F);
               this.writeAttribute("height", imageHeight * 72.0F);
            }

            String key = "";
            new DataBuffer2();
            ImageBase loadedImage = null;

            // Decoding is tried on the raw data, then again after converting it from DIB to BMP;
            // if both fail loadedImage stays null.
            try {
               loadedImage = (ImageBase)ImageFactory.fromStream(new DataBuffer2(image.getData()));
            } catch (Exception e) {
               // Retry as a bitmap built from DIB data
               DataBuffer2 mstream = new DataBuffer2(ImageFormatDetector.convertDibToBmp(image.getData()));

               try {
                  loadedImage = (ImageBase)ImageFactory.fromStream(mstream);
               } catch (Exception e1) {
               }
            }

            CropBounds rect = image.getCropBounds();
            String data;
            if (rect != null && !rect.isEmpty() && loadedImage != null && (rect.getBottom() - rect.getTop() > image.getSize().getHeight() || rect.getBottom() - rect.getTop() < 0.01 || rect.getRight() - rect.getLeft() > image.getSize().getWidth())) {
               Object croppedImage = null;
               data = ImageKeyBuilder.toBase64(image.getData());
            } else {
               data = ImageKeyBuilder.toBase64(image.getData());
            }

            // Both branches pass the original image bytes as base64, so the href always carries
            // the unmodified data.
            this.writeImageHref(image, data);
            break;
         }
      default:
         break;
      }

   }

   /**
    * Raster images met during traversal go through the same type dispatch as tile images in
    * writeDefinitions.
    */
   @Override
   public void visitImage(RasterImage image) throws Exception {
      this.writeImageByType(image);
   }

   /**
    * Reads the fill's bytes, measures them and registers a tile the size of the image times
    * pixelScale, e.g. 100 by 50 pixels with pixelScale 2 gives 200 by 100; no image options are
    * passed, so writeImageData uses the byte-array cache path.
    */
   private void writeImageFill(FillData imageFill) throws Exception {
      byte[] imageData = ImageBytesReader.readBytes((ImageData)imageFill);
      ImageInfo imageInfo = ImageFormatDetector.getImageSize(imageData);
      Matrix bounds = new Matrix(0.0F, 0.0F, imageInfo.getWidth() * this.pixelScale, imageInfo.getHeight() * this.pixelScale);
      this.writeImageData(imageData, bounds, 0, null);
   }

   /**
    * Reads the embedded stream fully, builds image options from its attributes and registers a
    * tile with the fill colour. Errors while measuring or registering are swallowed, leaving the
    * element without a fill attribute; the stream is closed either way.
    */
   private void writeMetafileFill(EmbeddedMetafile mf) throws Exception {
      EmbeddedStreamReader mfStream = new EmbeddedStreamReader(mf);

      try {
         byte[] imageData = StreamUtil.readAllBytes(mfStream);

         try {
            ImageInfo imageInfo = ImageFormatDetector.getImageSize(imageData);
            Matrix bounds = new Matrix(0.0F, 0.0F, imageInfo.getWidth(), imageInfo.getHeight());
            ImageOptions options = ImageOptionsFactory.create(mf.getImageAttributes());
            this.writeImageData(imageData, bounds, mf.getFillColor(), options);
         } catch (Exception e) {
         }
      } finally {
         if (mfStream != null) {
            mfStream.close();
         }

      }

   }

   /**
    * Registers a tile pattern in definitions and writes a fill attribute referencing PATTERNn on
    * the element currently open, so it must be called after an element is started and before it is
    * closed.
    */
   public void writeImageData(byte[] bytes, Matrix bounds, int fillColor, ImageOptions imgOptions) throws Exception {
      RasterImage image = new RasterImage(bounds.getLocation(), bounds.getSize(), bytes);
      TilePattern tile = new TilePattern();
      tile.setImage(image);
      tile.setImageOptions(imgOptions);
      long id;
      // Without options the cache is looked up by the byte array; a miss stores the tile under a
      // fresh id, while a hit still takes a new id and adds another definition for this tile.
      if (imgOptions == null) {
         id = 0L;
         if ((TilePattern)this.patternCache.get(bytes) == null) {
            tile.setId(this.nextPatternId());
            this.patternCache.put(bytes, tile);
            id = tile.getId();
         } else {
            id = this.nextPatternId();
         }

         this.definitions.put(id + "", tile);
         this.writeAttribute("fill", "url(#PATTERN" + id + ")");
      } else {
         // With options the tile key is used; a hit reuses the cached id and stores this new tile
         // under it in definitions, replacing any earlier entry for that id.
         String key = tile.getKey();
         TilePattern cached = (TilePattern)this.patternCache.get(key);
         if (cached == null) {
            tile.setId(this.nextPatternId());
            this.patternCache.put(key, tile);
            cached = tile;
         }

         this.definitions.put(cached.getId() + "", tile);
         this.writeAttribute("fill", "url(#PATTERN" + cached.getId() + ")");
      }

   }

   /**
    * Opens a rect, ellipse or path for the geometry, then writes stroke, fill, opacity and
    * transform attributes; endPath closes it. A radial fill whose path is one PathEvent with one
    * PathSegments child is first drawn as raw markup before the element, a clipped group of
    * gradient triangles, and the element itself then gets fill none.
    */
   @Override
   public void visitPath(Geometry geom) throws Exception {
      int ptgrad = 0;
      if (geom.getFill() != null && geom.getFill() instanceof RadialGradient) {
         RadialGradient radialFill = TypeCast.cast(geom.getFill(), RadialGradient.class);
         PathPoint cent = radialFill.getCenter();
         ArrayList geomList = radialFill.getPath().getChildren();
         if (geomList.size() == 1 && geomList.get(0) instanceof PathEvent) {
            long clpid = this.nextPatternId();
            PathEvent pcaGeom = (PathEvent)geomList.get(0);
            if (pcaGeom.getChildren().size() == 1 && pcaGeom.getChildren().get(0) instanceof PathSegments) {
               ArrayList paF = ((PathSegments)pcaGeom.getChildren().get(0)).getPoints();
               StringBuilder sb = new StringBuilder();
               sb.append("<clipPath id=\"clippath_");
               sb.append(clpid);
               sb.append("\">");
               // The clip path reuses the shape's own outline, converted with the same scale
               // settings as writePathData, and is stored as markup for the defs block.
               String cp = new PathConverter(this.scaleUnset, this.scale).toPathData(geom);
               sb.append("<path d=\"");
               sb.append(cp);
               sb.append("\"/></clipPath>");
               this.definitions.put("clippath_" + clpid, HashUtil.asString(sb));
               sb.delete(0, 0 + sb.length());
               GradientShape fillShape = (GradientShape)radialFill.getFill();

               // The stop markup is built once and shared by every triangle gradient; offsets here
               // are the raw positions, not 1 minus position as in the other gradient writers.
               for(int i = 0; i < fillShape.getStops().length; ++i) {
                  GradientStop grSt = fillShape.getStops()[i];
                  float stopOpacity = grSt.getColor().getAlpha() > 0 ? grSt.getColor().getAlpha() / 255.0F : 0.0F;
                  sb.append("<stop offset=\"");
                  sb.append(grSt.getPosition());
                  sb.append("\" stop-color=\"");
                  sb.append(colorToHex(grSt.getColor()));
                  sb.append("\" stop-opacity=\"");
                  sb.append(stopOpacity);
                  sb.append("\"/>");
               }

               String shpstyle = HashUtil.asString(sb);
               StringBuilder sb1 = new StringBuilder();
               sb1.append("<g clip-path=\"url(#clippath_");
               sb1.append(clpid);
               sb1.append(")\" stroke=\"transparent\" stroke-width=\"0\">");

               // One triangle per outline edge, each filled by its own linear gradient
               for(int i = 0; i < paF.size() - 1; ++i) {
                  PathPoint st = (PathPoint)paF.get(i);
                  PathPoint end = (PathPoint)paF.get(i + 1);
                  // The expression is twice the signed area of the triangle start, end, centre;
                  // only edges whose area exceeds 1e-5 get a triangle, so degenerate edges and
                  // edges of the opposite orientation are skipped. For start (0,0), end (1,0) and
                  // centre (0,1) it is 1.
                  if (st.getX() * end.getY() + end.getX() * cent.getY() + cent.getX() * st.getY() - st.getX() * cent.getY() - end.getX() * st.getY() - cent.getX() * end.getY() > 1.0E-5D) {
                     long cnt = this.nextPatternId();
                     float stX = 0.0F;
                     float stY = 0.0F;
                     // slope is the edge direction turned a quarter turn; a horizontal edge
                     // divides by zero, and an infinite or NaN result selects a gradient from
                     // (0,1) to (0,0). Otherwise the larger component is held at 1, e.g. slope 2
                     // gives end (0.5, 1).
                     float slope = (end.getX() - st.getX()) / (st.getY() - end.getY());
                     float relSlope = (cent.getX() - st.getX()) / (end.getX() - st.getX()) - (cent.getY() - st.getY()) / (end.getY() - st.getY());
                     float endX;
                     float endY;
                     if (!Float.isNaN(slope) && !Float.isInfinite(slope)) {
                        if (slope > 1.0F) {
                           endX = 1.0F / slope;
                           endY = 1.0F;
                        } else {
                           endX = 1.0F;
                           endY = slope;
                        }
                     } else {
                        stY = 1.0F;
                        endX = 0.0F;
                        endY = 0.0F;
                     }

                     // A positive relSlope swaps start and end, reversing the gradient along that
                     // direction. In the (0,0), (1,0), (0,1) example relSlope is negative
                     // infinity, so nothing is swapped.
                     if (relSlope > 0.0F) {
                        float tmpX = stX;
                        stX = endX;
                        endX = tmpX;
                        float tmpY = stY;
                        stY = endY;
                        endY = tmpY;
                     }

                     sb.delete(0, 0 + sb.length());
                     sb.append("<linearGradient id=\"");
                     sb.append(cnt);
                     sb.append("_");
                     sb.append(i);
                     sb.append("\" x1=\"");
                     sb.append(PdfFormat.format(stX));
                     sb.append("\" x2=\"");
                     sb.append(PdfFormat.format(endX));
                     sb.append("\" y1=\"");
                     sb.append(PdfFormat.format(stY));
                     sb.append("\" y2=\"");
                     sb.append(PdfFormat.format(endY));
                     sb.append("\">");
                     sb.append(shpstyle);
                     sb.append("</linearGradient>");
                     // Each triangle gradient id joins the pattern number and the edge index, so
                     // edges of one shape never collide.
                     this.definitions.put(cnt + "_" + i, HashUtil.asString(sb));
                     sb1.append("<polygon points=\"");
                     sb1.append(PdfFormat.format(st.getX()));
                     sb1.append(" ");
                     sb1.append(PdfFormat.format(st.getY()));
                     sb1.append(", ");
                     sb1.append(PdfFormat.format(end.getX()));
                     sb1.append(" ");
                     sb1.append(PdfFormat.format(end.getY()));
                     sb1.append(", ");
                     sb1.append(PdfFormat.format(cent.getX()));
                     sb1.append(" ");
                     sb1.append(PdfFormat.format(cent.getY()));
                     sb1.append("\" fill=\"url(#");
                     sb1.append(cnt);
                     sb1.append("_");
                     sb1.append(i);
                     sb1.append(")\" />");
                  }
               }

               sb1.append("</g>");
               this.writer.writeRaw(HashUtil.asString(sb1), false);
               // Marks that the radial fill has already been painted, which later makes the
               // shape's own fill none.
               ptgrad = 1;
            }
         }
      }

      // Rectangle elements are used only when the options ask for them; x and y are written as
      // given, while width and height are divided by scale when scale is in effect. rx and ry are
      // written only when non-zero.
      if (this.options.useRectElements() && geom.isRectangle()) {
         this.writer.writeStartElement("rect");
         this.writer.writeFloatAttribute("x", geom.getRectangle().getX());
         this.writer.writeFloatAttribute("y", geom.getRectangle().getY());
         if (this.options.isKeepScale() || this.scale == 1.0F) {
            this.writer.writeFloatAttribute("width", geom.getRectangle().getWidth());
            this.writer.writeFloatAttribute("height", geom.getRectangle().getHeight());
         } else {
            this.writer.writeFloatAttribute("width", geom.getRectangle().getWidth() / this.scale);
            this.writer.writeFloatAttribute("height", geom.getRectangle().getHeight() / this.scale);
         }

         if (geom.getRadiusX() != 0.0F) {
            this.writer.writeFloatAttribute("rx", geom.getRadiusX());
         }

         if (geom.getRadiusY() != 0.0F) {
            this.writer.writeFloatAttribute("ry", geom.getRadiusY());
         }
      } else if (geom.isEllipse() && geom.getChildren().size() == 1) {
         PathPoint ptCtr = new PathPoint((float)geom.getEllipse().getCenterX().getValue(), (float)geom.getEllipse().getCenterY().getValue());
         PathPoint ptA = new PathPoint((float)geom.getEllipse().getMajorAxisX().getValue(), (float)geom.getEllipse().getMajorAxisY().getValue());
         PathPoint ptB = new PathPoint((float)geom.getEllipse().getMinorAxisX().getValue(), (float)geom.getEllipse().getMinorAxisY().getValue());
         float xRadius = this.distance(ptA, ptCtr);
         float yRadius = this.distance(ptB, ptCtr);
         this.writer.writeStartElement("ellipse");
         if (this.options.isKeepScale() || this.scale == 1.0F) {
            this.writer.writeDoubleAttribute("cx", geom.getEllipse().getCenterX().getValue() * 72.0D);
            this.writer.writeDoubleAttribute("cy", geom.getEllipse().getCenterY().getValue() * 72.0D);
            this.writer.writeFloatAttribute("rx", xRadius * 72.0F);
            this.writer.writeFloatAttribute("ry", yRadius * 72.0F);
         } else {
            this.writer.writeDoubleAttribute("cx", geom.getEllipse().getCenterX().getValue() * 72.0D / this.scale);
            this.writer.writeDoubleAttribute("cy", geom.getEllipse().getCenterY().getValue() * 72.0D / this.scale);
            this.writer.writeFloatAttribute("rx", xRadius * 72.0F / this.scale);
            this.writer.writeFloatAttribute("ry", yRadius * 72.0F / this.scale);
         }
      } else {
         this.writePathData(geom);
      }

      float strokeAlpha = 1.0F;
      float fillAlpha = 1.0F;
      // Only solid and metafile stroke fills write anything here; other stroke fill types still
      // get width, cap, join and dash attributes.
      if (geom.getStroke() != null) {
         if (geom.getStroke().getFill() instanceof SolidColor) {
            this.writeAttribute("stroke", "#" + PdfFormat.toHex(((SolidColor)geom.getStroke().getFill()).getColor().getRed()) + PdfFormat.toHex(((SolidColor)geom.getStroke().getFill()).getColor().getGreen()) + PdfFormat.toHex(((SolidColor)geom.getStroke().getFill()).getColor().getBlue()));
            // Any alpha other than 1 becomes an opacity of alpha over 255; an alpha of 255 gives 1
            // and so writes no opacity attribute later.
            if (((SolidColor)geom.getStroke().getFill()).getColor().getAlpha() != 1) {
               strokeAlpha = ((SolidColor)geom.getStroke().getFill()).getColor().getAlpha() / 255.0F;
            }
         } else if (geom.getStroke().getFill() instanceof EmbeddedMetafile) {
            EmbeddedMetafile metafileFill = TypeCast.cast(geom.getStroke().getFill(), EmbeddedMetafile.class);
            this.writeMetafileFill(metafileFill);
         }

         // Stroke width is divided by the stroke's scale factor, and by the page scale unless
         // scale is kept, then multiplied by 72; e.g. width 0.01, factor 1, scale 2 gives 0.36.
         if (this.options.isKeepScale()) {
            this.writeAttribute("stroke-width", geom.getStroke().getWidth() / geom.getStroke().getScaleFactor() * 72.0F);
         } else {
            this.writeAttribute("stroke-width", geom.getStroke().getWidth() / (geom.getStroke().getScaleFactor() * this.scale) * 72.0F);
         }

         // Line cap 1 maps to square and 2 to round, any other value writes nothing; only line
         // join 2 writes round.
         switch(geom.getStroke().getLineCap()) {
         case 1:
            this.writeAttribute("stroke-linecap", "square");
            break;
         case 2:
            this.writeAttribute("stroke-linecap", "round");
            break;
         default:
            break;
         }

         if (geom.getStroke().getLineJoin() == 2) {
            this.writeAttribute("stroke-linejoin", "round");
         }

         // Dash lengths go through formatCoordinates, which divides them by scale.
         if (geom.getStroke().getDashPattern().length > 0) {
            this.writeAttribute("stroke-dasharray", this.formatCoordinates(geom.getStroke().getDashPattern()));
         }
      } else {
         // A missing stroke writes stroke none and width 0 explicitly.
         this.writeAttribute("stroke", "none");
         this.writeAttribute("stroke-width", 0.0F);
      }

      if (geom.getFill() != null) {
         if (geom.getFill() instanceof SolidColor) {
            SolidColor solidFill = (SolidColor)geom.getFill();
            this.writeAttribute("fill", "#" + PdfFormat.toHex(solidFill.getColor().getRed()) + PdfFormat.toHex(solidFill.getColor().getGreen()) + PdfFormat.toHex(solidFill.getColor().getBlue()));
            if (solidFill.getColor().getAlpha() != 1) {
               fillAlpha = solidFill.getColor().getAlpha() / 255.0F;
            }

            // Fill rule is written only for solid fills: 0 gives evenodd, 1 gives nonzero,
            // anything else nothing.
            switch(geom.getFillRule()) {
            case 0:
               this.writeAttribute("fill-rule", "evenodd");
               break;
            case 1:
               this.writeAttribute("fill-rule", "nonzero");
               break;
            default:
               break;
            }
         } else if (geom.getFill() instanceof GradientShape) {
            // Each linear gradient fill gets a fresh PATTERN id, with no sharing between shapes;
            // writeDefinitions later picks texture, pattern or linear output.
            GradientShape gradientFill = TypeCast.cast(geom.getFill(), GradientShape.class);
            long patternId = this.nextPatternId();
            this.definitions.put(patternId + "", gradientFill);
            this.writeAttribute("fill", "url(#PATTERN" + patternId + ")");
         } else if (geom.getFill() instanceof RadialGradient) {
            // When the triangles already painted the radial fill the element gets fill none;
            // otherwise the gradient is stored for writeRadialGradient.
            if (ptgrad != 0) {
               this.writeAttribute("fill", "none");
            } else {
               RadialGradient radialFill = TypeCast.cast(geom.getFill(), RadialGradient.class);
               long patternId = this.nextPatternId();
               this.definitions.put(patternId + "", radialFill);
               this.writeAttribute("fill", "url(#PATTERN" + patternId + ")");
            }
         } else if (geom.getFill() instanceof ImageData) {
            // Image and metafile fills write their own fill attribute through writeImageData.
            this.writeImageFill((ImageData)geom.getFill());
         } else if (geom.getFill() instanceof EmbeddedMetafile) {
            this.writeMetafileFill(TypeCast.cast(geom.getFill(), EmbeddedMetafile.class));
         }
      } else {
         this.writeAttribute("fill", "none");
      }

      // When stroke and fill share the same alpha other than 1, one opacity attribute covers both;
      // otherwise each alpha other than 1 gets its own attribute. E.g. 0.5 and 0.5 give opacity
      // 0.5, while 1 and 0.5 give only fill-opacity 0.5.
      if (strokeAlpha == fillAlpha && fillAlpha != 1.0F) {
         this.writeAttribute("opacity", formatNumber(fillAlpha));
      } else {
         if (strokeAlpha != 1.0F) {
            this.writeAttribute("stroke-opacity", formatNumber(strokeAlpha));
         }

         if (fillAlpha != 1.0F) {
            this.writeAttribute("fill-opacity", formatNumber(fillAlpha));
         }
      }

      // The geometry transform is written last, with translation divided by scale when scale is in
      // effect.
      if (geom.getTransform() != null) {
         if (!this.options.isKeepScale() && this.scale != 1.0F) {
            this.writeTransform(geom.getTransform(), this.scale);
         } else {
            this.writeTransform(geom.getTransform(), 1.0F);
         }
      }

   }

   /**
    * Keeps the linear part of the matrix and divides only the translation by the given scale, e.g.
    * translation 100, 50 with scale 2 becomes 50, 25.
    */
   private void writeTransform(Matrix2D mxf, float scale) throws Exception {
      float[] mx = mxf.getElements();
      this.writeAttribute("transform", StringHelper.format("matrix({0},{1},{2},{3},{4},{5})", formatNumber(mx[0]), formatNumber(mx[1]), formatNumber(mx[2]), formatNumber(mx[3]), formatNumber(mx[4] / scale), formatNumber(mx[5] / scale)));
   }

   /**
    * Closes the rect, ellipse or path element opened by visitPath.
    */
   @Override
   public void endPath(Geometry geom) throws Exception {
      this.writer.writeEndElement();
   }

   /**
    * Numbers are formatted in the invariant culture so the decimal separator never depends on the
    * platform locale.
    */
   private void writeAttribute(String name, float value) throws Exception {
      this.writer.writeAttributeString(name, formatNumber(value));
   }

   /**
    * Opens the path element without closing it; the converter gets scaleUnset and scale so path
    * coordinates follow the page scale.
    */
   private void writePathData(Geometry geometry) throws Exception {
      this.writer.writeStartElement("path");
      PathConverter conv = new PathConverter(this.scaleUnset, this.scale);
      this.writeAttribute("d", conv.toPathData(geometry));
   }

   private void writeAttribute(String name, String value) throws Exception {
      this.writer.writeAttributeString(name, value);
   }

   /**
    * Drops every character at or below space before lowercasing with the root locale, so a value
    * such as space, Java, tab, Script:x normalises to javascript:x and is reported; null is not
    * reported.
    */
   private static boolean isScriptAddress(String address) {
      if (address == null) {
         return false;
      }

      StringBuilder sb = new StringBuilder();
      for (int i = 0; i < address.length(); ++i) {
         char c = address.charAt(i);
         if (c > ' ') {
            sb.append(c);
         }
      }

      String normalized = sb.toString().toLowerCase(Locale.ROOT);
      return normalized.startsWith("javascript:") || normalized.startsWith("vbscript:");
   }

   /**
    * Euclidean distance between the two points, used for the ellipse radii.
    */
   private float distance(PathPoint pt1, PathPoint pt2) {
      float d = (float)Math.sqrt((double)((pt2.getX() - pt1.getX()) * (pt2.getX() - pt1.getX()) + (pt2.getY() - pt1.getY()) * (pt2.getY() - pt1.getY())));
      return d;
   }

   /**
    * Keeps only characters from space upward that are not among {};<>]\, so a family name cannot
    * end the declaration, the CSS rule or the CDATA section of the style block; null stays null.
    */
   private static String cssFontFamily(String family) {
      if (family == null) {
         return null;
      }

      StringBuilder sb = new StringBuilder();
      for (int i = 0; i < family.length(); ++i) {
         char c = family.charAt(i);
         if (c >= ' ' && "{};<>]\\".indexOf(c) < 0) {
            sb.append(c);
         }
      }

      return sb.toString();
   }

   /**
    * Joins the hex of red, green and blue after a #; alpha is left out and written by callers as a
    * separate opacity.
    */
   private static String colorToHex(DrColor2 color) {
      String colorHex = "#" + PdfFormat.toHex(color.getRed());
      colorHex = colorHex + PdfFormat.toHex(color.getGreen());
      colorHex = colorHex + PdfFormat.toHex(color.getBlue());
      return colorHex;
   }

   private static String formatNumber(float number) {
      return FloatFormatter.formatFloatLocalized(number, CultureSettings.getInvariant());
   }

   /**
    * Divides each value by scale when scale is in effect and joins them with single spaces, e.g. 3
    * and 1 with scale 2 give 1.5 0.5; an empty array gives an empty string.
    */
   public String formatCoordinates(float[] coords) {
      float scale = 1.0F;
      StringBuilder sb = new StringBuilder();
      if (!this.options.isKeepScale() && this.scale != 1.0F) {
         scale = this.scale;
      }

      for(int i = 0; i < coords.length; ++i) {
         sb.append(formatFloat(coords[i] / scale));
         if (i < coords.length - 1) {
            sb.append(" ");
         }
      }

      return HashUtil.asString(sb);
   }

   /**
    * Formats with at most nine decimals and no trailing zeros in the invariant culture, e.g. 2
    * gives 2 and 1.5 gives 1.5.
    */
   public static String formatFloat(float f) {
      return DecimalExponent.format(f, "0.#########", CultureSettings.getInvariant());
   }

   /**
    * Returns the current value and then increments it, so ids start at 0.
    */
   private long nextPatternId() {
      return this.patternCounter++;
   }

   /**
    * Same post-increment scheme as nextPatternId, but only for image file names.
    */
   private long nextElementId() {
      return this.elementCounter++;
   }
}
