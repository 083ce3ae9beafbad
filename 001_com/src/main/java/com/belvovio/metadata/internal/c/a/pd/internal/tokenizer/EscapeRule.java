/*
 * Turns the text at the reader's position into one token. A numeric or named character reference
 * becomes a word token holding the decoded chars, and a backslash before an escapable char becomes
 * a word token flagged as escaped. Anything else becomes a text token covering a run of one
 * repeated char. scan tries the reference path first and falls back to the other cases. readEntity
 * looks ahead with peek and reads input only once a complete reference has matched, and
 * toUnicodeChars maps numeric values to chars.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.tokenizer;

import com.belvovio.metadata.internal.c.a.pd.internal.html.tokenizer.HtmlEntityNames;
import com.belvovio.metadata.internal.c.a.pd.internal.escapes.EscapeChars;
import com.belvovio.metadata.internal.c.a.pd.internal.input.CharReader;
import com.belvovio.metadata.internal.c.a.pd.internal.lexer.RuleInput;
import com.belvovio.metadata.internal.c.a.pd.internal.lexer.Token;
import com.belvovio.metadata.internal.c.a.pd.internal.lexer.TokenRule;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.pooling.ObjectPool;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder;

/**
 * Rule to tokenize character references, backslash escapes and runs of the
 * same character.
 */
public class EscapeRule extends TokenRule {

	@Override
	protected Token scan(RuleInput input) {
		CharReader reader = input.reader();
		// The start position is taken before anything is read, so each returned token reports
		// where it began; the end offset is taken after reading.
		int line = reader.line();
		int column = reader.column();
		int startOffset = reader.offset();

		// Try to read XML/HTML character entity or keep just the (supposedly)
		// escaped char
		int c = reader.peek(0);

		// A one-element array serves as an out parameter; tryReadEntity fills slot 0 with the
		// token or with null.
		Token[] idtReferenceCharacter = {null};
		boolean isEntity = c == '&' && tryReadEntity(reader, idtReferenceCharacter);
		Token entity = idtReferenceCharacter[0];
		if (isEntity) {
			return entity;
		}

		// Only the backslash itself is read here, so the token is that single char flagged as
		// escaped, while the char after it is left for the next scan; EscapeChars.isEscapable
		// decides which followers count.
		if (c == '\\' && EscapeChars.isEscapable(reader.peek(1))) {
			Token.WordToken escape = (Token.WordToken) Token.word(StringHelper.repeat((char) reader.read(), 1), line, column, startOffset, reader.offset());
			escape.setEscaped(true);
			return escape;
		} else if (!(c == '>' || c == '(' || c == ')' || c == '[' || c == ']')) {
			// For any char other than '>', parentheses and square brackets, every following copy
			// of the same char is read too, so "***" comes out as one text token; a '&' that did
			// not start a reference also ends up here.
			while (c == reader.peek()) {
				reader.read();
			}
		}

		return Token.text(reader.substring(startOffset, reader.offset()), line, column, startOffset, reader.offset());
	}

	/**
	 * Try to read entity or character reference.
	 *
	 * @param reader
	 *            Input reader
	 * @return whether an entity was read; the token is stored in result[0]
	 */
	private static boolean tryReadEntity(CharReader reader, Token[] result) {
		// readEntity fills a WordToken slot; this wrapper copies that result into the wider Token
		// slot and passes on its success flag.
		Token.WordToken[] idtTokenRef = {null};
		boolean readEntity = readEntity(reader, idtTokenRef);
		Token.WordToken entityToken = idtTokenRef[0];

		if (readEntity) {
			result[0] = entityToken;
			return true;
		} else {
			result[0] = null;
			return false;
		}
	}

