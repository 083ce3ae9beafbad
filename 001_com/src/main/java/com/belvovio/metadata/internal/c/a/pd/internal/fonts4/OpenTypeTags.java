package com.belvovio.metadata.internal.c.a.pd.internal.fonts4;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.text6.AsciiEncoding;

/**
 Contains known OpenType Table Tags 
 */
public class OpenTypeTags
{
	public static int ttcfTag;

	public static int cmapTag;

	public static int headTag;

	public static int hheaTag;

	public static int hmtxTag;

	public static int maxpTag;

	public static int nameTag;

	public static int os2Tag;

	public static int postTag;

	public static int cvtTag;

	public static int fpgmTag;

	public static int glyfTag;

	public static int locaTag;

	public static int prepTag;

	public static int cffTag;

	public static int vorgTag;

	public static int ebdtTag;

	public static int eblcTag;

	public static int ebscTag;

	public static int baseTag;

	public static int gdefTag;

	public static int gposTag;

	public static int gsubTag;

	public static int jstfTag;

	public static int dsigTag;

	public static int gaspTag;

	public static int hdmxTag;

	public static int kernTag;

	public static int ltshTag;

	public static int pcltTag;

	public static int vdmxTag;

	public static int vheaTag;

	public static int vmtxTag;

	public static int fftmTag;

	// AAT Table Tags for Apple's Advanced Typography
	public static int bslnTag;

	public static int featTag;

	public static int lcarTag;

	public static int morxTag;

	public static int opbdTag;

	public static int propTag;

	// Graphite Table Tags
	public static int featCapTag;

	public static int glatTag;

	public static int glocTag;

	public static int sileTag;

	public static int silfTag;

	// Embedded Bitmap Table Tags
	public static int bhedTag;

	public static int bdatTag;

	public static int blocTag;

	/** 
	* Prevents a default instance of the <see cref = "OpenTypeTags" /> class from being created.
	 
	*/
	private OpenTypeTags()
	{

	}

	// static constructor
	static
	{
		// Static fields are assigned here, in declaration order, before any static method of this
		// class can run. They stay public and non-final, so any code can overwrite them.
		ttcfTag = tagFromCharQuad('t', 't', 'c', 'f');
		cmapTag = tagFromCharQuad('c', 'm', 'a', 'p');
		headTag = tagFromCharQuad('h', 'e', 'a', 'd');
		hheaTag = tagFromCharQuad('h', 'h', 'e', 'a');
		hmtxTag = tagFromCharQuad('h', 'm', 't', 'x');
		maxpTag = tagFromCharQuad('m', 'a', 'x', 'p');
		nameTag = tagFromCharQuad('n', 'a', 'm', 'e');
		// The slash is a real tag character; every tag is exactly four characters.
		os2Tag = tagFromCharQuad('O', 'S', '/', '2');
		postTag = tagFromCharQuad('p', 'o', 's', 't');
		// The trailing space pads the three-letter name to four bytes, and it is part of the tag
		// value.
		cvtTag = tagFromCharQuad('c', 'v', 't', ' ');
		fpgmTag = tagFromCharQuad('f', 'p', 'g', 'm');
		glyfTag = tagFromCharQuad('g', 'l', 'y', 'f');
		locaTag = tagFromCharQuad('l', 'o', 'c', 'a');
		prepTag = tagFromCharQuad('p', 'r', 'e', 'p');
		cffTag = tagFromCharQuad('C', 'F', 'F', ' ');
		vorgTag = tagFromCharQuad('V', 'O', 'R', 'G');
		ebdtTag = tagFromCharQuad('E', 'B', 'D', 'T');
		eblcTag = tagFromCharQuad('E', 'B', 'L', 'C');
		ebscTag = tagFromCharQuad('E', 'B', 'S', 'C');
		baseTag = tagFromCharQuad('B', 'A', 'S', 'E');
		gdefTag = tagFromCharQuad('G', 'D', 'E', 'F');
		gposTag = tagFromCharQuad('G', 'P', 'O', 'S');
		gsubTag = tagFromCharQuad('G', 'S', 'U', 'B');
		jstfTag = tagFromCharQuad('J', 'S', 'T', 'F');
		dsigTag = tagFromCharQuad('D', 'S', 'I', 'G');
		gaspTag = tagFromCharQuad('g', 'a', 's', 'p');
		hdmxTag = tagFromCharQuad('h', 'd', 'm', 'x');
		kernTag = tagFromCharQuad('k', 'e', 'r', 'n');
		ltshTag = tagFromCharQuad('L', 'T', 'S', 'H');
		pcltTag = tagFromCharQuad('P', 'C', 'L', 'T');
		vdmxTag = tagFromCharQuad('V', 'D', 'M', 'X');
		vheaTag = tagFromCharQuad('v', 'h', 'e', 'a');
		vmtxTag = tagFromCharQuad('v', 'm', 't', 'x');
		fftmTag = tagFromCharQuad('F', 'F', 'T', 'M');
		bslnTag = tagFromCharQuad('b', 's', 'l', 'n');
		featTag = tagFromCharQuad('f', 'e', 'a', 't');
		lcarTag = tagFromCharQuad('l', 'c', 'a', 'r');
		morxTag = tagFromCharQuad('m', 'o', 'r', 'x');
		opbdTag = tagFromCharQuad('o', 'p', 'b', 'd');
		propTag = tagFromCharQuad('p', 'r', 'o', 'p');
		// Differs from featTag only by case. Tags are compared as exact byte values, so the two
		// stay distinct.
		featCapTag = tagFromCharQuad('F', 'e', 'a', 't');
		glatTag = tagFromCharQuad('G', 'l', 'a', 't');
		glocTag = tagFromCharQuad('G', 'l', 'o', 'c');
		sileTag = tagFromCharQuad('S', 'i', 'l', 'e');
		silfTag = tagFromCharQuad('S', 'i', 'l', 'f');
		bhedTag = tagFromCharQuad('b', 'h', 'e', 'd');
		bdatTag = tagFromCharQuad('b', 'd', 'a', 't');
		blocTag = tagFromCharQuad('b', 'l', 'o', 'c');
	}

