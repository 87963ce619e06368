/*
 * Jumps ClassStudentFragment's list to the first entry for the letter touched on the side bar.
 */
package cn.jallerio.xuemai.fragment.chat;

import cn.jallerio.xuemai.view.addressbook.SideBar;

class ChatSideBarListener implements SideBar.OnTouchingLetterChangedListener {

    final ClassStudentFragment fragment;

    ChatSideBarListener(ClassStudentFragment classStudentFragment) {
        this.fragment = classStudentFragment;
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        // Only the first character of the touched text is used as the section key.
        final int position = fragment.adapter.getPositionForSection(s.charAt(0));
        // -1 means no entry starts with that letter, and the list is then left where it is.
        if (position != -1) {
            // Adds the header count because setSelection counts header rows; a section at adapter
            // index 4 with two headers selects row 6.
            fragment.listView.setSelection(position + fragment.listView.getHeaderViewsCount());
        }
    }
}
