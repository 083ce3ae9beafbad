/*
 * Turns ODF text content, paragraphs and nested lists, into paragraphs of a presentation text
 * frame, and copies ODF draw, paragraph and parent style settings onto the frame's format.
 * fillTextElements is the entry point: it applies the frame styles, then walks the elements,
 * turning each "p" into a paragraph and recursing into each "list" one level deeper, either
 * directly or through fillListItems. Styles and list styles are looked up by name in the shared
 * PresentationContext maps. Several helpers write the same frame fields, such as margins and
 * anchoring type, so the order in which they run decides the final values. Every iterator is
 * disposed in a finally block when it is Disposable.
 */
package com.belvovio.metadata.internal.tablestyles;

import java.util.Iterator;
import com.belvovio.metadata.internal.formats.presentation.slides.Collections.Generic.Collection2;
import com.belvovio.metadata.internal.formats.presentation.slides.exceptions.ArgumentException;
import com.belvovio.metadata.internal.formats.presentation.slides.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.formats.presentation.slides.exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.formats.presentation.slides.ms.System.Disposable;
import com.belvovio.metadata.internal.formats.presentation.slides.ms.System.DoubleChecks;
import com.belvovio.metadata.internal.formats.presentation.slides.ms.System.EnumHelper;
import com.belvovio.metadata.internal.formats.presentation.slides.ms.System.StringHelper;
import com.belvovio.metadata.internal.formats.presentation.slides.ms.System.SystemArray;
import com.belvovio.metadata.internal.c.a.s.internal.markup.DrawingStyleProperties;
import com.belvovio.metadata.internal.c.a.s.internal.markup.ListElement;
import com.belvovio.metadata.internal.formats.presentation.slides.internal.markup.ListItem;
import com.belvovio.metadata.internal.formats.presentation.slides.internal.markup.ListLevelStyleNumber;
import com.belvovio.metadata.internal.c.a.s.internal.markup.ListStyleElement;
import com.belvovio.metadata.internal.c.a.s.internal.markup.OdfStyle;
import com.belvovio.metadata.internal.c.a.s.internal.markup.OdfTextContent;
import com.belvovio.metadata.internal.formats.presentation.slides.internal.markup.ParagraphProperties;
import com.belvovio.metadata.internal.c.a.s.internal.markup.StyleElement;
import com.belvovio.metadata.internal.formats.presentation.slides.internal.markup.StyleFamily;
import com.belvovio.metadata.internal.c.a.s.internal.markup.VmlChild;

class OdfTextFrameFiller {
   /**
    * Level-style element names; hasRestartAtLevel acts only on the name at index 0 and passes over
    * the other two.
    */
   private static final AttributeNameTable LIST_LEVEL_STYLES = new AttributeNameTable("list-level-style-number", "list-level-style-bullet", "list-level-style-image");

