/*
 * Implements the script runtime's string methods. Each instance carries one method name, and call
 * picks the matching method; that method reads the receiver through thisObject.toString() and
 * wraps its result with the realm's string, number or array constructors. Regular-expression
 * replacement runs through MatchEvaluator callbacks that can only reach static fields. So replace
 * stores the regex object, realm, input text and replacer or replacement string there, and each
 * callback stores them again under the class lock before calling replaceWithCallback or
 * replaceWithValue. expandReplacement likewise publishes its arguments to static fields that
 * replaceToken reads while the token regex runs.
 */
package com.belvovio.metadata.internal.javascript.strings;

import java.util.Iterator;

import com.belvovio.metadata.internal.core.engine.runtime.Collections.Generic.Collection2;
import com.belvovio.metadata.internal.core.engine.runtime.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.core.engine.runtime.internal.lang.TripleTokenEnumerator;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.core.engine.runtime.internal.regex.GroupCollection;
import com.belvovio.metadata.internal.core.engine.runtime.internal.regex.Match;
import com.belvovio.metadata.internal.core.engine.runtime.internal.regex.MatchEvaluator;
import com.belvovio.metadata.internal.core.engine.runtime.internal.regex.Regex;
import com.belvovio.metadata.internal.c.a.s.internal.buffers.ByteStringBuilder;
import com.belvovio.metadata.internal.core.engine.runtime.ms.System.Disposable;
import com.belvovio.metadata.internal.core.engine.runtime.ms.System.DoubleChecks;
import com.belvovio.metadata.internal.core.engine.runtime.ms.System.IntegerFormatter;
import com.belvovio.metadata.internal.core.engine.runtime.ms.System.MathHelper;
import com.belvovio.metadata.internal.core.engine.runtime.ms.System.StringHelper;
import com.belvovio.metadata.internal.core.engine.runtime.ms.System.ValueConverter;

public class StringPrototypeFunction extends ScriptFunction {
	/**
	 * Source of the array, string, number and regexp constructors and of the interpreter used for
	 * replacer calls.
	 */
	private Realm realm;

	public StringPrototypeFunction(Realm realm, String functionName, ScriptObject prototype) {
		super(prototype);
		// functionName is inherited; call compares it against each method name to decide what this
		// instance does.
		this.functionName = functionName;
		this.realm = realm;
	}

	public final ScriptValue split(ThisObject thisObject, ScriptValue args[]) {
		ScriptObject result = this.realm.getArrayConstructor().newInstance();
		String text = thisObject.toString();
		// With no separator, or an undefined one, the result is a one-element array holding the
		// whole text.
		if (args.length == 0 || args[0] == UndefinedValue.INSTANCE) {
			result.setProperty("0", this.realm.getStringConstructor().fromString(text));
			return result;
		}
		ScriptValue separator = args[0];
		int limit = Integer.MAX_VALUE;
		if (args.length > 1)
			limit = ValueConverter.toInt(Double.valueOf(args[1].toNumber()));
		String parts[];
		// A separator whose class name is RegExp is cast to Band and split with its regex;
		// anything else is split on its string form. Splitting "a,b" on "," stores "a" under
		// property "0" and "b" under "1".
		if ("RegExp".equals(separator.getClassName())) {
			parts = ((Band) args[0]).getRegex().split(text, limit);
		} else {
			parts = StringHelper.split(text, new String[]{separator.toString()}, limit, 0);
		}
		for (int i = 0; i < parts.length; i++)
			result.setProperty(IntegerFormatter.format(i), this.realm.getStringConstructor().fromString(parts[i]));
		return result;
	}

	// State read by the match evaluators; set right before each replacement.
	private static String matchedText;
	private static String prefixText;
	private static String suffixText;
	private static String replacementPattern;
	private static GroupCollection captureGroups;
	/**
	 * The four fixed tokens map to branches 0 to 3 of replaceToken; any other token, such as $1,
	 * reaches the default branch.
	 */
	private static final TripleTokenEnumerator replacementTokens = new TripleTokenEnumerator("$$", "$&", "$`", "$'");

