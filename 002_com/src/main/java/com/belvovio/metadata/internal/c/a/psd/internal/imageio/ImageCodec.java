/*
 * Wraps javax.imageio readers and writers in a single object that reads frames, writes single
 * images or sequences, and describes the codecs it can offer. The factories pick a reader by
 * sniffing the first eight bytes of a stream, or by format id. Each falls back to ImageIO
 * providers looked up by MIME type when no built-in codec matches. The decoder and encoder info
 * maps are built lazily into static caches, from the built-in codecs first and then from ImageIO
 * providers for ids not already covered. A codec instance needs setInput before any read or write,
 * because the same object becomes the reader's input and the writer's output.
 */
package com.belvovio.metadata.internal.c.a.psd.internal.imageio;

import com.belvovio.metadata.internal.shaded.imaging.psd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.Exceptions.InvalidOperationException;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.Exceptions.NotSupportedException;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.Exceptions.IO.IoException;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.arrays.ByteArrays;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.bmp.BmpImageReader;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.bmp.BmpImageWriter;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.codecs.CodecInfo;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.codecs.ImageData;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.codecs.ImageDefaults;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.codecs.ImageFormatDefaults;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.codecs.ImageSequence;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.gif.GifImageReader;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.gif.GifImageWriter;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.ico.IcoImageReader;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.ico.IcoImageWriter;
import com.belvovio.metadata.internal.c.a.psd.internal.jpeg.PsdJpegImageReader;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.jpegwriter.PsdJpegImageWriter;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.Descriptor;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.Disposable;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.numeric.NumericConverter;
import com.belvovio.metadata.internal.c.a.psd.internal.numeric.StringFormatter;
import com.belvovio.metadata.internal.c.a.psd.internal.png.PngImageReader;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.pngwriter.PngImageWriter;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.ref.OutRef;
import com.belvovio.metadata.internal.c.a.psd.internal.tiff3.TiffImageReader;
import com.belvovio.metadata.internal.shaded.imaging.psd.internal.tiff.TiffImageWriter;
import com.belvovio.metadata.internal.shaded.imaging.psd.system.collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.shaded.imaging.psd.system.collections.Generic.DictionaryEntry;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.Locale;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.spi.ImageReaderSpi;
import javax.imageio.spi.ImageReaderWriterSpi;
import javax.imageio.spi.ImageWriterSpi;
import javax.imageio.stream.ImageInputStream;

/**
 * Holds at most one reader and one writer, the shared input/output object, the detected format,
 * and a frame cursor used by readImage and readNext; dispose releases both codecs.
 */
public class ImageCodec implements Disposable {
	private ImageReader reader = null;
	private ImageWriter writer = null;
	private Object input = null;
	private ImageDefaults format = null;
	/**
	 * Zero-based frame index read by readImage; readNext advances it before reading, so the first
	 * readNext returns frame 1, not frame 0.
	 */
	private int frameIndex = 0;
	/**
	 * When true, writeImages starts a writer sequence instead of writing all frames at once, and
	 * writeSequenceFrame is allowed to append frames.
	 */
	private boolean writingSequence = false;
	/**
	 * Static per-format metadata for the built-in codecs, filled by the static initializer and
	 * read by buildInfo when a built-in reader or writer exists for the id.
	 */
	private static java.util.HashMap<Descriptor, FormatInfo> formatInfos = new java.util.HashMap<Descriptor, FormatInfo>(6);
	/**
	 * Lazily built maps from format id to CodecInfo; once built they are reused for every later
	 * call and never rebuilt.
	 */
	private static java.util.HashMap decoderInfoCache = null;
	private static java.util.HashMap encoderInfoCache = null;
	static Descriptor bmpFormatId = new Descriptor("557cf400-1a04-11d3-9a73-0000f81ef32e");
	static Descriptor jpegFormatId = new Descriptor("557cf401-1a04-11d3-9a73-0000f81ef32e");
	static Descriptor gifFormatId = new Descriptor("557cf402-1a04-11d3-9a73-0000f81ef32e");
	static Descriptor emfFormatId = new Descriptor("557cf403-1a04-11d3-9a73-0000f81ef32e");
	static Descriptor wmfFormatId = new Descriptor("557cf404-1a04-11d3-9a73-0000f81ef32e");
	static Descriptor tiffFormatId = new Descriptor("557cf405-1a04-11d3-9a73-0000f81ef32e");
	static Descriptor pngFormatId = new Descriptor("557cf406-1a04-11d3-9a73-0000f81ef32e");
	static Descriptor icoFormatId = new Descriptor("557cf407-1a04-11d3-9a73-0000f81ef32e");
	private final static Descriptor[] formatIds = new Descriptor[] { bmpFormatId, jpegFormatId, gifFormatId, emfFormatId, wmfFormatId, tiffFormatId, pngFormatId, icoFormatId };
	/**
	 * Maps MIME strings to format ids. Each key is used whole, commas included, both as the codec
	 * name in buildInfo and as the MIME string passed to ImageIO in ProviderLookup.buildInfos. Two
	 * keys map to the wmf id, so when infos are keyed by id, whichever key the iteration reaches
	 * later replaces the earlier one.
	 */
	private final static Dictionary2<String, Descriptor> mimeToFormat = new Dictionary2<String, Descriptor>() {
		{
			addItem("image/bmp, image/x-bmp, image/x-windows-bmp", bmpFormatId);
			addItem("image/png", pngFormatId);
			addItem("image/gif", gifFormatId);
			addItem("image/jpeg", jpegFormatId);
			addItem("image/tiff", tiffFormatId);
			addItem("image/x-emf", emfFormatId);
			addItem("windows/metafile", wmfFormatId);
			addItem("image/x-wmf", wmfFormatId);
			addItem("image/vnd.microsoft.icon, image/x-icon", icoFormatId);
		}
	};
	/**
	 * Fallback resolutions keyed by the format's toString value; getDefaultDpi multiplies width
	 * and height by the factor, e.g. Bmp gives 96 * 0.254 = 24.384 on each axis and Jpeg gives 72
	 * * 1 = 72.
	 */
	private final static Dictionary2<String, ResolutionInfo> dpiByName = new Dictionary2<String, ResolutionInfo>() {
		{
			addItem("Bmp", new ResolutionInfo(96, 96, 0.254f));
			addItem("Jpeg", new ResolutionInfo(72, 72, 1));
			addItem("Png", new ResolutionInfo(96, 96, 1));
			addItem("Tiff", new ResolutionInfo(96, 96, 1));
		}
	};

