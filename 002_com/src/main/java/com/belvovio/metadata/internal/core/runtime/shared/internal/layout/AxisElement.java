/*
 * Walks a tree of layout areas from a page cell down through regions, boxes, blocks, lines, table
 * cells and inline segments, while tracking where the next piece goes. The horizontal offset lives
 * in currentX and the vertical offset lives in positionTracker, whose push and pop save and
 * restore the position around nested content. The base class only moves these coordinates.
 * Subclasses draw through renderFragment, finishRender, renderBlockBox and renderPrimitive, and
 * can react in onBoxStart and onBlockStart. For each box, renderBox resets the origin, opens a
 * fragment, renders the box's content and then calls finishRender, so the two calls always come in
 * pairs.
 */
package com.belvovio.metadata.internal.core.runtime.shared.internal.layout;

import com.belvovio.metadata.internal.core.runtime.shared.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.core.runtime.shared.exceptions.InvalidOperationException2;
import com.belvovio.metadata.internal.core.runtime.shared.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.core.runtime.shared.internal.inline.Anchor;
import com.belvovio.metadata.internal.core.runtime.shared.internal.inline.Frame;
import com.belvovio.metadata.internal.core.runtime.shared.internal.inline.Kern;
import com.belvovio.metadata.internal.core.runtime.shared.internal.inline.Label;
import com.belvovio.metadata.internal.core.runtime.shared.internal.inline.Marker;
import com.belvovio.metadata.internal.core.runtime.shared.internal.inline.Positioned;
import com.belvovio.metadata.internal.core.runtime.shared.internal.inline.RepeatedRuns;
import com.belvovio.metadata.internal.core.runtime.shared.internal.inline.Scalable;
import com.belvovio.metadata.internal.core.runtime.shared.internal.inline.Segment;
import com.belvovio.metadata.internal.core.runtime.shared.internal.inline.Sequence;
import com.belvovio.metadata.internal.core.runtime.shared.internal.inline.Spacer;
import com.belvovio.metadata.internal.core.runtime.shared.internal.inline.SpacingInfo;
import com.belvovio.metadata.internal.core.runtime.shared.internal.inline.TextRun;
import com.belvovio.metadata.internal.core.runtime.shared.internal.lang.TypeConverter;
import com.belvovio.metadata.internal.core.runtime.shared.internal.transform.Matrix;
import com.belvovio.metadata.internal.core.runtime.shared.internal.values.AnnotationRef;
import com.belvovio.metadata.internal.core.runtime.shared.internal.pages.Cell;
import com.belvovio.metadata.internal.core.runtime.shared.internal.items.CultureProvider;
import com.belvovio.metadata.internal.core.runtime.shared.internal.io.SeekableStream;
import com.belvovio.metadata.internal.core.runtime.shared.internal.area.Annotation;
import com.belvovio.metadata.internal.core.runtime.shared.internal.area.Band;
import com.belvovio.metadata.internal.core.runtime.shared.internal.area.Block;
import com.belvovio.metadata.internal.core.runtime.shared.internal.area.Break;
import com.belvovio.metadata.internal.core.runtime.shared.internal.area.DataPoint3;
import com.belvovio.metadata.internal.core.runtime.shared.internal.area.DocumentPart;
import com.belvovio.metadata.internal.core.runtime.shared.internal.area.Element;
import com.belvovio.metadata.internal.core.runtime.shared.internal.area.Fragment;
import com.belvovio.metadata.internal.core.runtime.shared.internal.area.Group;
import com.belvovio.metadata.internal.core.runtime.shared.internal.area.Header;
import com.belvovio.metadata.internal.core.runtime.shared.internal.area.Line;
import com.belvovio.metadata.internal.core.runtime.shared.internal.area.NodeGroup;
import com.belvovio.metadata.internal.core.runtime.shared.internal.area.PortionFormat;
import com.belvovio.metadata.internal.core.runtime.shared.internal.area.Row;
import com.belvovio.metadata.internal.core.runtime.shared.internal.area.Skip;
import com.belvovio.metadata.internal.core.runtime.shared.internal.area.Table;
import com.belvovio.metadata.internal.core.runtime.shared.internal.area.TableCell;
import com.belvovio.metadata.internal.core.runtime.shared.internal.geometry.RectF;
import com.belvovio.metadata.internal.core.runtime.shared.internal.util.AnnotationFactory;
import com.belvovio.metadata.internal.core.runtime.shared.internal.util.StringUtil;
import com.belvovio.metadata.internal.core.runtime.shared.internal.agent.UserAgent;
import com.belvovio.metadata.internal.core.runtime.shared.ms.System.Xml.XmlDocumentModel;

