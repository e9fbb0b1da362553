/*
 * Serializable bean with a private field and a getter and setter for each value; nothing is
 * computed or checked.
 */
package spa.lyh.cn.ft_newspaper.model;

import java.io.Serializable;

/**
 * Rectangle of a newspaper page, in page coordinates, that links to an article.
 */
public class HotArea implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized instances readable across compatible changes to
     * the class.
     */
    private static final long serialVersionUID = 1L;
    /**
     * The rectangle spans a start corner and an end corner. For example, start (100, 200) and end
     * (300, 260) cover 200 by 60 page units. Nothing here orders or checks the corners.
     */
    private int hotareaStartX;
    private int hotareaStartY;
    private int hotareaEndX;
    private int hotareaEndY;
    private String hotareaArticlePage;//article url
    /**
     * Title of the linked article, paired with the page held in hotareaArticlePage.
     */
    private String hotareaArticleTitle;

    public int getHotareaStartX() {
        return hotareaStartX;
    }

    public void setHotareaStartX(int hotareaStartX) {
        this.hotareaStartX = hotareaStartX;
    }

    public int getHotareaStartY() {
        return hotareaStartY;
    }

    public void setHotareaStartY(int hotareaStartY) {
        this.hotareaStartY = hotareaStartY;
    }

    public int getHotareaEndX() {
        return hotareaEndX;
    }

    public void setHotareaEndX(int hotareaEndX) {
        this.hotareaEndX = hotareaEndX;
    }

    public int getHotareaEndY() {
        return hotareaEndY;
    }

    public void setHotareaEndY(int hotareaEndY) {
        this.hotareaEndY = hotareaEndY;
    }

    public String getHotareaArticlePage() {
        return hotareaArticlePage;
    }

    public void setHotareaArticlePage(String hotareaArticlePage) {
        this.hotareaArticlePage = hotareaArticlePage;
    }

    public String getHotareaArticleTitle() {
        return hotareaArticleTitle;
    }

    public void setHotareaArticleTitle(String hotareaArticleTitle) {
        this.hotareaArticleTitle = hotareaArticleTitle;
    }
}
