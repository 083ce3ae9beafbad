/*
 * Holds the layout state of one worksheet cell, or of the top-left cell of a merged block, while a
 * page is rendered: its value text, span, style, merge borders, hyperlink, comment, note and
 * attached drawings. The constructor picks up the style, comment and note, and layoutCell then
 * resolves style, conditional formats, merges, display text, hyperlinks, array-formula binding,
 * measurement and drawings in a fixed order. fitRange later trims the span for hidden rows and
 * columns and runs layoutOverflow, which lets text spill into empty neighbours taken from the
 * shared cell list. canSpillInto and resolveStyleIndex let the row writer decide whether
 * neighbouring cells can be combined and which style index to emit. The shared merge-area,
 * hyperlink and drawing lists in LayoutContext2 are consumed as cells advance by column, so they
 * must be kept in column order.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.ported.system.NumberConverter;
import com.belvovio.metadata.internal.shapes.ported.system.StringBuilderUtil;
import com.belvovio.metadata.internal.shapes.ported.system.StringHelper;
import com.belvovio.metadata.internal.shapes.ported.system.TypeCast;
import com.belvovio.metadata.internal.shapes.ported.system.collections.ListUtil;
import com.belvovio.metadata.internal.shapes.ported.system.drawing.RectangleF;
import com.belvovio.metadata.internal.shapes.ported.system.io.MemoryStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Methods read the shared context's current row state (rowEntry, rowEntryIndex, saveDepth, cells),
 * so they assume that state still describes the row this cell was built for.
 */
class PageContext {

   /**
    * May be null when no cell exists at this position; value, text and measurement steps then
    * leave their defaults.
    */
   Cell cell;
   int row;
   int col = 0;
   /**
    * Starts at one; the constructor widens it to reach lastColumn, and resolveMerges replaces it
    * with the merge width.
    */
   int colSpan = 1;
   int rowSpan = 1;
   /**
    * Span sizes after fitRange has removed hidden rows and, in hidden-column mode 1, hidden
    * columns.
    */
   int availableRows = 1;
   int availableCols = 1;
   /**
    * Number of zero-width columns inside the span, recounted by each fitRange call.
    */
   int hiddenCols;
   /**
    * -1 means the cell itself carries no style, which makes layoutCell fall back to the row or
    * column style.
    */
   int styleIndex = -1;
   TableStyleElement style = null;
   HyperlinkInfo hyperlink = null;
   MergeArea mergeArea;
   /**
    * Set when conditional formatting could not be fully resolved; canShareStyle then only pairs
    * this cell with another unresolved one.
    */
   boolean valueUnresolved = false;
   boolean wrapped = false;
   boolean hasIconSet = false;
   /**
    * Width left for a formatted number after indent and, for number formats, font padding; set by
    * formatOverflowText.
    */
   float textWidth;
   ArrayList drawings = null;
   /**
    * Set by resolveMerges to the shared side-2 border of a merge's last column, or by buildFill to
    * the FillBuilder result.
    */
   ScalingAwareElement fill = null;
   /**
    * Set by resolveMerges to the side-8 border shared along the merge's bottom row, or to a copy
    * with line style 0 that suppresses it.
    */
   ScalingAwareElement border = null;

   private LayoutContext2 context = null;
   String comment = null;

   /**
    * Negative means not yet measured; whichever of getBaseHeight and getHeight runs first fixes
    * the value and its border adjustment.
    */
   private double cachedHeight = -1.0D;

   /**
    * Read by resolveStyleIndex when trimming: these flags drop border sides 4, 1 and 2
    * respectively from the emitted style copy.
    */
   boolean borderTop = false;
   boolean borderLeft = false;
   boolean borderBottom = false;

   String formula;
   String valueText;
   String renderedText;
   String leftPart;
   String rightPart;
   /**
    * Natural pixel width of the text from measureText: the widest line for multi-line text, the
    * sum of run widths for rich text.
    */
   int contentWidth;
   String note;
   /**
    * Pixel width of the spanned columns from getSpanSize; zero means every spanned column is
    * hidden.
    */
   int textWidthPx;
   int indent;
   String address;
   ShapeData arrayFormula;
   boolean hasLink;
   boolean showsNoBars;
   boolean styled;
   /**
    * Codes set by computeDisplayValue: 1 for no value, 2 for source types 1 and 6, 16 for type 2,
    * 32 for type 3 and 8 for everything else.
    */
   int valueType = 1;
   ArrayList richRuns;
   /**
    * Rich runs that did not fit the available width, moved here from richRuns by splitRichRuns.
    */
   ArrayList wrappedRuns;
   /**
    * Horizontal shift used for centred text that spills over empty neighbours; layoutOverflow
    * adjusts it.
    */
   int offsetX;
   /**
    * Set on cells that an earlier cell in overflow mode 3 spills over, so that fitRange skips
    * their own overflow layout.
    */
   boolean skipLayout;
   boolean overflow;
   // Cache marker for "no fill needed"
   private static ScalingAwareElement NONE = new ScalingAwareElement(null);

   /**
    * Despite the name, true only for the top-left cell of the bound merge area, not for every
    * covered cell.
    */
   boolean inMergeArea() {
      return this.mergeArea != null && this.mergeArea.isTopLeft(this.row, this.col);
   }

   boolean hasMergeArea() {
      return this.mergeArea != null;
   }

   /**
    * A cell counts as covered when it lies inside a merge but is not its top-left cell, or when
    * hidden-column mode 1 is on and its span has zero width.
    */
   boolean isCoveredByMerge() {
      if (this.mergeArea != null && !this.mergeArea.isTopLeft(this.row, this.col)) {
         return true;
      } else {
         return this.context.page.context.options.getHiddenColumnMode() == 1 && this.textWidthPx == 0;
      }
   }

   /**
    * Returns false when the cell should not be emitted. Example: colSpan 3 with one zero-width
    * column in hidden-column mode 1 leaves availableCols 2; a hidden current row plus a
    * zero-height second row in a two-row span leaves availableRows 0, and hidden-row mode 1 then
    * drops the cell.
    */
   boolean fitRange(int index) throws Exception {
      // Reset from the full spans first so repeated calls do not subtract hidden rows or columns
      // twice.
      this.availableCols = this.colSpan;
      this.availableRows = this.rowSpan;
      // Covered merge cells are drawn by their top-left cell, so they are skipped before any
      // counting.
      if (this.mergeArea != null && !this.mergeArea.isTopLeft(this.row, this.col)) {
         return false;
      } else {
         PageLayout page = this.context.page;
         this.hiddenCols = 0;

         int count;
         for(count = 0; count < this.colSpan; ++count) {
            if (page.getSheet().getCellCollection().columnWidths.getWidth(this.col + count) == 0.0D) {
               ++this.hiddenCols;
            }
         }

         // Hidden columns only shrink the span in mode 1; in other modes they stay part of it.
         if (page.context.options.getHiddenColumnMode() == 1) {
            this.availableCols -= this.hiddenCols;
            if (this.availableCols <= 0) {
               return false;
            }
         }

         count = 0;
         // The current row's hidden flag comes from the row entry, while the further rows of the
         // span are judged by a stored height of zero.
         if (this.context.rowEntry != null && this.context.rowEntry.isHidden()) {
            ++count;
         }

         // When the current row alone already uses up the span, the remaining rows are not
         // scanned.
         if (this.rowSpan - count > 0) {
            for(int offset = 1; offset < this.rowSpan; ++offset) {
               if (page.getSheet().getCellCollection().getCellStore().rowHeights.getHeight(this.row + offset) == 0.0D) {
                  ++count;
               }
            }
         }

         this.availableRows -= count;
         if (this.availableRows <= 0 && page.context.options.getHiddenRowMode() == 1) {
            return false;
         } else {
            // Overflow layout runs only after the span is final, because it compares textWidthPx
            // against contentWidth.
            if (!this.skipLayout) {
               this.layoutOverflow(index);
            }

            return true;
         }
      }
   }

