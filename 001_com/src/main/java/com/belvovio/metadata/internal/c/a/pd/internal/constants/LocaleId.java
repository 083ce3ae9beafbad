/*
 * Gives each language-and-region name a short code and hands the same name-value pairs to the
 * shared EnumBase registry. Callers read the public static short constants directly, while the
 * private LocaleIdInfo builder repeats each constant, in declaration order, with its field name
 * spelled as a string. The static block creates one builder and passes it to EnumBase.register
 * when the class is initialized, and the private constructor keeps the class from being
 * instantiated.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.constants;

/**
 * The class holds only static constants; it extends EnumBase but declares no instance state, and
 * its single private constructor blocks instantiation from other classes.
 */
public final class LocaleId
        extends
            com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase {
    /**
     * Values with remainder 0 modulo 1024 are exactly the neutral entries: LangNeutral 0, and
     * LangNeutralUserDefault, SysDefault, CustomDefault, Custom and CustomDefaultMui at 1024,
     * 2048, 3072, 4096 and 5120.
     */
    public static final short LangNeutral = 0;
    /**
     * Zh_CHS lies below 1024, and every Zh_ name leaves 4 modulo 1024, for example Zh_CHT 1028 =
     * 1024 + 4, Zh_MO 5124 = 5 * 1024 + 4 and Zh_Hant 31748 = 31 * 1024 + 4.
     */
    public static final short Zh_CHS = 4;
    /**
     * LangInvariant 127 is the only value strictly between 4 and 1024, and no other constant here
     * leaves 127 modulo 1024.
     */
    public static final short LangInvariant = 127;
    public static final short LangNeutralUserDefault = 1024;
    /**
     * Names with a shared prefix usually differ by whole multiples of 1024: Ar_SA 1025, Ar_IQ
     * 2049, Ar_EG 3073 and Ar_LY 4097 all leave 1, so stepping by 1024 moves to the next entry in
     * that run.
     */
    public static final short Ar_SA = 1025;
    public static final short Bg_BG = 1026;
    public static final short Ca_ES = 1027;
    public static final short Zh_CHT = 1028;
    public static final short Cs_CZ = 1029;
    public static final short Da_DK = 1030;
    /**
     * German entries follow the same rule with remainder 7: De_DE 1031, De_CH 2055, De_AT 3079,
     * De_LU 4103 and De_LI 5127.
     */
    public static final short De_DE = 1031;
    public static final short El_GR = 1032;
    /**
     * Every En_ constant leaves 9 modulo 1024, from En_US 1033 = 1024 + 9 up to En_SG 18441 = 18 *
     * 1024 + 9.
     */
    public static final short En_US = 1033;
    /**
     * Every Es_ constant leaves 10 modulo 1024, from Es_Tradnl_ES 1034 up to Es_US 21514 = 21 *
     * 1024 + 10; Es_ES at 3082 is a separate constant from Es_Tradnl_ES.
     */
    public static final short Es_Tradnl_ES = 1034;
    public static final short Fi_FI = 1035;
    /**
     * Fr_FR 1036, Fr_BE 2060, Fr_CA 3084, Fr_CH 4108 and Fr_LU 5132 share remainder 12.
     */
    public static final short Fr_FR = 1036;
    public static final short He_IL = 1037;
    public static final short Hu_HU = 1038;
    public static final short Is_IS = 1039;
    public static final short It_IT = 1040;
    public static final short Ja_JA = 1041;
    /**
     * Ko_KR 1042 and Ko_Johab_KR 2066 share remainder 18, so an extra name part such as Johab
     * keeps the 1024-step pattern.
     */
    public static final short Ko_KR = 1042;
    public static final short Nl_NL = 1043;
    public static final short Nb_NO = 1044;
    public static final short Pl_PL = 1045;
    public static final short Pt_BR = 1046;
    public static final short Rm_CH = 1047;
    public static final short Ro_RO = 1048;
    public static final short Ru_RU = 1049;
    /**
     * Remainder 26 is shared across several prefixes: Hr_HR 1050, Sr_Latn_SP 2074, Sr_Cyrl_CS
     * 3098, Hr_BA 4122, Bs_Latn_BA 5146, Sr_Latn_BA 6170, Sr_Cyrl_BA 7194 and Bs_Cyrl_BA 8218, so
     * one remainder can belong to more than one prefix.
     */
    public static final short Hr_HR = 1050;
    public static final short Sk_SK = 1051;
    public static final short Sq_AL = 1052;
    public static final short Sv_SE = 1053;
    public static final short Th_TH = 1054;
    public static final short Tr_TR = 1055;
    public static final short Ur_PK = 1056;
    public static final short Id_ID = 1057;
    public static final short Uk_UA = 1058;
    public static final short Be_BY = 1059;
    public static final short Sl_SI = 1060;
    public static final short Et_EE = 1061;
    public static final short Lv_LV = 1062;
    /**
     * Lt_LT 1063 and Lt_C_LT 2087 both leave 39, so the extra C part keeps the same 1024-step
     * pattern.
     */
    public static final short Lt_LT = 1063;
    public static final short Tg_TJ = 1064;
    /**
     * Fa_IR 1065 and Fa_FA 1080 leave 41 and 56, so a shared prefix does not always mean a shared
     * remainder.
     */
    public static final short Fa_IR = 1065;
    public static final short Vi_VN = 1066;
    public static final short Hy_AM = 1067;
    /**
     * Script-tagged pairs also sit 1024 apart: Az_Latn_AZ 1068 and Az_Cyrl_AZ 2092, Uz_Latn_UZ
     * 1091 and Uz_Cyrl_UZ 2115, Iu_Cans_CA 1117 and Iu_Latn_CA 2141.
     */
    public static final short Az_Latn_AZ = 1068;
    public static final short Eu_ES = 1069;
    public static final short Wen_DE = 1070;
    public static final short Mk_MK = 1071;
    /**
     * The codes are sparse: 1073 and 1075 fall between St_ZA 1072, Tn_ZA 1074 and Xh_ZA 1076 and
     * have no name, so a value inside the overall range need not match any constant.
     */
    public static final short St_ZA = 1072;
    public static final short Tn_ZA = 1074;
    public static final short Xh_ZA = 1076;
    public static final short Zu_ZA = 1077;
    public static final short Af_ZA = 1078;
    public static final short Ka_GE = 1079;
    public static final short Fa_FA = 1080;
    public static final short Hi_IN = 1081;
    public static final short Mt_MT = 1082;
    /**
     * Remainder 59 spans several prefixes: Se_NO 1083, Se_SE 2107, Se_FI 3131, Smj_NO 4155, Smj_SE
     * 5179, Sma_NO 6203, Sma_SE 7227, Sms_FI 8251 and Smn_FI 9275.
     */
    public static final short Se_NO = 1083;
    public static final short Ga_GB = 1084;
    public static final short Ms_MY = 1086;
    public static final short Kk_KZ = 1087;
    public static final short Ky_KG = 1088;
    public static final short Sw_KE = 1089;
    public static final short Tk_TM = 1090;
    public static final short Uz_Latn_UZ = 1091;
    /**
     * Tt_Ru keeps its mixed-case ending, and the string registered for it below is spelled the
     * same way.
     */
    public static final short Tt_Ru = 1092;
    public static final short Bn_IN = 1093;
    public static final short Pa_IN = 1094;
    public static final short Gu_IN = 1095;
    public static final short Or_IN = 1096;
    public static final short Ta_IN = 1097;
    public static final short Te_IN = 1098;
    public static final short Kn_IN = 1099;
    public static final short Ml_IN = 1100;
    public static final short As_IN = 1101;
    public static final short Mr_IN = 1102;
    public static final short Sa_IN = 1103;
    public static final short Mn_MN = 1104;
    public static final short Bo_CN = 1105;
    public static final short Cy_GB = 1106;
    public static final short Km_KH = 1107;
    public static final short Lo_LA = 1108;
    public static final short Gl_ES = 1110;
    public static final short Kok_IN = 1111;
    public static final short Sd_IN = 1113;
    public static final short Syr_SY = 1114;
    public static final short Si_LK = 1115;
    public static final short Iu_Cans_CA = 1117;
    public static final short Am_ET = 1118;
    public static final short Ne_NP = 1121;
    public static final short Fy_NL = 1122;
    public static final short Ps_AF = 1123;
    public static final short Fil_PH = 1124;
    public static final short Div_MV = 1125;
    public static final short Ha_Latn_NG = 1128;
    public static final short Yo_NG = 1130;
    /**
     * Quz_BO 1131, Quz_EC 2155 and Quz_PE 3179 all leave 107, so the three sit in consecutive 1024
     * blocks.
     */
    public static final short Quz_BO = 1131;
    public static final short Nzo_ZA = 1132;
    public static final short Ba_RU = 1133;
    public static final short Lb_LU = 1134;
    public static final short Kl_GL = 1135;
    public static final short Ig_NG = 1136;
    public static final short So_SO = 1143;
    public static final short Ii_CN = 1144;
    public static final short Arn_CL = 1146;
    public static final short Moh_CA = 1148;
    public static final short Br_FR = 1150;
    public static final short Ug_CN = 1152;
    public static final short Mi_NZ = 1153;
    public static final short Oc_FR = 1154;
    public static final short Co_FR = 1155;
    public static final short Gsw_FR = 1156;
    public static final short Sah_RU = 1157;
    public static final short Qut_GT = 1158;
    public static final short Rw_RW = 1159;
    public static final short Wo_SN = 1160;
    /**
     * Gbz_AF 1164 is the highest value in the 1024 block; the next constant jumps to 2048.
     */
    public static final short Gbz_AF = 1164;
    /**
     * LangNeutralSysDefault opens the 2048 block just as LangNeutralUserDefault opens the 1024
     * block, and within each block the fields are in ascending order.
     */
    public static final short LangNeutralSysDefault = 2048;
    public static final short Ar_IQ = 2049;
    public static final short Zh_CN = 2052;
    public static final short De_CH = 2055;
    public static final short En_GB = 2057;
    public static final short Es_MX = 2058;
    public static final short Fr_BE = 2060;
    public static final short It_CH = 2064;
    public static final short Ko_Johab_KR = 2066;
    public static final short Nl_BE = 2067;
    public static final short Nn_NO = 2068;
    /**
     * Pt_PT 2070 and Pt_BR 1046 share remainder 22, just as Nb_NO 1044 and Nn_NO 2068 share 20.
     */
    public static final short Pt_PT = 2070;
    public static final short Sr_Latn_SP = 2074;
    /**
     * Sv_FI 2077 keeps Sv_SE's remainder 29 (1053 = 1024 + 29), while Fi_FI is the separate value
     * 1035.
     */
    public static final short Sv_FI = 2077;
    public static final short Ur_IN = 2080;
    public static final short Lt_C_LT = 2087;
    public static final short Az_Cyrl_AZ = 2092;
    public static final short Wee_DE = 2094;
    public static final short Se_SE = 2107;
    public static final short Ga_IE = 2108;
    public static final short Ms_BN = 2110;
    public static final short Uz_Cyrl_UZ = 2115;
    public static final short Bn_BD = 2117;
    public static final short Mn_Mong_CN = 2128;
    public static final short Sd_PK = 2137;
    public static final short Iu_Latn_CA = 2141;
    public static final short Tzm_Latn_DZ = 2143;
    public static final short Quz_EC = 2155;
    public static final short LangNeutralCustomDefault = 3072;
    public static final short Ar_EG = 3073;
    public static final short Zh_HK = 3076;
    public static final short De_AT = 3079;
    public static final short En_AU = 3081;
    public static final short Es_ES = 3082;
    public static final short Fr_CA = 3084;
    public static final short Sr_Cyrl_CS = 3098;
    public static final short Se_FI = 3131;
    public static final short Quz_PE = 3179;
    public static final short LangNeutralCustom = 4096;
    public static final short Ar_LY = 4097;
    public static final short Zh_SG = 4100;
    public static final short De_LU = 4103;
    public static final short En_CA = 4105;
    public static final short Es_GT = 4106;
    public static final short Fr_CH = 4108;
    public static final short Hr_BA = 4122;
    public static final short Smj_NO = 4155;
    public static final short LangNeutralCustomDefaultMui = 5120;
    public static final short Ar_DZ = 5121;
    public static final short Zh_MO = 5124;
    public static final short De_LI = 5127;
    public static final short En_NZ = 5129;
    public static final short Es_CR = 5130;
    public static final short Fr_LU = 5132;
    public static final short Bs_Latn_BA = 5146;
    public static final short Smj_SE = 5179;
    /**
     * From 6144 upward no neutral entry opens a block; Ar_MA 6145 = 6 * 1024 + 1 comes first and
     * keeps the Ar_ remainder 1.
     */
    public static final short Ar_MA = 6145;
    public static final short En_IE = 6153;
    public static final short Es_PA = 6154;
    public static final short Ar_MC = 6156;
    public static final short Sr_Latn_BA = 6170;
    public static final short Sma_NO = 6203;
    public static final short Ar_TN = 7169;
    public static final short En_ZA = 7177;
    public static final short Es_DO = 7178;
    public static final short Sr_Cyrl_BA = 7194;
    public static final short Sma_SE = 7227;
    public static final short Ar_OM = 8193;
    /**
     * El_2_GR 8200 = 8 * 1024 + 8 keeps El_GR 1032's remainder 8 despite the six blocks between
     * them.
     */
    public static final short El_2_GR = 8200;
    public static final short En_JM = 8201;
    public static final short Es_VE = 8202;
    public static final short Bs_Cyrl_BA = 8218;
    public static final short Sms_FI = 8251;
    public static final short Ar_YE = 9217;
    public static final short Ar_029 = 9225;
    public static final short Es_CO = 9226;
    public static final short Smn_FI = 9275;
    public static final short Ar_SY = 10241;
    public static final short En_BZ = 10249;
    public static final short Es_PE = 10250;
    public static final short Ar_JO = 11265;
    public static final short En_TT = 11273;
    public static final short Es_AR = 11274;
    public static final short Ar_LB = 12289;
    public static final short En_ZW = 12297;
    public static final short Es_EC = 12298;
    public static final short Ar_KW = 13313;
    public static final short En_PH = 13321;
    public static final short Es_CL = 13322;
    public static final short Ar_AE = 14337;
    public static final short Es_UY = 14346;
    public static final short Ar_BH = 15361;
    public static final short Es_PY = 15370;
    public static final short Ar_QA = 16385;
    public static final short En_IN = 16393;
    public static final short Es_BO = 16394;
    public static final short En_MY = 17417;
    public static final short Es_SV = 17418;
    public static final short En_SG = 18441;
    public static final short Es_HN = 18442;
    public static final short Es_NI = 19466;
    public static final short Es_PR = 20490;
    public static final short Es_US = 21514;
    /**
     * Zh_Hant 31748 is the largest value and still fits a short, whose maximum is 32767; a
     * constant above 32767 assigned to a short field fails to compile, because Java narrows an int
     * constant to short only when it fits.
     */
    public static final short Zh_Hant = 31748;

    /**
     * Private and empty, so no LocaleId object can be created from outside; the type exposes only
     * static constants and its registration.
     */
    private LocaleId() {
    }

    /**
     * Describes LocaleId to EnumBase; all of its work happens in the constructor, so building one
     * instance records every pair.
     */
    private static final class LocaleIdInfo
            extends
                com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase.EnumTypeBuilder {
        LocaleIdInfo() {
            // Short.class matches the short type of the fields above, just as InterpolationMode
            // pairs its byte fields with Byte.class.
            super(LocaleId.class, Short.class);
            // Each call pairs a string spelled exactly as the field name with that field's value,
            // and the calls follow the declaration order, so a field added above belongs at the
            // matching spot here too.
            addConstant("LangNeutral", LangNeutral);
            addConstant("Zh_CHS", Zh_CHS);
            addConstant("LangInvariant", LangInvariant);
            addConstant("LangNeutralUserDefault", LangNeutralUserDefault);
            addConstant("Ar_SA", Ar_SA);
            addConstant("Bg_BG", Bg_BG);
            addConstant("Ca_ES", Ca_ES);
            addConstant("Zh_CHT", Zh_CHT);
            addConstant("Cs_CZ", Cs_CZ);
            addConstant("Da_DK", Da_DK);
            addConstant("De_DE", De_DE);
            addConstant("El_GR", El_GR);
            addConstant("En_US", En_US);
            addConstant("Es_Tradnl_ES", Es_Tradnl_ES);
            addConstant("Fi_FI", Fi_FI);
            addConstant("Fr_FR", Fr_FR);
            addConstant("He_IL", He_IL);
            addConstant("Hu_HU", Hu_HU);
            addConstant("Is_IS", Is_IS);
            addConstant("It_IT", It_IT);
            addConstant("Ja_JA", Ja_JA);
            addConstant("Ko_KR", Ko_KR);
            addConstant("Nl_NL", Nl_NL);
            addConstant("Nb_NO", Nb_NO);
            addConstant("Pl_PL", Pl_PL);
            addConstant("Pt_BR", Pt_BR);
            addConstant("Rm_CH", Rm_CH);
            addConstant("Ro_RO", Ro_RO);
            addConstant("Ru_RU", Ru_RU);
            addConstant("Hr_HR", Hr_HR);
            addConstant("Sk_SK", Sk_SK);
            addConstant("Sq_AL", Sq_AL);
            addConstant("Sv_SE", Sv_SE);
            addConstant("Th_TH", Th_TH);
            addConstant("Tr_TR", Tr_TR);
            addConstant("Ur_PK", Ur_PK);
            addConstant("Id_ID", Id_ID);
            addConstant("Uk_UA", Uk_UA);
            addConstant("Be_BY", Be_BY);
            addConstant("Sl_SI", Sl_SI);
            addConstant("Et_EE", Et_EE);
            addConstant("Lv_LV", Lv_LV);
            addConstant("Lt_LT", Lt_LT);
            addConstant("Tg_TJ", Tg_TJ);
            addConstant("Fa_IR", Fa_IR);
            addConstant("Vi_VN", Vi_VN);
            addConstant("Hy_AM", Hy_AM);
            addConstant("Az_Latn_AZ", Az_Latn_AZ);
            addConstant("Eu_ES", Eu_ES);
            addConstant("Wen_DE", Wen_DE);
            addConstant("Mk_MK", Mk_MK);
            addConstant("St_ZA", St_ZA);
            addConstant("Tn_ZA", Tn_ZA);
            addConstant("Xh_ZA", Xh_ZA);
            addConstant("Zu_ZA", Zu_ZA);
            addConstant("Af_ZA", Af_ZA);
            addConstant("Ka_GE", Ka_GE);
            addConstant("Fa_FA", Fa_FA);
            addConstant("Hi_IN", Hi_IN);
            addConstant("Mt_MT", Mt_MT);
            addConstant("Se_NO", Se_NO);
            addConstant("Ga_GB", Ga_GB);
            addConstant("Ms_MY", Ms_MY);
            addConstant("Kk_KZ", Kk_KZ);
            addConstant("Ky_KG", Ky_KG);
            addConstant("Sw_KE", Sw_KE);
            addConstant("Tk_TM", Tk_TM);
            addConstant("Uz_Latn_UZ", Uz_Latn_UZ);
            addConstant("Tt_Ru", Tt_Ru);
            addConstant("Bn_IN", Bn_IN);
            addConstant("Pa_IN", Pa_IN);
            addConstant("Gu_IN", Gu_IN);
            addConstant("Or_IN", Or_IN);
            addConstant("Ta_IN", Ta_IN);
            addConstant("Te_IN", Te_IN);
            addConstant("Kn_IN", Kn_IN);
            addConstant("Ml_IN", Ml_IN);
            addConstant("As_IN", As_IN);
            addConstant("Mr_IN", Mr_IN);
            addConstant("Sa_IN", Sa_IN);
            addConstant("Mn_MN", Mn_MN);
            addConstant("Bo_CN", Bo_CN);
            addConstant("Cy_GB", Cy_GB);
            addConstant("Km_KH", Km_KH);
            addConstant("Lo_LA", Lo_LA);
            addConstant("Gl_ES", Gl_ES);
            addConstant("Kok_IN", Kok_IN);
            addConstant("Sd_IN", Sd_IN);
            addConstant("Syr_SY", Syr_SY);
            addConstant("Si_LK", Si_LK);
            addConstant("Iu_Cans_CA", Iu_Cans_CA);
            addConstant("Am_ET", Am_ET);
            addConstant("Ne_NP", Ne_NP);
            addConstant("Fy_NL", Fy_NL);
            addConstant("Ps_AF", Ps_AF);
            addConstant("Fil_PH", Fil_PH);
            addConstant("Div_MV", Div_MV);
            addConstant("Ha_Latn_NG", Ha_Latn_NG);
            addConstant("Yo_NG", Yo_NG);
            addConstant("Quz_BO", Quz_BO);
            addConstant("Nzo_ZA", Nzo_ZA);
            addConstant("Ba_RU", Ba_RU);
            addConstant("Lb_LU", Lb_LU);
            addConstant("Kl_GL", Kl_GL);
            addConstant("Ig_NG", Ig_NG);
            addConstant("So_SO", So_SO);
            addConstant("Ii_CN", Ii_CN);
            addConstant("Arn_CL", Arn_CL);
            addConstant("Moh_CA", Moh_CA);
            addConstant("Br_FR", Br_FR);
            addConstant("Ug_CN", Ug_CN);
            addConstant("Mi_NZ", Mi_NZ);
            addConstant("Oc_FR", Oc_FR);
            addConstant("Co_FR", Co_FR);
            addConstant("Gsw_FR", Gsw_FR);
            addConstant("Sah_RU", Sah_RU);
            addConstant("Qut_GT", Qut_GT);
            addConstant("Rw_RW", Rw_RW);
            addConstant("Wo_SN", Wo_SN);
            addConstant("Gbz_AF", Gbz_AF);
            // Neutral entries are registered inline at their numeric position rather than gathered
            // in one place, mirroring the field order.
            addConstant("LangNeutralSysDefault", LangNeutralSysDefault);
            addConstant("Ar_IQ", Ar_IQ);
            addConstant("Zh_CN", Zh_CN);
            addConstant("De_CH", De_CH);
            addConstant("En_GB", En_GB);
            addConstant("Es_MX", Es_MX);
            addConstant("Fr_BE", Fr_BE);
            addConstant("It_CH", It_CH);
            addConstant("Ko_Johab_KR", Ko_Johab_KR);
            addConstant("Nl_BE", Nl_BE);
            addConstant("Nn_NO", Nn_NO);
            addConstant("Pt_PT", Pt_PT);
            addConstant("Sr_Latn_SP", Sr_Latn_SP);
            addConstant("Sv_FI", Sv_FI);
            addConstant("Ur_IN", Ur_IN);
            addConstant("Lt_C_LT", Lt_C_LT);
            addConstant("Az_Cyrl_AZ", Az_Cyrl_AZ);
            addConstant("Wee_DE", Wee_DE);
            addConstant("Se_SE", Se_SE);
            addConstant("Ga_IE", Ga_IE);
            addConstant("Ms_BN", Ms_BN);
            addConstant("Uz_Cyrl_UZ", Uz_Cyrl_UZ);
            addConstant("Bn_BD", Bn_BD);
            addConstant("Mn_Mong_CN", Mn_Mong_CN);
            addConstant("Sd_PK", Sd_PK);
            addConstant("Iu_Latn_CA", Iu_Latn_CA);
            addConstant("Tzm_Latn_DZ", Tzm_Latn_DZ);
            addConstant("Quz_EC", Quz_EC);
            addConstant("LangNeutralCustomDefault",
                    LangNeutralCustomDefault);
            addConstant("Ar_EG", Ar_EG);
            addConstant("Zh_HK", Zh_HK);
            addConstant("De_AT", De_AT);
            addConstant("En_AU", En_AU);
            addConstant("Es_ES", Es_ES);
            addConstant("Fr_CA", Fr_CA);
            addConstant("Sr_Cyrl_CS", Sr_Cyrl_CS);
            addConstant("Se_FI", Se_FI);
            addConstant("Quz_PE", Quz_PE);
            addConstant("LangNeutralCustom", LangNeutralCustom);
            addConstant("Ar_LY", Ar_LY);
            addConstant("Zh_SG", Zh_SG);
            addConstant("De_LU", De_LU);
            addConstant("En_CA", En_CA);
            addConstant("Es_GT", Es_GT);
            addConstant("Fr_CH", Fr_CH);
            addConstant("Hr_BA", Hr_BA);
            addConstant("Smj_NO", Smj_NO);
            addConstant("LangNeutralCustomDefaultMui",
                    LangNeutralCustomDefaultMui);
            addConstant("Ar_DZ", Ar_DZ);
            addConstant("Zh_MO", Zh_MO);
            addConstant("De_LI", De_LI);
            addConstant("En_NZ", En_NZ);
            addConstant("Es_CR", Es_CR);
            addConstant("Fr_LU", Fr_LU);
            addConstant("Bs_Latn_BA", Bs_Latn_BA);
            addConstant("Smj_SE", Smj_SE);
            addConstant("Ar_MA", Ar_MA);
            addConstant("En_IE", En_IE);
            addConstant("Es_PA", Es_PA);
            addConstant("Ar_MC", Ar_MC);
            addConstant("Sr_Latn_BA", Sr_Latn_BA);
            addConstant("Sma_NO", Sma_NO);
            addConstant("Ar_TN", Ar_TN);
            addConstant("En_ZA", En_ZA);
            addConstant("Es_DO", Es_DO);
            addConstant("Sr_Cyrl_BA", Sr_Cyrl_BA);
            addConstant("Sma_SE", Sma_SE);
            addConstant("Ar_OM", Ar_OM);
            addConstant("El_2_GR", El_2_GR);
            addConstant("En_JM", En_JM);
            addConstant("Es_VE", Es_VE);
            addConstant("Bs_Cyrl_BA", Bs_Cyrl_BA);
            addConstant("Sms_FI", Sms_FI);
            addConstant("Ar_YE", Ar_YE);
            // Ar_029 is registered under a string that keeps the field's digits, leading zero
            // included, exactly as the field is spelled.
            addConstant("Ar_029", Ar_029);
            addConstant("Es_CO", Es_CO);
            addConstant("Smn_FI", Smn_FI);
            addConstant("Ar_SY", Ar_SY);
            addConstant("En_BZ", En_BZ);
            addConstant("Es_PE", Es_PE);
            addConstant("Ar_JO", Ar_JO);
            addConstant("En_TT", En_TT);
            addConstant("Es_AR", Es_AR);
            addConstant("Ar_LB", Ar_LB);
            addConstant("En_ZW", En_ZW);
            addConstant("Es_EC", Es_EC);
            addConstant("Ar_KW", Ar_KW);
            addConstant("En_PH", En_PH);
            addConstant("Es_CL", Es_CL);
            addConstant("Ar_AE", Ar_AE);
            addConstant("Es_UY", Es_UY);
            addConstant("Ar_BH", Ar_BH);
            addConstant("Es_PY", Es_PY);
            addConstant("Ar_QA", Ar_QA);
            addConstant("En_IN", En_IN);
            addConstant("Es_BO", Es_BO);
            addConstant("En_MY", En_MY);
            addConstant("Es_SV", Es_SV);
            addConstant("En_SG", En_SG);
            addConstant("Es_HN", Es_HN);
            addConstant("Es_NI", Es_NI);
            addConstant("Es_PR", Es_PR);
            addConstant("Es_US", Es_US);
            // The last call registers the largest value, 31748, so the registration list ends
            // where the declarations do.
            addConstant("Zh_Hant", Zh_Hant);
        }
    }

    static {
        // Runs once when LocaleId is initialized, creating one LocaleIdInfo and registering it.
        // Reading LocaleId.En_US from other code does not run this block, because a static final
        // short with a constant initializer is inlined at compile time; the class itself must be
        // initialized, for example through reflection or Class.forName.
        com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase
                .register(new LocaleIdInfo());
    }
}
