package com.belvovio.metadata.internal.rtf;

import com.belvovio.metadata.internal.foundation.drawing.ApsFont;
import com.belvovio.metadata.internal.foundation.drawing.DrColor;
import com.belvovio.metadata.internal.c.a.pd.internal.images.CropRatios;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.StringCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.RectangleF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.SizeF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringExtensions;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Environment;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidDataException2;

import java.util.ArrayList;
import java.util.List;

/// <summary>
/// RTF rendering implementation.
/// </summary>
public class RtfDocumentRenderer extends RenderCanvas {
    /// <summary>
    /// RTF document header.
    /// </summary>
    private static final String RTF_HEADER = "{\\rtf1\\ansi\\ansicpg1252\\deff0\\deflang3081";

    /// <summary>
    /// Font table prefix.
    /// </summary>
    private static final String FONT_TABLE_START = "{\\fonttbl";

    /// <summary>
    /// Font record format.
    /// </summary>
    private static final String FONT_ENTRY_FORMAT = "{{\\f{0}\\fnil\\fprq2\\ {1};}}";

    /// <summary>
    /// Color table prefix.
    /// </summary>
    private static final String COLOR_TABLE_START = "{\\colortbl ";

    /// <summary>
    /// Color record format.
    /// </summary>
    private static final String COLOR_ENTRY_FORMAT = "\\red{0}\\green{1}\\blue{2};";

    /// <summary>
    /// View settings.
    /// </summary>
    private static final String VIEW_SETTINGS = "\\viewkind0\\uc1\\plain\\f0";

    /// <summary>
    /// Checkbox field format.
    /// </summary>
    private static final String CHECKBOX_FIELD_FORMAT = "{{\\field{{\\*\\fldinst FORMCHECKBOX {{\\*\\formfield{{\\fftype1\\ffres25\\fftypetxt0\\ffsize1\\ffhps{0}\\ffdefres{1}}}}}}}{{\\fldrslt }}}}";

    /// <summary>
    /// Start of paragraph definition.
    /// </summary>
    private static final String PARAGRAPH_START = "\\pard ";

    /// <summary>
    /// Positioned text frame format.
    /// </summary>
    private static final String TEXT_BOX_FORMAT = "\\pvpg\\phpg\\posx{0}\\posy{1}\\absw{2}\\absh{3}\\chshdng0\\chcbpat{4}\\cf{5}\\f{6}\\fs{7} {8} \\par";

    /// <summary>
    /// Italic font flag.
    /// </summary>
    private static final String ITALIC_TAG = "\\i";

    /// <summary>
    /// Bold font flag.
    /// </summary>
    private static final String BOLD_TAG = "\\b";

    /// <summary>
    /// Empty string.
    /// </summary>
    private static final String EMPTY = "";

    /// <summary>
    /// Hyperlink format.
    /// </summary>
    private static final String HYPERLINK_FIELD_FORMAT = "{{\\field{{\\*\\fldinst HYPERLINK \"{0}\"}}{{\\fldrslt ";

    /// <summary>
    /// Bookmark format.
    /// </summary>
    private static final String BOOKMARK_FORMAT = "{{\\bkmkstart {0}}}{{\\bkmkend {1}}}";

    /// <summary>
    /// Polyline format.
    /// </summary>
    private static final String POLYLINE_HEADER_FORMAT = "{{\\*\\do\\dppolyline\\dppolycount{0}";

    /// <summary>
    /// Polyline point format.
    /// </summary>
    private static final String POLYLINE_POINT_FORMAT = "\\dpptx{0}\\dppty{1}";

    /// <summary>
    /// Polyline closing part format.
    /// </summary>
    private static final String POLYLINE_BOUNDS_FORMAT = "\\dpx0\\dpy0\\dpxsize{0}\\dpysize{1}}}";

    /// <summary>
    /// Text field format.
    /// </summary>
    private static final String TEXT_FIELD_FORMAT = "{{\\field{{\\*\\fldinst FORMTEXT}}{{\\fldrslt {0}}}}}";

    /// <summary>
    /// Dropdown format.
    /// </summary>
    private static final String DROPDOWN_FIELD_FORMAT =
        "{{\\field\\fldpriv{{\\*\\fldinst {{FORMDROPDOWN }}\r\n" +
        "                                                    {{\\*\\formfield{{\\fftype2\\ffres{0}\\fftypetxt0\\ffhaslistbox{{\\*\\ffname \r\n" +
        "                                                    {1}}}\\ffdefres0{2}}}}}}}{{\\fldrslt }}}}";

