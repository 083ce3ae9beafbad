/*
 * Builds one style:paragraph-properties element, with optional tab-stops and drop-cap children,
 * from the properties of a paragraph or a paragraph style. write creates a fresh StyleProps and
 * fills it through applyParagraphProperties and the apply handlers, then emits attributes, tab
 * stops and the drop cap, in that order. Each handler that records a value raises pendingChanges,
 * and handlers that end up with nothing to write lower it again, so the count decides whether the
 * element is needed at all. The split-pages and suppress-page-break flags are set from outside and
 * are read when break-before and page-number values are chosen.
 */
package com.belvovio.metadata.internal.styles;

import com.belvovio.metadata.internal.styles.internal.MathFunctions;
import com.belvovio.metadata.internal.arabic.internal.StringConverter;
import com.belvovio.metadata.internal.styles.internal.StringUtils;
import com.belvovio.metadata.internal.styles.internal.StringUtils2;
import com.belvovio.metadata.internal.styles.internal.TypeCaster;
import com.belvovio.metadata.internal.styles.ref.ObjectRef;
import java.util.Iterator;

// Writes the ODF "style:paragraph-properties" element of a paragraph or paragraph style.
final class ParagraphStyleWriter
{
    
    /**
     * Set through setSplitPages; it forces a page or column break-before and stops applyNumbering
     * from taking a page number.
     */
    private boolean splitPages;
    /**
     * Set through setSuppressPageBreak; it takes precedence in writeBreakBefore, forcing
     * break-before to page, and also blocks the page number.
     */
    private boolean suppressPageBreak;
    private OdfWriterContext converter;
    /**
     * Rebuilt at the start of every write, so no value carries over from one paragraph to the
     * next; every apply method writes into it.
     */
    private StyleProps styleProps;
    /**
     * True only while write runs.
     */
    private boolean writing;
    
    ParagraphStyleWriter(OdfWriterContext converter)
    {
        this.converter = converter;
        this.splitPages = this.suppressPageBreak = false;
    }
    
    /**
     * Fills StyleProps in up to three passes: inherited list indents, then paraPr, then the base
     * style found through key 10010. It then writes the element. b records whether the element was
     * opened. writeTabStops is the left operand of the || so it always runs, and it opens the
     * element itself if it writes a stop. writeDropCap gets whether the element is open by then
     * and returns whether it is open to close, so each start tag is matched by one endElement.
     */
    final void write(PropertyHolder paragraph, PropertyLookup paraPr, boolean docDefaults)
    {
        this.writing = true;
        final OdfXmlWriter xmlWriter = this.converter.getXmlWriter();
        this.styleProps = new StyleProps();
        this.applyInheritedIndents(paragraph, docDefaults);
        this.applyParagraphProperties(paragraph, paraPr, docDefaults);
        if (this.styleProps.getBaseStyle() != null)
        {
            // The base style's properties go through the same handlers with the same holder and
            // add to the same pendingChanges count, so a handler run in this pass can replace a
            // value set in the first pass.
            this.applyParagraphProperties(paragraph, this.styleProps.getBaseStyle().getProperties(), docDefaults);
        }
        // Default-style status both forces the element to be written and adds orphans and widows
        // of 2.
        final boolean defaultStyle = this.isDefaultStyle(paragraph);
        final boolean b;
        if (b = this.needsParagraphProperties(docDefaults, defaultStyle))
        {
            this.writeProperties(paragraph, docDefaults, xmlWriter, defaultStyle);
        }
        if (this.writeDropCap(paragraph, this.writeTabStops(paragraph, b) || b))
        {
            xmlWriter.endElement("style:paragraph-properties");
        }
        this.writing = false;
    }
    
    /**
     * Only a Paragraph without its own key 1120 gets this, and only when its first child is a list
     * item carrying key 1160 or 1170. The 1160/1170 properties are copied from the effective
     * parent first and then from the child, so the child's values replace the parent's in the
     * merged set. applyAttributes gets a null holder, so the indent handlers set these values
     * without the list-item checks they apply to a Paragraph.
     */
    private void applyInheritedIndents(final PropertyHolder o, final boolean b)
    {
        final Paragraph paragraph = TypeCaster.as(o, Paragraph.class);
        if (paragraph == null)
        {
            return;
        }
        if (paragraph.getOwnProperties().hasProperty(1120))
        {
            return;
        }
        if (!paragraph.getChild(0).getListProperties().isListItem())
        {
            return;
        }
        final PropertySet paragraphProperties;
        if (!(paragraphProperties = paragraph.getChild(0).getParagraphProperties()).hasAnyProperty(1160, 1170))
        {
            return;
        }
        final PropertySet properties = paragraph.getEffectiveParent(false).getPropertySet();
        final PropertySet set = new PropertySet();
        properties.copyProperties(set, 1160, 1170);
        paragraphProperties.copyProperties(set, 1160, 1170);
        this.applyAttributes(null, set, b);
    }
    
    /**
     * Holds only under the document's compat flag, and only for a ParagraphProps whose outline
     * level is 0 or whose name is "Standard"; a holder that is not a ParagraphProps gives false.
     */
    private boolean isDefaultStyle(final PropertyHolder o)
    {
        if (!this.converter.getDocumentModel().getCompatSettings().compatFlag)
        {
            return false;
        }
        final ParagraphProps paragraphProps;
        if ((paragraphProps = TypeCaster.as(o, ParagraphProps.class)) == null)
        {
            return false;
        }
        if (paragraphProps.getOutlineLevel() == 0)
        {
            return true;
        }
        if ("Standard".equals(paragraphProps.getName()))
        {
            return true;
        }
        return false;
    }
    
