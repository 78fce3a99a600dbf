/*
 * Builds market: view intents for the caller to start: one opens an app's details page by package
 * name, the other searches for the publisher's games.
 */
package com.evvolia.moregames;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class callShop
{
    public static final String DEVELOPER_NAME = "Example Games";

    //스토어의 게임 페이지
    public static Intent shopProductGoogle(String packageName)
    {
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
    }

    //스토어의 개발사 페이지
    public static Intent shopDeveloperSiteGoogle(Context context)
    {
        // Uri.encode turns the space into %20, so the query reads pub:Example%20Games.
        return new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + Uri.encode(DEVELOPER_NAME)));
    }
}
