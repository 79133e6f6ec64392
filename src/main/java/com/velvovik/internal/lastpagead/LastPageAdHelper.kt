/*
 * Builds the Last Page views and keeps one shared helper and one NetworkSettings for the LastPage
 * network. Both agents call createView with their own click callback, and the banner agent also
 * takes getSettings. The private constructor means the companion's instance() is the only way to
 * get a helper.
 */
package com.velvovik.internal.lastpagead

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.velvovik.internal.mediation.NetworkSettings
import com.cleversolutions.ads.LastPageAdContent

/**
 * Builds the views of the app's own Last Page ad and names its network.
 */
internal class LastPageAdHelper private constructor() {

    /**
     * Headline, text and a button that opens the destination; onOpen runs after the click.
     */
    fun createView(context: Context, content: LastPageAdContent, onOpen: () -> Unit): View {
        // The headline, the ad text and the button are stacked vertically in that order.
        val layout = LinearLayout(context)
        layout.orientation = LinearLayout.VERTICAL
        layout.addView(TextView(context).apply { text = content.headline })
        layout.addView(TextView(context).apply { text = content.adText })
        layout.addView(Button(context).apply {
            text = "Open"
            setOnClickListener {
                try {
                    // FLAG_ACTIVITY_NEW_TASK lets the intent start from a context that is not an
                    // Activity.
                    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(content.destinationURL))
                        .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
                } catch (e: Throwable) {
                }
                // Any failure to open the URL, such as no app to handle it, is swallowed above, so
                // the click is still reported.
                onOpen()
            }
        })
        return layout
    }

    companion object {
        /**
         * The same helper and settings objects are shared by every caller.
         */
        private val helper = LastPageAdHelper()
        private val settings = NetworkSettings("LastPage")

        fun instance(): LastPageAdHelper = helper

        fun getSettings(): NetworkSettings = settings
    }
}
