package com.cleversolutions.ads

/**
 * Handed to the InitializationListener once a manager is initialized; error is null on success.
 */
class InitialConfiguration(
    val error: String?,
    val manager: MediationManager,
    val countryCode: String?,
    val isConsentRequired: Boolean
)
