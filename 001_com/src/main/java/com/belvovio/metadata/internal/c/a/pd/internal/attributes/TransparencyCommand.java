/*
 * Parses a compound transparency command made of number-letter pairs after a two-character prefix,
 * and stores up to three values, with -1 meaning a value was not given. apply maps each given
 * value onto the context's fill state, its transparency setting or its fill pattern. toString
 * rebuilds the command from the values that are set.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.attributes;

import com.belvovio.metadata.internal.c.a.pd.internal.operations.AbstractOperation;
import com.belvovio.metadata.internal.c.a.pd.internal.page.PclFillPattern;
import com.belvovio.metadata.internal.pcl.composer.ComposerContext;

public class TransparencyCommand extends AbstractOperation {
	public static final String PREFIX = "*v";

	private int firstFlag = -1;
	private int secondFlag = -1;
	private int transparencyIndex = -1;

	@Override
	public int parse(String commandText) {
		String sub = commandText.substring(2);
		StringBuilder digits = new StringBuilder();
		// Digits and dots build up in a buffer until a letter ends the token, so "*v1o0N" yields
		// firstFlag 1 and secondFlag 0; other characters are skipped.
		for (char c : sub.toCharArray()) {
			if (Character.isLetter(c)) {
				parseToken(c, digits);
				digits = new StringBuilder();
			} else if (Character.isDigit(c) || c == '.') {
				digits.append(c);
			}
		}
		return 0;
	}

	@Override
	public void apply(ComposerContext ctx) {
		// Flag value 0 means true and 1 means false, the same mapping for fill and for
		// transparency; any other value leaves that setting as it was.
		if (firstFlag == 1 || firstFlag == 0) {
			if (firstFlag == 0) {
				ctx.getFillState().setFill(true);
			} else {
				ctx.getFillState().setFill(false);
			}
		}
		if (secondFlag == 1 || secondFlag == 0) {
			if (secondFlag == 0) {
				ctx.setTransparency(true);
			} else {
				ctx.setTransparency(false);
			}
		}
		// Only indices 0 to 4 select a pattern from the copied PclFillPattern values; anything
		// else leaves the fill pattern as it was.
		if (transparencyIndex >= 0 && transparencyIndex < 5) {
			ctx.getFillState().setPattern(PclFillPattern.copyValues()[transparencyIndex]);
		}
	}

	private void parseToken(char c, StringBuilder digits) {
		// A letter with no digits before it sets the index to 0 only for T; a bare O or N is
		// ignored.
		if (digits.length() == 0) {
			if (c == 'T' || c == 't') {
				transparencyIndex = 0;
			}
			return;
		}
		if (c == 'O' || c == 'o') {
			firstFlag = Integer.parseInt(digits.toString());
		} else if (c == 'N' || c == 'n') {
			secondFlag = Integer.parseInt(digits.toString());
		} else if (c == 'T' || c == 't') {
			transparencyIndex = Integer.parseInt(digits.toString());
		}
	}

	@Override
	public String toString() {
		StringBuilder command = new StringBuilder(AbstractOperation.BASE);
		command.append(PREFIX);
		if (firstFlag != -1) {
			command.append(firstFlag);
			command.append("o");
		}
		if (secondFlag != -1) {
			command.append(secondFlag);
			command.append("n");
		}
		if (transparencyIndex != -1) {
			command.append(transparencyIndex);
			command.append("t");
		}
		// The last appended letter is made upper case, so firstFlag 1 and secondFlag 0 give
		// "*v1o0N" after BASE.
		char c = command.charAt(command.length() - 1);
		command.replace(command.length() - 1, command.length(), String.valueOf(Character.toUpperCase(c)));
		return command.toString();
	}

	@Override
	public String getName() {
		return PREFIX;
	}

	public int getFirstFlag() {
		return firstFlag;
	}

	public void setFirstFlag(int firstFlag) {
		this.firstFlag = firstFlag;
	}

	public int getSecondFlag() {
		return secondFlag;
	}

	public void setSecondFlag(int secondFlag) {
		this.secondFlag = secondFlag;
	}

	public int getTransparencyIndex() {
		return transparencyIndex;
	}

	public void setTransparencyIndex(int transparencyIndex) {
		this.transparencyIndex = transparencyIndex;
	}
}
