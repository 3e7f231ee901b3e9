/*
 * Runs the avatar item's submit, which uploads the file, on its own thread.
 */
package vshow.activity.user;

final class UploadThread extends Thread {
	private PictureEditItem owner;
	
	UploadThread(PictureEditItem owner) {
		this.owner = owner;
	}
	
	@Override
	public final void run() {
		owner.submit();
	}
}
