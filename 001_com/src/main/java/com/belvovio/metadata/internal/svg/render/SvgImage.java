/*
 * Represents an SVG document as a vector image whose content lives in an SvgLayout model,
 * alongside cached width and height. An image is built from a path, from a stream that is read
 * whole, decoded as UTF-8 and parsed, or as a blank document holding one svg node of the given
 * size. Rendering goes through a canvas that the model creates on demand or that cacheData stores.
 * saveTo writes SVG text either straight to the target stream or through a temporary file.
 * Settings, resizing and disposal are passed on to the model and its raster image.
 */
package com.belvovio.metadata.internal.svg.render;

import com.belvovio.metadata.internal.c.a.cd.Color;
import com.belvovio.metadata.internal.c.a.cd.IColorPalette;
import com.belvovio.metadata.internal.c.a.cd.Rectangle;
import com.belvovio.metadata.internal.c.a.cd.Size;
import com.belvovio.metadata.internal.c.a.cd.StreamContainer;
import com.belvovio.metadata.internal.external.lib.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.external.lib.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.external.lib.imaging.internal.Exceptions.NotImplementedException;
import com.belvovio.metadata.internal.external.lib.imaging.internal.collections.HelperMap;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ColorTarget;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.Exporter;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.FilterOptions;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageDataSource;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.ImageOptionsBase2;
import com.belvovio.metadata.internal.external.lib.imaging.internal.core.RasterImage2;
import com.belvovio.metadata.internal.c.a.cd.internal.codec2.StreamDisposer;
import com.belvovio.metadata.internal.external.lib.imaging.internal.core.TiffTagListHelper;
import com.belvovio.metadata.internal.external.lib.imaging.internal.core.VectorImage;
import com.belvovio.metadata.internal.external.lib.imaging.internal.dom.LayoutBase;
import com.belvovio.metadata.internal.external.lib.imaging.internal.dom.MetafileRecord;
import com.belvovio.metadata.internal.external.lib.imaging.internal.errors.InvalidLoaderException;
import com.belvovio.metadata.internal.external.lib.imaging.internal.exporters.SvgExporter;
import com.belvovio.metadata.internal.external.lib.imaging.internal.files.FileHelper;
import com.belvovio.metadata.internal.external.lib.imaging.internal.files.PathHelper;
import com.belvovio.metadata.internal.drawing.path.Page2;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.NumericConverter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.external.lib.imaging.internal.options.BitOrFunction;
import com.belvovio.metadata.internal.external.lib.imaging.internal.options.Rectangle2;
import com.belvovio.metadata.internal.external.lib.imaging.internal.options.VectorRasterizationOptions;
import com.belvovio.metadata.internal.external.lib.imaging.internal.rendering.CanvasRenderer;
import com.belvovio.metadata.internal.external.lib.imaging.internal.rendering.SvgRenderer;
import com.belvovio.metadata.internal.external.lib.imaging.internal.streams.BlobFunction;
import com.belvovio.metadata.internal.external.lib.imaging.internal.streams.StreamWrapper;
import com.belvovio.metadata.internal.external.lib.imaging.internal.svgformat.SvgParser;
import com.belvovio.metadata.internal.external.lib.imaging.internal.svgformat.SvgWriter;
import com.belvovio.metadata.internal.encoding.CodePageEncoding;
import com.belvovio.metadata.internal.external.lib.imaging.internal.transfer.StreamCopier;
import com.belvovio.metadata.internal.c.a.cd.internal.output.PageStreamWriter;
import com.belvovio.metadata.internal.external.lib.imaging.system.io.FileStream;
import com.belvovio.metadata.internal.external.lib.imaging.system.io.MemoryStream;
import com.belvovio.metadata.internal.external.lib.imaging.system.io.Stream;
import com.belvovio.metadata.internal.external.lib.imaging.system.io.StreamReader;

import java.io.InputStream;

public final class SvgImage extends VectorImage {
	private int width;
	private int height;
	/**
	 * The constructors that load from a source set this through initWithLoader, which rejects
	 * anything that is not an SvgLayout. The size-only constructor assigns it directly.
	 */
	private SvgLayout model;
	private boolean cached = false;

