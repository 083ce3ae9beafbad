/*
 * Models the opening processing instruction of an XMP packet, which holds only a packet id.
 * serialize writes it with a U+FEFF begin marker and the escaped id. Equality treats null and
 * empty ids as the same.
 */
package com.belvovio.metadata.internal.xmp;

import com.belvovio.metadata.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.array.StringUtils;
import com.belvovio.metadata.internal.conversion.ObjectConverter;

public final class XmpHeader implements XmpNode {
	
	private String packetId;

	public XmpHeader() {
	}

	public XmpHeader(String packetId) {
		setPacketId(packetId);
	}

	public final String getPacketId() {
		return packetId;
	}
	
	public final void setPacketId(String value) {
		packetId = value;
	}

	public final String serialize() {
		// Example: id "abc" gives <?xpacket begin="…" id="abc" ?>, where the begin value is the
		// actual U+FEFF character.
		return StringUtils.format("<?{0} begin=\"{1}\" id=\"{2}\" ?>", new Object[]{"xpacket", "\uFEFF", escapeAttribute(getPacketId())});
	}

	/**
	 * Replaces the five XML-special characters with entity references and braces with numeric
	 * character references, so "a&{b}" becomes "a&amp;&#123;b&#125;". A null value passes through
	 * as null.
	 */
	private static String escapeAttribute(String value) {
		if (value == null) return null;
		StringBuilder escaped = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			switch (c) {
				case '&': escaped.append("&amp;"); break;
				case '<': escaped.append("&lt;"); break;
				case '>': escaped.append("&gt;"); break;
				case '"': escaped.append("&quot;"); break;
				case '\'': escaped.append("&apos;"); break;
				case '{': escaped.append("&#123;"); break;
				case '}': escaped.append("&#125;"); break;
				default: escaped.append(c);
			}
		}
		return escaped.toString();
	}

	public final boolean equalsHeader(XmpHeader xmpHeader) {
		if (xmpHeader == null) return false;

		// Covers identical strings and two null ids.
		if (ObjectUtils.referenceEquals(getPacketId(), xmpHeader.getPacketId())) return true;

		// A null id and an empty id are treated as equal.
		if (StringUtils.isNullOrEmpty(getPacketId()) && StringUtils.isNullOrEmpty(xmpHeader.getPacketId())) return true;

		if (!StringUtils.isNullOrEmpty(getPacketId()) && !StringUtils.isNullOrEmpty(xmpHeader.getPacketId())) return StringUtils.equals(getPacketId(), xmpHeader.getPacketId(), (short) 5);

		// Reached only when one id is null or empty and the other is not.
		return false;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null) return false;

		XmpHeader xmpHeader = ObjectConverter.coerce(obj, XmpHeader.class);

		return equalsHeader(xmpHeader);
	}

	@Override
	public int hashCode() {
		int hash = 13 + "XmpHeader".hashCode();
		// A null id adds nothing, leaving 13 plus the hash of "XmpHeader".
		if (getPacketId() != null) {
			hash += StringUtils.foldCase(getPacketId()).hashCode();
		}

		return hash;
	}
}
