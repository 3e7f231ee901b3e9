package vshow.rooms;

import android.support.v4.app.Fragment;

/**
 * The superclass of every fragment that Home shows in its content area.
 */
public class BaseFragment extends Fragment {
}
