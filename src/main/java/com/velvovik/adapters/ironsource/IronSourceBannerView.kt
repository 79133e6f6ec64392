package com.velvovik.adapters.ironsource

import android.content.Context
import com.ironsource.mediationsdk.IronSourceBannerLayout
import com.velvovik.mediation.ContextService

/**
 * The LevelPlay banner that LevelPlayBannerAgent loads, made on the current activity when there
 * is one.
 */
internal class IronSourceBannerView(context: Context, contextService: ContextService) :
    IronSourceBannerLayout(contextService.activityOrNull ?: context)