    /**
     * Writes the attributes in a fixed order from the filled StyleProps. b is the doc-defaults
     * flag and b2 the default-style flag. Breaks, line height and borders are handed to helpers
     * because each derives its attributes from more than one field.
     */
    private void writeProperties(final PropertyHolder o, final boolean b, final OdfXmlWriter odfXmlWriter, final boolean b2)
    {
        odfXmlWriter.startElement("style:paragraph-properties");
        odfXmlWriter.writeAttribute("style:text-autospace", this.styleProps.textAutospace);
        odfXmlWriter.writeAttribute("fo:text-align", this.styleProps.textAlign);
        odfXmlWriter.writeAttribute("fo:text-align-last", this.styleProps.textAlignLast);
        this.writeBreakBefore(o, odfXmlWriter);
        odfXmlWriter.writeAttribute("fo:background-color", this.styleProps.getBackgroundColor());
        odfXmlWriter.writeAttribute("fo:text-indent", this.styleProps.textIndent);
        this.writeLineHeight(odfXmlWriter);
        this.writePaddingAndBorders();
        odfXmlWriter.writeAttribute("fo:keep-with-next", this.styleProps.keepWithNext);
        odfXmlWriter.writeAttribute("fo:keep-together", this.styleProps.keepTogether);
        // Orphan and widow control is written as a fixed pair of 2, either from key 1470 or for a
        // default style.
        if (this.styleProps.orphanWidow || b2)
        {
            odfXmlWriter.writeAttribute("fo:orphans", "2");
            odfXmlWriter.writeAttribute("fo:widows", "2");
        }
        odfXmlWriter.writeAttribute("style:writing-mode", this.styleProps.getWritingMode());
        odfXmlWriter.writeAttribute("text:number-lines", this.styleProps.numberLines);
        odfXmlWriter.writeAttribute("text:line-number", this.styleProps.lineNumber);
        odfXmlWriter.writeAttribute("style:snap-to-layout-grid", this.styleProps.snapToGrid);
        odfXmlWriter.writeAttribute("style:punctuation-wrap", this.styleProps.punctuationWrap);
        odfXmlWriter.writeAttribute("fo:hyphenation-ladder-count", this.styleProps.hyphenationLadder);
        odfXmlWriter.writeAttribute("style:vertical-align", this.styleProps.getVerticalAlign());
        final int defaultTabStop = this.converter.getDocumentModel().getCompatSettings().defaultTabStop;
        // The default tab distance is written only for document defaults, and not when it is 0 or
        // 1134 twips.
        if (b && defaultTabStop != 0 && defaultTabStop != 1134)
        {
            odfXmlWriter.writeAttribute("style:tab-stop-distance", this.converter.formatTwips(defaultTabStop));
        }
        odfXmlWriter.writeAttribute("style:page-number", this.styleProps.pageNumber);
    }
    
    /**
     * When all sides are set, one fo:padding from the shared descriptor replaces the four per-side
     * paddings, which writePadding then skips. Borders, margins and widths are still written side
     * by side, and the shadow comes last.
     */
    private void writePaddingAndBorders()
    {
        final BorderHelper borders;
        if ((borders = this.styleProps.getBorders()).hasAllSides())
        {
            final BorderDescriptor allSides;
            if ((allSides = borders.getAllSides()) != null)
            {
                this.converter.getXmlWriter().writeAttribute("fo:padding", this.converter.formatTwips(TypeCaster.toInt(allSides.getDistanceUnits())));
            }
        }
        this.writeSideSpacing("top");
        this.writeSideSpacing("bottom");
        this.writeSideSpacing("left");
        this.writeSideSpacing("right");
        this.converter.writeShadow(borders);
    }
    
    /**
     * For each side the order is padding, border, margin, then border width.
     */
    private void writeSideSpacing(final String s)
    {
        this.writePadding(s);
        this.writeBorder(s);
        this.writeMargin(s);
        this.converter.writeBorderWidth(this.styleProps.getBorders(), s);
    }
    
    private void writeBorder(final String s)
    {
        final BorderDescriptor side;
        if ((side = this.styleProps.getBorders().getSide(s)) != null)
        {
            // A side that exists but is not visible is written as none, so the border is cleared
            // rather than left out.
            final String formatBorder = BorderHelper.isVisible(side) ? this.converter.formatBorder(side) : "none";
            this.converter.getXmlWriter().writeAttribute(StringUtils2.format("fo:border-{0}", s), formatBorder);
        }
    }
    
    private void writePadding(final String s)
    {
        if (this.styleProps.getBorders().hasAllSides())
        {
            return;
        }
        final BorderDescriptor side;
        if ((side = this.styleProps.getBorders().getSide(s)) != null)
        {
            // The side's distance is converted to an int and formatted as twips, the same way as
            // the shared padding.
            final String twips = this.converter.formatTwips(TypeCaster.toInt(side.getDistanceUnits()));
            this.converter.getXmlWriter().writeAttribute(StringUtils2.format("fo:padding-{0}", s), twips);
        }
    }
    
    private void writeMargin(final String s)
    {
        this.converter.getXmlWriter().writeAttribute(StringUtils2.format("fo:margin-{0}", s), this.formatMargin(s));
    }
    
    private String formatMargin(final String s)
    {
        // Unlike padding and border, the margin has no presence check here; a value is formatted
        // for every side.
        final int marginValue = this.styleProps.getMarginValue(s);
        return this.converter.formatTwips(marginValue);
    }
    
