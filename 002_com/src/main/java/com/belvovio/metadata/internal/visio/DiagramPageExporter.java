/*
 * Exports the pages, or a single shape, of a diagram to several targets: a buffered paged document
 * with link targets and optional encryption, single raster or metafile images, a multi-page
 * document with document metadata, XAML with a resource folder, layout and bounds renderings, and
 * framed HTML sets of page images. The page-range exports check the start page against the page
 * count. They build a PageRenderContext from the diagram and options, walk the range while
 * filtering on visibility and background type, and render each page. They call context.prepare on
 * each result and hand it to a format writer that must be finished before its output is taken.
 * renderPageWithTextFields is the shared render path: it fills pin and size values from their
 * formula text, updates text fields and restores the pins afterwards. Raster output goes through
 * renderToBitmapWithOptions, which sizes a bitmap from the render's pixel size, the scale and an
 * optional viewport.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.thirdparty.documents.visio.emf.context.DocumentInfo;
import com.belvovio.metadata.internal.thirdparty.documents.visio.emf.context.DocumentModel;
import com.belvovio.metadata.internal.emf.context.ImageFormatDetector;
import com.belvovio.metadata.internal.thirdparty.documents.visio.emf.context.LayoutRenderer;
import com.belvovio.metadata.internal.thirdparty.documents.visio.emf.context.LinkTarget;
import com.belvovio.metadata.internal.thirdparty.documents.visio.emf.context.MultiPageDocumentWriter;
import com.belvovio.metadata.internal.thirdparty.documents.visio.emf.context.PageBoundsRenderer;
import com.belvovio.metadata.internal.thirdparty.documents.visio.emf.context.PageLink;
import com.belvovio.metadata.internal.thirdparty.documents.visio.emf.context.PageRender;
import com.belvovio.metadata.internal.thirdparty.documents.visio.emf.context.PageRenderer;
import com.belvovio.metadata.internal.thirdparty.documents.visio.emf.context.PageSettings;
import com.belvovio.metadata.internal.thirdparty.documents.visio.emf.context.PdfDocumentWriter;
import com.belvovio.metadata.internal.emf.context.PdfSaveOptions;
import com.belvovio.metadata.internal.emf.context.PdfSecurity;
import com.belvovio.metadata.internal.thirdparty.documents.visio.emf.context.RenderItem;
import com.belvovio.metadata.internal.thirdparty.documents.visio.emf.context.UnitConverter;
import com.belvovio.metadata.internal.thirdparty.documents.visio.emf.context.XamlWriter;
import com.belvovio.metadata.internal.thirdparty.documents.visio.emf.context.metafile.EmfGraphics;
import com.belvovio.metadata.internal.thirdparty.documents.visio.emf.context.metafile.EmfWriter;
import com.belvovio.metadata.internal.thirdparty.documents.visio.system.core.IntFormatter;
import com.belvovio.metadata.internal.text.support.StringHelper;
import com.belvovio.metadata.internal.collections.sorted.CollectionUtil;
import com.belvovio.metadata.internal.thirdparty.documents.visio.system.core.drawing.Bitmap;
import com.belvovio.metadata.internal.thirdparty.documents.visio.system.core.drawing.Brushes;
import com.belvovio.metadata.internal.thirdparty.documents.visio.system.core.drawing.Graphics;
import com.belvovio.metadata.internal.thirdparty.documents.visio.system.core.drawing.IntRectangle;
import com.belvovio.metadata.internal.drawing.PathPoint;
import com.belvovio.metadata.internal.thirdparty.documents.visio.system.core.drawing.imaging.MetafileDevice;
import com.belvovio.metadata.internal.io.codec.DataBuffer2;
import com.belvovio.metadata.internal.io.codec.DataStream;
import com.belvovio.metadata.internal.thirdparty.documents.visio.system.core.io.DirectoryHelper;
import com.belvovio.metadata.internal.io.codec.FilePathUtils;
import com.belvovio.metadata.internal.thirdparty.documents.visio.system.core.io.FileSink;
import com.belvovio.metadata.internal.thirdparty.documents.visio.system.core.io.TextOutput;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.util.ArrayList;

/**
 * Holds no fields; every method is static, and each export call builds its own PageRenderContext
 * and writer, so nothing carries over between calls.
 */
class DiagramPageExporter {
   /**
    * Renders a run of pages into a PdfDocumentWriter that buffers the whole document in memory,
    * then copies the finished bytes to output in one write. If rendering throws, nothing reaches
    * output, because the copy happens only after finish().
    */
   public static void exportPageRange(DataStream output, PageRangeOptions options, Diagram diagram) throws Exception {
      if(diagram.getPages().getCount() == 0) {
         ErrorThrower.throwError("There\'s no page in this document");
      }

      // Page numbers are zero-based indexes into getPages(), so a start equal to the count is
      // already out of range; with 3 pages only 0 to 2 pass.
      if(options.getPageNumber() >= diagram.getPages().getCount()) {
         ErrorThrower.throwError("The page Number " + options.getPageNumber() + " is out of range");
      }

      // The writer targets this buffer, not output; the finally block closes it whether the export
      // succeeds or fails.
      DataBuffer2 buffer = new DataBuffer2();

      try {
         PageRenderContext context = new PageRenderContext(diagram, options);
         PdfSaveOptions saveOptions = createSaveOptions(options);
         PdfDocumentWriter writer = new PdfDocumentWriter(buffer, saveOptions);

         // The loop stops at whichever comes first, the end of the diagram or getPageCount()
         // iterations; e.g. 5 pages, start 3 and count 10 visit indexes 3 and 4 only. A page
         // skipped by the filter below still uses up one iteration of the count.
         for(int i = 0; i + options.getPageNumber() < diagram.getPages().getCount() && i < options.getPageCount(); ++i) {
            Page page = diagram.getPages().get(i + options.getPageNumber());
            // A page is kept when hidden pages are requested or its visibility value is not 2, and
            // also when its type is not 2 or backgrounds are not skipped.
            if((options.isIncludeHiddenPages() || page.getPageSheet().getPageProps().getVisibility().getValue() != 2) && (page.getType() != 2 || !options.isSkipBackground())) {
               PageRender pageRender = renderPageWithTextFields(context, page);
               // Each render is prepared before the writer receives it, and pages reach the writer
               // in ascending page order.
               context.prepare(pageRender);
               writer.addItem((RenderItem)pageRender);
            }
         }

         // Runs after every page has been added and before finish(), so all link targets are
         // registered on the model before the document is completed.
         addPageLinks(writer, diagram);
         writer.finish();
         output.write(buffer.toByteArray(), 0, buffer.toByteArray().length);
      } finally {
         if(buffer != null) {
            buffer.close();
         }

      }

   }

