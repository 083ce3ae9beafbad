/*
 * Collects paragraph text properties and copies them onto one of several targets: a container, a
 * paragraph format, a series format, a rotation frame or a table format. These properties are
 * spacing, indents, line spacing, rotation text, base font settings, direction and style names,
 * and a list of items that hold the label text. Setters and loadRuns fill the state first. Each
 * apply method then reads it, and some of them replace a null fontStyle with a default or supplied
 * instance. With one list item the text becomes plain content; with several it becomes styled runs
 * whose offsets follow the joined text.
 */
package com.belvovio.metadata.internal.shapes;

import com.belvovio.metadata.internal.shapes.common.lang.StringBuilderUtil;
import com.belvovio.metadata.internal.shapes.common.lang.TypeCast;
import com.belvovio.metadata.internal.shapes.common.lang.StringHelper;
import com.belvovio.metadata.internal.shapes.common.lang.collections.ListUtil;
import java.util.ArrayList;

class ParagraphFormat2 {
   private int indentLevel;
   private int numberingLevel;
   boolean keepTogether = false;
   /**
    * When false, the apply methods push defaultTabStop onto their target; while true, the target
    * keeps its own tab stop.
    */
   boolean defaultSpacing = true;
   private int spaceBefore;
   private int spaceAfter;
   private int firstLineIndent;
   private int leftIndent;
   /**
    * Starts true and is cleared by setLineSpacing; while it stays true, no apply method pushes
    * lineSpacingValue.
    */
   boolean lineSpacingUnset = true;
   boolean widowControl = true;
   boolean keepWithNext = false;
   boolean suppressLineNumbers = false;
   private boolean contextualSpacing = false;
   private boolean mirrorIndents = false;
   private int defaultTabStop = 512;
   private int lineSpacingValue = 257;
   /**
    * Base font settings, which can be null until an apply method assigns one; list items that
    * carry their own settings inherit from it.
    */
   FontSettings fontStyle = null;
   boolean hasFontStyle = false;
   ArrayList listItems = null;
   int outlineLevel = 1;
   String listLabel = null;
   /**
    * Linked source stored by loadRuns; when non-null, every apply method except applyToFrame links
    * it to the target and turns automatic text off.
    */
   CalcError sourceRuns = null;
   /**
    * Each has* flag records that the matching setter ran, so applyToRun can tell an explicit zero
    * from a value that was never given.
    */
   boolean hasSpaceBefore = false;
   boolean hasSpaceAfter = false;
   boolean hasFirstLineIndent = false;
   boolean hasLeftIndent = false;
   boolean rtlFlag = false;
   String styleName = null;
   String styleId = null;
   boolean bidiFlag = false;
   /**
    * Rotation held as decimal text and parsed by applyRotation and applyFormatRotation; null
    * leaves the target's rotation untouched.
    */
   String angleText = null;

   boolean isContextualSpacing() {
      return this.contextualSpacing;
   }

   void setContextualSpacing(boolean value) {
      this.contextualSpacing = value;
   }

   boolean isMirrorIndents() {
      return this.mirrorIndents;
   }

   void setMirrorIndents(boolean value) {
      this.mirrorIndents = value;
   }

   public int getDefaultTabStop() {
      return this.defaultTabStop;
   }

   public int getLineSpacingValue() {
      return this.lineSpacingValue;
   }

   public void setLineSpacing(int value) {
      this.lineSpacingValue = value;
      this.lineSpacingUnset = false;
   }

   int getSpaceBefore() {
      return this.spaceBefore;
   }

   /**
    * Once set, the presence flag stays true; a later call only changes the value.
    */
   void setSpaceBefore(int value) {
      this.spaceBefore = value;
      if (!this.hasSpaceBefore) {
         this.hasSpaceBefore = true;
      }

   }

   int getSpaceAfter() {
      return this.spaceAfter;
   }

   void setSpaceAfter(int value) {
      this.spaceAfter = value;
      if (!this.hasSpaceAfter) {
         this.hasSpaceAfter = true;
      }

   }

   int getFirstLineIndent() {
      return this.firstLineIndent;
   }

   void setFirstLineIndent(int value) {
      this.firstLineIndent = value;
      if (!this.hasFirstLineIndent) {
         this.hasFirstLineIndent = true;
      }

   }

