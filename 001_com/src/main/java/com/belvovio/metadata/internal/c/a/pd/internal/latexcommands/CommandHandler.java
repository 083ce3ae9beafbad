/*
 * Defines the shared contract for command handlers, in which parse rejects a null token or one
 * that matches refuses and otherwise hands it to convert. convert either returns a box or returns
 * null and records the leftover text through setOutput, which the caller then reads back with
 * getOutput. registerTokens lets a handler add its command names to a lookup map, and this default
 * adds none.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.latexcommands;

import com.belvovio.metadata.internal.c.a.pd.internal.boxes.Box;
import com.belvovio.metadata.internal.c.a.pd.internal.common.Preconditions;
import com.belvovio.metadata.internal.c.a.pd.internal.environment.ParserEnvironment;
import com.belvovio.metadata.internal.c.a.pd.internal.parsing.Tokenizer;
import com.belvovio.metadata.internal.c.a.pd.internal.globalization.CultureInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.threading.ThreadContext;

import java.util.Map;

/**
 * Base class for command handlers. Every handler converts a token into a box
 * representing the processed command and keeps the remaining output tokens.
 */
public abstract class CommandHandler
{
	protected final Tokenizer parser;
	protected final ParserEnvironment document;
	/**
	 * Holds the last text set by a subclass through setOutput, and stays null until the first
	 * call.
	 */
	private String output;
	/**
	 * Shared by every handler, and each constructor applies it to the current thread, so all
	 * handlers run with the same culture.
	 */
	static CultureInfo locale = CultureInfo.of("en-US");

	protected CommandHandler(Tokenizer parser,
			ParserEnvironment document)
	{
		ThreadContext.current().setCulture(locale);
		Preconditions.checkNotNull(parser, "parser");
		Preconditions.checkNotNull(document, "document");

		this.parser = parser;
		this.document = document;
	}

	public final Box parse(String token)
	{
		Preconditions.checkNotNull((Object) token, "token");

		// Guarding here means convert may assume the token already passed matches.
		if (!matches(token))
		{
			throw new IllegalArgumentException(
					"Specified token can't be parsed with current parser: "
							+ token);
		}

		return convert(token);
	}

	public abstract Box convert(String token);

	public final String getOutput()
	{
		return output;
	}

	public abstract boolean matches(String token);

	public void registerTokens(Map<String, CommandHandler> target)
	{
	}

	protected void setOutput(String output)
	{
		this.output = output;
	}
}
