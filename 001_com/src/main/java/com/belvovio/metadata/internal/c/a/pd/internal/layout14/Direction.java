package com.belvovio.metadata.internal.c.a.pd.internal.layout14;

import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.IntFormatter;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;

/**
 * Type of writing direction.
 */
public class Direction extends SimpleList {
	/**
	 * Codes and ids are matched by position, so index 2 gives "tb" with id 203.
	 */
	private static String[] codes = new String[] { "lr", "rl", "tb", "bt" };
	private static int[] ids = new int[] {
			201,
			202,
			203,
			204
	};

	public static Direction LEFT_TO_RIGHT = new Direction(0);
	public static Direction RIGHT_TO_LEFT = new Direction(1);
	public static Direction TOP_TO_BOTTOM = new Direction(2);
	public static Direction BOTTOM_TO_TOP = new Direction(3);

	/**
	 * Lookups search this array, so every new constant has to be added here as well.
	 */
	private static Direction[] VALUES = {LEFT_TO_RIGHT, RIGHT_TO_LEFT, TOP_TO_BOTTOM, BOTTOM_TO_TOP};

	private Direction(int index) {

		super(codes[index], ids[index]);
	}

	/**
	 * Returns whether direction is vertical.
	 */
	public boolean isVertical() {

		// Ids 203 and 204 are the top-to-bottom and bottom-to-top entries.
		return getId() == 203 || getId() == 204;
	}

	public boolean isHorizontal() {

		return getId() == 201 || getId() == 202;
	}

	/**
	 * Getting writing direction by name.
	 * 
	 * @param name - Name of direction.
	 */
	public static Direction fromName(String name) {
		for (int x = 0; x < VALUES.length; x++) {
			// Both names are lowercased with the current culture before an ordinal compare, so the
			// name match ignores case.
			if (StringHelper.isEqualOrdinal(StringHelper.toLowerCurrent(VALUES[x].getName()), StringHelper.toLowerCurrent(name))) {

				return VALUES[x];
			}
		}
		// A name with no match throws instead of returning null.
		throw new ArgumentException2(StringHelper.concat5(new String[]{"Illegal direction: ", name}));
	}

	/**
	 * Getting writing direction by id.
	 * 
	 * @param id - Id of direction.
	 */
	public static Direction fromId(int id) {
		for (int x = 0; x < VALUES.length; x++) {
			if (VALUES[x].getId() == id) {

				return VALUES[x];
			}
		}
		throw new ArgumentException2(StringHelper.concat5(new String[]{"Illegal direction: ", IntFormatter.format(id)}));
	}

	/**
	 * Resolves the shared instance by this direction's name.
	 */
	private Object resolveInstance() {

		return Direction.fromName(getName());
	}
	
	/**
	 * Returns the name of the direction.
	 */
	@Override
	public String toString() {
		return getName();
	}
}
