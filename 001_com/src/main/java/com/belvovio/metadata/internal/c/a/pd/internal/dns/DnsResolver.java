/*
 * Resolves host names and reverse (PTR) names asynchronously over one connected UDP socket. Both
 * begin methods answer an empty name or a literal address at once. Otherwise they build a query,
 * register the ResolveArgs in pending under a random id from 1 to 65533, arm a 5000 ms timer and
 * send. onReceive matches each reply by id, removes it from pending, lets validateResponse fill
 * status and result, then calls complete on the args; onTimeout resends once and then completes
 * with status 8. The pending map is touched from the caller's thread and from timer and receive
 * callbacks, and every access locks on it.
 */
package com.belvovio.metadata.internal.c.a.pd.internal.dns;

import com.belvovio.metadata.internal.c.a.pd.internal.sockets.buffer;
import com.belvovio.metadata.internal.c.a.pd.internal.threading.TimerCallback;
import com.belvovio.metadata.internal.c.a.pd.internal.threading.Timeout;
import com.belvovio.metadata.internal.c.a.pd.internal.threading.Timer;
import com.belvovio.metadata.internal.c.a.pd.internal.conversion.ValueConverter;
import com.belvovio.metadata.internal.c.a.pd.internal.collections.RecordList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Net.EndPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Net.IpAddress;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Net.IpEndPoint;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Net.HostEntry;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.StringHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ConsoleHelper;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.EnumUtils;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Disposable;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.AsyncResult;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidDataException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.InvalidOperationException2;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Randomizer;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentNullException3;
import com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ManagedArray;

import java.security.SecureRandom;

public final class DnsResolver implements Disposable
{
    /**
     * Shared by all instances so query ids are hard to predict; an id only has to be unique among
     * queries still pending.
     */
    private static final SecureRandom queryIdRandom = new SecureRandom();
    static String[] noNames = new String[]{};
    /**
     * Shared empty arrays; validateResponse compares by identity with noAddresses to detect a
     * reply that carried no address.
     */
    static IpAddress[] noAddresses = new IpAddress[]{};
    private buffer client;
    private IpEndPoint[] endpoints;
    /**
     * Outstanding requests keyed by query id; an entry is added before sending and removed either
     * by the matching reply or by the final timeout.
     */
    private com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, ResolveArgs> pending = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.Collections.Generic.Dictionary2<Integer, ResolveArgs>();

    /**
     * Copies the boxed packet bytes into a primitive array of the same length, which the socket
     * send needs.
     */
    private byte[] toByteArray(Byte[] value)
    {
        int length = value.length;
        byte[] ret = new byte[length];
        for (int i = 0; i < length; i++)
        {
            ret[i] = (byte)value[i];
        }
        return ret;
    }

    /**
     * 512 bytes matches the size limit for DNS messages over plain UDP; each receive gets a fresh
     * buffer, which also travels to onReceive as the async state.
     */
    private byte[] createReceiveBuffer()
    {
        return new byte[512];
    }

    private void releaseBuffer(Byte[] buffer)
    {

    }

    /**
     * Order matters: the socket must exist before it is set to blocking, bound and connected, and
     * the first receive is posted last. Port 0 leaves the choice of local port to the system.
     */
    public DnsResolver()
    {
        initState();
        initClient();
        client.setBlocking(true);
        client.bind(new IpEndPoint(IpAddress.ANY, 0));
        client.connect(endpoints[0]);
        startReceive();
    }

    private void initState()
    {

    }

    /**
     * Repeated calls do nothing; the disposed flag also makes timer and receive callbacks that are
     * still in flight return early.
     */
    @Override
    public void dispose()
    {
        if (!disposed)
        {
            disposed = true;
            if (client != null)
            {
                client.close();
                client = null;
            }
        }

    }

    public void close()
    {
        dispose();
    }

    /**
     * Used for an empty host name: one loopback address, no aliases and status 0, ready before the
     * method returns.
     */
    private void fillLocalhostAnswer(ResolveArgs args)
    {
        // Special answer for localhost
        HostEntry ai = new HostEntry();
        ai.setHostName("localhost");
        ai.setAddressList(new IpAddress[] { IpAddress.LOOPBACK });
        ai.setAliases(noNames);
        args.setStatus(0);
        args.setResult(ai);
    }

