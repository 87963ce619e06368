/*
 * Handles the buttons of ChatFragment's conversation dialog, using the fragment's selectedItem and
 * dialog fields as shared state. The long-click listener sets selectedItem first. Confirming asks
 * the fragment to broadcast a deletion for that conversation. Cancelling, or the header's right
 * button, only drops the selection. Every branch closes the dialog if one exists.
 */
package cn.jallerio.xuemai.fragment.chat;

import android.view.View;

import cn.jallerio.xuemai.R;
import cn.jallerio.xuemai.app.AppConfig;
import cn.jallerio.xuemai.model.GroupChatConversion;
import cn.jallerio.xuemai.model.SingleChatConversion;

class ChatDialogClickListener implements View.OnClickListener {

    final ChatFragment fragment;

    ChatDialogClickListener(ChatFragment chatFragment) {
        this.fragment = chatFragment;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ddr_btn_cancel:
                // Dropping the selection here means a later confirm cannot act on this
                // conversation.
                fragment.selectedItem = null;
                if (fragment.dialog != null) {
                    fragment.dialog.dismiss();
                }
                break;
            case R.id.ddr_btn_ok:
                if (fragment.selectedItem != null) {
                    // Resets the module to 10002, the same value ChatFragment sets and passes with
                    // its list query.
                    AppConfig.currentModule = 10002;
                    final SingleChatConversion conversionSingle = fragment.selectedItem.getChatConversionSingle();
                    final GroupChatConversion conversionGroup = fragment.selectedItem.getChatConversionGroup();
                    // A conversation with a single-chat part is sent as type 1; any other, such as
                    // a group, is sent as type 2.
                    if (conversionSingle != null) {
                        fragment.notifyInteraction(1, fragment.selectedItem.getRecord().getObjectId());
                    } else {
                        fragment.notifyInteraction(2, fragment.selectedItem.getRecord().getObjectId());
                    }
                    // Cleared after sending, so a repeated confirm finds no selection and only
                    // closes the dialog.
                    fragment.selectedItem = null;
                }
                if (fragment.dialog != null) {
                    fragment.dialog.dismiss();
                }
                break;
            case R.id.bar_btn_right:
                fragment.selectedItem = null;
                if (fragment.dialog != null) {
                    fragment.dialog.dismiss();
                }
                break;
        }
    }
}
