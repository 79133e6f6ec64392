/*
 * Stand-in for Mintegral's MBAdChoice, the AdChoices mark of a campaign: a plain View.
 */
package com.mbridge.msdk.widget;

import android.content.Context;
import android.view.View;

import com.mbridge.msdk.out.Campaign;

public class MBAdChoice extends View {

    public MBAdChoice(Context context) {
        super(context);
    }

    /**
     * The campaign is ignored here, so nothing is drawn; Mintegral's view shows that campaign's
     * AdChoices mark.
     */
    public void setCampaign(Campaign campaign) {
    }
}
