/*
 * Turns \part, \section, \subsection and \subsubsection into a numbered bold title paragraph by
 * emitting commands and text back into the parser. convert reads the brace argument and bumps the
 * matching counter in the document's counter map, which also resets the lower levels. It then
 * closes the current paragraph, sets vertical space from the paragraph spacing, and emits a size
 * command, the number and a gap. The title follows, and the space before the next paragraph is
 * reduced.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.latexcommands;

import com.belvovio.metadata.internal.c.a.pd.internal.boxes.Box;
import com.belvovio.metadata.internal.c.a.pd.internal.errors.LayoutException;
import com.belvovio.metadata.internal.c.a.pd.internal.environment.ParserEnvironment;
import com.belvovio.metadata.internal.c.a.pd.internal.parsing.Tokenizer;
import com.belvovio.metadata.internal.c.a.pd.internal.text.TextUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.text.TextUtils.Delimiters;
import com.belvovio.metadata.internal.c.a.pd.internal.attributes.AttributeNameSet;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.FloatHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.List;
import java.util.Map;

public class SectionHandler extends CommandHandler
{
	/**
	 * The order must match sectionMatcher, because the switches use its index: 0 for part, 1 for
	 * section, 2 for subsection and 3 for subsubsection.
	 */
	private static final String[] sectionNames = new String[]
	{ "\\part", "\\section", "\\subsection", "\\subsubsection" };

	/**
	 * Indexed by level, which is 0 for section, 1 for subsection and 2 for subsubsection; part
	 * never reads it.
	 */
	private static float[] sectionSpacing = new float[]
	{ 25f, 31f, 35.5f };

	public SectionHandler(Tokenizer parser,
			ParserEnvironment document)
	{
		super(parser, document);
	}

	/**
	 * The name must end the token or be followed by a non-letter, so "\partial" is not taken for
	 * \part while "\part{X}" is.
	 */
	private static String findSection(String token)
	{
		for (String s : sectionNames)
		{
			if (token.startsWith(s) && (token.length() == s.length()
					|| !Character.isLetter(token.charAt(s.length()))))
				return s;
		}

		return null;
	}

	private static final AttributeNameSet sectionMatcher = new AttributeNameSet(
			"\\part", "\\section", "\\subsection", "\\subsubsection");

	@Override
	public boolean matches(String token)
	{
		return findSection(token) != null;
	}

	@Override
	public Box convert(String token)
	{
		String sec = findSection(token);
		// sec is non-null only when the token passed matches first, as parse ensures.
		String remain = token.substring(sec.length());
		int level = 0;

		// Read command arguments
		String[] t = new String[]
		{ remain };
		// The one-element array is an in/out parameter, and the text left after the brace
		// arguments is written back into t[0].
		List<String> args = parser.extractArguments(t, Delimiters.BRACES);
		remain = t[0];

		if (args.size() == 0)
			throw new LayoutException(sec + ": Invalid content argument.");

		// Increase section counter
		incrementCounter(StringHelper.trimStart(sec, new char[]
		{ '\\' }));

		// Read section counters
		int part = readCounter("part");
		int section = readCounter("section");
		int subsection = readCounter("subsection");
		int subsubsection = readCounter("subsubsection");

		// Finish previous paragraph
		document.finishParagraph();
		document.resetLineState();
		document.setIndentLevel(document.getIndentLevel() + 1);

		// Start the section title paragraph
		parser.emit("\\noindent");
		parser.emit("\\bfseries");

		float prevIndent = FloatHelper.equalsWithTolerance(
				document.getIndent(), Float.MIN_VALUE) ? 0 : 2f;
		float space = 0;
		// part and section get 1.5 times the paragraph spacing and the lower levels get 1 times,
		// so a spacing of 10 gives 15 or 10.
		switch (sectionMatcher.indexOf(sec))
		{
		case 0:
		case 1:
			space = 1.5f * (document.getParagraphSpacing());
			break;
		case 2:
		case 3:
			space = 1f * (document.getParagraphSpacing());
			break;
		}

		document.spaceMode(space);

		switch (sectionMatcher.indexOf(sec))
		{
		// A part prints "Part" with a Roman numeral as its own paragraph, then starts a new bold,
		// huge paragraph for the title.
		case 0:
			parser.emit("\\Large");
			parser.emit("Part " + TextUtils.toRoman(part));
			document.finishParagraph();
			document.resetLineState();
			parser.emit("\\noindent");
			parser.emit("\\bfseries");
			parser.emit("\\huge");
			break;
		case 1:
			parser.emit("\\Large");
			parser.emit(section + "");
			break;
		case 2:
			level = 1;
			parser.emit("\\large");
			parser.emit(section + "." + subsection);
			break;
		case 3:
			level = 2;
			parser.emit("\\normalsize");
			parser.emit(
					section + "." + subsection + "." + subsubsection);
			break;
		}

		// Space between the number and the title
		if (!sec.equals("\\part"))
		{
			parser.emit(
					StringHelper.format(
							"\\hspace{{{0}pt}}",
							new Object[]
							{ Float.valueOf(sectionSpacing[level]
									- document.getCurrentBox().getWidth()) }));
		}

		if (args.size() > 0)
			parser.emit(args);

		// Finish title paragraph
		document.setIndentLevel(document.getIndentLevel() - 1);
		document.finishParagraph();
		document.resetLineState();
		parser.emit("\\noindent");
		// Reduce space mode for the next paragraph
		document.spaceMode(0.75f * space);

		// Finalize
		setOutput(StringHelper.trimStart(remain));
		return null;
	}

	@Override
	public void registerTokens(Map<String, CommandHandler> target)
	{
		for (String t : sectionNames)
			target.put(t, this);
	}

	/**
	 * A missing or unparsable counter reads as 0, because any RuntimeException from the lookup or
	 * parse is caught.
	 */
	private int readCounter(String name)
	{
		int res = 0;
		try
		{
			res = IntFormatter.parse(document.getCounters().get(name));
		}
		catch (RuntimeException e)
		{
			res = 0;
		}

		return res;
	}

	/**
	 * Stores the old value plus 1 and returns the old value. A part or section resets subsection
	 * and subsubsection, and a subsection resets only subsubsection.
	 */
	private int incrementCounter(String name)
	{
		int res = readCounter(name);
		this.document.getCounters().put(name, res + 1);

		// Counter names come without the leading backslash
		switch (sectionMatcher.indexOf("\\" + name))
		{
		case 0:
			this.document.getCounters().put("subsection", 0);
			this.document.getCounters().put("subsubsection", 0);
			break;
		case 1:
			this.document.getCounters().put("subsection", 0);
			this.document.getCounters().put("subsubsection", 0);
			break;
		case 2:
			this.document.getCounters().put("subsubsection", 0);
			break;
		}

		return res;
	}
}
