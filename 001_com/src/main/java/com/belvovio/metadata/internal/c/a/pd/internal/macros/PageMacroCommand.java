/*
 * Parses a combined "&f" command that can carry both a Y value and an X operation, each written as
 * a number followed by its letter, and keeps -1 for any part that was not given. apply first sets
 * Y on a Commands context and then runs the operation. toString rebuilds the command with the y
 * part before the x part.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.macros;

import com.belvovio.metadata.internal.c.a.pd.internal.operations.AbstractOperation;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotSupportedException3;
import com.belvovio.metadata.internal.pcl.composer.Commands;
import com.belvovio.metadata.internal.pcl.composer.ComposerContext;

public class PageMacroCommand extends AbstractOperation {

	/**
	 * Marks a part as not given; both fields start at this value.
	 */
	private static final int UNSET = -1;
	private static final int MAX_Y = 32767;
	private static final int MAX_OPERATION = 10;

	public static final String PREFIX = "&f";

	private int yValue = -1;
	private int operation = -1;

	@Override
	public int parse(String param) {
		String sub = param.substring(2);
		StringBuilder digits = new StringBuilder();
		// Digits build up until a letter ends the token, so "&f5y2X" yields yValue 5 and operation
		// 2; characters that are neither digits nor letters are skipped.
		for (char c : sub.toCharArray()) {
			if (Character.isLetter(c)) {
				parseToken(c, digits);
				digits = new StringBuilder();
			} else if (Character.isDigit(c)) {
				digits.append(c);
			}
		}
		return 0;
	}

	@Override
	public void apply(ComposerContext ctx) {
		if (ctx instanceof Commands) {
			// Y is set before the operation runs, so operations 4, 8, 9 and 10, which read the
			// current Y, see the value from this same command; parts outside their ranges are
			// ignored.
			if (yValue > UNSET && yValue <= MAX_Y) ((Commands) ctx).getPosition().setY(yValue);
			if (operation > UNSET && operation <= MAX_OPERATION) {
				Commands commands = (Commands) ctx;
				switch (operation) {
					case 0:
						commands.reset();
						break;
					case 1:
						commands.clear();
						break;
					case 2:
						commands.setFlag(true);
						break;
					case 3:
						commands.setFlag(false);
						break;
					case 4:
						commands.getPosition().setX(commands.getPosition().getY());
						break;
					case 5:
						commands.getPosition().resetX();
						break;
					case 6:
						commands.getPosition().resetY();
						break;
					case 7:
						commands.getPosition().moveUp();
						break;
					case 8:
						commands.getPosition().setLineSpacing(commands.getPosition().getY());
						break;
					case 9:
						commands.getPosition().moveBy(commands.getPosition().getY(), true);
						break;
					case 10:
						commands.getPosition().moveBy(commands.getPosition().getY(), false);
						break;
					default:
						throw new NotSupportedException3();
				}
			}
		}
	}

	@Override
	public String toString() {
		StringBuilder command = new StringBuilder(AbstractOperation.BASE);
		command.append(PREFIX);
		if (yValue != UNSET) {
			command.append(yValue);
			command.append("y");
		}
		if (operation != UNSET) {
			command.append(operation);
			command.append("x");
		}
		char c = command.charAt(command.length() - 1);
		// Only a lowercase final letter is upper-cased, giving for example "&f5y2X" after BASE.
		if (Character.isLowerCase(c)) {
			command.replace(command.length() - 1, command.length(), String.valueOf(Character.toUpperCase(c)));
		}
		return command.toString();
	}

	private void parseToken(char c, StringBuilder digits) {
		// A letter with no digits before it counts as 0, so "&fX" sets operation 0; letters other
		// than Y and X are ignored.
		int val = 0;
		if (digits.length() > 0) val = Integer.parseInt(digits.toString());
		digits.toString();
		if (c == 'Y' || c == 'y') {
			yValue = val;
		} else if (c == 'X' || c == 'x') {
			operation = val;
		}
	}

	@Override
	public String getName() {
		return PREFIX;
	}

	public int getYValue() {
		return yValue;
	}

	public void setYValue(int yValue) {
		this.yValue = yValue;
	}

	public int getOperation() {
		return operation;
	}

	public void setOperation(int operation) {
		this.operation = operation;
	}

}
