/*
 * Parses a drawing stream of ASCII tokens, parenthesized groups and binary fields into drawing
 * objects, then returns the visible drawables among them. The constructor wraps the stream in one
 * byte reader that supports pushback, seeds the transform and heuristics stacks, and optionally
 * pushes a base transform. collectDrawables calls readObjects, which loops over readNextObject
 * until it returns null. Each object is parsed by WhipObjectReader, which calls back into the
 * primitives here (readInt, readDouble, readStringToken, readPoints and the rest). The apply steps
 * then carry running state from one object to the next: color, visibility, font, layer, viewports
 * and transforms. Most primitives read one byte past their value and push it back, so the next
 * read sees it; the quote and escape flags are shared between readStringToken and skipNested.
 */
package com.belvovio.metadata.internal.dwf.whip.parser;

import com.belvovio.metadata.internal.c.a.cd.Color;
import com.belvovio.metadata.internal.c.a.cd.fileformats.dwf.whip.objects.DwfFileHeuristics;
import com.belvovio.metadata.internal.c.a.cd.fileformats.dwf.whip.objects.DwfWhipLayer;
import com.belvovio.metadata.internal.c.a.cd.fileformats.dwf.whip.objects.DwfWhipLogicalBox;
import com.belvovio.metadata.internal.c.a.cd.fileformats.dwf.whip.objects.DwfWhipLogicalPoint;
import com.belvovio.metadata.internal.c.a.cd.fileformats.dwf.whip.objects.DwfWhipObject;
import com.belvovio.metadata.internal.c.a.cd.fileformats.dwf.whip.objects.DwfWhipTransform;
import com.belvovio.metadata.internal.c.a.cd.fileformats.dwf.whip.objects.DwfWhipViewPort;
import com.belvovio.metadata.internal.c.a.cd.fileformats.dwf.whip.objects.drawable.DwfWhipContourSet;
import com.belvovio.metadata.internal.c.a.cd.fileformats.dwf.whip.objects.drawable.DwfWhipDrawable;
import com.belvovio.metadata.internal.c.a.cd.fileformats.dwf.whip.objects.drawable.text.DwfWhipText;
import com.belvovio.metadata.internal.c.a.cd.fileformats.dwf.whip.objects.service.DwfWhipFont;
import com.belvovio.metadata.internal.c.a.cd.internal.Exceptions.Exception;
import com.belvovio.metadata.internal.c.a.cd.internal.arrays.DiagnosticLog;
import com.belvovio.metadata.internal.c.a.cd.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.MathUtils;
import com.belvovio.metadata.internal.arrays.NumericConverter;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.c.a.cd.internal.files.FileValidator;
import com.belvovio.metadata.internal.c.a.cd.internal.collections2.ObjectStack;
import com.belvovio.metadata.internal.c.a.cd.internal.types.TypeConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.PushbackByteReader;
import com.belvovio.metadata.internal.c.a.cd.internal.readers.StreamByteReader;
import com.belvovio.metadata.internal.c.a.cd.internal.sources.ByteSource;
import com.belvovio.metadata.internal.c.a.cd.internal.attributes.ColorIndexAttribute;
import com.belvovio.metadata.internal.c.a.cd.internal.attributes.NamedContentObject;
import com.belvovio.metadata.internal.c.a.cd.internal.attributes.StyleAttribute;
import com.belvovio.metadata.internal.c.a.cd.internal.attributes.StyleSettings;
import com.belvovio.metadata.internal.c.a.cd.internal.attributes.VisibilityAttribute;
import com.belvovio.metadata.internal.c.a.cd.internal.transforms.TransformMatrix;
import com.belvovio.metadata.internal.c.a.cd.internal.numbers.ByteIntConverter;
import com.belvovio.metadata.internal.c.a.cd.internal.numbers.DigitClassifier;
import com.belvovio.metadata.internal.c.a.cd.internal.conversion.ArrayConverter;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.Dictionary;
import com.belvovio.metadata.internal.c.a.cd.system.collections.Generic.List;
import com.belvovio.metadata.internal.c.a.cd.system.io.Stream;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Iterator;

public class DwfWhipReader implements WhipTokenSource {
	/**
	 * Characters of the token that readStringToken is building; each call replaces this list with
	 * a new one.
	 */
	private List<Character> tokenChars = new List<Character>();
	/**
	 * Source of every byte read and the target of every pushBack; initialize sets it to the same
	 * StreamByteReader object as byteSource. While it is null, readBytes returns null and pushBack
	 * does nothing.
	 */
	private PushbackByteReader reader;
	/**
	 * Set after a backslash so that the next byte is taken literally; it lasts across calls, so an
	 * escape at the end of one read applies to the first byte of the next.
	 */
	private boolean escaped;
	private boolean inQuotes;
	/**
	 * Quote byte that opened the current quoted token; 0 while no quoted token is open.
	 */
	private byte quoteChar;

