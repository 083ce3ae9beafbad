/*
 * Supplies the city display names that EnumInterpreterBase uses for integer codes. The table is
 * filled once by the static initializer, before any instance can exist, and every instance passes
 * that same shared table to the base constructor.
 */
package com.belvovio.metadata.core;

import com.belvovio.metadata.internal.c.a.ms.e.a.a.b;

class CityNameList extends EnumInterpreterBase<Integer>
{
	private static final b<Integer, String> CITY_NAMES = new b<Integer, String>();

	static
	{
		// Code 0 has an entry of its own, n/a, separate from the unset code at the end of the
		// table.
		CITY_NAMES.addItem(0, "n/a");
		CITY_NAMES.addItem(1, "Chatham Islands");
		CITY_NAMES.addItem(2, "Wellington");
		CITY_NAMES.addItem(3, "Solomon Islands");
		CITY_NAMES.addItem(4, "Sydney");
		CITY_NAMES.addItem(5, "Adelaide");
		CITY_NAMES.addItem(6, "Tokyo");
		CITY_NAMES.addItem(7, "Hong Kong");
		CITY_NAMES.addItem(8, "Bangkok");
		CITY_NAMES.addItem(9, "Yangon");
		CITY_NAMES.addItem(10, "Dhaka");
		CITY_NAMES.addItem(11, "Kathmandu");
		CITY_NAMES.addItem(12, "Delhi");
		CITY_NAMES.addItem(13, "Karachi");
		CITY_NAMES.addItem(14, "Kabul");
		CITY_NAMES.addItem(15, "Dubai");
		CITY_NAMES.addItem(16, "Tehran");
		CITY_NAMES.addItem(17, "Moscow");
		CITY_NAMES.addItem(18, "Cairo");
		CITY_NAMES.addItem(19, "Paris");
		CITY_NAMES.addItem(20, "London");
		CITY_NAMES.addItem(21, "Azores");
		CITY_NAMES.addItem(22, "Fernando de Noronha");
		CITY_NAMES.addItem(23, "Sao Paulo");
		CITY_NAMES.addItem(24, "Newfoundland");
		CITY_NAMES.addItem(25, "Santiago");
		CITY_NAMES.addItem(26, "Caracas");
		CITY_NAMES.addItem(27, "New York");
		CITY_NAMES.addItem(28, "Chicago");
		CITY_NAMES.addItem(29, "Denver");
		CITY_NAMES.addItem(30, "Los Angeles");
		CITY_NAMES.addItem(31, "Anchorage");
		CITY_NAMES.addItem(32, "Honolulu");
		CITY_NAMES.addItem(33, "Samoa");
		// Codes 34 to 32765 have no entry; this is the only named code outside the run from 0 to
		// 33.
		CITY_NAMES.addItem(32766, "(not set)");
	}

	CityNameList()
	{
		super(CITY_NAMES);
	}
}
