package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.values;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.CharUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.DeepCloneable;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ObjectUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.encodings.CodePageEncoding;

public class Comment2 implements DeepCloneable {
	/**
	 * The 324 bytes are four 81-byte lines. Each line holds 80 text bytes, and its 81st byte is a
	 * separator.
	 */
	public static final int COMMENT_SIZE = 324;

	private static final int SEGMENT_1_OFFSET        =   0;
	private static final int SEGMENT_2_OFFSET        =  81;
	private static final int SEGMENT_3_OFFSET        = 162;
	private static final int SEGMENT_4_OFFSET        = 243;
	private static final int SEGMENT_DATA_LENGTH     =  80;
	private static final int LINE_WIDTH              =  81;

	private char terminator;
	private String text;

	/**
	 * {@link Comment2} class constructor.
	 */
	public Comment2() {
		terminator = (char)0;
		text = StringHelper.empty;
	}

	/**
	 * {@link Comment2} class constructor.
	 *
	 * @param text The text.
	 */
	public Comment2(String text) {
		this(text, (char) 0);
	}

	/**
	 * {@link Comment2} class constructor.
	 *
	 * @param text The text.
	 * @param terminator The terminator.
	 */
	public Comment2(String text, char terminator) {
		if (text == null) {
			this.text = StringHelper.empty;
		} else {
			this.text = text;
		}

		this.terminator = terminator;
	}

	/**
	 * {@link Comment2} class constructor.
	 *
	 * @param commentBytes The comment bytes.
	 */
	public Comment2(byte[] commentBytes) {
		if (commentBytes == null) {
			throw new ArgumentNullException("commentBytes");
		}

		if (commentBytes.length != COMMENT_SIZE) {
			throw new ArgumentOutOfRangeException(StringHelper.concatAll(new String[]{"commentBytes Length must be equal ",
					IntFormatter.toString(COMMENT_SIZE), "."}));
		}

		// The separator bytes at offsets 80, 161, 242 and 323 are skipped, leaving 320 text
		// characters.
		String comment = StringHelper.concat(StringHelper.concat(StringHelper.concat(
							CodePageEncoding.getAscii().getString(commentBytes, SEGMENT_1_OFFSET, SEGMENT_DATA_LENGTH),
							CodePageEncoding.getAscii().getString(commentBytes, SEGMENT_2_OFFSET, SEGMENT_DATA_LENGTH)),
							CodePageEncoding.getAscii().getString(commentBytes, SEGMENT_3_OFFSET, SEGMENT_DATA_LENGTH)),
							CodePageEncoding.getAscii().getString(commentBytes, SEGMENT_4_OFFSET, SEGMENT_DATA_LENGTH));

		// Terminator - Last Byte of Comment (come as " " or "\0").
		switch (comment.charAt(comment.length() - 1))
		{
			case '\0':
			case ' ':
				this.terminator = comment.charAt(comment.length() - 1);
				this.text = StringHelper.trimEndChars(comment, new char[]{comment.charAt(comment.length() - 1)});
				break;
			// When the last character is neither NUL nor space, the terminator stays at its
			// default of zero.
			default:
				this.text = comment;
				break;
		}
	}

	/**
	 * Gets the terminator.
	 *
	 * @return The terminator.
	 */
	public final char getTerminator() {
		return this.terminator;
	}

	/**
	 * Gets the text.
	 *
	 * @return The text.
	 */
	public final String getText() {
		return this.text;
	}

	public static boolean areEqual(Comment2 left, Comment2 right) {
		if (ObjectUtils.referenceEquals(left, null))
			return ObjectUtils.referenceEquals(right, null);
		if (ObjectUtils.referenceEquals(right, null))
			return ObjectUtils.referenceEquals(left, null);
		return left.isEqualTo(right);
	}

	public static boolean areNotEqual(Comment2 left, Comment2 right) {
		return !areEqual(left, right);
	}

	/**
	 * Encodes the specified text using the default settings.
	 *
	 * @param text The text.
	 * @return The encoded byte array.
	 */
	public final byte[] encode(String text) {
		return encode(text, (char)0);
	}

	/**
	 * Encodes the specified text, padding it with the terminator.
	 *
	 * @param text The text.
	 * @param terminator The terminator.
	 * @return The encoded byte array.
	 */
	public final byte[] encode(String text, char terminator) {
		char[] comment = new char[COMMENT_SIZE];
		for (int i = 0; i < comment.length; i++) {
			// This is true when i mod 81 equals 80, so indexes 80, 161, 242 and 323 get NUL.
			if ((i + LINE_WIDTH + 1) % LINE_WIDTH == 0)
			{
				comment[i] = '\0';
			}
			else
			{
				// Subtracting the separators already passed maps buffer indexes to text indexes.
				// For example, i = 82 gives text index 81. Text past 320 characters is dropped,
				// and shorter text is padded with the terminator.
				int posTxt = i - (i / LINE_WIDTH);
				comment[i] = (posTxt < text.length()) ? text.charAt(posTxt) : terminator;
			}
		}

		return CodePageEncoding.getAscii().getBytes(comment);
	}

	@Override
	public boolean equals(Object obj) {
		return this == obj || obj instanceof Comment2 && isEqualTo((Comment2) obj);
	}

	public final boolean isEqualTo(Comment2 other) {
		// A trailing NUL or space that decoding trimmed is kept in terminator, so equal text with
		// different terminators is not equal.
		return StringHelper.equalsNullSafe(this.text, other.text)
				&& this.terminator == other.terminator;
	}

	@Override
	public int hashCode() {
		int result = 17;

		if (text != null)
			result = result * 23 + text.hashCode();

		return result * 23 + CharUtils.hashChar(terminator);
	}

	/**
	 * Creates the copy.
	 *
	 * @return Comment2 copy.
	 */
	public final Comment2 copy() {
		return new Comment2(this.text, this.terminator);
	}

	public final String toWrappedString() {
		String comment = CodePageEncoding.getAscii().getString(toBytes());

		// The insert index adds i - 1 to account for the newlines already inserted, placing each
		// newline after one 81-byte line.
		for (int i = 1; i < 4; i++)
			comment = StringHelper.insertAt(comment, i * LINE_WIDTH + (i - 1), "\n");

		// Only NUL characters are removed, so a space terminator stays as padding on each line.
		return StringHelper.trimEndChars(StringHelper.replaceText(comment, "\0", StringHelper.empty), new char[]{'\n'});
	}

	/**
	 * Converts comment to bytes.
	 *
	 * @return The comment bytes.
	 */
	public final byte[] toBytes(){
		return this.encode(text, terminator);
	}

	/**
	 * Returns a {@link String} that represents this instance.
	 *
	 * @return A {@link String} that represents this instance.
	 *
	 */
	@Override
	public String toString() {
		return StringHelper.trimEndChars(StringHelper.trimEndChars(CodePageEncoding.getAscii().getString(toBytes()),
				new char[]{'\0'}), new char[]{terminator});
	}

	@Override
	public Object deepClone() {
		return copy();
	}
}
