package com.belvovio.metadata.internal.socket.ioctl;

import com.belvovio.metadata.internal.array.EnumHelper;
import com.belvovio.metadata.internal.conversion.ObjectConverter;

/**
 * Holds socket I/O control codes as plain long constants, registered with EnumHelper so they can
 * be mapped to and from display names like an enum. The class is final and cannot be instantiated;
 * it exists only for its constants and that registration.
 */
public final class IoControlCodes extends EnumHelper {
    /**
     * Control whether router alert packets are absorbed by the socket.
     */
    public static final long ABSORB_ROUTER_ALERT = ObjectConverter.toLong(2550136837L, 10);

    /**
     * Add a multicast group to a list of multicast groups to be joined on a specified interface.
     */
    public static final long ADD_MULTICAST_GROUP_ON_INTERFACE = ObjectConverter.toLong(2550136842L, 10);

    /**
     * Queries installed protocols for address changes. When they occur you are notified through overlapped I/O.
     */
    public static final long ADDRESS_LIST_CHANGE = ObjectConverter.toLong(671088663, 9);

    /**
     * Return a current list of addresses for the current default Winsock 2 protocol stack and/or provider.
     */
    public static final long ADDRESS_LIST_QUERY = ObjectConverter.toLong(1207959574, 9);

    /**
     * Sort a list of addresses that are specified by a socket_address_list structure.
     */
    public static final long ADDRESS_LIST_SORT = ObjectConverter.toLong(3355443225L, 10);

    /**
     * Associate this socket with the specified handle of a companion interface.
     */
    public static final long ASSOCIATE_HANDLE = ObjectConverter.toLong(2281701377L, 10);

    /**
     * Enable or disable asynchronous, non-blocking I/O mode for the socket.
     */
    public static final long ASYNC_IO = ObjectConverter.toLong(2147772029L, 10);

    /**
     * Bind this socket to any of the available net interfaces or a specific network interface.
     */
    public static final long BIND_TO_INTERFACE = ObjectConverter.toLong(2550136840L, 10);

    /**
     * Determine the amount of data that can be read from the socket.
     */
    public static final long DATA_TO_READ = ObjectConverter.toLong(1074030207, 9);

    /**
     * Delete a multicast group.
     */
    public static final long DELETE_MULTICAST_GROUP_FROM_INTERFACE = ObjectConverter.toLong(2550136843L, 10);

    /**
     * Enable circular queuing for datagram sockets.
     */
    public static final long ENABLE_CIRCULAR_QUEUING = ObjectConverter.toLong(671088642, 9);

    /**
     * Discard current contents of the driver's internal buffers.
     */
    public static final long FLUSH = ObjectConverter.toLong(671088644, 9);

    /**
     * Retrieve the broadcast address.
     */
    public static final long GET_BROADCAST_ADDRESS = ObjectConverter.toLong(1207959557, 9);

    /**
     * Obtain a pointer to one of the extension functions supported by the service provider.
     */
    public static final long GET_EXTENSION_FUNCTION_POINTER = ObjectConverter.toLong(3355443206L, 10);

    /**
     * Retrieve any group QOS structure associated with the socket.
     */
    public static final long GET_GROUP_QOS = ObjectConverter.toLong(3355443208L, 10);

    /**
     * Retrieve any QOS structure associated with the socket.
     */
    public static final long GET_QOS = ObjectConverter.toLong(3355443207L, 10);

    /**
     * Set the keep-alive packet timeout values.
     */
    public static final long KEEP_ALIVE_VALUES = ObjectConverter.toLong(2550136836L, 10);

    /**
     * Limit broadcasts sent on the socket.
     */
    public static final long LIMIT_BROADCASTS = ObjectConverter.toLong(2550136839L, 10);

    /**
     * Specify the interface to be used for multicast data sent on this socket.
     */
    public static final long MULTICAST_INTERFACE = ObjectConverter.toLong(2550136841L, 10);

    /**
     * Set the scope value on a multicast socket.
     */
    public static final long MULTICAST_SCOPE = ObjectConverter.toLong(2281701386L, 10);

    /**
     * Toggle the loopback of multi-point data.
     */
    public static final long MULTIPOINT_LOOPBACK = ObjectConverter.toLong(2281701385L, 10);

    /**
     * Determine whether there is any change in the name space.
     */
    public static final long NAMESPACE_CHANGE = ObjectConverter.toLong(2281701401L, 10);

    /**
     * Enable or disable non-blocking mode of the socket.
     */
    public static final long NON_BLOCKING_IO = ObjectConverter.toLong(2147772030L, 10);

    /**
     * Obtain data pending on the internal OOB queue associated with the socket.
     */
    public static final long OOB_DATA_READ = ObjectConverter.toLong(1074033415, 9);

    /**
     * Retrieve a handle that represents the device on which the socket is created.
     */
    public static final long QUERY_TARGET_PNP_HANDLE = ObjectConverter.toLong(1207959576, 9);

