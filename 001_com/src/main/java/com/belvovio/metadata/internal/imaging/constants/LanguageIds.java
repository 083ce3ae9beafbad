/*
 * Declares language identifier codes as short constants and registers them, in a static block,
 * with EnumBase under mixed-case names, passing Short as the value type. Each code reads as an
 * upper part times 0x400 plus a low part under 0x400, that is (upper << 10) | low, and the fields
 * are laid out in rising order with blank lines mostly between upper parts. The registration block
 * repeats the fields one call at a time and widens each to long, so adding a code takes both a
 * field and a matching addConstant call.
 */
package com.belvovio.metadata.internal.imaging.constants;

import com.belvovio.metadata.internal.c.a.pd.internal.enums.EnumBase;

/**
 * All members are static: the short fields hold the codes and the static initializer registers
 * them, so the registration call runs when the class is initialized.
 */
public final class LanguageIds extends EnumBase {
    /**
     * The first three codes sit below 0x400, so their upper part is zero; LANG_INVARIANT at 127 is
     * 0x7F, and ZH_CHS at 4 has only the low part 0x04, the same one ZH_CHT 0x404, ZH_CN 0x804 and
     * ZH_HK 0xC04 build on.
     */
    public static final short LANG_NEUTRAL = 0;
    public static final short ZH_CHS = 4;
    public static final short LANG_INVARIANT = 127;
    /**
     * 0x400 is 1 << 10 with zero in the low ten bits, and the codes after it add a low part to
     * that base, e.g. AR_SA 0x401 = 0x400 | 0x01.
     */
    public static final short LANG_NEUTRAL_USER_DEFAULT = 0x400;
    public static final short AR_SA = 0x401;
    public static final short BG_BG = 0x402;
    public static final short CA_ES = 0x403;
    public static final short ZH_CHT = 0x404;
    public static final short CS_CZ = 0x405;
    public static final short DA_DK = 0x406;
    public static final short DE_DE = 0x407;
    public static final short EL_GR = 0x408;
    /**
     * EN_US 0x409 splits into 0x400 above and 0x09 below; EN_GB 0x809, EN_AU 0xC09 and EN_CA
     * 0x1009 keep the same 0x09 and change only the upper part, to 2, 3 and 4 shifted left by ten.
     */
    public static final short EN_US = 0x409;
    /**
     * ES_TRADNL_ES 0x40A and ES_ES 0xC0A differ only above the low ten bits (1 versus 3 shifted by
     * ten), so they are different codes even though both end in 0x0A; comparisons must use the
     * whole short.
     */
    public static final short ES_TRADNL_ES = 0x40A;
    public static final short FI_FI = 0x40B;
    public static final short FR_FR = 0x40C;
    public static final short HE_IL = 0x40D;
    public static final short HU_HU = 0x40E;
    public static final short IS_IS = 0x40F;
    public static final short IT_IT = 0x410;
    public static final short JA_JA = 0x411;
    public static final short KO_KR = 0x412;
    public static final short NL_NL = 0x413;
    public static final short NB_NO = 0x414;
    public static final short PL_PL = 0x415;
    public static final short PT_BR = 0x416;
    public static final short RM_CH = 0x417;
    public static final short RO_RO = 0x418;
    public static final short RU_RU = 0x419;
    public static final short HR_HR = 0x41A;
    public static final short SK_SK = 0x41B;
    public static final short SQ_AL = 0x41C;
    public static final short SV_SE = 0x41D;
    public static final short TH_TH = 0x41E;
    public static final short TR_TR = 0x41F;
    public static final short UR_PK = 0x420;
    public static final short ID_ID = 0x421;
    public static final short UK_UA = 0x422;
    public static final short BE_BY = 0x423;
    public static final short SL_SI = 0x424;
    public static final short ET_EE = 0x425;
    public static final short LV_LV = 0x426;
    public static final short LT_LT = 0x427;
    public static final short TG_TJ = 0x428;
    public static final short FA_IR = 0x429;
    public static final short VI_VN = 0x42A;
    public static final short HY_AM = 0x42B;
    public static final short AZ_LATN_AZ = 0x42C;
    public static final short EU_ES = 0x42D;
    public static final short WEN_DE = 0x42E;
    public static final short MK_MK = 0x42F;
    public static final short ST_ZA = 0x430;
    /**
     * Values in this block are not contiguous: 0x431 and 0x433 have no field between ST_ZA 0x430,
     * TN_ZA 0x432 and XH_ZA 0x434, so code must not assume that a number between two declared
     * codes is itself declared.
     */
    public static final short TN_ZA = 0x432;
    public static final short XH_ZA = 0x434;
    public static final short ZU_ZA = 0x435;
    public static final short AF_ZA = 0x436;
    public static final short KA_GE = 0x437;
    public static final short FA_FA = 0x438;
    public static final short HI_IN = 0x439;
    public static final short MT_MT = 0x43A;
    public static final short SE_NO = 0x43B;
    public static final short GA_GB = 0x43C;
    public static final short MS_MY = 0x43E;
    public static final short KK_KZ = 0x43F;
    public static final short KY_KG = 0x440;
    public static final short SW_KE = 0x441;
    public static final short TK_TM = 0x442;
    public static final short UZ_LATN_UZ = 0x443;
    public static final short TT_RU = 0x444;
    public static final short BN_IN = 0x445;
    public static final short PA_IN = 0x446;
    public static final short GU_IN = 0x447;
    public static final short OR_IN = 0x448;
    public static final short TA_IN = 0x449;
    public static final short TE_IN = 0x44A;
    public static final short KN_IN = 0x44B;
    public static final short ML_IN = 0x44C;
    public static final short AS_IN = 0x44D;
    public static final short MR_IN = 0x44E;
    public static final short SA_IN = 0x44F;
    public static final short MN_MN = 0x450;
    public static final short BO_CN = 0x451;
    public static final short CY_GB = 0x452;
    public static final short KM_KH = 0x453;
    public static final short LO_LA = 0x454;
    public static final short GL_ES = 0x456;
    public static final short KOK_IN = 0x457;
    public static final short SD_IN = 0x459;
    public static final short SYR_SY = 0x45A;
    public static final short SI_LK = 0x45B;
    public static final short IU_CANS_CA = 0x45D;
    public static final short AM_ET = 0x45E;
    public static final short NE_NP = 0x461;
    public static final short FY_NL = 0x462;
    public static final short PS_AF = 0x463;
    public static final short FIL_PH = 0x464;
    public static final short DIV_MV = 0x465;
    public static final short HA_LATN_NG = 0x468;
    public static final short YO_NG = 0x46A;
    public static final short QUZ_BO = 0x46B;
    public static final short NZO_ZA = 0x46C;
    public static final short BA_RU = 0x46D;
    public static final short LB_LU = 0x46E;
    public static final short KL_GL = 0x46F;
    public static final short IG_NG = 0x470;
    public static final short SO_SO = 0x477;
    public static final short II_CN = 0x478;
    public static final short ARN_CL = 0x47A;
    public static final short MOH_CA = 0x47C;
    public static final short BR_FR = 0x47E;
    public static final short UG_CN = 0x480;
    public static final short MI_NZ = 0x481;
    public static final short OC_FR = 0x482;
    public static final short CO_FR = 0x483;
    public static final short GSW_FR = 0x484;
    public static final short SAH_RU = 0x485;
    public static final short QUT_GT = 0x486;
    public static final short RW_RW = 0x487;
    public static final short WO_SN = 0x488;
    /**
     * GBZ_AF at 0x48C is the highest value in the 0x400 block; the low parts there run from 0x01
     * to 0x8C, far below the 0x3FF that ten bits can hold.
     */
    public static final short GBZ_AF = 0x48C;

