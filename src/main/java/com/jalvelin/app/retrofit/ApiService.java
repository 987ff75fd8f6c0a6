/*
 * Declares the backend's endpoints for Retrofit. Each method posts the given JSON object to the
 * path of the same name and returns a Call of JsonObject, which does nothing until a caller runs
 * it. Paths are relative to the Retrofit base URL and must match the server's spelling exactly,
 * including case.
 */
package com.jalvelin.app.retrofit;

import com.google.gson.JsonObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * The backend's calls: each one posts a JSON body and answers with a JSON object.
 */
public interface ApiService {
    @POST("AppKeyget") Call<JsonObject> AppKeyget(@Body JsonObject body);
    @POST("checkmobilenumber") Call<JsonObject> checkmobilenumber(@Body JsonObject body);
    @POST("send_otp") Call<JsonObject> send_otp(@Body JsonObject body);
    @POST("set_new_pin") Call<JsonObject> set_new_pin(@Body JsonObject body);
    @POST("user_mpin_login") Call<JsonObject> user_mpin_login(@Body JsonObject body);
    @POST("check_username") Call<JsonObject> check_username(@Body JsonObject body);
    @POST("create_new_user") Call<JsonObject> create_new_user(@Body JsonObject body);
    @POST("SliderimageApi") Call<JsonObject> SliderimageApi(@Body JsonObject body);
    @POST("notification_status") Call<JsonObject> notification_status(@Body JsonObject body);
    @POST("getdashboardData") Call<JsonObject> getdashboardData(@Body JsonObject body);
    /**
     * The answer carries status and wallet_amt, and FundWithdraw stores wallet_amt as the new
     * balance.
     */
    @POST("refreshAmtApi") Call<JsonObject> refreshAmtApi(@Body JsonObject body);
    @POST("GetDataSetting") Call<JsonObject> GetDataSetting(@Body JsonObject body);
    @POST("SaveUserBAnk") Call<JsonObject> SaveUserBAnk(@Body JsonObject body);
    @POST("CheckuserUpinumberAPI") Call<JsonObject> CheckuserUpinumberAPI(@Body JsonObject body);
    @POST("AddusernumberAPI") Call<JsonObject> AddusernumberAPI(@Body JsonObject body);
    @POST("realstarlinegamedata") Call<JsonObject> realstarlinegamedata(@Body JsonObject body);
    @POST("realstarlinegamerates") Call<JsonObject> realstarlinegamerates(@Body JsonObject body);
    @POST("starlinegamedata") Call<JsonObject> starlinegamedata(@Body JsonObject body);
    @POST("starlinegamerates") Call<JsonObject> starlinegamerates(@Body JsonObject body);
    @POST("walletTranHistoryApi") Call<JsonObject> walletTranHistoryApi(@Body JsonObject body);
    @POST("GetGamesResult") Call<JsonObject> GetGamesResult(@Body JsonObject body);
    @POST("appnotifications") Call<JsonObject> appnotifications(@Body JsonObject body);
    @POST("bidhistoryApi") Call<JsonObject> bidhistoryApi(@Body JsonObject body);
    @POST("SubmitMYIdea") Call<JsonObject> SubmitMYIdea(@Body JsonObject body);
    @POST("AddfundbankdetailsApi") Call<JsonObject> AddfundbankdetailsApi(@Body JsonObject body);
    @POST("Addfund_lastfundrequest_Api") Call<JsonObject> Addfund_lastfundrequest_Api(@Body JsonObject body);
    @POST("Addfund_fundAdded_Api") Call<JsonObject> Addfund_fundAdded_Api(@Body JsonObject body);
    /**
     * Rows arrive under "result", carrying amount, txn_id, payment_method, insert_date,
     * fund_status, deposit_type and reject_remark.
     */
    @POST("Addfund_fundAdded_HistoryApi") Call<JsonObject> Addfund_fundAdded_HistoryApi(@Body JsonObject body);
    /**
     * Takes game_id, game_name, market_type and a bids array whose items hold game_type, session,
     * digits and points. The answer carries status, wallet_amt and msg.
     */
    @POST("SubmitBidApi") Call<JsonObject> SubmitBidApi(@Body JsonObject body);
    /**
     * Takes request_amount on top of the base request and answers with status, wallet_amt and msg.
     */
    @POST("WithdrawFundApi") Call<JsonObject> WithdrawFundApi(@Body JsonObject body);
    @POST("WithdrawHistoryApi") Call<JsonObject> WithdrawHistoryApi(@Body JsonObject body);
    @POST("BankChangeHistoryApi") Call<JsonObject> BankChangeHistoryApi(@Body JsonObject body);
    /**
     * Puts its rows under "game_rates", unlike the history calls, which use "result".
     */
    @POST("GameRatesApi") Call<JsonObject> GameRatesApi(@Body JsonObject body);
}
