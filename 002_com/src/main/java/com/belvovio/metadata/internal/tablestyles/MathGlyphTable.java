package com.belvovio.metadata.internal.tablestyles;

import com.belvovio.metadata.internal.tablestyles.Collections.Generic.Collection2;
import com.belvovio.metadata.internal.tablestyles.Collections.Generic.ItemList;
import com.belvovio.metadata.internal.tablestyles.exceptions.NotSupportedException;
import com.belvovio.metadata.internal.convert.InstanceFactory;
import com.belvovio.metadata.internal.convert.TypeConverter;
import com.belvovio.metadata.internal.tablestyles.ms.System.MathHelper;
import com.belvovio.metadata.internal.tablestyles.ms.System.SystemArray;

class MathGlyphTable implements IGlyphSource
{
	///#region Fields

	private final Glyph arrowGlyph = new Glyph();

	private final Glyph[] angleVariants;
	private final Glyph[] bracketVariants;
	private final Glyph[] braceVariants;
	private final Glyph[] parenVariants;
	private final Glyph[] slashVariants;
	private final Glyph[] hatVariants;
	private final Glyph[] sumVariants;
	private final Glyph[] integralVariants;
	private final Glyph[] radicalVariants;
	private final Glyph[] productVariants;
	private final Glyph[] barVariants;

	static
	{
		TypeConverter.registerFactory(Glyph.class, new InstanceFactory() {

			public Glyph newGlyph()
			{
				return new Glyph();
			}

			@Override
			public Object create()
			{
				return newGlyph();
			}
		});
	}

	//----------------------------------------------------------------------------------------------
	///#endregion

	///#region Constructors

