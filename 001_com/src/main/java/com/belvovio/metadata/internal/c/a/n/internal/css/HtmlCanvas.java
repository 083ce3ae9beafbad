/*
 * Writes pages, paragraphs, styled text spans, links and images as an XHTML document through a
 * MarkupBuilder. The constructor creates a FileResourceWriter at the context's file path and saves
 * a "style.css" resource that backs a FontFaceCollection. It then points a StyledMarkupWriter,
 * which shares that collection, at either a new HTML resource or the context's own stream. The
 * first startPage writes the document preamble and opens the body, and each page is a div that
 * endPage closes. drawText registers each font face before writing its span, and finish or dispose
 * releases the font faces first and then closes the writer.
 */
package com.belvovio.metadata.internal.c.a.n.internal.css;

import com.belvovio.metadata.internal.c.a.n.internal.drawing.Color2;
import com.belvovio.metadata.internal.c.a.n.internal.common.Triple;
import com.belvovio.metadata.internal.c.a.n.internal.common.ProgressCallback;
import com.belvovio.metadata.internal.c.a.n.internal.common.SlideFrame;
import com.belvovio.metadata.internal.c.a.n.internal.fonts.FontFaceInfo;
import com.belvovio.metadata.internal.c.a.n.internal.markup.ImageTypeDetector;
import com.belvovio.metadata.internal.c.a.n.internal.markup.MarkupBuilder;
import com.belvovio.metadata.internal.c.a.n.internal.markup.MarkupUtils;
import com.belvovio.metadata.internal.c.a.n.internal.markup.MarkupWriter;
import com.belvovio.metadata.internal.c.a.n.internal.markup.StyledMarkupWriter;
import com.belvovio.metadata.internal.c.a.n.internal.fontface.FontFaceCollection;
import com.belvovio.metadata.internal.c.a.n.internal.fontface.FontStretch;
import com.belvovio.metadata.internal.c.a.n.internal.fontface.FontStyle;
import com.belvovio.metadata.internal.c.a.n.internal.fontface.FontWeight;
import com.belvovio.metadata.internal.c.a.n.internal.arrays2.GcHelper;
import com.belvovio.metadata.internal.c.a.n.internal.arrays2.Disposable;
import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.c.a.n.internal.io.PathHelper;
import com.belvovio.metadata.internal.fixed2float.AbsFunction;
import com.belvovio.metadata.internal.xhtml.internal.html.HtmlResource;
import com.belvovio.metadata.internal.xhtml.internal.html.FileResourceWriter;
import com.belvovio.metadata.internal.xhtml.internal.html.ImageResource;
import com.belvovio.metadata.internal.xhtml.internal.html.StyleSheetResource;
import com.belvovio.metadata.internal.c.a.n.internal.output.OutputTarget;

import java.io.FileNotFoundException;
import java.io.IOException;

public class HtmlCanvas implements Disposable, AbsFunction
{

	static final String DTD_SYSTEM_ID = "http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd";
	static final String DTD_PUBLIC_ID = "-//W3C//DTD XHTML 1.0 Transitional//EN";
	static final String XHTML_NAMESPACE = "http://www.w3.org/1999/xhtml";
	/**
	 * Reads the image bytes in drawImage to get a content type and an expected length for the
	 * saved image resource.
	 */
	private final ImageTypeDetector textDecoder;
	/**
	 * Counts pages from 1; it is incremented before progress is reported, so the first page
	 * reports as page 1.
	 */
	private int pageIndex;
	private final String documentName;
	private final String baseUri;
	private ProgressCallback progressListener;
	private final MarkupBuilder markupBuilder;
	private final FileResourceWriter documentWriter;
	private MarkupWriter markupWriter;
	/**
	 * Stays true only until the first startPage, so the doctype, head and body opening are written
	 * once per document.
	 */
	private boolean firstPage;
	/**
	 * Shared with the StyledMarkupWriter built below; releaseFontFaces sets it to null, so a
	 * second release does nothing.
	 */
	private FontFaceCollection fontFaces;

	public HtmlCanvas(HtmlContext context) throws FileNotFoundException
	{
		this(context, null);
	}