public abstract class AxisElement implements ModuleContext {
   protected UserAgent userAgent = null;
   /**
    * Vertical position in the current coordinate frame, used as a save/restore stack around nested
    * areas.
    */
   protected PositionTracker positionTracker = new PositionTracker(0);
   /**
    * Horizontal offset in the current frame; each step that consumes width adds to it, and callers
    * restore it after nested content.
    */
   protected int currentX = 0;
   /**
    * Content start of the node list being rendered, set again around each child block.
    */
   protected int baseX = 0;
   protected Cell currentElement;
   /**
    * Replaced for every block in renderNode, falling back to defaultStyle when the block has no
    * style trait.
    */
   protected AnnotationRef currentStyle = AnnotationFactory.create(StringUtil.parse(9, "AUTO"));
   protected static final AnnotationRef defaultStyle = AnnotationFactory.create(StringUtil.parse(9, "AUTO"));
   /**
    * Non-null only while the Break content of a box is being rendered.
    */
   protected DataPoint3 currentBox;
   /**
    * Non-zero only while renderSkip renders a segment whose own level is non-zero.
    */
   protected int currentLevel = 0;

   public AxisElement(UserAgent userAgent) {
      this.userAgent = userAgent;
   }

   @Override
   public UserAgent getUserAgent() {
      return this.userAgent;
   }

   @Override
   public abstract String getRendererName();

   @Override
   public void checkContext(SeekableStream stream) {
      // The stream is not inspected; only the user agent has to be present.
      if (this.userAgent == null) {
         throw new InvalidOperationException2("FOUserAgent has not been set on Renderer");
      }
   }

   @Override
   public void reset() {
   }

   @Override
   public final boolean isSupported() {
      // Declared final, so this returns false for every subclass.
      return false;
   }

   @Override
   public void visitPage(CultureProvider page) {
   }

   @Override
   public void visitSection(Band section) {
   }

   protected final Cell getCurrentElement() {
      return this.currentElement;
   }

   @Override
   public final void visitDocument(Cell doc) {
   }

   @Override
   public void visitElement(Element elem) {
   }

   @Override
   public void renderElement(Cell parent) {
      // currentElement is visible through getCurrentElement only for the duration of this call;
      // the finally clears it even when rendering throws.
      this.currentElement = parent;

      try {
         this.renderChildren(parent.getPageContent());
      } finally {
         this.currentElement = null;
      }

   }

   protected final void renderChildren(NodeGroup children) {
      // Regions are looked up in the fixed key order 57, 61, 59, 56, 58, and absent ones are
      // skipped; because renderBox resets the coordinates, this order only decides the drawing
      // sequence.
      DataPoint3 region = children.getRegion(57);
      if (region != null) {
         this.renderBox(region);
      }

      region = children.getRegion(61);
      if (region != null) {
         this.renderBox(region);
      }

      region = children.getRegion(59);
      if (region != null) {
         this.renderBox(region);
      }

      region = children.getRegion(56);
      if (region != null) {
         this.renderBox(region);
      }

      region = children.getRegion(58);
      if (region != null) {
         this.renderBox(region);
      }

   }

   protected void renderBox(DataPoint3 box) {
      // Each box starts at position 0 and currentX 0, so everything inside it is relative to the
      // fragment opened two lines below.
      this.positionTracker.setPosition(0);
      this.currentX = 0;
      DocumentPart content = box.getContent();
      this.onBoxStart(box);
      this.renderFragment(content.getFragment(), box.getClipRectangle().copy());
      // Content of region class 58 is cast to Break and rendered through its parts, with
      // currentBox exposed for that call only; any other class renders its item list.
      if (content.getRegionClass() == 58) {
         this.currentBox = box;
         this.renderBreak((Break)content);
         this.currentBox = null;
      } else {
         this.renderContent(content);
      }

      // Closes the fragment opened by renderFragment above.
      this.finishRender();
   }

   protected abstract void renderFragment(Fragment fragment, RectF clip);

   protected abstract void finishRender();

   protected void onBoxStart(DataPoint3 box) {
   }

   protected final void renderContent(DocumentPart content) {
      this.renderNodeList((Block)null, content.getItems());
   }

