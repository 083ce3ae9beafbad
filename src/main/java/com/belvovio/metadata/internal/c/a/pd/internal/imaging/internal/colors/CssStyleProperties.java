/*
 * Declares 122 string-valued style properties, each as a getter and setter pair, for 244 abstract
 * methods in all. No method has a default body, so every implementing class must supply all 244.
 * The properties are independent slots: nothing in the interface ties one to another or to any
 * declaration block. Any rule about null or empty values is left entirely to the implementer.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.imaging.internal.colors;

/**
 * String-valued style properties, each with a getter and a setter.
 */
public interface CssStyleProperties {
    /**
     * Each getProperty and setProperty pair with the same number reads and writes one slot, so an
     * implementer normally backs the two methods with the same field.
     */
    String getProperty1();

    void setProperty1(String value);

    String getProperty2();

    void setProperty2(String value);

    String getProperty3();

    void setProperty3(String value);

    String getProperty4();

    void setProperty4(String value);

    String getProperty5();

    void setProperty5(String value);

    String getProperty6();

    void setProperty6(String value);

    String getProperty7();

    void setProperty7(String value);

    String getProperty8();

    void setProperty8(String value);

    String getProperty9();

    void setProperty9(String value);

    String getProperty10();

    void setProperty10(String value);

    String getProperty11();

    void setProperty11(String value);

    String getProperty12();

    void setProperty12(String value);

    String getProperty13();

    void setProperty13(String value);

    String getProperty14();

    void setProperty14(String value);

    String getProperty15();

    void setProperty15(String value);

    String getProperty16();

    void setProperty16(String value);

    String getProperty17();

    void setProperty17(String value);

    String getProperty18();

    void setProperty18(String value);

    String getProperty19();

    void setProperty19(String value);

    String getProperty20();

    void setProperty20(String value);

    String getProperty21();

    void setProperty21(String value);

    String getProperty22();

    void setProperty22(String value);

    String getProperty23();

    void setProperty23(String value);

    String getProperty24();

    void setProperty24(String value);

    String getProperty25();

    void setProperty25(String value);

    String getProperty26();

    void setProperty26(String value);

    String getProperty27();

    void setProperty27(String value);

    String getProperty28();

    void setProperty28(String value);

    String getProperty29();

    void setProperty29(String value);

    String getProperty30();

    void setProperty30(String value);

    String getProperty31();

    void setProperty31(String value);

    String getProperty32();

    void setProperty32(String value);

    String getProperty33();

    void setProperty33(String value);

    String getProperty34();

    void setProperty34(String value);

    String getProperty35();

    void setProperty35(String value);

    String getProperty36();

    void setProperty36(String value);

    String getProperty37();

    void setProperty37(String value);

    String getProperty38();

    void setProperty38(String value);

    String getProperty39();

    void setProperty39(String value);

    String getProperty40();

    void setProperty40(String value);

    String getProperty41();

    void setProperty41(String value);

    String getProperty42();

    void setProperty42(String value);

    String getProperty43();

    void setProperty43(String value);

    String getProperty44();

    void setProperty44(String value);

    String getProperty45();

    void setProperty45(String value);

    String getProperty46();

    void setProperty46(String value);

    String getProperty47();

    void setProperty47(String value);

    String getProperty48();

    void setProperty48(String value);

    String getProperty49();

    void setProperty49(String value);

    String getProperty50();

    void setProperty50(String value);

    String getProperty51();

    void setProperty51(String value);

    String getProperty52();

    void setProperty52(String value);

    String getProperty53();

    void setProperty53(String value);

    String getProperty54();

    void setProperty54(String value);

    String getProperty55();

    void setProperty55(String value);

    String getProperty56();

    void setProperty56(String value);

    String getProperty57();

    void setProperty57(String value);

    String getProperty58();

    void setProperty58(String value);

    String getProperty59();

    void setProperty59(String value);

    String getProperty60();

    void setProperty60(String value);

    String getProperty61();

    void setProperty61(String value);

    String getProperty62();

    void setProperty62(String value);

    String getProperty63();

    void setProperty63(String value);

    String getProperty64();

    void setProperty64(String value);

    String getProperty65();

    void setProperty65(String value);

    String getProperty66();

    void setProperty66(String value);

    String getProperty67();

    void setProperty67(String value);

    String getProperty68();

    void setProperty68(String value);

    String getProperty69();

    void setProperty69(String value);

    String getProperty70();

    void setProperty70(String value);

    String getProperty71();

    void setProperty71(String value);

    String getProperty72();

    void setProperty72(String value);

    String getProperty73();

    void setProperty73(String value);

    String getProperty74();

    void setProperty74(String value);

    String getProperty75();

    void setProperty75(String value);

    String getProperty76();

    void setProperty76(String value);

    String getProperty77();

    void setProperty77(String value);

    String getProperty78();

    void setProperty78(String value);

    String getProperty79();

    void setProperty79(String value);

    String getProperty80();

    void setProperty80(String value);

    String getProperty81();

    void setProperty81(String value);

    String getProperty82();

    void setProperty82(String value);

    String getProperty83();

    void setProperty83(String value);

    String getProperty84();

    void setProperty84(String value);

    String getProperty85();

    void setProperty85(String value);

    String getProperty86();

    void setProperty86(String value);

    String getProperty87();

    void setProperty87(String value);

    String getProperty88();

    void setProperty88(String value);

    String getProperty89();

    void setProperty89(String value);

    String getProperty90();

    void setProperty90(String value);

    String getProperty91();

    void setProperty91(String value);

    String getProperty92();

    void setProperty92(String value);

    String getProperty93();

    void setProperty93(String value);

    String getProperty94();

    void setProperty94(String value);

    String getProperty95();

    void setProperty95(String value);

    String getProperty96();

    void setProperty96(String value);

    String getProperty97();

    void setProperty97(String value);

    String getProperty98();

    void setProperty98(String value);

    String getProperty99();

    void setProperty99(String value);

    String getProperty100();

    void setProperty100(String value);

    String getProperty101();

    void setProperty101(String value);

    String getProperty102();

    void setProperty102(String value);

    String getProperty103();

    void setProperty103(String value);

    String getProperty104();

    void setProperty104(String value);

    String getProperty105();

    void setProperty105(String value);

    String getProperty106();

    void setProperty106(String value);

    String getProperty107();

    void setProperty107(String value);

    String getProperty108();

    void setProperty108(String value);

    String getProperty109();

    void setProperty109(String value);

    String getProperty110();

    void setProperty110(String value);

    String getProperty111();

    void setProperty111(String value);

    String getProperty112();

    void setProperty112(String value);

    String getProperty113();

    void setProperty113(String value);

    String getProperty114();

    void setProperty114(String value);

    String getProperty115();

    void setProperty115(String value);

    String getProperty116();

    void setProperty116(String value);

    String getProperty117();

    void setProperty117(String value);

    String getProperty118();

    void setProperty118(String value);

    String getProperty119();

    void setProperty119(String value);

    String getProperty120();

    void setProperty120(String value);

    String getProperty121();

    void setProperty121(String value);

    String getProperty122();

    /**
     * Adding a new pair after this one forces every implementing class to add both methods, since
     * the interface gives no default body.
     */
    void setProperty122(String value);

}
