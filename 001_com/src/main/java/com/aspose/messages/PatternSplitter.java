package com.aspose.messages;

import com.aspose.tasks.private_.convert.Handler;
import com.aspose.tasks.private_.convert.StringFormatter;

/**
 Splits input text into runs with a RunSplitter. Runs flagged as code by the splitter
 go to the text handler as they are; other runs are scanned for pattern matches, the text
 between matches goes to the text handler and the matches to the match handler.
 With non-zero options, matches of another kind are passed on as text.
*/
class PatternSplitter {
	abstract static class TextHandler extends Handler {
		public abstract void accept(String p0);
	}

	abstract static class MatchHandler extends Handler {
		public abstract boolean handle(Match p0);
	}

	private final int options;
	private final TextHandler onText;
	private final MatchHandler onMatch;

	// Do all patterns
	PatternSplitter(TextHandler onText, MatchHandler onMatch) {
		this(0, onText, onMatch);
	}

	// Filter patterns by match kind
	PatternSplitter(int options, TextHandler onText, MatchHandler onMatch) {
		this.options = options;
		this.onText = onText;
		this.onMatch = onMatch;
	}

	final void tokenize(String text) {
		final com.aspose.tasks.private_.ms.System.Text.TextBuilder buffer = new com.aspose.tasks.private_.ms.System.Text.TextBuilder();
		final boolean[] isCodeBuffer = { false };

		RunSplitter runSplitter = new RunSplitter(new RunSplitterCallbacks.Listener() {
			@Override
			public boolean onChar(char c, boolean isInCode) {
				if (isInCode == isCodeBuffer[0]) {
					buffer.appendChar(c);
					return true;
				}

				if (buffer.getLength() > 0) {
					if (!flush(isCodeBuffer[0], buffer)) {
						return false;
					}

					buffer.setLength(0);
				}

				isCodeBuffer[0] = isInCode;
				buffer.appendChar(c);
				return true;
			}
		});

		runSplitter.split(text);

		if (buffer.getLength() > 0) {
			flush(isCodeBuffer[0], buffer);
		}
	}

	// flush returns false if the match handler returns false.
	private boolean flush(boolean isCode, com.aspose.tasks.private_.ms.System.Text.TextBuilder buffer) {
		if (isCode) {
			// Code runs are emitted directly as text, without pattern lookup.
			onText.accept(buffer.toString());
		} else {
			if (!scan(buffer.toString())) {
				return false;
			}
		}

		return true;
	}

	private boolean scan(String text) {
		int pos = 0;

		while (true) {
			int[] refPos = { pos };
			Match m = Patterns.getDefault().find(text, refPos);
			int nextPos = refPos[0];

			int prefix = nextPos - pos;

			if (prefix > 0) {
				onText.accept(StringFormatter.substring(text, pos, prefix));
			}

			if (m == null) {
				break;
			}

			if (options == 0 || m.getKind() == options) {
				if (!onMatch.handle(m)) {
					return false;
				}
			} else {
				onText.accept(StringFormatter.substring(text, nextPos, m.getText().length()));
			}

			pos = nextPos + m.getText().length();
		}

		return true;
	}
}
