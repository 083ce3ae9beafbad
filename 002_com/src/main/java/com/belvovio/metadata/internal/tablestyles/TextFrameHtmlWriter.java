/*
 * Renders a text frame as an HTML div with class textframe. Its style joins the parent
 * placeholder's frame style with the frame's own offset style. Each paragraph is then rendered
 * through ObjectRenderer in its own child context, and the result is inlined in order.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.internal.drawing.IntPoint;
import com.belvovio.metadata.internal.tablestyles.internal.drawing.SizeF;
import com.belvovio.metadata.internal.tablestyles.internal.output.OutputWriter;
import com.belvovio.metadata.internal.tablestyles.ms.System.StringHelper;

class TextFrameHtmlWriter extends AnimationScriptWriterBase<TextFrame>
{
	private String buildStyleText(TextFrame textFrame)
	{
		// Requires a "parent" local holding a PlaceholderShape. The inherited and offset fragments
		// are joined with a single space.
		String inheritedStyle = StyleHelper.getFrameStyle(textFrame, (PlaceholderShape) getContext().getLocals().get("parent"));
		String currentTextFrameStyle = StyleHelper.getOffsetStyle(textFrame.getFormat().getOffset());

		return StringHelper.joinWith(" ", new String[] { inheritedStyle, currentTextFrameStyle });
	}

	public TextFrameHtmlWriter(RenderContext5<TextFrame> context, OutputWriter writer)
	{
		super(context, writer);
	}

	@Override
	public void render()
	{
		TextFrame textFrame = (TextFrame) this.getContext().getModel();
		textFrame.getFormat().getOffset();
		((IntPoint) this.getContext().getLocals().get("origin")).copy();
		// The parent shape must be present, because its width and height size every paragraph's
		// container below.
		PlaceholderShape parentShape = (PlaceholderShape) this.getContext().getLocals().get("parent");

		writeLiteral("\r\n\r\n");
		writeLiteral("\r\n<div");
		writeLiteral(" class=\"textframe\"");
		writeAttribute("style", MarkupHelper.pair(" style=\"", Integer.valueOf(734)), MarkupHelper.pair("\"", Integer.valueOf(775)),
				MarkupHelper.triple(MarkupHelper.pair("", Integer.valueOf(742)),
						MarkupHelper.pair(buildStyleText(textFrame), Integer.valueOf(742)), Boolean.valueOf(false)));

		writeLiteral(">\r\n");

		for (int i = 0; i < textFrame.getParagraphs().getCount(); i++)
		{
			Paragraph2 paragraph = textFrame.getParagraphs().get(i);

			// A fresh child context per paragraph keeps each paragraph's isFirst and isLast flags
			// separate. The container size comes from the parent shape, not from the frame.
			RenderContext5 paragraphContext = this.getContext().createChildContext((Paragraph3) paragraph);
			paragraphContext.getLocals().set("parent", textFrame);
			paragraphContext.getLocals().set("parentContainerSize",
					new SizeF(parentShape.getWidth(), parentShape.getHeight()));

			paragraphContext.getLocals().set("tableContent", Boolean.valueOf(false));
			paragraphContext.getLocals().set("isFirst", Boolean.valueOf(i == 0));
			// With a single paragraph, isFirst and isLast are both true. With no paragraphs, the
			// loop is skipped and only the empty div is written.
			paragraphContext.getLocals().set("isLast", Boolean.valueOf(i == textFrame.getParagraphs().getCount() - 1));

			// Each paragraph's rendered output is converted to a string, passed through
			// StyleHelper.prepareHtml, and wrapped in raw before writing.
			write(raw(StyleHelper.prepareHtml(ObjectRenderer.render(Paragraph3.class, this.renderOptions, "paragraph",
					paragraphContext).toString())));
		}

		writeLiteral("</div>");
	}
}
