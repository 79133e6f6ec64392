/*
 * Hosts the main screen. onCreate lays out the root view edge to edge, starts loading an
 * interstitial ad, initializes Session and keeps the root FrameLayout for later popups.
 * showRatingPopup reads the shared RatingModel from Session, shows a full-screen rating popup over
 * that layout and writes the user's stars and submission back into the same model. getAdManager
 * builds and initializes an interstitial ad mediation manager each time it is called.
 */
package com.tortenia.fakechat.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.RatingBar;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.cleversolutions.ads.AdType;
import com.cleversolutions.ads.MediationManager;
import com.cleversolutions.ads.android.CAS;
import com.tortenia.fakechat.R;
import com.tortenia.fakechat.Session;
import com.tortenia.fakechat.model.RatingModel;

public class MainActivity extends AppCompatActivity {

    FrameLayout mainLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);

        setContentView(R.layout.activity_main);
        // Pads the root view by the system bar insets so content drawn edge to edge is not hidden
        // under the status or navigation bar; the insets are returned unconsumed so children still
        // receive them.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        // Each call to getAdManager builds and initializes a new manager, so this interstitial
        // load goes through a manager created just for this call.
        getAdManager().loadInterstitial();

        Session.init(getApplicationContext());

        // Pan the window instead of resizing it when the keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // Kept as the anchor for showRatingPopup, which must therefore run only after onCreate has
        // set it.
        mainLayout = findViewById(R.id.main);
    }

    public void showRatingPopup(){
        RatingModel rating = Session.getRating();
        // Cleared before the popup is shown, so once the popup opens it is marked not to show next
        // time whether or not a rating is submitted.
        rating.setShowPopupNextTime(false);

        View popupView = View.inflate(MainActivity.this, R.layout.popup_rating, null);

        Button closeButton = popupView.findViewById(R.id.back_button);
        RatingBar ratingBar = popupView.findViewById(R.id.rating_bar);
        Button submitButton = popupView.findViewById(R.id.send_rating_button);

        PopupWindow popupWindow = new PopupWindow(
                popupView,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT,
                false
        );
        popupWindow.showAtLocation(mainLayout, Gravity.CENTER, 0, 0);

        closeButton.setOnClickListener(v ->{
            popupWindow.dismiss();
        });

        ratingBar.setRating(rating.getRating());
        ratingBar.setOnRatingBarChangeListener((bar, value, fromUser) ->{
            // The bar reports a float that is truncated to an int, so 3.5 stars is stored as 3.
            rating.setRating((int) value);
        });

        submitButton.setOnClickListener(v ->{
            rating.setGiven(true);
            Toast.makeText(v.getContext(), "Submit rating: " +  rating.getRating(), Toast.LENGTH_LONG).show();

            Intent marketIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=com.example.fakespeed"));
            startActivity(marketIntent);
        });
    }

    public MediationManager getAdManager() {
        return CAS.buildManager()
                .withCasId("YOUR_CAS_ID")
                .withCompletionListener(config -> {
                    config.getError();
                    config.getCountryCode();
                    config.isConsentRequired();
                    config.getManager();
                })
                .withAdTypes(AdType.Interstitial)
                .initialize(this);
    }
}
