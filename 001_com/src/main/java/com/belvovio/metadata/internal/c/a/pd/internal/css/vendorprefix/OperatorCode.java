/*
 * Defines a closed set of 352 numbered codes as a final subclass of ExtensibleEnum, with each code
 * given both as a plain int constant and as a shared OperatorCode object built from that int.
 * Class initialization creates the objects one by one in text order, from 1 up to 352, and only
 * then runs the static block that passes the class to the base's register method. Plain ints fit
 * switch labels and stored numbers, while the objects carry the same value through the type. All
 * state of an instance lives in the base class, since this class adds no fields of its own.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.css.vendorprefix;

import com.belvovio.metadata.internal.c.a.pd.internal.enums.ExtensibleEnum;

/**
 * Being final, the class cannot be extended, so the set of OperatorCode objects is fixed to what
 * this class and its package create. The type argument names this class itself, so the base's
 * generic members are typed to OperatorCode rather than to a wider type.
 */
public final class OperatorCode extends ExtensibleEnum<OperatorCode> {
    /**
     * Calls the base's no-argument constructor implicitly and hands it no code value. None of the
     * 352 constants below goes through it, since every constant is built through the int
     * constructor. Because the class is final, protected access here means only this class and its
     * package can call it.
     */
    protected OperatorCode() {
    }

    /**
     * Every constant below is built through this constructor, so it is the single path by which a
     * number becomes an OperatorCode. It does no range check of its own, so a number outside 1 to
     * 352, including zero or a negative one, is passed on to the base without any check here.
     */
    protected OperatorCode(int value) {
        // Java requires this super call to be the first statement. The value goes to the base
        // unchanged, so for Constant7 the base receives exactly 7.
        super(value);
    }

