/*
 * Rewrites a Type 1 font so that its encrypted section keeps only the charstrings whose names
 * contain a glyph name in use. process copies the original font file byte by byte to outputStream
 * up to and including the eexec token. It then rebuilds the private section from the font
 * program's encrypted data, re-encrypts it behind a new segment header and copies the file's
 * trailing part. The rebuilt plain bytes are also stored back into the font's private data. Fonts
 * that are not Type1Font are returned untouched, and nothing is written for them.
 */
package com.belvovio.metadata.internal.c.a.s.internal.truetype;

import com.belvovio.metadata.internal.core.engine.shared.internal.conversion.TypeConverter;
import com.belvovio.metadata.internal.core.engine.shared.internal.io.BinaryStreamWriter;
import com.belvovio.metadata.internal.core.engine.shared.internal.io.MemoryStream2;
import com.belvovio.metadata.internal.core.engine.shared.internal.io.SeekableStream;
import com.belvovio.metadata.internal.core.engine.shared.internal.io.StreamByteReader;
import com.belvovio.metadata.internal.core.engine.shared.internal.text.ByteStringBuilder;
import com.belvovio.metadata.internal.core.engine.shared.internal.text.CodePageEncoding;
import com.belvovio.metadata.internal.core.engine.shared.ms.System.Disposable;
import com.belvovio.metadata.internal.core.engine.shared.ms.System.StringHelper;
import java.util.Iterator;

/**
 * Writes a Type 1 font keeping only the charstrings whose names are in use.
 */
public class Type1FontSubsetter extends FontProcessor
{

