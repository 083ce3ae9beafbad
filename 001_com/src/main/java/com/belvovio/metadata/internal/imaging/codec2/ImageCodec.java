/*
 * Wraps one javax.imageio ImageReader or ImageWriter and converts between its images and this
 * library's ImageFrame objects. Static factories pick a codec by sniffing the stream header, by an
 * ImageFormat2 or by a format key. They try the built-in readers and writers first, then fall back
 * to providers registered with ImageIO under the format's MIME string. Lazily built, shared
 * FormatInfo tables describe every format for which a reader or writer exists. For writing several
 * frames in order, call setSequenceMode(true), then writeImages or beginSequence, then appendFrame
 * for each further frame, then endSequence; setInput must come before any read or write.
 */
package com.belvovio.metadata.internal.imaging.codec2;

import com.belvovio.metadata.internal.c.a.pd.internal.drawing2.ImageBase;
import com.belvovio.metadata.internal.c.a.pd.internal.exif2.TiffOrientationField;
import com.belvovio.metadata.internal.imaging2.FormatInfo;
import com.belvovio.metadata.internal.imaging2.FrameDimension;
import com.belvovio.metadata.internal.imaging2.FrameList;
import com.belvovio.metadata.internal.imaging2.ImageFormat2;
import com.belvovio.metadata.internal.imaging2.ImageFrame;
import com.belvovio.metadata.internal.imaging2.PropertyItem;
import com.belvovio.metadata.internal.c.a.pd.internal.util.ArrayConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.bmp.BmpReader;
import com.belvovio.metadata.internal.c.a.pd.internal.bmp.BmpWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.png.PngReader;
import com.belvovio.metadata.internal.c.a.pd.internal.png.PngWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.tiff.TiffImageReader;
import com.belvovio.metadata.internal.c.a.pd.internal.tiff.TiffWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.icon.IconReader;
import com.belvovio.metadata.internal.c.a.pd.internal.icon.IconWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.jpegio.JpegMetadata;
import com.belvovio.metadata.internal.c.a.pd.internal.jpegio.JpegReader;
import com.belvovio.metadata.internal.c.a.pd.internal.jpegio.StreamImageWriter;
import com.belvovio.metadata.internal.imaging.gif.GifImageWriter;
import com.belvovio.metadata.internal.imaging.gif.GifReader;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.Ref;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.KeyValuePair2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Strings;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.BitConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Convert;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IDisposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Guid;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotSupportedException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IO.SystemIOException;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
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
 * A codec normally holds only one of reader or writer, because each factory fills in just one. The
 * input object doubles as the writer's output, and format records which ImageFormat2 the wrapped
 * codec handles.
 */
public class ImageCodec implements IDisposable
{
	private ImageReader reader = null;
	
	public ImageReader getReader()
	{
		return reader;
	}

	/**
	 * Besides storing the reader, this derives format from the provider's MIME types when a
	 * provider is present. Built-in readers are created with a null provider, so for them format
	 * is left for the factory to set. Passing null clears the reader but keeps the previous
	 * format.
	 */
	void setReader(ImageReader reader) 
	{
		this.reader = reader;
		if (reader == null)
			return;

		if (reader.getOriginatingProvider() != null)
			format = ImageCodec.findFormatByName(reader.getOriginatingProvider().getMIMETypes());
	}

	private ImageWriter writer = null;

	public ImageWriter getWriter()
	{
		return writer;
	}

	/**
	 * Mirrors setReader for the writer. It derives format from the writer provider's MIME types
	 * when a provider exists, and keeps the previous format when given null.
	 */
	void setWriter(ImageWriter writer) 
	{
		this.writer = writer;
		if (writer == null)
			return;
		
		if (writer.getOriginatingProvider() != null)
			format = ImageCodec.findFormatByName(writer.getOriginatingProvider().getMIMETypes());
	}

	private Object input = null;

	Object getInput()
	{
		return input;
	}
	
	/**
	 * The same object is handed to the reader as input and to the writer as output. Setting null
	 * stores null but does not detach it from the reader or writer, and later reads and writes
	 * then fail their input check.
	 */
	public void setInput(Object value) 
	{
		input = value;
		if (value == null) return;

		if (getReader() != null)
			getReader().setInput(value);
		if (getWriter() != null)
			getWriter().setOutput(value);
	}

	private ImageFormat2 format = null;
	
	/**
	 * The frame that readCurrentFrame reads. nextFrame advances it by one, and nothing else in
	 * this class changes it.
	 */
	private int frameIndex = 0;
	
	/**
	 * While true, writeImages and appendFrame write through the writer's sequence API. endSequence
	 * clears it, and writeImages also clears it when the writer cannot write sequences.
	 */
	private boolean sequenceMode = false;
	
    protected ImageCodec()
	{		
	}
    
	/**
	 * Header sniffing is tried first because it selects a built-in reader. The fallback takes the
	 * first reader ImageIO offers for the stream, and null is returned when neither finds one.
	 */
	public static ImageCodec createFromStream(ImageInputStream stream)
	{
		ImageCodec codec = detectFromHeader(stream);
		// if autodetect failed - try to detect by available decoders
		if (codec == null)
			codec = firstReader(ImageIO.getImageReaders(stream));
		return codec;
	}

