/*
 * Mutable holder for one radio station: id, display name, stream URL, image URL and frequency
 * text. All five are plain strings with getters and, except for the frequency, setters, and none
 * of them is validated or null-checked.
 */
package com.selmenia.portal.manager;

public class ItemRadio {

    private String RadioId;
    private String RadioName;
    private String RadioUrl;
    private String RadioImageUrl;
    private String RadioFreq;

    /**
     * Argument order differs from field order: id, stream URL, name, frequency, then image.
     */
    public ItemRadio(String Radioid, String Radiourl, String Radioname
            , String RadioFreq, String image){
        this.RadioId = Radioid;
        this.RadioName = Radioname;
        this.RadioUrl = Radiourl;
        this.RadioImageUrl = image;
        this.RadioFreq = RadioFreq;
    }

    public String getRadioId() {
        return RadioId;
    }

    public void setRadioId(String Radioid) {
        RadioId = Radioid;
    }

    public String getRadioName(){
        return RadioName;
    }

    public void setRadioName(String Radioname){
        RadioName = Radioname;
    }

    public String getRadioImageurl(){
        return RadioImageUrl;
    }

    /**
     * The frequency has no setter, so it is fixed once the object is built.
     */
    public String getRadioFreq(){
        return RadioFreq;
    }

    public void setRadioImageurl(String radioimage){
        RadioImageUrl = radioimage;
    }

    /**
     * This is the URL RadiophonyService plays; a value ending in .m3u is treated as a playlist.
     */
    public String getRadiourl(){
        return RadioUrl;
    }

    public void setRadiourl(String radiourl){
        RadioUrl = radiourl;
    }
}
