package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.postscript2;

import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.array.ElementConsumer;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.casts.TypeCast;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.drawing.CollectionHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects2.PsName;
import com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.objects2.PsOperator;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.Dictionary2;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.ObjectList;

/** 
 Handles scope exit for loops and procedures in PostScript.
*/
public class ScopeExitHandler
{
	/** 
	 The PostScript loop keywords.
	*/
	public static final Iterable<String> loopKeywords;

	/**
	 * Listed keywords end a loop scope when matched by name or operator.
	 */
	static
	{
		ObjectList<String> keywords = new ObjectList<String>();
		loopKeywords = keywords;
		keywords.addItem("for");
		keywords.addItem("forall");
		keywords.addItem("loop");
		keywords.addItem("repeat");
		keywords.addItem("resourceforall");
	}

	private final Dictionary2<String,Boolean> activeKeywords = new Dictionary2<String, Boolean>();

	private boolean disabled;

	private boolean active;

	/** 
	 Gets a value indicating whether scope is active.
	 
	 {@code true} if the scope is active.
	*/
	public final boolean isActive()
	{
		return this.active;
	}

	/** 
	 Enters the loop scope.
	*/
	public final void enterLoopScope()
	{
		// Entering a scope replaces any previous keyword set, so nested scopes are not stacked.
		this.activeKeywords.clear();
		CollectionHelper.forEachItem(loopKeywords, new ElementConsumer<String>() {
			@Override
			public void accept(String k)
			{
				ScopeExitHandler.this.activeKeywords.addItem(k, false);
			}});
		this.active = true;
	}

	/** 
	 Enters the stopped scope.
	*/
	public final void enterStoppedScope()
	{
		this.activeKeywords.clear();
		this.activeKeywords.addItem("stopped", false);

		this.active = true;
	}

	/** 
	 Determines whether the current scope was entered with the stopped keyword.
	 
	 {@code true} if current scope is stopped.
	*/
	public final boolean isStopped()
	{
		// True only while active and entered through enterStoppedScope.
		return this.active && this.activeKeywords.containsKey("stopped");
	}

	/** 
	 Disables keyword matching for scope exit and marks the scope as active.
	*/
	public final void disable()
	{
		// Once disabled, the handler stays disabled: nothing here resets the flag, so keywords
		// never end a scope again.
		this.disabled = true;
		this.active = true;
	}

	/** 
	 Exits current scope.
	*/
	public final void exitScope()
	{
		// Only the keyword set and the active flag are reset. The disabled flag is left unchanged.
		this.activeKeywords.clear();
		this.active = false;
	}

	/** 
	 Determines whether the specified operand matches scope exit keyword.
	 
	 @param operand The operand.
	 {@code true} if the specified operand matches exit keyword; otherwise, {@code false}.
	 @exception ArgumentNullException if operand is null
	*/
	public final boolean matchesExitKeyword(Object operand)
	{
		if (operand == null)
		{
			throw new ArgumentNullException("operand");
		}

		// If disabled do nothing
		if (this.disabled)
		{
			return false;
		}

		// Both name and operator objects are matched by their name against the current keyword
		// set.
		PsName nameObject = TypeCast.tryCast(operand, PsName.class);
		if (nameObject != null && this.activeKeywords.containsKey(nameObject.getName()))
		{
			return true;
		}

		PsOperator opObject = TypeCast.tryCast(operand, PsOperator.class);
		if (opObject != null && this.activeKeywords.containsKey(opObject.getName()))
		{
			return true;
		}

		return false;
	}
}
