/*
 * Gson fills the current weather for one place: its name, a Main block with temperature and
 * humidity, and a list of conditions. Keys without a field, such as cod, are dropped, and absent
 * ones leave null or 0.
 */
package com.selmenia.portal.entity.weather;

import java.util.List;

/**
 * The answer of GET weather, filled by Gson; field names are the JSON's.
 */
public class weatherResponseCurrent {

    private String name;
    private Main main;
    /**
     * A list even when it holds one condition; ApiWeatherTest reads element 0.
     */
    private List<Weather> weather;

    public String getName() {
        return name;
    }

    public Main getMain() {
        return main;
    }

    public List<Weather> getWeather() {
        return weather;
    }

    public static class Main {

        private double temp;
        private int humidity;

        public double getTemp() {
            return temp;
        }

        public int getHumidity() {
            return humidity;
        }
    }

    /**
     * One weather condition; the daily forecast uses it too.
     */
    public static class Weather {

        private String description;
        private String icon;

        public String getDescription() {
            return description;
        }

        public String getIcon() {
            return icon;
        }
    }
}