   /**
    * Also called recursively for list headers and items, and frame styles are applied again on
    * every call. Level counts list nesting: item children are filled at level + 1 and a list
    * header at level 0.
    */
   public static void fillTextElements(TextFrame textFrame, FrameStyleInfo styleInfo, Collection2<VmlChild> textElements, ListStyleElement listStyle, int level, PresentationContext context, ConversionOptions options) {
      if (textFrame == null) {
         throw new ArgumentNullException("textFrame");
      } else if (textElements == null) {
         throw new ArgumentNullException("textElementsList");
      } else {
         applyFrameStyles(textFrame, styleInfo, context);
         Iterator iterator = textElements.iterateItems();

         try {
            while(iterator.hasNext()) {
               VmlChild element = (VmlChild)iterator.next();
               if ("p".equals(element.getElementName())) {
                  OdfTextContent content = (OdfTextContent)element.getContent();
                  // Without a list style the paragraph gets only its written content; list
                  // formatting is applied only on the appendParagraphs path.
                  if (listStyle == null) {
                     Paragraph3 paragraph = createStyledParagraph(textFrame, content, context, options);
                     if (StringHelper.isNullOrEmpty(paragraph.getText())) {
                        // an empty paragraph takes over the bullet of the last bulleted paragraph one level up
                        Paragraph3 previous = findLastParagraphAtLevel(textFrame.getParagraphs(), level);
                        if (previous != null) {
                           paragraph.getParagraphFormat().getBullet().setBulletType(previous.getParagraphFormat().getBullet().getBulletType());
                           paragraph.getParagraphFormat().getBullet().setNumberingStyle(previous.getParagraphFormat().getBullet().getNumberingStyle());
                           paragraph.getParagraphFormat().getBullet().setHeight(previous.getParagraphFormat().getBullet().getHeight());
                        }
                     }
                  } else {
                     // singleElement is true only when this collection holds just this one
                     // element, which lets appendParagraphs give a lone empty paragraph a
                     // single-space portion.
                     appendParagraphs(textFrame, styleInfo, new OdfTextContent[]{content}, textElements.size() == 1, listStyle, level, context, options);
                  }
               } else if ("list".equals(element.getElementName())) {
                  ListElement list = (ListElement)element.getContent();
                  // A list that names a known list style uses that style for its own contents;
                  // otherwise the enclosing style carries on.
                  ListStyleElement itemListStyle = context.getListStyles().containsKey(list.getStyleName()) ? (ListStyleElement)context.getListStyles().get_Item(list.getStyleName()) : listStyle;
                  // When this returns true the items go through fillListItems one level deeper,
                  // and they get the enclosing listStyle rather than itemListStyle.
                  if (hasRestartAtLevel(itemListStyle, level)) {
                     fillListItems(textFrame, styleInfo, listStyle, level + 1, context, options, list);
                  } else {
                     if (list.getHeader() != null) {
                        // The header is filled at level 0 with the list's own style, while items
                        // below go one level deeper.
                        fillTextElements(textFrame, styleInfo, list.getHeader().getElements(), itemListStyle, 0, context, options);
                     }

                     ListItem[] items = list.getItems();

                     for(ListItem item : items) {
                        fillTextElements(textFrame, styleInfo, item.getChildren(), itemListStyle, level + 1, context, options);
                     }
                  }
               }
            }
         } finally {
            // Runs whether the loop ends normally or by an exception from a recursive call.
            if (TypeConverter.isIterator(iterator, Disposable.class)) {
               ((Disposable)iterator).dispose();
            }

         }

      }
   }

   /**
    * Scans from the end so the most recently added match wins; bullet types 0 and -1 are skipped
    * and the depth must equal level - 1, so for level 2 it returns the latest bulleted paragraph
    * at depth 1, or null if there is none.
    */
   private static Paragraph3 findLastParagraphAtLevel(ParagraphCollection paragraphs, int level) {
      for(int i = paragraphs.getCount() - 1; i >= 0; --i) {
         Paragraph3 paragraph = (Paragraph3)paragraphs.getParagraphAt(i);
         if (paragraph.getParagraphFormat().getBullet().getBulletType() != 0 && paragraph.getParagraphFormat().getBullet().getBulletType() != -1 && paragraph.getParagraphFormat().getDepth() == level - 1) {
            return paragraph;
         }
      }

      return null;
   }

   /**
    * Each header or item paragraph is wrapped in a one-element list, so fillTextElements treats it
    * as a single element. Header elements other than "p" are skipped; a nested list contributes
    * only its items' children, one level deeper, and its own header and style name are not read
    * here.
    */
   private static void fillListItems(TextFrame textFrame, FrameStyleInfo styleInfo, ListStyleElement listStyle, int level, PresentationContext context, ConversionOptions options, ListElement list) {
      if (list.getHeader() != null) {
         Iterator headerIterator = list.getHeader().getElements().enumerate();

         try {
            while(headerIterator.hasNext()) {
               VmlChild element = (VmlChild)headerIterator.next();
               if ("p".equals(element.getElementName())) {
                  fillTextElements(textFrame, styleInfo, SystemArray.asFixedList(new VmlChild[]{element}), listStyle, level, context, options);
               }
            }
         } finally {
            if (TypeConverter.isIterator(headerIterator, Disposable.class)) {
               ((Disposable)headerIterator).dispose();
            }

         }
      }

      ListItem[] items = list.getItems();

      for(ListItem item : items) {
         Iterator itemIterator = item.getChildren().enumerate();

         try {
            while(itemIterator.hasNext()) {
               VmlChild element = (VmlChild)itemIterator.next();
               if ("p".equals(element.getElementName())) {
                  fillTextElements(textFrame, styleInfo, SystemArray.asFixedList(new VmlChild[]{element}), listStyle, level, context, options);
               } else if ("list".equals(element.getElementName())) {
                  ListItem[] nestedItems = ((ListElement)element.getContent()).getItems();

                  for(ListItem nestedItem : nestedItems) {
                     fillTextElements(textFrame, styleInfo, nestedItem.getChildren(), listStyle, level + 1, context, options);
                  }
               }
            }
         } finally {
            if (TypeConverter.isIterator(itemIterator, Disposable.class)) {
               ((Disposable)itemIterator).dispose();
            }

         }
      }

   }

