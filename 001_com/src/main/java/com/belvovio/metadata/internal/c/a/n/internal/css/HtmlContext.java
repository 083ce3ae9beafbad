/*
 * Holds the settings for HTML output, mostly copied from a LayoutOptions in the main constructor,
 * and lazily builds the resource writers and the content renderer. The page, text and image
 * writers come from resolve: mode 1 gives the shared FileResourceWriter, mode 2 the shared
 * EmbeddedResourceWriter and any other mode Canvas2.DEFAULT. Each concrete writer is created once
 * and then reused. getWriter picks the embedded writer when there is neither a file path nor a
 * FileStream2 output. The renderer is chosen on first use from the headings, meta and output-mode
 * settings.
 */
package com.belvovio.metadata.internal.c.a.n.internal.css;

import com.belvovio.metadata.internal.c.a.n.internal.common.ProgressCallback;
import com.belvovio.metadata.internal.arrays2.StringUtils;
import com.belvovio.metadata.internal.c.a.n.internal.checks.ArgumentGuard;
import com.belvovio.metadata.internal.c.a.n.internal.io.FileStream2;
import com.belvovio.metadata.internal.c.a.n.internal.io.PathHelper;
import com.belvovio.metadata.internal.c.a.n.internal.runtime.Arithmetic;
import com.belvovio.metadata.internal.xhtml.internal.html.BitOrFunction;
import com.belvovio.metadata.internal.xhtml.internal.html.Canvas2;
import com.belvovio.metadata.internal.xhtml.internal.html.RasterImage2;
import com.belvovio.metadata.internal.xhtml.internal.html.EmbeddedResourceWriter;
import com.belvovio.metadata.internal.xhtml.internal.html.FileResolver;
import com.belvovio.metadata.internal.xhtml.internal.html.FileResourceWriter;
import com.belvovio.metadata.internal.xhtml.internal.html.PageResourceWriter;
import com.belvovio.metadata.internal.xhtml.internal.html.TextResourceWriter;
import com.belvovio.metadata.internal.xhtml.internal.html.ImageResourceWriter;
import com.belvovio.metadata.internal.c.a.n.internal.markup.MarkupUtils;
import com.belvovio.metadata.internal.c.a.n.internal.render.ContentRenderer;
import com.belvovio.metadata.internal.c.a.n.internal.render.FlowContentRenderer;
import com.belvovio.metadata.internal.c.a.n.internal.render.SimpleContentRenderer;
import com.belvovio.metadata.internal.c.a.n.system.collections.Generic.List;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

public class HtmlContext
{
	private boolean enabled = true;
	private List<String> classNames;
	private Map<Integer, Integer> glyphMap;
	private int depth;
	private OutputStream output;
	private boolean appending;
	private String filePath;
	private boolean closeStream;
	private String baseUri;
	private boolean embedImages;
	private boolean embedFonts;
	private String cssFile;
	private ProgressCallback resourceSet;
	private int textMode;
	private int imageMode;
	private int imageQuality;
	private PageResourceWriter pageWriter;
	private TextResourceWriter textWriter;
	private ImageResourceWriter imageWriter;
	private BitOrFunction writer;
	private int outputMode;
	private EmbeddedResourceWriter cssWriter;
	private FileResourceWriter documentWriter;
	private boolean compact;
	private int currentId;
	private boolean writeBom;
	private boolean useXhtml;
	private boolean exportFonts;
	private boolean emitComments;
	private boolean emitMeta;
	private boolean emitScripts;
	private RasterImage2 rasterImage;
	private boolean showHidden;
	private int fontSize;
	private boolean breakLines;
	private boolean useHeadings;
	private int lineSpacing;
	private FileResolver fileResolver;
	private boolean useTables;
	private String title;
	/**
	 * This field is cached by getRenderer; setting it to null makes the next getRenderer call
	 * choose again.
	 */
	public ContentRenderer renderer;
	private boolean flushed;

