/*
 * Holds the text content of a table cell as an ordered list of text fragments, and derives
 * geometry and characters from it: a bounding box that joins all fragments, the boxes of the first
 * and last words, and the first and last letters. The constructor that takes a cell and fragments
 * calls initialize, which stores the fragments and then calls init to compute the box, so bounds
 * are only valid once fragments are assigned. Bounds follow an upward y axis: top takes the
 * maximum and bottom the minimum. Fields and methods are also reachable by string name through the
 * property and invokeMethod overrides.
 */
package com.belvovio.metadata.internal.alignment.statistics;

import com.belvovio.metadata.internal.c.a.pd.internal.collections.ListContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.XmlBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.equationCounters.CharUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.Context;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.MemberAccessor;
import com.belvovio.metadata.internal.c.a.pd.internal.runtime.ObjectHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.table.TableCell;

@SuppressWarnings("all")
public class CellContent extends LayoutElement {
    /**
     * Read and written under the property name FirstWordLengh, spelled that way in every
     * dispatcher below.
     */
    public int firstWordLength;
    public double marginTop;
    public int letterCount;
    public double maxWhiteSpaceWidth;
    public boolean isWhiteSpaceWidthEquals;
    public int whiteSpaceCount;
    /**
     * Builder appended to by setText; created in initialize, and the Context constructor does not
     * call initialize.
     */
    public XmlBuilder text;

    public String getText() {
        return text.toString();
    }

    /**
     * Concatenates fragment values with no separator, so fragments "ab" and "c" give "abc"; this
     * is separate from text, which only grows through setText.
     */
    public String getRawText() {
        String result = "";
        for (int i = 0; i < fragments.count; i++) {
            TextFragment fragment = fragments.get(i);
            result += fragment.getValue();
        }
        return result;
    }

    /**
     * Appends rather than replaces: newText is used when non-null, otherwise value is converted
     * with ObjectHelper.toText and appended.
     */
    public void setText(XmlBuilder newText, String value) {
        if (newText != null) {
            text.add(newText);
        } else {
            text.add(ObjectHelper.toText(value));
        }
    }

    /**
     * Starts with a zero-width box at the first fragment's left and bottom and widens it fragment
     * by fragment until one contains a character that CharUtils.findSpecialChar finds. If that
     * character is not the fragment's first, the right edge is interpolated: left 100, width 50,
     * length 10, index 4 gives 100 + 50 * 4 / 10 = 120. At index 0 the box ends at the previous
     * fragment. With no fragments an unset BoundingBox is returned.
     */
    public BoundingBox getFirstWordRectangle() {
        BoundingBox result = new BoundingBox();
        if (this.fragments.count > 0) {
            result.left = this.fragments.get(0).left;
            result.bottom = this.fragments.get(0).bottom;
            result.right = this.fragments.get(0).left;
            result.top = this.fragments.get(0).bottom;
            for (int i = 0; i < this.fragments.count; i++) {
                TextFragment f = this.fragments.get(i);
                int charIndex = CharUtils.findSpecialChar(f.getValue());
                if (charIndex > -1) {
                    if (charIndex != 0) {
                        result.right = f.left + f.getWidth() * charIndex / f.getLength();
                        result.top = Math.max(f.top, result.top);
                        result.bottom = Math.min(f.bottom, result.bottom);
                    }
                    return result;
                }
                result.right = f.right;
                result.top = Math.max(f.top, result.top);
                result.bottom = Math.min(f.bottom, result.bottom);
            }
        }
        return result;
    }

    /**
     * Returns the fragments in reverse order by inserting each at index 0, so [a, b, c] becomes
     * [c, b, a].
     */
    public ListContainer<TextFragment> getRTLFragments() {
        ListContainer<TextFragment> result = new ListContainer<>();
        boolean isRtlWord = true;
        for (int i = 0; i < fragments.count; i++) {
            TextFragment f = fragments.get(i);
            result.insert(0, f);
            if (f.hasRtl) {
                isRtlWord = true;
            }
        }
        return result;
    }

    /**
     * Spans the run of fragments after the last fragment with a special character; fragments
     * holding one are skipped whole rather than split. For fragments A, B (special), C, D the box
     * runs from C.left to D.right. When a special fragment is followed by a plain one, the box
     * restarts at that fragment's left, bottom and top.
     */
    public BoundingBox getLastWordRectangle() {
        BoundingBox result = new BoundingBox();
        boolean isLastWord = false;
        if (this.fragments.count > 0) {
            result.left = this.fragments.get(0).left;
            result.bottom = this.fragments.get(0).bottom;
            result.right = this.fragments.get(0).left;
            result.top = this.fragments.get(0).bottom;
            for (int i = 0; i < this.fragments.count; i++) {
                TextFragment f = this.fragments.get(i);
                if (CharUtils.findSpecialChar(f.getValue()) > -1) {
                    isLastWord = true;
                } else {
                    if (isLastWord) {
                        isLastWord = false;
                        result.left = f.left;
                        result.bottom = f.bottom;
                        result.top = f.top;
                    }
                    result.right = f.right;
                    result.top = Math.max(f.top, result.top);
                    result.bottom = Math.min(f.bottom, result.bottom);
                }
            }
        }
        return result;
    }