   // true when there is no list style or the number style of the next level has no number format
   private static boolean hasRestartAtLevel(ListStyleElement listStyle, int level) {
      if (listStyle == null) {
         return true;
      } else {
         // Only number level styles are checked, and the first whose level equals level + 1
         // decides: for level 0 it looks for the style of level 1. If none matches the result is
         // false.
         Iterator iterator = listStyle.getLevelStyles().enumerate();

         try {
            while(iterator.hasNext()) {
               VmlChild element = (VmlChild)iterator.next();
               switch (LIST_LEVEL_STYLES.indexOf(element.getElementName())) {
                  case 0: {
                     ListLevelStyleNumber numberStyle = (ListLevelStyleNumber)element.getContent();
                     // The mask reads the stored level as an unsigned 32-bit value before
                     // comparing it.
                     if ((numberStyle.getLevel() & 4294967295L) == level + 1) {
                        return StringHelper.isNullOrEmpty(numberStyle.getNumFormat());
                     }
                     break;
                  }
                  default:
                     break;
               }
            }

            return false;
         } finally {
            if (TypeConverter.isIterator(iterator, Disposable.class)) {
               ((Disposable)iterator).dispose();
            }

         }
      }
   }

   /**
    * Each content becomes its own paragraph appended to the frame; a null entry throws, after the
    * earlier entries have already been appended. The paragraph style is applied before the list
    * style, so list formatting is written last.
    */
   public static void appendParagraphs(TextFrame textFrame, FrameStyleInfo styleInfo, OdfTextContent[] contents, boolean singleElement, ListStyleElement listStyle, int level, PresentationContext context, ConversionOptions options) {
      for(OdfTextContent content : contents) {
         if (content == null) {
            throw new InvalidOperationException();
         }

         Paragraph3 paragraph = createParagraph(textFrame, content, listStyle, context, options);
         if (ValueParser.hasValue(styleInfo.getParagraphStyleName())) {
            ShapeStyleApplier2.applyStyle(paragraph, styleInfo.getParagraphStyleName(), context);
         }

         applyListStyle(paragraph, listStyle, level, context);
         // A lone element whose raw text is empty and which has exactly one portion gets a single
         // space as its text, so the paragraph does not end up empty.
         if (StringHelper.areEqual(StringHelper.Empty, paragraph.getRawText()) && singleElement && paragraph.getPortions().getCount() == 1) {
            paragraph.getPortions().getPortion(0).setText(" ");
         }
      }

   }

   /**
    * Same loop and null handling as appendParagraphs, but no paragraph style or list style is
    * applied.
    */
   public static void convertParagraphs(TextFrame textFrame, OdfTextContent[] contents, PresentationContext context, ConversionOptions options) {
      for(OdfTextContent content : contents) {
         if (content == null) {
            throw new InvalidOperationException();
         }

         createStyledParagraph(textFrame, content, context, options);
      }

   }

   static void applyListStyle(Paragraph3 paragraph, ListStyleElement listStyle, int level, PresentationContext context) {
      // The portions must be a ParagraphParts, otherwise the cast throws ClassCastException.
      ParagraphParts portions = (ParagraphParts)paragraph.getPortions();
      ListStyleApplier.apply(paragraph.getParagraphFormat(), portions, listStyle, level, context);
   }

