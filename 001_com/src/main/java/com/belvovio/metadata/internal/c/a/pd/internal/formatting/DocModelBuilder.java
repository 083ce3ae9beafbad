/*
 * Builds an in-memory page model from visitor callbacks: page sizes, lines, clips, groups,
 * containers, frames, links, text runs and rendered graphics. Every coordinate and size from a
 * callback is multiplied by the factor fitToPage derives, so oversized pages shrink to fit. The
 * builder keeps one open line, clip, group, container and frame at a time, with stacks for the
 * enclosing ones, and the text methods read this state to choose where runs go. initRoot must run
 * before the first endPage, and setPageSize before any line or text on that page. buildModel then
 * resets the per-page state, walks the root with a statistics visitor and a ModelWriter, and
 * writes the finished document to the output stream.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.formatting;

import com.belvovio.metadata.internal.c.a.pd.internal.layout.ChildSorter;
import com.belvovio.metadata.internal.c.a.pd.internal.logging.Logger;
import com.belvovio.metadata.internal.c.a.pd.internal.writing.ModelWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.writing.PageLayout;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ElementList;
import com.belvovio.metadata.internal.c.a.pd.internal.diagnostics.Stopwatch;
import com.belvovio.metadata.internal.c.a.pd.internal.content.ContentItem;
import com.belvovio.metadata.internal.c.a.pd.internal.visitors.ElementVisitor;
import com.belvovio.metadata.internal.render2.ApsRenderer;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.BitmapImage2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.ColorSource;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.GraphicsContext;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2d.Matrix2;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.AttributeMap;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.TextRuns;
import com.belvovio.metadata.internal.imaging2.ImageFormat2;
import com.belvovio.metadata.internal.c.a.pd.internal.text2.ContentBlock;
import com.belvovio.metadata.internal.c.a.pd.internal.text2.ContentGroup;
import com.belvovio.metadata.internal.c.a.pd.internal.text2.ContentRoot;
import com.belvovio.metadata.internal.c.a.pd.internal.text2.ContentSection;
import com.belvovio.metadata.internal.c.a.pd.internal.text2.ElementData;
import com.belvovio.metadata.internal.c.a.pd.internal.text2.LinkedTextFormat;
import com.belvovio.metadata.internal.c.a.pd.internal.text2.PageSize;
import com.belvovio.metadata.internal.c.a.pd.internal.text2.ResourceSet;
import com.belvovio.metadata.internal.c.a.pd.internal.text2.TextFormat;
import com.belvovio.metadata.internal.c.a.pd.internal.text2.TextLine;
import com.belvovio.metadata.internal.c.a.pd.internal.text2.VersionInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.text2.WordDocument;
import com.belvovio.metadata.internal.foundation.drawing.ApsFont;
import com.belvovio.metadata.internal.foundation.rendering.Canvas2;
import com.belvovio.metadata.internal.foundation.rendering.ImageNode;
import com.belvovio.metadata.internal.foundation.rendering.LinkTarget;
import com.belvovio.metadata.internal.foundation.rendering.Marker;
import com.belvovio.metadata.internal.foundation.rendering.Page2;
import com.belvovio.metadata.internal.foundation.rendering.PathNode;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.MemoryStream2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.MathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.DoubleUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * Visitor that fills one open page at a time, and on endPage appends it to the document held by
 * the root.
 */
public class DocModelBuilder extends ElementVisitor {
    /**
     * Group that receives closed containers; it is null between groups and after a top-level group
     * ends.
     */
    private ContentBlock currentGroup;
    /**
     * Open clip region; while it is set, new lines are also registered with it and text is routed
     * into the current line instead of the page.
     */
    private ResourceSet clip;
    /**
     * Stream that buildModel writes the finished document into and rewinds.
     */
    private Stream output;

    public PageLayout getPageInfo() {
        return this.pageLayout;
    }

    protected Stream getOutput() {
        return this.output;
    }

    /**
     * Creates the root whose document collects pages in addPage, and restarts image numbering;
     * endPage fails without a root.
     */
    public void initRoot() {
        this.root = new ContentRoot();
        this.image_index = 0;
    }

    /**
     * Page being filled; setPageSize replaces it, and clips, groups, text lines and images are
     * added to its items.
     */
    private PageSize page;
    /**
     * Line opened by beginLine and cleared by endLine; the text methods use it as the parent of
     * the lines they create.
     */
    private TextLine currentLine;
    /**
     * Most recent line, kept after endLine so that beginGroup can still adjust its height.
     */
    private TextLine lastLine;
    /**
     * Container most recently closed; beginGroup adds its wrap to it, and beginLine drops it once
     * no container is open.
     */
    private ContentSection lastContainer;
    private ContentSection container;
    /**
     * Innermost open frame; while set, groups nest inside it and text goes to appendFrameText.
     */
    private ContentGroup frame;

