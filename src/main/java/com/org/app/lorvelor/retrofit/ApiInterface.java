/*
 * Declares the app's HTTP endpoints as a Retrofit service interface: Retrofit generates the
 * implementation at runtime, and each method returns a Call that sends nothing until the caller
 * executes or enqueues it. Every call carries a session string in a TOKEN header, except the
 * sign-up, login, link, password reset, default data, review list and place lookup calls. Request
 * data takes one of three forms: a string map sent as query parameters, a string map serialized as
 * the request body, or multipart parts for uploads. Several paths, such as salonDetail, salonTribe
 * and pageGalleryActions, serve a read, a write and a delete that differ only by HTTP verb.
 * Responses are mapped to model classes by the configured converter, except where a raw
 * JsonElement or ResponseBody is handed back for the caller to read.
 */
package com.org.app.lorvelor.retrofit;

import com.google.gson.JsonElement;
import com.org.app.lorvelor.model.AdDetailsResponse;
import com.org.app.lorvelor.model.AddAmenities;
import com.org.app.lorvelor.model.AddReviewResponse;
import com.org.app.lorvelor.model.ApplyNowResponse;
import com.org.app.lorvelor.model.BusinessHours;
import com.org.app.lorvelor.model.CityResponse;
import com.org.app.lorvelor.model.FavProfPages;
import com.org.app.lorvelor.model.FavSalon;
import com.org.app.lorvelor.model.Gallery;
import com.org.app.lorvelor.model.GalleryProfPage;
import com.org.app.lorvelor.model.ImageUploadResponse;
import com.org.app.lorvelor.model.JobApplicantDetailsResponse;
import com.org.app.lorvelor.model.JobApplicantsListResponse;
import com.org.app.lorvelor.model.LoginResponse;
import com.org.app.lorvelor.model.NoteStatusResponse;
import com.org.app.lorvelor.model.Offers;
import com.org.app.lorvelor.model.PlaceDetailsResponse;
import com.org.app.lorvelor.model.PlaceListResponse;
import com.org.app.lorvelor.model.PlaceSearchResponse;
import com.org.app.lorvelor.model.PressResponse;
import com.org.app.lorvelor.model.Product;
import com.org.app.lorvelor.model.ProfPageDeleteResponse;
import com.org.app.lorvelor.model.ProfSearchModel;
import com.org.app.lorvelor.model.ProfessionalPageAddEdit;
import com.org.app.lorvelor.model.ProfessionalPageDetails;
import com.org.app.lorvelor.model.ProfessionalPageList;
import com.org.app.lorvelor.model.ProfessionalTypeResponse;
import com.org.app.lorvelor.model.ReviewsListResponse;
import com.org.app.lorvelor.model.Salon;
import com.org.app.lorvelor.model.SalonDetailResponse;
import com.org.app.lorvelor.model.SalonJobModel;
import com.org.app.lorvelor.model.SalonTypeResponse;
import com.org.app.lorvelor.model.SchoolInfoResponse;
import com.org.app.lorvelor.model.Services;
import com.org.app.lorvelor.model.Suggestions;
import com.org.app.lorvelor.model.TimeZonesResponse;
import com.org.app.lorvelor.model.TribeResponse;
import com.org.app.lorvelor.model.UserMessageResponse;
import com.org.app.lorvelor.model.UserMessageThread;
import com.org.app.lorvelor.model.UserSalonWorkModel;
import com.org.app.lorvelor.model.UserSubscriptionDetail;
import com.org.app.lorvelor.model.UserTypeUpdateModel;