    /**
     Starts an asynchronous lookup of the addresses of args' host name.
     @return false if already complete (args.Result is available), true if outstanding query will complete later.
     */
    public boolean beginGetHostByName(ResolveArgs args)
    {
        // Validation runs before reset, so a rejected call leaves args untouched; names longer
        // than 255 characters are refused.
        if (args == null)
        {
            throw new ArgumentNullException3("args");
        }else if (args.getHostName() == null)
        {
            throw new ArgumentNullException3("args.HostName is null");
        }else if (args.getHostName().length() > 255)
        {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2("args.HostName is too long");
        }
        // Clears the earlier status, result, id, attempt count and address so one ResolveArgs can
        // be reused; mode 2 marks a lookup by name.
        args.reset(2);
        String name = args.getHostName();
        if ("".equals(name))
        {
            fillLocalhostAnswer(args);
            return false;
        }

        // A literal IP address is answered without a query
        IpAddress[] addresses = new IpAddress[] { null };
        boolean isAddress = IpAddress.tryParse(name, addresses);
        IpAddress address = addresses[0];
        // No status is set here; it stays 0 from reset, and false tells the caller to read the
        // result now.
        if (isAddress)
        {
            HostEntry ai = new HostEntry();
            ai.setHostName(name);
            ai.setAliases(DnsResolver.this.noNames);
            ai.setAddressList(new IpAddress[] { address });
            args.setResult(ai);
            return false;
        }else
        {
            // Sends an A query; the answer arrives later through onReceive.
            sendQueryForHost(args, true);
            // for 'pending'
            return true;
        }

    }

    /**
     * Works like beginGetHostByName but uses mode 1, and a literal address also starts a PTR
     * lookup, so it returns true for every name except the empty one.
     */
    public boolean beginResolveHostAddress(ResolveArgs args)
    {
        if (args == null)
        {
            throw new ArgumentNullException3("args");
        }else if (args.getHostName() == null)
        {
            throw new ArgumentNullException3("args.HostName is null");
        }else if (args.getHostName().length() > 255)
        {
            throw new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.ArgumentException2("args.HostName is too long");
        }
        args.reset(1);
        String name = args.getHostName();
        if ("".equals(name))
        {
            fillLocalhostAnswer(args);
            return false;
        }

        // A literal IP address gets its result right away and a PTR query for its name
        IpAddress[] addresses = new IpAddress[] { null };
        boolean isAddress = IpAddress.tryParse(name, addresses);
        IpAddress address = addresses[0];
        if (isAddress)
        {
            HostEntry ai = new HostEntry();
            ai.setHostName(name);
            ai.setAliases(DnsResolver.this.noNames);
            ai.setAddressList(new IpAddress[] { address });
            args.setResult(ai);
            // A non-null address marks this request as a reverse lookup for validateResponse and
            // onReceive.
            args.address = address;
            sendReverseQuery(args, true);
            // for 'pending'
            return true;
        }else
        {
            sendQueryForHost(args, true);
            return true;
        }

    }

    /**
     * Returns false when the id is already taken so that transmit draws another; the check and the
     * insert happen under one lock, so two senders cannot claim the same id.
     */
    private boolean tryAddPending(elementBuilder query, ResolveArgs args)
    {
        synchronized (pending)
        {
            if (pending.containsKey(ValueConverter.toIntClamped(query.getHeader().getId(), 8)))
            {
                return false;
            }else
            {
                pending.set_Item(ValueConverter.toIntClamped(query.getHeader().getId(), 8), args);
                return true;
            }
        }

    }

    static elementBuilder newQuery(String name, int qtype, int qclass)
    {
        return new elementBuilder(name, qtype, qclass);
    }

    private void sendQueryForHost(ResolveArgs args, boolean first)
    {
        sendQuery(args, args.getHostName(), first);
    }

    private void sendQuery(ResolveArgs args, String queryName, boolean first)
    {
        // Always asks for an A record in class 1 (IN).
        elementBuilder q = newQuery(queryName, sourcePath.A, 1);
        transmit(args, q, first);
    }

