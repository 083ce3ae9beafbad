package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.postscript2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ApplicationException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.context.ApsContext;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.reading.CharReader;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.tokens.Tokenizer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.execution.OperandStack;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.execution.PsObjectFactory;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects2.PsReaderPair;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects2.PsString;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.postscript.PostScriptOperatorRegistry;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.settings.ConfigSettings;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.binding.OperatorBinder;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.p273.ImagingContext;

/** 
 Represents the embedded interpreter for PostScript content.
*/
public class PostScriptInterpreter
{
	private final PostScriptOperatorRegistry procedureOperators;

	private final ImagingContext interpreter;

	private final OperandStack operandStack;

	private final ScopeExitHandler exitHandler;

	private final LoopRunner loopRunner;

	private final ConfigSettings resultBuffer;

	/** 
	 Initializes a new instance of the class.
	 
	 @param apsContext
	 @exception ArgumentNullException if apsContext is null
	*/
	public PostScriptInterpreter(ApsContext apsContext)
	{
		if (apsContext == null)
		{
			throw new ArgumentNullException("apsContext");
		}

		// The registry gets the context before the operator table is bound to the resource tables,
		// so that bound operators see a fully built context.
		this.procedureOperators = new PostScriptOperatorRegistry();
		// The context receives this interpreter, so it is created before the stack that depends on
		// it.
		this.interpreter = new ImagingContext(this, apsContext);
		this.operandStack = new OperandStack(this.interpreter);
		this.exitHandler = new ScopeExitHandler();
		// The loop runner shares the exit handler, so loop exits and interpreter stops see the
		// same state.
		this.loopRunner = new LoopRunner(this.exitHandler);
		this.resultBuffer = new ConfigSettings();

		this.procedureOperators.applyContext(interpreter);
		OperatorBinder.bind(this.interpreter.getResourceTables(), procedureOperators.getOperatorTable());
	}

	/** 
	 Gets the scope exit handler
	*/
	public final ScopeExitHandler getExitHandler()
	{
		return this.exitHandler;
	}

	/** 
	 Gets the loop runner.
	*/
	public final LoopRunner getLoopRunner()
	{
		return this.loopRunner;
	}

	/** 
	 Gets the result buffer.
	*/
	public final ConfigSettings getResultBuffer()
	{
		return this.resultBuffer;
	}

	/** 
	 Executes the specified PostScript text.
	 
	 @param postScript The PostScript text.
	*/
	public final void execute(String postScript)
	{
		if (StringHelper.isNullOrEmpty(postScript))
		{
			throw new ArgumentException("postScript");
		}
		// Only one top-level text runs at a time. A nested run must go through executeFile or
		// executeString, which reuse the current reader.
		if (this.interpreter.getReaderPair() != null)
		{
			throw new ApplicationException("PostScript is already interpreting. Call RunProcedure instead.");
		}

		// finishExecution runs even on failure, so the reader pair is cleared and a later execute
		// call is not rejected.
		try
		{
			this.interpretText(postScript);
			this.executeStream(this.interpreter.getReaderPair().getTokenReader());
		}
		finally
		{
			this.finishExecution();
		}
	}

	/** 
	 Processes the list of operands. Neither nested procedures nor string tokens will be evaluated.
	 
	 @param operands The operands to process.
	*/
	public final void processOperands(Iterable<Object> operands)
	{
		this.processOperandList(operands, false);
	}

	/** 
	 Processes the list of operands. Procedures and string tokens can be evaluated.
	 
	 @param operands The operands to process.
	 @param executeTokens Whether procedures and string tokens are evaluated.
	*/
	public final void processOperandList(Iterable<Object> operands, boolean executeTokens)
	{
		if (operands == null)
		{
			throw new ArgumentNullException("operands");
		}

		// Each operand is pushed before the exit check, so the operand that triggers an exit has
		// already run.
		for (Object operand : operands)
		{
			this.operandStack.push(operand, executeTokens);
			if (this.handleOperand(operand))
			{
				break;
			}
		}
	}

	/** 
	 Runs the procedure, which is specified in form of a PostScript file.
	 
	 @param fileOperand The file descriptor.
	*/
	public final void executeFile(PsReaderPair fileOperand)
	{
		if (fileOperand == null)
		{
			throw new ArgumentNullException("fileOperand");
		}

		this.executeStream(fileOperand.getTokenReader());
	}

	/** 
	 Executes the procedure, which is represented by a PostScript string object.
	 
	 @param stringOperand The PostScript string object.
	*/
	public final void executeString(PsString stringOperand)
	{
		if (stringOperand == null)
		{
			throw new ArgumentNullException("stringOperand");
		}

		// The string is decoded and executed as a file, without installing a reader pair.
		this.executeFile(PsObjectFactory.fromString(stringOperand.decode()));
	}

	private void interpretText(String postScript)
	{
		CharReader charReader = new CharReader(postScript);
		Tokenizer tokenReader = new Tokenizer(charReader);
		this.interpreter.setReaderPair(new PsReaderPair(charReader, tokenReader));
	}

	private void finishExecution()
	{
		// A scope left active by a stop or exit is closed, so the next execution starts clean.
		if (this.exitHandler.isActive())
		{
			this.exitHandler.exitScope();
		}
		this.interpreter.setReaderPair(null);
	}

	/**
	 * Returns true only when a scope is active and the operand is not its exit keyword. A matching
	 * keyword closes the scope and lets processing continue.
	 */
	private boolean handleOperand(Object o)
	{
		if (!this.exitHandler.isActive())
		{
			return false;
		}
		if (this.exitHandler.matchesExitKeyword(o))
		{
			this.exitHandler.exitScope();
			return false;
		}
		return true;
	}

	private void executeStream(Tokenizer tokenReader)
	{
		String[] token = new String[] { null };
		// Reading stops at end of input or once a scope becomes active. Tokens already read are
		// never pushed back.
		while (tokenReader.nextToken(token) && !this.exitHandler.isActive())
		{
			Object o = PsObjectFactory.parseToken(token[0]);
			this.operandStack.push(o, false);
			if (this.handleOperand(o))
			{
				break;
			}
		}
	}
}
