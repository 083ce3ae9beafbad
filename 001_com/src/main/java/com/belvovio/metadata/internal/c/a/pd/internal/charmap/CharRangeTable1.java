/*
 * Supplies one fixed slice of a code-point mapping table: createEntries builds 100 MappingEntry
 * objects that together cover every code point from 3558 to 3979, in ascending order with no gaps
 * and no overlaps. Each entry pairs a single CodePoint or a CodePointRange with a byte code. Every
 * entry whose code is 2 also carries an int array of replacement code points. The class holds no
 * fields, so the data returned by the overridden CharTable method is its whole content.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.charmap;

/**
 * Names itself as CharTable's type argument and is package-private, so only classes in this
 * package can refer to it.
 */
class CharRangeTable1 extends CharTable<CharRangeTable1> {
    /**
     * Does no work; the entries are built only when createEntries runs.
     */
    CharRangeTable1() {
    }

    @Override // com.belvovio.metadata.internal.c.a.pd.internal.charmap.CharTable
    protected MappingEntry[] createEntries() {
        // The length is fixed at 100 and indexes 0 to 99 are all assigned below. An extra entry
        // without a larger size throws ArrayIndexOutOfBoundsException, and a larger size without
        // new assignments leaves null elements in the returned array.
        MappingEntry[] entries = new MappingEntry[100];
        entries[0] = new MappingEntry(new CodePointRange(3558, 3567), (byte) 0);
        entries[1] = new MappingEntry(new CodePointRange(3568, 3569), (byte) 4);
        entries[2] = new MappingEntry(new CodePointRange(3570, 3571), (byte) 0);
        // This form takes two byte arguments; every such entry in this table passes 0 for both.
        entries[3] = new MappingEntry(new CodePoint(3572), (byte) 0, (byte) 0);
        entries[4] = new MappingEntry(new CodePointRange(3573, 3584), (byte) 4);
        entries[5] = new MappingEntry(new CodePointRange(3585, 3634), (byte) 0);
        // Code-2 entries name a replacement sequence. Here 3635 lists 3661 then 3634, and both of
        // those are themselves covered by code-0 entries (3648-3662 at entries[10] and 3585-3634
        // at entries[5]).
        entries[6] = new MappingEntry(new CodePoint(3635), (byte) 2, new int[]{3661, 3634});
        entries[7] = new MappingEntry(new CodePointRange(3636, 3642), (byte) 0);
        entries[8] = new MappingEntry(new CodePointRange(3643, 3646), (byte) 4);
        entries[9] = new MappingEntry(new CodePoint(3647), (byte) 0, (byte) 0);
        entries[10] = new MappingEntry(new CodePointRange(3648, 3662), (byte) 0);
        entries[11] = new MappingEntry(new CodePoint(3663), (byte) 0, (byte) 0);
        entries[12] = new MappingEntry(new CodePointRange(3664, 3673), (byte) 0);
        entries[13] = new MappingEntry(new CodePointRange(3674, 3675), (byte) 0, (byte) 0);
        entries[14] = new MappingEntry(new CodePointRange(3676, 3712), (byte) 4);
        // From here through 3791 the codes switch mostly between 0 and 4 in short runs, many just
        // one code point long. Neighbouring entries with different codes cannot be merged without
        // changing what a code point maps to.
        entries[15] = new MappingEntry(new CodePointRange(3713, 3714), (byte) 0);
        entries[16] = new MappingEntry(new CodePoint(3715), (byte) 4);
        entries[17] = new MappingEntry(new CodePoint(3716), (byte) 0);
        entries[18] = new MappingEntry(new CodePointRange(3717, 3718), (byte) 4);
        entries[19] = new MappingEntry(new CodePointRange(3719, 3720), (byte) 0);
        entries[20] = new MappingEntry(new CodePoint(3721), (byte) 4);
        entries[21] = new MappingEntry(new CodePoint(3722), (byte) 0);
        entries[22] = new MappingEntry(new CodePointRange(3723, 3724), (byte) 4);
        entries[23] = new MappingEntry(new CodePoint(3725), (byte) 0);
        entries[24] = new MappingEntry(new CodePointRange(3726, 3731), (byte) 4);
        entries[25] = new MappingEntry(new CodePointRange(3732, 3735), (byte) 0);
        entries[26] = new MappingEntry(new CodePoint(3736), (byte) 4);
        entries[27] = new MappingEntry(new CodePointRange(3737, 3743), (byte) 0);
        entries[28] = new MappingEntry(new CodePoint(3744), (byte) 4);
        entries[29] = new MappingEntry(new CodePointRange(3745, 3747), (byte) 0);
        entries[30] = new MappingEntry(new CodePoint(3748), (byte) 4);
        entries[31] = new MappingEntry(new CodePoint(3749), (byte) 0);
        entries[32] = new MappingEntry(new CodePoint(3750), (byte) 4);
        entries[33] = new MappingEntry(new CodePoint(3751), (byte) 0);
        entries[34] = new MappingEntry(new CodePointRange(3752, 3753), (byte) 4);
        entries[35] = new MappingEntry(new CodePointRange(3754, 3755), (byte) 0);
        entries[36] = new MappingEntry(new CodePoint(3756), (byte) 4);
        entries[37] = new MappingEntry(new CodePointRange(3757, 3762), (byte) 0);
        // Mirrors entries[6] 128 code points higher: 3763 lists 3789 then 3762, both inside code-0
        // ranges (3784-3789 and 3757-3762).
        entries[38] = new MappingEntry(new CodePoint(3763), (byte) 2, new int[]{3789, 3762});
        entries[39] = new MappingEntry(new CodePointRange(3764, 3769), (byte) 0);
        entries[40] = new MappingEntry(new CodePoint(3770), (byte) 4);
        entries[41] = new MappingEntry(new CodePointRange(3771, 3773), (byte) 0);
        entries[42] = new MappingEntry(new CodePointRange(3774, 3775), (byte) 4);
        entries[43] = new MappingEntry(new CodePointRange(3776, 3780), (byte) 0);
        entries[44] = new MappingEntry(new CodePoint(3781), (byte) 4);
        entries[45] = new MappingEntry(new CodePoint(3782), (byte) 0);
        entries[46] = new MappingEntry(new CodePoint(3783), (byte) 4);
        entries[47] = new MappingEntry(new CodePointRange(3784, 3789), (byte) 0);
        entries[48] = new MappingEntry(new CodePointRange(3790, 3791), (byte) 4);
        entries[49] = new MappingEntry(new CodePointRange(3792, 3801), (byte) 0);
        entries[50] = new MappingEntry(new CodePointRange(3802, 3803), (byte) 4);
        // 3804 and 3805 share the first replacement element 3755, which entries[35] gives code 0;
        // they differ only in the second element, 3737 versus 3745.
        entries[51] = new MappingEntry(new CodePoint(3804), (byte) 2, new int[]{3755, 3737});
        entries[52] = new MappingEntry(new CodePoint(3805), (byte) 2, new int[]{3755, 3745});
        entries[53] = new MappingEntry(new CodePointRange(3806, 3807), (byte) 0);
        entries[54] = new MappingEntry(new CodePointRange(3808, 3839), (byte) 4);
        entries[55] = new MappingEntry(new CodePoint(3840), (byte) 0);
        entries[56] = new MappingEntry(new CodePointRange(3841, 3850), (byte) 0, (byte) 0);
        entries[57] = new MappingEntry(new CodePoint(3851), (byte) 0);
        // A replacement array may hold a single element: 3852 maps to 3851, the code point just
        // before it, which entries[57] gives code 0.
        entries[58] = new MappingEntry(new CodePoint(3852), (byte) 2, new int[]{3851});
        entries[59] = new MappingEntry(new CodePointRange(3853, 3863), (byte) 0, (byte) 0);
        entries[60] = new MappingEntry(new CodePointRange(3864, 3865), (byte) 0);
        entries[61] = new MappingEntry(new CodePointRange(3866, 3871), (byte) 0, (byte) 0);
        entries[62] = new MappingEntry(new CodePointRange(3872, 3881), (byte) 0);
        entries[63] = new MappingEntry(new CodePointRange(3882, 3892), (byte) 0, (byte) 0);
        entries[64] = new MappingEntry(new CodePoint(3893), (byte) 0);
        entries[65] = new MappingEntry(new CodePoint(3894), (byte) 0, (byte) 0);
        entries[66] = new MappingEntry(new CodePoint(3895), (byte) 0);
        entries[67] = new MappingEntry(new CodePoint(3896), (byte) 0, (byte) 0);
        entries[68] = new MappingEntry(new CodePoint(3897), (byte) 0);
        entries[69] = new MappingEntry(new CodePointRange(3898, 3901), (byte) 0, (byte) 0);
        entries[70] = new MappingEntry(new CodePointRange(3902, 3906), (byte) 0);
        // 3907, 3917, 3922, 3927 and 3932 each map to the code point just below them followed by
        // 4023. Since 4023 lies beyond 3979, the last code point this table covers, it has no
        // entry here.
        entries[71] = new MappingEntry(new CodePoint(3907), (byte) 2, new int[]{3906, 4023});
        entries[72] = new MappingEntry(new CodePointRange(3908, 3911), (byte) 0);
        entries[73] = new MappingEntry(new CodePoint(3912), (byte) 4);
        entries[74] = new MappingEntry(new CodePointRange(3913, 3916), (byte) 0);
        entries[75] = new MappingEntry(new CodePoint(3917), (byte) 2, new int[]{3916, 4023});
        entries[76] = new MappingEntry(new CodePointRange(3918, 3921), (byte) 0);
        entries[77] = new MappingEntry(new CodePoint(3922), (byte) 2, new int[]{3921, 4023});
        entries[78] = new MappingEntry(new CodePointRange(3923, 3926), (byte) 0);
        entries[79] = new MappingEntry(new CodePoint(3927), (byte) 2, new int[]{3926, 4023});
        entries[80] = new MappingEntry(new CodePointRange(3928, 3931), (byte) 0);
        entries[81] = new MappingEntry(new CodePoint(3932), (byte) 2, new int[]{3931, 4023});
        entries[82] = new MappingEntry(new CodePointRange(3933, 3944), (byte) 0);
        // This entry breaks that pattern: 3945 lists 3904, from the 3902-3906 range, then 4021
        // rather than 4023.
        entries[83] = new MappingEntry(new CodePoint(3945), (byte) 2, new int[]{3904, 4021});
        entries[84] = new MappingEntry(new CodePoint(3946), (byte) 0);
        entries[85] = new MappingEntry(new CodePointRange(3947, 3948), (byte) 0);
        entries[86] = new MappingEntry(new CodePointRange(3949, 3952), (byte) 4);
        entries[87] = new MappingEntry(new CodePointRange(3953, 3954), (byte) 0);
        entries[88] = new MappingEntry(new CodePoint(3955), (byte) 2, new int[]{3953, 3954});
        entries[89] = new MappingEntry(new CodePoint(3956), (byte) 0);
        entries[90] = new MappingEntry(new CodePoint(3957), (byte) 2, new int[]{3953, 3956});
        // Replacement arrays vary in length. 3958 and 3960 list two code points, while 3959 and
        // 3961 insert 3953 between the same first and last elements to make three.
        entries[91] = new MappingEntry(new CodePoint(3958), (byte) 2, new int[]{4018, 3968});
        entries[92] = new MappingEntry(new CodePoint(3959), (byte) 2, new int[]{4018, 3953, 3968});
        entries[93] = new MappingEntry(new CodePoint(3960), (byte) 2, new int[]{4019, 3968});
        entries[94] = new MappingEntry(new CodePoint(3961), (byte) 2, new int[]{4019, 3953, 3968});
        entries[95] = new MappingEntry(new CodePointRange(3962, 3968), (byte) 0);
        entries[96] = new MappingEntry(new CodePoint(3969), (byte) 2, new int[]{3953, 3968});
        entries[97] = new MappingEntry(new CodePointRange(3970, 3972), (byte) 0);
        entries[98] = new MappingEntry(new CodePoint(3973), (byte) 0, (byte) 0);
        entries[99] = new MappingEntry(new CodePointRange(3974, 3979), (byte) 0);
        // The array is returned as built; since every call creates a new one, a caller that alters
        // it affects only its own copy.
        return entries;
    }
}
