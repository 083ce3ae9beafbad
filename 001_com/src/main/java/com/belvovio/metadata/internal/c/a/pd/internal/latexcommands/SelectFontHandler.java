/*
 * Handles \selectfont by resetting the document's font state, producing no box. The text after the
 * command, cut at the first blank line, becomes the output.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.latexcommands;

import com.belvovio.metadata.internal.c.a.pd.internal.boxes.Box;
import com.belvovio.metadata.internal.c.a.pd.internal.environment.ParserEnvironment;
import com.belvovio.metadata.internal.c.a.pd.internal.parsing.Tokenizer;
import com.belvovio.metadata.internal.c.a.pd.internal.text.TextUtils;

import java.util.Map;

public class SelectFontHandler extends CommandHandler
{
	public SelectFontHandler(Tokenizer parser,
			ParserEnvironment document)
	{
		super(parser, document);
	}

	@Override
	public Box convert(String token)
	{
		document.resetFontState();

		// The command length is removed by prefix, which matches what matches accepts.
		String remain = token.substring("\\selectfont".length());
		remain = TextUtils.trimAtBlankLine(remain);
		setOutput(remain);
		return null;
	}

	@Override
	public final boolean matches(String token)
	{
		return token.startsWith("\\selectfont");
	}

	@Override
	public void registerTokens(Map<String, CommandHandler> target)
	{
		target.put("\\selectfont", this);
	}
}