   protected final void renderBreak(Break breakArea) {
      // A break's parts render in the order header, annotation, table, row, and any part that is
      // null is skipped.
      Header header = breakArea.getHeader();
      if (header != null) {
         this.renderHeader(header);
      }

      Annotation annotation = breakArea.getAnnotation();
      if (annotation != null) {
         this.renderAnnotation(annotation);
      }

      Table table = breakArea.getTable();
      if (table != null) {
         this.renderTable(table);
      }

      Row row = breakArea.getRow();
      if (row != null) {
         this.renderRow(row);
      }

   }

   protected void renderAnnotation(Annotation annotation) {
      ItemList children = annotation.getChildAreas();
      if (children != null) {
         this.renderNodeList((Block)null, children);
      }

   }

   protected void renderHeader(Header header) {
      ItemList children = header.getChildAreas();
      if (children != null) {
         this.renderNodeList((Block)null, children);
         // The separator is drawn only when the header has children, and after them.
         Block separator = header.getSeparatorBlock();
         if (separator != null) {
            this.renderNode(separator);
         }
      }

   }

   protected void renderRow(Row row) {
      // The row first moves down by its top offset, then draws its separator before its children,
      // the reverse of the header order.
      this.positionTracker.setPosition(this.positionTracker.getPosition() + row.getTop());
      ItemList children = row.getChildAreas();
      if (children != null) {
         Block separator = row.getSeparator();
         if (separator != null) {
            this.renderNode(separator);
         }

         this.renderNodeList((Block)null, children);
      }

   }

   protected void renderTable(Table table) {
      Object unused = null;
      ItemList lines = table.getLines();
      // The saved position is restored at the end, so lines move the position only inside this
      // call.
      this.positionTracker.push();
      int lineStart = this.positionTracker.getPosition();
      int savedX = this.currentX;

      for(int lineIndex = 0; lineIndex < lines.size(); ++lineIndex) {
         Line line = (Line)lines.get_Item(lineIndex);
         int level = line.getBidiLevel();
         // A negative bidi level is treated as 0, meaning cells run left to right.
         if (level < 0) {
            level = 0;
         }

         // Odd levels lay cells out right to left. currentX jumps past the whole line and each
         // cell then steps back by its width plus the gap. Example: savedX 0, line width 300, gap
         // 10, cells 100 and 190: currentX becomes 310, the first cell draws at 200 and the second
         // at 0. At an even level they would draw at 0 and 110.
         if ((level & 1) == 1) {
            this.currentX += line.getWidth();
            this.currentX += table.getColumnGap();
         }

         for(int cellIndex = 0; cellIndex < line.getCellCount(); ++cellIndex) {
            TableCell cell = line.getCell(cellIndex);
            if (cell != null) {
               // Every cell starts at the same top, lineStart, whatever the previous cell did to
               // the position.
               this.positionTracker.setPosition(lineStart);
               if ((level & 1) == 1) {
                  this.currentX -= cell.getWidth();
                  this.currentX -= table.getColumnGap();
               }

               this.renderCell(cell);
               if ((level & 1) == 0) {
                  this.currentX += cell.getWidth();
                  this.currentX += table.getColumnGap();
               }
            }
         }

         this.currentX = savedX;
         // The next line starts one line height below this line's start, not at wherever the last
         // cell left the position.
         this.positionTracker.setPosition(lineStart + line.getLineHeight());
         lineStart = this.positionTracker.getPosition();
      }

      this.positionTracker.pop();
   }

   protected void renderCell(TableCell cell) {
      ItemList children = cell.getChildAreas();
      if (children != null) {
         this.renderNodeList((Block)null, children);
      }

   }

   // Hook for block-level traits; subclasses may draw backgrounds or borders here.
   protected void onBlockStart(Block block) {
   }

