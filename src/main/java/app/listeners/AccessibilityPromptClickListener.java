/*
 * Handles the confirm button of a prompt, and does nothing unless the prompt's checkbox is ticked.
 * Mode 0 launches a companion package; when that package cannot be launched, it opens a download
 * view and shows an explanation dialog that cannot be cancelled. Any other mode opens
 * accessibility settings, may show a phone-settings guide specific to the manufacturer, and then
 * enables the filter record. Both paths read and change state on the host MainActivity and dismiss
 * the dialog passed to the constructor. The guide dialog wires its own views to
 * ActivityClickListener and MainMenuClickListener, so those listeners exist only after this click.
 */
package app.listeners;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.torvavel.childphonecontrol.MainActivity;
import com.torvavel.childphonecontrol.R;

import util.DbQueryHelper;

/**
 * Each instance is bound to one dialog button. Mode 0 selects the companion-launch path, and every
 * other value selects the accessibility path.
 */
public final class AccessibilityPromptClickListener implements View.OnClickListener {
    public final MainActivity activity;
    public final CheckBox checkBox;
    public final AlertDialog dialog;
    public final int mode;

    public AccessibilityPromptClickListener(MainActivity activity, CheckBox checkBox, AlertDialog dialog, int mode) {
        this.mode = mode;
        this.activity = activity;
        this.checkBox = checkBox;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View view) {
        switch (this.mode) {
            case 0: {
                MainActivity mainActivity = this.activity;
                // With the checkbox unticked the click does nothing: the dialog stays open and
                // nothing is launched.
                if (this.checkBox.isChecked()) {
                    Intent launchIntent = mainActivity.getPackageManager().getLaunchIntentForPackage("com.torvavel.dailysofttech");
                    // getLaunchIntentForPackage returns null when the package is not installed or
                    // has no launchable activity, and only then is the download branch taken.
                    if (launchIntent == null) {
                        // Companion app is missing: open its download link and explain why
                        launchIntent = new Intent("android.intent.action.VIEW");
                        launchIntent.setData(Uri.parse("https://downloads.example/apk/companion_app.apk"));
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mainActivity);
                        alertDialogBuilder.setTitle("\u0985\u09cd\u09af\u09be\u09aa \u098f\u0995\u09cd\u099f\u09bf\u09ad\u09c7\u09b6\u09a8");
                        alertDialogBuilder.setMessage("\u099a\u09be\u0987\u09b2\u09cd\u09a1 \u09ab\u09cb\u09a8 \u0995\u09a8\u09cd\u099f\u09cd\u09b0\u09cb\u09b2(CPC) \u098f\u0995\u09cd\u099f\u09bf\u09ad\u09c7\u09b6\u09a8 \u0995\u09b0\u09a4\u09c7 Example Helper (EH) \u0985\u09cd\u09af\u09be\u09aa \u0987\u09a8\u09b8\u09cd\u099f\u09b2 \u0995\u09b0\u09c1\u09a8\u0964 ");
                        alertDialogBuilder.setNegativeButton("\u09aa\u09cd\u09b0\u09b8\u09cd\u09a5\u09be\u09a8", new SettingsDialogClickListener(5));
                        Dialog alertDialog = alertDialogBuilder.create();
                        // The explanation dialog cannot be closed with back or by touching outside
                        // it, so only its negative button closes it.
                        alertDialog.setCancelable(false);
                        alertDialog.setCanceledOnTouchOutside(false);
                        alertDialog.show();
                    }
                    // Runs for both the launch intent and the download intent. The flag starts the
                    // target in a new task, and the prompt is dismissed only after startActivity
                    // returns.
                    launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    mainActivity.startActivity(launchIntent);
                    this.dialog.dismiss();
                    return;
                }
                return;
            }
            default: {
                MainActivity mainActivity = this.activity;
                if (this.checkBox.isChecked()) {
                    // Here the prompt is dismissed before settings open, which is the reverse of
                    // the order in mode 0.
                    this.dialog.dismiss();
                    mainActivity.startActivity(new Intent("android.settings.ACCESSIBILITY_SETTINGS"));
                    // The guide appears on every confirm until app.phoneSettingsAcknowledged is
                    // true, and this listener never sets that flag.
                    if (!mainActivity.app.phoneSettingsAcknowledged) {
                        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(mainActivity);
                        alertDialogBuilder.setTitle("CPC \u098f\u09b0 \u099c\u09a8\u09cd\u09af \u09ab\u09cb\u09a8 \u09b8\u09c7\u099f\u09bf\u0982\u09b8");
                        View layoutView = mainActivity.getLayoutInflater().inflate(R.layout.layout_auto_launch, null);
                        alertDialogBuilder.setView(layoutView);
                        CheckBox autoLaunchBox = layoutView.findViewById(R.id.autoLaunch);
                        TextView settingsOneView = layoutView.findViewById(R.id.settingsOne);
                        TextView settingsFourView = layoutView.findViewById(R.id.settingsFour);
                        TextView settingsTwoView = layoutView.findViewById(R.id.settingsTwo);
                        TextView settingsThreeView = layoutView.findViewById(R.id.settingsThree);
                        TextView promptView = layoutView.findViewById(R.id.promptText);
                        // On API 33 and above the header also names the restricted-settings
                        // toggle. Every manufacturer text below is appended to this header.
                        String settingsPath = Build.VERSION.SDK_INT >= 33 ? "\u09ae\u09cd\u09af\u09be\u09a8\u09c1\u09af\u09bc\u09be\u09b2 \u09b8\u09c7\u099f\u09bf\u0982\u09b8 \u09aa\u09be\u09a5:\nSettings >Apps >Manage apps >CPC > App info >Allow restricted settings(On)" : "\u09ae\u09cd\u09af\u09be\u09a8\u09c1\u09af\u09bc\u09be\u09b2 \u09b8\u09c7\u099f\u09bf\u0982\u09b8 \u09aa\u09be\u09a5:";
                        // Manual settings paths differ per manufacturer
                        String manufacturer = Build.MANUFACTURER;
                        // Matching on Build.MANUFACTURER ignores case. For example, "Xiaomi" picks
                        // the xiaomi text, and an unlisted maker gets the generic text in the
                        // final branch.
                        if (manufacturer.equalsIgnoreCase("vivo")) {
                            promptView.setText(settingsPath.concat("\nAutostart: Settings >Apps >Manage apps > Background autostart > CPC(On) \nBattery optimised: Settings >Battery > High background power consumption > CPC(On)"));
                        } else if (manufacturer.equalsIgnoreCase("oneplus")) {
                            promptView.setText(settingsPath.concat("\nAutostart: Settings >Apps >Auto launch > CPC(Auto launch in background allowed)\nBattery optimised: Settings >Battery > Advanced settings > Optimize battery use >CPC(Don't optimize )"));
                        } else if (manufacturer.equalsIgnoreCase("tecno")) {
                            promptView.setText(settingsPath.concat("\nAutostart:Settings > App management>Auto-start management>CPC(on) \nBattery optimised: "));
                        } else if (manufacturer.equalsIgnoreCase("oppo")) {
                            promptView.setText(settingsPath.concat("\nAutostart:Settings >battery >App battery management>CPC>allow background activity>Allow auto launch \nBattery optimised: "));
                        } else if (manufacturer.equalsIgnoreCase("xiaomi")) {
                            promptView.setText(settingsPath.concat("\nAutostart: Settings >Apps >Manage apps > Background autostart > CPC(On)\nBattery optimised: Settings >Apps >Manage apps >CPC > App info >Battery saver >No restriction(CPC) \nNotifications: Settings >Apps >Manage apps >CPC > App info >Notifications(On) "));
                        } else if (manufacturer.equalsIgnoreCase("realme")) {
                            promptView.setText(settingsPath.concat("\nAutostart: Settings>Apps>App management>CPC>Battery usage>Allow auto launch, Settings>Apps>App management>CPC>Battery usage>Allow background activity \nBattery optimised: Settings>Battery>Advanced settings>Optimize battery use> CPC>Don't optimize"));
                        } else if (manufacturer.equalsIgnoreCase("samsung")) {
                            promptView.setText(settingsPath.concat("\nAutostart: \nBattery optimised: Settings>Apps>CPC>Battery>Unrestricted \nNotifications: Settings>Apps>CPC>Notifications(Allowed)"));
                        } else if (manufacturer.equalsIgnoreCase("infinix")) {
                            promptView.setText(settingsPath.concat("\nAutostart: Settings>App management>App Launch>CPC(Allowed)\nBattery optimised: Settings>App management>App settings>All apps>CPC>Battery>Background restriction>App can use battery in background"));
                        } else {
                            promptView.setText(settingsPath.concat("\nAutostart: Settings >Apps >Manage apps > Background autostart > CPC(On) \nBattery optimised: Go to Settings > Battery > Battery Optimization and ensure your app is not optimized/No restriction."));
                        }
                        alertDialogBuilder.setNegativeButton("\u09ac\u09c1\u099d\u09a4\u09c7 \u09aa\u09be\u09b0\u099b\u09bf", new SettingsDialogClickListener(5));
                        alertDialogBuilder.create().show();
                        // These listeners are attached after show(). The views already belong to
                        // the shown dialog, so clicks still reach them. The four settings rows
                        // pass modes 9 to 12 to MainMenuClickListener.
                        autoLaunchBox.setOnClickListener(new ActivityClickListener(mainActivity, autoLaunchBox, 3));
                        settingsOneView.setOnClickListener(new MainMenuClickListener(mainActivity, 9));
                        settingsTwoView.setOnClickListener(new MainMenuClickListener(mainActivity, 10));
                        settingsThreeView.setOnClickListener(new MainMenuClickListener(mainActivity, 11));
                        settingsFourView.setOnClickListener(new MainMenuClickListener(mainActivity, 12));
                    }
                    // Runs whether or not the guide appeared. The statement is built by
                    // DbQueryHelper.concat from the UPDATE prefix, mainActivity.recordId and the
                    // closing text, and it marks that tblChildAppsFilter row with status '1'.
                    // workEnabled is then raised in memory.
                    mainActivity.database.execute(DbQueryHelper.concat(new StringBuilder("UPDATE tblChildAppsFilter SET status = '1' WHERE child_apps_filter_id = '"), mainActivity.recordId, "' ;"));
                    mainActivity.app.workEnabled = true;
                    return;
                }
                return;
            }
        }
    }
}
