/*
 * Collects the drawn content of one page. Paths and text fragments are appended in draw order to
 * one shared elements list, and each is stamped with a running element index; rectangles and
 * images go to their own lists. The typed paths and fragments lists are filled lazily from
 * elements by parseElements, which getPaths, getFragments and sortFragments trigger. toXML renders
 * elements and images as debug text. The remaining overrides expose fields and methods by name to
 * a runtime, mapping each name to a field, a MemberAccessor or a direct call.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.canvas2;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing3.PageImageElement;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.Context;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.DebugInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.LayoutBase;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.MemberAccessor;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ObjectHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;
import com.belvovio.metadata.internal.c.a.pd.internal.content.BinaryContent;

/**
 * Represents page content for rendering.
 */
public class PageCanvas extends LayoutBase implements com.belvovio.metadata.internal.c.a.pd.internal.canvas2.Drawable {
    public double pageWidth;
    public double pageHeight;
    /**
     * Untyped; setNumber stores a boxed double here, and getNumber converts it back with
     * ObjectHelper.toNumber.
     */
    public Object pageRect;
    public ObjectList<PageImageElement> images;
    public ObjectList<Object> rectangles;
    public TextRange range;
    /**
     * Next index handed out by addPath and addTextFragment; it matches the size of elements unless
     * it is reassigned by name.
     */
    public int currentElementIndex;
    public ObjectList<DrawPath> paths;
    public ObjectList<GlyphsText> fragments;
    /**
     * Raw list mixing DrawPath and GlyphsText entries in the order they were added; it is the
     * source that parseElements splits.
     */
    public ObjectList elements;
    public DrawPath lastPath;
    /**
     * Counts rectangles added through addRectangle and is stored in each one under "index";
     * addRectangleInternal does not advance it.
     */
    public int rectIndex;

    /**
     * Initializes a new instance of the {@link PageCanvas} class.
     *
     * @param width  The width.
     * @param height The height.
     */
    public PageCanvas(Object width, Object height) {
        // Width and height may be any object that ObjectHelper.toNumber accepts.
        initPageCanvas(this, width, height);
    }

    // Creates an instance without initializing its members.
    public PageCanvas(Context context) {
    }

    /**
     * The Context constructor skips this step, so on that path every list stays null until it is
     * assigned through setMember.
     */
    protected static void initPageCanvas(PageCanvas canvas, Object width, Object height) {
        canvas.rectIndex = 0;
          canvas.fragments = new ObjectList<>();
          canvas.rectangles = new ObjectList<>();
          canvas.paths = new ObjectList<>();
          canvas.images = new ObjectList<>();
          canvas.elements = new ObjectList<>();
          canvas.pageWidth = ObjectHelper.toNumber(width);
          canvas.pageHeight = ObjectHelper.toNumber(height);
          canvas.currentElementIndex = 0;
          canvas.lastPath = null;
    }

    /**
     * Gets last path.
     *
     * @return DrawPath.
     */
    public DrawPath getLastPath() {
        return lastPath;
    }

    /**
     * Splits elements into paths and fragments.
     */
    public void parseElements() {
        // The split runs only while both typed lists are empty, so repeated getters do not
        // duplicate entries. Elements added after the first split are not copied into paths or
        // fragments.
        if (paths.count > 0 || fragments.count > 0) {
            return;
        }

        int index = 0;
        ObjectList elements = this.elements;
        while (index < elements.count) {
            Object item = elements.get(index);
            // The position in elements overwrites the index stamped at add time. For example,
            // elements [path, fragment, path] give the paths indexes 0 and 2 and the fragment
            // index 1. Entries of any other type are skipped.
            int currentIndex = index++;
            if (item instanceof DrawPath) {
                ((DrawPath) item).elementIndex = currentIndex;
                paths.add((DrawPath) item);
            } else if (item instanceof GlyphsText) {
                GlyphsText fragment = (GlyphsText) item;
                fragment.elementIndex = currentIndex;
                fragments.add(fragment);
            }
        }
    }

    /**
     * Draw commands into current page.
     *
     * @param command DrawCommand.
     */
    public void pushDrawPath(DrawCommand command) {
        // Only the command's path is kept; it goes through addPath, so it is indexed and becomes
        // lastPath.
        addPath(command.getPath());
    }

    /**
     * Gets paths.
     *
     * @return paths.
     */
    public ObjectList<DrawPath> getPaths() {
        parseElements();
        return paths;
    }

    /**
     * Gets range.
     *
     * @return TextRange.
     */
    public TextRange getRange() {
        return range;
    }

    public PageCanvas getToInputPage() {
        return this;
    }

    /**
     * Adds the path of the given source into canvas.
     *
     * @param pathSource PathSource.
     */
    public void addTextFragmentInterface(PathSource pathSource) {
        addPath(pathSource.getPath());
    }

