/*
 * Keeps the presentation's collection of images and turns bytes, streams, image writers, SVG
 * sources, file paths and URLs into PresentationImage objects. Every route ends in resolveImage.
 * It strips a detected leading prefix, encodes writer output to bytes, hashes the content and
 * reuses a matching ownerless image from the collection before building a new one through the host
 * loader. Only the loadImage routes (fromData, fromBytes, fromWriter and the stream helpers built
 * on them) add a new image to the collection; addFromData, fromFile and the web path return it
 * without adding. Path loading asks the optional image resolver in the host's load options first,
 * and problems become warnings sent to the load options' warning handler.
 */
package com.belvovio.metadata.internal.core.office.slides;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Iterator;

import com.belvovio.metadata.internal.core.office.slides.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.core.office.slides.exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.core.office.slides.internal.ResourceLoader;
import com.belvovio.metadata.internal.core.office.slides.internal.buffers.BufferedSource;
import com.belvovio.metadata.internal.core.office.slides.internal.common.ImageFormatUtils;
import com.belvovio.metadata.internal.core.office.slides.internal.common.ImageWarning;
import com.belvovio.metadata.internal.core.office.slides.internal.common.Logger2;
import com.belvovio.metadata.internal.core.office.slides.internal.compression.GzipStream;
import com.belvovio.metadata.internal.core.office.slides.internal.compression.Owner;
import com.belvovio.metadata.internal.core.office.slides.internal.drawing.AbstractImageWriter;
import com.belvovio.metadata.internal.core.office.slides.internal.drawing.Bitmap;
import com.belvovio.metadata.internal.core.office.slides.internal.drawing.Rectangle2;
import com.belvovio.metadata.internal.core.office.slides.internal.formats.FormatDetector;
import com.belvovio.metadata.internal.core.office.slides.internal.hashing.HashUtils;
import com.belvovio.metadata.internal.core.office.slides.internal.imaging.Encoder;
import com.belvovio.metadata.internal.core.office.slides.internal.io.FileStreams;
import com.belvovio.metadata.internal.core.office.slides.internal.io.MemoryStream2;
import com.belvovio.metadata.internal.core.office.slides.internal.io.PathUtil;
import com.belvovio.metadata.internal.core.office.slides.internal.io.SeekableStream;
import com.belvovio.metadata.internal.core.office.slides.internal.lang.TypeConverter;
import com.belvovio.metadata.internal.core.office.slides.internal.math.FloatUtils;
import com.belvovio.metadata.internal.rendering.paths.ResourceRenderer;
import com.belvovio.metadata.internal.core.office.slides.internal.streams.ImageData;
import com.belvovio.metadata.internal.core.office.slides.internal.streams.StreamUtils;
import com.belvovio.metadata.internal.core.office.slides.ms.System.Disposable;
import com.belvovio.metadata.internal.core.office.slides.ms.System.FloatHelper;
import com.belvovio.metadata.internal.core.office.slides.ms.System.Guid;
import com.belvovio.metadata.internal.core.office.slides.ms.System.StringHelper;
import com.belvovio.metadata.internal.core.office.slides.ms.System.SystemArray;

public final class RelationshipLookup extends ChartCollectionBase<Presentation2> implements TextRun3
{
	/**
	 * Images added to the collection; findByHash and findByGuid cast every element to
	 * PresentationImage, so only that type may be stored here.
	 */
	private final com.belvovio.metadata.internal.core.office.slides.Collections.Generic.ItemList<ImageSource> items;

	/**
	 * Placeholder images, each built once on first request by the getters below and then reused.
	 */
	private PresentationImage noImage;
	private PresentationImage audioFrame;
	private PresentationImage embeddedOle;

	/**
	 * Exposed through getPendingImages; nothing in this class adds to it or reads it.
	 */
	private final com.belvovio.metadata.internal.core.office.slides.Collections.Generic.ItemList<PresentationImage> pendingImages = new com.belvovio.metadata.internal.core.office.slides.Collections.Generic.ItemList<PresentationImage>();

	RelationshipLookup(Presentation2 presentation)
	{
		super(presentation);
		this.items = new com.belvovio.metadata.internal.core.office.slides.Collections.Generic.ItemList<ImageSource>();
	}

