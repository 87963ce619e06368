package cn.jallerio.xuemai.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jallerio.xuemai.R;
import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.util.StorageUtil;
import cn.jallerio.xuemai.model.ChatConversion;
import cn.jallerio.xuemai.model.ChatConversionInfo;
import cn.jallerio.xuemai.model.ChatConversionList;
import cn.jallerio.xuemai.model.ChatConversionRecord;
import cn.jallerio.xuemai.model.GroupChatConversion;
import cn.jallerio.xuemai.model.SingleChatConversion;
import cn.jallerio.xuemai.util.Base64Util;
import cn.jallerio.xuemai.util.DateUtils;
import cn.jallerio.xuemai.view.emoj.EmojiconTextView;

import com.lidroid.xutils.BitmapUtils;

import java.util.Date;
import java.util.List;

public class ConversationListAdapter extends BaseAdapter {

    private Context context;
    private List items;
    private BaseApp app;
    private BitmapUtils bitmapUtils;

    public ConversationListAdapter(Context context, List list) {
        this.context = context;
        this.items = list;
        app = BaseApp.getInstance();
        bitmapUtils = new BitmapUtils(context,StorageUtil.getInstance().getImageCacheDir());
        bitmapUtils.configDefaultLoadingImage(R.drawable.default_avatar);                //设置图片加载的loading加载项
        bitmapUtils.configDefaultLoadFailedImage(R.drawable.default_avatar_fail);           //设置图片加载的失败的图片加载项
        bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);    //设置图片的质量
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public Object getItem(int position) {
        return items != null ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ConversationViewHolder holder;
        LayoutInflater inflater = LayoutInflater.from(context);
        if (convertView == null) {
            holder = new ConversationViewHolder(this);
            convertView = inflater.inflate(R.layout.list_item_conversation, null);
            holder.titleText = (TextView) convertView.findViewById(R.id.tv_title);
            holder.avatarImage = (ImageView) convertView.findViewById(R.id.iv_icon);
            holder.subtitleText = (TextView) convertView.findViewById(R.id.tv_date);
            holder.messageText = (EmojiconTextView) convertView.findViewById(R.id.tv_name);
            holder.unreadBadge = (TextView) convertView.findViewById(R.id.unread_badge);
            holder.statusIconOne = (TextView) convertView.findViewById(R.id.tv_status_one);
            holder.statusIconTwo = (TextView) convertView.findViewById(R.id.tv_status_two);
            holder.statusIconThree = (TextView) convertView.findViewById(R.id.tv_status_three);
            holder.timeText = (TextView) convertView.findViewById(R.id.tv_time);
            convertView.setTag(holder);
        } else {
            holder = (ConversationViewHolder) convertView.getTag();
        }

        ChatConversionList model = (ChatConversionList) items.get(position);
        ChatConversionRecord conversionRecord = model.getRecord();
        SingleChatConversion singleConversion = model.getChatConversionSingle();
        GroupChatConversion groupConversion = model.getChatConversionGroup();

        // 1：单聊，2：群聊
        int chatType = 1;
        if (singleConversion == null) {
            chatType = 2;
        }

        holder.titleText.setVisibility(View.GONE);

        if (chatType == 1) {

            //头像
            if (singleConversion.getUser().getPersonalInfo() == null) {
                try {
                    Bitmap bitmap = BaseApp.readBitmap(context, R.drawable.default_avatar);
                    holder.avatarImage.setImageBitmap(bitmap);
                } catch (Exception e) {
                    holder.avatarImage.setImageResource(R.drawable.default_avatar);
                }

                //状态标记
                holder.statusIconOne.setVisibility(View.GONE);
                holder.statusIconTwo.setVisibility(View.GONE);
                holder.statusIconThree.setVisibility(View.GONE);
            } else {

                if (TextUtils.isEmpty(singleConversion.getUser().getPersonalInfo().getAvatar())) {
                    int defaultResID = 0x00000000;
                    switch (singleConversion.getUser().getPersonalInfo().getSex()) {
                        case 2:
                            try {
                                defaultResID = R.drawable.default_female;
                                Bitmap bitmap = BaseApp.readBitmap(context, defaultResID);
                                holder.avatarImage.setImageBitmap(bitmap);
                            } catch (Exception e) {
                                holder.avatarImage.setImageResource(defaultResID);
                            }
                            break;
                        default:
                            try {
                                defaultResID = R.drawable.default_male;
                                Bitmap bitmap = BaseApp.readBitmap(context, defaultResID);
                                holder.avatarImage.setImageBitmap(bitmap);
                            } catch (Exception e) {
                                holder.avatarImage.setImageResource(defaultResID);
                            }
                            break;
                    }

                } else {
                    try {
                        String hash     = "ssid:" + app.user.getUserInfo().getSsid();
                        String encoding = Base64Util.encode(hash.getBytes());
                        String auth     = "Basic " + encoding;
                        bitmapUtils.display(holder.avatarImage, "https://files.example:8999/" + singleConversion.getUser().getPersonalInfo().getAvatar(), auth);
                    } catch (Exception e) {
                    }
                }

                //状态标记
                holder.statusIconOne.setVisibility(View.GONE);
                holder.statusIconTwo.setVisibility(View.GONE);
                holder.statusIconThree.setVisibility(View.GONE);
                if (singleConversion.getUser().getPersonalInfo().getIdentitys() != null) {
                    for (Object type : singleConversion.getUser().getPersonalInfo().getIdentitys()) {

                        switch ((Integer) type) {
                            case 1:
                                holder.statusIconOne.setVisibility(View.VISIBLE);
                                break;
                            case 2:
                                holder.statusIconTwo.setVisibility(View.VISIBLE);
                                break;
                            case 4:
                                holder.statusIconThree.setVisibility(View.VISIBLE);
                                break;
                        }
                    }
                }
            }

            String sortStr;
            if (!TextUtils.isEmpty(singleConversion.getUser().getPersonalInfo().getNickname())) {
                sortStr = singleConversion.getUser().getPersonalInfo().getNickname();
            } else if (!TextUtils.isEmpty(singleConversion.getUser().getPersonalInfo().getName())) {
                sortStr = singleConversion.getUser().getPersonalInfo().getName();
            } else {
                sortStr = context.getResources().getString(R.string.contact_index_item_name_null);
            }
            holder.subtitleText.setText(sortStr);

            if (singleConversion.getChatConversionInfos() == null || singleConversion.getChatConversionInfos().size() < 1) {
                holder.messageText.setText("");
                holder.timeText.setVisibility(View.INVISIBLE);
            } else {
                ChatConversionInfo chatConversionInfo = (ChatConversionInfo) singleConversion.getChatConversionInfos().get(singleConversion.getChatConversionInfos().size() -1);

                holder.timeText.setVisibility(View.VISIBLE);
                String timeText2 = DateUtils.format(new Date(chatConversionInfo.getTime()));
                holder.timeText.setText(DateUtils.toDisplayTime(timeText2));

                //消息文本内容：0 文本，1 图片，2 语音
                switch (chatConversionInfo.getContentType()) {
                    case 0:
                        holder.messageText.setText(chatConversionInfo.getContent());
                        break;
                    case 1:
                        holder.messageText.setText("[图片]");
                        break;
                    case 2:
                        holder.messageText.setText("[语音]");
                        break;
                }
            }

        } else {
            if (groupConversion.getGroup().getGroupInfo() == null) {
                try {
                    Bitmap bitmap = BaseApp.readBitmap(context, R.drawable.default_avatar);
                    holder.avatarImage.setImageBitmap(bitmap);
                } catch (Exception e) {
                    holder.avatarImage.setImageResource(R.drawable.default_avatar);
                }

                holder.statusIconOne.setVisibility(View.GONE);
                holder.statusIconTwo.setVisibility(View.GONE);
                holder.statusIconThree.setVisibility(View.GONE);
            } else {
                if (TextUtils.isEmpty(groupConversion.getGroup().getGroupInfo().getIco())) {
                    try {
                        Bitmap bitmap = BaseApp.readBitmap(context, R.drawable.default_avatar_group);
                        holder.avatarImage.setImageBitmap(bitmap);
                    } catch (Exception e) {
                        holder.avatarImage.setImageResource(R.drawable.default_avatar_group);
                    }
                } else {
                    try {
                        String hash     = "ssid:" + app.user.getUserInfo().getSsid();
                        String encoding = Base64Util.encode(hash.getBytes());
                        String auth     = "Basic " + encoding;
                        bitmapUtils.display(holder.avatarImage, "https://files.example:8999/" + groupConversion.getGroup().getGroupInfo().getIco(), auth);
                    } catch (Exception e) {
                    }
                }

                holder.statusIconOne.setVisibility(View.GONE);
                holder.statusIconTwo.setVisibility(View.GONE);
                holder.statusIconThree.setVisibility(View.GONE);
                if ((groupConversion.getGroup().getGroupInfo().getType() & 1) != 0) {
                    holder.statusIconOne.setVisibility(View.VISIBLE);
                }
                if ((groupConversion.getGroup().getGroupInfo().getType() & 2) != 0) {
                    holder.statusIconTwo.setVisibility(View.VISIBLE);
                }
                if ((groupConversion.getGroup().getGroupInfo().getType() & 4) != 0) {
                    holder.statusIconThree.setVisibility(View.VISIBLE);
                }
            }

            String sortStr;
            if (!TextUtils.isEmpty(groupConversion.getGroup().getGroupInfo().getName())) {
                sortStr = groupConversion.getGroup().getGroupInfo().getName();
            } else {
                sortStr = "";
            }
            holder.subtitleText.setText(sortStr);

            if (groupConversion.getChatConversions() == null || groupConversion.getChatConversions().size() < 1) {
                holder.messageText.setText("");
                holder.timeText.setVisibility(View.INVISIBLE);
            } else {
                ChatConversionInfo chatConversionInfo = ((ChatConversion) groupConversion.getChatConversions().get(groupConversion.getChatConversions().size() - 1)).getChatConversionInfo();

                holder.timeText.setVisibility(View.VISIBLE);
                String timeText2 = DateUtils.format(new Date(chatConversionInfo.getTime()));
                holder.timeText.setText(DateUtils.toDisplayTime(timeText2));

                //消息文本内容：0 文本，1 图片，2 语音
                switch (chatConversionInfo.getContentType()) {
                    case 0:
                        holder.messageText.setText(chatConversionInfo.getContent());
                        break;
                    case 1:
                        holder.messageText.setText("[图片]");
                        break;
                    case 2:
                        holder.messageText.setText("[语音]");
                        break;
                }
            }
        }

        // 消息未读计数
        if (conversionRecord == null || conversionRecord.getUnread() == 0) {
            holder.unreadBadge.setVisibility(View.GONE);
        } else if (conversionRecord.getUnread() > 99) {
            holder.unreadBadge.setVisibility(View.VISIBLE);
            holder.unreadBadge.setText("99+");
        } else {
            holder.unreadBadge.setVisibility(View.VISIBLE);
            holder.unreadBadge.setText(conversionRecord.getUnread()+"");
        }

        // 最后一条消息权重为1时不显示内容
        if (chatType == 1 &&
                model != null &&
                model.getChatConversionSingle() != null &&
                model.getChatConversionSingle().getChatConversionInfos() != null &&
                model.getChatConversionSingle().getChatConversionInfos().size() > 0 &&
                ((ChatConversionInfo) model.getChatConversionSingle().getChatConversionInfos().get(singleConversion.getChatConversionInfos().size() - 1)).getWeight() == 1) {

            holder.messageText.setText("");
        }

        // 最后一条消息权重为1时不显示内容
        if (chatType == 2 &&
                model != null &&
                model.getChatConversionGroup() != null &&
                model.getChatConversionGroup().getChatConversions() != null &&
                model.getChatConversionGroup().getChatConversions().size() > 0 &&
                ((ChatConversion) model.getChatConversionGroup().getChatConversions().get(groupConversion.getChatConversions().size() - 1)).getChatConversionInfo().getWeight() == 1) {

            holder.messageText.setText("");
        }

        return convertView;
    }

}
