/*
 * Builds apiWeather with Retrofit and Gson against LocalServer. For each endpoint it serves a
 * canned JSON body and calls the endpoint synchronously. It then checks the exact request URI,
 * including path and query order, and the parsed values.
 */
package com.selmenia.portal.api.weather;

import static org.junit.Assert.assertEquals;

import com.selmenia.portal.LocalServer;
import com.selmenia.portal.entity.weather.weatherResponse;
import com.selmenia.portal.entity.weather.weatherResponseCurrent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * A local server stands in for the weather service; apiWeather is built as the README shows.
 */
public class ApiWeatherTest {

    private LocalServer server;
    private apiWeather api;

    @Before
    public void setUp() throws Exception {
        server = new LocalServer();
        // Retrofit requires a base URL ending in a slash; the endpoints' relative paths, weather
        // and forecast/daily, resolve beneath /data/2.5/.
        api = new Retrofit.Builder()
                .baseUrl(server.url + "/data/2.5/")
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(apiWeather.class);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void currentWeatherIsAskedForThePlaceAndParsed() throws Exception {
        server.bodies.put("/data/2.5/weather", "{\"name\":\"Tunis\",\"main\":{\"temp\":18.5,\"humidity\":72},"
                + "\"weather\":[{\"id\":800,\"description\":\"clear sky\",\"icon\":\"01d\"}],\"cod\":200}");

        // execute runs the call on this thread; body() is null when the server answers 404, so a
        // wrong path fails at the getters below with a NullPointerException.
        weatherResponseCurrent current = api.getCurrentWeather("36.8", "10.18", "json", "KEY", "metric")
                .execute().body();

        // The query comes out in the order of the method's parameters: lat, lon, mode, appid,
        // units.
        assertEquals("/data/2.5/weather?lat=36.8&lon=10.18&mode=json&appid=KEY&units=metric",
                server.requests.get(0).toString());
        assertEquals("Tunis", current.getName());
        // A delta of 0 is enough because 18.5 parses to the same double on both sides.
        assertEquals(18.5, current.getMain().getTemp(), 0);
        assertEquals(72, current.getMain().getHumidity());
        assertEquals("clear sky", current.getWeather().get(0).getDescription());
        assertEquals("01d", current.getWeather().get(0).getIcon());
    }

    @Test
    public void dailyForecastIsAskedForThePlaceAndParsed() throws Exception {
        // Gson skips the keys that have no field, id and cnt.
        server.bodies.put("/data/2.5/forecast/daily", "{\"city\":{\"id\":2464470,\"name\":\"Tunis\"},\"cnt\":2,\"list\":["
                + "{\"dt\":1765800000,\"temp\":{\"day\":17.2,\"min\":11.4,\"max\":19.0},"
                + "\"weather\":[{\"description\":\"light rain\",\"icon\":\"10d\"}]},"
                + "{\"dt\":1765886400,\"temp\":{\"day\":16.0,\"min\":10.1,\"max\":17.5},"
                + "\"weather\":[{\"description\":\"few clouds\",\"icon\":\"02d\"}]}]}");

        weatherResponse forecast = api.getFiveDayWeather("36.8", "10.18", "json", "KEY", "metric")
                .execute().body();

        assertEquals("/data/2.5/forecast/daily?lat=36.8&lon=10.18&mode=json&appid=KEY&units=metric",
                server.requests.get(0).toString());
        assertEquals("Tunis", forecast.getCity().getName());
        assertEquals(2, forecast.getList().size());
        // The second day is read so that the check also covers list order.
        weatherResponse.Day second = forecast.getList().get(1);
        // dt is in seconds: 1765886400 minus the first day's 1765800000 is 86400, one day.
        assertEquals(1765886400L, second.getDt());
        assertEquals(16.0, second.getTemp().getDay(), 0);
        assertEquals(10.1, second.getTemp().getMin(), 0);
        assertEquals(17.5, second.getTemp().getMax(), 0);
        assertEquals("few clouds", second.getWeather().get(0).getDescription());
        assertEquals("02d", second.getWeather().get(0).getIcon());
    }
}
