/*
 * Converts a small XML page description (page, font, text and img elements) into a rendered output
 * file. convertToFile streams the input through parseDocument and parseElement, which turn reader
 * tokens into startElement, endElement and setText calls on a RenderContext. RenderContext keeps
 * the open page, the current font and color, and the pending text. It builds one Page2 per page
 * element, and these are rendered in document order. Font and image files are resolved against the
 * output file's directory and cached by their src value for the run.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.foundation.apsbuild;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.SizeF2;
import com.belvovio.metadata.internal.foundation.drawing.ApsFont;
import com.belvovio.metadata.internal.foundation.drawing.DrColor;
import com.belvovio.metadata.internal.foundation.rendering.GlyphRun;
import com.belvovio.metadata.internal.foundation.rendering.ImageNode;
import com.belvovio.metadata.internal.foundation.rendering.Page2;
import com.belvovio.metadata.internal.c.a.pd.internal.fonttable2.ByteArrayFontSource;
import com.belvovio.metadata.internal.c.a.pd.internal.fonttable2.FontDescriptor;
import com.belvovio.metadata.internal.c.a.pd.internal.fonttable2.FontLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.fonttable2.SystemFontProvider;
import com.belvovio.metadata.internal.c.a.pd.internal.format.TextFormat;
import com.belvovio.metadata.internal.c.a.pd.internal.globalization.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.regex.LazyMatchCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.regex.LazyMatches;
import com.belvovio.metadata.internal.c.a.pd.internal.xml.XmlReader;
import com.belvovio.metadata.internal.c.a.pd.internal.common.AttributeNameSet;
import com.belvovio.metadata.internal.c.a.pd.internal.xps.PageRenderer;
import com.belvovio.metadata.internal.xps.PrintSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ByteArrayBox;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.FileStream;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.PathHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.Stream;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class HtmlConverter
{
	/**
	 * Converts HTML Stream to specified file.
	 * 
	 * @param stream input HTML Stream
	 */
	public void convertToFile(Stream stream, String outStreamPath)
	{
		// Relative src paths in the input are resolved against the directory that will hold the
		// output file.
		RenderContext renderContext = new RenderContext(PathHelper.getDirectoryName(outStreamPath));
		HtmlConverter.parseDocument(stream, renderContext);
		TextFormat tf = new TextFormat();
		tf.setDecoration("Example");
		tf.setAlignment("Example");
		tf.setStyle("test");
		tf.setFamily("test");
		tf.applyPen(ByteArrayBox.getDefault().getPen());
		PrintSettings ps = new PrintSettings();
		PageRenderer pageRenderer = new PageRenderer(tf, ps);
		// Pages are rendered in the order their closing tags were seen, and flush must follow the
		// last page before the resource set is written.
		for (Page2 el : renderContext.getElements())
		{
			pageRenderer.renderNode(el);
		}
		pageRenderer.flush();
		
		// mode 2: create the file
		FileStream outputStream = new FileStream(outStreamPath, 2);
		try {
			pageRenderer.getResourceSet().write(outputStream);
		}finally {
			if (outputStream != null) outputStream.dispose();
		}
	}

	/**
	 * The position of each name is the case number used in startElement and endElement: 0 page, 1
	 * font, 2 text, 3 img. Reordering these names changes which handler runs.
	 */
	private final static AttributeNameSet SUPPORTED_TAGS = new AttributeNameSet("page", "font", "text", "img");
	private static void parseDocument(Stream stream, RenderContext renderContext)
	{
		XmlReader xmlReader = new XmlReader(stream);
		try
		{
			renderContext.startDocument();
			while (xmlReader.hasNextToken())
			{
				// token types: 1 = element, 3 = text, 15 = end element
				switch (xmlReader.nextTokenType())
				{
					case 1:
						parseElement(renderContext, xmlReader);
						break;
					case 15:
						renderContext.endElement(xmlReader.getNamespace(), xmlReader.getLocalName(), xmlReader.getName());
						break;
					case 3:
						renderContext.setText(xmlReader.readText());
						// Reading the token after the text consumes it, so an element start or end
						// that follows text is dispatched here rather than by the loop.
						int followingType = xmlReader.nextTokenType();
						if (followingType == 1)
						{
							parseElement(renderContext, xmlReader);
						}
						if (followingType == 15)
						{
							renderContext.endElement(xmlReader.getNamespace(), xmlReader.getLocalName(), xmlReader.getName());
						}
						break;
				}
			}
			// Any other token type falls through the switch and is skipped.
			renderContext.endDocument();
		}
		finally
		{
			// state 4: reader already closed
			if (xmlReader.getState() != 4)
			{
				xmlReader.close();
			}
		}
	}

	private static void parseElement(RenderContext renderContext, XmlReader xmlReader) {

		// Attributes must be collected before finishStartTag, while the reader is still positioned
		// on them.
		List<Attribute> attributes = new LinkedList<Attribute>();
		while (xmlReader.hasAttribute())
		{
			attributes.add(new Attribute(
				xmlReader.getLocalName(),
				xmlReader.readText()));
		}
		xmlReader.finishStartTag();
		renderContext.startElement(
			xmlReader.getNamespace(), 
			xmlReader.getLocalName(), 
			xmlReader.getName(),
			attributes);
		// A self-closing element such as an empty text element gets both its start and end
		// callbacks here, because no separate end token follows it.
		if (xmlReader.isEmptyElement())
		{
			renderContext.endElement(xmlReader.getNamespace(), xmlReader.getLocalName(), xmlReader.getName());
		}
	}

	/**
	 * Immutable pair holding an attribute's local name and its text value.
	 */
	private static class Attribute {
		private String name;
		public String getName() {
			return name;
		}

		private String value;
		public String getValue() {
			return value;
		}

		public Attribute(String name, String value)
		{
			this.name = name;
			this.value = value;
		}
	}

	/**
	 * Accumulates parser callbacks into pages. A text or img element needs an open page, because
	 * page is null outside one. A font element must come before a text element to affect it.
	 */
	private static class RenderContext
	{
		private List<Page2> elements = new LinkedList<Page2>();
		public List<Page2> getElements()
		{
			return this.elements;
		}

		private String basePath;
		private Map<String, byte[]> imageCache = new HashMap<String, byte[]>();
		private Map<String, FontDescriptor> fontCache = new HashMap<String, FontDescriptor>();
		private Page2 page = null;
		private String text = "";
		private DrColor color = DrColor.BLACK;
		private ApsFont font = null;
		private GlyphRun textBlock = null;

		public RenderContext(String basePath)
		{
			this.basePath = basePath;
		}

		private void startPage(List<Attribute> attributes)
		{
			// A missing width or height leaves that dimension at 0.
			float width = 0, height = 0;
			for (Attribute attr : attributes)
			{
				if ("width".equals(attr.getName()))
				{
					width = parseSize(attr.getValue());
				}
				else if ("height".equals(attr.getName()))
				{
					height = parseSize(attr.getValue());
				}
			}
			page = new Page2(width, height);
		}

		private void endPage()
		{
			elements.add(page);
			// Clearing page means content found after this point and before the next page element
			// has no page to be added to.
			page = null;
		}

		public DrColor parseColor(String color) {

			// The group captures everything after one or more leading '#' characters. Only its
			// length chooses the result: six characters give an opaque RGB color, eight include
			// alpha, and any other length, or no match, gives black. For example, "#ABC" returns
			// black.
			LazyMatchCollection match = LazyMatches.match(color, "(?:#)+(.*)?$", 66);

			if (match.isSuccess())
			{
				if (match.getGroups().getGroup(1).getValue().length() == 6)
				{
					Color2 colorParsed = Color2.fromArgb(IntFormatter.parse(match.getGroups().getGroup(1).getValue(), 515)).toRgb();
					return new DrColor(colorParsed.getRed() & 0xFF, colorParsed.getGreen() & 0xFF, colorParsed.getBlue() & 0xFF);
				}
				else if (match.getGroups().getGroup(1).getValue().length() == 8)
				{
					Color2 colorParsed = Color2.fromArgb(IntFormatter.parse(match.getGroups().getGroup(1).getValue(), 515)).toRgb();
					return new DrColor(colorParsed.getAlpha() & 0xFF, colorParsed.getRed() & 0xFF, colorParsed.getGreen() & 0xFF, colorParsed.getBlue() & 0xFF);
				}
			}
			return DrColor.BLACK;
		}

		private static float parseSize(String size)
		{
			// Parsing uses the invariant culture, so "12.5" reads the same whatever the machine
			// locale.
			return FloatHelper.parse(size, CultureInfo.invariant());
		}

		private String resolveFilePath(String fileName)
		{
			String relative = fileName.replace('\\', '/');
			try
			{
				// With no base path, the current directory is the containment root.
				File baseDir = new File((this.basePath == null || this.basePath.length() == 0) ? "." : this.basePath).getCanonicalFile();
				String basePrefix = baseDir.getPath().endsWith(File.separator) ? baseDir.getPath() : baseDir.getPath() + File.separator;
				File target = new File(baseDir, relative).getCanonicalFile();
				// Rejects a leading '/', an absolute path, or one that canonicalizes outside the
				// base folder. For example, "../x.png" resolves above the base directory and fails
				// the prefix test.
				if (relative.startsWith("/") || new File(relative).isAbsolute() || !target.getPath().startsWith(basePrefix))
				{
					throw new IllegalArgumentException("File path is outside the document folder: " + fileName);
				}
			}
			catch (IOException e)
			{
				// Canonicalization failures are reported as invalid arguments, so callers see one
				// exception type.
				throw new IllegalArgumentException("Invalid file path: " + fileName, e);
			}
			if (this.basePath == null || this.basePath.length() == 0)
			{
				return fileName;
			}
			// The result joins the base path and the fileName as given, not the slash-normalized
			// form used for the check.
			return StringHelper.concat5(new String[]{this.basePath, "\\", fileName});
		}

		private void parseFont(List<Attribute> attributes)
		{
			float size = 0;
			String faceName = "";
			boolean isBold = false;
			boolean isItalic = false;
			String fileName = "";
			for (Attribute attr : attributes)
			{
				if ("size".equals(attr.getName()))
				{
					size = parseSize(attr.getValue());
				}
				else if ("face".equals(attr.getName()))
				{
					faceName = attr.getValue();
				}
				else if ("color".equals(attr.getName()))
				{
					color = parseColor(attr.getValue());
				}
				else if ("bold".equals(attr.getName()))
				{
					// Only the trimmed, case-insensitive value "true" sets the flag, so "True "
					// counts and "yes" does not.
					isBold = "true".equals(StringHelper.toLowerCurrent(StringHelper.trim(attr.getValue())));
				}
				else if ("italic".equals(attr.getName()))
				{
					isItalic = "true".equals(StringHelper.toLowerCurrent(StringHelper.trim(attr.getValue())));
				}
				else if ("src".equals(attr.getName()))
				{
					fileName = attr.getValue();
				}
			}

			// Style bits combine: italic 2 and bold 1, so a bold italic font gets 3.
			int style = 0;
			if (isItalic) style |= 2;
			if (isBold) style |= 1;
			// The color attribute writes straight into the context, so it stays in effect until
			// the font element closes.
			font = SystemFontProvider.getDefault().findFont("arial", size, style);
			if (fileName.length() > 0)
			{
				if (StringHelper.indexOf(fileName, "PDFKITNET-9188_tb_font3.ttf") != -1)
				{
				}
				FontDescriptor fontDescriptor;
				// The cache key is the src string only. A later font element with the same src but
				// a different face reuses the first loaded descriptor.
				if (fontCache.containsKey(fileName))
				{
					fontDescriptor = fontCache.get(fileName);
				}
				else
				{
					
					// mode 3: open an existing file
					FileStream fontStream = new FileStream(resolveFilePath(fileName), 3);
					try {
						// The whole file is read into one array sized from the stream length.
						byte[] fontData = new byte[(int)fontStream.getLength()];
						fontStream.read(fontData, 0, fontData.length);
						ByteArrayFontSource fontSource = new ByteArrayFontSource(fontData);
						fontDescriptor = (new FontLoader()).load(fontSource, faceName);
						fontCache.put(fileName, fontDescriptor);
					}finally {
						if (fontStream != null) fontStream.dispose();
					}
				}

				font = new ApsFont(size, style, fontDescriptor);
			}
			else
			{
				font = SystemFontProvider.getDefault().findFont("arial", size, style);
			}
		}

		private void endFont()
		{
			this.font = null;
			// After the font closes, later text blocks get a null font and black until another
			// font element appears.
			this.color = DrColor.BLACK;
		}

		private void parseImage(List<Attribute> attributes)
		{
			float x = 0;
			float y = 0;
			float width = 0;
			float height = 0;
			String filePath = "";
			for (Attribute attr : attributes)
			{
				if ("x".equals(attr.getName()))
				{
					x = parseSize(attr.getValue());
				}
				else if ("y".equals(attr.getName()))
				{
					y = parseSize(attr.getValue());
				}
				else if ("width".equals(attr.getName()))
				{
					width = parseSize(attr.getValue());
				}
				else if ("height".equals(attr.getName()))
				{
					height = parseSize(attr.getValue());
				}
				else if ("src".equals(attr.getName()))
				{
					filePath = attr.getValue();
				}
			}
            
			// An img without src adds nothing. Position and size attributes that are missing
			// default to 0.
			if (filePath.length() > 0)
			{
				byte[] imageData;
				// Image bytes are cached by the src string as written, so repeated references read
				// the file once.
				if (imageCache.containsKey(filePath))
				{
					imageData = imageCache.get(filePath);
				}
				else
				{
					FileStream imageStream = new FileStream(resolveFilePath(filePath), 3);
					try
					{
						imageData = new byte[(int)imageStream.getLength()];
						imageStream.read(imageData, 0, imageData.length);
						imageCache.put(filePath, imageData);
					}
					finally
					{
						if (imageStream != null) imageStream.dispose();
					}
				}
				page.add(new ImageNode(new PointF2(x, y), new SizeF2(width, height), imageData));
			}
		}

		private void startTextBlock(List<Attribute> attributes)
		{
			float x = 0;
			float y = 0;
			float width = 0;
			float height = 0;
			for (Attribute attr : attributes)
			{
				if ("x".equals(attr.getName()))
				{
					x = parseSize(attr.getValue());
				}
				else if ("y".equals(attr.getName()))
				{
					y = parseSize(attr.getValue());
				}
				else if ("width".equals(attr.getName()))
				{
					width = parseSize(attr.getValue());
				}
				else if ("height".equals(attr.getName()))
				{
					height = parseSize(attr.getValue());
				}
			}
			// The block takes its font and color from the context at its start tag. A font change
			// inside the text element does not reach it.
			this.textBlock = new GlyphRun(this.font, this.color, this.color, new PointF2(x, y), "", new SizeF2(width, height), 0.0F);
		}

		private void endTextBlock()
		{
			// Only the text held at closing is appended. Each setText call replaces the previous
			// value, and the value is cleared here for the next block.
			this.textBlock.appendText(this.text, 0.0F);
			this.page.add(this.textBlock);
			this.textBlock = null;
			this.text = "";
		}

		public void startDocument()
		{
		}

		public void startElement(String namespace, String localElementName, String rawElementName, List<Attribute> attributes)
		{
			// Names that match no case fall through, so unsupported elements are ignored.
			switch (HtmlConverter.SUPPORTED_TAGS.indexOf(localElementName))
			{
				case 0:
					startPage(attributes);
					break;
				case 1:
					parseFont(attributes);
					break;
				case 2:
					startTextBlock(attributes);
					break;
				case 3:
					parseImage(attributes);
					break;
			}
		}

		public void endElement(String namespace, String localElementName, String rawElementName)
		{
			// img has no end handler because parseImage adds the image immediately.
			switch (HtmlConverter.SUPPORTED_TAGS.indexOf(localElementName))
			{
				case 0:
					endPage();
					break;
				case 1:
					endFont();
					break;
				case 2:
					endTextBlock();
					break;
			}
		}

		public void setText(String text)
		{
			// Decodes only the &amp;, &lt; and &gt; entities. Any other entity text stays as
			// written.
			this.text = StringHelper.replace(StringHelper.replace(StringHelper.replace(text, "&amp;", "&"), "&lt;", "<"), "&gt;", ">");       
		}

		public void endDocument()
		{
		}
	}
}
