/*
 * Supplies empty bodies for the visitor events declared here, so a subclass overrides only the
 * events it handles and the rest pass silently. Besides the typed methods, each event can be
 * reached by name. getProperty returns a MemberAccessor bound to this object and the name, and
 * invokeMethod unpacks an argument array and calls the matching method. Both dispatch through
 * this, so a call by name reaches a subclass override, such as the HTML writer's text and table
 * methods. Names outside the list are left to LayoutBase.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html4;

import com.belvovio.metadata.internal.c.a.pd.internal.formatting3.ArgbColor;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing3.PageImageElement;
import com.belvovio.metadata.internal.alignment.statistics.Page3;
import com.belvovio.metadata.internal.alignment.statistics.Paragraph;
import com.belvovio.metadata.internal.c.a.pd.internal.layout.Rectangle;
import com.belvovio.metadata.internal.alignment.statistics.SectionInfo;
import com.belvovio.metadata.internal.alignment.statistics.StyleSheet;
import com.belvovio.metadata.internal.alignment.statistics.Table;
import com.belvovio.metadata.internal.alignment.statistics.TextFragment;
import com.belvovio.metadata.internal.c.a.pd.internal.lists.ListLabel;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.Context;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.LayoutBase;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.MemberAccessor;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ObjectHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.table3.NumberFormat;
import com.belvovio.metadata.internal.c.a.pd.internal.tables.TableCell;
import com.belvovio.metadata.internal.c.a.pd.internal.table3.TableRow;
import com.belvovio.metadata.internal.c.a.pd.internal.table3.TableSection;
import com.belvovio.metadata.internal.c.a.pd.internal.util.ObjectList;

/**
 * Holds no state of its own; every event method here returns without effect.
 */
public class VisitorAdapter extends LayoutBase implements DocumentVisitor {
    /**
     * Does not call init, unlike the no-argument constructor; since init is empty, both leave the
     * object in the same state. The context is unused.
     */
    public VisitorAdapter(Context context) {
    }

    public VisitorAdapter() {
        VisitorAdapter.this.init(this);
    }

    /**
     * A static hook that receives the instance explicitly; it has no body, so it does nothing for
     * either constructor.
     */
    protected static void init(VisitorAdapter _this) {
    }

    /**
     * Document-level events (document, section and page start and end) do nothing by default; the
     * HTML writer overrides startDocument and endDocument to produce its page.
     */
    public void endSection(SectionInfo info) {

    }

    public void visitImage(PageImageElement image) {

    }

    /**
     * Style registration events (cell formats, fonts, lists, borders, cell styles, backgrounds)
     * are ignored here, so a subclass that leaves them alone emits no styling for them.
     */
    public void addCellFormat(NumberFormat numberFormat) {

    }

    public void addFontStyle(Object prototype) {

    }

    /**
     * The HTML writer calls this for a cell's content; with this empty body the content produces
     * no output unless some subclass overrides it.
     */
    public void visitRegionStart(TableCell label, Object p, boolean prototype) {

    }

    public void visitRegionEnd() {

    }

    public void addListStyle(ObjectList<ListLabel> label) {

    }

    public void addBackground(ArgbColor color) {

    }

    public void visitPageStart(Table page) {

    }

    public void endDocument(StyleSheet prototype) {

    }

    /**
     * Table, row and cell events arrive as start and end pairs. The defaults ignore both halves,
     * so a subclass that overrides one half usually needs the other to keep its output balanced.
     */
    public void visitTableStart(TableSection separator) {

    }

    public void visitTableRowStart(TableRow row) {

    }

    public void visitTableRowEnd(TableRow row) {

    }

    public void visitParagraph(Paragraph info) {

    }

    /**
     * A text line arrives as a list of fragments, while visitTextRun takes a plain string plus an
     * extra argument typed only as Object.
     */
    public void visitTextLine(ObjectList<TextFragment> pageInfo) {

    }

    public void visitTableEnd(TableSection separator) {

    }

    /**
     * Geometry events are ignored by default.
     */
    public void addRectangle(Rectangle rectangle) {

    }

    public void startDocument(StyleSheet prototype, boolean prototype2) {

    }

    public void visitTextRun(String text, Object prototype) {

    }

    public void visitTableCellEnd() {

    }

    public void addBorderStyle(Object ss) {

    }

    public void addCellStyle(Object prototype, ObjectList<NumberFormat> formatList) {

    }

    public void visitTableCellStart(TableCell cell, Object p) {

    }

    public void visitPageEnd(Page3 page3) {

    }

