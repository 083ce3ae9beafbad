/*
 * Emits the stylesheet for an HTML presentation in a single render pass. It writes an @font-face
 * rule per font from the model's reader, then body, background and slide rules sized from the
 * model and the slideMargin global, an optional notes rule, and a fixed block for navigation,
 * shapes, tables, paragraphs, thumbnails and the SVG layers. Fixed text goes through writeLiteral
 * and computed values through write.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.internal.output.OutputWriter;
import com.belvovio.metadata.internal.tablestyles.ms.System.FloatChecks;
import com.belvovio.metadata.internal.tablestyles.ms.System.IntegerFormatter;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;

class SlideCssWriter extends AnimationScriptWriterBase<Presentation2>
{
	public SlideCssWriter(RenderContext5<Presentation2> context, OutputWriter writer)
	{
		super(context, writer);
	}

	@Override
    public void render()
	{
        // Each font's source URL comes from FontUrlResolver with index 0. An empty font list
        // writes no @font-face rules.
        for (TextStyle3 font : ((Presentation2)this.getContext().getModel()).getReader().getFonts())
		{
            writeLiteral("        ");
            writeLiteral("@font-face\r\n        {\r\n            font-family: \"");
            write(font.getFontName());
            writeLiteral("\";\r\n            src: url(\"");
            write(FontUrlResolver.getFontUrl(font, 0));
            writeLiteral("\");\r\n        }\r\n        ");
            writeLiteral("\r\n");
        }

        // the background gets a fixed size when transitions or navigation are enabled
        boolean hasDisplay = ((Boolean)this.getContext().getGlobals().get("animateTransitions")).booleanValue() || ((Boolean)this.getContext().getGlobals().get("navigationEnabled")).booleanValue();
        // Casting to Integer and unboxing throws NullPointerException if slideMargin is absent.
        // Like animateTransitions and navigationEnabled just above, it is a required global.
        int slideMargin = (Integer)this.getContext().getGlobals().get("slideMargin");
        // notesPosition is the only optional global read here; a missing key yields null.
        String notesPlace = this.getContext().getGlobals().containsKey("notesPosition") ? (String)this.getContext().getGlobals().get("notesPosition") : null;

        // The notes rule is written only for a position other than the literal "None".
        boolean hasNotes = notesPlace != null && !"None".equals(notesPlace);

        writeLiteral(StringHelper.concatAll("\r\n\r\n    body, html {\r\n        height: 100%;\r\n    }\r\n\r\n    body {\r\n        margin:", 
			" 0 !important;\r\n        padding: 0 !important;\r\n        background-color: #e6e6e6", ";\r\n    }\r\n\r\n    .bg {\r\n"));
        writeLiteral("            ");
        // The background box adds the margin on both sides. Example: slideMargin 10 with width 960
        // gives 980px. Without hasDisplay an empty string is written, so the line stays but sets
        // nothing.
        write(hasDisplay ? StringHelper.concatAll("width: ", JsNumberFormatter.formatFloat(slideMargin * 2 + ((NotesSection)((Presentation2)this.getContext().getModel()).getComments()).getSize().getWidth()), "px;") : "");
        writeLiteral("\r\n");
        writeLiteral("            ");
        write(hasDisplay ? StringHelper.concatAll("height: ", JsNumberFormatter.formatFloat(slideMargin * 2 + ((NotesSection)((Presentation2)this.getContext().getModel()).getComments()).getSize().getHeight()), "px;") : "");
        writeLiteral("\r\n");
        writeLiteral("            ");
        write(hasDisplay ? "overflow: hidden;" : "");
        writeLiteral("\r\n");
        writeLiteral("            ");
        write(hasDisplay ? "position: fixed;" : "");
        writeLiteral("\r\n    }\r\n    \r\n    .slide {\r\n        width: ");
        // The slide box adds only half a margin, once. Example: width 960 with slideMargin 10
        // gives 965px. Dividing by 2.0 keeps an odd margin such as 5 as 2.5 instead of truncating
        // it.
        write(StringHelper.concatAll(JsNumberFormatter.formatDouble(((NotesSection)((Presentation2)this.getContext().getModel()).getComments()).getSize().getWidth() + slideMargin / 2.0), "px"));
		writeLiteral(";\r\n        height: ");
        write(StringHelper.concatAll(JsNumberFormatter.formatDouble(((NotesSection)((Presentation2)this.getContext().getModel()).getComments()).getSize().getHeight() + slideMargin / 2.0), "px"));
		writeLiteral(StringHelper.concatAll(";\r\n        outline: 1px solid #c6c6c6;\r\n        overflow: hidden;\r\n        margin", ": "));
		write(StringHelper.concatAll(IntegerFormatter.format(slideMargin), "px"));
		writeLiteral(";\r\n        position: relative;\r\n");
        writeLiteral("        ");
        // With hasDisplay this later position: absolute overrides the relative value written
        // above, because later declarations win in CSS.
        write(hasDisplay ? "position: absolute;" : "");
        writeLiteral("\r\n    }\r\n\r\n");

        if (hasNotes)
		{
            writeLiteral("        ");
            writeLiteral("\r\n        .notes {\r\n            width: ");
            // Notes are sized from getBookmarks cast to SlideSection, with the same half-margin
            // added. They are narrowed to float and formatted with FloatChecks rather than
            // JsNumberFormatter.
            write(StringHelper.concatAll(FloatChecks.format((float) (((SlideSection)((Presentation2)this.getContext().getModel()).getBookmarks()).getSize().getWidth() + slideMargin / 2.0)), "px"));
			writeLiteral(";\r\n            height: ");
            write(StringHelper.concatAll(FloatChecks.format((float) (((SlideSection)((Presentation2)this.getContext().getModel()).getBookmarks()).getSize().getHeight() + slideMargin / 2.0)), "px"));
			writeLiteral(StringHelper.concatAll(";\r\n            outline: 1px solid #c6c6c6;\r\n            overflow: hidden;\r\n      ", 
				"      margin: "));
			write(StringHelper.concatAll(IntegerFormatter.format(slideMargin), "px"));
			writeLiteral(";\r\n");
            writeLiteral("            ");
            write(hasDisplay ? "position: absolute;" : "");
			writeLiteral("\r\n        }\r\n        ");
            writeLiteral("\r\n");
        }

        writeLiteral("    \r\n    .navigationArea {\r\n        float: left; \r\n        width: 240px; \r\n        height: 100%; \r\n        overflow-y: auto;\r\n    }\r\n    \r\n    .navigationAreaBorder {\r\n        border-right: solid #777777 1px;\r\n    }\r\n    \r\n    .navigationSelected {\r\n        background: #d24726;\r\n    }\r\n    \r\n    .slideThumb {\r\n        margin: 10px; \r\n        margin-bottom: 5px;\r\n        padding: 5px;\r\n        padding-bottom: 1px;\r\n        cursor: pointer;\r\n    }\r\n\r\n    .slide-content {\r\n        \r\n    }\r\n\r\n    .shape {\r\n        position: absolute;\r\n    }\r\n\r\n    .table {\r\n        position: absolute;\r\n        border-collapse: collapse;\r\n    }\r\n\r\n    .paragraph {\r\n        position: absolute;\r\n    }\r\n\r\n    .pictureframe {\r\n        position: absolute;\r\n    }\r\n\r\n    .thumbnail {\r\n        margin: ");
		// Re-reads slideMargin from globals, so the thumbnail margin and top margin match the
		// slide margin.
		write(StringHelper.concatAll(IntegerFormatter.format((Integer)this.getContext().getGlobals().get("slideMargin")), "px"));
		writeLiteral(";\r\n        margin-top: ");
		write(StringHelper.concatAll(IntegerFormatter.format((Integer)this.getContext().getGlobals().get("slideMargin")), "px"));
		writeLiteral(";\r\n    }\r\n      \r\n    .navigationButton {\r\n        position: absolute;\r\n        width: 100px;\r\n        height: 50px;\r\n        border: solid black 1px;\r\n        text-align: center;\r\n        vertical-align: middle;\r\n        line-height: 50px;\r\n        display: none;\r\n        cursor: pointer;\r\n    }\r\n    \r\n    #svgdiv, #svgdivpaths {\r\n        position: absolute;\r\n        top: 10px;\r\n        left: 10px;\r\n        z-index: -100;\r\n    }");
	}
}