   protected void renderGroup(Group group, ItemList<PortionFormat> children) {
      // For positioning 2, the group renders in its own fragment with the origin reset to 0,0.
      // Afterwards currentX and the position are restored without adding the group's height, so it
      // takes no room in the flow.
      if (group.getPositioning() == 2) {
         int savedX = this.currentX;
         this.positionTracker.push();
         RectF clip = RectF.EMPTY.copy();
         // The clip is the empty rectangle unless the group is clipped. In that case it is built
         // from the saved X, the current position and the group's width and height, measured
         // before the origin is reset.
         if (group.isClipped()) {
            clip = new RectF(savedX, this.positionTracker.getPosition(), group.getWidth(), group.getHeight());
         }

         Fragment fragment = group.getViewFragment();
         this.currentX = 0;
         this.positionTracker.setPosition(0);
         this.renderFragment(fragment, clip.copy());
         this.onBlockStart(group);
         this.renderNodeList((Block)group, children);
         this.finishRender();
         this.currentX = savedX;
         this.positionTracker.pop();
      } else {
         int savedX = this.currentX;
         this.positionTracker.push();
         this.onBlockStart(group);
         this.renderNodeList((Block)group, children);
         this.currentX = savedX;
         this.positionTracker.pop();
         // In-flow groups advance the position by their allocated height after the saved position
         // is restored.
         this.positionTracker.setPosition(this.positionTracker.getPosition() + group.getAllocatedHeight());
      }

   }

   protected abstract void renderBlockBox(Block block);

   protected void renderNodeList(Block parent, ItemList<PortionFormat> nodes) {
      int savedX = this.currentX;
      // Unless the parent's trait 32 is set, content starts below the parent's border and padding
      // before.
      if (parent != null && parent != null && !parent.getTraitAsBoolean(32)) {
         this.positionTracker.setPosition(this.positionTracker.getPosition() + parent.getBorderAndPaddingBefore());
      }

      this.positionTracker.getPosition();
      int contentX = this.currentX;
      this.baseX = this.currentX;

      // Children that are neither Block nor Skip are ignored, and currentX goes back to savedX
      // after every child.
      for(int index = 0; index < nodes.size(); ++index) {
         Object node = nodes.get_Item(index);
         if (TypeConverter.isInstanceOf(node, Block.class)) {
            // Each block starts at the list's content X plus its own indent offset; the block
            // advances the position itself in renderNode.
            this.currentX = contentX;
            this.currentX += ((Block)node).getIndentOffset();
            this.baseX = contentX;
            this.renderNode((Block)node);
            this.baseX = contentX;
         } else if (TypeConverter.isInstanceOf(node, Skip.class)) {
            Skip skip = (Skip)node;
            if (parent != null) {
               int startOffset = parent.getBorderAndPaddingStart();
               parent.getBorderAndPaddingEnd();
               // Example: content X 50, parent start indent 30, border and padding start 10, line
               // indent 5 puts the skip's line at 75.
               this.currentX += parent.getStartIndent() - startOffset;
            }

            this.currentX += skip.getLineIndent();
            this.renderSkip(skip);
            // The line's allocated height is added here because renderSkip restores the position
            // it started from.
            this.positionTracker.setPosition(this.positionTracker.getPosition() + skip.getAllocatedHeight());
         }

         this.currentX = savedX;
      }

   }

   protected void renderNode(Block block) {
      // Trait 43 sets the style for this block and everything rendered under it until the next
      // block replaces it.
      AnnotationRef style = (AnnotationRef)block.getTrait(43);
      if (style != null) {
         this.currentStyle = style;
      } else {
         this.currentStyle = defaultStyle;
      }

      AnnotationRef startStyle = (AnnotationRef)block.getTrait(46);
      AnnotationRef endStyle = (AnnotationRef)block.getTrait(47);
      ItemList children = block.getChildAreas();
      // A Group without children draws nothing below it. onBlockStart runs unless its area class
      // is 57, and the group still reserves its allocated height.
      if (TypeConverter.isInstanceOf(block, Group.class)) {
         if (children != null) {
            this.renderGroup((Group)block, children);
         } else {
            if (block.getAreaClass() != 57) {
               this.onBlockStart(block);
            }

            this.positionTracker.setPosition(this.positionTracker.getPosition() + block.getAllocatedHeight());
         }
      } else if (block.getTraitAsBoolean(31)) {
         // When trait 31 is set, the whole block is handed to the subclass, and the base class
         // moves no coordinates for it.
         this.renderBlockBox(block);
      } else {
         int savedX = this.currentX;
         this.positionTracker.push();
         // The block's X offset, Y offset and space before apply only until the pop below.
         this.currentX += block.getXOffset();
         this.positionTracker.setPosition(this.positionTracker.getPosition() + block.getYOffset());
         this.positionTracker.setPosition(this.positionTracker.getPosition() + block.getSpaceBefore());
         this.onBlockStart(block);
         if (children != null) {
            this.renderNodeList(block, children);
         }

         // For positioning 2, only the position is popped and no height is added, so the block
         // takes no room in the flow. currentX is left as is here, and renderNodeList restores it
         // after each child.
         if (block.getPositioning() == 2) {
            this.positionTracker.pop();
         } else {
            this.currentX = savedX;
            this.positionTracker.pop();
            this.positionTracker.setPosition(this.positionTracker.getPosition() + block.getAllocatedHeight());
         }
      }

   }

