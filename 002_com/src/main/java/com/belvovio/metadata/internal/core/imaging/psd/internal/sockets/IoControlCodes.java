/*
 * Declares named long constants and, when the class is initialised, registers each one under its
 * field name in an EnumNames name table whose value type is Long. The constants are not
 * compile-time constants, because each comes from a call to TypeUtils.toLong. They are declared
 * above the static block, and static initialisers run in source order, so every field already
 * holds its value when addEntry reads it.
 */
package com.belvovio.metadata.internal.core.imaging.psd.internal.sockets;

import com.belvovio.metadata.internal.c.a.psd.internal.convert.TypeUtils;
import com.belvovio.metadata.internal.core.imaging.psd.system.EnumNames;

public final class IoControlCodes extends EnumNames {
    /**
     * A value above Integer.MAX_VALUE is boxed as Long and passed with 10. A value that fits in an
     * int, as in AddressListChange below, is boxed as Integer and passed with 9. Every constant in
     * this class follows that pairing.
     */
    public static final long AbsorbRouterAlert =
            TypeUtils.toLong(Long.valueOf(2550136837L), 10);
    public static final long AddMulticastGroupOnInterface =
            TypeUtils.toLong(Long.valueOf(2550136842L), 10);
    /**
     * Eight constants use the Integer form: AddressListChange, AddressListQuery, DataToRead,
     * EnableCircularQueuing, Flush, GetBroadcastAddress, OobDataRead and QueryTargetPnpHandle.
     */
    public static final long AddressListChange = TypeUtils.toLong(Integer.valueOf(671088663),
            9);
    public static final long AddressListQuery = TypeUtils.toLong(Integer.valueOf(1207959574),
            9);
    public static final long AddressListSort = TypeUtils.toLong(Long.valueOf(3355443225L),
            10);
    public static final long AssociateHandle =
            TypeUtils.toLong(Long.valueOf(2281701377L), 10);
    /**
     * AsyncIO and NonBlockingIO differ by one and sit just above Integer.MAX_VALUE (2147483647),
     * which is why they still need the Long form.
     */
    public static final long AsyncIO = TypeUtils.toLong(Long.valueOf(2147772029L), 10);
    public static final long BindToInterface =
            TypeUtils.toLong(Long.valueOf(2550136840L), 10);
    public static final long DataToRead = TypeUtils.toLong(Integer.valueOf(1074030207),
            9);
    public static final long DeleteMulticastGroupFromInterface =
            TypeUtils.toLong(Long.valueOf(2550136843L), 10);
    public static final long EnableCircularQueuing =
            TypeUtils.toLong(Integer.valueOf(671088642), 9);
    public static final long Flush = TypeUtils.toLong(Integer.valueOf(671088644), 9);
    public static final long GetBroadcastAddress =
            TypeUtils.toLong(Integer.valueOf(1207959557), 9);
    public static final long GetExtensionFunctionPointer =
            TypeUtils.toLong(Long.valueOf(3355443206L), 10);
    public static final long GetGroupQos = TypeUtils.toLong(Long.valueOf(3355443208L),
            10);
    public static final long GetQos = TypeUtils.toLong(Long.valueOf(3355443207L), 10);
    public static final long KeepAliveValues =
            TypeUtils.toLong(Long.valueOf(2550136836L), 10);
    public static final long LimitBroadcasts =
            TypeUtils.toLong(Long.valueOf(2550136839L), 10);
    public static final long MulticastInterface =
            TypeUtils.toLong(Long.valueOf(2550136841L), 10);
    public static final long MulticastScope = TypeUtils.toLong(Long.valueOf(2281701386L),
            10);
    public static final long MultipointLoopback =
            TypeUtils.toLong(Long.valueOf(2281701385L), 10);
    public static final long NamespaceChange = TypeUtils.toLong(Long.valueOf(2281701401L),
            10);
    public static final long NonBlockingIO = TypeUtils.toLong(Long.valueOf(2147772030L),
            10);
    public static final long OobDataRead = TypeUtils.toLong(Integer.valueOf(1074033415),
            9);
    public static final long QueryTargetPnpHandle =
            TypeUtils.toLong(Integer.valueOf(1207959576), 9);
    /**
     * ReceiveAll, ReceiveAllMulticast and ReceiveAllIgmpMulticast take three consecutive values.
     * No two constants in the class share a value.
     */
    public static final long ReceiveAll = TypeUtils.toLong(Long.valueOf(2550136833L), 10);
    public static final long ReceiveAllIgmpMulticast =
            TypeUtils.toLong(Long.valueOf(2550136835L), 10);
    public static final long ReceiveAllMulticast =
            TypeUtils.toLong(Long.valueOf(2550136834L), 10);
    public static final long RoutingInterfaceChange =
            TypeUtils.toLong(Long.valueOf(2281701397L), 10);
    public static final long RoutingInterfaceQuery =
            TypeUtils.toLong(Long.valueOf(3355443220L), 10);
    public static final long SetGroupQos = TypeUtils.toLong(Long.valueOf(2281701388L), 10);
    public static final long SetQos = TypeUtils.toLong(Long.valueOf(2281701387L), 10);
    public static final long TranslateHandle =
            TypeUtils.toLong(Long.valueOf(3355443213L), 10);
    public static final long UnicastInterface =
            TypeUtils.toLong(Long.valueOf(2550136838L), 10);

