package com.melvalia.tube.video.app.interfaces;

import java.util.Map;

import adcache.listener.CategoryResponse;
import adcache.listener.CategoryVideoResponse;
import adcache.listener.PopularResponse;
import adcache.listener.RecentResponse;
import adcache.listener.ReportResponse;
import adcache.listener.VideoRecordListResponse;
import adcache.listener.VideoResponse;
import adcache.listener.VideoSummaryListResponse;
import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;

/**
 * The video backend; every call posts its form fields and answers {"status": "1", ...} on success.
 */
public interface Retro {

    @FormUrlEncoded
    @POST("videos/recent_video.php")
    Call<RecentResponse> getRecentVideo(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("videos/recent_video_by_tab.php")
    Call<RecentResponse> getRecentVideobyTab(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("videos/popular_video.php")
    Call<PopularResponse> getPopular(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("videos/popular_video_by_tab.php")
    Call<PopularResponse> getPopularbyTab(@FieldMap Map<String, String> params);

    @GET("videos/categories.php")
    Call<CategoryResponse> getCategories();

    @FormUrlEncoded
    @POST("videos/video_by_cate.php")
    Call<CategoryVideoResponse> getVideoByCate(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("videos/similar_video.php")
    Call<VideoRecordListResponse> getSimlarVideo(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("videos/search.php")
    Call<VideoSummaryListResponse> getSearch(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("videos/favorite_video.php")
    Call<VideoResponse> getFavrite(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("videos/add_view_count.php")
    Call<String> addViewCount(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("videos/report.php")
    Call<ReportResponse> report(@FieldMap Map<String, String> params);
}