   int getLeftIndent() {
      return this.leftIndent;
   }

   void setLeftIndent(int value) {
      this.leftIndent = value;
      if (!this.hasLeftIndent) {
         this.hasLeftIndent = true;
      }

   }

   /**
    * Stores the source and, when it has tokens, fills RunItem cells through ArrayValues.fillCells.
    * It formats each cell against the owner's book and joins the results with single spaces, so
    * cells formatted as "1", "2" and "3" give the label "1 2 3". With null tokens or no cells the
    * existing listItems stay as they were, though sourceRuns is still replaced.
    */
   void loadRuns(CalcError value, DrawingShape pst) {
      this.sourceRuns = value;
      if (value.getTokens() != null) {
         ArrayList ar = new ArrayList();
         ArrayValues.fillCells(value.getTokens(), value.getSheet(), ar, false);
         if (ar.size() != 0) {
            StringBuilder text = new StringBuilder();

            for(int i = 0; i < ar.size(); ++i) {
               RunItem ri = (RunItem)ar.get(i);
               text.append(this.formatRunValue(ri, pst.getOwner().getBook()));
               // No space follows the last item.
               if (i != ar.size() - 1) {
                  text.append(" ");
               }
            }

            this.setListLabel(text.toString());
         }
      }

   }

   /**
    * Uses the run's own format string, and falls back to the book's format table when that string
    * is null or empty and formatIndex is non-zero. A null value or empty text returns the run's
    * text unchanged.
    */
   private String formatRunValue(RunItem ri, BiffVersion book) {
      String cf = null;
      switch (ri.type) {
         // A value that is not a Double makes the cast throw, and the raw text is returned instead
         // of failing.
         case 4:
            if (ri.value != null && !"".equals(ri.getText())) {
               double val;
               try {
                  val = (Double)ri.value;
               } catch (Exception e) {
                  return ri.getText();
               }

               cf = ri.formatString;
               if ((cf == null || "".equals(cf)) && ri.formatIndex != 0) {
                  cf = book.getSettings().getFormats().getFormatString(ri.formatIndex);
               }

               // the numeric value is converted to a date before formatting
               CalendarDate cdate = CellAddress.toDate(val, book.getSettings().getDateSystem());
               // The table lookup can also yield an empty string, so the check is repeated after
               // it; format then receives null rather than an empty pattern.
               if (cf != null && "".equals(cf)) {
                  cf = null;
               }

               return book.getSettings().getFormats().format(cf, cdate, false).getText();
            }

            return ri.getText();
         // Every other type passes the raw value to the formatter without date conversion.
         default:
            if (ri.value != null && !"".equals(ri.getText())) {
               cf = ri.formatString;
               if ((cf == null || "".equals(cf)) && ri.formatIndex != 0) {
                  cf = book.getSettings().getFormats().getFormatString(ri.formatIndex);
               }

               if (cf != null && "".equals(cf)) {
                  cf = null;
               }

               return book.getSettings().getFormats().format(cf, ri.value, false).getText();
            }

            return ri.getText();
      }
   }

   /**
    * Replaces any existing list with exactly one item; a null value leaves listItems untouched, so
    * an earlier label survives.
    */
   void setListLabel(String value) {
      if (value != null) {
         ListItem li = new ListItem();
         li.text = value;
         this.listItems = new ArrayList();
         ListUtil.add(this.listItems, li);
      }

   }

   int getIndentLevel() {
      return this.indentLevel;
   }

   void setIndentLevel(int value) {
      this.indentLevel = value;
   }

   int getNumberingLevel() {
      return this.numberingLevel;
   }

   void setNumberingLevel(int value) {
      this.numberingLevel = value;
   }

