/*
 * Source-and-type event for socket state: connecting, reconnecting, and closes started by the
 * server, the client or an error.
 */
package vshow.events;

public class SocketEvent extends BaseEvent 
{
	public static String SOCKET_EDGE_ON_CONNECT = "SOCKET_EDGEONCONNECT";
	public static String SOCKET_ON_CONNECT = "SOCKET_ONCONNECT";
	public static String SOCKET_RECONNECT = "SOCKET_RECONNECT";
	public static String SOCKET_ON_CLOSE_BY_SERVER = "SOCKET_ONCLOSEBYSERVER";
	public static String SOCKET_ON_CLOSE_BY_ERROR = "SOCKET_ONCLOSEBYERROR";
	public static String SOCKET_ON_CLOSE_BY_CLIENT = "SOCKET_ONCLOSEBYCLIENT";
	
	public SocketEvent(Object source,String type) 
	{
		super(source,type);
	}

}