    private PageLayout pageLayout;

    private ContentRoot root;
    /**
     * Number of graphics regions rendered so far; each image element records the value current
     * when it is added.
     */
    private int image_index = 0;

    public DocModelBuilder(PageLayout pageLayout, Stream stream) {
        output = stream;
        this.pageLayout = pageLayout;
    }

    /**
     * Holds the enclosing group, but only while a frame is open; groups begun outside a frame
     * replace currentGroup instead.
     */
    private Stack<ContentBlock> groupStack = new Stack<>();
    private Stack<ContentGroup> frames = new Stack<>();
    private Stack<ContentSection> containerStack = new Stack<>();

    @Override
    public void dispose() {
    }

    /**
     * Factor from fitToPage, 1 until a page exceeds 1584; callbacks multiply their coordinates by
     * it.
     */
    private float scale = 1;

    // Scales the page down so that its larger side is at most 1584 and keeps the factor in scale
    private void fitToPage(float[] barr, float[] barr2) {
        float f3;
        // One-element arrays act as out-parameters so both adjusted sides reach the caller; when
        // neither side exceeds 1584, scale keeps its current value.
        if (barr2[0] <= 1584F && barr[0] <= 1584F) {
            return;
        }
        // Width is the larger side: for 3168 by 2000, f3 is about 0.631, scale becomes 0.5, width
        // 1584 and height about 1000.
        if (barr[0] > barr2[0]) {
            f3 = barr2[0] / barr[0];
            scale = 1584F / barr[0];
            barr[0] = 1584F;
            barr2[0] = 1584F * f3;
            return;
        }
        // Equal sides also take this branch, so height is treated as the larger side.
        f3 = barr[0] / barr2[0];
        scale = 1584F / barr2[0];
        barr2[0] = 1584F;
        barr[0] = 1584F * f3;
    }

    @Override
    public void setPageSize(float width, float height) {
        // The arrays let fitToPage replace both dimensions before the page is built.
        float[] w = new float[] {width};
        float[] h = new float[] {height};
        fitToPage(w, h);
        float w1 = w[0];
        float h1 = h[0];
        this.page = new PageSize();
        this.page.setWidth(w1);
        this.page.setHeight(h1);
    }

    @Override
    public void setPageSize(float width, float height, AttributeMap attributes) {
        float[] w = new float[] {width};
        float[] h = new float[] {height};
        fitToPage(w, h);
        float w1 = w[0];
        float h1 = h[0];
        this.page = new PageSize();
        this.page.setWidth(w1);
        this.page.setHeight(h1);
        // In mode 0 the margins keep their PageSize defaults; otherwise attributes 2, 3 and 4 are
        // read as Float without a hasAttribute check and scaled.
        if (pageLayout.getSettings().getMode() == 0) {
            return;
        }
        this.page.setLeft(((Float) attributes.getAttribute(2)).floatValue() * scale);
        this.page.setTop(((Float) attributes.getAttribute(3)).floatValue() * scale);
        if (this.page.getBottom() > 5F) {
            this.page.setTop(5F);
        }
        this.page.setRight(((Float) attributes.getAttribute(4)).floatValue() * scale);
        // Bottom is set to 0 last, so the earlier check against it sees whatever value the page
        // had before.
        this.page.setBottom(0F);
    }

    @Override
    public void beginLine(float left, float top, float width, float height) {
        // A closed container can be extended only until a line starts outside any open container.
        if (this.lastContainer != null && this.container == null) {
            this.lastContainer = null;
        }
        // Each of the four values is scaled; lastLine is also set so that a following beginGroup
        // can change this line's height.
        TextLine textLine = new TextLine();
        textLine.setX(left * scale);
        textLine.setY(top * scale);
        textLine.setWidth(width * scale);
        textLine.setHeight(height * scale);
        this.currentLine = textLine;
        this.lastLine = this.currentLine;
    }

    @Override
    public void endPage() {
        // Column clips are emptied before the page joins the document, so the document receives
        // their cleared state.
        if (getPageInfo().getSettings().columnOptions.getMode() != 0) {
            clearColumnClips();
        }

        addPage(this.page);
        // A Marker(1, 0, 0) is added to the layout's canvas unless the layout is in mode 1 or has
        // no canvas.
        if (pageLayout.getCanvas() != null) {
            if (pageLayout.getMode() != 1) {
                pageLayout.getCanvas().add(new Marker(1, 0, 0));
            }
        }
    }

    void addPage(PageSize pageSize) {
        this.root.getDocument().addPage(pageSize);
    }

    private boolean textHasNewline = true;

