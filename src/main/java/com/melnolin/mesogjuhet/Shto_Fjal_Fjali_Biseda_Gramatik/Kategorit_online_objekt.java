package com.melnolin.mesogjuhet.Shto_Fjal_Fjali_Biseda_Gramatik;

/** One shared list in the search: its title, the username of its maker and its likes. */
public class Kategorit_online_objekt {
    private final String titulli;
    private final String emri_personit;
    /**
     * The likes stay text exactly as given; nothing here reads them as a number.
     */
    private final String liked;

    public Kategorit_online_objekt(String titulli, String emri_personit, String liked) {
        this.titulli = titulli;
        this.emri_personit = emri_personit;
        this.liked = liked;
    }

    public String get_titulli() {
        return titulli;
    }

    public String get_emri_personit() {
        return emri_personit;
    }

    public String get_liked() {
        return liked;
    }
}
