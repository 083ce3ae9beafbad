/*
 * Converts between a fixed set of 256 numeric codes and the positions 0 through 255, and
 * separately reports whether a value is one of sixteen listed numbers. A static initializer fills
 * two lookup maps once, when the class is initialized and before any of its static methods can
 * run, so callers need no setup call. tryGetIndex reads the code-keyed map and signals a miss
 * through its boolean return instead of a sentinel index. getCodeByIndex reads the index-keyed map
 * for the reverse direction. isStandard uses neither map and works on its argument alone, and
 * because every member is static the two maps are shared by all callers in the process.
 */
package com.belvovio.metadata.internal.encoding.internal.tables;

import com.belvovio.metadata.internal.compat.api.system.Collections.Generic.Dictionary2;

/**
 * The class holds no instance state, and nothing in it writes to the maps after the static block.
 * Any thread that calls a method sees the fully built maps, because the JVM finishes a class's
 * static initialization before other threads can use the class.
 */
public class CodeTables {
    /**
     * Maps each table code to its position and is read only by tryGetIndex. Keys are boxed Long,
     * so the primitive long argument is autoboxed to Long before each lookup.
     */
    private static final Dictionary2<Long, Long> indexByCode = new Dictionary2<Long, Long>();
    /**
     * Maps each position from 0 to 255 back to its code and is read only by getCodeByIndex. A
     * second map gives the reverse direction a keyed lookup instead of a scan over the 256 values
     * of indexByCode.
     */
    private static final Dictionary2<Long, Long> codeByIndex = new Dictionary2<Long, Long>();