	private static boolean flagSet;

	@Override
	public final boolean isFlagSet() {
		return this.flagSet;
	}

	@Override
	public final void setFlagSet(boolean value) {
		this.flagSet = value;
	}

	/**
	 * Parenthesis nesting counter, changed through incrementDepth, decrementDepth and skipNested.
	 */
	private int depth;

	@Override
	public final int getDepth() {
		return this.depth;
	}

	/**
	 * Counter handed out by nextIndex; the post-increment there makes the first value 0.
	 */
	private int index;
	/**
	 * Current pen position, used to turn relative coordinates into absolute ones and back;
	 * addOffset and moveTo replace it.
	 */
	private DwfWhipLogicalPoint penPosition = new DwfWhipLogicalPoint();
	/**
	 * Running color that applyDrawableStyle stamps on each drawable until a ColorIndexAttribute
	 * object changes it.
	 */
	private int color = Color.getBlack().toArgb();
	private DwfWhipViewPort viewPort = null;
	private boolean visible = true;
	/**
	 * Output list of collectDrawables; it is kept between calls and never cleared.
	 */
	private List<DwfWhipDrawable> drawables = new List<DwfWhipDrawable>();

	private StyleSettings state;

	@Override
	public final StyleSettings getState() {
		return state;
	}

	private void setState(StyleSettings value) {
		state = value;
	}

	/**
	 * Most recent font object; later fonts inherit missing fields from it, and applyText attaches
	 * it to text objects.
	 */
	private DwfWhipFont lastFont;
	/**
	 * Number of the last layer object seen; applyLayer stamps it on every drawable that follows.
	 */
	private int layerIndex;
	/**
	 * Version 0x21 is 33; readColor uses the older channel order below it.
	 */
	private static final int versionThreshold = 0x21;
	private boolean resetPending = false;
	/**
	 * Viewports that have contours, keyed by their ASCII name, so that later viewports with no
	 * contours can inherit from them by name.
	 */
	private Dictionary<String, DwfWhipViewPort> viewPorts = new Dictionary<String, DwfWhipViewPort>();

	private WhipObjectReader objectFactory;
	/**
	 * When true, readNextObject lets applyNamedContent push the inverse transform of each named
	 * content object.
	 */
	private boolean recordObjects = false;
	/**
	 * Layers that carry a non-empty name; unnamed layers only change layerIndex.
	 */
	public List<DwfWhipLayer> layers = new List<DwfWhipLayer>();

	/**
	 * The top entry holds the transform that applyDrawableStyle gives each drawable; initialize
	 * pushes one entry, so peek has a value from the start.
	 */
	private ObjectStack<DwfFileHeuristics> heuristicsStack;

	@Override
	public final int getNestingLevel() {
		return this.byteSource.getNestingLevel();
	}

	@Override
	public final void skipGroup(int untilLevel) {
		this.byteSource.skipNested(untilLevel);
	}

	private ByteSource byteSource;

	@Override
	public final ObjectStack<DwfFileHeuristics> getHeuristicsStack() {
		return heuristicsStack;
	}

	@Override
	public final void setHeuristicsStack(ObjectStack<DwfFileHeuristics> value) {
		heuristicsStack = value;
	}

	/**
	 * The top matrix is passed to applyTransform for each object; an empty stack passes null.
	 */
	private ObjectStack<TransformMatrix> matrixStack;

	public final ObjectStack<TransformMatrix> getMatrixStack() {
		return matrixStack;
	}

	final void setMatrixStack(ObjectStack<TransformMatrix> value) {
		matrixStack = value;
	}

	private ObjectStack<DwfWhipContourSet> contourStack;

	public final ObjectStack<DwfWhipContourSet> getContourStack() {
		return contourStack;
	}

	private void setContourStack(ObjectStack<DwfWhipContourSet> value) {
		contourStack = value;
	}

	public DwfWhipReader(Stream stream, boolean recordObjects) {
		this(stream, null, recordObjects);
	}

	public DwfWhipReader(Stream stream, String decodeChain, boolean recordObjects) {
		// The stacks must exist before initialize runs, because initialize pushes onto the
		// heuristics stack.
		setMatrixStack(new ObjectStack<TransformMatrix>());
		setHeuristicsStack(new ObjectStack<DwfFileHeuristics>());
		setContourStack(new ObjectStack<DwfWhipContourSet>());

		initialize(stream);
		this.recordObjects = recordObjects;

		// base transformation
		if (decodeChain != null) {
			// The diagonal entries [0][0] and [1][1] of this matrix become the x and y scale of
			// the base transform, with a zero origin.
			TransformMatrix baseMatrix = new TransformMatrix(decodeChain);

			getMatrixStack().push(baseMatrix);

			// initialize has already pushed one entry, so the copy of the top entry is taken here
			// and the base transform is set on that copy.
			DwfFileHeuristics heuristics = (getHeuristicsStack().size() > 0) ? getHeuristicsStack().peek()
					.deepClone() : new DwfFileHeuristics();
			heuristics.setTransform(new DwfWhipTransform(new DwfWhipLogicalPoint(0.0, 0.0), baseMatrix.getMatrix()[0][0],
					baseMatrix.getMatrix()[1][1], 0L));
			getHeuristicsStack().push(heuristics);
		}
	}