	private static String replaceToken(Match token) {
		// Resolves one token against the static fields set by expandReplacement, so it is only
		// meaningful while that method holds the class lock.
		switch (replacementTokens.indexOf(token.getValue())) {
		case 0:
			return "$";
		case 1:
			return matchedText;
		case 2:
			return prefixText;
		case 3:
			return suffixText;
		default:
			// The digits after $ pick a group: with groups present, "$2" gives group 2's value;
			// "$0", or any $n when groups are null, is returned unchanged.
			int groupNumber = IntegerFormatter.parse(StringHelper.substring(token.getValue(), 1));
			return groupNumber == 0 || captureGroups == null
					? token.getValue()
					: captureGroups.get(groupNumber).getValue();
		}
	}

	// Expands $$, $&, $`, $' and $n in the replacement pattern.
	private static synchronized String expandReplacement(String matched, String prefix, String suffix, String pattern, GroupCollection groups) {
		// A pattern without $ is returned as is and leaves the static fields untouched. The method
		// holds the class monitor, the same one the replace callbacks take; monitors are
		// reentrant, so replaceWithValue can call it from inside such a callback.
		if (StringHelper.indexOf(pattern, "$") != -1) {
			matchedText = matched;
			prefixText = prefix;
			suffixText = suffix;
			replacementPattern = pattern;
			captureGroups = groups;
			// The alternation matches $$, $&, $`, $' or $ followed by one or two digits, each
			// replaced via replaceToken. With matched "x", the pattern "[$&]$$" becomes "[x]$".
			return new Regex("\\$\\$|\\$&|\\$`|\\$'|\\$\\d{1,2}", 0).replace(pattern,
					new MatchEvaluator() {
						@Override
						public String getDelegateId() {
							return "Aspose.JavaScript.StringFunction.matchEvaluator1(System.Text.RegularExpressions.Match)";
						}

						@Override
						public String evaluate(Match match) {
							return replaceToken(match);
						}
					});
		} else
			return pattern;
	}

	/**
	 * Context for the static match callbacks below; replace writes these before each regex
	 * replacement and again inside each callback.
	 */
	private static Band regExpObject;
	private static Realm callbackRealm;
	private static String inputString;
	private static ScriptFunction replacerFunction;
	private static String replaceValue;

	// Calls the replacer function with the match, its groups, its index and the input string.
	private static String replaceWithCallback(Match match) {
		Collection2[] arguments = { new ItemList() };
		// For a non-global regex, lastIndex is set to one past the match start before the replacer
		// runs.
		if (!regExpObject.isGlobal())
			regExpObject.setProperty("lastIndex",
					callbackRealm.getNumberConstructor().fromNumber(match.getIndex() + 1));
		// Arguments follow the order matched text, each capture group (undefined if that group did
		// not take part), match index, input string. For /(a)(b)?/ matching "a" at index 1 in
		// "xa", they are "a", "a", undefined, 1, "xa".
		arguments[0].addItem(
				callbackRealm.getStringConstructor().fromString(match.getValue()));
		for (int i = 1; i < match.getGroups().getCount(); ++i)
			if (match.getGroups().get(i).isSuccess())
				arguments[0].addItem(callbackRealm.getStringConstructor().fromString(match
						.getGroups().get(i).getValue()));
			else
				arguments[0].addItem(UndefinedValue.INSTANCE);
		arguments[0].addItem(callbackRealm.getNumberConstructor().fromNumber(match.getIndex()));
		arguments[0].addItem(
				callbackRealm.getStringConstructor().fromString(inputString));
		// The collected items are copied into a plain array for invoke, disposing the iterator
		// when it is Disposable.
		ScriptValue[] callArguments = new ScriptValue[arguments[0].size()];
		int counter = 0;
		Iterator iterator = arguments[0].getIterator();
		try {
			while (iterator.hasNext()) {
				ScriptValue argument = (ScriptValue) iterator.next();
				callArguments[counter++] = argument;
			}
		} finally {
			if (TypeConverter.isInstance(iterator, Disposable.class))
				((Disposable) iterator).dispose();
		}
		// The realm is captured before invoke because the replacer may itself run a replace on the
		// same thread, which rewrites callbackRealm while the lock is re-entered.
		Realm resultRealm = callbackRealm;
		callbackRealm.getInterpreter().invoke(replacerFunction, null, callArguments);
		// The replacer's return value, taken from the interpreter after invoke, becomes the
		// replacement text via toString.
		return resultRealm
				.getInterpreter().getReturnValue().toString();
	}