   boolean hasText() {
      return !StringHelper.isNullOrEmpty(this.valueText);
   }

   /**
    * A cell is blank only if it has no value, formula, merge, drawing, comment or hyperlink;
    * layoutOverflow and canSpillInto only let text run into such cells.
    */
   boolean isBlank() {
      return StringHelper.isNullOrEmpty(this.valueText) && StringHelper.isNullOrEmpty(this.formula) && this.mergeArea == null && this.drawings == null && this.comment == null && this.hyperlink == null;
   }

   /**
    * lastColumn -1 keeps a single-column span; for example col 2 with lastColumn 4 gives colSpan
    * 3.
    */
   PageContext(LayoutContext2 context, Cell cell, int row, int col, int styleIndex, int lastColumn) {
      this.context = context;
      this.cell = cell;
      this.row = row;
      this.col = col;
      Worksheet3 sheet = context.page.getSheet();
      this.style = sheet.getStyles().getStyle(styleIndex);
      this.styleIndex = styleIndex;
      // Comments are keyed as sheet name, column and row joined by '#', and each is removed once
      // claimed so no other cell picks it up again.
      if (context.page.context.comments.size() > 0) {
         String key = sheet.getName() + "#" + col + "#" + row;
         this.comment = (String)context.page.context.comments.get(key);
         context.page.context.comments.remove(key);
      }

      this.address = CellAddressFormatter.getAddress(this.row, this.col);
      // Notes are looked up by the cell address string when the page has a note map.
      if (context.page.pageMap != null) {
         this.note = (String)context.page.pageMap.get(this.address);
      }

      if (lastColumn != -1) {
         this.colSpan = lastColumn - col + 1;
      }

      this.valueType = 1;
   }

   /**
    * True for rows with a stored height greater than 0 and less than 10 that was not set as a
    * custom height.
    */
   boolean isThinRow() {
      return this.context.rowEntry != null && this.context.rowEntry.getHeight() > 0.0D && !this.context.rowEntry.isCustomHeight() && this.context.rowEntry.getHeight() < 10.0D;
   }

   boolean isWrappedText() {
      return this.style != null && this.style.getHorizontalAlignment() == 259 && this.cell != null && this.valueType == 8;
   }

   /**
    * Only the first entry of shapeDataList is checked; the cell binds to it when its column lies
    * within that entry's column range. The list must be non-empty when present.
    */
   private void bindArrayFormula() {
      if (this.context.shapeDataList != null) {
         ShapeData first = (ShapeData)this.context.shapeDataList.get(0);
         if (this.col >= first.range.startColumn && this.col <= first.range.endColumn) {
            this.arrayFormula = first;
         }
      }

   }

   /**
    * A row style takes precedence over a column style; a column style index of -1 or 15 is ignored
    * and leaves the current style in place.
    */
   private void resolveStyle() {
      CacheEntry entry = this.context.rowEntry;
      if (entry != null && entry.getStyleIndex() != -1) {
         this.styleIndex = entry.getStyleIndex();
         this.style = entry.getStyle();
      } else {
         int columnStyle = this.context.page.getSheet().getCellCollection().columnOutline.getStyleIndex(this.col);
         if (columnStyle != -1 && columnStyle != 15) {
            this.styleIndex = columnStyle;
            this.style = this.context.page.getSheet().workbookSheets.getStylePool().getStyle(this.styleIndex);
         }
      }
   }

   /**
    * Builds the conditional-format settings from the cell when it exists, otherwise from the row
    * data or row number plus this column. This replaces the style field with the effective style,
    * so later steps see the conditionally formatted style.
    */
   private HashMap loadConditionalStyles() {
      Worksheet3 sheet = this.context.page.getSheet();
      CellSettings settings = new CellSettings(sheet.getCellCollection());
      if (this.cell != null) {
         settings.setCell(this.cell);
      } else {
         if (this.context.rowEntry != null) {
            settings.setRowData(this.context.rowEntry.rowData);
         } else {
            settings.setRow(this.row);
         }

         settings.setColumn(this.col);
      }

      // The flag mask and -1 are passed through unchanged to Cell.applyConditionalFormats.
      Cell.applyConditionalFormats(settings, 234881023, -1);
      this.style = settings.style;
      if (!settings.resolved) {
         this.valueUnresolved = true;
      }

      return settings.conditionalStyles;
   }

   /**
    * The data bar is added before the icon set, with drawing kinds -2 and -1. showsNoBars ends up
    * true unless either shader hides the cell value.
    */
   private void applyConditionalStyles(HashMap styles) throws Exception {
      this.styled = true;
      // Bounds span the column width and the padded row height converted to pixels by 4/3 minus 2;
      // for example 15 points become 20 px, so the bar area is 18 px high starting at y 1.
      RectangleF bounds = new RectangleF(0.0F, 1.0F, (float)this.textWidthPx, (float)(this.getPaddedHeight() * 4.0D / 3.0D - 2.0D));
      ShaderBase shader = (ShaderBase)styles.get("DataBarStyle");
      boolean valueHidden = false;
      if (shader != null) {
         valueHidden |= shader.isValueHidden();
         this.addConditionalImage(bounds, shader, -2);
      }

      shader = (ShaderBase)styles.get("IconSetStyle");
      if (shader != null) {
         this.hasIconSet = true;
         valueHidden |= shader.isValueHidden();
         this.addConditionalImage(bounds, shader, -1);
      }

      this.showsNoBars = !valueHidden;
   }

