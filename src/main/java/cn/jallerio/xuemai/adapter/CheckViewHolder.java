/*
 * Holds the name label and checkbox of one ReorderAdapter row, plus a back reference to that
 * adapter.
 */
package cn.jallerio.xuemai.adapter;

import android.widget.CheckBox;
import android.widget.TextView;

/**  
 * 负责维护控件的状态  
 */ 
class CheckViewHolder{
     
    final ReorderAdapter adapter;  
    TextView nameView; 
    CheckBox checkBox;  
     
    CheckViewHolder(ReorderAdapter adapter) {  
        this.adapter = adapter;  
    }  
}
