/*
 * Turns protocol replies into registration progress. Each Message carries a ProtocolMessage under
 * the "ProtocolMessage" bundle key, the same key RegisterNewInteractionReceiver checks. The
 * handler first cancels the TaskManager task keyed by the reply's hash. It then splits on err: -1
 * selects the success table and any other value selects the error table, and both tables switch on
 * code. Success cases send a follow-up request or finish with completeRegistration. Error cases
 * either call a request method again (sendRegistrationData, submitAccountType or
 * confirmAccountType) while showing a dialog, or log out and show a final error dialog. Dialogs
 * reuse activity.dialog after resetDialog.
 */
package cn.jallerio.xuemai.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.jallerio.xuemai.R;
import cn.jallerio.xuemai.model.ProtocolMessage;
import cn.jallerio.xuemai.newservice.NewServiceBroadcaster;
import cn.jallerio.xuemai.util.TaskManager;
import cn.jallerio.xuemai.view.SweetAlertDialog;

/**
 * 注册结果处理者
 *
 */
class RegisterResultHandler extends Handler {
    /**
     * Owning activity: every branch reads or changes its dialog, baseApp session and request
     * methods, so the handler must be built with the activity whose state it drives.
     */
    final RegisterConsummationActivity activity;

    /**
     * 构造器
     *
     * @param activity 所属活动
     */
    RegisterResultHandler(RegisterConsummationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message msg) {
        // Message.getData lazily creates an empty Bundle when none was set, so a bare Message
        // reaches the key check below instead of failing.
        Bundle bundle = msg.getData();
        // Messages without a ProtocolMessage entry are ignored entirely: no task is cancelled and
        // no dialog changes.
        if ((bundle != null) && (bundle.getSerializable("ProtocolMessage") != null)) {
            // The cast assumes that whatever is stored under this key is a ProtocolMessage; the
            // lookup is done twice, once for the null check and once here.
            ProtocolMessage protocolMessage = (ProtocolMessage) bundle.getSerializable("ProtocolMessage");
            // Cancelling by hash happens before the outcome is inspected, so it applies to success
            // replies, handled errors and codes with no matching case alike. For example, a code
            // 710 reply with err -1 falls through the success switch but still cancels its task.
            TaskManager.getInstance().cancelTask(protocolMessage.getHash());
            // err chooses the table: exactly -1 means success and goes to the else branch, and any
            // other value, including 0, is treated as an error. Example: code 300 with err -1
            // sends the user-info request, while code 300 with err 0 lands in the default error
            // case and logs out.
            if (protocolMessage.getErr() != -1) {
                // The error table has no case for codes other than -300, -320, -330, 300, 320, 330
                // and 710, so such replies only cancel their task.
                switch (protocolMessage.getCode()) {
                    // Code -300 errors handle only err 30010 and 30011; any other err under -300
                    // leaves the dialog and session as they are.
                    case -300:
                        switch (protocolMessage.getErr()) {
                            case 30010:
                                // logout runs before the dialog is rebuilt, so the session is
                                // already cleared when the error appears; every final-failure case
                                // below keeps this order.
                                activity.baseApp.logout();
                                // resetDialog comes before each reconfiguration because
                                // activity.dialog is one shared instance whose title, text, image
                                // and buttons are set again for every reply.
                                activity.resetDialog();
                                // The confirm click does nothing but dismiss the dialog, through
                                // RegisterAlertDismissListener.
                                activity.dialog.setTitleText(activity.getString(R.string.local_login_failed))
                                        .setContentText(activity.getString(R.string.local_account_not_found))
                                        .showConfirmButton(true)
                                        .setConfirmText(activity.getString(R.string.error_dialog_confirm))
                                        .setConfirmClickListener(new RegisterAlertDismissListener(this))
                                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                // show comes after the whole chain of setters, so the dialog
                                // appears already in its error state.
                                activity.dialog.show();
                                break;
                            // Same flow as 30010, with the wrong-password text.
                            case 30011:
                                activity.baseApp.logout();
                                activity.resetDialog();
                                activity.dialog.setTitleText(activity.getString(R.string.local_login_failed))
                                        .setContentText(activity.getString(R.string.local_wrong_password))
                                        .showConfirmButton(true)
                                        .setConfirmText(activity.getString(R.string.error_dialog_confirm))
                                        .setConfirmClickListener(new RegisterAlertDismissListener(this))
                                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                activity.dialog.show();
                                break;
                        }
                        // This break ends the -300 case; without it an unmatched err would fall
                        // into the -320 handling and log out.
                        break;
                    // -320 and -330 errors are handled the same way, with no check of err: logout
                    // and a local-profile-read failure dialog.
                    case -320:
                        activity.baseApp.logout();
                        activity.resetDialog();
                        activity.dialog.setTitleText(activity.getString(R.string.local_profile_read_failed))
                                .setContentText(activity.getString(R.string.no_local_profile_login_online))
                                .showConfirmButton(true)
                                .setConfirmText(activity.getString(R.string.error_dialog_confirm))
                                .setConfirmClickListener(new RegisterAlertDismissListener(this))
                                .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                        activity.dialog.show();
                        break;
                    case -330:
                        activity.baseApp.logout();
                        activity.resetDialog();
                        activity.dialog.setTitleText(activity.getString(R.string.local_profile_read_failed))
                                .setContentText(activity.getString(R.string.no_local_profile_login_online))
                                .showConfirmButton(true)
                                .setConfirmText(activity.getString(R.string.error_dialog_confirm))
                                .setConfirmClickListener(new RegisterAlertDismissListener(this))
                                .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                        activity.dialog.show();
                        break;
                    // Code 300 errors fall into two groups. Err 100, 101 and 102 keep the session
                    // and call sendRegistrationData again, while 9, 10, 11 and every other err log
                    // out and go to showLoginFailure.
                    case 300:
                        switch (protocolMessage.getErr()) {
                            // The dialog has no confirm button and is shown before
                            // sendRegistrationData, so the error text is on screen while the
                            // registration data is sent again. Each further err 100 reply repeats
                            // this step.
                            case 100:
                                activity.resetDialog();
                                activity.dialog.setTitleText(activity.getString(R.string.login_failed))
                                        .setContentText(activity.getString(R.string.login_timeout))
                                        .showConfirmButton(false)
                                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                activity.dialog.show();
                                // sendRegistrationData is called after show, so the error text is
                                // visible when the next attempt starts.
                                activity.sendRegistrationData();
                                break;
                            // Same retry path as err 100; only the title and the
                            // network-unavailable text differ.
                            case 101:
                                activity.resetDialog();
                                activity.dialog.setTitleText(activity.getString(R.string.login_network_error))
                                        .setContentText(activity.getString(R.string.login_network_unavailable))
                                        .showConfirmButton(false)
                                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                activity.dialog.show();
                                activity.sendRegistrationData();
                                break;
                            // Same retry path; the text reports a data parse error and asks for a
                            // retry.
                            case 102:
                                activity.resetDialog();
                                activity.dialog.setTitleText(activity.getString(R.string.login_network_error))
                                        .setContentText(activity.getString(R.string.data_parse_error_retry))
                                        .showConfirmButton(false)
                                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                activity.dialog.show();
                                activity.sendRegistrationData();
                                break;
                            // Final failures for code 300 use showLoginFailure instead of building
                            // activity.dialog here; 9, 10 and 11 only pick the message text.
                            case 9:
                                activity.baseApp.logout();
                                // showLoginFailure receives both strings already resolved from
                                // resources; these cases do not call resetDialog here.
                                activity.showLoginFailure(activity.getString(R.string.login_failed),
                                        activity.getString(R.string.login_failed_retry_later));
                                break;
                            case 10:
                                activity.baseApp.logout();
                                activity.showLoginFailure(activity.getString(R.string.login_failed),
                                        activity.getString(R.string.account_not_found));
                                break;
                            case 11:
                                activity.baseApp.logout();
                                activity.showLoginFailure(activity.getString(R.string.login_failed),
                                        activity.getString(R.string.wrong_password));
                                break;
                            // Any other err, for example 500, takes this path with the generic
                            // server-error text.
                            default:
                                activity.baseApp.logout();
                                activity.showLoginFailure(activity.getString(R.string.login_failed),
                                        activity.getString(R.string.server_error_retry_later));
                        }
                        // Without this break a code 300 error would run on into the 320 handling
                        // with the same err, for example calling submitAccountType for err 100.
                        break;
                    // Code 320 errors split like code 330's. Err 100, 101 and 102 call
                    // submitAccountType and show a loading dialog; other values log out and show a
                    // profile-fetch failure.
                    case 320:
                        switch (protocolMessage.getErr()) {
                            // The uid lookup is inside the try. If reading baseApp.user or its
                            // user info throws, the catch skips both the request and the dialog
                            // update, and the earlier dialog stays on screen.
                            case 100:
                                try {
                                    // The request is sent before the dialog is rebuilt.
                                    // CUSTOM_IMAGE_TYPE with the sa_loading animation shows the
                                    // retry as still in progress rather than as an error.
                                    activity.submitAccountType(activity.baseApp.user.getUserInfo().getUid());
                                    activity.resetDialog();
                                    activity.dialog.setTitleText(activity.getString(R.string.fetching_profile))
                                            .setContentText(activity.getString(R.string.request_timeout))
                                            .setCustomImage(R.anim.sa_loading)
                                            .showConfirmButton(false)
                                            .changeAlertType(SweetAlertDialog.CUSTOM_IMAGE_TYPE);
                                    // The catch also covers the request call, so an exception from
                                    // submitAccountType leaves the dialog unchanged as well.
                                    activity.dialog.show();
                                } catch (Exception ex) {
                                }
                                break;
                            case 101:
                                try {
                                    activity.submitAccountType(activity.baseApp.user.getUserInfo().getUid());
                                    activity.resetDialog();
                                    activity.dialog.setTitleText(activity.getString(R.string.fetching_profile))
                                            .setContentText(activity.getString(R.string.network_unavailable))
                                            .setCustomImage(R.anim.sa_loading)
                                            .showConfirmButton(false)
                                            .changeAlertType(SweetAlertDialog.CUSTOM_IMAGE_TYPE);
                                    activity.dialog.show();
                                } catch (Exception ex) {
                                }
                                break;
                            case 102:
                                try {
                                    activity.submitAccountType(activity.baseApp.user.getUserInfo().getUid());
                                    activity.resetDialog();
                                    activity.dialog.setTitleText(activity.getString(R.string.fetching_profile))
                                            .setContentText(activity.getString(R.string.data_parse_error))
                                            .setCustomImage(R.anim.sa_loading)
                                            .showConfirmButton(false)
                                            .changeAlertType(SweetAlertDialog.CUSTOM_IMAGE_TYPE);
                                    activity.dialog.show();
                                } catch (Exception ex) {
                                }
                                break;
                            // Err 1 and 2 change only the content text; all non-retry cases under
                            // 320 end with logout and a dismiss-only confirm button.
                            case 1:
                                activity.baseApp.logout();
                                activity.resetDialog();
                                activity.dialog
                                        .setTitleText(activity.getString(R.string.profile_fetch_failed))
                                        .setContentText(activity.getString(R.string.account_not_found))
                                        .showConfirmButton(true)
                                        .setConfirmText(activity.getString(R.string.error_dialog_confirm))
                                        .setConfirmClickListener(new RegisterAlertDismissListener(this))
                                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                activity.dialog.show();
                                break;
                            case 2:
                                activity.baseApp.logout();
                                activity.resetDialog();
                                activity.dialog
                                        .setTitleText(activity.getString(R.string.profile_fetch_failed))
                                        .setContentText(activity.getString(R.string.user_not_found))
                                        .showConfirmButton(true)
                                        .setConfirmText(activity.getString(R.string.error_dialog_confirm))
                                        .setConfirmClickListener(new RegisterAlertDismissListener(this))
                                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                activity.dialog.show();
                                break;
                            // Any unlisted err under 320, such as 0, falls here with the
                            // server-error text.
                            default:
                                activity.baseApp.logout();
                                activity.resetDialog();
                                activity.dialog
                                        .setTitleText(activity.getString(R.string.profile_fetch_failed))
                                        .setContentText(activity.getString(R.string.server_error_retry_later))
                                        .showConfirmButton(true)
                                        .setConfirmText(activity.getString(R.string.error_dialog_confirm))
                                        .setConfirmClickListener(new RegisterAlertDismissListener(this))
                                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                activity.dialog.show();
                        }
                        break;
                    // Code 330 errors follow the 320 pattern but retry through confirmAccountType.
                    // They add err 3, which shows the same account-not-found text as err 1.
                    case 330:
                        switch (protocolMessage.getErr()) {
                            // As in the 320 retries, a throw while reading the uid skips both the
                            // request and the dialog change.
                            case 100:
                                try {
                                    // confirmAccountType is sent before the dialog is rebuilt, the
                                    // same order the 320 retries use.
                                    activity.confirmAccountType(activity.baseApp.user.getUserInfo().getUid());
                                    activity.resetDialog();
                                    activity.dialog.setTitleText(activity.getString(R.string.fetching_profile))
                                            .setContentText(activity.getString(R.string.request_timeout))
                                            .setCustomImage(R.anim.sa_loading)
                                            .showConfirmButton(false)
                                            .changeAlertType(SweetAlertDialog.CUSTOM_IMAGE_TYPE);
                                    activity.dialog.show();
                                } catch (Exception ex) {
                                }
                                break;
                            case 101:
                                try {
                                    activity.confirmAccountType(activity.baseApp.user.getUserInfo().getUid());
                                    activity.resetDialog();
                                    activity.dialog.setTitleText(activity.getString(R.string.fetching_profile))
                                            .setContentText(activity.getString(R.string.network_unavailable))
                                            .setCustomImage(R.anim.sa_loading)
                                            .showConfirmButton(false)
                                            .changeAlertType(SweetAlertDialog.CUSTOM_IMAGE_TYPE);
                                    activity.dialog.show();
                                } catch (Exception ex) {
                                }
                                break;
                            case 102:
                                try {
                                    activity.confirmAccountType(activity.baseApp.user.getUserInfo().getUid());
                                    activity.resetDialog();
                                    activity.dialog.setTitleText(activity.getString(R.string.fetching_profile))
                                            .setContentText(activity.getString(R.string.data_parse_error))
                                            .setCustomImage(R.anim.sa_loading)
                                            .showConfirmButton(false)
                                            .changeAlertType(SweetAlertDialog.CUSTOM_IMAGE_TYPE);
                                    activity.dialog.show();
                                } catch (Exception ex) {
                                }
                                break;
                            // Final 330 failures log out, then show a dialog whose only action is
                            // dismissal.
                            case 1:
                                activity.baseApp.logout();
                                activity.resetDialog();
                                activity.dialog
                                        .setTitleText(activity.getString(R.string.profile_fetch_failed))
                                        .setContentText(activity.getString(R.string.account_not_found))
                                        .showConfirmButton(true)
                                        .setConfirmText(activity.getString(R.string.error_dialog_confirm))
                                        .setConfirmClickListener(new RegisterAlertDismissListener(this))
                                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                activity.dialog.show();
                                break;
                            case 2:
                                activity.baseApp.logout();
                                activity.resetDialog();
                                activity.dialog
                                        .setTitleText(activity.getString(R.string.profile_fetch_failed))
                                        .setContentText(activity.getString(R.string.user_not_found))
                                        .showConfirmButton(true)
                                        .setConfirmText(activity.getString(R.string.error_dialog_confirm))
                                        .setConfirmClickListener(new RegisterAlertDismissListener(this))
                                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                activity.dialog.show();
                                break;
                            // Err 3 repeats the account-not-found dialog of err 1.
                            case 3:
                                activity.baseApp.logout();
                                activity.resetDialog();
                                activity.dialog
                                        .setTitleText(activity.getString(R.string.profile_fetch_failed))
                                        .setContentText(activity.getString(R.string.account_not_found))
                                        .showConfirmButton(true)
                                        .setConfirmText(activity.getString(R.string.error_dialog_confirm))
                                        .setConfirmClickListener(new RegisterAlertDismissListener(this))
                                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                activity.dialog.show();
                                break;
                            // Unlisted err values log out with the generic server-error text.
                            default:
                                activity.baseApp.logout();
                                activity.resetDialog();
                                activity.dialog
                                        .setTitleText(activity.getString(R.string.profile_fetch_failed))
                                        .setContentText(activity.getString(R.string.server_error_retry_later))
                                        .showConfirmButton(true)
                                        .setConfirmText(activity.getString(R.string.error_dialog_confirm))
                                        .setConfirmClickListener(new RegisterAlertDismissListener(this))
                                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                activity.dialog.show();
                        }
                        break;
                    // Code 710 errors show scan-failure dialogs without logging out, so the
                    // session is kept. Only err 100, 101, 102 and 19 are handled; any other err
                    // leaves the screen as it is.
                    case 710:
                        switch (protocolMessage.getErr()) {
                            // Scan failures keep a confirm button but send no request.
                            case 100:
                                activity.resetDialog();
                                activity.dialog.setTitleText(activity.getString(R.string.scan_failed))
                                        .setContentText(activity.getString(R.string.qr_code_recognition_timeout))
                                        .showConfirmButton(true)
                                        .setConfirmText(activity.getString(R.string.error_dialog_confirm))
                                        .setConfirmClickListener(new RegisterAlertDismissListener(this))
                                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                activity.dialog.show();
                                break;
                            case 101:
                                activity.resetDialog();
                                activity.dialog.setTitleText(activity.getString(R.string.scan_failed))
                                        .setContentText(activity.getString(R.string.qr_code_network_unavailable))
                                        .showConfirmButton(true)
                                        .setConfirmText(activity.getString(R.string.error_dialog_confirm))
                                        .setConfirmClickListener(new RegisterAlertDismissListener(this))
                                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                activity.dialog.show();
                                break;
                            case 102:
                                activity.resetDialog();
                                activity.dialog.setTitleText(activity.getString(R.string.scan_failed))
                                        .setContentText(activity.getString(R.string.invalid_data))
                                        .showConfirmButton(true)
                                        .setConfirmText(activity.getString(R.string.error_dialog_confirm))
                                        .setConfirmClickListener(new RegisterAlertDismissListener(this))
                                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                activity.dialog.show();
                                break;
                            // Err 19 is the only non-transport scan error listed; its text reports
                            // an invalid or expired QR code.
                            case 19:
                                activity.resetDialog();
                                activity.dialog.setTitleText(activity.getString(R.string.scan_failed))
                                        .setContentText(activity.getString(R.string.qr_code_invalid_or_expired))
                                        .showConfirmButton(true)
                                        .setConfirmText(activity.getString(R.string.error_dialog_confirm))
                                        .setConfirmClickListener(new RegisterAlertDismissListener(this))
                                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                activity.dialog.show();
                                break;
                        }
                        break;
                }
            } else {
                // Success table for err -1. Each case either sends a follow-up request and shows a
                // loading dialog, or dismisses the dialog and completes registration. Codes with
                // no case here, such as 710, do nothing after the task is cancelled.
                switch (protocolMessage.getCode()) {
                    // A -300 success continues with submitAccountType for the current uid, the
                    // same call the code 320 error retries make.
                    case -300:
                        try {
                            activity.submitAccountType(activity.baseApp.user.getUserInfo().getUid());
                            activity.resetDialog();
                            activity.dialog.setTitleText(activity.getString(R.string.fetching_profile))
                                    .setContentText(activity.getString(R.string.local_login_succeeded))
                                    .setCustomImage(R.anim.sa_loading)
                                    .showConfirmButton(false)
                                    .setConfirmText(activity.getString(R.string.dialog_confirm))
                                    .changeAlertType(SweetAlertDialog.CUSTOM_IMAGE_TYPE);
                            activity.dialog.show();
                        } catch (Exception ex) {
                        }
                        break;
                    // A -320 success calls confirmAccountType, the method the code 330 error
                    // retries use.
                    case -320:
                        try {
                            activity.confirmAccountType(activity.baseApp.user.getUserInfo().getUid());
                            activity.resetDialog();
                            activity.dialog.setTitleText(activity.getString(R.string.fetching_profile))
                                    .setContentText(activity.getString(R.string.local_login_succeeded))
                                    .setCustomImage(R.anim.sa_loading)
                                    .showConfirmButton(false)
                                    .changeAlertType(SweetAlertDialog.CUSTOM_IMAGE_TYPE);
                            activity.dialog.show();
                        } catch (Exception ex) {
                        }
                        break;
                    // A -330 success ends the flow; no dialog is rebuilt and no request is sent.
                    case -330:
                        // dismiss runs before completeRegistration, so the loading dialog from the
                        // previous step is closed first.
                        activity.dialog.dismiss();
                        activity.completeRegistration();
                        break;
                    // A code 300 success sends a user-info request through NewServiceBroadcaster
                    // with the stored ssid and uid, then shows a loading dialog with
                    // login-succeeded text.
                    case 300:
                        try {
                            // ssid and uid are both read from baseApp.user; a throw while reading
                            // them skips the broadcast and the success dialog.
                            NewServiceBroadcaster.sendUserInfoRequest(activity.mContext,
                                    activity.baseApp.user.getUserInfo().getSsid(), activity.baseApp.user.getUserInfo().getUid());
                            activity.resetDialog();
                            activity.dialog.setTitleText(activity.getString(R.string.login_succeeded))
                                    .setContentText(activity.getString(R.string.welcome_to_xuemai))
                                    .setCustomImage(R.anim.sa_loading)
                                    .showConfirmButton(false)
                                    .changeAlertType(SweetAlertDialog.CUSTOM_IMAGE_TYPE);
                            activity.dialog.show();
                        } catch (Exception ex) {
                        }
                        break;
                    // A code 320 success sends the user-details request with the same ssid and uid
                    // pair; the dialog again shows no confirm button.
                    case 320:
                        try {
                            // Same try/catch shape as code 300: any exception leaves the dialog
                            // unchanged.
                            NewServiceBroadcaster.sendUserDetailsRequest(activity.mContext,
                                    activity.baseApp.user.getUserInfo().getSsid(), activity.baseApp.user.getUserInfo().getUid());
                            activity.resetDialog();
                            activity.dialog.setTitleText(activity.getString(R.string.login_succeeded))
                                    .setContentText(activity.getString(R.string.welcome_to_xuemai))
                                    .setCustomImage(R.anim.sa_loading)
                                    .showConfirmButton(false)
                                    .setConfirmText(activity.getString(R.string.dialog_confirm))
                                    .changeAlertType(SweetAlertDialog.CUSTOM_IMAGE_TYPE);
                            activity.dialog.show();
                        } catch (Exception ex) {
                        }

                        break;
                    // A code 330 success matches -330: dismiss, then completeRegistration.
                    case 330:
                        activity.dialog.dismiss();
                        activity.completeRegistration();
                        break;
                }
            }

        }
    }
}