    /**
     * Enable a socket to receive all IPv4 packets on the network.
     */
    public static final long RECEIVE_ALL = ObjectConverter.toLong(2550136833L, 10);

    /**
     * Enable a socket to receive IPv4 IGMP packets on the network.
     */
    public static final long RECEIVE_ALL_IGMP_MULTICAST = ObjectConverter.toLong(2550136835L, 10);

    /**
     * Enable a socket to receive all multicast packets on the network.
     */
    public static final long RECEIVE_ALL_MULTICAST = ObjectConverter.toLong(2550136834L, 10);

    /**
     * Determine whether there is a change in the routing interface.
     */
    public static final long ROUTING_INTERFACE_CHANGE = ObjectConverter.toLong(2281701397L, 10);

    /**
     * Query the interface used for routing.
     */
    public static final long ROUTING_INTERFACE_QUERY = ObjectConverter.toLong(3355443220L, 10);

    /**
     * Send a group Quality of Service structure on a socket.
     */
    public static final long SET_GROUP_QOS = ObjectConverter.toLong(2281701388L, 10);

    /**
     * Send a Quality of Service structure on a socket.
     */
    public static final long SET_QOS = ObjectConverter.toLong(2281701387L, 10);

    /**
     * Translate the specified socket to a corresponding socket descriptor.
     */
    public static final long TRANSLATE_HANDLE = ObjectConverter.toLong(3355443213L, 10);

    /**
     * Specify the interface to be used for unicast data sent on this socket.
     */
    public static final long UNICAST_INTERFACE = ObjectConverter.toLong(2550136838L, 10);

    /**
     * Private so that the class serves only as a holder of constants and is never instantiated.
     */
    private IoControlCodes() {
    }

    static {
        // Each display name here must be unique and must pair with the constant of the same
        // meaning, because lookups by name or by value go through this registration, not through
        // the Java field names. A constant added above but not registered here is unknown to those
        // lookups.
        register(new ValueEnumInfo(IoControlCodes.class, Long.class) {{
            // Registration runs once, when the class is first initialized, after the static final
            // fields above have their values. It therefore has to stay below the field
            // declarations in source order, or it would read fields that are not yet assigned.
            addValue("AbsorbRouterAlert", ABSORB_ROUTER_ALERT);
            addValue("AddMulticastGroupOnInterface", ADD_MULTICAST_GROUP_ON_INTERFACE);
            addValue("AddressListChange", ADDRESS_LIST_CHANGE);
            addValue("AddressListQuery", ADDRESS_LIST_QUERY);
            addValue("AddressListSort", ADDRESS_LIST_SORT);
            addValue("AssociateHandle", ASSOCIATE_HANDLE);
            addValue("AsyncIO", ASYNC_IO);
            addValue("BindToInterface", BIND_TO_INTERFACE);
            addValue("DataToRead", DATA_TO_READ);
            addValue("DeleteMulticastGroupFromInterface", DELETE_MULTICAST_GROUP_FROM_INTERFACE);
            addValue("EnableCircularQueuing", ENABLE_CIRCULAR_QUEUING);
            addValue("Flush", FLUSH);
            addValue("GetBroadcastAddress", GET_BROADCAST_ADDRESS);
            addValue("GetExtensionFunctionPointer", GET_EXTENSION_FUNCTION_POINTER);
            addValue("GetGroupQos", GET_GROUP_QOS);
            addValue("GetQos", GET_QOS);
            addValue("KeepAliveValues", KEEP_ALIVE_VALUES);
            addValue("LimitBroadcasts", LIMIT_BROADCASTS);
            addValue("MulticastInterface", MULTICAST_INTERFACE);
            addValue("MulticastScope", MULTICAST_SCOPE);
            addValue("MultipointLoopback", MULTIPOINT_LOOPBACK);
            addValue("NamespaceChange", NAMESPACE_CHANGE);
            addValue("NonBlockingIO", NON_BLOCKING_IO);
            addValue("OobDataRead", OOB_DATA_READ);
            addValue("QueryTargetPnpHandle", QUERY_TARGET_PNP_HANDLE);
            addValue("ReceiveAll", RECEIVE_ALL);
            addValue("ReceiveAllIgmpMulticast", RECEIVE_ALL_IGMP_MULTICAST);
            addValue("ReceiveAllMulticast", RECEIVE_ALL_MULTICAST);
            addValue("RoutingInterfaceChange", ROUTING_INTERFACE_CHANGE);
            addValue("RoutingInterfaceQuery", ROUTING_INTERFACE_QUERY);
            addValue("SetGroupQos", SET_GROUP_QOS);
            addValue("SetQos", SET_QOS);
            addValue("TranslateHandle", TRANSLATE_HANDLE);
            addValue("UnicastInterface", UNICAST_INTERFACE);
        }});
    }
}