	/**
	 * Only the id and stream are set here; every other field keeps its default, with enabled true
	 * and the rest false, zero or null.
	 */
	HtmlContext(int nodeId, OutputStream stream)
	{
		setCurrentId(nodeId);
		setOutput(stream);
	}

	HtmlContext(int nodeId, File file) throws FileNotFoundException
	{
		// The path is made absolute and passed through preparePath before FileOutputStream opens
		// it; FileOutputStream truncates an existing file and throws FileNotFoundException if the
		// file cannot be opened.
		this(nodeId, new FileOutputStream(MarkupUtils.preparePath(PathHelper.getFullPath(file.getAbsolutePath()))));
	}

	public HtmlContext(LayoutOptions options, OutputStream stream, String filePath)
	{
		// Options are validated before any value is read from them.
		options.validate();
		// The output and base URI set here are replaced below by the stream argument and an empty
		// string, so those later values are the ones kept. Likewise, the id ends up as
		// options.getCurrentId().
		setOutput(options.getOutputStream());
		setCurrentId(options.getStartId());
		setCurrentId(options.getCurrentId());
		setBaseUri(options.getBaseUri());
		setEmitScripts(options.isEmitScripts());
		setFontSize(options.getFontSize());
		setEmbedFonts(options.isEmbedFonts());
		// The raster image goes through a null-rejecting setter, so options without a raster image
		// stop construction here.
		setRasterImage(options.getRasterImage());
		setUseTables(options.isUseTables());

		setOutput(stream);
		setFilePath(filePath);
		setBaseUri(StringUtils.Empty);
		setAppending(options.isAppending());
		setShowHidden(options.isShowHidden());
		setTextMode(options.getTextMode());
		setEmitComments(options.isEmitComments());
		setBreakLines(options.isBreakLines());
		setEmbedImages(options.isEmbedImages());
		setEmitMeta(options.isEmitMeta());
		setUseHeadings(options.isUseHeadings());
		setImageMode(options.getImageMode());
		setCurrentId(options.getCurrentId());
		setLineSpacing(options.getLineSpacing());
		setTitle(options.getTitle());
		setCssFile(options.getCssFile());
		setResourceSet(options.getResourceSet());
		setOutputMode(options.getOutputMode());
		setCompact(options.isCompact());
		setUseXhtml(options.isUseXhtml());

		// The BOM flag and stream closing are always turned on here; the File constructor then
		// turns closing off.
		setWriteBom(true);
		setCloseStream(true);
		// Writers are taken from options as they are; the getters below may replace them depending
		// on the mode.
		pageWriter = options.getPageWriter();
		textWriter = options.getTextWriter();
		imageWriter = options.getImageWriter();
		writer = options.getWriter();

	}

	public HtmlContext(LayoutOptions options, OutputStream stream)
	{
		this(options, stream, StringUtils.Empty);
	}

	public HtmlContext(LayoutOptions options, File file)
	{
		// With a null stream, getOutput returns null, which makes HtmlCanvas write markup into its
		// own HTML resource instead.
		this(options, null, file.getPath());
		closeStream = false;
	}

	public HtmlContext(LayoutOptions options, String filePath)
	{
		// The string is wrapped in a File, so this path leads to the same null-stream, no-close
		// setup.
		this(options, new File(filePath));
	}

	public final Map<Integer, Integer> getGlyphMap()
	{
		// The map is created on first access and the same instance is returned afterwards; setting
		// null makes the next call create a fresh empty map.
		Map map = glyphMap;
		if (map == null)
		{
			map = new HashMap<Integer, Integer>();
			glyphMap = map;
		}
		return map;
	}

	public final void setGlyphMap(Map<Integer, Integer> value)
	{
		glyphMap = value;
	}

	public final boolean isEnabled()
	{
		return enabled;
	}

	public final void setEnabled(boolean value)
	{
		enabled = value;
	}

	public final List<String> getClassNames()
	{
		// The list is created lazily, just as the glyph map is.
		List list = classNames;
		if (list == null)
		{
			list = new List<String>();
			classNames = list;
		}
		return list;
	}

