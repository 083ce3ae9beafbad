package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.codes;

/**
 * Integer constants used by the imaging code.
 */
final class ImagingCodes
{
	/**
	 * Every name here is "code" followed by its own decimal value, and Java forbids two fields
	 * with the same name, so no two constants share a value. A new entry must keep its name and
	 * value in step, or that guarantee is lost.
	 */
	public static final int code1611621 = 1611621;
	public static final int code1611622 = 1611622;
	public static final int code1611623 = 1611623;
	public static final int code1611624 = 1611624;
	public static final int code1611625 = 1611625;

	public static final int code1611632 = 1611632;
	public static final int code1611633 = 1611633;
	public static final int code1611634 = 1611634;

	/**
	 * 1611778 sits between this entry and the next one without a constant. Code that walks these
	 * values as a contiguous range would meet that hole.
	 */
	public static final int code1611777 = 1611777;
	
  
	public static final int code1611779 = 1611779;
	public static final int code1611780 = 1611780;
	public static final int code1611781 = 1611781;
	public static final int code1611782 = 1611782;
	public static final int code1611783 = 1611783;
	public static final int code1611784 = 1611784;
	public static final int code1611785 = 1611785;

	public static final int code1611787 = 1611787;
	public static final int code1611788 = 1611788;
	public static final int code1611789 = 1611789;
	public static final int code1611790 = 1611790;
	public static final int code1611791 = 1611791;
	public static final int code1611792 = 1611792;

	public static final int code1613825 = 1613825;
	public static final int code1613826 = 1613826;
	public static final int code1613827 = 1613827;

	/**
	 * From here the values are 2097165 and above, far past the 16111xx and 16138xx runs before
	 * them. Callers that order codes numerically see the two ranges well apart.
	 */
	public static final int code2097165 = 2097165;
	public static final int code2097166 = 2097166;
	public static final int code2097168 = 2097168;
	public static final int code2097169 = 2097169;
	public static final int code2097170 = 2097170;
	public static final int code2097171 = 2097171;
	public static final int code2097172 = 2097172;
	public static final int code2097173 = 2097173;
	public static final int code2097174 = 2097174;
	public static final int code2097175 = 2097175;
	public static final int code2097176 = 2097176;
	public static final int code2097177 = 2097177;

	public static final int code2097184 = 2097184;
	public static final int code2097186 = 2097186;
	public static final int code2097188 = 2097188;
	public static final int code2097190 = 2097190;

	public static final int code2097200 = 2097200;
	public static final int code2097202 = 2097202;
	public static final int code2097205 = 2097205;
	public static final int code2097207 = 2097207;

	public static final int code2097232 = 2097232;
	public static final int code2097234 = 2097234;

	public static final int code2097248 = 2097248;
	public static final int code2097250 = 2097250;

	public static final int code2097264 = 2097264;

	public static final int code2097280 = 2097280;

	public static final int code2097322 = 2097322;


	public static final int code2097408 = 2097408;
	public static final int code2097413 = 2097413;
	public static final int code2097424 = 2097424;
	
	public static final int code2097664 = 2097664;
	public static final int code2097730 = 2097730;

	/**
	 * This is the first constant after 2097730 and starts a run near 2101248. It is still listed
	 * before the 2110465 run to keep the file in ascending order.
	 */
	public static final int code2101248 = 2101248;

	public static final int code2101249 = 2101249;
	public static final int code2101250 = 2101250;
	public static final int code2101251 = 2101251;
	public static final int code2101252 = 2101252;
	

	public static final int code2101253 = 2101253;


	public static final int code2101280 = 2101280;
	public static final int code2101312 = 2101312;
	public static final int code2101313 = 2101313;

	
	public static final int code2101360 = 2101360;
	public static final int code2101760 = 2101760;
	public static final int code2101762 = 2101762;
	public static final int code2101764 = 2101764;
	public static final int code2101766 = 2101766;
	public static final int code2101768 = 2101768;
	public static final int code2101769 = 2101769;

