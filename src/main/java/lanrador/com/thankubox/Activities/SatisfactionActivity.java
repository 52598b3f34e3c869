/*
 * Shows one venue's details from the REVIEW_PAYLOAD setting and fills the rest from four
 * asynchronous REST calls issued on every resume: a tracking call, follow status, a most-seen flag
 * and an image carousel. The logged-in user comes from the USER setting, so tracking, follow
 * status and following need it stored before this screen opens. The follow state starts at -1 and
 * followClick ignores taps until the follow-status reply sets it to 0 or 1. A marker is placed
 * along a bar after layout, offset in proportion to the venue's average rating.
 */
package lanrador.com.thankubox.Activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.squareup.picasso.Picasso;
import com.synnapps.carouselview.CarouselView;
import com.synnapps.carouselview.ViewListener;

import io.github.inflationx.viewpump.ViewPumpContextWrapper;

import lanrador.com.thankubox.Helpers.SettingType;
import lanrador.com.thankubox.Helpers.SettingsHelper;
import lanrador.com.thankubox.Helpers.UITextHelper;
import lanrador.com.thankubox.Models.ReviewPayload;
import lanrador.com.thankubox.R;
import lanrador.com.thankubox.Services.Models.GetFollowResponse;
import lanrador.com.thankubox.Services.Models.GetImagesResponse;
import lanrador.com.thankubox.Services.Models.ImageResponse;
import lanrador.com.thankubox.Services.Models.LoginResponse;
import lanrador.com.thankubox.Services.Models.MessageResponse;
import lanrador.com.thankubox.Services.Models.MostSeenResponse;
import lanrador.com.thankubox.Services.Models.Tag;
import lanrador.com.thankubox.Services.Service.RestClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SatisfactionActivity extends AppCompatActivity {

    private TextView placeNameText;
    private TextView satisfactionIndexText;
    private LinearLayout markerLayout;
    private ImageView markerImage;
    private TextView ownerText;
    private TextView placeLocationText;
    private TextView placeCategoryText;
    /**
     * Venue snapshot read from settings on each resume; every request and label here reads its
     * locale.
     */
    private ReviewPayload mPayload;
    private ImageView followImage;

    private ImageView hotImage;

    private CarouselView carouselView;

    private TextView hashtagText;
    /**
     * Set from the intent extra on each resume; changes where closeActivity sends the user.
     */
    private boolean isFromRating = false;

    /**
     * Follow state: -1 until the status call succeeds, then 1 for followed and 0 for not; it keeps
     * its last value across resumes.
     */
    private int followed =-1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_satisfaction);
    }

    /**
     * The three UI steps must run before the network calls, whose callbacks write to the views
     * found by loadFieldsFromUi.
     */
    @Override
    protected void onResume() {
        super.onResume();

        mPayload = SettingsHelper.GetVariable(SettingType.REVIEW_PAYLOAD, ReviewPayload.class);

        isFromRating = getIntent().getBooleanExtra("isFromRating", false);
        loadFieldsFromUi();
        loadPayloadIntoUi();
        setMarkerPosition();

        loadFollowStatus();

        loadMostSeenStatus();

        sendTrackingRequest();

        loadImages();

        setUILabels();


    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Reports the visit to the server for this user and venue; the reply does not change the
     * screen.
     */
    private void sendTrackingRequest(){

        LoginResponse user = SettingsHelper.GetVariable(SettingType.USER, LoginResponse.class);
        Call<MessageResponse> call = RestClient.GetApiService().GetNegocio(user.getUsuarioId().toString(), mPayload.getLocale().getId());
        call.enqueue(new Callback<MessageResponse>() {
            @Override
            public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {

                if( response.body() != null && response.body().getMessage().equals("")){

                }
            }

            @Override
            public void onFailure(Call<MessageResponse> call, Throwable t) {

            }
        });
    }
    /**
     * On a reply with an empty message, sets the icon and followed from getSeguido; any value
     * other than 1 counts as not followed. A failure leaves followed as it was.
     */
    private void loadFollowStatus(){
        LoginResponse user = SettingsHelper.GetVariable(SettingType.USER, LoginResponse.class);

        Call<GetFollowResponse> call = RestClient.GetApiService().GetFollow(user.getUsuarioId().toString(), mPayload.getLocale().getId());
        call.enqueue(new Callback<GetFollowResponse>() {
            @Override
            public void onResponse(Call<GetFollowResponse> call, Response<GetFollowResponse> response) {

                if( response.body() != null && response.body().getMessage().equals("")){

                    if( response.body().getSeguido() == 1){

                        followImage.setImageResource(R.drawable.follow_toggle);
                        followed =1;
                    }else{
                        followImage.setImageResource(R.drawable.follow);
                        followed = 0;
                    }
                }
            }

            @Override
            public void onFailure(Call<GetFollowResponse> call, Throwable t) {

            }
        });
    }

    /**
     * A null or empty message counts as success here, unlike the follow calls, which need an empty
     * string. A failure leaves the hot icon as the layout set it.
     */
    private void loadMostSeenStatus(){

        Call<MostSeenResponse> call = RestClient.GetApiService().GetMostSeen(mPayload.getLocale().getId());
        call.enqueue(new Callback<MostSeenResponse>() {
            @Override
            public void onResponse(Call<MostSeenResponse> call, Response<MostSeenResponse> response) {

                if( response.body() != null && (response.body().getMessage() == null || response.body().getMessage().equals(""))){
                    if( response.body().isMostSeen() == 1){
                        hotImage.setVisibility(View.VISIBLE);
                    }else{
                        hotImage.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onFailure(Call<MostSeenResponse> call, Throwable t) {

            }
        });
    }
    /**
     * Needs at least one image; otherwise the carousel keeps no listener and no page count.
     */
    private void loadImages(){
        Call<GetImagesResponse> call = RestClient.GetApiService().GetImages(mPayload.getLocale().getId());
        call.enqueue(new Callback<GetImagesResponse>() {
            @Override
            public void onResponse(Call<GetImagesResponse> call, final Response<GetImagesResponse> response) {

                if(response.body() != null && response.body().getImages().size() >= 1){

                    // Pages are built on demand, each reading its entry from the captured response
                    // by position.
                    carouselView.setViewListener(new ViewListener() {
                        @Override
                        public View setViewForPosition(int position) {
                            View customView = getLayoutInflater().inflate(R.layout.carousel_item, null);

                            final ImageResponse imgResponse = response.body().getImages().get(position);
                            String imageRoute = imgResponse.getImage();
                            // Relative routes are resolved against the image server
                            if( imgResponse.getAbsolute_route() == 1){

                            }else{
                                // A relative route is prefixed with the base from the
                                // thankubox.venue.images system property, or with the built-in
                                // default when the property is unset.
                                imageRoute = System.getProperty("thankubox.venue.images", "https://app.reviewbox.example/")+ imageRoute;
                            }

                            ImageView imageView = customView.findViewById(R.id.mainImage);
                            ImageView ratingImage = customView.findViewById(R.id.ratingImage);
                            Picasso.with(SatisfactionActivity.this).load(imageRoute).into(imageView);

                            // Rating 1 shows the good icon and 0 the bad one; any other value
                            // leaves the item layout's image unchanged.
                            if(imgResponse.getCalificacion() == 1 ){
                                ratingImage.setImageResource(R.drawable.bien);
                            }else if (imgResponse.getCalificacion() ==  0){
                                ratingImage.setImageResource(R.drawable.mal);
                            }

                            return customView;
                        }
                    });
                    // The page count is set after the listener, so the carousel already has a way
                    // to build each page.
                    carouselView.setPageCount(response.body().getImages().size());
                }


            }

            @Override
            public void onFailure(Call<GetImagesResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Fills name, city, first category and tags; blank or missing values hide their view instead
     * of showing empty text.
     */
    private void loadPayloadIntoUi(){

        placeNameText.setText(mPayload.getLocale().getName());
        if (mPayload.getLocale().getLocation().getCity() == null || mPayload.getLocale().getLocation().getCity().trim().equals("")){
            placeLocationText.setVisibility(View.GONE);
        }else{
            placeLocationText.setText(mPayload.getLocale().getLocation().getCity().trim());
        }
        // Only the first category is shown; an empty list or a blank first name hides the category
        // text.
        if (mPayload.getLocale().getCategories().size() > 0 && mPayload.getLocale().getCategories().get(0).getName() != null && !mPayload.getLocale().getCategories().get(0).getName().trim().equals(""))
        placeCategoryText.setText(mPayload.getLocale().getCategories().get(0).getName());
        else
         placeCategoryText.setVisibility(View.GONE);

        if( mPayload.getLocale().getTags() != null){
            String tagText = "";
            for(Tag _tag : mPayload.getLocale().getTags()){
                // Tags "cafe" and "wifi" give "#cafe #wifi " with a trailing space.
                tagText += "#"+_tag.getTag() +" ";
            }
            hashtagText.setText(tagText);
        } else {
            hashtagText.setVisibility(View.GONE);
        }
    }

    /**
     * Posting to markerLayout defers the math until layout has run; before that both views report
     * width 0.
     */
    private void setMarkerPosition(){

        // Offset the marker along the bar in proportion to the average rating
        markerLayout.post(new Runnable() {
            @Override
            public void run() {

                int imageWidth = markerImage.getWidth();
                int maxPoint = markerLayout.getWidth() - imageWidth;
                // With an average of 0.734, a 400 px bar and a 100 px marker, maxPoint is 300, the
                // rounded percent is floor(73.4 + 0.5) = 73, and the margin is 73 * 300 / 100 =
                // 219 px.
                int result = ((int)Math.floor(mPayload.getLocale().getPromedio() * 100 +.5) * maxPoint) / 100 ;
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                params.setMargins(result,0,0,0);
                markerImage.setLayoutParams(params);

            }
        });

    }
    /**
     * Opens OwnerActivity on top of this one without finishing it.
     */
    public void ownerActivity(View v){

        Intent ownerActivity = new Intent(SatisfactionActivity.this,OwnerActivity.class);
        startActivity(ownerActivity);
    }
    /**
     * Coming from a rating, opens NearbyActivity and finishes so back does not return here;
     * otherwise behaves like the back key.
     */
    public void closeActivity(View v){
        if( isFromRating){
            Intent mainActivity = new Intent(this, NearbyActivity.class);
            startActivity(mainActivity);
            finish();
        }else{
           onBackPressed();
        }

    }

    /**
     * Sends the opposite of the current state; the early return stops taps until the follow status
     * has loaded.
     */
    public void followClick(View v){
        if( followed == -1)
        return;
        // followed 1 gives 0 (unfollow) and 0 gives 1 (follow).
        final int fol = followed ==1 ?0 : 1;
        LoginResponse user = SettingsHelper.GetVariable(SettingType.USER, LoginResponse.class);
        Call<MessageResponse> call = RestClient.GetApiService().Follow(user.getUsuarioId().toString(), mPayload.getLocale().getId(), fol);
        call.enqueue(new Callback<MessageResponse>() {
            @Override
            public void onResponse(Call<MessageResponse> call, Response<MessageResponse> response) {
                if( response.body() != null && response.body().getMessage().equals("")){
                    // The icon and state change only when the server reports success, and show the
                    // state that was asked for, so a second tap before the reply cannot invert it.
                    if( fol == 1){
                        followImage.setImageResource(R.drawable.follow_toggle);
                        followed = 1;
                    }else{
                        followImage.setImageResource(R.drawable.follow);
                        followed = 0;
                    }
                }
            }

            @Override
            public void onFailure(Call<MessageResponse> call, Throwable t) {

            }
        });
    }

    /**
     * Caches the views that the UI steps and the network callbacks write to; must run before them.
     */
    private void loadFieldsFromUi(){
        placeNameText = findViewById(R.id.placeNameText);
        placeLocationText = findViewById(R.id.placeLocationText);
        satisfactionIndexText = findViewById(R.id.satisfacitonIndexText);
        ownerText = findViewById(R.id.ownerText);
        markerLayout = findViewById(R.id.markerLayout);
        markerImage = findViewById(R.id.markerImageView);
        placeCategoryText = findViewById(R.id.categoryText);
        followImage = findViewById(R.id.followIcon);
        carouselView= findViewById(R.id.carouselView);
        hotImage = findViewById(R.id.hotImageView);
        hashtagText = findViewById(R.id.hashtagText);
    }
    /**
     * Both texts are looked up by key through UITextHelper.
     */
    private void setUILabels(){
        satisfactionIndexText.setText(UITextHelper.GetTextForUI("satisfaccion_indice", getApplicationContext()));
        ownerText.setText(UITextHelper.GetTextForUI("satisfaccion_acceder", getApplicationContext()));
    }

    /**
     * Wrapping the base context routes this activity's view inflation through ViewPump.
     */
    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(ViewPumpContextWrapper.wrap(newBase));
    }
}
