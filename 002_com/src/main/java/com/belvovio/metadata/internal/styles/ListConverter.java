/*
 * Reads an ODF text:list element and its list-header and list-item children from the shared
 * XmlReader, sending paragraphs and headings to OdfTextConverter under the given parent. The
 * ShapeReaderContext holds the state shared across nested calls: the list level (-1 outside any
 * list), whether numbering continues, and whether reading is inside a list item. readList decides
 * continuation from the list's attributes and looks up the list definition by style name when
 * needed. It then reads the body, and a nested text:list recurses back into readList. Element and
 * attribute names are matched by their index in listAttributeNames.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.arabic.internal.NameTable;
import com.belvovio.metadata.internal.arabic.internal.StringUtils2;
import com.belvovio.metadata.internal.arabic.internal.TypeCaster;

final class ListConverter {
   /**
    * The switches rely on these indices: 0 and 1 are list children, 2 to 6 are attributes, and 7
    * to 11 are item contents.
    */
   private static final NameTable listAttributeNames = new NameTable("list-header", "list-item", "continue-numbering", "continue-list", "id", "start-value", "style-override", "p", "h", "list", "soft-page-break", "number");

   static void readList(ShapeReaderContext context, CompositeNode parent, ListDefinition list) throws Exception {
      int continuation = readListContinuation(context);
      // A nested list always continues numbering. At top level the attributes decide, and when
      // they are silent (-1) the current setting stays.
      if (context.getListLevel() != -1) {
         context.setContinueNumbering(true);
      } else {
         if (continuation == 1) {
            context.setContinueNumbering(true);
         }

         if (continuation == 0) {
            context.setContinueNumbering(false);
         }
      }

      // The definition is looked up from the style name when none was passed, or when this list
      // names a style different from the one passed in.
      if (list == null || context.getStyleName() != null && !StringUtils2.areEqual(context.getStyleName(), list.getName())) {
         list = TypeCaster.castTo(context.getStyles().resolve(context.getStyleName(), null, context.getStyleFamily()), ListDefinition.class);
      }

      readListBody(context, parent, list);
      // After a top-level list ends, the flag is reset so that the next top-level list restarts
      // unless its attributes say otherwise.
      if (context.getListLevel() == -1) {
         context.setContinueNumbering(false);
      }

   }

   private static void readListBody(ShapeReaderContext context, CompositeNode parent, ListDefinition list) throws Exception {
      XmlReader reader = context.getReader();
      // The level rises before the children are read and falls once none are left, so a top-level
      // body runs at level 0 and each nested list runs one deeper.
      context.setListLevel(context.getListLevel() + 1);

      while(true) {
         if (reader.moveToNextChild("list")) {
            switch(listAttributeNames.indexOf(reader.getLocalName())) {
               case 0:
                  context.setInListItem(true);
                  readListHeaderId(context);
                  readListChildren(context, parent, "list-header", list);
                  context.setInListItem(false);
                  break;
               case 1:
                  boolean wasInListItem = context.isInListItem();
                  context.setInListItem(true);
                  readListItem(context, parent, list);
                  // The in-item flag survives only if it was already set and the parent has node
                  // type 20; otherwise it ends up false.
                  context.setInListItem(parent.getNodeType() == 20 && wasInListItem);
                  break;
               default:
                  reader.skipElement();
                  break;
            }

            // After any child, even a skipped one, numbering continues, so only the list's first
            // item can restart it.
            context.setContinueNumbering(true);
            continue;
         }

         context.setListLevel(context.getListLevel() - 1);
         return;
      }
   }

   // Returns 1 to continue numbering, 0 to restart it, -1 when the list does not say.
   private static int readListContinuation(ShapeReaderContext context) {
      // The id is cleared for every list; an id attribute is only reported as unsupported.
      context.setListId(null);
      XmlReader reader = context.getReader();
      int continuation = -1;

      while(reader.moveToNextAttribute()) {
         if (!context.handleCommonAttribute(reader)) {
            switch(listAttributeNames.indexOf(reader.getLocalName())) {
               case 2:
                  // Any value other than "true" gives 0, and continue-list always gives 1; if both
                  // appear, the later attribute wins.
                  continuation = "true".equals(reader.getValue()) ? 1 : 0;
                  break;
               case 3:
                  continuation = 1;
                  break;
               case 4:
                  context.reportUnsupported(256, false, "text:list");
                  break;
               default:
                  context.reportUnknownAttribute("list", reader.getLocalName());
            }
         }
      }

      return continuation;
   }

   private static void readListHeaderId(ShapeReaderContext context) {
      XmlReader reader = context.getReader();

      while(reader.moveToNextAttribute()) {
         if ("id".equals(reader.getLocalName())) {
            context.reportUnsupported(256, false, "text:list-header");
         }
      }

   }

   private static void readListItem(ShapeReaderContext context, CompositeNode parent, ListDefinition list) throws Exception {
      readListItemBody(context, list);
      readListChildren(context, parent, "list-item", list);
   }

   private static void readListItemBody(ShapeReaderContext context, ListDefinition list) {
      XmlReader reader = context.getReader();

      while(reader.moveToNextAttribute()) {
         switch(listAttributeNames.indexOf(reader.getLocalName())) {
            case 4:
            case 6:
               context.reportUnsupported(256, false, "text:list-item");
               break;
            case 5:
               if (list != null) {
                  // The definition's list is replaced by the one addCopyOf returns before its
                  // level is changed.
                  list.setList(context.getDocument().getLists().addCopyOf(list.getList()));
                  int startValue = reader.getIntValue();
                  // The start value applies to the level that matches the current list depth.
                  ListItemRef level = list.getList().getLevels().getLevel(context.getListLevel());
                  // A value the level can store is set directly. Otherwise an override is added,
                  // but only when the level has none yet, so an existing override keeps its own
                  // start.
                  if (ListItemRef.canStoreStartValue(startValue)) {
                     level.setStartAt(startValue);
                     break;
                  }

                  // Otherwise the start value goes into a level override.
                  if (!list.getList().hasLevelOverride(level.getLevelIndex())) {
                     ShapeFactory levelOverride;
                     (levelOverride = new ShapeFactory(context.getDocument(), level.getLevelIndex())).startAt = startValue;
                     levelOverride.startAtSet = true;
                     list.getList().getLevelOverrides().add(levelOverride);
                  }
               }
               break;
            default:
               context.reportUnknownAttribute("list-item", reader.getLocalName());
         }
      }

   }

   private static void readListChildren(ShapeReaderContext context, CompositeNode parent, String elementName, ListDefinition list) throws Exception {
      XmlReader reader = context.getReader();
      // Only the first paragraph or heading in this header or item is passed isFirst as true.
      boolean isFirst = true;

      while(true) {
         while(true) {
            if (reader.moveToNextChild(elementName)) {
               switch(listAttributeNames.indexOf(reader.getLocalName())) {
                  case 7:
                  case 8:
                     OdfTextConverter.convertListParagraph(context, reader.getLocalName(), elementName, parent, list, isFirst);
                     isFirst = false;
                     break;
                  case 9:
                     readList(context, parent, list);
                     break;
                  case 10:
                  case 11:
                     // Soft page breaks and number elements are reported as unsupported instead of
                     // being read.
                     context.reportUnsupported(1, true, elementName);
                     break;
                  default:
                     reader.skipElement();
               }

               continue;
            }

            return;
         }
      }
   }
}
