package com.melnolin.mesogjuhet.ChatSystem.Rooms.Chat;

/** A cell of the category row: two categories, each a title and the name of its asset. */
public class Kategorit_model {
    private final String button1, button1_string, button2, button2_string;

    /**
     * Arguments go category by category: the title, then its asset name, taken at the same index
     * of chat_kategorit and chat_kategorit_fajllat.
     */
    public Kategorit_model(String button1, String button1_string, String button2, String button2_string) {
        this.button1 = button1;
        this.button1_string = button1_string;
        this.button2 = button2;
        this.button2_string = button2_string;
    }

    public String getbutton1() {
        return button1;
    }

    public String getButton1_string() {
        return button1_string;
    }

    public String getbutton2() {
        return button2;
    }

    public String getButton2_string() {
        return button2_string;
    }
}
