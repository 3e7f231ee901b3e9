/*
 * Handles taps on the video area and dispatches VIDEO_CLICK whenever a controller exists. It first
 * hides any rank banner. Outside pause and full screen, it toggles between two control states:
 * close button and notice bar shown with the gift bar hidden, or the reverse.
 */
package vshow.view.room;

import android.view.View;

/**
 * Layout Clicks Listener
 *
 */
final class LayoutClickListener implements View.OnClickListener
{
    private RoomView owner;
    
    LayoutClickListener(RoomView owner)
    {  
        this.owner = owner;
    }
    
    @Override
    public final void onClick(View v)
    {
        if (owner.userListView != null)
        {
            owner.userListView.setVisibility(View.INVISIBLE);
        }

        if (RoomController.instance != null)
        {
            // While paused, the chat input bar is forced visible and nothing is toggled;
            // VIDEO_CLICK is dispatched in both branches.
            if (RoomController.paused)
            {
                owner.chatView.setVisibility(View.VISIBLE);
                RoomController.instance.dispatchEvent(
                        new vshow.events.UIEvent(this, vshow.events.UIEvent.VIDEO_CLICK));
            }
            else
            {
                RoomController.instance.dispatchEvent(
                        new vshow.events.UIEvent(this, vshow.events.UIEvent.VIDEO_CLICK));

                // 全屏不做交互
                if (!RoomController.fullScreen)
                {
                    if (owner.settingsPanel != null
                            && owner.settingsPanel.getVisibility() == View.VISIBLE)
                    {
                        owner.settingsPanel.setVisibility(View.GONE);
                    }

                    // The close button's visibility is the toggle state. Hiding it also hides the
                    // notice bar and restores the gift bar, but only when the notice bar exists;
                    // otherwise the gift bar keeps its current visibility.
                    if (owner.closeButton.getVisibility() == View.VISIBLE)
                    {
                        owner.closeButton.setVisibility(View.INVISIBLE);
                        if (owner.guideView != null)
                        {
                            owner.guideView.setVisibility(View.GONE);
                            owner.bottomBar.setVisibility(View.VISIBLE);
                        }
                    }
                    else
                    {
                        owner.closeButton.setVisibility(View.VISIBLE);
                        owner.bottomBar.setVisibility(View.GONE);
                        if (RoomController.instance != null)
                        {
                            // The notice bar is built lazily here, already visible, on the first
                            // tap that shows the controls; later taps only reshow it.
                            if (owner.guideView == null)
                                owner.ensureGuideView(true);
                            else
                                owner.guideView.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        }
    }

}
