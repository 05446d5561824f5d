/*
 * Runs a stored Runnable when the registered view is clicked; an initWithAction call must come
 * before any click.
 */
package ccmc.button;

import android.app.Activity;
import android.content.Context;
import android.view.View;

public class CCMCFunctionButton implements View.OnClickListener{

    View m_view = null;
    Context m_ctx = null;
    Activity m_activity = null;
    Runnable m_runnable = null;

    public void initWithAction(final View theView, final Context ctx, Activity activity, Runnable runnable){
        m_view = theView;
        m_ctx = ctx;
        m_activity = activity;
        m_runnable = runnable;
    }
    /**
     * Leaves the context and activity fields null.
     */
    public void initWithAction(final View theView, Runnable runnable){
        m_view = theView;
        m_runnable = runnable;
    }
    @Override
    public void onClick(View v) {
        // Clicks from other views sharing this listener are ignored.
        if (v == m_view) {
            m_runnable.run();
        }
    }
}
