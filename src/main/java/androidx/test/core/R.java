package androidx.test.core;

public final class R {

  private R() {}

  public static final class style {

    public static final int WhiteBackgroundDialogTheme = 2131886500;

    public static final int WhiteBackgroundTheme = 2131886501;

    private style() {}
  }
}
