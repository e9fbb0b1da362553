package lib.kingja.switchbutton;

public final class R {
  private R() {
  }

  public static final class attr {
    public static final int disableColor = 0x7f040122;
    public static final int selectedColor = 0x7f0402fe;
    public static final int selectedTab = 0x7f0402ff;
    public static final int strokeRadius = 0x7f040338;
    public static final int strokeWidth = 0x7f040339;
    public static final int switchTabs = 0x7f040347;
    public static final int textSize = 0x7f040384;
    public static final int typeface = 0x7f0403e5;

    private attr() {
    }
  }

  public static final class string {
    public static final int app_name = 0x7f11003b;

    private string() {
    }
  }

  public static final class styleable {
    public static final int SwitchMultiButton_disableColor = 0;
    public static final int SwitchMultiButton_selectedColor = 1;
    public static final int SwitchMultiButton_selectedTab = 2;
    public static final int SwitchMultiButton_strokeRadius = 3;
    public static final int SwitchMultiButton_strokeWidth = 4;
    public static final int SwitchMultiButton_switchTabs = 5;
    public static final int SwitchMultiButton_textSize = 6;
    public static final int SwitchMultiButton_typeface = 7;
    public static final int[] SwitchMultiButton = {
      0x7f040122, 0x7f0402fe, 0x7f0402ff, 0x7f040338,
      0x7f040339, 0x7f040347, 0x7f040384, 0x7f0403e5
    };

    private styleable() {
    }
  }
}
