/*
 * Plain holder for one verse row. Every value is kept as the String it was set to, with no parsing
 * or checks, and each getter returns null until its setter is called.
 */
package com.melvolio.quranuzbek.model;

/**
 * One verse row: global id, sura id, the verse's number in its sura, the Arabic text and the
 * translation.
 */
public class QuranDetails {
    private String id;
    private String sura_id;
    /**
     * verse_id counts within its sura and id counts across the whole text, so the two differ for
     * every sura after the first.
     */
    private String verse_id;
    private String arabic_content;
    private String other_content;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getSura_id() {
        return sura_id;
    }

    public void setSura_id(String sura_id) {
        this.sura_id = sura_id;
    }

    public String getVerse_id() {
        return verse_id;
    }

    public void setVerse_id(String verse_id) {
        this.verse_id = verse_id;
    }

    public String getArabic_content() {
        return arabic_content;
    }

    public void setArabic_content(String arabic_content) {
        this.arabic_content = arabic_content;
    }

    public String getOther_content() {
        return other_content;
    }

    public void setOther_content(String other_content) {
        this.other_content = other_content;
    }
}