   /**
    * Needs a non-null fontStyle, and the callers in this class provide one first; a null element
    * changes nothing. If the shape has no text font settings, only missing values are filled: size
    * when flag bit 8 is clear and face name when bit 32 is clear. Otherwise fontStyle inherits
    * from the shape's settings with a multiplier of 1.2 for header text and 1.0 otherwise.
    */
   void applyFontSettings(DrawingShape element, boolean useHeader) {
      if (element == null) {
         return;
      }

      FontSettings fs = element.textFormat.fontSettings;
      if (fs == null) {
         if (!this.fontStyle.specifiedFlags.isSet(8L)) {
            // For header text, size 10 is used when the shape's default font is at most 10 and has
            // the one face name checked here, otherwise 18; non-header text gets 10 in this
            // branch.
            if (useHeader) {
               if (element.getDefaultStyle().getOrCreateFont().getSize() <= 10 && element.getDefaultStyle().getOrCreateFont().getName().equals("Arial")) {
                  this.fontStyle.setSize(10.0D);
               } else {
                  this.fontStyle.setSize(18.0D);
               }
            } else {
               this.fontStyle.setSize(10.0D);
            }
         }

         if (!this.fontStyle.specifiedFlags.isSet(32L)) {
            this.fontStyle.setFontName(element.getDefaultStyle().getOrCreateFont().typeface);
         }

         return;
      } else {
         double mp = useHeader ? 1.2D : 1.0D;
         this.fontStyle.inheritFrom(fs, mp);
      }
   }

   /**
    * Example: "-5400000" parses to -5400000, and dividing by -60000 gives 90, which is below 1440
    * in magnitude, so rotation 90 is set. Integer division truncates, and Java's % keeps the sign,
    * so "27000000" gives -450 and then -90. Magnitudes of 1440 or more are ignored.
    */
   private void applyRotation(Rotation element) {
      if (this.angleText == null) {
         return;
      } else {
         // the angle is stored negated in 60000ths of a degree; "-60000000" is a special marker
         if (!"-60000000".equals(this.angleText)) {
            int angle = NumberParser.parseInt(this.angleText);
            angle /= -60000;
            if (Math.abs(angle) < 1440) {
               element.setRotation(angle % 360);
            }
         } else {
            element.noRotation = true;
         }

      }
   }

   /**
    * Same conversion as applyRotation, aimed at a FormatBase target instead of a Rotation.
    */
   private void applyFormatRotation(FormatBase element) {
      if (this.angleText == null) {
         return;
      } else {
         // the angle is stored negated in 60000ths of a degree; "-60000000" is a special marker
         if (!"-60000000".equals(this.angleText)) {
            int angle = NumberParser.parseInt(this.angleText);
            angle /= -60000;
            if (Math.abs(angle) < 1440) {
               element.setRotation(angle % 360);
            }
         } else {
            element.noRotation = true;
         }

      }
   }