	/**
	 * Read XML/HTML character entity.
	 *
	 * @return whether an entity was read; the token is stored in result[0]
	 */
	private static boolean readEntity(CharReader reader, Token.WordToken[] result) {
		int line = reader.line();
		int column = reader.column();
		int startOffset = reader.offset();

		// A pooled TextBuilder collects the reference text; the finally block disposes the lease
		// on every exit, including each early return below.
		ObjectPool.Lease lease = ObjectPool.pool().borrow();
		try {
			TextBuilder sb = lease.get();
			sb.append('&');
			// i is a lookahead index relative to the '&' at peek(0); it measures how far the
			// reference extends without moving the reader.
			int i = 1;

			int c = reader.peek(i++);
			// A '&' followed by end of input, '<', another '&', a space, tab, newline or form feed
			// cannot start a reference, so false is returned at once.
			switch (c) {
				case -1:
				case '<':
				case '&':
				case ' ':
				case '\t':
				case '\n':
				case '\f':
					result[0] = null;
					return false;
				// Each branch of the inner switch returns, so this case never falls through into
				// the named-entity default.
				case '#': {
					sb.append((char) c);

					int code = 0;
					c = reader.peek(i++);
					switch (c) {
						case 'X':
						case 'x': {
							// Hex
							sb.append((char) c);

							int firstCode = 0;
							// Read hex characters
							c = reader.peek(i);
							// The first digit is checked without advancing i, so "&#x;" or "&#xz;"
							// is rejected; the loop then peeks that digit again and accumulates
							// the value, and its break leaves i one past the terminating char.
							if (c >= '0' && c <= '9' || c >= 'A' && c <= 'F' || c >= 'a' && c <= 'f') {
								while (true) {
									c = reader.peek(i++);
									if (c >= '0' && c <= '9') {
										firstCode = 16 * firstCode + (c - '0');
									} else if (c >= 'A' && c <= 'F') {
										firstCode = 16 * firstCode + (10 + c - 'A');
									} else if (c >= 'a' && c <= 'f') {
										firstCode = 16 * firstCode + (10 + c - 'a');
									} else {
										break;
									}
								}
								// For "&#x41;" the loop ends with i = 6. The five chars "#x41;"
								// are then read, and the value is 0x41 = 65.
								if (c == ';') {

									// Skip the characters
									while (--i > 0) {
										reader.read();
									}
									// The decoded value may be one char or a surrogate pair, as
									// chosen by toUnicodeChars; the end offset is the reader
									// position after the skip above.
									result[0] = (Token.WordToken) Token.word(StringHelper.fromChars(toUnicodeChars(firstCode)),
											line, column, startOffset, reader.offset());
									return true;
								}
							}

							// Reached when no hex digit follows the 'x' or the digits are not
							// closed by ';'; nothing has been read, so the caller can treat the
							// '&' as plain text.
							result[0] = null;
							return false;
						}
						// The peeked char is not 'x', so i is stepped back to examine it as the
						// first decimal digit. For "&#65;", peek(2) is '6', the digits give code
						// 65, and the ';' at peek(4) ends the loop with i = 5.
						default:
							// Decimal
							i--; // Rewind
							c = reader.peek(i);
							if (c >= '0' && c <= '9') {
								while (true) {
									c = reader.peek(i++);
									if (c >= '0' && c <= '9') {
										code = 10 * code + (c - '0');
									} else {
										break;
									}
								}

								// The ';' is required, so "&#65" without it is left as plain text.
								if (c == ';') {
									// Skip the characters
									while (--i > 0) {
										reader.read();
									}
									result[0] = (Token.WordToken) Token.word(StringHelper.fromChars(toUnicodeChars(code)),
											line, column, startOffset, reader.offset());
									return true;
								}
							}

							// Reached for "&#" followed by a non-digit, or for digits without ';'.
							result[0] = null;
							return false;
					}
				}
				// Any other char after '&' is taken as the first char of a name and appended
				// unchecked; the loop then collects ASCII letters and digits only.
				default: {
					// Named entity
					sb.append((char) c);

					// Read alphanumeric characters
					while (true) {
						c = reader.peek(i++);
						if (c != -1 && (c >= '0' && c <= '9' || c >= 'A' && c <= 'Z' || c >= 'a' && c <= 'z')) {
							sb.append((char) c);
						} else {
							break;
						}
					}

					// Only a name closed by ';' is looked up, so "&amp" without it fails.
					if (c == ';') {
						sb.append((char) c);

						// Calculate string value
						String original = sb.substring(1, sb.getLength() - 1);

						// For "&amp;" the builder holds "&amp;", so the substring from 1 to length
						// minus 1 passes "amp" to lookupEntity, which fills ch[0] on success; an
						// unknown name leads to the false return below without reading.
						char[][] ch = {null};
						if (HtmlEntityNames.lookupEntity(original, ch)) {
							// Skip the characters
							while (--i > 0) {
								reader.read();
							}
							result[0] = (Token.WordToken) Token.word(StringHelper.fromChars(ch[0]), line, column, startOffset,
									reader.offset());
							// Unlike numeric references, a named reference also stores its full
							// text, such as "&amp;", as the token's name.
							result[0].setName(sb.toString());
							return true;
						}
					}

					result[0] = null;
					return false;
				}
			}

		} finally {
			if (lease != null) {
				lease.dispose();
			}
		}
	}