	public static final int code2110465 = 2110465;
	public static final int code2110466 = 2110466;
	public static final int code2110467 = 2110467;
	public static final int code2110468 = 2110468;
	public static final int code2110469 = 2110469;
	public static final int code2110470 = 2110470;

	public static final int code2113536 = 2113536;


	public static final int code2117632 = 2117632;
	public static final int code2117634 = 2117634;



	public static final int code2134102 = 2134102;
	public static final int code2134103 = 2134103;


	public static final int code2134129 = 2134129;
	public static final int code2134130 = 2134130;


	public static final int code2134289 = 2134289;
	public static final int code2134291 = 2134291;

	public static final int code2134294 = 2134294;


	public static final int code2134312 = 2134312;

	public static final int code2134355 = 2134355;
	public static final int code2134356 = 2134356;
	public static final int code2134357 = 2134357;
	public static final int code2134358 = 2134358;

	public static final int code2134359 = 2134359;
	public static final int code2134360 = 2134360;
	public static final int code2134369 = 2134369;
	
	public static final int code2134370 = 2134370;
	public static final int code2134371 = 2134371;
	public static final int code2134372 = 2134372;
	public static final int code2134373 = 2134373;

	public static final int code2134375 = 2134375;

	public static final int code2134384 = 2134384;
	public static final int code2134385 = 2134385;
	public static final int code2134386 = 2134386;

	public static final int code2134547 = 2134547;
	public static final int code2134561 = 2134561;
	public static final int code2134562 = 2134562;


	public static final int code2134568 = 2134568;

	public static final int code2134584 = 2134584;

	public static final int code2134593 = 2134593;


	public static final int code2134597 = 2134597;
	public static final int code2134598 = 2134598;
	public static final int code2134599 = 2134599;
	public static final int code2134600 = 2134600;
	public static final int code2134601 = 2134601;

	public static final int code2134608 = 2134608;
	public static final int code2134609 = 2134609;
	public static final int code2134610 = 2134610;
	public static final int code2134611 = 2134611;
	public static final int code2134612 = 2134612;
	public static final int code2134613 = 2134613;
	public static final int code2134614 = 2134614;
	public static final int code2134615 = 2134615;

	public static final int code2134785 = 2134785;
	public static final int code2134786 = 2134786;


	public static final int code2134791 = 2134791;
	public static final int code2134792 = 2134792;
	public static final int code2134793 = 2134793;
	public static final int code2134794 = 2134794;
	public static final int code2134795 = 2134795;
	public static final int code2134796 = 2134796;
	public static final int code2134797 = 2134797;
	public static final int code2134798 = 2134798;
	public static final int code2134799 = 2134799;
	public static final int code2134800 = 2134800;
	public static final int code2134801 = 2134801;
	public static final int code2134802 = 2134802;

	public static final int code2134803 = 2134803;

	public static final int code2135073 = 2135073;

	public static final int code2135120 = 2135120;
	public static final int code2135123 = 2135123;

	public static final int code2135320 = 2135320;
	public static final int code2135337 = 2135337;


	public static final int code2135350 = 2135350;

	/**
	 * At 2228225 a new band starts, which runs up to 2233649. Keep additions to this band between
	 * those two ends so the order stays ascending.
	 */
	public static final int code2228225 = 2228225;
	public static final int code2228226 = 2228226;
	public static final int code2228227 = 2228227;
	public static final int code2228228 = 2228228;

	public static final int code2228229 = 2228229;
	public static final int code2228230 = 2228230;

	public static final int code2228231 = 2228231;
	public static final int code2228232 = 2228232;
	public static final int code2228233 = 2228233;
	public static final int code2228234 = 2228234;
	public static final int code2228235 = 2228235;
	public static final int code2228236 = 2228236;
	public static final int code2228237 = 2228237;
	public static final int code2228238 = 2228238;

	public static final int code2228240 = 2228240;
	
	public static final int code2228241 = 2228241;
	public static final int code2228242 = 2228242;
	public static final int code2228243 = 2228243;
	public static final int code2228244 = 2228244;
	public static final int code2228245 = 2228245;
	public static final int code2228246 = 2228246;
	public static final int code2228247 = 2228247;
	public static final int code2228248 = 2228248;
	public static final int code2228249 = 2228249;
	public static final int code2228250 = 2228250;
	public static final int code2228251 = 2228251;
	public static final int code2228252 = 2228252;
	public static final int code2228253 = 2228253;
	public static final int code2228254 = 2228254;

