/*
 * Consumes a token that starts with \parskip, returns no box, and passes on the rest of the token
 * unchanged as output, without trimming.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.latexcommands;

import com.belvovio.metadata.internal.c.a.pd.internal.boxes.Box;
import com.belvovio.metadata.internal.c.a.pd.internal.environment.ParserEnvironment;
import com.belvovio.metadata.internal.c.a.pd.internal.parsing.Tokenizer;

import java.util.Map;

public class ParskipHandler extends CommandHandler
{
	public ParskipHandler(Tokenizer parser,
			ParserEnvironment document)
	{
		super(parser, document);
	}

	@Override
	public Box convert(String token)
	{
		setOutput(token.substring("\\parskip".length()));
		return null;
	}

	@Override
	public boolean matches(String token)
	{
		// This is a plain prefix test, so a longer command name such as \parskipx also matches and
		// its extra letters stay in the output.
		return token.startsWith("\\parskip");
	}

	@Override
	public void registerTokens(Map<String, CommandHandler> target)
	{
		target.put("\\parskip", this);
	}
}
