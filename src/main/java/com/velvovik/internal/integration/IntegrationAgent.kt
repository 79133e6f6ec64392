package com.velvovik.internal.integration

import com.velvovik.internal.lastpagead.LastPageAgent
import com.velvovik.internal.mediation.MediationUnitListener
import com.velvovik.mediation.MediationInfo

/**
 * Shows the test ad of test ad mode when no network has an ad.
 */
internal class IntegrationAgent(
    loader: IntegrationLoader,
    manager: MediationUnitListener,
    info: MediationInfo
) : LastPageAgent(loader.content, manager, info)
