/*
 * Draws a page's header and footer texts as TextShapes in the page's top-level group. The
 * constructor builds one font from the HeaderFooter's font settings, falling back to a default
 * font and then to Arial. render places up to six texts, each only when its raw text is non-empty.
 * It resolves the &p and &n codes and measures each text with that same font to center or
 * right-align it. drawText adds each text to the first child of the PageSize under a transform
 * that flips y.
 */
package com.belvovio.metadata.internal.visio;

import com.belvovio.metadata.internal.emf.context.DrColor2;
import com.belvovio.metadata.internal.visio.rendering.graphics.FontDescriptor;
import com.belvovio.metadata.internal.visio.rendering.graphics.FontManager;
import com.belvovio.metadata.internal.visio.rendering.graphics.GroupShape;
import com.belvovio.metadata.internal.visio.rendering.graphics.Matrix2D;
import com.belvovio.metadata.internal.visio.rendering.graphics.NumberFormatter;
import com.belvovio.metadata.internal.visio.rendering.graphics.PageSize;
import com.belvovio.metadata.internal.visio.rendering.graphics.TextShape;
import com.belvovio.metadata.internal.visio.util.core.TypeHelper;
import com.belvovio.metadata.internal.visio.util.core.drawing.PointF;
import com.belvovio.metadata.internal.visio.util.core.drawing.Size;

/**
 * Responsible for labels rendering in Page.
 */
class HeaderFooterRenderer extends TextLayoutBase {
    private HeaderFooter headerFooter;
    private float defaultFontSize;
    /**
     * Used both to measure text widths in render and to draw every TextShape, so all six texts
     * share one font and size.
     */
    private FontDescriptor unknownFont;
    private Page page;

    private void loadFont(String defaultFont) throws Exception {
        // The default size is one twelfth divided by unitScale. It is used when the stored height
        // is unset or nearly zero, and by both fallback fonts.
        defaultFontSize = (float)(0.08333333333333333 / unitScale);
        // The 72 factors cancel, leaving |height| / dpiScale / unitScale; height 96 with dpiScale
        // 96 and unitScale 1 gives 1.0. A negative height counts the same as a positive one.
        float fontSize = (float)((float)Math.abs((double)this.headerFooter.getFont().getHeight() * 72.0 / this.getDpiScale()) / 72.0 / unitScale);
        // Integer.MIN_VALUE marks an unset height; sizes under 0.001 are treated the same way.
        if (this.headerFooter.getFont().getHeight() == Integer.MIN_VALUE || fontSize < 0.001F) {
            fontSize = defaultFontSize;
        }

        // Style bits: 1 bold, 2 italic, 4 underline, 8 strikethrough.
        int style = 0;
        // Weight 700 or more counts as bold; the other three attributes are turned on only by the
        // value 2.
        if (this.headerFooter.getFont().getWeight() >= 700) {
            style |= 1;
        }

        if (this.headerFooter.getFont().getStrikethrough() == 2) {
            style |= 8;
        }

        if (this.headerFooter.getFont().getUnderline() == 2) {
            style |= 4;
        }

        if (this.headerFooter.getFont().getItalic() == 2) {
            style |= 2;
        }

        this.unknownFont = FontManager.getInstance().createFont(this.headerFooter.getFont().getName(), fontSize, style);
        // The fallback fonts drop both the style bits and the computed size, using defaultFontSize
        // with style 0.
        if (this.unknownFont == null && defaultFont != null && defaultFont.length() > 0) {
            this.unknownFont = FontManager.getInstance().createFont(defaultFont, defaultFontSize, 0);
        }

        if (this.unknownFont == null) {
            this.unknownFont = FontManager.getInstance().createFont("Arial", defaultFontSize, 0);
        }

    }

    public HeaderFooterRenderer(Page page, float pageAspect, double shapeAspect, HeaderFooter text, String defaultFont) throws Exception {
        super(pageAspect, shapeAspect);
        this.page = page;
        this.headerFooter = text;
        // The font is loaded here because render and drawText use unknownFont without checking it.
        this.loadFont(defaultFont);
    }