	/**
	 * Reads eight bytes between mark and reset, so the stream is back at its start when the chosen
	 * reader consumes it. A stream shorter than eight bytes makes readFully throw, which lands in
	 * the IOException branch and yields null.
	 */
	private static ImageCodec detectFromHeader(ImageInputStream stream)
	{
		Guid key = null;
		try
		{
			byte[] b = new byte[8];			
			stream.mark();
			stream.readFully(b);
			stream.reset();
			// Each test maps a fixed byte pattern to one format key, and the first match wins. An
			// unmatched header returns null so the caller can fall back to ImageIO.
			if ((b[0] == (byte)0x42) && (b[1] == (byte)0x4D))
				key = bmpKey.copy();
			else if (((b[0] == (byte)0x89)) && ((b[1] == (byte)0x50)) && ((b[2] == (byte)0x4E)) && ((b[3] == (byte)0x47)) &&
			((b[4] == (byte)0x0D)) && ((b[5] == (byte)0x0A)) && ((b[6] == (byte)0x1A)) && ((b[7] == (byte)0x0A)))
				key = pngKey.copy();
			else if (((b[0] == (byte)0xFF)) && ((b[1] == (byte)0xD8)))
				key = jpegKey.copy();
			else if ((b[0] == (byte)0x47) && (b[1] == (byte)0x49) && (b[2] == (byte)0x46) && (b[3] == (byte)0x38) && ((b[4] == (byte)0x37) || (b[4] == (byte)0x39)) && (b[5] == (byte)0x61))
				key = gifKey.copy();
			else if (((b[0] == (byte)0x49)) && ((b[1] == (byte)0x49)) && ((b[2] == (byte)0x2A)) && ((b[3] == (byte)0x0)) ||
				(((b[0] == (byte)0x4D)) && ((b[1] == (byte)0x4D)) && ((b[2] == (byte)0x0)) && ((b[3] == (byte)0x2A))))
				key = tiffKey.copy();
			else if (((b[0] == (byte)0x00)) && ((b[1] == (byte)0x00)) && ((b[3] == (byte)0x00)) &&
				(b[2] == (byte)0x01 || b[2] == (byte)0x02) && (b[4] > (byte)0x00))
				key = iconKey.copy();
			else
				return null;
		}		
		catch (IOException x)
		{
			return null;
		}
		
		// key is non-null here, because every matching branch assigned it and the non-matching
		// ones already returned.
		return tryCreateReader(key);
	}

	/**
	 * Returns null when no built-in reader exists for the key, for example the WMF or EMF keys.
	 * The format is set from the key after setReader, so it overrides anything setReader derived.
	 */
	private static ImageCodec tryCreateReader(Guid key)
	{
        ImageReader impl = createReaderImpl(key);
        if (impl != null)
		{
			ImageCodec codec = new ImageCodec();
			codec.setReader(impl);
			codec.format = toFormat(key);
			return codec;
		}
		
		return null;        
	}
	
	/**
	 * Tries the built-in reader first and then ImageIO providers by MIME type. It throws
	 * NotSupportedException when neither exists rather than returning null.
	 */
	public static ImageCodec createReader(ImageFormat2 format)
	{
		Guid key = toKey(format).copy();
		ImageCodec codec = tryCreateReader(key);
		if (codec == null)
			codec = createReaderByMime(key);
		return codec;        
	}
	
	/**
	 * getReaderInfo itself throws for an unknown key. That exception is swallowed here with any
	 * other failure, so every failure ends in the same "decoder is not installed"
	 * NotSupportedException naming the format, or the key when toFormat gives null.
	 */
	private static ImageCodec createReaderByMime(Guid key)
	{
        ImageCodec codec = null;
		try
		{
			codec = firstReader(ImageIO.getImageReadersByMIMEType(getReaderInfo(key.copy()).getMimeTypes()));
		}
		catch (Exception x)
		{
		}
		if (codec == null)
		{
			ImageFormat2 format = toFormat(key.copy());
			String name = (format != null) ? format.toString() : key.toString();
			throw new NotSupportedException(Strings.format("The '{0}' format decoder is not installed.", new Object[] {name}));
		}
		return codec;
	}
	
	/**
	 * Only the first provider offered is used. The iterator is not advanced further.
	 */
	private static ImageCodec firstReader(Iterator readers)
	{
        if (!readers.hasNext()) return null;

        ImageCodec codec = new ImageCodec();
        codec.setReader((ImageReader)readers.next());
        return codec;
	}

	public static ImageCodec createWriter(ImageFormat2 format)
	{
		return createWriterByKey(toKey(format).copy());		
	}
	
	/**
	 * The built-in writer is tried first. Otherwise the writer is looked up by the MIME string
	 * from getWriterInfo. That method falls back to the PNG info for an unknown key, so such a key
	 * may come back as a codec with an ImageIO PNG writer rather than an exception.
	 */
	public static ImageCodec createWriterByKey(Guid key)
	{
		ImageCodec codec = tryCreateWriter(key);
		if (codec == null)
		{
			try
			{
				codec = firstWriter(ImageIO.getImageWritersByMIMEType(getWriterInfo(key.copy()).getMimeTypes()));
			}
			catch (Exception x)
			{
			}
			if (codec == null)
			{
				ImageFormat2 format = toFormat(key.copy());
				String name = (format != null) ? format.toString() : key.toString();
				throw new NotSupportedException(Strings.format("The '{0}' format encoder is not installed.", new Object[] {name}));
			}
		}
		return codec;
	}

	private static ImageCodec tryCreateWriter(Guid key)
	{
		ImageWriter impl = createWriterImpl(key);
		if (impl != null)
		{
			ImageCodec codec = new ImageCodec();
			codec.setWriter(impl);
			codec.format = toFormat(key);
			return codec;
		}
		        
		return null;
	}

	private static ImageCodec firstWriter(Iterator writers)
	{
        if (!writers.hasNext()) return null;

        ImageCodec codec = new ImageCodec();
        codec.setWriter((ImageWriter)writers.next());
        return codec;
	}
	
