/*
 * Serializable holder that pairs one page id with that page's list of hot areas. It has plain
 * getters and setters with no checks, so the list stays null until it is set.
 */
package spa.lyh.cn.ft_newspaper.model;

import java.io.Serializable;
import java.util.List;

/**
 * Hot areas of one newspaper page.
 */
public class HotAreaList implements Serializable {
    private static final long serialVersionUID = 1L;
    private long pageId;
    private List<HotArea> hotareaList;

    public long getPageId() {
        return pageId;
    }

    public void setPageId(long pageId) {
        this.pageId = pageId;
    }

    public List<HotArea> getHotareaList() {
        return hotareaList;
    }

    public void setHotareaList(List<HotArea> hotareaList) {
        this.hotareaList = hotareaList;
    }
}
