/*
 * Turns an HTML stream into spreadsheet content by driving an HtmlCellWriter, which it creates and
 * shares with itself. load makes two passes over one tokenizer. parseTokens collects CSS,
 * stylesheet links, conditional comments and the ProgId meta value. parseContent then walks the
 * elements: start tags go through handleElement to handleNode, and end tags go to handleEndTag.
 * Both keep a linked stack of SelectRun nodes and many flags for tables, cells, lists, spans and
 * 4461 containers, which map to section entries and may send output to another sheet named by an
 * HtmlTableOption. After the content is written, floating shapes are anchored to the column under
 * their horizontal offset.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.ported.office.cells.helpers.shared.Diagnostics;
import com.belvovio.metadata.internal.ported.office.cells.helpers.shared.TextCompare;
import com.belvovio.metadata.internal.ported.office.cells.runtime.common.lookup.AttributeLookup;
import com.belvovio.metadata.internal.ported.office.cells.runtime.system.IntegerHelper;
import com.belvovio.metadata.internal.ported.office.cells.runtime.system.StringBuilderUtil;
import com.belvovio.metadata.internal.ported.office.cells.runtime.system.StringHelper;
import com.belvovio.metadata.internal.ported.office.cells.runtime.system.collections.ListUtil;
import com.belvovio.metadata.internal.ported.office.cells.runtime.system.collections.MapEnumerator;
import com.belvovio.metadata.internal.ported.office.cells.runtime.system.collections.MapUtil;
import com.belvovio.metadata.internal.ported.office.cells.runtime.system.io.FileStream;
import com.belvovio.metadata.internal.ported.office.cells.runtime.system.io.PathHelper;
import com.belvovio.metadata.internal.ported.office.cells.runtime.system.io.SeekableStream;
import com.belvovio.metadata.internal.ported.office.cells.runtime.system.text.regex.RegexMatcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

/**
 * All parse state lives in instance fields. reset clears only the tag stack, the node counters, a
 * few run and page counters and the writer cache, so flags such as inTable, listLevel, openCount
 * and the section list carry over from one load call to the next.
 */
class HtmlNodeBuilder {
   HtmlCellWriter writer;
   /**
    * Maps a key of the form "sheet name, backspace, resource path" to its stream; read by
    * loadStylesheets and hasResources.
    */
   HashMap resources;
   /**
    * Hrefs of link elements whose id is "shLink"; these are recorded rather than fetched.
    */
   private ArrayList stylesheetLinks;
   /**
    * Created on first use by loadStylesheet; it holds both the raw href and the resolved path, so
    * a stylesheet is fetched at most once under either spelling.
    */
   HashMap fetchedUrls;
   String sourcePath;
   String sourceBase;
   /**
    * Set by handleDirection; once true, tag 4453 spans are handled even outside cells and outside
    * 4438 nesting.
    */
   boolean dirSet;
   boolean skipPageRules;
   /**
    * Takes precedence over sourceBase and sourcePath in getBasePath.
    */
   String baseOverride;
   /**
    * True while a styled 4453 span is open; row, cell and table calls then use the writer's InSpan
    * variants.
    */
   private boolean inSpanRun;
   /**
    * Set when a 4461 container opens; cleared only when closedCount catches up with openCount.
    */
   private boolean atBlockStart;
   /**
    * Number of open 4438 elements; several end-tag branches act only when it drops to 1 or below.
    */
   int nestingDepth;
   /**
    * True while a 4463 or 4467 cell is open; this is the value isInSpan reports, so "in span"
    * throughout this class means inside such a cell.
    */
   private boolean spanOpen;
   private boolean spaceRun = false;
   /**
    * Count of open 4463/4467 cells; 4386 runs open as full runs only when it is zero.
    */
   int rowDepth;
   /**
    * savedIndex, savedLevel and savedSection hold the row, column and sheet in use before
    * handleSpan redirects output; the 4461 end tag restores them when sectionChanged is set.
    */
   int savedIndex;
   int savedLevel;
   /**
    * First row and column after the current 4461 container opened; they become the top-left corner
    * of a list object at the container's end.
    */
   int startRow;
   int startCol;
   /**
    * Reset to 0 in handleSpan and passed as the fourth argument when a list object is added.
    */
   int lastPageIndex;
   Worksheet3 savedSection;
   boolean sectionChanged = false;
   /**
    * The table option matched by the current container, or null; it supplies the list-object flag
    * and the table style.
    */
   HtmlTableOption pendingSection;
   private boolean inRowGroup;
   private boolean inNestedRun;
   /**
    * Set when a 4386 run opens inside an open cell; its end tag then skips closeRun unless runs
    * are preserved.
    */
   private boolean pendingRowBreak = false;
   /**
    * pageCount counts containers opened outside cells and is never reset; pageIndex counts the
    * same but is reset per load and is compared with an option's table index.
    */
   private int pageCount = 0;
   private int pageIndex = 0;
   /**
    * openCount and closedCount balance 4461 start and end tags; the outermost container is the one
    * closed when openCount equals closedCount + 1.
    */
   private int openCount = 0;
   private int closedCount = 0;
   HtmlLoadOptions context;
   /**
    * Runs opened as full runs and how many have ended; textRunEnded is capped at textRunCount.
    */
   int textRunCount = 0;
   int textRunEnded = 0;
   int tableCount = 0;
   HashMap classStyles = new HashMap();
   /**
    * inTable is true between a 4471 start and end; tableOpen lets a new 4471 close a previous one;
    * rowOpen lets a new 4463 close a previous one.
    */
   private boolean inTable;
   private boolean tableOpen = false;
   private boolean rowOpen = false;
   /**
    * Column of the top section entry minus one, or -1 when no entry remains.
    */
   int currentPage = -1;
   /**
    * Set when table options exist but none matched the current container; parseContent then drops
    * all tokens up to a 4461 end tag.
    */
   private boolean skipContent = false;
   String currentClass = null;
   String currentId = null;
   /**
    * cellStart is the row where the current row of cells began, and lastCellEnd the row where the
    * last cell ended; a new 4463 rewinds to cellStart so sibling cells share a row.
    */
   private int cellStart = 0;
   private int lastCellEnd = 0;
   /**
    * Row reached at the end of each cell in the current 4471; the 4471 end tag moves to the
    * largest of them.
    */
   ArrayList rowEnds = new ArrayList();
   /**
    * Stays false until the first element of the second pass, so earlier text tokens are emitted
    * only as a literal '<'.
    */
   boolean textMode = false;
   /**
    * Set by handleSpan once it has prepared the writer for a container and cleared at the
    * container's end, so that preparation runs once per container.
    */
   boolean initialized = false;
   /**
    * Set when the first pass meets any tag; without tags parseContent writes the whole input as
    * plain text.
    */
   boolean hasRuns;
   /**
    * -1 means no bookmark; it is handed to finishDiv at the container's end and then reset.
    */
   private int bookmarkId = -1;
   /**
    * Created fresh for each matched container and handed to finishDiv at its end, then cleared.
    */
   private HashMap pendingStyles = null;
   private boolean inDrawing = false;
   private boolean inPicture = false;
   /**
    * Open-node counts indexed by the low byte of the tag id; hasNodeType reads them.
    */
   private int[] nodeTypeCounts;
   /**
    * Innermost open container; the chain runs through parent links up to the root node of tag 255.
    */
   private SelectRun stackTop;
   /**
    * Last end tag handled; a 4114 right after a 4438 end clears the writer's pending break.
    */
   private int lastTag;
   private boolean inListItem = false;
   private int listLevel = 0;
   /**
    * For an ordered list, the number of the last item written; each 4421 end tag raises it by one
    * before writing the "n. " prefix.
    */
   private int listCounter = 0;
   private int bulletWidth = 0;
   private boolean inOrderedList = false;
   boolean needsPrefix = false;
   /**
    * Stack of section entries, one per open container or table page; sectionIndex points at the
    * top entry.
    */
   private SectionList sections = null;
   private int sectionIndex = -1;
   int spanCounter = 0;
   /**
    * Set when a row starts again at cellStart or after both cell markers are -1; cleared when a
    * 4471 starts.
    */
   private boolean pageBreak = false;
   boolean inFieldCode = false;
   boolean inBulletList = false;
   boolean inNumberedList = false;
   boolean inNumberedItem = false;
   boolean inHeading = false;
   HtmlTokenizer tokenizer;
   private ArrayList extraSections;
   boolean inFrame;
   String baseHref;
   /**
    * The position of each name is used as a case label in handleLink, handleOleProgId,
    * parseContent, handleNode, applyPageProperties and buildStyleKey, so inserting or reordering
    * names changes what those switches match.
    */
   private static final AttributeLookup attrKeys = new AttributeLookup(
      new String[]{
         "absolute",
         "fixed",
         "href",
         "data-glb-csshref",
         "rel",
         "name",
         "content",
         "width",
         "color",
         "size",
         "mso-page-orientation",
         "mso-page-numbers-start",
         "margin",
         "mso-header-margin",
         "mso-footer-margin",
         "mso-horizontal-page-align",
         "mso-vertical-page-align",
         "mso-header-data",
         "mso-footer-data",
         "height"
      }
   );

   boolean isInSpan() {
      return this.spanOpen;
   }

   boolean isInTable() {
      return this.inTable;
   }

   int getCellStart() {
      return this.cellStart;
   }

   /**
    * Resource loader from the load options; loadStylesheet uses it to fetch and release external
    * CSS.
    */
   ResourceLoader getFetcher() {
      return this.context.getResourceLoader();
   }

   int getBookmarkId() {
      return this.bookmarkId;
   }

   void setBookmarkId(int bookmarkId) {
      this.bookmarkId = bookmarkId;
   }

   HashMap getPendingStyles() {
      return this.pendingStyles;
   }

   boolean isInDrawing() {
      return this.inDrawing;
   }

   boolean isInPicture() {
      return this.inPicture;
   }

   boolean isInNestedRun() {
      return this.inNestedRun;
   }

   boolean isInListItem() {
      return this.inListItem;
   }

   int getBulletWidth() {
      return this.bulletWidth;
   }

   boolean hasPageBreak() {
      return this.pageBreak;
   }

