/*
 * Keeps one PDF resource page's fonts, patterns, extended graphics states and image XObjects in
 * four maps, one per resource type code 1 to 4. Fonts are reused by name, size and style key.
 * Shading patterns are reused per brush. Images are reused through a cache held by the render
 * context, so a context shared by several registries shares its images. Output runs in two steps:
 * writeResourceTypes writes one named dictionary per non-empty type, and writeResourceEntries
 * writes each object's body and disposes it. The static table maps each type code to its
 * dictionary name and name prefix.
 */
package com.belvovio.metadata.internal.c.a.i.internal.pdf;

import com.belvovio.metadata.internal.c.a.i.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.i.internal.collections.KeyValueMap;
import com.belvovio.metadata.internal.c.a.i.internal.collections.ResourceMap;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.Brush;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.FontRequest;
import com.belvovio.metadata.internal.c.a.i.internal.drawing.Matrix;
import com.belvovio.metadata.internal.c.a.i.internal.encoders.ImageEncoderOptions;
import com.belvovio.metadata.internal.c.a.i.internal.encoders.ImageKeyer;
import com.belvovio.metadata.internal.c.a.i.internal.lang.StreamFactory;
import com.belvovio.metadata.internal.c.a.i.internal.lang.Strings;
import com.belvovio.metadata.internal.c.a.i.internal.scene.ImageNode;
import com.belvovio.metadata.internal.c.a.i.internal.util.HashMapImpl;
import com.belvovio.metadata.internal.c.a.i.system.Disposable;

import java.util.Iterator;

class PdfResourceRegistry implements Disposable {
   private final PdfContext renderContext;
   private final ResourceMap fonts = new HashMapImpl();
   private final ResourceMap patterns = new HashMapImpl();
   private final ResourceMap extGStates = new HashMapImpl();
   /**
    * Image XObjects keyed by their computed image key; type code 4.
    */
   private final ResourceMap xObjects = new ResourceMap();
   /**
    * Caches the pattern made for each shading brush, so a repeated shading is created only once.
    */
   private final Angle360Function xObjectCache = new Angle360Function();
   /**
    * Type codes 1 to 4 mapped to dictionary name and prefix; filled by the static block.
    */
   private static final KeyValueMap RESOURCE_TYPES = new KeyValueMap();

   PdfResourceRegistry(PdfContext renderContext) {
      this.renderContext = renderContext;
   }

   int getResourceCount(int type) {
      // Type codes outside 1 to 4 throw ArgumentException through getResourcesByType.
      return this.getResourcesByType(type).size();
   }

   FontBase getOrCreateFont(FontRequest request, boolean isMonospacedFont, int localResourceNumber) {
      int type;
      // Font kinds: bold italic is 0, bold is 1, non-bold monospaced is 2, and all others,
      // including plain italic, are 3.
      if (request.getStyle().isBold()) {
         if (request.getStyle().isItalic()) {
            type = 0;
         } else {
            type = 1;
         }
      } else if (isMonospacedFont) {
         type = 2;
      } else {
         type = 3;
      }

      // A request named Body at size 12 in bold gives the key Body-12-1.
      String resourceKey = buildResourceKey(request.getName(), request.getSize(), type);
      FontBase fontBase = (FontBase)this.fonts.get(resourceKey);
      if (fontBase == null) {
         // The local resource number is used only when a font is first created; later hits return
         // the existing font.
         fontBase = FontBase.create(this.renderContext, request.getSize(), request.getStyle(), type, localResourceNumber);
         this.fonts.put(resourceKey, fontBase);
      }

      return fontBase;
   }

   private static String buildResourceKey(String name, int size, int type) {
      return Strings.format("{0}-{1}-{2}", new Object[] {name, size, type});
   }

   Canvas2 getOrCreatePattern(Brush brush, Matrix matrix) {
      Canvas2 result;
      // Shading brushes are cached; any other brush creates and registers a new pattern on every
      // call.
      if (Angle360Function.isShading(brush)) {
         if (!this.xObjectCache.contains(brush)) {
            result = Canvas2.create(brush, this.renderContext, matrix);
            this.patterns.put(result.getResourceName(), result);
            this.xObjectCache.put(brush, result);
         } else {
            result = this.xObjectCache.get(brush);
         }
      } else {
         result = Canvas2.create(brush, this.renderContext, matrix);
         this.patterns.put(result.getResourceName(), result);
      }

      return result;
   }

   ExtGState createExtGState() {
      ExtGState extGState = new ExtGState(this.renderContext);
      this.extGStates.put(extGState.getResourceName(), extGState);
      return extGState;
   }