	public HtmlCanvas(HtmlContext context, ProgressCallback progressListener) throws FileNotFoundException
	{
		pageIndex = 0;
		documentName = PathHelper.getFileName(context.getFilePath());
		baseUri = context.getBaseUri();
		textDecoder = new ImageTypeDetector();
		this.progressListener = progressListener;
		documentWriter = new FileResourceWriter(context.getFilePath(), false);
		StyleSheetResource styleSheet = new StyleSheetResource();
		styleSheet.setName("style.css");
		// The stylesheet is saved before its stream, URI and source are read for the font-face
		// collection.
		documentWriter.saveResource(styleSheet);
		fontFaces = new FontFaceCollection(styleSheet.getStream(), context.getFileResolver(), styleSheet.getUri());
		fontFaces.setSource(styleSheet.getSource());
		// With no caller stream, markup goes to a new HTML resource named after the output file
		// name, and that resource decides whether the stream is closed. Otherwise the caller's
		// stream is used with the context's close flag.
		if (context.getOutput() == null)
		{
			HtmlResource header = new HtmlResource();
			header.setName(documentName);
			documentWriter.saveResource(header);
			OutputTarget target = new OutputTarget(header.getStream());
			target.setCloseStream(header.isCloseStream());
			markupWriter = new StyledMarkupWriter(target, fontFaces);
		}
		else
		{
			OutputTarget target = new OutputTarget(context.getOutput());
			target.setCloseStream(context.isCloseStream());
			markupWriter = new StyledMarkupWriter(target, fontFaces);
		}
		markupBuilder = new MarkupBuilder(markupWriter);
		firstPage = true;
	}

	@Override
	public final void startPage(float w, float h)
	{
		pageIndex += 1;
		// A second argument of 0 makes reportProgress send a total of 50 for the started page.
		reportProgress(pageIndex, 0);
		if (firstPage)
		{
			markupBuilder.writeDocType("html", DTD_PUBLIC_ID, DTD_SYSTEM_ID, null);
			markupBuilder.startHtml("http://www.w3.org/1999/xhtml", false).startHead();
			// The charset in the meta tag comes from the builder's settings, so a charset named
			// UTF-8 yields "text/html;charset=UTF-8".
			markupBuilder.startElement(24).attribute(39, "content-type").attribute(40, StringUtils.format("text/html;charset={0}", markupBuilder.getSettings().getCharsetName())).endElement();
			markupBuilder.startBase(baseUri).endElement().startBody();
			firstPage = false;
		}
		// The div opened here stays open for the page's content until endPage closes it.
		markupBuilder.startDiv().startStyle().style(43, "relative").style(33, MarkupUtils.toCss(w)).style(18, "100%").endStyle();
	}

	@Override
	public final void endPage()
	{
		markupBuilder.endElement();
		// A second argument of 1 makes reportProgress send a total of 100, marking the page done.
		reportProgress(pageIndex, 1);
	}

	@Override
	public final void startParagraph(float marginLeft, float marginRight, float indent)
	{
		markupBuilder.startParagraph().startStyle().style(32, MarkupUtils.toCss(marginLeft)).style(29, "0").style(44, "justify")
				.style(33, MarkupUtils.toCss(marginRight));
		// Only a strictly positive indent adds a style, so a zero or negative indent writes
		// nothing.
		if (indent > 0.0F)
			markupBuilder.style(27, MarkupUtils.toCss(indent));
		markupBuilder.endStyle();
	}

	@Override
	public final void endParagraph()
	{
		markupBuilder.endElement();
	}

	@Override
	public final void endLine()
	{
	}

	@Override
	public final void setDefaultFontSize(float fontDefaultSize)
	{
	}

	// Adds an @font-face rule for the font unless the same face is already registered.
	private void addFontFace(FontFaceInfo descriptor)
	{
		String url = PathHelper.getFileName(descriptor.getFontFileName());
		// Bit 2 of the descriptor value selects italic and bit 1 selects bold, so a value of 3
		// gives a bold italic face; stretch is always normal.
		FontStyle style = (descriptor.getAscent() & 2) != 0 ?
				FontStyle.ITALIC :
				FontStyle.NORMAL;
		FontWeight weight = (descriptor.getAscent() & 1) != 0 ?
				FontWeight.BOLD :
				FontWeight.NORMAL;
		FontStretch stretch = FontStretch.NORMAL;
		// The duplicate check keys on family, file name, style, weight and stretch. The source URL
		// uses the full font path, while registration uses only the file name.
		if (!fontFaces.containsFontFace(descriptor.getFamilyName(), url, style, weight, stretch))
		{
			fontFaces.addFontFaceSources(descriptor.getFamilyName(), null, null, StringUtils.format("url('{0}')", PathHelper.getFullPath(descriptor.getFontFileName())), style, weight, stretch);
			fontFaces.registerFontFace(descriptor.getFamilyName(), url, style, stretch, weight);
		}
	}