    // Both tables hold the same 256 code/index pairs, one keyed by code and one keyed by index.
    static {
        // Entries are added in index order, and the codes rise with the index, from 66 at index 0
        // to 16711778 at index 255. Every code is therefore below 16777216 (2^24) and fits in an
        // int as well as a long. A new or changed pair must be written into both maps with the
        // same two numbers, or tryGetIndex and getCodeByIndex will stop being inverses of each
        // other.
        indexByCode.addItem(66L, 0L);
        // The gaps between neighbouring codes are uneven: 66119 from index 0 to index 1 here, then
        // 68096 to index 2. The map, not arithmetic on the code, decides which numbers count as
        // codes.
        indexByCode.addItem(66185L, 1L);
        indexByCode.addItem(134281L, 2L);
        indexByCode.addItem(196778L, 3L);
        indexByCode.addItem(265352L, 4L);
        indexByCode.addItem(327849L, 5L);
        indexByCode.addItem(395365L, 6L);
        indexByCode.addItem(459461L, 7L);
        indexByCode.addItem(528136L, 8L);
        indexByCode.addItem(590405L, 9L);
        indexByCode.addItem(656169L, 10L);
        indexByCode.addItem(723754L, 11L);
        indexByCode.addItem(787236L, 12L);
        indexByCode.addItem(854821L, 13L);
        indexByCode.addItem(919717L, 14L);
        indexByCode.addItem(983041L, 15L);
        indexByCode.addItem(1051781L, 16L);
        indexByCode.addItem(1114278L, 17L);
        indexByCode.addItem(1181800L, 18L);
        indexByCode.addItem(1245896L, 19L);
        indexByCode.addItem(1312873L, 20L);
        indexByCode.addItem(1376969L, 21L);
        indexByCode.addItem(1465546L, 22L);
        indexByCode.addItem(1514836L, 23L);
        indexByCode.addItem(1576281L, 24L);
        indexByCode.addItem(1645768L, 25L);
        indexByCode.addItem(1705669L, 26L);
        indexByCode.addItem(1771368L, 27L);
        indexByCode.addItem(1836746L, 28L);
        indexByCode.addItem(1902438L, 29L);
        indexByCode.addItem(1966501L, 30L);
        indexByCode.addItem(2032517L, 31L);
        indexByCode.addItem(2101001L, 32L);
        indexByCode.addItem(2163272L, 33L);
        indexByCode.addItem(2229030L, 34L);
        indexByCode.addItem(2296612L, 35L);
        indexByCode.addItem(2362709L, 36L);
        indexByCode.addItem(2432197L, 37L);
        indexByCode.addItem(2492104L, 38L);
        indexByCode.addItem(2562152L, 39L);
        indexByCode.addItem(2622313L, 40L);
        indexByCode.addItem(2692810L, 41L);
        indexByCode.addItem(2755785L, 42L);
        indexByCode.addItem(2825560L, 43L);
        indexByCode.addItem(2885508L, 44L);
        indexByCode.addItem(2950666L, 45L);
        indexByCode.addItem(3016266L, 46L);
        indexByCode.addItem(3083818L, 47L);
        indexByCode.addItem(3146538L, 48L);
        indexByCode.addItem(3214120L, 49L);
        indexByCode.addItem(3278472L, 50L);
        indexByCode.addItem(3342344L, 51L);
        indexByCode.addItem(3409604L, 52L);
        indexByCode.addItem(3479652L, 53L);
        indexByCode.addItem(3539368L, 54L);
        indexByCode.addItem(3605384L, 55L);
        indexByCode.addItem(3671946L, 56L);
        indexByCode.addItem(3737092L, 57L);
        indexByCode.addItem(3802692L, 58L);
        indexByCode.addItem(3870244L, 59L);
        indexByCode.addItem(3932234L, 60L);
        indexByCode.addItem(4004004L, 61L);
        indexByCode.addItem(4070180L, 62L);
        indexByCode.addItem(4129002L, 63L);
        indexByCode.addItem(4198154L, 64L);
        indexByCode.addItem(4260425L, 65L);
        indexByCode.addItem(4328797L, 66L);
        indexByCode.addItem(4398276L, 67L);
        indexByCode.addItem(4457256L, 68L);
        indexByCode.addItem(4524841L, 69L);
        indexByCode.addItem(4589254L, 70L);
        indexByCode.addItem(4654954L, 71L);
        indexByCode.addItem(4719464L, 72L);
        indexByCode.addItem(4789957L, 73L);
        indexByCode.addItem(4851593L, 74L);
        indexByCode.addItem(4916741L, 75L);
        indexByCode.addItem(4984008L, 76L);
        indexByCode.addItem(5052756L, 77L);
        indexByCode.addItem(5113413L, 78L);
        indexByCode.addItem(5180965L, 79L);
        indexByCode.addItem(5243685L, 80L);
        indexByCode.addItem(5311270L, 81L);
        indexByCode.addItem(5375689L, 82L);
        indexByCode.addItem(5441380L, 83L);
        indexByCode.addItem(5507241L, 84L);
        indexByCode.addItem(5570569L, 85L);
        indexByCode.addItem(5636521L, 86L);
        indexByCode.addItem(5702537L, 87L);
        indexByCode.addItem(5769093L, 88L);
        indexByCode.addItem(5834249L, 89L);
        indexByCode.addItem(5898313L, 90L);
        indexByCode.addItem(5970089L, 91L);
        indexByCode.addItem(6030921L, 92L);
        indexByCode.addItem(6098473L, 93L);
        indexByCode.addItem(6167337L, 94L);
        indexByCode.addItem(6226153L, 95L);
        indexByCode.addItem(6292325L, 96L);
        indexByCode.addItem(6362822L, 97L);
        indexByCode.addItem(6424454L, 98L);
        indexByCode.addItem(6489608L, 99L);
        indexByCode.addItem(6555528L, 100L);
        indexByCode.addItem(6620678L, 101L);
        indexByCode.addItem(6684742L, 102L);
        indexByCode.addItem(6756520L, 103L);
        indexByCode.addItem(6838438L, 104L);
        indexByCode.addItem(6881605L, 105L);
        indexByCode.addItem(6947305L, 106L);
        indexByCode.addItem(7018378L, 107L);
        indexByCode.addItem(7078376L, 108L);
        indexByCode.addItem(7149445L, 109L);
        indexByCode.addItem(7216680L, 110L);
        indexByCode.addItem(7277669L, 111L);
        indexByCode.addItem(7343301L, 112L);
        indexByCode.addItem(7413084L, 113L);
        indexByCode.addItem(7472712L, 114L);
        indexByCode.addItem(7540264L, 115L);
        indexByCode.addItem(7603782L, 116L);
        indexByCode.addItem(7671334L, 117L);
        indexByCode.addItem(7740200L, 118L);
        indexByCode.addItem(7799014L, 119L);
        indexByCode.addItem(7864805L, 120L);
        indexByCode.addItem(7935878L, 121L);
        indexByCode.addItem(8003113L, 122L);
        indexByCode.addItem(8064104L, 123L);
        indexByCode.addItem(8134180L, 124L);
        indexByCode.addItem(8195177L, 125L);
        indexByCode.addItem(8259925L, 126L);
        indexByCode.addItem(8324041L, 127L);
        indexByCode.addItem(8389609L, 128L);
        indexByCode.addItem(8456565L, 129L);
        indexByCode.addItem(8522825L, 130L);
        indexByCode.addItem(8592900L, 131L);
        indexByCode.addItem(8653896L, 132L);
        indexByCode.addItem(8723973L, 133L);
        indexByCode.addItem(8787878L, 134L);
        indexByCode.addItem(8847813L, 135L);
        indexByCode.addItem(8913094L, 136L);
        indexByCode.addItem(8985352L, 137L);
        indexByCode.addItem(9047558L, 138L);
        indexByCode.addItem(9111142L, 139L);
        indexByCode.addItem(9178632L, 140L);
        indexByCode.addItem(9242216L, 141L);
        indexByCode.addItem(9313660L, 142L);
        indexByCode.addItem(9374949L, 143L);
        indexByCode.addItem(9440325L, 144L);
        indexByCode.addItem(9510408L, 145L);
        indexByCode.addItem(9574313L, 146L);
        indexByCode.addItem(9634244L, 147L);
        indexByCode.addItem(9705386L, 148L);
        indexByCode.addItem(9765321L, 149L);
        indexByCode.addItem(9830761L, 150L);
        indexByCode.addItem(9918602L, 151L);
        indexByCode.addItem(9967752L, 152L);
        indexByCode.addItem(10027110L, 153L);
        indexByCode.addItem(10094345L, 154L);
        indexByCode.addItem(10160040L, 155L);
        indexByCode.addItem(10225412L, 156L);
        indexByCode.addItem(10291110L, 157L);
        indexByCode.addItem(10360550L, 158L);
        indexByCode.addItem(10421061L, 159L);
        indexByCode.addItem(10485961L, 160L);
        indexByCode.addItem(10558213L, 161L);
        indexByCode.addItem(10620425L, 162L);
        indexByCode.addItem(10684009L, 163L);
        indexByCode.addItem(10754181L, 164L);
        indexByCode.addItem(10813541L, 165L);
        indexByCode.addItem(10880774L, 166L);
        indexByCode.addItem(10946469L, 167L);
        indexByCode.addItem(11010985L, 168L);
        indexByCode.addItem(11075977L, 169L);
        indexByCode.addItem(11141161L, 170L);
        indexByCode.addItem(11208841L, 171L);
        indexByCode.addItem(11274052L, 172L);
        indexByCode.addItem(11339497L, 173L);
        indexByCode.addItem(11406086L, 174L);
        indexByCode.addItem(11469353L, 175L);
        indexByCode.addItem(11537925L, 176L);
        indexByCode.addItem(11601509L, 177L);
        indexByCode.addItem(11671924L, 178L);
        indexByCode.addItem(11734248L, 179L);
        indexByCode.addItem(11798282L, 180L);
        indexByCode.addItem(11863977L, 181L);
        indexByCode.addItem(11933417L, 182L);
        indexByCode.addItem(11993928L, 183L);
        indexByCode.addItem(12060490L, 184L);
        indexByCode.addItem(12125926L, 185L);
        indexByCode.addItem(12192521L, 186L);
        indexByCode.addItem(12255782L, 187L);
        indexByCode.addItem(12328164L, 188L);
        indexByCode.addItem(12389757L, 189L);
        indexByCode.addItem(12452457L, 190L);
        indexByCode.addItem(12519625L, 191L);
        indexByCode.addItem(12583114L, 192L);
        indexByCode.addItem(12655364L, 193L);
        indexByCode.addItem(12720260L, 194L);
        indexByCode.addItem(12779626L, 195L);
        indexByCode.addItem(12848644L, 196L);
        indexByCode.addItem(12912228L, 197L);
        indexByCode.addItem(12977928L, 198L);
        indexByCode.addItem(13043626L, 199L);
        indexByCode.addItem(13108136L, 200L);
        indexByCode.addItem(13173124L, 201L);
        indexByCode.addItem(13240137L, 202L);
        indexByCode.addItem(13305572L, 203L);
        indexByCode.addItem(13369376L, 204L);
        indexByCode.addItem(13437064L, 205L);
        indexByCode.addItem(13503240L, 206L);
        indexByCode.addItem(13566500L, 207L);
        indexByCode.addItem(13635082L, 208L);
        indexByCode.addItem(13698666L, 209L);
        indexByCode.addItem(13764357L, 210L);
        indexByCode.addItem(13830052L, 211L);
        indexByCode.addItem(13901176L, 212L);
        indexByCode.addItem(13962473L, 213L);
        indexByCode.addItem(14030570L, 214L);
        indexByCode.addItem(14091081L, 215L);
        indexByCode.addItem(14157637L, 216L);
        indexByCode.addItem(14223080L, 217L);
        indexByCode.addItem(14294249L, 218L);
        indexByCode.addItem(14355829L, 219L);
        indexByCode.addItem(14420740L, 220L);
        indexByCode.addItem(14484008L, 221L);
        indexByCode.addItem(14549608L, 222L);
        indexByCode.addItem(14616776L, 223L);
        indexByCode.addItem(14680997L, 224L);
        indexByCode.addItem(14745989L, 225L);
        indexByCode.addItem(14812998L, 226L);
        indexByCode.addItem(14878442L, 227L);
        indexByCode.addItem(14944072L, 228L);
        indexByCode.addItem(15009509L, 229L);
        indexByCode.addItem(15080680L, 230L);
        indexByCode.addItem(15142265L, 231L);
        indexByCode.addItem(15211892L, 232L);
        indexByCode.addItem(15293670L, 233L);
        indexByCode.addItem(15336169L, 234L);
        indexByCode.addItem(15403081L, 235L);
        indexByCode.addItem(15467240L, 236L);
        indexByCode.addItem(15534152L, 237L);
        indexByCode.addItem(15597702L, 238L);
        indexByCode.addItem(15665672L, 239L);
        indexByCode.addItem(15728673L, 240L);
        indexByCode.addItem(15796357L, 241L);
        indexByCode.addItem(15862533L, 242L);
        indexByCode.addItem(15925802L, 243L);
        indexByCode.addItem(15993610L, 244L);
        indexByCode.addItem(16056869L, 245L);
        indexByCode.addItem(16122469L, 246L);
        indexByCode.addItem(16189637L, 247L);
        indexByCode.addItem(16253669L, 248L);
        indexByCode.addItem(16320581L, 249L);
        indexByCode.addItem(16384137L, 250L);
        indexByCode.addItem(16452105L, 251L);
        indexByCode.addItem(16515210L, 252L);
        indexByCode.addItem(16583178L, 253L);
        indexByCode.addItem(16646825L, 254L);
        // After this last code-keyed entry, indexByCode holds 256 keys whose values are 0 through
        // 255, each exactly once.
        indexByCode.addItem(16711778L, 255L);
        // The second map is filled only after the first is complete, with key and value swapped,
        // so index 0 yields 66 and getCodeByIndex(0) returns 66.
        codeByIndex.addItem(0L, 66L);
        codeByIndex.addItem(1L, 66185L);
        codeByIndex.addItem(2L, 134281L);
        codeByIndex.addItem(3L, 196778L);
        codeByIndex.addItem(4L, 265352L);
        codeByIndex.addItem(5L, 327849L);
        codeByIndex.addItem(6L, 395365L);
        codeByIndex.addItem(7L, 459461L);
        codeByIndex.addItem(8L, 528136L);
        codeByIndex.addItem(9L, 590405L);
        codeByIndex.addItem(10L, 656169L);
        codeByIndex.addItem(11L, 723754L);
        codeByIndex.addItem(12L, 787236L);
        codeByIndex.addItem(13L, 854821L);
        codeByIndex.addItem(14L, 919717L);
        codeByIndex.addItem(15L, 983041L);
        codeByIndex.addItem(16L, 1051781L);
        codeByIndex.addItem(17L, 1114278L);
        codeByIndex.addItem(18L, 1181800L);
        codeByIndex.addItem(19L, 1245896L);
        codeByIndex.addItem(20L, 1312873L);
        codeByIndex.addItem(21L, 1376969L);
        codeByIndex.addItem(22L, 1465546L);
        codeByIndex.addItem(23L, 1514836L);
        codeByIndex.addItem(24L, 1576281L);
        codeByIndex.addItem(25L, 1645768L);
        codeByIndex.addItem(26L, 1705669L);
        codeByIndex.addItem(27L, 1771368L);
        codeByIndex.addItem(28L, 1836746L);
        codeByIndex.addItem(29L, 1902438L);
        codeByIndex.addItem(30L, 1966501L);
        codeByIndex.addItem(31L, 2032517L);
        codeByIndex.addItem(32L, 2101001L);
        codeByIndex.addItem(33L, 2163272L);
        codeByIndex.addItem(34L, 2229030L);
        codeByIndex.addItem(35L, 2296612L);
        codeByIndex.addItem(36L, 2362709L);
        codeByIndex.addItem(37L, 2432197L);
        codeByIndex.addItem(38L, 2492104L);
        codeByIndex.addItem(39L, 2562152L);
        codeByIndex.addItem(40L, 2622313L);
        codeByIndex.addItem(41L, 2692810L);
        codeByIndex.addItem(42L, 2755785L);
        codeByIndex.addItem(43L, 2825560L);
        codeByIndex.addItem(44L, 2885508L);
        codeByIndex.addItem(45L, 2950666L);
        codeByIndex.addItem(46L, 3016266L);
        codeByIndex.addItem(47L, 3083818L);
        codeByIndex.addItem(48L, 3146538L);
        codeByIndex.addItem(49L, 3214120L);
        codeByIndex.addItem(50L, 3278472L);
        // Index 52 is added before index 51 here. getCodeByIndex looks entries up by key through
        // get_Item, so it still returns 3342344 for 51 and 3409604 for 52.
        codeByIndex.addItem(52L, 3409604L);
        codeByIndex.addItem(51L, 3342344L);
        codeByIndex.addItem(53L, 3479652L);
        codeByIndex.addItem(54L, 3539368L);
        codeByIndex.addItem(55L, 3605384L);
        codeByIndex.addItem(56L, 3671946L);
        codeByIndex.addItem(57L, 3737092L);
        codeByIndex.addItem(58L, 3802692L);
        codeByIndex.addItem(59L, 3870244L);
        codeByIndex.addItem(60L, 3932234L);
        codeByIndex.addItem(61L, 4004004L);
        codeByIndex.addItem(62L, 4070180L);
        codeByIndex.addItem(63L, 4129002L);
        codeByIndex.addItem(64L, 4198154L);
        codeByIndex.addItem(65L, 4260425L);
        codeByIndex.addItem(66L, 4328797L);
        codeByIndex.addItem(67L, 4398276L);
        codeByIndex.addItem(68L, 4457256L);
        codeByIndex.addItem(69L, 4524841L);
        codeByIndex.addItem(70L, 4589254L);
        codeByIndex.addItem(71L, 4654954L);
        codeByIndex.addItem(72L, 4719464L);
        codeByIndex.addItem(73L, 4789957L);
        codeByIndex.addItem(74L, 4851593L);
        codeByIndex.addItem(75L, 4916741L);
        codeByIndex.addItem(76L, 4984008L);
        codeByIndex.addItem(77L, 5052756L);
        codeByIndex.addItem(78L, 5113413L);
        codeByIndex.addItem(79L, 5180965L);
        codeByIndex.addItem(80L, 5243685L);
        codeByIndex.addItem(81L, 5311270L);
        codeByIndex.addItem(82L, 5375689L);
        codeByIndex.addItem(83L, 5441380L);
        codeByIndex.addItem(84L, 5507241L);
        codeByIndex.addItem(85L, 5570569L);
        codeByIndex.addItem(86L, 5636521L);
        codeByIndex.addItem(87L, 5702537L);
        codeByIndex.addItem(88L, 5769093L);
        codeByIndex.addItem(89L, 5834249L);
        codeByIndex.addItem(90L, 5898313L);
        codeByIndex.addItem(91L, 5970089L);
        codeByIndex.addItem(92L, 6030921L);
        codeByIndex.addItem(93L, 6098473L);
        codeByIndex.addItem(94L, 6167337L);
        codeByIndex.addItem(95L, 6226153L);
        codeByIndex.addItem(96L, 6292325L);
        codeByIndex.addItem(97L, 6362822L);
        codeByIndex.addItem(98L, 6424454L);
        codeByIndex.addItem(99L, 6489608L);
        codeByIndex.addItem(100L, 6555528L);
        codeByIndex.addItem(101L, 6620678L);
        codeByIndex.addItem(102L, 6684742L);
        codeByIndex.addItem(103L, 6756520L);
        codeByIndex.addItem(104L, 6838438L);
        codeByIndex.addItem(105L, 6881605L);
        codeByIndex.addItem(106L, 6947305L);
        codeByIndex.addItem(107L, 7018378L);
        codeByIndex.addItem(108L, 7078376L);
        codeByIndex.addItem(109L, 7149445L);
        codeByIndex.addItem(110L, 7216680L);
        codeByIndex.addItem(111L, 7277669L);
        codeByIndex.addItem(112L, 7343301L);
        codeByIndex.addItem(113L, 7413084L);
        codeByIndex.addItem(114L, 7472712L);
        codeByIndex.addItem(115L, 7540264L);
        codeByIndex.addItem(116L, 7603782L);
        codeByIndex.addItem(117L, 7671334L);
        codeByIndex.addItem(118L, 7740200L);
        codeByIndex.addItem(119L, 7799014L);
        codeByIndex.addItem(120L, 7864805L);
        codeByIndex.addItem(121L, 7935878L);
        codeByIndex.addItem(122L, 8003113L);
        codeByIndex.addItem(123L, 8064104L);
        codeByIndex.addItem(124L, 8134180L);
        codeByIndex.addItem(125L, 8195177L);
        codeByIndex.addItem(126L, 8259925L);
        codeByIndex.addItem(127L, 8324041L);
        codeByIndex.addItem(128L, 8389609L);
        codeByIndex.addItem(129L, 8456565L);
        codeByIndex.addItem(130L, 8522825L);
        codeByIndex.addItem(131L, 8592900L);
        codeByIndex.addItem(132L, 8653896L);
        codeByIndex.addItem(133L, 8723973L);
        codeByIndex.addItem(134L, 8787878L);
        codeByIndex.addItem(135L, 8847813L);
        codeByIndex.addItem(136L, 8913094L);
        codeByIndex.addItem(137L, 8985352L);
        codeByIndex.addItem(138L, 9047558L);
        codeByIndex.addItem(139L, 9111142L);
        codeByIndex.addItem(140L, 9178632L);
        codeByIndex.addItem(141L, 9242216L);
        codeByIndex.addItem(142L, 9313660L);
        codeByIndex.addItem(143L, 9374949L);
        codeByIndex.addItem(144L, 9440325L);
        codeByIndex.addItem(145L, 9510408L);
        codeByIndex.addItem(146L, 9574313L);
        codeByIndex.addItem(147L, 9634244L);
        codeByIndex.addItem(148L, 9705386L);
        codeByIndex.addItem(149L, 9765321L);
        codeByIndex.addItem(150L, 9830761L);
        codeByIndex.addItem(151L, 9918602L);
        codeByIndex.addItem(152L, 9967752L);
        codeByIndex.addItem(153L, 10027110L);
        codeByIndex.addItem(154L, 10094345L);
        codeByIndex.addItem(155L, 10160040L);
        codeByIndex.addItem(156L, 10225412L);
        codeByIndex.addItem(157L, 10291110L);
        codeByIndex.addItem(158L, 10360550L);
        codeByIndex.addItem(159L, 10421061L);
        codeByIndex.addItem(160L, 10485961L);
        codeByIndex.addItem(161L, 10558213L);
        codeByIndex.addItem(162L, 10620425L);
        codeByIndex.addItem(163L, 10684009L);
        codeByIndex.addItem(164L, 10754181L);
        codeByIndex.addItem(165L, 10813541L);
        codeByIndex.addItem(166L, 10880774L);
        codeByIndex.addItem(167L, 10946469L);
        codeByIndex.addItem(168L, 11010985L);
        codeByIndex.addItem(169L, 11075977L);
        codeByIndex.addItem(170L, 11141161L);
        codeByIndex.addItem(171L, 11208841L);
        codeByIndex.addItem(172L, 11274052L);
        codeByIndex.addItem(173L, 11339497L);
        codeByIndex.addItem(174L, 11406086L);
        codeByIndex.addItem(175L, 11469353L);
        codeByIndex.addItem(176L, 11537925L);
        codeByIndex.addItem(177L, 11601509L);
        codeByIndex.addItem(178L, 11671924L);
        codeByIndex.addItem(179L, 11734248L);
        codeByIndex.addItem(180L, 11798282L);
        codeByIndex.addItem(181L, 11863977L);
        codeByIndex.addItem(182L, 11933417L);
        codeByIndex.addItem(183L, 11993928L);
        codeByIndex.addItem(184L, 12060490L);
        codeByIndex.addItem(185L, 12125926L);
        codeByIndex.addItem(186L, 12192521L);
        codeByIndex.addItem(187L, 12255782L);
        codeByIndex.addItem(188L, 12328164L);
        codeByIndex.addItem(189L, 12389757L);
        codeByIndex.addItem(190L, 12452457L);
        codeByIndex.addItem(191L, 12519625L);
        codeByIndex.addItem(192L, 12583114L);
        codeByIndex.addItem(193L, 12655364L);
        codeByIndex.addItem(194L, 12720260L);
        codeByIndex.addItem(195L, 12779626L);
        codeByIndex.addItem(196L, 12848644L);
        codeByIndex.addItem(197L, 12912228L);
        codeByIndex.addItem(198L, 12977928L);
        codeByIndex.addItem(199L, 13043626L);
        codeByIndex.addItem(200L, 13108136L);
        codeByIndex.addItem(201L, 13173124L);
        codeByIndex.addItem(202L, 13240137L);
        codeByIndex.addItem(203L, 13305572L);
        codeByIndex.addItem(204L, 13369376L);
        codeByIndex.addItem(205L, 13437064L);
        codeByIndex.addItem(206L, 13503240L);
        codeByIndex.addItem(207L, 13566500L);
        codeByIndex.addItem(208L, 13635082L);
        codeByIndex.addItem(209L, 13698666L);
        codeByIndex.addItem(210L, 13764357L);
        codeByIndex.addItem(211L, 13830052L);
        codeByIndex.addItem(212L, 13901176L);
        codeByIndex.addItem(213L, 13962473L);
        codeByIndex.addItem(214L, 14030570L);
        codeByIndex.addItem(215L, 14091081L);
        codeByIndex.addItem(216L, 14157637L);
        codeByIndex.addItem(217L, 14223080L);
        codeByIndex.addItem(218L, 14294249L);
        codeByIndex.addItem(219L, 14355829L);
        codeByIndex.addItem(220L, 14420740L);
        codeByIndex.addItem(221L, 14484008L);
        codeByIndex.addItem(222L, 14549608L);
        codeByIndex.addItem(223L, 14616776L);
        codeByIndex.addItem(224L, 14680997L);
        codeByIndex.addItem(225L, 14745989L);
        codeByIndex.addItem(226L, 14812998L);
        codeByIndex.addItem(227L, 14878442L);
        codeByIndex.addItem(228L, 14944072L);
        codeByIndex.addItem(229L, 15009509L);
        codeByIndex.addItem(230L, 15080680L);
        codeByIndex.addItem(231L, 15142265L);
        codeByIndex.addItem(232L, 15211892L);
        codeByIndex.addItem(233L, 15293670L);
        codeByIndex.addItem(234L, 15336169L);
        codeByIndex.addItem(235L, 15403081L);
        codeByIndex.addItem(236L, 15467240L);
        codeByIndex.addItem(237L, 15534152L);
        codeByIndex.addItem(238L, 15597702L);
        codeByIndex.addItem(239L, 15665672L);
        codeByIndex.addItem(240L, 15728673L);
        codeByIndex.addItem(241L, 15796357L);
        codeByIndex.addItem(242L, 15862533L);
        codeByIndex.addItem(243L, 15925802L);
        codeByIndex.addItem(244L, 15993610L);
        codeByIndex.addItem(245L, 16056869L);
        codeByIndex.addItem(246L, 16122469L);
        codeByIndex.addItem(247L, 16189637L);
        codeByIndex.addItem(248L, 16253669L);
        codeByIndex.addItem(249L, 16320581L);
        codeByIndex.addItem(250L, 16384137L);
        codeByIndex.addItem(251L, 16452105L);
        codeByIndex.addItem(252L, 16515210L);
        codeByIndex.addItem(253L, 16583178L);
        codeByIndex.addItem(254L, 16646825L);
        // After this entry both maps are complete, and no code in this class adds, replaces or
        // removes entries later.
        codeByIndex.addItem(255L, 16711778L);
    }

