package com.velvovik.internal.impl

/**
 * The banner container as the manager's load task names it.
 */
internal typealias CASBannerInternal = BannerAdView