    static String toReverseName(IpAddress ip)
    {
        // Address bytes in reverse order, e.g. 203.0.113.4 becomes 4.113.0.203.in-addr.arpa
        byte[] b = ip.getAddressBytes();
        com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder sb = new com.belvovio.metadata.internal.c.a.pd.internal.text6.TextBuilder(28);
        // Masking with 0xFF turns the signed Java byte back into the range 0..255; e.g. address
        // byte 203 is stored as -53 and printed as 203.
        for (int i = ManagedArray.wrap(b).getLength() - 1; i >= 0; i--)
            sb.appendFormat("{0}.", new Object[] { Integer.valueOf(b[i] & 0xFF) });
        sb.append("in-addr.arpa");
        return sb.toString();
    }

    private void sendReverseQuery(ResolveArgs args, boolean first)
    {
        elementBuilder q = newQuery(toReverseName(args.address), sourcePath.PTR, 1);
        transmit(args, q, first);
    }

    /**
     * first is true for a new request, which gets a fresh id and a pending entry, and false for a
     * resend, which reuses args.queryId so the existing pending entry still matches the reply.
     */
    private void transmit(ResolveArgs args, elementBuilder q, boolean first)
    {
        if (first)
        {
            // Pick a random query id that is not pending yet
            int attempts = 0;
            do
            {
                // nextInt(65533) yields 0..65532, so ids run from 1 to 65533; e.g. a draw of 0
                // gives id 1.
                q.getHeader().setId(ValueConverter.toInt(Integer.valueOf(queryIdRandom.nextInt(65533) + 1), 9));
                if (attempts > 500)
                    throw new InvalidOperationException2("Too many pending queries (or really bad luck)");
            }while (!tryAddPending(q, args));

            // Stored so that resends, timeouts and replies can find the pending entry again.
            args.queryId = q.getHeader().getId();
        }else
        {
            q.getHeader().setId(args.queryId);
        }

        // Each request has one timer: it is created on the first send and re-armed on every later
        // send, so each attempt gets a fresh 5000 ms window. args goes to the timer as its state.
        if (args.timer == null)
        {
            args.timer = new Timer(DnsResolver.this.timeoutCallback, args, 5000, Timeout.INFINITE);
        }else
        {
            args.timer.change(5000, Timeout.INFINITE);
        }

        // No callback is given, so completion of the send is not observed; a lost request is only
        // noticed when the timer fires.
        client.beginSend(toByteArray(q.getPacket()), 0, q.getLength(), 0, null, null);
    }

    private void initClient()
    {
        // UDP socket
        client = new buffer(2, 2, 17);
    }

    private TimerCallback timeoutCallback = new TimerCallback()
    {
        @Override
        public void invoke(Object state)
        {
            onTimeout(state);
        }
    };
    private com.belvovio.metadata.internal.c.a.pd.internal.ms.System.AsyncCallback2 receiveCallback = new com.belvovio.metadata.internal.c.a.pd.internal.ms.System.AsyncCallback2()
    {
        @Override
        public void invoke(AsyncResult ar)
        {
            onReceive(ar);
        }
    };

    /**
     * Only one receive is posted at a time; onReceive posts the next one before it handles the
     * current datagram.
     */
    private void startReceive()
    {
        byte[] buf = createReceiveBuffer();
        client.beginReceive(buf, 0, ManagedArray.wrap(buf).getLength(), 0, receiveCallback, buf);
    }

    private void onTimeout(Object state)
    {
        // A timer that fires after dispose has no client to resend through
        if (disposed)
            return;
        // state is the ResolveArgs handed to the Timer in transmit.
        ResolveArgs args = (ResolveArgs)state;
        ResolveArgs args2 = null;
        synchronized (pending)
        {
            ResolveArgs[] entry = new ResolveArgs[] { args2 };
            // A missing entry means a reply already arrived and removed it, so a late timer does
            // nothing.
            boolean missing = !pending.tryGetValue(ValueConverter.toIntClamped(Integer.valueOf(args.queryId), 8), entry);
            args2 = entry[0];
            if (missing)
                return;
            if (args != args2)
                throw new InvalidDataException2("Should not happen: args != args2");
            // The first timeout resends the query. A second timeout completes the request with
            // status 8 and removes the pending entry.
            args.attempts++;
            // e.g. attempts goes from 0 to 1: 1 > 1 is false, so the query is resent; it then goes
            // from 1 to 2: 2 > 1, so the request gives up.
            if (ValueConverter.toInt(Integer.valueOf(args.attempts), 8) > 1)
            {
                pending.removeItemByKey(ValueConverter.toIntClamped(Integer.valueOf(args.queryId), 8));
                args.setStatus(8);
                // The completion handler runs while the pending lock is still held.
                args.complete(DnsResolver.this);
            }
            else
                sendQueryForHost(args, false);
        }

    }

