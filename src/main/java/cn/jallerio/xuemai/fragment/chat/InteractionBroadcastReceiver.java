/*
 * Passes interaction broadcasts to ClassStudentActivity. For the NEW_INTERACTION_ACTION action, if
 * the extras bundle has a non-null "ProtocolMessage" entry, the whole bundle goes as Message data
 * to the owner's messageHandler.
 */
package cn.jallerio.xuemai.fragment.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

class InteractionBroadcastReceiver extends BroadcastReceiver
{
    final ClassStudentActivity owner;

    InteractionBroadcastReceiver(ClassStudentActivity owner)
    {
        this.owner = owner;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        if (intent.getAction().equals("cn.jallerio.xuemai.newservice.NEW_INTERACTION_ACTION"))
        {
            Bundle b = intent.getExtras();
            // Broadcasts with no extras, or with no ProtocolMessage, are dropped.
            if (b != null && b.getSerializable("ProtocolMessage") != null)
            {
                Message m = new Message();
                m.setData(b);
                // Any failure while sending, such as a null messageHandler, is ignored, and the
                // message is lost.
                try
                {
                    owner.messageHandler.sendMessage(m);
                }
                catch (Exception e)
                {
                }
            }
        }
    }
}