    /**
     * Each ValueN is a compile-time constant, since it is static, final, an int and set from a
     * literal. Java copies such values into the code that uses them when that code is compiled, so
     * changing a number here only reaches callers once they are recompiled. The same rule lets
     * ValueN serve as a switch case label, which the OperatorCode objects cannot do. Reading only
     * ValueN from outside does not start class initialization, so no ConstantN object is built and
     * register is not run until some other use loads the class.
     */
    public static final int Value1 = 1; public static final OperatorCode Constant1 = new OperatorCode(Value1);
    /**
     * The number in each name equals its value, so Value15 is 15 and Constant15 is built by new
     * OperatorCode(15). ValueN is written before ConstantN on each line, so the object is created
     * from a number that is already a literal. Each ConstantN is a separate object created once
     * per class load. An OperatorCode made elsewhere in the package with new OperatorCode(15) is a
     * different object from Constant15, so comparing the two with == gives false.
     */
    public static final int Value2 = 2; public static final OperatorCode Constant2 = new OperatorCode(Value2);
    /**
     * Static fields are set in text order during class initialization, so while Constant3 is being
     * built, Constant1 and Constant2 are already set and Constant4 through Constant352 are still
     * null. Any code reached from the constructor that reads a later ConstantN during this phase
     * sees null in place of that object.
     */
    public static final int Value3 = 3; public static final OperatorCode Constant3 = new OperatorCode(Value3);
    public static final int Value4 = 4; public static final OperatorCode Constant4 = new OperatorCode(Value4);
    public static final int Value5 = 5; public static final OperatorCode Constant5 = new OperatorCode(Value5);
    public static final int Value6 = 6; public static final OperatorCode Constant6 = new OperatorCode(Value6);
    public static final int Value7 = 7; public static final OperatorCode Constant7 = new OperatorCode(Value7);
    public static final int Value8 = 8; public static final OperatorCode Constant8 = new OperatorCode(Value8);
    public static final int Value9 = 9; public static final OperatorCode Constant9 = new OperatorCode(Value9);
    public static final int Value10 = 10; public static final OperatorCode Constant10 = new OperatorCode(Value10);
    public static final int Value11 = 11; public static final OperatorCode Constant11 = new OperatorCode(Value11);
    public static final int Value12 = 12; public static final OperatorCode Constant12 = new OperatorCode(Value12);
    public static final int Value13 = 13; public static final OperatorCode Constant13 = new OperatorCode(Value13);
    public static final int Value14 = 14; public static final OperatorCode Constant14 = new OperatorCode(Value14);
    public static final int Value15 = 15; public static final OperatorCode Constant15 = new OperatorCode(Value15);
    public static final int Value16 = 16; public static final OperatorCode Constant16 = new OperatorCode(Value16);
    public static final int Value17 = 17; public static final OperatorCode Constant17 = new OperatorCode(Value17);
    public static final int Value18 = 18; public static final OperatorCode Constant18 = new OperatorCode(Value18);
    public static final int Value19 = 19; public static final OperatorCode Constant19 = new OperatorCode(Value19);
    public static final int Value20 = 20; public static final OperatorCode Constant20 = new OperatorCode(Value20);
    public static final int Value21 = 21; public static final OperatorCode Constant21 = new OperatorCode(Value21);
    public static final int Value22 = 22; public static final OperatorCode Constant22 = new OperatorCode(Value22);
    public static final int Value23 = 23; public static final OperatorCode Constant23 = new OperatorCode(Value23);
    public static final int Value24 = 24; public static final OperatorCode Constant24 = new OperatorCode(Value24);
    public static final int Value25 = 25; public static final OperatorCode Constant25 = new OperatorCode(Value25);
    public static final int Value26 = 26; public static final OperatorCode Constant26 = new OperatorCode(Value26);
    public static final int Value27 = 27; public static final OperatorCode Constant27 = new OperatorCode(Value27);
    public static final int Value28 = 28; public static final OperatorCode Constant28 = new OperatorCode(Value28);
    public static final int Value29 = 29; public static final OperatorCode Constant29 = new OperatorCode(Value29);
    public static final int Value30 = 30; public static final OperatorCode Constant30 = new OperatorCode(Value30);
    public static final int Value31 = 31; public static final OperatorCode Constant31 = new OperatorCode(Value31);
    public static final int Value32 = 32; public static final OperatorCode Constant32 = new OperatorCode(Value32);
    public static final int Value33 = 33; public static final OperatorCode Constant33 = new OperatorCode(Value33);
    public static final int Value34 = 34; public static final OperatorCode Constant34 = new OperatorCode(Value34);
    public static final int Value35 = 35; public static final OperatorCode Constant35 = new OperatorCode(Value35);
    public static final int Value36 = 36; public static final OperatorCode Constant36 = new OperatorCode(Value36);
    public static final int Value37 = 37; public static final OperatorCode Constant37 = new OperatorCode(Value37);
    public static final int Value38 = 38; public static final OperatorCode Constant38 = new OperatorCode(Value38);
    public static final int Value39 = 39; public static final OperatorCode Constant39 = new OperatorCode(Value39);
    public static final int Value40 = 40; public static final OperatorCode Constant40 = new OperatorCode(Value40);
    public static final int Value41 = 41; public static final OperatorCode Constant41 = new OperatorCode(Value41);
    public static final int Value42 = 42; public static final OperatorCode Constant42 = new OperatorCode(Value42);
    public static final int Value43 = 43; public static final OperatorCode Constant43 = new OperatorCode(Value43);
    public static final int Value44 = 44; public static final OperatorCode Constant44 = new OperatorCode(Value44);
    public static final int Value45 = 45; public static final OperatorCode Constant45 = new OperatorCode(Value45);
    public static final int Value46 = 46; public static final OperatorCode Constant46 = new OperatorCode(Value46);
    public static final int Value47 = 47; public static final OperatorCode Constant47 = new OperatorCode(Value47);
    public static final int Value48 = 48; public static final OperatorCode Constant48 = new OperatorCode(Value48);
    public static final int Value49 = 49; public static final OperatorCode Constant49 = new OperatorCode(Value49);
    public static final int Value50 = 50; public static final OperatorCode Constant50 = new OperatorCode(Value50);
    public static final int Value51 = 51; public static final OperatorCode Constant51 = new OperatorCode(Value51);
    public static final int Value52 = 52; public static final OperatorCode Constant52 = new OperatorCode(Value52);
    public static final int Value53 = 53; public static final OperatorCode Constant53 = new OperatorCode(Value53);
    public static final int Value54 = 54; public static final OperatorCode Constant54 = new OperatorCode(Value54);
    public static final int Value55 = 55; public static final OperatorCode Constant55 = new OperatorCode(Value55);
    public static final int Value56 = 56; public static final OperatorCode Constant56 = new OperatorCode(Value56);
    public static final int Value57 = 57; public static final OperatorCode Constant57 = new OperatorCode(Value57);
    public static final int Value58 = 58; public static final OperatorCode Constant58 = new OperatorCode(Value58);
    public static final int Value59 = 59; public static final OperatorCode Constant59 = new OperatorCode(Value59);
    public static final int Value60 = 60; public static final OperatorCode Constant60 = new OperatorCode(Value60);
    public static final int Value61 = 61; public static final OperatorCode Constant61 = new OperatorCode(Value61);
    public static final int Value62 = 62; public static final OperatorCode Constant62 = new OperatorCode(Value62);
    public static final int Value63 = 63; public static final OperatorCode Constant63 = new OperatorCode(Value63);
    public static final int Value64 = 64; public static final OperatorCode Constant64 = new OperatorCode(Value64);
    public static final int Value65 = 65; public static final OperatorCode Constant65 = new OperatorCode(Value65);
    public static final int Value66 = 66; public static final OperatorCode Constant66 = new OperatorCode(Value66);
    public static final int Value67 = 67; public static final OperatorCode Constant67 = new OperatorCode(Value67);
    public static final int Value68 = 68; public static final OperatorCode Constant68 = new OperatorCode(Value68);
    public static final int Value69 = 69; public static final OperatorCode Constant69 = new OperatorCode(Value69);
    public static final int Value70 = 70; public static final OperatorCode Constant70 = new OperatorCode(Value70);
    public static final int Value71 = 71; public static final OperatorCode Constant71 = new OperatorCode(Value71);
    public static final int Value72 = 72; public static final OperatorCode Constant72 = new OperatorCode(Value72);
    public static final int Value73 = 73; public static final OperatorCode Constant73 = new OperatorCode(Value73);
    public static final int Value74 = 74; public static final OperatorCode Constant74 = new OperatorCode(Value74);
    public static final int Value75 = 75; public static final OperatorCode Constant75 = new OperatorCode(Value75);
    public static final int Value76 = 76; public static final OperatorCode Constant76 = new OperatorCode(Value76);
    public static final int Value77 = 77; public static final OperatorCode Constant77 = new OperatorCode(Value77);
    public static final int Value78 = 78; public static final OperatorCode Constant78 = new OperatorCode(Value78);
    public static final int Value79 = 79; public static final OperatorCode Constant79 = new OperatorCode(Value79);
    public static final int Value80 = 80; public static final OperatorCode Constant80 = new OperatorCode(Value80);
    public static final int Value81 = 81; public static final OperatorCode Constant81 = new OperatorCode(Value81);
    public static final int Value82 = 82; public static final OperatorCode Constant82 = new OperatorCode(Value82);
    public static final int Value83 = 83; public static final OperatorCode Constant83 = new OperatorCode(Value83);
    public static final int Value84 = 84; public static final OperatorCode Constant84 = new OperatorCode(Value84);
    public static final int Value85 = 85; public static final OperatorCode Constant85 = new OperatorCode(Value85);
    public static final int Value86 = 86; public static final OperatorCode Constant86 = new OperatorCode(Value86);
    public static final int Value87 = 87; public static final OperatorCode Constant87 = new OperatorCode(Value87);
    public static final int Value88 = 88; public static final OperatorCode Constant88 = new OperatorCode(Value88);
    public static final int Value89 = 89; public static final OperatorCode Constant89 = new OperatorCode(Value89);
    public static final int Value90 = 90; public static final OperatorCode Constant90 = new OperatorCode(Value90);
    public static final int Value91 = 91; public static final OperatorCode Constant91 = new OperatorCode(Value91);
    public static final int Value92 = 92; public static final OperatorCode Constant92 = new OperatorCode(Value92);
    public static final int Value93 = 93; public static final OperatorCode Constant93 = new OperatorCode(Value93);
    public static final int Value94 = 94; public static final OperatorCode Constant94 = new OperatorCode(Value94);
    public static final int Value95 = 95; public static final OperatorCode Constant95 = new OperatorCode(Value95);
    public static final int Value96 = 96; public static final OperatorCode Constant96 = new OperatorCode(Value96);
    public static final int Value97 = 97; public static final OperatorCode Constant97 = new OperatorCode(Value97);
    public static final int Value98 = 98; public static final OperatorCode Constant98 = new OperatorCode(Value98);
    public static final int Value99 = 99; public static final OperatorCode Constant99 = new OperatorCode(Value99);
    /**
     * Reading any ConstantN from outside, such as Constant100, starts class initialization if it
     * has not run yet. That run builds all 352 objects in order, from Constant1 through
     * Constant352, and then runs the static block, all before the field read returns.
     */
    public static final int Value100 = 100; public static final OperatorCode Constant100 = new OperatorCode(Value100);
    public static final int Value101 = 101; public static final OperatorCode Constant101 = new OperatorCode(Value101);
    public static final int Value102 = 102; public static final OperatorCode Constant102 = new OperatorCode(Value102);
    public static final int Value103 = 103; public static final OperatorCode Constant103 = new OperatorCode(Value103);
    public static final int Value104 = 104; public static final OperatorCode Constant104 = new OperatorCode(Value104);
    public static final int Value105 = 105; public static final OperatorCode Constant105 = new OperatorCode(Value105);
    public static final int Value106 = 106; public static final OperatorCode Constant106 = new OperatorCode(Value106);
    public static final int Value107 = 107; public static final OperatorCode Constant107 = new OperatorCode(Value107);
    public static final int Value108 = 108; public static final OperatorCode Constant108 = new OperatorCode(Value108);
    public static final int Value109 = 109; public static final OperatorCode Constant109 = new OperatorCode(Value109);
    public static final int Value110 = 110; public static final OperatorCode Constant110 = new OperatorCode(Value110);
    public static final int Value111 = 111; public static final OperatorCode Constant111 = new OperatorCode(Value111);
    public static final int Value112 = 112; public static final OperatorCode Constant112 = new OperatorCode(Value112);
    public static final int Value113 = 113; public static final OperatorCode Constant113 = new OperatorCode(Value113);
    public static final int Value114 = 114; public static final OperatorCode Constant114 = new OperatorCode(Value114);
    public static final int Value115 = 115; public static final OperatorCode Constant115 = new OperatorCode(Value115);
    public static final int Value116 = 116; public static final OperatorCode Constant116 = new OperatorCode(Value116);
    public static final int Value117 = 117; public static final OperatorCode Constant117 = new OperatorCode(Value117);
    public static final int Value118 = 118; public static final OperatorCode Constant118 = new OperatorCode(Value118);
    public static final int Value119 = 119; public static final OperatorCode Constant119 = new OperatorCode(Value119);
    public static final int Value120 = 120; public static final OperatorCode Constant120 = new OperatorCode(Value120);
    public static final int Value121 = 121; public static final OperatorCode Constant121 = new OperatorCode(Value121);
    public static final int Value122 = 122; public static final OperatorCode Constant122 = new OperatorCode(Value122);
    public static final int Value123 = 123; public static final OperatorCode Constant123 = new OperatorCode(Value123);
    public static final int Value124 = 124; public static final OperatorCode Constant124 = new OperatorCode(Value124);
    public static final int Value125 = 125; public static final OperatorCode Constant125 = new OperatorCode(Value125);
    public static final int Value126 = 126; public static final OperatorCode Constant126 = new OperatorCode(Value126);
    public static final int Value127 = 127; public static final OperatorCode Constant127 = new OperatorCode(Value127);
    /**
     * The values run 1 to 352 in steps of one with no gaps, so every int in that range has exactly
     * one ValueN and one ConstantN. Zero and negative numbers have no constant here, so a value
     * read from outside the range matches none of these fields.
     */
    public static final int Value128 = 128; public static final OperatorCode Constant128 = new OperatorCode(Value128);
    public static final int Value129 = 129; public static final OperatorCode Constant129 = new OperatorCode(Value129);
    public static final int Value130 = 130; public static final OperatorCode Constant130 = new OperatorCode(Value130);
    public static final int Value131 = 131; public static final OperatorCode Constant131 = new OperatorCode(Value131);
    public static final int Value132 = 132; public static final OperatorCode Constant132 = new OperatorCode(Value132);
    public static final int Value133 = 133; public static final OperatorCode Constant133 = new OperatorCode(Value133);
    public static final int Value134 = 134; public static final OperatorCode Constant134 = new OperatorCode(Value134);
    public static final int Value135 = 135; public static final OperatorCode Constant135 = new OperatorCode(Value135);
    public static final int Value136 = 136; public static final OperatorCode Constant136 = new OperatorCode(Value136);
    public static final int Value137 = 137; public static final OperatorCode Constant137 = new OperatorCode(Value137);
    public static final int Value138 = 138; public static final OperatorCode Constant138 = new OperatorCode(Value138);
    public static final int Value139 = 139; public static final OperatorCode Constant139 = new OperatorCode(Value139);
    public static final int Value140 = 140; public static final OperatorCode Constant140 = new OperatorCode(Value140);
    public static final int Value141 = 141; public static final OperatorCode Constant141 = new OperatorCode(Value141);
    public static final int Value142 = 142; public static final OperatorCode Constant142 = new OperatorCode(Value142);
    public static final int Value143 = 143; public static final OperatorCode Constant143 = new OperatorCode(Value143);
    public static final int Value144 = 144; public static final OperatorCode Constant144 = new OperatorCode(Value144);
    public static final int Value145 = 145; public static final OperatorCode Constant145 = new OperatorCode(Value145);
    public static final int Value146 = 146; public static final OperatorCode Constant146 = new OperatorCode(Value146);
    public static final int Value147 = 147; public static final OperatorCode Constant147 = new OperatorCode(Value147);
    public static final int Value148 = 148; public static final OperatorCode Constant148 = new OperatorCode(Value148);
    public static final int Value149 = 149; public static final OperatorCode Constant149 = new OperatorCode(Value149);
    public static final int Value150 = 150; public static final OperatorCode Constant150 = new OperatorCode(Value150);
    public static final int Value151 = 151; public static final OperatorCode Constant151 = new OperatorCode(Value151);
    public static final int Value152 = 152; public static final OperatorCode Constant152 = new OperatorCode(Value152);
    public static final int Value153 = 153; public static final OperatorCode Constant153 = new OperatorCode(Value153);
    public static final int Value154 = 154; public static final OperatorCode Constant154 = new OperatorCode(Value154);
    public static final int Value155 = 155; public static final OperatorCode Constant155 = new OperatorCode(Value155);
    public static final int Value156 = 156; public static final OperatorCode Constant156 = new OperatorCode(Value156);
    public static final int Value157 = 157; public static final OperatorCode Constant157 = new OperatorCode(Value157);
    public static final int Value158 = 158; public static final OperatorCode Constant158 = new OperatorCode(Value158);
    public static final int Value159 = 159; public static final OperatorCode Constant159 = new OperatorCode(Value159);
    public static final int Value160 = 160; public static final OperatorCode Constant160 = new OperatorCode(Value160);
    public static final int Value161 = 161; public static final OperatorCode Constant161 = new OperatorCode(Value161);
    public static final int Value162 = 162; public static final OperatorCode Constant162 = new OperatorCode(Value162);
    public static final int Value163 = 163; public static final OperatorCode Constant163 = new OperatorCode(Value163);
    public static final int Value164 = 164; public static final OperatorCode Constant164 = new OperatorCode(Value164);
    public static final int Value165 = 165; public static final OperatorCode Constant165 = new OperatorCode(Value165);
    public static final int Value166 = 166; public static final OperatorCode Constant166 = new OperatorCode(Value166);
    public static final int Value167 = 167; public static final OperatorCode Constant167 = new OperatorCode(Value167);
    public static final int Value168 = 168; public static final OperatorCode Constant168 = new OperatorCode(Value168);
    public static final int Value169 = 169; public static final OperatorCode Constant169 = new OperatorCode(Value169);
    public static final int Value170 = 170; public static final OperatorCode Constant170 = new OperatorCode(Value170);
    public static final int Value171 = 171; public static final OperatorCode Constant171 = new OperatorCode(Value171);
    public static final int Value172 = 172; public static final OperatorCode Constant172 = new OperatorCode(Value172);
    public static final int Value173 = 173; public static final OperatorCode Constant173 = new OperatorCode(Value173);
    public static final int Value174 = 174; public static final OperatorCode Constant174 = new OperatorCode(Value174);
    public static final int Value175 = 175; public static final OperatorCode Constant175 = new OperatorCode(Value175);
    public static final int Value176 = 176; public static final OperatorCode Constant176 = new OperatorCode(Value176);
    public static final int Value177 = 177; public static final OperatorCode Constant177 = new OperatorCode(Value177);
    public static final int Value178 = 178; public static final OperatorCode Constant178 = new OperatorCode(Value178);
    public static final int Value179 = 179; public static final OperatorCode Constant179 = new OperatorCode(Value179);
    public static final int Value180 = 180; public static final OperatorCode Constant180 = new OperatorCode(Value180);
    public static final int Value181 = 181; public static final OperatorCode Constant181 = new OperatorCode(Value181);
    public static final int Value182 = 182; public static final OperatorCode Constant182 = new OperatorCode(Value182);
    public static final int Value183 = 183; public static final OperatorCode Constant183 = new OperatorCode(Value183);
    public static final int Value184 = 184; public static final OperatorCode Constant184 = new OperatorCode(Value184);
    public static final int Value185 = 185; public static final OperatorCode Constant185 = new OperatorCode(Value185);
    public static final int Value186 = 186; public static final OperatorCode Constant186 = new OperatorCode(Value186);
    public static final int Value187 = 187; public static final OperatorCode Constant187 = new OperatorCode(Value187);
    public static final int Value188 = 188; public static final OperatorCode Constant188 = new OperatorCode(Value188);
    public static final int Value189 = 189; public static final OperatorCode Constant189 = new OperatorCode(Value189);
    public static final int Value190 = 190; public static final OperatorCode Constant190 = new OperatorCode(Value190);
    public static final int Value191 = 191; public static final OperatorCode Constant191 = new OperatorCode(Value191);
    public static final int Value192 = 192; public static final OperatorCode Constant192 = new OperatorCode(Value192);
    public static final int Value193 = 193; public static final OperatorCode Constant193 = new OperatorCode(Value193);
    public static final int Value194 = 194; public static final OperatorCode Constant194 = new OperatorCode(Value194);
    public static final int Value195 = 195; public static final OperatorCode Constant195 = new OperatorCode(Value195);
    public static final int Value196 = 196; public static final OperatorCode Constant196 = new OperatorCode(Value196);
    public static final int Value197 = 197; public static final OperatorCode Constant197 = new OperatorCode(Value197);
    public static final int Value198 = 198; public static final OperatorCode Constant198 = new OperatorCode(Value198);
    public static final int Value199 = 199; public static final OperatorCode Constant199 = new OperatorCode(Value199);
    /**
     * The compiler does not stop two fields from holding the same number. Each value stays unique
     * only because every pair gets its own number, as here, where 200 appears only in Value200 and
     * Constant200.
     */
    public static final int Value200 = 200; public static final OperatorCode Constant200 = new OperatorCode(Value200);
    public static final int Value201 = 201; public static final OperatorCode Constant201 = new OperatorCode(Value201);
    public static final int Value202 = 202; public static final OperatorCode Constant202 = new OperatorCode(Value202);
    public static final int Value203 = 203; public static final OperatorCode Constant203 = new OperatorCode(Value203);
    public static final int Value204 = 204; public static final OperatorCode Constant204 = new OperatorCode(Value204);
    public static final int Value205 = 205; public static final OperatorCode Constant205 = new OperatorCode(Value205);
    public static final int Value206 = 206; public static final OperatorCode Constant206 = new OperatorCode(Value206);
    public static final int Value207 = 207; public static final OperatorCode Constant207 = new OperatorCode(Value207);
    public static final int Value208 = 208; public static final OperatorCode Constant208 = new OperatorCode(Value208);
    public static final int Value209 = 209; public static final OperatorCode Constant209 = new OperatorCode(Value209);
    public static final int Value210 = 210; public static final OperatorCode Constant210 = new OperatorCode(Value210);
    public static final int Value211 = 211; public static final OperatorCode Constant211 = new OperatorCode(Value211);
    public static final int Value212 = 212; public static final OperatorCode Constant212 = new OperatorCode(Value212);
    public static final int Value213 = 213; public static final OperatorCode Constant213 = new OperatorCode(Value213);
    public static final int Value214 = 214; public static final OperatorCode Constant214 = new OperatorCode(Value214);
    public static final int Value215 = 215; public static final OperatorCode Constant215 = new OperatorCode(Value215);
    public static final int Value216 = 216; public static final OperatorCode Constant216 = new OperatorCode(Value216);
    public static final int Value217 = 217; public static final OperatorCode Constant217 = new OperatorCode(Value217);
    public static final int Value218 = 218; public static final OperatorCode Constant218 = new OperatorCode(Value218);
    public static final int Value219 = 219; public static final OperatorCode Constant219 = new OperatorCode(Value219);
    public static final int Value220 = 220; public static final OperatorCode Constant220 = new OperatorCode(Value220);
    public static final int Value221 = 221; public static final OperatorCode Constant221 = new OperatorCode(Value221);
    public static final int Value222 = 222; public static final OperatorCode Constant222 = new OperatorCode(Value222);
    public static final int Value223 = 223; public static final OperatorCode Constant223 = new OperatorCode(Value223);
    public static final int Value224 = 224; public static final OperatorCode Constant224 = new OperatorCode(Value224);
    public static final int Value225 = 225; public static final OperatorCode Constant225 = new OperatorCode(Value225);
    public static final int Value226 = 226; public static final OperatorCode Constant226 = new OperatorCode(Value226);
    public static final int Value227 = 227; public static final OperatorCode Constant227 = new OperatorCode(Value227);
    public static final int Value228 = 228; public static final OperatorCode Constant228 = new OperatorCode(Value228);
    public static final int Value229 = 229; public static final OperatorCode Constant229 = new OperatorCode(Value229);
    public static final int Value230 = 230; public static final OperatorCode Constant230 = new OperatorCode(Value230);
    public static final int Value231 = 231; public static final OperatorCode Constant231 = new OperatorCode(Value231);
    public static final int Value232 = 232; public static final OperatorCode Constant232 = new OperatorCode(Value232);
    public static final int Value233 = 233; public static final OperatorCode Constant233 = new OperatorCode(Value233);
    public static final int Value234 = 234; public static final OperatorCode Constant234 = new OperatorCode(Value234);
    public static final int Value235 = 235; public static final OperatorCode Constant235 = new OperatorCode(Value235);
    public static final int Value236 = 236; public static final OperatorCode Constant236 = new OperatorCode(Value236);
    public static final int Value237 = 237; public static final OperatorCode Constant237 = new OperatorCode(Value237);
    public static final int Value238 = 238; public static final OperatorCode Constant238 = new OperatorCode(Value238);
    public static final int Value239 = 239; public static final OperatorCode Constant239 = new OperatorCode(Value239);
    public static final int Value240 = 240; public static final OperatorCode Constant240 = new OperatorCode(Value240);
    public static final int Value241 = 241; public static final OperatorCode Constant241 = new OperatorCode(Value241);
    public static final int Value242 = 242; public static final OperatorCode Constant242 = new OperatorCode(Value242);
    public static final int Value243 = 243; public static final OperatorCode Constant243 = new OperatorCode(Value243);
    public static final int Value244 = 244; public static final OperatorCode Constant244 = new OperatorCode(Value244);
    public static final int Value245 = 245; public static final OperatorCode Constant245 = new OperatorCode(Value245);
    public static final int Value246 = 246; public static final OperatorCode Constant246 = new OperatorCode(Value246);
    public static final int Value247 = 247; public static final OperatorCode Constant247 = new OperatorCode(Value247);
    public static final int Value248 = 248; public static final OperatorCode Constant248 = new OperatorCode(Value248);
    public static final int Value249 = 249; public static final OperatorCode Constant249 = new OperatorCode(Value249);
    public static final int Value250 = 250; public static final OperatorCode Constant250 = new OperatorCode(Value250);
    public static final int Value251 = 251; public static final OperatorCode Constant251 = new OperatorCode(Value251);
    public static final int Value252 = 252; public static final OperatorCode Constant252 = new OperatorCode(Value252);
    public static final int Value253 = 253; public static final OperatorCode Constant253 = new OperatorCode(Value253);
    public static final int Value254 = 254; public static final OperatorCode Constant254 = new OperatorCode(Value254);
    public static final int Value255 = 255; public static final OperatorCode Constant255 = new OperatorCode(Value255);
    public static final int Value256 = 256; public static final OperatorCode Constant256 = new OperatorCode(Value256);
    public static final int Value257 = 257; public static final OperatorCode Constant257 = new OperatorCode(Value257);
    public static final int Value258 = 258; public static final OperatorCode Constant258 = new OperatorCode(Value258);
    public static final int Value259 = 259; public static final OperatorCode Constant259 = new OperatorCode(Value259);
    public static final int Value260 = 260; public static final OperatorCode Constant260 = new OperatorCode(Value260);
    public static final int Value261 = 261; public static final OperatorCode Constant261 = new OperatorCode(Value261);
    public static final int Value262 = 262; public static final OperatorCode Constant262 = new OperatorCode(Value262);
    public static final int Value263 = 263; public static final OperatorCode Constant263 = new OperatorCode(Value263);
    public static final int Value264 = 264; public static final OperatorCode Constant264 = new OperatorCode(Value264);
    public static final int Value265 = 265; public static final OperatorCode Constant265 = new OperatorCode(Value265);
    public static final int Value266 = 266; public static final OperatorCode Constant266 = new OperatorCode(Value266);
    public static final int Value267 = 267; public static final OperatorCode Constant267 = new OperatorCode(Value267);
    public static final int Value268 = 268; public static final OperatorCode Constant268 = new OperatorCode(Value268);
    public static final int Value269 = 269; public static final OperatorCode Constant269 = new OperatorCode(Value269);
    public static final int Value270 = 270; public static final OperatorCode Constant270 = new OperatorCode(Value270);
    public static final int Value271 = 271; public static final OperatorCode Constant271 = new OperatorCode(Value271);
    public static final int Value272 = 272; public static final OperatorCode Constant272 = new OperatorCode(Value272);
    public static final int Value273 = 273; public static final OperatorCode Constant273 = new OperatorCode(Value273);
    public static final int Value274 = 274; public static final OperatorCode Constant274 = new OperatorCode(Value274);
    public static final int Value275 = 275; public static final OperatorCode Constant275 = new OperatorCode(Value275);
    public static final int Value276 = 276; public static final OperatorCode Constant276 = new OperatorCode(Value276);
    public static final int Value277 = 277; public static final OperatorCode Constant277 = new OperatorCode(Value277);
    public static final int Value278 = 278; public static final OperatorCode Constant278 = new OperatorCode(Value278);
    public static final int Value279 = 279; public static final OperatorCode Constant279 = new OperatorCode(Value279);
    public static final int Value280 = 280; public static final OperatorCode Constant280 = new OperatorCode(Value280);
    public static final int Value281 = 281; public static final OperatorCode Constant281 = new OperatorCode(Value281);
    public static final int Value282 = 282; public static final OperatorCode Constant282 = new OperatorCode(Value282);
    public static final int Value283 = 283; public static final OperatorCode Constant283 = new OperatorCode(Value283);
    public static final int Value284 = 284; public static final OperatorCode Constant284 = new OperatorCode(Value284);
    public static final int Value285 = 285; public static final OperatorCode Constant285 = new OperatorCode(Value285);
    public static final int Value286 = 286; public static final OperatorCode Constant286 = new OperatorCode(Value286);
    public static final int Value287 = 287; public static final OperatorCode Constant287 = new OperatorCode(Value287);
    public static final int Value288 = 288; public static final OperatorCode Constant288 = new OperatorCode(Value288);
    public static final int Value289 = 289; public static final OperatorCode Constant289 = new OperatorCode(Value289);
    public static final int Value290 = 290; public static final OperatorCode Constant290 = new OperatorCode(Value290);
    public static final int Value291 = 291; public static final OperatorCode Constant291 = new OperatorCode(Value291);
    public static final int Value292 = 292; public static final OperatorCode Constant292 = new OperatorCode(Value292);
    public static final int Value293 = 293; public static final OperatorCode Constant293 = new OperatorCode(Value293);
    public static final int Value294 = 294; public static final OperatorCode Constant294 = new OperatorCode(Value294);
    public static final int Value295 = 295; public static final OperatorCode Constant295 = new OperatorCode(Value295);
    public static final int Value296 = 296; public static final OperatorCode Constant296 = new OperatorCode(Value296);
    public static final int Value297 = 297; public static final OperatorCode Constant297 = new OperatorCode(Value297);
    public static final int Value298 = 298; public static final OperatorCode Constant298 = new OperatorCode(Value298);
    public static final int Value299 = 299; public static final OperatorCode Constant299 = new OperatorCode(Value299);
    /**
     * Each line holds two separate static field declarations. Their order on the line decides
     * which initializer runs first, and the runs follow the order of the text, not the order of
     * the numbers.
     */
    public static final int Value300 = 300; public static final OperatorCode Constant300 = new OperatorCode(Value300);
    public static final int Value301 = 301; public static final OperatorCode Constant301 = new OperatorCode(Value301);
    public static final int Value302 = 302; public static final OperatorCode Constant302 = new OperatorCode(Value302);
    public static final int Value303 = 303; public static final OperatorCode Constant303 = new OperatorCode(Value303);
    public static final int Value304 = 304; public static final OperatorCode Constant304 = new OperatorCode(Value304);
    public static final int Value305 = 305; public static final OperatorCode Constant305 = new OperatorCode(Value305);
    public static final int Value306 = 306; public static final OperatorCode Constant306 = new OperatorCode(Value306);
    public static final int Value307 = 307; public static final OperatorCode Constant307 = new OperatorCode(Value307);
    public static final int Value308 = 308; public static final OperatorCode Constant308 = new OperatorCode(Value308);
    public static final int Value309 = 309; public static final OperatorCode Constant309 = new OperatorCode(Value309);
    public static final int Value310 = 310; public static final OperatorCode Constant310 = new OperatorCode(Value310);
    public static final int Value311 = 311; public static final OperatorCode Constant311 = new OperatorCode(Value311);
    public static final int Value312 = 312; public static final OperatorCode Constant312 = new OperatorCode(Value312);
    public static final int Value313 = 313; public static final OperatorCode Constant313 = new OperatorCode(Value313);
    public static final int Value314 = 314; public static final OperatorCode Constant314 = new OperatorCode(Value314);
    public static final int Value315 = 315; public static final OperatorCode Constant315 = new OperatorCode(Value315);
    public static final int Value316 = 316; public static final OperatorCode Constant316 = new OperatorCode(Value316);
    public static final int Value317 = 317; public static final OperatorCode Constant317 = new OperatorCode(Value317);
    public static final int Value318 = 318; public static final OperatorCode Constant318 = new OperatorCode(Value318);
    public static final int Value319 = 319; public static final OperatorCode Constant319 = new OperatorCode(Value319);
    public static final int Value320 = 320; public static final OperatorCode Constant320 = new OperatorCode(Value320);
    public static final int Value321 = 321; public static final OperatorCode Constant321 = new OperatorCode(Value321);
    public static final int Value322 = 322; public static final OperatorCode Constant322 = new OperatorCode(Value322);
    public static final int Value323 = 323; public static final OperatorCode Constant323 = new OperatorCode(Value323);
    public static final int Value324 = 324; public static final OperatorCode Constant324 = new OperatorCode(Value324);
    public static final int Value325 = 325; public static final OperatorCode Constant325 = new OperatorCode(Value325);
    public static final int Value326 = 326; public static final OperatorCode Constant326 = new OperatorCode(Value326);
    public static final int Value327 = 327; public static final OperatorCode Constant327 = new OperatorCode(Value327);
    public static final int Value328 = 328; public static final OperatorCode Constant328 = new OperatorCode(Value328);
    public static final int Value329 = 329; public static final OperatorCode Constant329 = new OperatorCode(Value329);
    public static final int Value330 = 330; public static final OperatorCode Constant330 = new OperatorCode(Value330);
    public static final int Value331 = 331; public static final OperatorCode Constant331 = new OperatorCode(Value331);
    public static final int Value332 = 332; public static final OperatorCode Constant332 = new OperatorCode(Value332);
    public static final int Value333 = 333; public static final OperatorCode Constant333 = new OperatorCode(Value333);
    public static final int Value334 = 334; public static final OperatorCode Constant334 = new OperatorCode(Value334);
    public static final int Value335 = 335; public static final OperatorCode Constant335 = new OperatorCode(Value335);
    public static final int Value336 = 336; public static final OperatorCode Constant336 = new OperatorCode(Value336);
    public static final int Value337 = 337; public static final OperatorCode Constant337 = new OperatorCode(Value337);
    public static final int Value338 = 338; public static final OperatorCode Constant338 = new OperatorCode(Value338);
    public static final int Value339 = 339; public static final OperatorCode Constant339 = new OperatorCode(Value339);
    public static final int Value340 = 340; public static final OperatorCode Constant340 = new OperatorCode(Value340);
    public static final int Value341 = 341; public static final OperatorCode Constant341 = new OperatorCode(Value341);
    public static final int Value342 = 342; public static final OperatorCode Constant342 = new OperatorCode(Value342);
    public static final int Value343 = 343; public static final OperatorCode Constant343 = new OperatorCode(Value343);
    public static final int Value344 = 344; public static final OperatorCode Constant344 = new OperatorCode(Value344);
    public static final int Value345 = 345; public static final OperatorCode Constant345 = new OperatorCode(Value345);
    public static final int Value346 = 346; public static final OperatorCode Constant346 = new OperatorCode(Value346);
    public static final int Value347 = 347; public static final OperatorCode Constant347 = new OperatorCode(Value347);
    public static final int Value348 = 348; public static final OperatorCode Constant348 = new OperatorCode(Value348);
    public static final int Value349 = 349; public static final OperatorCode Constant349 = new OperatorCode(Value349);
    public static final int Value350 = 350; public static final OperatorCode Constant350 = new OperatorCode(Value350);
    public static final int Value351 = 351; public static final OperatorCode Constant351 = new OperatorCode(Value351);
    /**
     * This is the last and highest pair. Java runs static field initializers and static blocks in
     * the order they appear, so a pair added below the static block would still be null when
     * register runs. New pairs belong above the static block, with the next unused number, which
     * after this line is 353.
     */
    public static final int Value352 = 352; public static final OperatorCode Constant352 = new OperatorCode(Value352);


    static {
        // registers this type with the base class
        register(OperatorCode.class);
    }
}