	/**
	 * Cache shared by all codecs. It is filled on the first call and never rebuilt.
	 */
	private static HashMap sReaders = null;	
	public static HashMap getReaderInfos()
	{		
		// Built-in readers are registered first. SPI-discovered readers are added afterwards only
		// for keys still absent, so a built-in reader's info wins over an ImageIO provider for the
		// same key. Entries with no filter are dropped because they list no file extensions.
		if (sReaders == null)
		{
			HashMap readers = new HashMap(10); 
			Iterator e = mimeMappings.iterator();
			while (e.hasNext())
			{
				KeyValuePair2 item = (KeyValuePair2)e.next();
				Guid key = (Guid)item.getValue();
                FormatInfo info = buildFormatInfo(key, (String)item.getKey(), true);
				if (info != null && (info.getFilter() != null))
					readers.put(key.copy(), info);
			}
			
            HashMap spiReaders = new ReaderSpiFinder().buildMap();
            for (Object itemKey : spiReaders.keySet())
                if (!readers.containsKey(((Guid)itemKey).clone()))
                    readers.put(((Guid)itemKey).clone(), spiReaders.get(itemKey));
			
			sReaders = readers;
		}
		
		return sReaders;
	}

	private static HashMap sWriters = null;	
	/**
	 * Same lazy, build-once pattern as getReaderInfos, but for writers. Built-in writer infos take
	 * precedence over those found through ImageIO writer providers.
	 */
	public static HashMap getWriterInfos()
	{		
		if (sWriters == null)
		{
			HashMap writers = new HashMap(10); 
			Iterator e = mimeMappings.iterator();
			while (e.hasNext())
			{
				KeyValuePair2 item = (KeyValuePair2)e.next();
				Guid key = (Guid)item.getValue();
				FormatInfo info = buildFormatInfo(key, (String)item.getKey(), false);
				if (info != null && (info.getFilter() != null))
					writers.put(key.copy(), info);
			}
			
            HashMap spiWriters = new WriterSpiFinder().buildMap();
            for (Object itemKey : spiWriters.keySet())
                if (!writers.containsKey(((Guid)itemKey).clone()))
                    writers.put(((Guid)itemKey).copy(), spiWriters.get(itemKey));			
			
			sWriters = writers;
		}
		
		return sWriters;
	}
	
	/**
	 * Returns null when no built-in reader (or writer, per isReader) exists for the key, so
	 * getReaderInfos skips that format. For JPEG the extensions {"jpg", "jpeg"} produce the filter
	 * "*.jpg;*.jpeg". The description takes display name 0 for a reader and 1 for a writer.
	 */
	private static FormatInfo buildFormatInfo(Guid key, String mimeTypes, boolean isReader)
    {
		FormatInfo info = new FormatInfo();

		info.setFormatId(key.copy());
		info.setGuid(toFormat(key.copy()).getGuid().copy());
		info.setMimeTypes(mimeTypes);

		ImageReader reader = null;
		ImageWriter writer = null;
		if(isReader)			
			reader = createReaderImpl(key.copy());
		else
			writer = createWriterImpl(key.copy());
		// Does it have any codecs for the format?
		if (reader == null && writer == null)
			return null;

		FormatDescriptor descr = descriptors.get(key.copy());
		info.setDescription(isReader ? descr.displayNames[0] : descr.displayNames[1]);

		for (String ext : descr.extensions)
			if (info.getFilter() != null)
				info.setFilter(info.getFilter() + ";*." + ext);
			else
				info.setFilter("*." + ext);
		
		info.setFlags(65540);
		// 2 marks a reader, 1 a writer
		if (reader != null)
		    info.setFlags(info.getFlags() | 2);
		else
		    info.setFlags(info.getFlags() | 1);
		
		// fillOptions hands back the shared static arrays by reference, so changing an array
		// inside a FormatInfo would change it for every caller.
		Ref<byte[][]> headers = new Ref<byte[][]>(null);
		Ref<byte[][]> footers = new Ref<byte[][]>(null);
		fillOptions(toFormat(key), headers, footers);
		info.setHeaders(headers.value);
		info.setFooters(footers.value);
		info.setTypeNames(Strings.join(";", descr.typeNames));
		info.setVersion(descr.version);

        return info;
	}
        
    /**
     * Unlike getWriterInfo, this has no fallback and throws NotSupportedException for a key
     * without reader info.
     */
    static FormatInfo getReaderInfo(Guid key)
    {
		FormatInfo info = (FormatInfo)getReaderInfos().get(key.copy());

        if (info != null)
            return info;

        else
        {
            ImageFormat2 format = toFormat(key.copy());
            String name = format != null ? format.toString() : key.toString();
            throw new NotSupportedException(Strings.format("The '{0}' format decoder is not installed.", new Object[] {name}));
        }
    }
        
    public static FormatInfo getWriterInfo(Guid key)
    {
		FormatInfo info = (FormatInfo)getWriterInfos().get(key.copy());

        // fall back to the PNG writer info
        if (info == null)
	    	info = (FormatInfo)getWriterInfos().get(pngKey.copy());
        
        return info;
    }
	
	/**
	 * Matches by substring on each info's MIME string. For example "image/x-bmp" is contained in
	 * the BMP entry "image/bmp, image/x-bmp, image/x-windows-bmp" and so gives the BMP format.
	 * Iteration follows HashMap order, so when several infos contain a type, which one is returned
	 * is not fixed.
	 */
	private static ImageFormat2 findFormatByName(String[] mimeTypes)
	{
		for (Object key : getReaderInfos().values())
			for (String value : mimeTypes) 
				if (((FormatInfo)key).getMimeTypes().contains(value))
					return toFormat(((FormatInfo)key).getFormatId());
		return null;
	}
	
	/**
	 * Compares against each known key in turn and returns null for an unrecognised key. Callers
	 * such as the error paths check for that null.
	 */
	public static ImageFormat2 toFormat(Guid key)
	{
		if (key.equals(bmpKey.copy()))			
			return ImageFormat2.getBmp();
		if (key.equals(jpegKey.copy()))			
			return ImageFormat2.getJpeg();
		if (key.equals(gifKey.copy()))			
			return ImageFormat2.getGif();
		if (key.equals(emptyMimeKey.copy()))			
			return ImageFormat2.getEmf();
		if (key.equals(wmfKey.copy()))			
			return ImageFormat2.getWmf();
		if (key.equals(tiffKey.copy()))			
			return ImageFormat2.getTiff();
		if (key.equals(pngKey.copy()))			
			return ImageFormat2.getPng();
		if (key.equals(iconKey.copy()))			
			return ImageFormat2.getIcon();
		
		return null;
	}
	
