/*
 * Carries one entry of the server's notification list. JsonParser.parseNotifications creates it
 * and sets every field from the JSON key of the same name, so missing or null text arrives as an
 * empty string.
 */
package com.weltator.sjprasanna.bean;

/**
 * One notification from the server; type 10 is a promotion, 20 a video list (targetId names the
 * instrument).
 */
public class NotificationBean {
    private String notification;
    private String description;
    private String createDate;
    private String imagePath;
    private String targetId;
    /**
     * Read with optInt, so a missing or non-numeric type arrives as 0 and matches neither listed
     * kind.
     */
    private int type;

    public String getNotification() { return notification; }
    public void setNotification(String notification) { this.notification = notification; }

    public String getDescription() { return description; }
    public void setDescription(String description) { this.description = description; }

    public String getCreateDate() { return createDate; }
    public void setCreateDate(String createDate) { this.createDate = createDate; }

    public String getImagePath() { return imagePath; }
    public void setImagePath(String imagePath) { this.imagePath = imagePath; }

    public String getTargetId() { return targetId; }
    public void setTargetId(String targetId) { this.targetId = targetId; }

    public int getType() { return type; }
    public void setType(int type) { this.type = type; }
}