   /**
    * Created on first request so callers always get a list.
    */
   ArrayList getExtraSections() {
      if (this.extraSections == null) {
         this.extraSections = new ArrayList();
      }

      return this.extraSections;
   }

   /**
    * The writer is built before reset runs, because reset clears the writer's cache and
    * initializes it. When the stream is a FileStream its name replaces the given source path. The
    * tokenizer is created later, in load.
    */
   public HtmlNodeBuilder(String sourcePath, SeekableStream stream, DocumentContext documentContext, HtmlLoadOptions context) throws Exception {
      this.context = context;
      this.writer = new HtmlCellWriter(documentContext, this);
      this.sourceBase = context.getBasePath();
      this.sourcePath = sourcePath;
      this.resources = new HashMap();
      this.skipPageRules = false;
      this.inSpanRun = false;
      this.stylesheetLinks = new ArrayList();
      if (stream != null && stream instanceof FileStream) {
         this.sourcePath = ((FileStream)stream).getName();
      }

      this.reset();
   }

   /**
    * The root node uses tag 255, which stops the walks in peekNode, hasRowAncestor and popNode.
    * The writer cache survives only when the options are ExtendedHtmlLoadOptions.
    */
   private void reset() {
      this.lastTag = 0;
      this.pageIndex = 0;
      this.textRunCount = 0;
      this.textRunEnded = 0;
      this.tableCount = 0;
      this.stackTop = new SelectRun(1, 255, "Root");
      this.nodeTypeCounts = new int[256];
      if (!(this.context instanceof ExtendedHtmlLoadOptions)) {
         this.writer.cachedItems.clear();
      }

      this.writer.initialize();
   }

   /**
    * Both passes read the same tokenizer, so it is reset before each one. The first pass must run
    * first because it registers the CSS classes that handleSpan and the writer look up in the
    * second. clearNodes then breaks the stack links.
    */
   public void load(String sourcePath, SeekableStream stream, String tagName) throws Exception {
      this.sourcePath = sourcePath;
      if (stream != null && stream instanceof FileStream) {
         this.sourcePath = ((FileStream)stream).getName();
      }

      this.tokenizer = new HtmlTokenizer(stream, this.context.getEncoding());
      this.reset();
      this.tokenizer.reset();
      this.parseTokens();
      this.tokenizer.reset();
      this.parseContent();
      this.tokenizer.close();
      this.clearNodes();
   }

   /**
    * Token type 0 ends the pass; a comment body goes to handleStyleText; type 2 is skipped; type 3
    * only emits '<'. Tags are read without content and end tags are ignored, so only start tags
    * reach handleTag.
    */
   public void parseTokens() throws Exception {
      SelectRun parent = new SelectRun();
      this.hasRuns = false;
      boolean running = true;

      while (running) {
         int tokenType = this.tokenizer.nextToken();
         switch (tokenType) {
            case 0:
               running = false;
               break;
            case 1:
               String value = this.tokenizer.readComment();
               this.handleStyleText(value, parent);
               break;
            case 2:
               this.tokenizer.skipToken();
               break;
            case 3:
               this.tokenizer.emitChar('<');
               break;
            case 4:
               this.hasRuns = true;
               SelectRun run = this.tokenizer.readTag(parent, false);
               if (run.kind != 1) {
                  this.handleTag(run);
               }
         }
      }
   }

   /**
    * Second pass, which writes the content; it relies on the styles gathered by parseTokens.
    */
   public void parseContent() throws Exception {
      this.textMode = false;
      if (!this.hasRuns) {
         String content = this.tokenizer.readAll();
         this.writer.writePlainText(content);
      } else {
         SelectRun parent = new SelectRun();
         boolean running = true;
         this.spaceRun = false;
         // when this load flag is set, only content inside div containers is written
         boolean ignoreContainer = this.context.getLoadFilter().getFlags() != Integer.MAX_VALUE
            && (this.context.getLoadFilter().getFlags() & 16384) != 0;
         // 0 means outside any kept container; it becomes 1 at the first 4461 start and returns to
         // 0 at the end tag that closes the outermost container.
         int skipDepth = 0;

         while (running) {
            int tokenType = this.tokenizer.nextToken();
            switch (tokenType) {
               case 0:
                  running = false;
                  break;
               case 1:
                  this.tokenizer.skipComment();
                  break;
               case 2:
                  this.tokenizer.skipToken();
                  break;
               case 3:
                  // Text is read only once an element has been seen; the spaceRun flag asks the
                  // tokenizer to keep runs of spaces.
                  if (this.textMode) {
                     String data = this.tokenizer.readText(this.spaceRun);
                     // Text is dropped outside a kept container when the filter is on, or while a
                     // skipped container is open.
                     if (ignoreContainer && skipDepth == 0 || this.skipContent) {
                        break;
                     }

                     if (!StringHelper.isNullOrEmpty(data)) {
                        this.writer.appendText(data);
                     }
                  } else {
                     this.tokenizer.emitChar('<');
                  }

                  // Cleared after every text token, so a mso-spacerun span affects only the text
                  // that follows it.
                  this.spaceRun = false;
                  break;
               case 4:
                  this.hasRuns = true;
                  SelectRun run = this.tokenizer.readTag(parent, true);
                  // With the filter on, only 4461 tags change skipDepth; every other tag is
                  // dropped until a container has opened, and an end 4461 seen while skipDepth is
                  // 0 is passed through.
                  if (ignoreContainer) {
                     if (run.tagId == 4461) {
                        if (skipDepth == 0) {
                           if (run.kind == 0) {
                              skipDepth = 1;
                              if (this.writer.divDepth > 0) {
                                 this.writer.divDepth++;
                              }
                           }
                        } else if (run.kind == 1 && this.openCount == this.closedCount + 1) {
                           skipDepth = 0;
                        }
                     } else if (skipDepth == 0) {
                        break;
                     }
                  }

                  // The end tag of the skipped container clears the flag and is still handled, so
                  // handleEndTag keeps closedCount and the section stack balanced.
                  if (this.skipContent && run.kind == 1 && run.tagId == 4461) {
                     this.skipContent = false;
                  } else if (this.skipContent) {
                     break;
                  }

                  if (run.kind == 1) {
                     this.handleEndTag(run.tagId);
                  } else {
                     this.handleElement(run);
                  }
                  break;
               case 5:
                  this.writer.appendText("<>");
            }
         }

         // Writes a paragraph that was still open when the input ended.
         if (!this.writer.lineState.isEmpty()) {
            this.writer.endParagraph();
         }

         // The writer is finished before shapes are placed, so the column widths summed below are
         // final.
         this.finishDocument();
         Worksheet3 section = this.writer.getCurrentSheet();
         if (section != null && section.getShapes().getCount() > 0) {
            // Sums columns 0 through getMaxColumn inclusive; this total is the reference width for
            // percentage-style left and right values.
            double totalWidth = 0.0;

            for (int i = 0; i <= section.getGridCells().getMaxColumn(); i++) {
               totalWidth += (double)section.getGridCells().getColumnWidth(i);
            }

            // anchors floating shapes to the column that contains their horizontal offset
            for (int ix = 0; ix < section.getShapes().getCount(); ix++) {
               ViewContext viewCtx = section.getShapes().get(ix);
               CssPositionInfo floatSpec = viewCtx.positionInfo;
               if (floatSpec != null) {
                  // NaN marks a shape with neither left nor right. A left value is truncated to
                  // whole units; a right value is measured from the right edge, so with a total of
                  // 500, right resolving to 100 and a shape 80 wide, xPos is 320.
                  double xPos = Double.NaN;
                  if (floatSpec.left != null) {
                     xPos = CssUnits.parseLength(totalWidth, floatSpec.left, -1);
                     xPos = (int)xPos;
                  } else if (floatSpec.right != null) {
                     xPos = totalWidth - CssUnits.parseLength(totalWidth, floatSpec.right, -1) - viewCtx.getWidth();
                  }

                  // Walks the columns, subtracting each width until the rest fits inside one. With
                  // widths 64, 64, 64 and xPos 150: 150 becomes 86, then 22, and 22 < 64 puts the
                  // shape in column 2 with offset 22. Past the last column nothing changes.
                  if (xPos > 0.0) {
                     for (int j = 0; j <= section.getGridCells().getMaxColumn(); j++) {
                        double colWidth = (double)section.getGridCells().getColumnWidth(j);
                        if (xPos - colWidth < 0.0) {
                           viewCtx.getPlacement().getAnchor().setColumn(j);
                           viewCtx.getPlacement().getAnchor().setOffset((int)xPos);
                           break;
                        }

                        xPos -= colWidth;
                     }
                  } else if (!Double.isNaN(xPos)) {
                     viewCtx.getPlacement().getAnchor().setOffset((int)xPos);
                  }

                  // Indices 0 and 1 are "absolute" and "fixed". A shape placed only by right gets
                  // anchor mode 1 unless its wrap type is 2.
                  int keyIdx = attrKeys.indexOf(floatSpec.position);
                  switch (keyIdx) {
                     case 0:
                     case 1:
                        if (floatSpec.left == null && floatSpec.right != null) {
                           int textWrap = viewCtx.getWrapType();
                           int ta = 2;
                           if (ta != textWrap) {
                              viewCtx.getPlacement().getAnchor().setMode(1);
                           }
                        }
                  }
               }
            }
         }
      }
   }

   /**
    * Keeps the SVG element as raw markup: the start tag is rebuilt from the node's attributes, the
    * last character written is replaced by '>', and the tokenizer copies everything up to the
    * closing pattern.
    */
   private void writeSvg(SelectRun node) throws Exception {
      StringBuilder buf = new StringBuilder();
      buf.append("<svg ");
      node.writeAttributes(buf);
      buf.setCharAt(buf.length() - 1, '>');
      this.tokenizer.readUntil(buf, MarkupPatterns.SVG_END, false);
      this.writer.addSvg(StringBuilderUtil.asString(buf));
   }

