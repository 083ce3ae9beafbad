package com.belvovio.metadata.internal.c.a.pd.internal.latex.text;

import com.belvovio.metadata.internal.c.a.pd.internal.nodes.Anchor;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.BezierNode;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.BezierPoints;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.BlockElement;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.Box;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.Color2;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.CompositeNode;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.Glue;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.LeftAnchoredNode;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.NodeBoundary;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.NodeContainer;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.PointF2;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.PointNode;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.TextMetrics;
import com.belvovio.metadata.internal.c.a.pd.internal.nodes.UnboundedNode;
import com.belvovio.metadata.internal.c.a.pd.internal.rendering.FontProvider;
import com.belvovio.metadata.internal.c.a.pd.internal.providers.FontProviderFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.typesetting.FontState;
import com.belvovio.metadata.internal.c.a.pd.internal.typesetting.GroupNodes.BoxGroup;
import com.belvovio.metadata.internal.c.a.pd.internal.latex.fontcache.FontFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.latex.fontcache.Preconditions;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.PdfReader;
import com.belvovio.metadata.internal.c.a.pd.internal.navigation.XmlElement;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.AttributeNameSet;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.text.ResourceLoader;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.CharHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FormatException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Randomizer;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public final class TextUtils {
	public static final String FONT_NAME_HEBREW = "Computer Modern Roman Hebrew";
	private static final double EPSILON = 0.001;
	public static char[] WHITESPACE_CHARS = new char[] { '\u0009', // tab
			'\n', // new line
			'\u000b', // vertical tab
			'\f', // form feed
			'\r', '\u0020' };
	private static final Map<String, String> FONT_MAP = new HashMap<String, String>();
	private static CoordinateSystem coordinateSystem = CoordinateSystem.Decartes;
	private static final AttributeNameSet FONT_ATTRIBUTES = new AttributeNameSet("name", "encoding", "family");;

	static {
		loadFontMap();
	}

	/**
	 * Prevents instances of this class to be created from outside.
	 */
	private TextUtils() {
	}

	/**
	 * Sets the coordinate system.
	 *
	 * @param coordinateSystem the new coordinate system value
	 */
	public static void setCoordinateSystem(CoordinateSystem coordinateSystem) {
		TextUtils.coordinateSystem = coordinateSystem;
	}

	/**
	 * Copies the elements of the provided list into a new array of the provided
	 * component type.
	 *
	 * @param <T>   the generic type
	 * @param list  The list of elements to copy
	 * @param clazz The component type of the created array
	 * @return The array holding the elements of the provided list
	 */
	public static <T> T[] toTypedArray(List<T> list, Class<?> clazz) {
		T[] typedArray = (T[]) ManagedArray
				.unwrap(ManagedArray.createInstance(ValueConverter.getTypeInfo(clazz), list.size()));
		int idx = 0;
		for (T stringObject : list) {
			typedArray[idx++] = stringObject;
		}
		return typedArray;
	}

	/**
	 * Returns the value of the provided array at the provided index. If this index
	 * is out of range, returns the last value of the provided array.
	 *
	 * @param list The array of values to select from
	 * @param idx  The index of the desired value
	 * @return The value of the provided array at the provided index
	 */

	public static float valueAtOrLast(float[] list, int idx) {
		return idx < list.length ? list[idx] : list[list.length - 1];
	}

	/**
	 * Finds nth delimiter in the provided token.
	 *
	 * @param token     the token to find nth delimiter symbol in.
	 * @param delimiter the delimiter
	 * @param nth       the index of the token to find.
	 * @return the int position of the nth delimiter or <code>-1</code> if no nth
	 *         delimiter symbol is found.
	 */
	public static int indexOfNthDelimiter(String token, Delimiters delimiter, int nth) {
		Preconditions.requireNonNull((Object) token, "token");
		Preconditions.requireNonNull(delimiter, "type");

		char targetChar = delimiter.getClose();
		int pos = token.indexOf(targetChar);
		for (int i = 0; i < nth - 1 && pos != -1; i++) {
			pos = token.indexOf(targetChar, pos + 1);
		}
		return pos == -1 ? -1 : pos + 1;
	}

	public static List<BezierNode> createCircleCurves(float x, float y, float diameter, Color2 color) {

		return createEllipseCurves(x, y, diameter / 2, diameter / 2, color);
	}

	/**
	 * Approximates an ellipse by a closed sequence of Bezier curves built from
	 * points rotated around the center.
	 */
	public static List<BezierNode> createEllipseCurves(float x, float y, float xRadius, float yRadius, Color2 color) {
		double alpha = 0;
		int numberOfPoints = 512;
		double[] vectorX = new double[numberOfPoints];
		double[] vectorY = new double[numberOfPoints];
		double beta = alpha * Math.PI / 180.0;
		vectorX[0] = 1;
		vectorY[0] = 0;
		vectorX[1] = 1;
		vectorY[1] = Math.tan(2 * Math.PI / numberOfPoints);
		double alpha_next = 0;
		double[] point = null;
		int pd2 = numberOfPoints / 2;
		int pd4 = numberOfPoints / 4;
		for (int i = 1; i < pd2; i++) {
			alpha_next = i * Math.PI / pd4;
			point = rotatePoint(vectorX[0], vectorY[0], alpha_next);
			vectorX[2 * i] = point[0];
			vectorY[2 * i] = point[1];
			point = rotatePoint(vectorX[1], vectorY[1], alpha_next);
			vectorX[2 * i + 1] = point[0];
			vectorY[2 * i + 1] = point[1];
		}

		for (int i = 0; i < numberOfPoints; i++) {
			vectorX[i] *= xRadius;
			vectorY[i] *= yRadius;
			point = rotatePoint(vectorX[i], vectorY[i], beta);
			vectorX[i] = point[0] + x;
			vectorY[i] = point[1] + y;
		}

		FontProvider fontProvider = FontProviderFactory.getInstance();
		List<BezierNode> bezierNodes = new LinkedList<BezierNode>();
		for (int i = 0; i < numberOfPoints - 1; i += 2) {
			BezierNode bezierNode = fontProvider.createBezier((float) vectorX[i], (float) vectorY[i],
					(float) vectorX[i + 1], (float) vectorY[i + 1], (float) vectorX[(i + 2) % numberOfPoints],
					(float) vectorY[(i + 2) % numberOfPoints], color);
			bezierNodes.add(bezierNode);
		}
		return bezierNodes;
	}

	/**
	 * Checks if the provided token is braced like {text}.
	 *
	 * @param token the token to check.
	 * @return <code>true</code> if the token is braced; <code>false</code>
	 *         otherwise.
	 */
	public static boolean isBraced(String token) {
		Preconditions.requireNonNull((Object) token, "token");
		String txt = token.trim();
		if (txt.isEmpty()) {
			return false;
		}
		char first = txt.charAt(0);
		char last = txt.charAt(txt.length() - 1);
		return first == '{' && last == '}';
	}

	/**
	 * Extracts the logical height of the provided box group.
	 *
	 * @param list    the list of boxes to work with.
	 * @param aboveAx the flag indicating whether service should take into account
	 *                only parts of the node that are located above the Ax line.
	 * @return the dimension of the provided box group.
	 */
	public static float getLogicalHeight(List<Box> list, boolean aboveAx) {
		return Math.abs(
				getExtent(list, Direction.UpLogical) - getExtentOf(list, Direction.DownLogical, aboveAx));
	}

	/**
	 * Extracts the visual height of the provided box group.
	 *
	 * @param list    the list of boxes to work with.
	 * @param aboveAx the flag indicating whether service should take into account
	 *                only parts of the node that are located above the Ax line.
	 * @return the dimension of the provided box group.
	 */
	public static float getVisualHeight(List<Box> list, boolean aboveAx) {
		return Math.abs(getExtent(list, Direction.Up) - getExtentOf(list, Direction.Down, aboveAx));
	}

	/**
	 * Returns logical height of the specified node.
	 *
	 * @param node    the node to work with.
	 * @param aboveAx the flag indicating whether service should take into account
	 *                only parts of the node that are located above the Ax line.
	 * @return the visual height of the specified node.
	 */
	public static float getLogicalHeight(Box node, boolean aboveAx) {
		return Math.abs(getExtent(node, Direction.Up) - getExtentOf(node, Direction.Down, aboveAx));
	}

	/**
	 * Returns logical width of the provided box list. An empty box list is
	 * considered to be of zero width.
	 *
	 * @param list the list of boxes to work with.
	 * @return the logical width of the specified box list.
	 */
	public static float getLogicalWidth(List<Box> list) {
		if (list.size() == 0) {
			return 0.0f;
		}

		return getExtent(list, Direction.RightLogical) - getExtent(list, Direction.LeftLogical);
	}

	/**
	 * Returns logical width of the specified node.
	 *
	 * @param node the node to work with.
	 * @return the logical width of the specified node.
	 */
	public static float getLogicalWidth(Box node) {
		return getExtent(node, Direction.RightLogical) - getExtent(node, Direction.LeftLogical);
	}

	/**
	 * Returns width of the specified node.
	 *
	 * @param list the list of boxes to work with.
	 * @return the width of the specified box list.
	 */
	public static float getWidth(List<Box> list) {
		return getExtent(list, Direction.Right) - getExtent(list, Direction.Left);
	}

	/**
	 * Returns width of the specified node.
	 *
	 * @param node the node to work with.
	 * @return the width of the specified node.
	 */
	public static float getWidth(Box node) {
		return getExtent(node, Direction.Right) - getExtent(node, Direction.Left);
	}

	/**
	 * Extracts some value of the vertical or horizontal extent of the provided
	 * nodes.
	 *
	 * @param list  the list of boxes to work with.
	 * @param which the flag indicating which extent value should be extracted
	 * @return the vertical or horizontal extent of the provided nodes.
	 */
	public static float getExtent(List<Box> list, Direction which) {
		return getExtentOf(list, which, true);
	}

	/**
	 * Extracts some value of the vertical or horizontal extent of the provided
	 * node.
	 *
	 * @param node  the node to work with.
	 * @param which the flag indicating which extent value should be extracted
	 * @return the vertical or horizontal extent of the provided node.
	 */
	public static float getExtent(Box node, Direction which) {
		return getExtentOf(node, which, true);
	}

	/**
	 * Searches for the first instance of the box which is an instance of the
	 * provided type among all boxes in a parse tree.
	 *
	 * @param <T>  the return type.
	 * @param list a parse tree to search in.
	 * @param cls  class of the type to search for.
	 * @return the first child with the specified predicate, or {@code null}
	 *         if no such element exists in the parse tree.
	 */
	@SuppressWarnings("unchecked")public static <T extends Box> T findFirstOfType(List<Box> list, Class<T> cls)
    {
        Box box = list.get(0);
        if (cls.isInstance(box))
        {
            return (T)cls.cast(box);
        }

        if (!(box instanceof CompositeNode))
        {
            return null;
        }

        Box child = null;
        CompositeNode container = (CompositeNode)box;
        for (int i = 0; i < container.getCount() && child == null; i++)
        {
            child = findFirstOfType(Collections.singletonList(container.getChild(i)), cls);
        }
        return (T)child;
    }

	/**
	 * Resolves the font family for the provided font name and encoding.
	 *
	 * @param name     the name of the font.
	 * @param encoding the font encoding.
	 * @return the font family name.
	 */
	public static String getFontFamily(String name, String encoding) {
		Preconditions.requireNonNull((Object) name, "name");
		Preconditions.requireNonNull((Object) encoding, "encoding");

		String key = fontKey(name, encoding);
		if (FONT_MAP.containsKey(key)) {
			return FONT_MAP.get(key);
		}

		return "Computer Modern Roman";
	}

	/**
	 * Returns the font style flag for the specified font series.
	 *
	 * @param series the font series, like {@code b}.
	 * @return <code>1</code> for the bold series; <code>0</code> otherwise.
	 */
	public static int getBoldFlag(String series) {
		Preconditions.requireNonNull((Object) series, "series");
		return "b".equals(series) ? 1 : 0;
	}

	/**
	 * Returns the font style flag for the specified font shape.
	 *
	 * @param shape the font shape, like {@code it}.
	 * @return <code>2</code> for the italic shape; <code>0</code> otherwise.
	 */
	public static int getItalicFlag(String shape) {
		Preconditions.requireNonNull((Object) shape, "shape");
		return "it".equals(shape) ? 2 : 0;
	}

	/**
	 * Checks if the provided token ends with a regular space.
	 *
	 * @param token the source string.
	 * @return <code>true</code> if the token ends with the space; <code>false</code>
	 *         otherwise.
	 */
	public static boolean endsWithSpace(String token) {
		return endsWithChar(token, ' ');
	}

	private static boolean endsWithChar(String token, char c) {
		int len = 0;
		if (token != null) {
			len = token.length();
		}

		return len > 0 && token.charAt(len - 1) == c;
	}

	/**
	 * Returns roman representation of the provided number.
	 *
	 * @param number the number to convert to roman representation.
	 * @return roman representation of the provided number.
	 * @throws NumberFormatException if the provided argument is not in the supported
	 *                               range (1-3999)
	 */
	public static String toRoman(int number) {
		if (number < 4000 && number >= 1) {
			int l = number; // make a copy not to change the argument reference

			StringBuilder builder = new StringBuilder(10);

			// Loop through the enum values and append corresponding
			// chars to a string builder
			for (RomanNumeral romanSymbol : RomanNumeral.values()) {
				while (l >= romanSymbol.getValue()) {
					l -= romanSymbol.getValue();
					builder.append(romanSymbol.getSymbol());
				}
			}

			return builder.toString();
		}

		throw new NumberFormatException("Numbers must be in range 1-3999");
	}

	/**
	 * Checks if the provided text is enclosed in math mode delimiters or in one of
	 * the supported math environments.
	 */
	public static boolean isMathDelimited(String text) {
		Preconditions.requireNonNull((Object) text, "text");

		return ((text.startsWith("$") && text.endsWith("$") && text.length() > 1 && !text.endsWith("\\$"))
				|| (text.startsWith("\\(") && text.endsWith("\\)"))
				|| (text.startsWith("\\begin{math}") && text.endsWith("\\end{math}"))
				|| (text.startsWith("$$") && text.endsWith("$$") && !text.endsWith("\\$$"))
				|| (text.startsWith("\\[") && text.endsWith("\\]"))
				|| (text.startsWith("\\begin{displaymath}") && text.endsWith("\\end{displaymath}"))
				|| (StringHelper.startsWith(text, "\\begin{equation}") && StringHelper.endsWith(text, "\\end{equation}"))
				|| (StringHelper.startsWith(text, "\\begin{eqnarray}") && StringHelper.endsWith(text, "\\end{eqnarray}"))
				|| (StringHelper.startsWith(text, "\\begin{eqnarray*}") && StringHelper.endsWith(text, "\\end{eqnarray*}"))
				|| (StringHelper.startsWith(text, "\\begin{align}") && StringHelper.endsWith(text, "\\end{align}"))
				|| (StringHelper.startsWith(text, "\\begin{tabular}") && StringHelper.endsWith(text, "\\end{tabular}")));
	}

	/**
	 * Checks if the provided character belongs to Hebrew.
	 *
	 * @param chr The character to check
	 * @return <code>true</code> if character belongs to Hebrew, <code>false</code>
	 *         otherwise.
	 */
	public static boolean isHebrew(char chr) {
		return (chr >= '\u0590') && (chr < '\u0600');
	}

	/**
	 * Checks if the provided token is a command or not.
	 *
	 * @param token The token to check.
	 * @return <code>true</code> if the token is a command; <code>false</code>
	 *         otherwise.
	 */
	public static boolean isCommand(String token) {
		Preconditions.requireNonNull((Object) token, "token");
		// token.length() == 1 is a symbol command token
		return token.length() > 1 && token.charAt(0) == '\\' && !Character.isDigit(token.charAt(1));
	}

	/**
	 * Shifts right the provided nodes and all the children.
	 *
	 * @param children  The nodes to shift.
	 * @param deltaLeft The amount to shift nodes for.
	 */
	public static void shiftRight(List<Box> children, float deltaLeft) {
		for (Box box : children) {
			shiftRight(box, deltaLeft);
		}
	}

	/**
	 * Shifts right the provided node and all the children.
	 *
	 * @param node      The node to shift.
	 * @param deltaLeft The amount to shift node for.
	 */
	public static void shiftRight(Box node, float deltaLeft) {
		if (!(node instanceof CompositeNode)) {
			float newLeft = getExtent(node, Direction.Left) + deltaLeft;
			setHorizontalPosition(node, newLeft);
			return;
		}

		for (Box box : (CompositeNode) node) {
			shiftRight(box, deltaLeft);
		}

		if (node instanceof BlockElement) {
			BlockElement blockElement = (BlockElement) node;
			if (blockElement.getPosition() != null) {
				blockElement.getPosition().x += deltaLeft;
			}
		}
	}

	/**
	 * Shifts down the provided nodes and all the children.
	 *
	 * @param children  The nodes to shift.
	 * @param deltaDown The amount to shift nodes for.
	 */
	public static void shiftDown(List<Box> children, float deltaDown) {
		for (Box box : children) {
			shiftDown(box, deltaDown);
		}
	}

	/**
	 * Shifts down the provided node and all the children.
	 *
	 * @param node      The node to shift.
	 * @param deltaDown The amount to shift nodes for.
	 */
	public static void shiftDown(Box node, float deltaDown) {
		if (!(node instanceof CompositeNode)) {
			setVerticalPosition(node, getExtent(node, Direction.Down) + deltaDown);
			return;
		}

		for (Box box : (CompositeNode) node) {
			shiftDown(box, deltaDown);
		}
	}

	/**
	 * Removes nodes of the provided type from the specified list.
	 *
	 * @param children the nodes list to remove elements from.
	 * @param type     the type of the nodes to remove from the list.
	 */
	public static void removeNodesOfType(List<Box> children, Class<?> type) {

		for (int i = 0; i < children.size();) {
			Box n = children.get(i);
			if (n.getClass() == type) {
				children.remove(i);
			} else {
				i++;

				if (!(n instanceof NodeContainer)) {
					continue;
				}

				NodeContainer nc = (NodeContainer) n;
				for (int j = 0; j < nc.getCount();) {
					if (nc.getChild(j).getClass() == type) {
						nc.removeAt(j);
					} else {
						j++;
					}
				}

				if (nc.getCount() == 0) {
					children.remove(i - 1);
				}
			}
		}
	}

	/**
	 * Sets vertical position (both, top and bottom, should be updated) of the
	 * provided box.
	 *
	 * @param node The node to work with.
	 * @param y    The y-coordinate to set.
	 */
	public static void setVerticalPosition(Box node, float y) {
		if (node instanceof Anchor) {
			Anchor anchor = (Anchor) node;

			float deltaToOrigin = anchor.getMetrics().getDescent();

			float newY = coordinateSystem == CoordinateSystem.Decartes ? y + deltaToOrigin : y - deltaToOrigin;

			anchor.getPosition().y = newY;
			return;
		}

		if (node instanceof Glue) {
			Glue glue = (Glue) node;

			float currentBottom = downOf(glue, true);
			float deltaY = y - currentBottom;
			// glue points
			List<PointF2> points = glue.getPoints();
			for (int i = 0; i < points.size(); i++) {
				points.get(i).y += deltaY;
			}
			return;
		}

		if (node instanceof BezierNode) {
			BezierNode bezierNode = (BezierNode) node;

			float currentBottom = downOf(bezierNode, true);
			float deltaY = y - currentBottom;

			BezierPoints bezierPoints = bezierNode.getPoints();
			bezierPoints.setStart(new PointF2(bezierPoints.getStart().x, bezierPoints.getStart().y + deltaY));
			bezierPoints.setControl1(new PointF2(bezierPoints.getControl1().x, bezierPoints.getControl1().y + deltaY));
			bezierPoints.setControl2(new PointF2(bezierPoints.getControl2().x, bezierPoints.getControl2().y + deltaY));
			bezierPoints.setEnd(new PointF2(bezierPoints.getEnd().x, bezierPoints.getEnd().y + deltaY));
			bezierNode.setPoints(bezierPoints);
			return;
		}

		if (node instanceof PointNode) {
			PointNode pointNode = (PointNode) node;
			pointNode.setPoint(new PointF2(pointNode.getPoint().x, y));
		}

		if (node instanceof CompositeNode) {
			throw new IllegalArgumentException("ApsCompositeNodes are not allowed.");
		}
	}

	/**
	 * Converts specified node to a node list.
	 *
	 * @param node the node to convert.
	 * @return the converted node list.
	 */
	public static List<Box> toNodeList(Box node) {
		if (!(node instanceof CompositeNode)) {
			return new LinkedList<Box>(Arrays.asList(node));
		}

		List<Box> nodes = new LinkedList<Box>();
		for (Box node1 : (CompositeNode) node) {
			nodes.add(node1);
		}
		return nodes;
	}

	/**
	 * Returns nominal height for the specified span.
	 *
	 * @param span the span to work with.
	 * @return the nominal height.
	 */
	public static float getNominalHeight(TextMetrics span) {
		return span.getGlyph("M").getHeight() / 3;
	}

	/**
	 * Removes leading occurrences of the provided character from the beginning of
	 * the string.
	 *
	 * @param token    the string to work with.
	 * @param leadChar the leading character symbol to remove.
	 * @return the string without leading instances of the specified leading
	 *         character.
	 */
	public static String trimLeadingChar(String token, char leadChar) {
		Preconditions.requireNonNull((Object) token, "token");

		int len = token.length();
		int st = 0;

		while ((st < len) && (token.charAt(st) == leadChar)) {
			st++;
		}
		return (st > 0) ? token.substring(st) : token;
	}

	/**
	 * Removes leading spaces occurrences from the beginning of the string.
	 *
	 * @param token the string to work with.
	 * @return the string without leading spaces.
	 */
	public static String trimLeadingSpaces(String token) {
		return trimLeadingChar(token, ' ');
	}

	/**
	 * Removes trailing whitespace characters (up to and including space) from the
	 * end of the string, stopping at the first character that is not whitespace or
	 * equals the provided character. The first character is never removed.
	 *
	 * @param token     the string to work with.
	 * @param trailChar the character at which trimming stops.
	 * @return the string without trailing whitespace.
	 */
	public static String trimTrailingChar(String token, char trailChar) {
		Preconditions.requireNonNull((Object) token, "token");

		int st = 0;
		int len = token.length() - 1;

		while (len > 0) {
			char c = token.charAt(len);
			if (c <= ' ' && c != trailChar) {
				len--;
			} else
				break;
		}

		return (len < token.length() - 1) ? token.substring(st, len + 1) : token;
	}

	/**
	 * Removes leading and trailing occurrences of the provided character.
	 */
	public static String trimChar(String token, char trailChar) {
		Preconditions.requireNonNull((Object) token, "token");

		return stripTrailing(trimLeadingChar(token, trailChar), trailChar);
	}

	/**
	 * Removes leading whitespace characters (up to and including space) from the
	 * beginning of the string, stopping at the provided character.
	 */
	public static String trimLeadingWhitespace(String str, char myChar) {
		Preconditions.requireNonNull((Object) str, "text");

		int len = str.length();
		int st = 0;

		while ((st < len) && ((str.charAt(st) <= ' ') && (str.charAt(st) != myChar))) {
			st++;
		}
		return (st > 0) ? str.substring(st) : str;
	}

	/**
	 * If the text ends on a whitespace (tab, new line, vertical tab, form feed, '\r'
	 * and space), it is removed and space (regular) is added; leading whitespaces
	 * are removed.
	 *
	 * @param text the text string to modify.
	 * @return modified text string.
	 */
	public static String normalizeTrailingSpace(String text) {
		Preconditions.requireNonNull((Object) text, "text");
		if (text.isEmpty()) {
			return text;
		}

		boolean trailingSpace = false;

		for (char c = 0; c <= ' '; c++) {
			if (endsWithChar(text, c)) {
				trailingSpace = true;
				break;
			}
		}

		String modified = text.trim();

		if (trailingSpace) {
			modified += ' ';
		}

		return modified;
	}

	/**
	 * Find the delimiter by calculating delimiter signs.
	 *
	 * @param token  the token to check.
	 * @param t      the delimiters type.
	 * @param isLeft the flag indicating if the search should be performed from the
	 *               left to the right of the token or, otherwise, from the right to
	 *               the left.
	 * @return the int delimiter position or <code>-1</code> if no delimiter found.
	 */
	public static int indexOfDelimiter(String token, Delimiters t, boolean isLeft) {
		if (t.getOpen() == t.getClose()) {
			return token.indexOf(t.getOpen());
		}

		// try to calculate whether the placeholder delimiter is a pairing or not
		int result = -1;
		int counter = 0;
		for (int i = 0; i < token.length(); i++) {
			char c = token.charAt(i);
			if (c == t.getOpen()) {
				counter++;
				if (isLeft) {
					result = i;
				}
			} else if (c == t.getClose()) {
				counter--;
				if (!isLeft) {
					result = i;
					if (counter == -1) {
						break;
					}
				}
			}

			if (counter == 0) {
				result = -1;
			}
		}

		return result;
	}

	/**
	 * Sets horizontal position of the provided box.
	 *
	 * @param node the node to work with.
	 * @param x    the x-coordinate to set.
	 */
	static void setHorizontalPosition(Box node, float x) {
		if (node instanceof CompositeNode) {
			throw new IllegalArgumentException("ApsCompositeNodes are not allowed");
		}

		if (node instanceof Anchor) {
			Anchor a = (Anchor) node;
			a.getPosition().x = x;
			return;
		}

		if (node instanceof Glue) {
			Glue glue = (Glue) node;

			float currentLeft = leftOf(glue);
			float deltaX = x - currentLeft;
			// glue points
			List<PointF2> points = glue.getPoints();
			for (int i = 0; i < points.size(); i++) {
				points.set(i, new PointF2(points.get(i).x + deltaX, points.get(i).y));
			}

			return;
		}

		if (node instanceof BezierNode) {
			BezierNode bezierNode = (BezierNode) node;
			float currentLeft = leftOf(bezierNode);
			float deltaX = x - currentLeft;

			BezierPoints bezierPoints = bezierNode.getPoints();
			bezierPoints.getStart().x += deltaX;
			bezierPoints.getControl1().x += deltaX;
			bezierPoints.getControl2().x += deltaX;
			bezierPoints.getEnd().x += deltaX;
			bezierNode.setPoints(bezierPoints);
			return;
		}

		if (node instanceof PointNode) {
			// just set x property
			((PointNode) node).getPoint().x = x;
		}
	}

	/**
	 * Helper method to extract some vertical or horizontal extent of the provided
	 * nodes.
	 *
	 * @param nodes the source node list.
	 * @param which the flag indicating which extent value should be extracted
	 * @return the extent of the nodes in the specified direction.
	 */
	private static float getExtentOf(List<Box> nodes, Direction which, boolean aboveAx) {
		Preconditions.requireNonNull(nodes, "list");

		if (nodes.isEmpty()) {
			throw new IllegalArgumentException("The 'list' argument can't be empty list");
		}

		switch (which) {
		case Right:
			return rightOf(nodes);
		case Left:
			return leftOf(nodes);
		case Up:
			return upOf(nodes, false);
		case Down:
			return downOf(nodes, aboveAx);
		case UpWithAscent:
			return upOf(nodes, true);
		case DownWithOutDescent:
			return downOf(nodes, false);
		case DownWithOutDescentLogical:
			return downLogicalOf(nodes, false);
		case UpLogical:
			return upLogicalOf(nodes);
		case DownLogical:
			return downLogicalOf(nodes, aboveAx);
		case LeftLogical:
			return leftLogicalOf(nodes);
		case RightLogical:
			return rightLogicalOf(nodes);
		default:
			throw new IllegalArgumentException("Specified parameter doesn't supported: " + which);
		}
	}

	/**
	 * Helper method to extract some vertical or horizontal extent of the provided
	 * node.
	 *
	 * @param node  the node to work with.
	 * @param which the flag indicating which extent value should be extracted
	 * @return the extent of the node in a specified direction.
	 */
	private static float getExtentOf(Box node, Direction which, boolean aboveAx) {
		Preconditions.requireNonNull(node, "apsNode");

		switch (which) {
		case Left:
			return leftOf(node);
		case Right:
			return rightOf(node);
		case Up:
			return upOf(node, false);
		case Down:
			return downOf(node, aboveAx);
		case DownWithOutDescent:
			return downOf(node, false);
		case DownWithOutDescentLogical:
			return downLogicalOf(node, false);
		case UpLogical:
			return upLogicalOf(node);
		case DownLogical:
			return downLogicalOf(node, aboveAx);
		case LeftLogical:
			return leftLogicalOf(node);
		case RightLogical:
			return rightLogicalOf(node);
		default:
			throw new IllegalArgumentException("Specified parameter doesn't supported: " + which);
		}
	}

	private static float downLogicalOf(List<Box> nodes, boolean aboveAx) {
		float result = downLogicalOf(nodes.get(0), aboveAx);

		for (Box node : nodes) {
			float distance = downLogicalOf(node, aboveAx);
			result = coordinateSystem == CoordinateSystem.Decartes ? Math.min(result, distance)
					: Math.max(result, distance);
		}

		return result;
	}

	private static float downLogicalOf(Box node, boolean aboveAx) {
		if (!(node instanceof BlockElement) || !(((BlockElement) node).getMetrics().getAscentOffset() >= 0)) {
			return downOf(node, aboveAx);
		}

		return Math.max(0, ((BlockElement) node).getPosition().y);
	}

	private static float downOf(List<Box> nodes, boolean aboveAx) {
		float result = downOf(nodes.get(0), aboveAx);

		for (Box node : nodes) {
			float distance = downOf(node, aboveAx);
			result = coordinateSystem == CoordinateSystem.Decartes ? Math.min(result, distance)
					: Math.max(result, distance);
		}

		return result;
	}

	private static float downOf(Box node, boolean aboveAx) {
		if (node instanceof Anchor) {
			Anchor a = (Anchor) node;
			return aboveAx ? a.getBottom() : a.getPosition().y;
		}

		if (node instanceof Glue) {
			Glue glue = (Glue) node;

			List<PointF2> points = glue.getPoints();
			float result = points.get(0).y;
			for (PointF2 p : points) {
				result = coordinateSystem == CoordinateSystem.Decartes ? Math.min(result, p.y)
						: Math.max(result, p.y);
			}

			return result;
		}

		if (node instanceof BezierNode) {
			BezierNode bezierNode = (BezierNode) node;
			BezierPoints bezierPoints = bezierNode.getPoints();

			float result = bezierPoints.getStart().y;

			for (float delta = 0; delta <= 1; delta += EPSILON) {
				float y = (float) (Math.pow(1 - delta, 3) * bezierPoints.getStart().y
						+ 3 * delta * Math.pow(1 - delta, 2) * bezierPoints.getControl1().y
						+ 3 * Math.pow(delta, 2) * (1 - delta) * bezierPoints.getControl2().y
						+ Math.pow(delta, 3) * bezierPoints.getEnd().y);
				result = coordinateSystem == CoordinateSystem.Decartes ? Math.min(result, y) : Math.max(result, y);
			}

			return result;
		}

		if (node instanceof PointNode) {
			PointNode pn = (PointNode) node;
			return pn.getPoint().y + (coordinateSystem == CoordinateSystem.Decartes ? -pn.getMetrics().getAscent()
					: pn.getMetrics().getAscent());
		}

		if (node instanceof CompositeNode) {
			float result = Float.NaN;
			for (Box n : (CompositeNode) node) {
				float value = downOf(n, aboveAx);
				if (Float.isNaN(result)) {
					result = value;
				} else {
					result = coordinateSystem == CoordinateSystem.Decartes ? Math.min(result, value)
							: Math.max(result, value);
				}
			}
			return result;
		}

		return Float.NaN;
	}

	private static float upOf(List<Box> nodes, boolean descent) {
		float result = upOf(nodes.get(0), descent);

		for (Box node : nodes) {
			float distance = upOf(node, descent);
			result = coordinateSystem == CoordinateSystem.Decartes ? Math.max(result, distance)
					: Math.min(result, distance);
		}

		return result;
	}

	private static float upOf(Box node, boolean descent) {
		if (node instanceof Anchor) {
			Anchor anchor = (Anchor) node;
			if (descent) {
				return anchor.getCachedAscent();
			} else {
				float ascent = anchor.getSpan().getAscent();
				return anchor.getPosition().y + (coordinateSystem == CoordinateSystem.Decartes ? ascent : -ascent);
			}
		}

		if (node instanceof Glue) {
			Glue glue = (Glue) node;

			List<PointF2> points = glue.getPoints();
			float result = points.get(0).y;

			for (PointF2 p : points) {
				result = coordinateSystem == CoordinateSystem.Decartes ? Math.max(result, p.y)
						: Math.min(result, p.y);
			}

			return result;
		}

		if (node instanceof BezierNode) {
			BezierNode bezierNode = (BezierNode) node;
			BezierPoints bezierPoints = bezierNode.getPoints();

			float result = bezierPoints.getStart().y;

			for (float delta = 0; delta <= 1; delta += EPSILON) {
				float y = (float) (Math.pow(1 - delta, 3) * bezierPoints.getStart().y
						+ 3 * delta * Math.pow(1 - delta, 2) * bezierPoints.getControl1().y
						+ 3 * Math.pow(delta, 2) * (1 - delta) * bezierPoints.getControl2().y
						+ Math.pow(delta, 3) * bezierPoints.getEnd().y);
				result = coordinateSystem == CoordinateSystem.Decartes ? Math.max(result, y) : Math.min(result, y);
			}

			return result;
		}

		if (node instanceof PointNode) {
			PointNode pn = (PointNode) node;
			return pn.getPoint().y;
		}

		if (node instanceof CompositeNode) {
			float result = Float.NaN;
			for (Box n : (CompositeNode) node) {
				float value = upOf(n, descent);
				if (Float.isNaN(result)) {
					result = value;
				} else {
					result = coordinateSystem == CoordinateSystem.Decartes ? Math.max(result, value)
							: Math.min(result, value);
				}
			}
			return result;
		}

		return Float.NaN;
	}

	private static float upLogicalOf(List<Box> nodes) {
		float result = upLogicalOf(nodes.get(0));

		for (Box node : nodes) {
			float distance = upLogicalOf(node);
			result = coordinateSystem == CoordinateSystem.Decartes ? Math.max(result, distance)
					: Math.min(result, distance);
		}

		return result;
	}

	private static float upLogicalOf(Box node) {
		if (node instanceof Anchor) {
			Anchor anchor = (Anchor) node;
			if (node instanceof LeftAnchoredNode) {
				// the anchor is considered to be aligned to bottom, so the ascent is not considered
				return anchor.getPosition().y;
			} else {
				float logicalHeight = anchor.getMetrics().getAscent() - anchor.getMetrics().getDescent();
				return anchor.getPosition().y
						+ (coordinateSystem == CoordinateSystem.Decartes ? 1 : -1) * logicalHeight;
			}
		}

		if (node instanceof CompositeNode) {
			BlockElement blockElement = ValueConverter.castTo(node, BlockElement.class);

			if (blockElement == null || !(blockElement.getMetrics().getAscentOffset() >= 0)) {
				CompositeNode container = (CompositeNode) node;
				float result = Float.NaN;
				for (Box n : container) {
					float value = upLogicalOf(n);
					if (Float.isNaN(result)) {
						result = value;
					} else {
						result = coordinateSystem == CoordinateSystem.Decartes ? Math.max(result, value)
								: Math.min(result, value);
					}
				}
				return result;
			}

			return blockElement.getPosition().y
					+ (coordinateSystem == CoordinateSystem.Decartes ? blockElement.getMetrics().getAscentOffset()
							: -blockElement.getMetrics().getAscentOffset());
		}

		return upOf(node, false);
	}

	private static float leftOf(List<Box> nodes) {
		float result = leftOf(nodes.get(0));

		for (Box node : nodes) {
			float distance = leftOf(node);
			result = Math.min(result, distance);
		}

		return result;
	}

	private static float leftLogicalOf(List<Box> nodes) {
		float result = leftLogicalOf(nodes.get(0));

		for (Box node : nodes) {
			float distance = leftLogicalOf(node);
			result = Math.min(result, distance);
		}

		return result;
	}

	private static float leftOf(Box node) {
		return leftOf(node, false);
	}

	private static float leftLogicalOf(Box node) {
		if (!(node instanceof BlockElement) || !(((BlockElement) node).getMetrics().getDescentOffset() >= 0)) {
			return leftOf(node, node instanceof BoxGroup);
		}

		return ((BlockElement) node).getPosition().x;
	}

	private static float leftOf(Box node, boolean marks) {
		if (node instanceof Anchor) {
			Anchor a = (Anchor) node;
			return a.getPosition().x;
		}

		if (node instanceof Glue) {
			Glue glue = (Glue) node;

			List<PointF2> points = glue.getPoints();
			float result = points.get(0).x;
			for (PointF2 p : points) {
				result = Math.min(result, p.x);
			}
			return result;
		}

		if (node instanceof BezierNode) {
			BezierNode bezierNode = (BezierNode) node;
			BezierPoints bezierPoints = bezierNode.getPoints();

			float result = bezierPoints.getStart().x;

			for (float delta = 0; delta <= 1; delta += EPSILON) {
				float x = (float) (Math.pow(1 - delta, 3) * bezierPoints.getStart().x
						+ 3 * delta * Math.pow(1 - delta, 2) * bezierPoints.getControl1().x
						+ 3 * Math.pow(delta, 2) * (1 - delta) * bezierPoints.getControl2().x
						+ Math.pow(delta, 3) * bezierPoints.getEnd().x);
				result = Math.min(result, x);
			}

			return result;
		}

		if (node instanceof PointNode) {
			PointNode pn = (PointNode) node;
			return pn.getPoint().x;
		}

		if (node instanceof UnboundedNode && marks) {
			return Float.MAX_VALUE;
		}

		if (node instanceof CompositeNode) {
			float result = Float.NaN;
			for (Box n : (CompositeNode) node) {
				float value = leftOf(n, marks);
				result = Float.isNaN(result) ? value : Math.min(result, value);
			}
			if (node instanceof BlockElement) {
				BlockElement be = (BlockElement) node;
				if (be.getBorder() != null) {
					result -= be.getBorder().getThickness();
				}
			}
			return result;
		}

		return Float.NaN;
	}

	private static float rightOf(List<Box> nodes) {
		float result = rightOf(nodes.get(0));

		for (Box node : nodes) {
			float distance = rightOf(node);
			result = Math.max(result, distance);
		}

		return result;
	}

	private static float rightLogicalOf(List<Box> nodes) {
		float result = rightLogicalOf(nodes.get(0));

		for (Box node : nodes) {
			float distance = rightLogicalOf(node);
			result = Math.max(result, distance);
		}

		return result;
	}

	private static float rightOf(Box node) {
		return rightOf(node, false);
	}

	private static float rightLogicalOf(Box node) {
		if (!(node instanceof BlockElement) || !(((BlockElement) node).getMetrics().getDescentOffset() >= 0)) {
			return rightOf(node, node instanceof BoxGroup);
		}

		return ((BlockElement) node).getPosition().x + ((BlockElement) node).getMetrics().getDescentOffset();
	}

	private static float rightOf(Box node, boolean marks) {
		if (node instanceof Anchor) {
			Anchor a = (Anchor) node;
			return a.getLeft() + a.getSpan().getLength();
		}

		if (node instanceof Glue) {
			Glue glue = (Glue) node;

			List<PointF2> points = glue.getPoints();
			float result = points.get(0).x;
			for (PointF2 p : points) {
				result = Math.max(result, p.x);
			}
			return result;
		}

		if (node instanceof BezierNode) {
			BezierNode bezierNode = (BezierNode) node;
			BezierPoints bezierPoints = bezierNode.getPoints();

			float result = bezierPoints.getStart().x;

			for (float delta = 0; delta <= 1; delta += EPSILON) {
				float x = (float) (Math.pow(1 - delta, 3) * bezierPoints.getStart().x
						+ 3 * delta * Math.pow(1 - delta, 2) * bezierPoints.getControl1().x
						+ 3 * Math.pow(delta, 2) * (1 - delta) * bezierPoints.getControl2().x
						+ Math.pow(delta, 3) * bezierPoints.getEnd().x);
				result = Math.max(result, x);
			}

			return result;
		}

		if (node instanceof PointNode) {
			PointNode pn = (PointNode) node;
			return pn.getPoint().x + pn.getMetrics().getWidth();
		}

		if (node instanceof UnboundedNode && marks) {
			return Float.MIN_VALUE;
		}

		if (node instanceof CompositeNode) {
			float result = Float.NaN;
			for (Box n : (CompositeNode) node) {
				float value = rightOf(n, marks);
				result = Float.isNaN(result) ? value : Math.max(result, value);
			}
			if (node instanceof BlockElement) {
				BlockElement be = (BlockElement) node;
				if (be.getBorder() != null) {
					result += be.getBorder().getThickness();
				}
			}
			return result;
		}

		return Float.NaN;
	}

	/**
	 * Returns string which identifies font freed from the specified pair of font name and font encoding values.
	 *
	 * @param name     the name of the font.
	 * @param encoding the encoding of the font.
	 * @return the string which identifies font freed from the specified pair of font name and font encoding values.
	 */
	private static String fontKey(String name, String encoding) {
		// similar to Arrays.hashCode
		return IntFormatter.toHexString(37 * (37 * 17 + name.hashCode()) + encoding.hashCode());
	}

	/**
	 * Rotates the provided point around the origin by the provided angle in radians.
	 *
	 * @param x     the x-coordinate of the point.
	 * @param y     the y-coordinate of the point.
	 * @param angle the rotation angle in radians.
	 * @return the rotated point as an array of its x and y coordinates.
	 */

	private static double[] rotatePoint(double x, double y, double angle) {
		double[] point = new double[2];
		point[0] = x * Math.cos(angle) - y * Math.sin(angle);
		point[1] = x * Math.sin(angle) + y * Math.cos(angle);
		return point;
	}

	private static String stripTrailing(String token, char trailChar) {
		int st = 0;
		int len = token.length() - 1;

		while ((len > 0) && (token.charAt(len) == trailChar)) {
			len--;
		}

		return (len < token.length() - 1) ? token.substring(st, len + 1) : token;
	}

	/**
	 * Returns a random boolean value, based on a random number from 0 to 100.
	 */
	public static boolean randomBoolean() {

		Randomizer randNum = new Randomizer();

		int num = randNum.next(100);
		if (num % 2 == 0) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Parses length value and returns its float value in points. Expected values: [+-]?number units. Examples: 10pt, -1 cm.
	 * Units: in - inches, mm - millimeters, cm - centimeters, pt - points, pc - picas.
	 *
	 * @param text the input string
	 * @return float value if text was parsed successfully, otherwise it throws an exception.
	 */
	public static float parseLength(String text) {
		String[] units = new String[] {""};
		String value = splitNumberAndUnit(text, units);
		String unit = units[0];

		if (StringHelper.isNullOrEmpty(unit))
			throw new ArgumentException2("Length value contains no units: " + value);

		float parsedValue;
		try {
			parsedValue = FloatHelper.parseFloat(value);
		} catch (FormatException2 ex) {
			throw new ArgumentException2("Specified parameter can't be parsed to integer value");
		}
		if (StringHelper.isEqualOrdinal(unit, "in"))
			return Preconditions.inchesToPoints(parsedValue);
		else if (StringHelper.isEqualOrdinal(unit, "mm"))
			return Preconditions.mmToPoints(parsedValue);
		else if (StringHelper.isEqualOrdinal(unit, "cm"))
			return Preconditions.cmToPoints(parsedValue);
		else if (StringHelper.isEqualOrdinal(unit, "pt"))
			return parsedValue;
		else if (StringHelper.isEqualOrdinal(unit, "pc"))
			return parsedValue * 12;
		else
			throw new ArgumentException2(StringHelper.concat5(new String[] {"Specified unit is not supported: ", unit}));
	}

	/**
	 * Splits value to numbers and unit.
	 *
	 * @param text  input
	 * @param units one-element array that receives the unit
	 * @return the number part, or "0" if it is empty
	 */
	public static String splitNumberAndUnit(String text, String[] units) {
		int state = 0;
		String value = "";
		String unit = "";

		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (state == 0 && (CharHelper.isDecimalDigit(c) || c == '.' || c == ' ' || c == '+' || c == '-'))
				value += c;
			else {
				state = 1;
				unit += c;
			}
		}
		unit = unit.trim();
		value = value.trim();
		units[0] = unit;
		if ("".equals(value))
			return "0";
		return value;
	}

	/**
	 * Cuts token at the first blank line ("\n \n") and removes leading whitespace.
	 *
	 * @param token input string.
	 * @return return cut token.
	 */
	public static String trimAtBlankLine(String token) {
		int firstblackline = token.indexOf("\n \n");
		if (firstblackline == -1)
			return StringHelper.trimStart(token);
		return StringHelper.trimStart(StringHelper.substring(token, 0, firstblackline)) + "\n \n";
	}

	/**
	 * Converts from angle in degrees to angle in radians.
	 *
	 * @param deg angle in degrees.
	 * @return angle in radian.
	 */
	public static double degreesToRadians(int deg) {
		return Math.PI * deg / 180;
	}

	/**
	 * Extract trailing nodes (any other element than a {@link NodeBoundary}) from a list of nodes.
	 *
	 * @param result a list of nodes.
	 * @return extracted trailing nodes.
	 */
	public static List<Box> extractTrailingNodes(List<Box> result) {
		List<Box> trailing = new LinkedList<Box>();
		for (int i = result.size() - 1; i >= 0; i--) {
			Box child = result.get(i);
			if (child instanceof NodeBoundary) {
				break;
			}

			trailing.add(0, child);
			result.remove(i);
		}

		return trailing;
	}

	/**
	 * Removes empty strings from the provided source string array.
	 *
	 * @param source the source string array.
	 * @return array of strings without empty strings.
	 */
	public static String[] removeEmptyStrings(String[] source) {
		return removeEmptyStrings(Arrays.asList(source)).toArray(new String[0]);
	}

	/**
	 * Removes empty strings from the provided source string list.
	 *
	 * @param source the source string list.
	 * @return list of strings without empty strings.
	 */
	public static List<String> removeEmptyStrings(List<String> source) {
		List<String> nonEmpty = new LinkedList<String>();
		for (String line : source) {
			if (line.length() > 0) {
				nonEmpty.add(line);
			}
		}
		return nonEmpty;
	}

	private static void loadFontMap() {
		PdfReader reader = new PdfReader();
		reader.read(ResourceLoader.load("/com/belvovio/metadata/internal/c/a/pd/internal/latex/dependencies/fonts_map.xml"));

		if (reader.getRoot() == null) {
			return;
		}

		for (XmlElement element : (Iterable<XmlElement>) reader.getRoot().getChildren()) {
			if (!"font".equals(element.getName())) {
				continue;
			}

			String encoding = null;
			String family = null;
			String name = null;

			for (XmlElement e : (Iterable<XmlElement>) element.getChildren()) {
				if (e.getChildren().size() == 0) {
					continue;
				}

				String text = e.getChildren().get(0).getValue();
				int idx = FONT_ATTRIBUTES.indexOf(e.getName());
				switch (idx) {
				case 0:
					name = text;
					break;
				case 1:
					encoding = text;
					break;
				case 2:
					family = text;
					break;
				}
			}

			FONT_MAP.put(fontKey(name, encoding), family);
		}
	}

	/**
	 * Provides an {@link Anchor} for a reference text measured with the provided
	 * font state.
	 *
	 * @param horizontalOffset the horizontal offset of the text.
	 * @param verticalOffset   the vertical offset of the text.
	 * @param fontState        the font state to measure with.
	 * @return The {@link Anchor} instance.
	 */
	public static Anchor measureText(float horizontalOffset, float verticalOffset, FontState fontState) {

		String refValue = "Ag";
		return FontFactory.getInstance().getProvider().createText(refValue, Color2.DEFAULT, horizontalOffset,
				verticalOffset, fontState.getSize(), fontState.getFontName(), fontState.getStyle(),
				CoordinateSystem.Screen);
	}

	public static class Delimiters {
		public static final Delimiters BRACES = new Delimiters('{', '}');
		public static final Delimiters PARENTHESES = new Delimiters('(', ')');
		public static final Delimiters BRACKETS = new Delimiters('[', ']');
		private final char open;
		private final char close;

		public Delimiters(char open, char close) {
			this.open = open;
			this.close = close;
		}

		public char getOpen() {
			return open;
		}

		public char getClose() {
			return close;
		}
	}

	public enum Direction {
		Up, Down, Left, Right, UpWithAscent, DownWithOutDescent, DownWithOutDescentLogical, UpLogical, DownLogical,
		LeftLogical, RightLogical
	}

	public enum TextOrder {
		VISUAL, LOGICAL
	}

	public enum CoordinateSystem {
		Decartes, Screen
	}

	/**
	 * Roman numeral symbols.
	 */
	private enum RomanNumeral {
		M(1000, "M"), CM(900, "CM"), D(500, "D"), CD(400, "CD"), C(100, "C"), XC(90, "XC"), L(50, "L"), XL(40,
				"XL"), X(10, "X"), IX(9, "IX"), V(5, "V"), IV(4, "IV"), I(1, "I");

		private final int value;
		private final String symbol;

		RomanNumeral(int value, String symbol) {
			this.value = value;
			this.symbol = symbol;
		}

		private int getValue() {
			return this.value;
		}

		private String getSymbol() {
			return this.symbol;
		}
	};
}
