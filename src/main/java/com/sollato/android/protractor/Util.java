package com.sollato.android.protractor;

import android.content.Context;

/**
 * Conversions shared by the protractor screen and its overlay.
 */
class Util {

    /**
     * Converts density-independent pixels into whole screen pixels, rounded to the nearest. E.g. 10
     * at a density of 2.625 gives 26.
     */
    static int dip2px(Context context, int dip)
    {
        float density = context.getResources().getDisplayMetrics().density;
        return (int)(dip * density + 0.5f);
    }
}