   public static Paragraph3 createParagraph(TextFrame textFrame, OdfTextContent content, ListStyleElement listStyle, PresentationContext context, ConversionOptions options) {
      Paragraph3 paragraph = new Paragraph3();
      // The paragraph joins the frame before its content is written, so paragraph order follows
      // call order and the paragraph is already in the frame's collection while
      // ContentWriter.write fills it.
      textFrame.getParagraphs().addParagraph(paragraph);
      ContentWriter.write(paragraph, textFrame, content, context, options);
      return paragraph;
   }

   public static Paragraph3 createStyledParagraph(TextFrame textFrame, OdfTextContent content, PresentationContext context, ConversionOptions options) {
      Paragraph3 paragraph = new Paragraph3();
      textFrame.getParagraphs().addParagraph(paragraph);
      ContentWriter.write(paragraph, textFrame, content, context, options);
      return paragraph;
   }

   /**
    * Puts the frame back to fixed values: anchoring -1, centering 1, all four margins 0,
    * font-independent line spacing -1, which applyParentStyle treats as unset, and no paragraphs.
    */
   public static void resetTextFrame(TextFrame textFrame, PresentationContext context) {
      textFrame.getTextFrameFormat().setAnchoringType((byte)-1);
      textFrame.getTextFrameFormat().setCenterText((byte)1);
      textFrame.getTextFrameFormat().setMarginTop(0.0);
      textFrame.getTextFrameFormat().setMarginRight(0.0);
      textFrame.getTextFrameFormat().setMarginBottom(0.0);
      textFrame.getTextFrameFormat().setMarginLeft(0.0);
      ((TextFrameFormat)textFrame.getTextFrameFormat()).setFontIndependentLineSpacing((byte)-1);
      textFrame.getParagraphs().clear();
   }

   /**
    * The draw style runs first and the text style second; both can set margins and the anchoring
    * type, so where both set a field the text style's value stays. A null or empty name skips that
    * step.
    */
   public static void applyFrameStyles(TextFrame textFrame, FrameStyleInfo styleInfo, PresentationContext context) {
      if (textFrame == null) {
         throw new ArgumentNullException("textFrame");
      } else {
         if (!StringHelper.isNullOrEmpty(styleInfo.getDrawStyleName())) {
            applyDrawStyle(textFrame, styleInfo.getDrawStyleName(), context);
         }

         if (!StringHelper.isNullOrEmpty(styleInfo.getTextStyleName())) {
            applyParagraphStyle(textFrame, styleInfo.getTextStyleName(), context);
         }

      }
   }

   private static void applyParagraphStyle(TextFrame textFrame, String styleName, PresentationContext context) {
      if (styleName == null) {
         throw new ArgumentNullException("textStyleName");
      } else if (!context.getStyles().containsKey(styleName)) {
         return;
      } else {
         StyleElement style = (StyleElement)context.getStyles().get_Item(styleName);
         if (style.getFamily() == 2) {
            return;
         } else {
            ParagraphProperties paragraphProperties = ValueParser.findByName(ParagraphProperties.class, "paragraph-properties", style.getProperties());
            if (paragraphProperties == null) {
               return;
            } else {
               // Horizontal alignment is written into the anchoring type, the same field
               // applyVerticalAlignment sets from a draw style.
               applyHorizontalAlignment(textFrame, paragraphProperties);
               applyParagraphIndents(textFrame, paragraphProperties);
               // Applied after the indents, so a parseable text indent replaces the top margin set
               // just before; a NaN result leaves it as it was.
               double textIndent = ValueParser.parseLength(paragraphProperties.getTextIndent());
               if (!DoubleChecks.isNaN(textIndent)) {
                  textFrame.getTextFrameFormat().setMarginTop((float)textIndent);
               }

            }
         }
      }
   }

