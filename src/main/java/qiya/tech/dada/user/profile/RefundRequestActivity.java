/*
 * Collects a refund request for an order. The Intent supplies the order and lawyer ids, the amount
 * and the display fields, and the user types a reason and may attach up to three images. Each
 * picked image is uploaded at once, its returned URL is appended to imageUrls, and the grid is
 * rebuilt from that list. imageUrls is thus shared by the upload callback, the grid's delete
 * buttons and the submit step. Submitting needs a non-empty reason, then posts the request as JSON
 * and closes the screen on success.
 */
package qiya.tech.dada.user.profile;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.classichu.lineseditview.LinesEditView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.lzy.imagepicker.ImagePicker;
import com.lzy.imagepicker.bean.ImageItem;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.lzy.imagepicker.view.CropImageView;
import com.tencent.qcloud.tim.tuikit.live.utils.GlideEngine;
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;

import qiya.tech.dada.user.R;
import qiya.tech.dada.user.fm.GlideImageLoader;
import qiya.tech.dada.user.login.UserInfo;
import qiya.tech.dada.user.model.BaseEntity;
import qiya.tech.dada.user.utils.ButtonUtil;
import qiya.tech.dada.user.utils.Constants;
import qiya.tech.dada.user.utils.JsonStringCallback;

public class RefundRequestActivity extends AppCompatActivity implements View.OnClickListener {

    private TitleBarLayout mTitleBar;
    /**
     * Request code that ties startActivityForResult to the picker branch in onActivityResult.
     */
    public static int IMAGE_PICKER = 98;
    private ImagePicker imagePicker;
    private MyGridImageAdapter adapter;
    private GridView gridView;
    private ImageButton uploadImage_btn;
    private Button submit_btn;
    /**
     * URLs returned by the upload endpoint, in upload order; the grid adapter holds this same
     * list, so deletions through the grid change what is submitted.
     */
    private ArrayList<String> imageUrls=new ArrayList<>();
    private LinesEditView refund_desc_linesEditView;
    private TextView order_desc_texView,createTime_textView,money_textView;
    private ImageView lawyer_header_imageView;

