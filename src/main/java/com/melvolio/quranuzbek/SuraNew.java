/*
 * Plain data holder for one sura: English name and meaning, Arabic text, a sura id, and a start
 * and end index, each exposed through a getter and a setter. Nothing is validated or derived, so a
 * new instance has null strings and zero ints until its setters are called.
 */
package com.melvolio.quranuzbek;

public class SuraNew {
    private String nameEng;
    private String meaningEng;
    private String arabic;
    private int startIndex;
    private int endIndex;
    private int suraId;

    public String getNameEng() {
        return nameEng;
    }

    public void setNameEng(String nameEng) {
        this.nameEng = nameEng;
    }

    public String getMeaningEng() {
        return meaningEng;
    }

    public void setMeaningEng(String meaningEng) {
        this.meaningEng = meaningEng;
    }

    public String getArabic() {
        return arabic;
    }

    public void setArabic(String arabic) {
        this.arabic = arabic;
    }

    public int getStartIndex() {
        return startIndex;
    }

    public void setStartIndex(int startIndex) {
        this.startIndex = startIndex;
    }

    public int getEndIndex() {
        return endIndex;
    }

    public void setEndIndex(int endIndex) {
        this.endIndex = endIndex;
    }

    public int getSuraId() {
        return suraId;
    }

    public void setSuraId(int suraId) {
        this.suraId = suraId;
    }
}