    /**
     * 0x800 is 2 << 10 with a zero low part, and the codes after it reuse low parts from the 0x400
     * block, e.g. ZH_CN 0x804 shares 0x04 with ZH_CHT 0x404 and DE_CH 0x807 shares 0x07 with DE_DE
     * 0x407.
     */
    public static final short LANG_NEUTRAL_SYS_DEFAULT = 0x800;
    public static final short AR_IQ = 0x801;
    public static final short ZH_CN = 0x804;
    public static final short DE_CH = 0x807;
    public static final short EN_GB = 0x809;
    public static final short ES_MX = 0x80A;
    public static final short FR_BE = 0x80C;
    public static final short IT_CH = 0x810;
    public static final short KO_JOHAB_KR = 0x812;
    public static final short NL_BE = 0x813;
    public static final short NN_NO = 0x814;
    public static final short PT_PT = 0x816;
    /**
     * SR_LATN_SP 0x81A shares low part 0x1A with HR_HR 0x41A, and the same 0x1A recurs in
     * SR_CYRL_CS 0xC1A, HR_BA 0x101A and BS_LATN_BA 0x141A, so a low part alone does not pick one
     * name prefix.
     */
    public static final short SR_LATN_SP = 0x81A;
    public static final short SV_FI = 0x81D;
    public static final short UR_IN = 0x820;
    public static final short LT_C_LT = 0x827;
    public static final short AZ_CYRL_AZ = 0x82C;
    public static final short WEE_DE = 0x82E;
    /**
     * The low part 0x3B runs through nine blocks, one code in each from 0x400 to 0x2400: SE_NO
     * 0x43B, SE_SE 0x83B, SE_FI 0xC3B, SMJ_NO 0x103B, SMJ_SE 0x143B, SMA_NO 0x183B, SMA_SE 0x1C3B,
     * SMS_FI 0x203B and SMN_FI 0x243B.
     */
    public static final short SE_SE = 0x83B;
    public static final short GA_IE = 0x83C;
    public static final short MS_BN = 0x83E;
    public static final short UZ_CYRL_UZ = 0x843;
    public static final short BN_BD = 0x845;
    public static final short MN_MONG_CN = 0x850;
    public static final short SD_PK = 0x859;
    public static final short IU_LATN_CA = 0x85D;
    /**
     * TZM_LATN_DZ 0x85F has low part 0x5F, yet no 0x45F field exists, so a low part seen in a
     * later block need not appear in the 0x400 block.
     */
    public static final short TZM_LATN_DZ = 0x85F;
    public static final short QUZ_EC = 0x86B;

