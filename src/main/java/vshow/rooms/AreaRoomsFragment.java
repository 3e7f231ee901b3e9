/*
 * Shows a per-area room count list inside a fragment hosted by Home, with a menu button, a list
 * and a retry link. After the activity is created, onActivityCreated binds the views and listeners
 * and then calls loadRooms. loadRooms starts a GetProvinceRoomCountTask that is given the Handler
 * held here. The retry listener also calls loadRooms, so the waiting, list and error views switch
 * states the same way on every attempt.
 */
package vshow.rooms;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.zalveren.vshow.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import vshow.activity.Home;
import vshow.task.GetProvinceRoomCountTask;

/**
 * Lists room counts per area loaded by GetProvinceRoomCountTask; results arrive in AreaRoomsHandler.
 */
public final class AreaRoomsFragment extends BaseFragment {
    private Button menuButton;
    Home home;
    Context context;
    private GetProvinceRoomCountTask roomTask;
    private View rootView;
    List<Map<String, Object>> rooms = new ArrayList();
    @SuppressLint({"HandlerLeak"})
    private Handler handler = new AreaRoomsHandler(this);
    View waitingView;
    ListView roomList;
    SimpleAdapter roomAdapter;
    LinearLayout errorLayout;
    private TextView refreshText;
    TextView errorText;

    /**
     * Shows only the waiting view while loading; AreaRoomsHandler then shows either the list or the
     * error layout. Each call starts a new task.
     */
    final void loadRooms() {
        this.waitingView.setVisibility(View.VISIBLE);
        this.roomList.setVisibility(View.GONE);
        this.errorLayout.setVisibility(View.GONE);
        // Each call needs a new task because an AsyncTask instance can be executed only once.
        this.roomTask = new GetProvinceRoomCountTask(this.handler);
        this.roomTask.execute(new Integer[0]);
    }

    @Override
    public final void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        this.rootView = getView();
        this.home = (Home) getActivity();
        this.context = this.home.getApplication();
        this.menuButton = (Button) this.rootView.findViewById(R.id.btn_menu);
        this.waitingView = this.rootView.findViewById(R.id.waiting);
        this.roomList = (ListView) this.rootView.findViewById(R.id.area_rooms_lists);
        this.errorLayout = (LinearLayout) this.rootView.findViewById(R.id.async_error);
        this.errorText = (TextView) this.rootView.findViewById(R.id.error_content);
        this.refreshText = (TextView) this.rootView.findViewById(R.id.reflesh);
        this.menuButton.setOnClickListener(new MenuClickListener(this));
        this.roomList.setOnItemClickListener(new AreaRoomsItemClickListener(this));
        this.refreshText.setOnClickListener(new AreaRoomsRetryClickListener(this));
        // Runs last because it uses waitingView, roomList and errorLayout, which stay null until
        // the lookups above have run.
        loadRooms();
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // Retaining the instance keeps the handler and fields across configuration changes;
        // onActivityCreated still runs again and rebinds the new views.
        setRetainInstance(true);
    }

    @Override
    public final View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        return layoutInflater.inflate(R.layout.fm_arearoomcount, viewGroup, false);
    }
}