    private String orderNo,lawyerId;
    /**
     * Amount from the money extra, 0 if absent; it is shown with a ￥ prefix and sent as a long.
     */
    private Integer money;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_refund_request);
        initTitlebar();
        gridView = this.findViewById(R.id.gridview);
        uploadImage_btn = this.findViewById(R.id.uploadImage_btn);
        submit_btn = this.findViewById(R.id.submit_btn);
        submit_btn.setOnClickListener(this);
        // 数据
        Intent intent = getIntent();
        viewIntent(intent);
        // Configures the shared ImagePicker singleton before the upload button can open the
        // picker.
        initPickImage();
        uploadImage_btn.setOnClickListener(this);
    }

    private void viewIntent(Intent intent){
        // The views are looked up here rather than in onCreate, and this must happen before the
        // extras are written into them.
        lawyer_header_imageView = this.findViewById(R.id.lawyer_header_imageView);
        order_desc_texView = this.findViewById(R.id.order_desc_texView);
        createTime_textView = this.findViewById(R.id.createTime_textView);
        money_textView = this.findViewById(R.id.money_textView);
        refund_desc_linesEditView = this.findViewById(R.id.refund_desc_linesEditView);

        lawyerId = intent.getStringExtra("lawyerId");
        orderNo = intent.getStringExtra("orderNo");
        String lawyerHeaderImg = intent.getStringExtra("lawyerHeaderImg");
        String orderDesc = intent.getStringExtra("orderDesc");
        String createTime = intent.getStringExtra("createTime");
        money = intent.getIntExtra("money",0);

        GlideEngine.loadCircleImage(lawyer_header_imageView, lawyerHeaderImg);
        order_desc_texView.setText(orderDesc);
        createTime_textView.setText(createTime);
        money_textView.setText("￥" +money);
    }

    private void initTitlebar(){
        mTitleBar = this.findViewById(R.id.group_list_titlebar);
        mTitleBar.setTitle("申请退款", ITitleBarLayout.POSITION.MIDDLE);
        mTitleBar.setLeftIcon(R.drawable.gray_left);
        mTitleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBar.getRightIcon().setVisibility(View.GONE);
    }

    private void initPickImage(){
        imagePicker = ImagePicker.getInstance();
        imagePicker.setImageLoader(new GlideImageLoader());   //设置图片加载器
        imagePicker.setShowCamera(true);                      //显示拍照按钮
        imagePicker.setCrop(true);                            //允许裁剪（单选才有效）
        imagePicker.setSaveRectangle(true);                   //是否按矩形区域保存
        imagePicker.setSelectLimit(1);                        //选中数量限制
        imagePicker.setStyle(CropImageView.Style.RECTANGLE);  //裁剪框的形状
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit_btn:
               // The reason check comes first, so an empty reason always warns; the request is
               // sent only when ButtonUtil.isNotFastClick() also returns true.
               if(validate()){
                   if (ButtonUtil.isNotFastClick()) {
                       requestRefundApi();
                   }
                }
                break;
            case R.id.uploadImage_btn:{
                // The refund request carries three attachments at most.
                if (imageUrls.size() >= 3) {
                    ToastUtil.toastShortMessage("最多上传3张图片");
                    break;
                }
                // With fewer than 3 URLs this opens the picker grid, and the result comes back in
                // onActivityResult under IMAGE_PICKER.
                Intent intent = new Intent(RefundRequestActivity.this, ImageGridActivity.class);
                startActivityForResult(intent, IMAGE_PICKER);
                break;
            }
            default: break;
        }
    }

    // 申请退款
    private void requestRefundApi(){
        // Fields are read at submit time, so edits and deletions made up to the tap are included.
        RefundRequest dto = new RefundRequest();
        dto.setOrderNo(orderNo);
        dto.setContent(refund_desc_linesEditView.getContentText());
        dto.setLawyerId(lawyerId);
        dto.setMoney(money.longValue());
        dto.setUserId(UserInfo.getInstance().getUserId());
        // Lists of one to three URLs (the upload button takes no more) fill attachment fields. An
        // empty list leaves all attachment fields unset.
        if(imageUrls.size() == 1){
            dto.setAttachment1(imageUrls.get(0));
        }else if(imageUrls.size() == 2){
            dto.setAttachment1(imageUrls.get(0));
            dto.setAttachment2(imageUrls.get(1));
        }else if(imageUrls.size() == 3){
            dto.setAttachment1(imageUrls.get(0));
            dto.setAttachment2(imageUrls.get(1));
            dto.setAttachment3(imageUrls.get(2));
        }
        String json = new Gson().toJson(dto);
        OkHttpUtils
                .postString()
                .url(Constants.REQUEST_REFUND)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(json)
                .build()
                .execute(new JsonStringCallback<Map>(RefundRequestActivity.this, new TypeToken<BaseEntity<Map>>() {}.getType()) {
                    @Override
                    public void onSuccess(BaseEntity<Map> entity) {
                        ToastUtil.toastShortMessage("已经提交退款申请。");
                        finish();
                    }
                });
    }

    /**
     * Only the reason is required; attachments and amount are not checked here.
     */
    private boolean validate(){
        if(TextUtils.isEmpty(refund_desc_linesEditView.getContentText())){
            ToastUtil.toastLongMessage("退款理由不能为空");
            return false;
        }
        return true;
    }

    /**
     * 返回的上传文件
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any other result code is ignored without a message.
        if (resultCode == ImagePicker.RESULT_CODE_ITEMS) {
            if (data != null && requestCode == IMAGE_PICKER) {
                 // Only the first item is uploaded, since initPickImage limits the picker to one
                 // selection.
                 ArrayList<ImageItem> images = (ArrayList<ImageItem>) data.getSerializableExtra(ImagePicker.EXTRA_RESULT_ITEMS);
                // 调用上传文件接口
                requestImageUploadApi(images.get(0));
            } else {
                // Reached when the result code matches but the Intent is null or the request code
                // differs.
                ToastUtil.toastShortMessage("IMAGE_PICKER");
            }
        }
    }

    /**
     * Sends the file as the multipart field file, named after the picked item; the server's reply
     * must carry the stored URL under data.url.
     */
    private  void requestImageUploadApi(ImageItem image){
        OkHttpUtils.post()
                .addFile("file",image.name,new File(image.path))
                .url(Constants.UPLOAD_FILE)
                .build()
                .execute(new JsonStringCallback<Map<String,String>>(RefundRequestActivity.this,new TypeToken<BaseEntity<Map<String, String>>>() {}.getType()) {

                    @Override
                    public void onSuccess(BaseEntity<Map<String,String>> entity) {
                        Map<String,String> map = entity.getData();
                        String url  = map.get("url");
                        // The URL is appended only after a successful upload, so a failed upload
                        // leaves the count unchanged and the limit of 3 counts stored URLs only.
                        imageUrls.add(url);
                        // 设置Adapter
                        adapter = new MyGridImageAdapter(imageUrls);
                        gridView.setAdapter(adapter);
                    }
                });
    }


    /**
     * Grid adapter over the attachment URLs; it keeps a reference to the list it is given rather
     * than a copy, so it shows later changes to imageUrls once notified.
     */
    private class MyGridImageAdapter extends BaseAdapter {
        private List<String> items;

        public MyGridImageAdapter(List<String> urls) {
            this.items = urls;
        }

        /**
         * Swaps in the list and asks the grid to redraw; the delete button passes imageUrls
         * itself.
         */
        public void setData(List<String> data) {
            this.items = data;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public String getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Cells are a quarter of the grid width tall, for example a 720 px grid gives 180 px
            // rows, and images load at that square size; before layout the width is 0.
            int columnWidth = (gridView.getWidth()) / 4;
            DeleteImageView imageView;
            // Recycled views are reused as they are; only the image and the delete listener are
            // reset below.
            if (convertView == null) {
                imageView = new DeleteImageView(RefundRequestActivity.this);
                imageView.setLayoutParams(new GridView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, columnWidth));
            } else {
                imageView = (DeleteImageView) convertView;
            }
            imagePicker.getImageLoader().displayImage(RefundRequestActivity.this, getItem(position), imageView.getImg(), columnWidth, columnWidth);
            // The listener is replaced on every bind, so it removes the position this view shows
            // now; deleting the second of three URLs shifts the third to position 1 and the grid
            // redraws.
            imageView.setDeleteListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    imageUrls.remove(position);
                    adapter.setData(imageUrls);
                }
            });
            return imageView;
        }
    }

}