    /**
     * With a private constructor, the class only holds static values and is never instantiated.
     */
    private IoControlCodes() {
    }

    static {
        // The anonymous NameTable subclass fills itself in its instance initialiser before it is
        // handed to EnumNames.register. There are 34 constants and 34 entries, one for each, each
        // using the exact spelling of its field. A new constant needs both a field above and an
        // addEntry line here, or it is left out of the table.
        EnumNames
                .register(new EnumNames.NameTable(IoControlCodes.class, Long.class) {
                    {
                        addEntry("AbsorbRouterAlert", IoControlCodes.AbsorbRouterAlert);
                        addEntry("AddMulticastGroupOnInterface",
                                IoControlCodes.AddMulticastGroupOnInterface);
                        addEntry("AddressListChange", IoControlCodes.AddressListChange);
                        addEntry("AddressListQuery", IoControlCodes.AddressListQuery);
                        addEntry("AddressListSort", IoControlCodes.AddressListSort);
                        addEntry("AssociateHandle", IoControlCodes.AssociateHandle);
                        addEntry("AsyncIO", IoControlCodes.AsyncIO);
                        addEntry("BindToInterface", IoControlCodes.BindToInterface);
                        addEntry("DataToRead", IoControlCodes.DataToRead);
                        addEntry("DeleteMulticastGroupFromInterface",
                                IoControlCodes.DeleteMulticastGroupFromInterface);
                        addEntry("EnableCircularQueuing", IoControlCodes.EnableCircularQueuing);
                        addEntry("Flush", IoControlCodes.Flush);
                        addEntry("GetBroadcastAddress", IoControlCodes.GetBroadcastAddress);
                        addEntry("GetExtensionFunctionPointer",
                                IoControlCodes.GetExtensionFunctionPointer);
                        addEntry("GetGroupQos", IoControlCodes.GetGroupQos);
                        addEntry("GetQos", IoControlCodes.GetQos);
                        addEntry("KeepAliveValues", IoControlCodes.KeepAliveValues);
                        addEntry("LimitBroadcasts", IoControlCodes.LimitBroadcasts);
                        addEntry("MulticastInterface", IoControlCodes.MulticastInterface);
                        addEntry("MulticastScope", IoControlCodes.MulticastScope);
                        addEntry("MultipointLoopback", IoControlCodes.MultipointLoopback);
                        addEntry("NamespaceChange", IoControlCodes.NamespaceChange);
                        addEntry("NonBlockingIO", IoControlCodes.NonBlockingIO);
                        addEntry("OobDataRead", IoControlCodes.OobDataRead);
                        addEntry("QueryTargetPnpHandle", IoControlCodes.QueryTargetPnpHandle);
                        addEntry("ReceiveAll", IoControlCodes.ReceiveAll);
                        addEntry("ReceiveAllIgmpMulticast",
                                IoControlCodes.ReceiveAllIgmpMulticast);
                        addEntry("ReceiveAllMulticast", IoControlCodes.ReceiveAllMulticast);
                        addEntry("RoutingInterfaceChange", IoControlCodes.RoutingInterfaceChange);
                        addEntry("RoutingInterfaceQuery", IoControlCodes.RoutingInterfaceQuery);
                        addEntry("SetGroupQos", IoControlCodes.SetGroupQos);
                        addEntry("SetQos", IoControlCodes.SetQos);
                        addEntry("TranslateHandle", IoControlCodes.TranslateHandle);
                        // Entries follow the alphabetical order of the fields above, which makes a
                        // missing one easy to spot.
                        addEntry("UnicastInterface", IoControlCodes.UnicastInterface);
                    }
                });
    }
}