   /**
    * For each link in the writer's model, looks for a diagram page whose name equals the link
    * target minus its first character, and registers a LinkTarget for that page. The model's page
    * name list is indexed by the page's own index, so a page whose index is not below that list's
    * count is ignored.
    */
   private static void addPageLinks(PdfDocumentWriter writer, Diagram diagram) {
      DocumentModel model = writer.getModel();

      for(int i = 0; i < model.getLinks().links.size(); ++i) {
         PageLink link = (PageLink)model.getLinks().links.get(i);

         for(int j = 0; j < diagram.getPages().getCount(); ++j) {
            Page page = diagram.getPages().get(j);
            // the link target is one leading character followed by the page name
            if(link.getTarget().length() > 1 && link.getTarget().substring(1).equals(page.getName()) && model.getPageInfo().getPageNames().getCount() > page.getIndex()) {
               String pageName = model.getPageInfo().getPageNames().getPageNameAt(page.getIndex());
               // Only the first matching page registers a target; later matches for the same
               // target text find the entry present and leave it unchanged, so duplicate page
               // names resolve to the earliest page in the collection.
               if(model.getLinks().targets.get(link.getTarget()) == null) {
                  // The destination is the point (0, 0) passed through the model's layout mapping,
                  // so the link points at the mapped page origin rather than at any shape.
                  LinkTarget target = new LinkTarget(pageName, model.getPageInfo().getLayout().mapPoint(new PathPoint(0.0F, 0.0F)));
                  model.getLinks().targets.put(link.getTarget(), target);
               }
            }
         }
      }

   }

   /**
    * Produces the bytes of a metafile with the given bounds and reference device sizes and nothing
    * drawn on it: the graphics object is created but receives no drawing calls before the writer
    * serializes into an in-memory buffer.
    */
   public static byte[] renderBlankPage(Rectangle bounds, Dimension screenPixels, Dimension screenMillimeters) throws Exception {
      EmfWriter emfWriter = new EmfWriter(bounds, screenPixels, screenMillimeters);
      // The same five writer settings, in the same order, are used by the metafile branch of
      // exportSinglePage.
      emfWriter.setBitDepth(24);
      emfWriter.setMode(1);
      emfWriter.setKind(13);
      emfWriter.setUnits(1);
      emfWriter.setPlanes(3);
      emfWriter.createGraphics();
      DataBuffer2 buffer = new DataBuffer2();
      emfWriter.writeTo(buffer.getStream());
      buffer.seek(0L);
      return buffer.toByteArray();
   }

   /**
    * Exports one page as an image. A hidden page without the include-hidden option, or a render
    * with zero width and zero height, produces no output and no error. Save format 3 hands off to
    * exportTiffPages; the other formats are handled after the bitmap is rendered.
    */
   public static void exportSinglePage(DataStream output, SinglePageOptions options, Diagram diagram) throws Exception {
      // No separate empty-diagram check exists here; with zero pages any start of 0 or more fails
      // this test with the localized message.
      if(options.getPageNumber() >= diagram.getPages().getCount()) {
         ErrorThrower.throwError(ResourceStrings.getString("pageoutofrangeerr", IntFormatter.toText(options.getPageNumber())));
      }

      Page page = diagram.getPages().get(options.getPageNumber());
      if(options.isIncludeHiddenPages() || page.getPageSheet().getPageProps().getVisibility().getValue() != 2) {
         if(options.getSaveFormat() == 3) {
            exportTiffPages(output, options, diagram);
         } else {
            PageRenderContext context = new PageRenderContext(diagram, options);
            PageRender pageRender = renderPageWithTextFields(context, page);
            // Both dimensions must be zero to return early; a render with only one zero dimension
            // still goes on to prepare and bitmap creation.
            if(pageRender.getWidth() == 0.0F && pageRender.getHeight() == 0.0F) {
               return;
            }

            context.prepare(pageRender);
            Bitmap bitmap = renderToBitmap(pageRender, options);

            try {
               // Each channel is multiplied by twice colorScale, so 0.5 leaves colors unchanged;
               // with 0.75 a red of 200 becomes 300 and is clamped to 255, and with 0.25 it
               // becomes 100. The & 255 reads the channel as 0 to 255 even when it is held in a
               // signed byte.
               if(options.isAdjustColors()) {
                  float colorScale = options.getColorScale();

                  // scale every channel and clamp it to 0..255
                  for(int x = 0; x < bitmap.getWidth(); ++x) {
                     for(int y = 0; y < bitmap.getHeight(); ++y) {
                        Image2 pixel = bitmap.getPixel(x, y);
                        // The float product is truncated toward zero, e.g. 101 * 0.6 * 2 = 121.2
                        // becomes 121.
                        int red = (int)((float)(pixel.getRed() & 255) * colorScale * 2.0F);
                        // The channel value is at least 0, so only a negative colorScale can make
                        // this product negative.
                        if(red < 0) {
                           red = 0;
                        }

                        if(red > 255) {
                           red = 255;
                        }

                        int green = (int)((float)(pixel.getG() & 255) * colorScale * 2.0F);
                        if(green < 0) {
                           green = 0;
                        }

                        if(green > 255) {
                           green = 255;
                        }

                        int blue = (int)((float)(pixel.getBlue() & 255) * colorScale * 2.0F);
                        if(blue < 0) {
                           blue = 0;
                        }

                        if(blue > 255) {
                           blue = 255;
                        }

                        bitmap.setPixel(x, y, Image2.fromRgb(red, green, blue));
                     }
                  }
               }

               // Format 7 goes through ImageFormatDetector with the JPEG quality, format 6
               // produces a vector metafile, and any other format is saved by the bitmap itself
               // using getImageFormat().
               if(options.getSaveFormat() == 7) {
                  ImageFormatDetector.writeBitmap(bitmap, output, options.getJpegQuality());
               } else if(options.getSaveFormat() == 6) {
                  try {
                     int[] size = new int[]{1, 1};
                     // The page size is converted by UnitConverter and truncated to whole numbers
                     // for the metafile frame; the initial {1, 1} values are always overwritten.
                     size[0] = (int)UnitConverter.convert(pageRender.getWidth());
                     size[1] = (int)UnitConverter.convert(pageRender.getHeight());
                     new IntRectangle(0, 0, size[0], size[1]);
                     // The metafile writer gets a fixed reference screen of 1024 x 768 pixels
                     // measuring 271 x 203 millimetres, whatever machine runs the export.
                     Dimension screenPixels = new Dimension(1024, 768);
                     Dimension screenMillimeters = new Dimension(271, 203);
                     Rectangle bounds = new Rectangle(0, 0, size[0], size[1]);
                     EmfWriter emfWriter = new EmfWriter(bounds, screenPixels, screenMillimeters);
                     emfWriter.setBitDepth(24);
                     emfWriter.setMode(1);
                     emfWriter.setKind(13);
                     emfWriter.setUnits(1);
                     emfWriter.setPlanes(3);
                     EmfGraphics emfGraphics = emfWriter.createGraphics();
                     if(page == null) {
                        throw new Exception("ArgumentNull node");
                     }

                     PageRenderer renderer = new PageRenderer();
                     // The page is drawn into the metafile graphics with the same options used for
                     // the bitmap, then the metafile is serialized into output's underlying
                     // stream.
                     renderer.render(pageRender, emfGraphics, options);
                     emfWriter.writeTo(output.getStream());
                     // output is rewound to position 0 after writing, so a caller can read the
                     // metafile from its start without seeking.
                     output.seek(0L);
                  } catch (Exception e) {
                     throw e;
                  }
               } else {
                  bitmap.save(output, options.getImageFormat());
               }
            } finally {
               if(bitmap != null) {
                  bitmap.dispose();
               }

            }

         }
      }
   }

