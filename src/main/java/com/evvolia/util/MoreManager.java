/*
 * Plain holder: init stores an activity, two strings and an index in public fields, replacing
 * earlier values; before init they are null and 0.
 */
package com.evvolia.util;

import android.app.Activity;

public class MoreManager
{
    public Activity mActivity = null;
    public String mPlatform = null;
    public String mImageType = null;
    public int mIndex = 0;

    public void init(Activity activity, String platform, String imageType, int index)
    {
        mActivity = activity;
        mPlatform = platform;
        mImageType = imageType;
        mIndex = index;
    }
}