    /**
     * Set once by dispose and read by callbacks on other threads without a lock.
     */
    private boolean disposed;

    private void onReceive(AsyncResult ar)
    {
        // callback may be end-up running on other thread than Dispose()
        if (disposed)
            return;
        int len = 0;
        // Read before endReceive; validateResponse uses it to require source port 53.
        EndPoint remote = client.getRemoteEndPoint();
        try
        {
            len = client.endReceive(ar);
        }
        catch (RuntimeException x)
        {
            ConsoleHelper.getError().writeLine(x);
        }

        // Reposted before parsing, so the next datagram can be received while this one is handled.
        startReceive();
        // The async state is the buffer that startReceive passed to beginReceive.
        Byte[] buf = ValueConverter.coerce(ar.getAsyncState(), Byte[].class);
        // A DNS header is 12 bytes, so a shorter or header-only datagram is ignored; a failed
        // endReceive leaves len at 0 and is ignored the same way.
        if (len > 12)
        {
            parseListener msg = new parseListener(buf, len);
            int queryId = ValueConverter.toIntClamped(msg.getHeader().getId(), 8);
            ResolveArgs args = null;
            synchronized (pending)
            {
                ResolveArgs[] entry = new ResolveArgs[] { args };
                boolean found = pending.tryGetValue(queryId, entry);
                args = entry[0];
                if (found)
                {
                    // Removal happens under the lock, so a reply and a timeout cannot both finish
                    // the same request.
                    pending.removeItemByKey(queryId);
                }

            }

            if (args != null)
            {
                if (args.timer != null)
                {
                    // Stops the timer so no resend follows an answered query.
                    args.timer.change(Timeout.INFINITE, Timeout.INFINITE);
                }

                try
                {
                    // Any runtime error while checking the reply becomes status -1 with its
                    // message, so the request still completes.
                    validateResponse(args, msg, remote);
                }
                catch (RuntimeException err)
                {
                    args.setStatus(-1);
                    args.setErrorMessage(err.getMessage());
                }

                HostEntry result = args.getResult();
                // A reverse lookup that ended with a nonzero status but still holds a host name is
                // retried as an A query for that name under a new id. Clearing address first sends
                // the reply to that retry straight to complete.
                if (args.getStatus() != 0 && args.address != null && result != null && result.getHostName() != null)
                {
                    // Query again for the host name found in the result
                    args.address = null;
                    sendQuery(args, result.getHostName(), true);
                    // Restart the timeout
                    args.timer.change(5000, Timeout.INFINITE);
                }else
                {
                    args.complete(DnsResolver.this);
                }

            }

        }

        releaseBuffer(buf);
    }

