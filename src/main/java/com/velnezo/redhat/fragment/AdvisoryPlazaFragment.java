/*
 * Drives a screen where the signed-in user takes orders from a pushed list, switching between four
 * stacked panels: the order list, the auto-receiving state, the countdown after a grab, and the
 * accepted order. init binds the panels and, when a user id and a push client id are both stored,
 * logs in again. On success it queries the auto-receiving state and the newest order, then
 * registers MyReceiver, whose msgType codes add list rows or move between panels. Server replies,
 * button taps and broadcasts all read and write shared boolean flags and order-number fields,
 * which lets onResume restore the waiting or success panel when another screen returns. Two
 * background Runnables count down and post button changes to the UI thread, and an accepted
 * order's number is saved in the "orderNo" preference so the next login can compare against it.
 */
package com.velnezo.redhat.fragment;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.velnezo.redhat.MyApplication;
import com.velnezo.redhat.activity.ChoiceLaterServeActivity;
import com.velnezo.redhat.activity.LoginActivity;
import com.velnezo.redhat.activity.MainActivity;
import com.velnezo.redhat.activity.OrderDetailActivity;
import com.velnezo.redhat.activity.OrderStateActivity;
import com.velnezo.redhat.adapter.AdvisoryPlazaAdapter;
import com.velnezo.redhat.annotations.FActivity;
import com.velnezo.redhat.annotations.LayoutID;
import com.velnezo.redhat.basic.BasicFragment;
import com.velnezo.redhat.bean.PhoneOrder;
import com.velnezo.redhat.bean.PhoneOrderDetail;
import com.velnezo.redhat.bean.User;
import com.velnezo.redhat.bean.UserOrder;
import com.velnezo.redhat.net.RequesService;
import com.velnezo.redhat.net.RequesService.ResponseListener;
import com.velnezo.redhat.util.GsonBeanUtil;
import com.velnezo.redhat.util.NetworkConnect;
import com.velnezo.redhat.widget.TasksCompletedView;
import com.velnezo.redhatlaw_law.R;
import com.igexin.sdk.PushManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** 咨询广场framgent */
@LayoutID(R.layout.fragment_advisoryplaza)
public class AdvisoryPlazaFragment extends BasicFragment implements View.OnClickListener {
    @FActivity
    public static MainActivity activity;
    /**
     * Static list that backs the order list. It is created in initListViewData, type 1 broadcasts
     * insert new entries at index 0, and a list tap reads the order number at the tapped position.
     */
    public static List<UserOrder> orderItems = null;
    /**
     * Receives the whole orderItems list on each type 1 broadcast and is then reattached to the
     * list view, so it is not shown until the first such broadcast.
     */
    public static AdvisoryPlazaAdapter adapter;
    /**
     * Four overlaid panels; most handlers show one and hide the others. Panel 1 holds the list and
     * start button, 2 the auto-receiving state with its stop button, 3 the grab countdown with the
     * check button, and 4 the accepted order with the delayed detail button.
     */
    public RelativeLayout advisoryPlaza_showView1_rl, advisoryPlaza_showView2_rl, advisoryPlaza_showView3_rl, advisoryPlaza_showView4_rl;
    private TextView residue_time_tv;
    private ListView xListView1;
    private Button auto_order_receiving_btn, topauto_order_receiving_btn, receiving_cusssice_btn, orderdetail_btn;
    private TasksCompletedView mTasksView;
    private User user;
    /**
     * Order that a grab or check refers to. It comes from the tapped list row, or at login from
     * the order returned by getLawyerOrderList, and the check button loads this order's detail.
     */
    private String orderNo;
    /**
     * Select the failure layout that showDefailPopwindow inflates: 1 after a rejected grab
     * request, 2 when a checked order belongs to another user or a type 7 broadcast arrives.
     */
    private static final int FLAG_DEFAIL_NOTIME = 1, FLAG_DEFAIL_NOCHOICE = 2;
    private MyReceiver myReceiver;
    private String newOrderNo;
    /**
     * Order number saved in the "orderNo" preference by an earlier confirmed acceptance, read at
     * login with the string "null" as its default.
     */
    private String lastorderNo;
    private boolean isCancle = false;
    /**
     * Set when the login check opens the follow-up screen for an order other than the saved one;
     * while it is set, type 8 broadcasts are ignored. onResume clears it.
     */
    private boolean isSuccess = false;
    /**
     * True from a successful grab request until the success check or until a failure popup is
     * closed. While it is set, onResume shows panel 3 again.
     */
    private boolean isShowWeite = false;
    /**
     * While set, onResume shows panel 4. The check button and type 8 broadcasts set it; opening
     * details, type 4 and 41 broadcasts and the login check clear it.
     */
    private boolean isShowSuccess = false;
    /**
     * When true, type 4 broadcasts are ignored and type 12 does nothing. Opening order details
     * sets it, and so does the login check when it finds an order with no chosen service; onResume
     * clears it.
     */
    private boolean isHaveSever = false;
    private boolean isHaveNoSever = false; //新状态
    /**
     * Gates list taps. A successful grab clears it, and only the end of ProgressRunable sets it
     * again, so taps do nothing during the countdown.
     */
    private boolean once = true;
    /**
     * Holds the literal string "null" until the login check opens the follow-up screen for an
     * order. After that, type 4, 8 and 12 handling compares the pushed or latest order number with
     * it and skips a match.
     */
    private String severOrderNo = "null";