    private void writeLineHeight(final OdfXmlWriter odfXmlWriter)
    {
        // Line-spacing rule 0 writes the height as a minimum. Every other rule writes
        // fo:line-height, which formatLineSpacing filled as a percentage for rule 2 or as a length
        // otherwise.
        odfXmlWriter.writeAttribute(this.styleProps.lineSpacingRule == 0 ? "style:line-height-at-least" : "fo:line-height", this.styleProps.lineHeight);
    }
    
    /**
     * The element is needed when a counted change remains, a break flag is set, orphan and widow
     * control is on, or the holder is a default style or the document defaults. With all of these
     * absent, no start tag is written.
     */
    private boolean needsParagraphProperties(final boolean b, final boolean b2)
    {
        if (this.styleProps.pendingChanges <= 0 && !this.suppressPageBreak && !this.splitPages && !this.styleProps.orphanWidow && !b2 && !b)
        {
            return false;
        }
        return true;
    }
    
    private void writeBreakBefore(final PropertyHolder o, final OdfXmlWriter odfXmlWriter)
    {
        // Key 2350 of the current section is read only for a Paragraph; a value above 0 counts as
        // multi-column, so split pages then become a column break.
        final Object property = o instanceof Paragraph ? this.converter.getCurrentSection().getProps().getProperty(2350) : null;
        final boolean multiColumn = property != null && (Integer) property > 0;
        // The branches run in priority order. The suppress flag forces a page break, and splitting
        // in a single-column section forces one too. Splitting in a multi-column section adds a
        // column break only when no break was already set from key 1060.
        if (this.suppressPageBreak)
        {
            this.styleProps.breakBefore = "page";
        }
        else if (this.splitPages && !multiColumn)
        {
            this.styleProps.breakBefore = "page";
        }
        else if (this.splitPages && multiColumn && this.styleProps.breakBefore == null)
        {
            this.styleProps.breakBefore = "column";
        }
        odfXmlWriter.writeAttribute("fo:break-before", this.styleProps.breakBefore);
    }
    
    /**
     * b says whether the element is already open. With no drop-cap lines and no distance it
     * returns b unchanged; otherwise it opens the element if needed and returns true so that write
     * closes it.
     */
    private boolean writeDropCap(final PropertyHolder o, final boolean b)
    {
        final String lines = this.styleProps.dropCapLines;
        if (lines == null && this.styleProps.dropCapDistance == null)
        {
            return b;
        }
        if (!b)
        {
            this.converter.getXmlWriter().startElement("style:paragraph-properties");
        }
        String length = null;
        final Paragraph paragraph;
        if ((paragraph = TypeCaster.as(o, Paragraph.class)) != null)
        {
            int n = 0;
            final Iterator iterator = paragraph.getRuns().iterator();
            while (iterator.hasNext())
            {
                n += ((TextRun) iterator.next()).getText().length();
            }
            // style:length counts the characters of all runs, with a minimum of 1. Runs "ab" and
            // "c" give 3, and a paragraph with no text gives 1. A holder that is not a Paragraph
            // gets no length.
            length = Integer.toString((n > 0) ? n : 1);
        }
        // Lines default to 1 when only a distance was set.
        this.converter.getXmlWriter().writeAttributes("style:drop-cap", "style:lines", (lines != null) ? lines : "1", "style:distance", this.styleProps.dropCapDistance, "style:length", length);
        return true;
    }
    
    // Merges the paragraph's own tab stops with those of its first child, ordered by position.
    private boolean writeTabStops(final PropertyHolder o, final boolean b)
    {
        // paragraphRuns starts empty so that a holder that is not a Paragraph falls back to the
        // tab stops stored through key 1140.
        ParagraphRuns paragraphRuns = new ParagraphRuns();
        ParagraphRuns tabStops = null;
        final Paragraph paragraph;
        if ((paragraph = TypeCaster.as(o, Paragraph.class)) != null)
        {
            // The first child's stops are merged in. Both lists are walked in ascending position,
            // which the merge relies on.
            tabStops = paragraph.getChild(0).getParagraphProperties().getTabStops();
            paragraphRuns = collectTabStops(paragraph);
        }
        if (paragraphRuns.getCount() == 0)
        {
            paragraphRuns = this.styleProps.tabStops;
        }
        if (paragraphRuns == null || paragraphRuns.getCount() == 0)
        {
            return false;
        }
        int i = 0;
        // writeTabStop sets this to false once a stop is written, so the tab-stops element is
        // opened once and is closed only if something was written.
        boolean writeTabStop = true;
        for (int j = 0; j < paragraphRuns.getCount(); ++j)
        {
            final RunItem item;
            final int position = (item = paragraphRuns.getItem(j)).getPosition();
            if (tabStops != null)
            {
                // Child stops before the current position are written first. A child stop at
                // exactly the same position is passed over, so the paragraph's own stop wins.
                // Example: own stops 720 and 1440 with child stops 360, 720 and 2000 write 360,
                // 720 (own), 1440, then 2000 from the tail loop.
                for (; i < tabStops.getCount() && tabStops.getItem(i).getPosition() <= position; ++i)
                {
                    final RunItem item2;
                    if ((item2 = tabStops.getItem(i)).getPosition() < position)
                    {
                        writeTabStop = this.writeTabStop(item2, writeTabStop, b);
                    }
                }
            }
            writeTabStop = this.writeTabStop(item, writeTabStop, b);
        }
        while (tabStops != null && i < tabStops.getCount())
        {
            writeTabStop = this.writeTabStop(tabStops.getItem(i++), writeTabStop, b);
        }
        // No stop was written, for example because every type failed to map, so this method opened
        // nothing and reports that.
        if (writeTabStop)
        {
            return false;
        }
        this.converter.getXmlWriter().endElement("style:tab-stops");
        return true;
    }
    
