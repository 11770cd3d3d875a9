/*
 * Declares the POST endpoints the app calls for music categories and lists, the dashboard feed,
 * startup data, and post view and download calls. RetrofitClient's Retrofit instance implements
 * this interface: it resolves each relative path against its base URL, encodes Field parameters as
 * form body entries, and converts the JSON reply with Gson into the declared model type. The
 * authenticated calls send an Auth header together with userId and accessToken form fields, so
 * callers need those values before making any of them.
 */
package api;

import model.extra.Mp3CategoryListPojo;
import model.extra.Mp3ListPojo;
import model.extra.OldMsgPojo;
import model.extra.SplashPojo;
import model.mainmodel.DashBoardTxtPojo;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface ApiService {

    @POST("module/getmusiccategory/")
    Call<Mp3CategoryListPojo> getMusicCategories();

    @FormUrlEncoded
    @POST("module/getmusiclist/")
    Call<Mp3ListPojo> getMusicList(@Field("cat_id") Integer cat_id);

    @FormUrlEncoded
    @POST("post/postview/")
    Call<OldMsgPojo> postView(
            @Header("Auth") String Auth,
            @Field("userId") String userId,
            @Field("accessToken") String accessToken,
            @Field("post_id") int post_id
    );

    @FormUrlEncoded
    @POST("post/getspecificdashboarddata/")
    Call<DashBoardTxtPojo> getSpecificDashboardData(
            @Header("Auth") String Auth,
            @Field("userId") String userId,
            @Field("accessToken") String accessToken,
            @Field("lngcode") String lngcode,
            @Field("lastUnixTime") long lastUnixTime,
            @Field("random") long random,
            @Field("cat_id") int cat_id,
            @Field("post_type_id") int post_type_id,
            @Field("fcm_token") String fcm_token,
            @Field("type") String type

    );

    @FormUrlEncoded
    @POST("home/initiapplicationkevi")
    Call<SplashPojo> initApplication(
            @Header("Auth") String Auth,
            @Field("userId") String userId,
            @Field("accessToken") String accessToken,
            @Field("lngCode") String lngCode,
            @Field("type") String type
    );

    @FormUrlEncoded
    @POST("post/postdownload/")
    Call<OldMsgPojo> postDownload(
            @Header("Auth") String Auth,
            @Field("userId") String userId,
            @Field("accessToken") String accessToken,
            @Field("post_id") int post_id
    );


}
