/*
 * Shows the signed-in user's followed venues, fetched again on every resume, and turns a tap on
 * one into a review of that venue. loadFavorites reads the stored user's id and shows a blocking
 * spinner while the request runs. When the answer arrives, it fills the list through
 * FavoriteAdapter. A tap stores a new ReviewPayload holding only that venue under review_payload,
 * then opens RatingActivity.
 */
package lanrador.com.thankubox.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import lanrador.com.thankubox.Adapters.FavoriteAdapter;
import lanrador.com.thankubox.CustomControls.SimpleSpinnerDialog;
import lanrador.com.thankubox.Helpers.SettingType;
import lanrador.com.thankubox.Helpers.SettingsHelper;
import lanrador.com.thankubox.Helpers.UITextHelper;
import lanrador.com.thankubox.Models.ReviewPayload;
import lanrador.com.thankubox.R;
import lanrador.com.thankubox.Services.Models.FavoritesResponse;
import lanrador.com.thankubox.Services.Models.LoginResponse;
import lanrador.com.thankubox.Services.Models.Locale;
import lanrador.com.thankubox.Services.Service.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 * The venues the stored user follows. A tap opens the venue as NearbyActivity does.
 */
public class FavoritesActivity extends AppCompatActivity {

    private ListView favoritesList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_favorites);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Bound before loadFavorites is called, because that method's callback sets this list's
        // adapter and click listener.
        favoritesList = findViewById(R.id.favoritesList);
        TextView titleText = findViewById(R.id.favoritesTitle);
        titleText.setText(UITextHelper.GetTextForUI("favoritos_titulo", getApplicationContext()));
        loadFavorites();
    }

    private void loadFavorites() {
        Call<FavoritesResponse> call = RestClient.GetApiService().LoadFavorites(SettingsHelper.GetVariable(SettingType.USER, LoginResponse.class).getUsuarioId());
        final SimpleSpinnerDialog progress = new SimpleSpinnerDialog(this);
        progress.setCancelable(false);
        progress.show();

        call.enqueue(new Callback<FavoritesResponse>() {
            @Override
            public void onResponse(Call<FavoritesResponse> call, Response<FavoritesResponse> response) {
                progress.dismiss();
                // An answer with no body, such as an error status, is passed to onFailure with an
                // HttpException. Both cases then end in the same error popup.
                if (response.body() == null) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                favoritesList.setAdapter(new FavoriteAdapter(FavoritesActivity.this, R.layout.list_item_favorite, response.body().getLocales()));
                favoritesList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        ReviewPayload payload = new ReviewPayload();
                        // The list item at the tapped position is the Locale itself. Only the
                        // venue is set, so positiveReview keeps its default of false.
                        payload.setLocale((Locale) favoritesList.getItemAtPosition(position));
                        SettingsHelper.SetVariable(SettingType.REVIEW_PAYLOAD, payload);
                        startActivity(new Intent(FavoritesActivity.this, RatingActivity.class));
                    }
                });
            }

            @Override
            public void onFailure(Call<FavoritesResponse> call, Throwable t) {
                progress.dismiss();
                UITextHelper.showPopUp(GetText("alert_error_titulo"), GetText("alert_error_internet"), GetText("alert_ok"), FavoritesActivity.this);
            }
        });
    }

    public void backClick(View v) {
        super.onBackPressed();
    }

    public String GetText(String name) {
        return UITextHelper.GetTextForUI(name, this);
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
