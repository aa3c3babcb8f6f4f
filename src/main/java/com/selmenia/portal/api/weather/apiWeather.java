/*
 * Retrofit interface for a weather HTTP API. Each method builds a GET call relative to the
 * client's base URL and passes latitude, longitude, response mode, API key and units as query
 * parameters. The caller runs the returned Call itself, either synchronously or by enqueueing it.
 */
package com.selmenia.portal.api.weather;

import com.selmenia.portal.entity.weather.weatherResponse;
import com.selmenia.portal.entity.weather.weatherResponseCurrent;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface apiWeather {
    /**
     * Asks for current conditions at one point and parses them into weatherResponseCurrent.
     */
    @GET("weather")
    Call<weatherResponseCurrent> getCurrentWeather(@Query("lat") String Lat,
                                                   @Query("lon") String Lon,
                                                   @Query("mode") String format,
                                                   @Query("appid") String apiKey,
                                                   @Query("units") String units);

    /**
     * Asks for the daily forecast; no day count is sent, so the server's default number of days
     * comes back.
     */
    @GET("forecast/daily")
    Call<weatherResponse> getFiveDayWeather(@Query("lat") String Lat,
                                            @Query("lon") String Lon,
                                            @Query("mode") String format,
                                            @Query("appid") String apiKey,
                                            @Query("units") String units);
}