   /**
    * Renders a page range into a MultiPageDocumentWriter that carries the diagram's metadata.
    * Pages are rendered with context.renderPage by index, so unlike exportPageRange they bypass
    * renderPageWithTextFields: pin and size formulas are not re-read and text fields are not
    * updated here.
    */
   public static void exportAllPages(DataStream output, AllPagesOptions options, Diagram diagram) throws Exception {
      if(options.getPageNumber() >= diagram.getPages().getCount()) {
         ErrorThrower.throwError(ResourceStrings.getString("pageoutofrangeerr", IntFormatter.toText(options.getPageNumber())));
      }

      PageRenderContext context = new PageRenderContext(diagram, options);
      DocumentInfo documentInfo = buildDocumentMetadata(diagram);
      MultiPageDocumentWriter writer = new MultiPageDocumentWriter(documentInfo, new PageSettings());

      // Same range and filter rules as exportPageRange; a filtered-out page still counts toward
      // getPageCount().
      for(int i = 0; i + options.getPageNumber() < diagram.getPages().getCount() && i < options.getPageCount(); ++i) {
         Page page = diagram.getPages().get(i + options.getPageNumber());
         if((options.isIncludeHiddenPages() || page.getPageSheet().getPageProps().getVisibility().getValue() != 2) && (diagram.getPages().get(i + options.getPageNumber()).getType() != 2 || !options.isSkipBackground())) {
            PageRender pageRender = context.renderPage(i + options.getPageNumber());
            context.prepare(pageRender);
            writer.addItem((RenderItem)pageRender);
         }
      }

      // finish() must come before getWriter().write(output); the whole document reaches output in
      // this one final step.
      writer.finish();
      writer.getWriter().write(output);
   }

   /**
    * Writes XAML to a file, with its resources in a sibling folder named after the file. A name
    * whose extension is not .xaml, compared case-insensitively, gets .xaml appended: out/plan
    * becomes out/plan.xaml with resources in out/plan_Resources, out/plan.txt becomes
    * out/plan.txt.xaml with plan.txt_Resources, and out/plan.XAML is kept.
    */
   public static void exportXamlFile(String fileName, XamlExportOptions options, Diagram diagram) throws Exception {
      if(options.getPageNumber() >= diagram.getPages().getCount()) {
         ErrorThrower.throwError(ResourceStrings.getString("pageoutofrangeerr", IntFormatter.toText(options.getPageNumber())));
      }

      if(!".xaml".equals(FilePathUtils.getExtension(fileName).toLowerCase())) {
         fileName = fileName + ".xaml";
      }

      String baseName = FilePathUtils.getFileNameWithoutExtension(fileName);
      String resourceFolder = baseName + "_Resources";
      String resourceDirectory = FilePathUtils.combinePath(FilePathUtils.getDirectoryName(fileName), resourceFolder);
      // The sink is closed in the finally block, on success and on failure.
      FileSink sink = new FileSink(fileName, 2);

      try {
         // The context is built from a fresh AllPagesOptions, not from the XAML options, so only
         // the range and background settings of options affect this export; hidden pages are not
         // filtered out.
         PageRenderContext context = new PageRenderContext(diagram, new AllPagesOptions());
         XamlWriter writer = new XamlWriter(sink, resourceDirectory, resourceFolder);

         for(int i = 0; i + options.getPageNumber() < diagram.getPages().getCount() && i < options.getPageCount(); ++i) {
            if(diagram.getPages().get(i + options.getPageNumber()).getType() != 2 || !options.isSkipBackground()) {
               PageRender pageRender = context.renderPage(i + options.getPageNumber());
               context.prepare(pageRender);
               writer.addItem((RenderItem)pageRender);
            }
         }

         writer.finish();
      } finally {
         if(sink != null) {
            sink.close();
         }

      }

   }

   /**
    * Writes XAML to a stream. Without a caller-supplied ResourceStore, a NullResourceStore is used
    * and a _Resources directory derived from the path separator is created if it does not exist;
    * with a store, no directory is created and resources are named relative to the _Resources
    * folder.
    */
   public static void exportXamlStream(DataStream output, XamlExportOptions options, Diagram diagram) throws Exception {
      if(options.getPageNumber() >= diagram.getPages().getCount()) {
         ErrorThrower.throwError(ResourceStrings.getString("pageoutofrangeerr", IntFormatter.toText(options.getPageNumber())));
      }

      String basePath = "";
      String resourceFolder = "_Resources";
      String resourceDirectory = "";
      ResourceStore store = options.getResourceStore();
      if(store == null) {
         store = new NullResourceStore();
         basePath = FilePathUtils.SEPARATOR;
         resourceFolder = "_Resources";
         resourceDirectory = FilePathUtils.combinePath(FilePathUtils.getDirectoryName(basePath), resourceFolder);
         if(!DirectoryHelper.exists(resourceDirectory)) {
            DirectoryHelper.createDirectory(resourceDirectory);
         }
      }

      StreamHolder holder = new StreamHolder();

      try {
         PageRenderContext context = new PageRenderContext(diagram, new AllPagesOptions());
         XamlWriter writer = new XamlWriter(output, holder, store, resourceFolder);

         for(int i = 0; i + options.getPageNumber() < diagram.getPages().getCount() && i < options.getPageCount(); ++i) {
            if(diagram.getPages().get(i + options.getPageNumber()).getType() != 2 || !options.isSkipBackground()) {
               PageRender pageRender = context.renderPage(i + options.getPageNumber());
               context.prepare(pageRender);
               writer.addItem((RenderItem)pageRender);
            }
         }

         writer.finish();
      } finally {
         // HtmlSerializer.finish(output) runs in the finally block, so it is called on output even
         // when rendering or writer.finish() throws.
         HtmlSerializer.finish(output);
      }

   }