   ImageXObject getOrCreateImage(byte[] data, ImageKeyer keyer, ImageEncoderOptions encoder, ImageNode imageNode) {
      int key = ImageKeyer.computeKey(data, keyer, encoder);
      // Looks in the context-level cache first, so identical image data becomes a single
      // ImageXObject.
      ImageXObject image = (ImageXObject)this.renderContext.getCache().xObjects.get(key);
      if (image == null) {
         image = new ImageXObject(this.renderContext, data, keyer, encoder, imageNode);
         this.renderContext.getCache().xObjects.put(key, image);
      }

      // Also registered locally, whether new or cached, so this registry's XObject dictionary
      // lists the image.
      this.xObjects.put(key, image);
      return image;
   }

   final ImageXObject getOrCreateImageFromStream(ImageSource imageSource, ImageKeyer keyer, ImageEncoderOptions encoder, ImageNode imageNode) {
      int key;
      if (imageSource.getStream() != null) {
         key = ImageKeyer.computeKey(imageSource.getStream(), keyer, encoder);
      } else {
         // A source without a stream is keyed from its identity combined with a new stream from
         // StreamFactory instead.
         key = 31 * System.identityHashCode(imageSource) + ImageKeyer.computeKey(StreamFactory.create().toStream(), keyer, encoder);
      }

      ImageXObject image = (ImageXObject)this.renderContext.getCache().xObjects.get(key);
      if (image == null) {
         image = new ImageXObject(this.renderContext, keyer, encoder, imageSource);
         this.renderContext.getCache().xObjects.put(key, image);
      }

      this.xObjects.put(key, image);
      return image;
   }

   void writeResourceTypes(PdfWriter writer) {
      // Writes the dictionaries in the order Font, Pattern, ExtGState, XObject; empty types
      // produce no output.
      this.writeResourceDictionary(1, writer);
      this.writeResourceDictionary(2, writer);
      this.writeResourceDictionary(3, writer);
      this.writeResourceDictionary(4, writer);
   }

   void writeResourceEntries(PdfWriter writer) {
      writeResourceMap(this.fonts, writer);
      writeResourceMap(this.patterns, writer);
      writeResourceMap(this.extGStates, writer);
      writeResourceMap(this.xObjects, writer);
   }

   private void writeResourceDictionary(int type, PdfWriter writer) {
      ResourceMap resources = this.getResourcesByType(type);
      if (resources.size() != 0) {
         // Writes the type name, then a dictionary that maps each resource's name to its object
         // reference.
         writer.writeFormat("/{0}", getResourceName(type));
         writer.beginDictionary();
         Iterator iterator = resources.getValues().iterator();

         while (iterator.hasNext()) {
            PdfObject resource = (PdfObject)iterator.next();
            writer.writeEntry(Strings.format("/{0}", new Object[] {resource.getResourceName()}), resource.getReference());
         }

         writer.endDictionary();
      }
   }

   private static void writeResourceMap(ResourceMap resources, PdfWriter writer) {
      if (resources.size() != 0) {
         Iterator iterator = resources.getValues().iterator();

         while (iterator.hasNext()) {
            PdfObject resource = (PdfObject)iterator.next();
            // Each resource is disposed right after its body is written, so this output step runs
            // once per registry.
            resource.writeTo(writer);
            if (resource instanceof Disposable) {
               ((Disposable)resource).dispose();
            }
         }
      }
   }

   static String getResourceName(int type) {
      return ((ResourceTypeInfo)RESOURCE_TYPES.get(type)).resourceName;
   }

   static String getResourcePrefix(int type) {
      return ((ResourceTypeInfo)RESOURCE_TYPES.get(type)).resourcePrefix;
   }

   private ResourceMap getResourcesByType(int type) {
      switch (type) {
         case 1:
            return this.fonts;
         case 2:
            return this.patterns;
         case 3:
            return this.extGStates;
         case 4:
            return this.xObjects;
         default:
            throw new ArgumentException("Unknown resource type.");
      }
   }

   @Override
   public final void dispose() {
      // Looks up entries by integer position up to the map size, disposes any ImageResource found
      // and nulls its slot, then empties the map.
      for (int i = 0; i < this.xObjects.size(); i++) {
         Object xObject = this.xObjects.get(i);
         if (xObject instanceof ImageResource) {
            ((ImageResource) xObject).dispose();
            this.xObjects.put(i, null);
         }
      }

      this.xObjects.clear();
   }

   static {
      RESOURCE_TYPES.put(1, new ResourceTypeInfo("Font", "F"));
      RESOURCE_TYPES.put(2, new ResourceTypeInfo("Pattern", "P"));
      RESOURCE_TYPES.put(3, new ResourceTypeInfo("ExtGState", "GS"));
      RESOURCE_TYPES.put(4, new ResourceTypeInfo("XObject", "X"));
   }
}