   /**
    * Indices 2 and 3 are "href" and "data-glb-csshref", so whichever appears last wins. A link
    * whose id is "shLink" is only recorded; one with rel "stylesheet" (any case) is fetched and
    * applied now; any other link is ignored.
    */
   private void handleLink(SelectRun node) throws Exception {
      String urlOrType = node.id;
      String href = null;
      String rel = null;
      Iterator attrs = node.attributes.iterator();

      while (attrs.hasNext()) {
         ParagraphList attr = (ParagraphList)attrs.next();
         String attrName = attr.getName();
         switch (attrKeys.indexOf(attrName)) {
            case 2:
            case 3:
               href = attr.getValue();
               break;
            case 4:
               rel = attr.getValue();
         }
      }

      if (href != null) {
         if (urlOrType != null && urlOrType.equals("shLink")) {
            ListUtil.add(this.stylesheetLinks, href);
         } else if (rel != null && TextCompare.equalsIgnoreCase(rel, "stylesheet")) {
            this.loadStylesheet(href, node);
         }
      }
   }

   /**
    * Reads the name and content attributes of the node. Only the first ProgId found is kept,
    * because context.progId must still be null. When the name starts with "3D", the first two
    * characters of both the name and the value are dropped before the comparison.
    */
   private void handleOleProgId(SelectRun node) {
      String progId = null;
      String val = null;
      Iterator attrs = node.attributes.iterator();

      while (attrs.hasNext()) {
         ParagraphList attr = (ParagraphList)attrs.next();
         String attrName = attr.getName();
         switch (attrKeys.indexOf(attrName)) {
            case 5:
               progId = attr.getValue();
               break;
            case 6:
               val = attr.getValue();
         }
      }

      if (progId != null && val != null && this.context.progId == null) {
         if (progId.startsWith("3D")) {
            progId = progId.substring(2);
            val = val.substring(2);
         }

         if ("ProgId".equals(progId)) {
            this.context.progId = val;
         }
      }
   }

   /**
    * First-pass handling: 96 skips to the comment end, 104 reads the style body and applies it as
    * CSS, 65606 is a link and 65612 carries the ProgId. Other tags are ignored in this pass.
    */
   public void handleTag(SelectRun node) throws Exception {
      switch (node.tagId) {
         case 96:
            this.tokenizer.skipUntil(MarkupPatterns.COMMENT_END);
            break;
         case 104:
            StringBuilder buf = new StringBuilder();
            this.tokenizer.readUntil(buf, MarkupPatterns.STYLE_END, true);
            String cssText = MarkupPatterns.toCssText(buf);
            this.handleCssString(cssText, node);
            break;
         case 65606:
            this.handleLink(node);
            break;
         case 65612:
            this.handleOleProgId(node);
      }
   }

   /**
    * Second-pass start tags. Style bodies and link or ProgId tags were already handled in the
    * first pass, so here they are skipped or ignored. A 129 conditional block is read up to its
    * end marker and passed to handleStyleText with the end marker re-added, then still goes on to
    * handleNode.
    */
   public void handleElement(SelectRun node) throws Exception {
      this.textMode = true;
      switch (node.tagId) {
         case 96:
            this.tokenizer.skipUntil(MarkupPatterns.COMMENT_END);
            return;
         case 104:
            this.tokenizer.skipUntil(MarkupPatterns.STYLE_END);
            return;
         case 126:
         case 128:
         case 65606:
         case 65612:
            return;
         case 129:
            StringBuilder buf = new StringBuilder();
            this.tokenizer.readUntil(buf, MarkupPatterns.CONDITIONAL_END, true);
            buf.append("<![endif]");
            String cssText = StringBuilderUtil.asString(buf);
            this.handleStyleText(cssText, node);
            break;
         case 4204:
            this.writeSvg(node);
            return;
      }

      this.handleNode(node);
   }

   /**
    * Largest row recorded in the list, for example 7 for [3, 7, 5]; an empty list gives the
    * writer's current row.
    */
   private int maxIndex(ArrayList indices) {
      int max = -1;
      int size = indices.size();

      for (int i = 0; i < size; i++) {
         if (max < (Integer)indices.get(i)) {
            max = (Integer)indices.get(i);
         }
      }

      if (max < 0) {
         max = this.writer.getRow();
      }

      return max;
   }

   /**
    * Valid only after startPage has created the section list.
    */
   SectionEntry getCurrentSection() {
      return this.sections.get(this.sectionIndex);
   }

   /**
    * Decides whether a 4461 container is kept, and on which sheet. With no table options every
    * container is kept on the current sheet. With options, a container is kept only if an option
    * matches it; otherwise its content is skipped but its counters still move.
    */
   private void handleSpan(SelectRun node) throws Exception {
      boolean headerFooter = true;
      this.lastPageIndex = 0;
      this.pendingSection = null;
      matchSection: {
         if (this.context.tableOptionList != null && this.context.tableOptionList.getCount() > 0) {
            headerFooter = false;
            if (this.writer.getCurrentSheet() == null) {
               this.writer.setCurrentSheet(this.writer.getDocument().getSheet(0));
            }

            // looks for the table option that targets this container by id or by its position
            Iterator enu = this.context.getTableOptions().iterator();
            HtmlTableOption section;
            // Skips options whose sheet index is set and differs from the current sheet, and
            // options that do not match: by id when the option has one, otherwise by pageIndex.
            // The first top-level container is compared while pageIndex is still 0.
            do {
               if (!enu.hasNext()) {
                  break matchSection;
               }

               section = (HtmlTableOption)enu.next();
            } while (section.getSheetIndex() >= 0
                  && section.getSheetIndex() != this.writer.getCurrentSheet().getIndex()
               || (!StringHelper.isNullOrEmpty(section.getId())
                  ? !StringHelper.areEqual(node.id, section.getId())
                  : section.getTableIndex() != this.pageIndex));

            headerFooter = true;
            this.pendingSection = section;
            // Target sheet is the option's target index, else its sheet index, else 0. Sheets are
            // appended until the index exists; for example target 3 in a two-sheet document adds
            // two sheets.
            int idx = section.getTargetSheetIndex();
            if (idx < 0) {
               idx = section.getSheetIndex() < 0 ? 0 : section.getSheetIndex();
            }

            if (idx != this.writer.getCurrentSheet().getIndex()) {
               while (idx >= this.writer.getDocument().getCount()) {
                  this.writer.getDocument().addSheet();
               }

               // Saves the position so the 4461 end tag can return to it. Writing resumes after
               // the target sheet's last used row, with the column reset to -1.
               this.savedSection = this.writer.getCurrentSheet();
               this.savedIndex = this.writer.getRow();
               this.savedLevel = this.writer.getColumn();
               this.sectionChanged = true;
               this.writer.setCurrentSheet(this.writer.getDocument().getSheet(idx));
               this.writer.setRow(this.writer.getCurrentSheet().getGridCells().getMaxRow());
               this.writer.setColumn(-1);
            }
         }
      }

      // No option matched: the content up to the end tag is dropped, but open and page counters
      // and the start row and column are updated exactly as for a kept container.
      if (!headerFooter) {
         this.skipContent = true;
         this.tableOpen = false;
         this.rowOpen = false;
         this.atBlockStart = true;
         ++this.openCount;
         if (!this.isInSpan()) {
            ++this.pageCount;
            ++this.pageIndex;
         }

         this.startRow = this.writer.getRow() + 1;
         this.startCol = this.writer.getColumn() + 1;
         return;
      }

      // Only the first container since the last close prepares the writer; when it is not nested
      // in a 4438, a partly written line is ended on a new row before the div begins.
      this.writer.closeText();
      if (!this.initialized) {
         if (this.nestingDepth <= 0) {
            if (!this.writer.lineState.isEmpty()) {
               this.writer.setRow(this.writer.getRow() + 1);
               this.writer.setColumn(0);
               this.writer.resetLine();
            }

            this.writer.beginDiv();
         }

         this.initialized = true;
      }

      // Pushes a section entry starting on the next row.
      this.startPage();
      this.pendingStyles = new HashMap();
      // For a class list, the part after the first space is used: "a b c" becomes "b c". A lone
      // trailing space keeps the original name.
      if (node.className != null) {
         this.currentClass = node.className;
         int pos = this.currentClass.indexOf(' ');
         if (pos != -1 && pos + 1 < this.currentClass.length()) {
            String checkClass = node.className.substring(pos + 1);
            if (!StringHelper.isNullOrEmpty(checkClass)) {
               this.currentClass = checkClass;
            }
         }

         node.styleIndex = this.writer.getStyleIndex(this.currentClass);
      }

      this.currentId = node.id;
      this.writer.openDiv(node, this.currentClass);
      this.tableOpen = false;
      this.rowOpen = false;
      this.atBlockStart = true;
      ++this.openCount;
      // Containers inside a cell do not count as pages, so they neither advance pageIndex nor take
      // part in option matching by position.
      if (!this.isInSpan()) {
         ++this.pageCount;
         ++this.pageIndex;
      }

      this.startRow = this.writer.getRow() + 1;
      this.startCol = this.writer.getColumn() + 1;
   }

   /**
    * Only start tags of container nodes join the stack; self-closing and empty elements leave it
    * untouched.
    */
   private void pushNode(SelectRun node) {
      if (node.kind == 0 && node.isContainer()) {
         this.stackTop.appendChild(node);
         this.stackTop = node;
         ++this.nodeTypeCounts[node.tagId & 255];
      }
   }

   /**
    * Returns the n-th node from the top: 1 is the top, 2 its parent. The walk stops at the root,
    * so asking for more levels than exist returns the root, and n = 0 never reaches zero and also
    * returns the root.
    */
   SelectRun peekNode(int n) {
      SelectRun cur = this.stackTop;
      n--;

      while (cur.tagId != 255 && n != 0) {
         cur = cur.parent;
         n--;
      }

      return cur;
   }