   /**
    * Assigns a group index and a sort order to the shapes of the first page, then renders that
    * page for LayoutRenderer. There is no page-number check; page 0 is always used, and
    * normalizeOrder runs first so the walk below follows the normalized shape order.
    */
   public static void exportShapesByLayout(DataStream output, LayoutExportOptions options, Diagram diagram) throws Exception {
      PageRenderContext context = new PageRenderContext(diagram, options);
      Page page = diagram.getPages().get(0);
      page.getShapes().normalizeOrder();
      int groupIndex = 0;
      int sortOrder = 0;
      boolean groupStarted = false;

      // neighbouring shapes whose positions differ by more than 10 go into separate groups
      int i;
      // Example with shapes at Y 0, 5 and 30: at i = 0 shape 0 gets group 0; at i = 1 the gap of
      // 25 keeps shape 1 in group 0 and opens group 1 for shape 2. Sort orders come out 0, 1 and,
      // after the loop, 2: sortOrder is one running counter across all groups and is not restarted
      // per group.
      for(i = 0; i < page.getShapes().getCount() - 1; ++i) {
         Shape shape = page.getShapes().get(i);
         ShapeFormatting formatting = new ShapeFormatting(shape, page, false);
         // Setting sortOrder to -1 makes the increment further down give the first shape sort
         // order 0 again.
         if(i == 0) {
            shape.setGroupIndex(0);
            shape.setSortOrder(0);
            sortOrder = -1;
         }

         Shape nextShape = page.getShapes().get(i + 1);
         ShapeFormatting nextFormatting = new ShapeFormatting(nextShape, page, false);
         // Only the Y components of the two shapes' transforms are compared; X has no part in
         // grouping.
         if(Math.abs(nextFormatting.getTransform().getY() - formatting.getTransform().getY()) > 10.0F) {
            shape.setGroupIndex(groupIndex);
            ++groupIndex;
            nextShape.setGroupIndex(groupIndex);
            // This 0 is provisional: the next iteration, or the tail step after the loop,
            // overwrites this shape's sort order.
            nextShape.setSortOrder(0);
            groupStarted = true;
         }

         // When a gap was found the current shape already got its index above, so this only
         // applies inside a group; groupStarted is reset at the end of each pass.
         if(!groupStarted) {
            shape.setGroupIndex(groupIndex);
         }

         ++sortOrder;
         shape.setSortOrder(sortOrder);
         groupStarted = false;
      }

      // The loop stops one short of the last shape, so its sort order is set here; a page with one
      // shape gives it 1, and an empty page is left alone.
      ++sortOrder;
      if(page.getShapes().getCount() > 0) {
         page.getShapes().get(page.getShapes().getCount() - 1).setSortOrder(sortOrder);
      }
      PageRender pageRender = renderPageWithTextFields(context, page);
      (new LayoutRenderer(options)).render(diagram, pageRender, output);
   }

   /**
    * Renders one page for PageBoundsRenderer. Only visibility is checked, so background pages are
    * exported, and the render comes from context.renderPage by index without prepare or the
    * formula and text field handling of renderPageWithTextFields.
    */
   public static void exportPageWithBounds(DataStream output, PageBoundsOptions options, Diagram diagram) throws Exception {
      if(options.getPageNumber() >= diagram.getPages().getCount()) {
         ErrorThrower.throwError(ResourceStrings.getString("pageoutofrangeerr", IntFormatter.toText(options.getPageNumber())));
      }

      Page page = diagram.getPages().get(options.getPageNumber());
      if(options.isIncludeHiddenPages() || page.getPageSheet().getPageProps().getVisibility().getValue() != 2) {
         PageRenderContext context = new PageRenderContext(diagram, options);
         PageRender pageRender = context.renderPage(options.getPageNumber());
         PageRender[] pageRenders = new PageRender[]{pageRender};
         (new PageBoundsRenderer(options)).render(diagram, pageRender, output);
      }
   }

   /**
    * Resolves the requested page count, where Integer.MAX_VALUE means every page from the start
    * onward (6 pages from start 2 gives 4). It then renders the start page into one bitmap and
    * passes that bitmap with the options to TiffPageWriter.
    */
   private static void exportTiffPages(DataStream output, SinglePageOptions options, Diagram diagram) throws Exception {
      PageRenderContext context = new PageRenderContext(diagram, options);
      int pageCount = options.getPageCount() == Integer.MAX_VALUE?diagram.getPages().getCount() - options.getPageNumber():options.getPageCount();
      if(options.getPageNumber() - 1 + pageCount >= diagram.getPages().getCount()) {
         int availableCount = diagram.getPages().getCount() - options.getPageNumber();
      }

      PageRender pageRender = renderPageWithTextFields(context, diagram.getPages().get(options.getPageNumber()));
      context.prepare(pageRender);
      // The bitmap is disposed in the finally block once TiffPageWriter returns, whether or not
      // writing succeeded.
      Bitmap bitmap = renderToBitmap(pageRender, options);

      try {
         (new TiffPageWriter()).write(output, options, bitmap);
      } finally {
         if(bitmap != null) {
            bitmap.dispose();
         }

      }

   }

   /**
    * Opaque variant: the bitmap is filled white before the page is drawn.
    */
   private static Bitmap renderToBitmap(PageRender pageRender, SinglePageOptions options) throws Exception {
      return renderToBitmapWithOptions(pageRender, options, false);
   }

   /**
    * Bitmap size is the render's pixel size times scale times a viewport factor. A 400 x 300
    * viewport on an 800 x 600 render gives factors of 0.5; with pixel size 1000 x 750 and scale 2
    * the bitmap is 1000 x 750. The viewport factors only size the bitmap, while drawing is scaled
    * by scale alone. A viewport with a zero side leaves both factors at 1.
    */
   private static Bitmap renderToBitmapWithOptions(PageRender pageRender, SinglePageOptions options, boolean transparent) throws Exception {
      PageRenderer renderer = new PageRenderer();
      float scaleX = 1.0F;
      float scaleY = 1.0F;
      float scale = options.getScale();
      if(options.getViewport() != null && options.getViewport().getWidth() != 0.0F && options.getViewport().getHeight() != 0.0F) {
         scaleX = options.getViewport().getWidth() / pageRender.getWidth();
         scaleY = options.getViewport().getHeight() / pageRender.getHeight();
      }

      // Both dimensions are truncated toward zero when cast to int.
      Bitmap bitmap = new Bitmap((int)(scaleX * scale * (float)pageRender.getPixelWidth()), (int)(scaleY * scale * (float)pageRender.getPixelHeight()), 2498570);
      Graphics graphics = Graphics.create(bitmap);

      try {
         // With transparent false the whole bitmap is filled white first, so areas the page does
         // not draw come out white.
         if(!transparent) {
            graphics.fillRect(Brushes.white(), 0.0F, 0.0F, (float)bitmap.getWidth(), (float)bitmap.getHeight());
         }

         graphics.setRenderFlags(options.getRenderFlags());
         graphics.setSmoothingMode(options.getSmoothingMode());
         graphics.setCompositingQuality(options.getCompositingQuality());
         graphics.setInterpolationMode(options.getInterpolationMode());
         // The quality settings and the scale are applied before the render so they affect every
         // drawing call. The graphics object is disposed in finally, but the bitmap is returned
         // and the caller must dispose it.
         graphics.scale(scale, scale);
         renderer.render(pageRender, graphics, options);
      } finally {
         if(graphics != null) {
            graphics.dispose();
         }

      }

      return bitmap;
   }

