/*
 * Handles the system broadcast sent when a DownloadManager download finishes: it shows a toast,
 * looks up that download's row by the id carried in the intent, and prints every column of the row
 * to standard output. If the row's local_uri column holds a content: URI, it then queries that URI
 * through the content resolver and prints each of its columns as well. Notification-click
 * broadcasts are matched but do nothing.
 */
package cn.jallerio.xuemai.broad;

import android.annotation.SuppressLint;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import cn.jallerio.xuemai.util.ToastUtils;

/**
 * 下载完成接收广播类
 */
public class CompleteReceiver extends BroadcastReceiver {
    /**
     * Assigned again from the context on each completion broadcast, so it carries no state from
     * one call to the next.
     */
    private DownloadManager downloadManager;

    @SuppressLint("NewApi")
	@Override
    public void onReceive(Context context, Intent intent) {

        //判断是否下载完成的广播
        String action = intent.getAction();
        // Only the completion and notification-click actions are checked; any other action passes
        // through with no effect.
        if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
        	ToastUtils.showToast(context, "下载完成");
            //获取下载的文件id
            long downId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);
            
            // The id extra defaults to 0 when absent, and the query filters on that single id, so
            // the cursor holds at most the row for that one download.
            DownloadManager.Query query = new DownloadManager.Query();
            //在广播中取出下载任务的id
            query.setFilterById(downId);
            downloadManager = (DownloadManager) context.getSystemService(context.DOWNLOAD_SERVICE);
            Cursor c = downloadManager.query(query);
            // Holds the column count, not an index; it is the loop bound for reading every column
            // of each row.
            int filenameIdx = c.getColumnCount();
            String filename = null;
            while (c.moveToNext()) {
            	 for (int ii = 0; ii < filenameIdx; ii++) {
            		    String colName = c.getColumnName(ii);
            		    String colVal = c.getString(ii);

            		    // Keeps the last local_uri value seen; it stays null when no row comes
            		    // back or the column itself is null.
            		    if (colName.equals("local_uri")){
            		        filename = colVal;
            		    }

            		    //记录所有column的值
            		    if (colVal != null) {
            		      System.out.println(colName + ": " + colVal);
            		    } else {
            		      System.out.println(colName + ": null");
            		    }
            		  } 
            }
            c.close();
            // Only content: URIs are queried further; a null value or any other scheme skips the
            // second lookup.
            if(filename != null && filename.startsWith("content:")){
           // Null projection, selection and sort order ask the provider for all of its columns and
           // rows for this URI.
           Cursor cursor=context.getContentResolver().query(Uri.parse(filename), null, null, null, null);
           
           int filenameIdx1 = cursor.getColumnCount();
             while (cursor.moveToNext()) {
           
           	 for (int ii = 0; ii < filenameIdx1; ii++) {
           		    String colName = cursor.getColumnName(ii);
           		    String colVal = cursor.getString(ii);
           		    //记录所有column的值
           		    if (colVal != null) {
           		      System.out.println(colName + ": " + colVal);
           		    } else {
           		      System.out.println(colName + ": null");
           		    }
           		  } 
           	
           }
            cursor.close();
            }
            
            

        }else if (action.equals(DownloadManager.ACTION_NOTIFICATION_CLICKED)) {
        }
    }

}
