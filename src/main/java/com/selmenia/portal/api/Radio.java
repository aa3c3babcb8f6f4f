/*
 * Holds one station as seven strings fixed by the constructor and read back through getters;
 * nothing changes them later. RadioAdapterTest checks that a row shows id, name, slogan, city,
 * region and url as text and starts a Glide load for img.
 */
package com.selmenia.portal.api;

/**
 * A station as RadioAdapter shows it on a radio_card row.
 */
public class Radio {

    private String id;
    private String name;
    private String slogan;
    private String city;
    private String region;
    private String url;
    private String img;

    /**
     * Every argument is a String, so a swapped order still compiles; url comes before img.
     */
    public Radio(String id, String name, String slogan, String city, String region, String url,
                 String img) {
        this.id = id;
        this.name = name;
        this.slogan = slogan;
        this.city = city;
        this.region = region;
        this.url = url;
        this.img = img;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSlogan() {
        return slogan;
    }

    public String getCity() {
        return city;
    }

    public String getRegion() {
        return region;
    }

    public String getUrl() {
        return url;
    }

    public String getImg() {
        return img;
    }
}