	// Maps a numeric reference to its chars, using a surrogate pair for
	// supplementary code points
	private static char[] toUnicodeChars(int codePointORcharacter) {
		// Only values 0x10000 through 0x10FFFF need two chars, and Character.toChars returns the
		// surrogate pair; every other value goes to toUnicodeChar.
		if (codePointORcharacter > 0xFFFF && codePointORcharacter <= 0x10FFFF) {
			return Character.toChars(codePointORcharacter);
		}
		return new char[]{toUnicodeChar(codePointORcharacter)};
	}

	// Maps a numeric reference to a char, replacing C1 codes with their
	// Windows-1252 characters and invalid values with U+FFFD
	private static char toUnicodeChar(int codePointORcharacter) {

		// For example, "&#150;" gives 0x96, which maps to 0x2013. Codes 0x81, 0x8D, 0x8F, 0x90 and
		// 0x9D have no case and pass through unchanged.
		switch (codePointORcharacter) {
			case 0:
				codePointORcharacter = 0xFFFD;
				break;
			case 0x80:
				codePointORcharacter = 0x20AC;
				break;

			case 0x82:
				codePointORcharacter = 0x201A;
				break;
			case 0x83:
				codePointORcharacter = 0x0192;
				break;
			case 0x84:
				codePointORcharacter = 0x201E;
				break;
			case 0x85:
				codePointORcharacter = 0x2026;
				break;
			case 0x86:
				codePointORcharacter = 0x2020;
				break;
			case 0x87:
				codePointORcharacter = 0x2021;
				break;
			case 0x88:
				codePointORcharacter = 0x02C6;
				break;
			case 0x89:
				codePointORcharacter = 0x2030;
				break;
			case 0x8A:
				codePointORcharacter = 0x0160;
				break;
			case 0x8B:
				codePointORcharacter = 0x2039;
				break;
			case 0x8C:
				codePointORcharacter = 0x0152;
				break;

			case 0x8E:
				codePointORcharacter = 0x017D;
				break;

			case 0x91:
				codePointORcharacter = 0x2018;
				break;
			case 0x92:
				codePointORcharacter = 0x2019;
				break;
			case 0x93:
				codePointORcharacter = 0x201C;
				break;
			case 0x94:
				codePointORcharacter = 0x201D;
				break;
			case 0x95:
				codePointORcharacter = 0x2022;
				break;
			case 0x96:
				codePointORcharacter = 0x2013;
				break;
			case 0x97:
				codePointORcharacter = 0x2014;
				break;
			case 0x98:
				codePointORcharacter = 0x02DC;
				break;
			case 0x99:
				codePointORcharacter = 0x2122;
				break;
			case 0x9A:
				codePointORcharacter = 0x0161;
				break;
			case 0x9B:
				codePointORcharacter = 0x203A;
				break;
			case 0x9C:
				codePointORcharacter = 0x0153;
				break;

			case 0x9E:
				codePointORcharacter = 0x017E;
				break;
			case 0x9F:
				codePointORcharacter = 0x0178;
				break;

			default:
				// Surrogate values 0xD800 to 0xDFFF and anything above 0x10FFFF become 0xFFFD;
				// other values are narrowed to char as they are.
				if ((0xD800 <= codePointORcharacter && codePointORcharacter <= 0xDFFF)
						|| codePointORcharacter > 0x10FFFF) {
					codePointORcharacter = 0xFFFD;
				}
				break;
		}
		return (char) codePointORcharacter;
	}
}