	private static String replaceWithValue(Match match) {
		if (!regExpObject.isGlobal())
			regExpObject.setProperty("lastIndex",
					callbackRealm.getNumberConstructor().fromNumber(match.getIndex() + 1));
		// The suffix starts right after the match, so a match ending at the very end of "abc"
		// (index 1, length 2) gives a suffix of "".
		String suffix = StringHelper.substring(inputString,
				match.getIndex() + match.getLength());
		// The prefix is the input before the match. For input "abc", match "b" at index 1 and
		// replacement "[$`|$']", this returns "[a|c]", giving "a[a|c]c" overall.
		return expandReplacement(match.getValue(), StringHelper.substring(inputString, 0,
				match.getIndex()), suffix, replaceValue, match.getGroups());
	}

	public final ScriptValue replace(ThisObject thisObject, ScriptValue args[]) {
		// With no arguments the receiver's text comes back unchanged.
		if (args.length == 0)
			return realm.getStringConstructor().fromString(thisObject.toString());
		ScriptValue pattern = args[0];
		ScriptValue replacement = UndefinedValue.INSTANCE;
		if (args.length > 1)
			replacement = args[1];
		final String text = thisObject.toString();
		// replacer is null unless the second argument casts to ScriptFunction; then its string
		// form is used as the replacement pattern.
		final ScriptFunction replacer = TypeConverter.castTo(replacement, ScriptFunction.class);
		if ("RegExp".equals(pattern.getClassName())) {
			// A global regex replaces every match, otherwise only the first.
			int count = ((Band) args[0]).isGlobal()
					? Integer.MAX_VALUE
					: 1;
			final Band regExp = (Band) args[0];
			// The scan always starts at index 0, whatever lastIndex holds.
			int startAt = 0;
			// lastIndex is reset only for a global regex; a non-global one has it set per match by
			// the callbacks.
			if (regExp.isGlobal())
				regExp.setProperty("lastIndex", realm.getNumberConstructor().fromNumber(0.0));
			String replaced;
			if (replacer != null) {
				// These fields are set before the scan and set again in the callback under the
				// class lock, because another replace may have overwritten them between matches.
				regExpObject = regExp;
				callbackRealm = realm;
				inputString = text;
				replacerFunction = replacer;
				replaced = (((Band) args[0]).getRegex()).replace(text,
						new MatchEvaluator() {
							@Override
							public String getDelegateId() {
								return "Aspose.JavaScript.StringFunction.matchEvaluator2(System.Text.RegularExpressions.Match)";
							}

							@Override
							public String evaluate(Match match) {
								synchronized (StringPrototypeFunction.class) {
									regExpObject = regExp;
									callbackRealm = realm;
									inputString = text;
									replacerFunction = replacer;
									return replaceWithCallback(match);
								}
							}
						}, count, startAt);
				return realm.getStringConstructor().fromString(replaced);
			}
			// Without a replacer the second argument's string form is the pattern that
			// replaceWithValue expands for each match.
			final String value = replacement.toString();
			replaceValue = value;
			regExpObject = regExp;
			callbackRealm = realm;
			inputString = text;
			replaced = ((Band) args[0]).getRegex().replace(thisObject.toString(),
					new MatchEvaluator() {
						@Override
						public String getDelegateId() {
							return "Aspose.JavaScript.StringFunction.matchEvaluator3(System.Text.RegularExpressions.Match)";
						}

						@Override
						public String evaluate(Match match) {
							synchronized (StringPrototypeFunction.class) {
								replaceValue = value;
								regExpObject = regExp;
								callbackRealm = realm;
								inputString = text;
								return replaceWithValue(match);
							}
						}
					}, count, startAt);
			return realm.getStringConstructor().fromString(replaced);
		}
		// A non-RegExp pattern is searched as its string form and only its first occurrence is
		// replaced: "aXbX" with "X" and "-" gives "a-bX".
		String search = pattern.toString();
		int position = StringHelper.indexOf(text, search);
		if (position != -1) {
			String expanded;
			if (replacer != null) {
				// The replacer receives the search string, its position and the whole text, with
				// no capture groups.
				Collection2[] arguments = { new ItemList() };
				arguments[0].addItem(
						realm.getStringConstructor().fromString(search));
				arguments[0].addItem(realm.getNumberConstructor().fromNumber(position));
				arguments[0].addItem(realm.getStringConstructor().fromString(text));
				ScriptValue[] callArguments = new ScriptValue[arguments[0].size()];
				int counter = 0;
				Iterator iterator = arguments[0].getIterator();
				try {
					while (iterator.hasNext()) {
						ScriptValue argument = (ScriptValue) iterator.next();
						callArguments[counter++] = argument;
					}
				} finally {
					if (TypeConverter.isInstance(iterator, Disposable.class))
						((Disposable) iterator).dispose();
				}
				realm.getInterpreter().invoke(replacer, null, callArguments);
				// The value read after the call is spliced between the text before and after the
				// first occurrence.
				ScriptValue result = realm.getInterpreter().getLastValue();
				return realm.getStringConstructor()
						.fromString(StringHelper.concat(StringHelper.substring(text, 0, position),
								result.toString(), StringHelper.substring(text,
										position
												+ search.length())));
			}
			String prefix = StringHelper.substring(text, 0, position);
			String suffix = StringHelper.substring(text, position + search.length());
			// Null groups are passed here; a "$n" token in the replacement is then left as
			// written.
			expanded = expandReplacement(search, prefix, suffix, replacement.toString(),
					null);
			return realm.getStringConstructor().fromString(StringHelper.concat(prefix, expanded, suffix));
		}
		// When the search string does not occur, the text is returned unchanged.
		return realm.getStringConstructor().fromString(text);
	}