	public final void setClassNames(List<String> value)
	{
		classNames = value;
	}

	public final int getDepth()
	{
		return depth;
	}

	public final void setDepth(int value)
	{
		depth = value;
	}

	public final OutputStream getOutput()
	{
		return output;
	}

	private void setOutput(OutputStream value)
	{
		output = value;
	}

	public final boolean isAppending()
	{
		return appending;
	}

	public final void setAppending(boolean value)
	{
		appending = value;
	}

	public final boolean isCloseStream()
	{
		return closeStream;
	}

	private void setCloseStream(boolean value)
	{
		closeStream = value;
	}

	public final String getFilePath()
	{
		return filePath;
	}

	private void setFilePath(String value)
	{
		filePath = value;
	}

	public final String getBaseUri()
	{
		return baseUri;
	}

	public final void setBaseUri(String value)
	{
		baseUri = value;
	}

	public final boolean isEmbedImages()
	{
		return embedImages;
	}

	public final void setEmbedImages(boolean value)
	{
		embedImages = value;
	}

	public final boolean isEmbedFonts()
	{
		return embedFonts;
	}

	public final void setEmbedFonts(boolean value)
	{
		embedFonts = value;
	}

	public final String getCssFile()
	{
		return cssFile;
	}

	public final void setCssFile(String value)
	{
		cssFile = value;
	}

	public final ProgressCallback getResourceSet()
	{
		return resourceSet;
	}

	public final void setResourceSet(ProgressCallback value)
	{
		resourceSet = value;
	}

	public final int getTextMode()
	{
		return textMode;
	}

	private void setTextMode(int value)
	{
		textMode = value;
	}

	public final int getOutputMode()
	{
		return outputMode;
	}

	private void setOutputMode(int value)
	{
		outputMode = value;
	}

	public final int getImageMode()
	{
		return imageMode;
	}

	private void setImageMode(int value)
	{
		imageMode = value;
	}

	public final int getImageQuality()
	{
		return imageQuality;
	}

	public final void setImageQuality(int value)
	{
		imageQuality = value;
	}

	public final PageResourceWriter getPageWriter()
	{
		// A cached writer is kept only when it is non-null and the mode is 1; any other mode
		// re-resolves on each call. For example, mode 2 returns the same shared
		// EmbeddedResourceWriter every time.
		if (pageWriter == null || getOutputMode() != 1)
			pageWriter = resolve(PageResourceWriter.class, getOutputMode());
		return pageWriter;
	}

	public final TextResourceWriter getTextWriter()
	{
		// This follows the page-writer rule, keyed on the text mode.
		if (textWriter == null || getTextMode() != 1)
			textWriter = resolve(TextResourceWriter.class, getTextMode());
		return textWriter;
	}

	public final ImageResourceWriter getImageWriter()
	{
		// This follows the page-writer rule, keyed on the image mode.
		if (imageWriter == null || getImageMode() != 1)
			imageWriter = resolve(ImageResourceWriter.class, getImageMode());
		return imageWriter;
	}
	
	public final BitOrFunction getWriter()
	{
		if (writer == null)
		{
			// An empty or null file path with a plain stream gives the embedded writer; a path
			// such as "out.html", or a FileStream2 output, gives the file writer. The choice is
			// made once and cached.
			if (StringUtils.isNullOrEmpty(getFilePath()) && !Arithmetic.isInstanceOf(getOutput(), FileStream2.class))
				writer = createCssWriter();
			else
				writer = createDocumentWriter();
		}
		return writer;
	}

	public final boolean isCompact()
	{
		return compact;
	}

	public final void setCompact(boolean value)
	{
		compact = value;
	}

	public final int getCurrentId()
	{
		return currentId;
	}

	private void setCurrentId(int value)
	{
		currentId = value;
	}

	public final boolean isWriteBom()
	{
		return writeBom;
	}

	public final void setWriteBom(boolean value)
	{
		writeBom = value;
	}