	public SvgImage(String path) {
		if (path == null) {
			throw new ArgumentNullException("path");
		}

		this.initFromSource(new TiffTagListHelper(path));
	}

	public SvgImage(InputStream inputStream) {
		this(Stream.fromJava(inputStream));
	}

	public static SvgImage fromStream(Stream stream) {
		return new SvgImage(stream);
	}

	private SvgImage(Stream stream) {
		if (stream == null) {
			throw new ArgumentNullException("stream");
		}

		StreamContainer container = new StreamContainer(stream.toInputStream());
		final SvgLayout model;
		try {
			// A null result means the text failed to parse, and it is turned into an
			// ArgumentException here.
			LayoutBase doc = SvgImage.loadDocument(container);
			if (doc == null) {
				throw new ArgumentException("Can't parse SVG image data");
			}
			model = new SvgLayout(doc, null);
		} finally {
			// The container is disposed unless the caller's stream is a BlobFunction. This also
			// happens when parsing fails.
			if (!(stream instanceof BlobFunction)) {
				StreamDisposer.dispose(container);
			}
		}

		// Width and height are taken from the parsed model.
		this.initWithLoader(model, model.getWidth(), model.getHeight());
	}

	public SvgImage(int width, int height) {
		this(new VectorRasterizationOptions(), width, height);
	}

	/**
	 * Builds the document by hand: a root record with a single svg child whose width and height
	 * attributes hold the requested size.
	 */
	public SvgImage(VectorRasterizationOptions options, int width, int height) {
		this.width = width;
		this.height = height;
		LayoutBase doc = new LayoutBase();
		doc.root = new MetafileRecord();
		doc.root.name = "root";
		MetafileRecord node = new MetafileRecord();
		node.name = "svg";
		node.setAttributes(new HelperMap());
		node.getAttributes().put("width", width);
		node.getAttributes().put("height", height);
		doc.root.children.insert(0, node);
		model = new SvgLayout(doc, null);
	}

	private SvgImage(int width, int height, ImageDataSource dataLoader) {
		this.initWithLoader(dataLoader, width, height);
	}

	public static SvgImage create(int width, int height, ImageDataSource dataLoader) {
		return new SvgImage(width, height, dataLoader);
	}

	public static void renderTo(Stream stream, SvgImage image, VectorRasterizationOptions vectorOptions, Rectangle bounds) {
		new PageStreamWriter(stream, vectorOptions.getExportCallback())
			.writePage(image.getCanvas() != null ? image.getCanvas() : image.model.createCanvas(), vectorOptions.getExportMode(), image, vectorOptions.getRasterizationOptions());
	}

	public static void renderTo(Stream stream, ColorTarget colorTarget, VectorRasterizationOptions vectorOptions, Rectangle bounds) {
		BitOrFunction svgOptions = TypeConverter.cast(vectorOptions.getRasterizationOptions(), BitOrFunction.class);
		if (svgOptions == null) {
			throw new ArgumentException("VectorRasterizationOptions is not SvgRasterizationOptions");
		}

		// A zero or negative page size, such as 0 by 600, is rejected before any rendering.
		if (svgOptions.getPageWidth() <= 0 || svgOptions.getPageHeight() <= 0) {
			throw new ArgumentException("Page size incorrect.");
		}

		SvgRenderer renderer = new SvgRenderer(colorTarget, 1);
		// The rendered document is serialised to SVG text, encoded as UTF-8 and written in one
		// call.
		String svgContent = SvgWriter.write(renderer.render(svgOptions, bounds), false, vectorOptions.getExportCallback(), vectorOptions.getExportMode());
		byte[] bytes = CodePageEncoding.getUtf8Instance().getBytes(svgContent);
		stream.write(bytes, 0, bytes.length);
	}

