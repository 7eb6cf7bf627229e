/*
 * Lays its children out in one left-to-right row. onMeasure measures each child, writes its x
 * offset into the child's FloatingLayoutParams and sums the widths. onLayout then places each
 * child at that stored position at its measured size, so layout depends on measure having run
 * first. Every constructor turns off child clipping, so children may draw past the group's bounds.
 * Only FloatingLayoutParams are accepted; the generate methods convert other params to that type.
 */
package app.core;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class FloatingViewGroup extends ViewGroup {
	private static final String TAG  = FloatingViewGroup.class.getName();
	/**
	 * Set only by the two-int and attribute constructors, and zero otherwise.
	 */
	private int paddingX;
	private int paddingY;
	
	public FloatingViewGroup(Context context) {
		super(context);
		this.initialize();
	}
	
	public FloatingViewGroup(Context context, int padX, int padY) {
		super(context);
		this.paddingX = padX;
		this.paddingY = padY;
		
		this.initialize();
	}
	
	public FloatingViewGroup(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		TypedArray a = context.obtainStyledAttributes(attrs, Resources2.Styleable.FloatingViewGroup);
		try {
			// Index 0 is the horizontal padding, index 1 the vertical padding
			this.paddingX = a.getDimensionPixelSize(0, 0);
			this.paddingY = a.getDimensionPixelSize(1, 0);
		} finally {
			// Recycling in finally returns the TypedArray even if reading a dimension throws.
			a.recycle();
		}
		
		this.initialize();
	}
	
	private void initialize() {
		Logger.debug(TAG, "init");
		setClipChildren(false);
	}
	
	@Override
    protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		// Rejecting other params makes ViewGroup convert them through
		// generateLayoutParams(LayoutParams), which keeps the casts in onMeasure and onLayout
		// valid.
		return p instanceof FloatingLayoutParams;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Logger.debug(TAG, "onMeasure");
		// Collect basic frame stats
		int childCount = this.getChildCount();
		int maxWidth = 0;
		int maxHeight = 0;
		int rawW = MeasureSpec.getSize(widthMeasureSpec);
		int rawH = MeasureSpec.getSize(heightMeasureSpec);
		maxWidth = rawW + paddingX * 2;
		maxHeight = rawH + paddingY * 2;
		
		int meW = MeasureSpec.getMode(widthMeasureSpec);
		int meH = MeasureSpec.getMode(heightMeasureSpec);
		
		Logger.debug(TAG, "Our measurespec dimensions:" );
		Logger.debug(TAG, "Width Measure Spec: " + MeasureSpec.getMode(widthMeasureSpec)
				+ ": " + MeasureSpec.getSize(widthMeasureSpec));
		Logger.debug(TAG, "Height Measure Spec: " +  MeasureSpec.getMode(heightMeasureSpec) 
				+ ": " + MeasureSpec.getSize(heightMeasureSpec));
		// Collect our stats
		int ourW = 0, ourH = getPaddingTop();
		int childLeft = getPaddingLeft();

		// Account for children
		for (int i = 0 ; i < childCount ; i++) {
			View child = this.getChildAt(i);
			FloatingLayoutParams fp = (FloatingLayoutParams) child.getLayoutParams();
			// Each child is measured against the group's full specs, not against the space left by
			// earlier children.
			measureChild(child, widthMeasureSpec, heightMeasureSpec);
			// Account for spacing and bounds of view
			ourW += child.getMeasuredWidth();
			ourH = Math.max(ourH, child.getMeasuredHeight());
			Logger.debug(TAG, "measured child " + i + " to: " + child.getMeasuredWidth()
					 + "x" + child.getMeasuredHeight());
			// Children sit side by side with no gap. With left padding 4 and widths 50 and 30, the
			// x values are 4 and 54, and every y is 0.
			fp.x = childLeft + 0;
			fp.y = 0;
			Logger.debug(TAG, "Placed child " + i + " at: " + fp.x + "x" + fp.y);
			child.setLayoutParams(fp);
			
			// The next child goes to the right of this one
			childLeft += child.getMeasuredWidth();
			maxHeight = Math.max(maxHeight, child.getMeasuredHeight());

		}

		// Account for padding
		ourW += getPaddingRight();
		ourH += getPaddingBottom();
		
		Logger.debug(TAG, "Width/Height: " + ourW + "x" + ourH);
		
		Logger.debug(TAG, "Width Measure Spec: " + MeasureSpec.getMode(widthMeasureSpec)
				+ ": " + MeasureSpec.getSize(widthMeasureSpec));
		Logger.debug(TAG, "Height Measure Spec: " +  MeasureSpec.getMode(heightMeasureSpec) 
				+ ": " + MeasureSpec.getSize(heightMeasureSpec));
		
		// resolveSize fits the size to the spec: EXACTLY takes the spec size, AT_MOST takes the
		// smaller of the two, and UNSPECIFIED keeps the computed size.
		ourW = resolveSize(ourW, widthMeasureSpec);
		ourH = resolveSize(ourH, heightMeasureSpec);
		Logger.debug(TAG, "Resolved w/h to " + ourW + "x" + ourH);
		setMeasuredDimension(ourW, ourH);
		
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int childCount = this.getChildCount();
		Logger.debug(TAG, "onLayout called " + l + " " + t + " " + r + " " + b + " ***");
		for (int i = 0; i < childCount; i++) {
			final View child = getChildAt(i);
			FloatingLayoutParams flp = (FloatingLayoutParams) child.getLayoutParams();
			// Positions come only from the x and y stored during onMeasure, relative to this
			// group, not from the l, t, r and b arguments.
			child.layout(flp.x, flp.y, flp.x + child.getMeasuredWidth(),
					flp.y + child.getMeasuredHeight());
		}

	}
	
	@Override
	public LayoutParams generateLayoutParams(AttributeSet attrs) {
		return new FloatingLayoutParams(getContext(), attrs);
	}
	
	@Override
	protected LayoutParams generateLayoutParams(LayoutParams p) {
		// Only width and height carry over; x and y start at zero until the next measure.
		return new FloatingLayoutParams(p.width, p.height);
	}

	@Override
    protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
        return new FloatingLayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
    }
	
	/**
	 * Per-child position, written by onMeasure and read by onLayout; the enclosing class can reach
	 * the private fields because this class is nested.
	 */
	public static class FloatingLayoutParams extends LayoutParams {
		private int x;
		private int y;
		
		public FloatingLayoutParams(int w, int h) {
			super(w, h);
		}
		
		public FloatingLayoutParams(Context c, AttributeSet attrs) {
			super(c, attrs);
		}
	}
}
