/*
 * Checks the home screen and what its buttons lead to: the session state at start, the call type
 * each button sets, the video-call user grid and the settings shortcut in the user list. Two tests
 * build an ad manager for one fixed id and use Loopers.runUntil to advance both loopers until an
 * interstitial is ready. The video call button can then show that interstitial, which raises the
 * SDK's impression depth.
 */
package com.tortenia.fakechat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.cleversolutions.ads.MediationManager;
import com.cleversolutions.ads.android.CAS;
import com.tortenia.fakechat.db.UserModel;
import com.tortenia.fakechat.model.CallType;

import com.velvovik.Loopers;
import com.velvovik.internal.services.SdkServices;

import org.junit.Test;

public class HomeTest extends AppHost {

    @Test
    public void startShowsHomeWithTheSessionOpen() {
        assertEquals(R.id.homeFragment, screen());
        // The users come from the bundled database: nine to video call and four to chat with.
        assertEquals(13, Session.getUserDAO().getAllUser().size());
        // A fresh start has sound on, a rating of 5 and the first theme.
        assertEquals(true, Session.getSettings().isSound());
        assertEquals(5, Session.getRating().getRating());
        assertSame(Session.getMyTheme().getThemes()[0], Session.getMyTheme().getTheme());
        // The app's ad manager loads an interstitial from the bundled configuration's networks.
        MediationManager ads = CAS.buildManager().withCasId("YOUR_CAS_ID").initialize(activity);
        // Fails the test if no interstitial is ready within 10 s.
        Loopers.INSTANCE.runUntil(10_000, ads::isInterstitialReady);
    }

    @Test
    public void homeButtonsSetTheCallTypeAndOpenTheirScreens() {
        MediationManager ads = CAS.buildManager().withCasId("YOUR_CAS_ID").initialize(activity);
        Loopers.INSTANCE.runUntil(10_000, ads::isInterstitialReady);
        // Impression depth before the click; a larger value afterwards proves the interstitial was
        // shown.
        int impressions = SdkServices.INSTANCE.getImpressionDepth();
        click(R.id.videocall_button);
        // The button's interstitial is shown.
        Loopers.INSTANCE.runUntil(10_000, () -> SdkServices.INSTANCE.getImpressionDepth() > impressions);
        assertEquals(CallType.VIDEO_CALL, Session.CurrCallType);
        assertEquals(R.id.userListFragment, screen());
        // Back returns to home so that the next button can be clicked from there.
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();

        click(R.id.call_button);
        assertEquals(CallType.CALL, Session.CurrCallType);
        assertEquals(R.id.aboutMeFragment, screen());
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();

        click(R.id.chat_button);
        assertEquals(CallType.CHAT, Session.CurrCallType);
        assertEquals(R.id.userListFragment, screen());
        activity.getOnBackPressedDispatcher().onBackPressed();
        idle();

        click(R.id.settings_button);
        assertEquals(R.id.settingsFragment, screen());
    }

    @Test
    public void videoCallListShowsTheVideoUsersAndOpensTheirCall() {
        click(R.id.videocall_button);
        RecyclerView list = view(R.id.recycler_view);
        // A three-column grid with nine items, one for each video-call user.
        assertEquals(3, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        assertEquals(9, list.getAdapter().getItemCount());
        assertEquals(activity.getString(R.string.videocall), ((TextView) view(R.id.title)).getText().toString());

        // Tapping position 1 sets Session.User and goes straight to the incoming call screen.
        tapItem(1);
        UserModel user = Session.User;
        assertEquals("Boris", user.getName());
        // A user read from the database shows its own avatar.
        assertFalse(user.getAvatarModel().isDefaultAvatar());
        assertEquals(R.id.incommingCallFragment, screen());
    }

    @Test
    public void userListSettingsButtonOpensSettings() {
        click(R.id.chat_button);
        click(R.id.settings_button);
        assertEquals(R.id.settingsFragment, screen());
    }
}