	/**
	 * Scans the collection for an image whose stored hash equals hash and whose raw bytes have the
	 * same length as content, and returns the first one found or null. resolveImage calls it with
	 * the hash it computed from the same content.
	 */
	final PresentationImage findByHash(byte[] content, long hash)
	{
		Iterator iterator = items.getEnumerator();
		try
		{
			while (iterator.hasNext())
			{
				PresentationImage im = (PresentationImage) iterator.next();
				if (im.getHashValue() == hash)
				{
					byte[] imHash = im.getRawBytes();
					if (imHash.length != content.length)
					{
						continue;
					}

					for (int i = 0; i < content.length; i++)
					{
						if ((content[i] & 0xFF) != (imHash[i] & 0xFF))
						{
							continue;
						}
					}

					return im;
				}
			}

			return null;
		}
		finally
		{
			// Enumerators that also implement Disposable are released here, including when a match
			// returns early.
			if (TypeConverter.canCast(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}
	}

	/**
	 * Linear search that returns the first image whose comparer equals the guid's value, or null
	 * when nothing matches or the collection is empty.
	 */
	final PresentationImage findByGuid(com.belvovio.metadata.internal.core.office.slides.ms.System.Guid guid)
	{
		Iterator iterator = items.getEnumerator();
		try
		{
			while (iterator.hasNext())
			{
				PresentationImage im = (PresentationImage) iterator.next();
				if (im.getComparer().equals(guid.getValue()))
				{
					return im;
				}
			}

			return null;
		}
		finally
		{
			if (TypeConverter.canCast(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}
	}

	final void addImage(PresentationImage image)
	{
		items.addItem(image);
	}

	@Override
	public final int size()
	{
		return items.size();
	}

	@Override
	public final ImageSource getItem(int index)
	{
		return items.get_Item(index);
	}

	/** 
	 Load image from writer
	 @param imageWriter Image writer
	 @return Loaded image source
	*/
	ImageSource fromWriter(AbstractImageWriter imageWriter)
	{
		return loadImage(null, imageWriter);
	}

	/**
	 * Gzip content is unpacked before the bytes reach fromData, so a compressed image is hashed
	 * and stored in its decompressed form.
	 */
	ImageSource fromMemoryStream(MemoryStream2 stream)
	{
		return fromData(StreamUtils.toByteArray(decompressIfGzip(stream)));
	}

	ImageSource fromSeekable(SeekableStream stream)
	{
		// The stream is copied into memory first because the gzip check needs the length and must
		// be able to step back after peeking.
		return fromMemoryStream(toMemoryStream(stream));
	}

	/** 
	 Loads image from bytes array.
	 @param imageData Image data array.
	 @return Image to insert into the presentation.
	*/
	@Override
	public final ImageSource fromBytes(byte[] imageData)
	{
		return fromData(imageData);
	}

	@Override
	public final ImageSource setSvg(SvgSource svgImage)
	{
		// renderSvg reports through this one-element array, the only way it can hand back a second
		// value.
		boolean[] converted = new boolean[] { false };
		MemoryStream2 content = renderSvg(svgImage, Float.NaN, Float.NaN, 1.0f, converted);
		boolean wasConverted = converted[0];
		ImageSource image = fromMemoryStream(content);
		// The owner matters for deduplication, because resolveImage returns an existing image only
		// when that image's owner is null.
		image.setOwner(svgImage);
		return image;
	}

	final ImageSource fromSvgScaled(SvgSource svgImage, float scale)
	{
		// NaN width and height mean no requested size, so only the scale applies.
		return fromSvgSized(svgImage, Float.NaN, Float.NaN, scale);
	}

	final ImageSource fromSvgSized(SvgSource svgImage, float reqWidth, float reqHeight, float scale)
	{
		boolean[] converted = new boolean[] { false };
		MemoryStream2 content = renderSvg(svgImage, reqWidth, reqHeight, scale, converted);
		Bitmap bitmap;
		if (converted[0])
		{
			// load the rendered raster with the requested size
			int rw = FloatHelper.isNaN(reqWidth) ? Integer.MIN_VALUE : TypeConverter.toInt32(FloatUtils.toDouble(reqWidth), 14);
			int rh = FloatHelper.isNaN(reqHeight) ? Integer.MIN_VALUE : TypeConverter.toInt32(FloatUtils.toDouble(reqHeight), 14);
			// A NaN dimension becomes Integer.MIN_VALUE, so the loader gets no size for that side;
			// for example, reqWidth 200 and reqHeight NaN pass 200 and Integer.MIN_VALUE. The
			// stream is closed once its bytes have been copied out.
			bitmap = ImageFormatUtils.loadWithSize(content.toArray(), rw, rh);
			content.close();
		}
		else
		{
			bitmap = (Bitmap) AbstractImageWriter.fromStream(content);
		}

		// fromWriter encodes the bitmap and adds the result to the collection, and then the SVG
		// source becomes its owner.
		ImageSource image = fromWriter(bitmap);
		image.setOwner(svgImage);
		return image;
	}

	final ImageSource fromOwner(Owner source)
	{
		// The svg flag passed to the loader is true only when the render mode is 1. The image is
		// built directly and is neither deduplicated nor added to the collection.
		boolean svg = host.getLoadOptions().getRenderOptions().getMode() == 1;
		com.belvovio.metadata.internal.core.office.slides.internal.streams.ImageData data = host.getLoader().loadOwner(source, svg);
		return new PresentationImage(host, data);
	}

	final ImageSource createEmpty(SvgSource source)
	{
		// Placeholder with no image data, an empty size key and a zero hash, owned by the given
		// SVG source.
		ImageSource image = new PresentationImage(host, null, Rectangle2.EMPTY.toKey(), 0L);
		image.setOwner(source);
		return image;
	}

	final ImageSource fromData(byte[] content)
	{
		return loadImage(content, null);
	}

	/**
	 * Shared by fromData and fromWriter; passing true makes resolveImage add any newly built image
	 * to the collection.
	 */
	private ImageSource loadImage(byte[] content, AbstractImageWriter imageWriter)
	{
		return resolveImage(content, imageWriter, true);
	}

	final ImageSource fromSvgAsPresentation(SvgSource svgImage)
	{
		boolean[] converted = new boolean[] { false };
		MemoryStream2 content = renderSvg(svgImage, Float.NaN, Float.NaN, 1.0f, converted);
		boolean wasConverted = converted[0];
		// Unlike setSvg, the rendered bytes are not tied to the SVG source as owner and are not
		// added to the collection.
		return addFromData(StreamUtils.toByteArray(content));
	}

	final PresentationImage addFromData(byte[] content)
	{
		return resolveImage(content, null, false);
	}

	private PresentationImage addFromStream(SeekableStream stream)
	{
		// Same gzip handling as fromSeekable, but the result stays out of the collection; the
		// built-in placeholder resources use it.
		return resolveImage(StreamUtils.toByteArray(decompressIfGzip(toMemoryStream(stream))), null, false);
	}

	/**
	 * Content wins when both content and writer are given; the writer is then used only for the
	 * size.
	 */
	private PresentationImage resolveImage(byte[] content, AbstractImageWriter writer, boolean toAdd)
	{
		if (content == null && writer == null)
		{
			throw new InvalidParagraphOperationException("Null image adding");
		}

		if (content != null)
		{
			int[] offset = new int[] { 0 };
			// detectPrefix writes into offset the number of bytes in front of the recognized data.
			// When it returns true those bytes are dropped: 1000 bytes with a 12-byte prefix leave
			// a 988-byte array that starts at the former index 12.
			boolean zip = FormatDetector.detectPrefix(content, offset);
			final int garbageSize = offset[0];

			if (zip)
			{
				byte[] correctContent = new byte[content.length - garbageSize];
				SystemArray.copyBytes(SystemArray.wrap(content), garbageSize, SystemArray.wrap(correctContent), 0, correctContent.length);
				content = correctContent;
			}
		}

		if (content == null)
		{
			Encoder encoder = writer.getImageFormat();
			if (TypeConverter.isInstanceOf(writer, Bitmap.class)
					&& Guid.equals(encoder.getGuid(), Encoder.getMemoryBmp().getGuid())
					&& (Guid.matches(encoder.getGuid(), Encoder.getPng().getGuid()) || Guid.matches(encoder.getGuid(), Encoder.getJpeg().getGuid())
							|| (writer.getPixelFormat() & 0x40000) == 262144
							|| (writer.getPixelFormat() & 0x10000) == 65536
							|| writer.getWidth10() < 16
							|| writer.getHeight8() < 16))
			{
				encoder = Encoder.getJpeg();
			}

			// Writer output is encoded in memory so that the rest of the method can hash and store
			// plain bytes just as for byte input; the stream is disposed even if saving fails.
			MemoryStream2 stream = new MemoryStream2();
			try
			{
				writer.saveToStream(stream, encoder);
				content = stream.toArray();
			}
			finally
			{
				if (stream != null)
					stream.dispose();
			}
		}

		// Identical content already in the collection is returned as is, but only while it has no
		// owner; when it has one, a separate image is built.
		long hash = HashUtils.computeHash(content);
		PresentationImage resultImage = findByHash(content, hash);
		if (resultImage != null && resultImage.getOwner() == null)
		{
			return resultImage;
		}

		// Byte input has no known dimensions and keeps a zero size; writer input records the
		// writer's width and height.
		Rectangle2 size = new Rectangle2(0, 0, 0, 0);
		if (writer != null)
		{
			size = new Rectangle2(0, 0, writer.getWidth10(), writer.getHeight8());
		}

		ImageData data = host.getLoader().createImage(content);
		resultImage = new PresentationImage(host, data, hash, size.toKey());
		// Only callers that pass toAdd register the image; the others get a detached instance that
		// a later findByHash will not find.
		if (toAdd)
		{
			addImage(resultImage);
		}

		return resultImage;
	}

	/**
	 * Returns null for a null or empty path. Without a resolver the resolution stays 0, so the
	 * path is loaded the default way.
	 */
	final ImageSource fromPath(String path, Dictionary2<String, ImageSource> imageRelations)
	{
		if (StringHelper.isNullOrEmpty(path))
		{
			return null;
		}

		int resolution = 0;
		ImageLocator locator = new ImageLocator(path);
		if (host.getLoadOptions() != null && host.getLoadOptions().getImageResolver() != null)
		{
			resolution = host.getLoadOptions().getImageResolver().resolve(locator);
		}

		switch (resolution)
		{
			case 0:
				// use the resolved path
				path = locator.getResolvedPath();

				// The directory only decides below whether the path counts as a file location; a
				// path that cannot be parsed leaves it empty.
				String dir = "";
				try
				{
					dir = PathUtil.getDirectoryName(path);
				}
				catch (RuntimeException ex)
				{
					// leave empty for an invalid path
				}

				// resolve the path against the presentation's location
				if (!StringHelper.isNullOrEmpty(host.filePath) && StringHelper.stringEquals(path, getFileName(path)))
				{
					// A bare file name such as "pic.png" is treated as relative to the
					// presentation: it is combined with the lowercased host.filePath, which also
					// becomes the directory.
					path = PathUtil.combine(PathUtil.toLower(host.filePath), path);
					dir = PathUtil.toLower(host.filePath);
				}
				// Paths that have a directory and that FileStreams.isRemote accepts are read as
				// files; .pdf and .pict are rejected by extension before any read.
				if (!StringHelper.isNullOrEmpty(dir) && FileStreams.isRemote(path))
				{
					if (StringHelper.endsWith(StringHelper.toLower(path), ".pdf")
							|| StringHelper.endsWith(StringHelper.toLower(path), ".pict"))
					{
						reportUnsupported(path);
						return null;
					}
					else
					{
						// imageRelations acts as a cache keyed by path, which fromFile fills after
						// a successful load.
						if (imageRelations != null && imageRelations.containsKey(path))
						{
							return imageRelations.get_Item(path);
						}

						return fromFile(path, imageRelations);
					}
				}

				if (StringHelper.indexOfChar(path, ':') > 1)
				{
					// try to load image from web
					try
					{
						HttpURLConnection connection = (HttpURLConnection) new URL(path).openConnection();
						// Connecting and reading each give up after 60 seconds.
						connection.setConnectTimeout(60000);
						connection.setReadTimeout(60000);

						boolean redirect = false;
						int status = connection.getResponseCode();
						if (status != HttpURLConnection.HTTP_OK)
						{
							// Only 301, 302 and 303 count as redirects, and at most one redirect
							// is followed.
							if (status == HttpURLConnection.HTTP_MOVED_TEMP || status == HttpURLConnection.HTTP_MOVED_PERM || status == HttpURLConnection.HTTP_SEE_OTHER)
							{
								redirect = true;
							}
						}

						if (redirect)
						{
							// get redirect url from "location" header field
							String newUrl = connection.getHeaderField("Location");

							// get the cookie if need, for login
							String cookies = connection.getHeaderField("Set-Cookie");

							// open the new connection again
							connection = (HttpURLConnection) new URL(newUrl).openConnection();
							connection.setRequestProperty("Cookie", cookies);
						}

						try
						{
							SeekableStream stream = SeekableStream.open(connection.getInputStream());
							try
							{
								// A buffered source already holds its bytes; any other stream is
								// copied into memory first.
								byte[] source = stream instanceof BufferedSource ? ((BufferedSource) stream).toArray() : toMemoryStream(stream).toArray();
								int format = FormatDetector.getFormatCode(source);
								// Format codes 0 and 3 are reported as unsupported and give null
								// before any image is created.
								if (format == 0 || format == 3)
								{
									reportUnsupported(path);
									return null;
								}

								// Downloaded images are deduplicated but not added to the
								// collection.
								return resolveImage(source, null, false);
							}
							finally
							{
								if (stream != null)
								{
									stream.dispose();
								}
							}
						}
						finally
						{
							if (connection.getInputStream() != null)
							{
								connection.getInputStream().close();
							}

							if (connection != null)
							{
								connection.disconnect();
							}
						}
					}
					catch (MalformedURLException ex)
					{
						// Malformed URLs, I/O failures and runtime errors all end the same way: a
						// warning that names the path, a log entry and null.
						reportError(StringHelper.format("Error occured loading online image: {0}", path), 1);
						Logger2.log(ex);
						return null;
					}
					catch (IOException ex)
					{
						reportError(StringHelper.format("Error occured loading online image: {0}", path), 1);
						Logger2.log(ex);
						return null;
					}
					catch (RuntimeException ex)
					{
						reportError(StringHelper.format("Error occured loading online image: {0}", path), 1);
						Logger2.log(ex);
						return null;
					}
				}
				else
				{
					// A path that is neither a file location nor a URL only produces a warning.
					reportError(StringHelper.format("Error occured loading image file: {0}", path), 1);
				}
				return null;

			case 1:
				// substitute the placeholder image
				return getNoImage();

			case 2:
				// use the data provided by the resolver
				try
				{
					// A missing or empty inline array gives null; a non-empty one goes through
					// fromBytes and so joins the collection.
					if (locator.getInlineData() != null && locator.getInlineData().length > 0)
					{
						return fromBytes(locator.getInlineData());
					}
					else
					{
						return null;
					}
				}
				catch (RuntimeException ex)
				{
					reportError(StringHelper.format("Error occured loading user provided image data. The path of replaced image: {0}", path), 1);
					Logger2.log(ex);
				}

				return null;

			default:
				break;
		}

		// Resolver codes other than 0, 1 and 2 fall back to the caller's cache, keyed by the path
		// as given, or to null when there is no cache.
		return imageRelations != null ? imageRelations.get_Item(path) : null;
	}

	/**
	 * Reads the whole file, rejects format codes 0 and 3, and stores a successful result in
	 * imageRelations under path. A decoding exception is logged and reported apart from other read
	 * failures, and every failure returns null.
	 */
	private ImageSource fromFile(String path, Dictionary2<String, ImageSource> imageRelations)
	{
		try
		{
			byte[] source = FileStreams.readAllBytes(path);

			int format = FormatDetector.getFormatCode(source);
			if (format == 0 || format == 3)
			{
				reportUnsupported(path);
				return null;
			}

			final PresentationImage image;
			try
			{
				image = resolveImage(source, null, false);
			}
			catch (Exception e)
			{
				Logger2.log(e);
				reportGdiError(path);
				return null;
			}

			if (imageRelations != null)
			{
				// The key is new here, because fromPath checks the cache before it calls this
				// method.
				imageRelations.addItem(path, image);
			}

			return image;
		}
		catch (RuntimeException ex)
		{
			// Any other exceptions
			reportError(StringHelper.format("Error occured loading image: {0}", ex.getMessage()), 1);
		}

		return null;
	}

	/**
	 * SVG counterpart of fromPath: only resolution 0 tries to read anything, and resolver outcomes
	 * 1 and 2 give null.
	 */
	final ShapeKeyName loadSvgFromPath(String path)
	{
		if (StringHelper.isNullOrEmpty(path))
		{
			return null;
		}

		int resolution = 0;
		ImageLocator locator = new ImageLocator(path);
		if (host.getLoadOptions() != null && host.getLoadOptions().getImageResolver() != null)
		{
			resolution = host.getLoadOptions().getImageResolver().resolve(locator);
		}

		switch (resolution)
		{
			case 0:
				// try to load image from file
				try
				{
					ShapeKeyName source = null;
					byte[] fileBytes = null;
					String fileName = getFileName(path);
					if (FileStreams.isRemote(path) && StringHelper.endsWith(StringHelper.toLower(path), ".svg"))
					{
						fileBytes = FileStreams.readAllBytes(fileName);
					}
					else if (!StringHelper.isNullOrEmpty(fileName) && StringHelper.endsWith(StringHelper.toLower(fileName), ".svg"))
					{
						// If it is SVG format and directory is provided we can guess
						if (!StringHelper.isNullOrEmpty(host.filePath))
						{
							// A bare .svg name is looked up in the lowercased presentation
							// directory; when no directory is known, nothing is read.
							fileBytes = FileStreams.readAllBytes(PathUtil.combine(PathUtil.toLower(host.filePath), fileName));
						}
					}

					// An empty file gives null instead of an SVG source, and read errors are
					// swallowed below with the same result.
					if (fileBytes != null && fileBytes.length > 0)
					{
						source = new ShapeKeyName(fileBytes);
					}
					return source;
				}
				catch (RuntimeException ex)
				{
				}

				break;

			case 1:
			case 2:
				break;

			default:
				break;
		}

		return null;
	}

	final void reportGdiError(String fileName)
	{
		reportError(StringHelper.format("GDI+ error occured loading image: {0}", fileName), 1);
	}

	final void reportUnsupported(String fileName)
	{
		reportError(StringHelper.format("Image format is not supported: {0}", fileName), 1);
	}

	/**
	 * Warnings are dropped when there are no load options or no warning handler; the first
	 * argument is the full message text, not only a file name.
	 */
	final void reportError(String fileName, int warningID)
	{
		if (host.getLoadOptions() == null || host.getLoadOptions().getWarningHandler() == null)
		{
			return;
		}

		new ImageWarning(fileName, warningID).raise(host.getLoadOptions().getWarningHandler());
	}

	private static MemoryStream2 decompressIfGzip(MemoryStream2 image)
	{
		if (isGzip(image))
		{
			GzipStream gzip = new GzipStream(image, 1);
			try
			{
				// The decompressed copy is returned and the gzip wrapper disposed; non-gzip input
				// comes back as the same stream.
				return toMemoryStream(gzip);
			}
			finally
			{
				if (gzip != null)
					gzip.dispose();
			}
		}

		return image;
	}

	static MemoryStream2 toMemoryStream(SeekableStream s)
	{
		MemoryStream2 memoryStream = new MemoryStream2();
		StreamUtils.copyStream(s, memoryStream, StreamUtils.DEFAULT_BUFFER);
		// Rewinding to 0 lets the next reader start from the first copied byte.
		memoryStream.setPosition(0L);
		return memoryStream;
	}

	private static final com.belvovio.metadata.internal.core.office.slides.internal.lang.AttributeNameTable imageMimeTypes = new com.belvovio.metadata.internal.core.office.slides.internal.lang.AttributeNameTable(
			"image/bmp",
			"image/x-emf",
			"image/jpeg",
			"image/png",
			"image/x-wmf",
			"image/pict",
			"image/gif",
			"image/tiff",
			"image/webp");

	/**
	 * Reads the two bytes at the current position and seeks back by two, so the caller sees the
	 * stream unmoved; streams shorter than two bytes never count as gzip.
	 */
	private static boolean isGzip(MemoryStream2 image)
	{
		if (image.getLength() >= 2L)
		{
			int b1 = image.readByte();
			int b2 = image.readByte();
			image.seek(-2L, 1);

			// gzip magic number 0x1F 0x8B
			return b1 == 31 && b2 == 139;
		}

		return false;
	}

	static String extensionFor(String mime)
	{
		// Maps a MIME type by its position in imageMimeTypes, so the table and the cases must stay
		// in the same order; "image/x-emf" gives "emf", and an unlisted type gives "image".
		switch (imageMimeTypes.indexOf(mime))
		{
			case 0:
				return "bmp";
			case 1:
				return "emf";
			case 2:
				return "jpeg";
			case 3:
				return "png";
			case 4:
				return "wmf";
			case 5:
				return "pict";
			case 6:
				return "gif";
			case 7:
				return "tiff";
			case 8:
				return "webp";
			default:
				return "image";
		}
	}

	/**
	 * Walks back from the end to the last '\\', '/' or ':' and returns what follows it:
	 * "a/b\\c.png" gives "c.png", "C:img.png" gives "img.png", a trailing separator gives an empty
	 * string, and a path with no separator is returned whole.
	 */
	static String getFileName(String path)
	{
		int len = path.length();
		while (--len >= 0)
		{
			char c = path.charAt(len);
			if (c == '\\' || c == '/' || c == ':')
			{
				return StringHelper.substringFromIndex(path, len + 1);
			}
		}

		return path;
	}

	final ImageSource getNoImage()
	{
		if (noImage == null)
		{
			// This placeholder and the audio frame go through addFromStream and stay out of the
			// collection.
			noImage = addFromStream(ResourceLoader.loadResource("NoImage.emf"));
		}

		return noImage;
	}

	final PresentationImage getAudioFrame()
	{
		if (audioFrame == null)
		{
			audioFrame = addFromStream(ResourceLoader.loadResource("AudioFrame.png"));
		}

		return audioFrame;
	}

	final PresentationImage getEmbeddedOle()
	{
		if (embeddedOle == null)
		{
			// This one goes through fromSeekable and fromData, so unlike the other placeholders it
			// is added to the collection.
			embeddedOle = (PresentationImage) fromSeekable(ResourceLoader.loadResource("EmbeddedOLE_template.png"));
		}

		return embeddedOle;
	}

	final com.belvovio.metadata.internal.core.office.slides.Collections.Generic.ItemList<PresentationImage> getPendingImages()
	{
		return pendingImages;
	}

	/**
	 * Throws when svgImage is null, and svgImage must be a ShapeKeyName because its context drives
	 * the renderer. converted is always set to true.
	 */
	final MemoryStream2 renderSvg(SvgSource svgImage, float reqWidth, float reqHeight, float scale, boolean[] converted)
	{
		if (svgImage == null)
		{
			throw new ArgumentNullException("svgImage");
		}

		converted[0] = true;
		double baseScale = FloatUtils.BASE_SCALE;
		String content = ShapeKeyName.readSvgText(svgImage.getSvgContent());
		ViewContext context = ((ShapeKeyName) svgImage).getContext();

		ResourceRenderer renderer = new ResourceRenderer(context);
		// Scales up to 1 pass unchanged; 1.5 becomes 2.0 and 3 becomes 4.
		if (scale > 1.0f)
		{
			// enlarge scales above 1 by 4/3
			scale *= 1.3333334f;
		}

		return renderer.renderScaled(content, scale);
	}

	final void removeImage(ImageSource image)
	{
		items.removeItem(image);
	}

	void clearAll()
	{
		items.clear();
	}

	@Override
	public final com.belvovio.metadata.internal.core.office.slides.Collections.Generic.Enumerator<ImageSource> getEnumerator()
	{
		return items.getEnumerator();
	}

	@Override
	public final void copyTo(com.belvovio.metadata.internal.core.office.slides.ms.System.SystemArray array, int startIndex)
	{
		items.copyToArray(array, startIndex);
	}

	@Override
	public final Object getSyncRoot()
	{
		// The collection itself serves as the lock object.
		return this;
	}

	@Override
	public com.belvovio.metadata.internal.core.office.slides.Collections.Enumerator getLegacyEnumerator()
	{
		return getEnumerator();
	}

	@Override
	public Iterator iterator()
	{
		// Every enumeration route returns the backing list's enumerator.
		return getEnumerator();
	}
}
