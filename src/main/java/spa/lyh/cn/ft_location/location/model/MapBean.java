/*
 * The coordinates live in a LocateInfo rather than in fields of their own.
 */
package spa.lyh.cn.ft_location.location.model;

/**
 * 第三方地图导航的目的地：名称和坐标
 */
public class MapBean {
    private String name;
    private LocateInfo info;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public LocateInfo getInfo() {
        return info;
    }

    public void setInfo(LocateInfo info) {
        this.info = info;
    }
}