   /**
    * ensureTableRow runs first because it may create and handle a 4471 node that the cell must sit
    * inside; the node is pushed before the switch, so peekNode counts it.
    */
   public void handleNode(SelectRun node) throws Exception {
      this.ensureTableRow(node);
      this.pushNode(node);
      switch (node.tagId) {
         // Inherits the parent's style by merging it into a new style element. When any of the
         // listed layout conditions holds and breaks are not suppressed, a line break is written
         // and the element is closed at once; otherwise it either ends the open paragraph and run
         // or adds a plain break.
         case 4114: {
            SelectRun next = node.parent;
            if (next != null && next.getStyle() != null) {
               node.setStyle(new TableStyleElement(this.writer.getDocument()));
               CssStyleApplier.merge(node.getStyle(), next.getStyle());
            }

            boolean keep = !this.inNestedRun || this.isInSpan() && this.inNestedRun;
            if (!this.writer.suppressBreaks
               && (this.inFrame
                  || this.writer.hasPendingBreak()
                  || this.writer.getColumn() >= 0 && keep && this.writer.getLineCount() > 0 && !this.writer.isLineStart()
                  || this.writer.getColumn() >= 0 && this.isInSpan() && this.writer.hasText() && this.writer.getLineCount() <= 0 && this.hasRowAncestor()
                  || this.writer.getColumn() >= 0 && this.isInSpan() && !this.writer.hasText() && this.hasRowAncestor()
                     && this.writer.getLineCount() <= 0 && this.writer.isLineStart()
                  || this.writer.getColumn() >= 0 && this.nestingDepth > 0 && !this.isInSpan() && !this.atBlockStart && !this.inNestedRun
                     && this.writer.hasText())) {
               boolean breakLine = true;
               // A line with pending text and no pending break is left to continue instead of
               // being broken.
               if (this.writer.hasText() && this.writer.lineState.isPending() && !this.writer.pendingBreak) {
                  breakLine = false;
               }

               if (breakLine) {
                  this.writer.addLineBreak(true);
                  // Right after a 4438 end, the writer's pending break is cleared so the paragraph
                  // end and this break are not both written as new lines.
                  if (4438 == this.lastTag) {
                     this.writer.pendingBreak = false;
                  }
               }

               this.handleEndTag(4114);
               return;
            }

            if (this.inNestedRun && !this.atBlockStart) {
               this.writer.endParagraph();
               this.writer.endTextRun();
               break;
            }

            this.writer.addBreak();
            this.handleEndTag(4114);
            break;
         }
         case 4121:
            this.writer.writeInlineElement(node);
            break;
         // Failures while embedding are reported and swallowed, so one bad item does not stop the
         // rest of the document.
         case 4157:
            try {
               this.writer.handleEmbedded(node, this.stackTop);
            } catch (Exception e) {
               Diagnostics.report(e);
            }
            break;
         case 4353:
            this.writer.setLinkMode(true);
            this.writer.startLink(node);
            break;
         // 4362 and 4455 are both pushed under format 4362; their end tags both clear inDrawing.
         case 4362:
         case 4455:
            this.writer.pushFormat(4362, node);
            this.inDrawing = true;
            break;
         case 4373:
            this.inFrame = true;
            this.writer.beginBlock(node);
            this.writer.applyInlineStyle(node);
            this.writer.registerBlock(node);
            break;
         case 4383:
         case 4446:
         case 4454:
            this.writer.pushFormat(4454, node);
            break;
         // A class-less 4386 is ignored inside a table when the node two levels up the stack is a
         // 4471. Outside cells with no open cell, or when runs are preserved, a full run is opened
         // and counted; otherwise a nested run is opened.
         case 4386: {
            SelectRun pnode = this.peekNode(2);
            if (StringHelper.isNullOrEmpty(node.className) && this.inTable && pnode.tagId == 4471) {
               break;
            }

            if (this.isInSpan()) {
               ++this.spanCounter;
            }

            if (!this.isInSpan() && this.rowDepth == 0 || this.context.isPreserveRuns()) {
               ++this.textRunCount;
               this.writer.openRun(node);
            } else {
               this.writer.openNestedRun(node);
            }

            this.inNestedRun = true;
            if (this.spanOpen) {
               this.pendingRowBreak = true;
            }
            break;
         }
         case 4391:
         case 4411:
            this.writer.pushFormat(4411, node);
            this.inPicture = true;
            break;
         case 4396:
            this.inRowGroup = true;
            this.writer.pushFormat(4396, node);
            break;
         // At the start of a line a heading becomes its own block through handleHeading. Mid-line
         // it becomes an inline format on a new line, and inHeading tells its end tag to skip the
         // block handling.
         case 4401:
         case 4402:
         case 4403:
         case 4404:
         case 4405:
         case 4406:
            if (this.writer.getColumn() <= 0) {
               this.handleHeading(node);
               break;
            }

            this.writer.addLineBreak(false);
            this.writer.pushFormat(node.tagId, node);
            this.inHeading = true;
            break;
         case 4410:
            this.handleDirection(node);
            break;
         // At column 0 or -1 the item is written at once; if the parent is a 4475 or 4434 list,
         // its item count rises and the first item is flagged. Mid-line, only a line break is
         // added and inNumberedItem makes the end tag insert the prefix.
         case 4421:
            this.inListItem = true;
            this.writer.applyInlineStyle(node);
            this.writer.prepareListItem(node);
            if (this.writer.getColumn() <= 0) {
               boolean first = false;
               if (node.parent.tagId == 4475 || node.parent.tagId == 4434) {
                  ListNode list = (ListNode)node.parent;
                  list.itemCount++;
                  first = list.itemCount == 1;
                  list.isPending = false;
               }

               this.writer.addListItem(node, first);
               break;
            }

            this.writer.addLineBreak(false);
            this.inNumberedItem = true;
            break;
         // A start attribute of 5 sets listCounter to 4, so the first item's end tag raises it to
         // 5 and writes "5. ".
         case 4434: {
            this.inOrderedList = true;
            this.listCounter = 0;
            String strStart = node.getAttribute("start");
            if (!StringHelper.isNullOrEmpty(strStart)) {
               this.listCounter = NumberParser.parseInt(strStart) - 1;
            }

            ++this.listLevel;
            if (this.writer.getColumn() == 0) {
               if (this.inListItem) {
                  this.flushLine();
               }

               if (this.isInSpan()) {
                  this.writer.setRow(this.writer.getRow() + 1);
               }
               break;
            }

            this.writer.addLineBreak(false);
            this.inBulletList = true;
            break;
         }
         // Inside a cell, a 4438 at column 0 starts a new row in the cell; mid-line it breaks the
         // line unless text with a pending break is waiting, and sets inFieldCode.
         case 4438:
            ++this.nestingDepth;
            if (this.isInSpan()) {
               if (this.writer.getColumn() == 0) {
                  this.writer.newRowInCell();
               } else {
                  boolean breakLine = true;
                  if (this.writer.hasText() && this.writer.lineState.isPending() && this.writer.pendingBreak) {
                     breakLine = false;
                  }

                  if (breakLine) {
                     this.writer.addLineBreak(false);
                  }

                  this.inFieldCode = true;
               }
            }

            // A block begins only when no container is at its start and all containers are closed.
            if (!this.atBlockStart && this.openCount == this.closedCount) {
               this.writer.beginBlock(node);
            }

            this.writer.applyInlineStyle(node);
            this.writer.registerBlock(node);
            break;
         // Ignored unless a dir attribute was seen, a cell is open, or the span is nested in a
         // 4438. A span without style opens normally; mso-spacerun keeps spaces in the next text
         // token. A styled span inside a 4438 block is deferred, and one with z-index opens as a
         // positioned span relative to the base path.
         case 4453: {
            if (!this.dirSet && !this.isInSpan() && this.nestingDepth <= 0) {
               break;
            }

            this.writer.setInSpan(true);
            if (!this.isInSpan()) {
               this.writer.applyInlineStyle(node);
            }

            String style = node.style;
            if (style == null) {
               this.writer.openSpan(node, true);
               break;
            }

            if (style.contains("mso-spacerun:yes")) {
               this.spaceRun = true;
            }

            if (!this.atBlockStart && !this.isInSpan() && this.nestingDepth > 0) {
               this.writer.openDeferredSpan(node);
               break;
            }

            this.inSpanRun = true;
            if (style.indexOf("z-index") > -1) {
               this.writer.openPositionedSpan(node, this.getBasePath());
               break;
            }

            this.writer.openSpan(node, true);
            break;
         }
         case 4457:
            this.writer.pushFormat(4457, node);
            break;
         case 4459:
            this.writer.pushFormat(4459, node);
            break;
         case 4461:
            this.handleSpan(node);
            break;
         // A new cell inside an open cell first closes the previous one. In a table where the last
         // cell ended below cellStart, the row rewinds to cellStart so siblings share a row;
         // otherwise the current row becomes the new cellStart. A self-closing cell is ended right
         // away.
         case 4463:
            if (this.rowOpen && this.isInSpan()) {
               this.handleEndTag(4463);
            }

            this.rowOpen = true;
            if (this.inTable && this.lastCellEnd > this.cellStart) {
               this.writer.setRow(this.cellStart);
               this.pageBreak = true;
            } else {
               if (this.cellStart == -1 && this.lastCellEnd == -1) {
                  this.pageBreak = true;
               }

               this.cellStart = this.writer.getRow();
            }

            if (this.inSpanRun) {
               this.writer.beginElementInSpan(node);
            } else {
               this.writer.beginElement(node);
            }

            if (node.kind == 0) {
               ++this.rowDepth;
               this.spanOpen = true;
            } else if (node.kind == 2) {
               this.handleEndTag(4463);
            }

            this.spanCounter = 0;
            break;
         case 4467:
            this.cellStart = this.writer.getRow();
            this.writer.beginElement(node);
            if (node.kind == 0) {
               ++this.rowDepth;
               this.spanOpen = true;
            }
            break;
         // The title text is copied raw up to its closing tag and handed to the writer.
         case 4470: {
            StringBuilder titleBuf = new StringBuilder();
            char[] tagBytes = new char[]{'/', 't', 'i', 't', 'l', 'e', '>'};
            this.tokenizer.readUntil(titleBuf, tagBytes, false);
            this.writer.setTitle(titleBuf);
            break;
         }
         // A 4471 that follows an open one first closes any open cell and the previous 4471. When
         // no container page exists yet and the writer has no grid, a section entry is started so
         // the table has one. Both cell markers start at the current row.
         case 4471:
            if (this.tableOpen) {
               if (this.isInSpan()) {
                  this.handleEndTag(4463);
               }

               if (this.inTable) {
                  this.handleEndTag(4471);
               }
            }

            this.tableOpen = true;
            if (this.pageCount == 0 && this.writer.getGrid() == null) {
               this.startPage();
            }

            this.inTable = true;
            this.cellStart = this.writer.getRow();
            this.lastCellEnd = this.writer.getRow();
            if (this.inSpanRun) {
               this.writer.startBlockInSpan(node);
            } else {
               this.writer.startBlock(node);
            }

            this.pageBreak = false;
            break;
         case 4474:
            this.writer.pushFormat(4474, node);
            break;
         // At the start of a line, a list nested in a cell moves down one row only when the cell
         // row already advanced or the current cell holds text, which avoids a blank row above the
         // first item.
         case 4475:
            ++this.listLevel;
            if (this.writer.getColumn() == 0) {
               if (this.inListItem) {
                  this.flushLine();
               }

               if (this.isInSpan()
                  && (
                     this.cellStart != -1 && this.cellStart != this.writer.getRow()
                        || this.writer.getCurrentCell() != null
                           && !StringHelper.isNullOrEmpty(this.writer.getCurrentCell().getStringValue())
                  )) {
                  this.writer.setRow(this.writer.getRow() + 1);
               }
               break;
            }

            this.writer.addLineBreak(false);
            this.inNumberedList = true;
            break;
         // Styles every cell of the current row from column 0 to at least 1. Index 8 is "color"
         // and index 9 is "size": a size of 1 gives line style 1, 2 gives 2, 3 or more gives 5,
         // and 0 or less changes nothing. The row advances only for a node with style.
         case 65593: {
            if (this.writer.getCurrentSheet() == null) {
               this.writer.setCurrentSheet(this.writer.getDocument().getSheet(0));
            }

            int colCount = Math.max(1, this.writer.getGrid().getMaxColumn());
            if (node.hasStyle) {
               TableStyleElement cs = node.getStyle();
               if (cs == null) {
                  cs = new TableStyleElement(this.writer.getDocument());
                  node.setStyle(cs);
               }

               Iterator iterator = node.attributes.iterator();

               while (iterator.hasNext()) {
                  ParagraphList pair = (ParagraphList)iterator.next();
                  String name = pair.getName().toLowerCase();
                  switch (attrKeys.indexOf(name)) {
                     case 8:
                        int color = HtmlValueParser.parseColor(pair.getValue());
                        cs.getBorders().getBorder(8).setColor(color);
                        break;
                     case 9:
                        int bWeight = IntegerHelper.parse(pair.getValue());
                        if (bWeight > 0) {
                           if (bWeight < 2) {
                              cs.getBorders().getBorder(8).setLineStyle(1);
                           } else if (bWeight < 3) {
                              cs.getBorders().getBorder(8).setLineStyle(2);
                           } else {
                              cs.getBorders().getBorder(8).setLineStyle(5);
                           }
                        }
                        break;
                  }

                  for (int i = 0; i <= colCount; i++) {
                     this.writer.getGrid().getCell(this.writer.getRow(), i).setStyle(cs);
                  }
               }

               this.writer.setRow(this.writer.getRow() + 1);
            }
            break;
         }
         default:
            break;
      }
   }

