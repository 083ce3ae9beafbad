/*
 * Keeps an ordered list of handlers plus dictionaries of named definitions and strings; runAll
 * executes handlers in the order added, each getting the same context and definitions.
 */
package com.belvovio.metadata.internal.codec.internal;

import java.util.ArrayList;

final class HandlerRegistry {
	private ArrayList<Handler> handlers = new ArrayList<Handler>();
	private StringDictionary<Definition> definitions = new StringDictionary<Definition>(false);
	private StringDictionary<String> strings = new StringDictionary<String>(false);
	
	final void addHandler(Handler handler) {
		ListUtil.add(handlers, handler);
	}
	
	/**
	 * The first definition registered under a name is kept; later ones with that name are ignored.
	 */
	final void registerIfAbsent(String name, Definition definition) {
		if (!definitions.containsKey(name)) {
			definitions.put(name, definition);
		}
	}
	
	/**
	 * Null or empty keys are never stored, and getString returns null for them.
	 */
	final void setString(String key, String value) {
		if (StringUtil.isNullOrEmpty(key)) {
			return;
		}
		strings.put(key, value);
	}
	
	final String getString(String key) {
		if (StringUtil.isNullOrEmpty(key)) {
			return null;
		}
		return strings.get(key);
	}
	
	final void runAll(Context context) throws Exception {
		for (int i = 0; i < handlers.size(); i++) {
			handlers.get(i).execute(context, definitions);
		}
	}
}
