/*
 * Gson target that maps a fixed set of 22 JSON keys, covering world, continent and sub-region
 * names and two-letter codes, onto private String fields with matching getters and setters. Gson
 * matches each field by its SerializedName, not by the Java name, and a key missing from the JSON
 * leaves that field null. Keys in the JSON that are not listed here are dropped during parsing.
 */
package com.obdetec.weatherforecast.weatherforecast.Models;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Every field carries Expose, so all of them are still read and written when Gson is built to
 * include only exposed fields.
 */
public class Regions {
    @Expose
    @SerializedName("ASIA")
    private String aSIA;
    @Expose
    @SerializedName("PK")
    private String pK;
    /**
     * The Java name drops the underscore from the key, as in SOUTHERN_ASIA to sOUTHERNASIA, but
     * the JSON key keeps it; renaming a field is safe only if its SerializedName is left
     * unchanged.
     */
    @Expose
    @SerializedName("SOUTHERN_ASIA")
    private String sOUTHERNASIA;
    @Expose
    @SerializedName("WORLD")
    private String wORLD;
    @Expose
    @SerializedName("EUROPE")
    private String eUROPE;
    /**
     * Two-letter keys follow the same pattern, a lower-case first letter in the field name and the
     * key as written.
     */
    @Expose
    @SerializedName("FR")
    private String fR;
    @Expose
    @SerializedName("WESTERN_EUROPE")
    private String wESTERNEUROPE;
    @Expose
    @SerializedName("AMERICAS")
    private String aMERICAS;
    @Expose
    @SerializedName("AR")
    private String aR;
    @Expose
    @SerializedName("LATIN_AMERICA")
    private String lATINAMERICA;
    @Expose
    @SerializedName("SOUTH_AMERICA")
    private String sOUTHAMERICA;
    @Expose
    @SerializedName("NORTHERN_AMERICA")
    private String nORTHERNAMERICA;
    @Expose
    @SerializedName("US")
    private String uS;
    @Expose
    @SerializedName("EASTERN_ASIA")
    private String eASTERNASIA;
    @Expose
    @SerializedName("JP")
    private String jP;
    @Expose
    @SerializedName("GB")
    private String gB;
    @Expose
    @SerializedName("NORTHERN_EUROPE")
    private String nORTHERNEUROPE;
    @Expose
    @SerializedName("EASTERN_EUROPE")
    private String eASTERNEUROPE;
    @Expose
    @SerializedName("SK")
    private String sK;
    @Expose
    @SerializedName("DE")
    private String dE;
    @Expose
    @SerializedName("AE")
    private String aE;
    /**
     * All 22 SerializedName values are distinct, which Gson requires; giving two fields the same
     * key makes Gson fail when it reads this class.
     */
    @Expose
    @SerializedName("WESTERN_ASIA")
    private String wESTERNASIA;

    /**
     * Getter names use the key in upper case without underscores, so SOUTHERN_ASIA is read through
     * getSOUTHERNASIA.
     */
    public String getASIA() {
        return aSIA;
    }

    /**
     * Setters only replace the stored value, and passing null clears it.
     */
    public void setASIA(String aSIA) {
        this.aSIA = aSIA;
    }

    public String getPK() {
        return pK;
    }

    public void setPK(String pK) {
        this.pK = pK;
    }

    public String getSOUTHERNASIA() {
        return sOUTHERNASIA;
    }

    public void setSOUTHERNASIA(String sOUTHERNASIA) {
        this.sOUTHERNASIA = sOUTHERNASIA;
    }

    public String getWORLD() {
        return wORLD;
    }

    public void setWORLD(String wORLD) {
        this.wORLD = wORLD;
    }

    public String getEUROPE() {
        return eUROPE;
    }

    public void setEUROPE(String eUROPE) {
        this.eUROPE = eUROPE;
    }

    public String getFR() {
        return fR;
    }

    public void setFR(String fR) {
        this.fR = fR;
    }

    public String getWESTERNEUROPE() {
        return wESTERNEUROPE;
    }

    public void setWESTERNEUROPE(String wESTERNEUROPE) {
        this.wESTERNEUROPE = wESTERNEUROPE;
    }

    public String getAMERICAS() {
        return aMERICAS;
    }

    public void setAMERICAS(String aMERICAS) {
        this.aMERICAS = aMERICAS;
    }

    public String getAR() {
        return aR;
    }

    public void setAR(String aR) {
        this.aR = aR;
    }

    public String getLATINAMERICA() {
        return lATINAMERICA;
    }

    public void setLATINAMERICA(String lATINAMERICA) {
        this.lATINAMERICA = lATINAMERICA;
    }

    public String getSOUTHAMERICA() {
        return sOUTHAMERICA;
    }

    public void setSOUTHAMERICA(String sOUTHAMERICA) {
        this.sOUTHAMERICA = sOUTHAMERICA;
    }

    public String getNORTHERNAMERICA() {
        return nORTHERNAMERICA;
    }

    public void setNORTHERNAMERICA(String nORTHERNAMERICA) {
        this.nORTHERNAMERICA = nORTHERNAMERICA;
    }

    public String getUS() {
        return uS;
    }

    public void setUS(String uS) {
        this.uS = uS;
    }

    public String getEASTERNASIA() {
        return eASTERNASIA;
    }

    public void setEASTERNASIA(String eASTERNASIA) {
        this.eASTERNASIA = eASTERNASIA;
    }

    public String getJP() {
        return jP;
    }

    public void setJP(String jP) {
        this.jP = jP;
    }

    public String getGB() {
        return gB;
    }

    public void setGB(String gB) {
        this.gB = gB;
    }

    public String getNORTHERNEUROPE() {
        return nORTHERNEUROPE;
    }

    public void setNORTHERNEUROPE(String nORTHERNEUROPE) {
        this.nORTHERNEUROPE = nORTHERNEUROPE;
    }

    public String getEASTERNEUROPE() {
        return eASTERNEUROPE;
    }

    public void setEASTERNEUROPE(String eASTERNEUROPE) {
        this.eASTERNEUROPE = eASTERNEUROPE;
    }

    public String getSK() {
        return sK;
    }

    public void setSK(String sK) {
        this.sK = sK;
    }

    public String getDE() {
        return dE;
    }

    public void setDE(String dE) {
        this.dE = dE;
    }

    public String getAE() {
        return aE;
    }

    public void setAE(String aE) {
        this.aE = aE;
    }

    /**
     * Returns null when the parsed JSON had no WESTERN_ASIA key.
     */
    public String getWESTERNASIA() {
        return wESTERNASIA;
    }

    /**
     * Like the other setters, this changes only this object and not any JSON it was parsed from.
     */
    public void setWESTERNASIA(String wESTERNASIA) {
        this.wESTERNASIA = wESTERNASIA;
    }

}
