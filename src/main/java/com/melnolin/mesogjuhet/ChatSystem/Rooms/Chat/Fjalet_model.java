/*
 * Holds the four strings of one cell, fixed at construction and read back only through the
 * getters.
 */
package com.melnolin.mesogjuhet.ChatSystem.Rooms.Chat;

/** A cell of the word row: two German words, each with its Albanian. */
public class Fjalet_model {
    /**
     * All fields are final, so a changed cell has to be built anew.
     */
    private final String text1, text1_amtare, text2, text2_amtare;

    public Fjalet_model(String text1, String text1_amtare, String text2, String text2_amtare) {
        this.text1 = text1;
        this.text1_amtare = text1_amtare;
        this.text2 = text2;
        this.text2_amtare = text2_amtare;
    }

    public String gettext1() {
        return text1;
    }

    public String gettext1_amtare() {
        return text1_amtare;
    }

    public String gettext2() {
        return text2;
    }

    public String getText2_amtare() {
        return text2_amtare;
    }
}
