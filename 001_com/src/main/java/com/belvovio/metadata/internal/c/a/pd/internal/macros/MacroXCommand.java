/*
 * Handles the "&f#X" command: parse takes the number between the "&f" prefix and the final X, and
 * apply runs one of eleven operations on a Commands context. These range from reset and clear to
 * position changes, several of which reuse the current Y. The same operation table is used by
 * PageMacroCommand for its operation part.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.macros;

import com.belvovio.metadata.internal.c.a.pd.internal.operations.AbstractOperation;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.NotSupportedException3;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.pcl.composer.Commands;
import com.belvovio.metadata.internal.pcl.composer.ComposerContext;

public class MacroXCommand extends AbstractOperation {
	public static final String NAME = PageMacroCommand.PREFIX + "X";
	public static final String FORMAT = PageMacroCommand.PREFIX + "#" + "X";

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

	@Override
	public int parse(String commandText) {
		// A three-character text such as "&fX" carries no number and is read as operation 0.
		if (commandText.length() == 3) {
			this.value = 0;
		} else {
			// digits between the "&f" prefix and the trailing command letter
			this.value = IntFormatter.parse(StringHelper.substring(commandText, PageMacroCommand.PREFIX.length(), commandText.length() - 1 - PageMacroCommand.PREFIX.length()));
		}

		return 0;
	}

	@Override
	public void apply(ComposerContext ctx) {
		// Any other context type is ignored without error.
		if (ctx instanceof Commands) {
			Commands commands = (Commands) ctx;

			// Values outside 0 to 10 throw NotSupportedException3; cases 4, 8, 9 and 10 take the
			// current Y position as their argument.
			switch (value) {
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


	@Override
	public String toString() {
		// For value 5 this returns BASE followed by "&f5X".
		String modeStr = IntFormatter.format(value);
		return StringHelper.concat5(new String[]{AbstractOperation.BASE, StringHelper.replace(FORMAT, "#", modeStr)});
	}
}