   /**
    * Copies export options into PdfSaveOptions. Encryption is set only when options carries one,
    * building a PdfSecurity from its user and owner passwords, permissions and algorithm;
    * compression mode 1 maps to 3 and every other mode maps to 0.
    */
   private static PdfSaveOptions createSaveOptions(PageRangeOptions options) {
      PdfSaveOptions saveOptions = new PdfSaveOptions();
      if(options.getEncryption() != null) {
         saveOptions.setEncryption(new PdfSecurity(options.getEncryption().getUserPassword(), options.getEncryption().getOwnerPassword(), options.getEncryption().getPermissions(), options.getEncryption().getEncryptionAlgorithm()));
      }

      saveOptions.setComplianceLevel(options.getComplianceLevel());
      saveOptions.setCompression(options.getCompressionMode() == 1?3:0);
      saveOptions.setJpegQuality(options.getJpegQuality());
      return saveOptions;
   }

   /**
    * Builds a framed HTML set, with an image file and an HTML page per page in a files directory,
    * a toolbar page listing them, and a frameset written to output. Files go through a
    * ResourceStore via StreamHolder objects. The files directory comes from a fixed base path
    * rather than from output. The image options keep their defaults, so the width, height,
    * viewport and resolution in options do not reach the bitmaps.
    */
   public static void exportHtmlPages(DataStream output, FrameOptions options, Diagram diagram) throws Exception {
      if(options.getPageNumber() >= diagram.getPages().getCount()) {
         ErrorThrower.throwError(ResourceStrings.getString("pageoutofrangeerr", IntFormatter.toText(options.getPageNumber())));
      }

      TextOutput writer = new TextOutput(output);

      try {
         ResourceStore store = options.getResourceStore();
         if(store == null) {
            store = new DefaultResourceStore();
         }

         String basePath = "c://main";
         String filesFolder = basePath + "_files";
         String filesDirectory = FilePathUtils.combinePath(FilePathUtils.getDirectoryName(basePath), filesFolder);
         if(!DirectoryHelper.exists(filesDirectory)) {
            DirectoryHelper.createDirectory(filesDirectory);
         }

         ArrayList pageNames = new ArrayList();
         ArrayList pageFiles = new ArrayList();
         SinglePageOptions imageOptions = new SinglePageOptions(4);
         PageRenderContext context = new PageRenderContext(diagram, imageOptions);
         int maxWidth = 0;
         int maxHeight = 0;

         for(int i = 0; i + options.getPageNumber() < diagram.getPages().getCount() && i < options.getPageCount(); ++i) {
            Page page = diagram.getPages().get(i + options.getPageNumber());
            if((options.isIncludeHiddenPages() || page.getPageSheet().getPageProps().getVisibility().getValue() != 2) && (diagram.getPages().get(i + options.getPageNumber()).getType() != 2 || !options.isSkipBackground())) {
               // The display name falls back from the page name to the auto name, then to Page-i,
               // where i is the position in the range rather than the page index; with start 2 the
               // third page becomes Page-0. File names use the same i, so a filtered page leaves a
               // gap such as img_0 and img_2.
               String pageName = page.getName().length() > 0?page.getName():page.getAutoName();
               CollectionUtil.add(pageNames, pageName.length() > 0?pageName:StringHelper.format("Page-{0}", new Object[]{Integer.valueOf(i)}));
               String imageName = StringHelper.format("img_{0}.png", new Object[]{Integer.valueOf(i)});
               String htmlName = StringHelper.format("img_{0}.htm", new Object[]{Integer.valueOf(i)});
               CollectionUtil.add(pageFiles, htmlName);
               HtmlDocument imagePage = HtmlImageMapWriter.buildRasterPage(imageName, page, false, options.getResolution());
               HtmlImageMapWriter.writeHtmlFile(FilePathUtils.combinePath(filesDirectory, htmlName));
               HtmlImageMapWriter.writeTextFile(FilePathUtils.combinePath(filesDirectory, htmlName), imagePage.getContent());
               PageRender pageRender = renderPageWithTextFields(context, page);
               // Frame size is the largest page in 96-per-inch units: pixel size * 96 / resolution
               // with integer division, e.g. 1200 pixels at resolution 192 gives 600. A resolution
               // of 0 throws ArithmeticException.
               maxWidth = Math.max(maxWidth, pageRender.getPixelWidth() * 96 / options.getResolution());
               maxHeight = Math.max(maxHeight, pageRender.getPixelHeight() * 96 / options.getResolution());
               context.prepare(pageRender);
               Bitmap bitmap = renderToBitmap(pageRender, imageOptions);

               try {
                  StreamHolder holder = new StreamHolder();
                  holder.path = FilePathUtils.combinePath(filesDirectory, imageName);
                  // The store receives the holder with its path set, and the bitmap is saved under
                  // holder.name as it stands after initStream; closeStream is called only after
                  // the save returns.
                  store.initStream(holder);
                  bitmap.save(holder.name, imageOptions.getImageFormat());
                  store.closeStream(holder);
               } finally {
                  if(bitmap != null) {
                     bitmap.dispose();
                  }

               }
            }
         }

         // The title comes from options, then from the diagram properties, then falls back to the
         // base path when both are null or empty.
         String title = options.getTitle() != null?options.getTitle():diagram.getProperties().getTitle();
         if(title == null || title.length() == 0) {
            title = basePath;
         }

         String toolbarName = "toolbar.htm";
         HtmlDocument toc = HtmlImageMapWriter.buildTocPage(title, (String[])((String[])CollectionUtil.toArray(pageFiles, String.class)), (String[])((String[])CollectionUtil.toArray(pageNames, String.class)));
         HtmlImageMapWriter.writeHtmlFile(FilePathUtils.combinePath(filesDirectory, toolbarName));
         HtmlImageMapWriter.writeTextFile(FilePathUtils.combinePath(filesDirectory, toolbarName), toc.getContent());
         // pageFiles.get(0) points the frameset at the first exported page; if the filters skipped
         // every page the list is empty and get(0) throws IndexOutOfBoundsException.
         HtmlDocument frameset = HtmlImageMapWriter.buildFramesetPage(title, filesFolder + "/" + toolbarName, filesFolder + "/" + (String)pageFiles.get(0), maxWidth, maxHeight, options);
         writer.write("<!DOCTYPE html>");
         writer.write(frameset.getContent());
         writer.flush();
      } finally {
         if(output == null) {
            writer.close();
         }

      }

   }

