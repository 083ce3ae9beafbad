/*
 * Writes XML text through an IndentingWriter from WriterFactory, optionally tab-indented, with
 * helpers for elements, attributes, byte chunks and typed values. Element text and attribute
 * values pass through escapeXml, which drops characters outside the XML character ranges or turns
 * them into spaces, using one buffer owned by the instance. The static uniquifyNames maps keys
 * that are not valid XML names to sanitized, unique names. finish is called last so that the open
 * tag is closed and output is flushed.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binary;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.DateTimeValue;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.ConverterMap;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.collections3.ObjectCollection;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.CodePageEncoding;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.TextBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support.CultureFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support.MapFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.support.WriterFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.valuetypes.IndentingWriter;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.DataStream;
import com.belvovio.metadata.internal.c.a.pd.internal.l58f.MemoryStream2;

import java.util.HashSet;
import java.util.Set;

public class XmlWriter {

	private final IndentingWriter writer;

	public XmlWriter(DataStream stream, CodePageEncoding encoding, boolean indented) {
		// Code page 65000 (UTF-7) without a preamble: write the byte order mark explicitly.
		if (encoding.getCodePage() == 65000
			&& encoding.getPreamble().length == 0) {
			// Written straight to the stream before the text writer exists, so these bytes come
			// ahead of any XML.
			byte[] preamble = CodePages2.getUtf7Bom();
			stream.write(preamble, 0, preamble.length);
		}

		this.writer = WriterFactory.createWriter(stream, encoding);
		this.buffer = new TextBuilder(2048);
		writer.setNewLineOnAttribute(false);
		// Indented output starts at level 1 and uses one tab per level.
		if (indented) {
			writer.setIndentLevel(1);
			writer.setIndentSize(1);
			writer.setIndentChar('\t');
		}
	}

	public XmlWriter(DataStream stream, boolean indented) {
		this(stream, CodePageEncoding.getUtf8(), indented);
	}

	public IndentingWriter getWriter() {
		return writer;
	}

	public void writeStartElement(String elementName) {
		writer.markTagOpen(true);
		writeString(elementName);
	}

	public void finish() {
		// Closes the pending tag, flushes tag state, then flushes the writer so buffered text
		// reaches the stream.
		writer.closeTag();
		writer.flushTag();
		writer.flush();
	}

	public void writeString(String text) {
		writer.writeText(text);
	}

	public void endElement() {
		writer.closeTag();
	}

	public void endElement(String elementName) {
		writer.closeTag();
	}

	public void writeEmptyElement() {
		writer.endTag();
	}

	public void writeEmptyElement(String elementName) {
		writer.endTag();
	}

	public void writeAttributeString(String value) {
		writer.writeRaw(value);
	}

	public void writeSimpleElement(String name) {
		writeElement(name, (String) null);
	}

	public void writeEscapedText(String value) {
		writer.writeName(escape(value));
	}

	public void writeElement(String name, String value) {
		writeString(name);
		writeEscapedText(value);
		endElement();
	}

	public void writeElementIfNotEmpty(String name, String value) {
		if (DataDecoder.isNotEmpty(value)) {
			writeElement(name, value);
		}
	}

	public void writeElement(String name, DateTimeValue value) {
		// Only kinds above 1 are written; for any other kind no element is produced at all.
		if (value.getKind() > 1) {
			writeElement(name, CultureFormatter.formatIsoDateTimeZone(value.getDateTime()));
		}
	}

	public void writeElement(String name, int value) {
		writeElement(name, CultureFormatter.formatInteger(value));
	}

	public void writeAttribute(String name, String value) {
		writer.writeAttribute(name, escape(value));
	}

	public void writeStream(DataStream inputStream) {
		MemoryStream2 ms = ValueConverter.tryCast(inputStream, MemoryStream2.class);
		if (ms != null) {
			// The backing buffer is used directly, and the byte count comes from the stream
			// length.
			writeBytes(ms.getBuffer(), 0, (int) inputStream.getLength());
		} else {
			byte[] buffer = DataDecoder.readAllBytes(inputStream);
			writeBytes(buffer, 0, (int) inputStream.getLength());
		}
	}

	public void writeBytes(byte[] buffer, int offset, int count) {
		ChunkedStringReader tr = new ChunkedStringReader(buffer, offset, count);
		while (!tr.isEnd()) {
			// Each chunk is escaped and followed by a CRLF line break.
			writeEscapedText(tr.readChunk());
			writer.writeLiteral("\r\n");
		}
	}

	/**
	 * Reused by every escapeXml call on this instance; it is cleared before each use, and the
	 * result is taken with toString before the method returns.
	 */
	private final TextBuilder buffer;

	public String escapeXml(String value, boolean replaceXmlNonCharacters) {
		// Despite the name, markup characters are not escaped. A string whose characters are all
		// valid comes back as the same instance; otherwise invalid characters are dropped, or
		// become a space when replaceXmlNonCharacters is true, so a, U+0001, b gives "ab" or "a
		// b".
		if (!needsEscaping(value)) {
			return value;
		}

		buffer.setLength(0);
		for (int i = 0, length = value.length(); i < length; i++) {
			char c = value.charAt(i);
			if (isValidXmlChar(c)) {
				buffer.append(c);
			} else if (replaceXmlNonCharacters) {
				buffer.append(" ");
			}
		}
		return buffer.toString();
	}

	public String escape(String value) {
		return escapeXml(value, false);
	}

	private static boolean needsEscaping(String value) {
		if (!DataDecoder.isNotEmpty(value))
			return false;

		for (int i = 0, length = value.length(); i < length; i++) {
			if (!isValidXmlChar(value.charAt(i)))
				return true;
		}
		return false;
	}

	private static boolean isValidXmlChar(char ch) {
		return ch == 0x9
			|| ch == 0xA
			|| ch == 0xD
			|| ch >= 0x20 && ch <= 0xD7FF
			|| ch >= 0xE000 && ch <= 0xFFFD;
	}

	public static ConverterMap uniquifyNames(ConverterMap suggestedNames) {
		// Stays null until an invalid key is seen, so the result is null when every key is already
		// a valid name.
		ConverterMap map = null;
		Set<String> usedNames = new HashSet<>();
		TextBuilder sb = new TextBuilder(1024);
		for (Object oKey : (ObjectCollection<String>) suggestedNames.getKeys()) {
			String key = (String) oKey;
			if (isValidXmlName(key)) {
				continue;
			}

			if (map == null) {
				map = MapFactory.createConverterMap();
			}

			writeSanitizedName(key, sb);
			String sanitizedKey = sb.toString();
			String candidateKey = sanitizedKey;
			// Tries the sanitized name, then name_1 up to name_998; a candidate must be neither an
			// existing key nor already handed out. For keys "a:b" and "a b", both sanitize to
			// "a_b": the first one met gets "a_b" and the second gets "a_b_1". A key with no free
			// candidate is left out of the map.
			for (int i = 1; i < 1000; i++) {
				if (!suggestedNames.containsKey(candidateKey) && usedNames.add(candidateKey)) {
					map.put(key, candidateKey);
					break;
				}

				candidateKey = StringHelper.format("{0}_{1}", sanitizedKey, i);
			}
		}
		return map;
	}

	/**
	 * Empty strings and names containing ':' are not valid, since the colon passes neither
	 * character test.
	 */
	private static boolean isValidXmlName(String s) {
		if (s.length() == 0)
			return false;
		if (!isNameStartChar(s.charAt(0)))
			return false;
		for (int i = 1; i < s.length(); i++) {
			if (!isNameChar(s.charAt(i)))
				return false;
		}
		return true;
	}

	private static void writeSanitizedName(String s, TextBuilder sb) {
		sb.setLength(0);
		if (s.length() == 0)
			return;
		// Each disallowed character becomes '_', keeping the length, so "1x y" becomes "_x_y".
		sb.append(isNameStartChar(s.charAt(0)) ? s.charAt(0) : '_');
		for (int i = 1; i < s.length(); i++) {
			sb.append(isNameChar(s.charAt(i)) ? s.charAt(i) : '_');
		}
	}

	// Characters allowed at the start of an XML name.
	private static boolean isNameStartChar(char c) {
		return c >= 'A' && c <= 'Z'
			|| c == '_'
			|| c >= 'a' && c <= 'z'
			|| c >= 0xC0 && c <= 0xD6
			|| c >= 0xD8 && c <= 0xF6
			|| c >= 0xF8 && c <= 0x2FF
			|| c >= 0x370 && c <= 0x37D
			|| c >= 0x37F && c <= 0x1FFF
			|| c >= 0x200C && c <= 0x200D
			|| c >= 0x2070 && c <= 0x218F
			|| c >= 0x2C00 && c <= 0x2FEF
			|| c >= 0x3001 && c <= 0xD7FF
			|| c >= 0xF900 && c <= 0xFDCF
			|| c >= 0xFDF0 && c <= 0xFFFD;
	}

	private static boolean isNameChar(char c) {
		// Adds the hyphen, period, digits, middle dot and combining ranges, which are allowed only
		// after the first position.
		return isNameStartChar(c)
			|| c == '-' || c == '.'
			|| c >= '0' && c <= '9'
			|| c == 0xB7
			|| c >= 0x0300 && c <= 0x0036F
			|| c >= 0x203F && c <= 0x2040;
	}

}
