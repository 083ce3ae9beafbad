/*
 * Carries one resolve request in and its outcome out. The caller sets the host name and user
 * state. The resolver resets it, keeps its id, attempt count, timer and reverse-lookup address,
 * fills in status and result, and calls complete to notify the installed handler.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.dns;

import com.belvovio.metadata.internal.c.a.pd.internal.conversion.EventHandlerProperty;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.threading.Timer;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Net.IpAddress;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Net.HostEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ChangeListener;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EventArgs;

public class ResolveArgs extends EventArgs {
    /**
     * Key of this request in the resolver's pending map; reused on resends.
     */
    int queryId;
    /**
     * Timeouts seen so far; the resolver gives up once this exceeds 1.
     */
    int attempts;
    Timer timer;
    /**
     * Non-null only while a reverse lookup is in progress.
     */
    IpAddress address;
    ChangeListener<ResolveArgs> completion;

    /**
     * Building this property installs completion, so completion is set from construction on.
     */
    public final EventHandlerProperty<ChangeListener<ResolveArgs>> pool = new CompletionProperty(this);

    /**
     *  Query mode: 1 for a host address resolve, 2 for a lookup by host name.
     */
    public int mode;
    private int status;

    public int getStatus() {
        return status;
    }

    public void setStatus(int value) {
        status = value;
    }

    private String errorMessage;

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String value) {
        errorMessage = value;
    }

    private String hostName;

    public String getHostName() {
        return hostName;
    }

    public void setHostName(String value) {
        hostName = value;
    }

    private HostEntry result;

    public HostEntry getResult() {
        return result;
    }

    /**
     * Package-private, so callers outside the package cannot set the result.
     */
    void setResult(HostEntry value) {
        result = value;
    }

    private Object userState;


    public Object getUserState() {
        return userState;
    }

    public void setUserState(Object value) {
        userState = value;
    }

    /**
     * Leaves the timer, host name and user state alone, so one timer is reused across requests.
     */
    void reset(int mode) {
        this.setStatus(0);
        this.setErrorMessage((String) null);
        this.setResult((HostEntry) null);
        this.mode = mode;
        this.queryId = ValueConverter.toInt(Integer.valueOf(0), 9);
        this.attempts = ValueConverter.toInt(Integer.valueOf(0), 9);
        this.address = null;
    }

    /**
     * Runs the handler on the calling thread, which may be a timer or receive callback; with no
     * handler, nothing happens.
     */
    protected void complete(Object sender) {
        ChangeListener<ResolveArgs> handler = completion;
        if (handler != null) {
            handler.invoke(sender, this);
        }
    }
}