    /**
     * 0xC00 is 3 << 10; this block and the ones after it hold fewer codes, and the low parts again
     * match 0x400-block codes, e.g. FR_CA 0xC0C and FR_FR 0x40C both end in 0x0C.
     */
    public static final short LANG_NEUTRAL_CUSTOM_DEFAULT = 0xC00;
    public static final short AR_EG = 0xC01;
    public static final short ZH_HK = 0xC04;
    public static final short DE_AT = 0xC07;
    public static final short EN_AU = 0xC09;
    public static final short ES_ES = 0xC0A;
    public static final short FR_CA = 0xC0C;
    public static final short SR_CYRL_CS = 0xC1A;
    public static final short SE_FI = 0xC3B;
    public static final short QUZ_PE = 0xC6B;

    /**
     * 0x1000 is 4 << 10 = 4096, the first value that needs more than twelve bits; it still fits
     * easily in a short, whose positive range ends at 0x7FFF.
     */
    public static final short LANG_NEUTRAL_CUSTOM = 0x1000;
    public static final short AR_LY = 0x1001;
    public static final short ZH_SG = 0x1004;
    public static final short DE_LU = 0x1007;
    public static final short EN_CA = 0x1009;
    public static final short ES_GT = 0x100A;
    public static final short FR_CH = 0x100C;
    public static final short HR_BA = 0x101A;
    public static final short SMJ_NO = 0x103B;

    /**
     * 0x1400 = 5 << 10; together with LANG_NEUTRAL at 0 and the fields at 0x400, 0x800, 0xC00 and
     * 0x1000, these are the only codes whose low ten bits are zero.
     */
    public static final short LANG_NEUTRAL_CUSTOM_DEFAULT_MUI = 0x1400;
    public static final short AR_DZ = 0x1401;
    public static final short ZH_MO = 0x1404;
    public static final short DE_LI = 0x1407;
    public static final short EN_NZ = 0x1409;
    public static final short ES_CR = 0x140A;
    public static final short FR_LU = 0x140C;
    public static final short BS_LATN_BA = 0x141A;
    public static final short SMJ_SE = 0x143B;

    /**
     * From 0x1800 (6 << 10) on, no field has a zero low part; each block starts straight with a
     * nonzero low part, here 0x1801 = 0x1800 | 0x01.
     */
    public static final short AR_MA = 0x1801;
    public static final short EN_IE = 0x1809;
    public static final short ES_PA = 0x180A;
    public static final short AR_MC = 0x180C;
    public static final short SR_LATN_BA = 0x181A;
    public static final short SMA_NO = 0x183B;

    /**
     * 0x1C00 is 7 << 10; EN_ZA 0x1C09 splits into 7 above and 0x09 below, the same low part as
     * EN_US 0x409.
     */
    public static final short AR_TN = 0x1C01;
    public static final short EN_ZA = 0x1C09;
    public static final short ES_DO = 0x1C0A;
    public static final short SR_CYRL_BA = 0x1C1A;
    public static final short SMA_SE = 0x1C3B;