   /**
    * A null fontStyle is replaced by baseStyle and the shape pass is skipped; a non-null one is
    * first completed from the container's shape. Fonts are resolved before list items, because the
    * items inherit from fontStyle. The paragraph attributes at the end are copied whatever the
    * list holds.
    */
   void applyToContainer(FontSettings baseStyle, Container parent, Workbook book, boolean useHeader) {
      if (this.fontStyle == null) {
         this.fontStyle = baseStyle;
      } else if (this.fontStyle != null) {
         this.applyFontSettings(parent.getShape(), useHeader);
      }

      this.applyFormatRotation(parent);
      if (!this.defaultSpacing) {
         parent.setDefaultTabStop(this.getDefaultTabStop());
      }

      if (!this.lineSpacingUnset) {
         parent.setLineSpacing(this.getLineSpacingValue());
      }

      if (this.listItems != null && this.listItems.size() > 0) {
         // With one item, its own settings (after inheriting from fontStyle), or else fontStyle
         // itself, are copied onto the container's font.
         if (this.listItems.size() == 1) {
            ListItem li = (ListItem)this.listItems.get(0);
            FontSettings dr = li.fontSettings;
            if (dr == null) {
               dr = this.fontStyle;
            } else {
               dr.inheritFrom(this.fontStyle, 1.0D);
            }

            FontInfo2 fi = parent.getOrCreateFont();
            if (dr != null) {
               dr.copyTo(fi);
            }

            parent.setContent(li.text);
         } else {
            // Several items become runs laid end to end: "ab" and "cde" give runs at offset 0
            // length 2 and offset 2 length 3, with content "abcde". Items with null text are
            // skipped and do not advance the offset.
            parent.setRuns(new ArrayList());
            StringBuilder b = new StringBuilder();
            int offset = 0;

            for(int p = 0; p < this.listItems.size(); ++p) {
               ListItem item = (ListItem)this.listItems.get(p);
               if (item.text != null) {
                  int len = item.text.length();
                  StyledElement sr = new StyledElement(offset, len, book, parent);
                  FontSettings dr = item.fontSettings;
                  if (dr == null) {
                     dr = this.fontStyle;
                  } else {
                     item.fontSettings.inheritFrom(this.fontStyle, 1.0D);
                  }

                  FontInfo2 fi = null;
                  // An item that names a fill or outline id gets a RichFontData bound to the
                  // shape; any other item gets a plain FontInfo2.
                  if (item.fontSettings != null && (!StringHelper.isNullOrEmpty(item.fontSettings.getFillId()) || !StringHelper.isNullOrEmpty(item.fontSettings.getOutlineId()))) {
                     fi = new RichFontData(book, parent.getShape());
                  } else {
                     fi = new FontInfo2(book, null, true);
                  }

                  // The shape's font goes on first, so the item or base settings are written onto
                  // the run font after it.
                  Container.applyShapeFont(parent.getShape(), fi, useHeader);
                  if (dr != null) {
                     dr.applyTo(fi);
                  }

                  sr.setFont(fi);
                  offset += len;
                  b.append(item.text);
                  ListUtil.add(parent.getRuns(), sr);
               }
            }

            parent.setContent(StringBuilderUtil.asString(b));
         }
      }

      if (this.sourceRuns != null) {
         parent.linkedSource = this.sourceRuns;
         parent.setAutoText(false);
      }

      parent.setContextualSpacing(this.isContextualSpacing());
      parent.setMirrorIndents(this.isMirrorIndents());
      parent.setOutlineLevel(this.outlineLevel);
      parent.rtl = this.rtlFlag;
      parent.styleName = this.styleName;
      parent.styleId = this.styleId;
      parent.bidi = this.bidiFlag;
   }

   /**
    * Joins the item texts with no separator, unlike the spaces loadRuns inserts, and hands the
    * result to the series item with the source reference. Nothing is written unless sourceRuns and
    * its reference are both present, and with no items the text passed is null.
    */
   void writeListLabel(SeriesItem si, LabelWriter writer) {
      String text = null;
      if (this.listItems != null && this.listItems.size() > 0) {
         StringBuilder b = new StringBuilder();

         for(int p = 0; p < this.listItems.size(); ++p) {
            ListItem item = (ListItem)this.listItems.get(p);
            if (item.text != null) {
               b.append(item.text);
            }
         }

         text = StringBuilderUtil.asString(b);
      }

      if (this.sourceRuns != null && this.sourceRuns.reference != null) {
         si.setSourceText(this.sourceRuns.reference, text);
      }

   }

