/*
 * Shows one image across the whole screen, loaded by Picasso from the address passed in the PATH
 * extra. A back control returns to the previous screen.
 */
package lanrador.com.thankubox.Activities;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import lanrador.com.thankubox.R;

/**
 * A chat photo full screen: the image at the address in the extra PATH.
 */
public class FullscreenImageActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Hides the status bar for this window, so the image can use the full screen.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_fullscreen_image);

        ImageView fullscreenImage = findViewById(R.id.fullscreenImage);
        // The load runs asynchronously, so the view stays empty until the image arrives.
        Picasso.with(this).load(getIntent().getStringExtra("PATH")).into(fullscreenImage);
    }

    public void backClick(View v) {
        super.onBackPressed();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