   /**
    * The first call, or a call with an empty list, starts a new list at index 0; later calls push
    * one level deeper. With row 9 and column -1 the entry covers row 10, column 0, and currentPage
    * becomes -1. Only entries above the first keep the writer's parentContext for restoring.
    */
   private void startPage() {
      CellCollection sectList = this.writer.getCells();
      boolean branch = true;
      if (this.sectionIndex < 0 || this.sections.size() == 0) {
         branch = false;
         this.sectionIndex = 0;
         this.sections = new SectionList(sectList);
      }

      if (branch) {
         ++this.sectionIndex;
      }

      SectionEntry sinfo = new SectionEntry(this.sectionIndex, this.sections);
      sinfo.setStartRow(this.writer.getRow() + 1);
      sinfo.setEndRow(this.writer.getRow() + 1);
      sinfo.setColumn(this.writer.getColumn() == -1 ? 0 : this.writer.getColumn());
      this.currentPage = sinfo.getColumn() - 1;
      sinfo.savedParentContext = this.sectionIndex == 0 ? null : this.writer.parentContext;
      this.sections.add(sinfo);
   }

   /**
    * Pops the top section entry: its end row becomes the current row, and the writer's column and
    * parentContext go back to what the entry saved. currentPage follows the new top entry, or -1.
    * Returns the popped entry, or null when no list exists.
    */
   private SectionEntry endPage() {
      if (this.sections == null) {
         return null;
      } else {
         SectionEntry sinfo2 = this.sections.get(this.sectionIndex);
         if (null != sinfo2) {
            sinfo2.setEndRow(this.writer.getRow());
            this.writer.setColumn(sinfo2.getColumn());
            this.sections.removeAt(this.sectionIndex);
            this.writer.parentContext = sinfo2.savedParentContext;
         }

         this.sectionIndex--;
         SectionEntry sinfo = this.sections.get(this.sectionIndex);
         if (null != sinfo) {
            this.currentPage = sinfo.getColumn() - 1;
         } else {
            this.currentPage = -1;
         }

         return sinfo2;
      }
   }

   /**
    * Walks up through 4386, 4396 and 4453 nodes; true only if the first other node is a 4463 or
    * 4467 cell.
    */
   private boolean hasRowAncestor() {
      for (SelectRun cur = this.stackTop; cur.tagId != 255; cur = cur.parent) {
         switch (cur.tagId) {
            case 4386:
            case 4396:
            case 4453:
               continue;
            case 4463:
            case 4467:
               return true;
            default:
               return false;
         }
      }

      return false;
   }

   /**
    * Row and column are read before startBlock so that, inside a cell, the heading stays in the
    * cell's column and moves down one row only when the current cell already has content past the
    * last cell end.
    */
   private void handleHeading(SelectRun n) throws Exception {
      int col = this.writer.getColumn();
      int row = this.writer.getRow();
      if (!this.isInSpan()) {
         this.writer.startBlock(n);
      }

      if (this.isInSpan()) {
         this.writer.setColumn(col);
         if (row == this.writer.getRow() && this.writer.getRow() > this.lastCellEnd) {
            Cell cur = this.writer.getCells().getCell(this.writer.getRow(), col);
            if (cur != null && !cur.isEmpty()) {
               this.writer.setRow(this.writer.getRow() + 1);
            }
         }
      }

      // Default size and weight for levels 4401 to 4406. An inline style is appended after them,
      // so its own font declarations come later in the string.
      String cssStr = null;
      switch (n.tagId) {
         case 4401:
            cssStr = "font-size:24pt;font-weight:bold";
            break;
         case 4402:
            cssStr = "font-size:18pt;font-weight:bold";
            break;
         case 4403:
            cssStr = "font-size:13.5pt;font-weight:bold";
            break;
         case 4404:
            cssStr = "font-size:12pt;font-weight:bold";
            break;
         case 4405:
            cssStr = "font-size:10pt;font-weight:bold";
            break;
         case 4406:
            cssStr = "font-size:7.5pt;font-weight:bold";
      }

      String originalStyle = n.style;
      if (originalStyle != null) {
         // A text-align of center or right applies alignment 18 to the writer.
         if (originalStyle.indexOf("text-align") != -1) {
            String[] styles = StringHelper.split(originalStyle, ';');

            for (int i = 0; i < styles.length; i++) {
               if (styles[i].indexOf("text-align") != -1) {
                  String[] keyval = StringHelper.split(styles[i], ':');
                  if (keyval[1].trim().equals("center") || keyval[1].trim().equals("right")) {
                     this.writer.applyAlignment(18);
                  }
               }
            }
         }

         if (cssStr.endsWith(";")) {
            cssStr = cssStr + originalStyle;
         } else {
            cssStr = cssStr + ";" + originalStyle;
         }

         n.style = cssStr;
      } else if (!this.isInSpan() && !StringHelper.isNullOrEmpty(n.className)) {
         TableStyleElement tse = this.writer.findClassStyle(n.className);
         if (tse != null && tse.getHorizontalAlignment() == 1802 && tse.isModified(32768)) {
            this.writer.applyAlignment(18);
         }
      }

      if (this.isInSpan()) {
         this.writer.finishHeadingInSpan();
      } else {
         ArrayList parsedStyles = null;
         if (n.style != null) {
            InlineStyleParser styleParser = new InlineStyleParser();
            styleParser.parse(n.style);
            parsedStyles = styleParser.getProperties();
         }

         this.writer.applyHeadingStyle(n, parsedStyles);
      }

      this.writer.beginElement(n);
   }

   /**
    * Removes n from the linked chain: its parent adopts n's child, and if n was the top, the
    * parent becomes the top.
    */
   private void unlinkNode(SelectRun n) {
      SelectRun p = n.parent;
      SelectRun nxt = n.child;
      p.child = nxt;
      if (nxt != null) {
         nxt.parent = p;
      }

      if (n == this.stackTop) {
         this.stackTop = p;
      }
   }

   /**
    * True while at least one node with the same low-byte tag index is open.
    */
   boolean hasNodeType(int nodeType) {
      return this.nodeTypeCounts[nodeType & TagFlags.INDEX_MASK] > 0;
   }

   /**
    * Tags with no counted bits never touch the counters. If the top node matches, it is removed.
    * If instead its parent matches, the top is closed implicitly through handleEndTag and the
    * parent removed; a mismatch two or more levels down is ignored.
    */
   private void popNode(int nodeType) throws Exception {
      if (nodeType != 0) {
         if ((nodeType & TagFlags.COUNTED_MASK) != 0) {
            int index = nodeType & TagFlags.INDEX_MASK;
            if (this.nodeTypeCounts[index] > 0) {
               this.nodeTypeCounts[index]--;
            }
         }

         SelectRun cur = this.stackTop;
         if (cur.tagId == nodeType) {
            this.unlinkNode(cur);
         } else if (cur.tagId != 255) {
            SelectRun prev = cur.parent;
            if (prev.tagId == nodeType) {
               this.handleEndTag(cur.tagId);
               this.unlinkNode(prev);
            }
         }
      }
   }