	/**
	 * Static description of a built-in codec: descriptions[0] is used for decoders and
	 * descriptions[1] for encoders, and suffixes become the file pattern.
	 */
	private static class FormatInfo {
		private FormatInfo(String[] descriptions, int version, String[] suffixes, String[] formatNames, String[] mimeTypes) {
			this.descriptions = descriptions;
			this.version = version;
			this.suffixes = suffixes;
			this.formatNames = formatNames;
			this.mimeTypes = mimeTypes;
		}

		String[] descriptions;
		int version;
		String[] suffixes;
		String[] formatNames;
		String[] mimeTypes;
	}

	/**
	 * Fallback resolution pair plus the multiplier applied to both values by getDefaultDpi.
	 */
	private static class ResolutionInfo {
		private ResolutionInfo(int width, int height, float dpi) {
			this.width = width;
			this.height = height;
			this.dpi = dpi;
		}

		public int width;
		public int height;
		public float dpi;
	}

	/**
	 * Signature and padding tables are paired: each padding array sits at the same position as the
	 * signature array it belongs to and has the same length, and getSignatures always hands out a
	 * matching pair.
	 */
	static byte[][] bmpMagic = new byte[][] { ByteArrays.fromInts(new int[] { 66, 77 }, null) };
	static byte[][] bmpPadding = new byte[][] { ByteArrays.fromInts(new int[] { 255, 255 }, null) };
	static byte[][] jpegMagic = new byte[][] { ByteArrays.fromInts(new int[] { 255, 216 }, null) };
	static byte[][] jpegPadding = new byte[][] { ByteArrays.fromInts(new int[] { 255, 255 }, null) };
	static byte[][] pngMagic = new byte[][] { ByteArrays.fromInts(new int[] { 137, 80, 78, 71, 13, 10, 26, 10 }, null) };
	static byte[][] pngPadding = new byte[][] { ByteArrays.fromInts(new int[] { 255, 255, 255, 255, 255, 255, 255, 255 }, null) };
	static byte[][] gifMagic = new byte[][] { ByteArrays.fromInts(new int[] { 71, 73, 70, 56, 57, 97 }, null), ByteArrays.fromInts(new int[] { 71, 73, 70, 56, 55, 97 }, null) };
	static byte[][] gifPadding = new byte[][] { ByteArrays.fromInts(new int[] { 255, 255, 255, 255, 255, 255 }, null), ByteArrays.fromInts(new int[] { 255, 255, 255, 255, 255, 255 }, null) };
	static byte[][] icoMagic = new byte[][] { ByteArrays.fromInts(new int[] { 0, 0, 1, 0 }, null) };
	static byte[][] icoPadding = new byte[][] { ByteArrays.fromInts(new int[] { 255, 255, 255, 255 }, null) };
	static byte[][] tiffMagic = new byte[][] { ByteArrays.fromInts(new int[] { 73, 73 }, null), ByteArrays.fromInts(new int[] { 77, 77 }, null) };
	static byte[][] tiffPadding = new byte[][] { ByteArrays.fromInts(new int[] { 255, 255 }, null), ByteArrays.fromInts(new int[] { 255, 255 }, null) };
	static byte[][] wmfMagic = new byte[][] { ByteArrays.fromInts(new int[] { 215, 205, 198, 154 }, null) };
	static byte[][] wmfPadding = new byte[][] { ByteArrays.fromInts(new int[] { 255, 255, 255, 255 }, null) };
	static byte[][] emfHeader = new byte[][] { ByteArrays.fromInts(new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 32, 69, 77, 70 }, null) };
	static byte[][] emfPadding = new byte[][] { ByteArrays.fromInts(new int[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 255, 255, 255, 255 }, null) };

	static {
		// Only bmp, png, jpeg, gif, tiff and ico get entries; these are exactly the ids newDecoder
		// and newEncoder can build, so buildInfo never looks up an id that lacks an entry.
		formatInfos.put(bmpFormatId, new FormatInfo(new String[] { "Aspose BMP image reader", "Aspose BMP image writer" }, 1, new String[] { "bmp" }, new String[] {
				"bmp", "BMP" }, new String[] { "image/bmp" }));
		formatInfos.put(pngFormatId, new FormatInfo(new String[] { "Aspose PNG image reader", "Aspose PNG image writer" }, 1, new String[] { "png" }, new String[] {
				"png", "PNG" }, new String[] { "image/png", "image/x-png" }));
		formatInfos.put(jpegFormatId, new FormatInfo(new String[] { "Aspose JPEG image reader", "Aspose JPEG image writer" }, 1,
				new String[] { "jpg", "jpeg" }, new String[] { "JPEG", "jpeg", "JPG", "jpg" }, new String[] { "image/jpeg", "image/jpg" }));
		formatInfos.put(gifFormatId, new FormatInfo(new String[] { "Aspose GIF image reader", "Aspose GIF image writer" }, 1, new String[] { "gif" }, new String[] {
				"gif", "GIF" }, new String[] { "image/gif" }));
		formatInfos.put(tiffFormatId, new FormatInfo(new String[] { "Aspose TIFF image reader", "Aspose TIFF image writer" }, 1,
				new String[] { "tif", "tiff" }, new String[] { "tif", "TIF", "tiff", "TIFF" }, new String[] { "image/tiff" }));
		formatInfos.put(icoFormatId, new FormatInfo(new String[] { "Aspose ICON image reader", "Aspose ICON image writer" }, 1, new String[] { "ico" }, new String[] {
				"ico", "ICO" }, new String[] { "image/vnd.microsoft.icon, image/x-icon" }));
	}

	/**
	 * Instances come only from the static factories, which attach a reader or a writer right after
	 * construction.
	 */
	protected ImageCodec() {
	}

	public ImageReader getReader() {
		return reader;
	}

	/**
	 * Besides storing the reader, derives format from the provider's MIME types via
	 * findFormatByMime; a null value clears the reader but leaves format as it was.
	 */
	void setReader(ImageReader value) {
		reader = value;
		if (value == null)
			return;

		if (value.getOriginatingProvider() != null)
			format = findFormatByMime(value.getOriginatingProvider().getMIMETypes());
	}

	public ImageWriter getWriter() {
		return writer;
	}

	/**
	 * Same as setReader but for the writer; the last of the two setters called with a provider
	 * decides format.
	 */
	void setWriter(ImageWriter value) {
		writer = value;
		if (value == null)
			return;

		if (value.getOriginatingProvider() != null)
			format = findFormatByMime(value.getOriginatingProvider().getMIMETypes());
	}

	Object getInput() {
		return input;
	}

	/**
	 * Passes the same object to the reader as input and to the writer as output, so one field
	 * serves both directions. Null is stored but not forwarded, and later reads or writes then
	 * fail with "not specified".
	 */
	public void setInput(Object value) {
		input = value;
		if (value == null)
			return;

		if (getReader() != null)
			getReader().setInput(value);

		if (getWriter() != null)
			getWriter().setOutput(value);
	}

	/**
	 * Tries magic-byte detection with the built-in readers first; if that yields nothing, takes
	 * the first reader ImageIO offers for the stream, or returns null when there is none.
	 */
	public static ImageCodec createReader(ImageInputStream iis) {
		ImageCodec codec = detectFormat(iis);
		if (codec == null)
			codec = firstReader(ImageIO.getImageReaders(iis));

		return codec;
	}

	/**
	 * Reads eight bytes between mark and reset so the stream position is unchanged for the reader.
	 * A stream shorter than eight bytes makes readFully throw, which returns null here. No branch
	 * detects emf or wmf, and the ico test needs buf[4] > 0 on a signed byte, so values of 128 and
	 * above fail that test.
	 */
	private static ImageCodec detectFormat(ImageInputStream iis) {
		Descriptor id = null;
		try {
			// magic numbers
			byte[] buf = new byte[8];
			iis.mark();
			iis.readFully(buf);
			iis.reset();
			if (buf[0] == 'B' && buf[1] == 'M') {
				id = bmpFormatId.copy();
			} else if (buf[0] == (byte)137 && buf[1] == 'P' && buf[2] == 'N' && buf[3] == 'G'
					&& buf[4] == '\r'&& buf[5] == '\n' && buf[6] == '\032' && buf[7] == '\n') {
				id = pngFormatId.copy();
			} else if (buf[0] == (byte)0xFF && buf[1] == (byte)0xD8) {
				id = jpegFormatId.copy();
			} else if (buf[0] == 'G' && buf[1] == 'I' && buf[2] == 'F' && buf[3] == '8'
					&& (buf[4] == '7' || buf[4] == '9') && buf[5] == 'a') {
				id = gifFormatId.copy();
			} else if ((buf[0] == 'I' && buf[1] == 'I' && buf[2] == '*' && buf[3] == 0)
					|| (buf[0] == 'M' && buf[1] == 'M' && buf[2] == 0 && buf[3] == '*')) {
				id = tiffFormatId.copy();
			} else if (buf[0] == 0 && buf[1] == 0 && (buf[2] == 1 || buf[2] == 2) && buf[3] == 0 && buf[4] > 0) {
				id = icoFormatId.copy();
			} else {
				return null;
			}
		} catch (java.io.IOException e) {
			return null;
		}
		// All detected ids have a built-in decoder, so this returns a codec whose format comes
		// from the id.
		return createReaderFor(id);
	}

	/**
	 * A null or unmatched format gives Descriptor.EMPTY. No built-in decoder matches that, so the
	 * call goes on to the MIME path, which throws NotSupportedException when nothing is found.
	 */
	public static ImageCodec createForFormat(ImageDefaults format) {
		Descriptor id = idFromFormat(format).copy();
		ImageCodec codec = createReaderFor(id);
		if (codec == null)
			codec = createReaderByMime(id);
		return codec;
	}

	/**
	 * Returns null when no built-in decoder exists for the id. format is set after setReader so
	 * the id decides it, not the provider's MIME lookup.
	 */
	private static ImageCodec createReaderFor(Descriptor id) {

		ImageReader reader = newDecoder(id);
		if (reader != null) {
			ImageCodec codec = new ImageCodec();
			codec.setReader(reader);
			codec.format = formatFromId(id);
			return codec;
		} else {
			return null;
		}
	}

	/**
	 * Any exception while resolving the decoder info or querying ImageIO is swallowed. Only a null
	 * result is reported, as NotSupportedException, naming the format or, failing that, the id.
	 */
	private static ImageCodec createReaderByMime(Descriptor id) {
		ImageCodec codec = null;
		try {
			codec = firstReader(ImageIO.getImageReadersByMIMEType(getDecoderInfo(id.copy()).getMimeTypes()));
		} catch (Exception ex) {
		}
		if (codec == null) {
			ImageDefaults format = formatFromId(id.copy());
			String name = format != null ? format.toString() : id.toString();
			throw new NotSupportedException(StringFormatter.format("The '{0}' format decoder is not installed.", new Object[] { name }));
		}
		return codec;
	}

	/**
	 * Uses only the first reader from the iterator; format is whatever setReader derived from that
	 * reader's provider.
	 */
	private static ImageCodec firstReader(java.util.Iterator iterator) {
		if (!iterator.hasNext())
			return null;

		ImageCodec codec = new ImageCodec();
		codec.setReader((ImageReader) iterator.next());
		return codec;
	}

	/**
	 * Built-in writer first; otherwise the first ImageIO writer for the encoder info's MIME types.
	 * getEncoderInfo falls back to the PNG info for unknown ids, so an unknown id can end up with
	 * a PNG writer instead of an exception.
	 */
	public static ImageCodec createWriter(Descriptor id) {
		ImageCodec codec = createWriterFor(id);
		if (codec == null) {
			try {
				codec = firstWriter(ImageIO.getImageWritersByMIMEType(getEncoderInfo(id).getMimeTypes()));
			} catch (Exception ex) {
			}

			if (codec == null) {
				ImageDefaults format = formatFromId(id);
				String name = format != null ? format.toString() : id.toString();
				throw new NotSupportedException(StringFormatter.format("The '{0}' format encoder is not installed.", new Object[] { name }));
			}
		}
		return codec;
	}

	private static ImageCodec createWriterFor(Descriptor id) {
		ImageWriter writer = newEncoder(id);
		if (writer != null) {
			ImageCodec codec = new ImageCodec();
			codec.setWriter(writer);
			codec.format = formatFromId(id);
			return codec;
		} else {
			return null;
		}
	}

	/**
	 * Same as firstReader but for writers.
	 */
	private static ImageCodec firstWriter(java.util.Iterator iterator) {
		if (!iterator.hasNext())
			return null;

		ImageCodec codec = new ImageCodec();
		codec.setWriter((ImageWriter) iterator.next());
		return codec;
	}

	@SuppressWarnings("unchecked")
	public static java.util.HashMap getDecoderInfos() {
		if (decoderInfoCache == null) {
			java.util.HashMap list = new java.util.HashMap(10);
			java.util.Iterator iter = mimeToFormat.entries();
			while (iter.hasNext()) {
				DictionaryEntry de = (DictionaryEntry) iter.next();
				Descriptor id = (Descriptor) de.getValue();
				CodecInfo info = buildInfo(id, (String) de.getKey(), true);
				if (info != null) {
					if (info.getFilePattern() != null)
						list.put(id.copy(), info);
				}
			}

			java.util.HashMap javaSupported = new ReaderLookup().buildInfos();
			for (Object value : javaSupported.keySet()) {
				Descriptor id = (Descriptor) value;
				if (!list.containsKey(id.clone()))
					list.put(id.clone(), javaSupported.get(id));
			}
			decoderInfoCache = list;
		}
		return decoderInfoCache;
	}

	@SuppressWarnings("unchecked")
	public static java.util.HashMap getEncoderInfos() {
		if (encoderInfoCache == null) {
			java.util.HashMap list = new java.util.HashMap(10);
			java.util.Iterator iter = mimeToFormat.entries();
			while (iter.hasNext()) {
				DictionaryEntry de = (DictionaryEntry) iter.next();
				Descriptor id = (Descriptor) de.getValue();
				CodecInfo info = buildInfo(id, (String) de.getKey(), false);
				if (info != null) {
					if (info.getFilePattern() != null)
						list.put(id.copy(), info);
				}
			}

			java.util.HashMap javaSupported = new WriterLookup().buildInfos();
			for (Object value : javaSupported.keySet()) {
				Descriptor id = (Descriptor) value;
				if (!list.containsKey(id.clone()))
					list.put(id.copy(), javaSupported.get(id));
			}

			encoderInfoCache = list;
		}
		return encoderInfoCache;
	}

	/**
	 * Returns null when no built-in codec exists for the id. For a decoder the flags end as
	 * 0x10004 | 2 = 0x10006, for an encoder 0x10004 | 1 = 0x10005. The suffixes are joined into
	 * the file pattern, e.g. jpeg's {"jpg","jpeg"} gives "*.jpg;*.jpeg".
	 */
	private static CodecInfo buildInfo(Descriptor id, String codecName, boolean isDecoder) {
		CodecInfo info = new CodecInfo();
		{
			info.setId(id.copy());
			// formatFromId must not return null here; every id in mimeToFormat maps to a known
			// format.
			info.setSecondaryId(formatFromId(id.copy()).getKey().copy());
			info.setName(codecName);

			ImageReader reader = null;
			ImageWriter writer = null;
			if (isDecoder)
				reader = newDecoder(id.copy());
			else
				writer = newEncoder(id.copy());

			if (reader != null || writer != null) {
				FormatInfo formatInfo = formatInfos.get(id.copy());
				info.setDescription(isDecoder ? formatInfo.descriptions[0] : formatInfo.descriptions[1]);
				for (String idk : formatInfo.suffixes) {
					if (info.getFilePattern() != null) {
						info.setFilePattern(info.getFilePattern() + ";*." + idk);
					} else {
						info.setFilePattern("*." + idk);
					}
				}
				info.setFlags(0x10004);

				if (reader != null)
					info.setFlags(info.getFlags() | 2);
				else
					info.setFlags(info.getFlags() | 1);

				OutRef<byte[][]> inrlp = new OutRef<byte[][]>(null);
				OutRef<byte[][]> inrlp2 = new OutRef<byte[][]>(null);
				getSignatures(formatFromId(id), inrlp, inrlp2);
				info.setPaddings(inrlp.value);
				info.setSignatures(inrlp2.value);
				info.setFormatNames(StringFormatter.join(";", formatInfo.formatNames));
				info.setVersion(formatInfo.version);
			} else {
				return null;
			}
		}
		return info;
	}

	/**
	 * An id with no encoder info silently falls back to the PNG encoder info instead of failing.
	 */
	public static CodecInfo getEncoderInfo(Descriptor id) {
		CodecInfo ici = (CodecInfo) getEncoderInfos().get(id);
		if (ici == null)
			ici = (CodecInfo) getEncoderInfos().get(pngFormatId);
		return ici;
	}

	/**
	 * Unlike getEncoderInfo, a missing id throws NotSupportedException rather than falling back.
	 */
	static CodecInfo getDecoderInfo(Descriptor id) {
		CodecInfo ici = (CodecInfo) getDecoderInfos().get(id);
		if (ici == null) {
			ImageDefaults format = formatFromId(id);
			String name = format != null ? format.toString() : id.toString();
			throw new NotSupportedException(StringFormatter.format("The '{0}' format decoder is not installed.", new Object[] { name }));
		}
		return ici;
	}

	/**
	 * Returns the format of the first decoder info, in map iteration order, whose MIME types
	 * contain any of the given strings, or null when none match.
	 */
	private static ImageDefaults findFormatByMime(String[] mimes) {
		java.util.Iterator<CodecInfo> iter = getDecoderInfos().values().iterator();
		while (iter.hasNext()) {
			CodecInfo ici = iter.next();
			for (String mime : mimes)
				if (ici.getMimeTypes().contains(mime))
					return formatFromId(ici.getId());
		}
		return null;
	}

	/**
	 * Maps the eight known ids to their format defaults by equality; any other id, including
	 * Descriptor.EMPTY, gives null.
	 */
	public static ImageDefaults formatFromId(Descriptor id) {
		if (id.equals(bmpFormatId.copy()))
			return ImageDefaults.bmp();
		else if (id.equals(jpegFormatId.copy()))
			return ImageDefaults.jpeg();
		else if (id.equals(gifFormatId.copy()))
			return ImageDefaults.gif();
		else if (id.equals(emfFormatId.copy()))
			return ImageDefaults.emf();
		else if (id.equals(wmfFormatId.copy()))
			return ImageDefaults.wmf();
		else if (id.equals(tiffFormatId.copy()))
			return ImageDefaults.tiff();
		else if (id.equals(pngFormatId.copy()))
			return ImageDefaults.png();
		else if (id.equals(icoFormatId.copy()))
			return ImageDefaults.ico();
		else
			return null;
	}

	/**
	 * Inverse of formatFromId by comparing format keys; returns the shared static id, which
	 * createForFormat copies before use.
	 */
	public static Descriptor idFromFormat(ImageDefaults format) {
		if (format == null)
			return Descriptor.EMPTY;
		if (format.getKey().equals(ImageDefaults.bmp().getKey())) {
			return bmpFormatId;
		} else if (format.getKey().equals(ImageDefaults.jpeg().getKey())) {
			return jpegFormatId;
		} else if (format.getKey().equals(ImageDefaults.gif().getKey())) {
			return gifFormatId;
		} else if (format.getKey().equals(ImageDefaults.emf().getKey())) {
			return emfFormatId;
		} else if (format.getKey().equals(ImageDefaults.wmf().getKey())) {
			return wmfFormatId;
		} else if (format.getKey().equals(ImageDefaults.tiff().getKey())) {
			return tiffFormatId;
		} else if (format.getKey().equals(ImageDefaults.png().getKey())) {
			return pngFormatId;
		} else if (format.getKey().equals(ImageDefaults.ico().getKey())) {
			return icoFormatId;
		} else
			return Descriptor.EMPTY;
	}

	/**
	 * Fills both out-parameters as a matched pair. A null format leaves them untouched, so
	 * callers' OutRef values stay null. An unrecognised format gets empty arrays.
	 */
	public static void getSignatures(ImageDefaults format, OutRef<byte[][]> paddings, OutRef<byte[][]> signatures) {
		if (format == null)
			return;

		if (format.getKey().equals(ImageDefaults.bmp().getKey().copy())) {
			paddings.value = bmpPadding;
			signatures.value = bmpMagic;
		} else if (format.getKey().equals(ImageDefaults.jpeg().getKey().copy())) {
			paddings.value = jpegPadding;
			signatures.value = jpegMagic;
		} else if (format.getKey().equals(ImageDefaults.gif().getKey().copy())) {
			paddings.value = gifPadding;
			signatures.value = gifMagic;
		} else if (format.getKey().equals(ImageDefaults.emf().getKey().copy())) {
			paddings.value = emfPadding;
			signatures.value = emfHeader;
		} else if (format.getKey().equals(ImageDefaults.wmf().getKey().copy())) {
			paddings.value = wmfPadding;
			signatures.value = wmfMagic;
		} else if (format.getKey().equals(ImageDefaults.tiff().getKey().copy())) {
			paddings.value = tiffPadding;
			signatures.value = tiffMagic;
		} else if (format.getKey().equals(ImageDefaults.png().getKey().copy())) {
			paddings.value = pngPadding;
			signatures.value = pngMagic;
		} else if (format.getKey().equals(ImageDefaults.ico().getKey().copy())) {
			paddings.value = icoPadding;
			signatures.value = icoMagic;
		} else {
			paddings.value = new byte[0][];
			signatures.value = new byte[0][];
		}
	}

	/**
	 * Reports lzw for gif and alternate for ico; every other format, and a missing format, reports
	 * none.
	 */
	private ImageFormatDefaults getCompressionType() {
		if (getFormat() == null)
			return ImageFormatDefaults.none();

		// Decode compression
		if (getFormat().getKey().equals(ImageDefaults.bmp().getKey().copy()))
			return ImageFormatDefaults.none();

		else if (getFormat().getKey().equals(ImageDefaults.jpeg().getKey().copy()))
			return ImageFormatDefaults.none();

		else if (getFormat().getKey().equals(ImageDefaults.gif().getKey().copy()))
			return ImageFormatDefaults.lzw();

		else if (getFormat().getKey().equals(ImageDefaults.emf().getKey().copy()))
			return ImageFormatDefaults.none();

		else if (getFormat().getKey().equals(ImageDefaults.wmf().getKey().copy()))
			return ImageFormatDefaults.none();

		else if (getFormat().getKey().equals(ImageDefaults.tiff().getKey().copy()))
			return ImageFormatDefaults.none();

		else if (getFormat().getKey().equals(ImageDefaults.png().getKey().copy()))
			return ImageFormatDefaults.none();

		else if (getFormat().getKey().equals(ImageDefaults.ico().getKey().copy()))
			return ImageFormatDefaults.alternate();

		else
			return ImageFormatDefaults.none();
	}

	/**
	 * Returns null once frameIndex is past the last frame. Metadata failures are ignored because
	 * readMetadata throws an unchecked IoException that the RuntimeException handler catches. The
	 * image is assumed to be a BufferedImage for the property lookups.
	 */
	public ImageData readImage() {
		Image image = readImageAt(frameIndex);
		if (image == null) {
			return null;
		}

		Image[] thumbnails = null;
		IIOMetadata metadata = null;
		try {
			metadata = readMetadata(frameIndex);
		} catch (RuntimeException ex) {
		}

		// Resolution comes from the reader's dpiX/dpiY image properties. Otherwise it is parsed
		// from the input stream, and if that yields an empty array the per-format defaults are
		// used, which are zeros when the format has no entry.
		float[] dpi = null;
		Object prop = ((BufferedImage) image).getProperty("dpiX");
		if (!prop.equals(Image.UndefinedProperty)) {
			float dpix = (Float) prop;
			float dpiy = (Float) ((BufferedImage) image).getProperty("dpiY");
			dpi = new float[] { dpix, dpiy };
		} else {
			dpi = ImageConverter.readDpi((ImageInputStream) getInput());
			if (dpi.length == 0)
				dpi = getDefaultDpi();
		}

		ImageData p = new ImageData(image, thumbnails, getFormat(), dpi[0], dpi[1], getCompressionType());
		p.setMetadata(metadata);

		// Only depths above 32 bits per pixel set a pixelFormat property; 48 selects one code and
		// any other such depth selects the other.
		prop = ((BufferedImage) image).getProperty("bitspPixel");
		if (!prop.equals(Image.UndefinedProperty)) {
			int bpp = (Integer) prop;
			if (bpp > 32) {
				// pixel format codes
				p.setProperty("pixelFormat", Integer.valueOf(bpp == 48 ? 2498570 : 3424269));
			}
		}
		return p;
	}

	/**
	 * Gives {0, 0} when there is no format or its toString has no entry in dpiByName, so only Bmp,
	 * Jpeg, Png and Tiff get non-zero values.
	 */
	private float[] getDefaultDpi() {
		ResolutionInfo[] inrdpi = new ResolutionInfo[1];
		if (getFormat() == null)
			return new float[] { 0, 0 };
		dpiByName.tryGetValue(getFormat().toString(), inrdpi);
		ResolutionInfo dpi = inrdpi[0];
		if (dpi == null)
			return new float[] { 0, 0 };

		return new float[] { dpi.width * dpi.dpi, dpi.height * dpi.dpi };
	}

	/**
	 * Advances the cursor even when no frame exists there, so repeated calls past the end keep
	 * returning null.
	 */
	public ImageData readNext() {
		frameIndex++;
		return readImage();
	}

	/**
	 * Checks input first so a missing setInput is reported plainly, then the frame count, so an
	 * out-of-range index gives null instead of a reader exception.
	 */
	private Image readImageAt(int index) {
		if (getInput() == null)
			throw new RuntimeException("Input stream not specified");
		if (!hasImageAt(index))
			return null;

		try {
			return getReader().read(index);
		} catch (java.io.IOException ex) {
			throw new IoException(ex.getMessage(), ex);
		}
	}

	private boolean hasImageAt(int index) {
		try {
			// Passing true lets the reader scan the whole stream to count frames, which can be
			// costly on large multi-frame inputs.
			return index < getReader().getNumImages(true);
		} catch (java.io.IOException ex) {
			throw new IoException(ex.getMessage(), ex);
		}
	}

	/**
	 * Null or empty sequences are ignored. In sequence mode only the first image is written, and
	 * the sequence is left open for writeSequenceFrame. A writer without sequence support drops
	 * out of sequence mode and writes the first image alone.
	 */
	public void writeImages(ImageSequence images) {
		if (images == null || images.getCount() == 0)
			return;

		if (writingSequence) {
			if (getWriter().canWriteSequence()) {
				try {
					getWriter().prepareWriteSequence(null);
					IIOImage iioi = toIIOImage(images.getImageAt(0));
					getWriter().writeToSequence(iioi, null);
				} catch (java.io.IOException ex) {
					throw new IoException(ex.getMessage(), ex);
				}
			} else {
				setWritingSequence(false);
				writeImage(images.getImageAt(0));
			}
		} else
			writeAll(images);
	}

	/**
	 * Opens a writer sequence with default stream metadata; the writer must exist and support
	 * sequences.
	 */
	public void beginSequence() {
		try {
			getWriter().prepareWriteSequence(null);
		} catch (java.io.IOException ex) {
			throw new IoException(ex.getMessage(), ex);
		}
	}

	/**
	 * Appends one frame to the open writer sequence; it is rejected unless sequence mode was
	 * turned on with setWritingSequence.
	 */
	public void writeSequenceFrame(ImageData pic) {
		if (pic == null)
			throw new ArgumentNullException("pic");
		if (writingSequence) {
			try {
				IIOImage image = toIIOImage(pic);
				getWriter().writeToSequence(image, null);
			} catch (java.io.IOException ex) {
				throw new IoException(ex.getMessage(), ex);
			}
		} else
			throw new InvalidOperationException("Can't write to sequence");
	}

	/**
	 * Writes every image as one sequence and closes it. A writer without sequence support gets
	 * only the first image, and the remaining frames are not written.
	 */
	private void writeAll(ImageSequence images) {
		try {
			if (getWriter().canWriteSequence()) {
				getWriter().prepareWriteSequence(null);
				int count = images.getCount();
				for (int i = 0; i < count; i++) {
					IIOImage image = toIIOImage(images.getImageAt(i));
					getWriter().writeToSequence(image, null);
				}
				getWriter().endWriteSequence();
			} else
				writeImage(images.getImageAt(0));
		} catch (java.io.IOException ex) {
			throw new IoException(ex.getMessage(), ex);
		}
	}

	/**
	 * Writes one image using the writer's default parameters.
	 */
	public void writeImage(ImageData pic) {
		try {
			writeIIO(toIIOImage(pic), null);
		} catch (java.io.IOException ex) {
			throw new IoException(ex.getMessage(), ex);
		}
	}

	/**
	 * A null param uses the simple write call; otherwise the image's own metadata is passed as
	 * stream metadata together with the param.
	 */
	private void writeIIO(IIOImage image, ImageWriteParam param) throws java.io.IOException {
		if (getInput() == null)
			throw new RuntimeException("Output stream not specified");
		if (param == null)
			getWriter().write(image);
		else
			getWriter().write(image.getMetadata(), image, param);
	}

	/**
	 * When the ImageData carries properties, a new BufferedImage is built over the same raster and
	 * colour model so the properties travel with it. Both the main image and the property path
	 * assume a BufferedImage.
	 */
	private IIOImage toIIOImage(ImageData d) {

		Image[] thumbnails = d.getImages();
		Image img = d.getImage();
		if (d.getProperties().size() > 0) {
			img = new BufferedImage(((BufferedImage) img).getColorModel(), ((BufferedImage) img).getRaster(), ((BufferedImage) img).isAlphaPremultiplied(),
					d.getProperties());
		}
		return buildIIOImage(img, thumbnails, d.getMetadata());
	}

	/**
	 * Copies thumbnails into a list (null when there are none); any image that is not a
	 * BufferedImage is rejected with NotSupportedException.
	 */
	private IIOImage buildIIOImage(Image image, Image[] thumbnails, IIOMetadata meta) {
		java.util.List list = null;
		if (thumbnails != null) {
			list = new java.util.ArrayList(thumbnails.length);
			for (int i = 0; i < thumbnails.length; i++)
				list.add(thumbnails[i]);
		}

		if (image instanceof BufferedImage)
			return new IIOImage((BufferedImage) image, list, meta);
		else
			throw new NotSupportedException("Only raster formats are supported");
	}

	/**
	 * Requires input to be set; IO failures are rethrown unchecked as IoException.
	 */
	private IIOMetadata readMetadata(int index) {
		if (getInput() == null)
			throw new RuntimeException("Input stream not specified");
		try {
			return getReader().getImageMetadata(index);
		} catch (java.io.IOException ex) {
			throw new IoException(ex.getMessage(), ex);
		}
	}

	/**
	 * Null when neither the factory nor the provider's MIME types matched a known format.
	 */
	public ImageDefaults getFormat() {
		return format;
	}

	@Override
	public void dispose() {
		if (getReader() != null) {
			getReader().dispose();
			this.setReader(null);
		}
		if (getWriter() != null) {
			getWriter().dispose();
			setWriter(null);
		}
	}

	/**
	 * Must be set before writeImages or writeSequenceFrame to take the sequence paths.
	 */
	public void setWritingSequence(boolean value) {
		writingSequence = value;
	}

	/**
	 * Built-in decoders exist for six ids only; emf, wmf and any other id give null, which sends
	 * callers to the ImageIO fallback.
	 */
	private static ImageReader newDecoder(Descriptor id) {
		if (bmpFormatId.equals(id))
			return new BmpImageReader(null);
		if (pngFormatId.equals(id))
			return new PngImageReader(null);

		if (jpegFormatId.equals(id))
			return new PsdJpegImageReader(null);

		if (gifFormatId.equals(id))
			return new GifImageReader(null);

		if (tiffFormatId.equals(id))
			return new TiffImageReader(null);

		if (icoFormatId.equals(id))
			return new IcoImageReader(null);

		return null;
	}

	/**
	 * Same six built-in encoders as newDecoder; any other id gives null.
	 */
	private static ImageWriter newEncoder(Descriptor id) {
		if (bmpFormatId.equals(id))
			return new BmpImageWriter(null);
		if (pngFormatId.equals(id))
			return new PngImageWriter(null);

		if (jpegFormatId.equals(id))
			return new PsdJpegImageWriter(null);

		if (gifFormatId.equals(id))
			return new GifImageWriter(null);

		if (tiffFormatId.equals(id))
			return new TiffImageWriter(null);

		if (icoFormatId.equals(id))
			return new IcoImageWriter(null);

		return null;
	}

	/**
	 * Supplies writers by MIME type and the provider of the next writer, so buildInfos describes
	 * ImageIO encoders.
	 */
	private static class WriterLookup extends ProviderLookup {

		@Override
		protected java.util.Iterator lookupIterators(String n) {
			return ImageIO.getImageWritersByMIMEType(n);
		}

		@Override
		protected ImageReaderWriterSpi providerOf(java.util.Iterator iter) {
			return ((ImageWriter) (iter.next())).getOriginatingProvider();
		}
	}

	/**
	 * Supplies readers by MIME type and the provider of the next reader, so buildInfos describes
	 * ImageIO decoders.
	 */
	private static class ReaderLookup extends ProviderLookup {

		@Override
		protected java.util.Iterator lookupIterators(String n) {
			return ImageIO.getImageReadersByMIMEType(n);
		}

		@Override
		protected ImageReaderWriterSpi providerOf(java.util.Iterator iter) {
			return ((ImageReader) (iter.next())).getOriginatingProvider();
		}

	}

	/**
	 * Builds CodecInfo entries from the first ImageIO provider found for each mimeToFormat key;
	 * subclasses decide whether readers or writers are searched.
	 */
	abstract static class ProviderLookup {

		protected abstract java.util.Iterator lookupIterators(String formatName);

		protected abstract ImageReaderWriterSpi providerOf(java.util.Iterator iter);

		@SuppressWarnings("unchecked")
		private CodecInfo buildInfo(Descriptor id, Descriptor SecondaryId, String formatName) {
			CodecInfo info = new CodecInfo();
			{
				id.copyTo(info.getId());
				SecondaryId.copyTo(info.getSecondaryId());
				info.setName(formatName);
				java.util.Iterator iter;
				try {
					iter = lookupIterators(formatName);
				} catch (RuntimeException ex) {
					return null;
				}
				if (iter.hasNext()) {
					ImageReaderWriterSpi provider = providerOf(iter);
					// Description, suffixes and format names come from the provider itself, not
					// from formatInfos.
					info.setDescription(provider.getDescription(Locale.getDefault()));

					String[] suffixes = provider.getFileSuffixes();
					for (String ks : suffixes) {
						if (info.getFilePattern() != null)
							info.setFilePattern(info.getFilePattern() + ";*." + ks);
						else
							info.setFilePattern("*." + ks);
					}
					// Flag bits follow the provider's type: bit 2 for a reader provider and bit 1
					// for a writer provider, both set if it implements both.
					info.setFlags(0x10004);
					if (provider instanceof ImageReaderSpi)
						info.setFlags(info.getFlags() | 2);
					if (provider instanceof ImageWriterSpi)
						info.setFlags(info.getFlags() | 1);

					OutRef<byte[][]> inrlp = new OutRef<byte[][]>(null);
					OutRef<byte[][]> inrlp2 = new OutRef<byte[][]>(null);
					getSignatures(formatFromId(id), inrlp, inrlp2);
					info.setPaddings(inrlp.value);
					info.setSignatures(inrlp2.value);
					info.setFormatNames(StringFormatter.join(";", provider.getFormatNames()));

					// A version string that cannot be parsed records version 1 instead of failing
					// the whole info.
					try {
						info.setVersion((int) NumericConverter.parseVersion(provider.getVersion()));
					} catch (RuntimeException ex) {
						info.setVersion(1);
					}
				}
			}

			return info;
		}

		/**
		 * Keyed by format id, and only infos whose provider supplied at least one suffix are kept.
		 */
		java.util.HashMap buildInfos() {
			java.util.HashMap list = new java.util.HashMap(10);
			@SuppressWarnings("unchecked")
			java.util.Iterator iter = mimeToFormat.entries();
			while (iter.hasNext()) {
				DictionaryEntry de = (DictionaryEntry) iter.next();
				Descriptor id = (Descriptor) de.getValue();
				// The MIME key is passed whole as the lookup string, so comma-separated keys are
				// queried as one string.
				CodecInfo info = buildInfo(id, formatFromId(id.copy()).getKey(), (String) de.getKey());
				if (info != null) {
					if (info.getFilePattern() != null)
						list.put(id.copy(), info);
				}
			}
			return list;
		}
	}
}
