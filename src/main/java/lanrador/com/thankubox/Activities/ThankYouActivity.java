/*
 * Shows a thank-you screen with two localized labels, then after a three second delay opens
 * SatisfactionActivity and finishes itself. onResume fills the labels and posts the delayed jump,
 * and onPause clears the handler's queue, so the jump happens only if the screen stays in front
 * for the whole delay.
 */
package lanrador.com.thankubox.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import lanrador.com.thankubox.Helpers.UITextHelper;
import lanrador.com.thankubox.R;

public class ThankYouActivity extends AppCompatActivity {

    /**
     * A new Handler is made on every onResume, and onPause uses whichever one the last resume
     * made.
     */
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_thank_you);
    }

    @Override
    protected void onResume() {
        super.onResume();

        setUILabels();

        //After 3 seconds open up satisfaction activity
        handler = new Handler();
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                beginNextActivity();
            }
        };
        // This waits 3000 ms on the main thread. onPause drops it, and each resume posts it again.
        handler.postDelayed(runnable, 3000);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A null token matches everything queued on this handler, which here is only the posted
        // jump.
        handler.removeCallbacksAndMessages(null);
    }

    private void setUILabels() {
        TextView txtThankYou = findViewById(R.id.textThankYou);
        txtThankYou.setText(UITextHelper.GetTextForUI("agradecimiento_gracias", getApplicationContext()));

        TextView txtTitle = findViewById(R.id.textThankYouMessage);
        txtTitle.setText(UITextHelper.GetTextForUI("agradecimiento_exito", getApplicationContext()));
    }

    private void beginNextActivity() {
        Intent activityToOpen = new Intent(ThankYouActivity.this, SatisfactionActivity.class);
        // The next screen gets isFromRating set to true; finish() then removes this screen so Back
        // does not return to it.
        activityToOpen.putExtra("isFromRating", true);
        startActivity(activityToOpen);
        finish();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