    /**
     * Only nodes of type 26 that are an AngleRange with a nonzero alignment become stops; their
     * position, alignment and leader are mapped through OdtConversions.
     */
    private static ParagraphRuns collectTabStops(final Paragraph paragraph)
    {
        final ParagraphRuns list = new ParagraphRuns();
        final Iterator iterator = paragraph.findNodes(26, false).iterator();
        while (iterator.hasNext())
        {
            final AngleRange angleRange;
            if ((angleRange = TypeCaster.as((InlineNode) iterator.next(), AngleRange.class)) != null && angleRange.getAlignment() != 0)
            {
                list.add(new RunItem(OdtConversions.computeTabStop(paragraph, angleRange), OdtConversions.mapTabAlignment(angleRange.getAlignment()), OdtConversions.mapLeaderStyle(angleRange.getLeader())));
            }
        }
        return list;
    }
    
    /**
     * b is true until the first stop is written, and b2 says whether paragraph-properties is
     * already open. A tab type with no mapping skips the stop and leaves b unchanged. The position
     * is written relative to tabOrigin: a stop at 1440 with a left indent of 720 gives 720 twips.
     * Type 3 also gets a comma as its character.
     */
    private boolean writeTabStop(final RunItem runItem, final boolean b, final boolean b2)
    {
        final int tabType;
        if (CharTable.lookupTabType(tabType = runItem.getTabType(), this.converter.getWarningCallback()) == null)
        {
            return b;
        }
        final OdfXmlWriter xmlWriter = this.converter.getXmlWriter();
        if (b)
        {
            if (!b2)
            {
                xmlWriter.startElement("style:paragraph-properties");
            }
            xmlWriter.startElement("style:tab-stops");
        }
        xmlWriter.writeAttributes("style:tab-stop", "style:type", CharTable.lookupTabType(tabType, this.converter.getWarningCallback()), "style:leader-style", CharTable.leaderStyleName(runItem.getLeaderStyle()), "style:leader-text", CharTable.leaderTextName(runItem.getLeaderStyle()), "style:char", (tabType == 3) ? "," : null, "style:position", this.converter.formatTwips(runItem.getPosition() - this.styleProps.tabOrigin));
        return false;
    }
    
    /**
     * tabOrigin is taken before any handler runs, so tab positions are measured from the left
     * indent. The order matters: the attributes fill the justify, auto-spacing and line-numbering
     * inputs that applyNumbering, applyAlignment and the spacing steps then read. The
     * list-paragraph reset comes last so that it overrides both spacings.
     */
    private void applyParagraphProperties(final PropertyHolder o, final PropertyLookup propertyLookup, final boolean b)
    {
        this.styleProps.tabOrigin = getLeftIndent(o);
        final PropertyLookup attributes = this.resolveAttributes(o, propertyLookup, b);
        final FieldIndex styleFormat = getStyleFormat(o);
        this.applyAttributes(o, attributes, b);
        this.applyNumbering(o);
        this.applyAlignment(o, styleFormat);
        this.applySpacingAbove(o);
        this.applySpacingBelow(o);
        // List paragraphs of type 2 inside shapes or simple paragraphs get no vertical spacing.
        if (isListParagraph(TypeCaster.as(o, Paragraph.class)))
        {
            this.styleProps.setSpacingAbove(0);
            this.styleProps.setSpacingBelow(0);
        }
    }
    
    /**
     * Each non-null value that a handler accepts adds one to pendingChanges. Handlers that accept
     * a key but find nothing to write subtract one again, so such keys net to zero.
     */
    private void applyAttributes(final PropertyHolder propertyHolder, final PropertyLookup propertyLookup, final boolean b)
    {
        for (int i = 0; i < propertyLookup.getCount(); ++i)
        {
            final Object valueAt;
            if ((valueAt = propertyLookup.getValueAt(i)) != null && this.applyAttribute(propertyHolder, propertyLookup, b, propertyLookup.getKeyAt(i), valueAt))
            {
                final StyleProps styleProps = this.styleProps;
                ++styleProps.pendingChanges;
            }
        }
    }
    
    /**
     * Handlers are tried in order, and the first that returns true claims the key. A handler can
     * record a value and still return false (drop-cap lines and distance, the auto-spacing flags).
     * In that case later handlers still see the key, and the count rises only if one of them
     * accepts it.
     */
    private boolean applyAttribute(final PropertyHolder propertyHolder, final PropertyLookup propertyLookup, final boolean b, final int n, final Object o)
    {
        if (this.applyIndentAttribute(propertyHolder, n, o) || this.applyFlagAttribute(propertyHolder, b, n, o) || this.applyValue(n, o) || this.applyNumberingAttribute(propertyLookup, n, o))
        {
            return true;
        }
        switch (n)
        {
            case 1022:
            case 1030:
            case 1070:
            case 1080:
            case 1100:
            case 1125:
            case 1145:
            case 1155:
            case 1165:
            case 1175:
            case 1205:
            case 1225:
            case 1250:
            case 1270:
            case 1390:
            case 1400:
            case 1440:
            case 1585:
            case 1590:
            case 1592:
            case 1593:
            case 1594:
            case 1595:
            case 1610:
            case 1620:
            case 1630:
            case 1640:
            {
                // These keys only raise a warning through the converter and are not counted.
                this.converter.warnFormattingModifiers(n, "paragraph", true, false);
                return false;
            }
            case 1060:
            {
                // Key 1060 maps true to a page break and false to auto; writeBreakBefore may still
                // override it.
                this.styleProps.breakBefore = ((boolean)o ? "page" : "auto");
                return true;
            }
            case 1130:
            {
                this.applySuppressLineNumbers(o);
                return true;
            }
            case 1260:
            {
                if ((boolean)o)
                {
                    this.styleProps.snapToGrid = "true";
                    return true;
                }
                return false;
            }
            case 1470:
            {
                if ((boolean)o)
                {
                    this.styleProps.orphanWidow = true;
                    return true;
                }
                return false;
            }
            case 1560:
            {
                // True gives a right-to-left writing mode, false a left-to-right one.
                this.styleProps.setWritingMode((boolean)o ? "rl-tb" : "lr-tb");
                return true;
            }
            case 1580:
            {
                this.converter.warnFormattingModifiers(n, "paragraph", false, true);
                return false;
            }
            case 10010:
            {
                // The base style is stored but not counted; write runs its properties as a second
                // pass.
                this.styleProps.setBaseStyle((BaseStyle)o);
                return false;
            }
            default:
            {
                return false;
            }
        }
    }
    