	/**
	 * Initializes a new instance of the {@link MathGlyphTable} class.
	 */
	public MathGlyphTable()
	{
		this.parenVariants = (Glyph[]) SystemArray.castArray(SystemArray.createArray(TypeConverter.getTypeInfo(Glyph.class), 8));
		final StyleKey styleKey1 = new StyleKey();
		styleKey1.fontName = "M 353 506 q 0 -350 112.5 -577 t 343.5 -304 l -24 -77 q -293 77 -449 331.5 t -156 616.5 q 0 361 156.5 616.5 t 448.5 332.5 l 27 -77 q -234 -77 -346.5 -300.5 t -112.5 -561.5 z";
		styleKey1.size = 850;
		createGlyph(styleKey1.copy()).copyTo(this.parenVariants[0]);

		final StyleKey styleKey2 = new StyleKey();
		styleKey2.fontName = "M 855 1740 q -242 -91 -366.5 -397 t -124.5 -759 q 0 -452 124.5 -757.5 t 366.5 -396.5 l -25 -82 q -312 82 -481 425 t -169 812 t 169 812 t 481 425 z";
		styleKey2.size = 920;
		createGlyph(styleKey2.copy()).copyTo(this.parenVariants[1]);

		final StyleKey styleKey3 = new StyleKey();
		styleKey3.fontName = "M 905 2275 l 33 -80 q -266 -174 -418.5 -593.5 t -152.5 -1016.5 q 0 -586 151 -1010 t 420 -598 l -33 -80 q -334 168 -531.5 626 t -197.5 1064 q 0 610 197.5 1064 t 531.5 624 z";
		styleKey3.size = 1004;

		createGlyph(styleKey3.copy()).copyTo(this.parenVariants[2]);

		final StyleKey styleKey4 = new StyleKey();
		styleKey4.fontName = "M 170 586 q 0 769 215 1282.5 t 504 739.5 l 58 -67 q -253 -234 -418 -728 t -165 -1228 t 165 -1228 t 418 -728 l -58 -67 q -289 226 -504 739.5 t -215 1284.5 z";
		styleKey4.size = 1012;

		createGlyph(styleKey4.copy()).copyTo(this.parenVariants[3]);

		final StyleKey styleKey5 = new StyleKey();
		styleKey5.fontName = "M 1062 3197 l 47 -75 q -354 -361 -546.5 -1033 t -192.5 -1501 q 0 -810 192 -1494 t 547 -1045 l -47 -74 q -411 350 -652.5 1058.5 t -241.5 1555.5 q 0 860 241.5 1558 t 652.5 1050 z";
		styleKey5.size = 1175;

		createGlyph(styleKey5.copy()).copyTo(this.parenVariants[4]);

		final StyleKey styleKey6 = new StyleKey();
		styleKey6.fontName = "M 1183 3540 q -405 -453 -612 -1217.5 t -207 -1735.5 q 0 -976 207 -1740 t 612 -1217 l -64 -71 q -452 443 -705.5 1215 t -253.5 1815 q 0 1035 253.5 1807 t 705.5 1215 z";
		styleKey6.size = 1248;

		createGlyph(styleKey6.copy()).copyTo(this.parenVariants[5]);

		final StyleKey styleKey7 = new StyleKey();
		styleKey7.fontName = "M 1264 4392 l 67 -69 q -467 -602 -712 -1601.5 t -245 -2129.5 q 0 -1101 244.5 -2121.5 t 712.5 -1623.5 l -67 -67 q -509 587 -808 1619.5 t -299 2191.5 q 0 1185 299 2198.5 t 808 1602.5 z";
		styleKey7.size = 1396;

		createGlyph(styleKey7.copy()).copyTo(this.parenVariants[6]);

		final StyleKey styleKey8 = new StyleKey();
		styleKey8.fontName = "M 150 592 q 1 1357 330.5 2538 t 878.5 1895 l 78 -65 q -516 -730 -793.5 -1903 t -279.5 -2464 q 0 -1254 278.5 -2453.5 t 794.5 -1929.5 l -78 -65 q -549 714 -878.5 1918.5 t -330.5 2528.5 z";
		styleKey8.size = 1502;
		createGlyph(styleKey8.copy()).copyTo(this.parenVariants[7]);

		//----------------------------------------------------------------------------------------------

		this.slashVariants = (Glyph[]) SystemArray.castArray(SystemArray.createArray(TypeConverter.getTypeInfo(Glyph.class), 4));

		final StyleKey styleKey9 = new StyleKey();
		styleKey9.fontName = "M 1052 1431 l -818 -1861 h -155 l 820 1861 h 153 z";
		styleKey9.size = 1134;
		createGlyph(styleKey9.copy()).copyTo(this.slashVariants[0]);

		final StyleKey styleKey10 = new StyleKey();
		styleKey10.fontName = "M 1079 1740 l -882 -2310 h -147 l 884 2310 h 145 z";
		styleKey10.size = 1129;
		createGlyph(styleKey10.copy()).copyTo(this.slashVariants[1]);

		final StyleKey styleKey11 = new StyleKey();
		styleKey11.fontName = "M 1597 2540 l -1400 -3910 h -147 l 1402 3910 h 145 z";
		styleKey11.size = 1647;
		createGlyph(styleKey11.copy()).copyTo(this.slashVariants[2]);

		final StyleKey styleKey12 = new StyleKey();
		styleKey12.fontName = "M 2120 3540 l -1923 -5910 h -147 l 1925 5910 h 145 z";
		styleKey12.size = 2170;
		createGlyph(styleKey12.copy()).copyTo(this.slashVariants[3]);

		//----------------------------------------------------------------------------------------------

		this.radicalVariants = (Glyph[]) SystemArray.castArray(SystemArray.createArray(TypeConverter.getTypeInfo(Glyph.class), 6));

		final StyleKey styleKey13 = new StyleKey();
		styleKey13.fontName = "M 363 955 l 353 -776 l 494 1707 h 255 v -133 h -181 l -538 -1838 h -97 l -414 890 l -169 -75 l -31 75 z";
		styleKey13.size = 1345;

		createGlyph(styleKey13.copy()).copyTo(this.radicalVariants[0]);

		final StyleKey styleKey14 = new StyleKey();
		styleKey14.fontName = "M 363 470 l 346 -772 l 607 2275 h 280 v -133 h -200 l -650 -2410 h -97 l -414 890 l -169 -75 l -31 75 z";
		styleKey14.size = 1521;

		createGlyph(styleKey14.copy()).copyTo(this.radicalVariants[1]);

		final StyleKey styleKey15 = new StyleKey();
		styleKey15.fontName = "M 382 -343 l 502 -929 l 416 4205 h 312 v -133 h -200 l -445 -4435 h -93 l -617 1134 l -183 -96 l -39 71 z";
		styleKey15.size = 1537;

		createGlyph(styleKey15.copy()).copyTo(this.radicalVariants[2]);

		final StyleKey styleKey16 = new StyleKey();
		styleKey16.fontName = "M 395 -1409 l 510 -944 l 424 6436 h 312 v -133 h -200 l -447 -6695 h -93 l -638 1175 l -189 -101 l -39 71 z";
		styleKey16.size = 1566;

		createGlyph(styleKey16.copy()).copyTo(this.radicalVariants[3]);

		final StyleKey styleKey17 = new StyleKey();
		styleKey17.fontName = "M 399 -2568 l 506 -937 l 438 8738 h 304 v -133 h -200 l -454 -8995 h -93 l -632 1167 l -197 -103 l -36 73 z";
		styleKey17.size = 1572;

		createGlyph(styleKey17.copy()).copyTo(this.radicalVariants[4]);

		final StyleKey styleKey18 = new StyleKey();
		styleKey18.fontName = "M 376 -3696 l 508 -957 l 441 11036 h 284 v -133 h -177 l -455 -11295 h -93 l -640 1177 l -170 -87 l -39 79 z";
		styleKey18.size = 1534;

		createGlyph(styleKey18.copy()).copyTo(this.radicalVariants[5]);

		//----------------------------------------------------------------------------------------------

		this.barVariants = (Glyph[]) SystemArray.castArray(SystemArray.createArray(TypeConverter.getTypeInfo(Glyph.class), 7));

		final StyleKey styleKey19 = new StyleKey();
		styleKey19.fontName = "M 401 -430 h -154 v 1861 h 154 v -1861 z";
		styleKey19.size = 648;
		createGlyph(styleKey19.copy()).copyTo(this.barVariants[0]);

		final StyleKey styleKey20 = new StyleKey();
		styleKey20.fontName = "M 401 -652 h -154 v 2474 h 154 v -2474 z";
		styleKey20.size = 648;
		createGlyph(styleKey20.copy()).copyTo(this.barVariants[1]);

		final StyleKey styleKey21 = new StyleKey();
		styleKey21.fontName = "M 410 -1095 h -163 v 3360 h 163 v -3360 z";
		styleKey21.size = 657;
		createGlyph(styleKey21.copy()).copyTo(this.barVariants[2]);

		final StyleKey styleKey22 = new StyleKey();
		styleKey22.fontName = "M 414 -1452 h -167 v 4074 h 167 v -4074 z";
		styleKey22.size = 661;
		createGlyph(styleKey22.copy()).copyTo(this.barVariants[3]);

		final StyleKey styleKey23 = new StyleKey();
		styleKey23.fontName = "M 427 -1999 h -180 v 5168 h 180 v -5168 z";
		styleKey23.size = 674;
		createGlyph(styleKey23.copy()).copyTo(this.barVariants[4]);

		final StyleKey styleKey24 = new StyleKey();
		styleKey24.fontName = "M 432 -2452 h -185 v 6074 h 185 v -6074 z";
		styleKey24.size = 679;
		createGlyph(styleKey24.copy()).copyTo(this.barVariants[5]);

		final StyleKey styleKey25 = new StyleKey();
		styleKey25.fontName = "M 450 -3171 h -203 v 7511 h 203 v -7511 z";
		styleKey25.size = 697;
		createGlyph(styleKey25.copy()).copyTo(this.barVariants[5]);

		final StyleKey styleKey26 = new StyleKey();
		styleKey26.fontName = "M 462 -3793 h -215 v 8755 h 215 v -8755 z";
		styleKey26.size = 709;

		createGlyph(styleKey26.copy()).copyTo(this.barVariants[6]);

		//----------------------------------------------------------------------------------------------

		this.angleVariants = (Glyph[]) SystemArray.castArray(SystemArray.createArray(TypeConverter.getTypeInfo(Glyph.class), 5));

		final StyleKey styleKey27 = new StyleKey();
		styleKey27.fontName = "M 213 1436 l 399 -898 v -74 l -399 -899 l -107 38 l 321 898 l -321 899 z";
		styleKey27.size = 736;
		createGlyph(styleKey27.copy()).copyTo(this.angleVariants[0]);

		final StyleKey styleKey28 = new StyleKey();
		styleKey28.fontName = "M 106 -604 l 321 1189 l -321 1191 l 106 35 l 399 -1189 v -74 l -399 -1188 z";
		styleKey28.size = 736;
		createGlyph(styleKey28.copy()).copyTo(this.angleVariants[1]);

		final StyleKey styleKey29 = new StyleKey();
		styleKey29.fontName = "M 53 -1370 l 374 1955 l -374 1955 l 108 24 l 450 -1942 v -74 l -450 -1941 z";
		styleKey29.size = 736;
		createGlyph(styleKey29.copy()).copyTo(this.angleVariants[2]);

		final StyleKey styleKey30 = new StyleKey();
		styleKey30.fontName = "M 53 -2370 l 427 2955 l -427 2955 l 108 19 l 503 -2937 v -74 l -503 -2938 z";
		styleKey30.size = 789;
		createGlyph(styleKey30.copy()).copyTo(this.angleVariants[3]);

		final StyleKey styleKey31 = new StyleKey();
		styleKey31.fontName = "M 53 -3710 l 498 4295 l -498 4295 l 109 14 l 573 -4262 v -94 l -573 -4263 z";
		styleKey31.size = 860;
		createGlyph(styleKey31.copy()).copyTo(this.angleVariants[4]);

		//----------------------------------------------------------------------------------------------

		this.bracketVariants = (Glyph[]) SystemArray.castArray(SystemArray.createArray(TypeConverter.getTypeInfo(Glyph.class), 8));

		final StyleKey styleKey32 = new StyleKey();
		styleKey32.fontName = "M 674 -458 h -446 v 1907 h 446 v -77 h -280 v -1753 h 280 v -77 z";
		styleKey32.size = 717;
		createGlyph(styleKey32.copy()).copyTo(this.bracketVariants[0]);

		final StyleKey styleKey33 = new StyleKey();
		styleKey33.fontName = "M 684 -652 h -456 v 2474 h 456 v -82 h -270 v -2310 h 270 v -82 z";
		styleKey33.size = 729;
		createGlyph(styleKey33.copy()).copyTo(this.bracketVariants[1]);

		final StyleKey styleKey34 = new StyleKey();
		styleKey34.fontName = "M 703 -1007 v -87 h -476 v 3360 h 476 v -87 h -291 v -3186 h 291 z";
		styleKey34.size = 748;

		createGlyph(styleKey34.copy()).copyTo(this.bracketVariants[2]);

		final StyleKey styleKey35 = new StyleKey();
		styleKey35.fontName = "M 731 -1452 h -503 v 4074 h 503 v -92 h -307 v -3890 h 307 v -92 z";
		styleKey35.size = 776;

		createGlyph(styleKey35.copy()).copyTo(this.bracketVariants[3]);

		final StyleKey styleKey36 = new StyleKey();
		styleKey36.fontName = "M 741 -1903 v -96 h -514 v 5169 h 514 v -96 h -319 v -4977 h 319 z";
		styleKey36.size = 786;

		createGlyph(styleKey36.copy()).copyTo(this.bracketVariants[4]);

		final StyleKey styleKey37 = new StyleKey();
		styleKey37.fontName = "M 772 -2452 h -544 v 6074 h 544 v -98 h -338 v -5878 h 338 v -98 z";
		styleKey37.size = 817;
		createGlyph(styleKey37.copy()).copyTo(this.bracketVariants[5]);

		final StyleKey styleKey38 = new StyleKey();
		styleKey38.fontName = "M 791 -3062 v -109 h -564 v 7511 h 564 v -107 h -356 v -7295 h 356 z";
		styleKey38.size = 836;

		createGlyph(styleKey38.copy()).copyTo(this.bracketVariants[6]);

		final StyleKey styleKey39 = new StyleKey();
		styleKey39.fontName = "M 818 -3792 h -590 v 8754 h 590 v -114 h -370 v -8526 h 370 v -114 z";
		styleKey39.size = 863;

		createGlyph(styleKey39.copy()).copyTo(this.bracketVariants[7]);

		//----------------------------------------------------------------------------------------------

		this.braceVariants = (Glyph[]) SystemArray.castArray(SystemArray.createArray(TypeConverter.getTypeInfo(Glyph.class), 8));

		final StyleKey styleKey40 = new StyleKey();
		styleKey40.fontName = "M 95 541 q 96 3 143.5 46.5 t 47.5 112.5 q 0 36 -23.5 142 t -23.5 189 q 0 207 116.5 310.5 t 351.5 107.5 h 26 v -76 h -15 q -145 0 -227 -75.5 t -82 -248.5 q 0 -70 20 -173 t 20 -147 q 0 -85 -50 -139.5 t -119 -80.5 v -18 q 69 -26 119 -80.5 t 50 -139.5 q 0 -44 -20 -147 t -20 -173 q 0 -182 82 -257.5 t 227 -75.5 h 15 v -76 h -26 q -235 4 -351.5 107.5 t -116.5 319.5 q 0 83 23.5 189 t 23.5 142 q 0 69 -47.5 112.5 t -143.5 46.5 v 82 z";
		styleKey40.size = 793;
		createGlyph(styleKey40.copy()).copyTo(this.braceVariants[0]);

		final StyleKey styleKey41 = new StyleKey();
		styleKey41.fontName = "M 95 627 q 96 4 143.5 59.5 t 47.5 144.5 q 0 46 -23.5 182 t -23.5 243 q 0 289 116.5 422 t 351.5 138 h 26 v -76 h -15 q -145 0 -227 -98 t -82 -346 q 0 -91 20 -224.5 t 20 -191.5 q 0 -110 -50 -180.5 t -119 -104.5 v -18 q 69 -33 119 -103 t 50 -179 q 0 -57 -20 -189.5 t -20 -221.5 q 0 -260 82 -357 t 227 -97 h 15 v -76 h -26 q -235 5 -351.5 136.5 t -116.5 431.5 q 0 106 23.5 240.5 t 23.5 180.5 q 0 88 -47.5 143 t -143.5 59 v 82 z";
		styleKey41.size = 793;

		createGlyph(styleKey41.copy()).copyTo(this.braceVariants[1]);

		final StyleKey styleKey42 = new StyleKey();
		styleKey42.fontName = "M 97 629 q 111 2 169 81 t 58 219 q 0 60 -30.5 259 t -30.5 333 q 0 373 139 551 t 404 191 v -80 q -84 -6 -152 -41.5 t -115.5 -107.5 t -73 -184.5 t -25.5 -271.5 q 0 -111 27 -309.5 t 27 -274.5 q 0 -171 -73.5 -273.5 t -133.5 -124.5 v -20 q 60 -24 133.5 -124 t 73.5 -272 q 0 -50 -27 -279.5 t -27 -300.5 q 0 -160 23 -274 t 71 -186 q 50 -74 117 -110.5 t 155 -42.5 v -80 q -280 8 -411.5 195 t -131.5 536 q 0 115 30.5 333 t 30.5 273 q 0 137 -57.5 216.5 t -169.5 82.5 v 86 z";
		styleKey42.size = 868;
		createGlyph(styleKey42.copy()).copyTo(this.braceVariants[2]);

		final StyleKey styleKey43 = new StyleKey();
		styleKey43.fontName = "M 244 594 v -18 q 135 -59 192.5 -181 t 57.5 -317 q 0 -66 -55 -353.5 t -55 -427.5 q 0 -330 106 -489 t 243 -178 v -86 q -214 20 -376 222 t -162 621 q 0 157 58 430.5 t 58 373.5 q 0 163 -66.5 251.5 t -169.5 95.5 v 94 q 103 7 169.5 95.5 t 66.5 251.5 q 0 100 -58 373.5 t -58 430.5 q 0 419 162 621 t 376 222 v -86 q -137 -19 -243 -178 t -106 -489 q 0 -140 55 -427.5 t 55 -353.5 q 0 -195 -57.5 -317 t -192.5 -181 z";
		styleKey43.size = 793;
		createGlyph(styleKey43.copy()).copyTo(this.braceVariants[3]);

		final StyleKey styleKey44 = new StyleKey();
		styleKey44.fontName = "M 101 633 q 142 4 221 128.5 t 79 368.5 q 0 111 -44.5 420.5 t -44.5 511.5 q 0 509 167.5 792 t 476.5 322 v -89 q -104 -17 -187.5 -83 t -142.5 -181.5 t -91 -282.5 t -32 -385 q 0 -163 41 -494 t 41 -433 q 0 -265 -95 -429.5 t -189 -201.5 v -23 q 94 -37 189 -200 t 95 -429 q 0 -61 -41 -447 t -41 -477 q 0 -221 29.5 -387.5 t 90.5 -283.5 q 62 -119 144.5 -184.5 t 188.5 -82.5 v -89 q -300 23 -472 305 t -172 759 q 0 179 44.5 536 t 44.5 448 q 0 237 -78.5 364.5 t -221.5 131.5 v 95 z";
		styleKey44.size = 1020;
		createGlyph(styleKey44.copy()).copyTo(this.braceVariants[4]);

		final StyleKey styleKey45 = new StyleKey();
		styleKey45.fontName = "M 257 594 v -27 q 148 -89 207 -272.5 t 59 -476.5 q 0 -99 -65 -531.5 t -65 -642.5 q 0 -507 111 -746 t 248 -268 v -86 q -218 30 -388 331 t -170 937 q 0 234 68 642 t 68 557 q 0 244 -71.5 376 t -183.5 142 v 103 q 112 10 183.5 142 t 71.5 376 q 0 149 -68 557 t -68 642 q 0 646 170 947 t 388 331 v -86 q -137 -29 -248 -268 t -111 -756 q 0 -210 65 -642.5 t 65 -531.5 q 0 -293 -59 -476.5 t -207 -272.5 z";
		styleKey45.size = 812;
		createGlyph(styleKey45.copy()).copyTo(this.braceVariants[5]);

		final StyleKey styleKey46 = new StyleKey();
		styleKey46.fontName = "M 107 639 q 182 7 288.5 190 t 106.5 561 q 0 178 -63.5 630.5 t -63.5 741.5 q 0 686 204 1105 t 570 491 v -100 q -128 -32 -232 -137.5 t -178 -278 t -114 -409 t -40 -531.5 q 0 -229 59 -732.5 t 59 -639.5 q 0 -385 -123 -630.5 t -261 -301.5 v -26 q 138 -54 261 -299.5 t 123 -631.5 q 0 -74 -59 -663.5 t -59 -707.5 q 0 -298 37.5 -532 t 114.5 -411 q 78 -177 181 -280 t 231 -135 v -100 q -325 42 -549.5 447 t -224.5 1048 q 0 262 63.5 798.5 t 63.5 675.5 q 0 365 -106.5 555.5 t -288.5 194.5 v 108 z";
		styleKey46.size = 1218;
		createGlyph(styleKey46.copy()).copyTo(this.braceVariants[6]);

		final StyleKey styleKey47 = new StyleKey();
		styleKey47.fontName = "M 329 599 v -28 q 202 -93 319.5 -391 t 117.5 -701 q 0 -186 -69 -725 t -69 -882 q 0 -676 170.5 -1088 t 453.5 -494 v -105 q -337 56 -592.5 522 t -255.5 1271 q 0 293 75.5 855.5 t 75.5 808.5 q 0 441 -117.5 659.5 t -327.5 226.5 v 114 q 210 8 327.5 226.5 t 117.5 659.5 q 0 246 -75.5 808.5 t -75.5 855.5 q 0 805 255.5 1271 t 592.5 522 v -105 q -283 -82 -453.5 -494 t -170.5 -1088 q 0 -343 69 -882 t 69 -725 q 0 -403 -117.5 -701 t -319.5 -391 z";
		styleKey47.size = 1322;
		createGlyph(styleKey47.copy()).copyTo(this.braceVariants[7]);

		//----------------------------------------------------------------------------------------------

		this.sumVariants = (Glyph[]) SystemArray.castArray(SystemArray.createArray(TypeConverter.getTypeInfo(Glyph.class), 5));

		final StyleKey styleKey48 = new StyleKey();
		styleKey48.fontName = "M 351 1327 l 487 -739 v -76 l -546 -750 h 658 q 62 0 93.5 8 t 54 24.5 t 41 46 t 35.5 81.5 t 32 136 h 117 l -29 -488 h -1268 v 56 l 618 849 l -580 899 v 57 h 1235 v -445 h -108 q -25 95 -47.5 155 t -46 95 t -48 53.5 t -56.5 28 t -85 9.5 h -557 z";
		styleKey48.size = 1451;
		createGlyph(styleKey48.copy()).copyTo(this.sumVariants[0]);

		final StyleKey styleKey49 = new StyleKey();
		styleKey49.fontName = "M 783 1631 l 656 -949 v -80 l -725 -974 h 884 q 134 0 186 71.5 t 75 235.5 h 117 l -31 -506 h -1508 v 61 l 824 1095 l -783 1093 v 62 h 1479 v -465 h -114 q -23 153 -95 254.5 t -234 101.5 h -731 z";
		styleKey49.size = 2323;
		createGlyph(styleKey49.copy()).copyTo(this.sumVariants[1]);

		final StyleKey styleKey50 = new StyleKey();
		styleKey50.fontName = "M 467 2409 l 1193 -1620 v -121 l -1288 -1748 h 1735 q 115 0 176 81 t 105 362 h 148 l -51 -733 h -2459 v 99 l 1401 1899 l -1360 1817 v 95 h 2415 v -592 h -132 q -23 213 -93 337 t -212 124 h -1578 z";
		styleKey50.size = 2715;
		createGlyph(styleKey50.copy()).copyTo(this.sumVariants[2]);

		final StyleKey styleKey51 = new StyleKey();
		styleKey51.fontName = "M 812 3349 l 1890 -2441 v -138 l -2026 -2753 h 2716 q 178 0 282 108 t 178 548 h 204 l -80 -1043 h -3803 v 123 l 2183 2917 l -2120 2712 v 158 h 3736 v -889 h -202 q -36 314 -145.5 506 t -327.5 192 h -2485 z";
		styleKey51.size = 4262;
		createGlyph(styleKey51.copy()).copyTo(this.sumVariants[3]);

		final StyleKey styleKey52 = new StyleKey();
		styleKey52.fontName = "M 921 4617 l 2773 -3653 v -162 l -2875 -3889 h 3869 q 250 0 382 175 t 228 783 h 294 l -111 -1580 h -5331 v 209 l 3114 4136 l -3027 3980 v 264 h 5236 v -1219 h -265 q -39 411 -198 683.5 t -465 272.5 h -3624 z";
		styleKey52.size = 5937;
		createGlyph(styleKey52.copy()).copyTo(this.sumVariants[4]);

		//----------------------------------------------------------------------------------------------

		this.productVariants = (Glyph[]) SystemArray.castArray(SystemArray.createArray(TypeConverter.getTypeInfo(Glyph.class), 5));

		final StyleKey styleKey53 = new StyleKey();
		styleKey53.fontName = "M 1573 1431 v -49 q -61 -17 -86 -31 t -40.5 -36.5 t -22 -65.5 t -6.5 -139 v -1219 q 0 -90 6 -133.5 t 20 -67 t 39.5 -39 t 89.5 -32.5 v -49 h -530 v 49 q 60 16 85 30.5 t 40 37.5 t 21.5 66.5 t 6.5 137.5 v 1434 h -730 v -1434 q 0 -97 6.5 -139 t 21.5 -64.5 t 41 -37.5 t 87 -31 v -49 h -531 v 49 q 60 16 86 30.5 t 40.5 38 t 21 66.5 t 6.5 137 v 1219 q 0 94 -6.5 137 t -20.5 65.5 t -39.5 37.5 t -87.5 32 v 49 h 1482 z";
		styleKey53.size = 1663;
		createGlyph(styleKey53.copy()).copyTo(this.productVariants[0]);

		final StyleKey styleKey54 = new StyleKey();
		styleKey54.fontName = "M 1961 1740 v -72 q -108 -23 -168 -79 t -60 -281 v -1428 q 0 -229 51 -289.5 t 179 -87.5 v -73 h -683 v 73 q 129 27 177.5 87 t 48.5 289 v 1725 h -957 v -1724 q 0 -229 51 -289.5 t 179 -87.5 v -73 h -674 v 73 q 129 27 178 87 t 49 289 v 1433 q 0 221 -56 275.5 t -171 80.5 v 72 h 1856 z";
		styleKey54.size = 2068;
		createGlyph(styleKey54.copy()).copyTo(this.productVariants[1]);

		final StyleKey styleKey55 = new StyleKey();
		styleKey55.fontName = "M 2983 2540 v -79 q -130 -28 -202.5 -96 t -72.5 -340 v -2858 q 0 -278 61.5 -351 t 215.5 -105 v -81 h -805 v 81 q 157 32 216.5 104.5 t 59.5 350.5 v 3240 h -1825 v -3239 q 0 -278 62 -351 t 218 -105 v -81 h -806 v 81 q 156 32 215 104.5 t 59 350.5 v 2863 q 0 268 -67.5 334 t -206.5 98 v 79 h 2878 z";
		styleKey55.size = 3090;
		createGlyph(styleKey55.copy()).copyTo(this.productVariants[2]);

		final StyleKey styleKey56 = new StyleKey();
		styleKey56.fontName = "M 4294 3540 v -118 q -162 -31 -241 -105 t -79 -370 v -4708 q 0 -302 67 -381.5 t 255 -115.5 v -112 h -1001 v 112 q 189 36 254 115 t 65 381 v 5111 h -2830 v -5110 q 0 -302 67 -381.5 t 256 -115.5 v -112 h -1002 v 112 q 190 36 255 115 t 65 381 v 4714 q 0 291 -74 363 t -246 107 v 118 h 4189 z";
		styleKey56.size = 4401;
		createGlyph(styleKey56.copy()).copyTo(this.productVariants[3]);

		final StyleKey styleKey57 = new StyleKey();
		styleKey57.fontName = "M 5871 4880 v -166 q -210 -34 -298 -125.5 t -88 -401.5 v -7187 q 0 -335 75 -423.5 t 313 -127.5 v -159 h -1214 v 159 q 240 39 312 127 t 72 423 v 7653 h -4111 v -7652 q 0 -335 74.5 -423.5 t 312.5 -127.5 v -159 h -1214 v 159 q 241 39 313 127 t 72 423 v 7194 q 0 299 -82 391 t -303 130 v 166 h 5766 z";
		styleKey57.size = 5978;
		createGlyph(styleKey57.copy()).copyTo(this.productVariants[4]);

		//----------------------------------------------------------------------------------------------

		this.integralVariants = (Glyph[]) SystemArray.castArray(SystemArray.createArray(TypeConverter.getTypeInfo(Glyph.class), 4));

		final StyleKey styleKey58 = new StyleKey();
		styleKey58.fontName = "M 1054 1569 h -103 q -8 44 -32 72.5 t -64 28.5 q -107 0 -140.5 -173.5 t -33.5 -795.5 q 0 -516 -94.5 -819 t -333.5 -303 q -48 0 -84 8 t -70 26 l 13 197 h 94 q 13 -48 38.5 -79 t 72.5 -31 q 105 0 132 217.5 t 27 634.5 q 0 650 98.5 947 t 341.5 297 q 35 0 77.5 -9.5 t 72.5 -23.5 z";
		styleKey58.size = 1201;
		createGlyph(styleKey58.copy()).copyTo(this.integralVariants[0]);

		final StyleKey styleKey59 = new StyleKey();
		styleKey59.fontName = "M 1060 1740 h -103 q -8 44 -32 72.5 t -64 28.5 q -107 0 -140.5 -173.5 t -33.5 -1069.5 q 0 -793 -94.5 -1096 t -333.5 -303 q -48 0 -84 8 t -70 26 l 13 197 h 94 q 13 -48 38.5 -79 t 72.5 -31 q 105 0 132 217.5 t 27 911.5 q 0 924 98.5 1221 t 341.5 297 q 35 0 77.5 -9.5 t 72.5 -23.5 z";
		styleKey59.size = 1217;
		createGlyph(styleKey59.copy()).copyTo(this.integralVariants[1]);

		final StyleKey styleKey60 = new StyleKey();
		styleKey60.fontName = "M 1403 2540 h -111 q -3 55 -24 83.5 t -77 28.5 q -140 0 -204 -315 t -115 -1739 q -51 -1281 -198.5 -1751 t -398.5 -470 q -51 0 -94 8 t -76 26 l 19 219 h 101 q 15 -66 39 -92.5 t 73 -26.5 q 90 0 173 311 t 130 1627 q 58 1428 186.5 1880.5 t 425.5 452.5 q 53 0 96.5 -9.5 t 73.5 -23.5 z";
		styleKey60.size = 1652;
		createGlyph(styleKey60.copy()).copyTo(this.integralVariants[2]);

		final StyleKey styleKey61 = new StyleKey();
		styleKey61.fontName = "M 1864 3540 h -126 q -11 62 -39 102.5 t -108 40.5 q -173 0 -291.5 -457 t -195.5 -2722 q -80 -2090 -231 -2659.5 t -558 -569.5 q -50 0 -101 13.5 t -109 43.5 l 28 297 h 156 q 5 -85 38 -132.5 t 94 -47.5 q 148 0 250 339.5 t 169 2337.5 q 84 2296 254.5 3013.5 t 583.5 717.5 q 79 0 121 -13 t 89 -42 z";
		styleKey61.size = 2118;

		createGlyph(styleKey61.copy()).copyTo(this.integralVariants[3]);

		//----------------------------------------------------------------------------------------------

		final StyleKey styleKey62 = new StyleKey();
		styleKey62.fontName = "M 754 1337 l -251 -217 l -53 60 l 160 139 h -610 v 94 h 610 l -160 139 l 53 60 l 251 -217 v -58 z";
		styleKey62.size = 754;
		createGlyph(styleKey62.copy()).copyTo(arrowGlyph);

		//----------------------------------------------------------------------------------------------

		this.hatVariants = (Glyph[]) SystemArray.castArray(SystemArray.createArray(TypeConverter.getTypeInfo(Glyph.class), 5));

		final StyleKey styleKey63 = new StyleKey();
		styleKey63.fontName = "M -215 151 l 215 315 l -70 57 l -212 -243 h -11 l -212 243 l -68 -57 l 224 -315 h 134 z";
		styleKey63.size = 0;
		createGlyph(styleKey63.copy()).copyTo(this.hatVariants[0]);

		final StyleKey styleKey64 = new StyleKey();
		styleKey64.fontName = "M 491 1442 l 340 -315 l -54 -57 l -353 243 h -11 l -359 -243 l -54 57 l 357 315 h 134 z";
		styleKey64.size = 831;
		createGlyph(styleKey64.copy()).copyTo(this.hatVariants[1]);

		final StyleKey styleKey65 = new StyleKey();
		styleKey65.fontName = "M 641 1448 l 520 -315 l -41 -63 l -535 249 h -11 l -534 -249 l -40 63 l 507 315 h 134 z";
		styleKey65.size = 1161;
		createGlyph(styleKey65.copy()).copyTo(this.hatVariants[2]);

		final StyleKey styleKey66 = new StyleKey();
		styleKey66.fontName = "M 1028 1448 l 907 -315 l -22 -63 l -937 249 h -19 l -936 -249 l -21 63 l 894 315 h 134 z";
		styleKey66.size = 1935;
		createGlyph(styleKey66.copy()).copyTo(this.hatVariants[3]);

		final StyleKey styleKey67 = new StyleKey();
		styleKey67.fontName = "M 1913 1448 l 1786 -315 l -12 -63 l -1823 249 h -31 l -1819 -250 l -14 64 l 1772 315 h 141 z";
		styleKey67.size = 3699;
		createGlyph(styleKey67.copy()).copyTo(this.hatVariants[4]);
	}

