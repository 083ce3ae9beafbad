/*
 * Base for the character map subtable formats: it stores the platform and encoding ids plus the
 * owning table, and its read, write, buildCharMap and glyphIndex do nothing, return null or return
 * 0 until a format overrides them.
 */
package com.aspose.tasks.private_.cmap2;

import com.aspose.tasks.private_.ms.System.Text.Encoding;
import com.aspose.tasks.private_.convert.BitConverter;
import com.aspose.tasks.private_.font.CharMap;
import com.aspose.tasks.private_.font.FontTable;
import com.aspose.tasks.private_.font.HmtxTable;
import com.aspose.tasks.private_.io.FontReader;
import com.aspose.tasks.private_.io.FontWriter;

public class CmapSubtable {

	private int platformId;
	private int encodingId;
	private FontTable owner;

	public CmapSubtable(FontTable owner) {
		this.owner = owner;
	}

	public CmapSubtable(int platformId, int encodingId, FontTable owner) {
		this(owner);

		this.platformId = platformId;
		this.encodingId = encodingId;
	}

	public FontTable getOwner() {
		return owner;
	}

	public int getPlatformId() {
		return platformId;
	}

	public int getEncodingId() {
		return encodingId;
	}

	public void read(FontReader reader) {

	}

	public void write(FontWriter writer) {

	}

	public CharMap buildCharMap(HmtxTable metricsTable) {
		return null;
	}

	/**
	 * Only platform 3 with encoding 4 counts as not Unicode; encode then converts the char through
	 * Big5, and otherwise returns the char's two bytes from BitConverter.
	 */
	public boolean isUnicode() {
		return (platformId & 0xFFFF) != 3 || (encodingId & 0xFFFF) != 4;
	}

	public byte[] encode(char ch) {
		if ((platformId & 0xFFFF) == 3 && (encodingId & 0xFFFF) == 4) {
			Encoding dec = Encoding.getEncoding("big5");
			byte[] tmp = Encoding.getUnicode().getBytes(new char[] { ch });
			return Encoding.convert(Encoding.getUnicode(), dec, tmp);
		}

		return BitConverter.getBytes((short) ch);
	}

	public int glyphIndex(char ch) {
		return 0;
	}
}
