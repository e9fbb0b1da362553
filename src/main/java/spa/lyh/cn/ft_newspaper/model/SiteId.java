package spa.lyh.cn.ft_newspaper.model;

import java.io.Serializable;

/**
 * Site id, sent as JSON inside the app token.
 */
public class SiteId implements Serializable {
    private static final long serialVersionUID = 1L;
    private String siteId;

    public String getSiteId() {
        return siteId;
    }

    public void setSiteId(String siteId) {
        this.siteId = siteId;
    }
}