	public static final int code2228256 = 2228256;
	public static final int code2228257 = 2228257;
	public static final int code2228258 = 2228258;

	public static final int code2228272 = 2228272;
	public static final int code2228273 = 2228273;
	public static final int code2228274 = 2228274;
	public static final int code2228277 = 2228277;
	
	public static final int code2228278 = 2228278;
	public static final int code2228279 = 2228279;
	public static final int code2228280 = 2228280;
	public static final int code2228281 = 2228281;

	public static final int code2228289 = 2228289;
	public static final int code2228290 = 2228290;

	public static final int code2228296 = 2228296;
	public static final int code2228297 = 2228297;
	public static final int code2228302 = 2228302;
	public static final int code2228309 = 2228309;
	public static final int code2228310 = 2228310;
	public static final int code2228311 = 2228311;
	public static final int code2228312 = 2228312;

	public static final int code2232327 = 2232327;
	public static final int code2232328 = 2232328;
	public static final int code2232329 = 2232329;

	public static final int code2232336 = 2232336;
	public static final int code2232338 = 2232338;

	public static final int code2232345 = 2232345;

	public static final int code2232356 = 2232356;
	public static final int code2232357 = 2232357;

	public static final int code2232360 = 2232360;
	public static final int code2232361 = 2232361;

	public static final int code2232371 = 2232371;
	public static final int code2232373 = 2232373;
	public static final int code2232375 = 2232375;
	public static final int code2232377 = 2232377;
	public static final int code2232384 = 2232384;
	public static final int code2232388 = 2232388;

	public static final int code2232400 = 2232400;
	public static final int code2232403 = 2232403;
	public static final int code2232404 = 2232404;
	public static final int code2232409 = 2232409;

	public static final int code2232421 = 2232421;
	public static final int code2232422 = 2232422;

	public static final int code2232464 = 2232464;
	public static final int code2232466 = 2232466;
	
	public static final int code2232467 = 2232467;
	public static final int code2232468 = 2232468;
	public static final int code2232469 = 2232469;
	public static final int code2232470 = 2232470;
	public static final int code2232471 = 2232471;

	public static final int code2232576 = 2232576;
	public static final int code2232577 = 2232577;

	public static final int code2232579 = 2232579;

	public static final int code2232609 = 2232609;
	public static final int code2232610 = 2232610;
	public static final int code2232613 = 2232613;
	public static final int code2232615 = 2232615;
	public static final int code2232616 = 2232616;

	public static final int code2232624 = 2232624;
	public static final int code2232625 = 2232625;
	
	public static final int code2232626 = 2232626;
	public static final int code2232627 = 2232627;
	public static final int code2232628 = 2232628;
	public static final int code2232629 = 2232629;

	public static final int code2232640 = 2232640;
	public static final int code2232656 = 2232656;
	public static final int code2232659 = 2232659;

	public static final int code2232661 = 2232661;
	public static final int code2232665 = 2232665;

	public static final int code2232848 = 2232848;
	public static final int code2232849 = 2232849;
	public static final int code2232850 = 2232850;
	public static final int code2232864 = 2232864;
	public static final int code2232869 = 2232869;
	public static final int code2232880 = 2232880;
	public static final int code2232912 = 2232912;
	public static final int code2232917 = 2232917;
	public static final int code2232919 = 2232919;
	public static final int code2232928 = 2232928;
	public static final int code2232930 = 2232930;
	public static final int code2232933 = 2232933;
	public static final int code2232947 = 2232947;

