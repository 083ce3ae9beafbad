/*
 * Acts as a fallback for any command token no other handler claims. It splits the token into
 * command and argument outside raw mode, reports event 99 naming the command, and returns no box.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.latexcommands;

import com.belvovio.metadata.internal.c.a.pd.internal.boxes.Box;
import com.belvovio.metadata.internal.c.a.pd.internal.errors.ParseEvent;
import com.belvovio.metadata.internal.c.a.pd.internal.environment.ParserEnvironment;
import com.belvovio.metadata.internal.c.a.pd.internal.parsing.Tokenizer;
import com.belvovio.metadata.internal.c.a.pd.internal.text.DelimiterUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.text.TextUtils;

/**
 * Reports a command as not supported and passes on its argument.
 */
public class UnknownCommand extends CommandHandler
{
	public UnknownCommand(Tokenizer parser,
			ParserEnvironment document)
	{
		super(parser, document);
	}

	@Override
	public Box convert(String token)
	{
		String cmd = null;
		String arg = null;
		// In raw mode no split happens, so cmd and arg stay null and the output becomes null
		// unless the document is suppressed.
		if (!parser.isRawMode())
		{
			// One-element arrays act as out parameters for splitCommand.
			String[] t = new String[]
			{ cmd };
			String[] t1 = new String[]
			{ arg };
			DelimiterUtils.splitCommand(token, t, t1);
			cmd = t[0];
			arg = t1[0];
		}
		parser.reportEvent(
				new ParseEvent(99,
						"Specified command hasn't maintained yet: " + cmd));
		// A suppressed document drops the argument instead of passing it on.
		if (document.isSuppressed())
			arg = "";

		setOutput(arg);
		return null;
	}

	@Override
	public final boolean matches(String token)
	{
		// Matches any command token, so it accepts whatever a more specific handler would.
		return TextUtils.isCommand(token);
	}
}
