package com.belvovio.metadata.internal.c.a.cd.internal.truetype;

import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.cd.internal.io.BinaryReader;
import com.belvovio.metadata.internal.c.a.cd.internal.io.FileHelper;
import com.belvovio.metadata.internal.arrays.ArrayCopier;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.c.a.cd.system.io.FileStream;
import com.belvovio.metadata.internal.c.a.cd.system.io.Stream;

import java.io.ByteArrayOutputStream;

/// 
/// EOT font file
/// 
public class EotFile
{
	public EotHeader header;
	public byte[] extraData;
	public byte[] fontData;


	/// 
	/// Create EotFile object from stream.
	/// 
	/// <param name="stream"> Stream or MemoryStream which contains EOT font data </param>
	public EotFile(Stream stream)
	{
		if (stream == null)
			throw new ArgumentNullException("Input stream can not be null", "input");
		header = new EotHeader();
		load(stream);
	}

	/// 
	/// Create EotFile object from file on disk.
	/// 
	/// <param name="inputPath">Path to the EOT file on disk</param>
	public EotFile(String inputPath)
	{
		if (inputPath == null)
			throw new ArgumentNullException("Input path can not be empty", "inputPath");
		
		FileStream stream = FileHelper.openRead(inputPath);
		try
		{
			header = new EotHeader();
			load(stream);
		}
		finally
		{
			if (stream != null)
				stream.dispose();
		}
	}

	/// 
	/// Decompress EotFile and save data to output stream.
	/// 
	/// <param name="output">Output stream</param>
	public final void save(Stream output)
	{
		if (output == null)
			throw new ArgumentNullException("Output stream can not be null", "output");

		// The copy keeps fontData unchanged, so save can run more than once and the XOR pass never
		// alters the loaded bytes.
		byte[] encoded = new byte[fontData.length];
		ArrayCopier.copy(SystemArray.wrap(fontData), 0, SystemArray.wrap(encoded), 0, fontData.length);
		// XOR is undone before decompression; swapping these two steps would feed scrambled bytes
		// to the decompressor.
		if ((header.getFlags() & 0x10000000) == 0x10000000)
		{
			applyXor(encoded);
		}

		byte[] decompressed = encoded;
		// Without this flag bit the (possibly un-XORed) bytes are written as they stand.
		if ((header.getFlags() & 4) == 4)
		{
			decompressed = decompress(encoded);
		}

		output.write(decompressed, 0, decompressed.length);
	}

	/// 
	/// Decompress EotFile and save data into output file.
	/// 
	/// <param name="outputPath">Path to the output file on disk</param>
	public final void saveToFile(String outputPath)
	{
		if (outputPath == null)
			throw new ArgumentNullException("Output path can not be empty", "outputPath");

		FileStream fileStream = FileHelper.create(outputPath);
		try
		{
			save(fileStream);
		}
		finally
		{
			if (fileStream != null)
				fileStream.dispose();
		}

	}

	private void load(Stream stream)
	{
		BinaryReader reader = new BinaryReader(stream);
		header.read(reader);

		// read custom font data
		if ((header.getVersion().major & 0xFFFF) == 2 && (header.getVersion().minor & 0xFFFF) == 2)
			extraData = readBlock(reader, header.getEudcFontSize());

		fontData = readBlock(reader, header.getFontDataSize());
	}

	/**
	 * Returns an empty array when size is zero.
	 */
	private static byte[] readBlock(BinaryReader reader, long size)
	{
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// The size is an unsigned 32-bit value; masking keeps a high-bit value positive instead of
		// skipping the loop.
		long remaining = size & 0xFFFFFFFFL;
		while (remaining > 0)
		{
			// Reads at most 64 KiB per call, so a large declared size such as 0x30000 takes three
			// reads rather than one huge allocation.
			int count = (int) Math.min(remaining, 0x10000);
			byte[] chunk = reader.readBytes(count);
			if (chunk == null)
				break;
			buffer.write(chunk, 0, chunk.length);
			// A short or null read means the stream ended early; the result is then shorter than
			// the declared size rather than an error.
			if (chunk.length < count)
				break;
			remaining -= count;
		}
		return buffer.toByteArray();
	}

	private static void applyXor(byte[] data)
	{
		/* XOR the font data with 0x50.
		*  The XOR output is overwritten in place on the existing buffer */
		for (int i = 0; i < data.length; i++)
		{
			data[i] = (byte) ((data[i] & 0xFF) ^ 0x50);
		}
	}

	private static byte[] decompress(byte[] bytes)
	{
		FontSourceData fontData = new FontSourceData(bytes);
		FontSubsetter subsetter = new FontSubsetter(fontData);
		return subsetter.subset();
	}
}