   /**
    * Same framed set as exportHtmlPages, written straight to disk. fileName gets .htm appended
    * unless it already ends in .htm or .html, e.g. report becomes report.htm, and the files go in
    * report_files beside it. The frameset is the file itself. Here the image options take width,
    * height, viewport and resolution from options.
    */
   public static void exportHtmlFile(String fileName, FrameOptions options, Diagram diagram) throws Exception {
      if(options.getPageNumber() >= diagram.getPages().getCount()) {
         ErrorThrower.throwError(ResourceStrings.getString("pageoutofrangeerr", IntFormatter.toText(options.getPageNumber())));
      }

      if(!".htm".equals(FilePathUtils.getExtension(fileName).toLowerCase()) && !".html".equals(FilePathUtils.getExtension(fileName).toLowerCase())) {
         fileName = fileName + ".htm";
      }

      String baseName = FilePathUtils.getFileNameWithoutExtension(fileName);
      String filesFolder = baseName + "_files";
      String filesDirectory = FilePathUtils.combinePath(FilePathUtils.getDirectoryName(fileName), filesFolder);
      if(!DirectoryHelper.exists(filesDirectory)) {
         DirectoryHelper.createDirectory(filesDirectory);
      }

      ArrayList pageNames = new ArrayList();
      ArrayList pageFiles = new ArrayList();
      SinglePageOptions imageOptions = new SinglePageOptions(4);
      imageOptions.setWidth(options.getWidth());
      imageOptions.setHeight(options.getHeight());
      imageOptions.setViewport(options.getViewport());
      imageOptions.setResolution(options.getResolution());
      PageRenderContext context = new PageRenderContext(diagram, imageOptions);
      int maxWidth = 0;
      int maxHeight = 0;

      for(int i = 0; i + options.getPageNumber() < diagram.getPages().getCount() && i < options.getPageCount(); ++i) {
         Page page = diagram.getPages().get(i + options.getPageNumber());
         if((options.isIncludeHiddenPages() || page.getPageSheet().getPageProps().getVisibility().getValue() != 2) && (diagram.getPages().get(i + options.getPageNumber()).getType() != 2 || !options.isSkipBackground())) {
            String pageName = page.getName().length() > 0?page.getName():page.getAutoName();
            CollectionUtil.add(pageNames, pageName.length() > 0?pageName:StringHelper.format("Page-{0}", new Object[]{Integer.valueOf(i)}));
            String imageName = StringHelper.format("img_{0}.png", new Object[]{Integer.valueOf(i)});
            String htmlName = StringHelper.format("img_{0}.htm", new Object[]{Integer.valueOf(i)});
            CollectionUtil.add(pageFiles, htmlName);
            HtmlDocument imagePage = HtmlImageMapWriter.buildRasterPage(imageName, page, false, options.getResolution());
            HtmlImageMapWriter.writeHtmlFile(FilePathUtils.combinePath(filesDirectory, htmlName));
            HtmlImageMapWriter.writeTextFile(FilePathUtils.combinePath(filesDirectory, htmlName), imagePage.getContent());
            PageRender pageRender = renderPageWithTextFields(context, page);
            maxWidth = Math.max(maxWidth, pageRender.getPixelWidth() * 96 / options.getResolution());
            maxHeight = Math.max(maxHeight, pageRender.getPixelHeight() * 96 / options.getResolution());
            context.prepare(pageRender);
            Bitmap bitmap = renderToBitmap(pageRender, imageOptions);

            try {
               bitmap.save(FilePathUtils.combinePath(filesDirectory, imageName), imageOptions.getImageFormat());
            } finally {
               if(bitmap != null) {
                  bitmap.dispose();
               }

            }
         }
      }

      String title = options.getTitle() != null?options.getTitle():diagram.getProperties().getTitle();
      if(title == null || title.length() == 0) {
         // Falls back to the file's base name, e.g. report for report.htm.
         title = baseName;
      }

      String toolbarName = "toolbar.htm";
      HtmlDocument toc = HtmlImageMapWriter.buildTocPage(title, (String[])((String[])CollectionUtil.toArray(pageFiles, String.class)), (String[])((String[])CollectionUtil.toArray(pageNames, String.class)));
      HtmlImageMapWriter.writeHtmlFile(FilePathUtils.combinePath(filesDirectory, toolbarName));
      HtmlImageMapWriter.writeTextFile(FilePathUtils.combinePath(filesDirectory, toolbarName), toc.getContent());
      HtmlDocument frameset = HtmlImageMapWriter.buildFramesetPage(title, filesFolder + "/" + toolbarName, filesFolder + "/" + (String)pageFiles.get(0), maxWidth, maxHeight, options);
      HtmlImageMapWriter.writeHtmlFile(fileName);
      HtmlImageMapWriter.writeTextFile(fileName, frameset.getContent());
   }

   /**
    * Renders a page after reconciling its page sheet with the formula text. A pin whose formula
    * text is present and whose value is 0 or below gets the formula's feet-and-inches reading.
    * Width and height take a non-zero reading whenever their formula text is present, overriding
    * the stored value. These writes stay on the page after the call.
    */
   private static PageRender renderPageWithTextFields(PageRenderContext context, Page page) throws Exception {
      if(!StringHelper.equalsNullSafe(page.getPageSheet().getPageProps().getPinX().getFormula().getText(), "") && page.getPageSheet().getPageProps().getPinX().getValue() <= 0.0D) {
         page.getPageSheet().getPageProps().getPinX().setValue(FormulaEvaluator.parseFeetInches(page.getPageSheet().getPageProps().getPinX().getFormula().getText()));
      }

      if(!StringHelper.equalsNullSafe(page.getPageSheet().getPageProps().getPinY().getFormula().getText(), "") && page.getPageSheet().getPageProps().getPinY().getValue() <= 0.0D) {
         page.getPageSheet().getPageProps().getPinY().setValue(FormulaEvaluator.parseFeetInches(page.getPageSheet().getPageProps().getPinY().getFormula().getText()));
      }

      if(!StringHelper.equalsNullSafe(page.getPageSheet().getPageProps().getPageWidth().getFormula().getText(), "")) {
         double pageWidth = FormulaEvaluator.parseFeetInches(page.getPageSheet().getPageProps().getPageWidth().getFormula().getText());
         if(pageWidth != 0.0D) {
            page.getPageSheet().getPageProps().getPageWidth().setValue(pageWidth);
         }
      }

      if(!StringHelper.equalsNullSafe(page.getPageSheet().getPageProps().getPageHeight().getFormula().getText(), "")) {
         double pageHeight = FormulaEvaluator.parseFeetInches(page.getPageSheet().getPageProps().getPageHeight().getFormula().getText());
         if(pageHeight != 0.0D) {
            page.getPageSheet().getPageProps().getPageHeight().setValue(pageHeight);
         }
      }

      // the pin values are restored after rendering
      double pinX = page.getPageSheet().getPageProps().getPinX().getValue();
      double pinY = page.getPageSheet().getPageProps().getPinY().getValue();
      // Whatever update or renderPage writes to the pins is replaced by the values saved above, so
      // repeated exports start from the same pins; width and height are not restored.
      PageTextFieldUpdater.update(page, true);
      PageRender pageRender = context.renderPage(page);
      page.getPageSheet().getPageProps().getPinX().setValue(pinX);
      page.getPageSheet().getPageProps().getPinY().setValue(pinY);
      return pageRender;
   }

