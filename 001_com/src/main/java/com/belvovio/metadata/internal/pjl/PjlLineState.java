package com.belvovio.metadata.internal.pjl;

import com.belvovio.metadata.internal.vendor.drawing.cad.internal.commands.PathOperand;
import com.belvovio.metadata.internal.encoding.TextBuilder;
import com.belvovio.metadata.internal.vendor.drawing.cad.internal.io.LayoutOptions;
import com.belvovio.metadata.internal.vendor.drawing.cad.internal.parsing.DateValueFunction;

class PjlLineState extends ParseState {
	private int startChar;

	/**
	 * @param machine
	 *        state machine instance.
	 * @param b
	 *        character code that has already been read from the
	 *        {@link LayoutOptions} context.
	 */
	PjlLineState(DateValueFunction machine, int b) {
		super(machine);
		this.startChar = b;
	}

    @Override
    public boolean isAccepting() {
		return false;
	}

    @Override
    public void parse(LayoutOptions stream) {
		TextBuilder command = new TextBuilder();
		// The line is rebuilt starting with "@PJL", so readCommand receives the whole line.
		TextBuilder line = new TextBuilder("@PJL");

		int next = this.startChar;
		boolean eol = false; // end-of-line
		result:
		while (next != -1) {
			line.appendChar((char) next);

			switch (next) {
			default:
				command.appendChar((char) next);
				next = stream.readByte();
				break;

				case ' ': // space
				case '\t': // tab
					if (command.length() <= 0) {
						// skip leading whitespace
						next = stream.readByte();
						continue;
					}
					break result;

				// CR must be followed by LF; the case falls through on purpose to set eol.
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

		if (eol) {
			if (command.length() > 0) {
				PathOperand cmd = machine().resolver.findCommand(command.toString());
				if (cmd != null) {
					machine().resolver.readCommand(cmd, line.toString(), stream);
				}
			}

			// retrieve the next byte after the @PJL line is processed
			next = stream.readByte();
			// Whitespace with a word already read goes on to key/value parsing with an empty
			// argument list.
			this.machine().setNext(new NextCommandState(this.machine(), next));
		} else if (command.length() > 0) {
			this.machine().setNext(new PjlKeyValueState(this.machine(), command.toString(), line.toString(), new String[] { }));
		} else {
			// invalid line
			this.machine().setNext(new Holder(this.machine(), true));
		}
	}
}
