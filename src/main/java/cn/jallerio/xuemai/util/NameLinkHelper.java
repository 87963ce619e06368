package cn.jallerio.xuemai.util;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.widget.TextView;

import cn.jallerio.xuemai.fragment.DynamicFragment;
import cn.jallerio.xuemai.model.User;

import java.util.List;

public class NameLinkHelper {

    /**
     * 设置用户名称跳转点击事件
     *
     * @param tv             容器，装载名字的TextView
     * @param contents       名字列表
     * @param nameClickLinke 用户名字点击监听事件
     */
    public void setNameLinks(TextView tv, List contents, OnNameClickListener nameClickLinke) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < contents.size() && i <= 5; i++) {
            if (contents.get(i) != null && ((User) contents.get(i)).getPersonalInfo() != null &&
                    ((User) contents.get(i)).getPersonalInfo().getNickname() != null) {
                sb.append(((User) contents.get(i)).getPersonalInfo().getNickname());
                sb.append("、");
            } else {
                Log.e("TAG", "setTextClick方法有空值：" + contents);
            }
        }
        sb.deleteCharAt(sb.length() - 1);
        if (contents.size() > 6) {
            sb.append("等" + contents.size() + "人");
        }
        final String str = sb.toString();
        Logger.log(NameLinkHelper.class, "赞内容：" + str);
        SpannableString ss = new SpannableString(str);
        for (int i = 0; i < contents.size() && i <= 5; i++) {
            final int index = str.indexOf(((User) contents.get(i)).getPersonalInfo().getNickname());
            final int end = index + ((User) contents.get(i)).getPersonalInfo().getNickname().length();
            if (!DynamicFragment.isUploading) {
                ss.setSpan(new NameClickSpan(nameClickLinke, (User) contents.get(i)), index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        tv.setText(ss);
        tv.setClickable(true);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setHighlightColor(Color.TRANSPARENT);
    }
}