    /**
     * Returns null when there are no fragments or the first fragment's value is null or empty.
     */
    public String getFirstLetter() {
        if (this.fragments.count > 0) {
            return this.fragments.get(0).getValue() != null && this.fragments.get(0).getLength() > 0 ? this.fragments.get(0).getCharAt(0) : null;
        }
        return null;
    }

    public boolean isListItem() {
        if (this.fragments.count > 0) {
            return this.fragments.get(0).hasListMark();
        }
        return false;
    }

    /**
     * Precondition: at least one fragment; unlike getLastLetter there is no count check here.
     */
    public TextFragment getLastFragment() {
        return this.fragments.get(this.fragments.count - 1);
    }

    public TextFragment getFirstFragment() {
        return this.fragments.get(0);
    }

    public String getLastLetter() {
        if (this.fragments.count > 0) {
            TextFragment lf = this.getLastFragment();
            return lf.getValue() != null && lf.getLength() > 0 ? lf.getCharAt(lf.getLength() - 1) : null;
        }
        return null;
    }

    /**
     * Passes Context.EMPTY to the superclass and does not call initialize, so fragments and text
     * are left for the caller to set.
     */
    public CellContent(Context context) {
        super(Context.EMPTY);
    }

    public CellContent(TableCell parentCell, ListContainer<TextFragment> fragments) {
        super(Context.EMPTY);
        initialize(this, parentCell, fragments);
    }

    /**
     * The order matters: init reads fragments, so fragments must be assigned first;
     * isWhiteSpaceWidthEquals starts true and the two counters start at 0.
     */
    protected static void initialize(CellContent cellContent, TableCell parentCell, ListContainer<TextFragment> fragments) {
        cellContent.text = new XmlBuilder();
        LayoutElement.initializeElement(cellContent);
        cellContent.whiteSpaceCount = 0;
        cellContent.letterCount = 0;
        cellContent.parentCell = parentCell;
        cellContent.fragments = fragments;
        cellContent.isWhiteSpaceWidthEquals = true;
        cellContent.init();
    }

    /**
     * The first fragment seeds all four edges, later ones only widen them; with fragments left 10,
     * right 20 and left 15, right 40 the box becomes left 10, right 40. An empty list leaves the
     * bounds untouched.
     */
    public void init() {
        boolean isFirst = true;
        for (int i = 0; i < fragments.count; i++) {
            TextFragment fragment = fragments.get(i);
            if (isFirst) {
                this.left = fragment.left;
                this.right = fragment.right;
                this.top = fragment.top;
                this.bottom = fragment.bottom;
                isFirst = false;
            } else {
                this.left = Math.min(fragment.left, this.left);
                this.right = Math.max(fragment.right, this.right);
                this.top = Math.max(fragment.top, this.top);
                this.bottom = Math.min(fragment.bottom, this.bottom);
            }
        }
    }

    @Override
    public double setNumericProperty(String name, double value, boolean throwOnError) {
        // A null name must go to the superclass before the switch, since switching on a null
        // String throws NullPointerException.
        if (name == null) {
            return super.setNumericProperty(name, value, throwOnError);
        }
        switch (name) {
            case "WhiteSpaceCount":
                // The cast to int truncates, so 3.7 stores 3; text and IsWhiteSpaceWidthEquals
                // have no numeric case and fall to the superclass.
                whiteSpaceCount = (int) value;
                return value;
            case "FirstWordLengh":
                firstWordLength = (int) value;
                return value;
            case "MarginTop":
                marginTop = value;
                return value;
            case "LetterCount":
                letterCount = (int) value;
                return value;
            case "MaxWhiteSpaceWidth":
                maxWhiteSpaceWidth = value;
                return value;
            default:
                return super.setNumericProperty(name, value, throwOnError);
        }
    }

    @Override
    public Object setProperty(String name, Object value, boolean throwOnError) {
        if (name == null) {
            return super.setProperty(name, value, throwOnError);
        }
        switch (name) {
            case "WhiteSpaceCount":
                whiteSpaceCount = ObjectHelper.toInt(value);
                return value;
            case "FirstWordLengh":
                firstWordLength = ObjectHelper.toInt(value);
                return value;
            case "MarginTop":
                marginTop = ObjectHelper.toDouble(value);
                return value;
            case "LetterCount":
                letterCount = ObjectHelper.toInt(value);
                return value;
            case "text":
                // The value is cast to XmlBuilder, so any other type throws ClassCastException.
                text = (XmlBuilder) value;
                return value;
            case "IsWhiteSpaceWidthEquals":
                // The value is cast to Boolean before conversion, so a non-Boolean value throws
                // ClassCastException.
                isWhiteSpaceWidthEquals = ObjectHelper.toBoolean((Boolean) value);
                return value;
            case "MaxWhiteSpaceWidth":
                maxWhiteSpaceWidth = ObjectHelper.toDouble(value);
                return value;
            default:
                return super.setProperty(name, value, throwOnError);
        }
    }