   /**
    * A 4463 or 4467 cell that appears outside a table, with no 4471 on top and either at a
    * container's start or inside an open 4468, gets a synthesized 4471 start node so the row state
    * exists. The nested handleNode call does not recurse here, because 4471 is not a cell tag.
    */
   private void ensureTableRow(SelectRun node) throws Exception {
      switch (node.tagId) {
         case 4463:
         case 4467:
            if (this.inTable) {
               return;
            }

            if (this.stackTop.tagId == 4471) {
               return;
            }

            if (!this.isAtBlockStart() && !this.hasNodeType(4468)) {
               return;
            }

            Object attrs = null;
            SelectRun tableNode = new SelectRun(0, 4471, "tr");
            this.handleNode(tableNode);
      }
   }

   public void handleEndTag(int tagId) throws Exception {
      // The stack is popped before the tag's own handling, so checks on stackTop below see the
      // enclosing node.
      this.popNode(tagId);
      this.lastTag = tagId;
      switch (tagId) {
         case 4353:
            this.writer.endLink();
            this.writer.setLinkMode(false);
            break;
         case 4362:
         case 4455:
            this.inDrawing = false;
            break;
         // The block is completed only when exactly one container page has been counted.
         case 4369:
            if (this.pageCount == 1) {
               this.writer.completeBlock();
            }

            this.writer.endParagraph();
            break;
         // A frame that left its line empty gives back one row; otherwise its paragraph is ended.
         case 4373:
            if (this.inFrame) {
               this.inFrame = false;
               if (this.writer.lineState.isEmpty()) {
                  this.writer.setRow(this.writer.getRow() - 1);
               } else {
                  this.writer.endParagraph();
               }
            }
            break;
         // Nothing happens when no full run was opened and no nested run is active.
         case 4386:
            if (this.textRunCount == 0 && !this.isInNestedRun()) {
               return;
            }

            ++this.textRunEnded;
            if (this.textRunEnded > this.textRunCount) {
               --this.textRunEnded;
            }

            if (!this.pendingRowBreak || this.context.isPreserveRuns()) {
               this.writer.closeRun();
            }

            this.inNestedRun = false;
            break;
         case 4391:
            this.writer.closeFormatting();
            this.inPicture = false;
            break;
         case 4396:
            this.inRowGroup = false;
            break;
         // An inline heading only clears its flag. A block heading with no text removes its line
         // and steps back one row; otherwise the paragraph ends and, outside cells, a fresh block
         // starts.
         case 4401:
         case 4402:
         case 4403:
         case 4404:
         case 4405:
         case 4406:
            if (this.inHeading) {
               this.inHeading = false;
            } else if (!this.writer.hasText()) {
               this.writer.removeLastLine();
               this.writer.setRow(this.writer.getRow() - 1);
            } else {
               this.writer.endParagraph();
               if (!this.isInSpan()) {
                  this.writer.startBlock((SelectRun)null);
               }
            }
            break;
         // Ordered items get an "n. " prefix and bulletWidth takes its length, for example 4 for
         // "12. ". A mid-line item inserts the prefix, others append it. Only items that were not
         // mid-line flush their line.
         case 4421:
            if (this.inOrderedList) {
               ++this.listCounter;
               String bullet = this.listCounter + ". ";
               this.bulletWidth = bullet.length();
               if (this.inNumberedItem) {
                  this.writer.insertPrefix(bullet);
               } else {
                  this.writer.appendPrefix(bullet);
               }
            }

            if (this.inNumberedItem) {
               this.inNumberedItem = false;
            } else {
               this.flushLine();
            }

            this.bulletWidth = 0;
            this.inListItem = false;
            this.needsPrefix = false;
            break;
         case 4434:
            this.inOrderedList = false;
            --this.listLevel;
            this.inBulletList = false;
            break;
         // An inner field-code block keeps inFieldCode until the outermost one closes. Inside an
         // ordered list item the prefix is deferred by setting needsPrefix. Otherwise the
         // paragraph ends only at the outermost level.
         case 4438:
            if (this.inFieldCode) {
               if (this.nestingDepth <= 1) {
                  this.inFieldCode = false;
               }
            } else if (this.inOrderedList && this.inListItem) {
               this.needsPrefix = true;
            } else if (this.nestingDepth <= 1) {
               this.writer.endParagraph();
            }

            if (this.nestingDepth > 0) {
               this.nestingDepth--;
            }
            break;
         // The span is closed when the writer has open spans or when no 4438 is open.
         case 4453:
            if (this.writer.spanDepth > 0 || this.nestingDepth <= 0) {
               this.writer.setInSpan(false);
               this.inSpanRun = false;
               this.writer.closeSpan();
            }
            break;
         // The section entry is popped before closing the div, because finishDiv needs the popped
         // entry with its final end row.
         case 4461: {
            this.initialized = false;
            SectionEntry sinfo = this.endPage();
            ++this.closedCount;
            if (this.openCount <= this.closedCount) {
               this.atBlockStart = false;
            }

            this.currentClass = null;
            this.currentId = null;
            this.writer.closeDiv();
            this.writer.finishDiv(this.pendingStyles, sinfo, this.bookmarkId);
            this.pendingStyles = null;
            this.bookmarkId = -1;
            // The block is completed only outside row groups, field-code nesting, cells and list
            // items.
            if (!this.inRowGroup && this.nestingDepth <= 0 && !this.isInSpan() && !this.inListItem) {
               this.writer.completeBlock();
            }

            // Returns to the sheet, row and column saved by handleSpan before any row arithmetic
            // below.
            if (this.sectionChanged) {
               this.sectionChanged = false;
               this.writer.setRow(this.savedIndex);
               this.writer.setColumn(this.savedLevel);
               this.writer.setCurrentSheet(this.savedSection);
            }

            this.skipContent = false;
            if (this.stackTop.tagId == 4463 && sinfo != null) {
               // shrinks merged areas that reach beyond the rows taken by the closed container
               int diff = sinfo.getEndRow() - sinfo.getStartRow();

               for (int i = 0; i < this.writer.mergedAreas.size(); i++) {
                  Band curBand = (Band)this.writer.mergedAreas.get(i);
                  int snappedHeight = curBand.lastRow - curBand.firstRow - diff;
                  if (snappedHeight > 0) {
                     curBand.lastRow = Math.max(curBand.firstRow, curBand.lastRow - snappedHeight);
                     this.writer.mergedAreas.set(i, curBand);

                     for (int j = this.writer.getGrid().mergedCells.getCount() - 1; j >= 0; j--) {
                        Band other = this.writer.getGrid().mergedCells.get(j);
                        if (other.lastRow <= curBand.firstRow) {
                           break;
                        }

                        if (other.firstRow == curBand.firstRow && other.firstColumn == curBand.firstColumn && other.lastRow != curBand.lastRow) {
                           this.writer.getGrid().mergedCells.removeAt(j);
                           this.writer.getGrid().mergedCells.insert(j, curBand);
                           break;
                        }
                     }
                  }
               }

               // A cell with no width of its own, directly under a 4471, takes its column width
               // from the nearest 4461 ancestor with a width; a width that resolves to zero or
               // less is ignored.
               if (this.stackTop.parent != null
                  && this.stackTop.parent.tagId == 4471
                  && StringHelper.isNullOrEmpty(this.stackTop.width)
                  && (this.stackTop.layout == null || this.stackTop.layout.widthValue == null)) {
                  for (SelectRun r = this.stackTop.parent; r != null; r = r.parent) {
                     if (r.tagId == 4461 && !StringHelper.isNullOrEmpty(r.width)) {
                        int w = (int)CssUnits.parseLength(-1.0, r.width, -1);
                        if (w > 0) {
                           this.writer.getGrid().setColumnWidth(this.stackTop.cell.getColumn(), w);
                        }
                        break;
                     }
                  }
               }
            }

            // A list object is added only when the options or the matched option ask for one and
            // the container covered at least two rows after startRow: with startRow 5, row 7
            // qualifies and row 6 does not.
            if (!this.context.getTableOptions().isListObject() && (this.pendingSection == null || !this.pendingSection.isListObject())
               || this.writer.getRow() <= this.startRow + 1) {
               break;
            }

            int rand = this.writer.getCurrentSheet().getListObjects().add(this.startRow, this.startCol, this.writer.getRow(), this.lastPageIndex, true);
            if (this.pendingSection != null) {
               this.writer.getCurrentSheet().getListObjects().get(rand).setTableStyle(this.pendingSection.getTableStyle());
            }
            break;
         }
         // A cell outside a styled span fully resets the writer's paragraph, wrap, indent and open
         // flags; inside one the writer ends the cell its own way. The row where it ended is
         // stored for the 4471 end.
         case 4463:
         case 4467:
            this.rowDepth--;
            this.spanOpen = false;
            this.rowOpen = false;
            this.pendingRowBreak = false;
            this.writer.endCell();
            if (!this.inSpanRun) {
               this.writer.endParagraph();
               this.writer.setWrapText(false);
               this.writer.resetCellState();
               this.writer.setIndent(0);
               this.writer.setCellOpen(false);
            } else {
               this.writer.endCellInSpan();
            }

            this.lastCellEnd = this.writer.getRow();
            ListUtil.add(this.rowEnds, Integer.valueOf(this.lastCellEnd));
            break;
         // The row moves to the lowest row any cell reached, so the next content starts below the
         // tallest cell.
         case 4471:
            this.tableOpen = false;
            if (this.inSpanRun) {
               this.writer.endRowInSpan();
            }

            this.writer.endRow();
            this.writer.setRow(this.maxIndex(this.rowEnds));
            this.rowEnds.clear();
            this.inTable = false;
            break;
         case 4475:
            --this.listLevel;
            this.inNumberedList = false;
      }
   }

   /**
    * Ends the paragraph only when the writer has a current cell.
    */
   private void flushLine() throws Exception {
      if (this.writer.getCurrentCell() != null) {
         this.writer.endParagraph();
      }
   }

