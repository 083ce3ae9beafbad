/*
 * Builds a fixed table describing code points 7898 through 8046, each one covered by exactly one
 * entry that gives either a single code point or an inclusive range, a kind byte and, for kind 2,
 * a one-element array naming the code point it maps to. The subclass supplies the table to
 * IntegerCollection by overriding createEntries; which code in the superclass calls it, and when,
 * is not shown here. The entries are listed in ascending order, and each entry begins one past the
 * previous entry's end, so the table has no gaps and no overlaps.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.charmap;

/**
 * The generic argument is the class itself, which lets the superclass's methods be typed to this
 * concrete class.
 */
class elementBuilder extends IntegerCollection<elementBuilder> {
    // Each entry: a code point or range, a kind byte and, for kind 2, the mapped code points.
    @Override
    protected MappingEntry[] createEntries() {
        return new MappingEntry[] { new MappingEntry(new CodePoint(7898), (byte) 2, new int[] {  7899 }),
            new MappingEntry(new CodePoint(7899), (byte) 0),
            new MappingEntry(new CodePoint(7900), (byte) 2, new int[] {  7901 }),
            new MappingEntry(new CodePoint(7901), (byte) 0),
            new MappingEntry(new CodePoint(7902), (byte) 2, new int[] {  7903 }),
            new MappingEntry(new CodePoint(7903), (byte) 0),
            new MappingEntry(new CodePoint(7904), (byte) 2, new int[] {  7905 }),
            new MappingEntry(new CodePoint(7905), (byte) 0),
            new MappingEntry(new CodePoint(7906), (byte) 2, new int[] {  7907 }),
            new MappingEntry(new CodePoint(7907), (byte) 0),
            new MappingEntry(new CodePoint(7908), (byte) 2, new int[] {  7909 }),
            new MappingEntry(new CodePoint(7909), (byte) 0),
            new MappingEntry(new CodePoint(7910), (byte) 2, new int[] {  7911 }),
            new MappingEntry(new CodePoint(7911), (byte) 0),
            new MappingEntry(new CodePoint(7912), (byte) 2, new int[] {  7913 }),
            new MappingEntry(new CodePoint(7913), (byte) 0),
            new MappingEntry(new CodePoint(7914), (byte) 2, new int[] {  7915 }),
            new MappingEntry(new CodePoint(7915), (byte) 0),
            new MappingEntry(new CodePoint(7916), (byte) 2, new int[] {  7917 }),
            new MappingEntry(new CodePoint(7917), (byte) 0),
            new MappingEntry(new CodePoint(7918), (byte) 2, new int[] {  7919 }),
            new MappingEntry(new CodePoint(7919), (byte) 0),
            new MappingEntry(new CodePoint(7920), (byte) 2, new int[] {  7921 }),
            new MappingEntry(new CodePoint(7921), (byte) 0),
            new MappingEntry(new CodePoint(7922), (byte) 2, new int[] {  7923 }),
            new MappingEntry(new CodePoint(7923), (byte) 0),
            new MappingEntry(new CodePoint(7924), (byte) 2, new int[] {  7925 }),
            new MappingEntry(new CodePoint(7925), (byte) 0),
            new MappingEntry(new CodePoint(7926), (byte) 2, new int[] {  7927 }),
            new MappingEntry(new CodePoint(7927), (byte) 0),
            new MappingEntry(new CodePoint(7928), (byte) 2, new int[] {  7929 }),
            new MappingEntry(new CodePoint(7929), (byte) 0),
            new MappingEntry(new CodePoint(7930), (byte) 2, new int[] {  7931 }),
            new MappingEntry(new CodePoint(7931), (byte) 0),
            new MappingEntry(new CodePoint(7932), (byte) 2, new int[] {  7933 }),
            new MappingEntry(new CodePoint(7933), (byte) 0),
            new MappingEntry(new CodePoint(7934), (byte) 2, new int[] {  7935 }),
            new MappingEntry(new CodePoint(7935), (byte) 0),
            new MappingEntry(new CodePointRange(7936, 7943), (byte) 0),
            new MappingEntry(new CodePoint(7944), (byte) 2, new int[] {  7936 }),
            new MappingEntry(new CodePoint(7945), (byte) 2, new int[] {  7937 }),
            new MappingEntry(new CodePoint(7946), (byte) 2, new int[] {  7938 }),
            new MappingEntry(new CodePoint(7947), (byte) 2, new int[] {  7939 }),
            new MappingEntry(new CodePoint(7948), (byte) 2, new int[] {  7940 }),
            new MappingEntry(new CodePoint(7949), (byte) 2, new int[] {  7941 }),
            new MappingEntry(new CodePoint(7950), (byte) 2, new int[] {  7942 }),
            new MappingEntry(new CodePoint(7951), (byte) 2, new int[] {  7943 }),
            new MappingEntry(new CodePointRange(7952, 7957), (byte) 0),
            new MappingEntry(new CodePointRange(7958, 7959), (byte) 4),
            new MappingEntry(new CodePoint(7960), (byte) 2, new int[] {  7952 }),
            new MappingEntry(new CodePoint(7961), (byte) 2, new int[] {  7953 }),
            new MappingEntry(new CodePoint(7962), (byte) 2, new int[] {  7954 }),
            new MappingEntry(new CodePoint(7963), (byte) 2, new int[] {  7955 }),
            new MappingEntry(new CodePoint(7964), (byte) 2, new int[] {  7956 }),
            new MappingEntry(new CodePoint(7965), (byte) 2, new int[] {  7957 }),
            new MappingEntry(new CodePointRange(7966, 7967), (byte) 4),
            new MappingEntry(new CodePointRange(7968, 7975), (byte) 0),
            new MappingEntry(new CodePoint(7976), (byte) 2, new int[] {  7968 }),
            new MappingEntry(new CodePoint(7977), (byte) 2, new int[] {  7969 }),
            new MappingEntry(new CodePoint(7978), (byte) 2, new int[] {  7970 }),
            new MappingEntry(new CodePoint(7979), (byte) 2, new int[] {  7971 }),
            new MappingEntry(new CodePoint(7980), (byte) 2, new int[] {  7972 }),
            new MappingEntry(new CodePoint(7981), (byte) 2, new int[] {  7973 }),
            new MappingEntry(new CodePoint(7982), (byte) 2, new int[] {  7974 }),
            new MappingEntry(new CodePoint(7983), (byte) 2, new int[] {  7975 }),
            new MappingEntry(new CodePointRange(7984, 7991), (byte) 0),
            new MappingEntry(new CodePoint(7992), (byte) 2, new int[] {  7984 }),
            new MappingEntry(new CodePoint(7993), (byte) 2, new int[] {  7985 }),
            new MappingEntry(new CodePoint(7994), (byte) 2, new int[] {  7986 }),
            new MappingEntry(new CodePoint(7995), (byte) 2, new int[] {  7987 }),
            new MappingEntry(new CodePoint(7996), (byte) 2, new int[] {  7988 }),
            new MappingEntry(new CodePoint(7997), (byte) 2, new int[] {  7989 }),
            new MappingEntry(new CodePoint(7998), (byte) 2, new int[] {  7990 }),
            new MappingEntry(new CodePoint(7999), (byte) 2, new int[] {  7991 }),
            new MappingEntry(new CodePointRange(8000, 8005), (byte) 0),
            new MappingEntry(new CodePointRange(8006, 8007), (byte) 4),
            new MappingEntry(new CodePoint(8008), (byte) 2, new int[] {  8000 }),
            new MappingEntry(new CodePoint(8009), (byte) 2, new int[] {  8001 }),
            new MappingEntry(new CodePoint(8010), (byte) 2, new int[] {  8002 }),
            new MappingEntry(new CodePoint(8011), (byte) 2, new int[] {  8003 }),
            new MappingEntry(new CodePoint(8012), (byte) 2, new int[] {  8004 }),
            new MappingEntry(new CodePoint(8013), (byte) 2, new int[] {  8005 }),
            new MappingEntry(new CodePointRange(8014, 8015), (byte) 4),
            new MappingEntry(new CodePointRange(8016, 8023), (byte) 0),
            new MappingEntry(new CodePoint(8024), (byte) 4),
            new MappingEntry(new CodePoint(8025), (byte) 2, new int[] {  8017 }),
            new MappingEntry(new CodePoint(8026), (byte) 4),
            new MappingEntry(new CodePoint(8027), (byte) 2, new int[] {  8019 }),
            new MappingEntry(new CodePoint(8028), (byte) 4),
            new MappingEntry(new CodePoint(8029), (byte) 2, new int[] {  8021 }),
            new MappingEntry(new CodePoint(8030), (byte) 4),
            new MappingEntry(new CodePoint(8031), (byte) 2, new int[] {  8023 }),
            new MappingEntry(new CodePointRange(8032, 8039), (byte) 0),
            new MappingEntry(new CodePoint(8040), (byte) 2, new int[] {  8032 }),
            new MappingEntry(new CodePoint(8041), (byte) 2, new int[] {  8033 }),
            new MappingEntry(new CodePoint(8042), (byte) 2, new int[] {  8034 }),
            new MappingEntry(new CodePoint(8043), (byte) 2, new int[] {  8035 }),
            new MappingEntry(new CodePoint(8044), (byte) 2, new int[] {  8036 }),
            new MappingEntry(new CodePoint(8045), (byte) 2, new int[] {  8037 }),
            new MappingEntry(new CodePoint(8046), (byte) 2, new int[] {  8038 })
        };
    }
}
