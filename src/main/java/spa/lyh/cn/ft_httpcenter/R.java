package spa.lyh.cn.ft_httpcenter;

public final class R {
  private R() {
  }

  public static final class string {
    public static final int app_name = 0x7f11003b;

    private string() {
    }
  }

  public static final class xml {
    public static final int network_security = 0x7f140003;

    private xml() {
    }
  }
}