    /**
     * Checks the reply and fills args. Each failed structural check sets status 6, names the check
     * in the error message and returns without touching the result.
     */
    private void validateResponse(ResolveArgs args, parseListener msg, EndPoint remote)
    {
        // Replies must come from port 53, the DNS server port.
        if (((IpEndPoint)remote).getPort() != 53)
        {
            args.setStatus(6);
            args.setErrorMessage("Port");
            return;
        }

        int rcode = msg.getHeader().getResponseCode();
        // A nonzero DNS response code becomes the status unchanged; e.g. rcode 3 gives status 3.
        if (rcode != 0)
        {
            // a reverse lookup keeps the result it already has
            if (args.address != null)
            {
                return;
            }
            args.setStatus(rcode);
            return;
        }

        DnsHeader hdr = msg.getHeader();
        if (!hdr.isQuery())
        {
            args.setStatus(6);
            args.setErrorMessage("IsQuery");
            return;
        }

        // Both the header count and the parsed list are checked; exactly one question is required.
        if (ValueConverter.toInt(Integer.valueOf(hdr.getQuestionCount()), 8) > 1)
        {
            args.setStatus(6);
            args.setErrorMessage("QuestionCount");
            return;
        }

        RecordList<DnsQuestion> questions = msg.getQuestions();
        if (questions.size() != 1)
        {
            args.setStatus(6);
            args.setErrorMessage("QuestionCount 2");
            return;
        }

        DnsQuestion q = questions.get_Item(0);
        int qtype = q.getQType();
        // Only A, AAAA and PTR questions are accepted, and the class must be 1 (IN).
        if (qtype != sourcePath.A && qtype != sourcePath.AAAA && qtype != sourcePath.PTR)
        {
            args.setStatus(6);
            args.setErrorMessage(StringHelper.concat5(new String[] { "QType ", EnumUtils.getName(sourcePath.class, q.getQType()) }));
            return;
        }

        if (q.getQClass() != 1)
        {
            args.setStatus(6);
            args.setErrorMessage(StringHelper.concat5(new String[] { "QClass ", EnumUtils.getName(environment.class, q.getQClass()) }));
            return;
        }

        RecordList<DnsResourceRecord> answers = msg.getAnswers();
        if (answers.size() == 0)
        {
            // a reverse lookup keeps the result it already has
            if (args.address != null)
            {
                return;
            }
            // A forward lookup with no answers gets status 3.
            args.setStatus(3);
            args.setErrorMessage("NoAnswers");
            return;
        }

        GenericList<String> aliases = null;
        GenericList<IpAddress> addresses = null;
        // Walks the answers in order. A (1) and AAAA (28) addresses and CNAME (5) names
        // accumulate, records whose class is not 1 are skipped, and the first PTR (12) ends the
        // walk.
        for (DnsResourceRecord a : answers)
        {
            if (a.getRecordClass() != 1)
                continue;
            if (a.getRecordType() == 1 || a.getRecordType() == 28)
            {
                if (addresses == null)
                    addresses = new GenericList<IpAddress>();
                addresses.addItem(((mathMode)a).getAddress());
            }else if (a.getRecordType() == 5)
            {
                if (aliases == null)
                    aliases = new GenericList<String>();
                aliases.addItem(((keepSpacing)a).getCanonicalName());
            }else if (a.getRecordType() == 12)
            {
                // Gave us a PTR: we're done here
                args.getResult().setHostName(((textMode)a).getDomainName());
                // Aliases seen before the PTR are kept, any after it are ignored, and the address
                // list is emptied.
                args.getResult().setAliases(aliases == null ? DnsResolver.this.noNames : (String[]) aliases.toArray(new String[0]));
                args.getResult().setAddressList(DnsResolver.this.noAddresses);
                return;
            }
        }

        // set what we know:
        HostEntry ai = args.getResult();
        if (ai == null)
            ai = new HostEntry();
        // If no name is known yet, the first CNAME target becomes the host name and is dropped
        // from the aliases; e.g. aliases [a, b] give host name a and aliases [b].
        if (ai.getHostName() == null && aliases != null && aliases.size() > 0)
        {
            ai.setHostName(aliases.get_Item(0));
            aliases.removeAt(0);
        }

        ai.setAliases(aliases == null ? DnsResolver.this.noNames : (String[]) aliases.toArray(new String[0]));
        // Keeps the shared noAddresses array when no address was found, which the identity check
        // below depends on.
        ai.setAddressList(addresses == null ? DnsResolver.this.noAddresses : (IpAddress[]) addresses.toArray(new IpAddress[0]));
        args.setResult(ai);
        // e.g. an A query answered only by CNAME records keeps noAddresses and ends with status 3.
        if ((q.getQType() == sourcePath.A || q.getQType() == sourcePath.AAAA) && ai.getAddressList() == DnsResolver.this.noAddresses)
        {
            args.setStatus(3);
            args.setErrorMessage("No addresses in response");
        }else if (q.getQType() == sourcePath.PTR && ai.getHostName() == null)
        {
            args.setStatus(3);
            args.setErrorMessage("No PTR in response");
        }

    }
}