    // Resolves a visitor member by its name; unknown names go to the base class.
    @Override
    public Object getProperty(String s, boolean visitor, boolean b, boolean merge) {
        // A null name skips the switch. Each listed name gets a new MemberAccessor rather than a
        // cached one, so two lookups of the same name return distinct objects.
        if (s != null)
            switch (s) {
                case "endSection":
                    return new MemberAccessor(this, "endSection");
                case "visitImage":
                    return new MemberAccessor(this, "visitImage");
                case "addCellFormat":
                    return new MemberAccessor(this, "addCellFormat");
                case "addFontStyle":
                    return new MemberAccessor(this, "addFontStyle");
                case "visitRegionStart":
                    return new MemberAccessor(this, "visitRegionStart");
                case "visitRegionEnd":
                    return new MemberAccessor(this, "visitRegionEnd");
                case "addListStyle":
                    return new MemberAccessor(this, "addListStyle");
                case "addBackground":
                    return new MemberAccessor(this, "addBackground");
                case "visitPageStart":
                    return new MemberAccessor(this, "visitPageStart");
                case "endDocument":
                    return new MemberAccessor(this, "endDocument");
                case "visitTableStart":
                    return new MemberAccessor(this, "visitTableStart");
                case "visitTableRowStart":
                    return new MemberAccessor(this, "visitTableRowStart");
                case "visitTableRowEnd":
                    return new MemberAccessor(this, "visitTableRowEnd");
                case "visitParagraph":
                    return new MemberAccessor(this, "visitParagraph");
                case "visitTextLine":
                    return new MemberAccessor(this, "visitTextLine");
                case "visitTableEnd":
                    return new MemberAccessor(this, "visitTableEnd");
                case "addRectangle":
                    return new MemberAccessor(this, "addRectangle");
                case "startDocument":
                    return new MemberAccessor(this, "startDocument");
                case "visitTextRun":
                    return new MemberAccessor(this, "visitTextRun");
                case "visitTableCellEnd":
                    return new MemberAccessor(this, "visitTableCellEnd");
                case "addBorderStyle":
                    return new MemberAccessor(this, "addBorderStyle");
                case "addCellStyle":
                    return new MemberAccessor(this, "addCellStyle");
                case "visitTableCellStart":
                    return new MemberAccessor(this, "visitTableCellStart");
                case "visitPageEnd":
                    return new MemberAccessor(this, "visitPageEnd");
            }
        // Unlisted names, including those of subclass-only methods, are resolved by LayoutBase.
        return super.getProperty(s, visitor, b, merge);
    }

    // Invokes a visitor method by its name; unknown names go to the base class.
    @Override
    public Object invokeMethod(String s, Object[] objects) {
        // Arguments are taken by position from objects. A wrong type raises ClassCastException and
        // a too-short array raises ArrayIndexOutOfBoundsException before the target method runs.
        if (s != null)
            switch (s) {
                case "endSection":
                    this.endSection((SectionInfo) (objects[0]));
                    // Every listed method returns void, so a known name always yields null here.
                    return null;
                case "visitImage":
                    this.visitImage((PageImageElement) (objects[0]));
                    return null;
                case "addCellFormat":
                    this.addCellFormat((NumberFormat) (objects[0]));
                    return null;
                case "addFontStyle":
                    // Passed through without a cast, since the parameter is declared as Object.
                    this.addFontStyle(objects[0]);
                    return null;
                case "visitRegionStart":
                    // The third element must be a Boolean: it is cast and then converted by
                    // ObjectHelper.toBoolean, and any other type fails the cast.
                    this.visitRegionStart((TableCell) (objects[0]), objects[1], ObjectHelper.toBoolean((Boolean) (objects[2])));
                    return null;
                case "visitRegionEnd":
                    // Takes no arguments, so objects is not read here.
                    this.visitRegionEnd();
                    return null;
                case "addListStyle":
                    // The generic cast is unchecked: at runtime only the list type is verified,
                    // not its elements, so a wrong element type surfaces later where the elements
                    // are used.
                    this.addListStyle((ObjectList<ListLabel>) (objects[0]));
                    return null;
                case "addBackground":
                    this.addBackground((ArgbColor) (objects[0]));
                    return null;
                case "visitPageStart":
                    this.visitPageStart((Table) (objects[0]));
                    return null;
                case "endDocument":
                    this.endDocument((StyleSheet) (objects[0]));
                    return null;
                case "visitTableStart":
                    this.visitTableStart((TableSection) (objects[0]));
                    return null;
                case "visitTableRowStart":
                    this.visitTableRowStart((TableRow) (objects[0]));
                    return null;
                case "visitTableRowEnd":
                    this.visitTableRowEnd((TableRow) (objects[0]));
                    return null;
                case "visitParagraph":
                    this.visitParagraph((Paragraph) (objects[0]));
                    return null;
                case "visitTextLine":
                    this.visitTextLine((ObjectList<TextFragment>) (objects[0]));
                    return null;
                case "visitTableEnd":
                    this.visitTableEnd((TableSection) (objects[0]));
                    return null;
                case "addRectangle":
                    this.addRectangle((Rectangle) (objects[0]));
                    return null;
                case "startDocument":
                    // Two elements, the style sheet then a Boolean flag; for example {sheet,
                    // Boolean.TRUE} ends up calling startDocument(sheet, true).
                    this.startDocument((StyleSheet) (objects[0]), ObjectHelper.toBoolean((Boolean) (objects[1])));
                    return null;
                case "visitTextRun":
                    // The first element goes through ObjectHelper.asString instead of a cast; the
                    // second is passed on as it is.
                    this.visitTextRun(ObjectHelper.asString(objects[0]), objects[1]);
                    return null;
                case "visitTableCellEnd":
                    this.visitTableCellEnd();
                    return null;
                case "addBorderStyle":
                    this.addBorderStyle(objects[0]);
                    return null;
                case "addCellStyle":
                    // The first element stays untyped, while the second is cast to a list of
                    // number formats without checking its elements.
                    this.addCellStyle(objects[0], (ObjectList<NumberFormat>) (objects[1]));
                    return null;
                case "visitTableCellStart":
                    this.visitTableCellStart((TableCell) (objects[0]), objects[1]);
                    return null;
                case "visitPageEnd":
                    this.visitPageEnd((Page3) (objects[0]));
                    return null;
            }
        // Unknown names, and null, are passed to LayoutBase.invokeMethod with the same argument
        // array.
        return super.invokeMethod(s, objects);
    }
}
