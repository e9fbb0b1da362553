package spa.lyh.cn.ft_location;

public final class R {
  private R() {
  }

  public static final class drawable {
    public static final int ic_icon_vicinity_location_red = 0x7f08011e;

    private drawable() {
    }
  }

  public static final class layout {
    public static final int location_layout = 0x7f0c00d0;

    private layout() {
    }
  }
}
