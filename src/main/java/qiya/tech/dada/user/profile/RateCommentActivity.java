/*
 * Lets a user rate a lawyer after an order. It reads the lawyer and order ids from the launching
 * Intent and fetches the lawyer's name, photo and up to three realm names for the header. It
 * records a star tap from 1 to 5. Submitting posts the text, score, ids and current user id as
 * JSON. On success a five-star score opens a dialog that can send the user to an app market page,
 * while any other score shows a thanks toast and closes the screen.
 */
package qiya.tech.dada.user.profile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.classichu.lineseditview.LinesEditView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.secure.android.common.util.LogsUtil;
import com.kzz.commentview.StarsAdapter;
import com.kzz.commentview.StarsView;
import com.tencent.qcloud.tim.tuikit.live.utils.GlideEngine;
import com.tencent.qcloud.tim.uikit.base.ITitleBarLayout;
import com.tencent.qcloud.tim.uikit.component.TitleBarLayout;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.zhy.http.okhttp.OkHttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;

import qiya.tech.dada.user.R;
import qiya.tech.dada.user.dialog.ConfirmDialogUtil;
import qiya.tech.dada.user.login.UserInfo;
import qiya.tech.dada.user.model.BaseEntity;
import qiya.tech.dada.user.utils.Constants;
import qiya.tech.dada.user.utils.JsonStringCallback;

public class RateCommentActivity extends AppCompatActivity implements View.OnClickListener{
    /**
     * Package name handed to goToMarket when the user accepts the praise dialog.
     */
    public static String PACKAGENAME = "qiya.tech.dada.user";

    private TitleBarLayout mTitleBar;
    private Button submit_btn;
    private LinesEditView comment_content;
    /**
     * Score sent with the comment; it stays 0 until a star is tapped, so submitting without
     * tapping sends 0.
     */
    private int starNum = 0;

    // 律师简介
    private ImageView lawyer_header_imageView;
    private TextView realm1_tv,realm2_tv,realm3_tv,name_textView;


