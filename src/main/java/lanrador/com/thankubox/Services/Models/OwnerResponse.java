/*
 * Wraps one text value read from the JSON key "enviado", which is left null when the key is
 * absent.
 */
package lanrador.com.thankubox.Services.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class OwnerResponse {
    @SerializedName("enviado")
    @Expose
    private String enviado;

    public String getEnviado() {
        return enviado;
    }

    public void setEnviado(String enviado) {
        this.enviado = enviado;
    }
}