	public DwfWhipReader(String fileName, boolean recordObjects) {
		this(FileValidator.openStream(fileName), null, recordObjects);
	}

	/**
	 * Reads the whole stream into a list first, then keeps only objects that cast to
	 * DwfWhipDrawable and are visible; visibility comes from the running flag that
	 * applyDrawableStyle copied onto them.
	 */
	public final List<DwfWhipDrawable> collectDrawables() {
		Iterator<DwfWhipObject> enumerator = this.readObjects().iterator();
		try {
			while (enumerator.hasNext()) {
				DwfWhipObject obj = (DwfWhipObject) enumerator.next();
				DwfWhipDrawable drawable = (DwfWhipDrawable) TypeConverter.cast(obj, DwfWhipDrawable.class);
				if (drawable != null && drawable.isVisible()) {
					drawables.addItem(drawable);
				}
			}
		} finally {
			// The iterator is disposed even if the loop throws.
			if (TypeConverter.isIteratorOf(enumerator, Disposable.class)) {
				((Disposable) enumerator).dispose();
			}
		}

		return this.drawables;
	}

	@Override
	public final int readColor() {
		byte[] bytes = this.readBytes(4); // channel order is reversed in versions below 33
		// Byte 3 is passed first in both branches; bytes 0 to 2 go in reverse order below version
		// 33. For example, bytes 10,20,30,255 give makeArgb(255,30,20,10) for old versions and
		// makeArgb(255,10,20,30) for newer ones.
		if (this.getState().getVersion().getVersionNumber() < versionThreshold) {
			byte b = (byte) bytes[0];
			byte r = (byte) bytes[1];
			byte g = (byte) bytes[2];
			int c = Color.makeArgb((int) bytes[3] & 0xff, (int) g & 0xff, (int) r & 0xff, (int) b & 0xff);
			return c;
		} else {
			byte r = (byte) bytes[0];
			byte g = (byte) bytes[1];
			byte b = (byte) bytes[2];
			int c = Color.makeArgb((int) bytes[3] & 0xff, (int) r & 0xff, (int) g & 0xff, (int) b & 0xff);
			return c;
		}
	}

	/**
	 * Reads an integer, then one byte. A comma starts the explicit form of four comma-separated
	 * components, each in 0..255, with the fourth passed as the first makeArgb argument:
	 * "255,0,0,128" gives makeArgb(128,255,0,0). Without a comma the integer is a palette index,
	 * which is only allowed when paletteColor is true.
	 */
	public final int readPackedColor(boolean paletteColor) {
		int b = this.readInt();
		byte[] val = this.readBytes(1);

		if ((char) (val[0]) == ',') {
			if (b < 0 || b > 255) {
				throw new Exception("Corrupted file");
			}
			int r = b;

			b = this.readInt();
			if (b < 0 || b > 255) {
				throw new Exception("Corrupted file");
			}
			int g = b;

			val = this.readBytes(1);

			if ((char) (val[0]) != ',') {
				throw new Exception("Corrupted file");
			}
			b = this.readInt();
			if (b < 0 || b > 255) {
				throw new Exception("Corrupted file");
			}

			int blue = b;

			val = this.readBytes(1);

			if ((char) val[0] != ',') {
				throw new Exception("Corrupted file");
			}
			b = this.readInt();
			if (b < 0 || b > 255) {
				throw new Exception("Corrupted file");
			}

			int a = b;
			int c = Color.makeArgb((byte) a & 0xff, (byte) r & 0xff, (byte) g & 0xff, (byte) blue & 0xff);

			return c;
		} else if (paletteColor) {
			// The index must fall inside the current palette, for example 0..255 for a palette of
			// 256 colors.
			if (b < 0 || b >= this.getState().getPalette().getColors().length) {
				throw new Exception("Corrupted file");
			}

			int color = this.getState().getPalette().getColors()[b];

			// The byte after the index belongs to the next token, so it is returned to the reader.
			this.pushBack(val);
			return color;
		} else {
			throw new Exception("Corrupted file");
		}
	}