    /**
     * Looks up a code and, on a hit, writes its index into result[0] and returns true. On a miss
     * it returns false and leaves result untouched, so callers must check the return value before
     * reading result[0]. The one-element array works as an out parameter because Java cannot pass
     * a long by reference. On the hit path result must be non-null and at least one element long,
     * or the store throws NullPointerException or ArrayIndexOutOfBoundsException. Example: code
     * 983041 sets result[0] to 15 and returns true, while code 67 returns false.
     */
    public static boolean tryGetIndex(long[] result, long code) {
        // Checking containsKey first means get_Item is called only for codes known to be present,
        // so a missing code never reaches it. The cost is two lookups on a hit.
        if (indexByCode.containsKey(code)) {
            // The stored Long is unboxed into the primitive slot, and for entries from the static
            // block it is always between 0 and 255.
            result[0] = indexByCode.get_Item(code);
            return true;
        }
        // A miss covers every value that is not exactly one of the 256 codes. This includes
        // numbers between two codes, such as 100000, which lies between 66185 and 134281.
        return false;
    }

    /**
     * Returns the code stored at a table position and undoes tryGetIndex for indices 0 through
     * 255. For example, getCodeByIndex(5) gives 327849, and tryGetIndex on 327849 gives back 5.
     * Unlike tryGetIndex there is no presence check, so Dictionary2.get_Item alone decides what
     * happens for an index outside 0 to 255. Callers should keep the index in that range.
     */
    public static long getCodeByIndex(long index) {
        // The stored Long is unboxed to the primitive long return type.
        return codeByIndex.get_Item(index);
    }