    /**
     * The panels are bound before any request is sent or the receiver registered, because both of
     * those callbacks change panel visibility. initListViewData runs last to create orderItems and
     * the tap handler.
     */
    @Override
    public void init(View view) {
        PushManager.getInstance().initialize(activity);
        initView1(view);
        initView2(view);
        initView3(view);
        initView4(view);
        System.err.println("MyApplication.getInstance().getCid()" + MyApplication.getInstance().getCid());
        // Both preferences default to the string "null", so the re-login runs only when a user id
        // and a push client id were both stored earlier.
        if (!getUserId().equals("null") && !GetUserCid().equals("null")) {
            if (NetworkConnect.isNetworkConnected(activity)) {
                RequesService.login(new ResponseListener() {
                    @Override
                    public void response(String resultJson, String flag) {
                        // A reply that is not JSON or has no "msg" key leaves msg null and is
                        // handled like a failed login.
                        String msg = null;
                        try {
                            msg = new JSONObject(resultJson).getString("msg");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (msg != null && msg.equals("success")) {
                            System.err.println("userresultJson" + resultJson);
                            // The parsed user is stored on the application object and read back
                            // through getUser_2, the same getter that onResume uses.
                            MyApplication.getInstance().setUser(GsonBeanUtil.getUserInfo(resultJson));
                            System.err.println(MyApplication.getInstance().getUser_2().toString());
                            user = MyApplication.getInstance().getUser_2();
                            if (user != null) {
                                isAutoResevie(); //会话是否在自动接单
                            }
                            isHavechoiceorder(); //登陆后第一时间是否有选择后续服务
                            System.err.println("user" + user.toString());
                        }
                    }
                }, getUserId(), "login");
            } else {
                Toast.makeText(getActivity(), "网络异常，请检查网络", Toast.LENGTH_SHORT).show();
            }
        }

        // The receiver is registered here and unregistered in onDestroy. From Android 13
        // (TIRAMISU) on, it is registered as not exported, so other apps' broadcasts do not reach
        // it.
        myReceiver = new MyReceiver();
        IntentFilter filter = new IntentFilter();
        // 说明动作
        filter.addAction("com.velnezo.laywer.Mainactivity.UPDATE_LISTVIEW");
        // 为BroadcastReceiver指定action，既要用于接收的消息类型
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(myReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(myReceiver, filter);
        }
        initListViewData();
    }

// 登陆后第一时间加载有没有选择后续服务的订单

    public void isHavechoiceorder() {
        // Requests the current user's orders with the arguments 1 and 1 and hands the reply to
        // getQuestionList. The resulting orderNo feeds isChoiceLaterService. user must already be
        // set, as it is after the login reply.
        RequesService.getLawyerOrderList(new ResponseListener() {
            @Override
            public void response(String resultJson, String flag) {
                System.err.println("getLawyerOrderList" + resultJson);
                PhoneOrder phoneOrder = getQuestionList(resultJson);
                System.err.println("phoneOrder" + phoneOrder.toString());
                // This overwrites the orderNo of any earlier tapped row. isChoiceLaterService does
                // nothing when the value is null or the string "null".
                orderNo = phoneOrder.getOrderNo();
                isChoiceLaterService();
            }
        }, user.getId(), 1, 1, "getLawyerOrderList");
    }

//	查询律师是否在自动接单

    private void isAutoResevie() {
        // A "success" reply means auto-receiving is still active, so panel 2 is shown. Any other
        // reply, including text that is not JSON, shows panel 1.
        RequesService.isAutoOrder(new ResponseListener() {
            @Override
            public void response(String resultJson, String flag) {
                System.err.println("isAutoOrder" + resultJson);
                String msg = null;
                try {
                    msg = new JSONObject(resultJson).getString("msg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (msg != null && msg.equals("success")) {
                    advisoryPlaza_showView2_rl.setVisibility(View.VISIBLE);
                    advisoryPlaza_showView1_rl.setVisibility(View.INVISIBLE);
                    advisoryPlaza_showView3_rl.setVisibility(View.INVISIBLE);
                    advisoryPlaza_showView4_rl.setVisibility(View.INVISIBLE);
                } else {
                    advisoryPlaza_showView2_rl.setVisibility(View.INVISIBLE);
                    advisoryPlaza_showView1_rl.setVisibility(View.VISIBLE);
                    advisoryPlaza_showView3_rl.setVisibility(View.INVISIBLE);
                    advisoryPlaza_showView4_rl.setVisibility(View.INVISIBLE);
                }

            }
        }, user.getId(), "isAutoOrder");
    }


// 登陆后第一时间进入选择后续服务页面

    private void isChoiceLaterService() {
        // The default "null" matches no real order number, so when nothing was saved the else
        // branch below runs.
        lastorderNo = activity.getSharedPreferences("orderNo", Context.MODE_PRIVATE).getString("orderNo", "null");
        if (orderNo != null && !orderNo.equals("null")) {
            RequesService.loadOrderDetail(new ResponseListener() {
                @Override
                public void response(String resultJson, String flag) {
                    System.err.println("MainloadOrderDetail" + resultJson);
                    String msg = null;
                    try {
                        msg = new JSONObject(resultJson).getString("msg");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (msg != null && msg.equals("success")) {
                        PhoneOrderDetail detail = getPhoneOrderDetail(resultJson);
                        if (detail == null) {
                        } else if (detail.getOrderstatus() == 2 || !detail.getSericeType().equals("null")) {
                            isHaveSever = false;
                        } else {
                            isHaveSever = true;
                            isShowSuccess = false;
                            if (isHaveSever) {
                                // Both branches open the follow-up screen for the same number,
                                // since lastorderNo equals orderNo in the first. Only an order
                                // that was not saved locally also sets isSuccess, which mutes type
                                // 8 broadcasts. Both record severOrderNo, so type 4 and 8
                                // broadcasts for this order are skipped.
                                if (lastorderNo.equals(orderNo)) {
                                    System.err.println("lastorderNo");
                                    Intent serveIntent = new Intent(activity, ChoiceLaterServeActivity.class);
                                    serveIntent.putExtra("orderNo", lastorderNo);
                                    activity.startActivity(serveIntent);
                                    advisoryPlaza_showView1_rl.setVisibility(View.VISIBLE);
                                    advisoryPlaza_showView3_rl.setVisibility(View.GONE);
                                    advisoryPlaza_showView4_rl.setVisibility(View.GONE);
                                    severOrderNo = orderNo;
                                } else {
                                    System.err.println("ChoiceLaterServeActivity");
                                    Intent serveIntent = new Intent(activity, ChoiceLaterServeActivity.class);
                                    serveIntent.putExtra("orderNo", orderNo);
                                    activity.startActivity(serveIntent);
                                    isSuccess = true;
                                    advisoryPlaza_showView1_rl.setVisibility(View.VISIBLE);
                                    advisoryPlaza_showView3_rl.setVisibility(View.GONE);
                                    advisoryPlaza_showView4_rl.setVisibility(View.GONE);
                                    severOrderNo = orderNo;
                                }
                            }
                        }
                    }
                }
            }, orderNo, "loadOrderDetail");
        }
    }

    /**
     * Clears the per-visit flags, then picks a panel. Panel 1 is shown if there is no user, then
     * panel 3 if a grab is waiting, then panel 4 if an accepted order is pending. Later checks
     * override earlier ones, so isShowSuccess wins over isShowWeite, and with no flag set the
     * panels stay as they were.
     */
    @Override
    public void onResume() {
        PushManager.getInstance().initialize(activity);
        // The user is re-read on each resume, so a login in LoginActivity takes effect when this
        // screen returns.
        user = MyApplication.getInstance().getUser_2();

        isHaveSever = false; //新状态
        isSuccess = false;
        isHaveNoSever = false; //新状态
        if (user == null) {
            advisoryPlaza_showView1_rl.setVisibility(View.VISIBLE);
            advisoryPlaza_showView2_rl.setVisibility(View.GONE);
            advisoryPlaza_showView3_rl.setVisibility(View.GONE);
            advisoryPlaza_showView4_rl.setVisibility(View.GONE);
        }

        if (isShowWeite) {  //点击抢单后显示点击抢单后的状态
            advisoryPlaza_showView3_rl.setVisibility(View.VISIBLE);
            advisoryPlaza_showView2_rl.setVisibility(View.GONE);
            advisoryPlaza_showView1_rl.setVisibility(View.GONE);
            advisoryPlaza_showView4_rl.setVisibility(View.GONE);
        }
        if (isShowSuccess) {  //点击查看接单成功的订单详情
            advisoryPlaza_showView1_rl.setVisibility(View.GONE);
            advisoryPlaza_showView3_rl.setVisibility(View.GONE);
            advisoryPlaza_showView2_rl.setVisibility(View.GONE);
            advisoryPlaza_showView4_rl.setVisibility(View.VISIBLE);
            System.err.println("gdsggrdfh");
        }
        super.onResume();
    }

    /**
     * Creates orderItems and the adapter but does not attach the adapter; the list view receives
     * it on the first type 1 broadcast.
     */
    private void initListViewData() {
        orderItems = new ArrayList<UserOrder>();
        adapter = new AdvisoryPlazaAdapter(getActivity());
        xListView1.setItemsCanFocus(true);
        xListView1.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View itemView, int index, long id) {
                // While once is false (from a successful grab until ProgressRunable ends), taps
                // are ignored.
                if (once) {
                    if (user == null) {
                        Intent intent = new Intent(activity, LoginActivity.class);
                        startActivity(intent);
                    } else if (user.getIsAuth() != 1) {
                        isAuth();
                    } else {
                        // The row position is used as an index into orderItems, matching rows to
                        // entries in the order the list was handed to the adapter in case 1.
                        orderNo = orderItems.get(index).getOrderNo();
                        if (!NetworkConnect.isNetworkConnected(activity)) {
                            Toast.makeText(activity, "网络异常,请检查网络", Toast.LENGTH_LONG).show();
                        } else {
                            RequesService.recvUserOrder(new ResponseListener() {
                                private Object msg;

                                @Override
                                public void response(String resultJson, String flag) {
                                    System.err.println("recvUserOrder" + resultJson);
                                    try {
                                        msg = new JSONObject(resultJson).getString("msg");
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }

                                    // On success the user waits on panel 3 while the 29-second
                                    // countdown runs, and isShowWeite lets onResume restore that
                                    // panel. Any other reply shows the rejected-grab popup.
                                    if (msg != null && msg.equals("success")) {
                                        advisoryPlaza_showView3_rl.setVisibility(View.VISIBLE);
                                        advisoryPlaza_showView1_rl.setVisibility(View.GONE);
                                        isShowWeite = true;
                                        once = false;
                                        new Thread(new ProgressRunable()).start();
                                    } else {
                                        showDefailPopwindow(FLAG_DEFAIL_NOTIME);

                                    }
                                }
                            }, user.getId(), orderNo, "recvUserOrder");
                        }

                    }
                }

            }
        });
    }

