/*
 * Turns script text into a syntax tree with a lexer and parser, then has an engine held by the
 * evaluator interpret it and returns the engine's result. compile reports parse failures and any
 * errors the parser collected as ScriptException. run wraps failures from compiling or
 * interpreting into ScriptException and appends whatever call stack entries the engine still
 * holds. The engine lives as long as the evaluator, so its realm, listeners and call stack carry
 * over between run calls.
 */
package com.belvovio.metadata.internal.javascript.strings;

import com.belvovio.metadata.internal.core.engine.runtime.exceptions.ArgumentException;
import com.belvovio.metadata.internal.core.engine.runtime.internal.events.ScriptListener;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.core.engine.runtime.internal.recognition.CharSource;
import com.belvovio.metadata.internal.core.engine.runtime.internal.recognition.ParseFailure;
import com.belvovio.metadata.internal.core.engine.runtime.internal.recognition.TokenSource;
import com.belvovio.metadata.internal.core.engine.runtime.internal.syntax.ScriptLexer;
import com.belvovio.metadata.internal.core.engine.runtime.internal.syntax.ScriptParser;
import com.belvovio.metadata.internal.c.a.s.internal.buffers.ByteStringBuilder;
import com.belvovio.metadata.internal.core.engine.runtime.ms.System.EnvironmentHelper;
import com.belvovio.metadata.internal.core.engine.runtime.ms.System.StringHelper;

public class ScriptEvaluator {
	/**
	 * Built once by the constructor; getContext, execute, formatErrorWithStack and addListener all
	 * go through this one instance.
	 */
	public final Image2 engine;

	public final Realm getContext() {
		return engine.getRealm();
	}

	public static MarkerRegistry compile(String script) {
		MarkerRegistry program = null;
		// A null or empty script skips parsing and returns null.
		if (!StringHelper.isNullOrEmpty(script)) {
			ScriptLexer lexer = new ScriptLexer(
					new CharSource(script));
			ScriptParser parser = new ScriptParser(new TokenSource(lexer));
			try {
				program = parser.parse().root;
			} catch (ParseFailure failure) {
				throw new ScriptException(failure.getMessage());
			}
			// Errors the parser recorded without throwing still fail compilation; they are joined
			// one per line into a single message.
			if ((parser.getErrors() != null) && (parser.getErrors().size() > 0))
				throw new ScriptException(
						StringHelper.join(EnvironmentHelper.getNewLine(),
								parser.getErrors().toArray(new String[0])));
		}
		return program;
	}

	private ScriptValue execute(MarkerRegistry program) {
		engine.interpret(program);
		return engine.getResult();
	}

	public final ScriptValue run(String script) {
		if (script == null) {
			throw new ArgumentException("Script can't be null", "script");
		} else {
			try {
				return execute(compile(script));
			} catch (ThrownError thrown) {
				// When the thrown value casts to Brush, its error value supplies the message;
				// otherwise the exception's own message is used.
				Brush error = TypeConverter.castTo(thrown.getThrownValue(), Brush.class);
				String message;
				if (error != null) {
					message = error.getErrorValue().toString();
				} else {
					message = thrown.getMessage();
				}
				throw new ScriptException(formatErrorWithStack(message), thrown);
			} catch (RuntimeException exception) {
				throw new ScriptException(formatErrorWithStack(exception.getMessage()), exception);
			}
		}
	}

	// Appends the engine's pending call stack entries to the message.
	private String formatErrorWithStack(String message) {
		ByteStringBuilder trace = new ByteStringBuilder();
		// Popping empties the engine's call stack, so the entries come out in pop order and a
		// later error starts with an empty stack. With two entries the result is the message, a
		// blank line, the header line, then one entry per line.
		while (engine.getCallStack().size() > 0) {
			trace.appendLine((String) engine.getCallStack().pop());
		}
		if (trace.length() > 0)
			trace.insert(0,
					StringHelper.concat(EnvironmentHelper.getNewLine(), "------ Stack Trace:",
							EnvironmentHelper.getNewLine()));
		return StringHelper.concat(message, EnvironmentHelper.getNewLine())
				+ trace;
	}

	private ScriptEvaluator(int limit) {
		engine = new Image2(limit);
	}

	public ScriptEvaluator() {
		this(5);
	}

	public final void addListener(ScriptListener listener) {
		getContext().registerListener(listener);
	}
}
