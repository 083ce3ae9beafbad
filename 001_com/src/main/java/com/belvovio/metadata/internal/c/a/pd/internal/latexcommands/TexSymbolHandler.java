/*
 * Turns a predefined TeX symbol command into a box built from the symbol's value. convert looks up
 * the symbol, lets the document process the box unless the parser is in space mode, and stores the
 * text after the command as output. If any nodes remain, a nested context that is not the root
 * gets an hbox returned to the caller. Otherwise the hbox is appended to the document's nodes and
 * null is returned.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.latexcommands;

import com.belvovio.metadata.internal.c.a.pd.internal.boxes.Box;
import com.belvovio.metadata.internal.c.a.pd.internal.common.FontFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.environment.ParserEnvironment;
import com.belvovio.metadata.internal.c.a.pd.internal.parsing.Tokenizer;
import com.belvovio.metadata.internal.c.a.pd.internal.latex2.TexSymbolParser;
import com.belvovio.metadata.internal.c.a.pd.internal.latex2.TexSymbolParser.TexSymbol;
import com.belvovio.metadata.internal.c.a.pd.internal.text.BoxFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.text.TextUtils;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Parser for predefined TeX symbols
 */
public class TexSymbolHandler extends CommandHandler
{
	public TexSymbolHandler(Tokenizer parser,
			ParserEnvironment document)
	{
		super(parser, document);
	}

	@Override
	public Box convert(String token)
	{
		// Non-null when the token passed matches, because both use the same lookup with the same
		// flag.
		TexSymbol symbol = TexSymbolParser.findSymbol(token, false);

		Box box = document.createBox(symbol.getValue());
		List nodes = new LinkedList<>(
				Arrays.asList(new Box[]
				{ box }));
		// Processing may change the list, including emptying it, which the size check below
		// handles.
		if (!parser.spaceMode())
			document.processNodes(nodes);
		setOutput(TextUtils.trimAtBlankLine(token.substring(symbol.getCommand()
				.length())));

		if (nodes.size() == 0)
			return null;

		// Only a nested context that is not the root receives the box as a return value, and every
		// other case adds it to the document directly.
		if (!document.isRootContext() && !document.isNested())
		{
			Box res = FontFactory.getInstance().getBoxFactory()
					.createHBox((Box[]) nodes.toArray(new Box[0]));
			return res;
		}
		else
		{
			// Create the box
			Box hbox = BoxFactory.createBox(document, (Box[]) nodes.toArray(new Box[0]));
			document.getNodes().add(hbox);
		}

		return null;
	}

	@Override
	public final boolean matches(String token)
	{
		TexSymbol symbol = TexSymbolParser.findSymbol(token, false);

		return symbol != null;
	}

	@Override
	public void registerTokens(Map<String, CommandHandler> target)
	{
		// Existing keys are left untouched, so a handler that registered a command earlier keeps
		// it.
		for (TexSymbol entry : TexSymbolParser.SYMBOLS)
		{
			if (!target.containsKey(entry.getCommand()))
				target.put(entry.getCommand(), this);
		}
	}
}
