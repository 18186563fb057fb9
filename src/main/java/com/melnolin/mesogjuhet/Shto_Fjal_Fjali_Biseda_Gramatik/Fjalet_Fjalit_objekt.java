package com.melnolin.mesogjuhet.Shto_Fjal_Fjali_Biseda_Gramatik;

/**
 * One item of a shared list: Albanian and German, and for a conversation its second pair. Gson
 * writes it under these field names, which the screens read back as JSON keys.
 */
public class Fjalet_Fjalit_objekt {
    /**
     * Gson writes these field names as the JSON keys the screens read, so renaming a field changes
     * the stored data.
     */
    private final String gj_a;
    private final String gj_h;
    /**
     * Only a conversation fills the second pair; other categories store what the hidden second
     * fields hold.
     */
    private final String gj_a2;
    private final String gj_h2;

    public Fjalet_Fjalit_objekt(String gj_a, String gj_h, String gj_a2, String gj_h2) {
        this.gj_a = gj_a;
        this.gj_h = gj_h;
        this.gj_a2 = gj_a2;
        this.gj_h2 = gj_h2;
    }

    public String g_gj_a() {
        return gj_a;
    }

    public String g_gj_h() {
        return gj_h;
    }

    public String g_gj_a2() {
        return gj_a2;
    }

    public String g_gj_h2() {
        return gj_h2;
    }
}
