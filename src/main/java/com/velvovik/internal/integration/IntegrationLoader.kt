package com.velvovik.internal.integration

import android.content.Context
import com.velvovik.internal.impl.CASMediationManager
import com.cleversolutions.ads.LastPageAdContent

/**
 * The test ad of a manager in test ad mode: its Last Page content, or the SDK's own.
 */
internal class IntegrationLoader(val context: Context, manager: CASMediationManager) {

    /**
     * The manager's Last Page content is used when it has one. The built-in test content is used
     * only when it has none.
     */
    val content: LastPageAdContent = manager.getLastPageAdContent() ?: LastPageAdContent(
        "Test Ad",
        "Test ad mode is on: no network ad is shown.",
        "https://ads.example",
        null,
        null
    )
}