   void applyToParagraph(FormatBase variation, Workbook book, boolean useHeader) {
      // Captured before a blank fontStyle is created, so the fallback face name for section
      // markers is set only when settings were given that name no face and no fallback fonts.
      boolean hasAnchor = this.fontStyle != null;
      if (this.fontStyle == null) {
         this.fontStyle = new FontSettings();
      }

      this.applyFontSettings(variation.getShape(), useHeader);
      SectionMarker sec = TypeCast.safeCast(variation, SectionMarker.class);
      if (sec != null && hasAnchor && this.fontStyle.getFontName() == null && (this.fontStyle.fallbackFonts == null || this.fontStyle.fallbackFonts.getCount() == 0)) {
         this.fontStyle.setFontName("Calibri");
      }

      Container container = TypeCast.safeCast(variation, Container.class);
      // For header text, size 18 is forced whenever flag bit 8 is clear, even after
      // applyFontSettings may already have set a size.
      if (useHeader && !this.fontStyle.specifiedFlags.isSet(8L)) {
         this.fontStyle.setSize(18.0D);
      }

      // Container targets turn bold unless flag bit 2 is already set.
      if (!this.fontStyle.specifiedFlags.isSet(2L) && container != null) {
         this.fontStyle.setBold(true);
      }

      // An existing font is updated in place; otherwise a new one is built, through FontFormatter
      // for section markers and NumberParser for every other target.
      if (variation.getFont() != null) {
         this.fontStyle.applyTo(variation.getOrCreateFont());
      } else if (sec != null) {
         variation.setFont(FontFormatter.createFont(this.fontStyle, book));
      } else {
         variation.setFont(NumberParser.createFont(this.fontStyle, book));
      }

      variation.rtl = this.rtlFlag;
      variation.styleName = this.styleName;
      variation.styleId = this.styleId;
      variation.bidi = this.bidiFlag;
      this.applyFormatRotation(variation);
      if (!this.defaultSpacing) {
         variation.setDefaultTabStop(this.getDefaultTabStop());
      }

      if (!this.lineSpacingUnset) {
         variation.setLineSpacing(this.getLineSpacingValue());
      }

      if (this.listItems != null && this.listItems.size() > 0) {
         if (this.listItems.size() == 1) {
            ListItem li = (ListItem)this.listItems.get(0);
            FontSettings dr = li.fontSettings;
            if (dr == null) {
               dr = this.fontStyle;
            }

            if (dr != null) {
               // The target's font is reset before the single item's settings are applied to it.
               variation.getOrCreateFont().reset();
               dr.applyTo(variation.getOrCreateFont());
            }

            variation.setContent(li.text);
         } else {
            // Same run layout as applyToContainer but with no shape font pass: items with settings
            // inherit from fontStyle and get a fresh FontInfo2, and the rest write fontStyle into
            // the run's own font.
            variation.setRuns(new ArrayList());
            StringBuilder b = new StringBuilder();
            int offset = 0;

            for(int p = 0; p < this.listItems.size(); ++p) {
               ListItem item = (ListItem)this.listItems.get(p);
               if (item.text != null) {
                  int len = item.text.length();
                  StyledElement sr = new StyledElement(offset, len, book, variation);
                  if (item.fontSettings != null) {
                     item.fontSettings.inheritFrom(this.fontStyle, 1.0D);
                     FontInfo2 fi = new FontInfo2(book, null, true);
                     item.fontSettings.applyTo(fi);
                     sr.setFont(fi);
                  } else {
                     this.fontStyle.applyTo(sr.getOrCreateFont());
                  }

                  offset += len;
                  b.append(item.text);
                  ListUtil.add(variation.getRuns(), sr);
               }
            }

            variation.setContent(StringBuilderUtil.asString(b));
         }
      }

      if (this.sourceRuns != null) {
         variation.linkedSource = this.sourceRuns;
         variation.setAutoText(false);
      }

      variation.setContextualSpacing(this.isContextualSpacing());
      variation.setMirrorIndents(this.isMirrorIndents());
      variation.setOutlineLevel(this.outlineLevel);
   }

