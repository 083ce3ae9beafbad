package com.belvovio.metadata.internal.c.a.cd.internal.postscript.parser;

import com.belvovio.metadata.internal.arrays.ObjectEquality;
import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.async.AsyncActionResult;
import com.belvovio.metadata.internal.c.a.cd.internal.async.AsyncHelper;
import com.belvovio.metadata.internal.c.a.cd.internal.collections.HelperMap;
import com.belvovio.metadata.internal.c.a.cd.internal.config.ParserEnvironment;
import com.belvovio.metadata.internal.c.a.cd.internal.core.ErrorReporter;
import com.belvovio.metadata.internal.c.a.cd.internal.exceptions.FontFormatException;
import com.belvovio.metadata.internal.c.a.cd.internal.fonts.FontFileContext;
import com.belvovio.metadata.internal.c.a.cd.internal.io.ByteReader;
import com.belvovio.metadata.internal.c.a.cd.internal.parsing.IPostScriptParser;
import com.belvovio.metadata.internal.c.a.cd.internal.parsing.ParserListener;
import com.belvovio.metadata.internal.c.a.cd.internal.runtime.DictionaryStack;
import com.belvovio.metadata.internal.c.a.cd.internal.runtime.ExecutionState;
import com.belvovio.metadata.internal.c.a.cd.internal.runtime.OperandStack;
import com.belvovio.metadata.internal.c.a.cd.internal.runtime.ResourceTable;
import com.belvovio.metadata.internal.c.a.cd.internal.runtime.TokenTable;
import com.belvovio.metadata.internal.c.a.cd.system.AsyncCallback;
import com.belvovio.metadata.internal.c.a.cd.system.IAsyncResult;
import com.belvovio.metadata.internal.c.a.cd.system.MulticastDelegate;

/**
 * Base for PostScript interpreters: it owns the runtime stacks and tables and drives a cursor over
 * the input, while subclasses supply the cursor and handle each token.
 */
public abstract class PostScriptParser implements IPostScriptParser
{
	public PostScriptParser()
	{
		this(new ParserEnvironment());
	}
	public PostScriptParser(ParserEnvironment environment)
	{
		operandStack = new OperandStack();
		tokenTable = new TokenTable();
		executionState = new ExecutionState();
		resourceTable = new ResourceTable();
		dictionaryStack = new DictionaryStack();
		this.environment = environment;
		// The font file context is taken from the shared ErrorReporter options at construction, so
		// warnings go to whatever context is set at that time.
		fontFileContext = ErrorReporter.getInstance().getOptions().getFontFileContext();
	}
	protected TokenTable tokenTable;
	/**
	 *  Gets the token table.
	 * @return Token table.
	*/
	@Override
	public final TokenTable getTokenTable()
	{
		return tokenTable;
	}
	protected ExecutionState executionState;
	/**
	 *  Gets the execution state.
	 * @return Execution state object.
	*/
	@Override
	public final ExecutionState getExecutionState()
	{
		return executionState;
	}
	protected ResourceTable resourceTable;
	/**
	 *  Gets the resource table.
	 * @return The resource table.
	*/
	@Override
	public final ResourceTable getResourceTable()
	{
		return resourceTable;
	}
	protected OperandStack operandStack;
	/**
	 *  Gets the operand stack.
	 * @return The operand stack.
	*/
	@Override
	public final OperandStack getOperandStack()
	{
		return operandStack;
	}
	protected DictionaryStack dictionaryStack;
	/**
	 *  Gets the dictionary stack.
	 * @return The dictionary stack.
	*/
	@Override
	public final DictionaryStack getDictionaryStack()
	{
		return dictionaryStack;
	}
	protected FontFileContext fontFileContext;
	/**
	 *  Gets the font file context.
	 * @return The font file context.
	*/
	@Override
	public final FontFileContext getFontFileContext()
	{
		return fontFileContext;
	}
	protected ParserEnvironment environment;
	/**
	 *  Gets the parser environment.
	 * @return The environment.
	*/
	@Override
	public final ParserEnvironment getEnvironment()
	{
		return environment;
	}
	private ParserListener listener;
	/** 
	 Gets the listener.
	 
	*/
	public final ParserListener getListener()
	{
		return this.listener;
	}
	/** 
	 Sets the listener.
	 
	*/
	public final void setListener(ParserListener value)
	{
		this.listener = value;
	}
	/**
	 * Guards the static operator table across parser instances.
	 */
	private static final Object operatorLock = new Object();
	/**
	 *  Runs the PostScript code read from the reader.
	 * @param reader The reader from which to read the PostScript code.
	*/
	@Override
	public final void parse(ByteReader reader)
	{
		try
		{
			ParseCursor cursor = createCursor(reader);
			// processToken may move the cursor itself, so each loop pass handles one token rather
			// than one byte.
			while (cursor.moveNext())
			{
				processToken(cursor);
			}
		}
		catch (RuntimeException ex)
		{
			// Any runtime failure during parsing comes out as FontFormatException, with the
			// original exception kept as the cause.
			throw new FontFormatException("Could not run font program", ex);
		}
	}
	/**
	 *  Creates a cursor to use in the parse operation.
	 * @param reader The reader from which to read the PostScript code.
	 * @return The cursor.
	*/
	protected abstract ParseCursor createCursor(ByteReader reader);
	/**
	 *  Processes the token at the cursor's position.
	 * @param cursor A cursor locating the token.
	*/
	protected abstract void processToken(ParseCursor cursor);
	/**
	 *  Reports an unsupported operator once per parser type and operator.
	*/
	protected final void reportUnsupportedOperator(String identifier)
	{
		// The key joins the parser's full type name and the operator, so each parser subclass
		// warns once for each unsupported operator.
		String key = StringHelper.concat(new String[] { ObjectEquality.getType(this).getFullName(), identifier });
		{
			// Unsynchronised first check skips the lock in the common case where the operator was
			// already reported.
			boolean test = operatorTable.containsKey(key);
			if (!(test))
			{
				synchronized (operatorLock)
				{
					// Checked again under the lock so two threads racing on the same key add only
					// one warning.
					test = operatorTable.containsKey(key);
					if (!(test))
					{
						operatorTable.add(key, identifier);
						fontFileContext.addWarning(StringHelper.format("PostScript error. Operator \"{0}\" is not supported.", new Object[] { identifier }));
					}
				}
			}
		}
	}
	/**
	 * Static, so warnings are not repeated across parser instances for the life of the process.
	 */
	private static HelperMap operatorTable = new HelperMap();
	/** 
	 Delegate without arguments.
	*/
	public abstract static class ParseCallback extends MulticastDelegate
	{
		public abstract void invoke();
		public final IAsyncResult beginInvoke(AsyncCallback callback, Object state)
		{
			return AsyncHelper.beginInvoke(new AsyncActionResult(this, callback, state)
			{
				@Override
				public void execute()
				{
					ParseCallback.this.invoke();
				}
			});
		}
		public final void endInvoke(IAsyncResult asyncResult)
		{
			AsyncHelper.endInvoke(this, asyncResult);
		}
	}
}
