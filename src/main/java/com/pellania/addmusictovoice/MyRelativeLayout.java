/*
 * Caps the layout's height at the cv_max_h dimension, read once in every constructor, by rewriting
 * the height measure spec before RelativeLayout's normal measure pass.
 */
package com.pellania.addmusictovoice;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class MyRelativeLayout extends RelativeLayout {

    /**
     * Cap in pixels; zero or less turns the capping off in onMeasure.
     */
    public final int maxHeight;

    public MyRelativeLayout(Context context) {
        super(context);
        maxHeight = getResources().getDimensionPixelSize(R.dimen.cv_max_h);
    }

    public MyRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        maxHeight = getResources().getDimensionPixelSize(R.dimen.cv_max_h);
    }

    public MyRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        maxHeight = getResources().getDimensionPixelSize(R.dimen.cv_max_h);
    }

    public MyRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        maxHeight = getResources().getDimensionPixelSize(R.dimen.cv_max_h);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (maxHeight > 0) {
            int hSize = MeasureSpec.getSize(heightMeasureSpec);
            int hMode = MeasureSpec.getMode(heightMeasureSpec);

            // Example with a 600 px cap: AT_MOST 900 becomes AT_MOST 600, EXACTLY 400 stays
            // EXACTLY 400, EXACTLY 800 becomes EXACTLY 600, and UNSPECIFIED becomes AT_MOST 600 so
            // content can grow up to the cap but no further.
            switch (hMode){
                case MeasureSpec.AT_MOST:
                    hSize = Math.min(hSize, maxHeight);
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(hSize, MeasureSpec.AT_MOST);
                    break;
                case MeasureSpec.EXACTLY:
                    hSize = Math.min(hSize, maxHeight);
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(hSize, MeasureSpec.EXACTLY);
                    break;
                case MeasureSpec.UNSPECIFIED:
                    heightMeasureSpec = MeasureSpec.makeMeasureSpec(maxHeight, MeasureSpec.AT_MOST);
                    break;
            }
        }
        // Children are measured against the rewritten spec, so they see the capped height.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
