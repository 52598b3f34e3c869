/*
 * Declares the backend endpoints as a Retrofit service interface. Each method maps to a PHP script
 * relative to the Retrofit base URL and returns a Call, which the caller executes or enqueues to
 * get the parsed response model. GET methods send their arguments as query parameters,
 * @FormUrlEncoded POSTs send them as form fields in the body, and @Multipart POSTs send them as
 * separate body parts for image uploads. The server receives the name inside each annotation,
 * which sometimes differs from the Java parameter name, such as email sent as correo.
 */
package lanrador.com.thankubox.Services.Endpoints;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import lanrador.com.thankubox.Services.Models.ConversationResponse;
import lanrador.com.thankubox.Services.Models.ConversationsResponse;
import lanrador.com.thankubox.Services.Models.FavoritesResponse;
import lanrador.com.thankubox.Services.Models.GetFollowResponse;
import lanrador.com.thankubox.Services.Models.GetImagesResponse;
import lanrador.com.thankubox.Services.Models.InitialLoadResponse;
import lanrador.com.thankubox.Services.Models.InsertMessageImageResponse;
import lanrador.com.thankubox.Services.Models.InsertMessageResponse;
import lanrador.com.thankubox.Services.Models.LoginResponse;
import lanrador.com.thankubox.Services.Models.MensajesNuevosResponse;
import lanrador.com.thankubox.Services.Models.MessageResponse;
import lanrador.com.thankubox.Services.Models.MostSeenResponse;
import lanrador.com.thankubox.Services.Models.OwnerResponse;
import lanrador.com.thankubox.Services.Models.ScoreResponse;
import lanrador.com.thankubox.Services.Models.SearchResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface DataInterface {
    /**
     * Coordinates go out as string query parameters latitud and longitud. The response type is the
     * one UITextHelper later reads from settings under INITIAL_LOAD.
     */
    @GET("obtenerData.php")
    Call<InitialLoadResponse> InitialLoad(@Query("latitud") String latitide, @Query("longitud") String longitud);

    /**
     * The credentials travel as form fields in the POST body rather than in the URL.
     */
    @FormUrlEncoded
    @POST("obtenerLogin.php")
    Call<LoginResponse> Login(@Field("usuario") String usuario, @Field("contrasena") String contrasena);

    /**
     * Facebook login sends profile fields instead of a password and returns the same LoginResponse
     * as password login.
     */
    @FormUrlEncoded
    @POST("obtenerLoginFB.php")
    Call<LoginResponse> LoginFb(@Field("fbid") String fbid, @Field("nombre") String nombre, @Field("apellido") String apellido,
                            @Field("genero") String genero, @Field("correo") String correo);

    /**
     * Google login adds an imagen field and also returns a LoginResponse.
     */
    @FormUrlEncoded
    @POST("obtenerLoginGoogle.php")
    Call<LoginResponse> LoginGoogle(@Field("id") String id, @Field("nombre") String nombre, @Field("apellido") String apellido,
                            @Field("correo") String correo, @Field("imagen") String imagen);

    /**
     * Register sends the whole profile in one form. CompleteRegister below sends only the profile
     * fields for an existing numeric user id.
     */
    @FormUrlEncoded
    @POST("registrar.php")
    Call<LoginResponse> Register(@Field("nombre") String nombre, @Field("apellido") String apellido,
                            @Field("correo") String correo,
                                 @Field("usuario") String usuario, @Field("contrasena") String contrasena,
                            @Field("genero") String genero, @Field("pais") String pais,
                            @Field("profesion") String profesion, @Field("nacimiento") String nacimiento);

    /**
     * Retrofit converts the Integer field to its string form and leaves a null Integer out of the
     * form.
     */
    @FormUrlEncoded
    @POST("completarRegistro.php")
    Call<MessageResponse> CompleteRegister(@Field("usuario") Integer userId, @Field("genero") String genero,
                                           @Field("pais") String pais,
                                           @Field("profesion") String profesion,
                                           @Field("nacimiento") String nacimiento );


    @FormUrlEncoded
    @POST("obtenerDataBusqueda.php")
    Call<SearchResponse> Search(@Field("latitud") String latitide, @Field("longitud") String longitud,
                                @Field("busqueda") String busqueda);


    @FormUrlEncoded
    @POST("verNegocio.php")
    Call<MessageResponse> GetNegocio(@Field("usuario") String usuario, @Field("local") String local);

    @FormUrlEncoded
    @POST("getMasVisto.php")
    Call<MostSeenResponse> GetMostSeen(@Field("local") String local);

    /**
     * valor is sent as the decimal string of the int.
     */
    @FormUrlEncoded
    @POST("follow.php")
    Call<MessageResponse> Follow(@Field("usuario") String usuario, @Field("local") String local, @Field("valor") int valor);

    @FormUrlEncoded
    @POST("getFollow.php")
    Call<GetFollowResponse> GetFollow(@Field("usuario") String usuario, @Field("local") String local);


    /**
     * A null Integer query parameter is left out of the URL instead of being sent empty.
     */
    @GET("listaMensajesConversacion.php")
    Call<ConversationResponse> GetConversation(@Query("conversacionId") Integer conversacionId);

    @GET("obtenerImagenes.php")
    Call<GetImagesResponse> GetImages(@Query("local") String local);

    @GET("listaConversacionesUsuario.php")
    Call<ConversationsResponse> LoadConversations(@Query("usuario") Integer usuarioId);


    @GET("getNegociosFollow.php")
    Call<FavoritesResponse> LoadFavorites(@Query("usuario") Integer usuarioId);


    /**
     * The three ids are primitive ints, so each is always sent, even when it is 0.
     */
    @FormUrlEncoded
    @POST("insertaMensaje.php")
    Call<InsertMessageResponse> SendMessage(@Field("form") String form, @Field("conversacionId") int conversacionId,
                                            @Field("usuarioId") int usuarioId,
                                            @Field("administradorId") int administradorId,
                                            @Field("texto") String texto,
                                            @Field("tipo") String tipo
    );

    @Multipart
    @POST("insertaMensajeImg.php")
    Call<InsertMessageImageResponse> SendMessageImage(@Part("conversacionId") int conversacionId,
                                                      @Part("usuarioId") int usuarioId,
                                                      @Part("tipo") RequestBody tipo,
                                                      @Part MultipartBody.Part imagen
    );

    /**
     * Sends a contact request with name, email, phone and business fields and parses an
     * OwnerResponse.
     */
    @FormUrlEncoded
    @POST("enviarSolicitud.php")
    Call<OwnerResponse> OwnerContact(@Field("nombre") String nombre, @Field("apellido") String apellido,
                                     @Field("correo") String email, @Field("telefono") String telefono,
                                     @Field("negocio") String business);

    /**
     * Returns a count of new messages for the numeric user id passed as usuario.
     */
    @GET("contarMensajesNuevos.php")
    Call<MensajesNuevosResponse> GetNewMessages(@Query("usuario") Integer usuarioId);


    /**
     * Declares three photo parts. Retrofit omits a null part from the body, so a caller can send
     * fewer photos by passing null for the unused ones. details and negocio are RequestBody
     * values, while the user id and rating are ints that go through the converter.
     */
    @Multipart
    @POST("calificar.php")
    Call<ScoreResponse> ScoreLocale(@Part("detalles") RequestBody details, @Part("usuario") int usuarioId,
                                    @Part("local") RequestBody negocio,
                                    @Part("calificacion") int calificacion,
                                    @Part MultipartBody.Part fotos1,
                                    @Part MultipartBody.Part fotos2,
                                    @Part MultipartBody.Part fotos3
    );
}