	public static final int code2233088 = 2233088;
	public static final int code2233104 = 2233104;
	public static final int code2233136 = 2233136;
	public static final int code2233365 = 2233365;
	public static final int code2233376 = 2233376;
	public static final int code2233379 = 2233379;
	public static final int code2233398 = 2233398;
	public static final int code2233411 = 2233411;
	public static final int code2233413 = 2233413;
	public static final int code2233424 = 2233424;
	public static final int code2233426 = 2233426;
	public static final int code2233428 = 2233428;
	public static final int code2233432 = 2233432;
	public static final int code2233440 = 2233440;
	public static final int code2233443 = 2233443;
	public static final int code2233445 = 2233445;
	public static final int code2233446 = 2233446;
	public static final int code2233447 = 2233447;
	public static final int code2233448 = 2233448;
	public static final int code2233456 = 2233456;
	public static final int code2233458 = 2233458;
	public static final int code2233618 = 2233618;
	public static final int code2233619 = 2233619;
	public static final int code2233621 = 2233621;
	public static final int code2233623 = 2233623;
	public static final int code2233624 = 2233624;
	public static final int code2233637 = 2233637;
	public static final int code2233638 = 2233638;
	public static final int code2233639 = 2233639;
	public static final int code2233640 = 2233640;
	public static final int code2233641 = 2233641;

	public static final int code2233648 = 2233648;
	public static final int code2233649 = 2233649;

	/**
	 * The band that starts at 2359312 runs up to 2360132. Entries with the same leading digits
	 * stay together.
	 */
	public static final int code2359312 = 2359312;
	public static final int code2359313 = 2359313;
	public static final int code2359314 = 2359314;
	public static final int code2359318 = 2359318;
	public static final int code2359320 = 2359320;
	public static final int code2359328 = 2359328;
	public static final int code2359329 = 2359329;
	public static final int code2359332 = 2359332;
	public static final int code2359333 = 2359333;

	public static final int code2359336 = 2359336;

	public static final int code2359346 = 2359346;
	public static final int code2359347 = 2359347;
	public static final int code2359348 = 2359348;
	public static final int code2359349 = 2359349;
	public static final int code2359350 = 2359350;
	public static final int code2359351 = 2359351;
	public static final int code2359352 = 2359352;
	public static final int code2359353 = 2359353;

	public static final int code2359360 = 2359360;
	public static final int code2359362 = 2359362;
	public static final int code2359364 = 2359364;
	public static final int code2359365 = 2359365;
	public static final int code2359366 = 2359366;
	public static final int code2359368 = 2359368;

	public static final int code2359376 = 2359376;
	public static final int code2359377 = 2359377;
	public static final int code2359378 = 2359378;
	
	public static final int code2359379 = 2359379;

	public static final int code2359380 = 2359380;
	public static final int code2359381 = 2359381;
	public static final int code2359382 = 2359382;
	public static final int code2359383 = 2359383;
	public static final int code2359384 = 2359384;
	public static final int code2359385 = 2359385;


	public static final int code2359392 = 2359392;
	public static final int code2359393 = 2359393;
	public static final int code2359394 = 2359394;
	public static final int code2359395 = 2359395;
	public static final int code2359396 = 2359396;
	public static final int code2359397 = 2359397;
	public static final int code2359398 = 2359398;
	public static final int code2359399 = 2359399;
	public static final int code2359400 = 2359400;
	public static final int code2359401 = 2359401;

	public static final int code2359408 = 2359408;
	public static final int code2359409 = 2359409;
	public static final int code2359410 = 2359410;
	public static final int code2359411 = 2359411;
	public static final int code2359412 = 2359412;
	public static final int code2359413 = 2359413;
	public static final int code2359414 = 2359414;
	public static final int code2359415 = 2359415;
	public static final int code2359416 = 2359416;
	public static final int code2359417 = 2359417;

	public static final int code2359424 = 2359424;
	public static final int code2359425 = 2359425;
	
	public static final int code2359427 = 2359427;
	
	public static final int code2359429 = 2359429;
	public static final int code2359430 = 2359430;
	
	public static final int code2359431 = 2359431;
	public static final int code2359432 = 2359432;

	public static final int code2359433 = 2359433;

