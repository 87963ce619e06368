/*
 * Opens LookPhotoActivity with the author's avatar when the avatar is tapped. With no author, no
 * profile or an empty avatar, it falls back to a built-in drawable chosen by sex, redraws the
 * avatar view with it and sets IsFromDynamic to false. A real avatar URL is passed with
 * IsFromDynamic set to true.
 */
package cn.jallerio.xuemai.fragment.dynamic;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import cn.jallerio.xuemai.R;
import cn.jallerio.xuemai.model.PersonalInfo;
import cn.jallerio.xuemai.model.User;
import cn.jallerio.xuemai.view.showpicture.LookPhotoActivity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

class DetailsPhotoClickListener implements View.OnClickListener {
    final DynamicDetailsActivity activity;

    DetailsPhotoClickListener(DynamicDetailsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        User user = activity.dynamicInfo.getUser();
        PersonalInfo personalInfo = null;
        if (user != null) {
            personalInfo = user.getPersonalInfo();
        }
        Intent intent = new Intent(activity.context, LookPhotoActivity.class);
        List<String> photos = new ArrayList<>();
        if (personalInfo == null || TextUtils.isEmpty(personalInfo.getAvatar())) {
            // A missing profile counts as sex 0. Only sex 2 gets the female drawable; every other
            // value, including 0 and 1, gets the male one.
            switch (personalInfo == null ? 0 : personalInfo.getSex()) {
                case 2:
                    activity.imageLoader.display(activity.avatar, "drawable://" + R.drawable.female);
                    photos.add("drawable://" + R.drawable.female);
                    break;
                default:
                    activity.imageLoader.display(activity.avatar, "drawable://" + R.drawable.male);
                    photos.add("drawable://" + R.drawable.male);
                    break;
            }
            intent.putExtra("IsFromDynamic", false);
        } else {
            photos.add(personalInfo.getAvatar());
            intent.putExtra("IsFromDynamic", true);
        }
        // The ArrayList is passed as Serializable, so the viewer receives a one-element list; TAG
        // is 0.
        intent.putExtra("Photos", (Serializable) photos);
        intent.putExtra("TAG", 0);
        activity.context.startActivity(intent);
    }
}