	@Override
	public final void drawText(FontFaceInfo descriptor, String text, float ascent, int lineAscent, Color2 color, float lineHeight, String techName)
	{
		// Registering first ensures the face is in the shared collection before a span that uses
		// the family is written.
		addFontFace(descriptor);
		markupBuilder.startSpan();
		markupBuilder.startStyle().style(13, MarkupUtils.toCss(ascent)).style(12, StringUtils.concat20(new String[]{"\"", descriptor.getFamilyName(), "\""})).style(11, MarkupUtils.toCss(color.getColor().toArgb())).style(30, MarkupUtils.toCss(lineHeight));
		// Bits of lineAscent add weight and style: 1 adds bold, 2 adds italic and 3 adds both.
		if ((lineAscent & 1) == 1)
			markupBuilder.style(15, "bold");
		if ((lineAscent & 2) == 2)
			markupBuilder.style(14, "italic");
		// The span is closed at once, so each call leaves the builder at the same nesting depth it
		// started with.
		markupBuilder.endStyle().text(techName).endElement();
	}

	@Override
	public final void drawLinkedText(FontFaceInfo descriptor, String text, float ascent, int lineAscent, Color2 color, String techName, String link)
	{
		// The link element wraps exactly one span, written with a line height of 0 and closed
		// right after.
		markupBuilder.startLink(link);
		drawText(descriptor, text, ascent, lineAscent, color, 0.0F, techName);
		markupBuilder.endElement();
	}

	@Override
	public final void drawImage(float x, float y, SlideFrame rasterImage, String label)
	{
		try
		{
			// This one-element array is an out parameter through which detectType returns the
			// expected byte length.
			int expectedLength[] = new int[]{0};

			String contentType = textDecoder.detectType(rasterImage.getImageData(), 0, expectedLength);

			ImageResource imageWriter = new ImageResource();
			imageWriter.setName(contentType);
			imageWriter.setLength(expectedLength[0]);
			documentWriter.saveResource(imageWriter);
			// All image bytes are written and committed before the resource URI is used in the
			// image element.
			imageWriter.getStream().write(rasterImage.getImageData(), 0, rasterImage.getImageData().length);
			imageWriter.commit();
			markupBuilder.image(imageWriter.getUri(), rasterImage.getRenderOptions().getFormat(), x, y).endElement();
		}
		catch (IOException e)
		{
			// The IOException is rethrown unchecked because this method declares no checked
			// exceptions.
			throw new RuntimeException(e);
		}
	}

	private void closeWriters()
	{
		// The null check makes closing run once; it closes two open elements and then the writer.
		if (markupWriter != null)
		{
			markupBuilder.endElement().endElement();
			markupWriter.close();
			markupWriter = null;
		}
	}

	private void releaseFontFaces()
	{
		if (fontFaces != null)
		{
			fontFaces.release();
			fontFaces = null;
		}
	}

	public final void finish()
	{
		// Font faces are released before the writers are closed.
		releaseFontFaces();
		closeWriters();
	}

	protected void release(boolean disposing)
	{
		// release(false) does nothing; only the disposing path calls finish.
		if (disposing)
			finish();
	}

	@Override
	public final void dispose()
	{
		release(true);
		GcHelper.suppressFinalize(this);
	}

	// Reports 50 when a page starts and 100 when it ends.
	private void reportProgress(int pageNumber, int param)
	{
		if (progressListener == null)
			return;
		// The report carries the page number, a total of 50 or 100, and the raw flag.
		int total = param == 0 ? 50 : 100;
		progressListener.report(new Triple(pageNumber, total, param));
	}
}