	/** 
	* Gets tag by array of chars.
	 * 
	 * @param name The tag name.
	 * 
	 * @return {int}
	 */
	public static int tagFromChars(char[] name)
	{
		// Big-endian: the first char goes in the top byte. Each char is narrowed to its low 8
		// bits; for ASCII, "head" gives 0x68656164. Only the first four chars are read.
		return (((int) (byte) name[0]) << 24) | (((int) (byte) name[1]) << 16) | (((int) (byte) name[2]) << 8)
				| ((int) (byte) name[3]);
	}

	/** 
	* Gets tag by byte array.
	 * 
	 * @param buf The buf.
	 * 
	 * @return {int}
	 */
	public static int tagFromBytes(byte buf[])
	{
		// Masking with 0xFF keeps each byte unsigned before shifting. Needs at least four bytes;
		// any extra bytes are ignored.
		return ((buf[0] & 0xFF) << 24) | ((buf[1] & 0xFF) << 16) | ((buf[2] & 0xFF) << 8) | (buf[3] & 0xFF);
	}

	/** 
	* Gets a tag by char quad.
	 * 
	 * @param c1 First char.
	 * @param c2 Second char.
	 * @param c3 Third char.
	 * @param c4 Fourth char.
	 * 
	 * @return {int}
	 */
	public static int tagFromCharQuad(char c1, char c2, char c3, char c4)
	{
		return (((int) (byte) c1) << 24) | (((int) (byte) c2) << 16) | (((int) (byte) c3) << 8) | ((int) (byte) c4);
	}

	/** 
	* Gets tag components by tag.
	 * 
	 * @param tag The tag.
	 * 
	 * @return {byte}
	 */
	public static byte[] tagToBytes(int tag)
	{
		// Inverse of tagFromBytes: the byte order is the same, with the first character in index
		// 0.
		byte misc_o[] = new byte[4];
		misc_o[0] = (byte) (0xFF & (tag >> 24)); // leftmost byte
		misc_o[1] = (byte) (0xFF & (tag >> 16));
		misc_o[2] = (byte) (0xFF & (tag >> 8));
		misc_o[3] = (byte) (0xFF & tag); // rightmost byte
		return misc_o;
	}

	/** 
	* Gets a string representation of the tag.
	 * 
	 * @param tag The tag.
	 * 
	 * @return {string}
	 */
	public static String tagToString(int tag)
	{
		try
		{
			// If the encoding rejects the bytes, the tag comes back as an empty string, not an
			// exception.
			return AsciiEncoding.getEncoding("us-ascii").getString(tagToBytes(tag));
		}
		catch (ArgumentException2 e)
		{
			return "";
		}
	}

	/** 
	* Creates tag from a string.
	 * 
	 * @param str The string.
	 * 
	 * @return {int}
	 */
	public static int tagFromString(String str)
	{
		byte[] buf = null;
		try
		{
			// Only the first four characters take part in the tag.
			buf = AsciiEncoding.getEncoding("us-ascii").getBytes(StringHelper.substring(str, 0, 4));
		}
		catch (ArgumentException2 e)
		{
			// On an encoding failure, 0 is returned instead of throwing.
			return 0;
		}

		return tagFromBytes(buf);
	}

	/** 
	* Determines whether table tag is a header tag.
	 * 
	 * @param tag The tag.
	 * 
	 * @return {boolean}
	 */
	public static boolean isHeaderTag(int tag)
	{
		// The regular font header and the embedded-bitmap header both count as header tags.
		return (tag == headTag) || (tag == bhedTag);
	}
}
