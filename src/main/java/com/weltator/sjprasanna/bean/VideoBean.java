/*
 * Holds one video for the lists and the cart. JsonParser fills it in two ways. From the server's
 * videos array every text field is set, and missing values become empty strings. From a YouTube
 * search result only videoId, videoLink, title, createDate and thumbnailImage are set, and the
 * rest stay null. All values, prices included, are kept as the strings received.
 */
package com.weltator.sjprasanna.bean;

/**
 * One video as the server sends it. Field names are the JSON keys (Gson writes them into
 * orderJson); addedToLocalDB is "Y" when the video is in the cart.
 */
public class VideoBean {
    private String videoId;
    private String videoLink;
    private String title;
    /**
     * Kept as text: a numeric JSON price such as 250 arrives as "250", so any arithmetic needs it
     * parsed first.
     */
    private String price;
    private String usdPrice;
    private String mainCategoryName;
    private String categoryId;
    private String thumbnailImageSmall;
    private String thumbnailImage;
    private String isThreePlusOneFree;
    private String level;
    private String language;
    private String createDate;
    /**
     * Unlike the other text fields, this defaults to "N" rather than an empty string when the
     * server omits it; isPurchased does the same.
     */
    private String idFree;
    private String isPurchased;
    /**
     * Not read from the JSON. The parser sets it to "Y" or "N" by looking the videoId up in the
     * cart rows it is given, so it reflects the cart only as it was at parse time.
     */
    private String addedToLocalDB;

    public String getVideoId() { return videoId; }
    public void setVideoId(String videoId) { this.videoId = videoId; }

    public String getVideoLink() { return videoLink; }
    public void setVideoLink(String videoLink) { this.videoLink = videoLink; }

    public String getTitle() { return title; }
    public void setTitle(String title) { this.title = title; }

    public String getPrice() { return price; }
    public void setPrice(String price) { this.price = price; }

    public String getUsdPrice() { return usdPrice; }
    public void setUsdPrice(String usdPrice) { this.usdPrice = usdPrice; }

    public String getMainCategoryName() { return mainCategoryName; }
    public void setMainCategoryName(String mainCategoryName) { this.mainCategoryName = mainCategoryName; }

    public String getCategoryId() { return categoryId; }
    public void setCategoryId(String categoryId) { this.categoryId = categoryId; }

    public String getThumbnailImageSmall() { return thumbnailImageSmall; }
    public void setThumbnailImageSmall(String thumbnailImageSmall) { this.thumbnailImageSmall = thumbnailImageSmall; }

    public String getThumbnailImage() { return thumbnailImage; }
    public void setThumbnailImage(String thumbnailImage) { this.thumbnailImage = thumbnailImage; }

    public String getIsThreePlusOneFree() { return isThreePlusOneFree; }
    public void setIsThreePlusOneFree(String isThreePlusOneFree) { this.isThreePlusOneFree = isThreePlusOneFree; }

    public String getLevel() { return level; }
    public void setLevel(String level) { this.level = level; }

    public String getLanguage() { return language; }
    public void setLanguage(String language) { this.language = language; }

    public String getCreateDate() { return createDate; }
    public void setCreateDate(String createDate) { this.createDate = createDate; }

    public String getIdFree() { return idFree; }
    public void setIdFree(String idFree) { this.idFree = idFree; }

    public String getIsPurchased() { return isPurchased; }
    public void setIsPurchased(String isPurchased) { this.isPurchased = isPurchased; }

    public String getAddedToLocalDB() { return addedToLocalDB; }
    public void setAddedToLocalDB(String addedToLocalDB) { this.addedToLocalDB = addedToLocalDB; }
}