    @Override
    public void beginLine(AttributeMap attributes) {
        // Marks the line start, so the first drawText on this line records previousHadNewline as
        // true.
        this.textHasNewline = true;
        if (this.lastContainer != null && this.container == null) {
            this.lastContainer = null;
        }
        TextLine textLine = new TextLine();
        if (attributes.hasAttribute(14)) {
            textLine.setIndent(((Float) attributes.getAttribute(14)).floatValue() * scale);
        }
        if (attributes.hasAttribute(13)) {
            textLine.setOffset(((Float) attributes.getAttribute(13)).floatValue() * scale);
        }
        if (attributes.hasAttribute(26)) {
            // Attribute 26 sets the line's top, which appendFrameText and appendPageText later
            // read as an offset.
            textLine.top = (Float) attributes.getAttribute(26) * scale;
        }
        if (attributes.hasAttribute(3)) {
            // Y is derived from the page width: with width 600, attribute 3 equal to 100 and scale
            // 1, Y is 600 - 100 - 5.1 = 494.9.
            textLine.setY((this.page.getWidth() - ((Float) attributes.getAttribute(3)).floatValue() - 5.1F) * scale);
        }
        if (attributes.hasAttribute(2)) {
            textLine.setX(((Float) attributes.getAttribute(2)).floatValue() * scale);
        }
        if (attributes.hasAttribute(36)) {
            textLine.setLeading(((Float) attributes.getAttribute(36)).floatValue() * scale);
        }
        if (attributes.hasAttribute(4)) {
            textLine.setWidth(((Float) attributes.getAttribute(4)).floatValue() * scale);
        }
        if (attributes.hasAttribute(5)) {
            // Unlike the other attributes, the height is taken without scaling.
            textLine.setHeight(((Float) attributes.getAttribute(5)).floatValue());
        }


        if (attributes.hasAttribute(14)) {
            // Attribute 14 is read here as a list of float triples; outside a frame and clip the
            // stop is element 0 scaled minus the page's left margin, for example 100 at scale 0.5
            // with left 10 gives 40, otherwise element 1 scaled, and element 2 is passed through.
            for (float[] numArray : (GenericList<float[]>) attributes.getAttribute(14)) {
                textLine.addTabStop(this.frame == null && this.clip == null ? numArray[0] * scale - this.page.getLeft() : numArray[1] * scale, numArray[2]);
            }
        }
        if (attributes.hasAttribute(11)) {
            textLine.setAlignment(((Integer) attributes.getAttribute(11)).intValue());
        }


        this.currentLine = textLine;

        // Inside a clip the line also joins the clip's items, which endClip later adds to the
        // page.
        if (this.clip != null) {
            this.clip.getItems().addItem(this.currentLine);
        }

        this.lastLine = this.currentLine;
    }

    @Override
    public void endLine() {
        // Only the current line is cleared; lastLine stays for later group wraps.
        this.currentLine = null;
    }

    @Override
    public void beginClip(RectangleF2 rectF) {
        // The clip keeps a scaled copy of the rectangle; a clip still open is replaced without
        // being added to the page.
        RectangleF2 rect = new RectangleF2();
        rect.setX(rectF.getX() * scale);
        rect.setY(rectF.getY() * scale);
        rect.setWidth(rectF.getWidth() * scale);
        rect.setHeight(rectF.getHeight() * scale);
        ResourceSet resourceSet = new ResourceSet(rect.toRectangle());
        this.clip = resourceSet;
    }

    @Override
    public void endClip() {
        // Extra endClip calls without an open clip do nothing.
        if (this.clip == null) {
            return;
        }
        this.page.getItems().add(this.clip);
        this.clip = null;
    }

    @Override
    public void beginGroup(AttributeMap attributes) {

        // Attribute 4 is a scaled wrap added to the last container's scale, or set as the last
        // line's height; padding is subtracted only when half the wrap exceeds it, so wraps of 4
        // and 6 both give a line height of 4.
        if (attributes.hasAttribute(4)) {
            float wrap = (Float) attributes.getAttribute(4) * scale;
            if (this.lastContainer != null) {
                this.lastContainer.setScale(this.lastContainer.getScale() + wrap);
                if (wrap * 0.5 > DocModelBuilder.padding) {
                    this.lastContainer.setScale(this.lastContainer.getScale() - DocModelBuilder.padding);
                }
            } else if (this.lastLine != null) {
                this.lastLine.setHeight(wrap);
                if (wrap * 0.5 > DocModelBuilder.padding) {
                    this.lastLine.setHeight(this.lastLine.getHeight() - DocModelBuilder.padding);
                }
            }
        }

        ContentBlock group = new ContentBlock();
        // Only inside a frame is the previous group saved and the new one marked visible;
        // elsewhere the previous currentGroup is dropped.
        if (this.frame != null) {
            this.groupStack.push(this.currentGroup);
            group.setVisible(true);
        }
        this.currentGroup = group;
    }

