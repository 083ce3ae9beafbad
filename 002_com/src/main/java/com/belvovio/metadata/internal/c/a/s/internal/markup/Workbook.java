/*
 * Models a spreadsheet workbook root element with nineteen kinds of child parts, of which only
 * fileRecoveryPr may repeat. The parsing constructor passes each child, by its index in
 * knownNames, to the constructor of the matching type. write emits the children in that same order
 * under the "ssml" prefix. It adds the relationships namespace declaration when the writer has no
 * prefix bound to it. Setters and getters expose each part directly, while file recovery entries
 * are appended to a list and returned as an array.
 */
package com.belvovio.metadata.internal.c.a.s.internal.markup;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.convert.AttributeNameTable;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.c.a.s.internal.css.MarkupWriter;
import com.belvovio.metadata.internal.c.a.s.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.s.ms.System.Xml.XmlNodeReader;

import java.util.Iterator;

public class Workbook extends ChartElementBase {
  private FileVersion fileVersion;
  private FileSharing fileSharing;
  private WorkbookProperties workbookPr;
  private WorkbookProtection workbookProtection;
  private BookViews bookViews;
  private Sheets sheets;
  private FunctionGroups functionGroups;
  private ExternalReferences externalReferences;
  private DefinedNames definedNames;
  private CalculationProperties calcPr;
  private OleSize oleSize;
  private CustomWorkbookViews customWorkbookViews;
  private PivotCaches pivotCaches;
  private SmartTagProperties smartTagPr;
  private SmartTagTypes smartTagTypes;
  private WebPublishing webPublishing;
  /**
   * Holds every fileRecoveryPr child in the order it was read or added. It is the only part kept
   * as a list.
   */
  private ItemList<FileRecoveryProperties> fileRecoveryPrs;
  private WebPublishObjects webPublishObjects;
  private WorkbookExtensionList extLst;
  private static final AttributeNameTable knownNames;

  public Workbook(final XmlNodeReader reader) {
    // The list must exist before parsing starts, because case 16 appends to it.
    this.initCollections();
    this.readChildren(reader, new ElementHandler() {
      @Override
      public boolean handle(XmlNodeReader r) {
        switch (Workbook.knownNames.indexOf(reader.getName())) {
          case 0:
            // A repeated single-valued child replaces the earlier one, since each case assigns its
            // field. Only case 16 keeps every occurrence.
            Workbook.this.fileVersion = new FileVersion(reader);
            break;
          case 1:
            Workbook.this.fileSharing = new FileSharing(reader);
            break;
          case 2:
            Workbook.this.workbookPr = new WorkbookProperties(reader);
            break;
          case 3:
            Workbook.this.workbookProtection = new WorkbookProtection(reader);
            break;
          case 4:
            Workbook.this.bookViews = new BookViews(reader);
            break;
          case 5:
            Workbook.this.sheets = new Sheets(reader);
            break;
          case 6:
            Workbook.this.functionGroups = new FunctionGroups(reader);
            break;
          case 7:
            Workbook.this.externalReferences = new ExternalReferences(reader);
            break;
          case 8:
            Workbook.this.definedNames = new DefinedNames(reader);
            break;
          case 9:
            Workbook.this.calcPr = new CalculationProperties(reader);
            break;
          case 10:
            Workbook.this.oleSize = new OleSize(reader);
            break;
          case 11:
            Workbook.this.customWorkbookViews = new CustomWorkbookViews(reader);
            break;
          case 12:
            Workbook.this.pivotCaches = new PivotCaches(reader);
            break;
          case 13:
            Workbook.this.smartTagPr = new SmartTagProperties(reader);
            break;
          case 14:
            Workbook.this.smartTagTypes = new SmartTagTypes(reader);
            break;
          case 15:
            Workbook.this.webPublishing = new WebPublishing(reader);
            break;
          case 16:
            // Each recovery entry is built from the current element and added after any entries
            // read before it.
            FileRecoveryProperties fileRecoveryPr = new FileRecoveryProperties(reader);
            Workbook.this.fileRecoveryPrs.addItem(fileRecoveryPr);
            break;
          case 17:
            Workbook.this.webPublishObjects = new WebPublishObjects(reader);
            break;
          case 18:
            Workbook.this.extLst = new WorkbookExtensionList(reader);
            break;
          // Names outside the table return false, and every matched case reaches return true.
          default:
            return false;
        }

        return true;
      }
    });
  }

