/*
 * Holds a version number of two to four non-negative parts, built from ints or parsed from a
 * dotted string, with -1 in build and revision marking a part that was not given. compareWith
 * orders versions part by part, and compareTo and the static less/greater helpers rest on it.
 * equals and hashCode use all four fields. toString chooses how many parts to print from which
 * ones are set.
 */
package com.belvovio.metadata.internal.dotnet.System;

public final class Version implements java.lang.Comparable, DeepCloneable {
    /**
     * -1 means the part is absent; it is lower than any valid part, so a version without it sorts
     * first, e.g. 1.2 before 1.2.0.
     */
    private int build = -1;
    private int major;
    private int minor;
    private int revision = -1;

    public Version() {
        this.major = 0;
        this.minor = 0;
    }

    public Version(int major, int minor) {
        if (major < 0)
            throw new ArgumentOutOfRangeException("major");
        if (minor < 0)
            throw new ArgumentOutOfRangeException("minor");
        this.major = major;
        this.minor = minor;
    }

    public Version(int major, int minor, int build) {
        if (major < 0)
            throw new ArgumentOutOfRangeException("major");
        if (minor < 0)
            throw new ArgumentOutOfRangeException("minor");
        if (build < 0)
            throw new ArgumentOutOfRangeException("build");
        this.major = major;
        this.minor = minor;
        this.build = build;
    }

    public Version(int major, int minor, int build, int revision) {
        if (major < 0)
            throw new ArgumentOutOfRangeException("major");
        if (minor < 0)
            throw new ArgumentOutOfRangeException("minor");
        if (build < 0)
            throw new ArgumentOutOfRangeException("build");
        if (revision < 0)
            throw new ArgumentOutOfRangeException("revision");
        this.major = major;
        this.minor = minor;
        this.build = build;
        this.revision = revision;
    }

    public Version(String version) {
        int build = -1;
        int major = -1;
        int minor = -1;
        int revision = -1;
        if ((version) == null)
            throw new ArgumentNullException("version");
        // The split on '.' must give 2 to 4 parts, so "1" and "1.2.3.4.5" are rejected before any
        // parsing.
        String[] strArray = StringHelper.split(version, new char[]{'.'});
        int num = strArray.length;
        if ((num >= 2 && num <= 4) == false)
            throw new ArgumentException("There must be 2, 3 or 4 components in the version string.");
        if (num > 0)
            major = IntegerT.parse(strArray[0]);
        if (num > 1)
            minor = IntegerT.parse(strArray[1]);
        // The range checks run after parsing, so "-1.0" is rejected as major out of range.
        if (major < 0)
            throw new ArgumentOutOfRangeException("major");
        if (minor < 0)
            throw new ArgumentOutOfRangeException("minor");
        if (num > 2) {
            build = IntegerT.parse(strArray[2]);
            if (build < 0)
                throw new ArgumentOutOfRangeException("build");
        }
        if (num > 3) {
            revision = IntegerT.parse(strArray[3]);
            if (revision < 0)
                throw new ArgumentOutOfRangeException("revision");
        }
        this.major = major;
        this.minor = minor;
        this.build = build;
        this.revision = revision;
    }

    public int compareWith(Version v) {
        // A null argument counts as smaller, so every version compares greater than null.
        if (v == null)
            return 1;
        if (this.major != v.major) {
            if (this.major > v.major)
                return 1;
            return -1;
        }
        if (this.minor != v.minor) {
            if (this.minor > v.minor)
                return 1;
            return -1;
        }
        if (this.build != v.build) {
            if (this.build > v.build)
                return 1;
            return -1;
        }
        if (this.revision == v.revision)
            return 0;
        if (this.revision > v.revision)
            return 1;
        return -1;
    }

    @Override
    public Object deepClone() {
        // Starts from the no-arg constructor and copies all four fields, so -1 markers carry over.
        Version clone = new Version();
        clone.major = this.major;
        clone.minor = this.minor;
        clone.build = this.build;
        clone.revision = this.revision;
        return clone;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null || getClass() != obj.getClass())
            return false;
        Version that = (Version) obj;
        return major == that.major && minor == that.minor && build == that.build && revision == that.revision;
    }

    @Override
    public int hashCode() {
        int hash = 0;
        hash |= (major & 0xF) << 28;
        hash |= (minor & 0xFF) << 20;
        hash |= (build & 0xFF) << 12;
        hash |= revision & 0xFFF;
        return hash;
    }

    public int getBuild() {
        return this.build;
    }

    public int getMajor() {
        return this.major;
    }

    /**
     * Takes the upper 16 bits of revision with an arithmetic shift; for an absent revision (-1),
     * both this and getRevisionLow return -1.
     */
    public short getRevisionHigh() {
        return (short) (this.revision >> 16);
    }

    public int getMinor() {
        return this.minor;
    }

    public short getRevisionLow() {
        return (short) (this.revision & 65535);
    }

    public int getRevision() {
        return this.revision;
    }

    public String formatComponents(int fieldCount) {
        // Counts 0 to 2 always succeed, 3 needs a build, and 4 needs a build and a revision; every
        // other count throws ArgumentException.
        switch (fieldCount) {
            case 0:
                return StringHelper.Empty;
            case 1:
                return Integer.toString(this.major);
            case 2:
                return this.major + "." + this.minor;
            default:
                if (this.build == -1)
                    throw new ArgumentException();
                if (fieldCount == 3)
                    return StringHelper.concat(Integer.valueOf(major), ".", Integer.valueOf(minor), ".", Integer.valueOf(build));
                if (this.revision == -1)
                    throw new ArgumentException();
                if (fieldCount != 4)
                    throw new ArgumentException();
                return StringHelper.concat(Integer.valueOf(major), ".", Integer.valueOf(minor), ".", Integer.valueOf(build), ".",
                        Integer.valueOf(revision));
        }
    }

    @Override
    public String toString() {
        if (this.build == -1)
            return formatComponents(2);
        if (this.revision == -1)
            return formatComponents(3);
        return formatComponents(4);
    }

    public static boolean isEqual(Version v1, Version v2) {
        // Two nulls are equal; a null only on the right reaches equals, which returns false.
        if (ObjectUtils.referenceEquals(v1, null))
            return ObjectUtils.referenceEquals(v2, null);
        return v1.equals(v2);
    }

    public static boolean isGreaterThan(Version v1, Version v2) {
        // The arguments are swapped, so a null v2 here throws ArgumentNullException naming "v1".
        return isLessThan(v2, v1);
    }

    public static boolean isGreaterOrEqual(Version v1, Version v2) {
        return isLessOrEqual(v2, v1);
    }

    public static boolean isNotEqual(Version v1, Version v2) {
        return (!isEqual(v1, v2));
    }

    public static boolean isLessThan(Version v1, Version v2) {
        if (v1 == null)
            throw new ArgumentNullException("v1");
        return v1.compareWith(v2) < 0;
    }

    public static boolean isLessOrEqual(Version v1, Version v2) {
        if (v1 == null)
            throw new ArgumentNullException("v1");
        return v1.compareWith(v2) <= 0;
    }

    @Override
    public int compareTo(Object object) {
        // A non-Version argument fails the cast with ClassCastException; null returns 1.
        return compareWith((Version) object);
    }
}
