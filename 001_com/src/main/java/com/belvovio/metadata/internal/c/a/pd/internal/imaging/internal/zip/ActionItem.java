/*
 * Builds ActionItem nodes through static factories, each of which passes a fixed option code to
 * ObjectNodeBase: 3 simple, 4 sized, 5 with a parameter and size, 6 special, 7 ranged. Each
 * factory then sets only the integer value, argument or range bounds that its kind uses.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.zip;

public class ActionItem extends ObjectNodeBase {
	ActionItem() {
	}

	private ActionItem(String name, int optionData) {
		super(name, optionData);
	}

	static ActionItem createSized(String number, int sized) {
		ActionItem actionItem = new ActionItem(number, 4);
		actionItem.setIntValue(sized);
		return actionItem;
	}

	static ActionItem createWithParam(String uri, NodeArgument opArgument, int sized) {
		ActionItem actionItem = new ActionItem(uri, 5);
		actionItem.setIntValue(sized);
		actionItem.setArgument(opArgument);
		return actionItem;
	}

	static ActionItem createSimple(String number) {
		return new ActionItem(number, 3);
	}

	static ActionItem createRanged(String uri, NodeArgument opArgument, long number, long number1) {
		ActionItem actionItem = new ActionItem(uri, 7);
		actionItem.setArgument(opArgument);
		actionItem.setRangeStart(number);
		actionItem.setRangeEnd(number1);
		return actionItem;
	}

	static ActionItem createSpecial(String number) {
		return new ActionItem(number, 6);
	}
}
