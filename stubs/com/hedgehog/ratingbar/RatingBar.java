// Stand-in for the hedgehog RatingBar library, which no registry here serves: the platform's
// RatingBar, showing the given number of stars.
package com.hedgehog.ratingbar;

import android.content.Context;
import android.util.AttributeSet;

public class RatingBar extends android.widget.RatingBar {

    public RatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStar(float starCount) {
        setRating(starCount);
    }
}