	public static LayoutBase loadDocument(StreamContainer container) {
		container.seekBegin();
		container.getStream().setPosition(0);
		// The whole stream is read into one buffer, sized from its reported length cast to int,
		// and parsing works from a memory copy.
		byte[] buffer = new byte[(int) container.getStream().getLength()];
		container.getStream().read(buffer, 0, buffer.length);
		MemoryStream stream = new MemoryStream(buffer);
		try {
			StreamReader reader = new StreamReader(stream, CodePageEncoding.getUtf8Instance());
			try {
				String svg = reader.readToEnd();
				LayoutBase document;
				try {
					document = SvgParser.parse(svg);
				} catch (RuntimeException e) {
					return null;
				}
				// The name is taken from the original stream, not from the memory copy.
				document.setSourceName(getSourceName(container.getStream()));
				return document;
			} finally {
				reader.close();
			}
		} finally {
			stream.dispose();
		}
	}

	/**
	 * Follows StreamWrapper layers inward until it reaches a FileStream and returns that stream's
	 * name. A chain that ends in any other stream yields an empty string.
	 */
	private static String getSourceName(Stream originalStream) {
		FileStream fileStream = TypeConverter.cast(originalStream, FileStream.class);
		if (fileStream != null) {
			return fileStream.getName();
		}
		StreamWrapper wrapper = TypeConverter.cast(originalStream, StreamWrapper.class);
		if (wrapper != null) {
			return SvgImage.getSourceName(wrapper.getInnerStream());
		}
		return StringHelper.EMPTY;
	}

	@Override
	public boolean isCached() {
		return cached;
	}

	@Override
	public int getDepth() {
		throw new NotImplementedException();
	}

	@Override
	public int getHeight() {
		return height;
	}

	@Override
	public int getWidth() {
		return width;
	}

	@Override
	public long getDataOffset() {
		return 16384;
	}

	public RasterImage2 getLoader() {
		return model == null ? null : model.getRasterImage();
	}

	public Page2 getCanvas() {
		Page2 canvas = null;
		if (model != null) {
			canvas = model.getCachedCanvas();
		}
		return canvas;
	}

	public final SvgLayout getModel() {
		return model;
	}

	@Override
	public ImageOptionsBase2 createOptions(Object[] params) {
		// Only a three-argument call (background color, page width, page height) is handled here.
		// Any other count, or any argument that fails to convert, falls back to the base
		// implementation.
		if (params.length != 3) {
			return super.createOptions(params);
		}

		Color backgroundColor = new Color();
		try {
			TypeConverter.requireValue(params[0], Color.class).CloneTo(backgroundColor);
		} catch (RuntimeException ex) {
			return super.createOptions(params);
		}

		int pageWidth;
		try {
			pageWidth = NumericConverter.toInt(params[1]);
		} catch (RuntimeException ex) {
			return super.createOptions(params);
		}

		int pageHeight;
		try {
			pageHeight = NumericConverter.toInt(params[2]);
		} catch (RuntimeException ex) {
			return super.createOptions(params);
		}

		// For example, a color with 800 and 600 gives options with that background and an 800 by
		// 600 page; the height is passed as a float.
		BitOrFunction svgOptions = new BitOrFunction();
		svgOptions.setBackgroundColor(backgroundColor);
		svgOptions.setPageWidth(pageWidth);
		svgOptions.setPageHeight((float) pageHeight);
		return svgOptions;
	}

	@Override
	public void cacheData() {
		// Calling this after disposal fails. Once cached, repeat calls do nothing, and a canvas
		// already on the model is kept.
		this.verifyNotDisposed();
		if (!this.isCached()) {
			if (this.getModel().getCachedCanvas() == null) {
				this.getModel().setCachedCanvas(this.getModel().createCanvas());
			}
			this.cached = true;
		}
	}

	@Override
	protected RasterImage2 prepareForExport(ImageOptionsBase2 options, Rectangle bounds, Exporter exporter) {
		// Only an SvgExporter counts as vector output; every other exporter is treated as raster.
		boolean isVector = TypeConverter.isInstanceOf(exporter, SvgExporter.class);
		// A raster export with empty bounds returns the image itself.
		if (!isVector && bounds.isEmpty()) {
			return this;
		}

		// Raster exports get the model's raster image, and vector exports get this image.
		RasterImage2 layout = !isVector ? this.getLoader() : this;
		// Format settings are applied only when the chosen result is the loader, which is the case
		// on the raster path. The lock is shared with saveTo and setListener.
		if (layout == this.getLoader()) {
			synchronized (this) {
				this.applySettings(options.getFormatSettings());
			}
		}

		return layout;
	}

