package com.belvovio.metadata.internal.pjl;

import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.arrays.SystemArray;
import com.belvovio.metadata.internal.vendor.drawing.cad.internal.commands.PathOperand;
import com.belvovio.metadata.internal.encoding.TextBuilder;
import com.belvovio.metadata.internal.vendor.drawing.cad.internal.io.LayoutOptions;
import com.belvovio.metadata.internal.vendor.drawing.cad.internal.parsing.DateValueFunction;
import com.belvovio.metadata.internal.vendor.drawing.cad.system.collections.Generic.List;

/**
 * Reads the value after a "name:" prefix and adds "prefix+value" to the arguments collected so
 * far.
 */
class PjlVariableState extends ParseState {
	private String name;
	private String prefix;
	private String initialText;
	private String[] arguments;

	/**
	 * @param machine
	 *        deterministic finite state machine class instance.
	 * @param name
	 *        name of the command to which this PJL line belongs.
	 * @param prefix
	 *        text read before the colon, including the colon.
	 * @param text
	 *        line text read so far.
	 * @param args
	 *        list of arguments read so far.
	 */
	PjlVariableState(DateValueFunction machine, String name, String prefix, String text, String[] args) {
		super(machine);
		this.name = name;
		this.prefix = prefix;
		this.initialText = text;
		this.arguments = args;
	}

	@Override
	public boolean isAccepting() {
		return false;
	}

	@Override
    public void parse(LayoutOptions stream) {
		TextBuilder sb = new TextBuilder();
		TextBuilder line = new TextBuilder(this.initialText);

		int next = stream.readByte();
		boolean eol = false; // end-of-line
		result:
		while (next != -1) {
			// Every byte, skipped whitespace included, goes into line, so the handler sees the raw
			// text.
			line.appendChar((char) next);

			switch (next) {
			default:
				sb.appendChar((char) next);
				next = stream.readByte();
				break;

			case ' ': // space
			case '\t': // tab
				if (sb.length() <= 0) {
					// skip leading whitespace
					next = stream.readByte();
					continue;
				}
				break result;

			// CR must be followed by LF; the case falls through to LF.
			case '\r': // CR
				next = stream.readByte();
				if (next != '\n') {
					// invalid eol sequence
					this.machine().setNext(new Holder(this.machine(), true));
					return;
				}

			case '\n': // LF
				eol = true;
				break result;
			}
		}

		// An empty prefix stops parsing, even if a value was read.
		if (this.prefix.length() <= 0) {
			// error
			this.machine().setNext(new Holder(this.machine(), true));
			return;
		}

		// The arguments are copied into a new list; this state does not change the array it was
		// given.
		List<String> args = new List<>(SystemArray.asGenericList(this.arguments));
		args.addItem(StringHelper.format("{0}{1}", new Object[]{this.prefix, sb}));

		if (eol) {
			// This check is always true here, since an empty prefix has already returned.
			if (this.prefix.length() > 0) {
				PathOperand cmd = machine().resolver.findCommand(this.name);
				if (cmd != null) {
					machine().resolver.readCommand(cmd, line.toString(), stream);
				}
			}

			// retrieve the next byte after the @PJL line is processed
			next = stream.readByte();
			this.machine().setNext(new NextCommandState(this.machine(), next));
		} else {
			// The collected arguments reach only the next state, and the eol branch does not use
			// them.
			this.machine().setNext(
					new PjlKeyValueState(this.machine(), this.name, line.toString(), args
							.toArray(new String[0])));
		}
	}
}