    /**
     * Adds path into canvas.
     *
     * @param path DrawPath.
     */
    public void addPath(DrawPath path) {
        // Stamp first, then increment, so the first path gets 0. Unlike addTextFragment, there is
        // no size filter here, and lastPath always tracks the most recent path.
        path.elementIndex = currentElementIndex;
        lastPath = path;
        elements.add((Object) path);
        currentElementIndex++;
    }

    /**
     * Add text fragment into canvas.
     *
     * @param fragment GlyphsText.
     */
    public void addTextFragment(GlyphsText fragment) {
        // Fragments 1.0 wide or narrower are dropped and use up no index. For example, a width of
        // 0.5 leaves both elements and currentElementIndex unchanged.
        if (fragment.getWidth() > 1.0) {
            fragment.elementIndex = currentElementIndex;
            elements.add((Object) fragment);
            currentElementIndex++;
        }
    }

    /**
     * Add rectangle object into rectangles list.
     *
     * @param rect Rectangle object.
     */
    public void addRectangleInternal(Object rect) {
        // Stores the object as given, with no normalizing and no rectIndex increment.
        rectangles.add(rect);
    }

    /**
     * Add rectangle element into list.
     *
     * @param left On left point.
     * @param top On top point.
     * @param right On right point.
     * @param bottom On bottom point.
     * @param color Rectangle color.
     * @param index Element Index.
     */
    public void addRectangle(double left, double top, double right, double bottom, String color, int index) {
        // Normalizes the corners so the order of arguments does not matter. For example, left 10
        // and right 4 give minX 4 and maxX 10.
        double minX = Math.min(left, right);
        double minY = Math.min(top, bottom);
        double maxX = Math.max(left, right);
        double maxY = Math.max(top, bottom);
        // Names and values are paired by position. "Bottom" receives the smaller y and "Top" the
        // larger, the caller's index becomes "ElementIndex", the running rectIndex becomes
        // "index", and isRendered starts out false.
        addRectangleInternal((Object) new DebugInfo(new String[]{"color", "isRendered"},
                        new Object[]{color, Boolean.valueOf(false)}, new String[]{"Bottom", "ElementIndex", "Left", "Right", "Top", "index"},
                        new double[]{minY, index, minX, maxX, maxY, rectIndex}));
        rectIndex++;
    }

    /**
     * Draw image into (images).
     *
     * @param image IImage.
     * @param x Point X.
     * @param y Point Y.
     * @param extension Extension.
     * @param scaleX Scale X.
     * @param scaleY Scale Y.
     */
    public void addImage(BinaryContent image, double x, double y, String extension, double scaleX, double scaleY) {
        // The numeric form of false and a null RenderContext are passed for the remaining
        // constructor arguments.
        PageImageElement element = new PageImageElement(image, ObjectHelper.toText(extension), ObjectHelper.toNumber(Boolean.valueOf(false)), (RenderContext) null);
        // Scale acts as a signed extent from the origin, so top is never below bottom. For
        // example, y 100 with scaleY -20 gives bottom 80 and top 100, while scaleY 20 gives bottom
        // 100 and top 120.
        if (scaleY >= 0) {
            element.top = y + scaleY;
            element.bottom = y;
        } else {
            element.bottom = y + scaleY;
            element.top = y;
        }

        // The same rule applies on x. For example, x 50 with scaleX -10 gives left 40 and right
        // 50.
        if (scaleX >= 0) {
            element.right = x + scaleX;
            element.left = x;
        } else {
            element.left = x + scaleX;
            element.right = x;
        }

        // The signed scales are kept so that toXML can recover the original origin.
        element.scaleX = scaleX;
        element.scaleY = scaleY;

        images.add(element);
    }

    /**
     * Performs sort for fragments.
     */
    public void sortFragments() {
        // Sorts the shared fragments list in place after making sure it has been split. The
        // comparator is created once and cached in the static RectangleElement.red field.
        getFragments().sort(RectangleElement.red != null ? RectangleElement.red : (RectangleElement.red = new RectangleElement()));
    }

    /**
     * Gets fragments.
     *
     * @return fragments.
     */
    public ObjectList<GlyphsText> getFragments() {
        parseElements();
        return fragments;
    }

    /**
     * Gets rectangles.
     *
     * @return rectangles.
     */
    public ObjectList<Object> getRectangles() {
        return rectangles;
    }

