package com.belvovio.metadata.internal.c.a.pd.internal.latexcommands;

import com.belvovio.metadata.internal.c.a.pd.internal.boxes.Box;
import com.belvovio.metadata.internal.c.a.pd.internal.environment.ParserEnvironment;
import com.belvovio.metadata.internal.c.a.pd.internal.parsing.Tokenizer;
import com.belvovio.metadata.internal.c.a.pd.internal.text.TextUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.text.TextUtils.Delimiters;

import java.util.Map;
import java.util.StringTokenizer;

public class UseFontHandler extends CommandHandler
{
	public UseFontHandler(Tokenizer parser,
			ParserEnvironment document)
	{
		super(parser, document);
	}

	@Override
	public Box convert(String token)
	{
		String trimmed = token.substring("\\usefont".length()).trim();
		// Splitting on brace characters yields the group contents, so "{a}{b}{c}{d}" gives a, b, c
		// and d. Text between groups, even a space, becomes an extra token and shifts the fields,
		// and fewer than four tokens makes nextElement throw.
		StringTokenizer st = new StringTokenizer(trimmed, "{}");

		String enc = ((String) st.nextElement()).trim();
		String fam = ((String) st.nextElement()).trim();
		String ser = ((String) st.nextElement()).trim();
		String shape = ((String) st.nextElement()).trim();

		document.setFontFamily(TextUtils.getFontFamily(fam, enc), true);

		// The bold and italic flags are combined with bitwise OR into one attribute value.
		int fa = TextUtils.getBoldFlag(ser)
				| TextUtils.getItalicFlag(shape);
		document.setFontAttributes(fa, true);

		// The output starts at the position indexOfNthDelimiter gives for the fourth brace group
		// of the trimmed text.
		int i = TextUtils.indexOfNthDelimiter(trimmed, Delimiters.BRACES, 4);
		String remain = trimmed.substring(i);
		remain = TextUtils.trimAtBlankLine(remain);
		setOutput(remain);
		return null;
	}

	@Override
	public final boolean matches(String token)
	{
		return token.startsWith("\\usefont");
	}

	@Override
	public void registerTokens(Map<String, CommandHandler> target)
	{
		target.put("\\usefont", this);
	}
}
