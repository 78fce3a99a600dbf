/*
 * Opens a fixed channel URL through a view intent started from the given activity, in whichever
 * app handles it.
 */
package com.evvolia.plugins;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public class YoutubePage
{
    public static final String CHANNEL_URL = "https://www.youtube.com/@examplegames";

    public static void openYoutubePage(Activity activity)
    {
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(CHANNEL_URL)));
    }
}
