/*
 * Tints a view's background with a color filter while pressed and clears it on release or cancel.
 */
package ccmc.button;

import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.MotionEvent;
import android.view.View;

public class CCMCHoverButton implements View.OnTouchListener {

    /**
     * Default tint: grey at alpha 128, about half transparent.
     */
    int m_color = Color.argb(128, 128, 128, 128);

    public void initWithColor(int aColor) {
        m_color = aColor;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                v.getBackground().setColorFilter(m_color, PorterDuff.Mode.SRC_ATOP);

                v.invalidate();
                break;
            }
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP: {
                v.getBackground().clearColorFilter();
                v.invalidate();
                break;
            }
        }
        // Returning false leaves the touch unconsumed, so click listeners on the same view still
        // fire.
        return false;
    }
}