	@Override
	public final int[] readIntArray(int length) {
		if (length < 0) {
			throw new Exception("Corrupted file");
		}
		ArrayList<Integer> values = new ArrayList<Integer>();
		for (int i = 0; i < length; i++) {
			// The argument is false, so each element must use the four-component comma form; a
			// palette index throws.
			values.add(this.readPackedColor(!!false));
		}

		int[] result = new int[length];
		for (int i = 0; i < length; i++) {
			result[i] = values.get(i);
		}

		return result;
	}

	/**
	 * A nonzero first byte is the value itself (1..255). A zero byte means two more bytes follow,
	 * and their decoded value is added to 256: if they decode to 10, the result is 266.
	 */
	@Override
	public final int readVarInt() {
		byte[] theByte = this.readBytes(1);
		if ((theByte[0] & 0xff) != 0) {
			return (theByte[0] & 0xff);
		} else {
			return 256 + ByteIntConverter.decodeWithOrder(this.readBytes(2), true);
		}
	}

	@Override
	public final byte[] readBytes(int count) {
		if (this.reader != null) {
			return this.reader.read(count);
		} else {
			return null;
		}
	}

	/**
	 * Builds each output byte from two hex digits. Whitespace may come before each pair but not
	 * between its two digits; "1f" gives (1 << 4) + 15 = 31.
	 */
	@Override
	public final byte[] readHexBytes(int count) {
		if (count < 0) {
			throw new Exception("Corrupted file");
		}
		ByteArrayOutputStream data = new ByteArrayOutputStream();
		for (int i = 0; i < count; i++) {
			skipWhitespace();
			byte[] symbols = readBytes(2);
			byte[] hexByte = new byte[] { 0 };
			addHexDigit(hexByte, symbols[0]);
			// Moves the first digit into the high nibble before the second digit is added.
			hexByte[0] = (byte) (hexByte[0] << 4);
			addHexDigit(hexByte, symbols[1]);
			data.write(hexByte[0]);
		}

		return data.toByteArray();
	}

	/**
	 * Adds one hex digit's value, in upper or lower case, to hexByte[0]; any other byte throws.
	 */
	private static void addHexDigit(byte[] hexByte, byte hexSymbol) {

		if ((hexSymbol & 0xff) >= '0' && (hexSymbol & 0xff) <= '9') {
			hexByte[0] = (byte) (hexByte[0] + ((byte) (hexSymbol - '0') & 0xff));
		} else if ((hexSymbol & 0xff) >= 'A' && (hexSymbol & 0xff) <= 'F') {
			hexByte[0] = (byte) (hexByte[0] + ((byte) (hexSymbol - 'A' + 10) & 0xff));
		} else if ((hexSymbol & 0xff) >= 'a' && (hexSymbol & 0xff) <= 'f') {
			hexByte[0] = (byte) (hexByte[0] + ((byte) (hexSymbol - 'a' + 10) & 0xff));
		} else {
			throw new Exception("Corrupted file");
		}
	}

	@Override
	public final String readToken(int maxLength) {
		return readStringToken(maxLength, false);
	}

	/**
	 * Outside quotes, skips leading whitespace and stops before whitespace or ')', which stays
	 * unread for the caller: "abc)" gives "abc". A first character of ' or " opens a quoted token,
	 * and the same quote closes it, so "'a b'" gives "a b". maxLength counts every byte read,
	 * including quotes.
	 */
	@Override
	public final String readStringToken(int maxLength, boolean repeatQuotes) {
		// read chars until whitespace or ')'
		this.tokenChars = new List<Character>();
		// The list was just replaced, so only inQuotes decides whether whitespace is skipped.
		if (this.tokenChars.size() == 0 && !this.inQuotes) {
			this.skipWhitespace();
		}
		while (true) {
			byte[] charbyte = this.readBytes(1);
			char ch = NumericConverter.toChar(Byte.valueOf(charbyte[0]));
			this.tokenChars.addItem(ch);
			if (this.tokenChars.size() > maxLength) {
				throw new Exception("Corrupted file");
			}
			if (this.escaped) {
				this.escaped = false;
				continue;
			}
			switch (ch) {
			case '(':
				// '(' is accepted inside quotes, or as the very first character when repeatQuotes
				// is set.
				if (!this.inQuotes && !(repeatQuotes && this.tokenChars.size() == 1)) {
					throw new Exception("Corrupted file");
				}
				continue;
			case ')':
				if (!this.inQuotes) {
					this.pushBack(charbyte);
					this.tokenChars.removeAt(tokenChars.size() - 1);
					return StringHelper.fromCharArray(ArrayConverter.toCharArray(this.tokenChars));
				}
				continue;
			case '{':
				if (!this.inQuotes) {
					throw new Exception("Corrupted file");
				}
				continue;
			case '\\':
				// The backslash itself is dropped; the escaped flag keeps the following byte
				// whatever it is.
				this.tokenChars.removeAt(this.tokenChars.size() - 1);
				this.escaped = true;
				continue;
			case ' ':
			case '\t':
			case '\r':
			case '\n':
				if (!this.inQuotes) {
					this.pushBack(charbyte);
					this.tokenChars.removeAt(this.tokenChars.size() - 1);
					return StringHelper.fromCharArray(ArrayConverter.toCharArray(this.tokenChars));
				}
				continue;
			case '\'':
			case '"':
				if (ch == (char) (this.quoteChar & 0xff) && this.inQuotes) {
					this.tokenChars.removeAt(this.tokenChars.size() - 1);
					this.inQuotes = false;
					this.quoteChar = 0;

					return StringHelper.fromCharArray(ArrayConverter.toCharArray(this.tokenChars));
				} else if (this.tokenChars.size() == 1) {
					if ((this.quoteChar & 0xff) == 0) {
						this.quoteChar = charbyte[0];
					}
					if (charbyte[0] == this.quoteChar) {
						this.tokenChars.clear();
						this.inQuotes = true;
					}
				}
				// Inside a quoted token, a single quote after the first content character throws;
				// outside quotes quoteChar is 0, so this check never fires there.
				if ((this.quoteChar & 0xff) != 0 && ch == '\'' && this.tokenChars.size() > 1) {
					throw new Exception("Corrupted file");
				}
				continue;
			default:
				continue;
			}
		}
	}

