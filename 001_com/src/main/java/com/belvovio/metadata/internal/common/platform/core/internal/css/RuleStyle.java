package com.belvovio.metadata.internal.common.platform.core.internal.css;

import com.belvovio.metadata.internal.common.platform.core.internal.cssom.StyleSheet;

public class RuleStyle extends AbstractCssStyle{
	private TextOptions ownerRule;
	
	/// <summary>
    /// Creates a new rule style object.
    /// </summary>
    /// <param name="rule">The bound rule.</param>
	public RuleStyle(TextOptions rule) {
		// The rule must be non-null, because the parse context is taken from its layout.
		super(rule.getLayout().getContext());
		this.ownerRule = rule;
	}

	@Override
	public TextOptions getOwnerRule(){
		return ownerRule;
	}

	@Override
	public StyleSheet getParentStyleSheet() {
		// Here the owning rule is also the parent style sheet.
		return this.getOwnerRule();
	}
}