   private static void applyDrawStyle(TextFrame textFrame, String styleName, PresentationContext context) {
      if (styleName == null) {
         throw new ArgumentNullException("drawStyleName");
      } else if (!context.getStyles().containsKey(styleName)) {
         return;
      } else {
         StyleElement style = (StyleElement)context.getStyles().get_Item(styleName);
         // The family number is turned into its enum name to find a default style in the styles
         // part; only that default's autofit is taken, and it runs before the style's own settings
         // so they can override it.
         String familyName = EnumHelper.getName(TypeConverter.getTypeInfo(StyleFamily.class), Integer.valueOf(style.getFamily()));
         if (context.getStylesPart().getStyles().containsKey(familyName)) {
            OdfStyle defaultStyle = (OdfStyle)context.getStylesPart().getStyles().get_Item(familyName);
            applyAutoFit(textFrame, ValueParser.findByName(DrawingStyleProperties.class, "graphic-properties", defaultStyle.getProperties()));
         }

         DrawingStyleProperties graphicProperties = ValueParser.findByName(DrawingStyleProperties.class, "graphic-properties", style.getProperties());
         ParagraphProperties paragraphProperties = ValueParser.findByName(ParagraphProperties.class, "paragraph-properties", style.getProperties());
         // Within this style the insets come first and the paragraph indents second, so where both
         // give a margin the paragraph indent wins.
         applyTextInsets(textFrame, graphicProperties);
         applyParagraphIndents(textFrame, paragraphProperties);
         applyVerticalAlignment(textFrame, graphicProperties);
         applyWordWrap(textFrame, graphicProperties);
         applyAutoFit(textFrame, graphicProperties);
         // The parent runs last, so wherever it sets insets, vertical alignment or indents, its
         // values replace the ones this style just wrote.
         applyParentStyle(textFrame, style, context);
      }
   }

   private static void applyParentStyle(TextFrame textFrame, StyleElement style, PresentationContext context) {
      if (textFrame == null) {
         throw new ArgumentNullException("textFrame");
      } else if (style == null) {
         throw new ArgumentNullException("styleElementData");
      } else if (ValueParser.hasValue(style.getParentStyleName()) && context.getStylesPart().getNamedStyles().containsKey(style.getParentStyleName())) {
         StyleElement parentStyle = (StyleElement)context.getStylesPart().getNamedStyles().get_Item(style.getParentStyleName());
         DrawingStyleProperties graphicProperties = ValueParser.findByName(DrawingStyleProperties.class, "graphic-properties", parentStyle.getProperties());
         if (graphicProperties != null) {
            applyTextInsets(textFrame, graphicProperties);
            applyVerticalAlignment(textFrame, graphicProperties);
         }

         ParagraphProperties paragraphProperties = ValueParser.findByName(ParagraphProperties.class, "paragraph-properties", parentStyle.getProperties());
         if (paragraphProperties != null) {
            // -1 marks line spacing as unset, so the frame keeps its current value in that case.
            if (paragraphProperties.getFontIndependentLineSpacing() != -1) {
               ((TextFrameFormat)textFrame.getTextFrameFormat()).setFontIndependentLineSpacing(paragraphProperties.getFontIndependentLineSpacing());
            }

            applyParagraphIndents(textFrame, paragraphProperties);
         }

      }
   }

   /**
    * Each side is set only when its value is present; sides without a value keep whatever the
    * frame had.
    */
   private static void applyTextInsets(TextFrame textFrame, DrawingStyleProperties properties) {
      if (textFrame == null) {
         throw new ArgumentNullException("textFrame");
      } else if (properties != null) {
         if (ValueParser.hasValue(properties.getMarginBottom())) {
            textFrame.getTextFrameFormat().setMarginBottom((float)ValueParser.parseLength(properties.getMarginBottom()));
         }

         if (ValueParser.hasValue(properties.getMarginTop())) {
            textFrame.getTextFrameFormat().setMarginTop((float)ValueParser.parseLength(properties.getMarginTop()));
         }

         if (ValueParser.hasValue(properties.getMarginLeft())) {
            textFrame.getTextFrameFormat().setMarginLeft((float)ValueParser.parseLength(properties.getMarginLeft()));
         }

         if (ValueParser.hasValue(properties.getMarginRight())) {
            textFrame.getTextFrameFormat().setMarginRight((float)ValueParser.parseLength(properties.getMarginRight()));
         }

      }
   }

