/*
 * Models one laid-out page, built from a canvas page by initialize, which copies the page size,
 * keeps the canvas paths and images, and turns each non-empty glyph run that is not an underscore
 * line into a text fragment. Layout code then fills the page through addTextFragment,
 * insertTextFragment, addVectorImage and addRectangleInternal. A name-based runtime reaches the
 * same fields and methods through collectPropertyNames, getProperty, setProperty,
 * getDoubleProperty and invokeMethod. Each of these switches on the name and passes unknown or
 * null names to the base class.
 */
package com.belvovio.metadata.internal.alignment.statistics;

import com.belvovio.metadata.internal.core.engine.pd.internal.binary.BinaryContent;
import com.belvovio.metadata.internal.c.a.pd.internal.canvas2.DrawPath;
import com.belvovio.metadata.internal.c.a.pd.internal.canvas2.GlyphsText;
import com.belvovio.metadata.internal.c.a.pd.internal.canvas2.PageCanvas;
import com.belvovio.metadata.internal.core.engine.pd.internal.canvas2.Paragraph;
import com.belvovio.metadata.internal.core.engine.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.formatting3.ArgbColor;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing3.PageImageElement;
import com.belvovio.metadata.internal.core.engine.pd.internal.lists.ListLabel;
import com.belvovio.metadata.internal.core.engine.pd.internal.runtime.Context;
import com.belvovio.metadata.internal.core.engine.pd.internal.runtime.MemberAccessor;
import com.belvovio.metadata.internal.core.engine.pd.internal.runtime.ObjectHelper;

public class Page3 extends SectionInfo {

    /**
     * The style sheet passed to the full constructor, exposed as "ParentDocument".
     */
    public StyleSheet parentDocument;

    /**
     * Starts as the fragments kept from the canvas page; addTextFragment appends and
     * insertTextFragment inserts at a given index.
     */
    public ObjectList<TextFragment> fragments;

    /**
     * Page number from the constructor; it can be written as a double ("number" in
     * setDoubleProperty, truncated) or as an object ("number" in setProperty).
     */
    public int number;

    /**
     * Written by setIsFirst and by the "isFirst" and "IsFirst" properties; initialize does not set
     * it.
     */
    public boolean first;

    public boolean last;

    /**
     * Created empty by initialize, with its right edge set to 0.0.
     */
    public Box textArea;

    public Box contentArea;

    public ArgbColor backgroundColor;

    /**
     * Set to true by initialize; exposed as "IsAddPageBreak".
     */
    public boolean addPageBreak;

    /**
     * The list object returned by the canvas page's getPaths, assigned without building a new
     * list.
     */
    public ObjectList<DrawPath> paths;

    /**
     * Starts empty; replaced only through the "FillRectangles" property.
     */
    public ObjectList<TableCell> fillRectangles;

    /**
     * A table created with this page as its owner.
     */
    public Table layout;

    /**
     * Holds the canvas page's own image list, so the images that addVectorImage appends are added
     * to that same list object.
     */
    public ObjectList<PageImageElement> images;

    public boolean hasLists;

    public boolean hasVisibleImages;

    public ObjectList<ListLabel> lists;

    /**
     * Untyped list filled by addRectangleInternal, so callers can store any object in it.
     */
    public ObjectList<Object> lines;

    public static int defaultWidth = 90;

    public static int defaultHeight = 90;

    /**
     * Runtime constructor: it ignores its argument and does not call initialize, so every field
     * keeps its Java default until it is set through properties.
     */
    public Page3(Context context) {
        super(Context.EMPTY);
    }

    /**
     * Builds a ready page by running initialize on the new instance.
     */
    public Page3(final PageCanvas page, int pageNum, final StyleSheet doc) {
        super(Context.EMPTY);
        initialize(this, page, pageNum, doc);
    }

    /**
     * Base defaults are applied first, so the page-specific values below overwrite them rather
     * than being reset by them.
     */
    protected static void initialize(final Page3 page, final PageCanvas canvasPage, int pageNum, final StyleSheet doc) {
        SectionInfo.initDefaults(page);

        page.layout = new Table(page);
        page.number = pageNum;
        page.width = canvasPage.pageWidth;
        page.height = canvasPage.pageHeight;
        page.setMarginTop(canvasPage.pageHeight);
        page.setMarginBottom(canvasPage.pageHeight);
        page.setMarginLeft(canvasPage.pageWidth);
        page.setMarginRight(canvasPage.pageWidth);
        page.parentDocument = doc;
        page.fillRectangles = new ObjectList<TableCell>();
        page.lists = new ObjectList<ListLabel>();

        page.contentArea = new Box();
        page.textArea = new Box();
        page.textArea.right = 0.0;

        page.fragments = new ObjectList<TextFragment>();
        // Each canvas fragment is cast to GlyphsText; empty runs and underscore lines are skipped,
        // and the rest are wrapped with no image. For example, three runs of which one is empty
        // give two fragments.
        ObjectList canvasFragments = canvasPage.getFragments();
        for (int i = 0; i < canvasFragments.count; i++) {
            GlyphsText fragment = (GlyphsText) canvasFragments.get(i);
            if (!fragment.isEmpty() && !page.isLine(fragment)) {
                page.fragments.add(new TextFragment(fragment, (PageImageElement) null));
            }
        }

        page.lines = new ObjectList<Object>();
        // Paths and images are taken by reference from the canvas page, unlike fragments, which
        // are rebuilt.
        page.paths = canvasPage.getPaths();
        page.images = canvasPage.imagesList;
        page.hasVisibleImages = false;
        page.backgroundColor = null;

        // Starts true for every page built through initialize; only the property can change it.
        page.addPageBreak = true;

        page.hasLists = false;
    }

