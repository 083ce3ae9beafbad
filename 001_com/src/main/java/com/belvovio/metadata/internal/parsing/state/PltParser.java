/*
 * Turns plot input into tokens one per call, driven by a state machine. Each tokenize call takes
 * the current ParserState's rules, keeps the first token they read, lets that token choose the
 * next state, and after certain flag tokens reads a run of extra tokens. The state and the
 * remembered number and cap tokens sit in fields, so they carry across calls.
 */
package com.belvovio.metadata.internal.parsing.state;

import com.belvovio.metadata.internal.common.imaging.cad.fileformats.plt.pltparsers.pltparser.PltPlotProperties;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.common.imaging.cad.internal.instructions.InstructionFilter;
import com.belvovio.metadata.internal.common.imaging.cad.internal.parsing.ParserState;
import com.belvovio.metadata.internal.common.imaging.cad.internal.parsing.PlotStyle;
import com.belvovio.metadata.internal.arrays.Disposable;
import com.belvovio.metadata.internal.arrays.DoubleUtils;
import com.belvovio.metadata.internal.common.imaging.cad.internal.tokens.Token;
import com.belvovio.metadata.internal.common.imaging.cad.internal.tokens.TokenRule;
import com.belvovio.metadata.internal.common.imaging.cad.internal.tokens.TokenSource;
import com.belvovio.metadata.internal.common.imaging.cad.system.collections.Generic.IGenericEnumerable;
import com.belvovio.metadata.internal.common.imaging.cad.system.collections.Generic.List;
import com.belvovio.metadata.internal.common.imaging.cad.system.io.Stream;

import java.util.Iterator;

public class PltParser extends PlotStyle
{

	/**
	 * Current state; it starts as IdleState and is replaced after every token read.
	 */
	private ParserState state;

	private TokenFilter filter;

	/**
	 * Latest number and cap tokens, kept across calls until a repeat run consumes them.
	 */
	private NumberToken pendingNumber;
	private CapToken pendingCap;

	public PltParser()
	{
		state = new IdleState();
		pendingNumber = null;
		pendingCap = null;
	}

	/// Creates the end-of-input token.
	@Override
	protected Token createEndToken()
	{
		return new ByteToken(-1L, new byte[] { (byte)0 });
	}

	/// Wraps the given properties in a plot state.
	@Override
	protected PltPlotProperties createPlotProperties(PltPlotProperties state)
	{
		return new PlotState(state);
	}

	///	  Tokenizes the specified input.
	@Override
	protected Token[] tokenize(TokenSource input)
	{
		List<Token> output = new List<Token>();

		Token[] token = new Token[1];
		boolean failure;

		try
		{

			if (input == null)
				return output.toArray(new Token[0]);

			if (input.isExhausted())
				return output.toArray(new Token[0]);

			// Only one token is kept per call: the loop returns right after the first rule that
			// reads successfully, and falls through to an empty result when none does.
			Iterator e = state.getRules().iterator();
			try
			{
				while (e.hasNext())
				{
					TokenRule rule = (TokenRule) e.next();

					if (input.isExhausted())
						return output.toArray(new Token[0]);

					token[0] = null;

					failure = !rule.tryRead(input, token);

					if (failure)
						continue;

					// The state moves on before the token is stored, so the next call already uses
					// the new state's rules.
					state = state.next(token[0]);
					output.addItem(token[0]);

					// Stop after the end token.
					if (TypeConverter.isInstance(token[0], EndToken.class))
					{
						return output.toArray(new Token[0]);
					}

					// Remember the latest number and cap tokens.
					NumberToken nt = TypeConverter.cast(token[0], NumberToken.class);
					if (nt != null)
					{
						pendingNumber = nt;
					}

					CapToken ct = TypeConverter.cast(token[0], CapToken.class);
					if (ct != null)
					{
						pendingCap = ct;
					}

					// Flag 23, or flag 22 after cap 2, repeats reading as many tokens as the remembered number says.
					if (TypeConverter.isInstance(token[0], FlagToken.class))
					{
						FlagToken ft = (FlagToken) token[0];

						// Example: a number token of 3, then flag 23 (or flag 22 after a cap of
						// 2), makes up to three more tokens be read with RepeatReader, stopping
						// early if input runs out or a read fails.
						if ((ft.getCode() == 23) ||
							(ft.getCode() == 22 &&
							pendingCap != null && pendingCap.getCap() == 2))
						{
							if (pendingNumber != null && !DoubleUtils.isNaN(pendingNumber.getNumber()) &&
								(pendingNumber.getNumber() > 0))
							{
								RepeatReader repeat = new RepeatReader();

								for (int step = 0; !input.isExhausted() && step < TypeConverter.toInt32(pendingNumber.getNumber()); ++step)
								{
									token[0] = null;

									boolean repeatFailure = !repeat.tryRead(input, token);

									if (repeatFailure)
										break;

									// Repeated tokens are added to output without passing through
									// state.next, so they never change the state.
									output.addItem(token[0]);
								}

								// Both are cleared only after a run with a positive, non-NaN
								// count; a flag with no such count leaves them for later.
								pendingNumber = null;
								pendingCap = null;
							}
						}
					}

					return output.toArray(new Token[0]);
				}
			}
			finally
			{
				if (TypeConverter.isIteratorOf(e, Disposable.class))
				{
					((Disposable) e).dispose();
				}
			}
		}
		catch (RuntimeException ex)
		{
			// Any failure discards the tokens read so far.
			output.clear();
		}

		return output.toArray(new Token[0]);
	}

	/// Creates a token source over the stream.
	@Override
	protected TokenSource createSource(Stream input)
	{
		return new StreamReader2(input);
	}

	/// Creates a token source over another token source.
	@Override
	protected TokenSource wrapSource(TokenSource input)
	{
		return new StreamReader2(input);
	}

	/// Returns the instruction filter over the given tokens, reusing the existing filter.
	@Override
	protected InstructionFilter createFilter(IGenericEnumerable<Token> input)
	{
		// The same TokenFilter instance is handed out each time, so resetting it here also
		// retargets any filter returned earlier.
		if (filter == null)
			filter = new TokenFilter(input);
		else
			filter.reset(input);

		return filter;
	}

}