    /**
     * Convert content of this element to string for Debug.
     *
     * @return XML string.
     */
    public String toXML() {
        // Section markers end with CRLF, while the XML lines end with LF only.
        String result = "";
        result = result + "==PG==\r\n";
        result = result + "==Canvas==\r\n";
        result = result + "\t<Page Width=\"" + ObjectHelper.toText((Object) pageWidth) + "\" Height=\"" + ObjectHelper.toText((Object) pageHeight) + "\" PaperTray=\"0\">\n";
        result = result + "\t\t<Canvas RenderTransform=\"1 0 0 1 0 0\">\n";

        int i = 0;
        ObjectList elements = this.elements;
        while (i < elements.count) {
            Object item = elements.get(i);
            i++;
            // Output follows draw order; entries that are neither paths nor fragments add nothing.
            if (item instanceof DrawPath) {
                result = result + ((DrawPath) item).toXML();
            } else if (item instanceof GlyphsText) {
                result = result + ((GlyphsText) item).toXML();
            }
        }

        result = result + "\t\t</Canvas>\n";
        result = result + "</Page>\n";
        result = result + "==Images==\r\n";

        i = 0;
        while (i < images.count) {
            PageImageElement item = (PageImageElement) images.get(i);
            i++;
            // Recovers the x and y passed to addImage: bottom holds y when scaleY is not negative,
            // and top holds y otherwise. For example, x 50 with scaleX -10 stored right 50, so
            // qLeft prints 50.
            double qTop = 0, qLeft = 0;
            if (item.scaleY >= 0)
                qTop = item.bottom;
            else
                qTop = item.top;

            if (item.scaleX >= 0)
                qLeft = item.left;
            else
                qLeft = item.right;

            // One line per image: x|y|extension|scaleX|scaleY|## followed by CRLF.
            result = result + ObjectHelper.toText((Object) qLeft) + "|" + ObjectHelper.toText((Object) qTop) + "|" + item.extension
                    + "|" + ObjectHelper.toText((Object) item.scaleX) + "|" + ObjectHelper.toText((Object) item.scaleY) + "|##" + "\r\n";
        }

        return result;
    }

    @Override
    public void collectNames(ObjectList<String> names) {
        // Both the raw field names and the capitalized property names are listed; images appear
        // only as "Images".
        names.add("rectIndex");
        names.add("lastPath");
        names.add("elements");
        names.add("fragments");
        names.add("paths");
        names.add("currentElementIndex");
        names.add("range");
        names.add("rectangles");
        names.add("Images");
        names.add("Fragments");
        names.add("Paths");
        names.add("PageRect");
        names.add("Range");
        names.add("Height");
        names.add("Width");
        super.collectNames(names);
    }

    /**
     * The index fields are cast to int, so 3.9 becomes 3. Names not matched here fall through to
     * the base class.
     */
    @Override
    public double setNumber(String memberName, double value, boolean flag) {
        if (memberName != null) {
            switch (memberName) {
                case "currentElementIndex":
                    this.currentElementIndex = (int) value;
                    return value;
                case "rectIndex":
                    this.rectIndex = (int) value;
                    return value;
                case "Width":
                    this.pageWidth = value;
                    return value;
                case "Height":
                    this.pageHeight = value;
                    return value;
                case "PageRect":
                    this.pageRect = value;
                    return value;
                default:
                    break;
            }
        }

        return super.setNumber(memberName, value, flag);
    }

    /**
     * Every typed case casts, so a value of the wrong type throws ClassCastException. Replacing
     * elements does not clear paths or fragments, so a split made earlier stays as it was.
     */
    @Override
    public Object setMember(String memberName, Object value, boolean flag) {
        if (memberName != null) {
            switch (memberName) {
                case "currentElementIndex":
                    this.currentElementIndex = ObjectHelper.toInt(value);
                    return value;
                case "rectIndex":
                    this.rectIndex = ObjectHelper.toInt(value);
                    return value;
                case "Width":
                    this.pageWidth = ObjectHelper.toNumber(value);
                    return value;
                case "Height":
                    this.pageHeight = ObjectHelper.toNumber(value);
                    return value;
                case "PageRect":
                    this.pageRect = value;
                    return value;
                case "elements":
                    this.elements = (ObjectList) value;
                    return value;
                case "fragments":
                    this.fragments = (ObjectList) value;
                    return value;
                case "paths":
                    this.paths = (ObjectList) value;
                    return value;
                case "range":
                    this.range = (TextRange) value;
                    return value;
                case "rectangles":
                    this.rectangles = (ObjectList) value;
                    return value;
                case "Images":
                    this.images = (ObjectList) value;
                    return value;
                case "lastPath":
                    this.lastPath = (DrawPath) value;
                    return value;
                default:
                    break;
            }
        }

        return super.setMember(memberName, value, flag);
    }