   /**
    * Icon images are cached in the render context by their image key, so equal icons are rendered
    * and written once per render; data bar images get a per-cell file name and are rendered every
    * time. size starts at 21 by 21 and is overwritten by the renderer's reported size.
    */
   private void addConditionalImage(RectangleF bounds, ShaderBase shader, int kind) throws Exception {
      RenderContext3 renderContext = this.context.page.context;
      int offsetX = 0;
      int offsetY = 0;
      DataBarRule iconRule = TypeCast.cast(shader, DataBarRule.class);
      BarPainter barPainter = TypeCast.cast(shader, BarPainter.class);
      String imageUrl = null;
      int[] size = new int[]{21, 21};
      if (iconRule != null) {
         String key = RenderUtil.getImageKey(iconRule) + ".png";
         imageUrl = (String)renderContext.imageCache.get(key);
         if (imageUrl == null) {
            imageUrl = this.renderConditionalImage(iconRule, bounds, key, size);
            if (imageUrl != null) {
               renderContext.imageCache.put(key, imageUrl);
            }
         }

         // Icons follow the font size with a floor of 8 points, so a 6-point font still gets an
         // icon sized as for 8 points.
         double fontSize = this.style.getFont().getSize();
         if (fontSize < 8.0D) {
            fontSize = 8.0D;
         }

         int iconSize = UnitConverter.scaleToPixels(fontSize, UnitConverter.getScreenDpi());
         size[0] = iconSize;
         size[1] = iconSize;
      } else if (barPainter != null) {
         imageUrl = this.renderConditionalImage(barPainter, bounds, "DataBar_" + Cell.getCellKey(this.context.page.getSheet().getIndex(), this.row, this.col) + ".png", size);
      }

      if (!StringHelper.isNullOrEmpty(imageUrl)) {
         int width = size[0];
         int height = size[1];
         if (iconRule != null) {
            // Centres the icon vertically: a padded height of 15 points is 20 px, and a 16 px icon
            // gets offsetY (20 - 16) / 2 = 2.
            offsetY = (int)((this.getPaddedHeight() * 4.0D / 3.0D - (double)height) / 2.0D);
            if (this.showsNoBars) {
               // Horizontal placement for alignment codes 1802 and 259 applies only when
               // showsNoBars is set; otherwise the icon stays at offset 0.
               if (this.style.getHorizontalAlignment() == 1802) {
                  offsetX += (int)((bounds.getWidth() - (float)width) / 2.0F);
               } else if (this.style.getHorizontalAlignment() == 259) {
                  offsetX += (int)(bounds.getWidth() - (float)width) - 3;
               }
            }
         } else {
            // With negative values the bar starts at the zero axis: for max 50 and min -50 the
            // range is 100, so offsetX is 50 × width / 100, half the column.
            ArrayList offsets = this.computeIconOffsets(barPainter);
            if (offsets != null) {
               int range = ((Integer)offsets.get(0)).intValue() - ((Integer)offsets.get(1)).intValue();
               offsetX = (int)((float)Math.abs(((Integer)offsets.get(1)).intValue()) * bounds.getWidth() / (float)range);
            }

            // Direction 2 pins the image to the right edge; direction 0 with a negative cell value
            // moves it left by its own width.
            if (barPainter.rule.getDirection() == 2) {
               offsetX = this.textWidthPx - width;
            } else if (barPainter.rule.getDirection() == 0 && this.cell.value.getDouble() < 0.0D) {
               offsetX -= width;
            }
         }

         // The image becomes a drawing anchored at this cell, which later layout handles like the
         // other attached drawings.
         TextBody drawing = new TextBody(kind, imageUrl);
         drawing.setRow(this.row);
         drawing.setColumn(this.col);
         drawing.setOffsetX((double)offsetX);
         drawing.setOffsetY((double)offsetY);
         drawing.setHeight(height);
         drawing.setWidth(width);
         drawing.isImage = true;
         if (this.drawings == null) {
            this.drawings = new ArrayList();
         }

         ListUtil.add(this.drawings, drawing);
      }

   }

   // Returns [max, min] of the bar values when negative values occur, else null
   private ArrayList computeIconOffsets(BarPainter painter) {
      // Visits every cell range that the data bar's conditional format covers, feeding values into
      // a ValueRange. Bounds are returned only when the minimum is below zero and the axis
      // position is not 2.
      IntervalSet ranges = painter.rule.format.owner.ranges;
      int count = ranges.getCount();
      Worksheet cells = painter.rule.format.owner.sheet.getCellCollection();
      PageContext.ValueRange valueRange = new PageContext.ValueRange();

      for(int index = 0; index < count; ++index) {
         cells.visit(ranges.get(index), valueRange, false, false);
      }

      if (valueRange.min < 0 && painter.rule.getAxisPosition() != 2) {
         ArrayList bounds = new ArrayList();
         ListUtil.add(bounds, Integer.valueOf(valueRange.max));
         ListUtil.add(bounds, Integer.valueOf(valueRange.min));
         return bounds;
      } else {
         return null;
      }
   }

   /**
    * shader.render is expected to return the image stream plus its width and height at positions 1
    * and 2, which are copied into size. The image is either embedded as Base64 or written as a
    * separate resource whose URL is returned; null means nothing was rendered.
    */
   private String renderConditionalImage(ShaderBase shader, RectangleF bounds, String fileName, int[] size) throws Exception {
      ArrayList result = shader.render(bounds);
      if (result == null) {
         return null;
      } else {
         MemoryStream stream = (MemoryStream)result.get(0);
         if (stream == null) {
            return null;
         } else {
            size[0] = ((Integer)result.get(1)).intValue();
            size[1] = ((Integer)result.get(2)).intValue();
            // Rewinds the stream before its bytes are read.
            stream.seek(0L, 0);
            RenderContext3 renderContext = this.context.page.context;
            String url;
            if (renderContext.options.isEmbedImages()) {
               url = NumberConverter.toBase64(stream.toArray(), 0, (int)stream.getLength());
            } else {
               // The resource is opened with begin and closed with end; its URL is taken before
               // the bytes are written into resource.stream.
               HtmlDocumentTree resource = new HtmlDocumentTree();
               resource.isBinary = true;
               resource.fileName = renderContext.resolveResourceName(fileName);
               renderContext.resourceWriter.begin(resource);
               url = renderContext.getResourceUrl(resource);
               resource.stream.write(stream.toArray(), 0, (int)stream.getLength());
               renderContext.resourceWriter.end(resource);
            }

            return url;
         }
      }
   }

   /**
    * Parses a cell reference into a row and column on the current sheet and returns that cell's
    * string value, or null when no cell exists there.
    */
   private String resolveLinkTarget(String reference) {
      int defaultRow = 0;
      int defaultColumn = 0;
      int[] rows = new int[]{0};
      int[] columns = new int[]{0};
      CellAddressFormatter.parse(reference, rows, columns);
      int targetRow = rows[0];
      int targetColumn = columns[0];
      Cell target = this.context.page.getSheet().getCellCollection().getCell(targetRow, targetColumn);
      return target == null ? null : target.getStringValue();
   }

   /**
    * The order matters: the style must be final before conditional formatting, merges set colSpan
    * and the owner cell before the value is computed, the value supplies the formula and
    * textWidthPx that hyperlink parsing and conditional images use, and measureText needs
    * renderedText.
    */
   void layoutCell() throws Exception {
      if (this.styleIndex == -1) {
         this.resolveStyle();
      }

      HashMap conditionalStyles = this.loadConditionalStyles();
      if (this.context.mergeAreas != null) {
         this.resolveMerges();
      }

      this.computeDisplayValue();
      if (this.formula != null) {
         this.parseHyperlink();
      }

      if (conditionalStyles != null && conditionalStyles.size() > 0) {
         this.applyConditionalStyles(conditionalStyles);
      }

      this.bindArrayFormula();
      this.measureText();
      if (this.context.hyperlinks != null) {
         this.attachHyperlinks();
      }

      if (this.context.drawings != null) {
         this.attachDrawings();
      }

   }

