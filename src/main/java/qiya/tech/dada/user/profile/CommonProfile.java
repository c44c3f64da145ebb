/*
 * Fetches the current user's orders for one pay status from the server and binds them into a
 * ListView, choosing the row layout and button actions by that status. requestMyOrdersByStatus
 * sends the GET and hands the parsed list to initListView. For paid orders, initListView first
 * loads up to 100 IM conversations so rows can flag unread messages from the order's lawyer. Row
 * buttons restart payment, open a chat or voice screen, finish the order, or check refund and
 * appraisal records before opening their forms. Finishing an order calls requestMyOrdersByStatus
 * again with the same status, so the list reloads once the server call succeeds.
 */
package qiya.tech.dada.user.profile;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.huawei.secure.android.common.util.LogsUtil;
import com.tencent.imsdk.v2.V2TIMConversation;
import com.tencent.imsdk.v2.V2TIMConversationResult;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMValueCallback;
import com.tencent.qcloud.tim.tuikit.live.utils.GlideEngine;
import com.tencent.qcloud.tim.uikit.modules.chat.base.ChatInfo;
import com.tencent.qcloud.tim.uikit.utils.ToastUtil;
import com.zhy.adapter.abslistview.CommonAdapter;
import com.zhy.adapter.abslistview.ViewHolder;
import com.zhy.http.okhttp.OkHttpUtils;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import qiya.tech.dada.user.DemoApplication;
import qiya.tech.dada.user.R;
import qiya.tech.dada.user.ac.WaitingActivity;
import qiya.tech.dada.user.chat.ChatActivity;
import qiya.tech.dada.user.conversation.LawerVoicveActivity;
import qiya.tech.dada.user.conversation.OrderSourceEnum;
import qiya.tech.dada.user.conversation.PayStatusEnum;
import qiya.tech.dada.user.conversation.PayUtil;
import qiya.tech.dada.user.dialog.ConfirmDialogUtil;
import qiya.tech.dada.user.login.UserInfo;
import qiya.tech.dada.user.model.BaseEntity;
import qiya.tech.dada.user.utils.Constants;
import qiya.tech.dada.user.utils.JsonStringCallback;
import qiya.tech.dada.user.utils.Utils;

/**
 * Has no fields; every method is static and works only on the context, ListView and order it is
 * given.
 */
public class CommonProfile {
    /**
     * Entry point for each order page. The user id is read from the UserInfo singleton when the
     * request is built, so it must already be set. Only success is handled here: the parsed list
     * goes straight to initListView, and otherwise the list keeps its current adapter.
     */
    public static void requestMyOrdersByStatus(final Context context, final ListView listView, final int orderStatus) {
        LogsUtil.e("dsy", "requestMyOrdersByStatus");
        // The status is sent as its decimal string, so a status of 2 is sent as "2".
        OkHttpUtils.get().url(Constants.GET_ORDER_BY_USER_STATUS)
                .addParams("orderStatus", orderStatus + "")
                .addParams("userId", UserInfo.getInstance().getUserId())
                .build()
                .execute(new JsonStringCallback<List<ProductOrderBase>>(context,
                        new TypeToken<BaseEntity<List<ProductOrderBase>>>() {
                        }.getType()) {

                    @Override
                    public void onSuccess(BaseEntity<List<ProductOrderBase>> entity) {
                        List<ProductOrderBase> data = entity.getData();
                        initListView(context, listView, data, orderStatus);
                    }
                });
    }


    /**
     * Shows a currency sign followed by the integer part only: intValue drops the fraction, so
     * 12.80 shows as ￥12. A null amount gives an empty string, which clears the text view instead
     * of showing stale text.
     */
    private static String displayMoney(ProductOrderBase base) {
        BigDecimal money = base.getMoney();
        if (money != null) {
            return "￥" + money.intValue();
        }
        return "";
    }

    /**
     * Passes the whole order to PayUtil.startPayAgain; the unpaid-order rows call this from their
     * pay button.
     */
    public static void payAgain(Context context, ProductOrderBase base) {
        PayUtil.startPayAgain(context, base);
    }

