/*
 * Renders one text portion as an HTML span. Its inline style combines computed margins, the
 * portion's own style and an inline-block width, and the span holds the escaped text plus, for
 * content kind 3, an img element. onFlush reads the current paragraph and the "parent" and
 * "tableContent" properties from the write context, then emits the markup in a fixed order.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.internal.output.OutputWriter;
import com.belvovio.metadata.internal.tablestyles.ms.System.IntegerFormatter;
import com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;

class PortionHtmlWriter extends AnimationScriptWriterBase<TextParagraph> {
    /**
     * The parent page's margin and the table flag are passed through so HtmlStyleWriter can build
     * the portion's style string.
     */
    private String buildPortionStyle(TextParagraph paragraph, PageContext parent, boolean tableContent) {
        return HtmlStyleWriter.buildStyle(paragraph.getPortion().getPortionItem(), parent.getPageStyle().getPageMargin(), tableContent, getWriteContext());
    }

    /**
     * Builds the src value with ImageSourceBuilder.buildImageDataUri from the portion's image
     * source.
     */
    private String buildImageSource(TextParagraph paragraph) {
        return ImageSourceBuilder.buildImageDataUri(paragraph.getPortion().getPortionItem().getContent().getImage().getSource(), getWriteContext());
    }

    private String buildImageStyle(TextParagraph paragraph) {
        return HtmlStyleWriter.buildInlineStyle(paragraph.getPortion().getPortionItem(), getWriteContext());
    }

    public PortionHtmlWriter(RenderContext5<TextParagraph> context, OutputWriter writer) {
        super(context, writer);
    }

    @Override
    public void onFlush() {
        TextParagraph paragraph = getWriteContext().getCurrentItem();
        PageContext parent = (PageContext) getWriteContext().getProperties().get("parent");
        // If the property lookup yields null, unboxing throws a NullPointerException here.
        boolean isTableContent = (Boolean) getWriteContext().getProperties().get("tableContent");
        PortionGeometry portionItem = paragraph.getPortion().getPortionItem();
        // left, top, right, bottom margins in pixels
        double[] margins = {-MathHelper.toDouble(portionItem.getRotation()), 0.0d, 0.0d, 0.0d};
        // Top and bottom stay 0. Left is the negated rotation value, and only kind 3 content
        // subtracts the image width from the right margin, so rotation 12 with width 40 gives
        // margin-left -12px and margin-right -40px.
        if (portionItem.getContent().getKind() == 3) {
            margins[2] = margins[2] - (double) HtmlStyleWriter.getImageWidth(portionItem, getWriteContext());
        }
        String text = portionItem.getContent().getText();
        String marginStyle = StringHelper.concat("margin-left: ",
                IntegerFormatter.format(TypeConverter.round(margins[0], 14)), "px; margin-top: ",
                IntegerFormatter.format(TypeConverter.round(margins[1], 14)), "px; margin-right: ",
                IntegerFormatter.format(TypeConverter.round(margins[2], 14)), "px; margin-bottom: ",
                IntegerFormatter.format(TypeConverter.round(margins[3], 14)), "px; ");
        // The width reuses the same rotation value, rounded with 13 as the second argument rather
        // than 14.
        String sizeStyle = StringHelper.concat("display: inline-block; width: ",
                IntegerFormatter.format(TypeConverter.round(MathHelper.toDouble(portionItem.getRotation()), 13)), "px; ");
        // The size style comes last, after the portion style.
        String style = StringHelper.concat(marginStyle, buildPortionStyle(paragraph, parent, isTableContent), sizeStyle);

        writeRaw("\r\n\r\n");
        writeRaw("\r\n<span");
        writeRaw(" class=\"portion\"");
        writeAttribute("style",
                HtmlBuilder.fragment(" style=\"", 1888),
                HtmlBuilder.fragment("\"", 1913),
                HtmlBuilder.concat(
                        HtmlBuilder.fragment("", 1896),
                        HtmlBuilder.fragment(escape(style), 1896),
                        false));
        writeRaw(">\r\n");
        writeRaw("    ");

        // Text and style are both escaped before output. The img element, when written, sits
        // inside the span after the text.
        writeText(escape(text));
        writeRaw("\r\n");
        if (portionItem.getContent().getKind() == 3) {
            writeRaw("        <img");
            writeAttribute("src",
                    HtmlBuilder.fragment(" src=\"", 2030),
                    HtmlBuilder.fragment("\"", 2069),
                    HtmlBuilder.concat(
                            HtmlBuilder.fragment("", 2036),
                            HtmlBuilder.fragment(buildImageSource(paragraph), 2036),
                            false));
            writeAttribute("style",
                    HtmlBuilder.fragment(" style=\"", 2070),
                    HtmlBuilder.fragment("\"", 2115),
                    HtmlBuilder.concat(
                            HtmlBuilder.fragment("", 2078),
                            HtmlBuilder.fragment(buildImageStyle(paragraph), 2078),
                            false));
            writeRaw(" />\r\n");
        }
        writeRaw("</span>");
    }
}