    /**
     * Renders the labels on page.
     *
     * @param pageSize Size of the page.
     */
    public void render(PageSize pageSize) {
        // A default HeaderFooter draws nothing.
        if (!this.headerFooter.isDefault()) {
            float pageWidth = this.toPageUnits(pageSize.getWidth());
            float pageHeight = this.toPageUnits(pageSize.getHeight());
            float headerMarginX = 0.0F;
            String headerText = "";
            float headerMarginY = 0.0F;
            float headerY = 0.0F;
            if (this.headerFooter.getHeaderText().length() > 0) {
                headerMarginX = (float)this.headerFooter.getMarginTop().getValue();
                // The top row uses y = marginTop - pageHeight + 0.3. With marginTop 0.25 and
                // pageHeight 11 that is -10.45, before drawText's flip.
                headerMarginY = (float)this.headerFooter.getMarginTop().getValue() - pageHeight + (float)0.3;
                headerText = this.headerFooter.getHeaderText();
                headerText = this.resolveField(headerText);
                PointF location = new PointF(headerMarginX, headerMarginY);
                this.drawText(pageSize, location, headerText);
            }

            if (this.headerFooter.getCenterText().length() > 0) {
                // Centers the text: half the page width minus half the resolved text width, so
                // page width 8.5 and text width 1.5 give x = 3.5. The text is resolved here for
                // measuring and again below for drawing.
                headerY = pageWidth / 2.0F - this.unknownFont.getTextWidth(this.resolveField(this.headerFooter.getCenterText())) / 2.0F;
                headerMarginX = headerY;
                headerMarginY = (float)this.headerFooter.getMarginTop().getValue() - pageHeight + (float)0.3;
                headerText = this.headerFooter.getCenterText();
                headerText = this.resolveField(headerText);
                PointF location = new PointF(headerMarginX, headerMarginY);
                this.drawText(pageSize, location, headerText);
            }

            if (this.headerFooter.getFooterText().length() > 0) {
                headerText = this.headerFooter.getFooterText();
                headerText = this.resolveField(headerText);
                // Right-aligns the text one top margin short of the right edge; width 8.5, text
                // 1.5 and margin 0.25 give x = 6.75.
                headerY = pageWidth - this.unknownFont.getTextWidth(headerText);
                headerY -= (float)this.headerFooter.getMarginTop().getValue();
                headerMarginX = headerY;
                headerMarginY = (float)this.headerFooter.getMarginTop().getValue() - pageHeight + (float)0.3;
                PointF location = new PointF(headerMarginX, headerMarginY);
                this.drawText(pageSize, location, headerText);
            }

            if (this.headerFooter.getLeftText().length() > 0) {
                // The bottom row uses the bottom margin as both x and y, with no page-height
                // offset.
                headerMarginX = (float)this.headerFooter.getMarginBottom().getValue();
                headerMarginY = (float)this.headerFooter.getMarginBottom().getValue();
                headerText = this.headerFooter.getLeftText();
                headerText = this.resolveField(headerText);
                PointF location = new PointF(headerMarginX, headerMarginY);
                this.drawText(pageSize, location, headerText);
            }

            if (this.headerFooter.getRightText().length() > 0) {
                headerText = this.headerFooter.getRightText();
                headerText = this.resolveField(headerText);
                headerY = pageWidth / 2.0F - this.unknownFont.getTextWidth(headerText) / 2.0F;
                headerMarginX = headerY;
                headerMarginY = (float)this.headerFooter.getMarginBottom().getValue();
                PointF location = new PointF(headerMarginX, headerMarginY);
                this.drawText(pageSize, location, headerText);
            }

            if (this.headerFooter.getDateText().length() > 0) {
                headerText = this.headerFooter.getDateText();
                headerText = this.resolveField(headerText);
                // Same right alignment as the footer text, but inset by the bottom margin.
                headerY = pageWidth - this.unknownFont.getTextWidth(headerText);
                headerY -= (float)this.headerFooter.getMarginBottom().getValue();
                headerMarginX = headerY;
                headerMarginY = (float)this.headerFooter.getMarginBottom().getValue();
                PointF location = new PointF(headerMarginX, headerMarginY);
                this.drawText(pageSize, location, headerText);
            }

        }
    }

    /**
     * Draws the text.
     *
     * @param pageSize Size of page.
     * @param point    Location of the text.
     * @param text     Text to draw.
     */
    private void drawText(PageSize pageSize, PointF point, String text) {
        // Only a GroupShape at child 0 can receive text; otherwise the call returns and the text
        // is dropped.
        GroupShape groupShape = TypeHelper.as(pageSize.getChild(0), GroupShape.class);
        if (groupShape == null) {
            return;
        }

        TextShape textShape = new TextShape(this.unknownFont, DrColor2.textColor, DrColor2.outlineColor, point, text, new Size(), 0.0F);
        float pageHeight = this.toPageUnits(pageSize.getHeight());
        // The matrix negates y and adds the page height, so the positions chosen in render are
        // flipped vertically within the page.
        Matrix2D matrix = new Matrix2D(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, pageHeight);
        textShape.setTransform(matrix);
        groupShape.add(textShape);
    }

    /**
     * Replaces whole-string matches only. "&p" becomes the 1-based page number (index 0 gives
     * "1"), and "&n" the page name, or the universal name when the name is null. Text that merely
     * contains these codes comes back unchanged.
     */
    private String resolveField(String text) {
        if ("&p".equals(text)) {
            return NumberFormatter.format(this.page.getIndex() + 1);
        } else {
            return "&n".equals(text) ? (this.page.getName() != null ? this.page.getName() : this.page.getUniversalName()) : text;
        }
    }
}
