/*
 * Parses path strings into a flat list of PathData using regex patterns. parse starts with scale 1
 * and no shift. parseSubpaths walks PATH matches, recursing into blocks that carry view-box
 * arguments with a derived integer scale and shift, and hands every other command group to
 * parseSegment. parseSegment reads coordinates, radii and commands into one PathData and appends
 * it only when it holds a real command. All levels of nesting append to the same output list.
 */
package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.core.office.presentation.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.core.office.presentation.internal.regex.Group;
import com.belvovio.metadata.internal.core.office.presentation.internal.regex.Match;
import com.belvovio.metadata.internal.core.office.presentation.ms.System.StringExtensions;
import com.belvovio.metadata.internal.core.office.presentation.ms.System.Xml.XmlBooleanParser;

class PathParser
{
	public static ItemList<PathData> parse(String data)
	{
		ItemList<PathData> paths = new ItemList<PathData>();
		PathParser.parseSubpaths(data, paths, 1, 1, 0, 0);
		return paths;
	}
	
	private static void parseSubpaths(String data, ItemList<PathData> paths, long scaleX, long scaleY, long shiftX, long shiftY)
	{
		for (Match m = PathPatterns.PATH.match(data); m.isSuccess(); m = m.nextMatch())
		{
			// Groups 2 and 3 together mark a nested block; group 3 holds both its view-box
			// arguments and its content, and it is parsed again recursively.
			if (m.getGroups().get(2).isSuccess() && m.getGroups().get(3).isSuccess())
			{
				Match svgArgs = PathPatterns.VIEW_BOX.match(m.getGroups().get(3).getValue());
				// A block whose arguments do not match VIEW_BOX is skipped with all its content.
				if (!svgArgs.isSuccess() || !svgArgs.getGroups().get(0).isSuccess())
				{
					continue;
				}
				
				long sw = XmlBooleanParser.toLong(svgArgs.getGroups().get(2).getValue());    // Width
				long sh = XmlBooleanParser.toLong(svgArgs.getGroups().get(3).getValue());    // Height
				long vw = XmlBooleanParser.toLong(svgArgs.getGroups().get(4).getValue());    // Viewport width
				long vh = XmlBooleanParser.toLong(svgArgs.getGroups().get(5).getValue());    // Viewport height
				
				// Derive the scaling from the viewport, defaulting to 1
				if (vw != 0)
				{
					// Integer division gives the scale: sw 200 over vw 100 gives 2, while sw 50
					// over vw 100 gives 0, which the next check turns into 1.
					vw = sw / vw;
				}
				if (vw == 0)
				{
					vw = 1;
				}
				if (vh != 0)
				{
					vh = sh / vh;
				}
				if (vh == 0)
				{
					vh = 1;
				}
				
				// The derived scale replaces the caller's scale rather than multiplying it, and
				// width and height become the shift used for negative coordinates.
				PathParser.parseSubpaths(m.getGroups().get(3).getValue(), paths, vw, vh, sw, sh);
			}
			else if (m.getGroups().get(4).isSuccess() && m.getGroups().get(5).isSuccess())
			{
				// Groups 4/5 and 6/7 are two alternative forms, each parsed as a segment with the
				// current scale and shift.
				PathParser.parseSegment(m.getGroups().get(5).getValue(), paths, scaleX, scaleY, shiftX, shiftY);
			}
			else if (m.getGroups().get(6).isSuccess() && m.getGroups().get(7).isSuccess())
			{
				PathParser.parseSegment(m.getGroups().get(7).getValue(), paths, scaleX, scaleY, shiftX, shiftY);
			}
		}
	}
	
	private static void parseSegment(String data, ItemList<PathData> paths, long scaleX, long scaleY, long shiftX, long shiftY)
	{
		Match m = PathPatterns.SEGMENT.match(data);
		// The path's start index is the position of the first SEGMENT match in data.
		PathData path = new PathData(m.getIndex());
		while (m.isSuccess())
		{
			if (m.getGroups().get(2).isSuccess())
			{
				// Coordinates
				long value;
				
				// X
				path.setX(XmlBooleanParser.toLong(m.getGroups().get(3).getValue()) * scaleX);
				// A negative X is moved inside a positive shift: with shiftX 100, X -30 gives
				// value 70 and X 170, while X -150 gives value -50 and X 100.
				if ((path.getX() < 0) && (shiftX > 0))
				{
					value = shiftX + path.getX();
					path.setX(value < 0 ? shiftX : shiftX + value);
				}
				
				// Y
				path.setY(XmlBooleanParser.toLong(m.getGroups().get(4).getValue()) * scaleY);
				// Y follows the same rule as X, using shiftY.
				if ((path.getY() < 0) && (shiftY > 0))
				{
					value = shiftY + path.getY();
					path.setY(value < 0 ? shiftY : shiftY + value);
				}
				
				// Flags are stored unscaled.
				path.setXFlag(XmlBooleanParser.toLong(m.getGroups().get(5).getValue()));
				path.setYFlag(XmlBooleanParser.toLong(m.getGroups().get(6).getValue()));
			}
			else if (m.getGroups().get(7).isSuccess())
			{
				// Radius
				if (m.getGroups().get(8).isSuccess())
				{
					// Group 8 reads radii from groups 9 and 10, while groups 11 and 13 both read
					// from groups 12 and 14; a later matching branch overwrites the earlier
					// values, and an unmatched group sets null.
					Group width = m.getGroups().get(9);
					Group height = m.getGroups().get(10);
					path.setRadiusX(width.isSuccess() ? width.getValue() : null);
					path.setRadiusY(height.isSuccess() ? height.getValue() : null);
				}
				if (m.getGroups().get(11).isSuccess())
				{
					Group width = m.getGroups().get(12);
					Group height = m.getGroups().get(14);
					path.setRadiusX(width.isSuccess() ? width.getValue() : null);
					path.setRadiusY(height.isSuccess() ? height.getValue() : null);
				}
				if (m.getGroups().get(13).isSuccess())
				{
					Group width = m.getGroups().get(12);
					Group height = m.getGroups().get(14);
					path.setRadiusX(width.isSuccess() ? width.getValue() : null);
					path.setRadiusY(height.isSuccess() ? height.getValue() : null);
				}
			}
			else if (m.getGroups().get(1).isSuccess())
			{
				// The command's range in data is recorded before the command itself is added.
				path.getCommandRanges().addItem(new TextRange(m.getIndex(), m.getLength()));
				path.addCommand(m);
			}
			
			// Each coordinate or radius match overwrites the path's values, so only the last ones
			// found remain.
			m = m.nextMatch();
		}
		
		// A path is kept when it has more than one command or a single command that is not blank.
		if ((path.getCommands().size() > 0) && (path.getCommands().size() > 1 || !StringExtensions.isWhitespace((String) path.getCommands().get_Item(0))))
		{
			try
			{
				// The length runs from the path start to the index of the final match; if reading
				// that index throws IllegalStateException, the length is set to the negated start
				// index instead.
				path.setLength(m.getIndex() - path.getStartIndex());
			}
			catch (IllegalStateException ex)
			{
				path.setLength(-path.getStartIndex());
			}
			paths.addItem(path);
		}
	}
}