    @Override
    public Object getProperty(String name, boolean throwOnError, boolean sender, boolean bound) {
        if (name == null) {
            return super.getProperty(name, throwOnError, sender, bound);
        }
        // Method names return a MemberAccessor bound to this instance and the same name, and each
        // such name has a matching case in invokeMethod; Text and FirstFragment return values
        // directly, Text as a string and text as the builder.
        switch (name) {
            case "WhiteSpaceCount":
                return whiteSpaceCount;
            case "FirstWordLengh":
                return firstWordLength;
            case "MaxWhiteSpaceWidth":
                return maxWhiteSpaceWidth;
            case "getLastLetter":
                return new MemberAccessor(this, "getLastLetter");
            case "getLastFragment":
                return new MemberAccessor(this, "getLastFragment");
            case "getLastWordRectangle":
                return new MemberAccessor(this, "getLastWordRectangle");
            case "getRawText":
                return new MemberAccessor(this, "getRawText");
            case "addText":
                return new MemberAccessor(this, "addText");
            case "get_FirstFragment":
                return new MemberAccessor(this, "get_FirstFragment");
            case "getFirstLetter":
                return new MemberAccessor(this, "getFirstLetter");
            case "getRTLFragments":
                return new MemberAccessor(this, "getRTLFragments");
            case "Text":
                return this.getText();
            case "init":
                return new MemberAccessor(this, "init");
            case "text":
                return text;
            case "isListItem":
                return new MemberAccessor(this, "isListItem");
            case "IsWhiteSpaceWidthEquals":
                return isWhiteSpaceWidthEquals;
            case "get_Text":
                return new MemberAccessor(this, "get_Text");
            case "getFirstWordRectangle":
                return new MemberAccessor(this, "getFirstWordRectangle");
            case "FirstFragment":
                return this.getFirstFragment();
            case "MarginTop":
                return marginTop;
            case "LetterCount":
                return letterCount;
            default:
                return super.getProperty(name, throwOnError, sender, bound);
        }
    }

    @Override
    public double getNumericProperty(String name, boolean throwOnError, boolean bound) {
        if (name == null) {
            return super.getNumericProperty(name, throwOnError, bound);
        }
        switch (name) {
            case "WhiteSpaceCount":
                return whiteSpaceCount;
            case "FirstWordLengh":
                return firstWordLength;
            case "MaxWhiteSpaceWidth":
                return maxWhiteSpaceWidth;
            case "MarginTop":
                return marginTop;
            case "LetterCount":
                return letterCount;
            default:
                return super.getNumericProperty(name, throwOnError, bound);
        }
    }

    @Override
    public Object invokeMethod(String method, Object[] args) {
        if (method == null) {
            return super.invokeMethod(method, args);
        }
        // Methods with no result break out of the switch and return null; all others return their
        // value directly.
        switch (method) {
            case "init":
                this.init();
                break;
            case "getLastLetter":
                return this.getLastLetter();
            case "getLastFragment":
                return this.getLastFragment();
            case "getLastWordRectangle":
                return this.getLastWordRectangle();
            case "getRawText":
                return this.getRawText();
            case "addText":
                // A missing first or second argument becomes null; args itself must be non-null,
                // and the first argument must be an XmlBuilder or null.
                this.setText((XmlBuilder) (args.length > 0 ? args[0] : null),
                        ObjectHelper.toText(args.length > 1 ? args[1] : null));
                break;
            case "get_FirstFragment":
                return this.getFirstFragment();
            case "getFirstLetter":
                return this.getFirstLetter();
            case "getRTLFragments":
                return this.getRTLFragments();
            case "isListItem":
                return this.isListItem();
            case "get_Text":
                return this.getText();
            case "getFirstWordRectangle":
                return this.getFirstWordRectangle();
            default:
                return super.invokeMethod(method, args);
        }
        return null;
    }

    @Override
    public void addPropertyNames(ListContainer<String> names) {
        names.add("text");
        names.add("WhiteSpaceCount");
        names.add("IsWhiteSpaceWidthEquals");
        names.add("MaxWhiteSpaceWidth");
        names.add("LetterCount");
        names.add("MarginTop");
        names.add("FirstWordLengh");
        names.add("FirstFragment");
        names.add("Text");
        super.addPropertyNames(names);
    }
}
