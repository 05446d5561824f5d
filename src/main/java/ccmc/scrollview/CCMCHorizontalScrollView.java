/*
 * A HorizontalScrollView whose computeScroll does nothing. Scroller-driven motion such as flings
 * and smoothScrollTo therefore never advances the scroll position, while direct scrollTo and
 * scrollBy calls still move it.
 */
package ccmc.scrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

public class CCMCHorizontalScrollView extends HorizontalScrollView{
	
	public CCMCHorizontalScrollView(Context context) {
		super(context);
	}
	
	public CCMCHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
	}

	public CCMCHorizontalScrollView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	// Intentionally empty: the default scroll computation is skipped
	@Override
	public void computeScroll() {
	}

}
