/*
 * Draws a list box: a bordered, filled frame, an optional title with a separator line, and a grid
 * of rounded item cells with their text cut to fit. When the rows overflow the frame, it adds a
 * scroll bar with arrows and a thumb. Items start at the first visible index from the control's
 * scroll state. paintContents saves the graphics state and restores it on both return paths after
 * that point.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.render.core.shapes.compat.system.drawing.SizeF;

class ItemListBox extends ShapeBase2
{
  ItemListBox(RenderContext2 context, float offsetX, float offsetY, ShapeOptions options) throws Exception
  {
    super(context, offsetX, offsetY, options);
  }

  /**
   * Besides building the brush, this turns graphics mode 4 on, the same setting paintContents
   * applies right after saving the state.
   */
  private com.belvovio.metadata.internal.graphics.pen.BrushStyle createBrush(DrawingColor color, float width)
  {
    com.belvovio.metadata.internal.graphics.pen.BrushStyle brush = new com.belvovio.metadata.internal.graphics.pen.BrushStyle(color, width);
    graphics.setMode(4, true);
    return brush;
  }

  @Override
  void paintContents() throws Exception {
    ListBoxLayout layout = options.control.getListBoxLayout();
    if(layout == null)
    {
      return;
    }
    com.belvovio.metadata.internal.render.core.shapes.compat.system.drawing.drawing2d.GraphicsState state = graphics.save();
    graphics.setMode(4, true);
    com.belvovio.metadata.internal.render.core.shapes.compat.system.drawing.RectangleF box = new com.belvovio.metadata.internal.render.core.shapes.compat.system.drawing.RectangleF(options.getBounds().getX(), options.getBounds().getY(), layout.width, layout.height);
    // Narrows the frame by half the outline width: a 2-unit outline on a 200-wide layout gives a
    // 199-wide frame.
    box.setWidth(box.getWidth() - options.getOutline().getWidth() / 2.0F);
    com.belvovio.metadata.internal.render.core.shapes.compat.system.drawing.drawing2d.GraphicsPath boxPath = new com.belvovio.metadata.internal.render.core.shapes.compat.system.drawing.drawing2d.GraphicsPath();
    boxPath.addRectangle(box);
    com.belvovio.metadata.internal.graphics.pen.BrushStyle borderBrush = createBrush(layout.boxStyle.getBorder().getLine(1).getColor(), options.getOutline().getWidth());
    graphics.drawPath(borderBrush, boxPath);
    graphics.fillPath(new com.belvovio.metadata.internal.render.core.shapes.compat.system.drawing.ColorFill(layout.boxStyle.getFillColor()), boxPath);
    float padding = layout.padding;
    float titleGap = 5.0F;
    float bottomMargin = 6.0F;
    float left = box.getX() + padding;
    float top = box.getY() + titleGap;
    if(layout.showTitle)
    {
      FontInfo2 titleFontInfo = layout.titleStyle.getFont();
      com.belvovio.metadata.internal.render.core.shapes.compat.system.drawing.Font2 titleFont = new com.belvovio.metadata.internal.render.core.shapes.compat.system.drawing.Font2(titleFontInfo.getName(), (float) titleFontInfo.getSize(), titleFontInfo.getStyle());
      String title = layout.title;
      SizeF titleSize = graphics.measureString(title, titleFont, 2147483647, com.belvovio.metadata.internal.render.core.shapes.compat.system.drawing.TextFormat.getDefault());
      // Title room leaves padding on both sides plus a fixed 68 units, so width 200 and padding 4
      // allow 124 units.
      float maxTitleWidth = box.getWidth() - 2.0F * padding - 68.0F;
      String trimmed;
      // Each pass drops one character from the untrimmed copy, appends an ellipsis and
      // re-measures. It stops when the title fits or nothing is left to trim, in which case the
      // title is just the ellipsis. titleSize always belongs to the title finally drawn.
      for(trimmed = title; titleSize.getWidth() > maxTitleWidth && trimmed.length() != 0; titleSize = graphics.measureString(title, titleFont, 2147483647, com.belvovio.metadata.internal.render.core.shapes.compat.system.drawing.TextFormat.getDefault()))
      {
        trimmed = trimmed.substring(0, 0 + (trimmed.length() - 1));
        title = trimmed + "...";
      }

      graphics.drawString(title, titleFont, new com.belvovio.metadata.internal.render.core.shapes.compat.system.drawing.ColorFill(titleFontInfo.getFontColor()), left, top);
      top += titleSize.getHeight() + titleGap;
      graphics.drawLine(borderBrush, left, top, box.getRight() - padding, top);
    }

    float listTop = top + 5.0F;
    float itemX = left;
    float itemY = listTop;
    int itemCount = layout.items.size();
    int columns = layout.columns;
    // Ceiling division: 7 items in 3 columns give 2 full rows plus 1 partial row, so 3 rows.
    int rows = itemCount / columns + (itemCount % columns == 0?0:1);
    float columnGap = 0.0F;
    if(columns > 1)
    {
      // Spreads the width left after padding and item widths evenly between columns. Width 200,
      // padding 4, item width 60 and 3 columns give (200 - 8 - 180) / 2 = 6; with one column the
      // gap stays 0.
      columnGap = (box.getWidth() - 2.0F * padding - layout.itemWidth * (float)columns) / (float)(columns - 1);
    }

    float rowGap = 3.0F;
    // The last row has no gap after it, so 3 rows of height 20 end 3 * 23 - 3 = 66 units below the
    // list top.
    float listBottom = itemY + (layout.itemHeight + rowGap) * (float)rows - rowGap;
    float scrollBarWidth = 18.0F;
    boolean needsScroll = listBottom > box.getBottom() - bottomMargin;
    // The cast requires the control to be a ListBoxControl. The first visible index is read even
    // without scrolling, so drawing starts there in both cases.
    int firstIndex = ((ListBoxControl)options.control).getScrollState().getFirstVisibleIndex();
    if(needsScroll)
    {
      // Scroll bar: track, up/down arrows and thumb
      float scrollBarX = box.getRight() - scrollBarWidth - padding;
      float scrollBarHeight = box.getBottom() - listTop - bottomMargin;
      float arrowSize = 18.0F;
      // Counts the rows that fit above the bottom margin, adding one extra gap because the last
      // row has none: 60 units of room with 20-unit items give (60 + 3) / 23, truncated to 2.
      int visibleRows = (int)((box.getBottom() - listTop - bottomMargin + rowGap) / (layout.itemHeight + rowGap));
      // Arrows shrink when two of them plus 2 units would fill the bar, so a 30-unit bar gets
      // 14-unit arrows.
      if(2.0F * arrowSize + 2.0F >= scrollBarHeight)
      {
        arrowSize = scrollBarHeight / 2.0F - 1.0F;
      }

      if(scrollBarHeight > 0.0F && scrollBarX > 0.0F)
      {
        graphics.fillRectangle(new com.belvovio.metadata.internal.render.core.shapes.compat.system.drawing.ColorFill(DrawingColor.getLightGray()), scrollBarX, listTop, scrollBarWidth, scrollBarHeight);
        if(arrowSize > 5.0F)
        {
          com.belvovio.metadata.internal.render.core.shapes.compat.system.drawing.drawing2d.GraphicsPath arrows = new com.belvovio.metadata.internal.render.core.shapes.compat.system.drawing.drawing2d.GraphicsPath();
          // Chevron sizes scale from an 18-unit arrow. At that size the chevrons are 4 units
          // half-wide, the up base sits 12 units below the list top with its tip 4 units higher,
          // and the down base sits 12 units above the bottom margin.
          float arrowHalf = 4.0F * arrowSize / 18.0F;
          float arrowLeft = scrollBarX + scrollBarWidth / 2.0F - arrowHalf;
          float upBaseY = listTop + arrowSize - 6.0F * arrowSize / 18.0F;
          float arrowMidX = arrowLeft + arrowHalf;
          float upTipY = upBaseY - arrowHalf;
          float arrowRight = arrowMidX + arrowHalf;
          arrows.addLine(arrowLeft, upBaseY, arrowMidX, upTipY);
          arrows.addLine(arrowMidX, upTipY, arrowRight, upBaseY);
          float downBaseY = box.getBottom() - bottomMargin - 12.0F * arrowSize / 18.0F;
          float downTipY = downBaseY + arrowHalf;
          arrows.startFigure();
          arrows.addLine(arrowLeft, downBaseY, arrowMidX, downTipY);
          arrows.addLine(arrowMidX, downTipY, arrowRight, downBaseY);
          graphics.drawPath(createBrush(DrawingColor.getBlack(), 1.5F), arrows);
        }

        float trackHeight = scrollBarHeight - 2.0F * arrowSize;
        // The thumb's share of the track matches visible rows over all rows, with a minimum of 8
        // units. Its offset matches the first visible row, found by integer division of the index
        // by columns. Track 100, 4 of 10 rows visible and first index 6 in 3 columns give height
        // 40 at offset 20.
        float thumbHeight = Math.max(8.0F, trackHeight * visibleRows / rows);
        float thumbY = listTop + arrowSize + trackHeight * (firstIndex / columns) / rows;
        // If the thumb would not fit between the arrows, a 2-unit white bar is drawn under the up
        // arrow instead, provided the arrows leave any room.
        if(thumbHeight + 2.0F * arrowSize < scrollBarHeight)
        {
          graphics.fillRectangle(new com.belvovio.metadata.internal.render.core.shapes.compat.system.drawing.ColorFill(DrawingColor.getDarkGray()), scrollBarX, thumbY, scrollBarWidth, thumbHeight);
        }
        else if(2.0F * arrowSize < scrollBarHeight)
        {
          graphics.fillRectangle(new com.belvovio.metadata.internal.render.core.shapes.compat.system.drawing.ColorFill(DrawingColor.getWhite()), scrollBarX, listTop + arrowSize, scrollBarWidth, 2.0F);
        }
      }

      // When the scroll bar would start left of the first column there is no room for items, so
      // only the frame, title and bar are shown.
      if(scrollBarX < itemX)
      {
        graphics.restore(state);
        return;
      }
    }

    // Stops after the last item, or when the next row would start at or below the bottom margin;
    // items before firstIndex are never drawn.
    for(int index = firstIndex; index < itemCount && !(itemY >= box.getBottom() - bottomMargin); ++index)
    {
      float itemWidth = layout.itemWidth;
      float itemHeight = layout.itemHeight;
      if(itemWidth > 0.0F && itemHeight > 0.0F)
      {
        ListBoxItem item = (ListBoxItem)layout.items.get(index);
        com.belvovio.metadata.internal.render.core.shapes.compat.system.drawing.drawing2d.GraphicsPath itemPath = new com.belvovio.metadata.internal.render.core.shapes.compat.system.drawing.drawing2d.GraphicsPath();
        boolean clipped = false;
        if(needsScroll)
        {
          // With a scroll bar, each cell gives up an equal share of the bar width plus 6, so 3
          // columns lose 24 / 3 = 8 units each. A cell crossing the bottom margin is cut to end at
          // it and marked clipped.
          itemWidth = layout.itemWidth - (scrollBarWidth + 6.0F) / columns;
          if(itemY + itemHeight + bottomMargin > box.getBottom())
          {
            itemHeight = box.getBottom() - itemY - bottomMargin;
            clipped = true;
          }
        }

        float cornerSize = 4.0F;
        if(clipped)
        {
          // Only the top corners are rounded; the bottom is cut off
          com.belvovio.metadata.internal.render.core.shapes.compat.system.drawing.RectangleF corner = new com.belvovio.metadata.internal.render.core.shapes.compat.system.drawing.RectangleF(itemX, itemY, cornerSize, cornerSize);
          // This is an open outline running up the left side, round the top corners and down the
          // right, so the cut bottom edge is not stroked.
          itemPath.addLine(itemX, itemY + itemHeight, itemX, itemY + cornerSize);
          itemPath.addArc(corner, 180.0F, 90.0F);
          itemPath.addLine(itemX + cornerSize, itemY, itemX + itemWidth - cornerSize, corner.getY());
          corner.setX(itemX + itemWidth - cornerSize);
          itemPath.addArc(corner, 270.0F, 90.0F);
          itemPath.addLine(itemX + itemWidth, itemY + cornerSize, itemX + itemWidth, itemY + itemHeight);
        }
        else
        {
          com.belvovio.metadata.internal.render.core.shapes.compat.system.drawing.RectangleF corner = new com.belvovio.metadata.internal.render.core.shapes.compat.system.drawing.RectangleF(itemX, itemY, cornerSize, cornerSize);
          // Consecutive arcs are joined by straight edges, and closeFigure adds the left edge back
          // to the start.
          itemPath.addArc(corner, 180.0F, 90.0F);
          corner.setX(itemX + itemWidth - cornerSize);
          itemPath.addArc(corner, 270.0F, 90.0F);
          corner.setY(itemY + itemHeight - cornerSize);
          itemPath.addArc(corner, 0.0F, 90.0F);
          corner.setX(itemX);
          itemPath.addArc(corner, 90.0F, 90.0F);
          itemPath.closeFigure();
        }

        TextRenderer.apply(options.getRenderSettings(), itemPath);
        graphics.fillPath(new com.belvovio.metadata.internal.render.core.shapes.compat.system.drawing.ColorFill(item.itemStyle.getFillColor()), itemPath);
        if(item.itemStyle.hasBorder())
        {
          graphics.drawPath(createBrush(item.itemStyle.getBorder().getLine(1).getColor(), options.getOutline().getWidth()), itemPath);
        }

        FontInfo2 itemFontInfo = item.itemStyle.getFont();
        if(!com.belvovio.metadata.internal.render.core.shapes.compat.system.StringHelper.isNullOrEmpty(item.text))
        {
          com.belvovio.metadata.internal.render.core.shapes.compat.system.drawing.Font2 itemFont = new com.belvovio.metadata.internal.render.core.shapes.compat.system.drawing.Font2(itemFontInfo.getName(), (float) itemFontInfo.getSize(), itemFontInfo.getStyle());
          com.belvovio.metadata.internal.render.core.shapes.compat.system.drawing.TextFormat format = new com.belvovio.metadata.internal.render.core.shapes.compat.system.drawing.TextFormat(com.belvovio.metadata.internal.render.core.shapes.compat.system.drawing.TextFormat.getDefault());
          int start = 0;
          int count = 0;
          String fitted = "";
          String chunk = "";
          float chunkWidth = 0.0F;
          float fittedWidth = 0.0F;
          // The width of one "H" is used to estimate how many characters fit in the width still
          // free.
          SizeF charSize = graphics.measureString("H", itemFont, 2147483647, format);

          // Collect chunks of the text while they fit into the item width
          while(true)
          {
            // Greedy fill: each pass adds the previous chunk and measures the next one, sized by
            // the "H" estimate. When the total reaches itemWidth, the overflowing chunk is still
            // added and the ellipsis step below trims it. Example: width 100, "H" 10, first chunk
            // 90 takes 10 characters, then 1 more at 9, then no room, giving 11 characters at 99.
            if(!(fittedWidth + chunkWidth < itemWidth))
            {
              if(start + count < item.text.length())
              {
                int end = start + count;
                fitted = fitted + chunk;
                fittedWidth += chunkWidth;
              }
              else
              {
                item.text.length();
                fitted = item.text;
                fittedWidth += chunkWidth;
              }
              break;
            }

            if(start + count >= item.text.length())
            {
              item.text.length();
              fitted = item.text;
              fittedWidth += chunkWidth;
              break;
            }

            start += count;
            int end = 0;
            fitted = fitted + chunk;
            String nextChunk = "";
            fittedWidth += chunkWidth;
            float nextWidth = 0.0F;
            count = (int)((itemWidth - fittedWidth) / charSize.getWidth());
            if(count == 0)
            {
              break;
            }

            if(start + count <= item.text.length())
            {
              chunk = item.text.substring(start, start + count);
              chunkWidth = graphics.measureString(chunk, itemFont, 2147483647, format).getWidth();
              continue;
            }

            // When the first estimate already runs past the end, the whole text is taken and
            // measured directly; otherwise the chunk that would overrun is dropped.
            if(start == 0)
            {
              item.text.length();
              fitted = item.text;
              fittedWidth = graphics.measureString(fitted, itemFont, 2147483647, format).getWidth();
            }
            break;
          }

          String display = fitted;
          String remaining = fitted;

          // Shorten the text and append an ellipsis until it fits
          SizeF textSize;
          // Each pass drops one character and re-measures, keeping 2 units spare plus padding on
          // both sides. No ellipsis is added when display is empty or only dots. Once display is
          // exactly "...", the dots themselves are trimmed, down to an empty string.
          for(textSize = new SizeF(fittedWidth, charSize.getHeight()); remaining.length() > 0 && textSize.getWidth() + 2.0F > itemWidth - 2.0F * padding; textSize = graphics.measureString(display, itemFont, 2147483647, format))
          {
            remaining = remaining.substring(0, 0 + (remaining.length() - 1));
            if(display.length() > 0 && !".".equals(display) && !"..".equals(display) && !"...".equals(display))
            {
              display = remaining + "...";
            }
            else
            {
              display = remaining;
            }

            if("...".equals(display))
            {
              remaining = "...";
            }
          }

          // Centres the text on the full layout item height, not the clipped height, and never
          // above the cell top: height 20 and text 12 give an offset of 4.
          float textY = itemY + Math.max(0.0F, (layout.itemHeight - textSize.getHeight()) / 2.0F);
          com.belvovio.metadata.internal.render.core.shapes.compat.system.drawing.RectangleF textBounds = new com.belvovio.metadata.internal.render.core.shapes.compat.system.drawing.RectangleF(itemX + padding, textY, Math.max(textSize.getWidth(), itemWidth), Math.max(itemHeight - (textY - itemY), textSize.getHeight()));
          if(display.length() > 0 && textBounds.getY() < box.getBottom() - bottomMargin)
          {
            graphics.drawStringInBounds(display, itemFont, new com.belvovio.metadata.internal.render.core.shapes.compat.system.drawing.ColorFill(itemFontInfo.getFontColor()), textBounds);
          }
        }
      }

      // Wrapping uses the absolute item index, so with 3 columns it happens after indices 2, 5, 8
      // and so on. The step uses the possibly narrowed width and clipped height.
      if((index + 1) % layout.columns == 0)
      {
        itemX = left;
        itemY += itemHeight + rowGap;
      }
      else
      {
        itemX += itemWidth + columnGap;
      }
    }

    graphics.restore(state);
  }
}