   /**
    * Framed HTML for one shape: a single image, one raster page built with no page and the flag
    * true, a toolbar, and a frameset written to output. Every file goes through the store and is
    * written under the holder's name after initStream. pageNames stays empty while pageFiles holds
    * img_0.htm, so the toolbar gets one file and no names. The shape render is not passed to
    * context.prepare before drawing.
    */
   public static void exportHtmlPagesShape(DataStream output, FrameOptions options, Diagram diagram, Shape shape) throws Exception {
      TextOutput writer = new TextOutput(output);

      try {
         ResourceStore store = options.getResourceStore();
         if(store == null) {
            store = new DefaultResourceStore();
         }

         StreamHolder htmlHolder = new StreamHolder();
         String basePath = "c://main";
         String filesFolder = basePath + "_files";
         String filesDirectory = FilePathUtils.combinePath(FilePathUtils.getDirectoryName(basePath), filesFolder);
         if(!DirectoryHelper.exists(filesDirectory)) {
            DirectoryHelper.createDirectory(filesDirectory);
         }

         ArrayList pageNames = new ArrayList();
         ArrayList pageFiles = new ArrayList();
         SinglePageOptions imageOptions = new SinglePageOptions(4);
         imageOptions.setWidth(options.getWidth());
         PageRenderContext context = new PageRenderContext(diagram, imageOptions);
         int maxWidth = 0;
         int maxHeight = 0;
         String imageName = StringHelper.format("img_{0}.png", new Object[]{Integer.valueOf(0)});
         String htmlName = StringHelper.format("img_{0}.htm", new Object[]{Integer.valueOf(0)});
         CollectionUtil.add(pageFiles, htmlName);
         HtmlDocument imagePage = HtmlImageMapWriter.buildRasterPage(imageName, null, true, options.getResolution());
         htmlHolder.path = FilePathUtils.combinePath(filesDirectory, htmlName);
         store.initStream(htmlHolder);
         HtmlImageMapWriter.writeHtmlFile(htmlHolder.name);
         HtmlImageMapWriter.writeTextFile(htmlHolder.name, imagePage.getContent());
         store.closeStream(htmlHolder);
         PageRender pageRender = context.renderShape(shape);
         maxWidth = Math.max(maxWidth, pageRender.getPixelWidth() * 96 / options.getResolution());
         maxHeight = Math.max(maxHeight, pageRender.getPixelHeight() * 96 / options.getResolution());
         Bitmap bitmap = renderToBitmap(pageRender, imageOptions);

         try {
            StreamHolder imageHolder = new StreamHolder();
            imageHolder.path = FilePathUtils.combinePath(filesDirectory, imageName);
            store.initStream(imageHolder);
            bitmap.save(imageHolder.name, imageOptions.getImageFormat());
            store.closeStream(imageHolder);
         } finally {
            if(bitmap != null) {
               bitmap.dispose();
            }

         }

         String title = options.getTitle() != null?options.getTitle():diagram.getProperties().getTitle();
         if(title == null || title.length() == 0) {
            title = basePath;
         }

         String toolbarName = "toolbar.htm";
         HtmlDocument toc = HtmlImageMapWriter.buildTocPage(title, (String[])((String[])CollectionUtil.toArray(pageFiles, String.class)), (String[])((String[])CollectionUtil.toArray(pageNames, String.class)));
         StreamHolder toolbarHolder = new StreamHolder();
         toolbarHolder.path = FilePathUtils.combinePath(filesDirectory, toolbarName);
         store.initStream(toolbarHolder);
         HtmlImageMapWriter.writeHtmlFile(toolbarHolder.name);
         HtmlImageMapWriter.writeTextFile(toolbarHolder.name, toc.getContent());
         store.closeStream(toolbarHolder);
         // The frameset links the toolbar through the store's fallbackPath when one is set,
         // otherwise through the requested path; the image page is still linked through the files
         // folder name.
         String toolbarPath = toolbarHolder.fallbackPath == null?toolbarHolder.path:toolbarHolder.fallbackPath;
         HtmlDocument frameset = HtmlImageMapWriter.buildFramesetPage(title, toolbarPath, filesFolder + "/" + (String)pageFiles.get(0), maxWidth, maxHeight, options);
         writer.write("<!DOCTYPE html>");
         writer.write(frameset.getContent());
         writer.flush();
      } finally {
         if(output == null) {
            writer.close();
         }

      }

   }

   /**
    * Opaque default: behaves as the four-argument overload with transparent set to false.
    */
   public static void savePageRender(PageRender pageRender, SinglePageOptions options, DataStream output) throws Exception {
      savePageRender(pageRender, options, output, false);
   }

