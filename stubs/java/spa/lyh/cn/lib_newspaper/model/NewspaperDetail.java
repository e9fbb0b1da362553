// Stand-in for the maker's newspaper library (spa.lyh.cn.lib_newspaper): one page of an issue, as the
// server sends it: the page picture (pagePath), its thumbnail, its title and the page extent
// (left/top/right/bottom, in page units) that hot areas are given in.
package spa.lyh.cn.lib_newspaper.model;

public class NewspaperDetail {

    private long pageId;
    private String pageTitle;
    private String pagePath;
    private String pageThumbnailPath;
    private int left;
    private int top;
    private int right;
    private int bottom;

    public long getPageId() {
        return pageId;
    }

    public void setPageId(long pageId) {
        this.pageId = pageId;
    }

    public String getPageTitle() {
        return pageTitle;
    }

    public void setPageTitle(String pageTitle) {
        this.pageTitle = pageTitle;
    }

    public String getPagePath() {
        return pagePath;
    }

    public void setPagePath(String pagePath) {
        this.pagePath = pagePath;
    }

    public String getPageThumbnailPath() {
        return pageThumbnailPath;
    }

    public void setPageThumbnailPath(String pageThumbnailPath) {
        this.pageThumbnailPath = pageThumbnailPath;
    }

    public int getLeft() {
        return left;
    }

    public void setLeft(int left) {
        this.left = left;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public int getRight() {
        return right;
    }

    public void setRight(int right) {
        this.right = right;
    }

    public int getBottom() {
        return bottom;
    }

    public void setBottom(int bottom) {
        this.bottom = bottom;
    }
}
