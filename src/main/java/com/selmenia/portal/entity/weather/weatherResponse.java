/*
 * Gson builds the forecast into these private fields, which have only getters: a city with its
 * name, then one Day per list entry with its time, its temperatures and its conditions. Fields the
 * JSON lacks stay null or 0, and keys with no field, such as cnt, are dropped.
 */
package com.selmenia.portal.entity.weather;

import java.util.List;

/**
 * The answer of GET forecast/daily, filled by Gson; field names are the JSON's.
 */
public class weatherResponse {

    private City city;
    private List<Day> list;

    public City getCity() {
        return city;
    }

    public List<Day> getList() {
        return list;
    }

    public static class City {

        private String name;

        public String getName() {
            return name;
        }
    }

    public static class Day {

        // Seconds since the epoch, UTC.
        private long dt;
        private Temp temp;
        /**
         * Reuses the current-weather condition class, so both responses read description and icon
         * the same way.
         */
        private List<weatherResponseCurrent.Weather> weather;

        public long getDt() {
            return dt;
        }

        public Temp getTemp() {
            return temp;
        }

        public List<weatherResponseCurrent.Weather> getWeather() {
            return weather;
        }
    }

    public static class Temp {

        private double day;
        private double min;
        private double max;

        public double getDay() {
            return day;
        }

        public double getMin() {
            return min;
        }

        public double getMax() {
            return max;
        }
    }
}