	/**
	 * Serves both toString and toLocaleString in call.
	 */
	public final ScriptValue toStringValue(ThisObject thisObject, ScriptValue args[]) {
		return realm.getStringConstructor().fromString(thisObject.toString());
	}

	public final ScriptValue match(ThisObject thisObject, ScriptValue args[]) {
		// A String argument is compiled into a new regex with all three flags false; any other
		// argument is cast to Band. Reads args[0], so at least one argument is required.
		Band regExp = ("String".equals(args[0].getClassName()))
				? realm.getRegExpConstructor().create(args[0].toString(),
						false, false, false)
				: (Band) args[0];
		// The exec result is copied element by element, reading each index as a number key, into a
		// new array.
		ArrayObject matches = (ArrayObject) (realm.getRegExpConstructor()).exec(regExp,
				new ScriptValue[] { thisObject });
		ScriptValue[] items = new ScriptValue[matches.getLength()];
		for (int i = 0; i < matches.getLength(); ++i)
			items[i] = matches.get(realm.getNumberConstructor().fromNumber(i));
		return realm.getArrayConstructor().construct(items);
	}

	public final ScriptValue localeCompare(ThisObject thisObject, ScriptValue args[]) {
		// Requires one argument; the receiver and the argument are compared by their string forms.
		return realm.getNumberConstructor().fromNumber(StringHelper.compare(thisObject
				.toString(), args[0].toString()));
	}