	/**
	 * Accepts an optional sign, with whitespace allowed before and after it, then one or more
	 * decimal digits. The first non-digit is pushed back: "-42," gives -42 and leaves ',' to be
	 * read next. Each digit's value is its byte minus DigitClassifier.zeroCode.
	 */
	@Override
	public final int readInt() {
		int acc = 0;
		int sign = 1;
		int zerocode = DigitClassifier.zeroCode;

		this.skipWhitespace();
		byte[] ch = this.readBytes(1);
		if (((char) ch[0]) == '-') {
			sign = -1;
		} else if (((char) ch[0]) != '+') {
			this.pushBack(ch);
		}

		this.skipWhitespace();
		ch = this.readBytes(1);
		if (!DigitClassifier.isDigit(ch[0])) {
			throw new Exception("Corrupted file");
		}

		acc = (ch[0] & 0xff) - (zerocode & 0xff);

		while (true) {
			ch = this.readBytes(1);
			if (!DigitClassifier.isDigit(ch[0])) {
				break;
			}
			acc = acc * 10 + ((ch[0] & 0xff) - (zerocode & 0xff));
		}

		this.pushBack(ch);
		return acc * sign;
	}

	/**
	 * Both '.' and ',' act as the decimal separator. Fraction digits are weighted 0.1, 0.01 and so
	 * on, and an optional exponent after 'e' or 'E' is read with readInt. For example, "1.5e2"
	 * gives 1 + 5*0.1 = 1.5, then 1.5 * 10^2 = 150.
	 */
	@Override
	public final double readDouble() {
		double acc = 0.0;
		int sign = 1;
		double step = 0.1;
		int zerocode = DigitClassifier.zeroCode;

		this.skipWhitespace();
		byte[] ch = this.readBytes(1);
		if (((char) ch[0]) == '-') {
			sign = -1;
		} else if (((char) ch[0]) != '+') {
			this.pushBack(ch);
		}

		this.skipWhitespace();
		ch = this.readBytes(1);

		// A leading separator such as ".5" is pushed back, so the integer part is 0 and the loop
		// below stops on that separator at once.
		if (((char) ch[0]) == '.' || ((char) ch[0]) == ',') {
			this.pushBack(ch);
		} else if (!DigitClassifier.isDigit(ch[0])) {
			throw new Exception("Corrupted file");
		}

		acc = DigitClassifier.isDigit(ch[0]) ? (ch[0] & 0xff) - (zerocode & 0xff) : 0.0;

		while (true) {
			ch = this.readBytes(1);
			if (!DigitClassifier.isDigit(ch[0])) {
				break;
			}
			acc = acc * 10 + ((ch[0] & 0xff) - (zerocode & 0xff));
		}

		if (((char) ch[0]) == '.' || ((char) ch[0]) == ',' || ((char) ch[0]) == 'e' || ((char) ch[0]) == 'E') {
			// an exponent marker is read again by the fraction loop
			if (((char) ch[0]) == 'e' || ((char) ch[0]) == 'E') {
				this.pushBack(ch);
			}
			while (true) {
				ch = this.readBytes(1);
				if (!DigitClassifier.isDigit(ch[0])) {
					break;
				}
				acc += ((ch[0] & 0xff) - (zerocode & 0xff)) * step;
				step *= 0.1;
			}

			// handle exponents
			if (((char) ch[0]) == 'e' || ((char) ch[0]) == 'E') {
				// readInt pushes back its own terminator, so this path returns before the final
				// pushBack.
				int val = this.readInt();
				return acc * MathUtils.pow(10.0, val) * sign;
			}
		}

		this.pushBack(ch);
		return acc * sign;
	}