    /**
     * Binds panel 1, its order list and the start button, which is handled in onClick.
     */
    private void initView1(View view) {
        advisoryPlaza_showView1_rl = (RelativeLayout) view.findViewById(R.id.advisoryPlaza_showView1_rl);
        System.err.println("advisoryPlaza_showView1_rl" + advisoryPlaza_showView1_rl);

        xListView1 = (ListView) view.findViewById(R.id.advisoryPlaza_lv);

        auto_order_receiving_btn = (Button) view.findViewById(R.id.advisoryPlaza_auto_order_receiving_btn);
        auto_order_receiving_btn.setOnClickListener(this);
    }


    /**
     * Dispatches by view id to the four buttons bound in initView1 to initView4.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // With no user this goes to login, an unverified user gets the notice, and a verified
            // user gets the confirmation dialog.
            case R.id.advisoryPlaza_auto_order_receiving_btn://自动接单
                if (user == null) {
                    Intent intent = new Intent(activity, LoginActivity.class);
                    startActivity(intent);
                } else if (user.getIsAuth() != 1) {
                    isAuth();
                } else {
                    showAutoOrderDialog();
                }
                break;
            case R.id.advisoryPlaza1_topauto_order_receiving_btn://停止自动接单
                showDialog();
                break;
            //查看是否接单成功
            case R.id.advisoryPlaza3_receiving_cusssice_btn:
                System.err.println("查看是否接单成功");
                // Loads the detail of the grabbed order (orderNo). The grab counts as accepted
                // only if the detail's lawyerId equals the current user's id.
                if (NetworkConnect.isNetworkConnected(activity)) {
                    RequesService.loadOrderDetail(new ResponseListener() {
                        @Override
                        public void response(String resultJson, String flag) {
                            System.err.println("MainloadOrderDetail" + resultJson);
                            String msg = null;
                            try {
                                msg = new JSONObject(resultJson).getString("msg");
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (msg != null && msg.equals("success")) {
                                PhoneOrderDetail detail = getPhoneOrderDetail(resultJson);
                                // Confirmed acceptance: the order is saved for the next login's
                                // comparison, newOrderNo is set for the detail button, panel 4 is
                                // shown and a 60-second OrderRunnable starts.
                                if (detail == null || detail.getLawyerId() != user.getId()) {
                                    showDefailPopwindow(FLAG_DEFAIL_NOCHOICE);
                                } else {
                                    // commit writes synchronously, so the saved number is on disk
                                    // before the panel changes.
                                    SharedPreferences sharePreference = activity.getSharedPreferences("orderNo", Context.MODE_PRIVATE);
                                    SharedPreferences.Editor editor = sharePreference.edit();
                                    editor.putString("orderNo", orderNo);
                                    editor.commit();
                                    newOrderNo = orderNo;

                                    advisoryPlaza_showView1_rl.setVisibility(View.GONE);
                                    advisoryPlaza_showView3_rl.setVisibility(View.GONE);
                                    advisoryPlaza_showView4_rl.setVisibility(View.VISIBLE);
                                    isShowWeite = false;
                                    isShowSuccess = true;
                                    new Thread(new OrderRunnable()).start();
                                }
                            } else {
                                // Shows the check button again after the send hid it, so the check
                                // can be repeated.
                                receiving_cusssice_btn.setVisibility(View.VISIBLE);
                                Toast.makeText(activity, "请求失败", Toast.LENGTH_LONG).show();
                            }
                        }
                    }, orderNo, "loadOrderDetail");

                    // The button is hidden as soon as the request is sent, before any reply
                    // arrives. A failed request shows it again.
                    receiving_cusssice_btn.setVisibility(View.GONE);
                } else {
                    Toast.makeText(activity, "网络异常,请检查网络", Toast.LENGTH_LONG).show();
                }

                break;

            case R.id.advisoryPlaza4_orderdetail_btn://查看订单详情按钮

                System.err.println("查看订单详情");
                if (NetworkConnect.isNetworkConnected(activity)) {
                    Intent intent = new Intent(activity, OrderDetailActivity.class);
                    intent.addFlags(OrderDetailActivity.LATER_ORDERDETAIL);
                    // newOrderNo is the order confirmed by the check button or named by the latest
                    // broadcast of type 4, 8 or 41.
                    intent.putExtra("orderNo", newOrderNo);
                    startActivity(intent);
                    isShowSuccess = false;
                    // Until onResume clears this flag on return, type 4 broadcasts are skipped and
                    // type 12 does nothing.
                    isHaveSever = true; //新状态
                    advisoryPlaza_showView1_rl.setVisibility(View.VISIBLE);
                    advisoryPlaza_showView3_rl.setVisibility(View.GONE);
                    advisoryPlaza_showView4_rl.setVisibility(View.GONE);
                } else {
                    Toast.makeText(activity, "网络异常,请检查网络", Toast.LENGTH_LONG).show();
                }
                break;
            default:
                break;
        }
    }


    /**
     * Binds panel 2, its remaining-time text and the stop button, which is handled in onClick.
     */
    private void initView2(View view) {
        advisoryPlaza_showView2_rl = (RelativeLayout) view.findViewById(R.id.advisoryPlaza_showView2_rl);
        System.err.println("advisoryPlaza_showView2_rl" + advisoryPlaza_showView2_rl);
        residue_time_tv = (TextView) view.findViewById(R.id.advisoryPlaza1_residue_time_tv);
        topauto_order_receiving_btn = (Button) view.findViewById(R.id.advisoryPlaza1_topauto_order_receiving_btn);
        topauto_order_receiving_btn.setOnClickListener(this);
    }

