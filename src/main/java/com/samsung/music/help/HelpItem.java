/*
 * Holds one help entry for HelpAdapter: title and description text, and an int drawable resource
 * id that the adapter draws left of the title, where 0 draws nothing.
 */
package com.samsung.music.help;

/** A feature the help explains: its title, picture and description. */
public class HelpItem {
    private String title;
    private String description;
    private int image;

    public final void setTitle(String title) {
        this.title = title;
    }

    public final String getTitle() {
        return title;
    }

    public final void setDescription(String description) {
        this.description = description;
    }

    public final String getDescription() {
        return description;
    }

    public final void setImage(int image) {
        this.image = image;
    }

    public final int getImage() {
        return image;
    }
}