	/**
	 * Returns the shared static key instances themselves, not copies, and Guid.empty for null or
	 * unknown formats. Callers in this class call copy() before passing a key on.
	 */
	public static Guid toKey(ImageFormat2 format)
	{
		if (format == null)
			return Guid.empty;

		if (format.getGuid().equals(ImageFormat2.getBmp().getGuid().copy()))			
			return bmpKey;
		if (format.getGuid().equals(ImageFormat2.getJpeg().getGuid().copy()))			
			return jpegKey;
		if (format.getGuid().equals(ImageFormat2.getGif().getGuid().copy()))			
			return gifKey;
		if (format.getGuid().equals(ImageFormat2.getEmf().getGuid().copy()))			
			return emptyMimeKey;
		if (format.getGuid().equals(ImageFormat2.getWmf().getGuid().copy()))			
			return wmfKey;
		if (format.getGuid().equals(ImageFormat2.getTiff().getGuid().copy()))			
			return tiffKey;
		if (format.getGuid().equals(ImageFormat2.getPng().getGuid().copy()))			
			return pngKey;
		if (format.getGuid().equals(ImageFormat2.getIcon().getGuid().copy()))			
			return iconKey;
		
		return Guid.empty;
	}

    /**
     * Per-format option tables that fillOptions hands out as FormatInfo headers (read side) and
     * footers (write side). The PNG and GIF write tables have no entries, while the GIF and TIFF
     * tables have two.
     */
    static byte[][] bmpWriteOptions = {
		ArrayConverter.toByteArray(new int[] {}, (byte[]) null)
		};
    static byte[][] bmpReadOptions = {
		ArrayConverter.toByteArray(new int[] {}, (byte[]) null)
		};
    static byte[][] jpegWriteOptions = {
		ArrayConverter.toByteArray(new int[] {}, (byte[]) null)
		};
    static byte[][] jpegReadOptions = {
		ArrayConverter.toByteArray(new int[] {}, (byte[]) null)
		};
    static byte[][] pngWriteOptions = {};
    static byte[][] pngReadOptions = {
		ArrayConverter.toByteArray(new int[] {}, (byte[]) null)
		};
    static byte[][] gifWriteOptions = {};
    static byte[][] gifReadOptions = {
		ArrayConverter.toByteArray(new int[] {}, (byte[]) null),
		ArrayConverter.toByteArray(new int[] {}, (byte[]) null)
		};								   	
    static byte[][] iconWriteOptions = { 
		ArrayConverter.toByteArray(new int[] {}, (byte[]) null)
		};
    static byte[][] iconReadOptions = { 
		ArrayConverter.toByteArray(new int[] {}, (byte[]) null)
		};
    static byte[][] tiffWriteOptions = {
		ArrayConverter.toByteArray(new int[] {}, (byte[]) null),
		ArrayConverter.toByteArray(new int[] {}, (byte[]) null)
		};
	static byte[][] tiffReadOptions = {
		ArrayConverter.toByteArray(new int[] {}, (byte[]) null),
		ArrayConverter.toByteArray(new int[] {}, (byte[]) null)
		};
    
	static byte[][] wmfWriteOptions = { 
		ArrayConverter.toByteArray(new int[] {}, (byte[]) null)
		};
    static byte[][] wmfReadOptions = { 
		ArrayConverter.toByteArray(new int[] {}, (byte[]) null)
		};
        
    static byte[][] emptyWriteOptions = { ArrayConverter.toByteArray(new int[] {}, (byte[]) null) };
    static byte[][] emptyReadOptions = { ArrayConverter.toByteArray(new int[] {}, (byte[]) null) };

	/**
	 * GIF frames are indexed by time and icon frames by resolution. Every other format, an unknown
	 * one and a null format all use pages.
	 */
	private FrameDimension getFrameDimension()
	{
		if (getFormat() == null)
			return FrameDimension.forPage();
		if (getFormat().getGuid().equals(ImageFormat2.getBmp().getGuid().copy()))			
			return FrameDimension.forPage();
		if (getFormat().getGuid().equals(ImageFormat2.getJpeg().getGuid().copy()))			
			return FrameDimension.forPage();
		if (getFormat().getGuid().equals(ImageFormat2.getGif().getGuid().copy()))			
			return FrameDimension.forTime();
		if (getFormat().getGuid().equals(ImageFormat2.getEmf().getGuid().copy()))			
			return FrameDimension.forPage();
		if (getFormat().getGuid().equals(ImageFormat2.getWmf().getGuid().copy()))			
			return FrameDimension.forPage();
		if (getFormat().getGuid().equals(ImageFormat2.getTiff().getGuid().copy()))			
			return FrameDimension.forPage();
		if (getFormat().getGuid().equals(ImageFormat2.getPng().getGuid().copy()))			
			return FrameDimension.forPage();
		if (getFormat().getGuid().equals(ImageFormat2.getIcon().getGuid().copy()))			
			return FrameDimension.forResolution();
		
		return FrameDimension.forPage();
	}

