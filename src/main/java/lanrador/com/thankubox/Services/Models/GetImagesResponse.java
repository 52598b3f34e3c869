/*
 * Gson model listing images, read from the JSON array imagenes into the images field.
 */
package lanrador.com.thankubox.Services.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetImagesResponse {

    @SerializedName("imagenes")
    @Expose
    private List<ImageResponse> images;

    public List<ImageResponse> getImages() {
        return images;
    }
}