	/**
	 * The comma inside each point must follow x directly, but whitespace may come after it or
	 * between the two points, because readInt skips leading whitespace.
	 */
	@Override
	public final DwfWhipLogicalBox readBox() {
		DwfWhipLogicalPoint p1 = this.readPoint();
		this.skipWhitespace();
		DwfWhipLogicalPoint p2 = this.readPoint();

		return new DwfWhipLogicalBox(p1, p2);
	}

	@Override
	public final DwfWhipLogicalPoint readPoint() {
		int x = this.readInt();
		byte[] ch = this.readBytes(1);

		if (((char) ch[0]) != ',') {
			throw new Exception("Corrupted file");
		}

		int y = this.readInt();
		return new DwfWhipLogicalPoint(x, y);
	}

	/**
	 * Reads binary points in which each coordinate takes precision / 8 bytes, so precision 32
	 * gives 4-byte coordinates. Whole groups of four points are read in one block of 8 * size
	 * bytes, and the rest one coordinate at a time. With count 6, one 32-byte block gives 4 points
	 * and 2 points follow singly. A count of 0 returns null.
	 */
	@Override
	public final DwfWhipLogicalPoint[] readPoints(int count, int precision)
	{
		int size = precision / 8;
		int index = 0;

		if (count < 0 || (count > 0 && size <= 0))
		{
			throw new Exception("Corrupted file");
		}

		if (count == 0)
		{
			return null;
		}

		ArrayList<DwfWhipLogicalPoint> return_value = new ArrayList<DwfWhipLogicalPoint>();

		while (index <= count - 4)
		{
			byte[] bytes = readBytes((size * 8));
			int offset = 0;
			// This buffer is reused for every coordinate; decode reads it right after each copy.
			byte[] data = new byte[size];

			for (int i = 0; i < 4; i++)
			{
				SystemArray.copy(bytes, offset, data, 0, size);
				int x = ByteIntConverter.decode(data);

				offset += size;
				SystemArray.copy(bytes, offset, data, 0, size);
				int y = ByteIntConverter.decode(data);
				offset += size;
				return_value.add(new DwfWhipLogicalPoint(x, y));
			}

			index += 4;
		}

		while (index < count)
		{
			int x = ByteIntConverter.decode(readBytes(size));
			int y = ByteIntConverter.decode(readBytes(size));
			return_value.add(new DwfWhipLogicalPoint(x, y));
			index++;
		}

		return return_value.toArray(new DwfWhipLogicalPoint[count]);
	}

	/**
	 * Consumes whitespace bytes and pushes back the first byte that is not whitespace, so that
	 * byte is read next.
	 */
	@Override
	public final void skipWhitespace() {
		byte[] ch;
		do {
			ch = this.readBytes(1);
		} while (DigitClassifier.isWhitespace(ch[0]));
		this.pushBack(ch);
	}

	@Override
	public final void pushBack(byte[] data) {
		if (this.reader == null) {
			return;
		}
		this.reader.unread(data);
	}

	@Override
	public final int incrementDepth() {
		return ++this.depth;
	}

	@Override
	public final int decrementDepth() {
		return --this.depth;
	}

	@Override
	public final int nextIndex() {
		return this.index++;
	}

	/**
	 * Consumes bytes until a ')' outside quotes brings depth down to untilLevel or below. From
	 * depth 3 with untilLevel 2, the first such ')' returns. Only the single quote toggles quoting
	 * here, and a backslash skips the next byte.
	 */
	@Override
	public final void skipNested(int untilLevel) {
		while (true) {
			byte[] charbyte = this.readBytes(1);
			char ch = (char) charbyte[0];
			if (this.escaped) {
				this.escaped = false;
				continue;
			}
			switch (ch) {
			case '(':
				if (!this.inQuotes) {
					this.incrementDepth();
				}
				continue;
			case ')':
				if (!this.inQuotes && this.decrementDepth() <= untilLevel) {
					return;
				}
				continue;
			case '{':
				if (!this.inQuotes) {
				}
				continue;
			case '\\':
				this.escaped = true;
				continue;
			case '\'':
				this.inQuotes = !!!this.inQuotes;
				continue;
			default:
				continue;
			}
		}
	}

	/**
	 * Relative move: with the pen at (10,5) and an offset of (3,-2), the new pen and the result
	 * are both (13,3).
	 */
	@Override
	public final DwfWhipLogicalPoint addOffset(DwfWhipLogicalPoint offset) {
		DwfWhipLogicalPoint newPoint = new DwfWhipLogicalPoint();
		newPoint.setX(this.penPosition.getX() + offset.getX());
		newPoint.setY(this.penPosition.getY() + offset.getY());
		this.penPosition = newPoint;
		return newPoint;
	}