    public ObjectList<TextFragment> getFragments() {
        return fragments;
    }

    public boolean setIsFirst(boolean value) {
        first = value;
        return value;
    }

    public boolean isFirst() {
        return first;
    }

    public boolean setIsLast(boolean value) {
        last = value;
        return value;
    }

    public boolean isLast() {
        return last;
    }

    public int getNumber() {
        return number;
    }

    // A fragment of more than 20 characters made only of underscores is a drawn line, not text
    public boolean isLine(final GlyphsText fragment) {
        // A run of 20 characters or fewer returns false at once, so exactly 20 underscores still
        // counts as text. Longer runs are checked one character at a time and stop at the first
        // character that is not an underscore.
        if (fragment.getLength() > 20) {
            for (int i = 0, length = fragment.getLength(); i < length; ++i) {
                if (!ObjectHelper.areEqual(fragment.getCharAt(i), "_")) {
                    return false;
                }
            }

            return true;
        }
        return false;
    }

    /**
     * Turns a table cell into an image element with no binary content. The cell's background, its
     * four borders and its bounds are copied onto the element, which is then appended to images.
     * The layout argument is not read here.
     */
    public void addVectorImage(final TableCell cell, final Table layout, final Paragraph paragraph) {
        PageImageElement img = new PageImageElement((BinaryContent) null, ObjectHelper.coerce((Object) null),
                ObjectHelper.toBoolean(Boolean.valueOf(true)), paragraph);
        img.backgroundColor = cell.backgroundColor;
        img.borderTop = cell.borderTop;
        img.borderRight = cell.borderRight;
        img.borderBottom = cell.borderBottom;
        img.borderLeft = cell.borderLeft;
        // The right edge is derived from left plus width: a cell at left 10 with width 40 gives
        // right 50.
        img.right = cell.left + cell.getWidth();
        img.left = cell.left;
        img.top = cell.top;
        img.bottom = cell.bottom;
        images.add(img);
    }

    public void addTextFragment(final TextFragment fragment) {
        fragments.add(fragment);
    }

    /**
     * Inserting at pos shifts the fragment already at pos, and those after it, one place later.
     */
    public void insertTextFragment(final TextFragment fragment, int pos) {
        fragments.insert(pos, fragment);
    }

    public void addRectangleInternal(final Object r) {
        lines.add(r);
    }

    @Override
    public void collectPropertyNames(final ObjectList<String> result) {
        result.add("number");
        result.add("fragments");
        result.add("isLast");
        result.add("isFirst");
        result.add("TextArea");
        result.add("ContentArea");
        result.add("BackgroundColor");
        result.add("HasLists");
        result.add("HasVisibleImages");
        result.add("IsLast");
        result.add("IsFirst");
        result.add("Number");
        result.add("Images");
        result.add("Lists");
        result.add("Paths");
        result.add("FillRectangles");
        result.add("Layout");
        result.add("IsAddPageBreak");
        result.add("Lines");
        result.add("ParentDocument");
        result.add("Fragments");
        super.collectPropertyNames(result);
    }

    @Override
    public double setDoubleProperty(final String name, double value, boolean isExplicit) {
        if (name != null) {
            switch (name) {
            case "number":
                number = (int) value;
                return value;

            default:
                break;
            }
        }
        return super.setDoubleProperty(name, value, isExplicit);
    }

