/*
 * Lets the user compose a new post with a title, a body and an optional square photo, and submits
 * it on a background ThreadAddPost. The add-image button opens a PI_PopuWindow whose camera or
 * album choice returns through onActivityResult. Both sources are passed to startPhotoZoom, whose
 * crop result (request 3) is shown, saved through ImageDeal and flagged in isAddPhoto. Submit
 * reads that flag to decide which image fields go into the Bundle. The posting outcome arrives in
 * MsgHandler, which shows a toast and, on success, resets the form through clearContent.
 */
package com.jalvador.shequzhanggui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvador.shequzhangguicontext.MSG;
import com.jalvador.thread.ThreadAddPost;
import com.jalvador.tool.ImageDeal;
import com.jalvador.util.ToastUtil;

import java.io.File;

/**
 * 小区内发送帖子
 * */
public class Vil_Nei_Add extends BaseActivity{

    private ImageView backIV;
    private ImageView newsImg;
    private EditText postTitle;
    private EditText remark;
    private Button addImg;
    private Button titleButton;
    private TextView titleTV;
    
    
    /**
     * Stays "0" for every post sent from this screen, while the reply screen sends the host post's
     * key under the same "AddPost" action.
     */
    private String ParentKeyNum = "0";
    /**
     * Becomes true only in setPicToView once a cropped bitmap has been saved. clearContent resets
     * it, and submit reads it to choose imgIs "1" with a file path or "0" with an empty path.
     */
    private boolean isAddPhoto = false;  //判断是否已经添加图片
    