    /**
     * In the 0x2000 block (8 << 10), EL_2_GR 0x2008 shares low part 0x08 with EL_GR 0x408, and the
     * other entries end in 0x01, 0x09, 0x0A, 0x1A and 0x3B as in earlier blocks.
     */
    public static final short AR_OM = 0x2001;
    public static final short EL_2_GR = 0x2008;
    public static final short EN_JM = 0x2009;
    public static final short ES_VE = 0x200A;
    public static final short BS_CYRL_BA = 0x201A;
    public static final short SMS_FI = 0x203B;

    public static final short AR_YE = 0x2401;
    public static final short AR_029 = 0x2409;
    public static final short ES_CO = 0x240A;
    public static final short SMN_FI = 0x243B;

    /**
     * The blocks from 0x2800 to 0x3400 each hold three codes, with low parts 0x01, 0x09 and 0x0A,
     * the same as AR_SA 0x401, EN_US 0x409 and ES_TRADNL_ES 0x40A.
     */
    public static final short AR_SY = 0x2801;
    public static final short EN_BZ = 0x2809;
    public static final short ES_PE = 0x280A;

    public static final short AR_JO = 0x2C01;
    public static final short EN_TT = 0x2C09;
    public static final short ES_AR = 0x2C0A;

    public static final short AR_LB = 0x3001;
    public static final short EN_ZW = 0x3009;
    public static final short ES_EC = 0x300A;

    public static final short AR_KW = 0x3401;
    public static final short EN_PH = 0x3409;
    public static final short ES_CL = 0x340A;

    /**
     * The 0x3800 and 0x3C00 blocks have no entry ending in 0x09, so that series jumps from EN_PH
     * 0x3409 to EN_IN 0x4009.
     */
    public static final short AR_AE = 0x3801;
    public static final short ES_UY = 0x380A;

    public static final short AR_BH = 0x3C01;
    public static final short ES_PY = 0x3C0A;

    /**
     * 0x4001 = (16 << 10) | 0x01; from here on every upper part is 16 or more, yet all values stay
     * below 0x8000 and so remain positive as shorts.
     */
    public static final short AR_QA = 0x4001;
    public static final short EN_IN = 0x4009;
    public static final short ES_BO = 0x400A;

    public static final short EN_MY = 0x4409;
    public static final short ES_SV = 0x440A;

    public static final short EN_SG = 0x4809;
    public static final short ES_HN = 0x480A;

    /**
     * ES_NI, ES_PR and ES_US each fill a block alone with low part 0x0A, stepping 0x400 apart:
     * 0x4C0A, 0x500A, 0x540A.
     */
    public static final short ES_NI = 0x4C0A;

    public static final short ES_PR = 0x500A;

    public static final short ES_US = 0x540A;
    /**
     * ZH_HANT at 0x7C04 is the largest code: (31 << 10) | 0x04 = 31744 + 4 = 31748, still under
     * Short.MAX_VALUE 32767; a new code of 0x8000 or more would not compile as a short without a
     * cast.
     */
    public static final short ZH_HANT = 0x7C04;

