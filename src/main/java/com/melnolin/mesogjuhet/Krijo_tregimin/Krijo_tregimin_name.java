package com.melnolin.mesogjuhet.Krijo_tregimin;

/** One word of the list screens' search: its Albanian and German text and its sound name. */
public class Krijo_tregimin_name {
    private final String fjalet_shqip;
    private final String fjalet_gjermanisht;
    private final String audio_gjermanisht;

    /**
     * The values are kept as given. Nothing is checked or trimmed.
     */
    public Krijo_tregimin_name(String fjalet_shqip, String fjalet_gjermanisht, String audio_gjermanisht) {
        this.fjalet_shqip = fjalet_shqip;
        this.fjalet_gjermanisht = fjalet_gjermanisht;
        this.audio_gjermanisht = audio_gjermanisht;
    }

    public String getFjalet_shqip() {
        return fjalet_shqip;
    }

    public String getFjalet_gjermanisht() {
        return fjalet_gjermanisht;
    }

    public String getaudio_gjermanisht() {
        return audio_gjermanisht;
    }
}
