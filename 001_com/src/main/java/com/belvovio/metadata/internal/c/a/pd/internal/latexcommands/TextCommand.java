/*
 * Turns plain text into boxes. The token becomes the parser's input, is expanded into nodes, and
 * is processed by the document unless the parser is in space mode. Line break and empty box nodes
 * are then removed. The remaining nodes are either returned as an hbox in a nested context that is
 * not the root, or appended to the document's nodes. The whole token is always consumed, so the
 * output is always empty.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.latexcommands;

import com.belvovio.metadata.internal.c.a.pd.internal.boxes.Box;
import com.belvovio.metadata.internal.c.a.pd.internal.common.FontFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.EmptyBox;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.LineBreakElement;
import com.belvovio.metadata.internal.c.a.pd.internal.elements.TokenExpander;
import com.belvovio.metadata.internal.c.a.pd.internal.environment.ParserEnvironment;
import com.belvovio.metadata.internal.c.a.pd.internal.parsing.Tokenizer;
import com.belvovio.metadata.internal.c.a.pd.internal.text.BoxFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.text.TextUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

import java.util.LinkedList;
import java.util.List;

public class TextCommand extends CommandHandler
{
	public TextCommand(Tokenizer parser, ParserEnvironment document)
	{
		super(parser, document);
	}

	@Override
	public Box convert(String token)
	{
		parser.setInput(token);

		// With no pending content, nothing is expanded and no box is made, but the token still
		// counts as consumed.
		if (!document.hasPendingContent())
		{
			setOutput("");
			return null;
		}

		// Expand
		TokenExpander expander = new TokenExpander(document);
		List nodes = new LinkedList<>();
		if (!parser.isRawMode())
		{
			// Outside raw mode the token is split at braces and empty pieces are dropped, and each
			// piece is expanded in order, the last one included.
			String[] units = StringHelper.split(token, '{', '}');
			TextUtils.removeEmptyStrings(units);
			for (int i = 0; i < units.length - 1; ++i)
				nodes.addAll(expander.expand(units[i], parser
						.isRawMode()));
			nodes.addAll(expander.expand(units[units.length - 1],
					parser.isRawMode()));

		}
		else
		{
			// In raw mode the token is expanded as a whole, braces included.
			nodes.addAll(expander.expand(token, parser.isRawMode()));
		}

		// Build boxes
		if (!nodes.isEmpty())
		{
			// If not in space mode then let the document process the nodes
			if (!parser.spaceMode())
				document.processNodes(nodes);
			// Remove line break and empty box elements
			TextUtils.removeNodesOfType(nodes, LineBreakElement.class);
			TextUtils.removeNodesOfType(nodes, EmptyBox.class);
			// Create box from remaining elements
			if (!nodes.isEmpty())
			{
				// Same choice as for symbols, in which only a nested context that is not the root
				// receives the box as a return value.
				if (!document.isRootContext()
						&& !document.isNested())
				{
					Box res = FontFactory.getInstance().getBoxFactory()
							.createHBox((Box[]) nodes.toArray(new Box[0]));
					return res;
				}
				else
				{
					// Create the box
					Box hbox = BoxFactory.createBox(document,
							(Box[]) nodes.toArray(new Box[0]));
					document.getNodes().add(hbox);
				}
			}
		}

		setOutput("");
		return null;
	}

	@Override
	public final boolean matches(String token)
	{
		// Accepts any token that is not math-delimited, and in raw mode accepts everything.
		return !TextUtils.isMathDelimited(token) || parser.isRawMode();
	}
}
