package lanrador.com.thankubox.Models;

import lanrador.com.thankubox.Services.Models.Locale;

/**
 * The venue being reviewed and whether the review is positive, handed between screens through
 * SettingsHelper under review_payload.
 */
public class ReviewPayload {

    private Locale locale;
    private boolean positiveReview;

    public Locale getLocale() {
        return locale;
    }

    public void setLocale(Locale locale) {
        this.locale = locale;
    }

    public boolean isPositiveReview() {
        return positiveReview;
    }

    public void setPositiveReview(boolean positiveReview) {
        this.positiveReview = positiveReview;
    }
}