	@Override
	protected synchronized void saveTo(Stream stream) {
		Stream tmpStream = stream;
		String fileName = StringHelper.EMPTY;
		try {
			// With a data container attached, the image is rendered to a temporary file first.
			boolean isHybridMode = this.dataContainer != null;
			if (isHybridMode) {
				// The temporary file gets a random name in the system temp folder and is deleted
				// again in the outer finally.
				fileName = PathHelper.combine(PathHelper.getTempPath(), PathHelper.getRandomFileName());
				tmpStream = new FileStream(fileName, 2);
			}

			BitOrFunction svgOptions = new BitOrFunction();
			try {
				// The page size comes from the current image size, so an earlier resize shows in
				// the output.
				svgOptions.setPageSize(Size.to_SizeF(this.getSize()));
				VectorRasterizationOptions vectorOptions = new VectorRasterizationOptions();
				vectorOptions.setRasterizationOptions(svgOptions);
				SvgImage.renderTo(tmpStream, this, vectorOptions, this.getRectangle());
				if (isHybridMode) {
					// Rewinds the temporary file so that its whole content is copied to the target
					// under the entry name image.svg.
					tmpStream.setPosition(0);
					StreamCopier.copyTo(tmpStream, stream, "image.svg");
				}
			} finally {
				svgOptions.close();
			}
		} finally {
			try {
				// Cleanup runs only when a temporary file was opened. Any error during flush,
				// dispose or delete is swallowed.
				if (tmpStream != stream) {
					StreamCopier.flush(tmpStream);
					tmpStream.dispose();
					FileHelper.delete(fileName);
				}
			} catch (Throwable ignored) {
			}
		}
	}

	@Override
	public void resizeInternal(int width, int height, int resizeType) {
		// The model receives both the requested and the current size and decides the result. Width
		// and height are then read back from it, so they may differ from the request.
		model.resize(width, height, this.width, this.height);
		this.width = model.getWidth();
		this.height = model.getHeight();
	}

	@Override
	public void resizeInternal(int width, int height, FilterOptions filterOptions) {
		// Filter options play no part, and resize type 0 is passed instead.
		this.resizeInternal(width, height, 0);
	}

	@Override
	public void setRawData(int byteCount) {
		throw new NotImplementedException();
	}

	@Override
	public void setPalette(IColorPalette palette, boolean updateData) {
		throw new NotImplementedException();
	}

	private void initFromSource(TiffTagListHelper dataSource) {
		this.initWithLoader(dataSource, dataSource.getImage().getWidth(), dataSource.getImage().getHeight());
	}

	private void initWithLoader(ImageDataSource dataLoader, int width, int height) {
		this.width = width;
		this.height = height;
		// Any loader other than an SvgLayout makes the cast return null and raises
		// InvalidLoaderException, after width and height have already been set.
		this.model = TypeConverter.cast(dataLoader, SvgLayout.class);
		if (this.model == null) {
			throw new InvalidLoaderException("Can't initialize SVG image with data loader other than SvgDataLoader");
		}
	}

	public synchronized void setListener(Rectangle2 listener) {
		model.setListener(listener);
	}

	@Override
	public void applySettings(Object settings) {
		// Settings go to the loader first, when one exists, and then to the base image.
		if (this.getLoader() != null) {
			this.getLoader().applySettings(settings);
		}

		super.applySettings(settings);
	}

	@Override
	protected void releaseManagedResources() {
		if (model != null) {
			// The model's raster image is disposed only if it implements Disposable.
			Disposable loader = TypeConverter.cast(model.getRasterImage(), Disposable.class);
			if (loader != null) {
				loader.dispose();
			}
		}

		super.releaseManagedResources();
	}

	@Override
	public Page2 createRenderer(ImageOptionsBase2 options, int pageIndex, Rectangle bounds) {
		CanvasRenderer canvasRenderer = new CanvasRenderer(this, pageIndex);
		// The renderer gets a clone of the bounds and draws the given page using the options'
		// format settings.
		return canvasRenderer.render(options.getFormatSettings(), bounds.Clone());
	}
}
