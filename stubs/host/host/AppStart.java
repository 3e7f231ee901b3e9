// The start command's host program (README): starts the stand-in server, launches the app's
// launcher activity in Robolectric with the real MyApplication, follows it through Start and
// Start_Guide to Home, prints each activity reached and saves a PNG of each under target/screens/.
package host;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {
	@Test
	public void start() throws Exception {
		AppDriver driver = new AppDriver();
		Activity activity = driver.launch();
		for (int step = 1; activity != null; step++) {
			driver.waitFor(() -> AppDriver.shownDialog() != null, 1000);
			String name = activity.getClass().getSimpleName();
			System.out.println("reached " + activity.getClass().getName() + " -> "
					+ driver.screenshot(activity, step + "-" + name));
			Dialog dialog = AppDriver.shownDialog();
			if (dialog instanceof android.app.AlertDialog) {
				// A question such as the shortcut one: answer it as a user would, with the first button.
				((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			}
			Activity next = driver.next(15000);
			if (next == null) {
				// A screen that waits for the user (the guide): press its start button.
				int start = activity.getResources().getIdentifier("startBtn", "id", activity.getPackageName());
				View button = activity.findViewById(start);
				if (button == null || !button.performClick()) {
					break;
				}
				next = driver.next(15000);
			}
			activity = next;
		}
	}
}
