/*
 * Retrofit interface for a multipart POST to videos/upload_video.php. The file goes as a multipart
 * part, title, catid and device_info go as URL query parameters, and token goes as an HTTP header.
 */
package com.melvalia.tube.video.app.util;

import okhttp3.MultipartBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;

public interface ApiConfig {

    @Multipart
    @POST("videos/upload_video.php")
    Call<ResponseBody> uploadFile(@Part MultipartBody.Part file, @Query("title") String title,
                                    @Query("catid") String catid, @Query("device_info") String device_info,
                                    @Header("token") String token);
}