   /**
    * Turns an existing render into image bytes on output. The resolution from options is set on
    * the bitmap before saving. Color adjustment and the format choice work as in exportSinglePage,
    * except that format 6 records a metafile through a MetafileDevice that writes into output and
    * uses the bitmap's device context as reference.
    */
   public static void savePageRender(PageRender pageRender, SinglePageOptions options, DataStream output, boolean transparent) throws Exception {
      Bitmap bitmap = renderToBitmapWithOptions(pageRender, options, transparent);

      try {
         bitmap.setResolution(options.getResolution(), options.getResolution());
         if(options.isAdjustColors()) {
            float colorScale = options.getColorScale();

            // scale every channel and clamp it to 0..255
            for(int x = 0; x < bitmap.getWidth(); ++x) {
               for(int y = 0; y < bitmap.getHeight(); ++y) {
                  Image2 pixel = bitmap.getPixel(x, y);
                  int red = (int)((float)(pixel.getRed() & 255) * colorScale * 2.0F);
                  if(red < 0) {
                     red = 0;
                  }

                  if(red > 255) {
                     red = 255;
                  }

                  int green = (int)((float)(pixel.getG() & 255) * colorScale * 2.0F);
                  if(green < 0) {
                     green = 0;
                  }

                  if(green > 255) {
                     green = 255;
                  }

                  int blue = (int)((float)(pixel.getBlue() & 255) * colorScale * 2.0F);
                  if(blue < 0) {
                     blue = 0;
                  }

                  if(blue > 255) {
                     blue = 255;
                  }

                  bitmap.setPixel(x, y, Image2.fromRgb(red, green, blue));
               }
            }
         }

         if(options.getSaveFormat() == 7) {
            ImageFormatDetector.writeBitmap(bitmap, output, options.getJpegQuality());
         } else if(options.getSaveFormat() == 6) {
            try {
               int[] size = new int[]{1, 1};
               size[0] = (int)UnitConverter.convert(pageRender.getWidth());
               size[1] = (int)UnitConverter.convert(pageRender.getHeight());
               IntRectangle bounds = new IntRectangle(0, 0, size[0], size[1]);
               Graphics bitmapGraphics = Graphics.create(bitmap);
               MetafileDevice metafile = new MetafileDevice(output, bitmapGraphics.getHdc(), bounds, 2);
               Graphics metafileGraphics = Graphics.create(metafile);
               metafileGraphics.setPageUnit(3);
               new PageRenderer().render(pageRender, metafileGraphics, options);
               // flush, finishDrawing and close run in this order so the recorded drawing is
               // complete before the device closes; output is then rewound to its start.
               metafileGraphics.flush();
               metafileGraphics.finishDrawing();
               metafile.close();
               output.seek(0L, 0);
            } catch (Exception e) {
               throw e;
            }
         } else {
            bitmap.save(output, options.getImageFormat());
         }
      } finally {
         if(bitmap != null) {
            bitmap.dispose();
         }

      }

   }

   /**
    * File counterpart of exportHtmlPagesShape: it writes img_0.png, img_0.htm and toolbar.htm into
    * the _files folder beside fileName and the frameset into fileName itself. The .htm extension
    * rule is the same as in exportHtmlFile. Only the width is copied into the image options.
    */
   public static void exportHtmlFileShape(String fileName, FrameOptions options, Diagram diagram, Shape shape) throws Exception {
      if(!".htm".equals(FilePathUtils.getExtension(fileName).toLowerCase()) && !".html".equals(FilePathUtils.getExtension(fileName).toLowerCase())) {
         fileName = fileName + ".htm";
      }

      String baseName = FilePathUtils.getFileNameWithoutExtension(fileName);
      String filesFolder = baseName + "_files";
      String filesDirectory = FilePathUtils.combinePath(FilePathUtils.getDirectoryName(fileName), filesFolder);
      if(!DirectoryHelper.exists(filesDirectory)) {
         DirectoryHelper.createDirectory(filesDirectory);
      }

      ArrayList pageNames = new ArrayList();
      ArrayList pageFiles = new ArrayList();
      SinglePageOptions imageOptions = new SinglePageOptions(4);
      imageOptions.setWidth(options.getWidth());
      PageRenderContext context = new PageRenderContext(diagram, imageOptions);
      int maxWidth = 0;
      int maxHeight = 0;
      String imageName = StringHelper.format("img_{0}.png", new Object[]{Integer.valueOf(0)});
      String htmlName = StringHelper.format("img_{0}.htm", new Object[]{Integer.valueOf(0)});
      CollectionUtil.add(pageFiles, htmlName);
      HtmlDocument imagePage = HtmlImageMapWriter.buildRasterPage(imageName, null, true, options.getResolution());
      HtmlImageMapWriter.writeHtmlFile(FilePathUtils.combinePath(filesDirectory, htmlName));
      HtmlImageMapWriter.writeTextFile(FilePathUtils.combinePath(filesDirectory, htmlName), imagePage.getContent());
      PageRender pageRender = context.renderShape(shape);
      maxWidth = Math.max(maxWidth, pageRender.getPixelWidth() * 96 / options.getResolution());
      maxHeight = Math.max(maxHeight, pageRender.getPixelHeight() * 96 / options.getResolution());
      Bitmap bitmap = renderToBitmap(pageRender, imageOptions);

      try {
         bitmap.save(FilePathUtils.combinePath(filesDirectory, imageName), imageOptions.getImageFormat());
      } finally {
         if(bitmap != null) {
            bitmap.dispose();
         }

      }

      String title = options.getTitle() != null?options.getTitle():diagram.getProperties().getTitle();
      if(title == null || title.length() == 0) {
         title = baseName;
      }

      String toolbarName = "toolbar.htm";
      HtmlDocument toc = HtmlImageMapWriter.buildTocPage(title, (String[])((String[])CollectionUtil.toArray(pageFiles, String.class)), (String[])((String[])CollectionUtil.toArray(pageNames, String.class)));
      HtmlImageMapWriter.writeHtmlFile(FilePathUtils.combinePath(filesDirectory, toolbarName));
      HtmlImageMapWriter.writeTextFile(FilePathUtils.combinePath(filesDirectory, toolbarName), toc.getContent());
      HtmlDocument frameset = HtmlImageMapWriter.buildFramesetPage(title, filesFolder + "/" + toolbarName, filesFolder + "/" + (String)pageFiles.get(0), maxWidth, maxHeight, options);
      HtmlImageMapWriter.writeHtmlFile(fileName);
      HtmlImageMapWriter.writeTextFile(fileName, frameset.getContent());
   }

   /**
    * Maps diagram properties onto DocumentInfo for the multi-page writer: the creator becomes the
    * author, the edited build number becomes the revision, and application and generator get a
    * fixed string instead of a property value.
    */
   private static DocumentInfo buildDocumentMetadata(Diagram diagram) {
      DocumentInfo documentInfo = new DocumentInfo();
      documentInfo.setCategory(diagram.getProperties().getCategory());
      documentInfo.setApplication("MS Visio");
      documentInfo.setCompany(diagram.getProperties().getCompany());
      documentInfo.setGenerator("MS Visio");
      documentInfo.setKeywords(diagram.getProperties().getKeywords());
      documentInfo.setAuthor(diagram.getProperties().getCreator());
      documentInfo.setRevision(diagram.getProperties().getBuildNumberEdited());
      documentInfo.setSubject(diagram.getProperties().getSubject());
      documentInfo.setTitle(diagram.getProperties().getTitle());
      documentInfo.setCreated(diagram.getProperties().getCreatedDate());
      documentInfo.setModified(diagram.getProperties().getModifiedDate());
      documentInfo.setLastSaved(diagram.getProperties().getLastSavedDate());
      return documentInfo;
   }
}