   protected void renderSkip(Skip skip) {
      ItemList segments = skip.getSegments();
      // Space before applies only inside this call; the pop at the end hands height accounting
      // back to renderNodeList.
      this.positionTracker.push();
      this.positionTracker.setPosition(this.positionTracker.getPosition() + skip.getSpaceBefore());
      int level = skip.getBidiLevel();
      // Even levels and negative levels start at the left offset. Odd levels start at the right
      // offset and move further left by any amount the segments overflow the line. Example: right
      // offset 20, segments totalling 120 on a line of width 100 leave a net shift of 0.
      if (level >= 0) {
         if ((level & 1) == 0) {
            this.currentX += skip.getLeftOffset();
         } else {
            this.currentX += skip.getRightOffset();
            int overflow = measureTail(skip);
            if (overflow > 0) {
               this.currentX -= overflow;
            }
         }
      } else {
         this.currentX += skip.getLeftOffset();
      }

      int size = segments.size();

      for(int index = 0; index < size; ++index) {
         Segment segment = (Segment)segments.get_Item(index);
         // currentLevel is set only around segments with a non-zero level, and the finally resets
         // it to 0 even if rendering throws.
         if (segment.level != 0) {
            this.currentLevel = segment.level;

            try {
               this.renderItem(segment);
            } finally {
               this.currentLevel = 0;
            }
         } else {
            this.renderItem(segment);
         }
      }

      this.positionTracker.pop();
   }

   // Total width of the segments minus the width of the line itself.
   private static int measureTail(Skip skip) {
      ItemList segments = skip.getSegments();
      int total = 0;
      int size = segments.size();

      for(int index = 0; index < size; ++index) {
         Segment segment = (Segment)segments.get_Item(index);
         total += segment.getWidth();
      }

      // Example: segments of 40 and 70 on a line of width 100 give 10. A shorter run gives a
      // negative value, which renderSkip ignores.
      return total - skip.getWidth();
   }

   protected void renderItem(Segment segment) {
      // The checks run in this order and the first matching type wins. A segment matching none of
      // them draws nothing and does not move currentX.
      if (TypeConverter.isInstanceOf(segment, Sequence.class)) {
         this.renderSequence((Sequence)segment);
      } else if (TypeConverter.isInstanceOf(segment, TextRun.class)) {
         this.renderTextRun((TextRun)segment);
      } else if (TypeConverter.isInstanceOf(segment, Kern.class)) {
         this.renderKern((Kern)segment);
      } else if (TypeConverter.isInstanceOf(segment, Scalable.class)) {
         this.renderGroupBox((Scalable)segment);
      } else if (TypeConverter.isInstanceOf(segment, Frame.class)) {
         this.renderFrame((Frame)segment);
      } else if (TypeConverter.isInstanceOf(segment, SpacingInfo.class)) {
         this.renderSpacing((SpacingInfo)segment);
      } else if (TypeConverter.isInstanceOf(segment, Positioned.class)) {
         this.renderPositioned((Positioned)segment);
      } else if (TypeConverter.isInstanceOf(segment, Spacer.class)) {
         this.renderSpacer((Spacer)segment);
      }

   }

   protected abstract void renderPrimitive(Segment segment);

   protected void renderSpacing(SpacingInfo spacing) {
      this.renderPrimitive(spacing);
      this.currentX += spacing.getAllocatedWidth();
   }

   protected void renderSpacer(Spacer spacer) {
      // Spacers only consume width; nothing is passed to the subclass to draw.
      this.currentX += spacer.getAllocatedWidth();
   }

   protected void renderSequence(Sequence sequence) {
      ItemList runs = sequence.getRuns();
      int savedX = this.currentX;
      int size = runs.size();

      for(int index = 0; index < size; ++index) {
         Segment run = (Segment)runs.get_Item(index);
         this.renderItem(run);
      }

      // Whatever the runs did to currentX, the sequence ends exactly its allocated width past
      // where it started. Example: start 100 and allocated width 60 always leave currentX at 160.
      this.currentX = savedX + sequence.getAllocatedWidth();
   }

