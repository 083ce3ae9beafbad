/*
 * Models a table style made of four kinds of parts: an id and a name attribute, an optional
 * background reference, thirteen optional region parts of one type, and an extension list. Parsing
 * and writing both go through knownNames. Indices 0 and 1 there are attributes and indices 2 to 16
 * are child elements, and write emits the children in that same order under prefix "a". Code that
 * builds a style without parsing uses the create methods, each of which makes one part and refuses
 * a second.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.c.a.s.exceptions.DuplicateElementException;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Guid;
import com.belvovio.metadata.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlBooleanParser;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

public class TableStyle extends ChartElementBase {
  /**
   * Always holds a Guid instance. initDefaults and copyStyleIdTo copy values into this object
   * rather than replacing it, so it must exist before either of them runs.
   */
  private Guid styleId;
  private String styleName;
  private ThemeStyleReference tblBg;
  private VisitContext wholeTbl;
  private VisitContext band1H;
  private VisitContext band2H;
  private VisitContext band1V;
  private VisitContext band2V;
  private VisitContext lastCol;
  private VisitContext firstCol;
  private VisitContext lastRow;
  private VisitContext seCell;
  private VisitContext swCell;
  private VisitContext firstRow;
  private VisitContext neCell;
  private VisitContext nwCell;
  private ExtensionList3 extLst;
  private static final AttributeNameTable knownNames;

  public TableStyle(final XmlNodeReader reader) {
    // Created before initDefaults, because copyTo writes into an existing instance.
    this.styleId = new Guid();
    this.initDefaults();
    this.skipUnmatched(reader, new NameValueMatcher() {
      @Override
      public boolean matches(String name, String value) {
        switch (TableStyle.knownNames.indexOf(name)) {
          case 0:
            // A "styleId" attribute replaces the instance outright, so the value copied in by
            // initDefaults is discarded.
            TableStyle.this.styleId = new Guid(value);
            return true;
          case 1:
            TableStyle.this.styleName = value;
            return true;
          default:
            return false;
        }
      }
    });
    this.readChildren(reader, new ElementHandler() {
      @Override
      public boolean handle(XmlNodeReader current) {
        // Only element names at indices 2 to 16 are taken. A child element named like one of the
        // two attributes falls to default.
        switch (TableStyle.knownNames.indexOf(reader.getName())) {
          case 2:
            TableStyle.this.tblBg = new ThemeStyleReference(reader);
            // If a child appears twice, the later one overwrites the earlier, since none of these
            // assignments checks for an existing value.
            break;
          case 3:
            TableStyle.this.wholeTbl = new VisitContext(reader);
            break;
          case 4:
            TableStyle.this.band1H = new VisitContext(reader);
            break;
          case 5:
            TableStyle.this.band2H = new VisitContext(reader);
            break;
          case 6:
            TableStyle.this.band1V = new VisitContext(reader);
            break;
          case 7:
            TableStyle.this.band2V = new VisitContext(reader);
            break;
          case 8:
            TableStyle.this.lastCol = new VisitContext(reader);
            break;
          case 9:
            TableStyle.this.firstCol = new VisitContext(reader);
            break;
          case 10:
            TableStyle.this.lastRow = new VisitContext(reader);
            break;
          case 11:
            TableStyle.this.seCell = new VisitContext(reader);
            break;
          case 12:
            TableStyle.this.swCell = new VisitContext(reader);
            break;
          case 13:
            TableStyle.this.firstRow = new VisitContext(reader);
            break;
          case 14:
            TableStyle.this.neCell = new VisitContext(reader);
            break;
          case 15:
            TableStyle.this.nwCell = new VisitContext(reader);
            break;
          case 16:
            TableStyle.this.extLst = new ExtensionList3(reader);
            break;
          // Unknown names return false, and every matched case falls through to return true.
          default:
            return false;
        }

        return true;
      }
    });
  }

  public TableStyle() {
    this.styleId = new Guid();
    this.initDefaults();
  }

  private void initDefaults() {
    // Copies EMPTY into the existing styleId object instead of assigning the constant itself to
    // the field.
    Guid.EMPTY.copyTo(this.styleId);
  }

  @Override
  public void write(String prefix, MarkupWriter writer, String localName) {
    writer.writeStartElement(prefix, localName, (String) null);
    // The formatted id is uppercased and wrapped in braces, so a formatted value "ab12" is written
    // as "{AB12}".
    writer.writeAttribute("styleId", StringHelper.concat("{", StringHelper.toUpper(XmlBooleanParser.formatValue(this.styleId.getValue())), "}"));
    // styleName is written even when it is null, unlike the optional children below.
    writer.writeAttribute("styleName", this.styleName);
    // Children follow the knownNames order from index 2 onward. Each is written with prefix "a"
    // and its own element name, and any null part is skipped.
    if (this.tblBg != null) {
      this.tblBg.write("a", writer, "tblBg");
    }

    if (this.wholeTbl != null) {
      this.wholeTbl.write("a", writer, "wholeTbl");
    }

    if (this.band1H != null) {
      this.band1H.write("a", writer, "band1H");
    }

    if (this.band2H != null) {
      this.band2H.write("a", writer, "band2H");
    }

    if (this.band1V != null) {
      this.band1V.write("a", writer, "band1V");
    }

    if (this.band2V != null) {
      this.band2V.write("a", writer, "band2V");
    }

    if (this.lastCol != null) {
      this.lastCol.write("a", writer, "lastCol");
    }

    if (this.firstCol != null) {
      this.firstCol.write("a", writer, "firstCol");
    }

    if (this.lastRow != null) {
      this.lastRow.write("a", writer, "lastRow");
    }

    if (this.seCell != null) {
      this.seCell.write("a", writer, "seCell");
    }

    if (this.swCell != null) {
      this.swCell.write("a", writer, "swCell");
    }

    if (this.firstRow != null) {
      this.firstRow.write("a", writer, "firstRow");
    }

    if (this.neCell != null) {
      this.neCell.write("a", writer, "neCell");
    }

    if (this.nwCell != null) {
      this.nwCell.write("a", writer, "nwCell");
    }

    if (this.extLst != null) {
      this.extLst.write("a", writer, "extLst");
    }

    writer.writeEndElement();
  }

  public final ThemeStyleReference createTblBg() {
    if (this.tblBg != null) {
      // A tblBg that is already set, whether it was parsed or created earlier, makes a second call
      // throw and leaves the existing object in place.
      throw new DuplicateElementException("Only one <tblBg> element can be added.");
    } else {
      this.tblBg = new ThemeStyleReference();
      return this.tblBg;
    }
  }

  /**
   * Each region create method follows the same rule as createTblBg. The first call creates an
   * empty VisitContext, stores it and returns it for the caller to fill in, and any later call
   * throws DuplicateElementException.
   */
  public final VisitContext createWholeTbl() {
    if (this.wholeTbl != null) {
      throw new DuplicateElementException("Only one <wholeTbl> element can be added.");
    } else {
      this.wholeTbl = new VisitContext();
      return this.wholeTbl;
    }
  }

  public final VisitContext createBand1H() {
    if (this.band1H != null) {
      throw new DuplicateElementException("Only one <band1H> element can be added.");
    } else {
      this.band1H = new VisitContext();
      return this.band1H;
    }
  }

  public final VisitContext createBand2H() {
    if (this.band2H != null) {
      throw new DuplicateElementException("Only one <band2H> element can be added.");
    } else {
      this.band2H = new VisitContext();
      return this.band2H;
    }
  }

  public final VisitContext createBand1V() {
    if (this.band1V != null) {
      throw new DuplicateElementException("Only one <band1V> element can be added.");
    } else {
      this.band1V = new VisitContext();
      return this.band1V;
    }
  }

  public final VisitContext createBand2V() {
    if (this.band2V != null) {
      throw new DuplicateElementException("Only one <band2V> element can be added.");
    } else {
      this.band2V = new VisitContext();
      return this.band2V;
    }
  }

  public final VisitContext createLastCol() {
    if (this.lastCol != null) {
      throw new DuplicateElementException("Only one <lastCol> element can be added.");
    } else {
      this.lastCol = new VisitContext();
      return this.lastCol;
    }
  }

  public final VisitContext createFirstCol() {
    if (this.firstCol != null) {
      throw new DuplicateElementException("Only one <firstCol> element can be added.");
    } else {
      this.firstCol = new VisitContext();
      return this.firstCol;
    }
  }

  public final VisitContext createLastRow() {
    if (this.lastRow != null) {
      throw new DuplicateElementException("Only one <lastRow> element can be added.");
    } else {
      this.lastRow = new VisitContext();
      return this.lastRow;
    }
  }

  public final VisitContext createSeCell() {
    if (this.seCell != null) {
      throw new DuplicateElementException("Only one <seCell> element can be added.");
    } else {
      this.seCell = new VisitContext();
      return this.seCell;
    }
  }

  public final VisitContext createSwCell() {
    if (this.swCell != null) {
      throw new DuplicateElementException("Only one <swCell> element can be added.");
    } else {
      this.swCell = new VisitContext();
      return this.swCell;
    }
  }

  public final VisitContext createFirstRow() {
    if (this.firstRow != null) {
      throw new DuplicateElementException("Only one <firstRow> element can be added.");
    } else {
      this.firstRow = new VisitContext();
      return this.firstRow;
    }
  }

  public final VisitContext createNeCell() {
    if (this.neCell != null) {
      throw new DuplicateElementException("Only one <neCell> element can be added.");
    } else {
      this.neCell = new VisitContext();
      return this.neCell;
    }
  }

  public final VisitContext createNwCell() {
    if (this.nwCell != null) {
      throw new DuplicateElementException("Only one <nwCell> element can be added.");
    } else {
      this.nwCell = new VisitContext();
      return this.nwCell;
    }
  }

  /**
   * Unlike the create methods, this has no duplicate check, so a new value replaces the old one.
   * Any value that is neither an ExtensionList3 nor null makes the cast throw ClassCastException.
   */
  public final void setExtLst(ExtensionBase value) {
    this.extLst = (ExtensionList3) value;
  }

  /**
   * Returns the held instance, so changes made through it change this style's id.
   */
  public final Guid getStyleId() {
    return this.styleId;
  }

  /**
   * Copies the given Guid into the held styleId object, so a reference returned earlier by
   * getStyleId sees the new value.
   */
  public final void copyStyleIdTo(Guid value) {
    value.copyTo(this.styleId);
  }

  public final String getStyleName() {
    return this.styleName;
  }

  public final void setStyleName(String value) {
    this.styleName = value;
  }

  /**
   * Each part getter returns null for a part that was neither parsed nor created.
   */
  public final ThemeStyleReference getTblBg() {
    return this.tblBg;
  }

  public final VisitContext getWholeTbl() {
    return this.wholeTbl;
  }

  public final VisitContext getBand1H() {
    return this.band1H;
  }

  public final VisitContext getBand2H() {
    return this.band2H;
  }

  public final VisitContext getBand1V() {
    return this.band1V;
  }

  public final VisitContext getBand2V() {
    return this.band2V;
  }

  public final VisitContext getLastCol() {
    return this.lastCol;
  }

  public final VisitContext getFirstCol() {
    return this.firstCol;
  }

  public final VisitContext getLastRow() {
    return this.lastRow;
  }

  public final VisitContext getSeCell() {
    return this.seCell;
  }

  public final VisitContext getSwCell() {
    return this.swCell;
  }

  public final VisitContext getFirstRow() {
    return this.firstRow;
  }

  public final VisitContext getNeCell() {
    return this.neCell;
  }

  public final VisitContext getNwCell() {
    return this.nwCell;
  }

  public final ExtensionBase getExtLst() {
    return this.extLst;
  }

  static {
    // The order matters: the case indices in the constructor and the order of children in write
    // both follow this list.
    knownNames = new AttributeNameTable("styleId", "styleName", "tblBg", "wholeTbl", "band1H", "band2H", "band1V", "band2V", "lastCol", "firstCol", "lastRow", "seCell", "swCell", "firstRow", "neCell", "nwCell", "extLst");
  }
}