    /**
     * Fills two out-parameters. A null format leaves both untouched, so buildFormatInfo then
     * stores null headers and footers. An unrecognised format gets two empty arrays.
     */
    public static void fillOptions(ImageFormat2 format, Ref<byte[][]> readers, Ref<byte[][]> writers)
	{
		if (format == null)
			return;

		if (format.getGuid().equals(ImageFormat2.getBmp().getGuid().copy()))			
		{
			readers.value = bmpReadOptions;
			writers.value = bmpWriteOptions;
		}
		else if (format.getGuid().equals(ImageFormat2.getJpeg().getGuid().copy()))			
		{
			readers.value = jpegReadOptions;
			writers.value = jpegWriteOptions;
		}
		else if (format.getGuid().equals(ImageFormat2.getGif().getGuid().copy()))			
		{
			readers.value = gifReadOptions;
			writers.value = gifWriteOptions;
		}
		else if (format.getGuid().equals(ImageFormat2.getEmf().getGuid().copy()))			
		{
			readers.value = emptyReadOptions;
			writers.value = emptyWriteOptions;
		}
		else if (format.getGuid().equals(ImageFormat2.getWmf().getGuid().copy()))			
		{
			readers.value = wmfReadOptions;
			writers.value = wmfWriteOptions;
		}
		else if (format.getGuid().equals(ImageFormat2.getTiff().getGuid().copy()))			
		{
			readers.value = tiffReadOptions;
			writers.value = tiffWriteOptions;
		}
		else if (format.getGuid().equals(ImageFormat2.getPng().getGuid().copy()))			
		{
			readers.value = pngReadOptions;
			writers.value = pngWriteOptions;
		}
		else if (format.getGuid().equals(ImageFormat2.getIcon().getGuid().copy()))			
		{
			readers.value = iconReadOptions;
			writers.value = iconWriteOptions;
		}
		else
		{
			readers.value = new byte[0][];
			writers.value = new byte[0][];
		}
	}
	
	public ImageFrame readCurrentFrame()
	{
		return readFrame(frameIndex);
	}

	/**
	 * The image comes from index i, but the metadata and orientation tags come from the current
	 * frameIndex. A RuntimeException while reading them is swallowed, leaving metadata and tags
	 * null.
	 */
	public ImageFrame readFrame(int i) 
	{
		Image[] thumbnails;
		Image image = readImage(i);
		if (image == null)
			return null;

		thumbnails = null;

		IIOMetadata metadata = null;
        List thumbTags = null;
        try
        {
            metadata = getFrameMetadata(frameIndex);
            thumbTags = readOrientationTags(metadata);
        }
        catch (RuntimeException ignored)
        {
        }
        
		float horizontal;
		float vertical;
        float[] dpi = null;
        Object property;
        
        // A "dpiX" property on the image takes priority, and "dpiY" is then read without a check.
        // Otherwise DPI is read from the input stream, and if that yields nothing the per-format
        // defaults apply.
        property = ((BufferedImage)image).getProperty("dpiX");
		if (!property.equals(Image.UndefinedProperty))
		{
			horizontal = (Float)property;

			property = ((BufferedImage)image).getProperty("dpiY");
			vertical = (Float)property;
			
			dpi = new float[] {horizontal, vertical};
		}
		else
		{
			// This cast needs the input set through setInput to be an ImageInputStream.
			dpi = DpiReader.readDpi((ImageInputStream)getInput());
			if (dpi.length == 0)
				dpi = getDefaultDpi();
		}

		// dpi always has two entries here, since each branch above produces a pair.
		ImageFrame frame = new ImageFrame(image, thumbnails, getFormat(), dpi[0], dpi[1], getFrameDimension());
		frame.setMetadata(metadata);
        frame.setThumbnails(thumbTags);
		
		// Only depths above 32 bits per pixel get a pixelFormat property: 48 gets one value and
		// every other depth above 32 gets the other. Lower depths add nothing.
		property = ((BufferedImage)image).getProperty("bitspPixel");
		if (!property.equals(Image.UndefinedProperty))
		{			
			int bitsPerPixel = (Integer)property;
			if ((bitsPerPixel > 32))
			{
				// Get the pixel format
				int pixelFormat = (bitsPerPixel == 48) ? 2498570 : 3424269;
				// Add the property
				frame.setProperty("pixelFormat", Integer.valueOf(pixelFormat));
			}
		}
		
		return frame;
	}

    /**
     * Only JpegMetadata yields an entry, and only when its root IFD has an orientation field. The
     * orientation is narrowed to a short and stored with its bytes from BitConverter. For any
     * other metadata, including null, the list is empty.
     */
    private static List<PropertyItem> readOrientationTags(IIOMetadata metadata)
    {
        List<PropertyItem> tags = new ArrayList<PropertyItem>();

        if (metadata instanceof JpegMetadata)
        {
            TiffOrientationField orientationField = ((JpegMetadata)metadata).getExifData().getRootIfd().getOrientationField();

            if (orientationField != null)
            {
                short orientation = (short)orientationField.getOrientation();
                // tag 274 holds the orientation
                tags.add(new PropertyItem(274, 2, orientation, BitConverter.getBytes(orientation)));
			}
		}

        return tags;
    }

	/**
	 * The defaults are looked up by the format's string form. The BMP entry yields 96 × 0.254 =
	 * 24.384 on both axes. A format with no entry, or a null format, gives {0, 0}.
	 */
	private float[] getDefaultDpi()
	{
		Resolution2[] resArr = {null};
		if (getFormat() != null)
			dpiDefaults.tryGetValue(getFormat().toString(), resArr);
		Resolution2 res = resArr[0];
		
		if (res == null)
			return new float[]{ 0f, 0f };
		return new float[] {res.horizontalDpi * res.scale, res.verticalDpi * res.scale};
	}
	
	/**
	 * Advances frameIndex before reading, so calling this on a fresh codec reads frame 1. It
	 * returns null past the last frame while leaving the index incremented.
	 */
	public ImageFrame nextFrame()
	{
		frameIndex++;
		return readCurrentFrame();
	}
	
	/**
	 * Returns null rather than throwing when i is past the last frame, which is what lets
	 * readFrame and the frame loops end. IOExceptions are rethrown as the unchecked
	 * SystemIOException.
	 */
	private Image readImage(int i)
	{
		if (getInput() == null)
			throw new RuntimeException("Input stream not specified");
		
		if (!hasFrame(i))
			return null;
		
		try
		{			
			return getReader().read(i);
		}
		catch (IOException e)
		{
			throw new SystemIOException(e.getMessage(), e);
		}		
	}
	
