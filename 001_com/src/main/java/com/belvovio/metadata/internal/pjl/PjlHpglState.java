/*
 * Reads the rest of an @PJL line whose key ended at '=' in PjlKeyValueState, which passes the
 * combined key and the line text read so far. Bytes are appended up to CR LF or a lone LF. The key
 * is trimmed of spaces and tabs and looked up through the machine's resolver, and the whole line
 * is read into the matching command. An EnterLanguageCommand naming HPGL2 also queues a
 * LevelToken. The byte after the line decides whether EtxState or NextCommandState comes next.
 */
package com.belvovio.metadata.internal.pjl;

import com.belvovio.metadata.internal.arrays.StringHelper;
import com.belvovio.metadata.internal.vendor.drawing.cad.internal.commands.PathOperand;
import com.belvovio.metadata.internal.conversion2.TypeConverter;
import com.belvovio.metadata.internal.encoding.TextBuilder;
import com.belvovio.metadata.internal.c.a.cd.internal.graphicTokens.LevelToken;
import com.belvovio.metadata.internal.vendor.drawing.cad.internal.io.LayoutOptions;
import com.belvovio.metadata.internal.thirdparty.engine.pcl.internal.pjl.EnterLanguageCommand;
import com.belvovio.metadata.internal.vendor.drawing.cad.internal.parsing.DateValueFunction;

class PjlHpglState extends ParseState {
	private String name;
	private String text;

    PjlHpglState(DateValueFunction machine, String name, String text) {
        super(machine);
		this.name = name;
		this.text = text;
	}

	@Override
	public boolean isAccepting() {
		return false;
	}

	@Override
    public void parse(LayoutOptions stream) {
		TextBuilder line = new TextBuilder(this.text);
		int next = stream.readByte();
		boolean eol = false;
		while (next != -1) {
			// Each byte is appended before the end-of-line test. For CR LF the text therefore ends
			// in CR, and the LF is consumed but not added; a lone LF is added.
			line.appendChar((char) next);

			if (next == '\r') {
				next = stream.readByte();
				if (next != '\n') {
					// invalid eol sequence
					this.machine().setNext(new Holder(this.machine(), true));
					return;
				}
				eol = true;
				break;
			}

			if (next == '\n') {
				eol = true;
				break;
			}
			next = stream.readByte();
		}

		if (eol) {
			char[] sp = new char[] { ' ', '\t' };
			PathOperand cmd = machine().resolver.findCommand(StringHelper.trim(this.name, sp));
			if (cmd != null) {
				machine().resolver.readCommand(cmd, line.toString(), stream);

				EnterLanguageCommand proc = TypeConverter.cast(cmd, EnterLanguageCommand.class);
				if (proc != null) {
					if ("HPGL2".equals(proc.getLanguage())) {
						// add a level token for HP-GL/2
						LevelToken lvlTkn = new LevelToken();
						lvlTkn.parse("%1B");
						this.machine().addCommand(lvlTkn);
					}
				}
			}

			// retrieve the next byte after the @PJL line is processed
			next = stream.readByte();
			switch (next) {
			// ETX
			case 3:
				// The byte after ETX is read here and handed to EtxState as its count.
				int count = stream.readByte();
				this.machine().setNext(new EtxState(this.machine(), count));
				break;

			default:
				this.machine().setNext(new NextCommandState(this.machine(), next));
				break;
			}
		} else {
			this.machine().setNext(new Holder(this.machine(), true));
		}
	}
}
