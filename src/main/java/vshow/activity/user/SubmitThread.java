/*
 * Runs an item's submit on a separate thread so the network update does not block the caller.
 */
package vshow.activity.user;

final class SubmitThread extends Thread {
	private UserInfoEditItem owner;
	
	SubmitThread(UserInfoEditItem owner) {
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		owner.submit();
	}
}