   protected void renderTextRun(TextRun textRun) {
      this.currentX += textRun.getAllocatedWidth();
   }

   protected void renderKern(Kern kern) {
      this.currentX += kern.getAllocatedWidth();
   }

   protected void renderGroupBox(Scalable scalable) {
      int level = scalable.getBidiLevel();
      int remainder = 0;
      int index = 0;
      ItemList runs = scalable.getRuns();
      // The container draws itself before its runs are laid out.
      this.renderPrimitive(scalable);
      int savedX = this.currentX;
      this.positionTracker.push();
      int runsWidth;
      int size;
      // Only RepeatedRuns at an odd level are shifted, by allocated width minus the runs' total
      // width, which pushes the runs to the right end. Example: allocated 200 and runs of 150
      // start the runs 50 further right.
      if (!TypeConverter.isInstanceOf(scalable, RepeatedRuns.class) || (level & 1) == 0) {
         runsWidth = 0;
         remainder = 0;
      } else {
         runsWidth = 0;
         size = runs.size();

         for(int runIndex = 0; runIndex < size; ++runIndex) {
            Segment run = (Segment)runs.get_Item(runIndex);
            runsWidth += run.getAllocatedWidth();
         }

         remainder = scalable.getAllocatedWidth() - runsWidth;
      }

      this.currentX += remainder;
      this.currentX += scalable.getBorderAndPaddingStart() + scalable.getStartSpace();
      this.positionTracker.setPosition(this.positionTracker.getPosition() + scalable.getBlockOffset());
      size = runs.size();

      for(index = 0; index < size; ++index) {
         Segment run = (Segment)runs.get_Item(index);
         this.renderItem(run);
      }

      // Like a sequence, the box always consumes exactly its allocated width, and its block offset
      // is undone by the pop.
      this.currentX = savedX + scalable.getAllocatedWidth();
      this.positionTracker.pop();
   }

   protected void renderFrame(Frame frame) {
      this.renderPrimitive(frame);
      // Only the start border and padding shift the inner primitive horizontally; the block offset
      // applies until the pop.
      this.currentX += frame.getBorderAndPaddingStart();
      this.positionTracker.push();
      this.positionTracker.setPosition(this.positionTracker.getPosition() + frame.getBlockOffset());
      this.renderPrimitive(frame.getInner());
      this.positionTracker.pop();
   }

   protected void renderPositioned(Positioned positioned) {
      PortionFormat content = positioned.getContentArea();
      this.positionTracker.push();
      this.positionTracker.setPosition(this.positionTracker.getPosition() + positioned.getBlockOffset());
      RectF bounds = positioned.getBounds().copy();
      if (TypeConverter.isInstanceOf(content, Label.class)) {
         this.renderLabel((Label)content, bounds.copy());
      } else if (TypeConverter.isInstanceOf(content, Anchor.class)) {
         this.renderAnchor((Anchor)content);
      } else if (TypeConverter.isInstanceOf(content, Marker.class)) {
         this.renderMarker((Marker)content, bounds.copy());
      } else if (TypeConverter.isInstanceOf(content, Frame.class)) {
         this.renderFrame((Frame)content);
      }

      // The wrapper advances by its own allocated width whatever its content type, including
      // content that matches none of the branches.
      this.currentX += positioned.getAllocatedWidth();
      this.positionTracker.pop();
   }

   public void renderLabel(Label label, RectF bounds) {
   }

   public void renderAnchor(Anchor anchor) {
      // The anchor's blocks render as a parentless node list, and both coordinates are restored so
      // they do not move the surrounding line.
      int savedX = this.currentX;
      this.positionTracker.push();
      this.renderNodeList((Block)null, anchor.getBlocks());
      this.currentX = savedX;
      this.positionTracker.pop();
   }

   public void renderMarker(Marker marker, RectF bounds) {
   }

   /**
    * Always throws, whatever the arguments.
    */
   public final void throwUnsupported(QrSymbol symbol, XmlDocumentModel xmlDocument, String xpath) {
      throw new NotSupportedException();
   }

   // Scales the translation components down by 1000.
   protected final Matrix scaleTransform(Matrix matrix) {
      // Example: a translation component of 12000 becomes 12.0, while elements 0 to 3 are passed
      // through unchanged.
      float[] elements = matrix.toArray();
      elements[4] /= 1000.0F;
      elements[5] /= 1000.0F;
      return new Matrix(elements[0], elements[1], elements[2], elements[3], elements[4], elements[5]);
   }
}