    /**
     * Both come from Intent extras and are null if the caller did not put them.
     */
    private String lawyerId,orderNo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rate_comment);
        // 界面初始化
        submit_btn = this.findViewById(R.id.submit_btn);
        lawyer_header_imageView = this.findViewById(R.id.lawyer_header_imageView);
        name_textView = this.findViewById(R.id.name_textView);
        realm1_tv = this.findViewById(R.id.realm1_tv);
        realm2_tv = this.findViewById(R.id.realm2_tv);
        realm3_tv = this.findViewById(R.id.realm3_tv);
        comment_content = this.findViewById(R.id.comment_content);

        // Clicks on submit_btn reach onClick below, which dispatches by view id.
        submit_btn.setOnClickListener(this);
        // 获取传递的值
        Intent intent = getIntent();
        // Must run before requestLawyerDetailApi below, which reads the lawyerId set here.
        viewIntent(intent);
        initTitlebar();
        initStar();
        // 查询律师信息
        requestLawyerDetailApi(lawyerId);
    }

    private void  viewIntent(Intent intent){
        lawyerId = intent.getStringExtra("lawyerId");
        orderNo = intent.getStringExtra("orderNo");
    }

    private void initTitlebar(){
        mTitleBar = this.findViewById(R.id.group_list_titlebar);
        mTitleBar.setTitle("评论", ITitleBarLayout.POSITION.MIDDLE);
        mTitleBar.setLeftIcon(R.drawable.gray_left);
        mTitleBar.setOnLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBar.getRightIcon().setVisibility(View.GONE);
    }

    private void initStar(){
        final StarsView starsView= this.findViewById(R.id.stars_view);
        starsView.setStarsWidthAndHeight(this, 37,37);
        starsView.setPadding(17, 8, 17, 8);
        starsView.setOnMyItemClickListener(new StarsAdapter.OnMyItemClickListener() {
            @Override
            public void myClick(View v, int position) {
                // Adapter positions are 0-based, so tapping the third star (position 2) fills 3 of
                // 5 stars and stores 3.
                starsView.setmStarsNum(position + 1, 5);
                starNum = position+1;
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            case R.id.submit_btn:{
                requestRateComment();
                break;
            }
            default:break;
        }
    }

    private void requestRateComment(){
        // Builds the appraisal from the field values at tap time and posts it as a JSON body; only
        // the success callback closes the screen or opens the dialog.
        AppraisalBase dto = new AppraisalBase();
        dto.setAppraisalContent(comment_content.getContentText());
        dto.setAppraisalScore(starNum);
        dto.setLawyerUid(lawyerId);
        dto.setOrderNo(orderNo);
        dto.setUserUid( UserInfo.getInstance().getUserId());
        String json = new Gson().toJson(dto);
        OkHttpUtils
                .postString()
                .url(Constants.UPLOAD_APPRAISAL)
                .mediaType(MediaType.parse("application/json; charset=utf-8"))
                .content(json)
                .build()
                .execute(new JsonStringCallback<Map>(RateCommentActivity.this,new TypeToken<BaseEntity<Map>>() {}.getType()) {

                    @Override
                    public void onSuccess(BaseEntity<Map> entity) {
                        //如果是满星，弹出张扬表现Dialog
                        if(starNum == 5){
                            showZhongzhongBiaoyangDialog(RateCommentActivity.this);
                        }else{
                            // Every score other than 5, including 0, ends here.
                            ToastUtil.toastShortMessage("感谢您的评价。");
                            finish();
                        }
                    }
                });
    }

    private   void requestLawyerDetailApi(String lawyerId){
        OkHttpUtils
                .post()
                .url(Constants.LAWYER_DETAIL)
                .addParams("lawyerUid",lawyerId)
                .build()
                .execute(new JsonStringCallback<Map<String,Object>>(RateCommentActivity.this,true, new TypeToken<BaseEntity<Map<String,Object>>>() {}.getType()) {
                    @Override
                    public void onSuccess(BaseEntity<Map<String,Object>> entity) {
                        // Hands the response's data map to initValueToUI, which expects the keys
                        // lawyerInfo and realm.
                        initValueToUI(entity.getData());
                    }
                });

    }

    private void initValueToUI(Map<String,Object> map){
        // Unchecked casts: lawyerInfo must be a map holding string values under name and headImg,
        // and realm a list of maps each with a string name.
        Map<String,String> lawyerInfo = (Map) map.get("lawyerInfo");
        List<Map> realmList = (ArrayList) map.get("realm");
        // Shows up to three entries of the "realm" list; missing ones leave their text empty.
        String r1 = realmList.size() > 0 ? (String) realmList.get(0).get("name") : "";
        realm1_tv.setText(r1);
        String r2 = realmList.size() > 1 ? (String) realmList.get(1).get("name") : "";
        realm2_tv.setText(r2);
        String r3 = realmList.size() > 2 ? (String) realmList.get(2).get("name") : "";
        realm3_tv.setText(r3);
        name_textView.setText(lawyerInfo.get("name"));
        String image = lawyerInfo.get("headImg");
        // An empty or missing URL skips loading, leaving whatever the layout sets on the image
        // view.
        if(!TextUtils.isEmpty(image)){
            GlideEngine.loadCircleImage( lawyer_header_imageView,image);
        }
    }

    /**
     * 弹出重重表扬Dialog
     * @param context
     */
    private static void showZhongzhongBiaoyangDialog(Context context){
        // Both buttons finish the screen, so the context passed in must be an Activity or the cast
        // fails; the second button opens the market page first.
        ConfirmDialogUtil.createDialog(context, "评价成功", "律师收到您的好评鼓励，超感动的有什么想对律师说的吗？",
                "下次再说", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ((Activity) context).finish();
                    }
                },
                "重重表扬", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        //去应用市场评分
                        LogsUtil.i("dsy", "confirm click");
                        goToMarket(context, PACKAGENAME);
                        ((Activity) context).finish();
                    }
                });
    }

    /**
     * 去应用市场给该APP评分
     */
    public static void goToMarket(Context context, String packageName) {
        // Passes the package name and a fixed market package name to
        // GoToScoreUtils.launchAppDetail.
        GoToScoreUtils.launchAppDetail(context,packageName, "com.huawei.appmarket");
    }
}