import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.PartMap;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface ApiInterface {
    /**
     * Each map entry becomes a URL-encoded query parameter, and Retrofit throws while building the
     * request if a key or value is null.
     */
    @GET("getTimezones")
    Call<TimeZonesResponse> getTimezones(@Header("TOKEN") String token, @QueryMap Map<String, String> map);

    @GET("getStates")
    Call<CityResponse> getStates(@Header("TOKEN") String token, @QueryMap Map<String, String> map);

    /**
     * Countries, states and cities all parse into CityResponse, so one model class backs all three
     * lookups.
     */
    @GET("getCountries")
    Call<CityResponse> getCountries(@Header("TOKEN") String token);

    @GET("getProfile")
    Call<LoginResponse> getProfile(@Header("TOKEN") String token);

    /**
     * Returns the raw JSON tree instead of a model, so the caller picks fields out itself and any
     * change in shape surfaces at the call site.
     */
    @GET("getPositions")
    Call<JsonElement> getPositionsList(@Header("TOKEN") String token);

    @GET("getOpportunities")
    Call<JsonElement> getOppotunitiesList(@Header("TOKEN") String token);
    
    @GET("getProfessionalType")
    Call<ProfessionalTypeResponse> getProfessionalTypeList(@Header("TOKEN") String token);

    /**
     * The MultipartBody.Part is declared without a name, so it must already carry its own form
     * name and filename. Each map key becomes a field name, and each RequestBody's media type
     * becomes that part's content type.
     */
    @Multipart
    @POST("apply_now")
    Call<ApplyNowResponse> applyJob(@Header("TOKEN") String token, @Part MultipartBody.Part partBody, @PartMap Map<String, RequestBody> map);

    /**
     * The map is serialized by the converter into the request body. LoginResponse is reused as the
     * result type for many simple actions like this one.
     */
    @POST("reportUser")
    Call<LoginResponse> reportUser(@Header("TOKEN") String token, @Body Map<String, String> map);

    //User module API
    @GET("getCities")
    Call<CityResponse> getCities(@Header("TOKEN") String token, @QueryMap Map<String, String> map);

    /**
     * Sends no TOKEN header, since these calls run before a session exists, and they return the
     * same LoginResponse as login.
     */
    @POST("signupNew")
    Call<LoginResponse> signUp(@Body Map<String, String> map);

    @POST("facebookLoginNew")
    Call<LoginResponse> signUpWithFacebook(@Body Map<String, String> map);

    @POST("appleLoginNew")
    Call<LoginResponse> signUpWithApple(@Body Map<String, String> map);

    @POST("loginNew")
    Call<LoginResponse> login(@Body Map<String, String> map);

    /**
     * Posts to verifyLink; the method name and the server path differ, and only the path decides
     * the endpoint.
     */
    @POST("verifyLink")
    Call<LoginResponse> resendLink(@Body Map<String, String> map);

    /**
     * Hits updateTypeAndSubType and parses UserTypeUpdateModel, while changeusertype below posts
     * to a separate changeType route and parses LoginResponse.
     */
    @POST("updateTypeAndSubType")
    Call<UserTypeUpdateModel> updateUserType(@Header("TOKEN") String token, @Body Map<String, String> map);

    @POST("changeType")
    Call<LoginResponse> changeusertype(@Header("TOKEN") String token, @Body Map<String, String> map);

    /**
     * Posts a plain map body to updateProfile. The multipart variant below goes to a different
     * path, updateProfileNew, and adds a file part.
     */
    @POST("updateProfile")
    Call<LoginResponse> updateProfileWithoutImage(@Header("TOKEN") String token, @Body Map<String, String> map);

    @POST("savePushToken")
    Call<LoginResponse> setPushToken(@Header("TOKEN") String token, @Body Map<String, String> map);

    @Multipart
    @POST("updateProfileNew")
    Call<LoginResponse> updateProfile(@Header("TOKEN") String token, @Part MultipartBody.Part partBody, @PartMap Map<String, RequestBody> map);

    @POST("changePassword")
    Call<LoginResponse> changePassword(@Header("TOKEN") String token, @Body Map<String, String> map);

    @POST("changeEmail")
    Call<LoginResponse> changeEmail(@Header("TOKEN") String token, @Body Map<String, String> map);

    @POST("forgotpassword")
    Call<LoginResponse> forgotPassword(@Body Map<String, String> map);

    @POST("feedback")
    Call<LoginResponse> sendFeedBack(@Header("TOKEN") String token, @Body Map<String, String> map);

    @POST("claimSalon")
    Call<JsonElement> claimSalon(@Header("TOKEN") String token, @Body Map<String, String> map);

    @POST("logout")
    Call<LoginResponse> logout(@Header("TOKEN") String token);

    /**
     * Also sent with an empty body, and with no TOKEN header either.
     */
    @POST("getDefaultData")
    Call<NoteStatusResponse> getFieldStatus();

    //Salon module API
    @GET("getSalonType")
    Call<SalonTypeResponse> getSalonType(@Header("TOKEN") String token);

    /**
     * getSalonList and getSalonListNew are separate routes that take the same kind of map and both
     * parse into Salon.
     */
    @POST("getSalonList")
    Call<Salon> getSalon(@Header("TOKEN") String token, @Body Map<String, String> map);

    @POST("getSalonListNew")
    Call<Salon> getSalonNew(@Header("TOKEN") String token, @Body Map<String, String> map);

    @POST("searchList")
    Call<Suggestions> getSuggestion(@Header("TOKEN") String token, @Body Map<String, String> map);

    /**
     * Takes no parameters; the TOKEN header alone decides whose salons come back.
     */
    @POST("mySalonList")
    Call<Salon> getMySalon(@Header("TOKEN") String token);

    /**
     * Multipart with only a PartMap: every field is sent as a RequestBody part named by its key,
     * and no separate file part is declared.
     */
    @Multipart
    @POST("salonDetail")
    Call<LoginResponse> addSalon(@Header("TOKEN") String token, @PartMap Map<String, RequestBody> map);

    /**
     * The same salonDetail path is written by the multipart POST above and removed by the DELETE
     * below; the verb selects the action.
     */
    @GET("salonDetail")
    Call<SalonDetailResponse> getSalonDetail(@Header("TOKEN") String token, @QueryMap Map<String, String> map);

    @GET("salonTribe")
    Call<TribeResponse> getSalonTribe(@Header("TOKEN") String token, @QueryMap Map<String, String> map);

    @Multipart
    @POST("salonTribe")
    Call<LoginResponse> addSalonTribe(@Header("TOKEN") String token, @Part MultipartBody.Part partBody, @PartMap Map<String, RequestBody> map);

    /**
     * A DELETE here carries no body, so whatever identifies the item to remove has to go in the
     * query map.
     */
    @DELETE("salonTribe")
    Call<LoginResponse> deleteTribe(@Header("TOKEN") String token, @QueryMap Map<String, String> map);

    @DELETE("salonDetail")
    Call<LoginResponse> deleteSalon(@Header("TOKEN") String token, @QueryMap Map<String, String> map);

    @Multipart
    @POST("salonPress")
    Call<LoginResponse> addSalonPress(@Header("TOKEN") String token, @Part MultipartBody.Part partBody, @PartMap Map<String, RequestBody> map);

    @GET("salonPress")
    Call<PressResponse> getSalonPress(@Header("TOKEN") String token, @QueryMap Map<String, String> map);

    @DELETE("salonPress")
    Call<LoginResponse> deletePress(@Header("TOKEN") String token, @QueryMap Map<String, String> map);

    /**
     * Written with a map body and read back with a GET on the same path; the prices and
     * compensation routes below follow the same pattern.
     */
    @POST("salonProduct")
    Call<LoginResponse> addSalonProduct(@Header("TOKEN") String token, @Body Map<String, String> map);

    @GET("salonProduct")
    Call<Product> getSalonProduct(@Header("TOKEN") String token, @QueryMap Map<String, String> map);

    @GET("offerList")
    Call<Offers> getOffers(@Header("TOKEN") String token, @QueryMap Map<String, String> map);

    //Offers
    @GET("getAllOfferList")
    Call<Offers> getAllOfferList(@Header("TOKEN") String token, @QueryMap Map<String, String> map);

    /**
     * servicePrices, rentelPrices and empCompensation all read back into Services, so one model
     * shape serves the three price lists.
     */
    @POST("servicePrices")
    Call<LoginResponse> addServicePrices(@Header("TOKEN") String token, @Body Map<String, String> map);

    @GET("servicePrices")
    Call<Services> getServicePrices(@Header("TOKEN") String token, @QueryMap Map<String, String> map);

    @POST("rentelPrices")
    Call<LoginResponse> addRentalPrices(@Header("TOKEN") String token, @Body Map<String, String> map);

    @GET("rentelPrices")
    Call<Services> getRentalPrices(@Header("TOKEN") String token, @QueryMap Map<String, String> map);

    @POST("empCompensation")
    Call<LoginResponse> addEmpCompensation(@Header("TOKEN") String token, @Body Map<String, String> map);

    @GET("empCompensation")
    Call<Services> getEmpCompensation(@Header("TOKEN") String token, @QueryMap Map<String, String> map);

    @POST("androidSubscription")
    Call<LoginResponse> purchaseSubscription(@Header("TOKEN") String token, @Body Map<String, String> map);

    /**
     * Posts to a route distinct from androidSubscription above, with the same body and response
     * types.
     */
    @POST("androidSubscreption")
    Call<LoginResponse> purchaseSubscreption(@Header("TOKEN") String token, @Body Map<String, String> map);

    @GET("getSubscriptionDetail")
    Call<UserSubscriptionDetail> getSubscriptionDetail(@Header("TOKEN") String token);

    @GET("getAdDetails")
    Call<AdDetailsResponse> getAdDetails(@Header("TOKEN") String token, @QueryMap Map<String, String> map);

    /**
     * The whole AdDetailsResponse.Data object is serialized as the body, so the model read by
     * getAdDetails can be sent back after editing. The reply stays a raw JsonElement.
     */
    @POST("updateAdDetails")
    Call<JsonElement> updateAdDetails(@Header("TOKEN") String token, @Body AdDetailsResponse.Data data);

    //Messaging
    @POST("messageUserList")
    Call<UserMessageResponse> getMessageUserList(@Header("TOKEN") String token);

    /**
     * Reads a thread through a POST with a map body rather than through query parameters.
     */
    @POST("messageList")
    Call<UserMessageThread> getMessageThread(@Header("TOKEN") String token, @Body Map<String, String> map);

    @POST("sendMessage")
    Call<LoginResponse> sendMessage(@Header("TOKEN") String token, @Body Map<String, String> map);

    @POST("deleteMsg")
    Call<LoginResponse> deleteConversation(@Header("TOKEN") String token, @Body Map<String, String> map);

    /**
     * The same addSalonGallery request as addSalonGallery2 below; the two differ only in the model
     * the reply is parsed into.
     */
    @Multipart
    @POST("addSalonGallery")
    Call<LoginResponse> addSalonGallery(@Header("TOKEN") String token, @Part MultipartBody.Part partBody, @PartMap Map<String, RequestBody> map);

    @Multipart
    @POST("addSalonGallery")
    Call<ImageUploadResponse> addSalonGallery2(@Header("TOKEN") String token, @Part MultipartBody.Part partBody, @PartMap Map<String, RequestBody> map);

    @POST("addSalonGallery")
    Call<ResponseBody> uploadMultiFile(@Header("TOKEN") String token, @Body RequestBody body);

    @GET("getSalonGallery")
    Call<Gallery> getGallery(@Header("TOKEN") String token, @QueryMap Map<String, String> map);

    /**
     * Salon gallery images are removed with a POST and a map body, while professional page images
     * use a DELETE with query parameters.
     */
    @POST("deleteGalleryImg")
    Call<LoginResponse> deleteGalleryImg(@Header("TOKEN") String token, @Body Map<String, String> map);

    @POST("primaryGalleryImg")
    Call<LoginResponse> setPrimaryImage(@Header("TOKEN") String token, @Body Map<String, String> map);

    @POST("reviewActions")
    Call<AddReviewResponse> addReview(@Header("TOKEN") String token, @Body Map<String, String> map);

    @GET("jobs")
    Call<SalonJobModel> getSalonJobDetails(@Header("TOKEN") String token, @QueryMap Map<String, String> map);

    /**
     * Reading and saving business hours both parse into BusinessHours, so a save returns the same
     * shape as a read.
     */
    @GET("salonHours")
    Call<BusinessHours> getsalonHours(@Header("TOKEN") String token, @QueryMap Map<String, String> map);

    @POST("salonHours")
    Call<BusinessHours> savesalonHours(@Header("TOKEN") String token, @Body Map<String, String> map);

    @GET("schoolInfo")
    Call<SchoolInfoResponse> getSchoolInfo(@Header("TOKEN") String token);

    @POST("schoolInfo")
    Call<SchoolInfoResponse> saveSchoolInfo(@Header("TOKEN") String token, @Body Map<String, String> map);

    @GET("getAmenities")
    //Amenities
    Call<AddAmenities> getAmenities(@Header("TOKEN") String token);

    @POST("myFavouritePages")
    //Favourite Professional Porfile List
    Call<FavProfPages> getMyFavouriteProfPage(@Header("TOKEN") String token, @Body Map<String, String> map);

    @POST("myFavourites")
    //Favourite Salon
    Call<FavSalon> getMyFavourites(@Header("TOKEN") String token, @Body Map<String, String> map);

    @POST("salonFavourite")
    Call<LoginResponse> setFavourite(@Header("TOKEN") String token, @Body Map<String, String> map);

    /**
     * Sends no TOKEN header and only query parameters; this is the same reviewActions path that
     * addReview posts to.
     */
    @GET("reviewActions")
    //Rivew
    Call<ReviewsListResponse> getReviewsList(@QueryMap Map<String, String> map);

    @GET("professionalPageActions")
    Call<ProfessionalPageDetails> getProfPageDetail(@Header("TOKEN") String token, @QueryMap Map<String, String> map);

    @GET("getProfessionalPageTitleList")
    //Professional Edit Fragment
    Call<ProfSearchModel> getAllProfPagesList(@Header("TOKEN") String token);

    @GET("salonYouWorkAt")
    Call<UserSalonWorkModel> getSalonYouWorkAtList(@Header("TOKEN") String token);

    /**
     * Annotation order does not matter to Retrofit. Shares its path with the GET above and the
     * DELETE below, and like addSalon it sends fields only through the PartMap.
     */
    @POST("professionalPageActions")
    @Multipart
    Call<ProfessionalPageAddEdit> addUpdateProfPage(@Header("TOKEN") String token, @PartMap Map<String, RequestBody> map);

    @POST("getProfessionalPageList")
    Call<ProfessionalPageList> getProfessionalPagesList(@Header("TOKEN") String token, @Body Map<String, String> map);

    @DELETE("professionalPageActions")
    Call<ProfPageDeleteResponse> deleteProfPage(@Header("TOKEN") String token, @QueryMap Map<String, String> map);

    //Professional Gallery Fragment
    @POST("pageGalleryActions")
    @Multipart
    Call<ImageUploadResponse> addProfPageImage(@Header("TOKEN") String token, @Part MultipartBody.Part partBody, @PartMap Map<String, RequestBody> map);

    /**
     * Professional page images are uploaded, listed and deleted through the single
     * pageGalleryActions path, with the verb choosing the action.
     */
    @GET("pageGalleryActions")
    Call<GalleryProfPage> getGalleryProfPage(@Header("TOKEN") String token, @QueryMap Map<String, String> map);

    @DELETE("pageGalleryActions")
    Call<LoginResponse> deleteGalleryImgProfPage(@Header("TOKEN") String token, @QueryMap Map<String, String> map);

    //Professional Page Press Fragment
    @POST("pagePressVideoActions")
    @Multipart
    Call<LoginResponse> addProfPagePress(@Header("TOKEN") String token, @Part MultipartBody.Part partBody, @PartMap Map<String, RequestBody> map);

    /**
     * Parses into PressResponse, the same model used for salon press, so one adapter shape can
     * show both.
     */
    @GET("pagePressVideoActions")
    Call<PressResponse> getProfPagePress(@Header("TOKEN") String token, @QueryMap Map<String, String> map);


    @DELETE("pagePressVideoActions")
    Call<LoginResponse> deleteProfPagePress(@Header("TOKEN") String token, @QueryMap Map<String, String> map);

    //Professional Page Product Fragment
    @POST("pageProductActions")
    Call<LoginResponse> addProfPageProduct(@Header("TOKEN") String token, @Body Map<String, String> map);

    /**
     * Page products reuse the Product model that salonProduct returns.
     */
    @GET("pageProductActions")
    Call<Product> getProfPageProduct(@Header("TOKEN") String token, @QueryMap Map<String, String> map);

    //Professional Page  Service Fragment
    @POST("pageServiceActions")
    Call<LoginResponse> addProfPageServicePrices(@Header("TOKEN") String token, @Body Map<String, String> map);

    /**
     * Page service prices reuse Services, matching the salon price lists.
     */
    @GET("pageServiceActions")
    Call<Services> getProfPageServicePrices(@Header("TOKEN") String token, @QueryMap Map<String, String> map);


    //For getting data from Google Place API
    @GET("autocomplete/json")
    Call<PlaceListResponse> getPlacePredictionList(@Query(value = "key") String key, @Query(value = "components") String components, @Query(value = "input") String input);

    /**
     * These paths are relative, so they resolve against the base URL of whatever Retrofit instance
     * builds this interface. They reach the Places service only through an instance created with
     * that base URL, and the key travels as a query parameter, not a header.
     */
    @GET("details/json")
    Call<PlaceDetailsResponse> getPlaceDetails(@Query(value = "key") String key, @Query(value = "place_id") String placeId);

    @GET("findplacefromtext/json")
    Call<PlaceSearchResponse> getPlaceFromAddress(@Query("key") String key, @Query("inputtype") String inputtype, @Query("input") String address);

    @GET("jobApplicantsListingActions")
    Call<JobApplicantsListResponse> getJobApplicantsList(@Header("TOKEN") String token, @QueryMap Map<String, String> map);

    /**
     * A GET on apply_now, the same path that applyJob posts a multipart application to; here the
     * query map selects which applicant's details come back.
     */
    @GET("apply_now")
    Call<JobApplicantDetailsResponse> getJobApplicantDetails(@Header("TOKEN") String token, @QueryMap Map<String, String> map);
}
