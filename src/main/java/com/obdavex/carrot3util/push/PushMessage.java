/*
 * Plain data holder for one push message: title, content, a link, an extra string, an integer
 * type, and a boxed message id and timestamp. It can be filled either through the no-argument
 * constructor and setters or through the full constructor, and no value is checked.
 */
package com.obdavex.carrot3util.push;

public class PushMessage {
    private String title;
    private String content;
    private int type;
    /**
     * messageId and timestamp are boxed, so they stay null until set, while type defaults to 0.
     * Unboxing a null getter result throws NullPointerException.
     */
    private Integer messageId;
    private Long timestamp;

    private String url;
    private String extra;

    public PushMessage(){}

    /**
     * The parameter order differs from the field order: id and timestamp first, then title,
     * content, url, type and extra.
     */
    public PushMessage(Integer messageId,
                       Long timestamp,
                       String title,
                       String content,
                       String url,
                       int type,
                       String extra){
        this.messageId = messageId;
        this.timestamp = timestamp;
        this.title = title;
        this.content = content;
        this.url = url;
        this.type = type;
        this.extra = extra;
    }

    public void setType(int type) {
        this.type  = type;
    }

    public void setMessageId(Integer messageId) {
        this.messageId = messageId;
    }

    public void setTimestamp(Long timestamp) {
        this.timestamp = timestamp;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Long getTimestamp() {
        return timestamp;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTitle() {
        return title;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getContent() {
        return content;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getExtra() {
        return extra;
    }

    public String getUrl() {
        return url;
    }

    public Integer getMessageId() { return messageId;}

    public int getType() {
        return type;
    }
}
