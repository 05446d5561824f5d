/*
 * Draws a bitmap tiled over the whole grid behind its cells, with the tile rows anchored to the
 * first visible child's top edge so the pattern moves with the content as it scrolls. When bounce
 * is enabled, the vertical overscroll limit passed to the framework is replaced by a fixed 80 dp
 * converted to pixels when the view is constructed.
 */
package ccmc.grid;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.GridView;

public class CCMCBounceGridView extends GridView {
	/**
	 * Given in dp; initBounceListView scales it by screen density.
	 */
	private static final int MAX_Y_OVERSCROLL_DISTANCE = 80;
	private Context mContext;
	private int mMaxYOverscrollDistance;
	public Boolean isBounce;
	/**
	 * dispatchDraw reads this bitmap's size on every draw, so setBackground must be called before
	 * the view first draws.
	 */
	private Bitmap background;
	
	public CCMCBounceGridView(Context context) {
		super(context);
		mContext = context;
		initBounceListView();
	}

	public CCMCBounceGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initBounceListView();
	}

	public CCMCBounceGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initBounceListView();
	}
	
	@Override
    protected void dispatchDraw(Canvas canvas) { 
        final int count = getChildCount(); 
        // Starting at the first child's top, which goes negative as the grid scrolls up, makes the
        // tiles scroll with the cells; with no children the tiles start at the top edge.
        int top = count > 0 ? getChildAt(0).getTop() : 0; 
        int backgroundWidth = background.getWidth(); 
        // The extra 2 px leaves a gap between tile rows: a 100 px tall bitmap is drawn at y = top,
        // top+102, top+204 and so on until the view's height.
        int backgroundHeight = background.getHeight()+2; 
        int width = getWidth(); 
        int height = getHeight(); 
        for (int y = top; y < height; y += backgroundHeight) { 
            for (int x = 0; x < width; x += backgroundWidth) { 
                 canvas.drawBitmap(background, x, y, null); 
            } 
        } 
        // Children are drawn after the tiles so the cells appear on top of the background.
        super.dispatchDraw(canvas); 
    } 
	
	public void setEnableBounce(Boolean bounce){
		this.isBounce = bounce;
	}
	
	public void setBackground(int resource){
		background = BitmapFactory.decodeResource(getResources(), resource);
	}
	
	private void initBounceListView() {
		final DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
		final float density = metrics.density;					
		// A density of 2.0 gives 160 px of allowed vertical overscroll.
		mMaxYOverscrollDistance = (int) (density * MAX_Y_OVERSCROLL_DISTANCE);			
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX,
			int scrollY, int scrollRangeX, int scrollRangeY,
			int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		// Only maxOverScrollY is swapped; the horizontal limit and the other arguments pass
		// through unchanged either way.
		if(isBounce){
			return super.overScrollBy(deltaX, deltaY, scrollX, scrollY,
					scrollRangeX, scrollRangeY, maxOverScrollX,
					mMaxYOverscrollDistance, isTouchEvent);
		}else{
			return super.overScrollBy(deltaX, deltaY, scrollX, scrollY,
					scrollRangeX, scrollRangeY, maxOverScrollX,
					maxOverScrollY, isTouchEvent);
		}
	}

}
