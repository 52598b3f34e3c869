/*
 * Shows the venue picked on the nearby list and records whether the user liked it. onResume reads
 * the ReviewPayload stored under REVIEW_PAYLOAD, binds the views and fills them from its Locale.
 * Happy and Sad set the positive-review flag, store the payload back under the same key and open
 * CommentsActivity.
 */
package lanrador.com.thankubox.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import lanrador.com.thankubox.Helpers.SettingType;
import lanrador.com.thankubox.Helpers.SettingsHelper;
import lanrador.com.thankubox.Helpers.UITextHelper;
import lanrador.com.thankubox.Models.ReviewPayload;
import lanrador.com.thankubox.R;

public class RatingActivity extends AppCompatActivity {

    private TextView howAreWeDoingTextView;
    private TextView placeNameTextView;
    private TextView placeLocationText;
    private TextView categoryText;
    private TextView moreDetialsText;

    /**
     * Null until onResume reads it; the label and rating methods use it.
     */
    private ReviewPayload mPayload = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rating);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mPayload = SettingsHelper.GetVariable(SettingType.REVIEW_PAYLOAD, ReviewPayload.class);
        loadFromUi();
        SetUILabels();
    }

    public void Happy(View v) {
        // The payload is stored before CommentsActivity starts, so the flag is saved under
        // REVIEW_PAYLOAD by the time that screen opens.
        mPayload.setPositiveReview(true);
        SettingsHelper.SetVariable(SettingType.REVIEW_PAYLOAD, mPayload);
        startActivity(new Intent(this, CommentsActivity.class));
    }

    public void Sad(View v) {
        mPayload.setPositiveReview(false);
        SettingsHelper.SetVariable(SettingType.REVIEW_PAYLOAD, mPayload);
        startActivity(new Intent(this, CommentsActivity.class));
    }

    public void MoreDetails(View v) {
        // Opens SatisfactionActivity from the application context and leaves the payload
        // unchanged.
        startActivity(new Intent(getApplicationContext(), SatisfactionActivity.class));
    }

    public void Back(View v) {
        // Behaves like the system Back key.
        super.onBackPressed();
    }

    private void SetUILabels() {
        moreDetialsText.setText(UITextHelper.GetTextForUI("conocer", getApplicationContext()));
        howAreWeDoingTextView.setText(UITextHelper.GetTextForUI("calificacion_feedback", getApplicationContext()));
        placeNameTextView.setText(mPayload.getLocale().getName());
        // The city is shown trimmed when it has non-blank text; otherwise its view is hidden.
        if (mPayload.getLocale().getLocation().getCity() != null && !mPayload.getLocale().getLocation().getCity().trim().equals("")) {
            placeLocationText.setText(mPayload.getLocale().getLocation().getCity().trim());
        } else {
            placeLocationText.setVisibility(View.GONE);
        }
        // Only the first category is shown, and only when the list is non-empty and its name is
        // non-blank; otherwise the view is hidden.
        if (mPayload.getLocale().getCategories().size() > 0 && mPayload.getLocale().getCategories().get(0).getName() != null && !mPayload.getLocale().getCategories().get(0).getName().trim().equals("")) {
            categoryText.setText(mPayload.getLocale().getCategories().get(0).getName());
        } else {
            categoryText.setVisibility(View.GONE);
        }
    }

    private void loadFromUi() {
        howAreWeDoingTextView = findViewById(R.id.howAreWeDoingTextView);
        placeNameTextView = findViewById(R.id.placeNameTextView);
        placeLocationText = findViewById(R.id.placeLocationText);
        categoryText = findViewById(R.id.categoryText);
        moreDetialsText = findViewById(R.id.moreDetailsButton);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
