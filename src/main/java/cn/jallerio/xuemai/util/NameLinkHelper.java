/*
 * Joins the nicknames of a user list with "、" and makes each nickname a clickable span that
 * reports its User to a listener. Start and end offsets are recorded while the string is built, so
 * duplicate names, or a name contained in another, still link to their own occurrence. When
 * DynamicFragment.isUploading is true at call time, the text is set without links.
 */
package cn.jallerio.xuemai.util;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.util.Log;
import android.widget.TextView;

import cn.jallerio.xuemai.fragment.DynamicFragment;
import cn.jallerio.xuemai.model.User;

import java.util.ArrayList;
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
        // 每个名字在文本中的起止位置（重名或名字互为子串时也链接到各自的位置）
        List<int[]> ranges = new ArrayList<int[]>();
        List<User> users = new ArrayList<User>();
        // i <= 5 takes at most the first six entries; null entries and entries without a nickname
        // are logged and skipped, so users and ranges stay index-aligned but can hold fewer than
        // six.
        for (int i = 0; i < contents.size() && i <= 5; i++) {
            if (contents.get(i) != null && ((User) contents.get(i)).getPersonalInfo() != null &&
                    ((User) contents.get(i)).getPersonalInfo().getNickname() != null) {
                String nickname = ((User) contents.get(i)).getPersonalInfo().getNickname();
                ranges.add(new int[] { sb.length(), sb.length() + nickname.length() });
                users.add((User) contents.get(i));
                sb.append(nickname);
                sb.append("、");
            } else {
                Log.e("TAG", "setTextClick方法有空值：" + contents);
            }
        }
        if (sb.length() > 0) {
            // Drops the separator appended after the last name; the length check protects the case
            // where every entry was skipped.
            sb.deleteCharAt(sb.length() - 1);
        }
        // The suffix counts the whole list, skipped entries included; e.g. with 8 users, six names
        // are followed by 等8人.
        if (contents.size() > 6) {
            sb.append("等" + contents.size() + "人");
        }
        final String str = sb.toString();
        Logger.log(NameLinkHelper.class, "赞内容：" + str);
        SpannableString ss = new SpannableString(str);
        for (int i = 0; i < users.size(); i++) {
            final int index = ranges.get(i)[0];
            final int end = ranges.get(i)[1];
            if (!DynamicFragment.isUploading) {
                ss.setSpan(new NameClickSpan(nameClickLinke, users.get(i)), index, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        // LinkMovementMethod routes taps to the spans, and the transparent highlight hides the
        // press tint.
        tv.setText(ss);
        tv.setClickable(true);
        tv.setMovementMethod(LinkMovementMethod.getInstance());
        tv.setHighlightColor(Color.TRANSPARENT);
    }
}