    /// <summary>
    /// Dropdown item format.
    /// </summary>
    private static final String DROPDOWN_ITEM_FORMAT = "{{\\*\\ffl {0}}}";

    /// <summary>
    /// Outline item format.
    /// </summary>
    private static final String OUTLINE_FORMAT = "\\pvpg\\phpg\\posx{0}\\posy{1}\\chshdng0\\outlinelevel{2} {3} \\par";

    /// <summary>
    /// Font table.
    /// </summary>
    private StringCollection fontTable;

    /// <summary>
    /// Defined colors.
    /// </summary>
    private List<DrColor> colors;

    /// <summary>
    /// Document body content.
    /// </summary>
    private final TextBuilder body = new TextBuilder();

    /// <summary>
    /// Initializes a new instance of the <see cref="RtfDocumentRenderer"/> class.
    /// </summary>
    /// <param name="parent">The parent.</param>
    public RtfDocumentRenderer(RenderCanvas parent) {
        super(parent);
        fontTable = new StringCollection();
        colors = new ArrayList<DrColor>();
    }

    /// <summary>
    /// Escapes RTF special characters in plain text.
    /// </summary>
    /// <param name="value">The text.</param>
    private static String escapeText(final String value) {
        // Null passes straight through, so callers get null back rather than an empty string.
        if (value == null) {
            return null;
        }

        // Backslash and braces are RTF control characters, so each gets a leading backslash:
        // "a{b}" becomes "a\{b\}". All other characters, including non-ASCII ones, are copied
        // unchanged.
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\' || c == '{' || c == '}') {
                sb.append('\\');
            }
            sb.append(c);
        }

        return sb.toString();
    }

    /// <summary>
    /// Escapes a value used as a quoted field instruction argument.
    /// </summary>
    /// <param name="value">The value.</param>
    private static String escapeFieldArgument(final String value) {
        String escaped = escapeText(value);
        // Quotes are escaped after escapeText so the added backslashes are not doubled again: a"b
        // becomes a\\"b, which RTF reads as a\"b inside the quoted argument.
        return escaped == null ? null : escaped.replace("\"", "\\\\\"");
    }

    /// <summary>
    /// Finds the font index.
    /// </summary>
    /// <param name="name">The name.</param>
    private int findFontIndex(final String name) {
        // A null or empty family maps to index 0, the font the header's \deff0 names as default.
        if (name == null || name.length() == 0) {
            return 0;
        }

        // Looking the name up first keeps each family in the table once. The index is its
        // position, which toString writes as the \f number.
        int index = this.fontTable.indexOfItem(name);
        if (index < 0) {
            // Add font to font table
            index = this.fontTable.addItem(name);
        }

        return index;
    }

    /// <summary>
    /// Registers the color.
    /// </summary>
    /// <param name="color">The color.</param>
    public int registerColor(DrColor color) {
        // Indices are list positions, and toString writes \colortbl entries in that same order, so
        // \cf and \chcbpat values match. Duplicates are detected through DrColor equality.
        if (!this.colors.contains(color)) {
            this.colors.add(color);
        }

        return this.colors.indexOf(color);
    }

    /// <summary>
    /// Adds the hyperlink.
    /// </summary>
    /// <param name="content">The content.</param>
    /// <param name="link">The link.</param>
    public void addHyperlink(final String content, final String link) {
        // An empty link appends the content with no field around it. The content is appended
        // unescaped because callers pass ready-made RTF; link must not be null.
        if (link.length() != 0) {
            // In these formats doubled braces are literal braces. This writes "{\field{\*\fldinst
            // HYPERLINK "..."}{\fldrslt " and leaves the \field and \fldrslt groups open.
            this.body.appendFormat(HYPERLINK_FIELD_FORMAT, escapeFieldArgument(link));
        }

        this.body.append(content);

        if (link.length() != 0) {
            // Closes the \fldrslt and \field groups left open above, so the two link checks must
            // stay in step.
            this.body.append(StringExtensions.concat(new String[]{"}", "}"}));
        }
    }

    /// <summary>
    /// Adds the outline item.
    /// </summary>
    /// <param name="position">The position.</param>
    /// <param name="title">The title.</param>
    /// <param name="level">The level.</param>
    @Override
    public void addOutlineItem(PointF2 position, final String title, int level) {
        PointF2 topRight = Converter.convert(position.copy()).copy();

        // The title is escaped; the level is written as given into \outlinelevel.
        this.body.appendFormat(OUTLINE_FORMAT, topRight.getX(), topRight.getY(), level, escapeText(title));
    }

    /// <summary>
    /// Draws the text.
    /// </summary>
    /// <param name="font">The font.</param>
    /// <param name="backgroundColor">Color of the background.</param>
    /// <param name="textColor">Color of the text.</param>
    /// <param name="position">The position.</param>
    /// <param name="text">The text.</param>
    /// <param name="scale">The scale.</param>
    /// <param name="size">The size.</param>
    /// <param name="link">The link.</param>
    @Override
    public void drawText(ApsFont font, DrColor backgroundColor, DrColor textColor, PointF2 position, final String text, SizeF2 scale, float size, final String link) {
        // \pard resets paragraph formatting, then \i and \b follow directly before the frame
        // control words.
        String fontFormat = PARAGRAPH_START;

        if (font.isItalic()) {
            fontFormat = StringExtensions.concat(fontFormat, ITALIC_TAG);
        }

        if (font.isBold()) {
            fontFormat = StringExtensions.concat(fontFormat, BOLD_TAG);
        }

        PointF2 topRight = Converter.convert(position.copy()).copy();
        SizeF2 newScale = Converter.convert(scale.copy()).copy();

        // Registering the colors and font here is a side effect the body depends on: the tables
        // are only written by toString, so every draw must happen before serialization.
        this.addHyperlink(
            StringExtensions.concat(
                fontFormat,
                StringExtensions.format(
                    TEXT_BOX_FORMAT,
                    topRight.getX(),
                    topRight.getY(),
                    newScale.getWidth(),
                    //Height of the frame
                    newScale.getHeight(),
                    //Background
                    registerColor(backgroundColor),
                    //Text color
                    registerColor(textColor),
                    //Font index
                    this.findFontIndex(font.getFamilyName()),
                    //Font size
                    font.getSize() * 2.0f,
                    escapeText(text))),
            link);
    }

    /// <summary>
    /// Draws the bezier curve as a picture.
    /// </summary>
    /// <param name="p1">The p1.</param>
    /// <param name="p2">The p2.</param>
    /// <param name="p3">The p3.</param>
    /// <param name="p4">The p4.</param>
    @Override
    public void drawBezier(PointF2 p1, PointF2 p2, PointF2 p3, PointF2 p4) {
        // Curves are rasterized on a child bitmap whose parent is this renderer, then embedded as
        // a picture at the origin. The empty link means no hyperlink field.
        BitmapCanvas canvas = new BitmapCanvas(this);
        canvas.drawBezier(p1.copy(), p2.copy(), p3.copy(), p4.copy());
        this.drawImage(canvas.getSize().copy(), new PointF2(0.0F, 0.0F), canvas.toBytes(), null, "");
    }

    /// <summary>
    /// Adds the bookmark.
    /// </summary>
    /// <param name="position">The position.</param>
    /// <param name="tag">The name.</param>
    @Override
    public void addBookmark(PointF2 position, final String tag) {
        String escapedTag = escapeText(tag);
        // The same escaped name marks both bookmark start and end, giving a zero-length bookmark.
        this.body.appendFormat(BOOKMARK_FORMAT, escapedTag, escapedTag);
    }

    /// <summary>
    /// Draws an image.
    /// </summary>
    /// <param name="size">The scale.</param>
    /// <param name="position">The position.</param>
    /// <param name="data">The data.</param>
    /// <param name="crop">The crop.</param>
    /// <param name="link">The link.</param>
    @Override
    public void drawImage(SizeF2 size, PointF2 position, byte[] data, CropRatios crop, final String link) {
        // The picture markup becomes the hyperlink content unescaped, so link must be non-null
        // (empty for none).
        this.addHyperlink(new PictureData(position.copy(), size.copy(), data, crop).toString(), link);
    }

    /// <summary>
    /// Draws the polyline.
    /// </summary>
    /// <param name="points">The points.</param>
    @Override
    public void drawPolyline(List<PointF2> points) {
        // The bounding size comes from the converted points and is written as \dpxsize/\dpysize.
        SizeF2 boundedSize = Converter.convert(points).getSize();

        //Opening part
        this.body.appendFormat(POLYLINE_HEADER_FORMAT, points.size());

        //Draw points
        for (PointF2 p : points) {
            PointF2 converted = Converter.convert(p.copy()).copy();
            this.body.appendFormat(POLYLINE_POINT_FORMAT, converted.getX(), converted.getY());
        }

        //Closing part
        this.body.appendFormat(POLYLINE_BOUNDS_FORMAT, boundedSize.getWidth(), boundedSize.getHeight());
    }

    /// <summary>
    /// Adds the form field.
    /// </summary>
    /// <param name="position">The position.</param>
    /// <param name="name">The tag.</param>
    /// <param name="size">The size.</param>
    /// <param name="multiline">if set to <c>true</c> [multiline].</param>
    @Override
    public void addTextField(PointF2 position, final String name, SizeF2 size, boolean multiline) {
        // The field name is written as the visible \fldrslt text.
        this.body.appendFormat(TEXT_FIELD_FORMAT, escapeText(name));
    }

    /// <summary>
    /// Adds the form dropdown.
    /// </summary>
    /// <param name="position">The position.</param>
    /// <param name="name">The tag.</param>
    /// <param name="items">The items.</param>
    /// <param name="activeIndex">Index of the active.</param>
    /// <param name="frame">The frame.</param>
    @Override
    public void addDropdown(PointF2 position, final String name, List<String> items, int activeIndex, RectangleF2 frame) {
        TextBuilder itemsBuilder = new TextBuilder();

        for (String item : items) {
            // Each item becomes one \ffl list entry, escaped, in list order.
            itemsBuilder.appendFormat(DROPDOWN_ITEM_FORMAT, escapeText(item));
        }

        // activeIndex goes to \ffres as the selected entry. It is written as given, with no range
        // check against items.
        this.body.appendFormat(DROPDOWN_FIELD_FORMAT, activeIndex, escapeText(name), itemsBuilder.toString());
    }

    /// <summary>
    /// Adds the form checkbox.
    /// </summary>
    /// <param name="position">The position.</param>
    /// <param name="name">The tag.</param>
    /// <param name="isSelected">if set to <c>true</c> [is selected].</param>
    /// <param name="frame">The frame.</param>
    @Override
    public void addCheckbox(PointF2 position, final String name, boolean isSelected, RectangleF2 frame) {
        // \ffhps takes the frame height, and \ffdefres is 1 when selected, 0 otherwise.
        this.body.appendFormat(
            CHECKBOX_FIELD_FORMAT,
            frame.getHeight(),
            ObjectConverter.toInt32(isSelected));
    }

    /// <summary>
    /// Draws the canvas.
    /// </summary>
    /// <param name="canvas">The canvas.</param>
    @Override
    public void drawCanvas(BitmapCanvas canvas) {
        // The annotation comes from BitmapCanvas.addBookmark: its text is used as the link and its
        // tag text as content.
        if (canvas.getAnnotation() != null) {
            this.addHyperlink(canvas.getAnnotation().tag.toText(), canvas.getAnnotation().text);
        }

        // The canvas text is used as the link; BitmapCanvas defaults it to "", which adds no
        // field.
        this.drawImage(
            canvas.getSize().copy(),
            new PointF2(0.0F, 0.0F),
            canvas.toBytes(),
            null,
            canvas.getText());
    }

    /// <summary>
    /// Returns a <see cref="System.String"/> that represents this instance.
    /// </summary>
    /// <returns>
    /// A <see cref="System.String"/> that represents this instance.
    /// </returns>
    @Override
    public String toString() {
        // Tables are rebuilt from the current lists on every call and must precede the body, whose
        // \f and \cf indices refer to them.
        TextBuilder docBuilder = new TextBuilder();

        // Document header
        docBuilder.append(RTF_HEADER);

        // Setup font table
        docBuilder.append(FONT_TABLE_START);

        // Entries are numbered by list position. A font skipped by the catch leaves a gap rather
        // than shifting later numbers, so body references still line up.
        for (int fontIndex = 0; fontIndex < this.fontTable.size(); fontIndex++) {
            // Add font
            try {
                docBuilder.appendFormat(FONT_ENTRY_FORMAT, fontIndex, escapeText(this.fontTable.getItem(fontIndex)));
            } catch (InvalidDataException2 ignored) {
            }
        }

        // Closes the font table group.
        docBuilder.append(StringExtensions.concat(new String[]{"}", Environment.NewLine}));

        // Setup colors
        docBuilder.append(COLOR_TABLE_START);

        // There is no leading ";" entry, so the first registered color is index 0.
        for (DrColor c : this.colors) {
            docBuilder.appendFormat(
                COLOR_ENTRY_FORMAT,
                c.getR(),
                c.getG(),
                c.getB());
        }

        // Closes the color table group.
        docBuilder.append(StringExtensions.concat(new String[]{"}", Environment.NewLine}));

        // Document settings
        docBuilder.append(VIEW_SETTINGS);
        docBuilder.append(Environment.NewLine);

        docBuilder.append(body.toString());

        // End document
        docBuilder.append("}");

        return docBuilder.toString();
    }
}
