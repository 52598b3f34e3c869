/*
 * Holds one text entry in four variants, read from the JSON keys "string", "string_es",
 * "string_en" and "string_pr". The class does no choosing between the variants and no fallback
 * when one is null. Any key missing from the JSON leaves its field null.
 */
package lanrador.com.thankubox.Services.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class Lenguaje {
    @Expose
    @SerializedName("string")
    private String string;

    @Expose
    @SerializedName("string_es")
    private String stringEs;

    @Expose
    @SerializedName("string_en")
    private String stringEn;

    @Expose
    @SerializedName("string_pr")
    private String stringPr;

    public String getString() {
        return string;
    }

    public void setString(String string) {
        this.string = string;
    }

    public String getStringEs() {
        return stringEs;
    }

    public void setStringEs(String stringEs) {
        this.stringEs = stringEs;
    }

    public String getStringEn() {
        return stringEn;
    }

    public void setStringEn(String stringEn) {
        this.stringEn = stringEn;
    }

    public String getStringPr() {
        return stringPr;
    }

    public void setStringPr(String stringPr) {
        this.stringPr = stringPr;
    }
}