	/**
	 * Absolute move that returns the step from the old pen: from (13,3) to (20,3) it returns
	 * (7,0). The given point object becomes the pen itself.
	 */
	@Override
	public final DwfWhipLogicalPoint moveTo(DwfWhipLogicalPoint newPosition) {
		DwfWhipLogicalPoint offset = new DwfWhipLogicalPoint(newPosition.getX() - this.penPosition.getX(),
				newPosition.getY() - this.penPosition.getY());
		this.penPosition = newPosition;
		return offset;
	}

	private DwfWhipObject currentObject;

	/**
	 * Reads one object and applies the running state to it; a null from the factory or an end
	 * marker makes this return null, which ends readObjects. The steps that update shared state
	 * (visibility, color, font) run before the steps that copy that state onto the object
	 * (applyDrawableStyle, applyText).
	 */
	private DwfWhipObject readNextObject() {
		if (this.currentObject != null) {
			if (!this.currentObject.isMaterialized()) {
			}
			this.currentObject = null;
		}

		this.objectFactory.beginObject(this, false);
		// The factory reads with the current StyleSettings; load then reads the object's body
		// through this reader's primitives.
		this.currentObject = this.objectFactory.readObject(this.getState());

		if (this.currentObject == null) {
			DiagnosticLog.write("null object");
		} else {
			this.currentObject.load(this.objectFactory, this);
			this.currentObject.applyTransform(this, getMatrixStack().size() > 0 ? getMatrixStack().peek() : null);
		}

		if (this.recordObjects) {
			this.applyNamedContent(this.currentObject);
		}

		this.applyViewPort(this.currentObject);
		this.applyStyle(this.currentObject);
		this.applyVisibility(this.currentObject);
		this.applyColor(this.currentObject);
		this.applyDrawableStyle(this.currentObject);
		this.applyFont(this.currentObject);
		this.applyText(this.currentObject);
		this.applyLayer(this.currentObject);

		if (TypeConverter.cast(this.currentObject, WhipEndMarker.class) != null) {
			// reading stops at this object
			this.currentObject = null;
		}
		return this.currentObject;
	}

	/**
	 * A viewport with no contours refers to an earlier one by name and inherits from it; an
	 * unnamed viewport with no contours clears the local reference. A named viewport with contours
	 * is stored under its name, replacing any earlier entry.
	 */
	private void applyViewPort(DwfWhipObject obj) {
		final DwfWhipViewPort vp = (DwfWhipViewPort) TypeConverter.cast(obj, DwfWhipViewPort.class);
		if (vp != null) {
			DwfWhipViewPort viewPort = vp;

			if (vp.getContourSet().getContourNumber() == 0) {
				if (!StringHelper.isNullOrEmpty(vp.getName().getAsciiString())) {
					viewPort = this.viewPorts.get_Item(vp.getName().getAsciiString());
					vp.inheritFrom(viewPort);
				} else {
					viewPort = null;
				}
			} else if (!StringHelper.isNullOrEmpty(vp.getName().getAsciiString())) {
				DwfWhipViewPort[] vp2Out = { viewPort };
				boolean containsKeyTempVar = viewPorts.tryGetValue(vp.getName().getAsciiString(), vp2Out);
				DwfWhipViewPort vp2 = vp2Out[0];

				if (containsKeyTempVar) {
					this.viewPorts.set_Item(vp.getName().getAsciiString(), vp);
				} else {
					this.viewPorts.addItem(vp.getName().getAsciiString(), vp);
				}

				viewPort = vp;
			}

			// The heuristics entry and the matrix entry are popped together, so the two stacks
			// stay in step.
			if (this.resetPending) {
				this.getHeuristicsStack().pop();
				this.getMatrixStack().pop();
				this.resetPending = false;
			}

			if (viewPort != null && viewPort.getBounds() == null) {
				this.resetPending = false;
			}
		}
	}

	/**
	 * Pushes the inverse of the content matrix and a copy of the top heuristics entry with the
	 * reciprocal scales; a diagonal entry of 2.0 gives a scale of 0.5.
	 */
	final void applyNamedContent(DwfWhipObject obj) {
		NamedContentObject namedContent = TypeConverter.cast(obj, NamedContentObject.class);
		if (namedContent != null) {
			this.getMatrixStack().push(new TransformMatrix(namedContent.getContent().invert().getMatrix()));
			DwfFileHeuristics heuristics = (this.getHeuristicsStack().size() > 0) ? (DwfFileHeuristics) this
					.getHeuristicsStack().peek().deepClone() : (DwfFileHeuristics) new DwfFileHeuristics();

			heuristics.setTransform(new DwfWhipTransform(new DwfWhipLogicalPoint(0.0, 0.0), 1.0 / namedContent.getContent()
					.getMatrix()[0][0], 1.0 / namedContent.getContent().getMatrix()[1][1], 0L));

			this.getHeuristicsStack().push(heuristics);
		}
	}