   private void computeDisplayValue() throws Exception {
      Cell source = this.cell;
      // Span width is taken before formatting because formatOverflowText fits numbers into it.
      this.textWidthPx = this.context.page.getSpanSize(this.col, this.col + this.colSpan - 1);
      this.indent = this.context.textMeasurer.getIndent(this.style);
      // Inside a merge the displayed value comes from the merge's owner cell at the range's start
      // row and column, not from this cell.
      if (this.mergeArea != null && this.mergeArea.ownerArea != null) {
         source = this.context.page.getSheet().getCellCollection().getCell(this.mergeArea.ownerArea.range.startRow, this.mergeArea.ownerArea.range.startColumn);
      }

      if (source != null) {
         int type = source.value.type;
         // Type 5 values wrap a BasicBlock whose own type decides the display; the formula text is
         // kept only when formula export is enabled.
         if (type == 5) {
            if (this.context.page.context.options.isExportFormulas()) {
               this.formula = source.getFormula();
            }

            type = ((BasicBlock)source.value.data).type;
         }

         if (type == 0) {
            this.valueType = 1;
         } else {
            String text;
            switch(type) {
            case 1:
            case 6:
               this.valueType = 2;
               // Numbers are formatted with the workbook's date system, and renderedText gets the
               // width-fitted variant that may be trimmed or replaced by '#'.
               text = source.value.format(true, source.owner.getWorkbook().getSettings().getDateSystem());
               this.valueText = text;
               this.renderedText = this.formatOverflowText(source);
               break;
            case 2:
               this.valueType = 16;
               this.valueText = source.getBoolValue() ? "TRUE" : "FALSE";
               this.renderedText = this.valueText;
               break;
            case 3:
               this.valueType = 32;
               this.valueText = "#VALUE!";
               this.renderedText = "#VALUE!";
               // Error cells default to #VALUE! and switch to the value's own error text when
               // getValue returns non-null.
               Object errorValue = source.getValue();
               if (errorValue != null) {
                  this.valueText = source.value.getErrorText();
                  this.renderedText = this.valueText;
               }
               break;
            default:
               this.valueType = 8;
               text = source.getDisplayText();
               this.valueText = text;
               // Rich-text cells keep their runs and skip width fitting; they are split later by
               // splitRichRuns if needed.
               if (source.hasRichText()) {
                  this.richRuns = source.getRichRuns();
                  this.renderedText = text;
               } else {
                  this.renderedText = this.formatOverflowText(source);
               }
            }
         }

      }
   }

   // Fits the formatted value into the cell width, falling back to '#' fill
   private String formatOverflowText(Cell source) throws Exception {
      // Example: a 64 px column with no indent and a number format leaves 64 px minus the font
      // padding as textWidth. With no room at all, the raw display text is returned unformatted.
      String text = null;
      int available = this.textWidthPx - this.indent;
      boolean padded = this.style.getNumber() != 0 || !StringHelper.isNullOrEmpty(this.style.getCustomFormat());
      float width = (float)available;
      if (padded) {
         width = (float)available - this.context.textMeasurer.getPadding(this.style.getFont());
      }

      this.textWidth = width;
      if (this.textWidth > 0.0F) {
         FormatContext formatContext = this.context.page.context.getFormatContext();
         FitOptions fitOptions = (FitOptions)formatContext.getFitOptions();
         fitOptions.setWidth(this.textWidth);
         fitOptions.setStyleIndex(this.styleIndex);
         CellCopyData copyData = source.value.toCopyData();
         FormatResult result = Cell.format(copyData, formatContext, this.style, source.owner);
         // Trimming applies only to non-General formats that are not shrink-to-fit; starting from
         // the last part, the first trimmable part gets a fitted length that is then cut one
         // character at a time until the text fits or length reaches 0.
         if (result != null && result.getPartCount() > 0 && !result.isGeneral() && !this.style.isShrinkToFit()) {
            for(int part = result.getPartCount() - 1; part > -1; --part) {
               if (result.canTrim(part)) {
                  int length = fitOptions.getFitLength(result.getText(0, true), result.getPart(part));

                  for(text = result.getText(length, true); length > 0 && this.context.textMeasurer.measure(this.style, text) > available; text = result.getText(length, true)) {
                     --length;
                  }
                  break;
               }
            }
         }

         // Without trimming, the formatter produces the text itself from the fit options.
         if (text == null) {
            text = Cell.formatResult(result, fitOptions, this.style, false);
         }

         // When a numeric result still does not fit, it is replaced by '#' characters: for 60 px
         // of width and a 7 px '#', 60 / 7.5 gives 8 characters.
         if (padded && !this.style.isShrinkToFit() && !this.context.page.context.options.isHashFillDisabled() && (copyData.type != 4 || result.hasDigits()) && this.context.textMeasurer.measure(this.style, text) > available) {
            int count = (int)(width / (this.context.textMeasurer.measure(this.style, "#") + 0.5F));
            StringBuilder builder = new StringBuilder(count + 1);

            for(int index = 0; index < count; ++index) {
               builder.append('#');
            }

            text = StringBuilderUtil.asString(builder);
            Object placeholder = null;
         }
      } else {
         text = source.getDisplayText();
      }

      return text;
   }

