/*
 * Maps integer resource names to fixed identifier constants, which other code passes to Android
 * resource lookups to read the configured integer values.
 */
package cn.jallerio.xuemai;

public final class R$integer {
    public static final int abc_config_activityDefaultDur=0x7f090001;
    public static final int abc_config_activityShortDur=0x7f090000;
    public static final int abc_max_action_buttons=0x7f090004;
    public static final int cancel_button_image_alpha=0x7f090003;
    public static final int status_bar_notification_info_maxnum=0x7f090002;
}
