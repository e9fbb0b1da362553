/*
 * Plain bean with a getter and a setter for each of its seven fields; nothing is computed or
 * checked.
 */
package spa.lyh.cn.ft_location.location.model;

/**
 * 周边地点：名称，类型，地址，电话，坐标，距离
 */
public class Near {
    private String name;
    private String type;
    private String address;
    private String phone;
    /**
     * The coordinates are two separate doubles rather than a LocateInfo.
     */
    private double lat;
    private double lng;
    /**
     * The distance is held as text, so any number or unit in it is whatever the setter was given.
     */
    private String distance;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }
}