	public final ScriptValue substring(ThisObject thisObject, ScriptValue args[]) {
		String text = thisObject.toString();
		int start = 0;
		int end = text.length();
		// NaN arguments keep the defaults 0 and length, and an undefined second argument keeps
		// length. "hello" with 3 and 1 clamps to 3 and 1, swaps to 1 and 3, and gives "el".
		if (args.length > 0 && !DoubleChecks
				.isNaN(args[0].toNumber()))
			start = ValueConverter.toInt(args[0].toNumber());
		if (args.length > 1 && args[1] != UndefinedValue.INSTANCE
				&& !DoubleChecks.isNaN(args[1].toNumber()))
			end = ValueConverter.toInt(args[1].toNumber());
		// start and end are clamped to [0, length]; on "abc" a start of 10
		// becomes 3.
		start = MathHelper.min(MathHelper.max(start, 0),
				text.length());
		end = MathHelper.min(MathHelper.max(end, 0),
				text.length());
		// StringHelper.substring takes (start, count), so end - start is the length; if end <
		// start after clamping, the two are swapped.
		if (end < start) {
			int swap = start;
			start = end;
			end = swap;
		}
		String result = StringHelper.substring(text, start,
				end - start);
		return realm.getStringConstructor().fromString(result);
	}

	public final ScriptValue substr(ThisObject thisObject, ScriptValue args[]) {
		String text = thisObject.toString();
		int start = 0;
		int end = text.length();
		if (args.length > 0 && !DoubleChecks
				.isNaN(args[0].toNumber()))
			start = ValueConverter.toInt(args[0].toNumber());
		// start is clamped to [0, length - 1], or to 0 for an empty string. For "abc" with 1 and
		// 5, the length becomes min(5, 3) = 3, end 4 clamps to 3, and the result is "bc".
		start = MathHelper.min(MathHelper.max(start, 0),
				MathHelper.max(0, text.length() - 1));
		// The second argument is a length counted from the clamped start.
		if (args.length > 1 && args[1] != UndefinedValue.INSTANCE
				&& !DoubleChecks.isNaN(args[1].toNumber()))
			end = start + MathHelper.min(MathHelper.max(ValueConverter.toInt(args[1].toNumber()), 0),
					text.length());
		end = MathHelper.min(MathHelper.max(end, 0),
				text.length());
		String result = StringHelper.substring(text, start,
				end - start);
		return realm.getStringConstructor().fromString(result);
	}

	public final ScriptValue search(ThisObject thisObject, ScriptValue args[]) {
		// A String argument is replaced in args itself by a regex with all flags false; the index
		// of the first match, or -1, is returned.
		if ("String".equals(args[0].getClassName()))
			args[0] = realm.getRegExpConstructor().create(args[0].toString(),
					false, false, false);
		Match found = ((Band) args[0]).getRegex().match(thisObject.toString());
		if (found != null && found.isSuccess())
			return realm.getNumberConstructor().fromNumber(found.getIndex());
		return realm.getNumberConstructor().fromNumber(-1.0);
	}

	public final ScriptValue valueOf(StringWrapper wrapper, ScriptValue args[]) {
		// call passes the receiver cast to StringWrapper; its string form is returned.
		return realm.getStringConstructor().fromString(wrapper.toString());
	}

	public final ScriptValue concat(ThisObject thisObject, ScriptValue args[]) {
		// The receiver's text followed by each argument's string form in order; with no arguments
		// this is a copy of the receiver.
		ByteStringBuilder builder = new ByteStringBuilder();
		builder.append(thisObject.toString());
		for (int i = 0; i < args.length; ++i)
			builder.append(args[i].toString());
		return realm.getStringConstructor().fromString(builder.toString());
	}