    /**
     * "Paths" and "Fragments" go through the getters and so trigger parseElements, while "paths"
     * and "fragments" return the raw lists, which stay empty until the first split. Method names
     * return a MemberAccessor bound to this object and that name.
     */
    @Override
    public Object getMember(String memberName, boolean flag, boolean secondFlag, boolean thirdFlag) {
        if (memberName != null) {
            switch (memberName) {
                case "currentElementIndex":
                    return this.currentElementIndex;
                case "rectIndex":
                    return this.rectIndex;
                case "Width":
                    return this.pageWidth;
                case "Height":
                    return this.pageHeight;
                case "PageRect":
                    return this.pageRect;
                case "Fragments":
                    return this.getFragments();
                case "elements":
                    return this.elements;
                case "fragments":
                    return this.fragments;
                case "Paths":
                    return this.getPaths();
                case "paths":
                    return this.paths;
                case "Range":
                    return this.getRange();
                case "range":
                    return this.range;
                case "rectangles":
                    return this.rectangles;
                case "Images":
                    return this.images;
                case "lastPath":
                    return this.lastPath;
                case "toXML":
                    return new MemberAccessor(this, "toXML");
                case "addPath":
                    return new MemberAccessor(this, "addPath");
                case "pushDrawPath":
                    return new MemberAccessor(this, "pushDrawPath");
                case "addImage":
                    return new MemberAccessor(this, "addImage");
                case "addTextFragment":
                    return new MemberAccessor(this, "addTextFragment");
                case "sortFragments":
                    return new MemberAccessor(this, "sortFragments");
                case "parseElements":
                    return new MemberAccessor(this, "parseElements");
                case "getLastPath":
                    return new MemberAccessor(this, "getLastPath");
                case "addRectangle":
                    return new MemberAccessor(this, "addRectangle");
                case "get_Paths":
                    return new MemberAccessor(this, "get_Paths");
                case "get_Fragments":
                    return new MemberAccessor(this, "get_Fragments");
                case "get_Range":
                    return new MemberAccessor(this, "get_Range");
                case "get_Rectangles":
                    return new MemberAccessor(this, "get_Rectangles");
                case "getToInputPage":
                    return new MemberAccessor(this, "getToInputPage");
                case "addTextFragmentInterface":
                    return new MemberAccessor(this, "addTextFragmentInterface");
                case "addRectangleInternal":
                    return new MemberAccessor(this, "addRectangleInternal");
                default:
                    break;
            }
        }

        return super.getMember(memberName, flag, secondFlag, thirdFlag);
    }

    @Override
    public double getNumber(String memberName, boolean flag, boolean secondFlag) {
        if (memberName != null) {
            switch (memberName) {
                case "currentElementIndex":
                    return this.currentElementIndex;
                case "rectIndex":
                    return this.rectIndex;
                case "Width":
                    return this.pageWidth;
                case "Height":
                    return this.pageHeight;
                case "PageRect":
                    return ObjectHelper.toNumber(this.pageRect);
                default:
                    break;
            }
        }

        return super.getNumber(memberName, flag, secondFlag);
    }

    /**
     * Arguments are read by position with no length check, so a shorter array throws
     * ArrayIndexOutOfBoundsException. addImage expects image, x, y, extension, scaleX and scaleY
     * in that order.
     */
    @Override
    public Object invoke(String memberName, Object[] args) {
        if (memberName != null) {
            switch (memberName) {
                case "toXML":
                    return this.toXML();
                case "addPath":
                    this.addPath((DrawPath) args[0]);
                    return null;
                case "pushDrawPath":
                    this.pushDrawPath((DrawCommand) args[0]);
                    return null;
                case "addImage":
                    this.addImage((BinaryContent) args[0], ObjectHelper.toNumber(args[1]), ObjectHelper.toNumber(args[2]), ObjectHelper.toText(args[3]), ObjectHelper.toNumber(args[4]), ObjectHelper.toNumber(args[5]));
                    return null;
                case "addTextFragment":
                    this.addTextFragment((GlyphsText) args[0]);
                    return null;
                case "sortFragments":
                    this.sortFragments();
                    return null;
                case "parseElements":
                    this.parseElements();
                    return null;
                case "getLastPath":
                    return this.getLastPath();
                case "addRectangle":
                    this.addRectangle(ObjectHelper.toNumber(args[0]), ObjectHelper.toNumber(args[1]), ObjectHelper.toNumber(args[2]), ObjectHelper.toNumber(args[3]), ObjectHelper.toText(args[4]), ObjectHelper.toInt(args[5]));
                    return null;
                case "get_Paths":
                    return this.getPaths();
                case "get_Fragments":
                    return this.getFragments();
                case "get_Range":
                    return this.getRange();
                case "get_Rectangles":
                    return this.getRectangles();
                case "getToInputPage":
                    return this.getToInputPage();
                case "addTextFragmentInterface":
                    this.addTextFragmentInterface((PathSource) args[0]);
                    return null;
                case "addRectangleInternal":
                    this.addRectangleInternal(args[0]);
                    return null;
                default:
                    break;
            }
        }

        // Names not matched here, including a null name, go to the base class.
        return super.invoke(memberName, args);
    }
}
