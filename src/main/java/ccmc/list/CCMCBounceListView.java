/*
 * Extends ListView so that, when bounce is switched on, vertical over-scroll may go as far as a
 * fixed distance scaled to screen density, instead of the limit the framework passes in. Each
 * constructor computes that distance once, and overScrollBy chooses between the two limits on
 * every scroll.
 */
package ccmc.list;

import android.content.Context;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.ListView;

public class CCMCBounceListView extends ListView {

    /**
     * Pixel limit set by initBounceListView. For example, 80 × density 2.0 gives 160 px, and 80 ×
     * 0.75 gives 60 px after truncation to int.
     */
    private int mMaxYOverscrollDistance;
    private Context mContext;
    private static final int MAX_Y_OVERSCROLL_DISTANCE = 80;


    /**
     * Null until setEnableBounce is called. Null and false both keep the framework's limit,
     * because overScrollBy compares the value with Boolean.TRUE.
     */
    public Boolean isBounce;

    public CCMCBounceListView(Context context) {
        super(context);
        mContext = context;
        initBounceListView();
    }

    public CCMCBounceListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        initBounceListView();
    }

    public CCMCBounceListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        initBounceListView();
    }

    public void setEnableBounce(Boolean bounce) {
        isBounce = bounce;
    }

    private void initBounceListView() {
        //get the density of the screen and do some maths with it on the max overscroll distance
        //variable so that you get similar behaviors no matter what the screen size

        final DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        final float density = metrics.density;
        mMaxYOverscrollDistance = (int) (density * MAX_Y_OVERSCROLL_DISTANCE);
    }

    /**
     * Only maxOverScrollY is replaced. The horizontal limit and every other argument pass through
     * unchanged.
     */
    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX, int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {

        if (Boolean.TRUE.equals(isBounce))
            return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX,
                    scrollRangeY, maxOverScrollX, mMaxYOverscrollDistance, isTouchEvent);
        else
            return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX,
                    scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);

    }
}