	private boolean hasFrame(int i)
	{
		try
		{
			// getNumImages(true) asks the reader to count every image, which may mean scanning the
			// whole input.
			return i < getReader().getNumImages(true);
		}
		catch (IOException e)
		{
			throw new SystemIOException(e.getMessage(), e);
		}
	}
	
	/**
	 * In sequence mode this prepares the sequence and writes only frame 0, leaving later frames to
	 * appendFrame. A writer without sequence support drops out of sequence mode and saves frame 0
	 * alone. Outside sequence mode every frame is written when the writer allows it.
	 */
	public void writeImages(ImageBase image)
	{
		// just exit out in case of invalid image
		if (image == null || image.getFrame(0) == null)
			return;

		if (sequenceMode)
		{			
			if (getWriter().canWriteSequence())
			{
				try 
				{
					getWriter().prepareWriteSequence(null);
					IIOImage iioImage = toIIOImage(image.getFrame(0));
					getWriter().writeToSequence(iioImage,null);
				}
				catch (IOException e) 
				{
					throw new SystemIOException(e.getMessage(), e);
				}
			}
			else
			{
				setSequenceMode(false);
				saveFrame(image.getFrame(0));
			}
		}
		else
		{
			writeAllFrames(image);
		}
	}

	/**
	 * This only prepares the writer. It does not set sequenceMode, so appendFrame still needs
	 * setSequenceMode(true).
	 */
	public void beginSequence() 
	{
		try 
		{
			getWriter().prepareWriteSequence(null);
		}
		catch (IOException e)
		{
			throw new SystemIOException(e.getMessage(), e);
		}
	}
	
	/**
	 * Requires sequence mode and a sequence already prepared by beginSequence or writeImages.
	 * Without sequence mode it throws InvalidOperationException, and a null frame throws
	 * ArgumentNullException.
	 */
	public void appendFrame(ImageFrame frame) 
	{
		if (frame == null)
			throw new ArgumentNullException("");

		if (sequenceMode) 
		{
			try
			{
				IIOImage iioImage = toIIOImage(frame);
				getWriter().writeToSequence(iioImage,null);
			}
			catch (IOException e)
			{
				throw new SystemIOException(e.getMessage(), e);
			}
		}
		else 
		{
			throw new InvalidOperationException("Can't write to sequence");
		}
	}
	
	/**
	 * sequenceMode is cleared in finally, so after a failed endWriteSequence the codec is still
	 * out of sequence mode.
	 */
	public void endSequence()
	{
		if (!sequenceMode)
			throw new InvalidOperationException("Not started");
		
		try
		{
			getWriter().endWriteSequence();
		}
		catch (IOException e)
		{
			throw new SystemIOException(e.getMessage(), e);
		}
		finally
		{
			sequenceMode = false;			
		}
	}
	
	/**
	 * When the source image still has its decoding codec, frames are streamed from it one at a
	 * time: index 0 first, then nextFrame on that codec until it returns null. Otherwise the
	 * frames already held in the FrameList are written. A writer without sequence support gets
	 * frame 0 only.
	 */
	private void writeAllFrames(ImageBase image)
	{
		try
		{
			if (getWriter().canWriteSequence())
			{
				getWriter().prepareWriteSequence(null);
				ImageCodec codec = image.getData().getCodec();
				if (codec != null)
				{
					ImageFrame frame = null;
					int i = 0;
					for (frame = codec.readFrame(i++); frame != null; frame = codec.nextFrame())
					{
                        IIOImage iioImage = toIIOImage(frame);
                        getWriter().writeToSequence(iioImage, null);
					}
					frame = null;
				}
				else
				{
					FrameList frames = image.getData();
					for (int i = 0; i < frames.size(); i++)
					{
                        IIOImage iioImage = toIIOImage(frames.get(i));
                        getWriter().writeToSequence(iioImage, null);
                    }
				}
				getWriter().endWriteSequence();
			}
			else
				saveFrame(image.getFrame(0));
		}
		catch (IOException e)
		{
			throw new SystemIOException(e.getMessage(), e);
		}		
	}	
	
	/**
	 * Writes one frame with the writer's default parameters. IOExceptions become
	 * SystemIOException.
	 */
	public void saveFrame(ImageFrame frame) 
	{
		try 
		{
			writeImage(toIIOImage(frame), null);
		} 
		catch (IOException e)
		{
			throw new SystemIOException(e.getMessage(), e);
		}
	}
	
	/**
	 * Like saveFrame, but writes with the given parameters and the frame's metadata as stream
	 * metadata.
	 */
	public void saveFrameWithParams(ImageFrame frame, ImageWriteParam param)
	{
		try
		{
			writeImage(toIIOImage(frame), param);
		}
		catch (IOException e)
		{
			throw new SystemIOException(e.getMessage(), e);
		}
	}
	
	/**
	 * The check uses getInput because setInput also set this object as the writer's output. With a
	 * null param the plain write(IIOImage) overload is used.
	 */
	private void writeImage(IIOImage image, ImageWriteParam param) throws IOException
	{
		if (getInput() == null)
			throw new RuntimeException("Output stream not specified");
		
		if (param == null)
			getWriter().write(image);
		else
			getWriter().write(image.getMetadata(), image, param);			
	}

	/**
	 * When the frame carries properties, a new BufferedImage is built over the same raster and
	 * colour model so those properties go along to the writer. The pixel data is shared, not
	 * copied. This path requires the frame image to be a BufferedImage.
	 */
	private IIOImage toIIOImage(ImageFrame frame)
	{
		Image[] thumbnails = frame.getThumbnails();		
		Image image = frame.getImage();
		
		// carry the frame's properties over to the image
		if (frame.getProperties().size() > 0)
		{
			image = new BufferedImage(
				((BufferedImage)image).getColorModel(),
				((BufferedImage)image).getRaster(),
				((BufferedImage)image).isAlphaPremultiplied(),
				frame.getProperties());				
		}
        
		return buildIIOImage(image, thumbnails, frame.getMetadata());
	}
	
