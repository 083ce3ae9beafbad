package com.belvovio.metadata.internal.pjl;

import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.vendor.drawing.cad.internal.commands.PathOperand;
import com.belvovio.metadata.internal.encoding.TextBuilder;
import com.belvovio.metadata.internal.vendor.drawing.cad.internal.io.LayoutOptions;
import com.belvovio.metadata.internal.vendor.drawing.cad.internal.parsing.DateValueFunction;

/**
 * Reads one token of a PJL line; ':' starts a variable, a leading '"' starts a quoted string, '='
 * starts a value.
 */
class PjlKeyValueState extends ParseState {
	private String name;
	private String text;
	private String[] arguments;

	/**
	 * @param machine
	 *        deterministic finite state machine class instance.
	 * @param name
	 *        name of the parent {@link PjlLineState} to which this PJL line
	 *        belongs.
	 * @param text
	 *        line text read so far.
	 * @param args
	 *        list of arguments read so far.
	 */
	PjlKeyValueState(DateValueFunction machine, String name, String text, String[] args) {
		super(machine);
		this.name = name;
		this.text = text;
		this.arguments = args;
	}

	@Override
	public boolean isAccepting() {
		return false;
	}

	@Override
    public void parse(LayoutOptions stream) {
		TextBuilder sb = new TextBuilder();
		TextBuilder line = new TextBuilder(this.text);

		int next = stream.readByte();
		boolean eol = false; // end-of-line
		result:
		while (next != -1) {
			line.appendChar((char) next);

			switch (next) {
			// "name:" needs a non-empty name; the colon is kept in the prefix.
			case ':': // colon
				if (sb.length() > 0) {
					sb.appendChar((char) next);
					this.machine().setNext(new PjlVariableState(this.machine(), this.name, sb.toString(), line.toString(), this.arguments));
				} else {
					this.machine().setNext(new Holder(this.machine(), true));
				}
				return;

			case '"': // double quote
				// A quote is accepted only at the start of a token.
				if (sb.length() <= 0) {
					sb.appendChar((char) next);
					this.machine().setNext(new QuotedStringState(this.machine(), this.name, line.toString()));
				} else {
					this.machine().setNext(new Holder(this.machine(), true));
				}
				return;

			default:
				sb.appendChar((char) next);
				next = stream.readByte();
				break;

			case '=': // equal sign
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

		char[] sp = new char[] { ' ', '\t' };
		// The lookup key is the parent name and this token, each trimmed, joined by one space, for
		// example "SET" and "RESOLUTION" give "SET RESOLUTION".
		String key = StringHelper.format("{0} {1}", new Object[]{StringHelper.trim(this.name, sp), StringHelper.trim(sb.toString(), sp)});

		if (eol) {
			PathOperand cmd = this.machine().resolver.findCommand(key);
			if (cmd != null) {
				machine().resolver.readCommand(cmd, line.toString(), stream);
			}

			// retrieve the next byte after the @PJL line is processed
			next = stream.readByte();
			this.machine().setNext(new NextCommandState(this.machine(), next));
		} else {
			// After '=' the rest of the line is read by PjlHpglState under this key.
			this.machine().setNext(new PjlHpglState(this.machine(), key, line.toString()));
		}
	}
}