	@Override
	public void process()
	{
		if (!TypeConverter.isInstanceOf(sourceFont, Type1Font.class))
		{
			return;
		}

		Type1Font font = (Type1Font) sourceFont;

		// Mark the font as subset
		if (!font.getFlags().contains(Rgb4BitPaletteConverter.SUBSET_FLAG))
		{
			font.getFlags().add(Rgb4BitPaletteConverter.SUBSET_FLAG);
		}

		//Subsetting Type1
		SeekableStream stream = sourceFont.getDescriptor().getFontFiles()[0].getContents()
				.getStream();
		byte[] fontBuffer;

		StreamByteReader fontReader = new StreamByteReader(stream);
		try
		{
			fontBuffer = fontReader.readBytes((int) stream.getLength());
		}
		finally
		{
			if (fontReader != null)
			{
				fontReader.dispose();
			}
		}

		MemoryStream2 charStringStream = new MemoryStream2();
		BinaryStreamWriter stringOutputStream = new BinaryStreamWriter(outputStream);
		try
		{
			byte[] EExecString = CodePageEncoding.getUsAscii()
					.encodeString("currentfile eexec");
			byte[] CharStringsString = CodePageEncoding.getUsAscii()
					.encodeString("/CharStrings");
			byte[] CR = CodePageEncoding.getUsAscii()
					.encodeString("\r");
			byte[] LF = CodePageEncoding.getUsAscii()
					.encodeString("\n");
			byte[] pos = CodePageEncoding.getUsAscii()
					.encodeString("end");
			byte[] pos2 = CodePageEncoding.getUsAscii()
					.encodeString("end");
			byte[] slash = CodePageEncoding.getUsAscii()
					.encodeString("/");
			byte[] negStart = CodePageEncoding.getUsAscii()
					.encodeString("-|");
			byte[] RDsearch = CodePageEncoding.getUsAscii()
					.encodeString("RD");
			byte[] CDS1search = CodePageEncoding.getUsAscii()
					.encodeString("|-\r");
			byte[] CDS2search = CodePageEncoding.getUsAscii()
					.encodeString("|-\n");
			byte[] RDsearch2 = CodePageEncoding.getUsAscii()
					.encodeString("ND\r");
			byte[] RDsearch3 = CodePageEncoding.getUsAscii()
					.encodeString("ND\n");
			byte[] zeroEndSearch = CodePageEncoding
					.getUsAscii().encodeString(
							"0000000000000000000000000000000000000000000000000000000000000000");
			byte[] headerFontEnd = new byte[] {(byte) 0x80, 0x01}; // segment header marker

			int pos3 = 0;
			byte[] fontBinary = ((Type1FontProgram) font.getProgram()).getEncryptedData()
					.getBytes();
			// If the eexec token never appears, this loop copies the whole file unchanged and
			// nothing is subset.
			for (int index = 0; index < fontBuffer.length; index++)
			{
				stringOutputStream.writeByte(fontBuffer[index]);
				// The first byte of the token was just written, so only its remaining bytes are
				// copied next.
				if (index != fontBuffer.length - 1 && ShapeData.matchesAt(fontBuffer, index, EExecString))
				{
					stringOutputStream.write(fontBuffer, index + 1,
							EExecString.length - 1); // Write the EExec portion without encrypting it

					int index2 = index + EExecString.length;
					// Up to two line-break bytes after the token, such as a CR LF pair, are kept
					// in the cleartext part.
					for (int index3 = 0; index3 < 2; index3++)
					{
						if (ShapeData.matchesAt(fontBuffer, index2, CR) ||
								ShapeData.matchesAt(fontBuffer, index2, LF))
						{
							stringOutputStream.writeByte(fontBuffer[index2]);
							index2++;
						}
					}

					BinaryStreamWriter charStringWriter = new BinaryStreamWriter(charStringStream);
					try
					{
						// Write each portion of the charstrings subset
						for (int index4 = 0; index4 < fontBinary.length; index4++)
						{
							if (ShapeData.matchesAt(fontBinary, index4, CharStringsString))
							{
								// The /CharStrings line and up to two line breaks after it are
								// copied unchanged.
								while (index4 < fontBinary.length &&
										!ShapeData.matchesAt(fontBinary, index4, CR) &&
										!ShapeData.matchesAt(fontBinary, index4, LF))
								{
									charStringWriter.writeByte(fontBinary[index4]);
									index4++;
								}

								for (int index5 = 0; index5 < 2; index5++)
								{
									if (ShapeData.matchesAt(fontBinary, index4, CR) ||
											ShapeData.matchesAt(fontBinary, index4, LF))
									{
										charStringWriter.writeByte(fontBinary[index4]);
										index4++;
									}
								}

								while (index4 < fontBinary.length)
								{
									ByteStringBuilder str = new ByteStringBuilder();
									boolean write = false;

									// Reaching end copies everything that remains, including any
									// data after the dictionary.
									if (ShapeData.matchesAt(fontBinary, index4, pos)
											|| ShapeData.matchesAt(fontBinary, index4, pos2))
									{
										charStringWriter.write(fontBinary, index4,
												fontBinary.length - index4);
										index4 += fontBinary.length - index4;
										break;
									}
									else if (ShapeData.matchesAt(fontBinary, index4, slash))
									{
										// Read the charstring name
										int charStringStart = index4;
										// The name runs from the slash up to the -| or RD
										// operator, so it keeps its slash and trailing space, for
										// example "/A ".
										while (index4 < fontBinary.length
												&& !ShapeData.matchesAt(fontBinary, index4, negStart)
												&& !ShapeData.matchesAt(fontBinary, index4, RDsearch))
										{
											str.append((char) (fontBinary[index4] & 0xff));
											index4++;
										}
										write = matchesAnyName(str.toString(),
												font.getGlyphNames());

										// The entry's binary data is skipped until its closing |-
										// or ND followed by a line break. Adding 3 then steps past
										// that terminator, capped at the buffer end.
										while (index4 < fontBinary.length
												&& !ShapeData.matchesAt(fontBinary, index4, CDS1search)
												&& !ShapeData.matchesAt(fontBinary, index4, CDS2search)
												&& !ShapeData.matchesAt(fontBinary, index4, RDsearch2)
												&& !ShapeData.matchesAt(fontBinary, index4, RDsearch3))
										{
											index4++;
										}
										index4 = Math.min(index4 + 3, fontBinary.length);

										// Up to two further line-break bytes are counted as part
										// of the entry, so they are kept or dropped together with
										// it.
										for (int index6 = 0; index6 < 2; index6++)
										{
											if (index4 < fontBinary.length
													&& (ShapeData.matchesAt(fontBinary, index4, CR)
													|| ShapeData.matchesAt(fontBinary, index4,
															LF)))
											{
												index4++;
											}
										}

										// Kept entries are copied whole, from the slash through
										// the line breaks; dropped entries leave no bytes behind.
										if (write)
										{
											charStringWriter.write(fontBinary, charStringStart,
													index4 - charStringStart);
										}
									}
									else
									{
										// Bytes between entries that start neither a name nor end
										// are not copied.
										index4++;
									}
								}
								break;
							}
							else
							{
								// Copy everything before the CharStrings
								charStringWriter.writeByte(fontBinary[index4]);
							}
						}
					}
					finally
					{
						if (charStringWriter != null)
						{
							charStringWriter.dispose();
						}
					}

					// The filtered plain text replaces the font's private data before it is
					// encrypted.
					font.getPrivateData()
							.setBytes(charStringStream.toArray());
					// Write out new eexec'ed portion of the font
					Type1Encryptor fontEncryptor = new Type1Encryptor(0);
					byte[] charStringBuffer2 = new byte[font.getPrivateData()
							.getBytes().length];
					for (int index7 = 0; index7 < font.getPrivateData()
							.getBytes().length; index7++)
					{
						charStringBuffer2[index7] = fontEncryptor.encrypt(
								font.getPrivateData()
										.getBytes()[index7]);
					}
					// A binary segment header is 0x80, then type 2, then a 4-byte little-endian
					// length. For example, 70000 bytes (0x00011170) are written as 0x70 0x11 0x01
					// 0x00.
					stringOutputStream.writeByte((byte) -128);
					stringOutputStream.writeByte((byte) 2);
					stringOutputStream.writeByte(
							(byte) charStringBuffer2.length);   //Write the length of the new data
					stringOutputStream
							.writeByte((byte) (charStringBuffer2.length >> 8));
					stringOutputStream
							.writeByte((byte) (charStringBuffer2.length >> 16));
					stringOutputStream.writeByte((byte) (charStringBuffer2.length >> 24));

					stringOutputStream.writeAll(
							charStringBuffer2);        //Write the encrypted portion of the file

					// Write out the remainder of the file
					while (index2 < fontBuffer.length - 1 &&
							!ShapeData.matchesAt(fontBuffer, index2, zeroEndSearch))
					{
						index2++;
					}

					// When a 0x80 0x01 header sits six bytes before that run, the copy starts at
					// the header so the trailing segment keeps it.
					if (ShapeData.matchesAt(fontBuffer, index2 - 6, headerFontEnd))
					{
						index2 -= 6;
					}

					stringOutputStream.write(fontBuffer, index2, fontBuffer.length - index2);
					// Only the first eexec token is handled; the outer copy loop ends here.
					break;
				}
			}
		}
		finally
		{
			if (stringOutputStream != null)
			{
				stringOutputStream.dispose();
			}
		}
	}

	/**
	 * Returns true as soon as a glyph name occurs anywhere inside the charstring name, so "/Aacute
	 * " is kept when "A" is in use. An empty name set drops every charstring. The iterator is
	 * disposed when it implements Disposable.
	 */
	private static boolean matchesAnyName(String name, ImageShapeChecker names)
	{
		Iterator iterator = names.iterator();
		try
		{
			while (iterator.hasNext())
			{
				if (StringHelper.indexOfOrdinal(name, (String) iterator.next()) != -1)
				{
					return true;
				}
			}
			return false;
		}
		finally
		{
			if (TypeConverter.canCast(iterator, Disposable.class))
			{
				((Disposable) iterator).dispose();
			}
		}
	}
}