    @Override
    public Object setProperty(final String name, final Object value, boolean isExplicit) {
        if (name != null) {
            switch (name) {
            case "fragments":
                fragments = (ObjectList) value;
                return value;

            case "isLast":
                last = ObjectHelper.toBoolean(((Boolean) value));
                return value;

            case "isFirst":
                first = ObjectHelper.toBoolean(((Boolean) value));
                return value;

            case "TextArea":
                textArea = (Box) value;
                return value;

            case "ContentArea":
                contentArea = (Box) value;
                return value;

            case "BackgroundColor":
                backgroundColor = (ArgbColor) value;
                return value;

            case "HasLists":
                hasLists = ObjectHelper.toBoolean(((Boolean) value));
                return value;

            case "HasVisibleImages":
                hasVisibleImages = ObjectHelper.toBoolean(((Boolean) value));
                return value;

            case "IsLast":
                setIsLast(ObjectHelper.toBoolean(((Boolean) value)));
                return value;

            case "IsFirst":
                setIsFirst(ObjectHelper.toBoolean(((Boolean) value)));
                return value;

            case "number":
                // Unlike setDoubleProperty, this path converts the object through toInt.
                number = ((int) ObjectHelper.toInt(value));
                return value;

            case "Images":
                images = (ObjectList) value;
                return value;

            case "Lists":
                lists = (ObjectList) value;
                return value;

            case "Paths":
                paths = (ObjectList) value;
                return value;

            case "FillRectangles":
                fillRectangles = (ObjectList) value;
                return value;

            case "Layout":
                layout = (Table) value;
                return value;

            case "IsAddPageBreak":
                addPageBreak = ObjectHelper.toBoolean(((Boolean) value));
                return value;

            case "Lines":
                lines = (ObjectList) value;
                return value;

            case "ParentDocument":
                parentDocument = (StyleSheet) value;
                return value;

            default:
                break;
            }
        }
        return super.setProperty(name, value, isExplicit);
    }

    @Override
    public Object getProperty(final String name, boolean includePrototype, boolean momoizedCall, boolean isExplicit) {
        if (name != null) {
            switch (name) {
            case "fragments":
                return fragments;

            case "Fragments":
                // The capitalized form goes through the getter, while the lowercase form reads the
                // field; both return the same list.
                return getFragments();

            case "number":
                return number;

            case "isLast":
                return last;

            case "isFirst":
                return first;

            case "TextArea":
                return textArea;

            case "ContentArea":
                return contentArea;

            case "BackgroundColor":
                return backgroundColor;

            case "HasLists":
                return hasLists;

            case "HasVisibleImages":
                return hasVisibleImages;

            case "IsLast":
                return isLast();

            case "IsFirst":
                return isFirst();

            case "Number":
                return getNumber();

            case "Images":
                return images;

            case "Lists":
                return lists;

            case "Paths":
                return paths;

            case "FillRectangles":
                return fillRectangles;

            case "Layout":
                return layout;

            case "IsAddPageBreak":
                return addPageBreak;

            case "Lines":
                return lines;

            case "ParentDocument":
                return parentDocument;

            // The accessor names here match the cases in invokeMethod one for one, so adding a
            // method means adding it to both switches.
            case "addTextFragment":
                return new MemberAccessor(this, "addTextFragment");

            case "addVectorImage":
                return new MemberAccessor(this, "addVectorImage");

            case "insertTextFragment":
                return new MemberAccessor(this, "insertTextFragment");

            case "addRectangleInternal":
                return new MemberAccessor(this, "addRectangleInternal");

            case "get_Fragments":
                return new MemberAccessor(this, "get_Fragments");

            case "isLine":
                return new MemberAccessor(this, "isLine");

            case "get_IsFirst":
                return new MemberAccessor(this, "get_IsFirst");

            case "get_IsLast":
                return new MemberAccessor(this, "get_IsLast");

            case "set_IsFirst":
                return new MemberAccessor(this, "set_IsFirst");

            case "set_IsLast":
                return new MemberAccessor(this, "set_IsLast");

            case "get_Number":
                return new MemberAccessor(this, "get_Number");

            default:
                break;
            }
        }
        return super.getProperty(name, includePrototype, momoizedCall, isExplicit);
    }

    @Override
    public double getDoubleProperty(final String name, boolean momoizedCall, boolean isExplicit) {
        if (name != null) {
            switch (name) {
            case "number":
                return number;

            case "Number":
                return getNumber();

            default:
                break;
            }
        }
        return super.getDoubleProperty(name, momoizedCall, isExplicit);
    }

    @Override
    public Object invokeMethod(final String name, Object[] args) {
        if (name != null) {
            switch (name) {
            case "addTextFragment":
                addTextFragment((TextFragment) args[0]);
                return null;

            case "addVectorImage":
                addVectorImage((TableCell) args[0], (Table) args[1], (Paragraph) args[2]);
                return null;

            case "insertTextFragment":
                insertTextFragment((TextFragment) args[0], (int) (ObjectHelper.toInt(args[1])));
                return null;

            case "addRectangleInternal":
                addRectangleInternal(args[0]);
                return null;

            case "get_Fragments":
                return getFragments();

            case "isLine":
                return isLine((GlyphsText) args[0]);

            case "get_IsFirst":
                return isFirst();

            case "get_IsLast":
                return isLast();

            case "set_IsFirst":
                // The setters return the value they stored, so the call yields the new flag.
                return setIsFirst(ObjectHelper.toBoolean(((Boolean) args[0])));

            case "set_IsLast":
                return setIsLast(ObjectHelper.toBoolean(((Boolean) args[0])));

            case "get_Number":
                return getNumber();

            default:
                break;
            }
        }
        return super.invokeMethod(name, args);
    }
}