   // Lets unrotated text spill into empty neighbours depending on alignment and overflow mode
   void layoutOverflow(int index) throws Exception {
      if (this.valueType != 8) {
         return;
      }

      switch(this.style.getRotation()) {
      case -90:
      case 90:
         return;
      case 0: {
         if (this.textWidthPx == 0) {
            return;
         }

         if (this.style.isTextWrapped()) {
            return;
         }

         if (this.textWidthPx > this.contentWidth) {
            return;
         }

         switch(this.style.getHorizontalAlignment()) {
         // For alignment 259 the text grows to the left, so a filled left neighbour stops it
         // immediately and the cell is only flagged as overflowing.
         case 259: {
            PageContext previous = null;
            if (index > 0) {
               previous = (PageContext)this.context.cells.get(index - 1);
            }

            if (previous != null && !previous.hasText()) {
               break;
            }

            this.overflow = true;
            return;
         }
         case 1802:
            // Centred text starts shifted left by half its excess minus 10 when the cell to the
            // left is empty and this is not the page's last column.
            if (this.col != this.context.page.getLastColumn() && this.style.getRotation() == 0) {
               PageContext previous = null;
               if (index > 1) {
                  previous = (PageContext)this.context.cells.get(index - 1);
               }

               if (previous != null && !previous.hasText()) {
                  this.offsetX = (this.contentWidth - this.textWidthPx) / 2 - 10;
               }
            }
            break;
         default:
            break;
         }

         int available = this.textWidthPx;
         int leftSpace = 0;
         int rightSpace = 0;
         int handled = 0;
         switch(this.context.page.context.options.getOverflowMode()) {
         case 0:
         case 1:
            // Walks left over empty cells, adding their widths until the content fits. Example: a
            // 64 px cell with 150 px of text gains 64 px (128), then another 64 px (192), and is
            // capped at 150.
            if (this.style.getHorizontalAlignment() == 259) {
               for(int neighbour = index - 1; neighbour >= 0; --neighbour) {
                  PageContext left = (PageContext)this.context.cells.get(neighbour);
                  if (left.hasText()) {
                     break;
                  }

                  available += left.textWidthPx;
                  if (available >= this.contentWidth) {
                     available = this.contentWidth;
                     break;
                  }
               }

               handled = 1;
               this.overflow = false;
               break;
            }

            if (this.style.getHorizontalAlignment() == 1802) {
               // Counts free width on both sides, one extra pixel per cell. Reaching the row's
               // last cell sets rightSpace to -1 and marks the cell handled.
               for(int neighbour = index - 1; neighbour >= 0; --neighbour) {
                  PageContext left = (PageContext)this.context.cells.get(neighbour);
                  if (left.hasText()) {
                     break;
                  }

                  leftSpace += left.textWidthPx + 1;
               }

               for(int neighbour = index + 1; neighbour < this.context.cells.size(); ++neighbour) {
                  PageContext right = (PageContext)this.context.cells.get(neighbour);
                  if (right.hasText()) {
                     break;
                  }

                  rightSpace += right.textWidthPx + 1;
                  if (neighbour == this.context.cells.size() - 1) {
                     handled = 1;
                     this.overflow = false;
                     rightSpace = -1;
                  }
               }

               if (rightSpace > 0 && handled == 0) {
                  handled = 1;
                  this.overflow = false;
               }

               // Example: 200 px of text in a 100 px cell gives half the excess as 50; with 30 px
               // free on the left, offsetX moves left by 30.
               this.offsetX -= Math.min(leftSpace, (this.contentWidth - this.textWidthPx) / 2);
               break;
            }

            // Alignment codes 257 and 1792 spill to the right over blank cells only; once the
            // gained width covers the text, no split is needed and the method returns.
            if (this.style.getHorizontalAlignment() == 257 || this.style.getHorizontalAlignment() == 1792) {
               for(int neighbour = index + 1; neighbour < this.context.cells.size(); ++neighbour) {
                  PageContext right = (PageContext)this.context.cells.get(neighbour);
                  if (!right.isBlank()) {
                     break;
                  }

                  available += right.textWidthPx;
                  if (available >= this.contentWidth) {
                     return;
                  }

                  if (handled == 0) {
                     handled = 1;
                     this.overflow = false;
                  }
               }
            }

            // When the only cell after this one is the row's last and is blank, the text is
            // treated as fitting completely.
            if (index + 1 == this.context.cells.size() - 1) {
               PageContext next = (PageContext)this.context.cells.get(index + 1);
               if (next.isBlank()) {
                  available = this.contentWidth;
               }
            }
            break;
         case 2:
            return;
         // Mode 3 spills to the right over any cells, marking them skipLayout and, in
         // hidden-column mode 1, removing zero-width ones from the shared list, with neighbour
         // decremented so the next cell is not skipped.
         case 3: {
            int spanned = this.textWidthPx;

            for(int neighbour = index + 1; neighbour < this.context.cells.size(); ++neighbour) {
               PageContext right = (PageContext)this.context.cells.get(neighbour);
               if (right.textWidthPx == 0 && this.context.page.context.options.getHiddenColumnMode() == 1) {
                  this.context.cells.remove(neighbour--);
               } else {
                  right.skipLayout = true;
                  spanned += right.textWidthPx;
                  if (spanned >= this.contentWidth) {
                     return;
                  }
               }
            }

            return;
         }
         default:
            break;
         }

         // The remaining steps run only when the borrowed room still falls short of the text
         // width.
         if (available >= this.contentWidth) {
            return;
         }

         if (handled == 0) {
            this.overflow = true;
         }

         if (this.richRuns != null) {
            this.splitRichRuns(available);
         } else {
            // Single-line text with codes 257 or 1792 that gained no room is left whole and simply
            // overflows.
            if ((this.style.getHorizontalAlignment() == 257 || this.style.getHorizontalAlignment() == 1792) && available == this.textWidthPx && !this.renderedText.contains("\n")) {
               return;
            }

            Separators measurer = this.context.textMeasurer;
            String[] parts;
            if (this.style.getHorizontalAlignment() == 1802) {
               // One extra pixel is allowed at the split point; centred splits yield left, middle
               // and right pieces.
               parts = measurer.splitCentered(this.style.getFontOrNull(), this.renderedText, available + 1, leftSpace, rightSpace);
               if (parts != null) {
                  this.leftPart = parts[0];
                  this.renderedText = parts[1];
                  this.rightPart = parts[2];
               }
            } else {
               // For other alignments the second piece goes to the left for 259 and to the right
               // otherwise.
               parts = measurer.split(this.style.getFontOrNull(), this.renderedText, available + 1, this.style.getHorizontalAlignment());
               if (parts != null) {
                  this.renderedText = parts[0];
                  if (this.style.getHorizontalAlignment() == 259) {
                     this.leftPart = parts[1];
                  } else {
                     this.rightPart = parts[1];
                  }
               }
            }
         }

         return;
      }
      case 255:
         return;
      default:
         return;
      }
   }

   /**
    * Also true when the column is narrower than the digit "1", so even a single character cannot
    * be shown.
    */
   boolean isOverflowing() throws Exception {
      return this.overflow || this.textWidthPx < this.context.page.context.getTextMeasurer().measure(this.style, "1");
   }

   /**
    * Adds run widths until the first run that crosses the limit. That run is cut with the measurer
    * at the width of the preceding runs, its tail moves into wrappedRuns with the same font, and
    * every later run follows; if it is the first run, it moves whole.
    */
   private void splitRichRuns(int available) throws Exception {
      Separators measurer = this.context.textMeasurer;
      int total = 0;
      int index = 0;

      while(index < this.richRuns.size()) {
         FontRun run = (FontRun)this.richRuns.get(index);
         total += run.width;
         if (total > available) {
            int before = total - run.width;
            this.wrappedRuns = new ArrayList();
            String[] parts;
            if (before > 0) {
               parts = measurer.split(this.style.getFontOrNull(), run.text, before, this.style.getHorizontalAlignment());
               String head = run.text;
               String tail = null;
               if (parts != null) {
                  head = parts[0];
                  tail = parts[1];
               }

               run.text = head;
               FontRun rest = new FontRun();
               rest.text = tail;
               rest.font = run.font;
               ListUtil.add(this.wrappedRuns, rest);
               ++index;
            } else {
               ListUtil.add(this.wrappedRuns, run);
               this.richRuns.remove(index);
            }

            while(index < this.richRuns.size()) {
               ListUtil.add(this.wrappedRuns, this.richRuns.get(index));
               this.richRuns.remove(index);
            }
            break;
         }

         ++index;
      }

   }