   /**
    * Paragraph margins are written into the frame's margins; each side is skipped if it is absent
    * or parses to NaN.
    */
   private static void applyParagraphIndents(TextFrame textFrame, ParagraphProperties properties) {
      if (textFrame == null) {
         throw new ArgumentNullException("textFrame");
      } else if (properties != null) {
         if (ValueParser.hasValue(properties.getMarginBottom())) {
            float marginBottom = (float)ValueParser.parseLength(properties.getMarginBottom());
            if (!DoubleChecks.isNaN(marginBottom)) {
               textFrame.getTextFrameFormat().setMarginBottom(marginBottom);
            }
         }

         if (ValueParser.hasValue(properties.getMarginTop())) {
            float marginTop = (float)ValueParser.parseLength(properties.getMarginTop());
            if (!DoubleChecks.isNaN(marginTop)) {
               textFrame.getTextFrameFormat().setMarginTop(marginTop);
            }
         }

         if (ValueParser.hasValue(properties.getMarginLeft())) {
            float marginLeft = (float)ValueParser.parseLength(properties.getMarginLeft());
            if (!DoubleChecks.isNaN(marginLeft)) {
               textFrame.getTextFrameFormat().setMarginLeft(marginLeft);
            }
         }

         if (ValueParser.hasValue(properties.getMarginRight())) {
            float marginRight = (float)ValueParser.parseLength(properties.getMarginRight());
            if (!DoubleChecks.isNaN(marginRight)) {
               textFrame.getTextFrameFormat().setMarginRight(marginRight);
            }
         }

      }
   }

   private static void applyVerticalAlignment(TextFrame textFrame, DrawingStyleProperties properties) {
      if (properties != null) {
         // Maps 0 to 4 onto anchoring types -1 to 3 (one less each), so 3 gives 2; any other value
         // throws ArgumentException, and null properties leave the frame unchanged.
         switch (properties.getTextareaVerticalAlign()) {
            case 0:
               textFrame.getTextFrameFormat().setAnchoringType((byte)-1);
               return;
            case 1:
               textFrame.getTextFrameFormat().setAnchoringType((byte)0);
               return;
            case 2:
               textFrame.getTextFrameFormat().setAnchoringType((byte)1);
               return;
            case 3:
               textFrame.getTextFrameFormat().setAnchoringType((byte)2);
               return;
            case 4:
               textFrame.getTextFrameFormat().setAnchoringType((byte)3);
               return;
            default:
               throw new ArgumentException();
         }
      }
   }

   private static void applyWordWrap(TextFrame textFrame, DrawingStyleProperties properties) {
      if (properties != null) {
         // An auto-grow-width value of 1 gives wrap setting 2; any other value gives 0.
         if (properties.getAutoGrowWidth() == 1) {
            textFrame.getTextFrameFormat().setWrapText((byte)2);
         } else {
            textFrame.getTextFrameFormat().setWrapText((byte)0);
         }

      }
   }

   private static void applyAutoFit(TextFrame textFrame, DrawingStyleProperties properties) {
      if (textFrame == null) {
         throw new ArgumentNullException("textFrame");
      } else if (properties != null) {
         // 0 leaves the autofit type unchanged, 1 and 2 give 0 and 1, and any other value throws
         // ArgumentException.
         switch (properties.getWrapOption()) {
            case 0:
               return;
            case 1:
               textFrame.getTextFrameFormat().setAutofitType((byte)0);
               return;
            case 2:
               textFrame.getTextFrameFormat().setAutofitType((byte)1);
               return;
            default:
               throw new ArgumentException();
         }
      }
   }

   private static void applyHorizontalAlignment(TextFrame textFrame, ParagraphProperties properties) {
      if (properties != null) {
         // 0, 3 and 4 leave the anchoring type alone; 1, 2, 5 and 6 give 0, 2, 1 and 3; any other
         // value throws ArgumentException.
         switch (properties.getTextAlign()) {
            case 0:
            case 3:
            case 4:
               return;
            case 1:
               textFrame.getTextFrameFormat().setAnchoringType((byte)0);
               return;
            case 2:
               textFrame.getTextFrameFormat().setAnchoringType((byte)2);
               return;
            case 5:
               textFrame.getTextFrameFormat().setAnchoringType((byte)1);
               return;
            case 6:
               textFrame.getTextFrameFormat().setAnchoringType((byte)3);
               return;
            default:
               throw new ArgumentException();
         }
      }
   }
}
