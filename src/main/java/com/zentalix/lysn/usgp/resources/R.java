package com.zentalix.lysn.usgp.resources;

public final class R {
  private R() {}

  public static final class mipmap {
    public static final int app_icon = 2131427328;
    public static final int app_icon_round = 2131427329;
    public static final int ic_launcher_background = 2131427330;
    public static final int ic_launcher_foreground = 2131427331;
    private mipmap() {}
  }

  public static final class string {
    public static final int app_name = 2131558507;
    public static final int game_view_content_description = 2131558558;
    private string() {}
  }
}