    /**
     * Handles the drop-cap and shading keys. Keys 1450 and 1500 store values without counting
     * them, because writeDropCap writes them in its own child element. Shading counts only when it
     * yields a background colour.
     */
    private boolean applyNumberingAttribute(final PropertyLookup propertyLookup, final int n, final Object o)
    {
        switch (n)
        {
            case 1450:
            {
                this.styleProps.dropCapLines = Integer.toString((int)o);
                return false;
            }
            case 1460:
            {
                this.styleProps.setBackgroundColor(OdtConversions.formatShading((StyleAttributes)o));
                return this.styleProps.getBackgroundColor() != null;
            }
            case 1500:
            {
                // A distance is kept only when the same lookup also has the lines key.
                if (propertyLookup.containsKey(1450))
                {
                    this.styleProps.dropCapDistance = this.converter.formatTwips((int)o);
                }
                return false;
            }
            default:
            {
                return false;
            }
        }
    }
    
    private boolean applyValue(final int n, final Object o)
    {
        return this.styleProps.applyValue(n, o);
    }
    
    /**
     * Handles justification, indents and vertical alignment. Key 1020 records whether and how the
     * paragraph is justified, and applyAlignment later turns that into text-align.
     */
    private boolean applyIndentAttribute(final PropertyHolder propertyHolder, final int n, final Object o)
    {
        switch (n)
        {
            case 1020:
            {
                this.styleProps.hasJustify = true;
                this.styleProps.justifyType = (int)o;
                return true;
            }
            case 1150:
            {
                this.applyIndent(propertyHolder, o, 1150);
                return true;
            }
            case 1160:
            {
                this.applyIndent(propertyHolder, o, 1160);
                return true;
            }
            case 1170:
            {
                this.applyTextIndent(propertyHolder, o);
                return true;
            }
            case 1510:
            {
                this.styleProps.setVerticalAlign(CharTable.verticalAlignName((int)o));
                return true;
            }
            default:
            {
                return false;
            }
        }
    }
    
    /**
     * b2 is true only for a ParagraphProps named "Normal", which keeps the keep options from being
     * set. b is the doc-defaults flag, under which key 1220 is skipped.
     */
    private boolean applyFlagAttribute(final PropertyHolder propertyHolder, final boolean b, final int n, final Object o)
    {
        final ParagraphProps paragraphProps;
        final boolean b2 = (paragraphProps = TypeCaster.as(propertyHolder, ParagraphProps.class)) != null && "Normal".equals(paragraphProps.getName());
        switch (n)
        {
            case 1040:
            {
                final ObjectRef<String> objectRef2 = new ObjectRef<String>(this.styleProps.keepTogether);
                this.applyKeepOption(o, b2, objectRef2);
                this.styleProps.keepTogether = (String)objectRef2.get();
                return true;
            }
            case 1050:
            {
                final ObjectRef<String> objectRef = new ObjectRef<String>(this.styleProps.keepWithNext);
                this.applyKeepOption(o, b2, objectRef);
                this.styleProps.keepWithNext = (String)objectRef.get();
                return true;
            }
            case 1090:
            {
                // Punctuation wrap is written only when the value is false, and then as simple.
                if ((boolean)o)
                {
                    return false;
                }
                this.styleProps.punctuationWrap = "simple";
                return true;
            }
            case 1140:
            {
                this.applyTabStops(o);
                return true;
            }
            case 1200:
            {
                this.styleProps.setSpacingAbove((int)o);
                return true;
            }
            case 1210:
            {
                // The auto-spacing flags are only recorded here; applySpacingAbove and
                // applySpacingBelow act on them after all keys are read.
                this.styleProps.spaceAboveFlag = (boolean)o;
                return false;
            }
            case 1220:
            {
                if (b)
                {
                    return false;
                }
                this.applyAutoSpacing(propertyHolder, o);
                return true;
            }
            case 1230:
            {
                this.styleProps.spaceBelowFlag = (boolean)o;
                return false;
            }
            case 1240:
            {
                this.styleProps.textAutospace = (((boolean)o) ? "ideograph-alpha" : "none");
                return true;
            }
            case 1410:
            {
                if (!(boolean)o)
                {
                    return false;
                }
                this.styleProps.hyphenationLadder = "no-limit";
                return true;
            }
            case 1650:
            {
                this.applyLineSpacing(propertyHolder, o);
                return true;
            }
            default:
            {
                return false;
            }
        }
    }
    
    /**
     * The container check and the simple-paragraph check are alternatives, and both also require
     * list type 2.
     */
    private static boolean isListParagraph(final Paragraph paragraph)
    {
        if (paragraph != null && ((paragraph.getContainer() instanceof ClippableShape) || OdfWriterContext.isSimpleParagraph(paragraph)) && paragraph.getListProperties() != null && paragraph.getListProperties().getListType() == 2)
        {
            return true;
        }
        return false;
    }
    
