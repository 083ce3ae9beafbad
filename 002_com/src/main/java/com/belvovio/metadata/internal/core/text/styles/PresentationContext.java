/*
 * Reads a table-properties element and its per-row exception counterpart from the XML reader into
 * a NumberingProps collection, turning each recognised child or attribute into a numbered
 * attribute or a setter call. Element and attribute names are resolved to indexes through one
 * shared name table, and each switch picks its case by that index. The main reader handles the
 * style, floating-position, overlap, direction and banding children itself. It hands every other
 * child to the exception-element reader, so both elements share that code. In layout-only mode
 * only the layout child is read, and the exception element is skipped whole.
 */
package com.belvovio.metadata.internal.core.text.styles;

import com.belvovio.metadata.internal.arabic.internal.NameTable;

/**
 * Parses table-level presentation properties.
 */
final class PresentationContext {
  /**
   * Maps names to the indexes used as case labels in every switch below; the position of each name
   * in the array is its case number, so inserting or reordering names shifts all cases.
   */
  private static final NameTable TBL_PR_NAMES;

  /**
   * Entry that passes false for hasTableFrame, so the floating-position attributes are read and
   * defaults of kind 3 are applied after the children.
   */
  final static void readTableProperties(AbstractDocumentWriter parser, NumberingProps collection) {
    readTblPr(parser, collection, false);
  }

  /**
   * Variant passing true for hasTableFrame: the floating-position child is not read and no
   * defaults are applied afterwards.
   */
  final static void readTablePropertiesWithoutFrame(AbstractDocumentWriter parser, NumberingProps collection) {
    readTblPr(parser, collection, true);
  }

  private static void readTblPr(AbstractDocumentWriter parser, NumberingProps collection, boolean hasTableFrame) {
    XmlElementReader2 reader = parser.getReader();
    TableState builder = parser.getTableState();
    // Positions the reader on content before the element's local name is captured; that name
    // bounds the child loop below.
    reader.moveToContent();
    // In layout-only mode only the layout child is read and everything else is skipped.
    if (parser.getSettings().isLayoutOnly()) {
      readTblLayoutOnly(parser, collection);
      return;
    }
    String localName = reader.getLocalName();
    // Any child name outside cases 0 to 5 goes to the exception-element reader, which handles
    // widths, borders, margins and more, or skips the element.
    while (reader.readChild(localName)) {
      switch (PresentationContext.TBL_PR_NAMES.indexOf(reader.getLocalName())) {
        case 0: {
          // Resolves the val attribute to a style index through the parser.
          collection.setStyleIndex(parser.getStyleIndex(reader.getAttribute("val", null), 11));
          continue;
        }
        case 1: {
          // With a frame, the positioning attributes are not read.
          if (!hasTableFrame) {
            readTblPrSpecs(reader, collection, builder);
          }
          continue;
        }
        case 2: {
          // Only the value never is recorded, as false; any other value leaves attribute 4350
          // unset.
          if ("never".equals(reader.getAttribute("val", null))) {
            collection.setAttr(4350, Boolean.FALSE);
          }
          continue;
        }
        case 3: {
          collection.setAttr(4380, reader.readBoolean());
          continue;
        }
        case 4: {
          collection.setAttr(4500, reader.readInt());
          continue;
        }
        case 5: {
          collection.setAttr(4510, reader.readInt());
          continue;
        }
        default: {
          readTblPrExElement(parser, collection);
          continue;
        }
      }
    }

    // Runs after the child loop, and only for the non-frame entry point.
    if (!hasTableFrame) {
      parser.applyDefaults(collection, 3);
    }
  }

  /**
   * Reads only layout children; every other child is skipped, so in layout-only mode style, widths
   * and borders are never set.
   */
  private static void readTblLayoutOnly(AbstractDocumentWriter parser, NumberingProps properties) {
    XmlElementReader2 reader = parser.getReader();
    String parseLevel = reader.getLocalName();
    while (reader.readChild(parseLevel)) {
      if ("tblLayout".equals(reader.getLocalName())) {
        readTblLayout(reader, properties);
        continue;
      }
      reader.skip();
    }
  }

