/*
 * String constants used as keys for stored settings; UITextHelper reads INITIAL_LOAD through
 * SettingsHelper.
 */
package lanrador.com.thankubox.Helpers;

public final class SettingType {
    public static final String INITIAL_LOAD = "INITIAL_LOAD";
    public static final String USER = "USER";
    public static final String ACTIVE_CONVERSATION = "ACTIVE_CONVERSATION";
    public static final String REGISTER_DETAILS = "REGISTER_DETAILS";
    public static final String REVIEW_PAYLOAD = "review_payload";
}