	//----------------------------------------------------------------------------------------------
	///#endregion

	///#region Private Methods

	private static Glyph createGlyph(StyleKey styleKey)
	{
		// Parse glyph path and save to list

		ItemList vertices = new ItemList<>();
		final PathSegment[] segments = PathParser.parse(styleKey.fontName, vertices);
		AxisLayoutResult[] pointArray = (AxisLayoutResult[]) vertices.toArray(new AxisLayoutResult[0]);

		// Find the bounds of the vertices

		AxisLayoutResult topLeft = new AxisLayoutResult(), bottomRight = new AxisLayoutResult();
		AxisLayoutResult[] topLeftOut = new AxisLayoutResult[]
		{ topLeft };
		AxisLayoutResult[] bottomRightOut = new AxisLayoutResult[]
		{ bottomRight };
		alignPoints(SystemArray.asFixedList(pointArray), topLeftOut, bottomRightOut);
		topLeftOut[0].copyTo(topLeft);
		bottomRightOut[0].copyTo(bottomRight);

		// Flip coordinates

		final float height = (bottomRight.y - topLeft.y);
		for (int i = 0; i < pointArray.length; i++)
		{
			pointArray[i].y = (pointArray[i].y - topLeft.y);
			pointArray[i].y = height - pointArray[i].y;
		}

		// Create glyph

		final GlyphOutline outline = new GlyphOutline();
		outline.segments = SystemArray.asFixedList(segments);
		outline.points = pointArray;

		final Glyph glyph = new Glyph();
		glyph.outline = outline;
		glyph.width = styleKey.size;
		glyph.height = height;
		glyph.depth = bottomRight.y;
		return glyph;
	}

