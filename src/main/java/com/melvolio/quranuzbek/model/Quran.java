/*
 * Plain data holder for one Quran entry with seven optional text values. They are set through one
 * of three constructors or the matching setters, and the getters return whatever was last stored.
 */
package com.melvolio.quranuzbek.model;

public class Quran {

    private String anything;
    private String Namkoron;
    private String Shanenujul;
    private String Baykkha;
    private String Tika;
    private String Jogoshutro;
    private String Mulniti;

    /**
     * Fills the six named fields; anything stays null.
     */
    public Quran(String Namkoron, String Shanenujul, String Baykkha, String tika, String Jogoshutro, String Mulniti)
    {
        this.Namkoron=Namkoron;
        this.Shanenujul=Shanenujul;
        this.Baykkha=Baykkha;
        this.Tika=tika;
        this.Jogoshutro=Jogoshutro;
        this.Mulniti=Mulniti;
    }

    /**
     * Sets only anything; the other six fields stay null until their setters are called.
     */
    public Quran(String anything) {
        this.anything = anything;
    }

    /**
     * Takes tika first and anything second; the other five fields stay null.
     */
    public Quran(String tika,String anything)
    {
        this.anything = anything;
        this.Tika=tika;
    }



    public String getAnything() {
        return anything;
    }

    public void setAnything(String anything) {
        this.anything = anything;
    }

    public String getNamkoron() {
        return Namkoron;
    }

    public void setNamkoron(String namkoron) {
        Namkoron = namkoron;
    }

    public String getShanenujul() {
        return Shanenujul;
    }

    public void setShanenujul(String shanenujul) {
        Shanenujul = shanenujul;
    }

    public String getBaykkha() {
        return Baykkha;
    }

    public void setBaykkha(String baykkha) {
        Baykkha = baykkha;
    }

    public String getTika() {
        return Tika;
    }

    public void setTika(String tika) {
        Tika = tika;
    }

    public String getJogoshutro() {
        return Jogoshutro;
    }

    public void setJogoshutro(String jogoshutro) {
        Jogoshutro = jogoshutro;
    }

    public String getMulniti() {
        return Mulniti;
    }

    public void setMulniti(String mulniti) {
        Mulniti = mulniti;
    }
}