	/**
	 * Copies the style object's line settings into the version object of the shared StyleSettings.
	 */
	private void applyStyle(DwfWhipObject obj) {
		StyleAttribute style = TypeConverter.cast(obj, StyleAttribute.class);
		if (style != null) {
			this.getState().getVersion().setLineStyle(style.getLineStyle());
			this.getState().getVersion().setLineWeight(style.getLineWeight());
			this.getState().getVersion().setLineStyle(style.getPattern());
		}
	}

	private void applyVisibility(DwfWhipObject obj) {
		VisibilityAttribute visibility = TypeConverter.cast(obj, VisibilityAttribute.class);
		if (visibility != null) {
			this.visible = visibility.getVisible();
		}
	}

	private void applyColor(DwfWhipObject obj) {
		ColorIndexAttribute color = TypeConverter.cast(obj, ColorIndexAttribute.class);
		if (color != null) {
			this.color = color.getColor();
		}
	}

	/**
	 * Drawables take the current layer index. A layer object sets that index for the objects that
	 * follow, and is recorded in layers only when it has a name.
	 */
	private void applyLayer(DwfWhipObject obj) {
		if (TypeConverter.isInstanceOf(obj, DwfWhipDrawable.class)) {
			TypeConverter.cast(obj, DwfWhipDrawable.class).setLayerIndex(layerIndex);
		} else {
			final DwfWhipLayer layer = (DwfWhipLayer) TypeConverter.cast(obj, DwfWhipLayer.class);
			if (layer == null) {
				return;
			}

			this.layerIndex = layer.getNumber();
			if (!StringHelper.isNullOrEmpty(layer.getName().getAsciiString())) {
				this.layers.addItem(layer);
			}
		}
	}

	/**
	 * Stamps the running color and visibility, the line settings from StyleSettings and the top
	 * heuristics transform onto the drawable.
	 */
	private void applyDrawableStyle(DwfWhipObject obj) {
		final DwfWhipDrawable drawable = (DwfWhipDrawable) TypeConverter.cast(obj, DwfWhipDrawable.class);
		if (drawable != null) {
			drawable.setColor(this.color);
			drawable.setVisible(this.visible);
			drawable.setLineWeight(this.getState().getLineWeight());
			drawable.setLineStyle(this.getState().getLineStyle());

			drawable.setTransformMatrix(this.getHeuristicsStack().peek().getTransform());
		}
	}

	/**
	 * A font with no rotation or height takes those values from the previous font, and a font with
	 * no name takes the previous name. For example, a height-only font keeps the earlier rotation
	 * and name, and it then becomes lastFont for the fonts that follow.
	 */
	private void applyFont(DwfWhipObject obj) {
		final DwfWhipFont font = (DwfWhipFont) TypeConverter.cast(obj, DwfWhipFont.class);
		if (font != null) {
			if (this.lastFont != null) {
				if (font.getRotation() == null) {
					font.setRotation(this.lastFont.getRotation());
				}

				if (font.getHeight() == null) {
					font.setHeight(this.lastFont.getHeight());
				}
			}

			if (font.getName() == null && this.lastFont != null && this.lastFont.getName() != null) {
				font.setName(this.lastFont.getName());
			}

			this.lastFont = font;
		}
	}

	/**
	 * Text objects take the latest font seen before them, including one read as this same object.
	 */
	private void applyText(DwfWhipObject obj) {
		final DwfWhipText text = (DwfWhipText) TypeConverter.cast(obj, DwfWhipText.class);
		if (text != null && this.lastFont != null) {
			text.setFont(this.lastFont);
		}
	}

	/**
	 * Reads all objects before returning, so collectDrawables filters them only after the whole
	 * stream has been parsed.
	 */
	private List<DwfWhipObject> readObjects() {
		List<DwfWhipObject> objects = new List<DwfWhipObject>();
		DwfWhipObject obj;

		while ((obj = readNextObject()) != null) {
			objects.addItem(obj);
		}

		return objects;
	}

	/**
	 * One StreamByteReader serves as both the pushback reader and the nesting source, so byte
	 * reads and nesting levels share one stream position.
	 */
	private void initialize(Stream stream) {
		this.setFlagSet(false);
		this.getHeuristicsStack().push(new DwfFileHeuristics());
		StreamByteReader streamReader = new StreamByteReader(stream);
		reader = streamReader;
		byteSource = streamReader;
		objectFactory = new WhipObjectReader();
		this.setState(new StyleSettings(38));
	}
}