   public void handleStyleText(String text, SelectRun n) throws Exception {
      String buffer = text.trim();
      RegexMatcher matcher = new RegexMatcher("\\/\\*(\\s|.)*?\\*\\/");
      buffer = matcher.replace(buffer, "");
      if (buffer.startsWith("table") || buffer.startsWith("@page")) {
         if (-1 != buffer.indexOf("@page")) {
            this.parsePageRule(buffer);
         }

         if (!this.skipPageRules) {
            this.handleCssString(buffer, n);
         }
      } else if (buffer.startsWith("[if gte vml 1]")) {
         VmlParser vmlParser = new VmlParser(this, this.writer);
         vmlParser.parseVml(buffer);
      } else if (buffer.startsWith("[if !mso & vml]")) {
         VmlParser vmlParser = new VmlParser(this, this.writer);
         vmlParser.parseFallback(buffer);
      } else if (buffer.indexOf("<xml>") != -1) {
         XmlIslandParser xmlParser = new XmlIslandParser(this, this.writer);
         xmlParser.parse(buffer);
      } else {
         this.handleCssString(buffer, n);
      }
   }

   private void parsePageRule(String text) throws Exception {
      if (!"/*".equals(text) && !"*/".equals(text) && !text.startsWith("@import")) {
         CssParser parser = new CssParser();
         parser.parse(text);
         ArrayList rules = parser.getRules();
         if (rules.size() > 0) {
            this.applyPageRules(rules);
         }
      }
   }

   private void applyPageRules(ArrayList rules) {
      if (this.writer.getCurrentSheet() == null) {
         this.writer.setCurrentSheet(this.writer.getDocument().getSheet(0));
      }

      Worksheet3 target = this.writer.getCurrentSheet();
      Iterator en = rules.iterator();

      while (en.hasNext()) {
         CssRule rule = (CssRule)en.next();
         if ("@page".equals(rule.getSelector())) {
            this.applyPageProperties(target, rule.getProperties());
            break;
         }
      }
   }

   /**
    * Index 10 sets landscape (any case) as orientation 0 and anything else as 1. Indices 13 and 14
    * treat values containing "in" as inches after dropping the last two characters, so "0.5in"
    * becomes 0.5; other values go to the plain setters.
    */
   private void applyPageProperties(Worksheet3 target, ArrayList props) {
      Iterator en = props.iterator();

      while (en.hasNext()) {
         ParagraphList prop = (ParagraphList)en.next();
         String propName = prop.getName().toLowerCase();
         switch (attrKeys.indexOf(propName)) {
            case 10:
               if ("landscape".equals(prop.getValue().toLowerCase())) {
                  target.getPageSetup().setOrientation(0);
               } else {
                  target.getPageSetup().setOrientation(1);
               }
               break;
            case 11:
               int bn = NumberParser.parseInt(prop.getValue());
               target.getPageSetup().setFirstPageNumber(bn);
               break;
            case 12:
               this.applyPageMargins(target, prop.getValue());
               break;
            case 13:
               if (prop.getValue().indexOf("in") != -1) {
                  double hh = CssUnits.parseDouble(prop.getValue().substring(0, 0 + (prop.getValue().length() - 2)));
                  target.getPageSetup().setHeaderMarginInches(hh);
               } else {
                  target.getPageSetup().setHeaderMargin(CssUnits.parseDouble(prop.getValue()));
               }
               break;
            case 14:
               if (prop.getValue().indexOf("in") != -1) {
                  double tt = CssUnits.parseDouble(prop.getValue().substring(0, 0 + (prop.getValue().length() - 2)));
                  target.getPageSetup().setFooterMarginInches(tt);
               } else {
                  target.getPageSetup().setFooterMargin(CssUnits.parseDouble(prop.getValue()));
               }
               break;
            case 15:
               target.getPageSetup().setCenterHorizontally(true);
               break;
            case 16:
               target.getPageSetup().setCenterVertically(true);
               break;
            // Quotes are removed, escapes decoded and backslashes removed before the value is
            // split into three parts; a null part leaves that header section unchanged.
            case 17: {
               prop.setValue(StringHelper.replace(prop.getValue(), "\"", ""));
               prop.setValue(CssUnits.unescape(prop.getValue()));
               prop.setValue(StringHelper.replace(prop.getValue(), "\\", ""));
               String[] parts = HeaderFooterParser.split(prop.getValue());

               for (int i = 0; i < 3; i++) {
                  if (null != parts[i]) {
                     target.getPageSetup().setHeader(i, parts[i]);
                  }
               }
               break;
            }
            // Same clean-up and three-way split as the header data, applied to the footer.
            case 18: {
               prop.setValue(StringHelper.replace(prop.getValue(), "\"", ""));
               prop.setValue(CssUnits.unescape(prop.getValue()));
               prop.setValue(StringHelper.replace(prop.getValue(), "\\", ""));
               String[] parts = HeaderFooterParser.split(prop.getValue());

               for (int i = 0; i < 3; i++) {
                  if (null != parts[i]) {
                     target.getPageSetup().setFooter(i, parts[i]);
                  }
               }
               break;
            }
            default:
               break;
         }
      }
   }

   /**
    * Takes exactly four space-separated values in top, right, bottom, left order; any other count
    * is reported and nothing is applied. A value ending in a digit goes to setMargin as a number;
    * a value with a unit is converted from pixels to points for its own side.
    */
   private void applyPageMargins(Worksheet3 target, String marginValue) {
      String[] parts = StringHelper.split(marginValue, ' ');
      if (4 != parts.length) {
         Diagnostics.report(new Exception("pagesetup margins error"));
      } else {
         if (Character.isDigit(parts[0].charAt(parts[0].length() - 1))) {
            target.getPageSetup().setMargin(CssUnits.parseDouble(parts[0]));
         } else {
            target.getPageSetup().setTopMargin(UnitConverter.pixelsToPoints(CssUnits.parsePixels(-1000.0, parts[0], -1)));
         }

         if (Character.isDigit(parts[1].charAt(parts[1].length() - 1))) {
            target.getPageSetup().setMargin(CssUnits.parseDouble(parts[1]));
         } else {
            target.getPageSetup().setRightMargin(UnitConverter.pixelsToPoints(CssUnits.parsePixels(-1000.0, parts[1], -1)));
         }

         if (Character.isDigit(parts[2].charAt(parts[2].length() - 1))) {
            target.getPageSetup().setMargin(CssUnits.parseDouble(parts[2]));
         } else {
            target.getPageSetup().setBottomMargin(UnitConverter.pixelsToPoints(CssUnits.parsePixels(-1000.0, parts[2], -1)));
         }

         if (Character.isDigit(parts[3].charAt(parts[3].length() - 1))) {
            target.getPageSetup().setMargin(CssUnits.parseDouble(parts[3]));
         } else {
            target.getPageSetup().setLeftMargin(UnitConverter.pixelsToPoints(CssUnits.parsePixels(-1000.0, parts[3], -1)));
         }
      }
   }

   /**
    * Parses CSS from a stream in the document encoding and registers the rules as styles.
    */
   public void loadStream(SeekableStream stream, SelectRun n) throws Exception {
      CssParser parser = new CssParser();
      parser.parse(stream, this.context.getEncoding());
      ArrayList rules = parser.getRules();
      if (rules.size() > 0) {
         this.applyCssRules(rules, n);
      }
   }

   public void handleCssString(String text, SelectRun n) throws Exception {
      if (!"/*".equals(text) && !"*/".equals(text) && !text.startsWith("@import")) {
         CssParser parser = new CssParser();
         parser.parse(text);
         ArrayList rules = parser.getRules();
         if (rules.size() > 0) {
            this.applyCssRules(rules, n);
         }
      }
   }

