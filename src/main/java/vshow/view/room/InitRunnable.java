/*
 * Runs on the UI thread after the room's base info arrives. It removes the loading overlay, loads
 * the app preferences and reads a per-version flag that decides whether the floating guide hint is
 * added. It then creates the notice bar hidden.
 */
package vshow.view.room;

/**
 * Initialize.
 * 
 */
final class InitRunnable implements Runnable
{
    private RoomView owner;
    
    InitRunnable(RoomView owner)
    {
        this.owner = owner;
    }
    @Override
    public final void run()
    {
        owner.removeView(owner.loadingView);
        owner.prefs = RoomController.instance.activity
                .getSharedPreferences(vshow.global.MyApplication.configName,
                                      android.content.Context.MODE_PRIVATE);

        // The key carries the app version name, so each new version starts with no stored flag.
        // The default of true then shows the guide again until saveGuideFlag stores false.
        owner.guideKey = owner.guideKeyPrefix + vshow.util.AppUtil
                .getVersionName(RoomController.instance.activity);
        owner.showGuide = owner.prefs.getBoolean(owner.guideKey, true);
        RoomController.instance.room.guideShown = owner.showGuide;
        if (owner.showGuide)
        {
            owner.guideHint = new FloatToggleView(owner.getContext());
            owner.addView(owner.guideHint);
        }

        owner.ensureGuideView(false);
    }

}
