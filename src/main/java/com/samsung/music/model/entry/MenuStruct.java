/*
 * Pairs a menu label with an integer tag; both are given to the constructor and can be changed
 * later.
 */
package com.samsung.music.model.entry;

public class MenuStruct {

    /**
     * Both fields are package-private, so classes in this package can change them without going
     * through the setters.
     */
    String menuName;
    int menuTagNum;

    public MenuStruct(final String menuName, final int menuTagNum) {
        this.menuName = menuName;
        this.menuTagNum = menuTagNum;
    }

    public String getMenuName() {

        return menuName;
    }

    public void setMenuName(final String menuName) {

        this.menuName = menuName;
    }

    public int getMenuTagNum() {

        return menuTagNum;
    }

    public void setMenuTagNum(final int menuTagNum) {

        this.menuTagNum = menuTagNum;
    }
}