    private boolean groupClosed;

    @Override
    public void endGroup() {
        // A group nested in a frame becomes a frame child and the outer group returns; otherwise
        // it goes onto the page and groupClosed stops appendPageText from adjusting the next
        // line's width.
        if (this.groupStack.size() > 0 && this.frame != null) {
            this.frame.getChildren().add(this.currentGroup);
            this.currentGroup = this.groupStack.pop();
        } else {
            this.page.getItems().add(this.currentGroup);
            this.currentGroup = null;
            this.groupClosed = true;
        }
    }

    @Override
    public void beginContainer(float wrap, AttributeMap attributes) {
        ContentSection shape = new ContentSection();

        // The current container is pushed even when null, so endContainer restores the
        // no-container state by popping it.
        if (this.containerStack != null) {
            this.containerStack.push(this.container);
        }
        // The container's scale starts at the scaled wrap, and beginGroup may later add more to
        // it.
        shape.setScale(wrap * scale);

        this.container = shape;
    }

    @Override
    public void endContainer() {
        // Remembered so that a following beginGroup can add its wrap to this container.
        this.lastContainer = this.container;

        // A container closed while no group is open is kept only as lastContainer.
        if (this.currentGroup != null) {
            this.currentGroup.getItems().addItem(this.container);
        }

        if (this.containerStack.size() > 0) {
            this.container = this.containerStack.pop();
        } else {
            this.container = null;
        }
    }

    @Override
    public void beginLink(LinkTarget target) {
        // While a link is open, each run is built as a LinkedTextFormat tied to this target.
        this.currentFont = target;
    }

    @Override
    public void endLink() {
        this.currentFont = null;
    }

    @Override
    public void beginFrame(float wrap, AttributeMap attributes, boolean anchored) {
        // The enclosing frame is pushed only when one exists; endFrame pops it back or clears the
        // field.
        ContentGroup frame = new ContentGroup();

        if (this.frame != null) {
            this.frames.push(this.frame);
        }
        frame.setWeight(wrap * scale);
        frame.setVisible(anchored);

        this.frame = frame;
    }

    @Override
    public void endFrame() {
        // A frame is attached to a container's sections only when a container is open; otherwise
        // it is discarded on close.
        if (this.container != null) {
            this.container.getSections().addItem(this.frame);
        }

        if (this.frames.size() > 0) {
            this.frame = this.frames.pop();
        } else {
            this.frame = null;
        }
    }

    private void appendText(String text, ApsFont template, String fontName, float size, boolean bold, boolean italic, Color2 brush, AttributeMap attributes) {
        // Text inside a clip, or text starting with a carriage return, is appended as runs to the
        // current line; outside a clip that line is then added to the page, while inside one
        // beginLine already put it in the clip.
        if (this.clip != null || StringHelper.indexOf(text, '\r') == 0) {
            this.appendRuns(text, template, fontName, size, bold, italic, brush.copy(), this.currentLine, attributes);

            if (this.clip == null) this.page.getItems().add(this.currentLine);

        } else {
            if (this.frame != null) {
                this.appendFrameText(text, template, fontName, size, bold, italic, brush.copy(), attributes);
            } else {
                this.appendPageText(text, template, fontName, size, bold, italic, brush.copy(), attributes);
            }

        }
        // Cleared after any text so that later page text adjusts new line widths again.
        this.groupClosed = false;
    }

    /**
     * Link target set by beginLink; it decides which format class each run gets.
     */
    private LinkTarget currentFont = null;
    /**
     * Whether the text before the current drawText ended a line, either by containing a carriage
     * return or because a line had just begun.
     */
    private boolean previousHadNewline = false;