	public final ScriptValue charAt(ThisObject thisObject, ScriptValue args[]) {
		// This is a substring from the index to index + 1, so the clamping in substring applies;
		// a too-large index returns an empty string.
		return substring(thisObject,
				new ScriptValue[] { args[0], realm.getNumberConstructor().fromNumber(args[0].toNumber() + 1.0) });
	}

	public final ScriptValue charCodeAt(ThisObject thisObject, ScriptValue args[]) {
		String text = thisObject.toString();
		// The index goes through toInt32; an empty text or an index outside [0, length - 1] yields
		// the realm's NaN, so index 2 on "AB" gives NaN.
		int index = TypeConverter.toInt32(args[0].toNumber(), 14);
		if (StringHelper.isNullOrEmpty(text)
				|| index < 0
				|| index > text.length() - 1)
			return realm.getNaN();
		return realm.getNumberConstructor().fromNumber(ValueConverter
				.toCharCode(Character.valueOf(text.charAt(index))));
	}

	public final ScriptValue lastIndexOf(ThisObject thisObject, ScriptValue args[]) {
		String text = thisObject.toString();
		String search = args[0].toString();
		int end = text.length();
		if (args.length > 1)
			end = TypeConverter.toInt32(Double.valueOf(args[1].toNumber()), 14);
		// The text is cut to end + search.length, but never past length, so a match must start at
		// or before end. "abcabc" with "bc" and 3: min(3, 4) + 2 = 5, the prefix "abcab", last
		// occurrence 1.
		return realm.getNumberConstructor().fromNumber(StringHelper.lastIndexOf(StringHelper.substring(text, 0,
				MathHelper.min(end, text.length() - search.length()) + search.length()), search));
	}

	public final ScriptValue indexOf(ThisObject thisObject, ScriptValue args[]) {
		String text = thisObject.toString();
		String search = args[0].toString();
		int start = 0;
		if (args.length > 1)
			start = TypeConverter.toInt32(Double.valueOf(args[1].toNumber()), 14);
		// An empty search returns min(length, start) when a start is given and 0 otherwise; a
		// start at or past the length returns -1. "abab" with "b" and 2 gives 3.
		if (StringHelper.isNullOrEmpty(search)) {
			if (args.length > 1)
				return realm.getNumberConstructor().fromNumber(MathHelper.min(text.length(), start));
			else
				return realm.getNumberConstructor().fromNumber(0.0);
		} else if (start >= text.length()) {
			return realm.getNumberConstructor().fromNumber(-1.0);
		}
		return realm.getNumberConstructor().fromNumber(StringHelper.indexOf(text, search, start));
	}

	/**
	 * This and the next three methods map the text through StringHelper's plain or locale-aware
	 * case conversions.
	 */
	public final ScriptValue toLowerCase(ThisObject thisObject, ScriptValue args[]) {
		return realm.getStringConstructor().fromString(StringHelper.toLower(thisObject.toString()));
	}

	public final ScriptValue toLocaleLowerCase(ThisObject thisObject, ScriptValue args[]) {
		return realm.getStringConstructor().fromString(StringHelper.toLowerLocale(thisObject.toString()));
	}

	public final ScriptValue toUpperCase(ThisObject thisObject, ScriptValue args[]) {
		return realm.getStringConstructor().fromString(StringHelper.toUpper(thisObject.toString()));
	}

	public final ScriptValue toLocaleUpperCase(ThisObject thisObject, ScriptValue args[]) {
		String text = thisObject.toString();
		return realm.getStringConstructor().fromString(StringHelper.toUpperLocale(text));
	}

	/**
	 * Reached from call under the name get_length, with no arguments.
	 */
	public final ScriptValue getLength(ThisObject thisObject) {
		String text = thisObject.toString();
		return realm.getNumberConstructor().fromNumber(text.length());
	}