	/**
	 * Thumbnails are copied into a list for IIOImage, and null thumbnails give a null list. Any
	 * image that is not a BufferedImage is rejected with NotSupportedException.
	 */
	private IIOImage buildIIOImage(Image image, Image[] thumbs, IIOMetadata metadata)
	{
		ArrayList al = null;
		if (thumbs != null)
		{		
			al = new ArrayList(thumbs.length);
			for (int i = 0; i < thumbs.length; i++)
				al.add(thumbs[i]);		
		}
		
		if (image instanceof BufferedImage)
			return new IIOImage((BufferedImage)image, al, metadata);

		throw new NotSupportedException("Only raster formats are supported");
	}
	
	/**
	 * Shares readImage's input check and its mapping of IOException to SystemIOException.
	 */
	private IIOMetadata getFrameMetadata(int i)
	{
		if (getInput() == null)
			throw new RuntimeException("Input stream not specified");
		
		try
		{			
			return getReader().getImageMetadata(i);
		}
		catch (IOException e)
		{
			throw new SystemIOException(e.getMessage(), e);
		}		
	}
	
	public ImageFormat2 getFormat() 
	{		
		return format;
	}

	/**
	 * Disposes and detaches the reader and writer. format is kept, because setReader(null) and
	 * setWriter(null) return before touching it.
	 */
	@Override
	public void dispose() 
	{
		if (getReader() != null)
		{
			getReader().dispose();
			setReader(null);
		}			
		
		if (getWriter() != null)
		{
			getWriter().dispose();
			setWriter(null);
		}
	}

	public void setSequenceMode(boolean sequenceMode)
	{
		this.sequenceMode = sequenceMode;
	}
	
	/**
	 * Default DPI per axis, multiplied by scale in getDefaultDpi.
	 */
	private static class Resolution2
	{
		public int horizontalDpi;
		public int verticalDpi;
		public float scale;
		
		private Resolution2(int horizontal, int vertical, float scale)
		{
			horizontalDpi = horizontal;
			verticalDpi = vertical;
			this.scale = scale;
		}
	}
	
	/**
	 * Static description of a built-in codec. displayNames holds the reader name at 0 and the
	 * writer name at 1. extensions builds the FormatInfo filter, and typeNames is joined with ';'.
	 */
	private static class FormatDescriptor
	{
		private FormatDescriptor(String[] names, int version, String[] extensions, String[] typeNames, String[] mimeTypes)
		{
			displayNames = names;
			this.version = version;
			this.extensions = extensions;
            this.typeNames = typeNames;
            this.mimeTypes = mimeTypes;
		}
		
        String[] displayNames;
		int version;
		String[] extensions;
        String[] typeNames;
        String[] mimeTypes;
	}

    static Guid bmpKey = new Guid("");
    static Guid jpegKey = new Guid("");
    static Guid gifKey = new Guid("");
    static Guid emptyMimeKey = new Guid("");
    static Guid wmfKey = new Guid("");
    static Guid tiffKey = new Guid("");
    static Guid pngKey = new Guid("");
    static Guid iconKey = new Guid("");
    
	private static final Guid[] allKeys =
	{
		bmpKey, jpegKey, gifKey, emptyMimeKey, wmfKey, tiffKey, pngKey, iconKey
	};

    /**
     * Each key is a whole MIME string, possibly comma-separated. It is passed unchanged to the
     * ImageIO MIME lookups and stored as a FormatInfo's MIME types. Several entries may map to the
     * same format key.
     */
    private static final Dictionary2<String, Guid> mimeMappings = new Dictionary2<String, Guid>()
    {{
        addItem("image/bmp, image/x-bmp, image/x-windows-bmp", bmpKey);
        addItem("image/png", pngKey);
        addItem("image/gif", gifKey);
        addItem("image/jpeg", jpegKey);
        addItem("image/tiff", tiffKey);
        addItem("", emptyMimeKey);
        addItem("windows/metafile", wmfKey);
        addItem("", wmfKey);
        addItem("image/vnd.microsoft.icon, image/x-icon", iconKey);
    }};

	/**
	 * Keyed by the format's string form, as looked up in getDefaultDpi. Formats not listed fall
	 * back to {0, 0}.
	 */
	private static final Dictionary2<String, Resolution2> dpiDefaults = new Dictionary2<String, Resolution2>()
	{{
		addItem("Bmp", new Resolution2(96, 96,  0.254f));
		addItem("Jpeg", new Resolution2(72, 72, 1f));
		addItem("Png", new Resolution2(96, 96, 1f));
		addItem("Tiff", new Resolution2(96, 96, 1f));
	}};	
	
	/**
	 * Read by buildFormatInfo for every key that has a built-in reader or writer. Each such key
	 * therefore needs an entry here, or displayNames is read from a null descriptor.
	 */
	private static HashMap<Guid, FormatDescriptor> descriptors = new HashMap<Guid, FormatDescriptor>(6);
	static
	{	
		descriptors.put(bmpKey, new FormatDescriptor(new String[] {"Contoso BMP image reader", "Contoso BMP image writer"}, 1, new String[] {"bmp"}, new String[] {"bmp", "BMP"}, new String[] {"image/bmp"}));
		descriptors.put(pngKey, new FormatDescriptor(new String[] {"Contoso PNG image reader", "Contoso PNG image writer"}, 1, new String[] {"png"}, new String[] {"png", "PNG"}, new String[] {"image/png", "image/x-png"}));
		descriptors.put(jpegKey, new FormatDescriptor(new String[] {"Contoso JPEG image reader", "Contoso JPEG image writer"}, 1, new String[] {"jpg", "jpeg"}, new String[] {"JPEG", "jpeg", "JPG", "jpg"}, new String[] {"image/jpeg", "image/jpg"}));
		descriptors.put(gifKey, new FormatDescriptor(new String[] {"Contoso GIF image reader", "Contoso GIF image writer"}, 1, new String[] {"gif"}, new String[] {"gif", "GIF"}, new String[] {"image/gif"}));
		descriptors.put(tiffKey, new FormatDescriptor(new String[] {"Contoso TIFF image reader", "Contoso TIFF image writer"}, 1, new String[] {"", "tiff"}, new String[] {"", "", "", ""}, new String[] {"image/tiff"}));
		descriptors.put(iconKey, new FormatDescriptor(new String[] {"Contoso ICON image reader", "Contoso ICON image writer"}, 1, new String[] {"ico"}, new String[] {"ico", "ICO"}, new String[] {"image/vnd.microsoft.icon, image/x-icon"}));
	}