  public Workbook() {
    this.initCollections();
    // The no-argument constructor creates sheets, the one part that write emits without a null
    // check. The other parts stay null until they are set.
    this.sheets = new Sheets();
  }

  private void initCollections() {
    this.fileRecoveryPrs = new ItemList<FileRecoveryProperties>();
  }

  @Override
  public void write(String prefix, MarkupWriter writer, String localName) {
    // The prefix argument is not used here: the element always uses "ssml" and the spreadsheetml
    // namespace URI.
    writer.writeStartElement("ssml", localName, "http://schemas.openxmlformats.org/spreadsheetml/2006/main");
    // The "r" namespace is declared only when the writer has no prefix bound to the relationships
    // URI, so an existing binding is not declared again.
    if (writer.lookupPrefix("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null) {
      writer.writeNamespacedAttribute("xmlns", "r", (String) null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
    }

    if (this.fileVersion != null) {
      this.fileVersion.write("ssml", writer, "fileVersion");
    }

    if (this.fileSharing != null) {
      this.fileSharing.write("ssml", writer, "fileSharing");
    }

    if (this.workbookPr != null) {
      this.workbookPr.write("ssml", writer, "workbookPr");
    }

    if (this.workbookProtection != null) {
      this.workbookProtection.write("ssml", writer, "workbookProtection");
    }

    if (this.bookViews != null) {
      this.bookViews.write("ssml", writer, "bookViews");
    }

    this.sheets.write("ssml", writer, "sheets");
    if (this.functionGroups != null) {
      this.functionGroups.write("ssml", writer, "functionGroups");
    }

    if (this.externalReferences != null) {
      this.externalReferences.write("ssml", writer, "externalReferences");
    }

    if (this.definedNames != null) {
      this.definedNames.write("ssml", writer, "definedNames");
    }

    if (this.calcPr != null) {
      this.calcPr.write("ssml", writer, "calcPr");
    }

    if (this.oleSize != null) {
      this.oleSize.write("ssml", writer, "oleSize");
    }

    if (this.customWorkbookViews != null) {
      this.customWorkbookViews.write("ssml", writer, "customWorkbookViews");
    }

    if (this.pivotCaches != null) {
      this.pivotCaches.write("ssml", writer, "pivotCaches");
    }

    if (this.smartTagPr != null) {
      this.smartTagPr.write("ssml", writer, "smartTagPr");
    }

    if (this.smartTagTypes != null) {
      this.smartTagTypes.write("ssml", writer, "smartTagTypes");
    }

    if (this.webPublishing != null) {
      this.webPublishing.write("ssml", writer, "webPublishing");
    }

    // Recovery entries are written in list order, between webPublishing and webPublishObjects,
    // which matches their place in knownNames.
    Iterator iterator = this.fileRecoveryPrs.getEnumerator();

    try {
      while (iterator.hasNext()) {
        FileRecoveryProperties frp = (FileRecoveryProperties) iterator.next();
        frp.write("ssml", writer, "fileRecoveryPr");
      }
    } finally {
      // The finally block runs whether or not a child write throws. It disposes the iterator when
      // TypeConverter.isIterator reports it as Disposable.
      if (TypeConverter.isIterator(iterator, Disposable.class)) {
        ((Disposable) iterator).dispose();
      }

    }

    if (this.webPublishObjects != null) {
      this.webPublishObjects.write("ssml", writer, "webPublishObjects");
    }

    if (this.extLst != null) {
      this.extLst.write("ssml", writer, "extLst");
    }

    writer.writeEndElement();
  }

  /**
   * Setters replace the part with no checks. Passing null drops that part from the output, because
   * write skips null parts.
   */
  public final void setFileVersion(FileVersion value) {
    this.fileVersion = value;
  }

  public final void setFileSharing(FileSharing value) {
    this.fileSharing = value;
  }

  public final void setWorkbookPr(WorkbookProperties value) {
    this.workbookPr = value;
  }

  public final void setWorkbookProtection(WorkbookProtection value) {
    this.workbookProtection = value;
  }

  public final void setBookViews(BookViews value) {
    this.bookViews = value;
  }

  public final void setFunctionGroups(FunctionGroups value) {
    this.functionGroups = value;
  }

  public final void setExternalReferences(ExternalReferences value) {
    this.externalReferences = value;
  }

  public final void setDefinedNames(DefinedNames value) {
    this.definedNames = value;
  }

  public final void setCalcPr(CalculationProperties value) {
    this.calcPr = value;
  }

  public final void setOleSize(OleSize value) {
    this.oleSize = value;
  }

  public final void setCustomWorkbookViews(CustomWorkbookViews value) {
    this.customWorkbookViews = value;
  }

  public final void setPivotCaches(PivotCaches value) {
    this.pivotCaches = value;
  }

  public final void setSmartTagPr(SmartTagProperties value) {
    this.smartTagPr = value;
  }

  public final void setSmartTagTypes(SmartTagTypes value) {
    this.smartTagTypes = value;
  }

  public final void setWebPublishing(WebPublishing value) {
    this.webPublishing = value;
  }

  /**
   * Appends rather than replaces, so calling this twice writes two fileRecoveryPr elements in call
   * order.
   */
  public final void addFileRecoveryPr(FileRecoveryProperties value) {
    this.fileRecoveryPrs.addItem(value);
  }

  public final void setWebPublishObjects(WebPublishObjects value) {
    this.webPublishObjects = value;
  }

  public final void setExtLst(WorkbookExtensionList value) {
    this.extLst = value;
  }

  public final FileVersion getFileVersion() {
    return this.fileVersion;
  }

  public final FileSharing getFileSharing() {
    return this.fileSharing;
  }

  public final WorkbookProperties getWorkbookPr() {
    return this.workbookPr;
  }

  public final WorkbookProtection getWorkbookProtection() {
    return this.workbookProtection;
  }

  public final BookViews getBookViews() {
    return this.bookViews;
  }

  /**
   * This class has no setter for sheets, so callers change it through the object returned here.
   */
  public final Sheets getSheets() {
    return this.sheets;
  }

  public final FunctionGroups getFunctionGroups() {
    return this.functionGroups;
  }

  public final ExternalReferences getExternalReferences() {
    return this.externalReferences;
  }

  public final DefinedNames getDefinedNames() {
    return this.definedNames;
  }

  public final CalculationProperties getCalcPr() {
    return this.calcPr;
  }

  public final OleSize getOleSize() {
    return this.oleSize;
  }

  public final CustomWorkbookViews getCustomWorkbookViews() {
    return this.customWorkbookViews;
  }

  public final PivotCaches getPivotCaches() {
    return this.pivotCaches;
  }

  public final SmartTagProperties getSmartTagPr() {
    return this.smartTagPr;
  }

  public final SmartTagTypes getSmartTagTypes() {
    return this.smartTagTypes;
  }

  public final WebPublishing getWebPublishing() {
    return this.webPublishing;
  }

  /**
   * Builds the array from the list with toArray, keeping the entries in list order.
   */
  public final FileRecoveryProperties[] getFileRecoveryPrs() {
    return this.fileRecoveryPrs.toArray(new FileRecoveryProperties[0]);
  }

  public final WebPublishObjects getWebPublishObjects() {
    return this.webPublishObjects;
  }

  public final WorkbookExtensionList getExtLst() {
    return this.extLst;
  }

  static {
    // The case numbers in the constructor and the order of children in write both follow this
    // list, so adding or moving a name requires updating both.
    knownNames = new AttributeNameTable("fileVersion", "fileSharing", "workbookPr", "workbookProtection", "bookViews", "sheets", "functionGroups", "externalReferences", "definedNames", "calcPr", "oleSize", "customWorkbookViews", "pivotCaches", "smartTagPr", "smartTagTypes", "webPublishing", "fileRecoveryPr", "webPublishObjects", "extLst");
  }
}