    // Automatic spacing before: none without a previous paragraph, 280 twips otherwise.
    private void applySpacingAbove(final PropertyHolder propertyHolder)
    {
        // Integer.MIN_VALUE marks spacing as unset. It is the value skipped here, and it is stored
        // when there is no previous paragraph, with the count lowered to match. A holder that is
        // not a Paragraph always gets 280.
        if (this.styleProps.spaceAboveFlag && this.styleProps.getSpacingAbove() != Integer.MIN_VALUE)
        {
            final Paragraph paragraph;
            if ((paragraph = TypeCaster.as(propertyHolder, Paragraph.class)) != null && paragraph.getPreviousStyle() == null)
            {
                this.styleProps.setSpacingAbove(Integer.MIN_VALUE);
                final StyleProps styleProps = this.styleProps;
                --styleProps.pendingChanges;
            }
            else
            {
                this.styleProps.setSpacingAbove(280);
            }
        }
    }
    
    // Automatic spacing after: none without a next paragraph, 280 twips otherwise.
    private void applySpacingBelow(final PropertyHolder propertyHolder)
    {
        // Works like applySpacingAbove, but checks the following paragraph and sets the space
        // below.
        if (this.styleProps.spaceBelowFlag && this.styleProps.getSpacingBelow() != Integer.MIN_VALUE)
        {
            final Paragraph paragraph;
            if ((paragraph = TypeCaster.as(propertyHolder, Paragraph.class)) != null && paragraph.getNextStyle() == null)
            {
                this.styleProps.setSpacingBelow(Integer.MIN_VALUE);
                final StyleProps styleProps = this.styleProps;
                --styleProps.pendingChanges;
            }
            else
            {
                this.styleProps.setSpacingBelow(280);
            }
        }
    }
    
    /**
     * Returns the list properties of a Paragraph or a ParagraphProps, or null for any other
     * holder; applyAlignment only tests the result for null.
     */
    private static FieldIndex getStyleFormat(final PropertyHolder propertyHolder)
    {
        final Paragraph paragraph;
        if ((paragraph = TypeCaster.as(propertyHolder, Paragraph.class)) != null)
        {
            return paragraph.getListProperties();
        }
        final ParagraphProps paragraphProps;
        if ((paragraphProps = TypeCaster.as(propertyHolder, ParagraphProps.class)) != null)
        {
            return paragraphProps.getListProperties();
        }
        return null;
    }
    
    // The "Normal" style never gets "always".
    private void applyKeepOption(final Object o, final boolean b, final ObjectRef<String> objectRef)
    {
        // Because the ObjectRef starts with the current value, the false or "Normal" case leaves
        // the earlier value in place and only cancels the count.
        if ((boolean)o && !b)
        {
            objectRef.setValue("always");
            return;
        }
        final StyleProps styleProps = this.styleProps;
        --styleProps.pendingChanges;
    }
    
    /**
     * Tab stops are written by writeTabStops in their own element, so the count is always undone
     * here. An empty or null list leaves any earlier list in place.
     */
    private void applyTabStops(final Object o)
    {
        if (o != null && ((ParagraphRuns)o).getCount() != 0)
        {
            this.styleProps.tabStops = (ParagraphRuns)o;
        }
        final StyleProps styleProps = this.styleProps;
        --styleProps.pendingChanges;
    }
    
    /**
     * The rule is always kept for writeLineHeight. The height is set only for a ParagraphProps or
     * for a Paragraph without its own key 1330; any other case cancels the count.
     */
    private void applyLineSpacing(final PropertyHolder propertyHolder, final Object o)
    {
        final ListItemInfo itemInfo = (ListItemInfo)o;
        this.styleProps.lineSpacingRule = itemInfo.getRule();
        final Paragraph paragraph = TypeCaster.as(propertyHolder, Paragraph.class);
        final ParagraphProps paragraphProps = TypeCaster.as(propertyHolder, ParagraphProps.class);
        final boolean b = paragraph != null && paragraph.getOwnProperties().hasProperty(1330);
        if (!b && (paragraph != null || paragraphProps != null))
        {
            this.styleProps.lineHeight = this.formatLineSpacing(itemInfo);
            return;
        }
        final StyleProps styleProps = this.styleProps;
        --styleProps.pendingChanges;
    }
    
    /**
     * A negative first-line indent on a list-item paragraph, such as -360, is dropped unless the
     * paragraph itself sets key 1170 and is not a heading.
     */
    private void applyTextIndent(final PropertyHolder propertyHolder, final Object o)
    {
        final Paragraph paragraph;
        final boolean b = (paragraph = TypeCaster.as(propertyHolder, Paragraph.class)) != null && paragraph.getOwnProperties().getProperty(1170) != null && !paragraph.getListProperties().isHeading();
        if (paragraph != null && (int)o < 0 && paragraph.isListItem() && !b)
        {
            final StyleProps styleProps = this.styleProps;
            --styleProps.pendingChanges;
            return;
        }
        this.styleProps.textIndent = this.converter.formatTwips((int)o);
    }
    
    /**
     * An indent is set only when hasOwnProperty allows it, and each accepted indent is followed by
     * the title-page check in setParagraphKeep.
     */
    private void applyIndent(final PropertyHolder propertyHolder, final Object o, final int n)
    {
        if (hasOwnProperty(TypeCaster.as(propertyHolder, Paragraph.class), n))
        {
            this.setIndent(n, (int)o);
            this.setParagraphKeep(propertyHolder);
            return;
        }
        final StyleProps styleProps = this.styleProps;
        --styleProps.pendingChanges;
    }
    