    /**
     * Appends one TextFormat per run from TextRuns.parse to the given line; inside a frame
     * carriage returns are stripped first.
     */
    private void appendRuns(String text, ApsFont template, String fontName, float size, boolean bold, boolean italic, Color2 brush, TextLine line, AttributeMap attributes) {
        if (this.frame != null) {
            text = StringHelper.replace(text, "\r", "");
        }
        // The default font size comes from ValueConverter.toFloat(0, 9) unless attribute 29
        // supplies one.
        float fontSize = ValueConverter.toFloat(0, 9);
        if (attributes.hasAttribute(29)) {
            fontSize = ValueConverter.requireNotNull(attributes.getAttribute(29), float.class).floatValue();
        }

        for (TextRuns.Run run : TextRuns.parse(text)) {
            TextFormat textFormat = currentFont == null ? new TextFormat() : new LinkedTextFormat(currentFont);
            textFormat.setFontName(run.getText());
            textFormat.setFontName(run.getFontName());

            textFormat.setFontSize(fontSize);
            // Flag runs that contain characters outside printable ASCII
            if (!textFormat.isItalic()) {
                for (int i = 0; i < run.getText().length(); i++) {
                    char chr = run.getText().charAt(i);
                    if (chr < 32 || chr > 127) {
                        textFormat.setUnderline(true);
                        break;
                    }
                }
            }

            // A template's size overrides the size argument, and the result is written back into
            // the template below.
            if (template != null) {
                size = template.getSize();
            }
            // The super- or subscript enlargement may be applied again only after a new line or a
            // change of template.
            if (this.previousHadNewline || this.lastTextStyle != template) {
                this.spacingApplied = false;
            }
            // Values 0 and 1 of attribute 27 set script positions 2 and 1 and enlarge the size by
            // 1.5, rounded to a half: 7 becomes 10.5 and 7.3 becomes 11; value 2 sets position 0
            // and allows enlargement again.
            if (attributes.hasAttribute(27)) {
                switch ((Integer) attributes.getAttribute(27)) {
                    case 0:
                        textFormat.setScriptPosition(2);
                        size = this.spacingApplied ? size : Math.round(size * 1.5F * 2.0F) / 2.0F;
                        this.spacingApplied = template != null;
                        break;
                    case 1:
                        textFormat.setScriptPosition(1);
                        size = this.spacingApplied ? size : Math.round(size * 1.5F * 2.0F) / 2.0F;
                        this.spacingApplied = template != null;
                        break;
                    case 2:
                        textFormat.setScriptPosition(0);
                        this.spacingApplied = false;
                        break;
                    default:
                        break;
                }
            }
            this.lastTextStyle = template;
            // Without a template the effects come from the explicit arguments, which drawText
            // passes as an empty name, size 0 and no bold or italic.
            if (template == null) {
                textFormat.getEffects().setName(fontName);
                textFormat.getEffects().setSize(size * scale);
                textFormat.getEffects().setBold(bold);
                textFormat.getEffects().setItalic(italic);
            } else {
                textFormat.setBrush(template);
                template.setSize(size);
                if (attributes.hasAttribute(6)) {
                    textFormat.setSpacing(((Float) attributes.getAttribute(6)).floatValue());
                }
            }

            textFormat.setColor(brush.copy());

            // Only in mode 0, outside a clip, for a run with an empty font name after a line
            // break, is VersionInfo.parseVersion given a one-element array that it may rewrite; a
            // parsed result is inserted ahead of the format with the template and a copy of the
            // brush.
            if (this.clip == null && this.pageLayout.getMode() == 0 && StringHelper.isNullOrEmpty(textFormat.getFontName()) && this.previousHadNewline) {
                String fontHint = textFormat.getFontName();
                String[] hintRef = new String[]{fontHint};
                VersionInfo versionInfo = VersionInfo.parseVersion(hintRef);
                fontHint = hintRef[0];


                if (versionInfo != null) {
                    textFormat.setFontName(fontHint);

                    versionInfo.setFont(template);
                    versionInfo.setColor(brush.copy());
                    line.getItems().add(versionInfo);
                }
            }

            line.getItems().add(textFormat);
        }
    }

    private void appendFrameText(String text, ApsFont template, String fontName, float size, boolean bold, boolean italic, Color2 brush, AttributeMap attributes) {
        // Each piece split on carriage returns becomes a line in the frame, except that the first
        // piece joins the frame's last line when that line shares the current line as parent.
        String[] split = StringHelper.split(text, '\r');

        for (int t = 0; t < split.length; t++) {
            TextLine ln;
            if (t == 0 && this.frame.getChildren().size() > 0 && (ln = ValueConverter.castTo(this.frame.getChildren().get(this.frame.getChildren().size() - 1), TextLine.class)) != null && ln.parent == this.currentLine) {
                this.appendRuns(split[t], template, fontName, size, bold, italic, brush.copy(), ln, attributes);
            } else {
                // A new line is a child of the current line; every piece but the last gets height
                // 0, and every piece after the first gets width 0, so "ab\rcd" yields "ab" with
                // height 0 and "cd" with width 0.
                ln = new TextLine(this.currentLine);

                if (t != split.length - 1) {
                    ln.setHeight(0F);
                }
                // The first piece is offset by the current line's top, and a template's line
                // height replaces the size.
                if (t == 0) {
                    if (template != null) {
                        size = template.getLineHeight();
                    }
                    ln.setOffset(this.currentLine.top);
                }
                if (t > 0 && split.length > 1) {
                    ln.setWidth(0F);
                }
                if (this.frame != null) {
                    // Non-empty pieces get their carriage return back so the runs keep the line
                    // break; empty pieces still add a line with no text.
                    if (split[t].length() != 0) {
                        this.appendRuns(StringHelper.concat(new Object[]{split[t], Character.valueOf('\r')}), template, fontName, size, bold, italic, brush.copy(), ln, attributes);
                    } else {
                        this.appendRuns("", template, fontName, size, bold, italic, brush.copy(), ln, attributes);
                    }
                    this.frame.getChildren().add(ln);
                }
                this.lastLine = ln;
            }
        }
    }