	private GlyphResult<LayoutBox> layoutRadical(Glyph sign, float scale, float length)
	{
		final ChartStyleSet style = scaleGlyph(sign.copy(), false, scale).duplicate();
		final GlyphOutline outline = style.fillFormat.copy();

		final float radicalWidth = (style.lineFormat.width + length);

		// Stretch the main vincula of the radical glyph to match the length

		final int baseVinculumIndex = 3;
		final int currentVinculumIdx = 4;

		outline.points[baseVinculumIndex].x = radicalWidth;
		outline.points[currentVinculumIdx].x = radicalWidth;

		final LayoutBox vinculum = new LayoutBox();
		vinculum.x = radicalWidth;
		vinculum.y = style.lineFormat.height;
		vinculum.thickness = MathHelper.abs(outline.points[currentVinculumIdx].y - outline.points[baseVinculumIndex].y);

		return new GlyphResult<LayoutBox>(vinculum.copy(), outline.copy());
	}

	private static void alignPoints(Collection2<AxisLayoutResult> points, AxisLayoutResult[] topLeft, AxisLayoutResult[] bottomRight)
	{
		points.get_Item(0).copyTo(bottomRight[0]);
		bottomRight[0].copyTo(topLeft[0]);

		for (int i = 1; i < points.size(); i++)
		{
			final AxisLayoutResult p = points.get_Item(i).copy();
			AxisLayoutResult tl = topLeft[0];
			tl.x = MathHelper.min(tl.x, p.x);
			tl.y = MathHelper.min(tl.y, p.y);
			AxisLayoutResult br = bottomRight[0];
			br.x = MathHelper.max(br.x, p.x);
			br.y = MathHelper.max(br.y, p.y);
		}
	}

