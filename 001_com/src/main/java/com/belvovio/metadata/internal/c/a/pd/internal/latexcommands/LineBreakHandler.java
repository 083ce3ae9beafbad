/*
 * Handles a token that starts with the two-backslash line break. It switches the document to text
 * mode unless the parser is in math mode, and it produces no box. The text after the command, cut
 * at the first blank line, becomes the output.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.latexcommands;

import com.belvovio.metadata.internal.c.a.pd.internal.boxes.Box;
import com.belvovio.metadata.internal.c.a.pd.internal.environment.ParserEnvironment;
import com.belvovio.metadata.internal.c.a.pd.internal.parsing.Tokenizer;
import com.belvovio.metadata.internal.c.a.pd.internal.text.TextUtils;

import java.util.Map;

public class LineBreakHandler extends CommandHandler
{
	public LineBreakHandler(Tokenizer parser,
			ParserEnvironment document)
	{
		super(parser, document);
	}

	@Override
	public Box convert(String token)
	{
		if (!parser.isMathMode())
			document.enterTextMode();

		// The Java literal "\\\\" is two characters long, so a token written as two backslashes
		// followed by "abc" leaves "abc" before trimming.
		setOutput(TextUtils.trimAtBlankLine(token.substring("\\\\".length())));
		return null;
	}

	@Override
	public final boolean matches(String token)
	{
		return token.startsWith("\\\\");
	}

	@Override
	public void registerTokens(Map<String, CommandHandler> target)
	{
		target.put("\\\\", this);
	}
}