    /**
     * Only keys 1150 and 1160 are valid here; any other key throws IllegalStateException.
     */
    private void setIndent(final int n, final int n2)
    {
        switch (n)
        {
            case 1150:
            {
                this.styleProps.setFirstIndent(n2);
                return;
            }
            case 1160:
            {
                this.styleProps.setLeftIndent(n2);
                return;
            }
            default:
            {
                throw new IllegalStateException(StringUtils2.format("Invalid indent key '{0}'.", Integer.valueOf(n)));
            }
        }
    }
    
    /**
     * The left indent is looked up in order: the holder's own key 1160; then, for a Paragraph in a
     * DocumentContext of kind 60, the first child's value (0 when absent); then the inherited
     * value; then 0.
     */
    private static int getLeftIndent(final PropertyHolder propertyHolder)
    {
        final Object paragraphProperty;
        if ((paragraphProperty = propertyHolder.getParagraphProperty(1160)) != null)
        {
            return (int)paragraphProperty;
        }
        final Paragraph paragraph;
        final DocumentContext documentContext;
        if ((paragraph = TypeCaster.as(propertyHolder, Paragraph.class)) != null && (documentContext = TypeCaster.as(paragraph.getDocument(), DocumentContext.class)) != null && documentContext.getDocumentKind() == 60)
        {
            final Object paragraphValue;
            if ((paragraphValue = paragraph.getChild(0).getParagraphValue(1160, 0)) != null)
            {
                return (int)paragraphValue;
            }
            return 0;
        }
        final Object inheritedParagraphProperty;
        if ((inheritedParagraphProperty = propertyHolder.getInheritedParagraphProperty(1160)) != null)
        {
            return (int)inheritedParagraphProperty;
        }
        return 0;
    }
    
    /**
     * Returns false only for a list-item Paragraph whose effective parent sets key n while the
     * paragraph does not set it itself or is a heading. Every other case, including a null
     * paragraph, returns true.
     */
    private static boolean hasOwnProperty(final Paragraph paragraph, final int n)
    {
        final boolean b = paragraph != null && paragraph.getOwnProperties().getProperty(n) != null && !paragraph.getListProperties().isHeading();
        if (paragraph != null && paragraph.isListItem() && paragraph.getEffectiveParent(false).getPropertySet().getProperty(n) != null && !b)
        {
            return false;
        }
        return true;
    }
    
    /**
     * False turns line numbering on. True turns it off only when the first section's key 2120 is
     * set and nonzero; otherwise nothing is written and the count is cancelled.
     */
    private void applySuppressLineNumbers(final Object o)
    {
        if (!(boolean)o)
        {
            this.styleProps.numberLines = "true";
            return;
        }
        final ParaProps props = this.converter.getDocumentModel().getFirstSection().getProps();
        final Object property;
        if ((property = props.getProperty(2120)) != null && (int)property != 0)
        {
            this.styleProps.numberLines = "false";
            return;
        }
        final StyleProps styleProps = this.styleProps;
        --styleProps.pendingChanges;
    }
    
    /**
     * Sets the space below. For a paragraph followed by another Paragraph, it first compares the
     * value with that paragraph's own space above (key 1200, taken as 280 when isKey1210 holds on
     * its own properties). The space below is written only when that value is missing or smaller;
     * otherwise the count is cancelled. Example: 400 against a next value of 280 writes 400, while
     * 200 against 300 is dropped.
     */
    private void applyAutoSpacing(final PropertyHolder o, final Object o2)
    {
        final Paragraph paragraph;
        if ((paragraph = TypeCaster.as(o, Paragraph.class)) != null)
        {
            final Paragraph paragraph2;
            if ((paragraph2 = TypeCaster.as(paragraph.getNextStyle(), Paragraph.class)) == null)
            {
                this.styleProps.setSpacingBelow((int)o2);
                this.setParagraphKeep(paragraph);
            }
            else
            {
                Object o3;
                if ((o3 = paragraph2.getOwnProperties().get(1200)) != null && paragraph2.getOwnProperties().isKey1210())
                {
                    o3 = 280;
                }
                if (o3 == null || (int)o3 < (int)o2)
                {
                    this.styleProps.setSpacingBelow((int)o2);
                    this.setParagraphKeep(paragraph);
                }
                else
                {
                    final StyleProps styleProps = this.styleProps;
                    --styleProps.pendingChanges;
                }
            }
        }
        else
        {
            this.styleProps.setSpacingBelow((int)o2);
        }
    }
    
    /**
     * Only marks the converter's title-page state, and only for a Paragraph on a title page.
     */
    private void setParagraphKeep(final PropertyHolder o)
    {
        final Paragraph paragraph;
        if ((paragraph = TypeCaster.as(o, Paragraph.class)) == null)
        {
            return;
        }
        if (paragraph.isTitlePage())
        {
            this.converter.setTitlePageSet(true);
        }
    }
    