   private void applyCssRules(ArrayList rules, SelectRun n) throws Exception {
      Iterator en = rules.iterator();

      while (en.hasNext()) {
         CssRule rule = (CssRule)en.next();
         if (rule.getSelector().equals("@page")) {
            if (this.writer.getCurrentSheet() == null) {
               this.writer.setCurrentSheet(this.writer.getDocument().getSheet(0));
            }

            this.applyPageProperties(this.writer.getCurrentSheet(), rule.getProperties());
            continue;
         }

         String sKey = this.buildStyleKey(rule.getProperties());
         ArrayList itemList = new ArrayList();
         // Each part of a comma-separated selector is trimmed of spaces, commas and dots and
         // handled on its own.
         if (rule.getSelector().indexOf(44) != -1) {
            String[] itemsWithMods = StringHelper.split(rule.getSelector(), ',');
            int arrCount = itemsWithMods.length;
            char[] delim = new char[]{' ', ',', '.'};

            for (int i = 0; i < arrCount; i++) {
               String realName = itemsWithMods[i];
               realName = StringHelper.trim(realName, delim);
               realName = StringHelper.replace(realName, "%.", "%");
               realName = StringHelper.replace(realName, "%>%", "$");
               ListUtil.add(itemList, realName);
            }
         } else {
            String realName = rule.getSelector();
            realName = StringHelper.replace(realName, "%.", "%");
            realName = StringHelper.replace(realName, "%>%", "$");
            ListUtil.add(itemList, realName);
         }

         int itemCount = itemList.size();
         if (itemCount > 1) {
            // For each name, a registered style (any index but 15) has the rule applied onto it;
            // otherwise a new style is created. The result is added to the pool and its index
            // stored. The first position info stored for a name is kept.
            for (int i = 0; i < itemCount; i++) {
               String sheetTag = (String)itemList.get(i);
               int pos = 0;
               Object realName = this.writer.getClassStyleIndexes().get(sheetTag);
               CssPositionInfo rangeData = new CssPositionInfo(n);
               if (realName != null && (Integer)realName != 15) {
                  TableStyleElement cs = this.writer.getStyleHost().getWorksheets().getStylePool().get((Integer)realName);
                  CssStyleApplier.apply(rule.getProperties(), cs, rangeData, this.writer.getConverter());
                  pos = this.writer.getStyleHost().getWorksheets().getStylePool().add(cs);
                  this.putStyleIndex(this.writer.getClassStyleIndexes(), sheetTag, pos);
                  if (!"".equals(sKey)) {
                     this.putStyle(this.writer.getClassSizes(), sheetTag, sKey);
                  }
               } else {
                  TableStyleElement cs2 = this.writer.getStyleHost().createStyle();
                  CssStyleApplier.apply(rule.getProperties(), cs2, rangeData, this.writer.getConverter());
                  pos = this.writer.getStyleHost().getWorksheets().getStylePool().add(cs2);
                  this.putStyleIndex(this.writer.getClassStyleIndexes(), sheetTag, pos);
                  if (!"".equals(sKey)) {
                     this.putStyle(this.writer.getClassSizes(), sheetTag, sKey);
                  }
               }

               if (!this.writer.getClassPositions().containsKey(sheetTag)) {
                  this.writer.getClassPositions().put(sheetTag, rangeData);
               }
            }
            continue;
         }

         TableStyleElement cs2;
         int pos;
         // "style0" changes the default style, keeps index 0 and is set back as the default. Any
         // other selector that is already registered gets a copy of its old style with the new
         // properties merged on top, so later rules refine earlier ones.
         if (rule.getSelector().equals("style0")) {
            cs2 = this.writer.getStyleHost().getDefaultStyle();
            pos = 0;
         } else {
            cs2 = this.writer.getStyleHost().createStyle();
            pos = -1;
         }

         CssPositionInfo rangeData = new CssPositionInfo(n);
         CssStyleApplier.apply(rule.getProperties(), cs2, rangeData, this.writer.getConverter());
         if (pos < 0) {
            if (this.writer.getClassStyleIndexes().containsKey(rule.getSelector())) {
               int idx = (Integer)this.writer.getClassStyleIndexes().get(rule.getSelector());
               TableStyleElement existing = this.writer.getStyleHost().getWorksheets().getStylePool().get(idx);
               TableStyleElement cs3 = new TableStyleElement(this.writer.getDocument());
               cs3.copy(existing);
               CssStyleApplier.merge(cs3, cs2);
               pos = this.writer.getStyleHost().getWorksheets().getStylePool().add(cs3);
               this.writer.getClassStyleIndexes().put(rule.getSelector(), pos);
            } else {
               pos = this.writer.getStyleHost().getWorksheets().getStylePool().add(cs2);
            }
         } else {
            this.writer.getStyleHost().setDefaultStyle(cs2);
         }

         String realName = rule.getSelector();
         realName = StringHelper.replace(realName, "%.", "%");
         realName = StringHelper.replace(realName, "%>%", "$");
         this.putStyleIndex(this.writer.getClassStyleIndexes(), realName, pos);
         if (!this.writer.getClassPositions().containsKey(realName)) {
            this.writer.getClassPositions().put(realName, rangeData);
         }

         if (!"".equals(sKey)) {
            this.putStyle(this.writer.getClassSizes(), realName, sKey);
         }
      }
   }

   /**
    * Stores the new index unless the old style for that name reports modified flag 32768; then a
    * copy of the new style takes the old horizontal alignment and is added to the pool, so a later
    * rule does not lose an earlier alignment.
    */
   private void putStyleIndex(HashMap styles, String name, int index) {
      if (styles.get(name) != null) {
         int oldIndex = (Integer)styles.get(name);
         DocumentContext2 ds = this.writer.getDocument();
         TableStyleElement oldStyle = ds.getStylePool().get(oldIndex);
         if (oldStyle.isModified(32768)) {
            TableStyleElement newStyle = ds.getStylePool().get(index);
            TableStyleElement addedStyle = new TableStyleElement(ds);
            addedStyle.copy(newStyle);
            addedStyle.setHorizontalAlignment(oldStyle.getHorizontalAlignment());
            index = ds.getStylePool().add(addedStyle);
            styles.put(name, index);
         } else {
            styles.put(name, index);
         }
      } else {
         styles.put(name, index);
      }
   }

   /**
    * Both branches store the value, so the last value for a name wins.
    */
   private void putStyle(HashMap styles, String name, Object data) {
      if (styles.get(name) != null) {
         styles.put(name, data);
      } else {
         styles.put(name, data);
      }
   }

   /**
    * Builds "width;height" from the rule's properties: a rule with only width 64px gives "64px;"
    * and one with neither gives ";".
    */
   private String buildStyleKey(ArrayList props) {
      String width = "";
      String height = "";
      Iterator en = props.iterator();

      while (en.hasNext()) {
         ParagraphList prop = (ParagraphList)en.next();
         String propName = prop.getName().toLowerCase();
         switch (attrKeys.indexOf(propName)) {
            case 7:
               width = prop.getValue();
               break;
            case 19:
               height = prop.getValue();
         }
      }

      return width + ";" + height;
   }

   /**
    * Order of precedence is baseOverride, then sourceBase, then the directory of sourcePath with
    * its separator kept. A backslash path wins over slashes: "C:\docs\a.htm" gives "C:\docs\",
    * "dir/a.htm" gives "dir/", and "a.htm" with no separator gives "a.htm/". Returns null when
    * nothing is set.
    */
   public String getBasePath() {
      String path = this.baseOverride;
      if (path == null) {
         path = this.sourceBase;
         if (path != null) {
            return path;
         }

         if (this.sourcePath == null) {
            return null;
         }

         if (this.sourcePath.lastIndexOf(92) == -1) {
            int py = this.sourcePath.lastIndexOf(47);
            if (py != -1) {
               path = this.sourcePath.substring(0, 0 + py) + "/";
            } else {
               path = this.sourcePath + "/";
            }
         } else {
            path = this.sourcePath.substring(0, 0 + this.sourcePath.lastIndexOf(92)) + "\\";
         }
      }

      return path;
   }

   public String getSourcePath() {
      return this.sourcePath;
   }

   /**
    * Any dir attribute sets dirSet; only "rtl", in any case, switches the writer to right-to-left.
    */
   private void handleDirection(SelectRun node) {
      this.dirSet = true;
      String s = node.getAttribute("dir");
      if (s != null && TextCompare.equalsIgnoreCase(s, "rtl")) {
         this.writer.setRightToLeft();
      }
   }

   /**
    * The href is marked before resolving, so a repeated href returns at once. file URLs are
    * decoded, http and https are used as given, and other hrefs resolve against the directory of
    * baseHref, else of sourcePath, with sourceBase replacing that result when set. A resolved path
    * already fetched under another href is skipped.
    */
   void loadStylesheet(String relativeHref, SelectRun n) throws Exception {
      if (this.fetchedUrls == null) {
         this.fetchedUrls = new HashMap();
      }

      String path;
      if (this.fetchedUrls.get(relativeHref) == null) {
         this.fetchedUrls.put(relativeHref, true);
         path = "";
         if (relativeHref.startsWith("file:///")) {
            path = HtmlValueParser.decodePath(relativeHref);
         } else if (relativeHref.toLowerCase().startsWith("http://") || relativeHref.toLowerCase().startsWith("https://")) {
            path = relativeHref;
         } else if (this.baseHref != null) {
            path = PathHelper.getDirectoryName(this.baseHref) + "/" + HtmlValueParser.decodePath(relativeHref);
         } else {
            if (null != this.sourcePath) {
               path = PathHelper.getDirectoryName(this.sourcePath) + "/" + HtmlValueParser.decodePath(relativeHref);
            }

            if (null != this.sourceBase) {
               path = this.sourceBase + "/" + HtmlValueParser.decodePath(relativeHref);
            }
         }

         if (this.fetchedUrls.get(path) != null) {
            return;
         }

         this.fetchedUrls.put(relativeHref, BoxedBooleans.CACHED);
         this.fetchedUrls.put(path, BoxedBooleans.CACHED);
         HtmlDocumentTree tree = new HtmlDocumentTree();
         tree.url = relativeHref;
         tree.path = path;
         // The stream is parsed only when it is readable and not empty, and the loader releases
         // the fetched item afterwards.
         this.getFetcher().load(tree);
         SeekableStream stream = tree.getStream();
         if (stream != null && stream.canRead() && stream.getLength() > 0L) {
            CssParser parser = new CssParser();
            parser.parse(stream, this.context.getEncoding());
            ArrayList rules = parser.getRules();
            this.applyCssRules(rules, n);
         }

         this.getFetcher().release(tree);
      }
   }

   boolean isAtBlockStart() {
      return this.atBlockStart;
   }

   int getListLevel() {
      return this.listLevel;
   }

   void finishDocument() throws Exception {
      this.writer.finish();
   }

   /**
    * True when any resource entry holds a non-null stream.
    */
   boolean hasResources() {
      Iterator en = this.resources.values().iterator();

      do {
         if (!en.hasNext()) {
            return false;
         }
      } while ((SeekableStream)en.next() == null);

      return true;
   }

   /**
    * Each resource is loaded into the sheet named in its key. baseHref is set to the resource path
    * for the duration, so relative stylesheet links resolve against that path. Each stream is
    * closed after its sheet is finished.
    */
   public void loadStylesheets(DocumentContext documentContext, Encoding sourceEncoding) throws Exception {
      ArrayList styleNames = this.stylesheetLinks;
      MapEnumerator dataEnum = MapUtil.getEnumerator(this.resources);

      while (dataEnum.moveNext()) {
         // resource keys hold the sheet name and the resource path separated by a backspace
         String[] names = StringHelper.split((String)dataEnum.getKey(), '\b');
         String qname = names[0];
         String path = names[1];
         this.writer.setCurrentSheet(this.writer.getDocument().getSheetByName(qname));
         SeekableStream stream = (SeekableStream)dataEnum.getValue();
         this.baseHref = path;
         this.load(path, stream, (String)dataEnum.getKey());
         this.writer.finishSheet();
         stream.close();
         this.baseHref = null;
      }
   }

   /**
    * Clears the selected flag on every worksheet.
    */
   void resetFontFlags(DocumentContext documentContext) {
      for (int i = 0; i < documentContext.getWorksheets().getCount(); i++) {
         documentContext.getWorksheets().getSheet(i).setSelected(false);
      }
   }

   /**
    * Walks from the top node up to the root and clears each parent and child link, so the finished
    * stack keeps no references.
    */
   private void clearNodes() {
      SelectRun n = this.stackTop;

      while (n != null) {
         SelectRun tmp = n;
         n = n.parent;
         tmp.parent = null;
         tmp.child = null;
      }
   }
}
