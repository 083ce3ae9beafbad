/*
 * Reads the language name from a PJL "ENTER LANGUAGE=" line and writes it back in that form; apply
 * leaves the context untouched.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.pjl;

import com.belvovio.metadata.internal.c.a.pd.internal.operations.AbstractOperation;
import com.belvovio.metadata.internal.pcl.composer.ComposerContext;

public class PjlLanguageCommand extends AbstractOperation {
	public static final String NAME = "ENTER";
	public static final String FORMAT = "@PJL " + NAME + " LANGUAGE=#";

	private String language;

	@Override
	public int parse(String commandText) {
		// Everything after the first '=' is taken and trimmed, so "@PJL ENTER LANGUAGE = PCL"
		// gives "PCL"; with no '=' the whole text is used.
		this.language = commandText.substring(commandText.indexOf('=') + 1).trim();
		return 0;
	}

	@Override
	public void apply(ComposerContext ctx) {
	}

	@Override
	public String toString() {
		// Unlike the escape-sequence commands, no BASE prefix is added.
		return FORMAT.replace("#", language);
	}

	@Override
	public String getName() {
		return NAME;
	}

	public String getLanguage() {
		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}
}
