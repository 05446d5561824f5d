/*
 * Starts a stored Intent from the stored Activity when the registered view is clicked.
 */
package ccmc.button;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

public class CCMCIntentButton implements View.OnClickListener{

    View m_view = null;
    Context m_ctx = null;
    Activity m_activity = null;
    Intent m_intent = null;

    public void initWithAction(final View theView, final Context ctx, Activity activity, Intent intent){
        m_view = theView;
        m_ctx = ctx;
        m_activity = activity;
        m_intent = intent;
    }

    @Override
    public void onClick(View v) {
        // Only the view given to initWithAction triggers the launch.
        if (v == m_view) {
            m_activity.startActivity(m_intent);
        }
    }
}