    // Whether a super- or subscript size adjustment has already been applied
    private boolean spacingApplied = false;
    private ApsFont lastTextStyle = null;

    private void appendPageText(String text, ApsFont template, String fontName, float size, boolean bold, boolean italic, Color2 brush, AttributeMap attributes) {
        // When the text holds a carriage return anywhere, each split piece has one appended again.
        boolean hasReturn = StringHelper.indexOf(text, '\r') != -1;
        String[] split = StringHelper.split(text, new char[]{}, (short) 1);

        for (int t = 0; t < split.length; t++) {
            if (hasReturn) {
                split[t] = StringHelper.append(split[t], '\r');
            }
            // For the first piece, the page's last item is checked for a line whose parent is the
            // current line.
            if (t == 0 && this.page.getItems().size() > 0) {
                TextLine ln = ValueConverter.castTo(
                        this.page.getItems().get(this.page.getItems().size() - 1),
                        TextLine.class);

                // After a line break, a piece that matches VersionInfo trims the end of the
                // previous run's font name and then starts a new line instead of merging.
                if (this.previousHadNewline && VersionInfo.match(split[t]).isValid()) {
                    if (ln != null && ln.parent == this.currentLine && ln.getItems().size() > 0) {
                        TextFormat fmt = (TextFormat) ln.getItems().get(ln.getItems().size() - 1);
                        if (fmt != null) {
                            fmt.setFontName(StringHelper.trimEnd(fmt.getFontName(), new char[]{}));
                        }
                    }
                } else if (ln != null && ln.parent == this.currentLine) {
                    // Otherwise the piece merges into the existing line and no new line is
                    // created.
                    this.appendRuns(split[t], template, fontName, size, bold, italic, brush.copy(), ln, attributes);
                    continue;
                }
            }

            TextLine ln = new TextLine(this.currentLine);

            // All pieces but the last get height 0, as in frames.
            if (t != split.length - 1) {
                ln.setHeight(0F);
            }
            // With a count of 1, a template's line height replaces the size, and unless a group
            // just closed the width becomes offset - (limit - top), so offset 50, limit 30 and top
            // 10 give 30.
            if (this.currentLine.getCount() == 1) {
                if (template != null) {
                    size = template.getLineHeight();
                }
                if (!this.groupClosed) {
                    ln.setWidth(ln.getOffset() - (this.currentLine.getLimit() - this.currentLine.top));
                }
            }
            // A count above 1 zeroes the width of every new line.
            if (this.currentLine.getCount() > 1) {
                ln.setWidth(0F);
            }
            this.appendRuns(split[t], template, fontName, size, bold, italic, brush.copy(), ln, attributes);
            this.page.getItems().add(ln);
            this.lastLine = ln;
        }
    }

    @Override
    public void drawText(String text, AttributeMap attributes) {
        // The flag shifts one step, so appendRuns sees whether the previous text ended a line.
        this.previousHadNewline = this.textHasNewline;
        this.textHasNewline = text.contains("\r");

        if (this.clip != null) {
            // Attribute 30 is parsed as an integer id for the open clip; clearColumnClips compares
            // these ids with column indexes.
            if (attributes.hasAttribute(30)) {
                this.clip.getIds().addItem(IntFormatter.parse((String) attributes.getAttribute(30)));
            }
        }
        // Attribute 23 supplies the template and may be absent; the brush defaults to
        // Color2.create() unless attribute 21 is copied into it.
        ApsFont template = (ApsFont) attributes.getAttribute(23);
        Color2 brush = Color2.create().copy();
        if (attributes.hasAttribute(21)) {
            ((Color2) attributes.getAttribute(21)).copyTo(brush);
        }
        this.appendText(text, template, "", 0F, false, false, brush.copy(), attributes);

    }

    /**
     * Subtracted by beginGroup when half a wrap exceeds it.
     */
    private static final float padding = 2F;

    /**
     * Size and origin arrive unscaled and are multiplied by scale here; the element's order is the
     * current image_index.
     */
    public void addImage(PointF2 offset, SizeF2 size, byte[] content, boolean hidden, boolean locked, boolean selected) {
        ElementData element = new ElementData();
        element.setSize(new SizeF2(size.getWidth() * scale, size.getHeight() * scale));
        element.setPayload(content);
        element.setHidden(hidden);
        element.setLocked(locked);
        element.setSelected(selected);
        element.order = this.image_index;
        element.setOrigin(new PointF2(offset.getX() * scale, offset.getY() * scale));
        this.page.getItems().add(element);
    }

