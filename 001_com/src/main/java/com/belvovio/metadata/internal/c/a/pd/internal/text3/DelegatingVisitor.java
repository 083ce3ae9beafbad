/*
 * Wraps another MappingVisitor and passes each call it overrides straight to that wrapped visitor,
 * with no work before or after. These calls are begin and end, the visit and leave pair for each
 * token, environment and layout type, and finish, flush and reset. The wrapped visitor is fixed at
 * construction and owns all traversal state; this class keeps only the reference. Being abstract,
 * it serves as a base: a subclass overrides the calls it wants to change and calls the super
 * method wherever the wrapped visitor should still see the event. Callers must keep the visit and
 * leave order the wrapped visitor expects, since each call arrives there unchanged.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.text3;

import com.belvovio.metadata.internal.c.a.pd.internal.environments.InputEnvironment;
import com.belvovio.metadata.internal.c.a.pd.internal.environments.MathMode;
import com.belvovio.metadata.internal.c.a.pd.internal.environments.SpacingMode;
import com.belvovio.metadata.internal.c.a.pd.internal.environments.TextQuote;
import com.belvovio.metadata.internal.c.a.pd.internal.keys.CharacterKey;
import com.belvovio.metadata.internal.c.a.pd.internal.layout.BoxItem;
import com.belvovio.metadata.internal.c.a.pd.internal.layout.ColumnInfo;
import com.belvovio.metadata.internal.c.a.pd.internal.layout.LayoutBox;
import com.belvovio.metadata.internal.c.a.pd.internal.layout.LayoutSpan;
import com.belvovio.metadata.internal.c.a.pd.internal.layout.LineLayout;
import com.belvovio.metadata.internal.c.a.pd.internal.layout.MathLayout;
import com.belvovio.metadata.internal.c.a.pd.internal.layout.SpacingLayout;
import com.belvovio.metadata.internal.c.a.pd.internal.mapping.Mapping;
import com.belvovio.metadata.internal.c.a.pd.internal.mapping.ParentType;
import com.belvovio.metadata.internal.c.a.pd.internal.tokens.CommandSequence;
import com.belvovio.metadata.internal.c.a.pd.internal.tokens.EnvironmentToken;
import com.belvovio.metadata.internal.c.a.pd.internal.tokens.LayoutEnvironment;
import com.belvovio.metadata.internal.c.a.pd.internal.tokens.LineBuffer;
import com.belvovio.metadata.internal.c.a.pd.internal.tokens.LineCache;
import com.belvovio.metadata.internal.c.a.pd.internal.tokens.LinebreakToken;
import com.belvovio.metadata.internal.c.a.pd.internal.tokens.MathBuilder;
import com.belvovio.metadata.internal.c.a.pd.internal.tokens.MathModeToken;
import com.belvovio.metadata.internal.c.a.pd.internal.tokens.PrintToken;
import com.belvovio.metadata.internal.c.a.pd.internal.tokens.SpacingToken;
import com.belvovio.metadata.internal.c.a.pd.internal.tokens.TextModeToken;
import com.belvovio.metadata.internal.c.a.pd.internal.tokens.TextSource;
import com.belvovio.metadata.internal.c.a.pd.internal.tokens.Token;
import com.belvovio.metadata.internal.c.a.pd.internal.tokens.TraceMark;
import com.belvovio.metadata.internal.c.a.pd.internal.tokens.TraceToken;
import com.belvovio.metadata.internal.c.a.pd.internal.tokens.WhitespaceToken;

/// <summary>
/// A visitor that forwards every call to a wrapped visitor.
/// </summary>
public abstract class DelegatingVisitor extends MappingVisitor {
	/**
	 * Final and set only in the constructor, so every forwarded call for the lifetime of this
	 * object reaches the same visitor.
	 */
	private final MappingVisitor delegate;

	/// <summary>
	/// Creates a visitor that forwards to the given visitor.
	/// </summary>
	/// <param name="delegate">The visitor to forward to.</param>
	public DelegatingVisitor(MappingVisitor delegate) {
		// Java requires the super call to come first, so the mapping is read from the argument
		// rather than the field. A null delegate fails here with a NullPointerException before
		// anything is stored.
		super(delegate.getMapping());
		this.delegate = delegate;
	}

	/// <summary>
	/// Returns the mapping of the wrapped visitor.
	/// </summary>
	@Override
	public Mapping getMapping() {
		// Asks the delegate on every call rather than returning the value passed to the superclass
		// constructor. If the delegate's getMapping later returns a different object, this method
		// follows it.
		return this.delegate.getMapping();
	}

	/**
	 * The parent type also comes from the delegate, so code that inspects this visitor sees the
	 * same context as code holding the wrapped one.
	 */
	@Override
	public ParentType getParentType() {
		return this.delegate.getParentType();
	}

	/**
	 * Lifecycle calls here and in end, finish, flush and reset keep no state of their own. Any
	 * rule on their order or on repeated calls is whatever the delegate enforces.
	 */
	@Override
	public void begin() {
		this.delegate.begin();
	}

	@Override
	public void end() {
		this.delegate.end();
	}

	@Override
	public void visit(InputEnvironment inEnvironment) {
		this.delegate.visit(inEnvironment);
	}

	@Override
	public void leave(InputEnvironment inEnvironment) {
		this.delegate.leave(inEnvironment);
	}

	@Override
	public void visit(TextQuote textQuoteMap) {
		this.delegate.visit(textQuoteMap);
	}

	@Override
	public void leave(TextQuote textQuoteMap) {
		this.delegate.leave(textQuoteMap);
	}

	/**
	 * Each type has its own visit and leave override, so a subclass that overrides only one half
	 * still lets the other half reach the delegate. Overriding a half without calling super stops
	 * just that half from being forwarded.
	 */
	@Override
	public void visit(WhitespaceToken whitespace) {
		this.delegate.visit(whitespace);
	}

	@Override
	public void leave(WhitespaceToken whitespace) {
		this.delegate.leave(whitespace);
	}

	@Override
	public void visit(LinebreakToken linebreakToken) {
		this.delegate.visit(linebreakToken);
	}

	@Override
	public void leave(LinebreakToken linebreakToken) {
		this.delegate.leave(linebreakToken);
	}

	@Override
	public void visit(PrintToken printToken) {
		this.delegate.visit(printToken);
	}

	@Override
	public void leave(PrintToken printToken) {
		this.delegate.leave(printToken);
	}

	@Override
	public void visit(SpacingMode sm) {
		this.delegate.visit(sm);
	}

	@Override
	public void leave(SpacingMode sm) {
		this.delegate.leave(sm);
	}

	@Override
	public void visit(CommandSequence commands) {
		this.delegate.visit(commands);
	}

	@Override
	public void leave(CommandSequence commands) {
		this.delegate.leave(commands);
	}

	@Override
	public void visit(LayoutEnvironment layoutEnv) {
		this.delegate.visit(layoutEnv);
	}

	@Override
	public void leave(LayoutEnvironment layoutEnv) {
		this.delegate.leave(layoutEnv);
	}

	@Override
	public void visit(MathBuilder builder) {
		this.delegate.visit(builder);
	}

	@Override
	public void leave(MathBuilder builder) {
		this.delegate.leave(builder);
	}

	@Override
	public void visit(BoxItem box) {
		this.delegate.visit(box);
	}

	@Override
	public void leave(BoxItem box) {
		this.delegate.leave(box);
	}

	@Override
	public void visit(ColumnInfo colInfo) {
		this.delegate.visit(colInfo);
	}

	@Override
	public void leave(ColumnInfo colInfo) {
		this.delegate.leave(colInfo);
	}

	@Override
	public void visit(MathLayout mm) {
		this.delegate.visit(mm);
	}

	@Override
	public void leave(MathLayout mm) {
		this.delegate.leave(mm);
	}

	@Override
	public void visit(SpacingLayout ks) {
		this.delegate.visit(ks);
	}

	@Override
	public void leave(SpacingLayout ks) {
		this.delegate.leave(ks);
	}

	@Override
	public void visit(LineLayout cache) {
		this.delegate.visit(cache);
	}

	@Override
	public void leave(LineLayout cache) {
		this.delegate.leave(cache);
	}

	@Override
	public void visit(LayoutBox container) {
		this.delegate.visit(container);
	}

	@Override
	public void leave(LayoutBox container) {
		this.delegate.leave(container);
	}

	@Override
	public void visit(LayoutSpan span) {
		this.delegate.visit(span);
	}

	@Override
	public void leave(LayoutSpan span) {
		this.delegate.leave(span);
	}

	@Override
	public void visit(TextModeToken tm) {
		this.delegate.visit(tm);
	}

	@Override
	public void leave(TextModeToken tm) {
		this.delegate.leave(tm);
	}

	@Override
	public void visit(TraceToken trace) {
		this.delegate.visit(trace);
	}

	@Override
	public void leave(TraceToken trace) {
		this.delegate.leave(trace);
	}

	@Override
	public void visit(MathMode mm) {
		this.delegate.visit(mm);
	}

	@Override
	public void leave(MathMode mm) {
		this.delegate.leave(mm);
	}

	@Override
	public void finish() {
		this.delegate.finish();
	}

	@Override
	public void flush() {
		this.delegate.flush();
	}

	/**
	 * Java picks an overload from the argument's static type. A call made with a Token-typed
	 * reference therefore lands here and reaches the delegate's visit(Token), not a more specific
	 * overload such as visit(PrintToken), even if the object is of that type.
	 */
	@Override
	public void visit(Token token) {
		this.delegate.visit(token);
	}

	@Override
	public void leave(Token token) {
		this.delegate.leave(token);
	}

	/**
	 * Environment tokens are forwarded on both visit and leave.
	 */
	@Override
	public void visit(EnvironmentToken environment) {
		this.delegate.visit(environment);
	}

	@Override
	public void leave(EnvironmentToken environment) {
		this.delegate.leave(environment);
	}

	@Override
	public void reset() {
		this.delegate.reset();
	}

	@Override
	public void visit(SpacingToken ks) {
		this.delegate.visit(ks);
	}

	@Override
	public void leave(SpacingToken ks) {
		this.delegate.leave(ks);
	}

	@Override
	public void visit(LineBuffer cache) {
		this.delegate.visit(cache);
	}

	@Override
	public void leave(LineBuffer cache) {
		this.delegate.leave(cache);
	}

	@Override
	public void visit(LineCache cache) {
		this.delegate.visit(cache);
	}

	@Override
	public void leave(LineCache cache) {
		this.delegate.leave(cache);
	}

	@Override
	public void visit(MathModeToken mm) {
		this.delegate.visit(mm);
	}

	@Override
	public void leave(MathModeToken mm) {
		this.delegate.leave(mm);
	}

	@Override
	public void visit(TraceMark trace) {
		this.delegate.visit(trace);
	}

	@Override
	public void leave(TraceMark trace) {
		this.delegate.leave(trace);
	}

	/**
	 * Only visit is overridden for this type and for TextNode below. A leave call for either runs
	 * whatever MappingVisitor itself defines for it, rather than being forwarded by this class.
	 */
	@Override
	public void visit(TextSource textSource) {
		this.delegate.visit(textSource);
	}

	@Override
	public void visit(TextNode textNode) {
		this.delegate.visit(textNode);
	}

	/**
	 * Character keys are forwarded on both visit and leave, like the other paired types, so the
	 * delegate sees a matching leave for each visit that the caller makes.
	 */
	@Override
	public void visit(CharacterKey key) {
		this.delegate.visit(key);
	}

	@Override
	public void leave(CharacterKey key) {
		this.delegate.leave(key);
	}

}
