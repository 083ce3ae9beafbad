/*
 * Writes HTML to a stream through a MarkupWriter and collects CSS rules in a CssWriter. Tags are
 * opened with beginTag or beginTagWithClass and closed with endElement. A stack of ElementScope
 * records tracks the current element and its parent, so closing head can insert a link to
 * styleSheetPath. Styles follow a fixed sequence: beginRenderStyle starts a CssStyle, addStyle
 * fills it, and endRenderStyle registers or reuses it in the CssWriter and returns its class name.
 * writeText turns whitespace runs and carriage returns into entities and line breaks. dispose
 * releases the markup writer.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.html3;

import com.belvovio.metadata.internal.c.a.pd.internal.css.CssStyle;
import com.belvovio.metadata.internal.c.a.pd.internal.css.CssWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.CharHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Environment;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.FileStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.PathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectDisposer;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.MarkupWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.resources.DefaultResourceResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.resources.ResourceResolver;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.Utf8Encoding;

import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

public class HtmlTextWriter implements Disposable {
    private static final char INDENT_CHAR = '\t';
    protected static final CodePageEncoding defaultFormatter = new Utf8Encoding(false);
    /**
     * Becomes null after disposal, which also makes a second dispose skip its work.
     */
    private MarkupWriter writer;
    /**
     * The innermost open element, kept in step with elementStack by beginTagWithClass and
     * closeCurrentElement.
     */
    private HtmlElement currentElement;
    /**
     * Each scope pairs an open element with the element that was on top of the stack when it was
     * opened, so closing it can restore that parent.
     */
    private final Stack<ElementScope> elementStack = new Stack<ElementScope>();
    /**
     * Non-null only between beginRenderStyle and an endRenderStyle call; addStyle and both
     * endRenderStyle forms throw while it is null.
     */
    private CssStyle styleBuilder;
    private final CssWriter styleRenderer;
    private final Stream stream;
    private final ResourceResolver resourceResolver;
    private final String styleSheetPath;
    /**
     * When true, disposal also flushes the CSS writer. It is set by the file constructor or by the
     * runtime class name check.
     */
    private boolean mockWriter;

    public HtmlTextWriter(String fileName) {
        // The file constructor puts the stylesheet in the same directory as the output file, and
        // the link written into the head points to "style.css" beside it.
        this(new FileStream2(OutputPaths.getFullPath(fileName), 2),
                new CssWriter(PathHelper.combine(OutputPaths.getDirectoryName(fileName), "style.css"),
                        new DefaultResourceResolver()),
                new ResourceResolver(fileName),
                "style.css");
        // This overrides the class-name check made by the delegated constructor, so a writer built
        // from a file name always flushes its styles on dispose.
        mockWriter = true;
    }

    /**
     * Sets up the markup writer with the shared UTF-8 formatter and an indent of one tab character
     * per level.
     */
    public HtmlTextWriter(Stream stream, CssWriter styleRenderer, ResourceResolver resourceResolver, String styleSheetPath) {
        this.stream = stream;
        writer = new MarkupWriter(this.stream, defaultFormatter);
        writer.setIndentChar(INDENT_CHAR);
        writer.setIndentSize(1);
        writer.setIndentMode(1);
        this.styleSheetPath = styleSheetPath;
        this.styleRenderer = styleRenderer;
        this.resourceResolver = resourceResolver;
        // The check compares the full runtime class name, so only that exact class turns this on,
        // not further subclasses of it.
        mockWriter = getClass().getName().equals("com.belvovio.metadata.internal.c.a.pd.internal.builder.html.mocks.MockStreamHtmlTextWriter");
    }

    protected HtmlElement getCurrentElement() {
        return currentElement;
    }

    protected void setCurrentElement(HtmlElement value) {
        currentElement = value;
    }

    public MarkupWriter getWriter() {
        return writer;
    }

    public CodePageEncoding getFormatter() {
        return defaultFormatter;
    }

    // Whitespace runs (other than a single space inside text) are written as &nbsp; entities.
    public void writeText(String text, boolean crToBr, boolean addNbsp) {
        // The text must be non-null. escapedText buffers plain characters and is flushed through
        // writer.write whenever raw markup must follow, which keeps the entities and line breaks
        // in the right place relative to the surrounding text.
        TextBuilder escapedText = new TextBuilder();

        for (int i = 0; i < text.length(); i++) {
            char ch = text.charAt(i);

            // With crToBr, a carriage return flushes the pending text and writes a line-break
            // element; addNbsp puts " &nbsp;" before it.
            if (crToBr && ch == '\r') {
                writer.write(escapedText.toString());
                escapedText.delete(0, escapedText.length());

                if (addNbsp) {
                    writer.writeRaw(" &nbsp;");
                }

                writer.writeRaw("<br />");
            } else if (!isIdeographicSpace(ch) && CharHelper.isWhiteSpace(ch)) {
                // U+3000 is excluded from this branch and treated as a plain character. The run
                // length, however, is measured with CharHelper.isWhiteSpace alone, without that
                // exclusion, so any character that test accepts after the first whitespace
                // character is absorbed into the run.
                int countRun = countWhitespaceRun(text, i);

                // A single whitespace character after some text stays a literal space. A run of
                // two or more, or whitespace at the start of a segment, becomes one &nbsp; per
                // character; for example "a  b" gives "a&nbsp;&nbsp;b".
                if (countRun == 1 && escapedText.length() != 0) {
                    escapedText.append(ch);
                } else {
                    writer.write(escapedText.toString());
                    escapedText.delete(0, escapedText.length());
                    // Moves to the last character of the run; the loop's own increment then steps
                    // past it.
                    i += countRun - 1;

                    while (countRun != 0) {
                        writer.writeRaw("&nbsp;");
                        --countRun;
                    }
                }
            } else {
                // Soft hyphens become ordinary hyphens; every other character is buffered
                // unchanged.
                escapedText.append(normalizeHyphen(ch));
            }
        }

        // Writes whatever text follows the last break or whitespace run. An empty input writes
        // nothing at all.
        if (escapedText.length() != 0) {
            writer.write(escapedText.toString());
        }
    }

    private char normalizeHyphen(char ch) {
        if (ch == '\u00ad') {
            ch = '-';
        }

        return ch;
    }

    private boolean isIdeographicSpace(char ch) {
        return ch == '\u3000';
    }

    /**
     * The fixed-arity overloads only wrap their arguments into an array for StringHelper.format.
     * The writeFormatLine versions do the same and then append Environment's newline.
     */
    public void writeFormat(String text, Object arg0) {
        writer.write(StringHelper.format(text, new Object[]{arg0}));
    }

    public void writeFormat(String text, Object arg0, Object arg1) {
        writer.write(StringHelper.format(text, new Object[]{arg0, arg1}));
    }

    public void writeFormat(String text, Object arg0, Object arg1, Object arg2) {
        writer.write(StringHelper.format(text, new Object[]{arg0, arg1, arg2}));
    }

    public void writeFormat(String text, Object... arg) {
        writer.write(StringHelper.format(text, arg));
    }

    public void writeNewLine() {
        writer.write(Environment.getNewLine());
    }

    public void writeFormatLine(String text, Object arg0) {
        writer.write(StringHelper.format(text, new Object[]{arg0}));
        writeNewLine();
    }

    public void writeFormatLine(String text, Object arg0, Object arg1) {
        writer.write(StringHelper.format(text, new Object[]{arg0, arg1}));
        writeNewLine();
    }

    public void writeFormatLine(String text, Object arg0, Object arg1, Object arg2) {
        writer.write(StringHelper.format(text, new Object[]{arg0, arg1, arg2}));
        writeNewLine();
    }

    public void writeFormatLine(String text, Object... arg) {
        writer.write(StringHelper.format(text, arg));
        writeNewLine();
    }

    public void writeLine(String value) {
        writer.write(value);
        writeNewLine();
    }

    public void beginTag(int tag) {
        beginTagWithClass(tag, null);
    }

    /**
     * The class written is the CssWriter's name prefix followed by "ie", placed inside an IE
     * conditional comment.
     */
    public void writeIeHtmlClass() {
        String className = styleRenderer.createNamePrefix();
        writer.writeRaw(StringHelper.concat5(new String[]{"<!--[if IE]>  <html class=\"", className, "ie\"> <![endif]-->"}));
    }

    /**
     * Order matters here. The onBeginTag hook runs before the tag is opened, and the new element
     * becomes current before it is pushed. pushElement records the previous top of the stack as
     * the new element's parent.
     */
    public void beginTagWithClass(int tag, String className) {
        HtmlElement element = new HtmlElement(tag);

        onBeginTag(tag);

        if (className == null) {
            writer.openTag(getElementName(element));
        } else {
            writer.openTagWithClass(getElementName(element), className);
        }

        setCurrentElement(element);
        pushElement(getCurrentElement());
    }

    /**
     * The scope is popped before the end tag is written, so anything closeCurrentElement writes,
     * such as the stylesheet link, lands inside the element being closed.
     */
    public void endElement() {
        closeCurrentElement();
        writer.writeEndTag();
    }

    public void endElementNoIndent() {
        closeCurrentElement();
        writer.writeEndTagNoIndent();
    }

    /**
     * With an empty stack nothing changes, but the callers still write an end tag. Otherwise the
     * current element, which is the one just popped when calls are balanced, is checked for HEAD.
     * The parent saved at push time then becomes current again, and it is null for the outermost
     * element.
     */
    private void closeCurrentElement() {
        ElementScope parent = popElement();

        if (parent == null) {
            return;
        }

        if (getCurrentElement().getTag() == HtmlTag.HEAD) {
            writeStyleSheetLink();
        }

        setCurrentElement(parent.getParent());
    }

    /**
     * Emits a link element through StyleSheetBuilder, carrying the fixed "stylesheet" and
     * "text/css" strings and styleSheetPath.
     */
    private void writeStyleSheetLink() {
        new StyleSheetBuilder(this)
                .beginElement(HtmlTag.LINK)
                .addAttribute(26, "stylesheet")
                .addAttribute(34, "text/css")
                .addAttribute(15, styleSheetPath)
                .build();
    }

    public void addAttribute(int name, String value) {
        writer.writeAttribute(getAttributeName(new HtmlAttribute(name)), value);
    }

    /**
     * Starts a new, empty style and discards any style that was begun but never ended.
     */
    public void beginRenderStyle() {
        styleBuilder = new CssStyle();
    }

    public void addStyle(int name, String value) {
        if (styleBuilder == null) {
            throw new InvalidOperationException2("Call \"BeginRenderStyle\" method before adding styles.");
        }

        styleBuilder.add(name, value);
    }

    /**
     * If the CssWriter already holds an equal style, its name is reused; otherwise the style is
     * registered and given a name. The name, with repeated parts removed, is written as an
     * attribute through the writer, but the value returned is the name before removal.
     */
    public String endRenderStyle() {
        if (styleBuilder == null) {
            throw new InvalidOperationException2("Call \"BeginRenderStyle\" method before render styles.");
        }

        String name = styleRenderer.containsStyle(styleBuilder)
                ? styleRenderer.findStyleName(styleBuilder)
                : styleRenderer.addStyle(styleBuilder);

        addAttribute(9, dedupeClassNames(name));
        // Clearing the builder ends the sequence, so any further addStyle needs a new
        // beginRenderStyle.
        styleBuilder = null;
        return name;
    }

    public String endRenderStyle(boolean[] isNew) {
        return endRenderStyle(null, isNew);
    }

    /**
     * Unlike the no-argument form, this writes no attribute; the caller can pass the returned name
     * to writeStyleBlock instead. A non-empty className names a newly registered style; otherwise
     * the CssWriter picks the name.
     */
    public String endRenderStyle(String className, boolean[] isNew) {
        if (styleBuilder == null) {
            throw new InvalidOperationException2("Call \"BeginRenderStyle\" method before render styles.");
        }

        // isNew[0] receives the result of containsStyle, so it is true when the style was already
        // present and its existing name is returned.
        isNew[0] = styleRenderer.containsStyle(styleBuilder);
        String name = isNew[0]
                ? styleRenderer.findStyleName(styleBuilder)
                : StringHelper.isNullOrEmpty(className) ? styleRenderer.addStyle(styleBuilder) : styleRenderer.addNamedStyle(styleBuilder, className);

        styleBuilder = null;
        return name;
    }

    public void writeStyleBlock(String styleName) {
        addAttribute(9, dedupeClassNames(styleName));
    }

    /**
     * The first definition under a class name wins, and later calls with the same name are
     * ignored.
     */
    public void addStyleDefinition(String className, CssStyle styleBuilder) {
        if (!styleRenderer.hasStyle(className)) {
            styleRenderer.putStyle(className, styleBuilder);
        }
    }

    /**
     * These hooks supply the names written into tags and attributes, and FileHtmlTextWriter
     * replaces both.
     */
    protected String getElementName(HtmlElement element) {
        return element.getName();
    }

    protected String getAttributeName(HtmlAttribute attribute) {
        return attribute.getName();
    }

    /**
     * Called with the tag just before each opening tag is written; it does nothing here.
     */
    protected void onBeginTag(int tag) {
    }

    /**
     * The parent is the element on top of the stack, or null when the stack is empty.
     */
    private void pushElement(HtmlElement element) {
        HtmlElement parent = null;

        if (elementStack.size() != 0) {
            parent = elementStack.peek().getElement();
        }

        ElementScope scope = new ElementScope(element, parent);
        elementStack.push(scope);
    }

    private ElementScope popElement() {
        if (elementStack.size() == 0) {
            return null;
        }

        return elementStack.pop();
    }

    public void indent() {
        writer.indent();
    }

    public void outdent() {
        writer.outdent();
    }

    /**
     * Flushes the CSS writer and then its output; call it once the styles are complete.
     */
    public void finishStyles() {
        styleRenderer.flushWriter();
        styleRenderer.flushOutput();
    }

    /**
     * Does nothing unless disposing is true, and does its work only once, because writer is
     * cleared at the end. In mock mode an indent and an outdent are issued and the CSS writer is
     * flushed before the markup writer is disposed.
     */
    protected void disposeResources(boolean disposing) {
        if (!disposing) {
            return;
        }

        if (writer == null) {
            return;
        }

        if (mockWriter) {
            writer.indent();
            writer.outdent();
            styleRenderer.flushWriter();
            styleRenderer.flushOutput();
        }

        writer.dispose();
        writer = null;
    }

    @Override
    public void dispose() {
        disposeResources(true);
        ObjectDisposer.dispose(this);
    }

    /**
     * Counts consecutive whitespace starting at startIndex and stops at the first other character
     * or at the end. For "a  b" starting at index 1, it returns 2.
     */
    private static int countWhitespaceRun(String str, int startIndex) {
        int count = 0;

        for (int i = startIndex; (i < str.length()) && CharHelper.isWhiteSpace(str.charAt(i)); i++) {
            ++count;
        }

        return count;
    }

    /**
     * Splits on spaces and dots, keeps only the first occurrence of each part in its original
     * order, and joins the parts with single spaces. For example, "c1 c2 c1" becomes "c1 c2".
     */
    private static String dedupeClassNames(String names) {
        List<String> distinctNames = new LinkedList<String>();

        for (String name : StringHelper.split(names, new String[]{" ", "."}, 1)) {
            if (!distinctNames.contains(name)) {
                distinctNames.add(name);
            }
        }

        return StringHelper.join(" ", distinctNames.toArray(new String[0]));
    }
}
