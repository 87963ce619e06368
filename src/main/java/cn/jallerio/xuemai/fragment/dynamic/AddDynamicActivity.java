/*
 * Composes and publishes a post made of text, saved photos and three audience checkboxes. Photos
 * come in on two paths started by an IntHolder event. Value 1 opens the camera; the capture is
 * scaled and saved, then sent to PhotoAffirm under request 250, and a confirmed result adds the
 * path. Value 2 opens the album picker; each picked file is scaled, saved and appended in
 * onPickComplete. Publishing builds a DynamicInfo, hands it to NewServiceBroadcaster, sets
 * DynamicFragment.needRefresh and finishes. initSession registers the receiver and EventBus, and
 * onDestroy removes them.
 */
package cn.jallerio.xuemai.fragment.dynamic;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;

import cn.jallerio.xuemai.R;
import cn.jallerio.xuemai.activity.BaseActivity;
import cn.jallerio.xuemai.activity.SplashActivity;
import cn.jallerio.xuemai.adapter.PhotoGridAdapter;
import cn.jallerio.xuemai.app.BaseApp;
import cn.jallerio.xuemai.fragment.DynamicFragment;
import cn.jallerio.xuemai.model.DynamicInfo;
import cn.jallerio.xuemai.model.IntHolder;
import cn.jallerio.xuemai.newservice.NewServiceBroadcaster;
import cn.jallerio.xuemai.util.BitmapLoader;
import cn.jallerio.xuemai.util.CustomToast;
import cn.jallerio.xuemai.util.Md5Util;
import cn.jallerio.xuemai.util.StorageUtil;
import cn.jallerio.xuemai.util.TitleBar;
import cn.jallerio.xuemai.util.ToastUtils;
import cn.jallerio.xuemai.view.SweetAlertDialog;
import cn.jallerio.xuemai.view.pickpicture.PickPictureActivity;
import cn.jallerio.xuemai.view.pickpicture.PictureAlbumActivity;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class AddDynamicActivity extends BaseActivity implements
        View.OnClickListener, PickPictureActivity.OnPickPictureCompleteListener
{
    /**
     * Static handle set in initSession and cleared in onDestroy. It is given to
     * PickPictureActivity as the pick-complete listener, because the picker runs as a separate
     * activity.
     */
    private static AddDynamicActivity activeInstance;
    private RelativeLayout firstOptionRow;
    private RelativeLayout secondOptionRow;
    private RelativeLayout thirdOptionRow;
    private CheckBox firstOptionBox;
    private CheckBox secondOptionBox;
    private CheckBox thirdOptionBox;
    Context context;
    /**
     * Raw list of saved image paths, shared with photoAdapter. Each change must be followed by
     * notifyDataSetChanged for the grid to show it.
     */
    ArrayList selectedPhotos = new ArrayList();
    private GridView gridView;
    private PhotoGridAdapter photoAdapter;
    SweetAlertDialog dialog;
    /**
     * Number of photos already chosen when the album opens, which is passed to the picker.
     * onPickComplete adds the number of paths that come back.
     */
    private int photoCount = 0;
    /**
     * Set by openCamera and read back for request code 3 in onActivityResult.
     */
    private File cameraFile;
    /**
     * Time of the last accepted publish, used by the one-second throttle in onClick.
     */
    private long lastSubmitTime;
    EditText contentEdit;
    /**
     * Set to null in onDestroy.
     */
    Handler uiHandler = new AddDynamicMessageHandler(this);
    TextWatcher textWatcher = new DynamicTextLimitWatcher(this);
    private BroadcastReceiver interactionReceiver = new DynamicInteractionReceiver(this);
    private TitleBar titleBar;

    /**
     * Uses the standard image-capture action with the "output" extra, so the camera app writes the
     * full picture to the given file through a file URI instead of returning a thumbnail.
     */
    public static Intent createCaptureIntent(File paramFile)
    {
        Intent localIntent = new Intent("android.media.action.IMAGE_CAPTURE", null);
        localIntent.putExtra("output", Uri.fromFile(paramFile));
        return localIntent;
    }

    /**
     * When no user is logged in, it redirects and finishes without registering the receiver or
     * EventBus. Otherwise it registers both, and onDestroy undoes them.
     */
    private void initSession()
    {
        context = this;
        activeInstance = this;
        baseApp = BaseApp.getInstance();
        if (baseApp.user == null)
        {
            startActivity(new Intent(context, SplashActivity.class));
            finish();
        }
        else
        {
            registerInteractionReceiver();
            EventBus.getDefault().register(this);
        }
    }

    /**
     * All three audience boxes start checked, so a post with no changes gets the ranges 1, 2 and
     * 4.
     */
    private void initViews()
    {
        titleBar.getBackButton().setVisibility(View.VISIBLE);
        titleBar.getBackButton().setOnClickListener(this);
        titleBar.getTitleView().setVisibility(View.VISIBLE);
        titleBar.getTitleView().setText(getResources().getString(R.string.chat_add_dynamic));
        // The title bar's right text acts as the publish action, and both it and the back button
        // route to onClick.
        titleBar.getRightTextView().setOnClickListener(this);
        titleBar.getRightTextView().setVisibility(View.VISIBLE);
        titleBar.getRightTextView().setText(getResources().getString(R.string.ilbs_publish));

        gridView = (GridView) findViewById(R.id.dynamicPhoto);
        photoAdapter = new PhotoGridAdapter(context, selectedPhotos);
        gridView.setAdapter(photoAdapter);
        gridView.setOnItemClickListener(new AddDynamicItemClickListener(this));

        contentEdit = (EditText) findViewById(R.id.dynamicContent);
        contentEdit.addTextChangedListener(textWatcher);

        firstOptionRow = (RelativeLayout) findViewById(R.id.dynamicOptionRow1);
        secondOptionRow = (RelativeLayout) findViewById(R.id.dynamicOptionRow2);
        thirdOptionRow = (RelativeLayout) findViewById(R.id.dynamicOptionRow3);
        firstOptionBox = (CheckBox) findViewById(R.id.dynamicOptionBox1);
        secondOptionBox = (CheckBox) findViewById(R.id.dynamicOptionBox2);
        thirdOptionBox = (CheckBox) findViewById(R.id.dynamicOptionBox3);

        firstOptionBox.setChecked(true);
        secondOptionBox.setChecked(true);
        thirdOptionBox.setChecked(true);
    }

    private void initData()
    {
    }

    /**
     * Replaces any dialog that is showing with a new custom-image dialog. The caller must set it
     * up and call show.
     */
    private void showLoadingDialog()
    {
        if ((this.dialog != null) && (this.dialog.isShowing()))
        {
            this.dialog.dismiss();
        }
        this.dialog = new SweetAlertDialog(this.context, SweetAlertDialog.CUSTOM_IMAGE_TYPE);
    }

    private void registerInteractionReceiver()
    {
        Log.i("XMAN", "注册Activity通讯广播监听");
        IntentFilter localIntentFilter = new IntentFilter("cn.jallerio.xuemai.newservice.NEW_INTERACTION_ACTION");
        NewServiceBroadcaster.registerReceiver(this, interactionReceiver, localIntentFilter);
    }

    private void unregisterInteractionReceiver()
    {
        Log.i("XMAN", "注销Activity通讯广播监听");
        try
        {
            unregisterReceiver(interactionReceiver);
        }
        catch (Exception localException)
        {
        }
    }

    /**
     * The picture file gets a random UUID name in the image cache directory and uses request code
     * 3. If no camera app exists, the ActivityNotFoundException is ignored and nothing opens.
     */
    public void openCamera()
    {
        try
        {
            cameraFile = new File(StorageUtil.getInstance().getImageCacheDir(), generateImageName());
            Intent intent = createCaptureIntent(cameraFile);
            cameraFile.toString().trim();
            startActivityForResult(intent, 3);
        }
        catch (ActivityNotFoundException e)
        {
        }
    }

    public String generateImageName()
    {
        return UUID.randomUUID() + ".jpg";
    }

    @Override
    @SuppressLint("NewApi")
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // -1 is Activity.RESULT_OK, so cancelled or failed results are ignored.
        if (resultCode == -1)
            switch (requestCode)
            {
                // This is the result from PhotoAffirm. A photo is added only when State is 1 and
                // Photo is not empty. A missing State (-1), a missing path or any other state
                // shows the time-out toast.
                case 250:
                    int state = data.getExtras().getInt("State", -1);
                    String stringExtra = data.getExtras().getString("Photo", "");
                    if ((state != -1) && (!TextUtils.isEmpty(stringExtra)))
                    {
                        if (state == 1)
                        {
                            selectedPhotos.add(stringExtra);
                            photoAdapter.notifyDataSetChanged();
                        }
                        else
                        {
                            ToastUtils.showToast(context, getResources().getString(R.string.dynamic_add_time_out));
                        }
                    }
                    else
                        ToastUtils.showToast(context, getResources().getString(R.string.dynamic_add_time_out));
                    break;
                // The camera file is loaded scaled and saved again at quality 75 under a timestamp
                // name, and the saved path is sent to PhotoAffirm for confirmation. An IOException
                // while loading is only printed and leaves bitmap null.
                case 3: // 相机
                    String imgPath = cameraFile.toString();
                    String imgFileName = System.currentTimeMillis() + "Temp.jpg";

                    Bitmap bitmap = null;
                    try
                    {
                        bitmap = BitmapLoader.loadScaledBitmap(imgPath);
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                    }

                    String savedFile = StorageUtil.getInstance().saveBitmapWithSource(
                            StorageUtil.getInstance().getImageCacheDir(),
                            bitmap, 75, imgFileName, imgPath);

                    Intent intent = new Intent(context, PhotoAffirm.class);
                    Bundle bundle = new Bundle();
                    bundle.putString("Photo", savedFile);
                    intent.putExtras(bundle);
                    startActivityForResult(intent, 250);

                    break;
            }
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.back:
                finish();
                break;
            case R.id.tvTopBarRight:
                String content = contentEdit.getText().toString().trim();

                // Rejects a post only when the trimmed text is empty and no photo was chosen.
                // Either one alone is enough.
                if (TextUtils.isEmpty(content) && selectedPhotos.size() <= 0)
                {
                    ToastUtils.showToast(context, R.string.dynamic_empty);
                    return;
                }

                // For example, taps at 5000 ms and 5600 ms are 600 ms apart, under 1000, so the
                // second is refused. lastSubmitTime changes only on an accepted tap.
                if ((System.currentTimeMillis() - lastSubmitTime) < 1000)
                {
                    ToastUtils.showToast(context, getResources().getString(R.string.dynamic_wait_time_out));
                    return;
                }
                lastSubmitTime = System.currentTimeMillis();

                baseApp.hideSoftInput(context);

                // Holds one value per checked box: 1, 2 and 4 in box order. For example, checking
                // only the first and third boxes gives [1, 4].
                ArrayList ranges = new ArrayList();
                if (firstOptionBox.isChecked()) ranges.add(1);
                if (secondOptionBox.isChecked()) ranges.add(2);
                if (thirdOptionBox.isChecked()) ranges.add(4);

                try
                {
                    showLoadingDialog();
                    dialog.setTitleText(getString(R.string.send_sending_dynamic)).setContentText(getString(R.string.send_waiting_info))
                            .setCustomImage(R.drawable.ic_launcher).showConfirmButton(false).setConfirmText(getString(R.string.common_destination))
                            .changeAlertType(SweetAlertDialog.CUSTOM_IMAGE_TYPE);
                    dialog.show();

                    DynamicInfo info = new DynamicInfo();
                    info.setDid(-1);
                    info.setUid(baseApp.user.getUserInfo().getUid());
                    info.setState(3);
                    info.setTime(System.currentTimeMillis());
                    info.setContent(content);
                    info.setPictures(selectedPhotos);
                    info.setRanges(ranges);
                    // 900 is an int added to a String, so this is string concatenation. Content
                    // "hi" at time T hashes the text "900hi" followed by the digits of T.
                    info.setHash(Md5Util.md5(900 + content + info.getTime()));

                    NewServiceBroadcaster.sendDynamicInfo(context, baseApp.user.getUserInfo().getSsid(), info);
                }
                catch (Exception e)
                {
                    dialog.dismiss();
                }
                // Whether or not sending threw, the dialog is closed, needRefresh is set and the
                // screen finishes. The outcome of the send is not awaited here.
                if ((dialog != null) && (dialog.isShowing()))
                {
                    dialog.dismiss();
                }
                DynamicFragment.needRefresh = true;
                finish();

                break;
            // A tap anywhere in an option row flips that row's checkbox.
            case R.id.dynamicOptionRow1:
                firstOptionBox.setChecked(!firstOptionBox.isChecked() ? true : false);
                break;
            case R.id.dynamicOptionRow2:
                secondOptionBox.setChecked(!secondOptionBox.isChecked() ? true : false);
                break;
            case R.id.dynamicOptionRow3:
                thirdOptionBox.setChecked(!thirdOptionBox.isChecked() ? true : false);
                break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // The layout is inflated by hand so that TitleBar can be built from its root view before
        // initViews uses titleBar.
        View ctView = getLayoutInflater().inflate(R.layout.add_dynamic_layout, null, false);
        setContentView(ctView);
        titleBar = new TitleBar(ctView);

        initSession();
        initViews();
        initData();
    }

    /**
     * Dismisses the dialog so it is not left attached to a finished window, and clears the static
     * instance so the activity is not kept alive.
     */
    @Override
    protected void onDestroy()
    {
        if ((dialog != null) && (dialog.isShowing()))
        {
            dialog.dismiss();
        }
        unregisterInteractionReceiver();
        EventBus.getDefault().unregister(this);
        uiHandler = null;
        activeInstance = null;

        super.onDestroy();
    }

    /**
     * By EventBus's method-naming rule, this runs on the main thread. Value 1 opens the camera.
     * Value 2 opens the album with a limit of 9 and the current photo count. Any other value is
     * ignored.
     */
    public void onEventMainThread(IntHolder holder)
    {
        int configID = holder.getValue();
        if (configID == 1)
        {
            openCamera();
        }
        else if (configID == 2)
        {
            photoCount = selectedPhotos.size();
            PictureAlbumActivity.startPickPictureTransaction(context, AddDynamicActivity.class, 9, photoCount, true);
            PickPictureActivity.setOnPickPictureCompleteListener(activeInstance);
        }
    }

    /**
     * Each path is scaled and saved at quality 100 under a timestamp name. Files that fail to load
     * or save show a toast and are skipped. The successful paths are appended in pick order, but
     * photoCount grows by the full picked count.
     */
    @Override
    public void onPickComplete(List paramList)
    {
        if (paramList != null)
        {
            int size = paramList.size();
            if (size > 0)
            {
                photoCount = (size + photoCount);
                ArrayList localArrayList = new ArrayList();
                Iterator localIterator = paramList.iterator();

                String flieName;
                Bitmap bitmap;
                String savedFile;
                while (localIterator.hasNext())
                {
                    flieName = (String) localIterator.next();
                    String savedName = System.currentTimeMillis() + "Temp.jpg";
                    bitmap = null;
                    try
                    {
                        bitmap = BitmapLoader.loadScaledBitmap(flieName);
                    }
                    catch (Exception e)
                    {
                        bitmap = null;
                        CustomToast.showCustomToast(this.context, "图片资源异常");
                    }
                    if (bitmap != null)
                    {
                        savedFile = StorageUtil.getInstance().saveBitmap(StorageUtil.getInstance().getImageCacheDir(), bitmap, 100, savedName);
                        if (savedFile != null)
                        {
                            // The bitmap is recycled only after its file has been saved.
                            bitmap.recycle();
                            localArrayList.add(savedFile);
                        }
                        else
                        {
                            CustomToast.showCustomToast(this.context, "图片资源异常");
                        }
                    }
                }
                selectedPhotos.addAll(localArrayList);
                photoAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * The option-row listeners are attached here, so initViews must already have found the rows.
     */
    @Override
    protected void onStart()
    {
        super.onStart();
        firstOptionRow.setOnClickListener(this);
        secondOptionRow.setOnClickListener(this);
        thirdOptionRow.setOnClickListener(this);
    }
}