	private ChartStyleSet scaleGlyph(Glyph glyph, boolean stretch, float scale)
	{
		final GlyphMetrics metrics = new GlyphMetrics();
		metrics.width = (glyph.width * scale);
		metrics.depth = (glyph.depth * scale);
		metrics.height = (glyph.height * scale);

		final AxisLayoutResult[] points = new AxisLayoutResult[glyph.outline.points.length];

		for (int i = 0; i < glyph.outline.points.length; i++)
		{
			points[i] = glyph.outline.points[i].copy();
		}

		if (stretch)
		{
			Glyph.stretchAxes(SystemArray.asFixedList(points), glyph.width);
		}

		Glyph.scaleAxes(SystemArray.asFixedList(points), scale, scale);

		final GlyphOutline outline = new GlyphOutline();
		outline.segments = glyph.outline.segments;
		outline.points = points;

		final ChartStyleSet style = new ChartStyleSet();
		style.fillFormat = outline;

		metrics.copyTo(style.lineFormat);
		return style;
	}

	private ChartStyleSet pickVariant(float width, float scale, Glyph[] variants)
	{
		return pickScaledVariant(width, false, false, scale, variants);
	}

	private ChartStyleSet pickScaledVariant(float size, boolean scaleWidth, boolean stretch,
			float scale, Glyph[] variants)
	{
		// Find the first variant that exceeds the requested size.

		final Glyph variant = variants[0].copy();

		for (int i = 0; i < variants.length; i++)
		{
			variants[i].copyTo(variant);

			final float w = (scaleWidth ? variant.width : variant.height) * scale;

			if (w > size)
			{
				break;
			}
		}

		// Scale up to needed size

		return scaleGlyph(variant.copy(), stretch, scale);
	}