    /**
     * Only the confirm button calls the finish API; cancel just logs, and the dialog is left to
     * close by itself. currentOrderStatus is carried through so the list reloaded afterwards is
     * the same page.
     */
    private static void showJieshuOrderDialog(final Context context, final ListView listView, final ProductOrderBase base, final int currentOrderStatus) {
        ConfirmDialogUtil.createDialog(context, "提示", "结束订单前，请确认律师已经完成服务。", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogsUtil.i("dsy", "cancel click");


            }
        }, "确认", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogsUtil.i("dsy", "confirm click");

                requestOrderFinishApi(context, listView, base, currentOrderStatus);
            }
        });
    }

    /**
     * Posts only the order number. The response is typed as a raw Map and its data is ignored,
     * because success alone triggers the reload. Whether the finished order leaves this list
     * depends on the status the server reports on the next fetch.
     */
    private static void requestOrderFinishApi(final Context context, final ListView listView, ProductOrderBase base, final int currentOrderStatus) {
        OkHttpUtils.post().url(Constants.ORDER_FINISH)
                .addParams("orderNo", base.getOrderNo())
                .build()
                .execute(new JsonStringCallback<Map>(context,
                        new TypeToken<BaseEntity<Map>>() {
                        }.getType()) {

                    @Override
                    public void onSuccess(BaseEntity<Map> entity) {
                        requestMyOrdersByStatus(context, listView, currentOrderStatus);
                    }
                });

    }


    /**
     * Sets up the adapter by orderStatus. The three checks are separate ifs, not else-ifs; as long
     * as the three enum values differ, at most one runs. Any other status leaves the ListView's
     * current adapter in place. In the paid branch the adapter is set later, inside the IM
     * callback, not before this method returns.
     */
    private static void initListView(final Context context, final ListView listView, final List<ProductOrderBase> productOrderBaseList, final int orderStatus) {
        if (orderStatus == PayStatusEnum.PAY_WAIT.getValue()) {//待付款订单
            listView.setAdapter(new CommonAdapter<ProductOrderBase>(context, R.layout.daifukuan_item_order, productOrderBaseList) {

                @Override
                protected void convert(ViewHolder holder, ProductOrderBase base, final int position) {
                    holder.setText(R.id.orderDesc_textView, base.getOrderDesc());
                    // The creation Date is turned into epoch milliseconds and formatted by
                    // Utils.timetodate.
                    holder.setText(R.id.createTime_textView, Utils.timetodate(base.getCreateTime().getTime()));
                    holder.setText(R.id.payMoney_textView, displayMoney(base));
                    GlideEngine.loadCircleImage(holder.<ImageView>getView(R.id.lawyer_header_imageView), base.getLawyerHeaderImg());
                    // The pay button gets a listener only when the order's own pay status is still
                    // PAY_WAIT, on top of the page filter.
                    if (base.getPayStatus().intValue() == PayStatusEnum.PAY_WAIT.getValue()) {
                        holder.setOnClickListener(R.id.fukuan_btn, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The order is read again from the list by row position when the
                                // click happens.
                                ProductOrderBase base = productOrderBaseList.get(position);
                                if (base != null) {
                                    payAgain(context, base);
                                }
                            }
                        });
                    }
                }
            });
        }
        if (orderStatus == PayStatusEnum.PAY_SUCCESS.getValue()) {//已付款订单

            // Conversations are fetched from offset 0 with a page size of 100. A lawyer whose
            // conversation is not in that page gets no unread marker. The adapter is created only
            // in onSuccess, so on error the list keeps its old contents and only a toast appears.
            V2TIMManager.getConversationManager().getConversationList(0, 100, new V2TIMValueCallback<V2TIMConversationResult>() {
                @Override
                public void onSuccess(V2TIMConversationResult v2TIMConversationResult) {
                    List<V2TIMConversation> conversationList = v2TIMConversationResult.getConversationList();
                    // Keyed by the conversation's peer user id; if two conversations share an id,
                    // the later one in the list replaces the earlier one.
                    final Map<String, V2TIMConversation> conversationMap = new HashMap<>();
                    for (V2TIMConversation conversation : conversationList) {
                        conversationMap.put(conversation.getUserID(), conversation);
                    }
                    listView.setAdapter(new CommonAdapter<ProductOrderBase>(context, R.layout.yifukuan_item_order, productOrderBaseList) {

                        @Override
                        protected void convert(ViewHolder holder, final ProductOrderBase productOrderBase, int position) {
                            // Rows are reused: undo what an earlier order's branch below changed.
                            holder.getView(R.id.yifukuan_layout).setVisibility(View.VISIBLE);
                            holder.getView(R.id.message_history_btn).setVisibility(View.VISIBLE);
                            holder.setOnClickListener(R.id.close_order_btn, null);
                            TextView tv_msg_time = holder.getView(R.id.tv_msg_time);
                            tv_msg_time.setVisibility(View.GONE);
                            // The unread marker applies only to LV_KUAISUZIXUN, KUAISUZIXUN and
                            // LV_WENSHU orders whose lawyer id matches a loaded conversation. For
                            // example, a lawyer with 3 unread messages shows tv_msg_time, and one
                            // with 0 leaves it hidden.
                            if ((productOrderBase.getOrderSource() == OrderSourceEnum.LV_KUAISUZIXUN.getValue() || productOrderBase.getOrderSource() == OrderSourceEnum.KUAISUZIXUN.getValue() || productOrderBase.getOrderSource() == OrderSourceEnum.LV_WENSHU.getValue())
                                    && productOrderBase.getLawyerId() != null && conversationMap.containsKey(productOrderBase.getLawyerId())) {
                                V2TIMConversation conversation = conversationMap.get(productOrderBase.getLawyerId());
                                if (conversation.getUnreadCount() > 0) {
                                    tv_msg_time.setVisibility(View.VISIBLE);
                                }
                            }

                            holder.setText(R.id.orderDesc_textView, productOrderBase.getOrderDesc());
                            holder.setText(R.id.createTime_textView, Utils.timetodate(productOrderBase.getCreateTime().getTime()));
                            holder.setText(R.id.payMoney_textView, displayMoney(productOrderBase));
                            // A blank header URL falls back to the default head drawable, set as
                            // the background instead of loaded through Glide.
                            if (!TextUtils.isEmpty(productOrderBase.getLawyerHeaderImg())) {
                                GlideEngine.loadCircleImage(holder.<ImageView>getView(R.id.lawyer_header_imageView), productOrderBase.getLawyerHeaderImg());
                            } else {
                                holder.getView(R.id.lawyer_header_imageView).setBackgroundResource(R.drawable.default_head);
                            }

                            // In this if/else-if chain, DASHANG rows hide the whole action bar and
                            // GUANSISUSONG rows hide only the message history button. Neither of
                            // them gets click handlers; only the remaining orders whose pay status
                            // is PAY_SUCCESS do.
                            if (productOrderBase.getOrderSource() == OrderSourceEnum.DASHANG.getValue()) {
                                LinearLayout yifukuan_layout = holder.getView(R.id.yifukuan_layout);
                                yifukuan_layout.setVisibility(View.GONE);
                            } else if (productOrderBase.getOrderSource() == OrderSourceEnum.GUANSISUSONG.getValue()) {
                                Button message_history_btn = holder.getView(R.id.message_history_btn);
                                message_history_btn.setVisibility(View.GONE);
                            } else if (productOrderBase.getPayStatus().intValue() == PayStatusEnum.PAY_SUCCESS.getValue()) {
                                holder.setOnClickListener(R.id.message_history_btn, new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        // If a lawyer id is present, the order source picks the
                                        // screen: KUAISUZIXUN, LV_KUAISUZIXUN and LV_WENSHU open
                                        // ChatActivity, YUYINKUANWEN and LV_YUYINKUANWEN open
                                        // LawerVoicveActivity, and any other source does nothing.
                                        // With a null or empty lawyer id, WaitingActivity opens
                                        // with the order number.
                                        if (productOrderBase.getLawyerId() != null && !"".equals(productOrderBase.getLawyerId())) {
                                            if (productOrderBase.getOrderSource().intValue() == OrderSourceEnum.KUAISUZIXUN.getValue().intValue() || productOrderBase.getOrderSource().intValue() == OrderSourceEnum.LV_KUAISUZIXUN.getValue().intValue()) {
                                                ChatInfo chatInfo = new ChatInfo();
                                                chatInfo.setType(V2TIMConversation.V2TIM_C2C);
                                                chatInfo.setId(productOrderBase.getLawyerId());
                                                chatInfo.setOrderNo(productOrderBase.getOrderNo());
                                                // The activity is started from the application
                                                // context, not an activity, so Android requires
                                                // FLAG_ACTIVITY_NEW_TASK. The ChatInfo carries the
                                                // order number along with the peer id.
                                                Intent intent = new Intent(DemoApplication.instance(), ChatActivity.class);
                                                intent.putExtra("chatInfo", chatInfo);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                DemoApplication.instance().startActivity(intent);
                                            } else if (productOrderBase.getOrderSource().intValue() == OrderSourceEnum.YUYINKUANWEN.getValue().intValue() || productOrderBase.getOrderSource().intValue() == OrderSourceEnum.LV_YUYINKUANWEN.getValue().intValue()) {
                                                ChatInfo chatInfo = new ChatInfo();
                                                chatInfo.setType(V2TIMConversation.V2TIM_C2C);
                                                chatInfo.setId(productOrderBase.getLawyerId());
                                                chatInfo.setOrderNo(productOrderBase.getOrderNo());
                                                Intent intent = new Intent(DemoApplication.instance(), LawerVoicveActivity.class);
                                                intent.putExtra("chatInfo", chatInfo);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                DemoApplication.instance().startActivity(intent);
                                            } else if (productOrderBase.getOrderSource().intValue() == OrderSourceEnum.LV_WENSHU.getValue().intValue()) {
                                                ChatInfo chatInfo = new ChatInfo();
                                                chatInfo.setType(V2TIMConversation.V2TIM_C2C);
                                                chatInfo.setId(productOrderBase.getLawyerId());
                                                chatInfo.setOrderNo(productOrderBase.getOrderNo());
                                                Intent intent = new Intent(DemoApplication.instance(), ChatActivity.class);
                                                intent.putExtra("chatInfo", chatInfo);
                                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                                DemoApplication.instance().startActivity(intent);
                                            }
                                        } else {
                                            // Started from the row's own context, so no new-task
                                            // flag is added on this path.
                                            context.startActivity(WaitingActivity.getStartIntent(context, productOrderBase.getOrderNo()));

                                        }
                                    }
                                });


                                // Passes PAY_SUCCESS so that, after the server accepts the finish,
                                // the same paid list is fetched again.
                                holder.setOnClickListener(R.id.close_order_btn, new View.OnClickListener() {

                                    @Override
                                    public void onClick(View v) {
                                        ProductOrderBase base = productOrderBaseList.get(position);
                                        if (base != null) {
                                            showJieshuOrderDialog(context, listView, base, PayStatusEnum.PAY_SUCCESS.getValue());
                                        }
                                    }
                                });
                            }
                        }
                    });
                }

                @Override
                public void onError(int code, String desc) {
                    // Shows the IM error text; the ListView is left as it was.
                    ToastUtil.toastShortMessage(desc);
                }
            });
        }
        if (orderStatus == PayStatusEnum.PAY_FINISH.getValue()) {//已完成订单

            listView.setAdapter(new CommonAdapter<ProductOrderBase>(context, R.layout.yiwancheng_item_order, productOrderBaseList) {

                @SuppressLint("ResourceAsColor")
                @Override
                protected void convert(ViewHolder holder, final ProductOrderBase productOrderBase, int position) {
                    // Rows are reused: undo what an earlier order's refund state below changed.
                    holder.getView(R.id.yiwancheng_layout).setVisibility(View.VISIBLE);
                    holder.getView(R.id.rate_comment_btn).setVisibility(View.VISIBLE);
                    holder.getView(R.id.tv_res).setVisibility(View.GONE);
                    // The message history button is never recoloured below, so its text colours
                    // serve as the default copied back onto the refund button.
                    Button refundButton = holder.getView(R.id.request_refund_btn);
                    refundButton.setText("申请退款");
                    refundButton.setTextColor(holder.<Button>getView(R.id.message_history_btn).getTextColors());
                    holder.setText(R.id.orderDesc_textView, productOrderBase.getOrderDesc());
                    holder.setText(R.id.createTime_textView, Utils.timetodate(productOrderBase.getCreateTime().getTime()));
                    holder.setText(R.id.payMoney_textView, displayMoney(productOrderBase));
                    if (!TextUtils.isEmpty(productOrderBase.getLawyerHeaderImg())) {
                        GlideEngine.loadCircleImage(holder.<ImageView>getView(R.id.lawyer_header_imageView), productOrderBase.getLawyerHeaderImg());
                    } else {
                        holder.getView(R.id.lawyer_header_imageView).setBackgroundResource(R.drawable.default_head);
                    }

                    if (productOrderBase.getOrderSource() == OrderSourceEnum.DASHANG.getValue()) {
                        LinearLayout yiwancheng_layout = holder.getView(R.id.yiwancheng_layout);
                        yiwancheng_layout.setVisibility(View.GONE);
                    } else if (productOrderBase.getPayStatus().intValue() == PayStatusEnum.PAY_FINISH.getValue()) {
                        holder.setOnClickListener(R.id.message_history_btn, new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                // Unlike the paid list, there is no lawyer id check here, and
                                // LV_WENSHU shares the ChatActivity branch. Sources not listed do
                                // nothing when clicked.
                                if (productOrderBase.getOrderSource().intValue() == OrderSourceEnum.KUAISUZIXUN.getValue().intValue() || productOrderBase.getOrderSource().intValue() == OrderSourceEnum.LV_KUAISUZIXUN.getValue().intValue() || productOrderBase.getOrderSource().intValue() == OrderSourceEnum.LV_WENSHU.getValue().intValue()) {
                                    ChatInfo chatInfo = new ChatInfo();
                                    chatInfo.setType(V2TIMConversation.V2TIM_C2C);
                                    chatInfo.setId(productOrderBase.getLawyerId());
                                    chatInfo.setOrderNo(productOrderBase.getOrderNo());
                                    Intent intent = new Intent(DemoApplication.instance(), ChatActivity.class);
                                    intent.putExtra("chatInfo", chatInfo);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    DemoApplication.instance().startActivity(intent);
                                } else if (productOrderBase.getOrderSource().intValue() == OrderSourceEnum.YUYINKUANWEN.getValue().intValue() || productOrderBase.getOrderSource().intValue() == OrderSourceEnum.LV_YUYINKUANWEN.getValue().intValue()) {
                                    ChatInfo chatInfo = new ChatInfo();
                                    chatInfo.setType(V2TIMConversation.V2TIM_C2C);
                                    chatInfo.setId(productOrderBase.getLawyerId());
                                    chatInfo.setOrderNo(productOrderBase.getOrderNo());
                                    Intent intent = new Intent(DemoApplication.instance(), LawerVoicveActivity.class);
                                    intent.putExtra("chatInfo", chatInfo);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    DemoApplication.instance().startActivity(intent);
                                }
                            }
                        });

                        holder.setOnClickListener(R.id.request_refund_btn, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Checks the server for an existing refund request before the
                                // refund form can open.
                                requestCheckRefundRequestApi(productOrderBase.getOrderNo(), context, productOrderBase);
                            }
                        });
                        holder.setOnClickListener(R.id.rate_comment_btn, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Checks for an existing appraisal before the rating form can
                                // open.
                                requestQueryAppraisalApi(productOrderBase.getOrderNo(), context, productOrderBase);
                            }
                        });
                    }
                    // A refund value of 2 greys out the refund button and hides the rating button,
                    // whatever the order source. This runs after the listeners are set because
                    // Android's setOnClickListener makes a view clickable again; run earlier,
                    // setClickable(false) would be undone.
                    if (productOrderBase.getRefund() == 2) {
                        Button refundBtn = holder.getView(R.id.request_refund_btn);
                        refundBtn.setTextColor(context.getResources().getColor(R.color.colorGrey500));
                        refundBtn.setClickable(false);
                        Button rateBtn = holder.getView(R.id.rate_comment_btn);
                        rateBtn.setVisibility(View.GONE);
                        if (productOrderBase.getRefundStatus() != null) {
                            // The refund status code is looked up in RefundStatusEnum, and that
                            // entry's name replaces the button label.
                            refundBtn.setText(RefundStatusEnum.getEnumByType(productOrderBase.getRefundStatus()).getName());

                            // The reason line appears only for REFUND_REFUSE with non-null audit
                            // text. For example, a refused refund with a reason shows the label
                            // prefix followed by that reason; any other status hides the line.
                            if (productOrderBase.getAuditrDesc() != null && RefundStatusEnum.REFUND_REFUSE.getValue() == productOrderBase.getRefundStatus().intValue()) {
                                holder.setText(R.id.tv_res, "拒绝理由：" + productOrderBase.getAuditrDesc());
                                holder.getView(R.id.tv_res).setVisibility(View.VISIBLE);
                            } else {
                                holder.getView(R.id.tv_res).setVisibility(View.GONE);

                            }

                        }

                    }


                }
            });
        }
    }

    /**
     * A non-empty appraisal list means the order was already rated, so only a toast is shown. An
     * empty list opens RateCommentActivity with the lawyer id and order number as extras.
     */
    private static void requestQueryAppraisalApi(String orderNo, final Context context, final ProductOrderBase productOrderBase) {
        OkHttpUtils.post().url(Constants.QUERY_APPRAISAL)
                .addParams("orderNo", orderNo)
                .build()
                .execute(new JsonStringCallback<List<AppraisalBase>>(context,
                        new TypeToken<BaseEntity<List<AppraisalBase>>>() {
                        }.getType()) {

                    @Override
                    public void onSuccess(BaseEntity<List<AppraisalBase>> entity) {
                        if (entity.getData().size() > 0) {
                            ToastUtil.toastShortMessage("已经点评过了哦");
                        } else {
                            Intent intent = new Intent(context, RateCommentActivity.class);
                            intent.putExtra("lawyerId", productOrderBase.getLawyerId());
                            intent.putExtra("orderNo", productOrderBase.getOrderNo());
                            context.startActivity(intent);
                        }

                    }
                });
    }

    /**
     * Any existing refund request blocks a second one with a toast. Otherwise
     * RefundRequestActivity opens with the order's fields as extras: money as a whole-number int,
     * as in displayMoney, and createTime as already formatted text.
     */
    private static void requestCheckRefundRequestApi(String orderNo, final Context context, final ProductOrderBase productOrderBase) {
        OkHttpUtils.post().url(Constants.CHECK_REFUND_REQUEST)
                .addParams("orderNo", orderNo)
                .build()
                .execute(new JsonStringCallback<List<RefundRequest>>(context,
                        new TypeToken<BaseEntity<List<RefundRequest>>>() {
                        }.getType()) {

                    @Override
                    public void onSuccess(BaseEntity<List<RefundRequest>> entity) {
                        if (entity.getData().size() > 0) {
                            ToastUtil.toastShortMessage("已经申请过退款了,处理中。");
                        } else {
                            Intent intent = new Intent(context, RefundRequestActivity.class);
                            intent.putExtra("lawyerId", productOrderBase.getLawyerId());
                            intent.putExtra("orderNo", productOrderBase.getOrderNo());
                            intent.putExtra("lawyerHeaderImg", productOrderBase.getLawyerHeaderImg());
                            intent.putExtra("orderDesc", productOrderBase.getOrderDesc());
                            intent.putExtra("money", productOrderBase.getMoney().intValue());
                            intent.putExtra("createTime", Utils.timetodate(productOrderBase.getCreateTime().getTime()));
                            context.startActivity(intent);
                        }

                    }
                });
    }
}