   /**
    * Runs only for text values that are not shrink-to-fit. Rich runs get their width stored on
    * each run and summed; plain text uses the widest line. contentWidth is accumulated, so this
    * runs once per layout.
    */
   private void measureText() throws Exception {
      if (this.cell != null) {
         if (this.valueType == 8) {
            if (!this.style.isShrinkToFit()) {
               Separators measurer = this.context.textMeasurer;
               int index;
               if (this.cell.hasRichText()) {
                  ArrayList runs = this.cell.getRichRuns();

                  for(index = 0; index < runs.size(); ++index) {
                     FontRun run = (FontRun)runs.get(index);
                     run.width = measurer.measureRun(run.font, run.text);
                     this.contentWidth += run.width;
                  }
               } else if (!StringHelper.isNullOrEmpty(this.renderedText)) {
                  if (this.renderedText.indexOf(10) != -1) {
                     String[] lines = StringHelper.split(this.renderedText, '\n');

                     for(index = 0; index < lines.length; ++index) {
                        int lineWidth = measurer.measure(this.style, lines[index]);
                        if (lineWidth > this.contentWidth) {
                           this.contentWidth = lineWidth;
                        }
                     }
                  } else {
                     this.contentWidth = measurer.measure(this.style, this.renderedText);
                  }

               }
            }
         }
      }
   }

   // Binds the merge area covering this column and collects the borders of its edges
   private void resolveMerges() {
      ArrayList areas = this.context.mergeAreas;
      Worksheet3 sheet = this.context.page.getSheet();
      int index = 0;

      while(index < areas.size()) {
         MergeArea area = (MergeArea)areas.get(index);
         Band range = area.range;
         if (this.col < range.startColumn) {
            break;
         }

         if (this.col > range.endColumn) {
            // Removal and the index adjustment cancel out, so the loop next examines the area that
            // moved into this position.
            areas.remove(index--);
            ++index;
            continue;
         }

         this.mergeArea = area;
         this.colSpan = range.endColumn - range.startColumn + 1;
         if (this.inMergeArea()) {
            this.rowSpan = range.endRow - range.startRow + 1;
            this.colSpan = range.endColumn - range.startColumn + 1;
            boolean needsBorder = false;
            // A merge over several rows and columns whose own side-8 border is drawn must end up
            // with a border; if no shared border is found, one is suppressed below.
            if (this.rowSpan > 1 && this.colSpan > 1) {
               ScalingAwareElement ownBorder = this.style.getBordersOrNull() == null ? null : this.style.getBorders().getBorder(8);
               if (ownBorder != null && ownBorder.getLineStyle() != 0) {
                  needsBorder = true;
               }
            }

            Worksheet cells = sheet.getCellCollection();
            ScalingAwareElement fillCandidate = null;
            int entryIndex = this.context.rowEntryIndex;

            // Every row of the right column must show a visible side-2 border; the first one found
            // becomes the candidate, and any gap discards it. Row entries after the current row
            // are fetched with a running index that moves forward only when an entry is found.
            for(int rowIndex = range.startRow; rowIndex <= range.endRow; ++rowIndex) {
               TableStyleElement cellStyle;
               if (rowIndex == this.row && range.endColumn == this.col) {
                  cellStyle = this.style;
               } else {
                  CacheEntry entry = rowIndex == this.row ? this.context.rowEntry : this.context.getRowEntry(entryIndex, rowIndex);
                  if (rowIndex != this.row && entry != null && entryIndex != -1) {
                     ++entryIndex;
                  }

                  cellStyle = cells.getStyle(entry, rowIndex, range.endColumn, false);
               }

               if (!hasVisibleBorder(cellStyle, 2)) {
                  fillCandidate = null;
                  break;
               }

               if (fillCandidate == null) {
                  fillCandidate = cellStyle.getBorders().getBorder(2);
               }
            }

            CacheEntry lastEntry = range.endRow == range.startRow ? this.context.rowEntry : this.context.getRowEntry(entryIndex, range.endRow);
            ScalingAwareElement borderCandidate = null;
            int nextPending = 1;
            CacheEntry nextEntry = null;

            // Walks the bottom row from right to left; a cell without a visible side-8 border is
            // tolerated once a candidate exists if the cell below shows a visible side-4 border.
            // The row-below entry is fetched at most once.
            for(int columnIndex = range.endColumn; columnIndex >= range.startColumn; --columnIndex) {
               TableStyleElement cellStyle;
               if (columnIndex == this.col && range.endRow == this.row) {
                  cellStyle = this.style;
               } else {
                  cellStyle = cells.getStyle(lastEntry, range.endRow, columnIndex, false);
               }

               if (hasVisibleBorder(cellStyle, 8)) {
                  if (borderCandidate == null) {
                     borderCandidate = cellStyle.getBorders().getBorder(8);
                  }
               } else {
                  if (borderCandidate == null) {
                     break;
                  }

                  if (nextPending != 0) {
                     nextEntry = this.context.getRowEntry(entryIndex, range.endRow + 1);
                     nextPending = 0;
                  }

                  if (!hasVisibleBorder(cells.getStyle(nextEntry, range.endRow + 1, columnIndex, false), 4)) {
                     break;
                  }
               }
            }

            // The candidate is kept only when it differs from the cell's own side-2 border, by
            // identity and by equals, so no redundant border is emitted.
            if (fillCandidate != null && fillCandidate.getLineStyle() != 0) {
               ScalingAwareElement ownBorder = this.style.getBordersOrNull() == null ? null : this.style.getBorders().getBorder(2);
               if (ownBorder == null || ownBorder != fillCandidate && !ownBorder.equals(fillCandidate)) {
                  this.fill = fillCandidate;
               }
            }

            // A border of side 8 with line style 0 is created so the merged block does not show
            // the cell's own border there.
            if (needsBorder && borderCandidate == null) {
               this.border = new ScalingAwareElement(this.style.getBordersOrNull(), 8);
               this.border.setLineStyle(0);
            } else if (borderCandidate != null && borderCandidate.getLineStyle() != 0) {
               ScalingAwareElement ownBorder = this.style.getBordersOrNull() == null ? null : this.style.getBorders().getBorder(8);
               if (ownBorder == null || ownBorder != borderCandidate && !ownBorder.equals(borderCandidate)) {
                  this.border = borderCandidate;
               }
            }
         }

         areas.remove(index--);
         break;
      }
   }

   // True when the border on the given side is drawn and not white
   private static boolean hasVisibleBorder(TableStyleElement style, int side) {
      ModuleMapper borders = style.getBordersOrNull();
      if (borders == null) {
         return false;
      } else {
         ScalingAwareElement border = borders.getBorder(side);
         return border.getLineStyle() != 0 && (border.getColor().toArgb() & 16777215) != 16777215;
      }
   }