   /**
    * Presence flags are copied unconditionally, but values only when flagged, so the target keeps
    * its own spacing and indents for anything this format never set.
    */
   void applyToRun(SeriesFormat r, Workbook book) {
      r.hasSpaceBefore = this.hasSpaceBefore;
      r.hasFirstLineIndent = this.hasFirstLineIndent;
      r.hasSpaceAfter = this.hasSpaceAfter;
      r.hasLeftIndent = this.hasLeftIndent;
      if (this.hasSpaceBefore) {
         r.spaceBefore = this.getSpaceBefore();
      }

      if (this.hasFirstLineIndent) {
         r.firstLineIndent = this.getFirstLineIndent();
      }

      if (this.hasSpaceAfter) {
         r.spaceAfter = this.getSpaceAfter();
      }

      if (this.hasLeftIndent) {
         r.leftIndent = this.getLeftIndent();
      }

      if (this.suppressLineNumbers) {
         r.setShowValue(false);
      }

      if (this.sourceRuns != null) {
         r.linkedSource = this.sourceRuns;
         r.setAutoText(false);
      }

      // With no font settings and an Anchor parent, only list text and item fonts are copied, and
      // the method returns early, skipping tab stop, line spacing, widow control and the paragraph
      // attributes. Any other parent gets a blank FontSettings and continues.
      if (this.fontStyle == null) {
         if (r.getParent() != null && r.getParent() instanceof Anchor) {
            if (this.listItems != null) {
               if (this.listItems.size() == 1) {
                  ListItem li = (ListItem)this.listItems.get(0);
                  r.itemTag = li.tag;
                  if (li.text != null) {
                     r.setLabelText(li.text);
                     r.setAutoText(false);
                     FontSettings dr = li.fontSettings;
                     this.applyFormatRotation(r);
                     if (dr != null) {
                        if (r.getFont() != null) {
                           dr.applyTo(r.getOrCreateFont());
                        } else {
                           r.setFont(NumberParser.createFont(dr, book));
                        }
                     }
                  }
               } else {
                  r.setRuns(new ArrayList());
                  StringBuilder b = new StringBuilder();
                  int offset = 0;

                  for(int p = 0; p < this.listItems.size(); ++p) {
                     ListItem item = (ListItem)this.listItems.get(p);
                     if (item.text != null) {
                        int len = item.text.length();
                        StyledElement sr = new StyledElement(offset, len, book, r);
                        if (item.fontSettings != null) {
                           FontInfo2 fi = new FontInfo2(book, null, true);
                           // When an item's settings leave flag bit 8 clear, the run starts from
                           // the target's default font size before those settings are applied.
                           if (!item.fontSettings.specifiedFlags.isSet(8L)) {
                              fi.setSize(r.getDefaultFontSize());
                           }

                           item.fontSettings.applyTo(fi);
                           sr.setFont(fi);
                        }

                        offset += len;
                        b.append(item.text);
                        ListUtil.add(r.getRuns(), sr);
                     }
                  }

                  // Automatic text is turned off only when the joined text is non-empty, yet the
                  // label is set either way.
                  if (b.length() > 0) {
                     r.setAutoText(false);
                  }

                  r.setLabelText(StringBuilderUtil.asString(b));
               }
            } else if (this.suppressLineNumbers) {
               r.setText("");
            }

            return;
         }

         this.fontStyle = new FontSettings();
      }

      this.applyFontSettings(r.getShape(), false);
      this.applyFormatRotation(r);
      if (!this.defaultSpacing) {
         r.setDefaultTabStop(this.getDefaultTabStop());
      }

      if (!this.lineSpacingUnset) {
         r.setLineSpacing(this.getLineSpacingValue());
      }

      r.widowControl = this.widowControl;
      // Without items, fontStyle goes onto the target's font and onto every run the target already
      // holds.
      if (this.listItems == null) {
         if (r.getFont() != null) {
            this.fontStyle.applyTo(r.getOrCreateFont());
         } else {
            r.setFont(NumberParser.createFont(this.fontStyle, book));
         }

         if (r.getRuns() != null && r.getRuns().size() > 0) {
            for (StyledElement sr : (ArrayList<StyledElement>) r.getRuns()) {
               sr.getOrCreateFont();
               this.fontStyle.applyTo(sr.getOrCreateFont());
            }
         }
      } else if (this.listItems.size() == 1) {
         ListItem li = (ListItem)this.listItems.get(0);
         if (li.text != null) {
            // Label text is skipped under a SeriesItem parent or an Anchor whose series type is
            // textless, but the font below is still applied.
            boolean apply = !(r.getParent() instanceof SeriesItem);
            if (apply) {
               Anchor anchor = TypeCast.safeCast(r.getParent(), Anchor.class);
               if (anchor != null && DataSeriesType.isTextless(anchor.getSeries().getType())) {
                  apply = false;
               }
            }

            if (apply) {
               r.setLabelText(li.text);
               r.setAutoText(false);
               r.itemTag = li.tag;
            }

            FontSettings dr = li.fontSettings;
            if (li.fontSettings == null) {
               dr = this.fontStyle;
            }

            if (dr != null) {
               dr.inheritFrom(this.fontStyle, 1.0D);
               if (r.getFont() != null) {
                  FontInfo2 fi = r.getOrCreateFont();
                  // Flag bits are saved, optionally cleared, then OR-ed back after applyTo, so
                  // earlier bits survive: old flags 0b101 with applyTo giving 0b010 end as 0b111.
                  int format = fi.flags;
                  if (r.shouldResetFlags()) {
                     fi.flags = 0;
                  }

                  dr.applyTo(fi);
                  fi.flags |= format;
               } else {
                  r.setFont(NumberParser.createFont(dr, book));
               }
            }
         }
      } else {
         // The target's font takes fontStyle, then each item becomes a run as in the Anchor
         // branch. Here items without settings write fontStyle into their run font, and automatic
         // text is turned off unconditionally.
         if (r.getFont() != null) {
            this.fontStyle.applyTo(r.getOrCreateFont());
         } else {
            r.setFont(NumberParser.createFont(this.fontStyle, book));
         }

         r.setRuns(new ArrayList());
         StringBuilder b = new StringBuilder();
         int offset = 0;

         for(int p = 0; p < this.listItems.size(); ++p) {
            ListItem item = (ListItem)this.listItems.get(p);
            if (item.text != null) {
               int len = item.text.length();
               StyledElement sr = new StyledElement(offset, len, book, r);
               if (item.fontSettings != null) {
                  item.fontSettings.inheritFrom(this.fontStyle, 1.0D);
                  FontInfo2 fi = new FontInfo2(book, null, true);
                  if (!item.fontSettings.specifiedFlags.isSet(8L)) {
                     fi.setSize(r.getDefaultFontSize());
                  }

                  item.fontSettings.applyTo(fi);
                  sr.setFont(fi);
               } else {
                  this.fontStyle.applyTo(sr.getOrCreateFont());
               }

               offset += len;
               b.append(item.text);
               ListUtil.add(r.getRuns(), sr);
            }
         }

         r.setAutoText(false);
         r.setLabelText(StringBuilderUtil.asString(b));
      }

      r.setContextualSpacing(this.isContextualSpacing());
      r.setMirrorIndents(this.isMirrorIndents());
      r.rtl = this.rtlFlag;
      r.styleName = this.styleName;
      r.styleId = this.styleId;
      r.bidi = this.bidiFlag;
      r.setOutlineLevel(this.outlineLevel);
      r.setKeepWithNext(this.keepWithNext);
   }