	/**
	 * Shared logic for turning ImageIO providers into FormatInfo entries. Subclasses supply only
	 * the lookup by MIME type and the way to reach a provider from the iterator.
	 */
	abstract static class SpiFinderBase
	{
		protected abstract Iterator findSpis(String mime);
		
		protected abstract ImageReaderWriterSpi spiOf(Iterator it);
		
		/**
		 * When the lookup throws it returns null. When nothing is found it returns an info with no
		 * filter, which buildMap then drops. Only the first provider is described. Its flags may
		 * carry both the reader and the writer bit, and the version falls back to 1 when it cannot
		 * be parsed.
		 */
		private FormatInfo buildInfo(Guid key, Guid guidKey, String mime)
		{
			FormatInfo info = new FormatInfo();
			key.copyTo(info.getFormatId());
			guidKey.copyTo(info.getGuid());
			info.setMimeTypes(mime);
			
			Iterator it = null;
			try 
			{
				it = findSpis(mime);
			}
			catch (RuntimeException x)
			{
				// Return null if no appropriate provider found
				return null;
			}
			
			if (it.hasNext())
			{
				ImageReaderWriterSpi spi = spiOf(it);
				info.setDescription(spi.getDescription(Locale.getDefault()));
				for (String ext : spi.getFileSuffixes())
					if (info.getFilter() != null)
						info.setFilter(info.getFilter() + ";*." + ext);
					else
						info.setFilter("*." + ext);

				info.setFlags(65540);
				// 2 marks a reader, 1 a writer
				if (spi instanceof ImageReaderSpi)
					info.setFlags(info.getFlags() | 2);				
				if (spi instanceof ImageWriterSpi)
					info.setFlags(info.getFlags() | 1);

				Ref<byte[][]> readers = new Ref<byte[][]>(null);
				Ref<byte[][]> writers = new Ref<byte[][]>(null);
				fillOptions(toFormat(key), readers, writers);
				info.setHeaders(readers.value);
				info.setFooters(writers.value);
				info.setTypeNames(Strings.join(";", spi.getFormatNames()));

				try
				{
					info.setVersion((int)Convert.parseVersion(spi.getVersion()));
				}
				catch (RuntimeException x)
				{
					info.setVersion(1);
				}				
			}
			
			return info;
		}

		/**
		 * Walks the same MIME mappings as the built-in tables, so it only looks for providers of
		 * formats this class already knows. The results fill the gaps in getReaderInfos and
		 * getWriterInfos.
		 */
		HashMap buildMap()
		{
			HashMap result = new HashMap(10);
			for (Iterator e = ImageCodec.mimeMappings.iterator(); e.hasNext(); )
			{
				KeyValuePair2 item = (KeyValuePair2)e.next();
				Guid key = (Guid)item.getValue();
				FormatInfo info = buildInfo(key, toFormat(key.copy()).getGuid(), (String)item.getKey());
				if (info != null && (info.getFilter() != null))
					result.put(key.copy(), info);
			}
			
			return result;
		}
	}
	
	/**
	 * Looks providers up among ImageIO readers. spiOf advances the iterator to its first reader.
	 */
	private static class ReaderSpiFinder extends SpiFinderBase
	{
		@Override
		protected Iterator findSpis(String mime)
		{
			return ImageIO.getImageReadersByMIMEType(mime);
		}
		
		@Override
		protected ImageReaderWriterSpi spiOf(Iterator it)
		{
			return ((ImageReader)it.next()).getOriginatingProvider();
		}
	}

	/**
	 * Looks providers up among ImageIO writers. spiOf advances the iterator to its first writer.
	 */
	private static class WriterSpiFinder extends SpiFinderBase
	{
		@Override
		protected Iterator findSpis(String mime)
		{
			return ImageIO.getImageWritersByMIMEType(mime);
		}
		
		@Override
		protected ImageReaderWriterSpi spiOf(Iterator it)
		{
			return ((ImageWriter)it.next()).getOriginatingProvider();
		}
	}
	
	/**
	 * Built-in readers are created with a null provider. A key without one, such as WMF or EMF,
	 * returns null and leads callers to the ImageIO fallback.
	 */
	private static ImageReader createReaderImpl(Guid key)
	{
		if (bmpKey.equals(key))			
			return new BmpReader(null);
		if (pngKey.equals(key))			
			return new PngReader(null);
		if (jpegKey.equals(key))			
			return new JpegReader(null);
		if (gifKey.equals(key))			
			return new GifReader(null);
		if (tiffKey.equals(key))			
			return new TiffImageReader(null);
		if (iconKey.equals(key))			
			return new IconReader(null);
		
		return null;
	}
	
	/**
	 * Mirrors createReaderImpl for writers. The same keys return null, and JPEG uses
	 * StreamImageWriter.
	 */
	private static ImageWriter createWriterImpl(Guid key)
	{
		if (bmpKey.equals(key))			
			return new BmpWriter(null);
		if (pngKey.equals(key))			
			return new PngWriter(null);
        if (jpegKey.equals(key))
            return new StreamImageWriter(null);
		if (gifKey.equals(key))			
			return new GifImageWriter(null);
        if (tiffKey.equals(key))
            return new TiffWriter(null);
		if (iconKey.equals(key))			
			return new IconWriter(null);

		return null;
	}
}