    // Renders each graphics region of the page into a bitmap and adds it as an image
    @Override
    public void drawGraphics(Canvas2 canvas, Map<PathNode, Integer> zOrder) {
        // The canvas is collected at the unscaled page size by dividing by scale, because addImage
        // rescales the regions it receives.
        GenericList regions = new PageImageCollector()
                .collect(canvas, new SizeF2(this.page.getWidth() / scale, this.page.getHeight() / scale), this.page);
        ApsRenderer renderer = new ApsRenderer();
        // Bitmap pixels per unit are the layout DPI over 96; at 192 DPI a region 100 wide becomes
        // ceil((100 + 2) * 2) = 204 pixels.
        float scaleX = pageLayout.getDpiX() / 96.0F;
        float scaleY = pageLayout.getDpiY() / 96.0F;
        Iterator iterator = regions.iterator();
        while (iterator.hasNext()) {
            PageImageCollector.Region region = (PageImageCollector.Region) iterator.next();
            // Regions with zero or negative width or height produce no image and do not advance
            // image_index.
            if (!(region.getBounds().getWidth() <= 0.0F) && !(region.getBounds().getHeight() <= 0.0F)) {
                float padX = 2.0F;
                float padY = 2.0F;
                int width = ValueConverter.castToInt(MathHelper.ceiling((double) ((region.getBounds().getWidth()
                        + padX) * scaleX)), 14);
                int height = ValueConverter.castToInt(MathHelper.ceiling((double) ((region.getBounds().getHeight()
                        + padY) * scaleY)), 14);
                ImageNode imageNode = null;
                List list = region.getNodes()
                        .itemsOf(ValueConverter.getTypeInfo(ImageNode.class));
                // Size correction applies only when the region holds exactly one image node.
                if (list.size() == 1) {
                    imageNode = ValueConverter.castTo(list.get(0), ImageNode.class);
                }
                if (imageNode != null) {
                    float widthDeviation = MathHelper.abs(imageNode.getSize().getWidth() / width - 1.0F);
                    float heightDeviation = MathHelper.abs(imageNode.getSize().getHeight() / height - 1.0F);
                    // A bitmap up to 20% narrower than the image is widened: for an image 220
                    // wide, width 204 and bounds 100 at 2x, padX becomes about 9.27 and width
                    // becomes 219.
                    if (width < imageNode.getSize().getWidth() && widthDeviation <= 0.2) {
                        padX = region.getBounds().getWidth() * (1.0F - width / imageNode.getSize().getWidth()) + 2.0F;
                        width = ValueConverter.castToInt(MathHelper.ceiling((double) ((region.getBounds()
                                .getWidth() + padX) * scaleX)), 14);
                    }
                    // Height is widened only when the deviation lies between 0.2 and 0.3
                    // inclusive, a different range than for width.
                    if (height < imageNode.getSize().getHeight() && heightDeviation >= 0.2 && heightDeviation <= 0.3) {
                        padY = region.getBounds().getHeight() * (1.0F - height / imageNode.getSize().getHeight()) + 2.0F;
                        height = ValueConverter.castToInt(MathHelper.ceiling((double) ((region.getBounds()
                                .getHeight() + padY) * scaleY)), 14);
                    }
                }
                image_index++;
                BitmapImage2 bitmap = new BitmapImage2(width, height, 2498570);
                try {
                    bitmap.setResolution(96.0F * scaleX, 96.0F * scaleY);
                    GraphicsContext graphics = GraphicsContext.fromImage(bitmap);
                    try {
                        renderer.visitPageStart(new Page2(this.page.getWidth(), this.page.getHeight()));
                        graphics.fillRectangle(new ColorSource(Color2.getFillColor().copy()), 0.0F,
                                0.0F, bitmap.getWidth() + padX, bitmap.getHeight() + padY);
                        // The transform shifts the region's corner, less half the padding, to the
                        // origin so the region fills the bitmap.
                        graphics.setTransform(new Matrix2(0.75F, 0.0F, 0.0F, 0.75F,
                                (-region.getBounds().getX() + padX / 2.0F) * 0.75F, (-region.getBounds().getY() + padY / 2.0F) * 0.75F));
                        renderer.render(region.getNodes(), graphics, bitmap);
                        MemoryStream2 stream = new MemoryStream2();
                        try {
                            bitmap.save(stream, ImageFormat2.getPng());
                            // The image is placed at the bounds minus half the padding and sized
                            // with the full padding, in unscaled units, so it covers what the
                            // bitmap drew.
                            addImage(new PointF2(region.getBounds().getX() - padX / 2.0F, region.getBounds().getY() - padY / 2.0F),
                                    new SizeF2(region.getBounds().getWidth() + padX, region.getBounds().getHeight() + padY), stream.toArray(), true, true, true);
                        } finally {
                            // The stream, graphics context and bitmap are disposed in reverse
                            // order of creation, even when rendering throws.
                            if (stream != null) {
                                stream.dispose();
                            }
                        }
                    } finally {
                        if (graphics != null) {
                            graphics.dispose();
                        }
                    }
                } finally {
                    if (bitmap != null) {
                        bitmap.dispose();
                    }
                }
            }
        }
    }

