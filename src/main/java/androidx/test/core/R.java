package androidx.test.core;

public final class R {
  public static final class id {
    public static int view_tree_lifecycle_owner = 0x7f0a03ae;

    private id() {}
  }

  public static final class style {
    public static int WhiteBackgroundDialogTheme = 0x7f12020a;

    public static int WhiteBackgroundTheme = 0x7f12020b;

    private style() {}
  }

  private R() {}
}