    // False for the byte values whose high and low nibbles are equal (0x00, 0x11, ... 0xFF).
    public static boolean isStandard(long code) {
        // The flag starts as true, so any value whose int form is not one of the sixteen cases
        // below keeps the default result.
        boolean standard = true;
        // The cast keeps only the low 32 bits of the long, so large values can wrap onto a listed
        // case. 4294967313 (2^32 + 17) becomes 17 and returns false, while 273 stays 273 and
        // returns true. Negative inputs such as -17 match no case and return true.
        switch ((int) code) {
            // The sixteen cases run from 0 to 255 in steps of 17, since 17 * 15 = 255, and all of
            // them share the single assignment below.
            case 0:
            case 17:
            case 34:
            case 51:
            case 68:
            case 85:
            case 102:
            case 119:
            case 136:
            case 153:
            case 170:
            case 187:
            case 204:
            case 221:
            case 238:
            case 255:
                // Any one of the sixteen listed values clears the flag, and break leaves the
                // switch without running the default branch.
                standard = false;
                break;
            // Values between the listed ones, such as 16 or 18, land here and remain standard.
            default:
                break;
        }
        // The result depends only on the argument, because no map is consulted. Each of the 256
        // table codes returns true: 66 is the only code below 256 and is not a listed case, and
        // every code is below 2^24, so the cast cannot wrap it onto one.
        return standard;
    }
}
