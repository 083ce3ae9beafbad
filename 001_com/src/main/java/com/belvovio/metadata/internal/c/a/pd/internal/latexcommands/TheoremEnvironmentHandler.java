/*
 * Handles \begin{theorem} and \end{theorem}. The begin token closes the current paragraph and
 * emits a bold "Theorem n " heading, with an optional bracketed note in parentheses, then switches
 * to emphasis. The end token closes the paragraph, lowers the indent level and emits vertical
 * space equal to the paragraph spacing. Numbering is kept in the document's "theorem" counter.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.latexcommands;

import com.belvovio.metadata.internal.c.a.pd.internal.boxes.Box;
import com.belvovio.metadata.internal.c.a.pd.internal.errors.LayoutException;
import com.belvovio.metadata.internal.c.a.pd.internal.environment.ParserEnvironment;
import com.belvovio.metadata.internal.c.a.pd.internal.parsing.Tokenizer;
import com.belvovio.metadata.internal.c.a.pd.internal.text.TextUtils.Delimiters;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.List;
import java.util.Map;

public class TheoremEnvironmentHandler extends CommandHandler
{
	private static final String[] environments = new String[]
	{ "\\begin{theorem}", "\\end{theorem}" };

	public TheoremEnvironmentHandler(Tokenizer parser,
			ParserEnvironment document)
	{
		super(parser, document);
	}

	/**
	 * Compares the whole token against each name, so a token carrying extra text after the
	 * environment is not found.
	 */
	public static String findEnvironment(String token)
	{
		for (String e : environments)
		{
			if (StringHelper.isEqualCurrentCulture(token, e))
				return e;
		}
		return null;
	}

	@Override
	public boolean matches(String token)
	{
		return findEnvironment(token) != null;
	}

	@Override
	public Box convert(String token)
	{
		String sec = findEnvironment(token);
		String remain = "";

		// Removing \begin or \end leaves the brace group, such as "{theorem}", for argument
		// extraction.
		if (sec.startsWith("\\begin"))
			remain = token.substring("\\begin".length());
		else
			remain = token.substring("\\end".length());

		// Read command arguments
		String[] t = new String[]
		{ remain };
		List<String> args = parser.extractArguments(t, Delimiters.BRACES);
		remain = t[0];

		// Exactly one brace argument is required, and zero or more than one throws.
		if (args.size() != 1)
			throw new LayoutException(sec + ": Invalid environment argument.");

		String argument = args.get(0);

		if (sec.startsWith("\\begin"))
		{
			t[0] = remain;
			// An optional bracket argument after the brace group becomes the parenthesised note in
			// the heading.
			args = parser.extractArguments(t, Delimiters.BRACKETS);
			remain = t[0];

			// Finish the last paragraph
			document.finishParagraph();
			document.resetLineState();

			// Start the theorem paragraph
			document.setIndentLevel(document.getIndentLevel() + 1);
			parser.emit("\\noindent");
			parser.emit("\\bfseries");
			// Each begin takes the next number, so a stored counter of 2 makes this "Theorem 3 ".
			parser.emit("Theorem " + nextTheoremNumber() + " ");
			if (args.size() > 0)
			{
				parser.emit("(");
				parser.emit(args);
				parser.emit(") ");
			}
			document.setIndentLevel(document.getIndentLevel() - 1);
			document.setIndentLevel(document.getIndentLevel() + 1);
			parser.emit("\\em");
		}
		else
		{
			// Finish the last paragraph
			document.finishParagraph();
			document.resetLineState();
			// Undoes the indent raise made by the matching begin.
			document.setIndentLevel(document.getIndentLevel() - 1);
			parser.emit(
					"\\vspace{" + document.getParagraphSpacing() + "pt}");
		}

		setOutput(StringHelper.trimStart(remain));
		return null;
	}

	@Override
	public void registerTokens(Map<String, CommandHandler> target)
	{
		for (String e : environments)
			target.put(e, this);
	}

	/**
	 * A missing or unparsable counter gives 1, and otherwise gives the stored value plus 1. The
	 * result is written back, so numbers rise by one per theorem.
	 */
	private int nextTheoremNumber()
	{
		int n = 0;
		try
		{
			n = IntFormatter.parse(this.document.getCounters()
					.get("theorem")) + 1;
		}
		catch (RuntimeException e)
		{
			n = 1;
		}

		this.document.getCounters().put("theorem", n);
		return n;
	}
}