  /**
   * Walks the attributes of the floating-position element: distances from text and the absolute X
   * and Y offsets are read as twips with the table state, and anchors and the X/Y spec keywords go
   * through ValueParser. Unknown attributes are ignored.
   */
  private static void readTblPrSpecs(XmlElementReader2 reader, NumberingProps collection, TableState builder) {
    while (reader.moveToNextAttribute()) {
      switch (PresentationContext.TBL_PR_NAMES.indexOf(reader.getLocalName())) {
        case 6: {
          collection.setAttr(4210, reader.readTwips(builder));
          continue;
        }
        case 7: {
          collection.setAttr(4270, reader.readTwips(builder));
          continue;
        }
        case 8: {
          collection.setAttr(4220, reader.readTwips(builder));
          continue;
        }
        case 9: {
          collection.setAttr(4280, reader.readTwips(builder));
          continue;
        }
        case 10: {
          collection.setAttr(4160, ValueParser.parseVerticalAnchor(reader.getValue()));
          continue;
        }
        case 11: {
          collection.setAttr(4150, ValueParser.parseHorizontalAnchor(reader.getValue()));
          continue;
        }
        case 12: {
          collection.setAttr(4180, ValueParser.parseHorizontalPosition(reader.getValue()));
          continue;
        }
        case 13: {
          // The absolute offsets are stored through BorderSprmWriter.setPosition rather than
          // setAttr, unlike the other values here.
          BorderSprmWriter.setPosition(collection, 4170, reader.readTwips(builder));
          continue;
        }
        case 14: {
          collection.setAttr(4200, ValueParser.parseVerticalPosition(reader.getValue()));
          continue;
        }
        case 15: {
          BorderSprmWriter.setPosition(collection, 4190, reader.readTwips(builder));
          continue;
        }
        default:
          continue;
      }
    }
  }

  /**
   * Reads a row-level exception element; in layout-only mode the whole element is skipped instead.
   */
  final static void readTblPrEx(AbstractDocumentWriter parser, NumberingProps collection) {
    XmlElementReader2 reader = parser.getReader();
    if (parser.getSettings().isLayoutOnly()) {
      reader.skip();
      return;
    }
    // The loop is bounded by the literal tblPrEx name, so the reader is expected to be on that
    // element.
    while (reader.readChild("tblPrEx")) {
      readTblPrExElement(parser, collection);
    }
  }

  /**
   * Handles one child element already under the reader and returns after each recognised case;
   * unknown names are skipped whole so the caller's loop can move on.
   */
  private static void readTblPrExElement(AbstractDocumentWriter parser, NumberingProps collection) {
    XmlElementReader2 reader = parser.getReader();

    switch (PresentationContext.TBL_PR_NAMES.indexOf(reader.getLocalName())) {
      case 16: {
        collection.setAttr(4230, reader.readPreferredWidth(parser.getTableState()));
        return;
      }
      case 17: {
        collection.setAlignment(WidthTypeMapper.parseAlignment(reader.getAttribute("val", null), parser.getTableState()));
        return;
      }
      case 18: {
        // A null cell spacing stores nothing.
        ShadingSpec css = reader.readCellSpacing(parser.getTableState());
        if (css != null) {
          collection.setAttr(4290, css);
          return;
        }
        break;
      }
      case 19: {
        collection.setAttr(4340, reader.readMeasure(parser.getTableState()));
        return;
      }
      case 20: {
        readTblBorders(reader, collection, parser.getTableState());
        return;
      }
      case 21: {
        collection.setAttr(4330, reader.readShading());
        return;
      }
      case 22: {
        readTblLayout(reader, collection);
        return;
      }
      case 23: {
        readTblCellMar(reader, collection, parser.getTableState());
        return;
      }
      case 24: {
        // Look flags are parsed with the table state and stored as attribute 4140.
        collection.setAttr(4140, SelectRun.readLook(reader, parser.getTableState()));
        return;
      }
      case 25:
      case 26: {
        // Both change-tracking elements go to the same reader.
        SpacingWriter.readChange(parser, collection);
        return;
      }
      case 27: {
        String parseLevel = reader.getAttribute("val", null);
        collection.setDescription(parseLevel);
        return;
      }
      case 28: {
        String consecutive = reader.getAttribute("val", null);
        collection.setTitle(consecutive);
        return;
      }
      default:
        reader.skipElement();
        break;
    }
  }