    /**
     * Line numbering and page numbers come from the props of the paragraph's cell node. Only the
     * first paragraph of the cell context can turn numbering on from keys 2180 or 2110, or take a
     * page number, and the page number is skipped while either break flag is set.
     */
    private void applyNumbering(final PropertyHolder o)
    {
        final Paragraph paragraph;
        if ((paragraph = TypeCaster.as(o, Paragraph.class)) == null)
        {
            return;
        }
        final CellNode cellNode;
        final ParaProps props = (cellNode = paragraph.getCellNode()).getProps();
        if (paragraph == cellNode.getContext().getFirstParagraph())
        {
            final Object property = props.getProperty(2180);
            final Object property2 = props.getProperty(2110);
            if (property != null || property2 != null)
            {
                this.styleProps.numberLines = "true";
            }
            if (props.hasPageNumber() && !this.suppressPageBreak && !this.splitPages)
            {
                this.styleProps.pageNumber = StringConverter.formatInt(props.getPageNumber());
                final StyleProps styleProps = this.styleProps;
                ++styleProps.pendingChanges;
            }
        }
        // Once numbering is on, the start value is key 2180, or 1 without it. It is set only while
        // lineNumber is empty, so a second pass does not count it again.
        if ("true".equals(this.styleProps.numberLines) && !StringUtils.isNotNullOrEmpty(this.styleProps.lineNumber))
        {
            final Object property = props.getProperty(2180);
            this.styleProps.lineNumber = ((property != null) ? StringConverter.formatInt((int)property) : "1");
            final StyleProps styleProps = this.styleProps;
            ++styleProps.pendingChanges;
        }
    }
    
    /**
     * A title-page paragraph passes its page-setup indents to the alignment computation; every
     * other holder passes 0 and 0.
     */
    private void applyAlignment(final PropertyHolder o, final FieldIndex fieldIndex)
    {
        int leftIndent = 0;
        int rightIndent = 0;
        final Paragraph paragraph = TypeCaster.as(o, Paragraph.class);
        final boolean hasJustify = this.styleProps.hasJustify;
        final int justifyType = this.styleProps.justifyType;
        if (paragraph != null && paragraph.isTitlePage())
        {
            leftIndent = paragraph.getSectionInfo().getPageSetup().getLeftIndent();
            rightIndent = paragraph.getSectionInfo().getPageSetup().getRightIndent();
        }
        final String computeAlignment;
        if (StringUtils.isNotNullOrEmpty(computeAlignment = CharTable.computeAlignment(hasJustify, justifyType, leftIndent, rightIndent)))
        {
            this.styleProps.textAlign = computeAlignment;
        }
        // text-align-last is justify only for a holder that has list properties and justify type
        // 4.
        if (fieldIndex != null && justifyType == 4)
        {
            this.styleProps.textAlignLast = "justify";
        }
        // A counted justify key that produced no alignment is cancelled, and an alignment that
        // arose without a justify key is counted, keeping the count in step with text-align.
        if (!StringUtils.isNotNullOrEmpty(this.styleProps.textAlign) && hasJustify)
        {
            final StyleProps styleProps = this.styleProps;
            --styleProps.pendingChanges;
        }
        if (StringUtils.isNotNullOrEmpty(this.styleProps.textAlign) && !hasJustify)
        {
            final StyleProps styleProps2 = this.styleProps;
            ++styleProps2.pendingChanges;
        }
        this.applyDefaultAlignment(o);
    }
    
    // Without an alignment, a paragraph holding a node of type 35 is centred unless that node asks for left or right.
    private void applyDefaultAlignment(final PropertyHolder o)
    {
        final Paragraph paragraph = TypeCaster.as(o, Paragraph.class);
        if (!StringUtils.isNotNullOrEmpty(this.styleProps.textAlign) && paragraph != null)
        {
            final DocNode node;
            if ((node = paragraph.findNode(35, 0, false)) == null)
            {
                return;
            }
            this.styleProps.textAlign = "center";
            final Object property;
            if ((property = ((BreakNode)node).getProperties().getProperty(15010)) != null)
            {
                final int n;
                if ((n = (int)property) == 3)
                {
                    this.styleProps.textAlign = "left";
                }
                if (n == 4)
                {
                    this.styleProps.textAlign = "right";
                }
            }
            // The default alignment adds one to the count, because no key was counted for it.
            final StyleProps styleProps = this.styleProps;
            ++styleProps.pendingChanges;
        }
    }
    
    private PropertyLookup resolveAttributes(final PropertyHolder propertyHolder, final PropertyLookup propertyLookup, final boolean b)
    {
        if (!OdfWriterContext.needsDefaults(propertyHolder, b))
        {
            // Without defaults the caller's lookup is used as given. Otherwise the caller's lookup
            // is returned after the document default properties are merged into it.
            return propertyLookup;
        }
        final PropertySet defaultProperties;
        final PropertyLookup lookup = (defaultProperties = this.converter.getDocumentModel().getStyles().getDefaultProperties()).createLookup();
        propertyLookup.mergeFrom(lookup);
        return propertyLookup;
    }
    
    /**
     * Must be set before write; it is read by needsParagraphProperties, writeBreakBefore and
     * applyNumbering.
     */
    final void setSplitPages(final boolean splitPages)
    {
        this.splitPages = splitPages;
    }
    
    /**
     * Must be set before write; it is read by needsParagraphProperties, writeBreakBefore and
     * applyNumbering.
     */
    final void setSuppressPageBreak(final boolean suppressPageBreak)
    {
        this.suppressPageBreak = suppressPageBreak;
    }
    
    private String formatLineSpacing(final ListItemInfo listItemInfo)
    {
        // Rule 2 is a multiple of single (240) line spacing, written as a percentage.
        if (listItemInfo.getRule() == 2)
        {
            // Example: a spacing of 360 gives 360 / 240 * 100 = 150 before formatting, followed by
            // a percent sign.
            return StringUtils2.format("{0}%", StringConverter.formatDouble(MathFunctions.roundValue(listItemInfo.getSpacing() / 240.0 * 100.0)));
        }
        // Every other rule writes the spacing as a length in twips.
        return this.converter.formatTwips(listItemInfo.getSpacing());
    }
}