    @Override
    public void beginDocument() {
    }

    @Override
    public void endDocument() {
    }

    /**
     * Drops the page and all open-element state and sets the stacks to null, so every visitor
     * callback must come before buildModel; the root and its document are kept.
     */
    private void resetState() {
        this.page = null;
        this.currentGroup = null;
        this.container = null;
        this.frame = null;
        this.clip = null;
        this.currentLine = null;
        this.lastLine = null;
        this.lastContainer = null;
        this.groupStack.clear();
        this.groupStack = null;
        this.frames.clear();
        this.frames = null;
        this.containerStack.clear();
        this.containerStack = null;
    }

    protected WordDocument createWriter(parsingStarted fontResolver) {
        // The template stream goes into the resolver before the WordDocument reads from it.
        fontResolver.writeHeader(TemplateStore.getInstance().getTemplateStream());

        WordDocument document = new WordDocument(pageLayout);
        document.read(fontResolver);

        return document;
    }

    /**
     * The statistics visitor walks the root before the timed ModelWriter pass and the document
     * after it, so the returned stats cover both passes.
     */
    public TextStatsVisitor buildModel() {
        this.resetState();
        parsingStarted foundation = new parsingStarted();
        WordDocument document = this.createWriter(foundation);

        TextStatsVisitor stats = new TextStatsVisitor();
        this.root.accept(stats);
        Stopwatch watch = new Stopwatch();
        watch.start();
        Logger.info("Started making DOC model...", this);
        ModelWriter writer = new ModelWriter(document, foundation);
        this.root.accept(writer);
        watch.stop();
        Logger.info(StringHelper.format("...took {0} sec.", new Object[]{DoubleUtils.toSeconds(watch.getElapsed().getTotalSeconds())}), this);

        document.accept(stats);

        // The foundation is finished before the document writes into it, and only then copied to
        // the output.
        foundation.finish();
        document.write(foundation);
        foundation.flushTo(this.output);
        // An empty output is left unsought; otherwise it is rewound so the caller reads from the
        // start.
        if (this.output.getLength() > 0L) {
            this.output.seek(0L, 0);
        }
        return stats;
    }

    // Empties clip regions that lie fully inside a page column and whose ids are all below the column index
    private void clearColumnClips() {
        // Every clip on the page is paired with its rectangle so the sorter can find the clips
        // lying within each column.
        GenericList<ChildSorter.Entry> entries = new GenericList<ChildSorter.Entry>();
        for (ContentItem contentItem : this.page.getItems()) {
            ResourceSet resourceSet = ValueConverter.castTo(contentItem, ResourceSet.class);
            if (resourceSet != null) {
                entries.add(new ChildSorter.Entry(resourceSet.getDrawingContext().toRectangle(), resourceSet));
            }
        }

        ChildSorter sorter = new ChildSorter();
        // The sorter is given a copy of the entry list.
        sorter.setEntries(new GenericList<ChildSorter.Entry>(entries));

        for (PageSize.Column column : this.page.getColumns()) {
            ElementList cells = new ElementList();
            // The sorter fills cells for this column's rectangle, and only its ResourceSet items
            // are checked.
            sorter.add(column.getRectangle().toRectangle(), cells);

            for (ResourceSet child : new GenericList<ResourceSet>(ManagedArray.asGenericList(ValueConverter.coerce(cells.itemsOf(ValueConverter.getTypeInfo(ResourceSet.class)), ResourceSet[].class)))) {
                // the child lies fully inside the column
                if (RectangleF2.intersect(column.getRectangle().toRectangle(), child.getDrawingContext().toRectangle()).toRectangle().equals(child.getDrawingContext().toRectangle())) {
                    boolean isInColumn = true;
                    Iterator iterator = child.getIds().iterator();
                    while (iterator.hasNext()) {
                        int id = (Integer) iterator.next();
                        // Any id at or above the column index keeps the clip; with index 2, ids
                        // {0, 1} clear it, {0, 3} keep it, and a clip with no ids is always
                        // cleared.
                        if (column.getIndex() <= id) {
                            isInColumn = false;
                            break;
                        }
                    }
                    if (isInColumn) {
                        child.getItems().clear();
                    }
                }
            }
        }
    }
}
