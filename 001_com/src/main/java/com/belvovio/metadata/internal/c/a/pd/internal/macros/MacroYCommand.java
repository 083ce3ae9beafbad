/*
 * Handles the "&f#Y" command: parse reads the number between the "&f" prefix and the final Y, and
 * apply sets the position's Y to it on a Commands context.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.macros;

import com.belvovio.metadata.internal.c.a.pd.internal.operations.AbstractOperation;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.pcl.composer.Commands;
import com.belvovio.metadata.internal.pcl.composer.ComposerContext;

public class MacroYCommand extends AbstractOperation {
	public static final String NAME = PageMacroCommand.PREFIX + "Y";
	public static final String FORMAT = PageMacroCommand.PREFIX + "#" + "Y";

	private int value;

	@Override
	public String getName() {
		return NAME;
	}

	public int getValue() {
		return value;
	}

	public void setValue(int value) {
		this.value = value;
	}

	/**
	 * Unlike MacroXCommand, there is no special case for a text without digits.
	 */
	@Override
	public int parse(String commandText) {
		// digits between the "&f" prefix and the trailing command letter
		this.value = IntFormatter.parse(StringHelper.substring(commandText, PageMacroCommand.PREFIX.length(), commandText.length() - 1 - PageMacroCommand.PREFIX.length()));
		return 0;
	}

	@Override
	public void apply(ComposerContext ctx) {
		// Other context types are left untouched.
		if (ctx instanceof Commands) {
			Commands commands = (Commands) ctx;
			commands.getPosition().setY(value);
		}
	}


	@Override
	public String toString() {
		// Value 120 becomes BASE followed by "&f120Y".
		String modeStr = IntFormatter.format(value);
		return StringHelper.concat5(new String[]{AbstractOperation.BASE, StringHelper.replace(FORMAT, "#", modeStr)});
	}

}
