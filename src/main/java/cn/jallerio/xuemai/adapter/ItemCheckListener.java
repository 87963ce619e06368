/*
 * Writes a checkbox's checked state into the StudentBind at one position of a ReorderAdapter's
 * list.
 */
package cn.jallerio.xuemai.adapter;

import android.widget.CompoundButton;

import cn.jallerio.xuemai.model.StudentBind;

/**  
 * 复选框点击事件  
 */ 
class ItemCheckListener implements CompoundButton.OnCheckedChangeListener {
     
    private final int position; 
    final ReorderAdapter adapter;  
     
    ItemCheckListener(ReorderAdapter adapter, int position) {  
        this.adapter = adapter;  
        this.position = position;  
    }  
     
    @Override  
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {  
        // position is final, so this listener stays tied to one row; the element must be a
        // StudentBind or the cast throws.
        StudentBind tmp_bean = (StudentBind) adapter.list.get(position);  
        tmp_bean.setEnabled(isChecked);  
    }  
}