  /**
   * Reads border children into attributes: top 4050, left 4060, bottom 4070, right 4080, insideH
   * 4090, insideV 4100. The logical start and end edges store into the left and right slots after
   * marking the table state as using logical edges; when both left and start appear, the later one
   * wins.
   */
  private static void readTblBorders(XmlElementReader2 reader, NumberingProps collection, TableState paraBordersState) {
    while (reader.readChild("tblBorders")) {
      switch (PresentationContext.TBL_PR_NAMES.indexOf(reader.getLocalName())) {
        case 29: {
          collection.setAttr(4050, reader.readBorder());
          continue;
        }
        case 30: {
          collection.setAttr(4060, reader.readBorder());
          continue;
        }
        case 31: {
          paraBordersState.markLogicalEdge();
          collection.setAttr(4060, reader.readBorder());
          continue;
        }
        case 32: {
          collection.setAttr(4070, reader.readBorder());
          continue;
        }
        case 33: {
          collection.setAttr(4080, reader.readBorder());
          continue;
        }
        case 34: {
          paraBordersState.markLogicalEdge();
          collection.setAttr(4080, reader.readBorder());
          continue;
        }
        case 35: {
          collection.setAttr(4090, reader.readBorder());
          continue;
        }
        case 36: {
          collection.setAttr(4100, reader.readBorder());
          continue;
        }
        default:
          reader.skipElement();
          continue;
      }
    }
  }

  /**
   * Only the type attribute counts: any value other than fixed, such as autofit, stores true in
   * 4240, and fixed stores false; with no type attribute nothing is stored.
   */
  private static void readTblLayout(XmlElementReader2 reader, NumberingProps collection) {
    while (reader.moveToNextAttribute()) {
      switch (PresentationContext.TBL_PR_NAMES.indexOf(reader.getLocalName())) {
        case 37: {
          collection.setAttr(4240, !"fixed".equals(reader.getValue()));
          continue;
        }
        default:
          continue;
      }
    }
  }

  /**
   * Same edge mapping as the borders reader, but each side goes through its margin setter; the
   * inside edges are not handled here and are skipped.
   */
  private static void readTblCellMar(XmlElementReader2 reader, NumberingProps collection, TableState paraBordersState) {
    while (reader.readChild("tblCellMar")) {
      switch (PresentationContext.TBL_PR_NAMES.indexOf(reader.getLocalName())) {
        case 29: {
          collection.setTopMargin(reader.readMeasure(paraBordersState));
          continue;
        }
        case 30: {
          collection.setLeftMargin(reader.readMeasure(paraBordersState));
          continue;
        }
        case 31: {
          paraBordersState.markLogicalEdge();
          collection.setLeftMargin(reader.readMeasure(paraBordersState));
          continue;
        }
        case 32: {
          collection.setBottomMargin(reader.readMeasure(paraBordersState));
          continue;
        }
        case 33: {
          collection.setRightMargin(reader.readMeasure(paraBordersState));
          continue;
        }
        case 34: {
          paraBordersState.markLogicalEdge();
          collection.setRightMargin(reader.readMeasure(paraBordersState));
          continue;
        }
        default:
          reader.skipElement();
          continue;
      }
    }
  }

  static {
    // Indexes: 0 to 5 table-properties children, 6 to 15 floating-position attributes, 16 to 28
    // exception children, 29 to 36 border and margin edges, 37 the layout type attribute.
    TBL_PR_NAMES = new NameTable(new String[]{"tblStyle", "tblpPr", "tblOverlap", "bidiVisual", "tblStyleRowBandSize", "tblStyleColBandSize", "leftFromText", "rightFromText", "topFromText", "bottomFromText", "vertAnchor", "horzAnchor", "tblpXSpec", "tblpX", "tblpYSpec", "tblpY", "tblW", "jc", "tblCellSpacing", "tblInd", "tblBorders", "shd", "tblLayout", "tblCellMar", "tblLook", "tblPrChange", "tblPrExChange", "tblDescription", "tblCaption", "top", "left", "start", "bottom", "right", "end", "insideH", "insideV", "type"});
  }
}