	public final boolean isUseXhtml()
	{
		return useXhtml;
	}

	public final void setUseXhtml(boolean value)
	{
		useXhtml = value;
	}

	public final boolean isExportFonts()
	{
		return exportFonts;
	}

	public final void setExportFonts(boolean value)
	{
		exportFonts = value;
	}

	public final boolean isEmitComments()
	{
		return emitComments;
	}

	public final void setEmitComments(boolean value)
	{
		emitComments = value;
	}

	public final boolean isEmitMeta()
	{
		return emitMeta;
	}

	public final void setEmitMeta(boolean value)
	{
		emitMeta = value;
	}

	public final boolean isEmitScripts()
	{
		return emitScripts;
	}

	public final void setEmitScripts(boolean value)
	{
		emitScripts = value;
	}

	public final RasterImage2 getRasterImage()
	{
		return rasterImage;
	}

	public final void setRasterImage(RasterImage2 value)
	{
		ArgumentGuard.notNull(value, "value");
		rasterImage = value;
	}

	public final boolean isShowHidden()
	{
		return showHidden;
	}

	public final void setShowHidden(boolean value)
	{
		showHidden = value;
	}

	public final int getFontSize()
	{
		return fontSize;
	}

	public final void setFontSize(int value)
	{
		fontSize = value;
	}

	public final boolean isBreakLines()
	{
		return breakLines;
	}

	public final void setBreakLines(boolean value)
	{
		breakLines = value;
	}

	public final boolean isUseHeadings()
	{
		return useHeadings;
	}

	public final void setUseHeadings(boolean value)
	{
		useHeadings = value;
	}

	public final int getLineSpacing()
	{
		return lineSpacing;
	}

	public final void setLineSpacing(int value)
	{
		lineSpacing = value;
	}

	public final FileResolver getFileResolver()
	{
		return fileResolver;
	}

	private void setFileResolver(FileResolver value)
	{
		fileResolver = value;
	}

	public final boolean isUseTables()
	{
		return useTables;
	}

	public final void setUseTables(boolean value)
	{
		useTables = value;
	}

	public final String getTitle()
	{
		return title;
	}

	public final void setTitle(String value)
	{
		title = value;
	}

	public final ContentRenderer getRenderer()
	{
		if (renderer == null)
		{
			// Flow rendering is used when headings are on, or when meta is on and the output mode
			// is 2. Both renderers get the page writer resolved at this moment, and later setting
			// changes do not alter the cached renderer.
			if (isUseHeadings() || (isEmitMeta() && getOutputMode() == 2))
				renderer = new FlowContentRenderer(getPageWriter(), getFileResolver());
			else
				renderer = new SimpleContentRenderer(getPageWriter(), getFileResolver());

		}
		return renderer;
	}

	public final boolean isFlushed()
	{
		return flushed;
	}

	public final void setFlushed(boolean value)
	{
		flushed = value;
	}

	final EmbeddedResourceWriter createCssWriter()
	{
		// This is created once and shared by every mode-2 writer lookup and by getWriter.
		if (cssWriter == null)
			cssWriter = new EmbeddedResourceWriter();
		return cssWriter;
	}

	final FileResourceWriter createDocumentWriter()
	{
		// The path is made absolute and the second argument is true only in output mode 2. Because
		// this is created once, later changes to the path or mode do not affect it.
		if (documentWriter == null)
			documentWriter = new FileResourceWriter(PathHelper.getFullPath(getFilePath()), getOutputMode() == 2);
		return documentWriter;
	}

	// Mode 1 writes to files, mode 2 embeds, anything else uses the default writer.
	protected final <R> R resolve(Class<R> tag, int outputMode)
	{
		// Class.cast throws ClassCastException if the chosen writer is not an instance of the
		// requested type.
		switch (outputMode)
		{
			case 1:
					return tag.cast(createDocumentWriter());
			case 2:
					return tag.cast(createCssWriter());
			default:
					return tag.cast(Canvas2.DEFAULT);
		}
	}
}
