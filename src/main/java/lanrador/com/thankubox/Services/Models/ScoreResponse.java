/*
 * Gson target for four values read from "calificado", "total", "positivos" and "promedio". Each is
 * left null when its key is absent.
 */
package lanrador.com.thankubox.Services.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class ScoreResponse {

    @SerializedName("calificado")
    @Expose
    private Boolean calificado;
    @SerializedName("total")
    @Expose
    private Integer total;
    /**
     * Declared String, so a JSON number such as 12 arrives as the text "12" and must be parsed
     * before any arithmetic.
     */
    @SerializedName("positivos")
    @Expose
    private String positivos;
    /**
     * A Double, so a whole JSON number such as 4 is read as 4.0.
     */
    @SerializedName("promedio")
    @Expose
    private Double promedio;

    public Boolean getCalificado() {
        return calificado;
    }

    public void setCalificado(Boolean calificado) {
        this.calificado = calificado;
    }

    public Integer getTotal() {
        return total;
    }

    public void setTotal(Integer total) {
        this.total = total;
    }

    public String getPositivos() {
        return positivos;
    }

    public void setPositivos(String positivos) {
        this.positivos = positivos;
    }

    public Double getPromedio() {
        return promedio;
    }

    public void setPromedio(Double promedio) {
        this.promedio = promedio;
    }

}