	public static final int code2359440 = 2359440;
	public static final int code2359441 = 2359441;
	public static final int code2359442 = 2359442;
	public static final int code2359443 = 2359443;
	public static final int code2359444 = 2359444;
	public static final int code2359445 = 2359445;
	public static final int code2359446 = 2359446;
	public static final int code2359447 = 2359447;
	public static final int code2359448 = 2359448;

	public static final int code2359552 = 2359552;
	public static final int code2359554 = 2359554;
	public static final int code2359555 = 2359555;
	public static final int code2359556 = 2359556;
	public static final int code2359557 = 2359557;
	public static final int code2359558 = 2359558;
	public static final int code2359559 = 2359559;

	public static final int code2359560 = 2359560;
	public static final int code2359568 = 2359568;
	public static final int code2359570 = 2359570;
	public static final int code2359571 = 2359571;
	public static final int code2359572 = 2359572;
	public static final int code2359573 = 2359573;
	public static final int code2359575 = 2359575;
	public static final int code2359576 = 2359576;

	public static final int code2359584 = 2359584;
	public static final int code2359586 = 2359586;
	public static final int code2359588 = 2359588;
	public static final int code2359590 = 2359590;

	public static final int code2359810 = 2359810;

	public static final int code2360070 = 2360070;
	public static final int code2360071 = 2360071;
	public static final int code2360072 = 2360072;
	public static final int code2360073 = 2360073;

	public static final int code2360087 = 2360087;

	public static final int code2360096 = 2360096;
	public static final int code2360101 = 2360101;

	public static final int code2360120 = 2360120;
	public static final int code2360129 = 2360129;
	public static final int code2360132 = 2360132;

	/**
	 * From 2621443 on, the values rise to 2650118 at the end of the class. New larger values
	 * belong after the last entry, and new values inside the range go at their sorted place.
	 */
	public static final int code2621443 = 2621443;
	public static final int code2621445 = 2621445;
	public static final int code2621449 = 2621449;
	public static final int code2621450 = 2621450;

	public static final int code2621458 = 2621458;
	public static final int code2621460 = 2621460;

	public static final int code2621489 = 2621489;
	public static final int code2621490 = 2621490;
	public static final int code2621492 = 2621492;

	public static final int code2621504 = 2621504;
	public static final int code2621520 = 2621520;
	public static final int code2621521 = 2621521;
	public static final int code2621535 = 2621535;
	public static final int code2621536 = 2621536;
	public static final int code2621537 = 2621537;
	public static final int code2621538 = 2621538;
	public static final int code2621539 = 2621539;
	public static final int code2621541 = 2621541;
	
	public static final int code2621542 = 2621542;
	public static final int code2621544 = 2621544;
	public static final int code2621545 = 2621545;
	public static final int code2621552 = 2621552;
	public static final int code2621553 = 2621553;
	
	public static final int code2621568 = 2621568;
	public static final int code2621569 = 2621569;
	
	public static final int code2621570 = 2621570;
	public static final int code2621584 = 2621584;
	public static final int code2621585 = 2621585;
	public static final int code2621586 = 2621586;
	public static final int code2621587 = 2621587;
	public static final int code2621588 = 2621588;

	public static final int code2621697 = 2621697;
	public static final int code2621698 = 2621698;
	public static final int code2621700 = 2621700;
	public static final int code2621701 = 2621701;
	public static final int code2621702 = 2621702;
	public static final int code2621703 = 2621703;
	public static final int code2621704 = 2621704;
	public static final int code2621705 = 2621705;

	public static final int code2621712 = 2621712;
	public static final int code2621713 = 2621713;

	public static final int code2621728 = 2621728;
	public static final int code2621729 = 2621729;
	public static final int code2621730 = 2621730;
	public static final int code2621731 = 2621731;
	public static final int code2621732 = 2621732;
	public static final int code2621733 = 2621733;

	public static final int code2621952 = 2621952;

	public static final int code2622208 = 2622208;
	public static final int code2622209 = 2622209;
	public static final int code2622210 = 2622210;
	public static final int code2622211 = 2622211;
	public static final int code2622212 = 2622212;
	public static final int code2622464 = 2622464;
	public static final int code2622465 = 2622465;
	public static final int code2622466 = 2622466;
	public static final int code2622467 = 2622467;
	public static final int code2622468 = 2622468;

