/*
 * A mutable value holding one token from the RTF tokenizer: a packed type word, a byte count and a
 * numeric value. The setters pack the kind, keyword index and flags into tokenType, and the
 * getters mask them back out. The predicates classify a token by its kind alone. copyTo, equals
 * and hashCode all work on the three fields by value.
 */
package com.belvovio.metadata.internal.mime;

// The high nibble of tokenType holds the kind, 0x400 and 0x200 are flags and the low 9 bits a keyword index.
class RtfToken extends com.belvovio.metadata.internal.mime.system.ObjectBase
{
    private int tokenType;
    private int count;
    private int value;

    static
    {
        // Registers a factory with NumberUtil so new instances can be created without calling the
        // constructor directly.
        com.belvovio.metadata.internal.c.a.e.internal.hashtable.NumberUtil.registerFactory(RtfToken.class, new com.belvovio.metadata.internal.mime.internal.hashtable.ObjectFactory() { public RtfToken createInstance() { return new RtfToken(); }  @Override public Object create() {return createInstance();}});
    }

    public RtfToken()
    {
    }

    final int getType()
    {
        // 61440 is 0xF000. For example, a keyword token 0x5523 (20480 | 1024 | 291) gives kind
        // 20480.
        return this.tokenType & '\uffff' & 61440;
    }

    final short getKeyword()
    {
        // 511 is 0x1FF, so the same 0x5523 gives keyword 291, and the flag bits are dropped.
        return (short)(this.tokenType & '\uffff' & 511);
    }

    final boolean isDelimitedFlag()
    {
        return 0 != (this.tokenType & '\uffff' & 1024);
    }

    final boolean isTerminatedFlag()
    {
        return 0 != (this.tokenType & '\uffff' & 512);
    }

    final int getCount()
    {
        return this.count;
    }

    final int getValue()
    {
        return this.value;
    }

    final void clearToken()
    {
        // An all-zero word reads as kind 0, which isEmptyOrFlagged treats as empty.
        this.tokenType = 0;
        this.count = 0;
        this.value = 0;
    }

    final void setState(int type, int count, int value)
    {
        this.tokenType = type;
        this.count = count;
        this.value = value;
    }

    final void setToken(int token, int count2, int tokenValue, boolean delimited, boolean terminated)
    {
        int t = token;
        // The 0xFFFF mask clears bits above 16 only when a flag is added. Without flags the token
        // is stored exactly as passed.
        if(delimited)
            t = t & '\uffff' | 1024;
        if(terminated)
            t = t & '\uffff' | 512;
        this.tokenType = t;
        this.count = count2;
        value = tokenValue;
    }

    final void setKeywordToken(short keyword, int keywordValue, int count2, boolean delimited, boolean terminated)
    {
        // The keyword must fit in 9 bits; a value above 511 would overlap the 0x200 and 0x400 flag
        // bits.
        int t = 20480 | keyword;
        if(delimited)
            t = t & '\uffff' | 1024;
        if(terminated)
            t = t & '\uffff' | 512;
        this.tokenType = t;
        this.count = count2;
        value = keywordValue;
    }

    final boolean isEmptyOrFlagged()
    {
        // Kind 0 always counts as empty; any other kind answers with its delimited flag.
        if(this.getType() != 0)
            return this.isDelimitedFlag();
        else
            return true;
    }

    final boolean isOutputToken()
    {
        int type = this.getType();

        // Kinds 32768 and 40960 always produce output. Kind 28672 does so only when the low 16
        // bits of count equal 1.
        return switch (type) {
            case 32768, 40960 -> true;
            default -> type == 28672 && (this.count & '\uffff') == 1;
        };
    }

    final boolean isSymbolToken()
    {
        return this.getType() == 36864;
    }

    public void copyTo(RtfToken target)
    {
        target.tokenType = this.tokenType;
        target.count = this.count;
        target.value = this.value;
    }

    public RtfToken copy()
    {
        RtfToken t = new RtfToken();
        this.copyTo(t);
        return t;
    }

    @Override
    public Object clone()
    {
        return this.copy();
    }

    private boolean equalsState(RtfToken rtfToken) {
        // All three fields must match, so two tokens of the same kind with different byte counts
        // are unequal.
        return rtfToken.tokenType == this.tokenType && rtfToken.count == this.count && rtfToken.value == this.value;
    }

    @Override
    public int hashCode()
    {
        int prime = 31;
        int result = 1;
        // The hash combines the same three fields that equals compares, keeping the two
        // consistent.
        result = 31 * result + this.tokenType;
        result = 31 * result + this.count;
        result = 31 * result + this.value;
        return result;
    }

    @Override
    public boolean equals(Object obj)
    {
        assert obj != null;
        if (com.belvovio.metadata.internal.mime.internal.util.ObjectEquality.referenceEquals(null, obj))
        {
            return false;
        } else if (com.belvovio.metadata.internal.mime.internal.util.ObjectEquality.referenceEquals(this, obj))
        {
            return true;
        } else if (!(obj instanceof RtfToken))
        {
            return false;
        } else {
            RtfToken other = (RtfToken)obj;
            return this.equalsState(other);
        }
    }

    @Override
    public Object Clone() {
        return this.copy();
    }
}
