/*
 * Int constants keyed by boolean names, in a holder class of public static final fields only.
 */
package app.res2;

public final class BoolRes {
  public static final int abc_action_bar_embed_tabs = 0x7f050000;
  public static final int abc_config_actionMenuItemAllCaps = 0x7f050001;
  public static final int mtrl_btn_textappearance_all_caps = 0x7f050008;
  public static final int windowLightStatusBar = 0x7f050009;
}
