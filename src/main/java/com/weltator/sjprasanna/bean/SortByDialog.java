package com.weltator.sjprasanna.bean;

/**
 * One row of a choice list (sort, language, scale filter dialogs and the About tab strip).
 */
public class SortByDialog {
    private String id;
    private String name;
    private boolean isClicked;

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }

    public String getName() { return name; }
    public void setName(String name) { this.name = name; }

    public boolean getIsClicked() { return isClicked; }
    public void setIsClicked(boolean isClicked) { this.isClicked = isClicked; }
}