	public static final int code2623232 = 2623232;
	public static final int code2623233 = 2623233;
	public static final int code2623234 = 2623234;
	public static final int code2623248 = 2623248;
	public static final int code2623264 = 2623264;
	
	public static final int code2623265 = 2623265;
	public static final int code2623266 = 2623266;
	public static final int code2623280 = 2623280;
	public static final int code2623296 = 2623296;
	public static final int code2624002 = 2624002;
	
	public static final int code2624004 = 2624004;
	public static final int code2625600 = 2625600;
	public static final int code2625601 = 2625601;

	
	public static final int code2625620 = 2625620;
	public static final int code2625621 = 2625621;
	public static final int code2625622 = 2625622;
	public static final int code2625664 = 2625664;
	public static final int code2625680 = 2625680;
	public static final int code2625792 = 2625792;
	public static final int code2625793 = 2625793;
	public static final int code2625794 = 2625794;
	public static final int code2625795 = 2625795;
	public static final int code2625796 = 2625796;
	public static final int code2625809 = 2625809;
	public static final int code2625810 = 2625810;
	public static final int code2625811 = 2625811;
	
	public static final int code2625945 = 2625945;
	public static final int code2626048 = 2626048;
	public static final int code2626052 = 2626052;
	public static final int code2626065 = 2626065;
	public static final int code2626066 = 2626066;
	public static final int code2626067 = 2626067;
	public static final int code2626068 = 2626068;
	public static final int code2626081 = 2626081;
	public static final int code2626082 = 2626082;
	
	public static final int code2626083 = 2626083;
	public static final int code2626304 = 2626304;
	public static final int code2626384 = 2626384;
	public static final int code2626385 = 2626385;
	public static final int code2626386 = 2626386;
	public static final int code2626394 = 2626394;
	public static final int code2626561 = 2626561;
	public static final int code2626562 = 2626562;
	public static final int code2626563 = 2626563;
	public static final int code2626564 = 2626564;

	public static final int code2626565 = 2626565;
	public static final int code2626566 = 2626566;
	public static final int code2626567 = 2626567;
	public static final int code2626568 = 2626568;
	public static final int code2626571 = 2626571;
	public static final int code2626572 = 2626572;
	public static final int code2626573 = 2626573;
	public static final int code2626574 = 2626574;
	public static final int code2626575 = 2626575;
	public static final int code2626576 = 2626576;

	public static final int code2629632 = 2629632;
	public static final int code2629904 = 2629904;
	public static final int code2629906 = 2629906;
	public static final int code2629908 = 2629908;

	public static final int code2633728 = 2633728;
	public static final int code2633730 = 2633730;
	public static final int code2633731 = 2633731;
	public static final int code2633732 = 2633732;
	public static final int code2633734 = 2633734;
	public static final int code2633744 = 2633744;
	public static final int code2634000 = 2634000;

	public static final int code2637824 = 2637824;
	public static final int code2641920 = 2641920;

	public static final int code2646032 = 2646032;
	public static final int code2646048 = 2646048;
	public static final int code2646050 = 2646050;
	public static final int code2646051 = 2646051;
	public static final int code2646064 = 2646064;
	public static final int code2646080 = 2646080;

	public static final int code2646272 = 2646272;
	public static final int code2646273 = 2646273;
	public static final int code2646274 = 2646274;
	public static final int code2646288 = 2646288;
	public static final int code2646290 = 2646290;
	public static final int code2646292 = 2646292;
	public static final int code2646304 = 2646304;
	public static final int code2646416 = 2646416;

	public static final int code2650112 = 2650112;
	public static final int code2650113 = 2650113;
	public static final int code2650114 = 2650114;
	public static final int code2650115 = 2650115;
	public static final int code2650116 = 2650116;
	public static final int code2650117 = 2650117;
	/**
	 * This is the largest value in the class. Every constant is positive and well below
	 * Integer.MAX_VALUE, so callers that add small offsets to these codes cannot overflow an int.
	 */
	public static final int code2650118 = 2650118;
}