   /**
    * Style indices -1 and 15 are returned unchanged. clearBorders takes precedence over
    * trimBorders, and rotation 90 with wrapping moves the vertical alignment into a horizontal
    * one. Any change adds a new copy to the style pool and marks its index in usedStyles, so each
    * such call creates a new pool entry.
    */
   int resolveStyleIndex(boolean trimBorders, boolean clearBorders) {
      if (this.styleIndex != -1 && this.styleIndex != 15) {
         int originalIndex = this.styleIndex;
         DocumentContext2 workbook = this.context.page.getSheet().workbookSheets;
         StylePool pool = workbook.getStylePool();
         TableStyleElement copy = null;
         if (clearBorders && this.style.hasBorders()) {
            copy = new TableStyleElement(workbook);
            copy.copyFrom(this.style, null);
            copy.getBorders().setLineStyle(0);
            copy.getBorders().setColor(Brush.getEmpty());
         } else if (trimBorders && this.style.hasBorders()) {
            copy = new TableStyleElement(workbook);
            copy.copyFrom(this.style, null);
            if (this.borderTop) {
               copy.getBorders().getBorder(4).setLineStyle(0);
            }

            if (this.borderLeft) {
               copy.getBorders().getBorder(1).setLineStyle(0);
            }

            if (this.borderBottom) {
               copy.getBorders().getBorder(2).setLineStyle(0);
            }
         }

         if (this.style.getRotation() == 90 && this.style.isTextWrapped()) {
            if (copy == null) {
               copy = new TableStyleElement(workbook);
               copy.copyFrom(this.style, null);
            }

            if (this.style.getVerticalAlignment() == 528) {
               copy.setHorizontalAlignment(257);
            } else if (this.style.getVerticalAlignment() == 512) {
               copy.setHorizontalAlignment(259);
            }

            copy.setVerticalAlignment(528);
         }

         if (copy != null) {
            int newIndex = pool.add(copy);
            BitFlags usedStyles = this.context.page.context.usedStyles;
            if (usedStyles != null && newIndex < usedStyles.getLength()) {
               usedStyles.set(newIndex, true);
            }

            return newIndex;
         } else {
            return this.styleIndex;
         }
      } else {
         return this.styleIndex;
      }
   }

   void attachDrawings() {
      ArrayList pending = this.context.drawings;

      for(int index = 0; index < pending.size(); ++index) {
         TextBody drawing = (TextBody)pending.get(index);
         // Drawings whose anchor column falls inside this cell's span move from the shared list to
         // this cell; index-- keeps the loop on the element that shifted into the removed slot.
         if (drawing.getColumn() >= this.col && drawing.getColumn() < this.col + this.colSpan) {
            if (this.drawings == null) {
               this.drawings = new ArrayList();
            }

            ListUtil.add(this.drawings, drawing);
            pending.remove(index--);
         }
      }

   }

   /**
    * Only formulas that start with =HYPERLINK( are parsed. The arguments up to the first ')' are
    * split on commas; a quoted argument loses its first and last character, and a cell reference
    * is replaced by that cell's text. Example: "a","b" gives target a and display text b. An
    * unresolved reference drops the whole link.
    */
   void parseHyperlink() {
      String text = this.formula;
      if (text.startsWith("=HYPERLINK(")) {
         int end = text.indexOf(41);
         int start = "=HYPERLINK(".length();
         String arguments = text.substring(start, start + (end - start));
         String[] parts = StringHelper.split(arguments, ',');
         this.hyperlink = new HyperlinkInfo();
         if (RenderUtil.isCellReference(parts[0])) {
            String target = this.resolveLinkTarget(parts[0]);
            if (target == null) {
               this.hyperlink = null;
               return;
            }

            this.hyperlink.target = target.trim();
         } else {
            this.hyperlink.target = parts[0].substring(1, 1 + (parts[0].length() - 2));
         }

         if (parts.length > 1) {
            if (RenderUtil.isCellReference(parts[1])) {
               String displayText = this.resolveLinkTarget(parts[1]);
               if (displayText == null) {
                  this.hyperlink = null;
                  return;
               }

               this.hyperlink.setDisplayText(displayText);
            } else {
               this.hyperlink.setDisplayText(parts[1].substring(1, 1 + (parts[1].length() - 2)));
            }
         }
      }

   }

   /**
    * Links are expected in column order: scanning stops at the first link starting after this
    * column, links ending before it are removed, and the last link covering the column is kept.
    */
   void attachHyperlinks() {
      ArrayList hyperlinks = this.context.hyperlinks;

      for(int index = 0; index < hyperlinks.size(); ++index) {
         HyperlinkInfo link = (HyperlinkInfo)hyperlinks.get(index);
         Band range = link.getRange();
         if (this.col < range.startColumn) {
            break;
         }

         if (this.col > range.endColumn) {
            hyperlinks.remove(index--);
         } else {
            this.hyperlink = link;
         }
      }

      if (hyperlinks.size() == 0) {
         hyperlinks = null;
      }

      // hasLink is set only when the linked cell's font is not underlined (underline 0).
      if (this.hyperlink != null && this.style != null && this.style.getFontOrNull() != null && this.style.getFont().getUnderline() == 0) {
         this.hasLink = true;
      }

   }

   /**
    * Decides whether this cell and the next can use one combined style. Results for a pair of
    * style indices and the blank flag are cached per render; NONE records success with no fill, so
    * a later hit leaves this.fill as it was. Equal styles on non-blank cells need no fill, only
    * plain text layout.
    */
   private boolean canShareStyle(PageContext other, boolean blank) {
      if (this.valueUnresolved) {
         if (!other.valueUnresolved) {
            return false;
         } else {
            return this.buildFill(other.style, blank);
         }
      } else if (this.styleIndex == other.styleIndex && !blank) {
         return this.isPlainText();
      } else {
         String key = this.styleIndex + "_" + other.styleIndex + "_" + blank;
         HashMap cache = this.context.page.context.fillCache;
         ScalingAwareElement cached = TypeCast.cast(cache.get(key), ScalingAwareElement.class);
         if (cached != null) {
            if (cached != NONE) {
               this.fill = cached;
            }

            // On a cache hit the pairing is still refused when the other cell is unresolved, or
            // when this cell has a fill while the other has no drawn side-2 border.
            if (other.valueUnresolved) {
               return false;
            } else if (this.fill != null && (!other.style.hasBorders() || other.style.getBorders().getBorder(2).getLineStyle() == 0)) {
               return false;
            } else {
               return true;
            }
         } else if (this.buildFill(other.style, blank)) {
            cache.put(key, this.fill == null ? NONE : this.fill);
            return true;
         } else {
            return false;
         }
      }
   }

   /**
    * Plain text means not shrink-to-fit, alignment not 1821, rotation 0, and wrapping only
    * together with alignment 1286.
    */
   private boolean isPlainText() {
      if (this.style.isShrinkToFit()) {
         return false;
      } else if (this.style.getHorizontalAlignment() == 1821) {
         return false;
      } else if (this.style.isTextWrapped() && this.style.getHorizontalAlignment() != 1286) {
         return false;
      } else if (this.style.getRotation() != 0) {
         return false;
      } else {
         return true;
      }
   }

