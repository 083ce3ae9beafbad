/*
 * Turns an SVG-style path string into contour entries on a glyph: Point2D2, LineTo, QuadCurveTo
 * and ContourBreak objects, appended in order to the glyph's contour segment list. parse scans the
 * string one character at a time and collects argument text into a buffer. When the next command
 * letter arrives, it runs the pending PathSegment's handler on that buffer, so each command is
 * applied only once its arguments are complete. All handlers share the currentX/currentY pen
 * position. Curve handlers store their last control point on the segment so that a following
 * smooth command can reflect it. Any format error ends parsing silently, and whatever entries were
 * already added stay on the glyph.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.cmap;

import com.belvovio.metadata.internal.c.a.pd.internal.globalization.NumberFormatInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.regex.FontShorthandParser;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FormatException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ObjectConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

class SvgGlyphPathParser
{
	/**
	 * Splits argument text on runs of whitespace and commas, so "1,2  3" gives three tokens.
	 */
	private FontShorthandParser splitter;
	private String path;
	/**
	 * Number format used by parseNumber; the constructor sets its decimal separator to a dot.
	 */
	private final NumberFormatInfo numberParser;
	/**
	 * Records whether the last character read was a command letter or argument text; finishSegment
	 * uses it to reject a command that has no arguments.
	 */
	private ParserState state;
	private Glyph glyph;
	/**
	 * Current pen position, read and updated by every handler; relative commands add their offsets
	 * to it.
	 */
	private double currentX;
	private double currentY;

	/**
	 * One parsed command: its kind, the handler that applies it, a link to the command before it,
	 * and x/y, which curve handlers set to their last control point.
	 */
	static class PathSegment
	{
		public PathCommand command;
		public double x;
		public double y;
		public CommandHandler handler;
		/**
		 * Null for the first command and for the command after an arc, because arcs leave no
		 * segment.
		 */
		public PathSegment previous = null;

		public PathSegment(PathCommand Command, CommandHandler Handler, PathSegment Previous)
		{
			this.command = Command;
			this.handler = Handler;
			this.previous = Previous;
		}

		/**
		 * Called by curve handlers after their loop; smooth commands read these values through
		 * previous to reflect the control point.
		 */
		public void setEndPoint(double X, double Y)
		{
			x = X;
			y = Y;
		}
	}

	interface CommandHandler
	{
		void handle(String args, PathSegment segment);
	}

	enum PathCommand
	{
		MoveToAbs,
		MoveToRelative,
		ClosePath,
		LineToAbs,
		LineToRelative,
		HorizontalLineAbs,
		HorizontalLineRelative,
		VerticalLineAbs,
		VerticalLineRelative,
		CurveToAbs,
		CurveToRelative,
		SmoothCurveToAbs,
		SmoothCurveToRelative,
		QuadraticCurveToAbs,
		QuadraticCurveToRelative,
		SmoothQuadraticCurveToAbs,
		SmoothQuadraticCurveToRelative,
		EllipticalArcAbs,
		EllipticalArcRelative;

		public static PathCommand[] copyValues()
		{
			return values().clone();
		}

		public static PathCommand fromName(String name)
		{
			return valueOf(PathCommand.class, name);
		}
	}

	/**
	 * The path is trimmed here, so leading or trailing whitespace never reaches the scanner.
	 */
	public SvgGlyphPathParser(String path, Glyph glyph)
	{
		splitter = new FontShorthandParser("[\\s,]+");
		numberParser = new NumberFormatInfo();

		this.path = StringHelper.trim(path);
		numberParser.setNumberDecimalSeparator(".");

		this.glyph = glyph;
	}

	/**
	 * Trace for "M0 0L5 5Z": M starts a segment and "0 0" is buffered. L runs the M handler on "0
	 * 0", then "5 5" is buffered. Z runs the L handler, and after the loop the Z handler runs with
	 * an empty buffer.
	 */
	public void parse()
	{
		//running variables
		final int[] i = new int[] {0};
		setState(ParserState.Empty);
		// i and buffer are one-element arrays so that finishSegment can advance the index and
		// clear the buffer used by this loop.
		final String[] buffer = new String[] {""};
		PathSegment segment = null;

		try
		{
			while (i[0] < path.length())
			{
				final char c = path.charAt(i[0]);
				// Digits, signs, dots, commas and whitespace are argument text; any other
				// character is read as a command letter.
				if (!Character.isDigit(c) && c != '+' && c != '-' && c != '.' && c != ',' && !Character.isWhitespace(c))
				{
					if (c != '\r' && c != '\n')
					{
						// Applies the previous command to the buffered arguments and moves i past
						// the command letter, which is why the switch ends with continue and no
						// increment.
						finishSegment(segment, buffer, i);
						switch (c)
						{
							case 'M':
								segment = new PathSegment(PathCommand.MoveToAbs, new CommandHandler()
								{
									public void handle(String args, PathSegment segment)
									{
										moveTo(args, segment);
									}
								}, segment);

								break;
							case 'm':
								segment = new PathSegment(PathCommand.MoveToRelative, new CommandHandler()
								{
									public void handle(String args, PathSegment segment)
									{
										moveToRelative(args, segment);
									}
								}, segment);

								break;

							case 'Z':
							case 'z':
								segment = new PathSegment(PathCommand.ClosePath, new CommandHandler()
								{
									public void handle(String args, PathSegment segment)
									{
										closePath(args, segment);
									}
								}, segment);

								break;
							case 'L':
								segment = new PathSegment(PathCommand.LineToAbs, new CommandHandler()
								{
									public void handle(String args, PathSegment segment)
									{
										lineTo(args, segment);
									}
								}, segment);

								break;
							case 'l':
								segment = new PathSegment(PathCommand.LineToRelative, new CommandHandler()
								{
									public void handle(String args, PathSegment segment)
									{
										lineToRelative(args, segment);
									}
								}, segment);

								break;

							case 'H':
								segment = new PathSegment(PathCommand.HorizontalLineAbs, new CommandHandler()
								{
									public void handle(String args, PathSegment segment)
									{
										horizontalLineTo(args, segment);
									}
								}, segment);

								break;
							case 'h':
								segment = new PathSegment(PathCommand.HorizontalLineRelative, new CommandHandler()
								{
									public void handle(String args, PathSegment segment)
									{
										horizontalLineToRelative(args, segment);
									}
								}, segment);

								break;

							case 'V':
								segment = new PathSegment(PathCommand.VerticalLineAbs, new CommandHandler()
								{
									public void handle(String args, PathSegment segment)
									{
										verticalLineTo(args, segment);
									}
								}, segment);

								break;
							case 'v':
								segment = new PathSegment(PathCommand.VerticalLineRelative, new CommandHandler()
								{
									public void handle(String args, PathSegment segment)
									{
										verticalLineToRelative(args, segment);
									}
								}, segment);

								break;

							case 'C':
								segment = new PathSegment(PathCommand.CurveToAbs, new CommandHandler()
								{
									public void handle(String args, PathSegment segment)
									{
										cubicTo(args, segment);
									}
								}, segment);

								break;
							case 'c':
								segment = new PathSegment(PathCommand.CurveToRelative, new CommandHandler()
								{
									public void handle(String args, PathSegment segment)
									{
										cubicToRelative(args, segment);
									}
								}, segment);

								break;

							case 'S':
								segment = new PathSegment(PathCommand.SmoothCurveToAbs, new CommandHandler()
								{
									public void handle(String args, PathSegment segment)
									{
										smoothCubicTo(args, segment);
									}
								}, segment);

								break;
							case 's':
								segment = new PathSegment(PathCommand.SmoothCurveToRelative, new CommandHandler()
								{
									public void handle(String args, PathSegment segment)
									{
										smoothCubicToRelative(args, segment);
									}
								}, segment);

								break;

							case 'Q':
								segment = new PathSegment(PathCommand.QuadraticCurveToAbs, new CommandHandler()
								{
									public void handle(String args, PathSegment segment)
									{
										quadTo(args, segment);
									}
								}, segment);

								break;
							case 'q':
								segment = new PathSegment(PathCommand.QuadraticCurveToRelative, new CommandHandler()
								{
									public void handle(String args, PathSegment segment)
									{
										quadToRelative(args, segment);
									}
								}, segment);

								break;

							case 'T':
								segment = new PathSegment(PathCommand.SmoothQuadraticCurveToAbs, new CommandHandler()
								{
									public void handle(String args, PathSegment segment)
									{
										smoothQuadTo(args, segment);
									}
								}, segment);

								break;
							case 't':
								segment = new PathSegment(PathCommand.SmoothQuadraticCurveToRelative, new CommandHandler()
								{
									public void handle(String args, PathSegment segment)
									{
										smoothQuadToRelative(args, segment);
									}
								}, segment);

								break;

							case 'A':
							// The segment is set to null, so finishSegment later skips the
							// buffered arc numbers and the next command has no previous segment to
							// reflect.
							case 'a':
								// elliptical arcs are not supported; their arguments are skipped
								segment = null;
								break;

							// Any other letter throws SvgParseException, which ends parsing
							// through the catch below.
							default:
								throwFormatError();
								break;
						}
						continue;
					}
					setState(ParserState.Arguments);
					i[0]++;
					continue;
				}
				// Separators are kept in the buffer; they are split off only when the handler
				// runs.
				setState(ParserState.Arguments);
				buffer[0] += c;
				i[0]++;
			}

			// ClosePath takes no arguments, so it is handled even with an empty buffer
			if (segment != null && (segment.command == PathCommand.ClosePath || !StringHelper.isNullOrEmpty(buffer[0])))
			{
				// A trailing command other than ClosePath that has no arguments is dropped without
				// error.
				segment.handler.handle(buffer[0], segment);
			}
		}
		catch (SvgParseException e)
		{
			// if parsing failed, do nothing
		}
	}

	private void setState(ParserState state)
	{
		this.state = state;
	}

	/**
	 * Runs before each new command letter. If the previous character was also a command letter,
	 * only a pending ClosePath is allowed, so "ML" throws while "ZM" is accepted.
	 */
	private void finishSegment(PathSegment segment, final String[] buffer, final int[] i)
	{
		if (state == ParserState.Command)
		{
			// not closepath
			if (segment == null || segment.command != PathCommand.ClosePath)
			{
				throwFormatError();
			}
		}

		if (segment != null)
		{
			// The handler for the pending command runs here with everything buffered since its
			// letter.
			segment.handler.handle(buffer[0], segment);
		}

		setState(ParserState.Command);
		buffer[0] = "";

		i[0]++;
	}

	/**
	 * Sets the pen to the first pair and adds it as a Point2D2. Further pairs become LineTo
	 * entries through lineToPoints starting at index 2, so "M0 0 10 0 10 10" gives one point and
	 * two lines.
	 */
	private void moveTo(String args, PathSegment segment)
	{
		String[] arguments = splitPairArguments(args);

		currentX = parseNumber(arguments[0]);
		currentY = parseNumber(arguments[1]);

		//when moveto is followed by several (x,y) pairs, subsequent pairs are treated as implicit lineto commands.
		glyph.getContour().getSegments().add(new Point2D2(currentX, currentY));

		if (arguments.length > 2)
		{
			lineToPoints(arguments, 2);
		}
	}

	/**
	 * The first pair is an offset from the current pen position; with the pen at (5,5), "m 1 2"
	 * moves it to (6,7).
	 */
	private void moveToRelative(String args, PathSegment segment)
	{
		String[] arguments = splitPairArguments(args);

		offsetPosition(parseNumber(arguments[0]), parseNumber(arguments[1]));

		//when moveto is followed by several (x,y) pairs, subsequent pairs are treated as implicit lineto commands.
		glyph.getContour().getSegments().add(new Point2D2(currentX, currentY));

		if (arguments.length > 2)
		{
			lineToPointsRelative(arguments, 2);
		}
	}

	/**
	 * Adds a ContourBreak at the current pen position and does not move the pen.
	 */
	private void closePath(String args, PathSegment segment)
	{
		// ClosePath takes no arguments; any are ignored
		glyph.getContour().getSegments().add(new ContourBreak(currentX, currentY));
	}



	private void lineTo(String args, PathSegment segment)
	{
		lineToPoints(splitPairArguments(args), 0);
	}

	/**
	 * Each pair from start on sets the pen and adds a LineTo there; splitPairArguments has already
	 * checked that the token count is even.
	 */
	private void lineToPoints(String[] args, int start)
	{
		applyPairs(args, start, new ArgumentApplier(new PointConsumer()
		{
			public void accept(double x, double y)
			{
				setPosition(x, y);
			}
		}, new Updater()
		{
			public void run()
			{
				addContourEnd();
			}
		}));
	}

	private void lineToRelative(String args, PathSegment segment)
	{
		lineToPointsRelative(splitPairArguments(args), 0);
	}

	/**
	 * Each pair is an offset from the pen as moved by the previous pair: from (10,5), "2 3 1 1"
	 * adds LineTo at (12,8), then at (13,9).
	 */
	private void lineToPointsRelative(String[] args, int start)
	{
		applyPairs(args, start, new ArgumentApplier(new PointConsumer()
		{
			public void accept(double x, double y)
			{
				offsetPosition(x, y);
			}
		}, new Updater()
		{
			public void run()
			{
				addContourEnd();
			}
		}));
	}

	/**
	 * Each value replaces only X and adds a LineTo, so several values draw consecutive horizontal
	 * lines.
	 */
	private void horizontalLineTo(String args, PathSegment segment)
	{
		applyEach(splitArguments(args), new ArgumentApplier(new ValueConsumer()
		{
			public void accept(double arg)
			{
				setX(arg);
			}
		}, new Updater()
		{
			public void run()
			{
				addContourEnd();
			}
		}));
	}

	/**
	 * Each value is added to X, so from X=10, "2 -5" adds LineTo entries at X=12, then at X=7.
	 */
	private void horizontalLineToRelative(String args, PathSegment segment)
	{
		applyEach(splitArguments(args), new ArgumentApplier(new ValueConsumer()
		{
			public void accept(double arg)
			{
				offsetX(arg);
			}
		}, new Updater()
		{
			public void run()
			{
				addContourEnd();
			}
		}));
	}

	/**
	 * Each value replaces only Y and adds a LineTo, so several values draw consecutive vertical
	 * lines.
	 */
	private void verticalLineTo(String args, PathSegment segment)
	{
		applyEach(splitArguments(args), new ArgumentApplier(new ValueConsumer()
		{
			public void accept(double arg)
			{
				setY(arg);
			}
		}, new Updater()
		{
			public void run()
			{
				addContourEnd();
			}
		}));
	}

	/**
	 * Each value is added to Y before its LineTo is added.
	 */
	private void verticalLineToRelative(String args, PathSegment segment)
	{
		applyEach(splitArguments(args), new ArgumentApplier(new ValueConsumer()
		{
			public void accept(double arg)
			{
				offsetY(arg);
			}
		}, new Updater()
		{
			public void run()
			{
				addContourEnd();
			}
		}));
	}

	/**
	 * Shared Updater for all line commands; it runs after the pen has moved, so the LineTo records
	 * the new position.
	 */
	private void addContourEnd()
	{
		// adds a line to the current point
		glyph.getContour().getSegments().add(new LineTo(currentX, currentY));
	}

	/**
	 * Throws if the split gives no tokens; the count is otherwise unchecked.
	 */
	private String[] splitArguments(String args)
	{
		args = StringHelper.trim(args);
		String[] arguments = splitter.split(args);
		if (arguments.length == 0)
		{
			throwFormatError();
		}
		return arguments;
	}

	/**
	 * Requires a non-empty, even token count so every X has a Y; "1 2 3" throws.
	 */
	private String[] splitPairArguments(String args)
	{
		args = StringHelper.trim(args);
		String[] arguments = splitter.split(args);
		if (arguments.length == 0 || arguments.length % 2 != 0)
		{
			throwFormatError();
		}
		return arguments;
	}

	/**
	 * Only checks that tokens exist; curve handlers check their own group size.
	 */
	private String[] splitNonEmptyArguments(String args)
	{
		args = StringHelper.trim(args);
		String[] arguments = splitter.split(args);

		if (arguments.length == 0)
		{
			throwFormatError();
		}

		return arguments;
	}

	/**
	 * A FormatException2 becomes SvgParseException, so the default of 0 is never returned on
	 * failure.
	 */
	private double parseNumber(String input)
	{
		double returnValue = 0;

		try
		{
			returnValue = ObjectConverter.toDouble(input, numberParser);
		}
		catch (FormatException2 e)
		{
			throwFormatErrorWithCause(e);
		}
		return returnValue;
	}

	/**
	 * Parses and applies values one at a time, so entries for earlier values are already added if
	 * a later token fails.
	 */
	private void applyEach(String[] arguments, ArgumentApplier applier)
	{
		for (int j = 0; j < arguments.length; j++)
		{
			applier.apply(parseNumber(arguments[j]));
		}
	}

	/**
	 * Reads two tokens per step; the caller's split has already checked that the count is even.
	 */
	private void applyPairs(String[] arguments, int start, ArgumentApplier applier)
	{
		for (int j = start; j < arguments.length; j += 2)
		{
			applier.apply(parseNumber(arguments[j]), parseNumber(arguments[j + 1]));
		}
	}

	private void setX(double x)
	{
		currentX = x;
	}

	private void offsetX(double relX)
	{
		currentX += relX;
	}

	private void setY(double y)
	{
		currentY = y;
	}

	private void offsetY(double relY)
	{
		currentY += relY;
	}

	private void setPosition(double x, double y)
	{
		currentX = x;
		currentY = y;
	}

	private void offsetPosition(double relx, double rely)
	{
		currentX += relx;
		currentY += rely;
	}

	/**
	 * Each group of six tokens gives two control points and an end point, added as one
	 * QuadCurveTo. The pen moves to the end point, and the second control point is stored on the
	 * segment for a following S.
	 */
	private void cubicTo(String args, PathSegment segment)
	{
		String[] tokens = splitNonEmptyArguments(args);
		if (tokens.length % 6 != 0)
		{
			throwFormatError();
		}

		double x1;
		double y1;
		// Initialised so that they are definitely assigned before setEndPoint, which Java
		// requires; the loop runs at least once because the count is a non-zero multiple of six.
		double x2 = 0D;
		double y2 = 0D;
		double x3;
		double y3;

		for (int i = 0; i < tokens.length; i += 6)
		{
			x1 = parseNumber(tokens[i]);
			y1 = parseNumber(tokens[i + 1]);
			x2 = parseNumber(tokens[i + 2]);
			y2 = parseNumber(tokens[i + 3]);
			x3 = parseNumber(tokens[i + 4]);
			y3 = parseNumber(tokens[i + 5]);

			glyph.getContour().getSegments().add(new QuadCurveTo(x1, y1, x2, y2, x3, y3));

			currentX = x3;
			currentY = y3;
		}

		segment.setEndPoint(x2, y2);
	}

	/**
	 * All six numbers in a group are offsets from the pen at the start of that group: from
	 * (10,10), "1 2 3 4 5 6" gives controls (11,12) and (13,14) and end point (15,16).
	 */
	private void cubicToRelative(String args, PathSegment segment)
	{
		String[] tokens = splitNonEmptyArguments(args);
		if (tokens.length % 6 != 0)
		{
			throwFormatError();
		}

		double[] x = new double[3];
		double[] y = new double[3];

		for (int i = 0; i < tokens.length; i += 6)
		{
			double localX = currentX;
			double localY = currentY;
			//Calculate offsets
			for (int j = 0; j < 6; j++)
			{
				//Even indexed values correspond to X offset
				if (j % 2 == 0)
				{
					// Index j/2 maps tokens 0, 2 and 4 to the first control point, the second
					// control point and the end point.
					x[j / 2] = localX + parseNumber(tokens[i + j]);
				}
				//Odd indexed values correspond to Y offset
				else
				{
					y[(j - 1) / 2] = localY + parseNumber(tokens[i + j]);
				}
			}

			glyph.getContour().getSegments().add(new QuadCurveTo(x[0], y[0], x[1], y[1], x[2], y[2]));
			currentX = x[2];
			currentY = y[2];
		}
		// The second control point of the last group is kept for reflection by a following s or S.
		segment.setEndPoint(x[1], y[1]);
	}

	/**
	 * Each group of four tokens is a control point and an end point; addQuadCurveAsCubic stores
	 * the curve in cubic form, starting from the current pen.
	 */
	private void quadTo(String args, PathSegment segment)
	{
		double x1 = 0D, y1 = 0D;
		double x2 = 0D;
		double y2 = 0D;

		String[] tokens = splitNonEmptyArguments(args);

		if (tokens.length % 4 != 0)
		{
			throwFormatError();
		}

		for (int i = 0; i < tokens.length; i += 4)
		{
			x1 = parseNumber(tokens[i]);
			y1 = parseNumber(tokens[i + 1]);
			x2 = parseNumber(tokens[i + 2]);
			y2 = parseNumber(tokens[i + 3]);

			addQuadCurveAsCubic(currentX, currentY, x1, y1, x2, y2);

			currentX = x2;
			currentY = y2;
		}
		// The quadratic control point is stored, not a cubic one, so a following T reflects the
		// actual control point.
		segment.setEndPoint(x1, y1);
	}

	/**
	 * The control point and end point of each group are both offsets from the pen at the start of
	 * that group.
	 */
	private void quadToRelative(String args, PathSegment segment)
	{
		double x1 = 0D, y1 = 0D;
		double x2 = 0D;
		double y2 = 0D;
		double startX, startY;

		String[] tokens = splitNonEmptyArguments(args);

		if (tokens.length % 4 != 0)
		{
			throwFormatError();
		}

		for (int i = 0; i < tokens.length; i += 4)
		{
			startX = currentX;
			startY = currentY;

			x1 = startX + parseNumber(tokens[i]);
			y1 = startY + parseNumber(tokens[i + 1]);
			x2 = startX + parseNumber(tokens[i + 2]);
			y2 = startY + parseNumber(tokens[i + 3]);

			addQuadCurveAsCubic(currentX, currentY, x1, y1, x2, y2);

			currentX = x2;
			currentY = y2;
		}
		segment.setEndPoint(x1, y1);
	}

	/**
	 * Each group of four is a second control point and an end point. The first control point is
	 * the reflection of the previous cubic's second control point, or the current point when the
	 * previous command was not cubic.
	 */
	private void smoothCubicTo(String args, PathSegment segment)
	{
		double x, y;
		double x1 = 0D;
		double y1 = 0D;
		double[] x2 = new double[] {0D};
		double[] y2 = new double[] {0D};

		String[] tokens = splitNonEmptyArguments(args);

		if (tokens.length % 4 != 0)
		{
			throwFormatError();
		}

		// Start value for the first group only; later groups reflect the second control point of
		// the group before.
		computeSmoothControl(currentX, currentY, segment, currentX, currentY, new CommandPredicate()
		{
			public boolean test(PathCommand command)
			{
				return isCubicCommand(command);
			}
		}, x2, y2);

		for (int i = 0; i < tokens.length; i += 4)
		{
			if (i > 3)
			{
				// Reflects the previous group's second control point through the pen, which is
				// that group's end point: control (8,6) and pen (10,10) give (12,14).
				x2[0] = 2 * currentX - x1;
				y2[0] = 2 * currentY - y1;
			}

			x1 = parseNumber(tokens[i]);
			y1 = parseNumber(tokens[i + 1]);
			x = parseNumber(tokens[i + 2]);
			y = parseNumber(tokens[i + 3]);

			glyph.getContour().getSegments().add(new QuadCurveTo(x2[0], y2[0], x1, y1, x, y));

			currentX = x;
			currentY = y;
		}
		segment.setEndPoint(x1, y1);
	}

	/**
	 * Each group's numbers are offsets from the pen at the start of that group; the reflection
	 * rules match smoothCubicTo.
	 */
	private void smoothCubicToRelative(String args, PathSegment segment)
	{
		double startX, startY;
		double x, y;
		double x1 = 0D;
		double y1 = 0D;
		double[] x2 = new double[] {0D};
		double[] y2 = new double[] {0D};

		String[] tokens = splitNonEmptyArguments(args);

		if (tokens.length % 4 != 0)
		{
			throwFormatError();
		}

		computeSmoothControl(currentX, currentY, segment, currentX, currentY, new CommandPredicate()
		{
			public boolean test(PathCommand command)
			{
				return isCubicCommand(command);
			}
		}, x2, y2);

		for (int i = 0; i < tokens.length; i += 4)
		{
			startX = currentX;
			startY = currentY;

			if (i > 3)
			{
				x2[0] = 2 * currentX - x1;
				y2[0] = 2 * currentY - y1;
			}

			x1 = startX + parseNumber(tokens[i]);
			y1 = startY + parseNumber(tokens[i + 1]);
			x = startX + parseNumber(tokens[i + 2]);
			y = startY + parseNumber(tokens[i + 3]);

			glyph.getContour().getSegments().add(new QuadCurveTo(x2[0], y2[0], x1, y1, x, y));

			currentX = x;
			currentY = y;
		}
		segment.setEndPoint(x1, y1);
	}

	/**
	 * Each pair is an end point. The control point is reflected from the previous quadratic
	 * control point, or is the current point when the previous command was not quadratic, which
	 * makes the first curve a straight segment.
	 */
	private void smoothQuadTo(String args, PathSegment segment)
	{
		double x1, y1;
		double[] x2 = new double[] {0D};
		double[] y2 = new double[] {0D};

		String[] tokens = splitNonEmptyArguments(args);

		if (tokens.length % 2 != 0)
		{
			throwFormatError();
		}

		computeSmoothControl(currentX, currentY, segment, currentX, currentY, new CommandPredicate()
		{
			public boolean test(PathCommand command)
			{
				return isQuadraticCommand(command);
			}
		}, x2, y2);

		for (int i = 0; i < tokens.length; i += 2)
		{
			if (i > 1)
			{
				// For later pairs, the control point used by the last pair is reflected through
				// the pen, which is that pair's end point.
				x2[0] = 2 * currentX - x2[0];
				y2[0] = 2 * currentY - y2[0];
			}

			x1 = parseNumber(tokens[i]);
			y1 = parseNumber(tokens[i + 1]);

			addQuadCurveAsCubic(currentX, currentY, x2[0], y2[0], x1, y1);

			currentX = x1;
			currentY = y1;
		}
		// The last control point used is stored so that another T can continue the chain.
		segment.setEndPoint(x2[0], y2[0]);
	}

	/**
	 * Offsets in each pair are taken from the pen at the start of that pair; the control point
	 * follows the same reflection rules as smoothQuadTo.
	 */
	private void smoothQuadToRelative(String args, PathSegment segment)
	{
		double startX, startY;
		double x1, y1;
		double[] x2 = new double[] {0D};
		double[] y2 = new double[] {0D};

		String[] tokens = splitNonEmptyArguments(args);

		if (tokens.length % 2 != 0)
		{
			throwFormatError();
		}

		computeSmoothControl(currentX, currentY, segment, currentX, currentY, new CommandPredicate()
		{
			public boolean test(PathCommand command)
			{
				return isQuadraticCommand(command);
			}
		}, x2, y2);

		for (int i = 0; i < tokens.length; i += 2)
		{
			startX = currentX;
			startY = currentY;

			x1 = startX + parseNumber(tokens[i]);
			y1 = startY + parseNumber(tokens[i + 1]);

			if (i > 1)
			{
				x2[0] = 2 * currentX - x2[0];
				y2[0] = 2 * currentY - y2[0];
			}

			addQuadCurveAsCubic(currentX, currentY, x2[0], y2[0], x1, y1);

			currentX = x1;
			currentY = y1;
		}
		segment.setEndPoint(x2[0], y2[0]);
	}

	// Adds the quadratic curve as an equivalent cubic one.
	private void addQuadCurveAsCubic(double x, double y, double x1, double y1, double x2, double y2)
	{
		// Turns quadratic control P1, with ends P0 and P2, into cubic controls P0 + 2/3(P1 - P0)
		// and P2 + 2/3(P1 - P2): from (0,0) with control (3,3) to (6,0) this gives (2,2) and
		// (4,2).
		final double twoThirds = 2.0D / 3.0D;

		glyph.getContour().getSegments().add(new QuadCurveTo(x + twoThirds * (x1 - x), y + twoThirds * (y1 - y), x2 + twoThirds * (x1 - x2), y2 + twoThirds * (y1 - y2), x2, y2));
	}

	//Compute the reflection of the control point.
	private void computeReflectedControl(double x, double y, PathSegment segment, double[] x2, double[] y2)
	{
		// Both branches reduce to 2*x - segment.x, and likewise for y, which mirrors the stored
		// point through (x, y): (8,6) around (10,10) gives (12,14).
		double dx = Math.abs(x - segment.x);
		double dy = Math.abs(y - segment.y);

		x2[0] = x > segment.x ? x + dx : x - dx;
		y2[0] = y > segment.y ? y + dy : y - dy;
	}

	/**
	 * x2, y2 is the point to reflect around, and xlowercase, ylowercase is the fallback written
	 * when the previous command fails cond; every caller passes the current pen for both.
	 */
	private void computeSmoothControl(double x2, double y2, PathSegment segment, double xlowercase, double ylowercase, CommandPredicate cond, double[] x, double[] y)
	{
		// The previous segment's x, y hold the control point it stored; a point is reflected only
		// when the previous command belongs to the same curve family.
		if (segment.previous != null && cond.test(segment.previous.command))
		{
			computeReflectedControl(x2, y2, segment.previous, x, y);
		}
		else
		{
			x[0] = xlowercase;
			y[0] = ylowercase;
		}
	}

	/**
	 * The smooth forms count too, so a chain of T commands keeps reflecting.
	 */
	private boolean isQuadraticCommand(PathCommand command)
	{
		return command == PathCommand.QuadraticCurveToAbs || command == PathCommand.QuadraticCurveToRelative || command == PathCommand.SmoothQuadraticCurveToAbs || command == PathCommand.SmoothQuadraticCurveToRelative;
	}

	/**
	 * The smooth forms count too, so S after S reflects the previous control point.
	 */
	private boolean isCubicCommand(PathCommand command)
	{
		return command == PathCommand.CurveToAbs || command == PathCommand.CurveToRelative || command == PathCommand.SmoothCurveToAbs || command == PathCommand.SmoothCurveToRelative;
	}

	/**
	 * Puts the whole path in the message; parse catches the exception and stops.
	 */
	private void throwFormatError()
	{
		throw new SvgParseException(StringHelper.format("Incorrect format of svg glyph path: \"{0}\"", new Object[]{path}));
	}

	private void throwFormatErrorWithCause(Exception cause)
	{
		// The cause is wrapped in a RuntimeException before it is attached.
		throw new SvgParseException(StringHelper.format("Incorrect format of svg glyph path: \"{0}\"", new Object[] { path }), new RuntimeException(cause));
	}

	interface CommandPredicate
	{
		boolean test(PathCommand command);
	}

	/**
	 * Pairs a consumer that moves the pen with an Updater that records the result. Only the
	 * consumer passed to the constructor is set, so apply must be called with the matching number
	 * of values.
	 */
	class ArgumentApplier
	{
		private Updater updater;
		private ValueConsumer valueApplier;
		private PointConsumer pointApplier;

		public ArgumentApplier(ValueConsumer valueApplier, Updater updater)
		{
			this.valueApplier = valueApplier;
			this.updater = updater;
		}

		public ArgumentApplier(PointConsumer pointApplier, Updater updater)
		{
			this.pointApplier = pointApplier;
			this.updater = updater;
		}

		public void apply(double value)
		{
			valueApplier.accept(value);
			updater.run();
		}

		public void apply(double x, double y)
		{
			pointApplier.accept(x, y);
			updater.run();
		}
	}

	interface ValueConsumer
	{
		void accept(double x);
	}

	interface PointConsumer
	{
		void accept(double x, double y);
	}

	interface Updater
	{
		void run();
	}

	/**
	 * Command means the last character read was a command letter, and Arguments means argument
	 * text followed it; finishSegment checks for Command.
	 */
	private enum ParserState
	{
		Empty,
		Command,
		Arguments,
		EndContour;

		public static ParserState[] copyValues()
		{
			return values().clone();
		}

		public static ParserState fromName(String name)
		{
			return valueOf(ParserState.class, name);
		}
	}
}