	public final ScriptValue slice(ThisObject thisObject, ScriptValue args[]) {
		String text = thisObject.toString();
		// Negative start or end count back from the length. "hello" with -3 and -1 becomes 2 and
		// 4, giving "ll"; an end below start is raised to start, giving an empty string.
		int start = TypeConverter.toInt32(args[0].toNumber(), 14);
		int end = text.length();
		if (args.length > 1) {
			end = TypeConverter.toInt32(args[1].toNumber(), 14);
			if (end < 0)
				end = text.length() + end;
		}
		if (start < 0)
			start = text.length() + start;
		start = MathHelper.min(MathHelper.max(start, 0), text.length());
		end = MathHelper.min(MathHelper.max(end, start), text.length());
		return realm.getStringConstructor().fromString(StringHelper.substring(text, start, end - start));
	}

	public final ScriptValue fromCharCode(ThisObject thisObject, ScriptValue args[]) {
		// thisObject is ignored; each argument is converted number to long to char and appended,
		// and no arguments give an empty string.
		String result = StringHelper.EMPTY;
		for (ScriptValue code : args)
			result = StringHelper.append(result,
					ValueConverter.toChar(Long.valueOf(ValueConverter.toLong(Double.valueOf(code.toNumber())))));
		return realm.getStringConstructor().fromString(result);
	}

	/**
	 * Dispatches on functionName by string comparison; an unknown name throws ScriptException. The
	 * result is stored on the frame as well as returned.
	 */
	@Override
	public ScriptValue call(CallFrame frame, ThisObject thisObject, ScriptValue args[]) {
		ScriptValue result;
		if ("get_length".equals(this.functionName)) {
			result = this.getLength(thisObject);
		} else if ("split".equals(this.functionName)) {
			result = this.split(thisObject, args);
		} else if ("replace".equals(this.functionName)) {
			result = this.replace(thisObject, args);
		} else if ("toString".equals(this.functionName)) {
			result = this.toStringValue(thisObject, args);
		} else if ("toLocaleString".equals(this.functionName)) {
			result = this.toStringValue(thisObject, args);
		} else if ("match".equals(this.functionName)) {
			result = this.match(thisObject, args);
		} else if ("localeCompare".equals(this.functionName)) {
			result = this.localeCompare(thisObject, args);
		} else if ("substring".equals(this.functionName)) {
			result = this.substring(thisObject, args);
		} else if ("substr".equals(this.functionName)) {
			result = this.substr(thisObject, args);
		} else if ("search".equals(this.functionName)) {
			result = this.search(thisObject, args);
		} else if ("valueOf".equals(this.functionName)) {
			result = this.valueOf(TypeConverter
					.castTo(thisObject, StringWrapper.class), args);
		} else if ("concat".equals(this.functionName)) {
			result = this.concat(thisObject, args);
		} else if ("charAt".equals(this.functionName)) {
			result = this.charAt(thisObject, args);
		} else if ("charCodeAt".equals(this.functionName)) {
			result = this.charCodeAt(thisObject, args);
		} else if ("lastIndexOf".equals(this.functionName)) {
			result = this.lastIndexOf(thisObject, args);
		} else if ("indexOf".equals(this.functionName)) {
			result = this.indexOf(thisObject, args);
		} else if ("toLowerCase".equals(this.functionName)) {
			result = this.toLowerCase(thisObject, args);
		} else if ("toLocaleLowerCase".equals(this.functionName)) {
			result = this.toLocaleLowerCase(thisObject, args);
		} else if ("toUpperCase".equals(this.functionName)) {
			result = this.toUpperCase(thisObject, args);
		} else if ("toLocaleUpperCase".equals(this.functionName)) {
			result = this.toLocaleUpperCase(thisObject, args);
		} else if ("slice".equals(this.functionName)) {
			result = this.slice(thisObject, args);
		} else {
			if (!"fromCharCode".equals(this.functionName))
				throw new ScriptException("unknown error function");
			result = this.fromCharCode(thisObject, args);
		}
		frame.setResult(result);
		return result;
	}

	@Override
	public String toString() {
		// Formats as "function " followed by getName().
		return StringHelper.format("function {0}", getName());
	}
}