    /**
     * 开始自动接单
     */
    private void showAutoOrderDialog() {
        // The request is sent only from the positive button. On success the screen switches to
        // panel 2 and isCancle is cleared. A reply whose whole text equals the timeout message
        // gets its own toast, and any other failure gets a generic one.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("已开始自动接单，持续时间为一小时");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                RequesService.lawyerAutoOrder(new ResponseListener() {
                    @Override
                    public void response(String resultJson, String flag) {
                        System.err.println("lawyerAutoOrder" + resultJson);
                        String msg = null;
                        try {
                            msg = new JSONObject(resultJson).getString("msg");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (msg != null && msg.equals("success")) {

                            advisoryPlaza_showView1_rl.setVisibility(View.GONE);
                            advisoryPlaza_showView2_rl.setVisibility(View.VISIBLE);
                            advisoryPlaza_showView3_rl.setVisibility(View.GONE);
                            advisoryPlaza_showView4_rl.setVisibility(View.GONE);
                            isCancle = false;
                        } else {
                            if (resultJson.equals("网络超时")) {
                                Toast.makeText(activity, "网络超时", Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(activity, "请求失败", Toast.LENGTH_LONG).show();
                            }
                        }
                    }
                }, user.getId(), "lawyerAutoOrder");
            }
        });
        builder.create().show();
    }

    /**
     * Shows a notice whose single button only closes the dialog.
     */
    private void isAuth() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("您的账号尚未通过资质审核，暂无法使用此功能");
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.create().show();
    }

    //停止自动接单
    private void showDialog() {
        // Confirming sends cancleAuto. On success the screen returns to panel 1 and isCancle is
        // set; the negative button only closes the dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setMessage("停止自动接单？");
        builder.setPositiveButton("是", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                RequesService.cancleAuto(new ResponseListener() {
                    @Override
                    public void response(String resultJson, String flag) {
                        System.err.println("lawyerAutoOrder" + resultJson);
                        String msg = null;
                        try {
                            msg = new JSONObject(resultJson).getString("msg");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (msg != null && msg.equals("success")) {

                            advisoryPlaza_showView1_rl.setVisibility(View.VISIBLE);
                            advisoryPlaza_showView2_rl.setVisibility(View.GONE);
                            advisoryPlaza_showView3_rl.setVisibility(View.GONE);
                            advisoryPlaza_showView4_rl.setVisibility(View.GONE);
                            isCancle = true;
                        } else if (resultJson.equals("网络超时")) {
                            Toast.makeText(activity, "网络超时", Toast.LENGTH_LONG).show();
                        } else {
                            Toast.makeText(activity, "请求失败", Toast.LENGTH_LONG).show();
                        }

                    }
                }, user.getId(), "lawyerAutoOrder");
            }
        });
        builder.setNegativeButton("否", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();

    }


    /**
     * flag selects one of the two failure layouts. Both layouts must contain
     * dialog_failure_cancle_iv and dialog_failure_yse_iv, since both ids are looked up whichever
     * layout is used.
     */
    private void showDefailPopwindow(int flag) {
        //通过LayoutInflater实例化布局文件
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View vPopWindow = null;
        switch (flag) {
            case FLAG_DEFAIL_NOTIME:
                vPopWindow = inflater.inflate(R.layout.dialog_rob_failure, null, false);
                break;
            case FLAG_DEFAIL_NOCHOICE:
                vPopWindow = inflater.inflate(R.layout.dialog_rob_failure1, null, false);
                break;
            default:
                break;
        }

        //通过vPopwindow实例化一个PopwWindow，设置弹出框的长高
        final PopupWindow popupWindow = new PopupWindow(vPopWindow, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);        //设置焦点
        popupWindow.setFocusable(true);
        //设置背景
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setTouchable(true);

        ImageView cancle_iv = (ImageView) vPopWindow.findViewById(R.id.dialog_failure_cancle_iv);
        // Both controls do the same thing: return to panel 1, clear isShowWeite so onResume does
        // not bring panel 3 back, and dismiss the popup.
        cancle_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                advisoryPlaza_showView3_rl.setVisibility(View.GONE);
                advisoryPlaza_showView1_rl.setVisibility(View.VISIBLE);
                isShowWeite = false;
                popupWindow.dismiss();
            }
        });

        TextView yse_iv = (TextView) vPopWindow.findViewById(R.id.dialog_failure_yse_iv);
        yse_iv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                advisoryPlaza_showView3_rl.setVisibility(View.GONE);
                advisoryPlaza_showView1_rl.setVisibility(View.VISIBLE);
                isShowWeite = false;
                popupWindow.dismiss();
            }
        });

        // Panel 1 serves only as the anchor that gives the window token; the popup is centred with
        // no offset.
        popupWindow.showAtLocation(advisoryPlaza_showView1_rl, Gravity.CENTER, 0, 0);
    }


    /**
     * Binds panel 3, its progress view and the check button, which is handled in onClick.
     */
    private void initView3(View view) {
        advisoryPlaza_showView3_rl = (RelativeLayout) view.findViewById(R.id.advisoryPlaza_showView3_rl);
        System.err.println("advisoryPlaza_showView3_rl" + advisoryPlaza_showView3_rl);
        mTasksView = (TasksCompletedView) view.findViewById(R.id.tasks_view);
        receiving_cusssice_btn = (Button) view.findViewById(R.id.advisoryPlaza3_receiving_cusssice_btn);
        receiving_cusssice_btn.setOnClickListener(this);
    }

    /**
     * The detail button starts disabled; only the final step of OrderRunnable enables it.
     */
    private void initView4(View view) {
        advisoryPlaza_showView4_rl = (RelativeLayout) view.findViewById(R.id.advisoryPlaza_showView4_rl);
        orderdetail_btn = (Button) view.findViewById(R.id.advisoryPlaza4_orderdetail_btn);
        orderdetail_btn.setEnabled(false);
        orderdetail_btn.setOnClickListener(this);
    }

    /**
     * 点击抢单之后的进度条
     */
    class ProgressRunable implements Runnable {
        /**
         * mTotalProgress counts down from 30 while it stays above mCurrentProgress (1). The loop
         * runs 29 times, pushing 29, 28, … 1 to mTasksView with a one-second sleep each, about 29
         * seconds in all.
         */
        int mTotalProgress = 30;
        int mCurrentProgress = 1;

        @Override
        public void run() {
            while (mCurrentProgress < mTotalProgress) {
                mTotalProgress--;
                mTasksView.setProgress(mTotalProgress);
                // Posted on every tick, so the check button stays hidden for the whole countdown.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        receiving_cusssice_btn.setVisibility(View.GONE);
                    }
                });
                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // At the end the check button appears and once is set again, which re-enables list
            // taps.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    receiving_cusssice_btn.setVisibility(View.VISIBLE);
                    once = true;
                }
            });

        }
    }

    /** 查看订单详情按钮的倒计时，结束后可点击 */
    class OrderRunnable implements Runnable {
        /**
         * Counts down from 60 to 1, so the loop runs 59 times, one second apart.
         */
        int mTotalProgress = 60;
        int mCurrentProgress = 1;

        @Override
        public void run() {
            while (mCurrentProgress < mTotalProgress) {
                mTotalProgress--;
                // The posted task reads mTotalProgress when it runs on the UI thread, so the label
                // shows the countdown value current at that moment, starting near 59.
                activity.runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        orderdetail_btn.setVisibility(View.VISIBLE);
                        orderdetail_btn.setText(mTotalProgress + "秒后查看订单详情");
                        orderdetail_btn.setBackgroundResource(R.drawable.oderdetail_btn);
                        orderdetail_btn.setTextColor(Color.parseColor("#939393"));
                    }
                });

                try {
                    Thread.sleep(1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // After the countdown the button becomes clickable and switches to its normal text and
            // blue style.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    orderdetail_btn.setEnabled(true);
                    orderdetail_btn.setText("查看订单详情");
                    orderdetail_btn.setBackgroundResource(R.drawable.btn_wete);
                    orderdetail_btn.setTextColor(Color.parseColor("#009aff"));
                    orderdetail_btn.setVisibility(View.VISIBLE);
                }
            });
        }
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Unregisters the receiver that init registered on the same activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        activity.unregisterReceiver(myReceiver);    //注销
    }

    /**
     * 获取律师接单详情
     *
     * @param jsonStr
     * @return
     */
    private PhoneOrderDetail getPhoneOrderDetail(String jsonStr) {
        PhoneOrderDetail detail = new PhoneOrderDetail();
        try {
            JSONObject obj = new JSONObject(jsonStr);
            JSONObject o = obj.getJSONObject("data");
            detail.setId(o.getString("id"));
            detail.setUserId(o.getString("userId"));
            detail.setOrderNo(o.getString("orderNo"));
            detail.setUserType(o.getString("userType"));
            detail.setTalktime(o.getString("talktime"));
            detail.setLawType(o.getString("lawType"));
            detail.setOrderstatus(o.getInt("orderstatus"));
            detail.setAppraisestatus(o.getString("appraisestatus"));
            detail.setCustomerAppraise(o.getString("customerAppraise"));
            detail.setServiceStatus(o.getInt("serviceStatus"));
            detail.setSericeType(o.getString("serviceType"));
            detail.setUserAccount(o.getString("userAccount"));
            detail.setLawyerId(o.getInt("lawyerId"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return detail;
    }

    /**
     * 获取用户Id
     *
     * @return
     */
    public String getUserId() {
        String user_id;
        SharedPreferences sp = activity.getSharedPreferences("user", Context.MODE_PRIVATE);
        user_id = sp.getString("user_id", "null");
        return user_id;
    }

    /**
     * Reads the stored push client id, using the same "null" default convention.
     */
    public String GetUserCid() {
        String clientid;
        SharedPreferences sp = activity.getSharedPreferences("clientid", Context.MODE_PRIVATE);
        clientid = sp.getString("clientid", "null");
        return clientid;

    }

    /**
     * Reads "wait_state" from the "wait" preference, using the same "null" default convention.
     */
    public String getWaitState() {
        String wait_state;
        SharedPreferences sp = activity.getSharedPreferences("wait", Context.MODE_PRIVATE);
        wait_state = sp.getString("wait_state", "null");
        return wait_state;

    }


    /**
     * Walks every entry of "data" but writes each into the same PhoneOrder, so the result carries
     * the last entry's fields. For example, entries for orders A then B yield B. An empty array or
     * a parse failure returns an object with nothing set.
     */
    private PhoneOrder getQuestionList(String jsonStr) {
        PhoneOrder phoneOrder = new PhoneOrder();
        try {
            JSONObject obj = new JSONObject(jsonStr);
            JSONArray array = obj.getJSONArray("data");
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                phoneOrder.setId(o.getString("id"));
                phoneOrder.setUserAccount(o.getString("userAccount"));
                phoneOrder.setOrderStatus(o.getInt("orderStatus"));
                phoneOrder.setLawType(o.getString("lawType"));
                phoneOrder.setOrderNo(o.getString("orderNo"));
                phoneOrder.setUserType(o.getString("userType"));

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return phoneOrder;
    }

    /**
     * The int extra "msgType" picks the action; it is 0 when absent and then falls to default. The
     * "text" extra is only logged.
     */
    class MyReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String msg = intent.getStringExtra("text");
            System.err.println("texttexttexttexttexttext" + msg);

            switch (intent.getIntExtra("msgType", 0)) {
                // Inserts the pushed order at the top, hands the whole list to the adapter and
                // reattaches it. A broadcast without "userOrder" is ignored.
                case 1:   //咨询广场推送新条目的条件

                    UserOrder userOrder = (UserOrder) intent.getSerializableExtra("userOrder");
                    if (userOrder != null) {
                        orderItems.add(0, userOrder);
                        adapter.setQuestions(orderItems);
                        xListView1.setAdapter(adapter);
                    }
                    //收到通知，更新咨询列表
                    break;
                //判断是否抢单成功
                case 4:
                    newOrderNo = intent.getStringExtra("orderNo");  //推送服务器推过来的orderNo
                    // Skipped while isHaveSever is set or when the pushed number equals
                    // severOrderNo. Otherwise it opens ChoiceLaterServeActivity for that order and
                    // returns to panel 1.
                    if (isHaveSever || severOrderNo.equals(newOrderNo)) {

                    } else {
                        System.err.println("isHaveSever");
                        Intent serveIntent = new Intent(activity,
                                ChoiceLaterServeActivity.class);
                        serveIntent.putExtra("orderNo", newOrderNo);
                        activity.startActivity(serveIntent);
                        isShowSuccess = false;
                        isHaveSever = false;
                        advisoryPlaza_showView3_rl.setVisibility(View.GONE);
                        advisoryPlaza_showView4_rl.setVisibility(View.GONE);
                        advisoryPlaza_showView1_rl.setVisibility(View.VISIBLE);
                    }
                    break;

                // Always leaves auto-receiving for panel 1.
                case 11:
                    Toast.makeText(activity, "停止自动接单", Toast.LENGTH_LONG).show();
                    advisoryPlaza_showView2_rl.setVisibility(View.GONE);

                    advisoryPlaza_showView3_rl.setVisibility(View.GONE);
                    advisoryPlaza_showView4_rl.setVisibility(View.GONE);
                    advisoryPlaza_showView1_rl.setVisibility(View.VISIBLE);
                    break;
                case 12:
                    // This case reads no orderNo from its own intent. It compares against the
                    // newOrderNo left by the check button or the latest type 4, 8 or 41 broadcast, null
                    // before any of them arrives.
                    if (!isHaveSever && !severOrderNo.equals(newOrderNo)) {
                        Toast.makeText(activity, "停止自动接单", Toast.LENGTH_LONG).show();
                        advisoryPlaza_showView2_rl.setVisibility(View.GONE);

                        advisoryPlaza_showView3_rl.setVisibility(View.GONE);
                        advisoryPlaza_showView4_rl.setVisibility(View.VISIBLE);
                        System.err.println("自动接单成功，自动取消自动接单");
                        advisoryPlaza_showView1_rl.setVisibility(View.GONE);

                    }
                    break;
                // Shows the not-chosen failure popup.
                case 7:
                    showDefailPopwindow(FLAG_DEFAIL_NOCHOICE);
                    break;
                //判断是否抢单成功
                case 8:

                    newOrderNo = intent.getStringExtra("orderNo");  //推送服务器推过来的orderNo
                    // Skipped while isSuccess is set or for severOrderNo. Otherwise it saves the
                    // order in the "orderNo" preference, which the next login reads as
                    // lastorderNo, then shows panel 4 and starts the 60-second detail countdown.
                    if (isSuccess || severOrderNo.equals(newOrderNo)) {

                    } else {

                        SharedPreferences sharePreference = activity.getSharedPreferences("orderNo", Context.MODE_PRIVATE);
                        SharedPreferences.Editor editor = sharePreference.edit();
                        editor.putString("orderNo", newOrderNo);
                        editor.commit();

                        advisoryPlaza_showView1_rl.setVisibility(View.GONE);

                        advisoryPlaza_showView4_rl.setVisibility(View.VISIBLE);
                        new Thread(new OrderRunnable()).start();
                        isShowWeite = false;
                        isShowSuccess = true;
                    }
                    break;
                case 41:
                    // Unless isHaveNoSever is set, this overwrites newOrderNo, which also changes
                    // what the detail button opens and what case 12 compares. It then opens
                    // OrderStateActivity for that order and returns to panel 1.
                    if (isHaveNoSever) {

                    } else {
                        newOrderNo = intent.getStringExtra("orderNo");

                        Intent stateIntent = new Intent(activity,
                                OrderStateActivity.class);
                        stateIntent.putExtra("orderNo", newOrderNo);
                        System.err.println("orderNo" + newOrderNo);
                        activity.startActivity(stateIntent);
                        isShowSuccess = false;
                        advisoryPlaza_showView3_rl.setVisibility(View.GONE);
                        advisoryPlaza_showView4_rl.setVisibility(View.GONE);
                        advisoryPlaza_showView1_rl.setVisibility(View.VISIBLE);
                    }
                    break;

                default:
                    break;
            }

        }
    }
}
