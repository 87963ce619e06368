package cn.jallerio.xuemai.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import cn.jallerio.xuemai.model.ProtocolMessage;
import cn.jallerio.xuemai.newservice.NewServiceBroadcaster;
import cn.jallerio.xuemai.util.TaskManager;
import cn.jallerio.xuemai.view.SweetAlertDialog;

/**
 * 注册结果处理者
 *
 */
class RegisterResultHandler extends Handler {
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
        Bundle bundle = msg.getData();
        if ((bundle != null) && (bundle.getSerializable("ProtocolMessage") != null)) {
            ProtocolMessage protocolMessage = (ProtocolMessage) bundle.getSerializable("ProtocolMessage");
            TaskManager.getInstance().cancelTask(protocolMessage.getHash());
            if (protocolMessage.getErr() != -1) {
                switch (protocolMessage.getCode()) {
                    case -300:
                        switch (protocolMessage.getErr()) {
                            case 30010:
                                activity.baseApp.logout();
                                activity.resetDialog();
                                activity.dialog.setTitleText(activity.getString(2131427448))
                                        .setContentText(activity.getString(2131427508))
                                        .showConfirmButton(true)
                                        .setConfirmText(activity.getString(2131427387))
                                        .setConfirmClickListener(new RegisterAlertDismissListener(this))
                                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                activity.dialog.show();
                                break;
                            case 30011:
                                activity.baseApp.logout();
                                activity.resetDialog();
                                activity.dialog.setTitleText(activity.getString(2131427448))
                                        .setContentText(activity.getString(2131427507))
                                        .showConfirmButton(true)
                                        .setConfirmText(activity.getString(2131427387))
                                        .setConfirmClickListener(new RegisterAlertDismissListener(this))
                                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                activity.dialog.show();
                                break;
                        }
                        break;
                    case -320:
                        activity.baseApp.logout();
                        activity.resetDialog();
                        activity.dialog.setTitleText(activity.getString(2131427456))
                                .setContentText(activity.getString(2131427513))
                                .showConfirmButton(true)
                                .setConfirmText(activity.getString(2131427387))
                                .setConfirmClickListener(new RegisterAlertDismissListener(this))
                                .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                        activity.dialog.show();
                        break;
                    case -330:
                        activity.baseApp.logout();
                        activity.resetDialog();
                        activity.dialog.setTitleText(activity.getString(2131427456))
                                .setContentText(activity.getString(2131427513))
                                .showConfirmButton(true)
                                .setConfirmText(activity.getString(2131427387))
                                .setConfirmClickListener(new RegisterAlertDismissListener(this))
                                .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                        activity.dialog.show();
                        break;
                    case 300:
                        switch (protocolMessage.getErr()) {
                            case 100:
                                activity.resetDialog();
                                activity.dialog.setTitleText(activity.getString(2131427444))
                                        .setContentText(activity.getString(2131427451))
                                        .showConfirmButton(false)
                                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                activity.dialog.show();
                                activity.sendRegistrationData();
                                break;
                            case 101:
                                activity.resetDialog();
                                activity.dialog.setTitleText(activity.getString(2131427447))
                                        .setContentText(activity.getString(2131427450))
                                        .showConfirmButton(false)
                                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                activity.dialog.show();
                                activity.sendRegistrationData();
                                break;
                            case 102:
                                activity.resetDialog();
                                activity.dialog.setTitleText(activity.getString(2131427447))
                                        .setContentText(activity.getString(2131427449))
                                        .showConfirmButton(false)
                                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                activity.dialog.show();
                                activity.sendRegistrationData();
                                break;
                            case 9:
                                activity.baseApp.logout();
                                activity.showLoginFailure(activity.getString(2131427444),
                                        activity.getString(2131427791));
                                break;
                            case 10:
                                activity.baseApp.logout();
                                activity.showLoginFailure(activity.getString(2131427444),
                                        activity.getString(2131427510));
                                break;
                            case 11:
                                activity.baseApp.logout();
                                activity.showLoginFailure(activity.getString(2131427444),
                                        activity.getString(2131427511));
                                break;
                            default:
                                activity.baseApp.logout();
                                activity.showLoginFailure(activity.getString(2131427444),
                                        activity.getString(2131427478));
                        }
                        break;
                    case 320:
                        switch (protocolMessage.getErr()) {
                            case 100:
                                try {
                                    activity.submitAccountType(activity.baseApp.user.getUserInfo().getUid());
                                    activity.resetDialog();
                                    activity.dialog.setTitleText(activity.getString(2131427455))
                                            .setContentText(activity.getString(2131427460))
                                            .setCustomImage(2130968604)
                                            .showConfirmButton(false)
                                            .changeAlertType(SweetAlertDialog.CUSTOM_IMAGE_TYPE);
                                    activity.dialog.show();
                                } catch (Exception ex) {
                                }
                                break;
                            case 101:
                                try {
                                    activity.submitAccountType(activity.baseApp.user.getUserInfo().getUid());
                                    activity.resetDialog();
                                    activity.dialog.setTitleText(activity.getString(2131427455))
                                            .setContentText(activity.getString(2131427459))
                                            .setCustomImage(2130968604)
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
                                    activity.dialog.setTitleText(activity.getString(2131427455))
                                            .setContentText(activity.getString(2131427458))
                                            .setCustomImage(2130968604)
                                            .showConfirmButton(false)
                                            .changeAlertType(SweetAlertDialog.CUSTOM_IMAGE_TYPE);
                                    activity.dialog.show();
                                } catch (Exception ex) {
                                }
                                break;
                            case 1:
                                activity.baseApp.logout();
                                activity.resetDialog();
                                activity.dialog
                                        .setTitleText(activity.getString(2131427453))
                                        .setContentText(activity.getString(2131427510))
                                        .showConfirmButton(true)
                                        .setConfirmText(activity.getString(2131427387))
                                        .setConfirmClickListener(new RegisterAlertDismissListener(this))
                                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                activity.dialog.show();
                                break;
                            case 2:
                                activity.baseApp.logout();
                                activity.resetDialog();
                                activity.dialog
                                        .setTitleText(activity.getString(2131427453))
                                        .setContentText(activity.getString(2131427505))
                                        .showConfirmButton(true)
                                        .setConfirmText(activity.getString(2131427387))
                                        .setConfirmClickListener(new RegisterAlertDismissListener(this))
                                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                activity.dialog.show();
                                break;
                            default:
                                activity.baseApp.logout();
                                activity.resetDialog();
                                activity.dialog
                                        .setTitleText(activity.getString(2131427453))
                                        .setContentText(activity.getString(2131427478))
                                        .showConfirmButton(true)
                                        .setConfirmText(activity.getString(2131427387))
                                        .setConfirmClickListener(new RegisterAlertDismissListener(this))
                                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                activity.dialog.show();
                        }
                        break;
                    case 330:
                        switch (protocolMessage.getErr()) {
                            case 100:
                                try {
                                    activity.confirmAccountType(activity.baseApp.user.getUserInfo().getUid());
                                    activity.resetDialog();
                                    activity.dialog.setTitleText(activity.getString(2131427455))
                                            .setContentText(activity.getString(2131427460))
                                            .setCustomImage(2130968604)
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
                                    activity.dialog.setTitleText(activity.getString(2131427455))
                                            .setContentText(activity.getString(2131427459))
                                            .setCustomImage(2130968604)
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
                                    activity.dialog.setTitleText(activity.getString(2131427455))
                                            .setContentText(activity.getString(2131427458))
                                            .setCustomImage(2130968604)
                                            .showConfirmButton(false)
                                            .changeAlertType(SweetAlertDialog.CUSTOM_IMAGE_TYPE);
                                    activity.dialog.show();
                                } catch (Exception ex) {
                                }
                                break;
                            case 1:
                                activity.baseApp.logout();
                                activity.resetDialog();
                                activity.dialog
                                        .setTitleText(activity.getString(2131427453))
                                        .setContentText(activity.getString(2131427510))
                                        .showConfirmButton(true)
                                        .setConfirmText(activity.getString(2131427387))
                                        .setConfirmClickListener(new RegisterAlertDismissListener(this))
                                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                activity.dialog.show();
                                break;
                            case 2:
                                activity.baseApp.logout();
                                activity.resetDialog();
                                activity.dialog
                                        .setTitleText(activity.getString(2131427453))
                                        .setContentText(activity.getString(2131427505))
                                        .showConfirmButton(true)
                                        .setConfirmText(activity.getString(2131427387))
                                        .setConfirmClickListener(new RegisterAlertDismissListener(this))
                                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                activity.dialog.show();
                                break;
                            case 3:
                                activity.baseApp.logout();
                                activity.resetDialog();
                                activity.dialog
                                        .setTitleText(activity.getString(2131427453))
                                        .setContentText(activity.getString(2131427510))
                                        .showConfirmButton(true)
                                        .setConfirmText(activity.getString(2131427387))
                                        .setConfirmClickListener(new RegisterAlertDismissListener(this))
                                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                activity.dialog.show();
                                break;
                            default:
                                activity.baseApp.logout();
                                activity.resetDialog();
                                activity.dialog
                                        .setTitleText(activity.getString(2131427453))
                                        .setContentText(activity.getString(2131427478))
                                        .showConfirmButton(true)
                                        .setConfirmText(activity.getString(2131427387))
                                        .setConfirmClickListener(new RegisterAlertDismissListener(this))
                                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                activity.dialog.show();
                        }
                        break;
                    case 710:
                        switch (protocolMessage.getErr()) {
                            case 100:
                                activity.resetDialog();
                                activity.dialog.setTitleText(activity.getString(2131427420))
                                        .setContentText(activity.getString(2131427476))
                                        .showConfirmButton(true)
                                        .setConfirmText(activity.getString(2131427387))
                                        .setConfirmClickListener(new RegisterAlertDismissListener(this))
                                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                activity.dialog.show();
                                break;
                            case 101:
                                activity.resetDialog();
                                activity.dialog.setTitleText(activity.getString(2131427420))
                                        .setContentText(activity.getString(2131427475))
                                        .showConfirmButton(true)
                                        .setConfirmText(activity.getString(2131427387))
                                        .setConfirmClickListener(new RegisterAlertDismissListener(this))
                                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                activity.dialog.show();
                                break;
                            case 102:
                                activity.resetDialog();
                                activity.dialog.setTitleText(activity.getString(2131427420))
                                        .setContentText(activity.getString(2131427474))
                                        .showConfirmButton(true)
                                        .setConfirmText(activity.getString(2131427387))
                                        .setConfirmClickListener(new RegisterAlertDismissListener(this))
                                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                activity.dialog.show();
                                break;
                            case 19:
                                activity.resetDialog();
                                activity.dialog.setTitleText(activity.getString(2131427420))
                                        .setContentText(activity.getString(2131427422))
                                        .showConfirmButton(true)
                                        .setConfirmText(activity.getString(2131427387))
                                        .setConfirmClickListener(new RegisterAlertDismissListener(this))
                                        .changeAlertType(SweetAlertDialog.ERROR_TYPE);
                                activity.dialog.show();
                                break;
                        }
                        break;
                }
            } else {
                switch (protocolMessage.getCode()) {
                    case -300:
                        try {
                            activity.submitAccountType(activity.baseApp.user.getUserInfo().getUid());
                            activity.resetDialog();
                            activity.dialog.setTitleText(activity.getString(2131427455))
                                    .setContentText(activity.getString(2131427457))
                                    .setCustomImage(2130968604)
                                    .showConfirmButton(false)
                                    .setConfirmText(activity.getString(2131427386))
                                    .changeAlertType(SweetAlertDialog.CUSTOM_IMAGE_TYPE);
                            activity.dialog.show();
                        } catch (Exception ex) {
                        }
                        break;
                    case -320:
                        try {
                            activity.confirmAccountType(activity.baseApp.user.getUserInfo().getUid());
                            activity.resetDialog();
                            activity.dialog.setTitleText(activity.getString(2131427455))
                                    .setContentText(activity.getString(2131427457))
                                    .setCustomImage(2130968604)
                                    .showConfirmButton(false)
                                    .changeAlertType(SweetAlertDialog.CUSTOM_IMAGE_TYPE);
                            activity.dialog.show();
                        } catch (Exception ex) {
                        }
                        break;
                    case -330:
                        activity.dialog.dismiss();
                        activity.completeRegistration();
                        break;
                    case 300:
                        try {
                            NewServiceBroadcaster.sendSsidUserBinding(activity.mContext,
                                    activity.baseApp.user.getUserInfo().getSsid(), activity.baseApp.user.getUserInfo().getUid());
                            activity.resetDialog();
                            activity.dialog.setTitleText(activity.getString(2131427452))
                                    .setContentText(activity.getString(2131427454))
                                    .setCustomImage(2130968604)
                                    .showConfirmButton(false)
                                    .changeAlertType(SweetAlertDialog.CUSTOM_IMAGE_TYPE);
                            activity.dialog.show();
                        } catch (Exception ex) {
                        }
                        break;
                    case 320:
                        try {
                            NewServiceBroadcaster.sendSsidUser(activity.mContext,
                                    activity.baseApp.user.getUserInfo().getSsid(), activity.baseApp.user.getUserInfo().getUid());
                            activity.resetDialog();
                            activity.dialog.setTitleText(activity.getString(2131427452))
                                    .setContentText(activity.getString(2131427454))
                                    .setCustomImage(2130968604)
                                    .showConfirmButton(false)
                                    .setConfirmText(activity.getString(2131427386))
                                    .changeAlertType(SweetAlertDialog.CUSTOM_IMAGE_TYPE);
                            activity.dialog.show();
                        } catch (Exception ex) {
                        }

                        break;
                    case 330:
                        activity.dialog.dismiss();
                        activity.completeRegistration();
                        break;
                }
            }

        }
    }
}