    static {
        // The anonymous EnumTypeBuilder subclass fills itself in an instance initializer that runs
        // during construction, so all constants are added before register receives it; Short.class
        // matches the type of the fields.
        EnumBase.register(new EnumBase.EnumTypeBuilder(LanguageIds.class, Short.class) {
            {
                // Registered names are mixed-case strings that differ from the field names, e.g.
                // LANG_NEUTRAL is added as LangNeutral, so renaming a field leaves its registered
                // name as it was, and the reverse.
                addConstant("LangNeutral", (long) LanguageIds.LANG_NEUTRAL);
                addConstant("Zh_CHS", (long) LanguageIds.ZH_CHS);
                // Each (long) cast widens a short with its value kept; since all codes here are
                // non-negative, LANG_INVARIANT 127 becomes 127L and ZH_HANT 31748 becomes 31748L
                // with no sign extension changing any value.
                addConstant("LangInvariant", (long) LanguageIds.LANG_INVARIANT);
                addConstant("LangNeutralUserDefault", (long) LanguageIds.LANG_NEUTRAL_USER_DEFAULT);
                addConstant("Ar_SA", (long) LanguageIds.AR_SA);
                addConstant("Bg_BG", (long) LanguageIds.BG_BG);
                addConstant("Ca_ES", (long) LanguageIds.CA_ES);
                addConstant("Zh_CHT", (long) LanguageIds.ZH_CHT);
                addConstant("Cs_CZ", (long) LanguageIds.CS_CZ);
                addConstant("Da_DK", (long) LanguageIds.DA_DK);
                addConstant("De_DE", (long) LanguageIds.DE_DE);
                addConstant("El_GR", (long) LanguageIds.EL_GR);
                // A name and a value are tied together only by this call; pairing a name with a
                // different field would register that field's number under the name, since nothing
                // here checks them against each other.
                addConstant("En_US", (long) LanguageIds.EN_US);
                addConstant("Es_Tradnl_ES", (long) LanguageIds.ES_TRADNL_ES);
                addConstant("Fi_FI", (long) LanguageIds.FI_FI);
                addConstant("Fr_FR", (long) LanguageIds.FR_FR);
                addConstant("He_IL", (long) LanguageIds.HE_IL);
                addConstant("Hu_HU", (long) LanguageIds.HU_HU);
                addConstant("Is_IS", (long) LanguageIds.IS_IS);
                addConstant("It_IT", (long) LanguageIds.IT_IT);
                addConstant("Ja_JA", (long) LanguageIds.JA_JA);
                addConstant("Ko_KR", (long) LanguageIds.KO_KR);
                addConstant("Nl_NL", (long) LanguageIds.NL_NL);
                addConstant("Nb_NO", (long) LanguageIds.NB_NO);
                addConstant("Pl_PL", (long) LanguageIds.PL_PL);
                addConstant("Pt_BR", (long) LanguageIds.PT_BR);
                addConstant("Rm_CH", (long) LanguageIds.RM_CH);
                addConstant("Ro_RO", (long) LanguageIds.RO_RO);
                addConstant("Ru_RU", (long) LanguageIds.RU_RU);
                addConstant("Hr_HR", (long) LanguageIds.HR_HR);
                addConstant("Sk_SK", (long) LanguageIds.SK_SK);
                addConstant("Sq_AL", (long) LanguageIds.SQ_AL);
                addConstant("Sv_SE", (long) LanguageIds.SV_SE);
                addConstant("Th_TH", (long) LanguageIds.TH_TH);
                addConstant("Tr_TR", (long) LanguageIds.TR_TR);
                addConstant("Ur_PK", (long) LanguageIds.UR_PK);
                addConstant("Id_ID", (long) LanguageIds.ID_ID);
                addConstant("Uk_UA", (long) LanguageIds.UK_UA);
                addConstant("Be_BY", (long) LanguageIds.BE_BY);
                addConstant("Sl_SI", (long) LanguageIds.SL_SI);
                addConstant("Et_EE", (long) LanguageIds.ET_EE);
                addConstant("Lv_LV", (long) LanguageIds.LV_LV);
                addConstant("Lt_LT", (long) LanguageIds.LT_LT);
                addConstant("Tg_TJ", (long) LanguageIds.TG_TJ);
                addConstant("Fa_IR", (long) LanguageIds.FA_IR);
                addConstant("Vi_VN", (long) LanguageIds.VI_VN);
                addConstant("Hy_AM", (long) LanguageIds.HY_AM);
                addConstant("Az_Latn_AZ", (long) LanguageIds.AZ_LATN_AZ);
                addConstant("Eu_ES", (long) LanguageIds.EU_ES);
                addConstant("Wen_DE", (long) LanguageIds.WEN_DE);
                addConstant("Mk_MK", (long) LanguageIds.MK_MK);
                addConstant("St_ZA", (long) LanguageIds.ST_ZA);
                addConstant("Tn_ZA", (long) LanguageIds.TN_ZA);
                addConstant("Xh_ZA", (long) LanguageIds.XH_ZA);
                addConstant("Zu_ZA", (long) LanguageIds.ZU_ZA);
                addConstant("Af_ZA", (long) LanguageIds.AF_ZA);
                addConstant("Ka_GE", (long) LanguageIds.KA_GE);
                addConstant("Fa_FA", (long) LanguageIds.FA_FA);
                addConstant("Hi_IN", (long) LanguageIds.HI_IN);
                addConstant("Mt_MT", (long) LanguageIds.MT_MT);
                addConstant("Se_NO", (long) LanguageIds.SE_NO);
                addConstant("Ga_GB", (long) LanguageIds.GA_GB);
                addConstant("Ms_MY", (long) LanguageIds.MS_MY);
                addConstant("Kk_KZ", (long) LanguageIds.KK_KZ);
                addConstant("Ky_KG", (long) LanguageIds.KY_KG);
                addConstant("Sw_KE", (long) LanguageIds.SW_KE);
                addConstant("Tk_TM", (long) LanguageIds.TK_TM);
                addConstant("Uz_Latn_UZ", (long) LanguageIds.UZ_LATN_UZ);
                addConstant("Tt_Ru", (long) LanguageIds.TT_RU);
                addConstant("Bn_IN", (long) LanguageIds.BN_IN);
                addConstant("Pa_IN", (long) LanguageIds.PA_IN);
                addConstant("Gu_IN", (long) LanguageIds.GU_IN);
                addConstant("Or_IN", (long) LanguageIds.OR_IN);
                addConstant("Ta_IN", (long) LanguageIds.TA_IN);
                addConstant("Te_IN", (long) LanguageIds.TE_IN);
                addConstant("Kn_IN", (long) LanguageIds.KN_IN);
                addConstant("Ml_IN", (long) LanguageIds.ML_IN);
                addConstant("As_IN", (long) LanguageIds.AS_IN);
                addConstant("Mr_IN", (long) LanguageIds.MR_IN);
                addConstant("Sa_IN", (long) LanguageIds.SA_IN);
                addConstant("Mn_MN", (long) LanguageIds.MN_MN);
                addConstant("Bo_CN", (long) LanguageIds.BO_CN);
                addConstant("Cy_GB", (long) LanguageIds.CY_GB);
                addConstant("Km_KH", (long) LanguageIds.KM_KH);
                addConstant("Lo_LA", (long) LanguageIds.LO_LA);
                addConstant("Gl_ES", (long) LanguageIds.GL_ES);
                addConstant("Kok_IN", (long) LanguageIds.KOK_IN);
                addConstant("Sd_IN", (long) LanguageIds.SD_IN);
                addConstant("Syr_SY", (long) LanguageIds.SYR_SY);
                addConstant("Si_LK", (long) LanguageIds.SI_LK);
                addConstant("Iu_Cans_CA", (long) LanguageIds.IU_CANS_CA);
                addConstant("Am_ET", (long) LanguageIds.AM_ET);
                addConstant("Ne_NP", (long) LanguageIds.NE_NP);
                addConstant("Fy_NL", (long) LanguageIds.FY_NL);
                addConstant("Ps_AF", (long) LanguageIds.PS_AF);
                addConstant("Fil_PH", (long) LanguageIds.FIL_PH);
                addConstant("Div_MV", (long) LanguageIds.DIV_MV);
                addConstant("Ha_Latn_NG", (long) LanguageIds.HA_LATN_NG);
                addConstant("Yo_NG", (long) LanguageIds.YO_NG);
                addConstant("Quz_BO", (long) LanguageIds.QUZ_BO);
                addConstant("Nzo_ZA", (long) LanguageIds.NZO_ZA);
                addConstant("Ba_RU", (long) LanguageIds.BA_RU);
                addConstant("Lb_LU", (long) LanguageIds.LB_LU);
                addConstant("Kl_GL", (long) LanguageIds.KL_GL);
                addConstant("Ig_NG", (long) LanguageIds.IG_NG);
                addConstant("So_SO", (long) LanguageIds.SO_SO);
                addConstant("Ii_CN", (long) LanguageIds.II_CN);
                addConstant("Arn_CL", (long) LanguageIds.ARN_CL);
                addConstant("Moh_CA", (long) LanguageIds.MOH_CA);
                addConstant("Br_FR", (long) LanguageIds.BR_FR);
                addConstant("Ug_CN", (long) LanguageIds.UG_CN);
                addConstant("Mi_NZ", (long) LanguageIds.MI_NZ);
                addConstant("Oc_FR", (long) LanguageIds.OC_FR);
                addConstant("Co_FR", (long) LanguageIds.CO_FR);
                addConstant("Gsw_FR", (long) LanguageIds.GSW_FR);
                addConstant("Sah_RU", (long) LanguageIds.SAH_RU);
                addConstant("Qut_GT", (long) LanguageIds.QUT_GT);
                addConstant("Rw_RW", (long) LanguageIds.RW_RW);
                addConstant("Wo_SN", (long) LanguageIds.WO_SN);
                addConstant("Gbz_AF", (long) LanguageIds.GBZ_AF);
                // The calls from here follow the 0x800 block, adding LangNeutralSysDefault 0x800
                // first and then its codes in rising order up to Quz_EC 0x86B.
                addConstant("LangNeutralSysDefault", (long) LanguageIds.LANG_NEUTRAL_SYS_DEFAULT);
                addConstant("Ar_IQ", (long) LanguageIds.AR_IQ);
                addConstant("Zh_CN", (long) LanguageIds.ZH_CN);
                addConstant("De_CH", (long) LanguageIds.DE_CH);
                addConstant("En_GB", (long) LanguageIds.EN_GB);
                addConstant("Es_MX", (long) LanguageIds.ES_MX);
                addConstant("Fr_BE", (long) LanguageIds.FR_BE);
                addConstant("It_CH", (long) LanguageIds.IT_CH);
                addConstant("Ko_Johab_KR", (long) LanguageIds.KO_JOHAB_KR);
                addConstant("Nl_BE", (long) LanguageIds.NL_BE);
                addConstant("Nn_NO", (long) LanguageIds.NN_NO);
                addConstant("Pt_PT", (long) LanguageIds.PT_PT);
                addConstant("Sr_Latn_SP", (long) LanguageIds.SR_LATN_SP);
                addConstant("Sv_FI", (long) LanguageIds.SV_FI);
                addConstant("Ur_IN", (long) LanguageIds.UR_IN);
                addConstant("Lt_C_LT", (long) LanguageIds.LT_C_LT);
                addConstant("Az_Cyrl_AZ", (long) LanguageIds.AZ_CYRL_AZ);
                addConstant("Wee_DE", (long) LanguageIds.WEE_DE);
                addConstant("Se_SE", (long) LanguageIds.SE_SE);
                addConstant("Ga_IE", (long) LanguageIds.GA_IE);
                addConstant("Ms_BN", (long) LanguageIds.MS_BN);
                addConstant("Uz_Cyrl_UZ", (long) LanguageIds.UZ_CYRL_UZ);
                addConstant("Bn_BD", (long) LanguageIds.BN_BD);
                addConstant("Mn_Mong_CN", (long) LanguageIds.MN_MONG_CN);
                addConstant("Sd_PK", (long) LanguageIds.SD_PK);
                addConstant("Iu_Latn_CA", (long) LanguageIds.IU_LATN_CA);
                addConstant("Tzm_Latn_DZ", (long) LanguageIds.TZM_LATN_DZ);
                addConstant("Quz_EC", (long) LanguageIds.QUZ_EC);
                // The 0xC00 block is added next: LangNeutralCustomDefault 0xC00 leads, followed by
                // codes with upper part 3, e.g. Fr_CA at (3 << 10) | 0x0C = 0xC0C.
                addConstant("LangNeutralCustomDefault", (long) LanguageIds.LANG_NEUTRAL_CUSTOM_DEFAULT);
                addConstant("Ar_EG", (long) LanguageIds.AR_EG);
                addConstant("Zh_HK", (long) LanguageIds.ZH_HK);
                addConstant("De_AT", (long) LanguageIds.DE_AT);
                addConstant("En_AU", (long) LanguageIds.EN_AU);
                addConstant("Es_ES", (long) LanguageIds.ES_ES);
                addConstant("Fr_CA", (long) LanguageIds.FR_CA);
                addConstant("Sr_Cyrl_CS", (long) LanguageIds.SR_CYRL_CS);
                addConstant("Se_FI", (long) LanguageIds.SE_FI);
                addConstant("Quz_PE", (long) LanguageIds.QUZ_PE);
                addConstant("LangNeutralCustom", (long) LanguageIds.LANG_NEUTRAL_CUSTOM);
                addConstant("Ar_LY", (long) LanguageIds.AR_LY);
                addConstant("Zh_SG", (long) LanguageIds.ZH_SG);
                addConstant("De_LU", (long) LanguageIds.DE_LU);
                addConstant("En_CA", (long) LanguageIds.EN_CA);
                addConstant("Es_GT", (long) LanguageIds.ES_GT);
                addConstant("Fr_CH", (long) LanguageIds.FR_CH);
                addConstant("Hr_BA", (long) LanguageIds.HR_BA);
                addConstant("Smj_NO", (long) LanguageIds.SMJ_NO);
                // 0x1400 block: LangNeutralCustomDefaultMui at 5 << 10 = 5120, then codes such as
                // En_NZ at 5120 + 9 = 5129 (0x1409).
                addConstant("LangNeutralCustomDefaultMui", (long) LanguageIds.LANG_NEUTRAL_CUSTOM_DEFAULT_MUI);
                addConstant("Ar_DZ", (long) LanguageIds.AR_DZ);
                addConstant("Zh_MO", (long) LanguageIds.ZH_MO);
                addConstant("De_LI", (long) LanguageIds.DE_LI);
                addConstant("En_NZ", (long) LanguageIds.EN_NZ);
                addConstant("Es_CR", (long) LanguageIds.ES_CR);
                addConstant("Fr_LU", (long) LanguageIds.FR_LU);
                addConstant("Bs_Latn_BA", (long) LanguageIds.BS_LATN_BA);
                addConstant("Smj_SE", (long) LanguageIds.SMJ_SE);
                // No LangNeutral name is added after this point; the remaining calls cover the
                // blocks from 0x1800 up to Es_US 0x540A, then Zh_Hant.
                addConstant("Ar_MA", (long) LanguageIds.AR_MA);
                addConstant("En_IE", (long) LanguageIds.EN_IE);
                addConstant("Es_PA", (long) LanguageIds.ES_PA);
                addConstant("Ar_MC", (long) LanguageIds.AR_MC);
                addConstant("Sr_Latn_BA", (long) LanguageIds.SR_LATN_BA);
                addConstant("Sma_NO", (long) LanguageIds.SMA_NO);
                addConstant("Ar_TN", (long) LanguageIds.AR_TN);
                addConstant("En_ZA", (long) LanguageIds.EN_ZA);
                addConstant("Es_DO", (long) LanguageIds.ES_DO);
                addConstant("Sr_Cyrl_BA", (long) LanguageIds.SR_CYRL_BA);
                addConstant("Sma_SE", (long) LanguageIds.SMA_SE);
                addConstant("Ar_OM", (long) LanguageIds.AR_OM);
                addConstant("El_2_GR", (long) LanguageIds.EL_2_GR);
                addConstant("En_JM", (long) LanguageIds.EN_JM);
                addConstant("Es_VE", (long) LanguageIds.ES_VE);
                addConstant("Bs_Cyrl_BA", (long) LanguageIds.BS_CYRL_BA);
                addConstant("Sms_FI", (long) LanguageIds.SMS_FI);
                addConstant("Ar_YE", (long) LanguageIds.AR_YE);
                addConstant("Ar_029", (long) LanguageIds.AR_029);
                addConstant("Es_CO", (long) LanguageIds.ES_CO);
                addConstant("Smn_FI", (long) LanguageIds.SMN_FI);
                addConstant("Ar_SY", (long) LanguageIds.AR_SY);
                addConstant("En_BZ", (long) LanguageIds.EN_BZ);
                addConstant("Es_PE", (long) LanguageIds.ES_PE);
                addConstant("Ar_JO", (long) LanguageIds.AR_JO);
                addConstant("En_TT", (long) LanguageIds.EN_TT);
                addConstant("Es_AR", (long) LanguageIds.ES_AR);
                addConstant("Ar_LB", (long) LanguageIds.AR_LB);
                addConstant("En_ZW", (long) LanguageIds.EN_ZW);
                addConstant("Es_EC", (long) LanguageIds.ES_EC);
                addConstant("Ar_KW", (long) LanguageIds.AR_KW);
                addConstant("En_PH", (long) LanguageIds.EN_PH);
                addConstant("Es_CL", (long) LanguageIds.ES_CL);
                addConstant("Ar_AE", (long) LanguageIds.AR_AE);
                addConstant("Es_UY", (long) LanguageIds.ES_UY);
                addConstant("Ar_BH", (long) LanguageIds.AR_BH);
                addConstant("Es_PY", (long) LanguageIds.ES_PY);
                addConstant("Ar_QA", (long) LanguageIds.AR_QA);
                addConstant("En_IN", (long) LanguageIds.EN_IN);
                addConstant("Es_BO", (long) LanguageIds.ES_BO);
                addConstant("En_MY", (long) LanguageIds.EN_MY);
                addConstant("Es_SV", (long) LanguageIds.ES_SV);
                addConstant("En_SG", (long) LanguageIds.EN_SG);
                addConstant("Es_HN", (long) LanguageIds.ES_HN);
                addConstant("Es_NI", (long) LanguageIds.ES_NI);
                addConstant("Es_PR", (long) LanguageIds.ES_PR);
                addConstant("Es_US", (long) LanguageIds.ES_US);
                // Zh_Hant, at 31748 the largest code, is added last, right after Es_US at 0x540A =
                // 21504 + 10 = 21514.
                addConstant("Zh_Hant", (long) LanguageIds.ZH_HANT);
            }
        });
    }

    /**
     * The private constructor means no LanguageIds object can be created outside the class;
     * callers read the static short codes directly.
     */
    private LanguageIds() {
    }
}