    /**
     * A new popup is built on each add-image click, and itemsOnClick dismisses whichever one is
     * current.
     */
    PI_PopuWindow menuWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 去除标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.vil_news_add);
        // Routes the NEI_FAIL and NEI_SUCCESS codes handled in MsgHandler to this activity.
        handler = new MsgHandler(this);
        // 初始化页面
        initBasic();
        // Must come after initBasic, because titleButton is only looked up there and would still
        // be null before it.
        titleButton.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                // Only exactly empty text is rejected, so a title or body of spaces passes and is
                // posted.
                if("".equals(postTitle.getText().toString()) || "".equals(remark.getText().toString())){
                    ToastUtil.showShortToast(Vil_Nei_Add.this, "标题和内容不能为空");
                }else{
                    Bundle bundle = new Bundle();
                    bundle.putString("action", "AddPost");
                    bundle.putString("ParentKeyNum", ParentKeyNum);
                    bundle.putString("PostTitle", postTitle.getText().toString());
                    bundle.putString("Remark", remark.getText().toString());
                    if(isAddPhoto){
                        bundle.putString("imgIs", "1");
                        bundle.putString("photoUrl", Environment.getExternalStorageDirectory() + "/WGCommunity/neiImg.png");
                    }else{
                        bundle.putString("imgIs", "0");
                        bundle.putString("photoUrl", "");
                    }
                    // Each valid tap starts its own thread, so repeated taps can send the same
                    // post more than once.
                    ThreadAddPost threadAddPost = new ThreadAddPost(Vil_Nei_Add.this, bundle);
                    threadAddPost.start();
                }
            }
        });
    }
    /**
     * Runs only after a successful post, so the next post starts without the old text or the
     * previous photo flag.
     */
    private void clearContent(){
        postTitle.setText("");
        remark.setText("");
        isAddPhoto = false;
        newsImg.setImageBitmap(null);
    }
    /**
     * 设置Basic数据与动作
     */
    private void initBasic() {
        titleTV = (TextView)findViewById(R.id.ct_title);
        titleTV.setText("发布帖子");
        backIV = (ImageView) findViewById(R.id.ct_arrow);
        backIV.setOnClickListener(new OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
        //提交
        titleButton = (Button)findViewById(R.id.right_bt);
        titleButton.setText("提交");
        titleButton.setVisibility(View.VISIBLE);
        
        postTitle = (EditText)findViewById(R.id.news_title);
        remark = (EditText)findViewById(R.id.remark);
        addImg = (Button)findViewById(R.id.add_img);
        newsImg = (ImageView)findViewById(R.id.new_img);
        addImg.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                //实例化PI_PopuWindow
                menuWindow = new PI_PopuWindow(Vil_Nei_Add.this, itemsOnClick);
                //显示窗口
                menuWindow.showAtLocation((View) Vil_Nei_Add.this.findViewById(R.id.newsAdd_app), Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL, 0, 0); //设置layout在PopupWindow中显示的位置

            
            }
        });
    }
    //为弹出窗口实现监听类
    private OnClickListener  itemsOnClick = new OnClickListener(){

        public void onClick(View v) {
            // The popup is dismissed first for every click, including ids that match no case.
            menuWindow.dismiss();
            switch (v.getId()) {
            case R.id.camera:
                //调用相机拍照
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);//"android.media.action.IMAGE_CAPTURE"
                // The camera writes its full image to WGCommunity/neiImg.jpg on external storage,
                // and case 2 of onActivityResult reopens that same path.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri  
                        .fromFile(new File(Environment  
                                .getExternalStorageDirectory(), "WGCommunity/neiImg.jpg")));
                startActivityForResult(intent, 2);
                break;

            case R.id.photo_album :
                //调用相册选择图片
                Intent i = new Intent(Intent.ACTION_PICK, null);  
                i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,  
                        "image/*");  
                startActivityForResult(i, 1);  
                break;
            default:
                break;
            }

            }
    };
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)  
    {  
        // Request codes are 1 for the album, 2 for the camera and 3 for the crop. Codes 1 and 2
        // only lead on to cropping; only 3 changes the preview and the photo flag.
        switch (requestCode)  
        {  
        case 1:  
            //调用相册进行设置
            if (resultCode == RESULT_OK)  
            {  
                Uri uri = data.getData();  
                startPhotoZoom(uri);
            }  
            break;  
        case 2:  
            //调用照相机图片设置
            if (resultCode == RESULT_OK)  
            {  
                // The camera's result Intent is not used, because the output file was chosen when
                // the camera was launched.
                File temp = new File(Environment.getExternalStorageDirectory()  
                        + "/WGCommunity/neiImg.jpg");  
                startPhotoZoom(Uri.fromFile(temp)); 
            }  
            break;  
        case 3:  
            // 裁剪后放弃时 data 可能为空
            if(resultCode == RESULT_OK && data != null){
                setPicToView(data);  
            }
              
            break;  
        default:  
            break;  
        }  
          
        super.onActivityResult(requestCode, resultCode, data);  
    }  
    
    
    
    /**
     * Asks for a 1:1 crop scaled to 150 by 150 with return-data set. The bitmap is then expected
     * in the result extras under "data", and the result returns as request 3.
     */
    public void startPhotoZoom(Uri uri)  
    {  
        Intent intent = new Intent("com.android.camera.action.CROP");  
        intent.setDataAndType(uri, "image/*");  
        // 设置裁剪  
        intent.putExtra("crop", "true");  
        // aspectX aspectY 是宽高的比例  
        intent.putExtra("aspectX", 1);  
        intent.putExtra("aspectY", 1);  
        // outputX outputY 是裁剪图片宽高  
        intent.putExtra("outputX", 150);  
        intent.putExtra("outputY", 150);  
        intent.putExtra("return-data", true);  
        startActivityForResult(intent, 3);  
    }  
    /** 
     * 保存裁剪之后的图片数据 
     *  
     * @param picdata 
     */  
    private void setPicToView(Intent picdata)  
    {  
        Bundle extras = picdata.getExtras();  
        // If the crop returns no extras, nothing changes and isAddPhoto keeps its old value.
        if (extras != null)  
        {  
            Bitmap photo = extras.getParcelable("data");  
            newsImg.setImageBitmap(photo);  
            // The flag is set only after this save, so a post marked with an image points at the
            // saved file.
            ImageDeal.saveMyBitmap("/WGCommunity", "/neiImg", photo);
            isAddPhoto = true;
        }  
    }  
    /**
     * A static class given the activity explicitly; it keeps a strong reference to act for its
     * lifetime.
     */
    private static class MsgHandler extends Handler{
        Vil_Nei_Add act;

        public MsgHandler(Vil_Nei_Add act) {
            this.act = act;
        }
        
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch(msg.what){
            case MSG.NEI_FAIL:
                ToastUtil.showShortToast(act, "发布失败！");
                break;
            case MSG.NEI_SUCCESS:
                ToastUtil.showShortToast(act, "发布成功！");
                // The form is cleared only on success; after a failure the text stays for another
                // try.
                act.clearContent();
                break;
                default:
                    break;
            }
        }
        
    }
}