	//----------------------------------------------------------------------------------------------
	///#endregion

	///#region IGlyphSource Members

	/**
	 * Gets the radical glyph that fits the specified content.
	 */
	@Override
	public final ILayoutResult<LayoutBox> findRadical(float fontSize, float contentHeight, float contentWidth)
	{
		// Get basic scale

		final float emSquare = 89.0f;
		final float baseSize = fontSize / 96.0f;
		final float scale = baseSize * (emSquare / parenVariants[0].height);

		// Find the first base radical glyph which is taller than the content height.

		GlyphResult<LayoutBox> result = layoutRadical(radicalVariants[0].copy(), scale, contentWidth);

		for (int i = 0; i < radicalVariants.length; i++)
		{
			final LayoutBox vinculum = ((LayoutBox) result.getValue()).copy();

			if (vinculum.y >= (contentHeight + vinculum.thickness))
			{
				return result;
			}

			result = layoutRadical(radicalVariants[i].copy(), scale, contentWidth);
		}

		// Not found so return biggest radical glyph.

		return result;
	}

	/**
	 * Gets the glyph for the specified character.
	 */
	@Override
	public final ILayoutResult<GlyphMetrics> getGlyph(char character, float fontSize, float size)
	{
		// Get basic scale

		final float emSquare = 89.0f;
		final float baseSize = fontSize / 96.0f;
		final float scale = baseSize * (emSquare / parenVariants[0].height);

		// Find and return glyph object that contains the metrics and path data

		ChartStyleSet style;

		switch (character)
		{
		case '\u0000':
			style = new ChartStyleSet();
			GlyphMetrics placeHolderMetrics = new GlyphMetrics();
			return new GlyphResult<GlyphMetrics>(placeHolderMetrics.copy(), style.fillFormat.copy());

		case '/':
			style = pickVariant(size, scale, slashVariants).duplicate();
			return new GlyphResult<GlyphMetrics>(style.lineFormat.copy(), style.fillFormat.copy());

		case '(':
		case ')':
			style = pickScaledVariant(size, false, character == ')', scale, parenVariants).duplicate();
			return new GlyphResult<GlyphMetrics>(style.lineFormat.copy(), style.fillFormat.copy());

		case '|':
			style = pickVariant(size, scale, barVariants).duplicate();
			return new GlyphResult<GlyphMetrics>(style.lineFormat.copy(), style.fillFormat.copy());

		case '[':
		case ']':
			style = pickScaledVariant(size, false, character == ']', scale, bracketVariants).duplicate();
			return new GlyphResult<GlyphMetrics>(style.lineFormat.copy(), style.fillFormat.copy());

		case '{':
		case '}':
			style = pickScaledVariant(size, false, character == '}', scale, braceVariants).duplicate();
			return new GlyphResult<GlyphMetrics>(style.lineFormat.copy(), style.fillFormat.copy());

		case '⟨':
		case '⟩':
			style = pickScaledVariant(size, false, character == '⟨', scale, angleVariants).duplicate();
			return new GlyphResult<GlyphMetrics>(style.lineFormat.copy(), style.fillFormat.copy());

		case '\u0302':
			style = pickScaledVariant((size * .5f), true, false, scale, hatVariants).duplicate();
			final GlyphMetrics metrics = style.lineFormat.copy();
			// Add a bit of vertical space to the glyph height.
			metrics.height += 5.0f * (fontSize / 96.0f);
			return new GlyphResult<GlyphMetrics>(metrics.copy(), style.fillFormat.copy());
		case '\u20D7':
			style = scaleGlyph(arrowGlyph.copy(), false, scale).duplicate();
			final GlyphMetrics metricsArrow = style.lineFormat.copy();
			// Add a bit of vertical space to the glyph height.
			metricsArrow.height += 7.0f * (fontSize / 96.0f);

			// Stretch horizontally
			final float diff = size - metricsArrow.width;
			metricsArrow.width = size;
			final AxisLayoutResult[] points = style.fillFormat.points;
			// Points 4 and 5 stay in place, all others are shifted
			points[4].x -= diff;
			points[5].x -= diff;
			for (int j = 0; j < points.length; j++)
			{
				points[j].x += diff;
			}
			return new GlyphResult<GlyphMetrics>(metricsArrow.copy(), style.fillFormat.copy());

		case '∫':
			style = pickVariant(size, scale, integralVariants).duplicate();
			return new GlyphResult<GlyphMetrics>(style.lineFormat.copy(), style.fillFormat.copy());

		case '∑':
			style = pickVariant(size, scale, sumVariants).duplicate();
			return new GlyphResult<GlyphMetrics>(style.lineFormat.copy(), style.fillFormat.copy());

		case '∏':
			style = pickVariant(size, scale, productVariants).duplicate();
			return new GlyphResult<GlyphMetrics>(style.lineFormat.copy(), style.fillFormat.copy());

		default:
			throw new NotSupportedException();
		}
	}

	/**
	 * Determines whether the glyph can scale the other dimension compared to
	 * its natural scale.
	 */
	public static boolean isStretchable(char character)
	{
		switch (character)
		{
		case '\0':
		case '(':
		case ')':
		case '[':
		case ']':
		case '{':
		case '}':
		case '⟨':
		case '⟩':
		case '/':
		case '|':
		case '∫':
		case '∑':
		case '∏':
		case '\u0302':
		case '\u20D7':
			return true;

		default:
			return false;
		}
	}

	/// #endregion
}