   /**
    * Uses the Rotation-typed conversion; a font is built only when fontStyle is non-null, and then
    * as a new font rather than an update of an existing one.
    */
   void applyToFrame(Rotation fmt, DrawingShape sp, Workbook book) {
      this.applyRotation(fmt);
      if (this.fontStyle != null) {
         this.applyFontSettings(sp, false);
         fmt.setFont(NumberParser.createFont(this.fontStyle, book));
      }

      fmt.setContextualSpacing(this.isContextualSpacing());
      fmt.setMirrorIndents(this.isMirrorIndents());
      fmt.setOutlineLevel(this.outlineLevel);
      fmt.rtl = this.rtlFlag;
      fmt.styleName = this.styleName;
      fmt.styleId = this.styleId;
      fmt.bidi = this.bidiFlag;
   }

   /**
    * Reads only the first list item, which must exist whenever listItems is non-null; setListLabel
    * creates lists of exactly one item. Without items, fontStyle goes onto the table's font.
    */
   void applyToTable(TableFormat table, Workbook book) {
      if (this.sourceRuns != null) {
         table.linkedSource = this.sourceRuns;
         table.setAutoText(false);
      }

      if (this.fontStyle == null) {
         this.fontStyle = new FontSettings();
      }

      this.applyFontSettings(table.getShape(), false);
      this.applyFormatRotation(table);
      if (!this.defaultSpacing) {
         table.setDefaultTabStop(this.getDefaultTabStop());
      }

      if (!this.lineSpacingUnset) {
         table.setLineSpacing(this.getLineSpacingValue());
      }

      if (this.listItems == null) {
         if (table.getFont() != null) {
            this.fontStyle.applyTo(table.getOrCreateFont());
         } else {
            table.setFont(NumberParser.createFont(this.fontStyle, book));
         }
      } else {
         ListItem li = (ListItem)this.listItems.get(0);
         if (li.text != null) {
            table.setCellText(li.text);
            FontSettings dr = li.fontSettings;
            if (li.fontSettings == null) {
               dr = this.fontStyle;
            }

            if (dr != null) {
               if (table.getFont() != null) {
                  dr.applyTo(table.getOrCreateFont());
               } else {
                  table.setFont(NumberParser.createFont(dr, book));
               }
            }
         }
      }

      table.setContextualSpacing(this.isContextualSpacing());
      table.setMirrorIndents(this.isMirrorIndents());
      table.setOutlineLevel(this.outlineLevel);
   }
}