   /**
    * Non-blank cells must pass the same plain-text tests as isPlainText. Blank pairs also need no
    * fill yet and a blank match; then both style matches must hold, and the value match is skipped
    * for unresolved cells. Success stores the builder's fill.
    */
   private boolean buildFill(TableStyleElement otherStyle, boolean blank) {
      if (!blank) {
         if (this.style.isShrinkToFit()) {
            return false;
         }

         if (this.style.getHorizontalAlignment() == 1821) {
            return false;
         }

         if (this.style.isTextWrapped() && this.style.getHorizontalAlignment() != 1286) {
            return false;
         }

         if (this.style.getRotation() != 0) {
            return false;
         }
      }

      FillBuilder builder = new FillBuilder(this.context.page.context.getFillContext(), this.style, otherStyle);
      builder.hasEntry = this.context.findEntry(this.row, this.col, false) != null;
      if (blank) {
         if (this.fill != null) {
            return false;
         }

         if (!builder.matchesBlank()) {
            return false;
         }
      }

      if (!builder.matches()) {
         return false;
      } else {
         if (!this.valueUnresolved && !builder.matchesValue()) {
            return false;
         } else {
            this.fill = builder.createFill();
            return true;
         }
      }
   }

   /**
    * Value types 2, 4 and 16 never combine. Covered merge cells combine only with other covered
    * cells, and any other merge prevents it. A blank cell can join a blank neighbour with the same
    * zero or non-zero width when their styles share; a text cell can extend over a blank one when
    * its text fits (or alignment is 1286) and the styles share.
    */
   boolean canSpillInto(PageContext other) {
      switch(this.valueType) {
      case 2:
      case 4:
      case 16:
         return false;
      default:
         if (this.isCoveredByMerge()) {
            return other.isCoveredByMerge();
         } else if (other.isCoveredByMerge()) {
            return false;
         } else if (!this.hasMergeArea() && !other.hasMergeArea()) {
            if (this.context.page.context.options.getSpanMode() == 1) {
               return false;
            } else if (this.context.page.context.options.getOverflowMode() == 1) {
               return false;
            } else {
               if (this.isBlank()) {
                  if (!other.isBlank()) {
                     return false;
                  }

                  if (this.context.page.context.options.isKeepBlankCells()) {
                     return false;
                  }

                  if ((this.textWidthPx == 0) ^ other.textWidthPx == 0) {
                     return false;
                  }

                  if (this.canShareStyle(other, true)) {
                     return true;
                  }
               } else if (!other.isBlank()) {
                  return false;
               }

               if (this.textWidthPx == 0 && other.textWidthPx != 0) {
                  return false;
               } else {
                  switch(this.context.page.context.options.getOverflowMode()) {
                  case 1:
                  case 4:
                     return false;
                  default:
                     if (this.textWidthPx > this.contentWidth && this.style.getHorizontalAlignment() != 1286) {
                        return false;
                     } else if (this.valueType != 8) {
                        return false;
                     } else {
                        return !this.canShareStyle(other, false) ? false : true;
                     }
                  }
               }
            }
         } else {
            return false;
         }
      }
   }

   boolean hasDrawable() {
      // True for the first column, for cells carrying drawings and for cells spanning more than
      // one row.
      return this.col == 0 || this.drawings != null || this.rowSpan > 1;
   }

   boolean hasAnyLink() {
      return this.hyperlink != null || this.comment != null || this.note != null;
   }

   /**
    * Subtracts one point when the cell has any top or bottom border. It shares the cache with
    * getHeight, so whichever method runs first fixes the value.
    */
   double getBaseHeight() {
      if (this.cachedHeight < 0.0D) {
         this.cachedHeight = this.measureRowHeight();
         if (this.cell != null && this.getBorderWidth() > 0) {
            --this.cachedHeight;
         }
      }

      return this.cachedHeight;
   }

   double getHeight(boolean subtractBorders) {
      if (this.cachedHeight < 0.0D) {
         this.cachedHeight = this.measureRowHeight();
         if (this.cell != null && subtractBorders) {
            int borderWidth = this.getBorderWidth();
            // The border width in pixels is converted to points at 96 DPI before it is subtracted.
            this.cachedHeight -= RenderUtil.toPoints(96, borderWidth);
         }
      }

      return this.cachedHeight;
   }

   double getPaddedHeight() {
      return this.getHeight(true);
   }

   /**
    * Despite its name, returns the pixel height of the rows from saveDepth through the cell's row
    * span.
    */
   int getSpanWidth() {
      int lastRow = this.context.saveDepth + this.rowSpan - 1;
      Worksheet3 sheet = this.context.page.getSheet();
      return sheet.getCellCollection().getCellStore().rowHeights.getPixelHeight(this.context.saveDepth, lastRow);
   }

   boolean hasDrawings() {
      return this.drawings != null && this.drawings.size() > 0;
   }

   /**
    * A merged cell yields its address, ':' and the address of its bottom-right cell; other cells
    * yield just their address.
    */
   String getRangeText() {
      if (this.hasMergeArea()) {
         String end = CellAddressFormatter.getAddress(this.row + this.rowSpan - 1, this.col + this.colSpan - 1);
         return this.address + ":" + end;
      } else {
         return this.address;
      }
   }

   /**
    * Sums the stored heights of the spanned rows starting at the context's saveDepth row.
    */
   private double measureRowHeight() {
      int lastRow = this.context.saveDepth + this.rowSpan - 1;
      Worksheet3 sheet = this.context.page.getSheet();
      return sheet.getCellCollection().getCellStore().rowHeights.getHeight(this.context.saveDepth, lastRow);
   }

   /**
    * Adds the line widths of border sides 4 and 8.
    */
   private int getBorderWidth() {
      ModuleMapper borders = this.style.getBorders();
      int firstLine = borders.getBorder(4).getLineStyle();
      int secondLine = borders.getBorder(8).getLineStyle();
      return RenderUtil.getLineWidth(firstLine) + RenderUtil.getLineWidth(secondLine);
   }

   /**
    * True only when the cell font is right-to-left and at least one rich run uses a font that is
    * not, i.e. the text mixes directions.
    */
   boolean hasRtlRuns() {
      if (this.richRuns != null && this.style.getFont().isRtl()) {
         for(int index = 0; index < this.richRuns.size(); ++index) {
            FontRun run = (FontRun)this.richRuns.get(index);
            if (!run.font.isRtl()) {
               return true;
            }
         }

         return false;
      } else {
         return false;
      }
   }

   // Tracks the largest and smallest value over the visited cells
   private class ValueRange implements InstructionListener {
      private final CellCopyData scratch = new CellCopyData();
      int max = 0;
      int min = 0;

      @Override
      public boolean visit(CellBlock block, int index) {
         int value = (int)block.getValue(index, this.scratch, 5).rowCount();
         if (value > this.max) {
            this.max = value;
         } else if (value < this.min) {
            this.min = value;
         }

         return false;
      }
   }
}
