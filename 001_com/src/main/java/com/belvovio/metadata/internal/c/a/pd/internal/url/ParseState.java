/*
 * Defines the states of the URL parsing state machine as shared singleton instances, each a
 * subclass from the states package that implements apply. UrlParser.parseUrlFull starts in the
 * mode passed to it, or in DEFAULT when that mode is null. It then advances its UrlTokenizer one
 * step and calls apply on the current state, repeating until a state aborts the parse or the
 * tokenizer reaches its end. States move the machine on by calling setState on the parser.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.url;

import com.belvovio.metadata.internal.c.a.pd.internal.states.ParseEndState;
import com.belvovio.metadata.internal.c.a.pd.internal.states.NoSchemeState;
import com.belvovio.metadata.internal.c.a.pd.internal.states.FileHostState;
import com.belvovio.metadata.internal.c.a.pd.internal.states.RelativeState;
import com.belvovio.metadata.internal.c.a.pd.internal.states.FileState;
import com.belvovio.metadata.internal.c.a.pd.internal.states.RelativeSlashState;
import com.belvovio.metadata.internal.c.a.pd.internal.states.FileSlashState;
import com.belvovio.metadata.internal.c.a.pd.internal.states.DefaultState;
import com.belvovio.metadata.internal.c.a.pd.internal.states.QueryState;
import com.belvovio.metadata.internal.c.a.pd.internal.states.OpaqueState;
import com.belvovio.metadata.internal.c.a.pd.internal.states.FragmentState;
import com.belvovio.metadata.internal.c.a.pd.internal.states.HostState;
import com.belvovio.metadata.internal.c.a.pd.internal.states.UserState;
import com.belvovio.metadata.internal.c.a.pd.internal.states.AuthorityState;
import com.belvovio.metadata.internal.c.a.pd.internal.states.PasswordState;
import com.belvovio.metadata.internal.c.a.pd.internal.states.PathState;
import com.belvovio.metadata.internal.c.a.pd.internal.states.PortState;
import com.belvovio.metadata.internal.c.a.pd.internal.states.SpecialState;
import com.belvovio.metadata.internal.c.a.pd.internal.states.ErrorState;
import com.belvovio.metadata.internal.c.a.pd.internal.states.EntryState;
import com.belvovio.metadata.internal.c.a.pd.internal.states.SchemeState;
import com.belvovio.metadata.internal.c.a.pd.internal.urlmodel.UrlTokenizer;

/**
 * UrlParser state machine.
 */
public abstract class ParseState {
    /**
     * These static fields are created in textual order when ParseState is first initialized, so a
     * state class whose own static initializer reads a field declared later could see null.
     * Because each instance is shared by every UrlParser, any field added to a state class would
     * be shared across parses, so per-URL data belongs in the parser.
     */
    public static final ParseState ENTRY = new EntryState();
    public static final ParseState SCHEME = new SchemeState();
    public static final ParseState AUTHORITY = new AuthorityState();
    public static final ParseState PATH = new PathState();
    public static final ParseState QUERY = new QueryState();
    public static final ParseState FRAGMENT = new FragmentState();
    public static final ParseState HOST = new HostState();
    public static final ParseState PORT = new PortState();
    public static final ParseState USER = new UserState();
    public static final ParseState PASSWORD = new PasswordState();
    public static final ParseState SPECIAL = new SpecialState();
    public static final ParseState OPAQUE = new OpaqueState();
    public static final ParseState ERROR = new ErrorState();
    public static final ParseState NO_SCHEME = new NoSchemeState();
    public static final ParseState RELATIVE = new RelativeState();
    public static final ParseState RELATIVE_SLASH = new RelativeSlashState();
    /**
     * parseUrlFull falls back to DEFAULT as the starting state when its mode argument is null.
     */
    public static final ParseState DEFAULT = new DefaultState();
    public static final ParseState FILE = new FileState();
    public static final ParseState FILE_SLASH = new FileSlashState();
    public static final ParseState FILE_HOST = new FileHostState();
    public static final ParseState PARSE_END = new ParseEndState();

    /**
     * Applies this action to the given tokenizer.
     *
     * @param parser    The caller.
     * @param tokenizer The char tokenizer.
     */
    public abstract void apply(UrlParser parser, UrlTokenizer tokenizer);
}
