package com.velvovik.adapters

/**
 * Keys and values for the consent and audience mode settings, kept as fixed strings.
 */
private const val CONSENT_GDPR = "gdpr.consent"

private const val CONSENT_CCPA = "privacy.consent"

private const val CONSENT_COPPA = "user.nonbehavioral"

private const val CONSENT_PIPL = "pipl.consent"

private const val AUDIENCE_MIXED = "mixed"

private const val AUDIENCE_ADULT = "none"

private const val AUDIENCE_CHILDREN = "app"

private const val AUDIENCE_MODE = "mode"
