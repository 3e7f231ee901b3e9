/*
 * Wraps one socket Packet under a caller-given type; recycle drops the packet reference.
 */
package vshow.events;

import vshow.socket.packet.Packet;

public class PacketEvent extends BaseEvent 
{
	public Packet packet = null;
	//---------------------------------------------------
	public PacketEvent(Object source,String type,Packet packet)
	{
		super(source,type);
		
		this.packet = packet;
	}
	
	@Override
	public final void recycle()
	{
		this.packet = null;
		super.recycle();
	}

}
